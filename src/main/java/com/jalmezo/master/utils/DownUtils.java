/*
 * Adapts the login library's download callback to LRMasterDownCallback, passing the success text
 * and the failure through unchanged.
 */
package com.jalmezo.master.utils;

import android.app.Activity;

import com.jalmezo.master.callback.LRMasterDownCallback;
import com.qc.qcloginsdk.callback.DownLoadCallBack;

/**
 * 更新包下载，由登录sdk的DownUtils完成
 */
public class DownUtils {

    public static void MultiThreadDownload(Activity activity, String url, final LRMasterDownCallback callback) {
        // The anonymous adapter captures callback, so a null callback fails only when the download
        // reports back.
        com.qc.qcloginsdk.utils.DownUtils.MultiThreadDownload(activity, url, new DownLoadCallBack() {
            @Override
            public void onSuccess(String result) {
                callback.onSuccess(result);
            }

            @Override
            public void onFaile() {
                callback.onFaile();
            }
        });
    }

    public static void closeThread() {
        // Stops the download threads in that same library, so it affects a download started by
        // MultiThreadDownload.
        com.qc.qcloginsdk.utils.DownUtils.closeThread();
    }
}
