/*
 * Shows the user's coupons in a paged list with pull-to-refresh, load-more and an empty state with
 * a retry button. getCouponData sends the current page to CouponService. On success,
 * handlerServerData replaces or extends dataList and advances page when a full page of 20 arrives.
 * It then posts a message, and mHandler pushes the list into the adapter and toggles the empty and
 * data views. The page field is shared by refresh, load-more and the response handler. Loading
 * starts once the view exists, and refreshAfterReceiveCoupon reloads from page 1.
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

import com.qc.qcloginsdk.adapter.MyCouponAdapter;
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
import java.util.Map;

public class MyCouponFragment extends SMBaseVpFragment {

    private Activity mActivity;
    private MyCouponAdapter couponAdapter;
    private ListView listView;
    private LinearLayout emptyView;
    private Button refreshButton;
    private LinearLayout dataView;
    /**
     * A first-page response replaces this list wholesale, so the adapter is handed the current
     * list again before every redraw.
     */
    private List<CouponEntity> dataList = new ArrayList<>();
    QHClassicFrameLayout qhClassicFrameLayout;
    /**
     * Starts at 0 and is set to 1 by any refresh. After a full page it points at the next page to
     * request.
     */
    private int page;

    public void setmActivity(Activity mActivity) {
        Log.i("MyCouponFragment", "setmActivity: ");
        this.mActivity = mActivity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("MyCouponFragment", "onCreate: ");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i("MyCouponFragment", "onResume: ");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i("MyCouponFragment", "onCreateView: ");
        View view = inflater.inflate(UIManager.getLayout(mActivity, "bn_my_coupon_view"), container, false);
        initView(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Initial load with the progress tip; lazyLoad is left empty, so this is where data first
        // arrives.
        getCouponData(true, true);
    }

    private void initView(View view) {
        couponAdapter = new MyCouponAdapter(mActivity, dataList);
        emptyView = view.findViewById(UIManager.getID(mActivity, "empty_view"));
        dataView = view.findViewById(UIManager.getID(mActivity, "data_view"));
        refreshButton = emptyView.findViewById(UIManager.getID(mActivity, "btn_refresh"));
        listView = view.findViewById(UIManager.getID(mActivity, "list_view"));
        qhClassicFrameLayout = view.findViewById(UIManager.getID(mActivity, "list_view_frame"));
        listView.setAdapter(couponAdapter);

        configRefreshLayout();
    }

    private void configRefreshLayout() {

        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ProgressUtil.showTip(mActivity, "加载中...");
                getCouponData(true, true);
            }
        });
        QHDefaultHandler handler = new QHDefaultHandler() {
            @Override
            public void onRefreshBegin(QHFrameLayout frame) {
                page = 1;
                getCouponData(true, false);
            }
        };
        qhClassicFrameLayout.setPtrHandler(handler);
        // 加载更多
        qhClassicFrameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // Load-more requests whatever page handlerServerData last advanced to.
                getCouponData(false, false);
            }
        });
    }

    private void getCouponData(final boolean refresh, final boolean hasLoading) {
        if (hasLoading) {
            ProgressUtil.showTip(mActivity, "加载中...");
        }
        if (refresh) {
            page = 1;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("page", page);
        params.put("category", "coupon");
        params.put("can_use", "");
        CouponService.getInstance().receiveList(params, new CouponService.CouponResultCallBack() {
            @Override
            public void result(int code, String msg, Object object) {
                // The progress tip is dismissed only when this request showed it.
                if (hasLoading) {
                    ProgressUtil.dismiss();
                }
                if (code == 1) {
                    // 处理数据
                    CouponBodyContent bodyContent = (CouponBodyContent) object;
                    handlerServerData(bodyContent);
                } else {
                    Log.d("getMyCouponData", "请求失败");
                    ToastUtils.show(mActivity, msg);
                    // On failure, whichever indicator the request started is stopped. Passing true
                    // keeps load-more available for another try.
                    if (refresh) {
                        qhClassicFrameLayout.refreshComplete();
                    } else {
                        qhClassicFrameLayout.loadMoreComplete(true);
                    }
                    // Redraws even on failure, so a failed first load still shows the empty view
                    // with its retry button.
                    mHandler.sendEmptyMessage(0);
                }
            }
        });
    }

    /**
     * A Handler built with no looper argument uses the looper of the thread that creates the
     * fragment. List and view updates are therefore applied there, whichever thread the service
     * callback runs on.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                couponAdapter.setDataList(dataList);
                couponAdapter.notifyDataSetChanged();
                configEmptyStatus();
            }
        }
    };

    private void configEmptyStatus() {
        // An empty list shows the empty view with its retry button in place of the list.
        if (dataList.size() <= 0) {
            emptyView.setVisibility(View.VISIBLE);
            dataView.setVisibility(View.GONE);
            Log.d("ReceiveGiftFragment", "emptyView");
        } else {
            emptyView.setVisibility(View.GONE);
            dataView.setVisibility(View.VISIBLE);
        }
    }

    private void handlerServerData(CouponBodyContent bodyContent) {
        List<CouponEntity> newDataList = bodyContent.getList();
        // For example, with page 2 and 20 items returned, the items are appended, load-more stays
        // on and page becomes 3. With 12 items, load-more is switched off and page stays at 2.
        if (page <= 1) {
            dataList = newDataList;
        } else {
            dataList.addAll(newDataList);
        }
        // Only a first-page response ends the pull-to-refresh animation.
        if (page == 1) {
            qhClassicFrameLayout.refreshComplete();
        }
        if (!qhClassicFrameLayout.isLoadMoreEnable()) {
            qhClassicFrameLayout.setLoadMoreEnable(true);
        }
        // A page of 20 or more is taken to mean more may follow. A shorter page means the end of
        // the list.
        if (newDataList.size() >= 20) {
            qhClassicFrameLayout.loadMoreComplete(true);
            page++;
        } else {
            qhClassicFrameLayout.loadMoreComplete(false);
        }
        mHandler.sendEmptyMessage(0);
    }

    public void refreshAfterReceiveCoupon() {
        Log.i("MyCouponFragment", "refreshAfterReceiveCoupon: .");
        // Reloads from page 1 without the progress tip, so the owned list picks up the coupon just
        // received.
        getCouponData(true, false);
    }

    @Override
    protected void lazyLoad() {

    }
}
