/*
 * Keeps the application context from init; getOaid reads the "oaid" preference as text and falls
 * back to "" before init.
 */
package com.jalmezo.master.utils;

import android.content.Context;

/**
 * oaid：读取com.draletec.LROaidSDK缓存在lr_preference_file中的值
 */
public class CNOaidUtils {
    private static Context sContext;

    public static void init(Context context) {
        // The application context is kept rather than the argument, so the static field never
        // holds an activity.
        sContext = context.getApplicationContext();
    }

    public static String getOaid() {
        if (sContext == null) {
            return "";
        }
        return String.valueOf(SharedPreferenceUtil.getPreference(sContext, "oaid", ""));
    }
}
