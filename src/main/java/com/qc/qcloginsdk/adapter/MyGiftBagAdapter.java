/*
 * Lists gift bags with a name, a "礼包码:" label followed by the gift code, and remarks. Each row has
 * one button. This adapter is that button's click listener and passes the row position from the
 * button's tag to ItemsOnClickListener.onClickCopy. setDataList replaces the list reference
 * without notifying, so notifyDataSetChanged must follow it.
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

public class MyGiftBagAdapter extends BaseAdapter implements View.OnClickListener {

    private final Context mContext;
    private List<CouponEntity> dataList;
    private ItemsOnClickListener onClickListener;

    public MyGiftBagAdapter(Context context,List<CouponEntity> data){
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
        // A row is inflated and its views cached only when nothing is recycled. A reused row takes
        // its holder back from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            int viewId = UIManager.getLayout(mContext,"bn_item_my_gift");
            view = View.inflate(mContext, viewId, null);
            holder.txtName = view.findViewById(UIManager.getID(mContext,"txt_name"));
            holder.txtCodeDes = view.findViewById(UIManager.getID(mContext,"txt_code_des"));
            holder.txtDes = view.findViewById(UIManager.getID(mContext,"txt_des"));
            holder.txtCouponDes = view.findViewById(UIManager.getID(mContext,"txt_coupon_des"));
            holder.recButton = view.findViewById(UIManager.getID(mContext,"btn_right"));
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }


        // The listener and position tag are set on every bind, not only on inflation, because a
        // recycled button would otherwise report the position of the row it showed before.
        holder.recButton.setOnClickListener(this);
        holder.recButton.setTag(position);

        CouponEntity entity = dataList.get(position);

        holder.txtName.setText(entity.getName());
        holder.txtCodeDes.setText("礼包码:"+entity.getGift_bag_code());
        holder.txtCouponDes.setText(entity.getRemarks());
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
            // Unboxes the Integer tag written in getView. That value is the position in dataList
            // at the time of the last bind.
            int position = (int) v.getTag();
            onClickListener.onClickCopy(position,v);
        }
    }

    static class ViewHolder{
        TextView txtName;
        TextView txtCodeDes;
        TextView txtDes;
        TextView txtCouponDes;
        Button recButton;
    }


    public interface ItemsOnClickListener {
        void onClickCopy(int position, View view);
    }
}
