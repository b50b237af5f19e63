/*
 * An ArrayAdapter of strings that draws each item into a named row layout and highlights at most
 * one selected row. setSelectedPosition stores the index and triggers a rebind, and getView then
 * picks each row's background by comparing its position with that index.
 */
package com.sdk.taptapshare.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.sdk.taptapshare.utils.MetaUtils;
import com.sdk.taptapshare.utils.ResourceUtil;

import java.util.List;

public class MyAdapter extends ArrayAdapter<String> {

    private Context mContext;
    /**
     * -1 matches no position, so no row is highlighted until setSelectedPosition is called.
     */
    private int selectedPosition = -1;

    public MyAdapter(Context context, List<String> objects) {
        super(context, ResourceUtil.getLayoutId(context,"login_notice_item"), objects);
        mContext = context;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused; otherwise the row is inflated against the parent without
        // attaching it, so the parent's layout params apply.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(ResourceUtil.getLayoutId(mContext,"login_notice_item"), parent, false);
        }

        TextView textView = (TextView) convertView.findViewById(ResourceUtil.getId(mContext,"tv_notice_item"));
        String item = getItem(position);
        textView.setText(item);
        // Project "81" gets black 13 sp text; other projects keep the layout's styling.
        if (MetaUtils.getMetaData(mContext, "QC_PROJECT_ID").equals("81")) {
            textView.setTextColor(Color.BLACK);
            textView.setTextSize(13);
        }


        // 根据选中状态设置背景
        if (position == selectedPosition) {
            // Both branches set a background so that a recycled row never keeps a stale highlight
            // from its previous position.
            convertView.setBackgroundResource(ResourceUtil.getDrawableId(mContext,"ic_notice_title_select"));

        } else {
            convertView.setBackgroundResource(ResourceUtil.getDrawableId(mContext,"ic_item_bg"));

        }
        return convertView;
    }
}
