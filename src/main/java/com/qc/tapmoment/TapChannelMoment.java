/*
 * Adapts the TapTapMoment community API to the QcMomentInterface contract. Open, close and fetch
 * calls go straight to TapTapMoment's static methods. Outcomes come back through the one
 * TapTapMoment callback registered in setMomentCallBack, which turns numeric result codes into
 * calls on the caller's MomentCallBack. setMomentCallBack should therefore run before
 * fetchNotification or openMoment if their results matter.
 */
package com.qc.tapmoment;

import android.app.Activity;
import android.util.Log;

import com.qc.qcsmallsdk.taptap.moment.MomentCallBack;
import com.qc.qcsmallsdk.taptap.moment.QcMomentInterface;
import com.taptap.sdk.moment.TapTapMoment;

/**
 * @Description: 社区
 */
public class TapChannelMoment implements QcMomentInterface {

    /**
     * Set by initMoment; no other method in this class reads it.
     */
    private Activity activity;

    /**
     * 初始化社区，无返回
     */
    @Override
    public void initMoment(Activity context) {
        activity = context;
    }

    /**
     * 设置社区回调，设置后，有返回结果
     */
    @Override
    public void setMomentCallBack(MomentCallBack callBack) {
        // This is the only place a TapTapMoment callback is installed, so every MomentCallBack
        // notification depends on this registration.
        TapTapMoment.setCallback(new TapTapMoment.TapTapMomentCallback() {
            @Override
            public void onCallback(int code, String message) {
                // Codes not listed here, for example 40000, match no case and are dropped without
                // logging or notifying the caller.
                switch (code) {
                    // 发布相关
                    case 10000:
                        Log.e("tag", "动态发布成功： " + message);
                        callBack.publishSuccess(message);
                        break;
                    case 10100:
                        Log.e("tag", "动态发布失败： " + message);
                        callBack.publishFail(message);
                        break;
                    case 10200:
                        Log.e("tag", "关闭动态发布页面： " + message);
                        callBack.closePulish();
                        break;
                    // 消息相关
                    case 20000:
                        Log.e("tag", "获取新消息成功： " + message);
                        callBack.getNoticeSuccess(message);
                        break;
                    case 20100:
                        Log.e("tag", "获取新消息失败： " + message);
                        // Unlike the other cases, the failure message is only logged and is not
                        // passed to the caller.
                        callBack.getNoticeFail();
                        break;
                    // 打开社区高频事件回调
                    case 30000:
                        // 此回调触发时，表示社区主页被打开
                        Log.e("tag", "动态页面打开： " + message);
                        callBack.openMomentAppear(message);
                        break;
                    case 30100:
                        // 此回调触发时，表示社区主页被关闭
                        Log.e("tag", "动态页面关闭： " + message);
                        // The close notification carries no message, so the caller gets only the
                        // event itself.
                        callBack.closeMomentDisAppar();
                        break;
                    case 60000:
                        Log.e("tag", "动态页面内登录成功： " + message);
                        callBack.loginSuccess(message);
                        break;
                    case 70000:
                        Log.e("tag", "场景化入口回调： " + message);
                        callBack.sceneEvent(message);
                        break;
                }
            }
        });
    }

    /**
     * 获取新消息
     */
    @Override
    public void fetchNotification() {
        // Any result is reported under code 20000 or 20100 through the callback installed by
        // setMomentCallBack.
        TapTapMoment.fetchNotification();
    }

    /**
     * 打开社区
     */
    @Override
    public void openMoment(Activity context) {
        // The activity argument is ignored; TapTapMoment.open is called with no arguments.
        TapTapMoment.open();
    }

    /**
     * 关闭社区
     */
    @Override
    public void closeMoment() {
        Log.e("tag", "TapChannelMoment：closeMoment");
        TapTapMoment.close();
    }

    @Override
    public void directlyOpen() {

    }

    @Override
    public void oneKeyPublish(String s, String[] strings) {

    }
}
