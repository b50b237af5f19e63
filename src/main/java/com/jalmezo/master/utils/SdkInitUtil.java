/*
 * Runs SDK start-up against the init endpoint. It collects device, app and channel fields, signs
 * them, posts them, and turns the reply into success or failure callbacks. On success it may
 * refresh the cached uid, starts the ad module for two channels and, for channels other than test,
 * shows an update dialog when the server's version is newer. On failure it calls onInitFail, and a
 * ret of 444 ends the process.
 */
package com.jalmezo.master.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.jalmezo.master.ad.SytaNixAdApi;
import com.jalmezo.master.callback.LRMasterInitCallBack;
import com.jalmezo.master.http.LRHttpCallBack;
import com.jalmezo.master.http.LRHttpRequestAsyTask;
import com.jalmezo.master.http.LRMasterHttp;
import com.jalmezo.master.widget.LRMasterUPdateDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkInitUtil {

    /**
     * 初始化sdk
     */
    public static void init(final Context mContext, final String channelName, final String sdkVersion, final LRMasterInitCallBack sdkInitListener) {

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
        params.put("sdkv", sdkVersion);
        params.put("ad_id", "1234");
        params.put("sa_gr","1.0.0");
        params.put("ua", ParamterUtils.getUa(mContext));
        // The signing-certificate SHA-1 hex is followed by the local yyyyMMdd date and hashed with
        // MD5, so sign_sha1 changes each local day. If the signature lookup fails, only the date
        // is hashed.
        String sha1Str = ParamterUtils.getSignSha1Str(mContext) + ParamterUtils.getCurrentDateFormatted();
        String md5Str = UIDUtils.md5(sha1Str);
        params.put("sign_sha1", md5Str);
        params.put("channel",channelName);
        params.put("and_id",ParamterUtils.getAndroidID(mContext));
        params.put("oaid", CNOaidUtils.getOaid());
        // getSign must stay the last put, because it hashes every field above, including
        // sign_sha1, channel and oaid.
        params.put("sign", ParamterUtils.getSign(mContext, params));

        LRHttpRequestAsyTask.newInstance().doPost(mContext, LRMasterHttp.CONFIG_INIT, params, new LRHttpCallBack() {
            @Override
            public void onResponse(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int ret = jsonObject.getInt("ret");
                    if (ret == 1) {
                        Log.e("tag", "rhsdk初始化成功");
                        // The uid is replaced only when content carries one; otherwise the locally
                        // cached uid is kept.
                        if (jsonObject.has("content") && jsonObject.getJSONObject("content").has("uid")) {
                            UIDUtils.updateLocalCacheUid(jsonObject.getJSONObject("content").getString("uid"));
                        }

                        // Only the xhy and lingtao channels start the ad SDK, and they do so
                        // before onInitSuccess is called.
                        if (channelName.equals("xhy")||channelName.equals("lingtao")) {
                            Log.e("tag","=====广告sd初始化=====");
                            SytaNixAdApi.init(mContext);
                        }
                        // Success is reported before the update check, so the game proceeds even
                        // when an update dialog follows.
                        sdkInitListener.onInitSuccess();

                        if (!channelName.equals("test") && jsonObject.optJSONObject("content") != null) {
                            JSONObject content = jsonObject.getJSONObject("content");
                            String upVersion = content.optString("upVersion","");
                            String upContent = content.optString("upContent","");
                            //渠道更新 提示
                            Log.e("tag","本地versioncode:"+ConfigUtil.getVersionCode(mContext));
                            // upVersion is compared as an integer with the local version code:
                            // with local 5, "6" shows the dialog and "5" does not. A non-numeric
                            // value throws NumberFormatException, which is handled below after
                            // onInitSuccess has already run.
                            if (!TextUtils.isEmpty(upVersion)&&(ConfigUtil.getVersionCode(mContext)< Integer.parseInt(upVersion))) {
                                // mContext must be an Activity to host the update dialog.
                                new LRMasterUPdateDialog((Activity) mContext).show(content.optString("upContentUrl"),content.optString("upDownloadUrl"),upContent);
                            }

                        }




                    } else {
                        sdkInitListener.onInitFail();
                        Log.e("tag", "rhsdk初始化失败："+jsonObject.getString("msg"));
                        // A ret of 444 terminates the whole process after the failure callback;
                        // other codes besides 1 only report failure.
                        if (jsonObject.getInt("ret")==444) {
                            System.exit(0);
                        }
                    }

                } catch (JSONException e) {
                    // A reply that is not valid JSON, or lacks ret, counts as an init failure.
                    sdkInitListener.onInitFail();
                } catch (NumberFormatException e) {
                    // upVersion 不是整数：初始化已成功，只跳过更新提示
                    Log.e("tag", "upVersion格式错误：" + e.getMessage());
                }


            }

            @Override
            public void onCancel() {
                // Cancellation is handled the same way as a failed init.
                sdkInitListener.onInitFail();

            }
        });


    }

}
