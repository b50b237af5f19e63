/*
 * Wraps the system DownloadManager for the two calls ApkDownloadManager needs: enqueue an APK
 * download to a given file path and remove a task by id. Each call fetches the service from the
 * stored context.
 */
package com.unity3d.myutils;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import java.io.File;

public class DownloadManagerUtil {

	private Context mContext;

	public DownloadManagerUtil(Context context) {
		this.mContext = context;
	}

	/**
	 * @param url 下载路径
	 * @param downloadPath 文件目标路径
	 * @param title 下载通知栏标题
	 * @param dec 下载通知栏描述
	 * @return 下载任务Id
	 */
	public long download(String url, String downloadPath, String title, String dec){

		Uri uri = Uri.parse(url);

		File path = new File(downloadPath);
		Uri outputUri;
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
			outputUri = Uri.fromFile(path);
		} else {
			outputUri = Uri.parse("file://" + downloadPath);
		}
		DownloadManager.Request request = new DownloadManager.Request(uri);
// 仅允许wifi时下载
		request.setAllowedNetworkTypes( DownloadManager.Request.NETWORK_WIFI);
		// 通知栏通知，可删除
		request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
		request.setDestinationInExternalFilesDir(
				mContext, Environment.DIRECTORY_DOWNLOADS, title);
		request.setTitle(title);
		request.setDescription(dec);  //通知栏描述
		request.setMimeType("application/vnd.android.package-archive");
		// Called after setDestinationInExternalFilesDir, so this destination, the caller's path,
		// is the one the request keeps.
		request.setDestinationUri(outputUri);

		DownloadManager downManager
				=(DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
		//调用下载
		return downManager.enqueue(request);
	}

	/**
	 * 清除已下载的内容(只有外部缓存)
	 * @param downloadId 要清除的下载任务Id
	 */
	public void clearCurrentTask(long downloadId){

		DownloadManager fileDownloadManager
				=(DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
		try { // 删除已下载的文件
			// An IllegalArgumentException from remove is only logged, so the caller goes on to
			// enqueue the new download.
			fileDownloadManager.remove(downloadId);
		}
		catch (IllegalArgumentException e) { e.printStackTrace(); }
	}


}
