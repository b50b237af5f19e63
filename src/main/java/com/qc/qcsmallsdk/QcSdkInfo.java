/*
 * Static shortcuts to the SmallManager singleton. Each getter reads one setting from it at call
 * time, and setChannelId writes the channel through it.
 */
package com.qc.qcsmallsdk;

import com.qc.qcsmallsdk.small.SmallManager;

/**
 * The small SDK's settings (manifest meta-data, kept by SmallManager).
 */
public class QcSdkInfo {

    public static String getAppId() {
        return SmallManager.getInstance().getAppId();
    }

    public static String getAppSecret() {
        return SmallManager.getInstance().getSecret();
    }

    public static String getProjectId() {
        return SmallManager.getInstance().getProjectId();
    }

    public static String getCustomerGroup() {
        return SmallManager.getInstance().getCustomerGroup();
    }

    public static String getUrlStrategy() {
        return SmallManager.getInstance().getUrlStrategy();
    }

    public static void setChannelId(String channelId) {
        // Stored through setJunhaiChannel, the only write this class makes.
        SmallManager.getInstance().setJunhaiChannel(channelId);
    }
}
