package com.qc.qcbasecompose.utils;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {

    /** Unix time in seconds. */
    public static long unixTime() {
        return System.currentTimeMillis() / 1000;
    }

    public static String unixTimeString() {
        return String.valueOf(unixTime());
    }

    /** Unix seconds as yyyy-MM-dd. */
    public static String YearMonthDay(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(seconds * 1000));
    }

    /** A time sent by the server as text: unix seconds as yyyy-MM-dd; any other text as it is. */
    public static String YearMonthDay(String time) {
        if (TextUtils.isEmpty(time)) {
            return "";
        }
        try {
            return YearMonthDay(Long.parseLong(time.trim()));
        } catch (NumberFormatException e) {
            return time;
        }
    }
}
