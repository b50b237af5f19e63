/* Stand-in for Huawei push (HmsInstanceId): getToken gives a token for the app id, and fails without one. */
package com.huawei.hms.aaid;

import android.content.Context;
import android.text.TextUtils;

import com.xiaomi.mipush.sdk.MiPushClient;

public class HmsInstanceId {
    private final Context context;

    private HmsInstanceId(Context context) {
        this.context = context.getApplicationContext();
    }

    public static HmsInstanceId getInstance(Context context) {
        return new HmsInstanceId(context);
    }

    public String getToken(String appId, String scope) throws Exception {
        if (TextUtils.isEmpty(appId) || "null".equals(appId)) {
            throw new Exception("907135000: no app id");
        }
        return MiPushClient.token("huawei", context, appId + "|" + scope);
    }
}
