/*
 * Builds its view in code: a ListView of coupon lines over a centered status text, then requests
 * the first page of received coupons filtered by canUse. The reply refills the coupon list and the
 * adapter together, and the status text shows emptyText on success or the server message on
 * failure. setmActivity must be called before the view is created, since every view is built from
 * mActivity.
 */
package com.qc.qcsmallsdk.coupon.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.qc.qcsmallsdk.coupon.CouponBodyContent;
import com.qc.qcsmallsdk.coupon.CouponEntity;
import com.qc.qcsmallsdk.coupon.CouponService;
import com.qc.qcsmallsdk.buy.entity.PayOrderInfo;
import com.qc.qcsmallsdk.coupon.SelectCouponCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The user's coupons usable on this order; choosing one hands it to the callback.
 * SMUnavailableCouponFragment lists the others the same way.
 */
public class SMAvailableCouponFragment extends Fragment {

    private Activity mActivity;
    /**
     * Kept in step with the adapter's strings: index i in both is the same coupon, which the click
     * handler relies on.
     */
    private final List<CouponEntity> dataList = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private TextView emptyView;
    private CouponEntity chooseCouponEntity;
    private PayOrderInfo payOrderInfo;
    private SelectCouponCallBack couponCallBack;
    /**
     * Sent as can_use; package-visible so the unavailable subclass can set "0" and its own empty
     * message in its constructor.
     */
    String canUse = "1";
    String emptyText = "暂无可用优惠券";

    public void setmActivity(Activity mActivity) {
        this.mActivity = mActivity;
    }

    public void setChooseCouponEntity(CouponEntity chooseCouponEntity) {
        this.chooseCouponEntity = chooseCouponEntity;
    }

    public void setPayOrderInfo(PayOrderInfo payOrderInfo) {
        this.payOrderInfo = payOrderInfo;
    }

    public void setCouponCallBack(SelectCouponCallBack couponCallBack) {
        this.couponCallBack = couponCallBack;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup root = new android.widget.FrameLayout(mActivity);
        ListView listView = new ListView(mActivity);
        adapter = new ArrayAdapter<>(mActivity, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes dataList directly, valid because both lists are cleared and
                // filled together in loadData.
                chooseCouponEntity = dataList.get(position);
                if (couponCallBack != null) {
                    couponCallBack.callback(chooseCouponEntity);
                }
            }
        });
        emptyView = new TextView(mActivity);
        emptyView.setGravity(Gravity.CENTER);
        emptyView.setTextColor(Color.GRAY);
        // Reads as loading until the reply replaces the text; as the empty view it shows only
        // while the adapter is empty.
        emptyView.setText("加载中...");
        root.addView(listView);
        root.addView(emptyView);
        listView.setEmptyView(emptyView);
        loadData();
        return root;
    }

    private void loadData() {
        Map<String, Object> params = new HashMap<>();
        params.put("page", 1);
        params.put("category", "coupon");
        params.put("can_use", canUse);
        CouponService.getInstance().receiveList(params, new CouponService.CouponResultCallBack() {
            @Override
            public void result(int code, String msg, Object response) {
                // The reply can arrive after the fragment is detached; the views are then left
                // alone.
                if (!isAdded()) {
                    return;
                }
                // Clearing before the code check means a failed reply also empties an earlier
                // list.
                dataList.clear();
                adapter.clear();
                if (code == 1 && response instanceof CouponBodyContent) {
                    for (CouponEntity entity : ((CouponBodyContent) response).getList()) {
                        dataList.add(entity);
                        // Example: name "A" and rule_desc "B" show as "A  B" with two spaces; a
                        // null rule_desc gives "A  ".
                        adapter.add(entity.getName() + "  " + (entity.getRule_desc() == null ? "" : entity.getRule_desc()));
                    }
                }
                adapter.notifyDataSetChanged();
                // On failure the server's msg replaces emptyText, and it is visible because the
                // list was emptied.
                emptyView.setText(code == 1 ? emptyText : msg);
            }
        });
    }
}
