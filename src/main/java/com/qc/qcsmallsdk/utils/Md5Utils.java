package com.qc.qcsmallsdk.utils;

import com.qc.qcbasecompose.utils.HashUtils;

/**
 * MD5 as lowercase hex, the same as HashUtils.md5, so a password hashed here matches one hashed
 * there.
 */
public class Md5Utils {

    public static String encode(String str) {
        return HashUtils.md5(str);
    }
}
