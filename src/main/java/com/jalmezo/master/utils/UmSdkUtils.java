/*
 * Passes SDK calls to an analytics manager class found by name at runtime, so the app builds and
 * runs without it. Each public call first needs a non-empty um_appkey manifest meta-data value and
 * does nothing without one. The class and method are looked up again on every call. Any failure is
 * logged and swallowed: a missing class or method, or an exception thrown inside the target.
 */
package com.jalmezo.master.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.Map;

public class UmSdkUtils {

    private static final String TAG = "UmSdkReflector";
    private static final String CLASS_NAME = "com.example.umsdk.UmSdkManager";

    public static void preInitUmSdk(Context context) {
        if (TextUtils.isEmpty(getUmengAppKey(context))) {
            Log.d(TAG, "preInitUmSdk umappkey is null");
            return;
        }
        try {
            Class<?> clazz = Class.forName(CLASS_NAME);
            // Invoking with a null receiver means the target method must be static and take
            // exactly one Context.
            clazz.getMethod("preInitUmSdk", Context.class).invoke(null, context);
            Log.d(TAG, "preInitUmSdk called successfully via reflection.");
        } catch (Exception e) {
            Log.e(TAG, "Failed to call preInitUmSdk", e);
        }
    }

    public static void initUmSdk(Context context) {
        if (TextUtils.isEmpty(getUmengAppKey(context))) {
            Log.d(TAG, "initUmSdk umappkey is null");
            return;
        }
        try {
            Class<?> clazz = Class.forName(CLASS_NAME);
            clazz.getMethod("initUmSdk", Context.class).invoke(null, context);
            Log.d(TAG, "initUmSdk called successfully via reflection.");
        } catch (Exception e) {
            Log.e(TAG, "Failed to call initUmSdk", e);
        }
    }

    /**
     * 通过反射调用 UmSdkManager 的事件统计方法
     *
     * @param context  应用上下文
     * @param eventId  事件ID
     * @param params   附加参数 (Map)
     */
    public static void onUmEventObject(Context context, String eventId, Map<String, Object> params) {
        if (TextUtils.isEmpty(getUmengAppKey(context))) {
            Log.d(TAG, "onUmEventObject umappkey is null");
            return;
        }
        try {
            String methodName = "onUmEventObject";
            Class<?> clazz = Class.forName(CLASS_NAME);
            // getMethod needs an exact parameter-type match, so the target must declare (Context,
            // String, Map) itself, not a subtype such as HashMap.
            Method method = clazz.getMethod(methodName, Context.class, String.class, Map.class);
            method.invoke(null, context, eventId, params);
            Log.d(TAG, methodName + " called successfully via reflection.");
        } catch (Exception e) {
            Log.e(TAG, "Failed to call onUmEventObject", e);
        }
    }

    /**
     * Returns the um_appkey string from the manifest meta-data. The result is null when meta-data
     * exists without the key, and "" when there is no meta-data or the package is not found;
     * callers check with isEmpty, which covers both.
     */
    public static String getUmengAppKey(Context context) {
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo.metaData != null) {
                return appInfo.metaData.getString("um_appkey");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }
}
