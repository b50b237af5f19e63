package com.qc.qcsmallsdk.base;

import android.text.TextUtils;

import com.qc.qcbasecompose.network.HttpHelper;

/**
 * Base of the server models: the HTTP helper and the text shown for a failed request.
 */
public class BaseModel {

    protected HttpHelper.Builder getHttpBuilder() {
        return new HttpHelper.Builder();
    }

    /**
     * code: the reply's ret, an HTTP status, or -1 when the server was not reached.
     */
    protected String getHttpErrorMsg(int code, String msg) {
        if (code == -1) {
            return "网络连接失败，请检查网络后重试";
        }
        if (code == 401) {
            return "登录已失效，请重新登录";
        }
        if (TextUtils.isEmpty(msg)) {
            return "请求失败(" + code + ")";
        }
        return msg;
    }
}
