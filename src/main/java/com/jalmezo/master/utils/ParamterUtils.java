/*
 * Builds the device, time, app-signature and request-signature values that the reporting and init
 * code puts into request maps. The methods are stateless static getters. getSign has to run after
 * every other field is in the map, because it hashes the whole map together with the app secret.
 * Several getters return an empty string instead of throwing when a lookup fails.
 */
package com.jalmezo.master.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.webkit.WebView;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;

public class ParamterUtils {

    public static String getIMEI(Context con) {
        return DevicesUtil.getDeviceId(con);
    }

    public static String getOS() {
        return "android";
    }

    public static String getDeviceId(Context con) {
        return UIDUtils.getDeviceID(con);
    }


    /**
     * Avoids repeating the brand when the model already starts with it. For example, manufacturer
     * "Google" with model "Google Pixel" gives "Google Pixel", while "samsung" with "SM-G950"
     * gives "Samsung SM-G950"; the prefix test is case-sensitive.
     */
    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    /**
     * Uppercases only the first character and leaves the rest unchanged; null or empty input
     * yields an empty string.
     */
    private static String capitalize(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }

    public static String unixTimeString() {
        String str = "";
        try {
            // Whole seconds since the epoch, truncated by integer division, so 1700000000999 ms
            // becomes "1700000000".
            long unixTime = System.currentTimeMillis() / 1000;
            str = String.valueOf(unixTime);
        } catch (Exception e) {
            e.printStackTrace();
            str = "19970701";
        }
        return str;
    }


    public static String getUa(Context con) {
        String userAgent = "";
        // Creates a throwaway WebView only to read its default user agent, so callers must be on a
        // thread where a WebView may be created.
        userAgent = new WebView(con).getSettings().getUserAgentString();
        return userAgent;
    }

    public static String getSignSha1Str(Context mContext) {
        try {
            // Hashes only the first signing certificate of this app's own package; a missing
            // package yields an empty string.
            Signature[] signs = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            Signature sign = signs[0];
            String signSha1 = encryptionSha1(sign.toByteArray());
            return signSha1;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    private static String encryptionSha1(byte[] sig) {
        MessageDigest digest;
        StringBuffer hexString = new StringBuffer();

        // If SHA-1 cannot be obtained, the exception is swallowed and whatever has been appended
        // so far, possibly nothing, is returned.
        try {
            digest = MessageDigest.getInstance("SHA-1");
            digest.reset();
            digest.update(sig);
            byte[] chesum = digest.digest();

            // Each digest byte is masked to 0..255 and written as two lowercase hex digits, with
            // single digits padded by a leading zero. So 0x0A becomes "0a", and a 20-byte SHA-1
            // yields 40 characters.
            for (int i = 0; i < chesum.length; ++i) {
                if (Integer.toHexString(255 & chesum[i]).length() == 1) {
                    hexString.append("0").append(Integer.toHexString(255 & chesum[i]));
                } else {
                    hexString.append(Integer.toHexString(255 & chesum[i]));
                }
            }
        } catch (Exception e) {
        }
        return hexString.toString();
    }

    /**
     * 获取android ID
     */
    public static String getAndroidID(Context con) {
        // Stays empty when the setting is null or empty, or when the lookup throws.
        String androidID = "";
        try {
            String id = Settings.Secure.getString(con.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (id != null && !id.isEmpty()) {
                androidID = id;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return androidID;
    }


    public static String getSign(Context con, Map<String, Object> params) {
        String pSrc = "";
        // A TreeSet sorts the keys so the signed string does not depend on HashMap order. Pairs
        // are joined as key^value with nothing between pairs, so {b=2, a=1} becomes "a^1b^2".
        TreeSet<String> keys = new TreeSet<>(params.keySet());
        for (String key : keys
        ) {
            pSrc += key + "^" + params.get(key);
        }
        String secret = ConfigUtil.getAppgameAppSecret(con);

        Log.e("tag", "the sign is " + pSrc);
        // The app secret from ConfigUtil is appended after the sorted pairs before hashing, so
        // changing any parameter or the secret changes the result.
        return UIDUtils.md5(pSrc + secret);
    }


    public static String getCurrentDateFormatted() {
        // Uses the default locale and time zone, so the eight digits (year, month, day) follow the
        // device's local day.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        Date currentDate = new Date();
        return sdf.format(currentDate);
    }

}
