/*
 * Builds signed POST requests to the order endpoints. Each request starts from baseMap's app id,
 * uid, ld, openid and time fields and adds its own fields; sign then adds a signature computed
 * with the app secret. Results come back through one callback interface per call, each mapping the
 * server's outcome to an int code, with a message from getHttpErrorMsg on failure. pay stores the
 * server's order in the PayRequestEntity it was given, queryOrder lists paid orders, and
 * updateOrder reports a delivery.
 */
package com.qc.qcsmallsdk.buy.model;

import android.text.TextUtils;

import com.qc.qcbasecompose.network.HttpCallBack;
import com.qc.qcbasecompose.utils.HashUtils;
import com.qc.qcbasecompose.utils.SmallLog;
import com.qc.qcbasecompose.utils.TimeUtil;
import com.qc.qcsmallsdk.base.BaseModel;
import com.qc.qcsmallsdk.buy.entity.OrderResultEntity;
import com.qc.qcsmallsdk.buy.entity.PayOrderInfo;
import com.qc.qcsmallsdk.buy.entity.PayRequestEntity;
import com.qc.qcsmallsdk.buy.entity.PayResultEntity;
import com.qc.qcsmallsdk.login.LoginModel;
import com.qc.qcsmallsdk.small.Constant;
import com.qc.qcsmallsdk.small.SmallManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Orders on the server: place one, list the paid ones, acknowledge a delivery.
 */
public class PayModel extends BaseModel {

    private void showLog(String msg) {
        SmallLog.show("PayModel", msg);
    }

    /**
     * Nulls become empty strings, so every key is present in both the signature input and the
     * body; non-string values such as ints are stored as they are.
     */
    private static void put(Map<String, Object> map, String key, Object value) {
        map.put(key, value == null ? "" : value);
    }

    private Map<String, Object> baseMap() {
        Map<String, Object> map = new HashMap<>();
        put(map, "app_id", SmallManager.getInstance().getAppId());
        put(map, "uid", SmallManager.getInstance().getUid());
        put(map, "ld", SmallManager.getInstance().getJunhaiChannel());
        // openid is added only while a user is signed in, so signed-out requests lack the key
        // entirely.
        if (LoginModel.userInfo != null) {
            put(map, "openid", LoginModel.userInfo.getOpenid());
        }
        put(map, "time", TimeUtil.unixTimeString());
        return map;
    }

    private void sign(Map<String, Object> map) {
        // Must run after the last put, since fields added later are not covered; the sign entry is
        // added after the signature is computed, so it is not part of its own input.
        map.put("sign", HashUtils.getSign(map, SmallManager.getInstance().getSecret()));
    }

    /**
     * 下单
     *
     * @param payType "10" Alipay, "20" WeChat
     */
    public void pay(String payType, final PayRequestEntity payRequestEntity, final OnPayCallBack callBack) {
        PayOrderInfo info = payRequestEntity.getOrderInfo();
        Map<String, Object> map = baseMap();
        put(map, "pay_type", payType);
        put(map, "cp_order_id", info.getCpOrderID());
        put(map, "product_id", info.getProductID());
        put(map, "product_name", info.getProductName());
        put(map, "product_count", info.getProductCount());
        put(map, "amount", info.getAmount());
        put(map, "server_id", info.getServerID());
        put(map, "server_name", info.getServerName());
        put(map, "role_id", info.getRoleID());
        put(map, "role_name", info.getRoleName());
        put(map, "role_level", info.getRoleLevel());
        put(map, "vip_level", info.getVipLevel());
        put(map, "desc", info.getDesc());
        put(map, "notify_url", info.getNotifyUrl());
        put(map, "extend", info.getExtend());
        // Coupon case: both money fields go out only when actual_money is set.
        if (!TextUtils.isEmpty(info.getActual_money())) {
            put(map, "actual_money", info.getActual_money());
            put(map, "remain_money", info.getRemainMoney());
        }
        sign(map);
        getHttpBuilder()
                .setRequestTime(2, false)
                .setHeads(heads())
                .setTime(10L)
                .build().doPost(Constant.URL_PAY_ORDER, map, new HttpCallBack<OrderResultEntity>() {
                    @Override
                    public void onSuccess(OrderResultEntity data, int code, String msg) {
                        showLog("pay order result " + (data == null ? null : data.getOrder_sn()));
                        payRequestEntity.setOrderResultEntity(data);
                        // Reports code 1 for any success reply, whatever its content, with
                        // isNative true here as in the error branch.
                        callBack.result(1, msg, true, payRequestEntity);
                    }

                    @Override
                    public void onError(OrderResultEntity data, int code, String msg) {
                        super.onError(data, code, msg);
                        // ret 2: the server refuses the order, its message is shown to the user
                        callBack.result(code == 2 ? 2 : 0, getHttpErrorMsg(code, msg), true, payRequestEntity);
                    }
                });
    }

