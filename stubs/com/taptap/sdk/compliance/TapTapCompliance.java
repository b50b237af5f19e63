/* Stand-in for the TapTap compliance check (real name, age): answers 500 (may play) for an adult user
 * and 1100 (age limit) for a minor, from the real-name age of the signed-in TapTap user. */
package com.taptap.sdk.compliance;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.taptap.sdk.core.TapTapSdk;
import com.taptap.sdk.login.TapTapLogin;

import java.util.HashMap;
import java.util.Map;

public class TapTapCompliance {
    public static final int LOGIN_SUCCESS = 500;
    public static final int AGE_LIMIT = 1100;
    public static final int INVALID_CLIENT_OR_NETWORK_ERROR = 1200;
    private static TapTapComplianceCallback callback;

    public static void registerComplianceCallback(TapTapComplianceCallback cb) {
        callback = cb;
    }

    public static void startup(Activity activity, final String userIdentifier) {
        final int age = TapTapLogin.ageOf(userIdentifier);
        final int code = !TapTapSdk.isInitialized() || age < 0 ? INVALID_CLIENT_OR_NETWORK_ERROR
                : age >= 18 ? LOGIN_SUCCESS : AGE_LIMIT;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    Map<String, Object> extra = new HashMap<>();
                    extra.put("userIdentifier", userIdentifier);
                    callback.onComplianceResult(code, extra);
                }
            }
        });
    }
}
