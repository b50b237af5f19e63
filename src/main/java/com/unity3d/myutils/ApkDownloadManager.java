/*
 * Drives one APK download at a time through the system DownloadManager and can open the installer
 * when it finishes. All state is static, so every instance shares the current download id and
 * flags. downloadApk or downloadAndInstallApk enqueues through DownloadManagerUtil. queryProgress
 * polls the row and is the only place that marks the download as finished. handleDonwloaded,
 * called with a completed id, notifies the callback and, if requested, hands the file URI to
 * InstallApk.
 */
package com.unity3d.myutils;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.io.File;

public class ApkDownloadManager {

	/**
	 * Id of the current system download; 0 means nothing has been enqueued yet.
	 */
	private static long downloadId;
	private static DownloadManager mDownloadManager;
	private static DownloadManagerUtil downloadManagerUtil;
	private static ApkDownloadedCallback callback;
	private static boolean needInstallAfterDownloaded;
	/**
	 * Set true only by queryProgress on a successful row, so the reuse path in
	 * downloadAndInstallApkA depends on progress having been polled.
	 */
	private static boolean isDonwloaded;
	/**
	 * Ignores any id other than the current one and returns false; returns true once the
	 * downloaded file URI exists, after notifying and optionally installing.
	 */
	public static boolean handleDonwloaded(long dwonloadId) {
		if (dwonloadId != downloadId)
			return false;
        DownloadManager downloadManager = (DownloadManager) UnityPlayer.
    			currentActivity.getSystemService(Context.DOWNLOAD_SERVICE);
        Uri downloadUri = downloadManager.getUriForDownloadedFile(downloadId);
        if (downloadUri != null) {
        	try {
        		//通知
        		callback.OnApkDonwloaded(downloadUri.getEncodedPath());
			} catch (Exception e) {
				e.printStackTrace();
			}
            //判断是否打开安装器
            if(needInstallAfterDownloaded) {
            	//防止多次调出转态界面
            	needInstallAfterDownloaded=false;
        		try {
        			InstallApk iapk = new InstallApk();
        			iapk.installApk(downloadUri);
				} catch (Exception e) {
					e.printStackTrace();
				}

            }
        } else {
            Log.e(DownloadManager.class.getSimpleName(), "download failed");
            return false;
        }
        return true;
	}

	public void downloadApk(String url,String downloadPath,
			ApkDownloadedCallback callback) {
		this.downloadAndInstallApkA(url, downloadPath, callback,false);
	}

	public void downloadAndInstallApk(String url,String downloadPath,
			ApkDownloadedCallback callback) {
		this.downloadAndInstallApkA(url, downloadPath, callback,true);
	}

	private void downloadAndInstallApkA(String url, String downloadPath,
			ApkDownloadedCallback callback, boolean needInstallAfterDownloaded) {
		ApkDownloadManager.needInstallAfterDownloaded = needInstallAfterDownloaded;
		ApkDownloadManager.callback = callback;
		Activity activity = UnityPlayer.currentActivity;
		if (downloadManagerUtil == null)
			downloadManagerUtil = new DownloadManagerUtil(activity);
		// 是否已经下载过了
		if (downloadId != 0) {
			// 是否已经下载完
			if(isDonwloaded) {
				File apk = new File(downloadPath);
				if(apk.exists() && handleDonwloaded(downloadId))
					return;
				else
					isDonwloaded = false;
			} else {
				isDonwloaded = false;
				//clearCurrentTask会停止当前任务并清除记录
				downloadManagerUtil.clearCurrentTask(downloadId);
			}
		}
		else
			isDonwloaded = false;
		// Every path that did not return lands here, replacing the stored id with the new task's
		// id.
		downloadId = downloadManagerUtil.download(url, downloadPath,
				"下载中", // 可以使用本地化字符资源string XML
				"下载完成后，点击安装");
	}

	public void installTheDonwloaded() {
		needInstallAfterDownloaded = true;
		handleDonwloaded(downloadId);
	}

	public ApkDonwloadStatus queryProgress() {
		if (mDownloadManager == null) {
			mDownloadManager = (DownloadManager) UnityPlayer.currentActivity.getSystemService(Context.DOWNLOAD_SERVICE);
		}
        int status = DownloadManager.STATUS_FAILED;
		long soFarSize = 0;
		long totalSize = 0;
		Cursor cursor = null;
		if (mDownloadManager != null) {
			DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);
			cursor = mDownloadManager.query(query);
			// With no matching row the defaults stand, so an unknown id reports STATUS_FAILED with
			// sizes 0; a failed row also keeps sizes 0.
			if (cursor != null && cursor.moveToFirst()) {
				status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
				// For example, a running download at 512 of 2048 bytes reports RUNNING, 512 and
				// 2048.
				if (status == DownloadManager.STATUS_PAUSED
						|| status == DownloadManager.STATUS_PENDING
						|| status == DownloadManager.STATUS_RUNNING) {
					soFarSize = cursor.getLong(cursor
							.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
					totalSize = cursor.getLong(cursor
							.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
				} else if (status == DownloadManager.STATUS_SUCCESSFUL) {
					soFarSize = cursor.getLong(cursor
							.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
					totalSize = cursor.getLong(cursor
							.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
					isDonwloaded = true;
				}
			}
			closeCursor(cursor);
		}
		ApkDonwloadStatus progress = new ApkDonwloadStatus();
		progress.setStatus(status);
		progress.setSoFarSize(soFarSize);
		progress.setTotalSize(totalSize);
		progress.setDonwloaded(isDonwloaded);
		return progress;
	}

	private void closeCursor(Cursor cursor) {
		if (null != cursor && !cursor.isClosed()) {
			cursor.close();
		}
	}

}
