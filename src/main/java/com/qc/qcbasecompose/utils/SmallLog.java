package com.qc.qcbasecompose.utils;

import android.util.Log;

public class SmallLog {
    private static final int MAX_LENGTH = 3000;

    public static void show(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    /** For long texts (replies): logged in pieces, as logcat cuts long lines. */
    public static void showText(String tag, String msg) {
        String text = String.valueOf(msg);
        for (int i = 0; i < text.length(); i += MAX_LENGTH) {
            Log.d(tag, text.substring(i, Math.min(text.length(), i + MAX_LENGTH)));
        }
    }
}
