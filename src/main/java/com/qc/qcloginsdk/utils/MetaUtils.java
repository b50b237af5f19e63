package com.qc.qcloginsdk.utils;

import android.content.Context;

import com.jalmezo.master.utils.ConfigUtil;

/**
 * Reads the manifest's application meta-data as the master SDK's ConfigUtil does; a missing key gives "".
 */
public class MetaUtils {

    public static String getMetaData(Context context, String key) {
        return ConfigUtil.getMetaData(context, key);
    }
}
