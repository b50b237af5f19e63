/*
 * Drives order-status polling after a payment as a chain of messages on the looper it is given. A
 * `WHAT_QUERY` request that carries an order number starts a `PayModel` query. Each answer is
 * reposted as `WHAT_FRIST_RESULT`, so the result is handled on this handler's thread. A matching
 * result reports success to the pay listener; otherwise the request is retried through
 * `WHAT_SECOND_REQUEST` every `LOOP_TIME` until its loop count reaches 3, and is then reported as
 * failed. A second chain, `WHAT_RQUEST_AGAIN` and `WHAT_RQUEST_RESULT`, polls every request in
 * `orderQueue` with one shared query. Optional query callbacks are always delivered on the main
 * thread.
 */
package com.qc.qcsmallsdk.buy;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.qc.qcbasecompose.utils.SmallLog;
import com.qc.qcsmallsdk.buy.entity.PayRequestEntity;
import com.qc.qcsmallsdk.buy.entity.PayResultEntity;
import com.qc.qcsmallsdk.buy.model.PayModel;

import java.util.ArrayList;
import java.util.List;

public class QueryOrderHandler extends Handler {

    private void showLog(String msg) {
        SmallLog.show("QueryOrderHandler", msg);
    }

    public static final int WHAT_QUERY = 1;
    //首次查询结果
    public static final int WHAT_FRIST_RESULT = 2;
    //查询失败订单
    public static final int WHAT_RQUEST_AGAIN = 3;
    //查询失败订单结果
    public static final int WHAT_RQUEST_RESULT = 4;
    //二次查询
    public static final int WHAT_SECOND_REQUEST = 5;
    // 下次查询间隔，单位：毫秒
    public static final int LOOP_TIME = 1000 * 10;

    public QueryOrderHandler(Looper looper) {
        super(looper);
    }

