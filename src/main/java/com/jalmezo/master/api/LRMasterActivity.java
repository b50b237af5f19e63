/*
 * Abstract splash activity that records a TestUtils lifecycle entry on creation; subclasses supply
 * the two splash hooks.
 */
package com.jalmezo.master.api;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.jalmezo.master.utils.TestUtils;

/**
 * 开屏页基类：游戏在onSplashBefore里做开屏前的准备，在onSplashFinish里进入游戏
 */
public abstract class LRMasterActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate must run first, as the platform requires for any Activity.
        super.onCreate(savedInstanceState);
        TestUtils.getInstance().addLifeCycle("YdMasterSplashActivity");
    }

    public abstract void onSplashBefore(Context context, Bundle bundle);

    public abstract void onSplashFinish();
}
