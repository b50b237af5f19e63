/*
 * Singleton facade the game calls for init, login, payment, role reports, ads, sharing, exit and
 * Activity lifecycle forwarding. Setup is ordered. initApplication stores the application context
 * that getChannelName needs and configures the server URLs. initGameActivity keeps the activity
 * that methods without an Activity argument use. initSDK then initializes the server and then the
 * channel. Login and payment each chain a QcSmallApi callback into a server request task and turn
 * channel status codes into LRMasterCallBack success or LRMasterErrorInfo failure. Lifecycle
 * methods pass through to QcSmallApi, and resume and pause also reach SytaNixAdApi.
 */
package com.lib.master.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.jalmezo.master.ad.SytaNixAdApi;
import com.jalmezo.master.api.LRMasterBaseSDK;
import com.jalmezo.master.callback.LRMasterCallBack;
import com.jalmezo.master.callback.LRMasterInitCallBack;
import com.jalmezo.master.callback.LRMasterQuitCallBack;
import com.jalmezo.master.callback.LRMasterSwitchAccountCallback;
import com.jalmezo.master.callback.LRVideoCallBack;
import com.jalmezo.master.data.EventReporter;
import com.jalmezo.master.entity.LRMasterConfig;
import com.jalmezo.master.entity.LRMasterErrorInfo;
import com.jalmezo.master.entity.pay.LRMasterCpPayInfo;
import com.jalmezo.master.entity.pay.LRMasterGotPayInfo;
import com.jalmezo.master.entity.pay.LRMasterPayChannel;
import com.jalmezo.master.entity.user.LRMasterCpUserInfo;
import com.jalmezo.master.entity.user.LRMasterGotUserInfo;
import com.jalmezo.master.entity.user.LRMasterLoginChannel;
import com.jalmezo.master.entity.user.LRMasterPlatformSubUserInfo;
import com.jalmezo.master.enums.LRMasterGameAction;
import com.jalmezo.master.http.LRMasterGotPayOrderTask;
import com.jalmezo.master.http.LRMasterGotUserTask;
import com.jalmezo.master.http.LRMasterHttp;
import com.jalmezo.master.utils.CNOaidUtils;
import com.jalmezo.master.utils.ReportDataUtils;
import com.jalmezo.master.utils.RoleInfoSubmitUtils;
import com.jalmezo.master.utils.SdkInitUtil;
import com.jalmezo.master.utils.ShareUtils;
import com.jalmezo.master.utils.SharedPreferenceUtil;
import com.jalmezo.master.utils.TestUtils;
import com.jalmezo.master.utils.UmSdkUtils;
import com.jalmezo.master.widget.LRMasterInitFailDialog;
import com.qc.qcsmallsdk.QcSmallApi;
import com.qc.qcsmallsdk.inter.IQcCallback;
import com.qc.qcsmallsdk.QcTaptapApi;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * 聚合sdk入口：游戏的所有调用经本类转给渠道(QcSmallApi)和聚合服务器
 */
public class LRMasterSDK extends LRMasterBaseSDK {
    private static final String TAG = "LRMasterSDK";
    public static final String SDK_VERSION = "2.0";

    /**
     * Created lazily under the class lock in getInstance; the private constructor keeps it the
     * only instance.
     */
    private static LRMasterSDK instance;

    /**
     * Set only by initGameActivity; until then it is null, and methods without an Activity
     * argument pass that null on.
     */
    private Activity mActivity;
    /**
     * Replaced on each set call, so only the latest listener is notified of account switches.
     */
    private LRMasterSwitchAccountCallback mSwitchAccountCallback;
    //游戏主动登出时为true，否则渠道登出即为切换账号
    private boolean isGameLogout;

    public static synchronized LRMasterSDK getInstance() {
        if (instance == null) {
            instance = new LRMasterSDK();
        }
        return instance;
    }

    private LRMasterSDK() {
    }

    public void initApplication(Context context, LRMasterConfig config) {
        // The config is only logged here; none of its fields are read in this method.
        Log.d(TAG, "initApplication " + config);
        // The application context is stored rather than the argument, so the singleton doesn't
        // hold an Activity; getChannelName reads it from here on.
        mContext = context.getApplicationContext();
        TestUtils.getInstance().addLifeCycle("initApplication");
        // Replaces the relative endpoint paths with the manifest-based ones before any later call
        // reads them.
        LRMasterHttp.init(mContext);
        // From here on, CNOaidUtils.getOaid reads the cached value instead of returning "".
        CNOaidUtils.init(mContext);
        UmSdkUtils.preInitUmSdk(mContext);
        QcSmallApi.applicationCreate(mContext);
    }

    public void initGameActivity(Activity activity) {
        mActivity = activity;
        TestUtils.getInstance().addLifeCycle("initGameActivity");
    }

