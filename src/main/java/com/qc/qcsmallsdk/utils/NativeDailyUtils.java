package com.qc.qcsmallsdk.utils;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Breadcrumb log of the pay flow: each line is logged and appended, with its time, to the day's
 * file files/daily/yyyy-MM-dd.log in the app's private storage.
 */
public class NativeDailyUtils {
    private static final String TAG = "NativeDailyUtils";

    public static void save(String text) {
        Log.d(TAG, text);
        Context context = ApplicationUtils.getApplication();
        if (context == null) {
            return;
        }
        Date now = new Date();
        File dir = new File(context.getFilesDir(), "daily");
        dir.mkdirs();
        File file = new File(dir, new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(now) + ".log");
        try (FileWriter writer = new FileWriter(file, true)) {
            writer.write(new SimpleDateFormat("HH:mm:ss", Locale.US).format(now) + " " + text + "\n");
        } catch (Exception e) {
            Log.e(TAG, "save error: " + e.getMessage());
        }
    }
}
