/* Stand-in for OPPO push (HeytapPushManager): register answers code 0 and a register id, or -1
 * without an app key and secret. */
package com.heytap.msp.push;

import android.content.Context;
import android.text.TextUtils;

import com.xiaomi.mipush.sdk.MiPushClient;

public class HeytapPushManager {
    public interface RegisterCallback {
        void onRegister(int code, String regId);
    }

    private static boolean inited;

    public static void init(Context context, boolean debug) {
        inited = true;
    }

    public static void register(Context context, String appKey, String appSecret, RegisterCallback callback) {
        if (!inited || TextUtils.isEmpty(appKey) || TextUtils.isEmpty(appSecret) || "null".equals(appKey)) {
            callback.onRegister(-1, null);
            return;
        }
        callback.onRegister(0, MiPushClient.token("oppo", context, appKey));
    }
}
