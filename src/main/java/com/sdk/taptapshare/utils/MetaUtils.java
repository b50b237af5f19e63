package com.sdk.taptapshare.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * Manifest meta-data: getMetaData gives "" for a missing key; getRhMetaData gives the text "null" for it.
 */
public class MetaUtils extends com.qc.qcloginsdk.utils.MetaUtils {

    public static String getRhMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            return String.valueOf(info.metaData == null ? null : info.metaData.get(key));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "null";
    }
}
