/*
 * Defines the hooks a channel can take over: ad loading and showing, login and logout, purchase,
 * event posting, exit, activity lifecycle and result callbacks, repair, the privacy dialog and
 * browser opening. All bodies are empty, so a subclass overrides only what its channel supports,
 * and every other call returns without doing anything or calling back.
 */
package com.qc.qcsmallsdk.channel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.qc.qcsmallsdk.inter.IQcCallback;

import java.util.Map;

/**
 * A channel of the small SDK (QcSmallApi holds one). Each call does nothing unless the channel
 * overrides it.
 */
public abstract class BaseChannel {

    public void applicationCreate(Context context) {
    }

    public void init(Activity activity, IQcCallback callback) {
    }

    /**
     * Ads are split into load and show steps, each given a channel id, an ad id and a callback.
     */
    public void loadRewardVideoAd(Activity activity, String channelId, String adId, IQcCallback callback) {
    }

    public void showRewardVideoAd(Activity activity, String channelId, String adId, IQcCallback callback) {
    }

    public void loadInfoNativeAd(Activity activity, String channelId, String adId, int width, int height, IQcCallback callback) {
    }

    /**
     * Takes position before size, while ILibAdInterface.showInfoStreamAd takes size before
     * position, so arguments must be mapped by name.
     */
    public void showInfoNativeAd(Activity activity, String channelId, String adId, int x, int y, int width, int height, IQcCallback callback) {
    }

    public void closeInfoStreamAd(Activity activity) {
    }

    public void loadInterstitialAd(Activity activity, String channelId, String adId, IQcCallback callback) {
    }

    public void showInterstitialAd(Activity activity, String channelId, String adId, IQcCallback callback) {
    }

    /**
     * Two callbacks: one for the login result and one for logout.
     */
    public void login(Activity activity, IQcCallback loginCallBack, IQcCallback logoutCallBack) {
    }

    /**
     * Receives the token from a login response.
     */
    public void onLoginRsp(Activity activity, String token) {
    }

    public void logout(Activity activity) {
    }

    /**
     * Role and VIP levels are strings here, whereas PayOrderInfo holds them as ints.
     */
    public void buy(Activity activity, String orderId, int price, String productId, String productName,
                    int productCount, String desc, String roleId, String roleName, String roleLevel,
                    String vipLevel, String serverName, String serverId, String serverOrderId,
                    int monthCardFlag, String notifyUrl, String extraData, IQcCallback callback) {
    }

    /**
     * Two overloads carry event values either as one string or as a map.
     */
    public void postEvent(Activity activity, String actionCode, String values) {
    }

    public void postEvent(Activity activity, String actionCode, Map<String, Object> values) {
    }

    public void exit(Activity activity, IQcCallback callback) {
    }

    public void onBackPressed(Activity activity) {
    }

    /**
     * Lifecycle hooks, each taking the activity as its first argument.
     */
    public void onCreate(Activity activity, Bundle saveInstanceState) {
    }

    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
    }

    public void onPause(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }

    public void onRestart(Activity activity) {
    }

    public void onStart(Activity activity) {
    }

    public void onSaveInstanceState(Activity activity, Bundle bundle) {
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public void onNewIntent(Activity activity, Intent intent) {
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
    }

    public void setOnRepairListener(Activity activity, IQcCallback callback) {
    }

    public void showPrivacyDialog(Activity activity, IQcCallback callback) {
    }

    public void gotoBrowser(Activity activity, String url) {
    }
}
