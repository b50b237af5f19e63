package com.qc.qcbasecompose.utils;

import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeSet;

/**
 * Request signing for the SDK servers: sign = md5(key1^value1key2^value2...secret), keys sorted,
 * lowercase hex. com.draletec.DemoHelper signs its request with this too.
 */
public class HashUtils {
    private static final char[] HEX = "0123456789abcdef".toCharArray();

    public static String getSign(Map<String, Object> params, String secret) {
        // A null value is concatenated as "null".
        StringBuilder sign = new StringBuilder();
        for (String key : new TreeSet<>(params.keySet())) {
            sign.append(key).append("^").append(params.get(key));
        }
        Log.e("tag", "the sign is " + sign);
        return md5(sign + secret);
    }

    public static String md5(final String str) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.reset();
            md.update(str.getBytes(StandardCharsets.UTF_8));
            byte[] bytes = md.digest();
            char[] hexChars = new char[bytes.length * 2];
            for (int i = 0; i < bytes.length; ++i) {
                int j = bytes[i] & 255;
                hexChars[i * 2] = HEX[j >>> 4];
                hexChars[i * 2 + 1] = HEX[j & 15];
            }
            return new String(hexChars);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }
}
