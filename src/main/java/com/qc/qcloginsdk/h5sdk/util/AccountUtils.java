/*
 * Shows a newly registered account's name and password in a dialog that cannot be cancelled. A
 * confirm tap or the end of a five-second countdown saves a screenshot of the dialog to the camera
 * folder and reports the supplied JSON to the callback with code 0. The countdown timer lives in
 * one static field, so a later call replaces it. A tap cancels the timer so the finish path does
 * not run a second time.
 */
package com.qc.qcloginsdk.h5sdk.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.qc.qcloginsdk.callback.ICallback;
import com.qc.qcloginsdk.dialog.CustomAlertDialog;
import com.qc.qcloginsdk.utils.ToastUtils;
import com.qc.qcsmallsdk.utils.UIManager;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONObject;

public class AccountUtils {
    /**
     * Shared by every accountDialog call; only the most recently started timer can be cancelled
     * from here.
     */
    private static CountDownTimer mTimer;

    public static void accountDialog(final Activity activity, final String account, String pwd, final JSONObject jsonObject, final ICallback mCallback) {
        final CustomAlertDialog customAlertDialog = new CustomAlertDialog(activity);
        customAlertDialog.setTitle("注册成功");
        customAlertDialog.setCancelable(false);
        customAlertDialog.setMessage("账号：" + account + "\n密码：" + pwd);
        customAlertDialog.setPositiveButton("确认", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(saveAccountToCamera(activity, account, customAlertDialog.getContentView())){
                    ToastUtils.show(activity,"账号信息截图已经存入相册");
                }
                // Stops the countdown so onFinish does not save the picture and call back a second
                // time after the tap.
                if(mTimer !=null) {
                    mTimer.cancel();
                }
                if(mCallback !=null) {
                    mCallback.callback(0, jsonObject);
                }
            }
        });
        customAlertDialog.create().show();
        mTimer = new CountDownTimer(5000, 1000) {
            @Override
            public void onTick(long l) {
                TextView tv = customAlertDialog.getContentView().findViewById(UIManager.getID(activity,"btn_single"));
                // Shows whole seconds left by integer division, e.g. 4999 ms remaining gives a
                // label ending in (4).
                tv.setText("确认(" + l / 1000 + ")");
            }

            @Override
            public void onFinish() {
                if(saveAccountToCamera(activity, account, customAlertDialog.getContentView())){
                    ToastUtils.show(activity,"账号信息截图已经存入相册");
                }
                mCallback.callback(0, jsonObject);
                customAlertDialog.dismiss();
            }
        };
        mTimer.start();
    }

    /**
     * 保存账号信息截图到相册
     *
     * @param fileName
     */
    private static boolean saveAccountToCamera(Activity activity, String fileName, View view) {
        // Returns true only when external storage is mounted and the PNG encode succeeds; any
        // exception while writing or broadcasting resets it to false.
        boolean isSaveSuccess = false;
        //判断sd卡是否存在
        boolean sdCardExist = Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
        if (sdCardExist) {
            //获取根目录xxx/xxx/
            File sdDir = Environment.getExternalStorageDirectory();
            String path = sdDir + "/DCIM/Camera/";
            Log.d("channelLoginIndexDialog","getExternalStorageDirectory 来了");
            // The file is named after the account, so registering the same name again overwrites
            // the earlier picture.
            File picFile = new File(path, fileName + ".png");
            File dir = new File(path);
            if (!dir.exists()) {// 判断文件夹是否存在
                dir.mkdirs();// 创建文件夹 xxx/DCIM/Camera/
            }
            // The drawing cache must be enabled and built before getDrawingCache returns a bitmap
            // of what the dialog currently shows.
            view.setDrawingCacheEnabled(true);
            view.buildDrawingCache();
            Bitmap mapBg = view.getDrawingCache();
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(picFile);
                // PNG is lossless, so the quality value 90 has no effect on the output.
                isSaveSuccess = mapBg.compress(Bitmap.CompressFormat.PNG, 90, fos);
                // After the stream is closed, a media scanner broadcast asks the gallery to index
                // the new file so it appears in the album.
                fos.flush();
                fos.close();
                //用于更新相册
                activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(picFile)));
                Log.e("tag", "保存路径==：" + picFile);
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("tag", "保存截图路径异常：" + e.toString());
                isSaveSuccess = false;
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (Exception ignored) {
                    }
                }
            }
        }
        return isSaveSuccess;
    }

}
