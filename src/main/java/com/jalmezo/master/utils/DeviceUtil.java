/*
 * Thin facade: IMEI comes from DevicesUtil, UUID from UIDUtils, and manufacturer, model and
 * release straight from Build, so both classes report the same values.
 */
package com.jalmezo.master.utils;

import android.content.Context;
import android.os.Build;

/**
 * 设备信息（与DevicesUtil同源）
 */
public class DeviceUtil {

    public static String getIMEI(Context context) {
        return DevicesUtil.getIMEI(context);
    }

    public static String getDeviceUUID(Context context) {
        return UIDUtils.getDeviceID(context);
    }

    public static String getMobileManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getMobileModel() {
        return Build.MODEL;
    }

    public static String getSystemVersionRelease() {
        return Build.VERSION.RELEASE;
    }
}
