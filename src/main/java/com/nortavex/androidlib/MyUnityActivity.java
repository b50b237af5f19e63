/*
 * Bridges a Unity game to Android. Static helpers report device build fields and the default
 * locale's language, and one restarts the app. alipay runs an Alipay payment on a new thread
 * instead of the caller's. It wraps the result map with the caller's msgId into JSON and sends it
 * to Unity's AndroidMsgReceiver object through Send. UnityPlayer.currentActivity must be set when
 * the payment thread runs.
 */
package com.nortavex.androidlib;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.util.Log;

import com.alipay.sdk.app.PayTask;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class MyUnityActivity extends UnityPlayerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    public void HelloAndroid() {
        Log.i("MyUnityActivity", "HelloAndroid!");
    }

    /**
     * Relaunches the app's launch activity in a fresh task, then kills the current process; with
     * no launch intent the process is still killed, so the app simply exits.
     */
    public static void RestartApp(Context context) {
        PackageManager packageManager = context.getPackageManager();
        Intent intent = packageManager.getLaunchIntentForPackage(context.getPackageName());
        if (intent != null){
            // NEW_TASK is required because context may not be an Activity; CLEAR_TASK discards the
            // existing activity stack.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intent);
        }
        int pid = Process.myPid();
        Process.killProcess(pid);
        System.exit(0);
    }

    public static String getDeviceName() {
        return Build.DEVICE;
    }

    public static String getModelName() {
        return Build.MODEL;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static int getSDKVersion() {
        return Build.VERSION.SDK_INT;
    }
    public static String getSystemLanguage() {
       return  Locale.getDefault().getLanguage();
    }

    /**
     * msgId is echoed back with the result so the Unity side can pair each reply with its request.
     */
    public static void alipay(final int msgId, final String orderInfo){
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(UnityPlayer.currentActivity);
                Map<String,String> result = alipay.payV2(orderInfo,true);
                Log.i("msp",result.toString());
                // For msgId 5 this produces JSON shaped like {"msgId":5,"param":{...}}, with the
                // result map nested as an object.
                Map param = new HashMap();
                param.put("msgId",msgId);
                param.put("param",result);
                Send(new JSONObject(param).toString());
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * The object and method names must match a GameObject in the Unity scene and a method on its
     * script.
     */
    private static void Send(String param){
        UnityPlayer.UnitySendMessage("AndroidMsgReceiver","OnAndroidMsg", param);
    }
}
