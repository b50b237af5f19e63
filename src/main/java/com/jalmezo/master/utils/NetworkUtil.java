/*
 * Delegates connectivity checking to the base library's DeviceUtils.isHaveNetwork.
 */
package com.jalmezo.master.utils;

import android.content.Context;

import com.qc.qcbasecompose.utils.DeviceUtils;

public class NetworkUtil {

    public static boolean isNetworkConnected(Context context) {
        return DeviceUtils.isHaveNetwork(context);
    }
}
