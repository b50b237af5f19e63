/*
 * Chooses one push implementation for the device ROM and forwards the register-id and channel
 * calls to it through one shared static field. init must run first; until then both getters return
 * an empty string and setRegisterId does nothing. Calling init again replaces the held instance.
 */
package com.qc.push;

import android.app.Activity;
import android.content.Context;

import com.qc.push.channel.QcHwPush;
import com.qc.push.channel.QcMiPush;
import com.qc.push.channel.QcOppoPush;
import com.qc.push.channel.QcPushBase;
import com.qc.push.channel.QcVivoPush;

public class QcPushUtils {

    private static QcPushBase pushBase;

    public static void init(Context ctx) {

        // The Rom checks run in order and the first match wins; any ROM that matches none of them
        // falls back to the Mi implementation.
        if (Rom.isMiui()) {
            pushBase = new QcMiPush();
        } else if (Rom.isVivo()) {
            pushBase = new QcVivoPush();
        } else if (Rom.isOppo()) {
            pushBase = new QcOppoPush();
        } else if (Rom.isEmui()) {
            pushBase = new QcHwPush();
        } else {
            pushBase = new QcMiPush();
        }

        pushBase.init(ctx);
    }

    public static String getRegisterId(Activity activity) {
        if (pushBase != null) {
            return pushBase.getRegisterId(activity);
        } else {
            return "";
        }
    }

    public static void setRegisterId(String id) {
        if (pushBase != null) {
            pushBase.setRegisterId(id);
        }
    }

    public static String getChannel() {
        if (pushBase != null) {
            return pushBase.getChannel();
        } else {
            return "";
        }
    }
}
