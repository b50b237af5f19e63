/*
 * Opens a link in whatever app handles it, reporting each failure with a toast instead of
 * throwing.
 */
package com.unity3d.myutils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.URLUtil;
import android.widget.Toast;

public class StoreUpgrade {


    public static void OpenUrl(Context context, String url) {
        if (!URLUtil.isValidUrl(url)) {
            Toast.makeText(context, "非法跳转链接: " + url, Toast.LENGTH_LONG).show();
            return;
        }

        try {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // CLEAR_TASK together with NEW_TASK clears the task the target activity starts in
            // before launching.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

            // resolveActivity returns null when no app handles the URI, and that case is reported
            // as a missing browser.
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(intent);
                return;
            }
            else {
                Toast.makeText(context, "该设备没有安装浏览器，无法打开隐私协议", Toast.LENGTH_SHORT).show(); // 提示安装浏览器
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, "跳转失败: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
}
