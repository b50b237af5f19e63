/*
 * Requests the SDK configuration from the server, posting the app id read from the manifest
 * meta-data. The asynchronous callback parses the reply into the static sdkConfigInfo, which
 * getSdkConfigData returns. That returns null until a successful reply has been parsed, or after
 * parsing fails, so getSDKConfig must be called and its response must arrive before the config is
 * available.
 */
package com.qc.qcloginsdk.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.qc.qcsmallsdk.sdk.SDKConfigInfo;
import com.qc.qcsmallsdk.small.Constant;
import com.qc.qconekeylogin.QcHttpAsyTask;
import com.qc.qconekeylogin.QcHttpCallBack;
import com.qc.qcsmallsdk.utils.SysTools;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * sdk配置的获取
 */
public class DataUtils {
    /** sdk配置信息 */
    private static SDKConfigInfo sdkConfigInfo;
    private static Context mContext;

    /**
     * 获取sdk配置
     */
    public static void getSDKConfig(Context context) {
        mContext = context;
        Map<String, Object> params = new HashMap<>();
        // Reads the "QC_SMALL_APP_ID" meta-data entry and sends it as app_id.
        params.put("app_id", SysTools.getMetaData(context, "QC_SMALL_APP_ID"));
        // doPost returns before the response; the config fields are filled later, inside
        // onResponse.
        QcHttpAsyTask.newInstance().doPost(context, Constant.URL_GET_CONFIG_DATA, params, new QcHttpCallBack() {
            @Override
            public void onResponse(String response) {
                Log.e("tag", "sdk配置返回："+response);
                // An empty reply only shows a toast, and any previously loaded config stays in
                // place.
                if (TextUtils.isEmpty(response)) {
                    Toast.makeText(context, "配置信息返回有误", Toast.LENGTH_SHORT).show();
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int ret = jsonObject.getInt("ret");
                    // Only ret 1 counts as success. Any other value shows the server's msg and
                    // keeps the earlier config.
                    if (ret == 1) {
                        JSONObject content = jsonObject.getJSONObject("content");
                        // The new object is assigned before its fields are filled. All compact and
                        // login_switch keys, is_taptap_float and usual_problem_url are required:
                        // if one is missing, the catch resets sdkConfigInfo to null.
                        sdkConfigInfo = new SDKConfigInfo();
                        sdkConfigInfo.setPrivacyUrl(content.getJSONObject("compact").getString("privacy_url"));
                        sdkConfigInfo.setServeUrl(content.getJSONObject("compact").getString("serve_url"));
                        sdkConfigInfo.setChildUrl(content.getJSONObject("compact").getString("child_url"));
                        sdkConfigInfo.setAccountLogin(content.getJSONObject("login_switch").getBoolean("is_login_username"));
                        sdkConfigInfo.setMobileCodeLogin(content.getJSONObject("login_switch").getBoolean("is_login_mobile_code"));
                        sdkConfigInfo.setMobileQuickLogin(content.getJSONObject("login_switch").getBoolean("is_login_mobile_quick"));
                        sdkConfigInfo.setQuickRegister(content.getJSONObject("login_switch").getBoolean("is_login_quick"));
                        sdkConfigInfo.setTaptapLogin(content.getJSONObject("login_switch").getBoolean("is_login_taptap"));
                        sdkConfigInfo.setOnlyTaptapLogin(content.getJSONObject("login_switch").getBoolean("is_login_taptap_only"));
                        sdkConfigInfo.setTaptapFloatView(content.getBoolean("is_taptap_float"));
                        sdkConfigInfo.setProblemUrl(content.getString("usual_problem_url"));
                        // These keys are optional; when absent, the matching setters are not
                        // called.
                        if (content.has("sq_comm_url")) {
                            sdkConfigInfo.setCommunityUrl(content.getString("sq_comm_url"));
                        }
                        if (content.has("sq_tap_url")) {
                            sdkConfigInfo.setSQTaptapUrl(content.getString("sq_tap_url"));
                        }
                        if (content.has("web_ques_url")) {
                            sdkConfigInfo.setWebQuestionUrl(content.getString("web_ques_url"));
                        }
                        if (content.has("login_flag")) {
                            sdkConfigInfo.setPreLogin(content.getInt("login_flag"));
                        }
                    } else {
                        // If msg is missing, this throws and the catch sets sdkConfigInfo to null.
                        ToastUtils.show(context,jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    sdkConfigInfo = null;
                }
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * 获取sdk配置信息
     */
    public static SDKConfigInfo getSdkConfigData() {
        // Null means the config has not arrived yet, or the last reply failed to parse.
        if (sdkConfigInfo != null) {
            return sdkConfigInfo;
        }
        return null;
    }
}
