/*
 * Creates a payment order on the server for a chosen pay channel and reports the order id and any
 * channel pay data to an LRMasterCallBack. doRequest turns the LRMasterPayChannel into a parameter
 * map, and pay shows a progress dialog and posts the map with LRHttpRequestAsyTask to the pay URL.
 * A reply whose ret is "1" becomes an LRMasterGotPayInfo passed to onSuccess. Any other ret,
 * unparseable JSON, exhausted attempts or cancellation becomes onFailed with an error code.
 * doCancel cancels the request held in task, and the dialog's dismiss listener calls it too.
 */
package com.jalmezo.master.http;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.widget.Toast;

import com.jalmezo.master.callback.LRMasterCallBack;
import com.jalmezo.master.entity.LRMasterErrorInfo;
import com.jalmezo.master.entity.pay.LRMasterGotPayInfo;
import com.jalmezo.master.entity.pay.LRMasterPayChannel;
import com.jalmezo.master.utils.DialogUtil;
import com.jalmezo.master.utils.LogUtil;
import com.jalmezo.master.utils.NetworkUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付功能实现类
 * <p>
 * 1.联网才能使用本类
 */
public class LRMasterGotPayOrderTask {

    public static LRMasterGotPayOrderTask newInstance(Context context) {
        return new LRMasterGotPayOrderTask(context);
    }

    public static LRMasterGotPayOrderTask newInstance(Context context, String platform, String msg) {
        return new LRMasterGotPayOrderTask(context, platform, msg);
    }

    private LRHttpRequestAsyTask task;

    private Context context;

    private ProgressDialog progressDialog;
    private final static String TAG = "task";

    /**
     * Holds the order_sn from the latest successful reply and is overwritten by each new order.
     */
    private String orderId;
    private String platform;
    private String msg;

    private LRMasterGotPayOrderTask(Context context) {
        super();
        this.context = context;
    }

    private LRMasterGotPayOrderTask(Context context, String platform, String msg) {
        super();
        this.context = context;
        this.platform = platform;
        this.msg = msg;
    }

    /**
     * The channel supplies the whole request as a map through build(); pay sends it unchanged.
     */
    public void doRequest(LRMasterPayChannel lrChannel, final LRMasterCallBack<LRMasterGotPayInfo> callBack) {
        Map<String, Object> parems = lrChannel.build();
        LogUtil.i("准备生成订单号");
        pay(parems, callBack);
    }

    private void pay(final Map<String, Object> parems, final LRMasterCallBack<LRMasterGotPayInfo> callBack) {
        // With no network the method shows a toast and returns without calling callBack, so the
        // caller gets no result at all.
        if (!NetworkUtil.isNetworkConnected(context)) {
            Toast.makeText(context, "没有网络,请检查网络设置", Toast.LENGTH_LONG).show();
            return;
        }
        // Dismissing the dialog cancels the request. Cancel and total failure both end in onCancel
        // below, which closes the dialog and reports the failure to callBack.
        progressDialog = DialogUtil.showProgress(context, "正在生成订单..", new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                doCancel();
            }
        });
        // A new task is made for each order, since an AsyncTask can run only once; the field keeps
        // it so doCancel can reach it.
        task = LRHttpRequestAsyTask.newInstance();

        task.doPost(context, LRMasterHttp.getUrlPay(), parems, new LRHttpCallBack() {
            @Override
            public void onResponse(String string) {
                Log.e("tag", "生成订单结果:" + string);
                DialogUtil.dismiss(progressDialog);
                if (callBack != null) {
                    LRMasterGotPayInfo info = new LRMasterGotPayInfo();
                    try {
                        JSONObject response = new JSONObject(string);
                        // ret is compared as a string, and getString turns a numeric 1 into "1",
                        // so both forms count as success.
                        if (response.getString("ret").equals("1")) {
                            JSONObject content = response.getJSONObject("content");
                            // content and order_sn are required; if either is missing a
                            // JSONException is thrown and the caller receives error -100000.
                            orderId = content.getString("order_sn");
                            // channel_pay_data is optional; without it the info object carries
                            // only the order id.
                            if (content.has("channel_pay_data")) {
                                info.setJsonObject(content.getJSONObject("channel_pay_data"));
                            }
                            info.setOrderId(orderId);
                            callBack.onSuccess(info);
                        } else {
                            toast("生成订单失败:" + response.getString("msg"));
                            // A missing "msg" field here throws JSONException and lands in the
                            // -100000 branch instead.
                            callBack.onFailed(new LRMasterErrorInfo(-100204, response.getString("msg")));
                        }

                    } catch (JSONException e) {
                        toast("生成订单失败");
                        callBack.onFailed(new LRMasterErrorInfo(-100000, "网络异常，请检查网络连接"));
                    }
                }
            }

            @Override
            public void onCancel() {
                DialogUtil.dismiss(progressDialog);
                if (callBack != null) {
                    callBack.onFailed(new LRMasterErrorInfo(-100000, "网络异常，请检查网络连接"));
                }
            }
        });
    }

    /**
     * 获得系统的时间，单位为秒
     */
    private long getSystemTheTime() {
        // Integer division drops the milliseconds, e.g. 5,999 ms becomes 5 s.
        return (System.currentTimeMillis() / 1000);
    }

    /**
     * Returns false when no request has started or the task could not be cancelled; a true result
     * leads through onCancelled to the onCancel handler in pay, which reports onFailed.
     */
    public boolean doCancel() {
        if (task != null) {
            return task.cancel(true);
        }

        return false;
    }

    private void toast(String string) {
        Toast.makeText(context, string, Toast.LENGTH_SHORT).show();
    }
}
