/*
 * Fetches app configuration from the server, caches the agreement and help URLs in shared
 * preferences, and shows the privacy dialog only if the user has not agreed yet. Every path ends
 * with the callback's onFinish: server error, malformed JSON, cancellation, prior agreement or
 * dialog dismissal. This lets the caller continue startup once it fires.
 */
package com.jalmezo.master.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.widget.Toast;

import com.jalmezo.master.callback.LRMasterHttpCallBack;
import com.jalmezo.master.callback.LRMasterPrivateCallBack;
import com.jalmezo.master.http.LRGetRequestAsyTask;
import com.jalmezo.master.http.LRMasterHttp;
import com.jalmezo.master.widget.LRMasterPrivateDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PrivacyUtils {

    /**
     * 显示隐私协议
     */
    public static void showPrivacyDailog(final Context con, final LRMasterPrivateCallBack callBack) {
        Map<String, Object> params = new HashMap<>();
        params.put("app_id", ConfigUtil.getAppgameAppId(con));
        LRGetRequestAsyTask.newInstance().doGET(LRMasterHttp.CONFIG_SETTING, params, new LRMasterHttpCallBack() {
            @Override
            public void onResponse(String result) {
                Log.e("tag", "配置返回：" + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int ret = jsonObject.getInt("ret");
                    if (ret == 1) {
                        JSONObject content = jsonObject.getJSONObject("content");
                        // The URLs are saved before the agreement check, so they are refreshed
                        // even when the dialog is skipped. A missing compact object or key throws
                        // JSONException and jumps to the catch, which keeps any saves already
                        // done.
                        SharedPreferenceUtil.savePreference(con, "child_url", content.getJSONObject("compact").getString("child_url"));
                        SharedPreferenceUtil.savePreference(con, "privacy_url", content.getJSONObject("compact").getString("privacy_url"));
                        // The server's serve_url is stored under the key user_protocol_url, so
                        // readers must use that preference name.
                        SharedPreferenceUtil.savePreference(con, "user_protocol_url", content.getJSONObject("compact").getString("serve_url"));
                        SharedPreferenceUtil.savePreference(con, "problem_url", content.getString("usual_problem_url"));
                        // The flag defaults to false, so a first launch with no saved value shows
                        // the dialog.
                        boolean agree = (boolean) SharedPreferenceUtil.getPreference(con, "lr_agree_protocol", false);
                        if (agree) {
                            callBack.onFinish();
                        } else {
                            // Casts the context to Activity, so callers must pass an Activity here
                            // or this throws ClassCastException.
                            final LRMasterPrivateDialog prDia = new LRMasterPrivateDialog((Activity) con);
                            prDia.show();
                            // onFinish runs only when the dialog is dismissed, so startup waits
                            // for the user to close it.
                            prDia.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    callBack.onFinish();
                                }
                            });
                        }

                    } else {
                        // A ret other than 1 lets startup continue without showing the dialog or
                        // updating the cached URLs.
                        callBack.onFinish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(con, "网络异常", Toast.LENGTH_SHORT).show();
                    callBack.onFinish();
                }
            }

            @Override
            public void onCancel() {
                callBack.onFinish();
            }
        });
    }
}
