/*
 * Sends a name and ID number for the current user to the real-name endpoint. The outcome goes to
 * OnVerifyNameCallBack as code 1 on HTTP success or 0 on failure, with a message and the parsed
 * VerifyNameEnitity. The uid, app id and secret come from SmallManager. A missing uid or app id
 * ends the call at once with a localized message.
 */
package com.qc.qcsmallsdk.verifyname;

import android.text.TextUtils;

import com.qc.qcbasecompose.network.HttpCallBack;
import com.qc.qcbasecompose.network.HttpHelper;
import com.qc.qcbasecompose.utils.HashUtils;
import com.qc.qcbasecompose.utils.SmallLog;
import com.qc.qcbasecompose.utils.TimeUtil;
import com.qc.qcsmallsdk.BR;
import com.qc.qcsmallsdk.base.BaseModel;
import com.qc.qcsmallsdk.small.Constant;
import com.qc.qcsmallsdk.small.SmallManager;
import com.qc.qcsmallsdk.utils.UIManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Description:实名相关逻辑
 */
public class VerifyNameModel extends BaseModel {
    public interface OnVerifyNameCallBack {
        void onResult(int result, String message, VerifyNameEnitity verifyNameEnitity);
    }

    private void showLog(String text) {
        SmallLog.show("VerifyNameModel", text);
    }

    /**
     * 请求实名认证接口
     */
    public void verifyName(String userName, String idCode, final OnVerifyNameCallBack callBack) {
        String uid = SmallManager.getInstance().getUid();
        showLog("verifyname request the uid is " + uid);
        // These early failures call back synchronously on the caller's thread with a null entity,
        // before any request is made.
        if (TextUtils.isEmpty(uid)) {
            callBack.onResult(0, UIManager.getText(BR.string.tips_cannot_get_uid), null);
            return;
        }
        String appId = SmallManager.getInstance().getAppId();
        showLog("the appId is " + appId);
        if (TextUtils.isEmpty(appId)) {
            callBack.onResult(0, UIManager.getText(BR.string.tips_cannot_get_appid), null);
            return;
        }

        Map<String, Object> map = new HashMap<>();
        map.put("uid", uid);
        map.put("app_id", appId);
        map.put("time", TimeUtil.unixTimeString());
        map.put("name", userName);
        map.put("id_card", idCode);

        // The signature is computed with the secret over uid, app_id, time, name and id_card and
        // added afterwards, so sign is not part of its own input.
        String Sing = HashUtils.getSign(map, SmallManager.getInstance().getSecret());
        map.put("sign", Sing);

        HttpHelper helper = getHttpBuilder().setRequestTime(2, true).setTime(10L).build();
        helper.doPost(Constant.URL_REAL_NAME, map, new HttpCallBack<VerifyNameEnitity>() {

            @Override
            public void onSuccess(VerifyNameEnitity verifyNameEnitity, int errorCode, String errorMessage) {
                showLog("request init result success " + errorCode);
                if (callBack != null) {
                    // The message passed on here is the errorMessage argument of the success
                    // callback.
                    callBack.onResult(1, errorMessage, verifyNameEnitity);
                }
            }

            @Override
            public void onError(VerifyNameEnitity verifyNameEnitity, int errorCode, String errorMessage) {
                super.onError(verifyNameEnitity, errorCode, errorMessage);
                showLog("request init result error " + errorCode);
                if (callBack != null) {
                    // On failure, getHttpErrorMsg builds the message from the error code and the
                    // raw message.
                    callBack.onResult(0, getHttpErrorMsg(errorCode, errorMessage), verifyNameEnitity);
                }
            }
        });
    }
}