    public void onCreate(Activity activity) {
        TestUtils.getInstance().addLifeCycle("onCreate");
        QcSmallApi.onCreate(activity, null);
    }

    public void setFloatViewSwitchAccountListener(Activity activity, LRMasterSwitchAccountCallback callback) {
        TestUtils.getInstance().addLifeCycle("setFloatViewSwitchAccountListener");
        mSwitchAccountCallback = callback;
    }

    /**
     * 先请求聚合服务器初始化，成功后再初始化渠道；回调只走一次
     */
    public void initSDK(final Activity activity, final LRMasterInitCallBack callBack) {
        SdkInitUtil.init(activity, getChannelName(), SDK_VERSION, new LRMasterInitCallBack() {
            // Guards both paths, so a second success or failure from SdkInitUtil is ignored. The
            // flag lives in this anonymous object, so each initSDK call keeps its own.
            private boolean done;

            @Override
            public void onInitSuccess() {
                if (done) {
                    return;
                }
                done = true;
                QcSmallApi.init(activity, new IQcCallback() {
                    @Override
                    public void callback(int status, JSONObject result) {
                        Log.d(TAG, "channel init: " + status + " " + result);
                        // Channel status 0 means success. Only then are the INIT_FINISH step
                        // reported and UmSdkUtils.initUmSdk run, before the game hears of success.
                        if (status == 0) {
                            ReportDataUtils.submitActionData(activity, ReportDataUtils.INIT_FINISH);
                            UmSdkUtils.initUmSdk(activity);
                            callBack.onInitSuccess();
                        } else {
                            // Any non-zero channel status fails without the retry dialog that a
                            // server failure shows.
                            callBack.onInitFail();
                        }
                    }
                });
            }

            @Override
            public void onInitFail() {
                if (done) {
                    return;
                }
                done = true;
                callBack.onInitFail();
                // The dialog appears after the game's failure callback, on the same activity.
                new LRMasterInitFailDialog(activity, "初始化失败，请检查网络后重试").show();
            }
        });
    }

    public void login(final Activity activity, final LRMasterCallBack<LRMasterGotUserInfo> callBack) {
        TestUtils.getInstance().addLifeCycle("login");
        // The click is reported before the channel UI opens, whether or not login then succeeds.
        ReportDataUtils.submitActionData(activity, ReportDataUtils.CLICK_LOING);
        QcSmallApi.login(activity, new IQcCallback() {
            @Override
            public void callback(int status, JSONObject result) {
                Log.d(TAG, "channel login: " + status + " " + result);
                // A null result counts as failure even with status 0.
                if (status == 0 && result != null) {
                    //渠道登录成功，到聚合服务器换取auth_code/openid
                    Map<String, String> data = new HashMap<>();
                    // Flattens the channel JSON into string values with optString, so {"uid":123}
                    // becomes uid → "123" and nested objects become their JSON text.
                    for (Iterator<String> it = result.keys(); it.hasNext(); ) {
                        String key = it.next();
                        data.put(key, result.optString(key));
                    }
                    LRMasterLoginChannel channel = new LRMasterLoginChannel(activity, getChannelName(), SDK_VERSION, data);
                    // The game's callback goes straight to the server task, which delivers the
                    // final user info or error.
                    LRMasterGotUserTask.newInstance(activity).doRequest(channel, callBack);
                } else {
                    // The failure code is the channel status, and the message is the channel's msg
                    // field or a fixed default.
                    callBack.onFailed(new LRMasterErrorInfo(status, result == null ? "登录失败" : result.optString("msg", "登录失败")));
                }
            }
        }, new IQcCallback() {
            // Fires when the channel logs out. It counts as an account switch unless logout has
            // set isGameLogout, and it reaches the game only if setFloatViewSwitchAccountListener
            // ran before.
            @Override
            public void callback(int status, JSONObject result) {
                if (!isGameLogout && mSwitchAccountCallback != null) {
                    TestUtils.getInstance().addLifeCycle("CODE_USER_INVALID");
                    mSwitchAccountCallback.onSwitchSuccess();
                }
            }
        });
    }

    /**
     * 自动登录：渠道登录本身会用本地保存的账号快速登录
     */
    public void autoLogin(Activity activity, LRMasterCallBack<LRMasterGotUserInfo> callBack) {
        // Identical to login, including the click report and a fresh logout listener.
        login(activity, callBack);
    }

    public void onLoginVerifyResponse(Activity activity, String token) {
        // The token is saved under user_token before being forwarded to the channel.
        SharedPreferenceUtil.savePreference(activity, "user_token", token);
        QcSmallApi.onLoginRsp(activity, token);
    }

