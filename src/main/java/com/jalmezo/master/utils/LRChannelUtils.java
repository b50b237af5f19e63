/*
 * Builds an "appId_channelId" tag and extracts the channel id back from it; getChannelTag never
 * reads its context.
 */
package com.jalmezo.master.utils;

import android.content.Context;

/**
 * 渠道标识：游戏id与渠道id拼成的tag，及由tag取回渠道id
 */
public class LRChannelUtils {

    public static String getChannelTag(Context context, String appId, String channelId) {
        return appId + "_" + channelId;
    }

    public static String getChannelIdByTag(String tag) {
        if (tag == null) {
            return "";
        }
        // Keeps the text after the last underscore: "12_34" gives "34", and a tag without an
        // underscore is returned whole.
        return tag.substring(tag.lastIndexOf('_') + 1);
    }
}
