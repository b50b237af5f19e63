/*
 * Single point through which the network code writes its verbose logcat lines.
 */
package com.qc.qcbasecompose.network;

import android.util.Log;

public class NetworkLog {

    public static void v(String tag, String msg) {
        Log.v(tag, msg);
    }
}
