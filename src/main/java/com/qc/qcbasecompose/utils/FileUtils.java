package com.qc.qcbasecompose.utils;

import android.os.Environment;

import java.io.File;

public class FileUtils {

    /** The folder "sub" on the external storage (created when missing), ending with a separator. */
    public static String getSDCardPath(String sub) {
        File dir = new File(Environment.getExternalStorageDirectory(), sub);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath() + File.separator;
    }
}