    /**
     * 先在聚合服务器下单，再调渠道支付；成功回调的Bundle带key_order_id
     */
    public void doPayBySDK(final Activity activity, final LRMasterCpPayInfo payInfo, final LRMasterCallBack<Bundle> callBack) {
        // The order request gets an empty string and an empty extra map along with the game's
        // payInfo.
        LRMasterPayChannel channel = new LRMasterPayChannel(activity, getChannelName(), SDK_VERSION, "", payInfo, new HashMap<String, Object>());
        LRMasterGotPayOrderTask.newInstance(activity).doRequest(channel, new LRMasterCallBack<LRMasterGotPayInfo>() {
            @Override
            public void onSuccess(final LRMasterGotPayInfo payOrder) {
                // getCpUserInfo must be non-null, because the buy call below reads several fields
                // from it.
                LRMasterCpUserInfo user = payInfo.getCpUserInfo();
                int price;
                try {
                    // Amount text becomes hundredths. Math.round absorbs float error: "0.29" gives
                    // 28.999999999999996 before rounding and 29 after.
                    price = (int) Math.round(Double.parseDouble(payInfo.getAmount()) * 100);
                } catch (Exception e) {
                    // A null or unparsable amount still proceeds to the channel with price 0.
                    price = 0;
                }
                // The server's order id is passed as the channel order id, and the game's
                // cpOrderId is passed separately.
                QcSmallApi.buy(activity, payOrder.getOrderId(), price, payInfo.getProductId(), payInfo.getProductName(),
                        payInfo.getCount(), payInfo.getProductDesc(), user.getRoleId(), user.getRoleName(), user.getGameLevel(),
                        user.getVipLevel(), payInfo.getZoneName(), payInfo.getZoneId(), payInfo.getCpOrderId(), 0,
                        payInfo.getDeveloperUrl(), payInfo.getExtraData(), new IQcCallback() {
                            @Override
                            public void callback(int status, JSONObject result) {
                                Log.d(TAG, "channel buy: " + status + " " + result);
                                if (status == 0) {
                                    Bundle bundle = new Bundle();
                                    // key_order_id is written first, so a channel result key with
                                    // the same name overwrites it.
                                    bundle.putString("key_order_id", payOrder.getOrderId());
                                    if (result != null) {
                                        for (Iterator<String> it = result.keys(); it.hasNext(); ) {
                                            String key = it.next();
                                            bundle.putString(key, result.optString(key));
                                        }
                                    }
                                    callBack.onSuccess(bundle);
                                } else if (status != 103) { // 103: pay page left, the order query answers next
                                    // Only 102 gets the cancel message, and every other non-zero
                                    // status except 103 gets a generic failure. With 103 this path
                                    // gives the game no callback.
                                    callBack.onFailed(new LRMasterErrorInfo(status, status == 102 ? "支付取消" : "支付失败"));
                                }
                            }
                        });
            }

            @Override
            public void onFailed(LRMasterErrorInfo errorInfo) {
                // A failed server order skips the channel entirely.
                callBack.onFailed(errorInfo);
            }
        });
    }

