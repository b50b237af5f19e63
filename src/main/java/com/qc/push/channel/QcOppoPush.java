/*
 * OPPO push channel: starts the push manager, then registers with the app key and secret from the
 * manifest meta-data and keeps the id from a successful registration.
 */
package com.qc.push.channel;

import android.content.Context;

import com.heytap.msp.push.HeytapPushManager;

public class QcOppoPush extends QcPushBase {
    @Override
    public void init(Context context) {
        // Runs before register.
        HeytapPushManager.init(context, false);
        HeytapPushManager.register(context, getMetaData(context, "OPPO_APP_KEY"), getMetaData(context, "OPPO_APP_SECRET"),
                new HeytapPushManager.RegisterCallback() {
                    @Override
                    public void onRegister(int code, String regId) {
                        // Only code 0 stores the id; any other code leaves the register id as it
                        // was.
                        if (code == 0) {
                            setRegisterId(regId);
                        }
                    }
                });
    }

    @Override
    public String getChannel() {
        return "oppo";
    }
}
