/*
 * One entry point for every TapTap feature: moments, the float view, anti-addiction, ads, updates,
 * relations, messaging and review. Its moment, float view, update and review methods have the same
 * signatures as those in QcMomentInterface, QcFloatviewInterface, QcTapUpdateInterface and
 * QcReviewInterface.
 */
package com.qc.qcsmallsdk.taptap;

import android.app.Activity;

import com.qc.qcsmallsdk.ad.AdCallback;
import com.qc.qcsmallsdk.taptap.ad.TapAdCallback;
import com.qc.qcsmallsdk.taptap.antiaddiction.AntiAddictionCallBack;
import com.qc.qcsmallsdk.taptap.antiaddiction.AntiAdditionPayLimitCallBack;
import com.qc.qcsmallsdk.taptap.moment.MomentCallBack;

/**
 * The TapTap features, loaded by class name.
 */
public interface ILibTapInterface {
    void initMoment(Activity context);

    void setMomentCallBack(MomentCallBack callBack);

    void fetchNotification();

    void openMoment(Activity context);

    void closeMoment();

    void directlyOpen();

    void oneKeyPublish(String s, String[] strings);

    void initFloatView(Activity context);

    void showFloatView();

    void hideFloatView();

    void antiAddictionInit(Activity context, AntiAddictionCallBack callBack);

    void antiAddictionTapLogin(Activity context, String userId);

    void antiAddictionExit();

    int antiAddictionAgeRange();

    int antiAddictionRemainingTime();

    /**
     * Takes the amount as a long and answers through AntiAdditionPayLimitCallBack rather than a
     * return value.
     */
    void antiAddictionPayLimit(Activity context, long amount, AntiAdditionPayLimitCallBack callBack);

    void antiAddictionEnterGame();

    void antiAddictionLeaveGame();

    void getPermission(Activity context);

    void initTaptapAd(Activity context);

    void uploadUserAction();

    void loadSplashAd(Activity context, TapAdCallback callback);

    /**
     * The rewarded video calls take the shared AdCallback, while the splash, interstitial and
     * banner loads take TapAdCallback.
     */
    void loadRewardVideoAd(Activity context, AdCallback callback);

    void showRewardVideoAd(Activity context, AdCallback callback);

    void loadInterstitialAd(Activity context, TapAdCallback callback);

    void loadBannerAd(Activity context, TapAdCallback callback);

    void updateGame(Activity context);

    void initTapUpdate(Activity context);

    void setTapRegisterRelationCallBack();

    void unregisterTapRelationCallback();

    void tapRelationPrepare();

    void startMessenger();

    void inviteGame();

    void inviteTeam(String inviteTeamId);

    int getNewFansCount();

    int getUnreadMessageCount();

    void showTapUserInfo(String userId);

    void getFriendList(Activity context);

    void getFansList(Activity context);

    void getFollowingList(Activity context);

    void syncRelationshipWithId(int code, String userId, String msg, String data);

    void openTapTapReview();
}
