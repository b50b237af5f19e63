/*
 * Lists claimable gift bags with name, rule description and remarks. For each row it shows either
 * an already-claimed button or an active claim button. This adapter listens to every claim button
 * and hands the row position from the button's tag to ItemsOnClickListener.onClickReceive.
 * setDataList replaces the list reference without notifying, so the caller must call
 * notifyDataSetChanged after it.
 */
package com.qc.qcloginsdk.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.qc.qcsmallsdk.coupon.CouponEntity;
import com.qc.qcsmallsdk.utils.UIManager;

import java.util.List;

public class ReceiveBagAdapter extends BaseAdapter implements View.OnClickListener {

    private final Context mContext;
    private List<CouponEntity> dataList;
    private ItemsOnClickListener onClickListener;

    public ReceiveBagAdapter(Context context,List<CouponEntity> data){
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
        // Views are looked up once per inflated row and kept in the ViewHolder tag. A recycled row
        // skips inflation and reuses those references.
        if (convertView == null) {
            holder = new ViewHolder();
            int viewId = UIManager.getLayout(mContext,"bn_item_gift_receive_layout");
            view = View.inflate(mContext, viewId, null);
            holder.txtName = view.findViewById(UIManager.getID(mContext,"txt_name"));
            holder.txtPriceDes = view.findViewById(UIManager.getID(mContext,"txt_price_des"));
            holder.txtDes = view.findViewById(UIManager.getID(mContext,"txt_des"));
            holder.txtCouponDes = view.findViewById(UIManager.getID(mContext,"txt_coupon_des"));
            holder.recButton = view.findViewById(UIManager.getID(mContext,"btn_right"));
            holder.hasRecButton = view.findViewById(UIManager.getID(mContext,"btn_right_rec"));
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        CouponEntity entity = dataList.get(position);
        // Receive status 1 shows the claimed button and hides the claim button as INVISIBLE, which
        // keeps its space in the row. Any other status shows the claim button.
        if(entity.getReceive_status() == 1){
            holder.hasRecButton.setVisibility(View.VISIBLE);
            holder.recButton.setVisibility(View.INVISIBLE);
        }else {
            holder.hasRecButton.setVisibility(View.INVISIBLE);
            holder.recButton.setVisibility(View.VISIBLE);
            // The listener and position tag are refreshed here because a recycled button still
            // holds the tag from its previous row.
            holder.recButton.setOnClickListener(this);
            holder.recButton.setTag(position);
        }

        holder.txtName.setText(entity.getName());
        holder.txtPriceDes.setText(entity.getRule_desc());
        holder.txtCouponDes.setText(entity.getRemarks()
        );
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
            // The Integer tag is the position from the last getView call that bound this button as
            // claimable.
            int position = (int) v.getTag();
            onClickListener.onClickReceive(position,v);
        }
    }

    static class ViewHolder{
        TextView txtName;
        TextView txtPriceDes;
        TextView txtDes;
        TextView txtCouponDes;

        Button hasRecButton;
        Button recButton;
    }


    public interface ItemsOnClickListener {
        void onClickReceive(int position, View view);
    }
}
