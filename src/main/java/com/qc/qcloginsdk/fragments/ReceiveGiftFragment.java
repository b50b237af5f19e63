/*
 * Lists gift bags that can be received, page by page, and lets a row be claimed. Loading starts in
 * onStart through getReceiveGiftData, which sends a paged requestCoupon call with category
 * "gift_bag". handlerServerData merges each successful page into dataList and advances page, and
 * mHandler then redraws the adapter and picks the empty or data view. A row tap sends
 * receiveCoupon for that gift bag; on success the row is marked received locally and the optional
 * receive listener is called. setmActivity must come before onCreateView, since every layout and
 * id lookup uses mActivity.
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

import com.qc.qcloginsdk.adapter.ReceiveBagAdapter;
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

public class ReceiveGiftFragment extends SMBaseVpFragment implements ReceiveBagAdapter.ItemsOnClickListener {
    private Activity mActivity;
    private ListView listView;
    private LinearLayout emptyView;
    private LinearLayout dataView;
    private Button refreshButton;
    private ReceiveBagAdapter receiveBagAdapter;

    QHClassicFrameLayout qhClassicFrameLayout;
    /**
     * Rows shown by the adapter. Page 1 replaces this reference with the server's list and later
     * pages are appended to it, so mHandler hands the current list back to the adapter.
     */
    private List<CouponEntity> dataList = new ArrayList<>();

    /**
     * Page to request next. It is reset to 1 on view creation and by every refresh, and advanced
     * only after a page of 20 or more items.
     */
    private int page;

    public void setmActivity(Activity mActivity) {
        Log.i("ReceiveGiftFragment", "setmActivity: ");
        this.mActivity = mActivity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("ReceiveGiftFragment", "onCreate: ");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i("ReceiveGiftFragment", "onResume: ");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i("ReceiveGiftFragment", "onCreateView: ");
        // The layout and ids are resolved by name via UIManager against mActivity, which must be
        // set first.
        View view = inflater.inflate(UIManager.getLayout(mActivity, "receive_gift_view"), container, false);
        initView(view);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // No loading here; it happens in onStart.
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so returning to this fragment reloads page 1 with the progress tip
        // and drops any appended pages.
        getReceiveGiftData(true, true);
    }

    private void initView(View view){
        // page starts at 1 for a fresh view; the refresh in onStart sets it to 1 as well.
        page = 1;
        // The adapter is built on the initial empty list; it is handed the server's list later
        // from mHandler.
        receiveBagAdapter = new ReceiveBagAdapter(mActivity, dataList);
        receiveBagAdapter.setOnClickListener(this::onClickReceive);

        emptyView = view.findViewById(UIManager.getID(mActivity, "empty_view"));
        dataView= view.findViewById(UIManager.getID(mActivity, "data_view"));

        // The retry button belongs to the empty view, so it can only be tapped while nothing is
        // listed.
        refreshButton = emptyView.findViewById(UIManager.getID(mActivity, "btn_refresh"));
        listView = view.findViewById(UIManager.getID(mActivity, "list_view"));
        qhClassicFrameLayout = view.findViewById(UIManager.getID(mActivity, "list_view_frame"));

        listView.setAdapter(receiveBagAdapter);
        configRefreshLayout();
    }

    private void configRefreshLayout(){
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getReceiveGiftData(true, true);
            }
        });
        qhClassicFrameLayout.setPtrHandler(new QHDefaultHandler() {
            @Override
            public void onRefreshBegin(QHFrameLayout frame) {
                page = 1;
                getReceiveGiftData(true, false);
            }
        });
        qhClassicFrameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // Asks for the current page, already advanced past the last full page, without a
                // progress tip.
                getReceiveGiftData(false, false);
            }
        });
    }

    private void configEmptyStatus(){
        // An empty list shows the empty view with its retry button and hides the list container.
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
     * Bound to the looper of the thread that created the fragment. Each response, good or bad,
     * ends with message 0, which refreshes the adapter and the empty state.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0){
                // The list has to be set again because handlerServerData may have swapped in a new
                // list object.
                receiveBagAdapter.setDataList(dataList);
                receiveBagAdapter.notifyDataSetChanged();
                configEmptyStatus();
            }
        }
    };

    private void getReceiveGiftData(boolean refresh, boolean hasLoading){
        if(hasLoading)  ProgressUtil.showTip(mActivity,"加载中...");
        if (refresh) page = 1;

        HashMap<String,Object> map= new HashMap<>();
        map.put("page",page);
        map.put("category", "gift_bag");

        CouponService.getInstance().requestCoupon(map, new CouponService.CouponResultCallBack() {
            @Override
            public void result(int code, String msg, Object businessObj) {
                // The tip is dismissed only by the request that showed it.
                if(hasLoading)  ProgressUtil.dismiss();
                if (code == 1){
                    CouponBodyContent giftBagBodyContent = (CouponBodyContent)businessObj;
                    handlerServerData(giftBagBodyContent);
                }else {
                    Log.d("getReceiveGiftData","请求失败");
                    ToastUtils.show(mActivity, msg);
                    // A failure leaves page as it was, so a retry fetches the same page.
                    // Completing load-more with true keeps it available.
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

    private void handlerServerData(CouponBodyContent bodyContent){
        List<CouponEntity> itemList = bodyContent.getList();
        // page is still the page that was requested. A page-1 response becomes dataList; for
        // example, page 3 appends its items after the 40 already loaded.
        if (page <= 1) {
            dataList = itemList;
        }else {
            dataList.addAll(itemList);
        }
        if (page == 1){
            qhClassicFrameLayout.refreshComplete();
        }
        // The first successful response enables load-more.
        if (!qhClassicFrameLayout.isLoadMoreEnable()){
            qhClassicFrameLayout.setLoadMoreEnable(true);
        }
        // a full page of 20 items means more may follow
        if (itemList.size() >= 20){
            // Example: 20 gift bags on page 1 move page to 2 and keep load-more open. If page 2
            // then returns 12, load-more is closed and page stays 2.
            qhClassicFrameLayout.loadMoreComplete(true);
            page++;
        }else {
            qhClassicFrameLayout.loadMoreComplete(false);
        }
        mHandler.sendEmptyMessage(0);
    }

    @Override
    public void onClickReceive(int pos, View view) {
        Log.d("ReciveGiftFragment", "点击了地几行"+pos);
        // pos is used as an index into dataList, so it must match the adapter's current rows.
        CouponEntity item  = dataList.get(pos);
        HashMap<String,Object> map= new HashMap<>();
        map.put("coupon_id", item.getCoupon_id());
        map.put("category", "gift_bag");
        // Shown for the receive call and dismissed in its callback for both outcomes.
        ProgressUtil.showTip(mActivity,"加载中...");
        CouponService.getInstance().receiveCoupon(map, new CouponService.CouponResultCallBack() {
            @Override
            public void result(int code, String msg, Object businessObj) {
                ProgressUtil.dismiss();
                if (code == 1){
                    ToastUtils.show(mActivity, "领取成功");
                    // Marks only this row as received locally, without reloading the list from the
                    // server.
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
     * Optional listener for successful receives; it stays null until setReceiveCouponCallBack is
     * called.
     */
    private ReceiveCouponListen receiveCouponCallBack;
    public void setReceiveCouponCallBack(ReceiveCouponListen callback){
        this.receiveCouponCallBack = callback;
    }

    private void updateSingleView(int pos){
        // Updates the entity inside dataList in place, then redraws the full adapter so the row
        // shows its received status.
        dataList.get(pos).setReceive_status(1);
        receiveBagAdapter.setDataList(dataList);
        receiveBagAdapter.notifyDataSetChanged();
    }
}
