package com.qc.qcloginsdk.utils;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.qc.qcsmallsdk.login.UserInfo;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The server's notices around a login: the notice of a login result, and the message of a refused login.
 */
public class LoginNoticeUtils {
    private static final String TAG = "LoginNoticeUtils";

    /**
     * Adds the user's login notice to the result as "noticeList" (empty when the server sent none).
     */
    public static void addNoticeListInfo(UserInfo userInfo, JSONObject json) {
        if (userInfo == null || json == null) {
            return;
        }
        try {
            JSONArray list = new JSONArray();
            if (!TextUtils.isEmpty(userInfo.getNotice())) {
                list.put(userInfo.getNotice());
            }
            json.put("noticeList", list);
        } catch (Exception e) {
            Log.e(TAG, "addNoticeListInfo: " + e);
        }
    }

    /**
     * A login was refused: shows the server's message.
     */
    public static void setLoginInterceptMsg(Activity activity, String msg) {
        Log.d(TAG, "login refused: " + msg);
        ToastUtils.show(activity, msg);
    }

    /**
     * After a login: shows the notice of the result, if it has one.
     */
    public static void showLoginNotice(Activity activity, JSONObject loginResult) {
        if (loginResult == null) {
            return;
        }
        String notice = loginResult.optString("notice");
        if (!TextUtils.isEmpty(notice) && !"null".equals(notice)) {
            ToastUtils.show(activity, notice);
        }
    }
}
