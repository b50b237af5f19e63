/*
 * Implements the TapTap feature interface by handing every call to TapReflectUtils, together with
 * the fully qualified name of a channel class and the name of the method to run on it. The class
 * holds no TapTap logic of its own. Calls that need an activity use the overload that takes the
 * context first, and any further arguments follow the method name in the interface's order.
 * Methods returning an int go through returnInstanceClass, and ad calls go through
 * instanceAdClass. Moment, float view and review calls reach TapChannelMoment, TapChannelFloatView
 * and TapChannelReview.
 */
package com.qc.tapsdk;

import android.app.Activity;

import com.qc.qcsmallsdk.ad.AdCallback;
import com.qc.qcsmallsdk.taptap.ILibTapInterface;
import com.qc.qcsmallsdk.taptap.ad.TapAdCallback;
import com.qc.qcsmallsdk.taptap.antiaddiction.AntiAddictionCallBack;
import com.qc.qcsmallsdk.taptap.antiaddiction.AntiAdditionPayLimitCallBack;
import com.qc.qcsmallsdk.taptap.moment.MomentCallBack;

import utils.TapReflectUtils;

/**
 * Forwards TapTap features by reflection to the channel implementation classes.
 */
public class LogicTapTap implements ILibTapInterface {

    /**
     * Each string is passed as the class argument to TapReflectUtils, so it must match the target
     * class's package and name exactly. Moving or renaming TapChannelMoment, for example, breaks
     * every moment call that routes through this field.
     */
    private String taptapMoment = "com.qc.tapmoment.TapChannelMoment";
    private String taptapFloatView = "com.qc.tapfloatview.TapChannelFloatView";
    private String taptapAntiAddiction = "com.qc.tapantiaddiction.TapChannelAntiAddition";
    private String taptapAd = "com.qc.tapad.TapChannelAd";
    private String taptapUpdate = "com.qc.tapupdate.TapChannelUpdate";
    private String taptapRelation = "com.qc.taprelation.TapChannelRelation";
    private String taptapReview = "com.qc.tapreview.TapChannelReview";

    /**
     * 初始化社区，无返回
     */
    @Override
    public void initMoment(Activity context) {
        // The method-name string must match the target method's name in TapChannelMoment, here
        // initMoment, which keeps the activity it receives.
        TapReflectUtils.instanceClass(context, taptapMoment, "initMoment");
    }

    /**
     * 设置社区回调，设置后，有返回结果
     */
    @Override
    public void setMomentCallBack(MomentCallBack callBack) {
        // The caller's MomentCallBack is forwarded unchanged, so it becomes the object that
        // TapChannelMoment's result-code switch notifies.
        TapReflectUtils.instanceClass(taptapMoment, "setMomentCallBack", callBack);
    }

    /**
     * 获取新消息
     */
    @Override
    public void fetchNotification() {
        TapReflectUtils.instanceClass(taptapMoment, "fetchNotification");
    }

    /**
     * 打开社区
     */
    @Override
    public void openMoment(Activity context) {
        TapReflectUtils.instanceClass(context, taptapMoment, "openMoment");
    }

    /**
     * 关闭社区
     */
    @Override
    public void closeMoment() {
        TapReflectUtils.instanceClass(taptapMoment, "closeMoment");
    }

    @Override
    public void directlyOpen() {
        TapReflectUtils.instanceClass(taptapMoment, "directlyOpen");
    }

    @Override
    public void oneKeyPublish(String s, String[] strings) {
        // Both arguments are forwarded in the same order they arrive.
        TapReflectUtils.instanceClass(taptapMoment, "oneKeyPublish", s, strings);
    }

    /**
     * 初始化悬浮窗
     *
     * @param context 必须传入Activity
     */
    @Override
    public void initFloatView(Activity context) {
        // Routed to TapChannelFloatView.initFloatView, which logs the CHANNEL_CLIENT_ID metadata
        // read through this activity.
        TapReflectUtils.instanceClass(context, taptapFloatView, "initFloatView");
    }

    /**
     * 显示悬浮窗
     */
    @Override
    public void showFloatView() {
        TapReflectUtils.instanceClass(taptapFloatView, "showFloatView");
    }

    /**
     * 隐藏悬浮窗
     */
    @Override
    public void hideFloatView() {
        TapReflectUtils.instanceClass(taptapFloatView, "hideFloatView");
    }

    @Override
    public void antiAddictionInit(Activity context, AntiAddictionCallBack callBack) {
        // The activity goes first and the callback follows the method name, the same argument
        // layout as the other context overloads.
        TapReflectUtils.instanceClass(context, taptapAntiAddiction, "antiAddictionInit", callBack);
    }

    @Override
    public void antiAddictionTapLogin(Activity context, String userId) {
        TapReflectUtils.instanceClass(context, taptapAntiAddiction, "antiAddictionTapLogin", userId);
    }

    @Override
    public void antiAddictionExit() {
        TapReflectUtils.instanceClass(taptapAntiAddiction, "antiAddictionExit");
    }

    @Override
    public int antiAddictionAgeRange() {
        // The int returned here is whatever returnInstanceClass produces for the named method on
        // the anti-addiction class.
        return TapReflectUtils.returnInstanceClass(taptapAntiAddiction, "antiAddictionAgeRange");
    }

