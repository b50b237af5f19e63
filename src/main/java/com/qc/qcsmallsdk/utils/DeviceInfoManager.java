/*
 * Supplies the device fields sent with requests. init stores one instance tied to the application
 * context, and each call to init replaces it; getInstance makes one from the running Application
 * when init was never called. Each getter reads the system at call time, except getDeviceUUID,
 * which makes a random id once and keeps it in its own preferences file.
 */
package com.qc.qcsmallsdk.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.UUID;

/**
 * Device fields sent with every request (os, imei, device_id, model, and_id, art).
 */
public class DeviceInfoManager {
    private static DeviceInfoManager instance;
    /**
     * Always the application context, set through init, so holding it does not keep an activity
     * alive.
     */
    private final Context context;

    private DeviceInfoManager(Context context) {
        this.context = context;
    }

    public static void init(Context context) {
        instance = new DeviceInfoManager(context.getApplicationContext());
    }

    public static DeviceInfoManager getInstance() {
        if (instance == null) {
            init(ApplicationUtils.getApplication());
        }
        return instance;
    }

    /** The version of the runtime (ART) the app runs on. */
    public static String getDeviceRtv() {
        // The java.vm.version system property, or "" when it is not set.
        return System.getProperty("java.vm.version", "");
    }

    public String getOS() {
        return "android";
    }

    /** "" when the phone-state permission is not granted or the system gives none. */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public String getIMEI() {
        try {
            // Without the phone-state permission, no lookup is made and "" is returned; exceptions
            // from the lookup are logged and also give "".
            if (context.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE)
                    == PackageManager.PERMISSION_GRANTED) {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                String imei = tm == null ? null : tm.getDeviceId();
                return imei == null ? "" : imei;
            }
        } catch (Exception e) {
            LogUtil.e("getIMEI error: " + e.getMessage());
        }
        return "";
    }

    /** A random id made on first use and kept in the app's preferences. */
    public String getDeviceUUID() {
        SharedPreferences sp = context.getSharedPreferences("qc_device_info", Context.MODE_PRIVATE);
        String uuid = sp.getString("device_uuid", null);
        if (uuid == null) {
            // Kept with its dashes (36 characters), in a store separate from SmallManager's uid,
            // so the two ids differ.
            uuid = UUID.randomUUID().toString();
            // apply writes to disk in the background, but the in-memory preferences already hold
            // the value for later reads in this process.
            sp.edit().putString("device_uuid", uuid).apply();
        }
        return uuid;
    }

    public String getDeviceName() {
        return Build.MODEL;
    }

    @SuppressLint("HardwareIds")
    public String getAndroidID() {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // The system may return null; that becomes "".
        return id == null ? "" : id;
    }
}
