/*
 * Keeps one shared instance that loads the native library named by lib, starts DemoHelper with
 * itself as the ids callback, and reacts when ids arrive. loadOaid stores the activity that every
 * later callback uses, so it must run before onIdsValid can do anything. When ids arrive, a dialog
 * showing them is scheduled on the UI thread ten seconds later. An OAID permission request is then
 * made right away if the helper reports support, limiting and permission-request support. When
 * permission is granted, the helper's getDeviceIds is called with the same activity.
 */
package com.sytanix.oaid;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.util.Log;

import com.bun.miitmdid.interfaces.IPermissionCallbackListener;

import java.util.List;

public class LROaidSDK implements DemoHelper.AppIdsUpdater {

    final String lib = "msaoaidsec";//本地so库的名字
    DemoHelper demoHelper;
    private Activity mActivity;
    String header;
    /**
     * Volatile, so a thread that sees a non-null value also sees a fully built instance under the
     * double-checked locking in getInstance.
     */
    public static volatile LROaidSDK masterSDK = null;
    /**
     * Used only as the lock for creating the instance.
     */
    public static Object[] objects = new Object[0];

    /**
     * The first check skips locking once the instance exists. The second check, inside the lock,
     * stops two threads that both saw null from each creating an instance.
     */
    public static LROaidSDK getInstance(){
        if (masterSDK == null) {
            synchronized (objects) {
                if (masterSDK == null) {
                    masterSDK = new LROaidSDK();
                }
            }

        }
        return masterSDK;
    }

    public void initOaid(){
        // Loads the library by the name in lib; the platform maps it to the matching shared object
        // file.
        System.loadLibrary(lib);
    }
    public void loadOaid(Activity activity) {
        mActivity=activity;
        // A new helper is built on each call, replacing any earlier one, with this object passed
        // in to receive onIdsValid.
        demoHelper = new DemoHelper(this, lib);
        demoHelper.init(activity);
        /**
         * 可以利用 isSupported  isLimited  isSupportRequestOAIDPermission api完成工信部 设备标识符获取方案的增强要求
         * 最终调用 requestOAIDPermission  getDeviceIds  完成给予配置权限后等待任务回调功能即可
         */
    }

    private void requestOaidPermission(Activity activity){
        // All three checks must hold; if any is false, no request is made and nothing is logged.
        if(demoHelper.getIsSupported() && demoHelper.getIsLimited() && demoHelper.getIsSupportRequestOAIDPermission()){
            //等待任务回调
            demoHelper.requestOAIDPermission(activity, new IPermissionCallbackListener() {
                @Override
                public void onGranted(String[] strings) {
                    Log.e("tag" , "oaid授权成功");
                    demoHelper.getDeviceIds(activity);
                }
                @Override
                public void onDenied(List<String> list) {
                    Log.e("tag" , "oaid授权失败");
                }
                @Override
                public void onAskAgain(List<String> list) {
                    Log.e("tag" , "oaid禁止询问");
                }

            });
        }
    }
    @Override
    public void onIdsValid(final String ids) {
        Log.e("tag", "======获取到的oaid====" + ids);
        // The Handler is created inside this UI-thread runnable, so the no-argument constructor
        // ties it to the main looper and the dialog is shown there.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The dialog appears 10000 ms later, and only if the stored activity can still
                // show a window.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showDialog(mActivity,header+"\n"+ids);
                    }
                },10000);


            }
        });
        // Runs right after scheduling, without waiting for the dialog.
        requestOaidPermission(mActivity);
    }


    public void showDialog(Activity activity, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // Both buttons close the dialog, because AlertDialog dismisses itself on a button click;
        // the negative one also cancels it.
        builder.setTitle("标题").setMessage("oaid:" + message)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }
}
