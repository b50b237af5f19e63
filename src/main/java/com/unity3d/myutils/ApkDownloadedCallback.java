/*
 * Notified with the encoded path of a completed download's URI.
 */
package com.unity3d.myutils;

public interface ApkDownloadedCallback {

	void OnApkDonwloaded(String apkPath);

}
