package com.qc.qcbasecompose.utils;

public class JsonUtils {

    /** A number sent as text, for display: "10.00" as "10", "9.50" as "9.5"; other text as it is. */
    public static String doubleTrans(String number) {
        try {
            double d = Double.parseDouble(number);
            if (Math.round(d) - d == 0) {
                return String.valueOf((long) d);
            }
            return String.valueOf(d);
        } catch (Exception e) {
            return number;
        }
    }
}
