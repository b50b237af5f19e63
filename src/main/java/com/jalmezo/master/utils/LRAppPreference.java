/*
 * Wraps the login library's AppPreference. getInstance builds a new wrapper on every call, while
 * the underlying preference object comes from AppPreference.getInstance, so writes land in the
 * same store.
 */
package com.jalmezo.master.utils;

import android.content.Context;

import com.qc.qcloginsdk.utils.AppPreference;

/**
 * 下载进度等偏好，与登录sdk的AppPreference共用一个文件（DownUtils在那里记录updateSize）
 */
public class LRAppPreference {
    private final AppPreference preference;

    private LRAppPreference(AppPreference preference) {
        this.preference = preference;
    }

    public static LRAppPreference getInstance(Context context) {
        return new LRAppPreference(AppPreference.getInstance(context));
    }

    public void putLong(String key, Long value) {
        preference.putLong(key, value);
    }
}
