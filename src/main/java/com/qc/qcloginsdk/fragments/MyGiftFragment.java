/*
 * Shows the user's own gift bags in a pull-to-refresh list and lets a row's gift bag code be
 * copied. getMyGiftData sends a paged receiveList request. A success goes through
 * handlerServerData, which replaces or extends dataList and moves the page counter; a failure only
 * closes the refresh or load-more state. Both paths end by posting message 0 to mHandler, which
 * hands dataList to the adapter and switches between the empty and data views. setmActivity must
 * be called before onCreateView, since every layout and id lookup goes through mActivity.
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

import com.qc.qcbasecompose.utils.ActivityUtils;
import com.qc.qcloginsdk.adapter.MyGiftBagAdapter;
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

public class MyGiftFragment extends SMBaseVpFragment implements MyGiftBagAdapter.ItemsOnClickListener {
    private Activity mActivity;

    private MyGiftBagAdapter myGiftBagAdapter;
    private ListView listView;
    private LinearLayout emptyView;
    private LinearLayout dataView;
    private Button refreshButton;

    QHClassicFrameLayout qhClassicFrameLayout;
    /**
     * Rows shown by the adapter. handlerServerData swaps in the server's list for the first page
     * and appends later pages, so this reference can change, and mHandler hands it to the adapter
     * again each time.
     */
    private List<CouponEntity> dataList = new ArrayList<>();
    /**
     * Next page number to request. Only a refresh sets it to 1, and handlerServerData advances it
     * after a full page, so a load-more asks for the page after the last full one.
     */
    private int page  ;

    public void setmActivity(Activity mActivity) {
        Log.i("MyGiftFragment", "setmActivity: ");
        this.mActivity = mActivity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("MyGiftFragment", "onCreate: ");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i("MyGiftFragment", "onResume: ");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i("MyGiftFragment", "onCreateView: ");
        // The layout and every view id are resolved by name through UIManager against mActivity,
        // so mActivity has to be set before the view is built.
        View view = inflater.inflate(UIManager.getLayout(mActivity, "my_gift_view"), container, false);
        initView(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // First load: page 1, with the progress tip shown.
        getMyGiftData(true, true);
    }

    private void initView(View view){
        // The adapter starts on the empty list and is handed the server's list later, from
        // mHandler.
        myGiftBagAdapter = new MyGiftBagAdapter(mActivity, dataList);
        myGiftBagAdapter.setOnClickListener(this::onClickCopy);

        emptyView = view.findViewById(UIManager.getID(mActivity, "empty_view"));
        dataView = view.findViewById(UIManager.getID(mActivity, "data_view") );

        listView = (ListView)view.findViewById(UIManager.getID(mActivity, "my_list_view"));
        qhClassicFrameLayout = view.findViewById(UIManager.getID(mActivity, "list_view_frame"));
        // The retry button sits inside the empty view, so it can only be reached while no rows are
        // shown.
        refreshButton = emptyView.findViewById(UIManager.getID(mActivity, "btn_refresh"));

        listView.setAdapter(myGiftBagAdapter);

        configRefreshLayout();
    }

    private void configRefreshLayout(){
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getMyGiftData(true, true);
            }
        });
        qhClassicFrameLayout.setPtrHandler(new QHDefaultHandler() {
            @Override
            public void onRefreshBegin(QHFrameLayout frame) {
                page = 1;
                getMyGiftData(true, false);
            }
        });
        qhClassicFrameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // Keeps the current page, which a full previous page has already advanced, and
                // shows no progress tip.
                getMyGiftData(false, false);
            }
        });
    }

    /**
     * Created with the no-argument constructor, so it runs on the looper of the thread that built
     * the fragment. Every response, successful or failed, ends by sending message 0 here.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0){
                // setDataList is needed because handlerServerData may have replaced dataList with
                // a different list object.
                myGiftBagAdapter.setDataList(dataList);
                myGiftBagAdapter.notifyDataSetChanged();
                configEmptyStatus();
            }
        }
    };
    private void getMyGiftData(boolean refresh,boolean hasLoading){
        if (refresh) page = 1;
        if (hasLoading) ProgressUtil.showTip(mActivity,"加载中...");

        HashMap<String,Object> map= new HashMap<>();
        map.put("page",page);
        map.put("category", "gift_bag");
        map.put("can_use", "");

        CouponService.getInstance().receiveList(map, new CouponService.CouponResultCallBack() {
            @Override
            public void result(int code, String msg, Object businessObj) {
                // Dismiss only when this request showed the tip itself.
                if (hasLoading) ProgressUtil.dismiss();
                if (code == 1){
                    CouponBodyContent giftBagBodyContent = (CouponBodyContent)businessObj;
                    handlerServerData(giftBagBodyContent);
                }else {
                    Log.d("getReceiveGiftData","请求失败");
                    ToastUtils.show(mActivity, msg);
                    // page is left unchanged on failure, so a retry asks for the same page again.
                    // Load-more is completed with true, as the full-page branch does, so it stays
                    // offered.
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
        // page still holds the requested page here because it is only advanced below. For example,
        // a refresh requests page 1 and the returned list becomes dataList; a later page 2
        // response is appended to it.
        if (page <= 1) {
            dataList = itemList;
        }else {
            dataList.addAll(itemList);
        }
        if (page == 1){
            qhClassicFrameLayout.refreshComplete();
        }
        // Any successful response turns load-more on, so it is available from the first page
        // onward.
        if (!qhClassicFrameLayout.isLoadMoreEnable()){
            qhClassicFrameLayout.setLoadMoreEnable(true);
        }
        // a full page of 20 items means more may follow
        if (itemList.size() >= 20){
            // Example: page 1 returns 20 items, so page becomes 2 and the next load-more requests
            // page 2. If that returns 7 items, load-more is closed and page stays 2.
            qhClassicFrameLayout.loadMoreComplete(true);
            page++;
        }else {
            qhClassicFrameLayout.loadMoreComplete(false);
        }
        mHandler.sendEmptyMessage(0);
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

    @Override
    public void onClickCopy(int pos, View view) {
        Log.d("MyGiftFragment", "点击了地几行"+pos);
        // pos indexes dataList directly, so it has to match the row positions the adapter is
        // showing.
        CouponEntity item  = dataList.get(pos);
        // The success toast appears only when the copy helper returns true.
        if (ActivityUtils.copy(mActivity, item.getGift_bag_code())) {
            ToastUtils.show(mActivity, "复制成功");
        }
    }

    /**
     * Entry point for reloading page 1 from outside this fragment, without a progress tip.
     */
    public void refreshAfterReceiveCoupon(){
        Log.i("MyGiftFragment", "refreshAfterReceiveCoupon: .");
        getMyGiftData(true, false);
    }

    @Override
    protected void lazyLoad() {

    }
}
