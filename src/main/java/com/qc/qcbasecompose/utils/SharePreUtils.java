package com.qc.qcbasecompose.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.qc.qcsmallsdk.utils.ApplicationUtils;

/**
 * The small SDK's own settings (one private file). init(Context) is called by the SDK at start; a
 * call made before it uses the application context.
 */
public class SharePreUtils {
    private static final String FILE_NAME = "qc_small_sdk_preference";
    private static SharedPreferences sp;

    public static void init(Context context) {
        sp = context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    private static SharedPreferences sp() {
        if (sp == null) {
            init(ApplicationUtils.getApplication());
        }
        return sp;
    }

    /** "" when the key was never written. */
    public static String getString(String key) {
        return sp().getString(key, "");
    }

    public static boolean getBoolean(String key) {
        return sp().getBoolean(key, false);
    }

    public static void putString(String key, String value) {
        sp().edit().putString(key, value).apply();
    }

    public static void putBoolean(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }

    public static void remove(String key) {
        sp().edit().remove(key).apply();
    }
}
