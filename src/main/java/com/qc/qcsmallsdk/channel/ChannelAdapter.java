/*
 * Routes SDK init and Activity lifecycle events to a channel implementation, but only when
 * ChannelSdkManager reports that a channel is present. Callers get one lazily created instance
 * through getInstance and call init and the lifecycle hooks on it. Each hook asks
 * ChannelSdkManager again at call time, so the check follows whatever state that manager holds at
 * that moment. Without a channel, init answers at once with code -2, getVersion returns null and
 * every other hook does nothing.
 */
package com.qc.qcsmallsdk.channel;

import android.app.Activity;
import android.content.Intent;

import com.qc.qcbasecompose.utils.SmallLog;
import com.qc.qcloginsdk.QDCallBack;
import com.qc.qcloginsdk.QDChannelApI;

import org.json.JSONObject;

// 渠道回调
public class ChannelAdapter  implements QDChannelApI {

    /**
     * Volatile so that a thread which skips the lock in getInstance never sees a reference to a
     * partly constructed object.
     */
    private static volatile ChannelAdapter channelAdapter;

    /**
     * Holds the code last reported by the channel's init callback. It stays 0 until that callback
     * runs and is not touched on the non-channel path.
     */
    private int initResult;

    /**
     * Double-checked locking: the first null test avoids taking the lock once the instance exists,
     * and the second test, inside the lock, stops two threads that both saw null from each
     * creating an instance.
     */
    public static ChannelAdapter getInstance() {
        if (channelAdapter == null) {
            synchronized (ChannelAdapter.class) {
                if (channelAdapter == null) {
                    channelAdapter = new ChannelAdapter();
                }
            }
        }
        return channelAdapter;
    }

    /**
     *  渠道初始化
     * @param qdCallBack 初始化回调
     */
    @Override
    public void init(QDCallBack qdCallBack) {

        if (ChannelSdkManager.getInstance().isChannel()) {
            // The wrapper callback logs the result, records the code in initResult and then passes
            // the same code and data on to the caller's callback unchanged. The caller therefore
            // hears back only when the channel calls it.
            ChannelSdkManager.getInstance().getQdChannelApI().init(new QDCallBack() {
                @Override
                public void cannelResult(int i, JSONObject jsonObject) {
                    SmallLog.show("ChannelAdapter","channel init result: " + i);
                    // The data object may be null, so it is logged only when present.
                    if (jsonObject != null){
                        SmallLog.show("ChannelAdapter","channel init result data: " + jsonObject.toString());
                    }
                    initResult = i;
                    qdCallBack.cannelResult(i,jsonObject);
                }
            });
        } else {
            // With no channel, the caller's callback runs synchronously, before init returns, with
            // -2 and no data.
            qdCallBack.cannelResult(-2,null);
        }

    }

    /**
     *  OnCreate
     * @param activity
     */
    @Override
    public void onCreate(Activity activity) {
        // Every hook below uses the same guard: the call is forwarded with its arguments as given
        // only when a channel is present.
        if (ChannelSdkManager.getInstance().isChannel()) {
            ChannelSdkManager.getInstance().getQdChannelApI().onCreate(activity);
        }
    }

    /**
     *  OnStart
     * @param activity
     */
    @Override
    public void onStart(Activity activity) {
        if (ChannelSdkManager.getInstance().isChannel()) {
            ChannelSdkManager.getInstance().getQdChannelApI().onStart(activity);
        }
    }

    /**
     *  onRestart
     * @param activity
     */
    @Override
    public void onRestart(Activity activity) {
        if (ChannelSdkManager.getInstance().isChannel()) {
            ChannelSdkManager.getInstance().getQdChannelApI().onRestart(activity);
        }
    }

    /**
     *  onResume
     * @param activity
     */
    @Override
    public void onResume(Activity activity) {
        if (ChannelSdkManager.getInstance().isChannel()) {
            ChannelSdkManager.getInstance().getQdChannelApI().onResume(activity);
        }
    }

    /**
     *  onPause
     * @param activity
     */
    @Override
    public void onPause(Activity activity) {
        if (ChannelSdkManager.getInstance().isChannel()) {
            ChannelSdkManager.getInstance().getQdChannelApI().onPause(activity);
        }
    }

    /**
     *  onStop
     * @param activity
     */
    @Override
    public void onStop(Activity activity) {
        if (ChannelSdkManager.getInstance().isChannel()) {
            ChannelSdkManager.getInstance().getQdChannelApI().onStop(activity);
        }
    }

    /**
     *  onDestroy
     * @param activity
     */
    @Override
    public void onDestroy(Activity activity) {
        if (ChannelSdkManager.getInstance().isChannel()) {
            ChannelSdkManager.getInstance().getQdChannelApI().onDestroy(activity);
        }
    }

    /**
     *  onNewIntent
     * @param activity
     * @param intent
     */
    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        if (ChannelSdkManager.getInstance().isChannel()) {
            ChannelSdkManager.getInstance().getQdChannelApI().onNewIntent(activity, intent);
        }
    }

    /**
     *  onWindowFocusChanged
     * @param activity
     * @param hasFocus
     */
    @Override
    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        if (ChannelSdkManager.getInstance().isChannel()) {
            ChannelSdkManager.getInstance().getQdChannelApI().onWindowFocusChanged(activity, hasFocus);
        }
    }

    /**
     *  onActivityResult
     * @param activity
     * @param requestCode
     * @param resultCode
     * @param intent
     */
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {
        if (ChannelSdkManager.getInstance().isChannel()) {
            ChannelSdkManager.getInstance().getQdChannelApI().onActivityResult(activity, requestCode, resultCode, intent);
        }
    }

    /**
     *  onRequestPermissionsResult
     * @param activity
     * @param i
     * @param strings
     * @param ints
     */
    @Override
    public void onRequestPermissionsResult(Activity activity, int i, String[] strings, int[] ints) {
        if (ChannelSdkManager.getInstance().isChannel()) {
            ChannelSdkManager.getInstance().getQdChannelApI().onRequestPermissionsResult(activity, i, strings, ints);
        }
    }

    @Override
    public String getVersion() {
        if (ChannelSdkManager.getInstance().isChannel()) {
            return ChannelSdkManager.getInstance().getQdChannelApI().getVersion();
        }
        // Null signals that no channel is present, so callers must handle a null version.
        return null;
    }

}
