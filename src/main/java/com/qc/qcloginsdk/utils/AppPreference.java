/*
 * Wraps one SharedPreferences file named "download" behind a single shared instance. Every
 * getInstance call rebinds the static preferences field to the given context, so getInstance must
 * run before any put or get, or preferences is still null. Every write uses commit, which saves
 * synchronously on the calling thread.
 */
package com.qc.qcloginsdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 描述：
 * 1.存储保存app配置文件
 */
public class AppPreference {

    private static final String PERFERENCE_NAME = "download";
    private static SharedPreferences preferences;
    private static volatile AppPreference appConfigPreference;
    /**
     * Lock object used only for creating the instance.
     */
    private static Object[] objects = new Object[]{};

    /**
     * 描述：获取实例化
     */
    public static AppPreference getInstance(Context context) {
        // Double-checked locking; the field is volatile so that other threads see a fully
        // constructed instance.
        if (appConfigPreference == null) {
            synchronized (objects) {
                if (appConfigPreference == null) {
                    appConfigPreference = new AppPreference();
                }
            }
        }
        // Runs on every call, even when the instance already exists, so the preferences field
        // follows the most recent context passed in.
        preferences = context.getSharedPreferences(PERFERENCE_NAME, Context.MODE_PRIVATE);
        return appConfigPreference;
    }

    public void putLong(String key, long value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(key, value);
        editor.commit();
    }

    public long getLong(String key, long defaultValue) {
        return preferences.getLong(key, defaultValue);
    }

    /**
     * Unboxes value, so a null Long throws NullPointerException. A primitive argument such as 5L
     * selects the overload above instead.
     */
    public void putLong(String key, Long value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(key, value);
        editor.commit();
    }

    public void putString(String key, String value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

}
