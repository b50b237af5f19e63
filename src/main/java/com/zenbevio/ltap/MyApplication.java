/*
 * Application subclass that, after the base onCreate, builds an SDK config with landscape off and
 * debug on and hands it to the SDK singleton's initApplication.
 */
package com.zenbevio.ltap;

import android.util.Log;

import com.lib.master.sdk.LRMasterApplication;
import com.lib.master.sdk.LRMasterSDK;
import com.jalmezo.master.entity.LRMasterConfig;

public class MyApplication extends LRMasterApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        Log.d("[lrsdk]","MyApplication onCreate");
        LRMasterConfig config = new LRMasterConfig();
        config.setLandscape(false);
        config.setDebug(true); // 发布应用的时候，请关闭调试模式，打印模式
        LRMasterSDK.getInstance().initApplication(this, config);
    }
}
