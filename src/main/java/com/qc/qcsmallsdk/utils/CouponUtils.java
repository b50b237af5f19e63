/*
 * Fetches the user's coupon balance and, when there is some, offers it through CouponMsgDialog.
 * showCoupon posts a signed request and, on success, stores the reply in the shared couponInfo.
 * Only a positive balance leads to showDialog, whose click handler marks that same object as used
 * or not and passes it to the CouponCallBack. With type "pay", a failed request or an empty
 * balance shows a toast; with other types these cases stay silent.
 */
package com.qc.qcsmallsdk.utils;

import android.app.Activity;
import android.text.TextUtils;

import com.qc.qcbasecompose.network.HttpCallBack;
import com.qc.qcbasecompose.network.HttpHelper;
import com.qc.qcbasecompose.utils.HashUtils;
import com.qc.qcbasecompose.utils.SmallLog;
import com.qc.qcbasecompose.utils.TimeUtil;
import com.qc.qcsmallsdk.buy.entity.CouponInfo;
import com.qc.qcsmallsdk.coupon.CouponCallBack;
import com.qc.qcsmallsdk.login.LoginModel;
import com.qc.qcsmallsdk.small.Constant;
import com.qc.qcsmallsdk.small.ICallBack;
import com.qc.qcsmallsdk.small.SmallManager;
import com.qc.qcsmallsdk.widget.CouponMsgDialog;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The user's coupon balance (cents): fetched from the server and shown in CouponMsgDialog
 * ("login": a notice; "pay": use it or not).
 */
public class CouponUtils {

    /**
     * One value for the whole process: each successful fetch replaces it, and a dialog's click
     * reports whatever it holds at that moment.
     */
    private static CouponInfo couponInfo;

    public static CouponInfo getCouponInfo() {
        return couponInfo;
    }

    public static void setCouponInfo(CouponInfo info) {
        couponInfo = info;
    }

    public static void showCoupon(final Activity activity, String userAccount, final String type, final CouponCallBack callBack) {
        Map<String, Object> map = new HashMap<>();
        map.put("app_id", SmallManager.getInstance().getAppId());
        map.put("username", userAccount == null ? "" : userAccount);
        map.put("time", TimeUtil.unixTimeString());
        // The sign is computed after app_id, username and time are in the map and before sign
        // itself is added, so it covers exactly those three fields.
        map.put("sign", HashUtils.getSign(map, SmallManager.getInstance().getSecret()));
        Map<String, String> heads = new HashMap<>();
        // The token header is added only for a logged-in user with a non-empty token; otherwise
        // the request goes without it.
        if (LoginModel.userInfo != null && !TextUtils.isEmpty(LoginModel.userInfo.getToken())) {
            heads.put("access-token", LoginModel.userInfo.getToken());
        }
        new HttpHelper.Builder()
                .setRequestTime(2, true)
                .setHeads(heads)
                .setTime(10L)
                .build().doPost(Constant.URL_COUPON_BALANCE, map, new HttpCallBack<CouponInfo>() {
                    @Override
                    public void onSuccess(CouponInfo data, int code, String msg) {
                        // A null reply is replaced by an empty CouponInfo, so couponInfo is not
                        // null after a success and the balance check below can run.
                        if (data == null) {
                            data = new CouponInfo();
                        }
                        couponInfo = data;
                        // A zero or negative balance ends here with no dialog. For example, a
                        // balance of 0 with type "login" shows nothing, and with "pay" it shows a
                        // toast.
                        if (data.getRemainAmount() <= 0) {
                            if ("pay".equals(type)) {
                                ToastUtils.show("暂无可用余额");
                            }
                            return;
                        }
                        showDialog(activity, type, callBack);
                    }

                    @Override
                    public void onError(CouponInfo data, int code, String msg) {
                        super.onError(data, code, msg);
                        SmallLog.show("CouponUtils", "get coupon balance error " + code + " " + msg);
                        // Only the "pay" flow shows the server's message to the user.
                        if ("pay".equals(type)) {
                            ToastUtils.show(msg);
                        }
                    }
                });
    }

    private static void showDialog(Activity activity, String type, final CouponCallBack callBack) {
        // A missing or finishing activity gets no dialog, and the callback is then never called.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        CouponMsgDialog dialog = new CouponMsgDialog(activity, type);
        dialog.setClickCallBack(new ICallBack() {
            @Override
            public void result(int code, JSONObject data) {
                // Any code other than USE_COUPON counts as declining, and the callback receives
                // the same shared object, not a copy.
                couponInfo.setUseCoupon(code == CouponMsgDialog.USE_COUPON);
                if (callBack != null) {
                    callBack.callback(couponInfo);
                }
            }
        });
        dialog.show();
    }
}
