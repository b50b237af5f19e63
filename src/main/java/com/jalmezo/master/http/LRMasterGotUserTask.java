/*
 * Verifies a login with the server for a chosen login channel and returns the user data it sends
 * back. doRequest builds a parameter map from the LRMasterLoginChannel, shows a progress dialog
 * and posts the map to the login-verify URL through LRHttpRequestAsyTask. A reply with ret 1 fills
 * an LRMasterGotUserInfo from the content object's auth_code, openid and optional
 * channel_unique_id. Other ret values, bad JSON, failed requests and cancellation reach
 * callBack.onFailed with an error code, and dismissing the dialog cancels the request through
 * doCancel.
 */
package com.jalmezo.master.http;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.widget.Toast;

import com.jalmezo.master.callback.LRMasterCallBack;
import com.jalmezo.master.entity.LRMasterErrorInfo;
import com.jalmezo.master.entity.user.LRMasterGotUserInfo;
import com.jalmezo.master.entity.user.LRMasterLoginChannel;
import com.jalmezo.master.utils.DialogUtil;
import com.jalmezo.master.utils.NetworkUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登陆功能实现类
 * <p>
 * 1.联网才能使用本类
 * 2.从服务器获取登陆后的用户数据
 */
public class LRMasterGotUserTask {

    public static LRMasterGotUserTask newInstance(Context context) {
        return new LRMasterGotUserTask(context);
    }

    private LRHttpRequestAsyTask task;

    private Context context;

    private ProgressDialog progressDialog;
    private final static String TAG = "task";

    private LRMasterGotUserTask(Context context) {
        super();
        this.context = context;
    }

    public void doRequest(LRMasterLoginChannel lrChannel, final LRMasterCallBack<LRMasterGotUserInfo> callBack) {
        // build() runs before the network check, so it is called even when no request will be
        // sent.
        Map<String, Object> parems = lrChannel.build();
        // With no network only a toast is shown and callBack is never called.
        if (!NetworkUtil.isNetworkConnected(context)) {
            Toast.makeText(context, "没有网络,请检查网络设置", Toast.LENGTH_LONG).show();
            return;
        }
        // Dismissing the dialog cancels the request. Cancel and total failure end in onCancel
        // below, which closes the dialog and reports the failure to callBack.
        progressDialog = DialogUtil.showProgress(context, "正在获取用户信息..", new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                doCancel();
            }
        });
        // A new task for each request, kept in the field so doCancel can cancel it.
        task = LRHttpRequestAsyTask.newInstance();
        task.doPost(context, LRMasterHttp.getUrlLoginVerify(), parems, new LRHttpCallBack() {
            @Override
            public void onResponse(String string) {
                Log.e("tag", "登录认证返回：" + string);

                DialogUtil.dismiss(progressDialog);

                try {
                    JSONObject obj = new JSONObject(string);
                    // Success requires ret to be 1; any other value gives error -100103.
                    if (obj.getInt("ret") == 1) {
                        LRMasterGotUserInfo info = new LRMasterGotUserInfo();
                        info.setStatus(obj.getInt("ret"));
                        // auth_code and openid are required; if either is missing a JSONException
                        // is thrown and the caller gets error -100000.
                        info.setAuthCode(obj.getJSONObject("content").getString("auth_code"));
                        info.setOpenid(obj.getJSONObject("content").getString("openid"));
                        if (obj.getJSONObject("content").has("channel_unique_id")) {
                            info.setUid(obj.getJSONObject("content").getString("channel_unique_id"));
                        }
                        // The success and JSON-error paths call callBack without a null check, so
                        // callers must pass a non-null callback.
                        callBack.onSuccess(info);
                    } else {
                        if (callBack != null) {
                            callBack.onFailed(new LRMasterErrorInfo(-100103, "登录失败"));
                        }
                    }
                } catch (JSONException e) {
                    callBack.onFailed(new LRMasterErrorInfo(-100000, "网络异常，请检查网络连接"));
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
     * Returns false if no request has been started; a successful cancel reaches the onCancel
     * handler above, which reports onFailed.
     */
    public boolean doCancel() {
        if (task != null) {
            return task.cancel(true);
        }

        return false;
    }
}
