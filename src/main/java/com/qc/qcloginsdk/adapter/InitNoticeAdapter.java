/*
 * Shows a list of strings from the init_notice_item layout and marks one row as selected through
 * its background drawable. setSelectedPosition stores the index and calls notifyDataSetChanged so
 * that every visible row redraws with the right background.
 */
package com.qc.qcloginsdk.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.qc.qcloginsdk.utils.MetaUtils;
import com.qc.qcloginsdk.utils.ResourceUtil;

import java.util.List;

public class InitNoticeAdapter extends ArrayAdapter<String> {

    private Context mContext;
    /**
     * -1 matches no position, since list positions start at 0.
     */
    private int selectedPosition = -1; // 默认没有选中的项

    public InitNoticeAdapter(Context context, List<String> items) {
        super(context, ResourceUtil.getLayoutId(context,"init_notice_item"), items);
        mContext = context;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View listItem = convertView;
        if (listItem == null) {
            listItem = LayoutInflater.from(getContext()).inflate(ResourceUtil.getLayoutId(mContext,"init_notice_item"), parent, false);
        }
        TextView tvNoticeItem = listItem.findViewById(ResourceUtil.getId(mContext,"tv_notice_item"));
        tvNoticeItem.setText(getItem(position));
        // When the QC_PROJECT_ID meta-data equals "81", the text is drawn black at size 13.
        // Otherwise the layout's own styling is kept.
        if(MetaUtils.getMetaData(mContext, "QC_PROJECT_ID").equals("81")){
            tvNoticeItem.setTextColor(Color.BLACK);
            tvNoticeItem.setTextSize(13);
        }
        // Both branches set a background, so a recycled row never keeps the highlight of the row
        // it showed before.
        if(position == selectedPosition){
            listItem.setBackgroundResource(ResourceUtil.getDrawableId(mContext,"ic_init_item_select"));
        }else {
            listItem.setBackgroundResource(ResourceUtil.getDrawableId(mContext,"ic_init_item_no_select"));
        }
        return listItem;
    }
}
