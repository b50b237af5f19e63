/* Stand-in for vivo push (PushClient): turning push on gives state 0 and a register id, or 101
 * when the app has no vivo app id in its meta-data. */
package com.vivo.push;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.xiaomi.mipush.sdk.MiPushClient;

public class PushClient {
    public interface IPushActionListener {
        void onStateChanged(int state);
    }

    private static PushClient instance;
    private final Context context;
    private String regId;

    private PushClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized PushClient getInstance(Context context) {
        if (instance == null) {
            instance = new PushClient(context);
        }
        return instance;
    }

    public void initialize() {
    }

    public void turnOnPush(IPushActionListener listener) {
        String appId = null;
        try {
            Bundle meta = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            appId = meta == null ? null : meta.getString("com.vivo.push.app_id");
        } catch (PackageManager.NameNotFoundException e) {
        }
        if (appId == null) {
            listener.onStateChanged(101);
            return;
        }
        regId = MiPushClient.token("vivo", context, appId);
        listener.onStateChanged(0);
    }

    public String getRegId() {
        return regId;
    }
}
