package com.qc.qcsmallsdk.utils;

import java.io.File;

/**
 * The folder of the SDK's queued data files, made ready by init() when the SDK starts.
 */
public class QueueFileManager {
    private static final QueueFileManager instance = new QueueFileManager();

    public static QueueFileManager getInstance() {
        return instance;
    }

    public void init() {
        if (ApplicationUtils.getApplication() != null) {
            new File(ApplicationUtils.getApplication().getFilesDir(), "queue").mkdirs();
        }
    }
}
