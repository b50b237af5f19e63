/*
 * Lists coupons that can be received, page by page, and lets a row be claimed. getCouponData sends
 * a paged requestCoupon call with category "coupon". handlerServerData merges a successful page
 * into dataList and advances page, and mHandler then redraws the adapter and chooses the empty or
 * data view. Tapping a row calls receiveCoupon for that coupon; on success the row's
 * receive_status is set to 1 locally and the listener given to setReceiveCouponCallBack is
 * notified, without reloading the list. mActivity has to be set before onCreateView because all
 * layout and id lookups use it.
 */
package com.qc.qcloginsdk.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.qc.qcloginsdk.adapter.CouponAdapter;
import com.qc.qcloginsdk.utils.ProgressUtil;
import com.qc.qcloginsdk.utils.ToastUtils;
import com.qc.qcsmallsdk.base.SMBaseVpFragment;
import com.qc.qcsmallsdk.coupon.CouponBodyContent;
import com.qc.qcsmallsdk.coupon.CouponEntity;
import com.qc.qcsmallsdk.coupon.CouponService;
import com.qc.qcsmallsdk.utils.UIManager;
import com.qinhan.qhrefreshcomponent.QHClassicFrameLayout;
import com.qinhan.qhrefreshcomponent.QHDefaultHandler;
import com.qinhan.qhrefreshcomponent.QHFrameLayout;
import com.qinhan.qhrefreshcomponent.loadmore.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ReceiveCouponFragment extends SMBaseVpFragment implements CouponAdapter.ItemsOnClickListener {
    private Activity mActivity;
    private ListView listView;
    private LinearLayout emptyView;
    private LinearLayout dataView;
    private Button refreshButton;
    private CouponAdapter couponAdapter;

    QHClassicFrameLayout qhClassicFrameLayout;
    /**
     * Rows shown by the adapter. The first page replaces this reference with the server's list and
     * later pages are appended, so mHandler passes it to the adapter again after each response.
     */
    private List<CouponEntity> dataList = new ArrayList<>();

    /**
     * Next page to request. A refresh resets it to 1, and it advances only after a page of 20 or
     * more items.
     */
    private int page;

    public void setmActivity(Activity mActivity) {
        Log.i("ReceiveCouponFragment", "setmActivity: ");
        this.mActivity = mActivity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("ReceiveCouponFragment", "onCreate: ");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i("ReceiveCouponFragment", "onResume: ");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i("ReceiveCouponFragment", "onCreateView: ");
        // Layout and ids are looked up by name through UIManager using mActivity, which must
        // already be set.
        View view = inflater.inflate(UIManager.getLayout(mActivity, "bn_receive_coupon_view"), container, false);
        initView(view);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Initial load of page 1, with the progress tip.
        getCouponData(true, true);
    }

    private void initView(View view){
        // The adapter begins with the empty list; mHandler hands it the real list once data
        // arrives.
        couponAdapter = new CouponAdapter(mActivity, dataList);
        couponAdapter.setOnClickListener(this::onClickReceive);

        emptyView = view.findViewById(UIManager.getID(mActivity, "empty_view"));
        dataView= view.findViewById(UIManager.getID(mActivity, "data_view"));

        // The retry button is found inside the empty view, so it is only visible while the list is
        // empty.
        refreshButton = emptyView.findViewById(UIManager.getID(mActivity, "btn_refresh"));
        listView = view.findViewById(UIManager.getID(mActivity, "list_view"));
        qhClassicFrameLayout = view.findViewById(UIManager.getID(mActivity, "list_view_frame"));

        listView.setAdapter(couponAdapter);
        configRefreshLayout();
    }

    private void configRefreshLayout(){
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getCouponData(true, true);
            }
        });

        qhClassicFrameLayout.setPtrHandler(new QHDefaultHandler() {
            @Override
            public void onRefreshBegin(QHFrameLayout frame) {
                page = 1;
                getCouponData(true, false);
            }
        });
        qhClassicFrameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // Requests the current page, which handlerServerData advanced after the last full
                // page, with no progress tip.
                getCouponData(false, false);
            }
        });
    }

    private void getCouponData(boolean refresh, boolean hasLoading){
        if(hasLoading)  ProgressUtil.showTip(mActivity,"加载中...");
        if (refresh) page = 1;

        HashMap<String,Object> map= new HashMap<>();
        map.put("page",page);
        map.put("category", "coupon");

        CouponService.getInstance().requestCoupon(map, new CouponService.CouponResultCallBack() {
            @Override
            public void result(int code, String msg, Object businessObj) {
                // Only the caller that showed the tip dismisses it.
                if(hasLoading)  ProgressUtil.dismiss();
                if (code == 1){
                    CouponBodyContent giftBagBodyContent = (CouponBodyContent)businessObj;
                    handlerServerData(giftBagBodyContent);
                }else {
                    Log.d("getReceiveGiftData","请求失败");
                    ToastUtils.show(mActivity, msg);
                    // On failure page does not move, so the next attempt repeats the same page.
                    // Completing load-more with true keeps it offered for a retry.
                    if (refresh) {
                        qhClassicFrameLayout.refreshComplete();
                    }else {
                        qhClassicFrameLayout.loadMoreComplete(true);
                    }
                    mHandler.sendEmptyMessage(0);
                }
            }
        });

    }

    private void configEmptyStatus(){
        if (dataList.size() <= 0 ){
            emptyView.setVisibility(View.VISIBLE);
            dataView.setVisibility(View.GONE);
            Log.d("ReceiveGiftFragment", "emptyView");
        }else {
            emptyView.setVisibility(View.GONE);
            dataView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Bound to the looper of the thread that created the fragment. Message 0 is sent after every
     * response and refreshes the adapter and the empty state.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0){
                // Re-setting the list is required because the first page replaces dataList with a
                // new list object.
                couponAdapter.setDataList(dataList);
                couponAdapter.notifyDataSetChanged();
                configEmptyStatus();
            }
        }
    };

    private void handlerServerData(CouponBodyContent bodyContent){
        List<CouponEntity> itemList = bodyContent.getList();
        // page is still the requested page at this point. Page 1 replaces dataList outright; for
        // example, page 2 adds its items after the first 20.
        if (page <= 1) {
            dataList = itemList;
        }else {
            dataList.addAll(itemList);
        }
        if (page == 1){
            qhClassicFrameLayout.refreshComplete();
        }
        // Load-more is switched on by the first successful response.
        if (!qhClassicFrameLayout.isLoadMoreEnable()){
            qhClassicFrameLayout.setLoadMoreEnable(true);
        }
        // a full page of 20 items means more may follow
        if (itemList.size() >= 20){
            // Example: a refresh gets 20 coupons, so page goes from 1 to 2 and load-more stays
            // open. A following page with 5 coupons closes load-more and leaves page at 2.
            qhClassicFrameLayout.loadMoreComplete(true);
            page++;
        }else {
            qhClassicFrameLayout.loadMoreComplete(false);
        }
        mHandler.sendEmptyMessage(0);
    }

    @Override
    public void onClickReceive(int pos, View view) {
        // pos comes from the adapter and must index the same dataList the adapter shows.
        CouponEntity item  = dataList.get(pos);
        HashMap<String,Object> map= new HashMap<>();
        map.put("coupon_id", item.getCoupon_id());
        map.put("category", "coupon");
        // This tip is always dismissed in the callback, whatever the result.
        ProgressUtil.showTip(mActivity,"加载中...");
        CouponService.getInstance().receiveCoupon(map, new CouponService.CouponResultCallBack() {
            @Override
            public void result(int code, String msg, Object businessObj) {
                ProgressUtil.dismiss();
                if (code == 1){
                    ToastUtils.show(mActivity, "领取成功");
                    // Only the tapped row is marked as received locally; the list is not requested
                    // again.
                    updateSingleView(pos);
                    // The listener is optional and receives null, so it only learns that a receive
                    // succeeded.
                    if (receiveCouponCallBack != null){
                        receiveCouponCallBack.callback(null);
                    }
                }else {
                    ToastUtils.show(mActivity, msg);
                }
            }
        });
    }

    @Override
    protected void lazyLoad() {

    }

    /**
     * Receive-success listener, set from outside; it stays null until setReceiveCouponCallBack is
     * called.
     */
    private ReceiveCouponListen receiveCouponCallBack;
    public void setReceiveCouponCallBack(ReceiveCouponListen callback){
        this.receiveCouponCallBack = callback;
    }

    private void updateSingleView(int pos){
        // Changes the entity held in dataList in place, then redraws the whole adapter so the row
        // shows its new status.
        dataList.get(pos).setReceive_status(1);
        couponAdapter.setDataList(dataList);
        couponAdapter.notifyDataSetChanged();
    }
}