    /**
     * Unity调用时不在UI线程，这里切到UI线程再上报
     */
    public void submitUserInfo(final Activity activity, final LRMasterGameAction action, final LRMasterPlatformSubUserInfo info) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TestUtils.getInstance().addLifeCycle("submitUserInfo");
                // The server role report runs first, then the channel event below.
                RoleInfoSubmitUtils.reportRoleInfo(activity, action, info);
                Map<String, Object> values = new HashMap<>();
                values.put("serverId", info.getZoneId());
                values.put("serverName", info.getZoneName());
                values.put("roleId", info.getRoleId());
                values.put("roleName", info.getRoleName());
                values.put("roleLevel", info.getGameLevel());
                // LOGIN falls to this default, LEVEL_UP sends roleInfo, and the other two actions
                // have their own names.
                String event = "roleLogin";
                if (action == LRMasterGameAction.CREATE_ROLE) {
                    event = "createRole";
                } else if (action == LRMasterGameAction.ENTER_SERVER) {
                    event = "enterServer";
                    // Only entering a server also records the ENTER_GAME step.
                    ReportDataUtils.submitActionData(activity, ReportDataUtils.ENTER_GAME);
                } else if (action == LRMasterGameAction.LEVEL_UP) {
                    event = "roleInfo";
                }
                QcSmallApi.postEvent(activity, event, values);
            }
        });
    }

    public void logout(Activity activity, LRMasterCallBack<String> callBack) {
        // Set only for the length of the channel call, so the logout listener from login sees it
        // true when invoked during that call and skips the switch callback.
        isGameLogout = true;
        QcSmallApi.logout(activity);
        isGameLogout = false;
        // Success is reported at once with "logout", without waiting for any channel result.
        callBack.onSuccess("logout");
    }

    public boolean hadPlatformQuitUI() {
        // Always true, because quit relies on the channel's own exit dialog.
        return true;
    }

    /**
     * 渠道的退出弹窗：0 退出，其余为继续游戏
     */
    public void quit(Activity activity, final LRMasterQuitCallBack callBack) {
        QcSmallApi.exit(activity, new IQcCallback() {
            @Override
            public void callback(int status, JSONObject result) {
                if (status == 0) {
                    callBack.quit();
                } else {
                    callBack.cancel();
                }
            }
        });
    }

    public void destroySDK(Activity activity) {
        // Ad cleanup comes first, then pending events are flushed; the lifecycle dump prints only
        // in debug mode.
        SytaNixAdApi.onDestroy(activity);
        EventReporter.getInstance(activity).flush();
        if (LRMasterHttp.isDebug) {
            TestUtils.getInstance().printLifeCycle();
        }
    }

    public void loadRewardVideoAd(Activity activity, String extra, final LRVideoCallBack callBack) {
        // The channel name goes in as an ad argument, so it is "" unless initApplication ran
        // first.
        QcSmallApi.loadRewardVideoAd(activity, getChannelName(), extra, videoCallback(callBack));
    }

    public void showRewardVideoAd(Activity activity, String extra, final LRVideoCallBack callBack) {
        QcSmallApi.showRewardVideoAd(activity, getChannelName(), extra, videoCallback(callBack));
    }

    /**
     * Shared adapter for both ad calls: the status passes through, and a null result becomes an
     * empty JSONObject so the game can read extra without a null check.
     */
    private IQcCallback videoCallback(final LRVideoCallBack callBack) {
        return new IQcCallback() {
            @Override
            public void callback(int status, JSONObject result) {
                callBack.callback(status, result == null ? new JSONObject() : result);
            }
        };
    }

    public void goToWeb(Activity activity, String url) {
        QcSmallApi.gotoBrowser(activity, url);
    }

    public void screenToShare(Activity activity, String sort, String img, boolean isAutoScreenListener) {
        // isAutoScreenListener is not read; the image string is resolved by ShareUtils.getImage
        // before sharing.
        ShareUtils.shareImage(activity, sort, ShareUtils.getImage(img));
    }

    public void callNoticeDialog(Activity activity) {
        QcSmallApi.showPreLoginNoticeDialog(activity);
    }

    public void openTaptapMoment() {
        // Uses the activity stored by initGameActivity rather than a parameter; it is null if that
        // method never ran.
        QcTaptapApi.openMoment(mActivity);
    }

    public void openTapTapReview() {
        QcTaptapApi.openTapTapReview();
    }

    /**
     * Each lifecycle forward records its name in TestUtils first, so the debug dump shows the call
     * order.
     */
    public void onStart(Activity activity) {
        TestUtils.getInstance().addLifeCycle("onStart");
        QcSmallApi.onStart(activity);
    }

    public void onResume(Activity activity) {
        TestUtils.getInstance().addLifeCycle("onResume");
        QcSmallApi.onResume(activity);
        // Ads resume after the channel does, and in onPause the channel is likewise paused first.
        SytaNixAdApi.onResume(activity);
    }

    public void onPause(Activity activity) {
        TestUtils.getInstance().addLifeCycle("onPause");
        QcSmallApi.onPause(activity);
        SytaNixAdApi.onPause(activity);
    }

    public void onStop(Activity activity) {
        TestUtils.getInstance().addLifeCycle("onStop");
        QcSmallApi.onStop(activity);
    }

    public void onRestart(Activity activity) {
        TestUtils.getInstance().addLifeCycle("onRestart");
        QcSmallApi.onRestart(activity);
    }

    public void onDestroy(Activity activity) {
        TestUtils.getInstance().addLifeCycle("onDestroy");
        QcSmallApi.onDestroy(activity);
    }

    /**
     * This and the next two forwards record nothing in TestUtils and only pass through to the
     * channel.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        QcSmallApi.onActivityResult(activity, requestCode, resultCode, data);
    }

    public void onNewIntent(Activity activity, Intent intent) {
        QcSmallApi.onNewIntent(activity, intent);
    }

    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        QcSmallApi.onConfigurationChanged(activity, newConfig);
    }

    public void onSaveInstanceState(Activity activity, Bundle outState) {
        TestUtils.getInstance().addLifeCycle("onSaveInstanceState");
        QcSmallApi.onSaveInstanceState(activity, outState);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Relies on the activity from initGameActivity, since this platform callback brings no
        // Activity argument.
        QcSmallApi.onRequestPermissionsResult(mActivity, requestCode, permissions, grantResults);
    }
}
