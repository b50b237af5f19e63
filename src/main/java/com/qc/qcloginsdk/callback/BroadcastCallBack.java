package com.qc.qcloginsdk.callback;

import android.content.Context;

/**
 * Listener of the in-process broadcasts sent through BroadCastUtils: an action and the code of who sent it.
 */
public interface BroadcastCallBack {
    void onReceiver(Context context, String action, int from);
}