    /**
     * 查询所有已支付未发货的订单
     */
    public void queryOrder(OnQueryCallBack callBack) {
        // Without an order number, the request carries no order_sn key.
        queryOrder(null, callBack);
    }

    /**
     * 查询订单：返回已支付的订单，未支付的不在列表中
     */
    public void queryOrder(String orderSn, final OnQueryCallBack callBack) {
        Map<String, Object> map = baseMap();
        // An empty string is treated like null, so the query is not narrowed.
        if (!TextUtils.isEmpty(orderSn)) {
            put(map, "order_sn", orderSn);
        }
        sign(map);
        getHttpBuilder()
                .setRequestTime(2, true)
                .setHeads(heads())
                .setTime(10L)
                .build().doPost(Constant.URL_ORDER_QUERY, map, new HttpCallBack<List<PayResultEntity>>() {
                    @Override
                    public void onSuccess(List<PayResultEntity> data, int code, String msg) {
                        // Code 1 even when the list is empty or null, which means no matching paid
                        // order.
                        callBack.result(1, msg, data);
                    }

                    @Override
                    public void onError(List<PayResultEntity> data, int code, String msg) {
                        super.onError(data, code, msg);
                        // Error codes pass through except 1, which becomes 0 so a failing reply
                        // can't be read as success. For example, a lost connection gives -1 with
                        // the network message, and an expired login gives 401 with the relogin
                        // text.
                        callBack.result(code == 1 ? 0 : code, getHttpErrorMsg(code, msg), null);
                    }
                });
    }

    /**
     * 通知服务器订单已发货
     */
    public void updateOrder(final String orderData, int chargeState, final OnSendProductCallBack callBack) {
        Map<String, Object> map = baseMap();
        // The order id goes out as order_sn and the delivery state as state, an int.
        put(map, "order_sn", orderData);
        put(map, "state", chargeState);
        sign(map);
        getHttpBuilder()
                .setRequestTime(2, true)
                .setHeads(heads())
                .setTime(10L)
                .build().doPost(Constant.URL_ORDER_UPDATE, map, new HttpCallBack<Object>() {
                    @Override
                    public void onSuccess(Object data, int code, String msg) {
                        // The order id is echoed back in both outcomes, so the caller knows which
                        // order the reply is for.
                        callBack.result(1, msg, orderData);
                    }

                    @Override
                    public void onError(Object data, int code, String msg) {
                        super.onError(data, code, msg);
                        callBack.result(code == 1 ? 0 : code, getHttpErrorMsg(code, msg), orderData);
                    }
                });
    }

    /**
     * code 1 order placed, 2 refused by the server (message for the user), else failed
     */
    public interface OnPayCallBack {
        /**
         * isNative is true on every path in pay.
         */
        void result(int code, String msg, boolean isNative, PayRequestEntity payRequestEntity);
    }

    public interface OnQueryCallBack {
        void result(int code, String msg, List<PayResultEntity> results);
    }

    public interface OnSendProductCallBack {
        void result(int code, String msg, String orderId);
    }
}
