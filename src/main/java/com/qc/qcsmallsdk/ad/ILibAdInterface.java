/*
 * Contract an ad plug-in meets: init with a context, then load and show reward video, interstitial
 * and info-stream ads, each reporting through an AdCallback, plus activity resume, pause and
 * destroy hooks.
 */
package com.qc.qcsmallsdk.ad;

import android.app.Activity;
import android.content.Context;

/**
 * An ad platform's implementation, loaded by class name.
 */
public interface ILibAdInterface {
    void init(Context context);

    void loadRewardVideoAd(Activity activity, String codeId, String extra, AdCallback callback);

    void showRewardVideoAd(Activity activity, String codeId, String extra, AdCallback callback);

    void loadInterstitialAd(Activity activity, String codeId, String extra, AdCallback callback);

    void showInterstitialAd(Activity activity, String codeId, String extra, AdCallback callback);

    void loadInfoStreamAd(Activity activity, String codeId, String extra, int width, int height, AdCallback callback);

    /**
     * Info-stream ads take their size when loaded, and both size and screen position when shown;
     * closeInfoStreamAd takes only the activity.
     */
    void showInfoStreamAd(Activity activity, String codeId, String extra, int width, int height, int x, int y, AdCallback callback);

    void closeInfoStreamAd(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onDestory(Activity activity);
}