    @Override
    public int antiAddictionRemainingTime() {
        return TapReflectUtils.returnInstanceClass(taptapAntiAddiction, "antiAddictionRemainingTime");
    }

    @Override
    public void antiAddictionPayLimit(Activity context, long amount, AntiAdditionPayLimitCallBack callBack) {
        // The amount and the callback are forwarded in that order after the method name.
        TapReflectUtils.instanceClass(context, taptapAntiAddiction, "antiAddictionPayLimit", amount, callBack);
    }

    @Override
    public void antiAddictionEnterGame() {
        TapReflectUtils.instanceClass(taptapAntiAddiction, "antiAddictionEnterGame");
    }

    @Override
    public void antiAddictionLeaveGame() {
        TapReflectUtils.instanceClass(taptapAntiAddiction, "antiAddictionLeaveGame");
    }

    @Override
    public void getPermission(Activity context) {
        TapReflectUtils.instanceClass(context, taptapAd, "getPermission");
    }

    @Override
    public void initTaptapAd(Activity context) {
        TapReflectUtils.instanceClass(context, taptapAd, "initTaptapAd");
    }

    @Override
    public void uploadUserAction() {
        TapReflectUtils.instanceClass(taptapAd, "uploadUserAction");
    }

    @Override
    public void loadSplashAd(Activity context, TapAdCallback callback) {
        // Ad methods use instanceAdClass instead of instanceClass, with the activity first and a
        // callback slot last.
        TapReflectUtils.instanceAdClass(context, taptapAd, "loadSplashAd", null);
    }

    @Override
    public void loadRewardVideoAd(Activity context, AdCallback callback) {
        // The reward-video load and show calls pass the caller's AdCallback through in that
        // callback slot.
        TapReflectUtils.instanceAdClass(context, taptapAd, "loadRewardVideoAd", callback);
    }

    @Override
    public void showRewardVideoAd(Activity context, AdCallback callback) {
        TapReflectUtils.instanceAdClass(context, taptapAd, "showRewardVideoAd", callback);
    }

    @Override
    public void loadInterstitialAd(Activity context, TapAdCallback callback) {
        TapReflectUtils.instanceAdClass(context, taptapAd, "loadInterstitialAd", null);
    }

    @Override
    public void loadBannerAd(Activity context, TapAdCallback callback) {
        TapReflectUtils.instanceAdClass(context, taptapAd, "loadBannerAd", null);
    }

    @Override
    public void updateGame(Activity context) {
        // Update calls use the context overload with no extra arguments.
        TapReflectUtils.instanceClass(context, taptapUpdate, "updateGame");
    }

    @Override
    public void initTapUpdate(Activity context) {
        TapReflectUtils.instanceClass(context, taptapUpdate, "initTapUpdate");
    }

    @Override
    public void setTapRegisterRelationCallBack() {
        // Relation calls without an activity use the overload that starts with the class name.
        TapReflectUtils.instanceClass(taptapRelation, "setTapRegisterRelationCallBack");
    }

    @Override
    public void unregisterTapRelationCallback() {
        TapReflectUtils.instanceClass(taptapRelation, "unregisterTapRelationCallback");
    }

    @Override
    public void tapRelationPrepare() {
        TapReflectUtils.instanceClass(taptapRelation, "tapRelationPrepare");
    }

    @Override
    public void startMessenger() {
        TapReflectUtils.instanceClass(taptapRelation, "startMessenger");
    }

    @Override
    public void inviteGame() {
        TapReflectUtils.instanceClass(taptapRelation, "inviteGame");
    }

    @Override
    public void inviteTeam(String inviteTeamId) {
        TapReflectUtils.instanceClass(taptapRelation, "inviteTeam", inviteTeamId);
    }

    @Override
    public int getNewFansCount() {
        // The count comes from returnInstanceClass, like the anti-addiction age and time queries.
        return TapReflectUtils.returnInstanceClass(taptapRelation, "getNewFansCount");
    }

    @Override
    public int getUnreadMessageCount() {
        return TapReflectUtils.returnInstanceClass(taptapRelation, "getUnreadMessageCount");
    }

    @Override
    public void showTapUserInfo(String userId) {
        TapReflectUtils.instanceClass(taptapRelation, "showTapUserInfo", userId);
    }

    @Override
    public void getFriendList(Activity context) {
        TapReflectUtils.instanceClass(context, taptapRelation, "getFriendList");
    }

    @Override
    public void getFansList(Activity context) {
        TapReflectUtils.instanceClass(context, taptapRelation, "getFansList");
    }

    @Override
    public void getFollowingList(Activity context) {
        TapReflectUtils.instanceClass(context, taptapRelation, "getFollowingList");
    }

    @Override
    public void syncRelationshipWithId(int code, String userId, String msg, String data) {
        // All four values are forwarded in the order code, userId, msg, data after the method
        // name.
        TapReflectUtils.instanceClass(taptapRelation, "syncRelationshipWithId", code, userId, msg, data);
    }

    @Override
    public void openTapTapReview() {
        // Routed to TapChannelReview.openTapTapReview, which calls TapTapReview.openReview.
        TapReflectUtils.instanceClass(taptapReview, "openTapTapReview");
    }

}
