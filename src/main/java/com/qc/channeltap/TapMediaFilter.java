/*
 * isReport returns true for any status code. getMetaData reads one value from the application's
 * manifest meta-data through PackageManager.
 */
package com.qc.channeltap;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.qc.qcsmallsdk.utils.LogUtil;

public class TapMediaFilter {

    public static boolean isReport(int status_code) {
        return true;
    }

    //读取应用 meta-data 中的配置值
    private static String getMetaData(Context context, String key) {
        String result = "";
        ApplicationInfo appInfo = null;
        try {
            appInfo = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(),
                    PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e("sdkinfo getMetaData catch exception, error message:" + e.getMessage());
            e.printStackTrace();
            return result;
        }
        // A failed package lookup or a missing meta-data bundle yields the empty string. A key
        // absent from the bundle yields the text "null", because String.valueOf turns a null
        // object into that word.
        if (appInfo.metaData != null) {
            Object value = appInfo.metaData.get(key);
            result = String.valueOf(value);
        } else {
            LogUtil.w("sdkinfo metaData is null");
        }
        return result;
    }
}