    /**
     * Requests awaiting confirmation in the queue-polling chain. It is read and changed only
     * inside the message-handling methods below.
     */
    private final List<PayRequestEntity> orderQueue = new ArrayList<>();

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        // A message whose `obj` is not of the expected type is dropped without any callback.
        switch (msg.what) {
            case WHAT_QUERY:
                if (msg.obj instanceof PayRequestEntity) {
                    query((PayRequestEntity) msg.obj);
                }
                break;
            case WHAT_FRIST_RESULT:
                if (msg.obj instanceof QueryResultEntity) {
                    queryOrderFristResult((QueryResultEntity) msg.obj);
                }
                break;
            //继续查询
            case WHAT_RQUEST_AGAIN://上个处理中订单，过一段时间再查询
                queryFailOrder();
                break;
            case WHAT_RQUEST_RESULT://上个处理中订单查询完成
                if (msg.obj instanceof QueryResultEntity)
                    queryOrdersResult((QueryResultEntity) msg.obj);
                break;
            case WHAT_SECOND_REQUEST://二次查询
                if (msg.obj instanceof PayRequestEntity) {
                    queryFailOrder_new((PayRequestEntity) msg.obj);
                }
                break;
        }
    }

    /**
     * A request with no order number fails at once with code 8 through `callBackError`, and no
     * network query is made.
     */
    private void query(PayRequestEntity entity) {
        if (entity == null) return;
        // 返回订单号并且订单号不为空，开始查询
        if (entity.getOrderResultEntity() != null && !TextUtils.isEmpty(entity.getOrderResultEntity().getOrder_sn())) {
            Log.d("QueryOrderHandler", "queryOrder 开始查询");
            queryOrder(entity);
        }else{
            callBackError(entity, "获取订单号失败");
        }
    }

    /**
     * 支付后查询订单信息
     */
    private void queryOrder(PayRequestEntity payRequestEntity) {
        // The `PayModel` callback is not assumed to run on this looper, so its answer is wrapped
        // and reposted as a message; result handling then stays on one thread.
        String order_sn = payRequestEntity.getOrderResultEntity().getOrder_sn();
        PayModel payModel = new PayModel();
        payModel.queryOrder(order_sn, new PayModel.OnQueryCallBack() {
            @Override
            public void result(int code, String msg, List<PayResultEntity> results) {
                showLog("query order result " + code);
                QueryResultEntity queryResultEntity = new QueryResultEntity(code, msg, payRequestEntity, results);
                sendMessage(obtainMessage(WHAT_FRIST_RESULT, queryResultEntity));
            }
        });

    }

    //首次返回结果回调
    private void queryOrderFristResult(QueryResultEntity queryResultEntity) {
        // Success needs code 1 and a result whose `getC2` equals the request's order number. On a
        // match, the order data is updated, the pay listener gets code 2, the query callback gets
        // 1, and the return ends the retries.
        Log.d("queryOrderFristResult", "来了吗");
        if (queryResultEntity == null) return;
        try {
            if (queryResultEntity.payRequestEntity == null) return;
            // 如果查询到订单，回调订单成功
            if (queryResultEntity.code == 1) {
                if (queryResultEntity.results != null && !queryResultEntity.results.isEmpty()) {
                    Log.d("queryOrderFristResult", "data is not Empty");

                    for (int i = 0; i < queryResultEntity.results.size(); i++) {
                        if (queryResultEntity.results.get(i).getC2() != null &&
                                queryResultEntity.results.get(i).getC2().equals(queryResultEntity.payRequestEntity.getOrderResultEntity().getOrder_sn())) {
                            //2、更新数据
                            queryResultEntity.payRequestEntity.updateOrderData(queryResultEntity.results.get(i));
                            //3、回调权益
                            queryResultEntity.payRequestEntity.getOnPayListener()
                                    .result(2, "支付成功", queryResultEntity.payRequestEntity.getPayResultEntity());
                            //4、回调自定义的Listener
                            invokeQueryOrderCallBack(1, "订单查询成功", queryResultEntity.payRequestEntity);
                            return;
                        }
                    }
                } else {
                    Log.d("queryOrderFristResult", "resultData is Empty");

                }
            }

            // 如果重试3次后仍未查询到的订单，回调订单失败
            if (queryResultEntity.payRequestEntity.getLoopTimes() >= 3) {
                queryResultEntity.payRequestEntity.getOnPayListener()
                        .result(1, "支付失败", queryResultEntity.payRequestEntity.getPayResultEntity());
                invokeQueryOrderCallBack(-1, "订单查询失败", queryResultEntity.payRequestEntity);
            } else {
                queryResultEntity.payRequestEntity.addLoopTimes();
                sendMessageDelayed(obtainMessage(WHAT_SECOND_REQUEST, queryResultEntity.payRequestEntity), LOOP_TIME);
            }
        } catch (Throwable e) {
            Log.d("queryOrderFristResult", "message=" + e.getMessage());
            e.printStackTrace();
            queryResultEntity.payRequestEntity.getOnPayListener()
                    .result(8, "查询订单错误", queryResultEntity.payRequestEntity.getPayResultEntity());
            invokeQueryOrderCallBack(-1, "查询订单错误", queryResultEntity.payRequestEntity);
        }
    }

    /**
     * 再次查询订单
     */
    private void queryFailOrder_new(PayRequestEntity payRequestEntity) {
        // Queries without an order number and routes the answer back through `WHAT_FRIST_RESULT`
        // with the same request, so matching and retry counting are shared with the first query.
        PayModel payModel = new PayModel();
        payModel.queryOrder(new PayModel.OnQueryCallBack() {
            @Override
            public void result(int code, String msg, List<PayResultEntity> results) {
                showLog("queryFailOrder query order result " + code + "来了");
                QueryResultEntity queryResultEntity = new QueryResultEntity(code, msg, payRequestEntity, results);
                sendMessage(obtainMessage(WHAT_FRIST_RESULT, queryResultEntity));
            }
        });
    }

    /**
     * Each cycle raises the loop count of every queued request. After count 12, a request is due
     * only on multiples of 6; for example, counts 13 to 17 are skipped and 18 queries. If nothing
     * is due, it reschedules itself after 10 s without calling the network, and one query covers
     * all queued orders.
     */
    private void queryFailOrder() {
        if (orderQueue == null || orderQueue.isEmpty()) {
            showLog("the fail order is null");
            return;
        }

        boolean isQuery = false;
        try {
            for (int i = 0; i < orderQueue.size(); i++) {
                PayRequestEntity orderResultEntity = orderQueue.get(i);
                orderResultEntity.addLoopTimes();
                if (orderResultEntity.getLoopTimes() > 12 && orderResultEntity.getLoopTimes() % 6 != 0) {
                    continue;
                }
                isQuery = true;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        if (!isQuery) {
            Log.d("doNextRequest", "来了吗");
            sendMessageDelayed(obtainMessage(WHAT_RQUEST_AGAIN), 10000L);
            return;
        }
        PayModel payModel = new PayModel();
        payModel.queryOrder(new PayModel.OnQueryCallBack() {
            @Override
            public void result(int code, String msg, List<PayResultEntity> results) {
                showLog("queryFailOrder query order result " + code + "来了");
                // The request is null because the answer is matched against the whole queue, not
                // against one order.
                QueryResultEntity queryResultEntity = new QueryResultEntity(code, msg, null, results);
                sendMessage(obtainMessage(WHAT_RQUEST_RESULT, queryResultEntity));
            }
        });

    }

    //处理查询到的订单数据
    private void queryOrdersResult(QueryResultEntity queryResultEntity) {
        // Each result is matched by `getC2` against the queued order numbers. A matched request is
        // updated, notified with code 2 and removed, and the break moves on to the next result.
        // Results are matched only when the code is 1, but expiry and rescheduling below run for
        // any code.
        if (queryResultEntity == null)return;

        if (queryResultEntity.code == 1) {
            if (orderQueue == null || orderQueue.isEmpty()) {
                showLog("the fail orders is null");
                return;
            }

            if (queryResultEntity.results != null && !queryResultEntity.results.isEmpty()) {
                for (int i = 0; i < queryResultEntity.results.size(); i++) {
                    for (int j = 0; j < orderQueue.size(); j++) {
                        String order_sn = orderQueue.get(j) != null && orderQueue.get(j).getOrderResultEntity() != null ? orderQueue.get(j).getOrderResultEntity().getOrder_sn() : null;
                        if (queryResultEntity.results.get(i) == null || !queryResultEntity.results.get(i).getC2().equals(order_sn)) {
                            continue;
                        }
                        PayRequestEntity orderResultEntity = orderQueue.get(j);
                        //2、更新数据
                        orderResultEntity.updateOrderData(queryResultEntity.results.get(i));
                        PayResultEntity payResultEntity = orderResultEntity.getPayResultEntity();
                        //3、回调权益
                        orderResultEntity.getOnPayListener().result(2, "支付成功", payResultEntity);
                        //4、回调自定义的Listener
                        invokeQueryOrderCallBack(1, "订单查询成功", orderResultEntity);
                        orderQueue.remove(orderResultEntity);
                        break;
                    }
                }
            }

        }

        // Once the queue is empty the chain stops, because no further `WHAT_RQUEST_AGAIN` is
        // scheduled.
        if (orderQueue == null || orderQueue.isEmpty()) return;
        try {
            for (int i = 0; i < orderQueue.size(); i++) {
                PayRequestEntity orderResultEntity = orderQueue.get(i);
                // 如果15分钟后仍未查询到的订单，回调订单失败
                if (orderResultEntity.getLoopTimes() >= (3 * 30)) {
                    orderResultEntity.getOnPayListener().result(8,
                            "订单查询失败", orderResultEntity.getPayResultEntity());
                    invokeQueryOrderCallBack(-1, "订单查询失败", orderResultEntity);
                    orderQueue.remove(i);
                    // Removing an element shifts the later ones left, so the index steps back to
                    // read the element that moved into position i.
                    i -= 1;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        sendMessageDelayed(obtainMessage(WHAT_RQUEST_AGAIN), LOOP_TIME);
    }

    //返回一次订单查询失败的订单信息
    private void callBackError(PayRequestEntity payRequestEntity, final String msg) {
        // Posted to the main thread; if the request has no pay listener, neither callback runs.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (payRequestEntity.getOnPayListener() != null) {
                    payRequestEntity.getOnPayListener().result(8, msg, payRequestEntity.getPayResultEntity());
                    invokeQueryOrderCallBack(-1, "订单查询失败", payRequestEntity);
                }
            }
        });
    }

    //查询订单结果的回调
    private void invokeQueryOrderCallBack(final int code, final String message, PayRequestEntity payRequestEntity) {
        // Reads the callback from the request itself and does nothing if none is set. It runs the
        // callback directly when already on the main thread and otherwise posts it there.
        Log.d("QueryOrder", "invokeQueryOrderCallBack New");

        if (payRequestEntity.getQueryOrderCallBack() == null)
            return;
        Log.d("QueryOrder", "invokeQueryOrderCallBack");

        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            payRequestEntity.getQueryOrderCallBack().result(code, message);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    payRequestEntity.getQueryOrderCallBack().result(code, message);
                }
            });
        }
    }

    /**
     * Carries one `PayModel` answer through `Message.obj`; `payRequestEntity` is null on the
     * queue-polling path.
     */
    public static class QueryResultEntity {
        int code;
        String msg;
        PayRequestEntity payRequestEntity;
        List<PayResultEntity> results;

        public QueryResultEntity(int code, String msg, PayRequestEntity payRequestEntity, List<PayResultEntity> results) {
            this.code = code;
            this.msg = msg;
            this.payRequestEntity = payRequestEntity;
            this.results = results;
        }
    }
}
