package com.qc.qcloginsdk.callback;

/**
 * Download progress: onSuccess gets the bytes loaded so far as text, and the saved file's path (an .apk) once done.
 */
public interface DownLoadCallBack {
    void onSuccess(String result);

    void onFaile();
}
