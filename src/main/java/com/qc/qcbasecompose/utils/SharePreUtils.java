package com.qc.qcbasecompose.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.qc.qcsmallsdk.utils.ApplicationUtils;

/**
 * The small SDK's own settings (one private file of the running application; init(Context) gives
 * the context to use when there is none yet).
 */
public class SharePreUtils {
    private static final String FILE_NAME = "qc_small_sdk_preference";
    private static Context context;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    private static SharedPreferences sp() {
        Context app = ApplicationUtils.getApplication();
        return (app != null ? app : context).getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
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
