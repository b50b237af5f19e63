/*
 * Subclass adding nothing; the constructor passes the activity and handler straight to the library
 * class.
 */
package com.jalmezo.master.utils;

import android.app.Activity;
import android.os.Handler;

import com.qc.qcloginsdk.utils.NetworkSpeedUtil;

/**
 * 下载网速显示，同登录sdk的NetworkSpeedUtil
 */
public class LRNetworkSpeedUtil extends NetworkSpeedUtil {

    public LRNetworkSpeedUtil(Activity activity, Handler handler) {
        super(activity, handler);
    }
}
