/* Stand-in for the TapTap SDK's entry point: keeps the options the other TapTap stand-ins need. */
package com.taptap.sdk.core;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

public class TapTapSdk {
    private static Context context;
    private static TapTapSdkOptions options;

    public static void init(Context ctx, TapTapSdkOptions sdkOptions, Object... otherOptions) {
        context = ctx.getApplicationContext();
        options = sdkOptions;
        Log.d("TapTapSdk", "init clientId=" + sdkOptions.getClientId());
    }

    /** True when init ran with a client id and token (a real SDK refuses to work without). */
    public static boolean isInitialized() {
        return options != null && !TextUtils.isEmpty(options.getClientId()) && !"null".equals(options.getClientId())
                && !TextUtils.isEmpty(options.getClientToken()) && !"null".equals(options.getClientToken());
    }

    public static Context getContext() {
        return context;
    }

    public static TapTapSdkOptions getOptions() {
        return options;
    }
}
