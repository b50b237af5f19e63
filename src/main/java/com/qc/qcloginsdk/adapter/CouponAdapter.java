/*
 * Builds one list row per coupon, showing its amount, a threshold or direct-cut line, its rule
 * description and how many days after claiming it can be used. For an unclaimed coupon the row
 * shows an active button. This adapter is that button's click listener, and it passes the row
 * position stored in the button's tag to the registered ItemsOnClickListener. setDataList swaps
 * the list reference without refreshing, so the caller must call notifyDataSetChanged afterwards.
 */
package com.qc.qcloginsdk.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.qc.qcbasecompose.utils.JsonUtils;
import com.qc.qcsmallsdk.coupon.CouponEntity;
import com.qc.qcsmallsdk.utils.UIManager;

import java.util.List;

public class CouponAdapter extends BaseAdapter implements View.OnClickListener {

    private final Context mContext;
    private List<CouponEntity> dataList;
    private ItemsOnClickListener onClickListener;

    public CouponAdapter(Context context,List<CouponEntity> data){
        this.mContext = context;
        this.dataList = data;
    }
    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            int viewId = UIManager.getLayout(mContext,"bn_item_coupon");
            view = View.inflate(mContext, viewId, null);
            holder.txtPrice = view.findViewById(UIManager.getID(mContext,"txt_price"));
            holder.txtFull = view.findViewById(UIManager.getID(mContext,"txt_full"));
            holder.txtFullDes = view.findViewById(UIManager.getID(mContext,"txt_full_des"));
            holder.txUseDes = view.findViewById(UIManager.getID(mContext,"txt_use_des"));
            holder.recButton = view.findViewById(UIManager.getID(mContext,"btn_right"));
            holder.hasRecButton = view.findViewById(UIManager.getID(mContext,"btn_right_rec"));
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        CouponEntity entity = dataList.get(position);

        // Status 1 shows the already-claimed button. INVISIBLE, not GONE, keeps both buttons
        // occupying the same space.
        if(entity.getReceive_status() == 1){
            holder.hasRecButton.setVisibility(View.VISIBLE);
            holder.recButton.setVisibility(View.INVISIBLE);
        }else {
            holder.hasRecButton.setVisibility(View.INVISIBLE);
            holder.recButton.setVisibility(View.VISIBLE);
            // The listener and position tag are set again on every bind, because a recycled button
            // still carries the tag of the row it last showed.
            holder.recButton.setOnClickListener(this);
            holder.recButton.setTag(position);
        }

        String price;
        String fullDes;
        String type = entity.getType();
        // For "full_coupon" the amount comes from money_cut_lower and the threshold line wraps
        // money_cut_higher. Any other type shows money and repeats it in the cut line. Each number
        // is formatted by JsonUtils.doubleTrans.
        if(type.equals("full_coupon")){
            price = JsonUtils.doubleTrans(entity.getRule().getMoney_cut_lower());
            fullDes = "满"+ JsonUtils.doubleTrans(entity.getRule().getMoney_cut_higher()) +"可用";
            holder.txtFull.setText(fullDes);
        }else {
            price = JsonUtils.doubleTrans(entity.getRule().getMoney());
            fullDes = "立减"+price+"元";
            holder.txtFull.setText(fullDes);
        }

        holder.txtPrice.setText("¥ "+price);
        holder.txtFullDes.setText(entity.getRule_desc());

        String useDes = "领取后" + entity.getCan_use_day() + "天可用";
        holder.txUseDes.setText(useDes);
        return view;

    }

    public void setDataList(List<CouponEntity> data){
        dataList = data;
    }

    public void setOnClickListener(ItemsOnClickListener listener){
        this.onClickListener = listener;
    }
    @Override
    public void onClick(View v) {
        if(onClickListener != null){
            // The tag is the Integer position set in getView when the row was last bound as
            // unclaimed.
            int position = (int) v.getTag();
            onClickListener.onClickReceive(position,v);
        }
    }

    static class ViewHolder{
        TextView txtPrice;
        TextView txtFull;
        TextView txtFullDes;
        TextView txUseDes;

        Button hasRecButton;
        Button recButton;
    }


    public interface ItemsOnClickListener {
        void onClickReceive(int position, View view);
    }
}
