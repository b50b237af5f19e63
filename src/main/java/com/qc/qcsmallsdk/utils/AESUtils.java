package com.qc.qcsmallsdk.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The server time when the server encrypts with AES (sa_gr 1): Base64 of AES/ECB/PKCS5Padding,
 * the key being the MD5 of the app secret (meta-data QC_SMALL_SECRET).
 */
public class AESUtils {

    /** The plain text, or null when it can't be decrypted. */
    public static String decode(String data) {
        try {
            String secret = SysTools.getMetaData(ApplicationUtils.getApplication(), "QC_SMALL_SECRET");
            byte[] key = MessageDigest.getInstance("MD5").digest(secret.getBytes(StandardCharsets.UTF_8));
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
            return new String(cipher.doFinal(Base64.decode(data, Base64.DEFAULT)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            LogUtil.e("AESUtils", "decode error: " + e.getMessage());
        }
        return null;
    }
}
