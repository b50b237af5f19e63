/*
 * Declares the ad module contract. Call init once with a context, then load and show reward video,
 * info stream and interstitial ads, each reporting through an LRVideoCallBack. The host activity's
 * resume, pause and destroy are forwarded to the implementation.
 */
package com.jalmezo.master.ad;

import android.app.Activity;
import android.content.Context;

import com.jalmezo.master.callback.LRVideoCallBack;

/**
 * 广告模块接口，实现类由SytaNixAdApi按meta-data里的类名反射创建
 */
public interface ISytaNixAd {
    void init(Context context);

    void loadRewardVideoAd(Activity activity, String placementId, String adUid, LRVideoCallBack listener);

    void showRewardVideoAd(Activity activity, String placementId, String adUid, LRVideoCallBack listener);

    void loadInfoStreamAd(Activity activity, String placementId, String adUid, int width, int height, LRVideoCallBack listener);

    void showInfoStreamAd(Activity activity, String placementId, String adUid, int width, int height, int location, int scale, LRVideoCallBack listener);

    /**
     * Takes only the activity, so an implementation must itself remember which info-stream ad is
     * open.
     */
    void closeInfoStreamAd(Activity activity);

    void loadInterstitialAd(Activity activity, String placementId, String adUid, LRVideoCallBack listener);

    void showInterstitialAd(Activity activity, String placementId, String adUid, LRVideoCallBack listener);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onDestory(Activity activity);
}
