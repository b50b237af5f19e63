/*
 * Reads string settings from the application's manifest meta-data. The named getters wrap
 * getMetaData with fixed keys, and getVersionCode delegates to DevicesUtil.
 */
package com.jalmezo.master.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

/**
 * 聚合sdk的配置，取自AndroidManifest.xml中的meta-data
 */
public class ConfigUtil {

    public static String getAppgameAppId(Context context) {
        return getMetaData(context, "QC_APPGAME_APPID");
    }

    public static String getAppgameAppSecret(Context context) {
        return getMetaData(context, "QC_APPGAME_SECRET");
    }

    public static String getChannelId(Context context) {
        return getMetaData(context, "QC_APPGAME_CHANNELID");
    }

    public static int getVersionCode(Context context) {
        return DevicesUtil.getVersionCode(context);
    }

    /**
     * 获取AndroidManifest.xml中的metaData内容，没有时返回""
     */
    public static String getMetaData(Context context, String key) {
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Checks the value as well as the bundle, so an absent key gives "". String.valueOf
            // turns non-string entries into text, so an integer meta-data 123 becomes "123".
            if (appInfo.metaData != null && appInfo.metaData.get(key) != null) {
                return String.valueOf(appInfo.metaData.get(key));
            }
        } catch (PackageManager.NameNotFoundException e) {
            // A failed lookup of the app's own package is logged and falls through to "".
            Log.e("tag", "getMetaData error:" + e.getMessage());
        }
        return "";
    }
}
