/*
 * onCreate only calls super, so all SDK setup happens in the subclass's own onCreate.
 */
package com.lib.master.sdk;

import android.app.Application;

/**
 * 游戏的Application需继承本类，并在onCreate中调用LRMasterSDK.initApplication
 */
public class LRMasterApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
    }
}
