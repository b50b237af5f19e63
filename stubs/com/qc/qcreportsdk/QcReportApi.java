/*
 * Stand-in for the reporting SDK's QcReportApi (an outside module that is not part of this tree).
 * Called members only: it keeps the device id it was handed and logs the pay reports with it.
 */
package com.qc.qcreportsdk;

import android.app.Activity;
import android.util.Log;

import java.util.HashMap;

public class QcReportApi {
    private static final String TAG = "QcReportApi";

    private static boolean inited;
    private static String oaid;

    public static void initSdk(Activity activity) {
        inited = true;
        Log.d(TAG, "initSdk");
    }

    public static void setOaId(Activity activity, String id) {
        oaid = id;
        Log.d(TAG, "setOaId " + id);
    }

    public static void reportPay(Activity activity, HashMap<String, Object> params) {
        Log.d(TAG, "reportPay inited=" + inited + " oaid=" + oaid + " " + params);
    }
}
