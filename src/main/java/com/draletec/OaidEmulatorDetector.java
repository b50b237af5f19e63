/*
 * Heuristic emulator check: a device counts as emulated if its hardware name, its build flavor,
 * one of a few file paths or VerifyDevice.verify says so. The checks short-circuit in that order,
 * so file probing and VerifyDevice run only when the property checks are negative. System
 * properties are read through reflection on android.os.SystemProperties.
 */
package com.draletec;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;

public class OaidEmulatorDetector {



    public static boolean isEmulator(Context context) {
        return checkPlatform() ||
                checkFlavor() ||
                checkFile() ||
                VerifyDevice.verify(context);
    }

    /**
     * 硬件平台名称
     * 检查是否是常见模拟器
     */
    private static boolean checkPlatform() {
        String platform = getProperty("ro.hardware");
        if (platform == null) {
            return false;//读取不到系统属性
        }
        // Lower-cased first, so "VBOX86" matches "vbox86".
        switch (platform.toLowerCase()) {
            case "android_x86":
            case "nox":
            case "ttvm":
            case "ttvm_x86":
            case "vbox":
            case "vbox86":
            case "cancro":
            case "mumu":
            case "intel":
                return true;
            default:
                return false;
        }
    }

    private static boolean checkFlavor() {
        String flavor = getProperty("ro.build.flavor");
        if (flavor == null) {
            return false;
        } else {
            flavor = flavor.toLowerCase();
            // Only exact strings match; "sdk_gphone_x86-userdebug", for example, does not equal
            // "sdk_gphone" and returns false.
            switch (flavor) {
                case "sdk_gphone":
                case "aosp_shamu-user":
                case "aosp-user":
                case "vbox":
                    return true;
            }
            return false;
        }
    }

    /**
     * 常见的文件判断
     */
    private static boolean checkFile() {
        String[] paths = {
                "/sys/module/vboxguest",
                "/sys/module/vboxsf",
                "/system/app/com.mumu.launcher/com.mumu.launcher.apk",
                "/system/bin/TianTian.ini",
                "/init.shamu.rc"
        };
        boolean flag = false;
        // The first existing path ends the loop and returns true.
        for (String path : paths) {
            File file = new File(path);
            if (file.exists()) {
                flag = true;
                break;
            }
        }
        return flag;
    }

    private static String getProperty(String propName) {
        String value = null;
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            // invoke receives null because get is static; missing, empty or unreadable properties
            // all come back as null.
            Object result = c.getMethod("get", String.class).invoke(null, propName);
            if (result != null) {
                value = (String) result;
            }
        } catch (Exception e) {
            return value;
        }
        return !TextUtils.isEmpty(value) ? value : null;
    }
}
