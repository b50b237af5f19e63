/*
 * Lists the user's coupons using two row layouts. Coupons with status 2 use the unusable layout,
 * and every other status uses the usable one. Each row shows the amount, a threshold or direct-cut
 * line, the rule description and a validity period. The row's view type decides which ViewHolder
 * class is created, stored in the tag and cast back on reuse. The amount and cut text follow the
 * same rules as the claim list. setDataList swaps the list without notifying, so the caller must
 * call notifyDataSetChanged.
 */
package com.qc.qcloginsdk.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.qc.qcbasecompose.utils.JsonUtils;
import com.qc.qcbasecompose.utils.TimeUtil;
import com.qc.qcsmallsdk.coupon.CouponEntity;
import com.qc.qcsmallsdk.utils.UIManager;

import java.util.List;

public class MyCouponAdapter extends BaseAdapter {

    private final Context mContext;
    private List<CouponEntity> dataList;

    public MyCouponAdapter(Context context,List<CouponEntity> data){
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
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        CouponEntity entity = dataList.get(position);
        int status = entity.getCoupon_status();
        if(status == 2){
            return CAN_NOT_USE_COUPON_TYPE;
        }else {
            return CAN_USE_COUPON_TYPE;
        }
    }

    public static final int CAN_USE_COUPON_TYPE = 0;//可使用的优惠券item类型
    public static final int CAN_NOT_USE_COUPON_TYPE = 1;//不可使用的优惠券item类型

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder holder = null;
        OverdueViewHolder holder1 = null;
        CouponEntity couponEntity = (CouponEntity) getItem(position);
        // Only one of holder and holder1 is non-null for any call, chosen by viewType. The filling
        // step below must test viewType the same way, or it hits the null holder.
        int viewType = getItemViewType(position);
        if (convertView == null) {

            if(viewType == CAN_USE_COUPON_TYPE){
                holder = new ViewHolder();
                int viewId = UIManager.getLayout(mContext,"bn_item_able_coupon");
                view = View.inflate(mContext, viewId, null);
                holder.txt_price = view.findViewById(UIManager.getID(mContext,"txt_price"));
                holder.txt_full = view.findViewById(UIManager.getID(mContext,"txt_full"));
                holder.tx_full_des = view.findViewById(UIManager.getID(mContext,"tx_full_des"));
                holder.tx_start_time = view.findViewById(UIManager.getID(mContext,"tx_start_time"));
                holder.tx_end_time = view.findViewById(UIManager.getID(mContext,"tx_end_time"));
                view.setTag(holder);
            }else {

                holder1 = new OverdueViewHolder();
                int viewId = UIManager.getLayout(mContext,"bn_item_unable_coupon");
                view = View.inflate(mContext, viewId, null);
                holder1.txt_price = view.findViewById(UIManager.getID(mContext,"txt_price"));
                holder1.txt_full = view.findViewById(UIManager.getID(mContext,"txt_full"));
                holder1.tx_full_des = view.findViewById(UIManager.getID(mContext,"tx_full_des"));
                holder1.tx_start_time = view.findViewById(UIManager.getID(mContext,"tx_start_time"));
                holder1.tx_end_time = view.findViewById(UIManager.getID(mContext,"tx_end_time"));
                view.setTag(holder1);
            }
        } else {
            view = convertView;
            if(viewType == CAN_USE_COUPON_TYPE){
                holder = (ViewHolder) view.getTag();
            }else {
                holder1 = (OverdueViewHolder) view.getTag();
            }
        }

        String price;
        String fullDes;
        String type = couponEntity.getType();
        // "full_coupon" shows money_cut_lower as the amount and money_cut_higher as the threshold.
        // Other types show money in both places. Each number is formatted by
        // JsonUtils.doubleTrans.
        if(type.equals("full_coupon")){
            price = JsonUtils.doubleTrans(couponEntity.getRule().getMoney_cut_lower());
            fullDes = "满"+ JsonUtils.doubleTrans(couponEntity.getRule().getMoney_cut_higher()) +"可用";
        }else {
            price = JsonUtils.doubleTrans(couponEntity.getRule().getMoney());
            fullDes = "立减"+price+"元";
        }

        final String txtPrice = "¥ "+price;
        final String txtFullDes = fullDes;
        final String txtFullRule = couponEntity.getRule_desc();
        String startTime = "";
        String endTime = "";

        int timeShowType = couponEntity.getTimeShowType();
        // timeShowType 1 puts one fixed line in the start field, leaves the end text empty and
        // hides the end view with GONE. Any other value formats start_time and end_time through
        // TimeUtil.YearMonthDay into two lines.
        boolean isShowStartTime = timeShowType == 1;

        if (isShowStartTime) {
            startTime =  "有效期无限制";
        } else {
            startTime = "有效期" + TimeUtil.YearMonthDay(couponEntity.getStart_time());
            endTime = "至" + TimeUtil.YearMonthDay(couponEntity.getEnd_time());
        }
        if(viewType == CAN_USE_COUPON_TYPE){
            holder.txt_price.setText(txtPrice);
            holder.txt_full.setText(txtFullDes);
            holder.tx_full_des.setText(txtFullRule);
            holder.tx_start_time.setText(startTime);
            holder.tx_end_time.setText(endTime);
            holder.tx_end_time.setVisibility(isShowStartTime?View.GONE:View.VISIBLE);
        }else {
            holder1.txt_price.setText(txtPrice);
            holder1.txt_full.setText(txtFullDes);
            holder1.tx_full_des.setText(txtFullRule);
            holder1.tx_start_time.setText(startTime);
            holder1.tx_end_time.setText(endTime);
            holder1.tx_end_time.setVisibility(isShowStartTime?View.GONE:View.VISIBLE);
        }

        return view;

    }

    public void setDataList(List<CouponEntity> data){
        dataList = data;
    }

    static class ViewHolder{
        TextView txt_price;
        TextView txt_full;
        TextView tx_full_des;
        TextView tx_start_time;
        TextView tx_end_time;
    }

    static class OverdueViewHolder{
        TextView txt_price;
        TextView txt_full;
        TextView tx_full_des;
        TextView tx_start_time;
        TextView tx_end_time;
    }
}
