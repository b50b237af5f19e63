package com.qc.qcsmallsdk.utils;

import android.app.Activity;
import android.util.Log;

/**
 * In-process broadcast from the channel to the notice/update dialog: the receiver set last gets
 * every action sent.
 */
public class QcBroadCastUtils {
    private static BroadcastCallBack broadcastCallBack;

    public static void sendBroadCast(Activity activity, String action, int code) {
        if (broadcastCallBack != null) {
            Log.e("tag", "sendBroadCast " + action);
            broadcastCallBack.onReceiver(activity, action, code);
        }
    }

    public static void setBroadcastReceiverBack(BroadcastCallBack callBack) {
        broadcastCallBack = callBack;
    }
}
