package com.qc.qcbasecompose.utils;

public class JsonUtils {

    /** A number for display: 10.0 as "10", 9.5 as "9.5". */
    public static String doubleTrans(double d) {
        if (Math.round(d) - d == 0) {
            return String.valueOf((long) d);
        }
        return String.valueOf(d);
    }

    public static String doubleTrans(String d) {
        try {
            return doubleTrans(Double.parseDouble(d));
        } catch (Exception e) {
            return d;
        }
    }
}
