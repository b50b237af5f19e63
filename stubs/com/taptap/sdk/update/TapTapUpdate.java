/* Stand-in for the TapTap in-store update: opens the game's TapTap page; cancel when nothing can open it. */
package com.taptap.sdk.update;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.taptap.sdk.core.TapTapSdk;

public class TapTapUpdate {
    public static void updateGame(Activity activity, TapTapUpdateCallback callback) {
        if (!TapTapSdk.isInitialized()) {
            callback.onCancel();
            return;
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("taptap://taptap.com/app?identifier=" + TapTapSdk.getOptions().getClientId())));
        } catch (ActivityNotFoundException e) {
            callback.onCancel();
        }
    }
}
