/*
 * Reads facts about the calling app. Meta-data comes through ConfigUtil, and versionName,
 * versionCode and the package name come from PackageManager for the activity's own package.
 */
package com.qc.qcsmallsdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import com.jalmezo.master.utils.ConfigUtil;

public class SysTools {

    /** The manifest meta-data value as text; "" when it is not set (ConfigUtil's reading). */
    public static String getMetaData(Context context, String key) {
        return ConfigUtil.getMetaData(context, key);
    }

    /** The app's versionName. */
    public static String getCurVersion(Activity activity) {
        // If the lookup fails, the trace is printed and "" is returned, so callers get text rather
        // than an exception.
        try {
            return activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    /** The app's versionCode. */
    public static int getVersionCode(Activity activity) {
        try {
            // Uses the int versionCode field; if the lookup fails, the result is 0.
            return activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static String getPackageName(Activity activity) {
        return activity.getPackageName();
    }
}
