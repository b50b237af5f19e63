package com.qc.qcsmallsdk.utils;

import android.content.Context;

/**
 * Receiver of the in-process broadcasts sent through QcBroadCastUtils: an action and a code.
 */
public interface BroadcastCallBack {
    void onReceiver(Context context, String action, int code);
}
