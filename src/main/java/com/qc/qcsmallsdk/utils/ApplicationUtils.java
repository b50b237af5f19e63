package com.qc.qcsmallsdk.utils;

import android.app.Application;

/**
 * The running Application, for helpers called without a Context (UIManager's one-argument lookups).
 */
public class ApplicationUtils {

    public static Application getApplication() {
        try {
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
