/*
 * Huawei push channel: fetches a push token for the app id found in the manifest meta-data and
 * stores it as this channel's register id.
 */
package com.qc.push.channel;

import android.content.Context;
import android.util.Log;

import com.huawei.hms.aaid.HmsInstanceId;

public class QcHwPush extends QcPushBase {
    @Override
    public void init(final Context context) {
        // getToken blocks, so it runs off the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The token comes back on the worker thread, so setRegisterId also runs there.
                    setRegisterId(HmsInstanceId.getInstance(context).getToken(getMetaData(context, "HUAWEI_APP_ID"), "HCM"));
                } catch (Exception e) {
                    // A failure only logs, so the register id keeps its earlier value ("" at
                    // first).
                    Log.e(TAG, "huawei getToken: " + e);
                }
            }
        }).start();
    }

    @Override
    public String getChannel() {
        return "huawei";
    }
}
