/*
 * Launches the system package installer for an APK, either from a file path or from a ready URI.
 * The path overload turns the file into a content URI through FileProvider on API 24 and above, or
 * a file URI below, then calls the URI overload. That overload checks, on API 26 and above,
 * whether the app may request installs, and if not shows a modal alert leading to the settings
 * page. It then grants URI access to every matching installer activity and starts it.
 */
package com.unity3d.myutils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.widget.Toast;

import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.util.List;

public class InstallApk {
	public void showToast(final Context context,final String content) {
		Toast.makeText(context, content, Toast.LENGTH_LONG).show();
	}

	/**
	 * Non-cancelable dialog with a single positive button, so it closes only through that button
	 * and its listener.
	 */
	public static void showAlert(Context context, String title,
			String message, DialogInterface.OnClickListener positiveAction) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setPositiveButton("确定", positiveAction); //left
		builder.setCancelable(false); //模态对话窗
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	public void installApk(String path){
		Activity activity = UnityPlayer.currentActivity;
		Uri downloadUri;
		File file = new File(path);
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			//处理google推出的安全机制
			//用FileProvider生成content://格式的uri
			String packageName = activity.getApplicationContext().getPackageName() + ".fileprovider";
			Log.v("installapk",packageName);
			downloadUri = FileProvider.getUriForFile(activity
					, packageName, file);
		} else
		{
			downloadUri = Uri.fromFile(file);
			Log.v("installapk",file.getAbsolutePath());
		}
		installApk(downloadUri);
	}

	public void installApk(Uri downloadUri) {
		// 安装应用的意图
		Log.v("installapk",downloadUri.getPath());
		Activity activity = UnityPlayer.currentActivity;
		// The alert is shown without returning, so the install intent below is still started
		// straight after it.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
			!activity.getPackageManager().canRequestPackageInstalls()) {
			Log.w("installapk", "No-install-apk-permission=没有安装权限");
			//安卓8.0需要用户给安装权限,引导打开设置页面
			showAlert(activity, "安装权限", "需要允许来自此来源的应用，请去设置中开启安装权限"
					, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog,int which) {
					if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
						toInstallPermissionSettingIntent();
					} else
						toInstallPermissionSettingIntentOld();
				}
			});
		}
		try {
			Intent intent=new Intent(Intent.ACTION_VIEW);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// 执行的数据类型
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			}
			intent.setDataAndType(downloadUri,"application/vnd.android.package-archive");
			//自己的apk需要的权限
			List<ResolveInfo> resInfoList =
					activity.getPackageManager().queryIntentActivities(intent,PackageManager.MATCH_DEFAULT_ONLY);
			for (ResolveInfo resolveInfo : resInfoList) {
				String packageName = resolveInfo.activityInfo.packageName;
				activity.grantUriPermission(packageName, downloadUri,
						Intent.FLAG_GRANT_WRITE_URI_PERMISSION |
								Intent.FLAG_GRANT_READ_URI_PERMISSION);
			}
			// 开始安装
			activity.startActivity(intent);

		} catch (Exception ex) {
			Log.e("installapk","Call-install-apk-failed" ,ex);
		}
	}

	private void toInstallPermissionSettingIntent() {
		Activity context = UnityPlayer.currentActivity;
		// Opens the per-app unknown-sources page for this package, started for result with request
		// code 0.
		Uri packageURI = Uri.parse("package:" + context.getPackageName());
		Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,packageURI);
		context.startActivityForResult(intent, 0);
	}

	private void toInstallPermissionSettingIntentOld() {
		Activity context = UnityPlayer.currentActivity;
		Uri packageURI = Uri.parse("package:" + context.getPackageName());
		Intent intent = new Intent(Settings.ACTION_SECURITY_SETTINGS,packageURI);
		context.startActivityForResult(intent, 0);
	}

}
