package com.qc.qcsmallsdk.base;

import android.text.TextUtils;

import com.qc.qcbasecompose.network.HttpHelper;
import com.qc.qcsmallsdk.login.LoginModel;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the server models: the HTTP helper, the signed-in user's token header and the text shown for a
 * failed request.
 */
public class BaseModel {

    protected HttpHelper.Builder getHttpBuilder() {
        return new HttpHelper.Builder();
    }

    /** The access-token header of the signed-in user; none without a token. */
    protected Map<String, String> heads() {
        Map<String, String> heads = new HashMap<>();
        if (LoginModel.userInfo != null && !TextUtils.isEmpty(LoginModel.userInfo.getToken())) {
            heads.put("access-token", LoginModel.userInfo.getToken());
        }
        return heads;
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
