/*
 * Vivo push channel: initializes the client, turns push on, and stores the client's reg id once
 * the state callback reports 0.
 */
package com.qc.push.channel;

import android.content.Context;

import com.vivo.push.PushClient;

public class QcVivoPush extends QcPushBase {
    @Override
    public void init(final Context context) {
        final PushClient client = PushClient.getInstance(context);
        client.initialize();
        client.turnOnPush(new PushClient.IPushActionListener() {
            @Override
            public void onStateChanged(int state) {
                // Other states leave the register id as it was.
                if (state == 0) {
                    setRegisterId(client.getRegId());
                }
            }
        });
    }

    @Override
    public String getChannel() {
        return "vivo";
    }
}
