/*
 * Each subclass's init starts registration with its maker's service, and that service's answer
 * arrives through setRegisterId, which may run on a thread other than the caller's. getRegisterId
 * returns whatever id was stored last, or "" if none has arrived yet. getMetaData reads the values
 * each channel needs from the app's manifest meta-data.
 */
package com.qc.push.channel;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

/**
 * One maker's push channel: init registers with that maker's push service, which hands the
 * register id back through setRegisterId.
 */
public abstract class QcPushBase {
    protected static final String TAG = "QcPush";
    private String registerId = "";

    public abstract void init(Context context);

    public abstract String getChannel();

    public String getRegisterId(Activity activity) {
        return registerId;
    }

    public void setRegisterId(String id) {
        Log.d(TAG, getChannel() + " register id: " + id);
        // A null id is stored as "", so getRegisterId returns "" instead of null.
        registerId = id == null ? "" : id;
    }

    protected static String getMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Values come back in text form, e.g. a numeric meta-data value 12345 as "12345".
            return info.metaData == null ? "" : String.valueOf(info.metaData.get(key));
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
