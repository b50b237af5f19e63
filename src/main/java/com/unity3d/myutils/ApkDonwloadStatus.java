/*
 * Plain holder for one snapshot of a download, filled by ApkDownloadManager.queryProgress and
 * returned to callers. Status defaults to DownloadManager.STATUS_FAILED and both sizes to 0, so an
 * object left unset reads as a failed, empty download.
 */
package com.unity3d.myutils;

import android.app.DownloadManager;

public class ApkDonwloadStatus {
    private int status = DownloadManager.STATUS_FAILED;
    private long soFarSize = 0;
    private long totalSize = 0;
    private boolean isDonwloaded;


    public int getStatus() {
        return status;
    }
    public void setStatus(int status) {
        this.status = status;
    }
    public long getSoFarSize() {
        return soFarSize;
    }
    public void setSoFarSize(long soFarSize) {
        this.soFarSize = soFarSize;
    }
    public long getTotalSize() {
        return totalSize;
    }
    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }
    public boolean isDonwloaded() {
        return isDonwloaded;
    }
    public void setDonwloaded(boolean isDonwloaded) {
    	this.isDonwloaded=isDonwloaded;
    }
}
