/*
 * Stand-in for the Alipay SDK's PayTask (the Alipay app and SDK are not here). It is a billing service, so it
 * takes no payment: every order answers unpaid, as a user who leaves the cashier without paying.
 */
package com.alipay.sdk.app;

import android.app.Activity;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /** Answers the order unpaid: resultStatus 6001 (cancelled), empty result. */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Log.d("PayTask", "payV2 " + (activity == null ? "" : activity.getClass().getSimpleName()) + " " + orderInfo);
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "用户取消");
        return result;
    }
}
