/*
 * Static readers of device and app facts: identifiers, versions, screen size, carrier and network
 * type. getDeviceId and buildNetworkState catch any exception and return "" or "unknown".
 * getVersionCode catches only a missing package and returns 0. getCarrierType and getDisplay have
 * no catch.
 */
package com.jalmezo.master.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

/**
 * 设备信息
 */
public class DevicesUtil {

    /**
     * 获取IMEI，无权限或取不到时返回""
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getDeviceId(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // A missing telephony service and a null id both give "". A SecurityException when the
            // phone permission is missing lands in the catch and also gives "".
            String imei = tm == null ? null : tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getIMEI(Context context) {
        return getDeviceId(context);
    }

    public static int getVersionCode(Context context) {
        try {
            // versionCode is the int form the build declared; 0 is returned only if the app's own
            // package can't be found.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static String getPhoneModel() {
        return Build.MODEL;
    }

    public static String getSysVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 虚拟机版本，如 2.1.0 (ART)
     */
    public static String getDeviceRtv() {
        // String.valueOf turns a missing property into the text "null" rather than a null
        // reference.
        return String.valueOf(System.getProperty("java.vm.version"));
    }

    public static String getDisplay(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Pixel size from the resources' display metrics, width first, for example "1080*2340".
        // These metrics can leave out system bars, unlike the real metrics in LRCommonUtil.
        return dm.widthPixels + "*" + dm.heightPixels;
    }

    /**
     * 1 移动，2 联通，3 电信，0 其他
     */
    public static int getCarrierType(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Without a telephony service the operator is null and the result is 0. A SIM-less device
        // usually reports "", which also falls to the default 0.
        String operator = tm == null ? null : tm.getSimOperator();
        if (operator == null) {
            return 0;
        }
        switch (operator) {
            case "46000":
            case "46002":
            case "46004":
            case "46007":
                return 1;
            case "46001":
            case "46006":
            case "46009":
                return 2;
            case "46003":
            case "46005":
            case "46011":
                return 3;
            default:
                return 0;
        }
    }

    @SuppressLint("MissingPermission")
    public static String buildNetworkState(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            // No active network, or one that is not connected, gives "none".
            if (info == null || !info.isConnected()) {
                return "none";
            }
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                return "wifi";
            }
            // Non-wifi networks report their subtype name, such as "LTE", which can be empty for
            // some types.
            return info.getSubtypeName();
        } catch (Exception e) {
            return "unknown";
        }
    }
}
