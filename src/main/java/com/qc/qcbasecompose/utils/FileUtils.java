package com.qc.qcbasecompose.utils;

import android.os.Environment;

import java.io.File;

public class FileUtils {

    /** The path of the folder "sub" on the external storage, without a trailing separator. */
    public static String getSDCardPath(String sub) {
        return new File(Environment.getExternalStorageDirectory(), sub).getAbsolutePath();
    }
}
