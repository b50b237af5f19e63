/* Stand-in for the TapTap review page: opens the game's review page on TapTap. */
package com.taptap.sdk.review;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.taptap.sdk.core.TapTapSdk;

public class TapTapReview {
    public static void openReview() {
        if (!TapTapSdk.isInitialized()) {
            Log.e("TapTapReview", "TapTapSdk not initialized");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("taptap://taptap.com/review?identifier=" + TapTapSdk.getOptions().getClientId()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            TapTapSdk.getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.e("TapTapReview", "no TapTap app: " + e);
        }
    }
}
