/* Stand-in for Xiaomi push (MiPushClient): registers the app and hands back a register id made from
 * the app, its app id and the device; no id without an app id and key. */
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import java.security.MessageDigest;

public class MiPushClient {
    public interface RegisterCallback {
        void onRegister(String regId);
    }

    public static void registerPush(Context context, String appId, String appKey, final RegisterCallback callback) {
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey) || "null".equals(appId) || "null".equals(appKey)) {
            Log.e("MiPushClient", "register failed: no appId/appKey");
            return;
        }
        final String regId = token("xiaomi", context, appId);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onRegister(regId);
            }
        });
    }

    /** A push token: stable for one vendor, app, app id and device. */
    public static String token(String vendor, Context context, String appId) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest((vendor + "|" + context.getPackageName() + "|" + appId + "|" + androidId).getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < 16; i++) {
                sb.append(String.format("%02x", d[i]));
            }
            return sb.toString();
        } catch (Exception e) {
            return vendor + androidId;
        }
    }
}
