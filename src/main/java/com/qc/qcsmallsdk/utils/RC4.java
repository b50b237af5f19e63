package com.qc.qcsmallsdk.utils;

import java.nio.charset.StandardCharsets;

/**
 * RC4, used for the server time when the server encrypts with RC4 (sa_gr 0) and the app secret as key.
 */
public class RC4 {

    public static String decry_RC4(byte[] data, String key) {
        if (data == null || key == null || key.isEmpty()) {
            return null;
        }
        return new String(rc4(data, key.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
    }

    /** RC4 is symmetric: the same call encrypts and decrypts. */
    public static byte[] rc4(byte[] data, byte[] key) {
        int[] s = new int[256];
        for (int i = 0; i < 256; i++) {
            s[i] = i;
        }
        for (int i = 0, j = 0; i < 256; i++) {
            j = (j + s[i] + (key[i % key.length] & 0xff)) & 0xff;
            int t = s[i];
            s[i] = s[j];
            s[j] = t;
        }
        byte[] out = new byte[data.length];
        for (int n = 0, i = 0, j = 0; n < data.length; n++) {
            i = (i + 1) & 0xff;
            j = (j + s[i]) & 0xff;
            int t = s[i];
            s[i] = s[j];
            s[j] = t;
            out[n] = (byte) (data[n] ^ s[(s[i] + s[j]) & 0xff]);
        }
        return out;
    }
}
