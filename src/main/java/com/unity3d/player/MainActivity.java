/*
 * Unity host activity that wires the LRMaster SDK into the game. onCreate sets the static
 * instance, hands the SDK and this activity to Bridge, and registers the activity with the SDK. It
 * then registers the float-view account-switch listener and starts initSDK, whose result reaches
 * the game through UnitCaller. Every later override calls super first and then the matching SDK
 * method.
 */
package com.unity3d.player;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.jalmezo.master.callback.LRMasterInitCallBack;
import com.jalmezo.master.callback.LRMasterSwitchAccountCallback;
import com.jalmezo.master.data.EventReporter;
import com.lib.master.sdk.LRMasterSDK;
import com.zenbevio.ltap.Bridge;
import com.zenbevio.ltap.UnitCaller;

/**
 * 游戏主界面：创建sdk并把生命周期、界面结果、权限结果和新intent都转给sdk
 */
public class MainActivity extends UnityPlayerActivity {
    /**
     * Set in onCreate and null before it; it always points at the most recently created
     * MainActivity.
     */
    private static MainActivity instance;
    private LRMasterSDK masterSDK;

    public static MainActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigned first, so getInstance already returns this activity while the SDK calls below
        // run.
        instance = this;
        masterSDK = LRMasterSDK.getInstance();
        Bridge.Init(masterSDK, this);
        //回传当前activity
        masterSDK.initGameActivity(this);
        masterSDK.onCreate(this);
        //注册悬浮窗切换账号监听
        masterSDK.setFloatViewSwitchAccountListener(this, new LRMasterSwitchAccountCallback() {
            @Override
            public void onSwitchSuccess() {
                // The game learns of a switch made from the SDK's floating view through
                // UnitCaller.switchAccountCallback.
                UnitCaller.switchAccountCallback();
            }
        });
        // initSDK comes last, after the activity is registered and the switch listener is set; the
        // game receives initCallback(true) on success and initCallback(false) on failure.
        masterSDK.initSDK(this, new LRMasterInitCallBack() {
            @Override
            public void onInitSuccess() {
                Log.d("[lrsdk]", "initSDK success");
                UnitCaller.initCallback(true);
            }

            @Override
            public void onInitFail() {
                Log.d("[lrsdk]", "initSDK fail");
                UnitCaller.initCallback(false);
            }
        });
    }

    /**
     * 界面隐藏时(level 20)提交缓存的事件
     */
    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Only this level flushes; for example, TRIM_MEMORY_BACKGROUND (40) leaves the queued
        // events for their normal batch.
        if (level == TRIM_MEMORY_UI_HIDDEN) {
            EventReporter.getInstance(this).flush();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded after super, so both Unity and the SDK see results from the screens they
        // started.
        masterSDK.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        masterSDK.onNewIntent(this, intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        masterSDK.onConfigurationChanged(this, newConfig);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        masterSDK.onSaveInstanceState(this, outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        masterSDK.onStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        masterSDK.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        masterSDK.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        masterSDK.onStop(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        masterSDK.onRestart(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        masterSDK.onDestroy(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Every permission result reaches the SDK, so an answer to a request the SDK made is
        // delivered from here.
        masterSDK.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
