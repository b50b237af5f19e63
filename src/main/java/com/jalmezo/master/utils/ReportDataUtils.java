/*
 * Sends one analytics event to the common log endpoint, tagged with an event code, device and app
 * fields, and a signature. The same map is also passed to the UmSdkUtils event helper. The reply
 * is parsed but not acted on, so reporting does not affect the caller's flow.
 */
package com.jalmezo.master.utils;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.jalmezo.master.http.LRHttpCallBack;
import com.jalmezo.master.http.LRHttpRequestAsyTask;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The codes below are the values passed as requestAction_id; each one also selects a desc text in
 * submitActionData.
 */
public class ReportDataUtils {
    //开屏
    public static final String OPEN_SPLASH = "A01";
    //初始化完成
    public static final String INIT_FINISH = "A02";
    //弹出登录框
    public static final String CLICK_LOING = "A03";
    //点击了注册按钮
    public static final String SDK_REGISTER = "A04";
    //进入游戏
    public static final String ENTER_GAME = "A06";

    /**
     * 上报事件数据
     */
    public static void submitActionData(Context mContext, String requestAction_id) {
        Log.e("report-data", "数据上报状态：" + requestAction_id);
        Log.e("tag", "rh_channelId:" + ConfigUtil.getChannelId(mContext));

        Map<String,Object> params = new HashMap<>();
        params.put("uid", UIDUtils.getUid(mContext));
        params.put("app_id", ConfigUtil.getAppgameAppId(mContext));
        params.put("os", ParamterUtils.getOS());
        params.put("imei", ParamterUtils.getIMEI(mContext));
        params.put("device_id", ParamterUtils.getDeviceId(mContext));
        params.put("gv", DevicesUtil.getVersionCode(mContext));
        params.put("model", ParamterUtils.getDeviceName());
        params.put("ld", ConfigUtil.getChannelId(mContext));
        params.put("time", ParamterUtils.unixTimeString());
        params.put("osv", Build.VERSION.RELEASE);
        params.put("sdkv", "2.0");
        params.put("event", requestAction_id);
        params.put("ad_id", "1234");
        params.put("sa_gr", "1.0.0");
        // getUa builds a WebView, so submitActionData must be called on a thread where a WebView
        // may be created.
        params.put("ua", ParamterUtils.getUa(mContext));
        params.put("and_id", ParamterUtils.getAndroidID(mContext));
        params.put("oaid","");
        // An id outside the five constants gets no desc entry but is still signed and reported.
        switch (requestAction_id) {
            case OPEN_SPLASH:
                params.put("desc","打开闪屏");
                break;
            case INIT_FINISH:
                params.put("desc","初始化完成");
                break;
            case CLICK_LOING:
                params.put("desc","弹出登录框");
                break;
            case SDK_REGISTER:
                params.put("desc","点击注册");
                break;
            case ENTER_GAME:
                params.put("desc","进入游戏");
                break;
        }
        // The signature is computed last, over every entry put above including desc. It is added
        // only after hashing, so it is not part of its own input.
        params.put("sign", ParamterUtils.getSign(mContext, params));

        //友盟事件统计
        UmSdkUtils.onUmEventObject(mContext, requestAction_id, params);

        // The response is parsed only to read ret; parse failures and cancellation are ignored.
        LRHttpRequestAsyTask.newInstance().doPost(mContext, com.jalmezo.master.http.LRMasterHttp.URL_LOG_COMMON, params, new LRHttpCallBack() {
            @Override
            public void onResponse(String result) {
                Log.e("report-data", "sdk数据上报：" + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    jsonObject.getInt("ret");
                } catch (JSONException e) {
                }
            }

            @Override
            public void onCancel() {

            }
        });


    }
}
