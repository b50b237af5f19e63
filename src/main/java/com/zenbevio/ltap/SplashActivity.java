/*
 * Splash screen built on the SDK's splash base class. onSplashBefore only logs, and onSplashFinish
 * starts Unity's MainActivity and then finishes itself, so Back does not return to the splash.
 */
package com.zenbevio.ltap;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.lib.master.sdk.LRMasterSplashActivity;
import com.unity3d.player.MainActivity;

public class SplashActivity extends LRMasterSplashActivity {
    @Override
    public void onSplashBefore(Context context, Bundle bundle) {
        Log.d("[lrsdk]","SplashActivity onSplashBefore");
    }

    @Override
    public void onSplashFinish() {
        Log.d("[lrsdk]","SplashActivity onSplashFinish");
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

}
