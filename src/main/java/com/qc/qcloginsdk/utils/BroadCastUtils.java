/*
 * Holds one static callback and passes broadcasts from sendBroadCast to it, together with a source
 * code such as FROM_PRIVACY_PROTOCOL_BACK. Sending does nothing until a callback is registered.
 */
package com.qc.qcloginsdk.utils;

import android.app.Activity;
import android.util.Log;

import com.qc.qcloginsdk.callback.BroadcastCallBack;

public class BroadCastUtils {
    /**
     * 隐私协议点击了确定
     */
    public static final int FROM_PRIVACY_PROTOCOL_BACK = 2;
    /**
     * 修改密码成功
     */
    public static final int FROM_MODIFY_PASSWORD_SUCCESS = 3;
    private static BroadcastCallBack broadcastCallBack;

    public static void sendBroadCast(Activity activity, String data, int from) {
        if (broadcastCallBack != null) {
            Log.e("tag", "sendBroadCast");
            broadcastCallBack.onReceiver(activity, data, from);
        }
    }

    /**
     * 销毁最后登录后的广播
     */
    public static void destoryBroadcast(Activity activity) {
        // A null activity leaves the callback registered.
        if (activity == null) {
            return;
        }
        if (broadcastCallBack != null) {
            broadcastCallBack = null;
        }
    }

    /**
     * 接收最后的账号广播
     */
    public static void setBroadcastReceiverBack(BroadcastCallBack callBack) {
        // The first registration wins. Later ones are ignored until destoryBroadcast clears the
        // field.
        if (broadcastCallBack == null) {
            broadcastCallBack = callBack;
        }
    }
}
