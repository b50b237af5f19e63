/*
 * Creates the channel by reflection on first use and forwards every call (lifecycle, login, pay,
 * events, ads, dialogs) to that one instance. If the channel class is missing, an empty anonymous
 * BaseChannel subclass is kept instead. Calls then run BaseChannel's own methods rather than
 * failing, and the class is never retried. showPreLoginNoticeDialog is the exception: it calls a
 * static method on the channel class directly, by name.
 */
package com.qc.qcsmallsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.qc.qcsmallsdk.channel.BaseChannel;
import com.qc.qcsmallsdk.inter.IQcCallback;

import java.util.Map;

/**
 * Facade of the small SDK: holds the app's one channel (the TapTap channel) and hands every call on to it.
 */
public class QcSmallApi {
    private static final String TAG = "QcSmallApi";
    private static final String CHANNEL_CLASS = "com.qc.channeltap.TapBaseChannelApi";
    /**
     * Set lazily under the class lock in getChannel and never reset. The first result, real or
     * fallback, lasts for the life of the process.
     */
    private static BaseChannel channel;

    public static synchronized BaseChannel getChannel() {
        if (channel == null) {
            try {
                // newInstance needs a public no-argument constructor. Any failure, including a
                // missing class, falls through to the fallback below.
                channel = (BaseChannel) Class.forName(CHANNEL_CLASS).newInstance();
            } catch (Exception e) {
                Log.e(TAG, "channel not found: " + e);
                // The fallback subclasses BaseChannel with no overrides, so its behaviour is
                // whatever BaseChannel's own methods do.
                channel = new BaseChannel() {
                };
            }
        }
        return channel;
    }

    public static void applicationCreate(Context context) {
        getChannel().applicationCreate(context);
    }

    public static void init(Activity activity, IQcCallback callback) {
        getChannel().init(activity, callback);
    }

    public static void login(Activity activity, IQcCallback loginCallBack, IQcCallback logoutCallBack) {
        getChannel().login(activity, loginCallBack, logoutCallBack);
    }

    public static void onLoginRsp(Activity activity, String token) {
        getChannel().onLoginRsp(activity, token);
    }

    public static void logout(Activity activity) {
        getChannel().logout(activity);
    }

    public static void buy(Activity activity, String orderId, int price, String productId, String productName,
                           int productCount, String desc, String roleId, String roleName, String roleLevel,
                           String vipLevel, String serverName, String serverId, String serverOrderId,
                           int monthCardFlag, String notifyUrl, String extraData, IQcCallback callback) {
        // The arguments are forwarded in the same order. Many are Strings, so a swapped pair in
        // the channel's signature would still compile.
        getChannel().buy(activity, orderId, price, productId, productName, productCount, desc, roleId, roleName,
                roleLevel, vipLevel, serverName, serverId, serverOrderId, monthCardFlag, notifyUrl, extraData, callback);
    }

    public static void exit(Activity activity, IQcCallback callback) {
        getChannel().exit(activity, callback);
    }

    /** The form the login SDK calls: an event without a value. */
    public static void postEvent(Context context, String actionCode) {
        // The Context is cast to Activity, so a non-Activity context such as an Application throws
        // ClassCastException. The value is passed as an empty string.
        getChannel().postEvent((Activity) context, actionCode, "");
    }

    public static void postEvent(Activity activity, String actionCode, Map<String, Object> values) {
        getChannel().postEvent(activity, actionCode, values);
    }

    public static void loadRewardVideoAd(Activity activity, String channelId, String adId, IQcCallback callback) {
        // These ad calls go to the channel with an IQcCallback. QcAdApi is a separate entry point
        // that takes an AdCallback.
        getChannel().loadRewardVideoAd(activity, channelId, adId, callback);
    }

    public static void showRewardVideoAd(Activity activity, String channelId, String adId, IQcCallback callback) {
        getChannel().showRewardVideoAd(activity, channelId, adId, callback);
    }

    public static void gotoBrowser(Activity activity, String url) {
        getChannel().gotoBrowser(activity, url);
    }

    public static void showPrivacyDialog(Activity activity, IQcCallback callback) {
        getChannel().showPrivacyDialog(activity, callback);
    }

    /** The channel's pre-login notice (a static method of the channel class). */
    public static void showPreLoginNoticeDialog(Activity activity) {
        try {
            // invoke(null, ...) needs a public static method that takes exactly one Activity. A
            // missing method, or any exception it throws (wrapped by invoke), is logged and
            // swallowed.
            Class.forName(CHANNEL_CLASS).getMethod("showPreLoginNoticeDialog", Activity.class).invoke(null, activity);
        } catch (Exception e) {
            Log.e(TAG, "showPreLoginNoticeDialog: " + e);
        }
    }

    /**
     * Each lifecycle method calls getChannel, so whichever is called first can be the one that
     * creates the channel.
     */
    public static void onCreate(Activity activity, Bundle saveInstanceState) {
        getChannel().onCreate(activity, saveInstanceState);
    }

    public static void onStart(Activity activity) {
        getChannel().onStart(activity);
    }

    public static void onResume(Activity activity) {
        getChannel().onResume(activity);
    }

    public static void onPause(Activity activity) {
        getChannel().onPause(activity);
    }

    public static void onStop(Activity activity) {
        getChannel().onStop(activity);
    }

    public static void onRestart(Activity activity) {
        getChannel().onRestart(activity);
    }

    public static void onDestroy(Activity activity) {
        getChannel().onDestroy(activity);
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        getChannel().onActivityResult(activity, requestCode, resultCode, data);
    }

    public static void onNewIntent(Activity activity, Intent intent) {
        getChannel().onNewIntent(activity, intent);
    }

    public static void onConfigurationChanged(Activity activity, Configuration newConfig) {
        getChannel().onConfigurationChanged(activity, newConfig);
    }

    public static void onSaveInstanceState(Activity activity, Bundle bundle) {
        getChannel().onSaveInstanceState(activity, bundle);
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        getChannel().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }
}
