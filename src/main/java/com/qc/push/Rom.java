/*
 * Tells which maker's system the device runs by comparing the device's manufacturer and brand,
 * ignoring case, against a fixed list of maker names for each check; every isX method passes its
 * own list to the shared test.
 */
package com.qc.push;

import android.os.Build;

/**
 * Tells the phone maker's system apart, so QcPushUtils picks that maker's push channel.
 */
public class Rom {

    private static boolean is(String... makers) {
        for (String maker : makers) {
            // Either field may match, so a device whose brand differs from its manufacturer still
            // counts for that maker.
            if (maker.equalsIgnoreCase(Build.MANUFACTURER) || maker.equalsIgnoreCase(Build.BRAND)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isMiui() {
        return is("xiaomi", "redmi");
    }

    public static boolean isVivo() {
        return is("vivo", "iqoo");
    }

    public static boolean isOppo() {
        return is("oppo", "realme", "oneplus");
    }

    public static boolean isEmui() {
        return is("huawei", "honor");
    }
}
