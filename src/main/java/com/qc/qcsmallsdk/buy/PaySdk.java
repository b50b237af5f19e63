/*
 * Serves as the single entry point for starting a payment, polling an order after payment, and
 * fetching orders that need compensation. `pay` blocks overlapping payments with an atomic flag
 * and shows a dialog fragment on the pay context from `SmallManager`; the flag is cleared when the
 * dialog closes or fails to show. `queryOrderAfterPay` hands the request to a `QueryOrderHandler`
 * running on a dedicated background thread. `repairOrder` and `repairOrderFromInit` share
 * `isInit`, `lazyRepairState` and `queryState`. A repair requested before initialization is
 * deferred until `repairOrderFromInit` runs, and both paths end in `queryOrder`, whose results are
 * filtered against locally stored order ids before reaching the listener.
 */
package com.qc.qcsmallsdk.buy;

import android.app.Activity;
import android.app.FragmentManager;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Log;

import com.qc.qcbasecompose.utils.SmallLog;
import com.qc.qcsmallsdk.buy.entity.PayOrderInfo;
import com.qc.qcsmallsdk.buy.entity.PayRequestEntity;
import com.qc.qcsmallsdk.buy.entity.PayResultEntity;
import com.qc.qcsmallsdk.buy.model.PayModel;
import com.qc.qcsmallsdk.database.data.PayOrderService;
import com.qc.qcsmallsdk.small.OnRepairOrderListener;
import com.qc.qcsmallsdk.small.SmallManager;
import com.qc.qcsmallsdk.small.entity.RepairOrderEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class PaySdk {

    /**
     * Volatile is required by the double-checked locking in `getInstance`, so that other threads
     * never see a partly constructed instance.
     */
    private static volatile PaySdk paySdk;


    /**
     * Starts the "pay" `HandlerThread` and binds the handler to its looper, so every query message
     * is processed in order on that one thread.
     */
    private PaySdk() {
        handlerThread = new HandlerThread("pay");
        handlerThread.start();
        queryOrderHandler = new QueryOrderHandler(handlerThread.getLooper());
    }

    /**
     * Double-checked locking: the lock is taken only while no instance exists, and the second null
     * check stops two threads that both passed the first check from each creating an instance.
     */
    public static PaySdk getInstance() {
        if (paySdk == null) {
            synchronized (PaySdk.class) {
                if (paySdk == null) {
                    paySdk = new PaySdk();
                }
            }
        }

        return paySdk;
    }

    private void showLog(String msg) {
        SmallLog.show("PaySdk", msg);
    }

    private HandlerThread handlerThread;
    private QueryOrderHandler queryOrderHandler;

    //查询订单结果回调
    private QueryOrderCallBack queryOrderCallBack;

    /**
     * Stores the callback on the singleton, replacing any earlier one, then queues the query in
     * the same way as `queryOrderAfterPay`.
     */
    public void queryOrderAfterPayWithCallBack(PayRequestEntity orderResultEntity, QueryOrderCallBack queryOrderCallBack) {
        this.queryOrderCallBack = queryOrderCallBack;
        queryOrderAfterPay(orderResultEntity);
    }

    /**
     * Rebuilds the thread and handler if either is null, then posts `WHAT_QUERY`; the query runs
     * later on the handler thread, so this method returns at once.
     */
    public void queryOrderAfterPay(PayRequestEntity orderResultEntity) {
        if (queryOrderHandler == null) {
            if (handlerThread == null) {
                handlerThread = new HandlerThread("pay");
                handlerThread.start();
            }
            queryOrderHandler = new QueryOrderHandler(handlerThread.getLooper());
        }

        queryOrderHandler.sendMessage(queryOrderHandler.obtainMessage(QueryOrderHandler.WHAT_QUERY, orderResultEntity));
    }

    private OnRepairOrderListener onRepairOrderListener;    //补偿订单监听器
    private int lazyRepairState = 0;    //延迟补单开始标志,0=不补,1=需要补
    private int queryState = 0; //查询中标志，0-未查询，1-查询中，避免重复查询

    /**
     * 补偿查询订单
     * 未初始化时不会立即执行，延迟到初始化成功后再执行
     */
    public void repairOrder(OnRepairOrderListener onRepairOrderListener) {
        showLog("will repair order");
        // This check runs outside the lock and rejects the call with code 1 while a query is in
        // flight; the rejection goes to the listener passed in, not to the stored one.
        if (queryState != 0) {
            showLog("repair order now");
            onRepairOrderListener.onRepair(1, "订单正在查询，请勿重复查询", null);
            return;
        }

        synchronized (paySdk) {
            this.onRepairOrderListener = onRepairOrderListener;
            // Before initialization only the flag is set, and the stored listener is kept so that
            // `repairOrderFromInit` can run the query and report to it later.
            if (!isInit) {
                showLog("repair order not init, will start lazy");
                lazyRepairState = 1;
                return;
            }

            queryOrder();
        }
    }

    private boolean isInit;

    /**
     * Marks the SDK initialized and runs the query only if `repairOrder` was called earlier and
     * deferred it. With no listener stored, it returns before touching `lazyRepairState`.
     */
    public void repairOrderFromInit() {
        isInit = true;
        if (onRepairOrderListener == null) {
            showLog("repair from init cancel, no setting listener");

            return;
        }

        if (queryState != 0) {
            showLog("repair order not init, will start lazy");
            onRepairOrderListener.onRepair(1, "订单正在查询，请勿重复查询", null);
            return;
        }

        synchronized (paySdk) {
            if (lazyRepairState == 1) {
                lazyRepairState = 0;
                queryOrder();
            }
        }
    }

    /**
     * Sets `queryState` to 1 before the asynchronous call, so repair calls made meanwhile are
     * rejected. A failed query (code other than 1, or null results) resets the state and reports
     * code 1.
     */
    private void queryOrder() {
        showLog("will start query order");
        queryState = 1;
        new PayModel().queryOrder(new PayModel.OnQueryCallBack() {
            @Override
            public void result(int code, String msg, List<PayResultEntity> results) {
                if (code != 1 || results == null) {
                    endQueryOrder();
                    showLog("query order error " + msg);
                    if (onRepairOrderListener != null) {
                        onRepairOrderListener.onRepair(1, msg, null);
                    }
                    return;
                }

                showLog("will filter order");

                filterOrder(results);
            }
        });
    }

    private void endQueryOrder() {
        queryState = 0;
    }

    //过滤订单
    private void filterOrder(List<PayResultEntity> results) {
        // Keeps only the server orders whose `getC2` value is not in the locally stored order
        // list. Example: results A, B, C with a local list of [B] give the listener A and C with
        // code 2.
        List<String> oList = PayOrderService.getOrderList(SmallManager.getInstance().getApplicationContext());
        List<RepairOrderEntity> lists = new ArrayList<>();
        for (int i = 0; i < results.size(); i++) {
            boolean isContains = false;

            for (int j = 0; j < oList.size(); j++) {
                String oId = oList.get(j);
                if (results.get(i) == null || results.get(i).getC2().equals(oId)) {
                    isContains = true;
                    break;
                }
            }

            if (!isContains) {
                RepairOrderEntity repairOrderEntity = new RepairOrderEntity();
                repairOrderEntity.setOId(results.get(i).getC2());
                repairOrderEntity.setCpOId(results.get(i).getXl());
                repairOrderEntity.setProductId(results.get(i).getD9());
                repairOrderEntity.setMoney(results.get(i).getJe());
                lists.add(repairOrderEntity);
            }
        }

        // The query state is reset before the listener is called, so the listener may start
        // another repair.
        endQueryOrder();
        if (onRepairOrderListener != null) {
            onRepairOrderListener.onRepair(2, "获取订单成功", lists);
        }
    }

    private final AtomicBoolean isPaying = new AtomicBoolean(false);

    public void pay(PayOrderInfo payOrderInfo, OnPayListener onPayListener) {
        if (onPayListener == null) {
            return;
        }

        // Amount, product name and product id must all be non-empty; otherwise the listener gets
        // code 1 and the busy flag is never set.
        if (payOrderInfo == null || TextUtils.isEmpty(payOrderInfo.getAmount()) || TextUtils.isEmpty(payOrderInfo.getProductName())
                || TextUtils.isEmpty(payOrderInfo.getProductID())) {
            showLog("pay error, data has null");
            onPayListener.result(1, "下单失败，请检查参数是否正确", null);
            return;
        }

        // `compareAndSet` checks and sets in one atomic step, so of two concurrent calls only one
        // proceeds and the other gets code 1.
        if (!isPaying.compareAndSet(false, true)) {
            showLog("pay error, pay now");
            Log.d("PaySDK","当前正在支付");
            onPayListener.result(1, "当前正在支付，请勿重复支付", null);
            return;
        }

        PayRequestEntity requestEntity = new PayRequestEntity(payOrderInfo, onPayListener);

        try {
            showLog("will show pay dialog");
            Log.d("PaySDK","支付弹框显示");
            // The pay context is cast to `Activity`. If the cast fails, or the dialog fails to
            // show, the catch block below handles it.
            FragmentManager fragmentManager = ((Activity) SmallManager.getInstance().getPayContexy()).getFragmentManager();
            PayDialogFragment payDialogFragment = PayDialogFragment.newInstance();
            payDialogFragment.setData(requestEntity);
            // The flag is released only when the dialog reports that it has closed, so a new
            // payment cannot start while it is showing.
            payDialogFragment.setOnCloseListener(new PayDialogFragment.OnCloseListener() {
                @Override
                public void onClose() {
                    showLog("will close pay dialog");
                    Log.d("PaySDK","弹框关闭了");
                    isPaying.compareAndSet(true, false);
                }
            });
            payDialogFragment.show(fragmentManager, "pay");
        } catch (Exception e) {
            e.printStackTrace();
            showLog("show pay dialog error " + e.getMessage());
            // Clearing the flag here keeps a failed dialog from blocking all later payments.
            isPaying.compareAndSet(true, false);
            if (onPayListener != null) {
                onPayListener.result(1, "打开支付页面失败，请稍后重试", null);
            }
        }
    }
}
