/*
 * Log helpers: e ignores the debug flag and always logs under the fixed mastersdk tag.
 */
package com.jalmezo.master.utils;

import android.util.Log;

import com.jalmezo.master.http.LRMasterHttp;

/**
 * 日志，调试模式下才打印info
 */
public class LogUtil {
    private static final String TAG = "mastersdk";

    /**
     * Uses the shared tag, so it is subject to the same debug gate.
     */
    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        if (LRMasterHttp.isDebug) {
            Log.i(tag, msg);
        }
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
