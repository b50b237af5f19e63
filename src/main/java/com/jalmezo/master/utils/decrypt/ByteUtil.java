/*
 * Base64 without line breaks in both directions; null in gives null out, and decoding malformed
 * text throws IllegalArgumentException.
 */
package com.jalmezo.master.utils.decrypt;

import android.util.Base64;

/**
 * 二进制与文本互转（Base64）
 */
public class ByteUtil {

    public static String ByteToString(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    public static byte[] StringToByte(String str) {
        if (str == null) {
            return null;
        }
        return Base64.decode(str, Base64.NO_WRAP);
    }
}
