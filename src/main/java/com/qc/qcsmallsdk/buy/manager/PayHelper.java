/*
 * switchPay sorts a pay address by its prefix and calls exactly one method of the given callback.
 */
package com.qc.qcsmallsdk.buy.manager;

import android.text.TextUtils;

/**
 * Sorts a pay address: "sdk:action[:arg]" SDK commands, web pages, WeChat, other apps.
 */
public class PayHelper {

    private static final String SDK_SCHEME = "sdk:";

    public static void switchPay(String payUrl, OnSwitchPayCallBack callBack) {
        // A null or empty address goes to error; the callback itself must not be null.
        if (TextUtils.isEmpty(payUrl)) {
            callBack.error("pay url is empty");
            return;
        }
        if (payUrl.startsWith(SDK_SCHEME)) {
            // Every colon splits, and trailing empty parts are dropped: "sdk:fly:abc" gives [sdk,
            // fly, abc], "sdk:" gives [sdk] and so errors, and "sdk:fly:a:b" gives four parts.
            String[] args = payUrl.split(":");
            if (args.length < 2) {
                callBack.error("pay command error " + payUrl);
                return;
            }
            callBack.onCallBack(args);
        } else if (payUrl.startsWith("http://") || payUrl.startsWith("https://")) {
            callBack.onHttpCallBack(payUrl);
        } else if (payUrl.startsWith("weixin://")) {
            callBack.onWxCallBack(payUrl);
        } else {
            callBack.onOtherCallBack(payUrl);
        }
    }

    public interface OnSwitchPayCallBack {
        void error(String msg);

        /**
         * args[1] is the command ("fly" with args[2] an encoded address, or "pclose")
         */
        void onCallBack(String[] args);

        void onHttpCallBack(String url);

        void onWxCallBack(String url);

        void onOtherCallBack(String url);
    }
}
