/*
 * Xiaomi push channel: registers with the app id and key from the manifest meta-data, and the
 * callback stores the id it gets as the register id.
 */
package com.qc.push.channel;

import android.content.Context;

import com.xiaomi.mipush.sdk.MiPushClient;

public class QcMiPush extends QcPushBase {
    @Override
    public void init(Context context) {
        MiPushClient.registerPush(context, getMetaData(context, "XIAOMI_APP_ID"), getMetaData(context, "XIAOMI_APP_KEY"),
                new MiPushClient.RegisterCallback() {
                    @Override
                    public void onRegister(String regId) {
                        // A null regId is stored as "" by setRegisterId.
                        setRegisterId(regId);
                    }
                });
    }

    @Override
    public String getChannel() {
        return "xiaomi";
    }
}
