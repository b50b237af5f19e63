/* Stand-in for the TapTap community (moment): open/close the game's community page, reported
 * through the callback codes 30000 (shown) / 30100 (closed), and new-message count 20000 / 20100. */
package com.taptap.sdk.moment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.taptap.sdk.core.TapTapSdk;

public class TapTapMoment {
    public static final int CALLBACK_CODE_GET_NOTICE_SUCCESS = 20000;
    public static final int CALLBACK_CODE_GET_NOTICE_FAIL = 20100;
    public static final int CALLBACK_CODE_MOMENT_APPEAR = 30000;
    public static final int CALLBACK_CODE_MOMENT_DISAPPEAR = 30100;

    public interface TapTapMomentCallback {
        void onCallback(int code, String message);
    }

    private static TapTapMomentCallback callback;
    private static boolean open;
    private static int unread;

    public static void setCallback(TapTapMomentCallback cb) {
        callback = cb;
    }

    public static void fetchNotification() {
        if (TapTapSdk.isInitialized()) {
            send(CALLBACK_CODE_GET_NOTICE_SUCCESS, String.valueOf(unread));
        } else {
            send(CALLBACK_CODE_GET_NOTICE_FAIL, "TapTapSdk not initialized");
        }
    }

    public static void open() {
        if (!TapTapSdk.isInitialized() || open) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("taptap://taptap.com/moment?identifier=" + TapTapSdk.getOptions().getClientId()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            TapTapSdk.getContext().startActivity(intent);
            open = true;
            unread = 0;
            send(CALLBACK_CODE_MOMENT_APPEAR, "moment appear");
        } catch (ActivityNotFoundException e) {
            send(CALLBACK_CODE_MOMENT_DISAPPEAR, "no TapTap app");
        }
    }

    public static void close() {
        if (open) {
            open = false;
            send(CALLBACK_CODE_MOMENT_DISAPPEAR, "moment disappear");
        }
    }

    private static void send(final int code, final String message) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onCallback(code, message);
                }
            }
        });
    }
}
