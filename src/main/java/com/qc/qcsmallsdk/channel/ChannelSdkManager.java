/*
 * Loads an optional channel SDK by reflection: init reads a class name from the app's meta-data,
 * builds it with its no-argument constructor and keeps it as the QDChannelApI that isChannel and
 * getQdChannelApI expose. Before a successful load, isChannel is false and getQdChannelApI returns
 * null.
 */
package com.qc.qcsmallsdk.channel;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.qc.qcbasecompose.utils.SmallLog;
import com.qc.qcloginsdk.QDChannelApI;
import com.qc.qcsmallsdk.small.SmallManager;

/**
 * The channel SDK the build carries, if any: the class named by the meta-data QD_CHANNEL_CLASS.
 */
public class ChannelSdkManager {

    private static volatile ChannelSdkManager channelSdkManager;

    private QDChannelApI qdChannelApI;

    /**
     * Double-checked locking: the volatile field lets the unlocked check see a fully built
     * instance, and the lock ensures only one is created.
     */
    public static ChannelSdkManager getInstance() {
        if (channelSdkManager == null) {
            synchronized (ChannelSdkManager.class) {
                if (channelSdkManager == null) {
                    channelSdkManager = new ChannelSdkManager();
                }
            }
        }
        return channelSdkManager;
    }

    public void init() {
        Context context = SmallManager.getInstance().getApplicationContext();
        String className = null;
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo.metaData != null) {
                className = appInfo.metaData.getString("QD_CHANNEL_CLASS");
            }
        } catch (Exception e) {
            SmallLog.show("ChannelSdkManager", "read channel error " + e.getMessage());
        }
        // A null metaData, a missing key or a failed lookup all leave className null, so init ends
        // here.
        if (TextUtils.isEmpty(className)) {
            SmallLog.show("ChannelSdkManager", "no channel sdk");
            return;
        }
        try {
            // A missing class, an unusable constructor or a class that is not a QDChannelApI is
            // only logged, and the field keeps its previous value.
            qdChannelApI = (QDChannelApI) Class.forName(className).newInstance();
            SmallLog.show("ChannelSdkManager", "channel sdk " + className + " " + qdChannelApI.getVersion());
        } catch (Exception e) {
            SmallLog.show("ChannelSdkManager", "load channel sdk error " + e.getMessage());
        }
    }

    public boolean isChannel() {
        return qdChannelApI != null;
    }

    public QDChannelApI getQdChannelApI() {
        return qdChannelApI;
    }
}
