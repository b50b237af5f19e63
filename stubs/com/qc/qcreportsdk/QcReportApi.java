/*
 * Stand-in for the reporting SDK's QcReportApi (an outside module that is not part of this tree).
 * Called members only: it keeps the device id and the pay reports it was handed and logs them.
 */
package com.qc.qcreportsdk;

import android.app.Activity;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class QcReportApi {
    private static final String TAG = "QcReportApi";

    private static boolean inited;
    private static String oaid;
    /** Pay reports received, in order. */
    public static final List<HashMap<String, Object>> payReports = new ArrayList<>();

    public static void initSdk(Activity activity) {
        inited = true;
        Log.d(TAG, "initSdk");
    }

    public static void setOaId(Activity activity, String id) {
        oaid = id;
        Log.d(TAG, "setOaId " + id);
    }

    public static void reportPay(Activity activity, HashMap<String, Object> params) {
        payReports.add(new HashMap<>(params));
        Log.d(TAG, "reportPay inited=" + inited + " oaid=" + oaid + " " + params);
    }
}
