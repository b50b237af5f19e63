package com.qc.qcsmallsdk.utils;

import android.content.Context;

/**
 * Short toasts with the running application's context (the one given to init when there is none);
 * shown on the main thread whichever thread calls show, as the login SDK's ToastUtils shows them.
 */
public class ToastUtils {
    private static Context context;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static void show(String msg) {
        Context ctx = ApplicationUtils.getApplication() != null ? ApplicationUtils.getApplication() : context;
        com.qc.qcloginsdk.utils.ToastUtils.show(ctx, msg);
    }
}
