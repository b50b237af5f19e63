/*
 * Converts dp to pixels with the display density, reports the screen size in pixels or dp and the
 * orientation from the configuration, and checks and masks mainland mobile numbers.
 */
package com.qc.qcloginsdk.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen metrics and phone number helpers.
 */
public class CommonUtil {

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5 + 0.5 = 5, not 4.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int getWidthMetrics(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getHeightMetrics(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Screen width in dp.
     */
    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // The cast truncates: 1080 px at density 2.75 is 392.7, which gives 392.
        return (int) (dm.widthPixels / dm.density);
    }

    /**
     * Screen height in dp.
     */
    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return (int) (dm.heightPixels / dm.density);
    }

    /**
     * Configuration.ORIENTATION_PORTRAIT or ORIENTATION_LANDSCAPE.
     */
    public static int getScreenDirection(Context context) {
        return context.getResources().getConfiguration().orientation;
    }

    public static boolean isValidChinesePhoneNumber(String phone) {
        // Exactly 11 digits: a 1, then a digit from 3 to 9, then nine more. null gives false.
        return phone != null && phone.matches("^1[3-9]\\d{9}$");
    }

    /**
     * 13812345678 -> 138****5678
     */
    public static String maskPhoneNumber(String phone) {
        if (!isValidChinesePhoneNumber(phone)) {
            return phone;
        }
        // Keeps the first 3 and the last 4 digits; invalid input, including null, is returned
        // unchanged.
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }
}
