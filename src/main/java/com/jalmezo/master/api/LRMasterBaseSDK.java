/*
 * Base class holding the context that getChannelName reads; until a subclass sets mContext, the
 * channel name is the empty string.
 */
package com.jalmezo.master.api;

import android.content.Context;

import com.jalmezo.master.utils.ConfigUtil;

/**
 * sdk基类：渠道名取自AndroidManifest.xml中的CHANNEL_NAME
 */
public abstract class LRMasterBaseSDK {
    protected Context mContext;

    public String getChannelName() {
        if (mContext == null) {
            return "";
        }
        return ConfigUtil.getMetaData(mContext, "CHANNEL_NAME");
    }
}
