/*
 * Each check asks PackageManager for one fixed package name and reports it present unless the
 * lookup throws NameNotFoundException.
 */
package com.jalmezo.master.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 检查分享目标客户端是否安装
 */
public class CheckClientUtil {

    public static boolean isWxInstall(Context context) {
        return isInstalled(context, "com.tencent.mm");
    }

    public static boolean isQQInstall(Context context) {
        return isInstalled(context, "com.tencent.mobileqq");
    }

    public static boolean isWeiboInstall(Context context) {
        return isInstalled(context, "com.sina.weibo");
    }

    /**
     * Flag 0 requests no extra package details, because only whether the lookup succeeds matters;
     * any other exception propagates to the caller.
     */
    private static boolean isInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
