/*
 * Connects a game's SDK calls to the TapTap and "bn" login, payment, ad and reporting SDKs, and
 * forwards activity lifecycle events to them. The CHANNEL_NAME manifest meta-data picks the path:
 * "taptap" runs initGame and then bn_tap_Init, which also starts the TapTap SDK, while other names
 * run initChannelBn and then bnSdkInit. On a successful server init, both paths may show an update
 * or notice dialog, then start ads and the media API before answering the caller. Login either
 * opens the channel login panel or tries one-key login first, and TapTap authorization runs
 * through tap_login_action, channelLogin and tapLogin, finishing in the compliance callback
 * registered by tapInit. Callbacks stored by login are reused by the broadcast receiver set in
 * onCreate to restart login, and applicationCreate is expected first so mediaApi and channel are
 * filled.
 */
package com.qc.channeltap;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.jalmezo.master.utils.ReportDataUtils;
import com.draletec.LROaidSDK;
import com.qc.push.QcPushUtils;
import com.qc.qcbasecompose.utils.SharePreUtils;
import com.qc.qcloginsdk.INAPI;
import com.qc.qcloginsdk.callback.BroadcastCallBack;
import com.qc.qcloginsdk.callback.ICallback;
import com.qc.qcloginsdk.dialog.BaseDialogStack;
import com.qc.qcloginsdk.dialog.BulletinDialog;
import com.qc.qcloginsdk.dialog.Callable;
import com.qc.qcloginsdk.dialog.DialogStack;
import com.qc.qcloginsdk.dialog.GuideDialog;
import com.qc.qcloginsdk.dialog.NewNoticeDialog;
import com.qc.qcloginsdk.dialog.NoticeDialog;
import com.qc.qcloginsdk.dialog.PrivateGuideDialog;
import com.qc.qcloginsdk.dialog.UpdateDialog;
import com.qc.qcloginsdk.utils.BroadCastUtils;
import com.qc.qcloginsdk.utils.DataUtils;
import com.qc.qcloginsdk.utils.LoginNoticeUtils;
import com.qc.qcloginsdk.utils.ProgressUtil;
import com.qc.qcloginsdk.widget.PopWindowTopTipsUtil;
import com.qc.qconekeylogin.IoneKeyLoginCallBack;
import com.qc.qconekeylogin.OneKeyLoginUtils;
import com.qc.qcreportsdk.QcReportApi;
import com.qc.qcsmallsdk.QcAdApi;
import com.qc.qcsmallsdk.QcMediaApi;
import com.qc.qcsmallsdk.QcSdkInfo;
import com.qc.qcsmallsdk.QcTaptapApi;
import com.qc.qcsmallsdk.ad.AdCallback;
import com.qc.qcsmallsdk.buy.entity.PayOrderInfo;
import com.qc.qcsmallsdk.channel.BaseChannel;
import com.qc.qcsmallsdk.inter.IQcCallback;
import com.qc.qcsmallsdk.sdk.QdSDK;
import com.qc.qcsmallsdk.small.ICallBack;
import com.qc.qcsmallsdk.small.MainModel;
import com.qc.qcsmallsdk.small.OnRepairOrderListener;
import com.qc.qcsmallsdk.small.SmallManager;
import com.qc.qcsmallsdk.small.entity.InitEntity;
import com.qc.qcsmallsdk.small.entity.NoticeInfo;
import com.qc.qcsmallsdk.small.entity.RepairOrderEntity;
import com.draletec.OaidEmulatorDetector;
import com.qc.qcsmallsdk.utils.LogUtil;
import com.qc.qcsmallsdk.utils.QcBroadCastUtils;
import com.jalmezo.master.utils.SharedPreferenceUtil;
import com.qc.qcsmallsdk.utils.SysTools;
import com.qc.qcsmallsdk.utils.ToastUtils;
import com.taptap.sdk.compliance.TapTapCompliance;
import com.taptap.sdk.compliance.TapTapComplianceCallback;
import com.taptap.sdk.compliance.option.TapTapComplianceOptions;
import com.taptap.sdk.core.TapTapSdk;
import com.taptap.sdk.core.TapTapSdkOptions;
import com.taptap.sdk.kit.internal.callback.TapTapCallback;
import com.taptap.sdk.kit.internal.exception.TapTapException;
import com.taptap.sdk.login.TapTapAccount;
import com.taptap.sdk.login.TapTapLogin;
import com.taptap.sdk.update.TapTapUpdate;
import com.taptap.sdk.update.TapTapUpdateCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import widget.WebviewActivity;

public class TapBaseChannelApi extends BaseChannel {
    /**
     * Created lazily by getMediaApi through TapMediaFactory and cached; it can stay null, so every
     * use below is null-checked.
     */
    private QcMediaApi mediaApi;
    /**
     * Bulletin dialog built on the first init whose notice list is non-empty, reused on later
     * inits and dismissed in onDestroy.
     */
    private BulletinDialog noticeDialog;
    /**
     * Forced-update dialog built the first time the server's upVersion is above the installed
     * version code; it is reused afterwards and dismissed in onDestroy.
     */
    private NewNoticeDialog updateDialog;
    /**
     * Filled from CHANNEL_NAME meta-data in applicationCreate and handed to
     * SmallManager.setUnionChannel in bn_tap_Init, so it is empty if init runs before
     * applicationCreate.
     */
    private String channel = "";
    private GuideDialog guideDialog;
    /**
     * Overwritten from upDownloadUrl on each init and read later by the update dialog's download
     * action, which runs after the init handler has returned, hence a field rather than a local.
     */
    private String downloadUrl = "";
    /**
     * Keeps reward-ad click logging to one upload per show: it is set on the first 202 event and
     * cleared on 201 or -1.
     */
    private boolean isClicked = false;
    /**
     * Set when the open_data broadcast arrives; after that, one-key login failures with code 1
     * also show a toast asking the user to enable mobile data.
     */
    private boolean isNotOpenNetData = false;
    /**
     * Both init paths clear and refill this list on each successful init.
     */
    private List<NoticeInfo> noticeData = new ArrayList<>();
    /**
     * Never reset once set, so after one init finds an update, later inits also skip the notice
     * dialog.
     */
    private boolean hasUpdate = false;
    /**
     * Notified with code 0 and an empty object at the start of channelLogout.
     */
    private IQcCallback mLogoutUnionCallBack;
    /**
     * Receives the TapTap login map, as JSON, from handleLoginResult, or -1 from tapLogin on
     * authorization failure.
     */
    private IQcCallback mLoginUnionCallBack;
    /**
     * Stored by login together with mLogoutCallBack; the broadcast receiver from onCreate ignores
     * every broadcast until both are non-null.
     */
    private IQcCallback mICallBack;
    private IQcCallback mLogoutCallBack;
    /**
     * Taken from channel_do in bn_tap_Init; on the TapTap download path it chooses between opening
     * downloadUrl in a viewer and running the TapTap update flow.
     */
    private boolean isChannelDoing;
    private NoticeDialog tapNoticeDialog;
    private UpdateDialog tapUpdateDialog;
    /**
     * Null until a TapTap authorization succeeds in tapLogin; the compliance callback adds to it
     * and handleLoginResult sends it on.
     */
    private HashMap<String, String> tapLoginResult = null;

    /**
     * Reads one value from the application's manifest meta-data bundle. It returns null when the
     * package lookup fails or there is no bundle; for a missing key, String.valueOf turns the null
     * object into the text "null", so an equals check against a channel name is false rather than
     * throwing.
     */
    protected String getMetaData(Context context, String key) {
        ApplicationInfo appInfo;
        try {
            appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e("sdkinfo getMetaData catch exception, error message:" + e.getMessage());
            e.printStackTrace();
            return null;
        }
        if (appInfo.metaData != null) {
            return String.valueOf(appInfo.metaData.get(key));
        }
        LogUtil.w("sdkinfo metaData is null");
        return null;
    }

    @Override
    public void applicationCreate(Context context) {
        Log.e("tag","applicationCreate()接口");
        configMediaApi(context);
        channel = getMetaData(context, "CHANNEL_NAME");
        channelApplicationCreate(context);
        // The OAID SDK is started only when the emulator detector says the device is not an
        // emulator.
        if (!OaidEmulatorDetector.isEmulator(context)){
            Log.e("tag","非模拟器");
            LROaidSDK.getInstance().initOaid();
        }
        // Starts the SDK config fetch; login later checks DataUtils.getSdkConfigData and ends the
        // process when it is null.
        DataUtils.getSDKConfig(context);
        // For the dygb channel, the media API is initialized at application start as well as in
        // the later init paths, and an application-created event is logged.
        if (mediaApi != null && SysTools.getMetaData(context, "CHANNEL_NAME").equals("dygb")) {
            mediaApi.init(context);
            mediaApi.onLogEvent(null, "DyApplicationOnCreate", null);
        }
    }

    /**
     * Caches the media API and lets its channel id replace QcSdkInfo's, unless that id is empty or
     * equals "bytedance_hume". The push module is then initialized when present.
     */
    private void configMediaApi(Context context){
        mediaApi = getMediaApi(context);
        if (mediaApi != null) {
            String channelId = mediaApi.getChannel(context);
            // Example: a media channel id of "abc" becomes the SDK channel id, while an empty id
            // or "bytedance_hume" leaves the current one unchanged.
            if (!TextUtils.isEmpty(channelId)&&!channelId.equals("bytedance_hume")){
                QcSdkInfo.setChannelId(channelId);
            }
            Log.d("TapBaseChannelApi","mediaApi 不为空");
        }else {
            Log.d("TapBaseChannelApi","mediaApi 为空");
        }
        //仅在存在推送模块时初始化推送
        try {
            // The reflective lookup throws before QcPushUtils.init is reached when the push class
            // is not packaged, and the empty catch then skips push without failing startup.
            Class.forName("com.qc.push.QcPushUtils");
            QcPushUtils.init(context);
        } catch (ClassNotFoundException e) {
        }
    }
    /**
     * Empty hook for subclasses, called from applicationCreate after the channel name is read and
     * before the OAID step.
     */
    protected void channelApplicationCreate(Context context){
        Log.e("tag","channelApplicationCreate()接口");
    }

    @Override
    public void init(Activity activity, IQcCallback callback) {
        OneKeyLoginUtils.init(activity);
        String cName = getMetaData(activity, "CHANNEL_NAME");
        if (cName.equals("taptap")) {
            initGame(activity, callback);
        } else {
            QdSDK.getInstance().fakeOnRequestRunPermission(activity, new ArrayList<String>(), new ICallBack() {
                @Override
                public void result(int i, JSONObject jsonObject) {
                    // This progress tip is dismissed by bnSdkInit's result handler, whatever the
                    // result.
                    showProgress(activity, "初始化中......");
                    initChannelBn(activity, callback);
                }
            });
        }
    }

    /**
     * 显示顶部提示信息
     */
    private PopWindowTopTipsUtil popWindowTopTipsUtil;
    /**
     * Builds the popup helper once, on first use, with the "lr_top_tips" resource name, then shows
     * it anchored to the activity's decor view.
     */
    private void showTopTips(Activity activity){
        if (popWindowTopTipsUtil == null) {
            popWindowTopTipsUtil = new PopWindowTopTipsUtil(activity,"lr_top_tips");
        }
        View mView = activity.getWindow().getDecorView();
        popWindowTopTipsUtil.showPop(mView);
    }
    /**
     * Starts the TapTap SDK with the client id and token taken from manifest meta-data, enables
     * its logging and registers the compliance callback. The callback must be registered before
     * tapLogin calls TapTapCompliance.startup, because that callback is where non-"86" projects
     * finish login.
     */
    protected void tapInit(Activity activity){
        QcTaptapApi.init(activity);
        Log.e("tag","===taptap初始化");
        TapTapSdkOptions tapTapSdkOptions = new TapTapSdkOptions(
                getMetaData(activity, "CHANNEL_CLIENT_ID"),
                getMetaData(activity, "CHANNEL_CLIENT_TOKEN"),
                0
        );
        TapTapComplianceOptions tapTapComplianceOptions = new TapTapComplianceOptions(true, false);
        tapTapSdkOptions.setEnableLog(true);
        TapTapSdk.init(activity,tapTapSdkOptions, tapTapComplianceOptions);
        regTapComplianceResult(activity);
    }
    /**
     * 注册TapTap合规认证回调
     */
    private void regTapComplianceResult(Activity activity){
        // Only two result codes are acted on; every other code falls through to default, and in
        // that case no login callback fires for the pending TapTap login.
        TapTapCompliance.registerComplianceCallback(new TapTapComplianceCallback() {
            @Override
            public void onComplianceResult(int code, Map<String, ?> extra) {
                switch (code) {
                    //认证通过
                    case 500:
                        // Adds the real-name marker to tapLoginResult and completes the login
                        // through handleLoginResult, which expects tapLoginResult to have been
                        // filled by tapLogin's success handler.
                        handleTapLoginResutl();
                        break;
                    //显示提示弹框
                    case 1100:
                        // Shows the TapTap tips dialog with an empty message; login stays pending
                        // until the compliance SDK reports again.
                        TipsTapDialog tipsTapDialog = new TipsTapDialog(activity, "");
                        tipsTapDialog.show();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public void loadRewardVideoAd(final Activity activity, String channelId, String adId, final IQcCallback callback) {
        // Each ad wrapper below follows the same pattern: the ad event goes to dealAdLog for
        // upload, then it is passed to the caller's callback unchanged.
        QcAdApi.loadRewardVideoAd(activity, channelId, adId, new AdCallback() {
            @Override
            public void callback(int i, JSONObject jsonObject) {
                dealAdLog(activity, i, jsonObject);
                callback.callback(i, jsonObject);
            }
        });
    }

    @Override
    public void showRewardVideoAd(final Activity activity, String channelId, String adId, final IQcCallback callback) {
        QcAdApi.showRewardVideoAd(activity, channelId, adId, new AdCallback() {
            @Override
            public void callback(int code, JSONObject j) {
                // Only the first 202 event between resets is logged. Example: the sequence 202,
                // 202, 201 uploads one click record, skips the second 202, and 201 clears the flag
                // without logging here. Every event still reaches the caller.
                if (code == 201) {
                    isClicked = false;
                } else if (code == -1) {
                    isClicked = false;
                } else if (code == 202) {
                    if (!isClicked) {
                        dealAdLog(activity, code, j);
                        isClicked = true;
                    }
                } else {
                    // Codes other than 201, -1 and 202 are always passed to dealAdLog, which
                    // uploads only the codes it recognises.
                    dealAdLog(activity, code, j);
                }
                Log.d("mastersdk", "taptap showRewardVideoAd:" + j);
                callback.callback(code, j);
            }
        });
    }

    @Override
    public void loadInfoNativeAd(final Activity activity, String channelId, String adId, int width, int height, final IQcCallback callback) {
        QcAdApi.loadInfoStreamAd(activity, channelId, adId, width, height, new AdCallback() {
            @Override
            public void callback(int i, JSONObject j) {
                dealAdLog(activity, i, j);
                callback.callback(i, j);
            }
        });
    }

    @Override
    public void showInfoNativeAd(final Activity activity, String channelId, String adId, int x, int y, int width, int height, final IQcCallback callback) {
        QcAdApi.showInfoStreamAd(activity, channelId, adId, x, y, width, height, new AdCallback() {
            @Override
            public void callback(int i, JSONObject j) {
                dealAdLog(activity, i, j);
                callback.callback(i, j);
            }
        });
    }

    @Override
    public void closeInfoStreamAd(Activity activity) {
        // Closing needs no callback, so nothing is logged or uploaded here.
        QcAdApi.closeInfoStreamAd(activity);
    }

    @Override
    public void loadInterstitialAd(final Activity activity, String channelId, String adId, final IQcCallback callback) {
        QcAdApi.loadInterstitialAd(activity, channelId, adId, new AdCallback() {
            @Override
            public void callback(int i, JSONObject j) {
                dealAdLog(activity, i, j);
                callback.callback(i, j);
            }
        });
    }

    @Override
    public void showInterstitialAd(final Activity activity, String channelId, String adId, final IQcCallback callback) {
        QcAdApi.showInterstitialAd(activity, channelId, adId, new AdCallback() {
            @Override
            public void callback(int i, JSONObject j) {
                dealAdLog(activity, i, j);
                callback.callback(i, j);
            }
        });
    }

    @Override
    public void login(Activity activity,IQcCallback mICallBack, IQcCallback mLogoutCallBack) {
        LogModel lm = new LogModel();
        lm.uploadTracking(activity,"showLoginDialog");
        this.mICallBack=mICallBack;
        this.mLogoutCallBack=mLogoutCallBack;
        if (DataUtils.getSdkConfigData()!=null){
            if (SysTools.getMetaData(activity,"CHANNEL_NAME").equals("taptap")){
                bn_tap_Login(activity,mICallBack,mLogoutCallBack);
            }else{
                oneKeyLogin(activity,mICallBack,mLogoutCallBack);
            }
        }else{
            Toast.makeText(activity,"网络异常，正在退出...",Toast.LENGTH_SHORT).show();
            // System.exit ends the whole process, so neither callback is ever called on this path.
            System.exit(0);
        }
    }

    //一键登陆
    private void oneKeyLogin(Activity activity,IQcCallback iLrCallback, IQcCallback logoutCallBack){
        OneKeyLoginUtils.doOneKeyLogin(activity, "taptap", iLrCallback, logoutCallBack, new IoneKeyLoginCallBack() {
            @Override
            public void success(JSONObject data) {
                Log.e("tag","一键登录成功回调："+data.toString());
                LoginNoticeUtils.showLoginNotice(activity,data);
                String type ="";
                if (data!=null){
                    type = data.optString("type", "");
                }
                Log.e("media","一键登录成功回调类型："+type);
                // A missing or null data object leaves type empty, so no registration is reported.
                if (type.equals("regist")){
                    ReportDataUtils.submitActionData(activity,ReportDataUtils.SDK_REGISTER);
                    if (mediaApi!=null){
                        mediaApi.onRegister(activity);
                    }
                }
            }
            @Override
            public void fail(int mErrorCode, String mErrorMsg) {
                if (mErrorCode == 1) {
                    if (isNotOpenNetData) {
                        Toast.makeText(activity, "请打开网络数据重试！", Toast.LENGTH_SHORT).show();
                    }
                    // The logging-in flag is cleared before the panel opens, as the broadcast
                    // receiver also does before its repeat login calls.
                    INAPI.getInstance().setLogining(false);
                    bn_tap_Login(activity,iLrCallback,logoutCallBack);
                } else if (mErrorCode == 4) {
                    LoginNoticeUtils.setLoginInterceptMsg(activity, mErrorMsg);
                }
            }
            @Override
            public void otherWayClickCallBack(int code, JSONObject data) {
                tap_login_action(activity,iLrCallback,logoutCallBack);
            }
        });
    }

    /**
     * Saves the union callbacks before starting TapTap authorization, because the result arrives
     * later through tapLogin or the compliance callback, which read these fields.
     */
    protected void channelLogin(Activity activity,IQcCallback mLoginUnionCallBack, IQcCallback mLogoutUnionCallBack) {
        this.mLogoutUnionCallBack=mLogoutUnionCallBack;
        this.mLoginUnionCallBack=mLoginUnionCallBack;
        tapLogin(activity);
    }

    @Override
    public void onLoginRsp(Activity activity, String logintime) {
        INAPI.getInstance().onLoginRsp(activity, logintime);
        if ((SysTools.getMetaData(activity, "CHANNEL_NAME").equals("dygb")||
                SysTools.getMetaData(activity, "CHANNEL_NAME").equals("bn"))&&mediaApi!=null) {
            SharedPreferenceUtil.savePreference(activity, "lrUid", SmallManager.getInstance().getUid());
            mediaApi.setUserUniqueId(activity, SmallManager.getInstance().getUid());
            mediaApi.onLogEvent(activity, "onLoginSuccess", null);
        }
        //仅在存在推送模块时上报推送信息
        try {
            Class.forName("com.qc.push.QcPushUtils");
            LogModel lm = new LogModel();
            lm.uploadPush(activity);
        } catch (ClassNotFoundException e) {
        }
        SharedPreferenceUtil.savePreference(activity, "lr_token", logintime);
    }

    /**
     * 账号登出
     */
    @Override
    public void logout(Activity activity) {
        Log.e("tag", "sdk logout");
        channelLogout(activity);
    }

    /**
     * 联运渠道登出
     *
     * @param mActivity
     */
    protected void channelLogout(Activity mActivity) {
        if (mLogoutUnionCallBack != null) {
            mLogoutUnionCallBack.callback(0,new JSONObject());
        }
        SharePreUtils.init(mActivity);
        String loginType = SharePreUtils.getString("channelLoginType");
        // Example: after a TapTap login the marker is "taptap", so TapTapLogin.logout runs; after
        // a bn login no marker is written, so only INAPI logout runs.
        if (loginType.equals("taptap")) {
            SharePreUtils.remove("channelLoginType");
            Log.d("tag", "tap tap logout");
            TapTapLogin.logout();
            INAPI.getInstance().logout(mActivity);
        } else {
            //bn用户
            Log.d("tag", "bn logout");
            INAPI.getInstance().logout(mActivity);
        }
    }

    @Override
    public void buy(final Activity activity,
                    String orderId,
                    int price,
                    String productId,
                    String productName,
                    int productCount,
                    String desc,
                    String roleId,
                    String roleName,
                    String roleLevel,
                    String vipLevel,
                    String serverName,
                    String serverId,
                    String serverOrderId,
                    int monthCardFlag,
                    String notifyUrl, String extraData, final IQcCallback callback) {
        PayOrderInfo payOrderInfo = new PayOrderInfo();
        payOrderInfo.setCpOrderID(orderId); // 订单号
        payOrderInfo.setProductName(productName);
        payOrderInfo.setProductID(productId);
        // The integer price is sent as its decimal text, so 600 becomes "600".
        payOrderInfo.setAmount(price + ""); // 金额
        payOrderInfo.setRoleID(roleId);// 角色ID
        payOrderInfo.setRoleName(roleName);
        payOrderInfo.setServerID(serverId);
        payOrderInfo.setServerName(serverName);
        payOrderInfo.setProductCount("1");
        payOrderInfo.setDesc(desc);
        payOrderInfo.setNotifyUrl(notifyUrl);
        payOrderInfo.setExtend(extraData);

        // Both levels share one try, so a non-numeric roleLevel also leaves vipLevel unset; a
        // non-numeric vipLevel keeps the parsed roleLevel.
        try {
            payOrderInfo.setRoleLevel(Integer.parseInt(roleLevel));
            payOrderInfo.setVipLevel(Integer.parseInt(vipLevel));
        } catch (Exception e) {
            e.printStackTrace();
        }

        QdSDK.getInstance().buy(activity, payOrderInfo, new ICallBack() {
            @Override
            public void result(int i, JSONObject jsonObject) {
                if (i == 2) {
                    Log.e("tag","========支付成功=======");
                    String pay_oid = jsonObject.optString("pay_oid");
                    String pay_cp_oid = jsonObject.optString("pay_cp_oid");
                    String pay_pid = jsonObject.optString("pay_pid");
                    String money = jsonObject.optString("money");
                    // Success is reported only when pay_oid is present. money must be numeric
                    // text, and is used as an int for the media purchase report and for
                    // sendProduct.
                    if (!TextUtils.isEmpty(pay_oid)) {
                        int pay_money = Integer.parseInt(money);
                            if (callback != null) {
                                callback.callback(0,jsonObject);
                            }
                            // Payment data goes to the media API only when TapMediaFilter.isReport
                            // accepts the amount; the order id and amount are saved to preferences
                            // first.
                            if (mediaApi!=null&&TapMediaFilter.isReport(pay_money)){
                                SharedPreferenceUtil.savePreference(activity, "orderId", pay_oid);
                                SharedPreferenceUtil.savePreference(activity, "pay_money", pay_money);
                                mediaApi.onPurchase(activity,productName, pay_pid, 1, "", pay_money);
                            }
                            // sendProduct runs after the caller's callback and the media report,
                            // for every success with a non-empty pay_oid.
                            QdSDK.getInstance().sendProduct(activity, pay_oid, pay_money);
                    }
                } else if (i == 1) {
                    String msg = jsonObject.optString("msg");
                    Log.v("MainActivity", "支付失败 " + msg);
                    // The failure toast shows the server's msg text; the caller receives only -1
                    // and null.
                    ToastUtils.show(msg);
                    if (callback != null) {
                        callback.callback(-1,null);
                    }
                } else if (i == 4) {
                    Log.v("MainActivity", "支付取消" + jsonObject);
                    if (callback != null) {
                        callback.callback(102,null);
                    }
                } else if (i == 8) {
                    Log.v("MainActivity", "支付未知" + jsonObject);
                    if (callback != null) {
                        callback.callback(-1,null);
                    }
                } else if (i == 10) {
                    Log.v("MainActivity", "支付完成" + jsonObject);
                    if (callback != null) {
                        callback.callback(103,null);
                    }
                } else if (i == 10001) {

                    Log.v("ChanelApiTapTap", "开始查询订单");
                    ProgressUtil.showTip(activity, "订单状态查询中，请稍候");
                } else if (i == 10002) {

                    Log.v("ChanelApiTapTap", "查询订单结束");
                    ProgressUtil.dismiss();
                }
            }
        });
    }

    @Override
    public void postEvent(final Activity activity, String actionCode, String values) {
        Map<String, Object> map = new HashMap<>();
        if (!TextUtils.isEmpty(values)) {
            map.put("value", values);
        }
        postEvent(activity, actionCode, map);
    }

    @Override
    public void postEvent(final Activity activity, String actionCode, Map<String, Object> values) {
        LogModel lm = new LogModel();
        lm.uploadGame(activity, actionCode, values);
        switch (actionCode) {
            case "roleLogin":
            case "roleInfo":
            case "createRole":
            case "enterServer":
                lm.uploadServer(activity, actionCode, values);
                break;
            case "showRealnameDialog":
            case "clickRegistBtn":
            case "realnameFinish":
            case "showLoginDialog":
                lm.uploadTracking(activity,actionCode);
                break;
        }
        if (mediaApi != null) {
            mediaApi.onLogEvent(activity, actionCode, new JSONObject(values));
        }
    }
    /**
     * Empty hook for subclasses; the postEvent methods above do not call it.
     */
    protected void channelPostEvent(final Activity activity, String actionCode, Map<String, Object> values) {
    }
    @Override
    public void exit(final Activity activity, final IQcCallback callback) {
        QdSDK.getInstance().exit(activity, new ICallBack() {
            @Override
            public void result(int resultCode, JSONObject jsonObject) {
                if (resultCode == 1) {
                    if (callback != null) {
                        callback.callback(0,null);
                    }
                } else {
                    if (callback != null) {
                        callback.callback(100,null);
                    }
                }

            }
        });
    }
    @Override
    public void onBackPressed(Activity activity) {
    }
    @Override
    public void onCreate(final Activity activity, Bundle saveInstanceState) {
        if (mediaApi != null && SysTools.getMetaData(activity, "CHANNEL_NAME").equals("dygb")) {
            mediaApi.onLogEvent(activity, "DyOnCreate", null);
        }
        QdSDK.getInstance().onCreate(activity);
        channelOnCreate(activity, saveInstanceState);
        BroadCastUtils.setBroadcastReceiverBack(new BroadcastCallBack() {
            @Override
            public void onReceiver(Context context, String action, int opion) {
                Log.e("tag", "接收到广播：" + opion);
                if (mICallBack!=null&&mLogoutCallBack!=null){
                    // The opion check comes before the action check. Example: opion 2 with action
                    // open_data sets isNotOpenNetData, clears dialogs and reruns one-key login. An
                    // action of switchAccount logs out only when opion is not 2. opion 555 reopens
                    // the channel login panel.
                    if (opion == 2) {
                        Log.e("tag", "重调一键登录");
                        if (action.equals("open_data")) {
                            isNotOpenNetData = true;
                            // Dialogs still open from the previous attempt are cleared and the
                            // logging-in flag is reset before one-key login runs again.
                            BaseDialogStack.getInstance().clear();
                            INAPI.getInstance().setLogining(false);
                        }
                        //重调一键登录
                        oneKeyLogin(activity,mICallBack,mLogoutCallBack);
                    } else if (action.equals("switchAccount")) {
                        logout(activity);
                    }else if (opion == 555 ) {
                        //重调接口
                        INAPI.getInstance().setLogining(false);
                        bn_tap_Login(activity,mICallBack,mLogoutCallBack);
                    }
                }
            }
        });
    }
    protected void channelOnCreate(Activity activity, Bundle saveInstanceState) {
    }
    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {}
    @Override
    public void onPause(Activity activity) {
        // Pause and resume go to both QdSDK and the ad SDK; resume also reaches the media API when
        // present.
        QdSDK.getInstance().onPause(activity);
        QcAdApi.onPause(activity);
    }
    @Override
    public void onResume(Activity activity){
        QdSDK.getInstance().onResume(activity);
        QcAdApi.onResume(activity);
        if (mediaApi != null) {
            mediaApi.onResume(activity);
        }
    }
    @Override
    public void onStop(Activity activity) {
        QdSDK.getInstance().onStop(activity);
    }
    @Override
    public void onDestroy(Activity activity) {
        QdSDK.getInstance().onDestroy(activity);
        if (noticeDialog != null) {
            noticeDialog.dismiss();
        }
        if (updateDialog != null) {
            updateDialog.dismiss();
        }
        if (guideDialog!=null){
            guideDialog.dismiss();
        }
        INAPI.getInstance().onDestory(activity);
        QcAdApi.onDestroy(activity);
        BroadCastUtils.destoryBroadcast(activity);
    }
    @Override
    public void onRestart(Activity activity) {
        QdSDK.getInstance().onRestart(activity);
    }
    @Override
    public void onStart(Activity activity) {
        QdSDK.getInstance().onStart(activity);
    }
    @Override
    public void onSaveInstanceState(Activity activity, Bundle bundle) {

    }
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        QdSDK.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }
    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        QdSDK.getInstance().onNewIntent(activity, intent);
    }
    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        QdSDK.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }
    @Override
    public void onWindowFocusChanged(final Activity activity, boolean hasFocus) {
        QdSDK.getInstance().onWindowFocusChanged(activity, hasFocus);
    }
    @Override
    public void setOnRepairListener(Activity activity, IQcCallback callback) {
        onRepairListener = callback;
    }
    private IQcCallback onRepairListener;

    /**
     * Lazy single creation: the first call builds the media API through TapMediaFactory, and later
     * calls return the cached one, which may be null.
     */
    public QcMediaApi getMediaApi(Context context) {
        if (mediaApi == null) {
            mediaApi = TapMediaFactory.createMediaApi();
        }
        return mediaApi;
    }

    /**
     * Adds the thirdRealname marker after compliance passes, then finishes login as
     * handleLoginResult does.
     */
    private void handleTapLoginResutl() {
        tapLoginResult.put("thirdRealname", "tap_18");
        handleLoginResult();
    }
    /**
     * Sends tapLoginResult to the union login callback as JSON, marks taptap_login in preferences,
     * clears the logging-in flag and empties both dialog stacks so login dialogs close.
     */
    private void handleLoginResult(){
        if (mLoginUnionCallBack != null) {
            mLoginUnionCallBack.callback(0,new JSONObject(tapLoginResult));
        }
        SharePreUtils.putBoolean("taptap_login",true);
        INAPI.getInstance().setLogining(false);
        DialogStack.getInstance().clear();
        BaseDialogStack.getInstance().clear();
    }
    /**
     * 登录获取实名结果
     */
    private void tapLogin(Activity activity) {
        Log.d("StartTapLogin", " current thread name===" + Thread.currentThread());
        final String[] permissions = new String[]{"public_profile", "basic_info"};
        TapTapLogin.loginWithScopes(activity, permissions, new TapTapCallback<TapTapAccount>() {
            @Override
            public void onSuccess(TapTapAccount tapTapAccount) {
                disMissProgress(activity);
                Log.d("TapLoginHelper", "TapTap authorization succeed");
                Log.d("TapLoginHelper", "TapTap authorization succeed");
                tapLoginResult = new HashMap<>();
                tapLoginResult.put("access_token", tapTapAccount.getAccessToken().getKid());
                tapLoginResult.put("mac_key", tapTapAccount.getAccessToken().getMacKey());
                tapLoginResult.put("unionid", tapTapAccount.getUnionId());
                // QC_PROJECT_ID is compared as text: only the exact value "86" skips compliance,
                // and a missing key, read as "null", does not.
                if ("86".equals(getMetaData(activity,"QC_PROJECT_ID"))){
                    handleLoginResult();
                }else{
                    TapTapCompliance.startup(activity, tapTapAccount.getUnionId());
                }
            }
            @Override
            public void onCancel() {
                disMissProgress(activity);
                Log.d("TapLoginHelper", "TapTap authorization cancel");
            }
            @Override
            public void onFail(TapTapException exception) {
                disMissProgress(activity);
                Log.d("TapLoginHelper", "TapTap authorization failed error:" + exception.getMessage());
                if (mLoginUnionCallBack != null) {
                    mLoginUnionCallBack.callback(-1,new JSONObject());
                }
            }
        });
    }
    /**
     * Maps ad events to uploadAd kinds: 207 gives kind 1, 202 gives kind 3 and 205 gives kind 4.
     * Kind 2 depends on the ad type: RewardedVideo with 204, Interstitial with 201 or Native with
     * 203. Example: a Native event with code 203 uploads only kind 2.
     */
    private void dealAdLog(Activity activity, int code, JSONObject obj) {
        try {
            switch (code) {
                case 202:
                    new LogModel().uploadAd(activity, 3, obj.getInt("platform"), obj.getString("type"), obj.getString("code_id"), obj.getString("placement_id"), obj.getString("unit_id"));
                    break;
                case 205:
                    new LogModel().uploadAd(activity, 4, obj.getInt("platform"), obj.getString("type"), obj.getString("code_id"), obj.getString("placement_id"), obj.getString("unit_id"));
                    break;
                case 207:
                    new LogModel().uploadAd(activity, 1, obj.getInt("platform"), obj.getString("type"), obj.getString("code_id"), obj.getString("placement_id"), obj.getString("unit_id"));
                    break;
            }
            // Any missing field, such as type or platform, throws JSONException, which is caught
            // and printed, so that event is not uploaded.
            if (obj.getString("type").equals("RewardedVideo") && code == 204) {
                new LogModel().uploadAd(activity, 2, obj.getInt("platform"), obj.getString("type"), obj.getString("code_id"), obj.getString("placement_id"), obj.getString("unit_id"));
            } else if (obj.getString("type").equals("Interstitial") && code == 201) {
                new LogModel().uploadAd(activity, 2, obj.getInt("platform"), obj.getString("type"), obj.getString("code_id"), obj.getString("placement_id"), obj.getString("unit_id"));
            } else if (obj.getString("type").equals("Native") && code == 203) {
                new LogModel().uploadAd(activity, 2, obj.getInt("platform"), obj.getString("type"), obj.getString("code_id"), obj.getString("placement_id"), obj.getString("unit_id"));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Registers the order-repair listener, then runs the QdSDK permission step. Result 1 shows
     * progress and runs bn_tap_Init, result 0 reports -1, and any other result reports nothing.
     */
    private void initGame(final Activity activity, IQcCallback callback) {
        QdSDK.getInstance().applicationCreate(activity.getApplicationContext());
        QdSDK.getInstance().setOnRepairListener(new OnRepairOrderListener() {
            @Override
            public void onRepair(int i, String msg, List<RepairOrderEntity> orders) {
                if (i == 2) {
                    Log.v("TapBaseChannelApi", "补单成功");
                    // Each repaired order is sent to the caller's repair listener, to the media
                    // API when the amount passes the filter, and then to sendProduct.
                    for (int j = 0; j < orders.size(); j++) {
                        String pay_oid = orders.get(j).getOId();
                        String pay_cp_oid = orders.get(j).getCpOId();
                        String pay_pid = orders.get(j).getProductId();
                        JSONObject jsonObject = new JSONObject();
                        int moneyInt = 0;
                        try {
                            // The money parse comes first, so non-numeric money skips every put:
                            // the listener gets an empty object and 0 is used for reporting and
                            // sendProduct.
                            moneyInt = Integer.parseInt(orders.get(j).getMoney());
                            jsonObject.put("pay_oid", pay_oid);
                            jsonObject.put("pay_cp_oid", pay_cp_oid);
                            jsonObject.put("pay_pid", pay_pid);
                            jsonObject.put("money", moneyInt);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (onRepairListener != null) {
                            onRepairListener.callback(0,jsonObject);
                        }
                        if (mediaApi!=null&&TapMediaFilter.isReport(moneyInt)){
                            SharedPreferenceUtil.savePreference(activity, "orderId", pay_oid);
                            SharedPreferenceUtil.savePreference(activity, "pay_money", moneyInt);
                            mediaApi.onPurchase(activity,"", pay_pid, 1, "", moneyInt);
                        }
                        QdSDK.getInstance().sendProduct(activity, pay_oid, moneyInt);
                    }
                } else if (i == 1) {
                    Log.v("MainActivity", "补单失败 " + msg);
                }
            }
        });

        QdSDK.getInstance().fakeOnRequestRunPermission(activity, new ArrayList<String>(), new ICallBack() {
            @Override
            public void result(int i, JSONObject jsonObject) {
                if (i == 1) {
                    showProgress(activity, "初始化中......");
                    bn_tap_Init(activity, new IQcCallback() {
                        @Override
                        public void callback(int i, JSONObject jsonObject) {
                            // The progress shown before bn_tap_Init is dismissed here on success
                            // and on failure alike, and the code is passed on unchanged.
                            disMissProgress(activity);
                            if (i==0){
                                Log.d("TapBaseChannelApi", "sdk 初始化成功");
                            }else{
                                Log.d("TapBaseChannelApi", "sdk 初始化失败");
                            }
                            if (callback != null) {
                                callback.callback(i,jsonObject);
                            }
                        }
                    });
                } else if (i == 0) {
                    if (callback != null) {
                        callback.callback(-1,null);
                    }
                    Log.v("MainActivity", "申请权限失败");
                }
            }
        });
    }
    /**
     * bn渠道+taptap初始化
     */
    private void bn_tap_Init(Activity activity, IQcCallback callback) {
        tapInit(activity);
        HashMap<String, Object> map = new HashMap<>();
        map.put("gameVersion", SysTools.getCurVersion(activity));
        SmallManager.getInstance().setUnionChannel(channel);
        QdSDK.getInstance().bn_tap_init(activity, map, new ICallBack() {
            @Override
            public void result(int code, JSONObject jsonObject) {
                if (code == 1) {
                    SharedPreferenceUtil.savePreference(activity, "qq_group_num", SharePreUtils.getString("qq_group_key"));
                    String msg = "";
                    int is_pad = 0;
                    String app_id = "";
                    String notice = "";
                    String upVersion = "";
                    String upContent = "";
                    String noticeList = "";
                    int noticeStatus = 0;
                    String updateUrl = "";
                    String uid = "";
                    JSONObject res = new JSONObject();
                    if (jsonObject != null) {
                        LogUtil.e(jsonObject.toString());
                        try {
                            // msg, uid, is_pad and app_id are read with getString and getInt. If
                            // one is missing, a JSONException skips all later parsing, leaving
                            // upVersion empty, so no update is checked and res stays empty.
                            msg = jsonObject.getString("msg");
                            uid = jsonObject.getString("uid");
                            is_pad = jsonObject.getInt("is_pad");
                            app_id = jsonObject.getString("app_id");
                            notice = jsonObject.optString("notice", "");
                            // Cleared before refilling so a repeated init does not duplicate
                            // notices.
                            noticeData.clear();
                            if (jsonObject.has("noticeList")) {
                                noticeList = jsonObject.getString("noticeList");
                                JSONArray noticeArray = jsonObject.optJSONArray("noticeList");
                                // Each notice needs title and url; a missing one stops the loop
                                // and the rest of the parsing through the same catch.
                                for (int i = 0; i < noticeArray.length(); i++) {
                                    NoticeInfo data = new NoticeInfo();
                                    data.setTitle(noticeArray.getJSONObject(i).getString("title"));
                                    data.setUrl(noticeArray.getJSONObject(i).getString("url"));
                                    noticeData.add(data);
                                }
                            }
                            if (jsonObject.has("notice_status")){
                                noticeStatus = jsonObject.getInt("notice_status");
                            }
                            if (jsonObject.has("updateUrl")) {
                                updateUrl = jsonObject.getString("updateUrl");
                            }
                            upVersion = jsonObject.optString("upVersion", "");
                            downloadUrl = jsonObject.optString("upDownloadUrl", "");
                            upContent = jsonObject.optString("upContent", "");
                            if (jsonObject.has("channel_do")){
                                isChannelDoing=jsonObject.optBoolean("channel_do");
                            }
                            //保存vip二维码
                            if (jsonObject.has("vip_qrcode")) {
                                SharedPreferenceUtil.savePreference(activity, "VipQrCode", jsonObject.optString("vip_qrcode"));
                            }
                            res.put("uid", uid);
                            res.put("msg", msg);
                        } catch (JSONException e) {
                            Log.e("tag", "初始化异常：" + e.toString());
                            e.printStackTrace();
                        }
                    }
                    if (!TextUtils.isEmpty(upVersion)) {
                        // Example: an installed version code of 12 with upVersion "15" shows the
                        // update dialog and sets hasUpdate; with upVersion "12" no dialog is
                        // shown.
                        if (SysTools.getVersionCode(activity) < Integer.parseInt(upVersion)) {
                            hasUpdate = true;
                            if (updateDialog == null) {
                                updateDialog = new NewNoticeDialog(activity, false);
                            }
                            // Choosing "download" on the taptap channel does one of three things.
                            // With the TapTap client installed and channel_do true, it opens
                            // downloadUrl. With the client installed and channel_do false, it runs
                            // the TapTap update flow. Without the client, it broadcasts "update"
                            // with code 1011, or shows a toast when the URL is empty. Any other
                            // choice exits the process.
                            updateDialog.show(updateUrl, downloadUrl, upContent, 2, new Callable() {
                                @Override
                                public void call(Object obj) {
                                    if (obj.equals("download")) {
                                        String cName = SysTools.getMetaData(activity, "CHANNEL_NAME");
                                        if (cName.equals("taptap")) {
                                            boolean tapTapInstalled = isTapTapInstalled(activity);
                                            if (tapTapInstalled) {
                                                if (isChannelDoing) {
                                                    Uri uri = Uri.parse(downloadUrl);
                                                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                    activity.startActivity(intent);
                                                } else {
                                                    TapTapUpdate.updateGame(activity, new TapTapUpdateCallback() {
                                                        @Override
                                                        public void onCancel() {
                                                            Toast.makeText(activity, "taptap更新取消", Toast.LENGTH_LONG).show();
                                                        }
                                                    });
                                                }

                                            } else {
                                                if (TextUtils.isEmpty(downloadUrl)) {
                                                    Toast.makeText(activity, "缺少下载链接，暂时不能下载", Toast.LENGTH_LONG).show();
                                                } else {
                                                    QcBroadCastUtils.sendBroadCast(activity, "update", 1011);
                                                }
                                            }
                                        }
                                    } else {
                                        System.exit(0);
                                    }
                                }
                            });
                        }
                    }


                    // With an update pending, init completes at once and the notice dialog is
                    // skipped; the update dialog stays on screen.
                    if (hasUpdate) {
                        QcAdApi.init(activity);
                        if (mediaApi != null) {
                            mediaApi.init(activity);
                            mediaApi.setUserUniqueId(activity,SmallManager.getInstance().getUid());
                        }
                        if (callback != null) {
                            callback.callback(0,res);
                        }
                    } else {
                        if (noticeData.size() > 0) {
                            if (noticeDialog == null) {
                                noticeDialog = new BulletinDialog(activity, noticeStatus);
                            }
                            // Init completes only when the bulletin dialog calls back, so the
                            // caller waits until the user closes the notices.
                            noticeDialog.show(noticeData, new Callable() {
                                @Override
                                public void call(Object obj) {
                                    QcAdApi.init(activity);
                                    if (mediaApi != null) {
                                        mediaApi.init(activity);
                                        mediaApi.setUserUniqueId(activity,SmallManager.getInstance().getUid());
                                    }
                                    if (callback != null) {
                                        callback.callback(0,res);
                                    }
                                }
                            });
                        } else {
                            QcAdApi.init(activity);
                            if (mediaApi != null) {
                                mediaApi.init(activity);
                                mediaApi.setUserUniqueId(activity,SmallManager.getInstance().getUid());
                            }
                            if (callback != null) {
                                callback.callback(0,res);
                            }
                        }
                    }
                } else {
                    if (callback != null) {
                        JSONObject json = null;
                        if (jsonObject != null) {
                            try {
                                String msg = jsonObject.getString("msg");
                                json = new JSONObject();
                                json.put("msg", msg);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // json stays null when the failure carries no object or no msg.
                        callback.callback(-1, json);
                    }
                }
            }
        });
    }
    /**
     * taptap渠道登录流程
     * @param activity
     */
    private void tap_login_action(Activity activity,IQcCallback iLrCallback,IQcCallback logoutCallBack) {
        showProgress(activity, "TapTap登录加载中...");
        channelLogin(activity, new IQcCallback() {
            @Override
            public void callback(int i, JSONObject jsonObject) {
                if (i == 0) {
                    INAPI.getInstance().channel_union_api(activity,jsonObject, new ICallback() {
                        @Override
                        public void callback(int i, JSONObject jsonObject) {
                            disMissProgress(activity);
                            if (i == 0) {
                                Log.d("tap_login_action","channel_union_api");
                                SharePreUtils.init(activity);
                                SharePreUtils.putString("channelLoginType","taptap");//标记为taptap登录用户
                                if (iLrCallback != null) {
                                    iLrCallback.callback(0,jsonObject);
                                }
                                LoginNoticeUtils.showLoginNotice(activity,jsonObject);
                            }else {
                                if (iLrCallback != null) {
                                    iLrCallback.callback(-1,jsonObject);
                                }
                                try {
                                    if (jsonObject != null && jsonObject.has("msg")) {
                                        String msg = jsonObject.getString("msg");
                                        LoginNoticeUtils.setLoginInterceptMsg(activity, msg);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                }
            }
        },logoutCallBack);
    }
    /**
     *  bn渠道登录接口
     */
    private void bn_tap_Login(Activity activity,IQcCallback iCallback,IQcCallback logoutCallBack){
        // Opens the INAPI channel login panel with three handlers: a bn login result goes to
        // bn_login_callBack, a logout is forwarded, and the TapTap button starts tap_login_action.
        ICallback bnLogin = new ICallback() {
            @Override
            public void callback(int code, JSONObject jsonObject) {
                bn_login_callBack(activity,code, jsonObject, iCallback);
            }
        };
        ICallback bnLogout = new ICallback() {
            @Override
            public void callback(int code, JSONObject jsonObject) {
                if (logoutCallBack!=null){
                    logoutCallBack.callback(code, jsonObject);
                }
            }
        };
        ICallback taptapLogin = new ICallback() {
            @Override
            public void callback(int code, JSONObject jsonObject) {
                tap_login_action(activity,iCallback,logoutCallBack);
            }
        };
        INAPI.getInstance().channelLogin(activity, bnLogin, bnLogout, taptapLogin);
    }
    /**
     * bn渠道登录回调
     * @param activity
     * @param code
     * @param jsonObject
     * @param callback
     */
    private void bn_login_callBack(Activity activity,int code, JSONObject jsonObject, IQcCallback callback) {
        if (code == 0) {
            String noticeData = "";
            long expire_in = 600;
            String type = "";
            if (jsonObject != null) {
                noticeData = jsonObject.optString("notice", "");
            }
            if (jsonObject != null) {
                expire_in = jsonObject.optLong("expire_in", 600);
            }
            if (jsonObject != null) {
                type = jsonObject.optString("type", "");
            }
            if (type.equals("regist")){
                ReportDataUtils.submitActionData(activity,ReportDataUtils.SDK_REGISTER);
                if (mediaApi!=null){
                    mediaApi.onRegister(activity);
                }
            }
            JSONObject res = new JSONObject();
            try {
                res.put("openId", jsonObject.getString("openId"));
                res.put("authCode", jsonObject.getString("authCode"));
                res.put("appId", jsonObject.getString("appId"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            long timestamp = System.currentTimeMillis() / 1000;
            callback.callback(code, res);
        } else {
            callback.callback(-1,null);
        }
    }
    /**
     * The tip is always shown on the UI thread: directly when already on the main thread, or
     * posted with runOnUiThread otherwise.
     */
    private void showProgress(final Activity activity, final String tip) {
        if (isMainThread()) {
            ProgressUtil.showTip(activity, tip);
        } else {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ProgressUtil.showTip(activity, tip);
                }
            });

        }
    }
    /**
     * 关闭等待界面
     */
    private void disMissProgress(final Activity activity) {
        // Same thread rule as showProgress, so handlers from background threads can close the tip.
        if (isMainThread()) {
            ProgressUtil.dismiss();
        } else {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ProgressUtil.dismiss();
                }
            });

        }
    }
    /**
     * Compares thread identity with the main looper's thread.
     */
    public boolean isMainThread() {
        return (Looper.getMainLooper().getThread() == Thread.currentThread());
    }
    @Override
    public void showPrivacyDialog(final Activity activity, final IQcCallback callback) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SharePreUtils.init(activity);
                if (!SharePreUtils.getBoolean("firstInit")){
                    PrivateGuideDialog tipDialog = new PrivateGuideDialog(activity);
                    if (!activity.isFinishing()){
                        tipDialog.show(new Callable() {
                            @Override
                            public void call(Object obj) {
                                if (obj.equals("not_use")) {
                                    Log.e("tag","拒绝啦");
                                    if (callback!=null){
                                        callback.callback(301,null);
                                    }
                                } else {
                                    Log.e("tag","同意啦");
                                    SharePreUtils.putBoolean("firstInit", true);
                                    if (callback!=null){
                                        callback.callback(300,null);
                                    }
                                }
                            }
                        });
                    }
                }
            }
        });
    }

    @Override
    public void gotoBrowser(final Activity activity, final String url) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(activity, WebviewActivity.class);
                intent.putExtra("url", url);
                activity.startActivity(intent);
            }
        });
    }

    /**
     * 初始化渠道bn渠道
     * @param activity
     * @param callback
     */
    private void initChannelBn(final Activity activity, IQcCallback callback) {
        QdSDK.getInstance().applicationCreate(activity.getApplicationContext());
        QdSDK.getInstance().setOnRepairListener(new OnRepairOrderListener() {
            @Override
            public void onRepair(int i, String msg, List<RepairOrderEntity> orders) {
                if (i == 2) {
                    Log.v("MainActivity", "补单成功");
                    for (int j = 0; j < orders.size(); j++) {
                        String pay_oid = orders.get(j).getOId();
                        String pay_cp_oid = orders.get(j).getCpOId();
                        String pay_pid = orders.get(j).getProductId();
                        JSONObject jsonObject = new JSONObject();
                        int moneyInt = 0;
                        try {
                            moneyInt = Integer.parseInt(orders.get(j).getMoney());
                            jsonObject.put("pay_oid", pay_oid);
                            jsonObject.put("pay_cp_oid", pay_cp_oid);
                            jsonObject.put("pay_pid", pay_pid);
                            jsonObject.put("money", moneyInt);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (onRepairListener != null) {
                            Log.d("ChannelApi","补单回调成功onRepairListener");
                            onRepairListener.callback(0,jsonObject);
                        }
                        if (mediaApi!=null&&TapMediaFilter.isReport(moneyInt)){
                            SharedPreferenceUtil.savePreference(activity, "orderId", pay_oid);
                            SharedPreferenceUtil.savePreference(activity, "pay_money", moneyInt);
                            mediaApi.onPurchase(activity,"", pay_pid, 1, "", moneyInt);
                        }
                        QdSDK.getInstance().sendProduct(activity, pay_oid, moneyInt);
                    }
                } else if (i == 1) {
                    Log.v("MainActivity", "补单失败 " + msg);
                }
            }
        });
        bnSdkInit(activity, callback);
    }
    /**
     * bn sdk初始化
     * @param activity
     * @param callback
     */
    private void bnSdkInit(final Activity activity, IQcCallback callback) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("gameVersion", SysTools.getCurVersion(activity));
        QdSDK.getInstance().init(activity, map, new ICallBack() {
            @Override
            public void result(int i, JSONObject jsonObject) {
                disMissProgress(activity);
                SharedPreferenceUtil.savePreference(activity, "qq_group_num", SharePreUtils.getString("qq_group_key"));
                if (i == 1) {
                    String msg = "";
                    int is_pad = 0;
                    String app_id = "";
                    String project_id = "";
                    String notice = "";
                    String upVersion = "";
                    String upContent = "";
                    int noticeStatus = 0;
                    String updateUrl = "";
                    String uid = "";
                    JSONObject res = new JSONObject();
                    if (jsonObject != null) {
                        // The report SDK is initialized only when the success result carries a
                        // JSON object.
                        configReportSdkInit(activity);
                        LogUtil.e("初始化成功jsonObject===" + jsonObject.toString());
                        try {
                            msg = jsonObject.getString("msg");
                            uid = jsonObject.getString("uid");
                            is_pad = jsonObject.getInt("is_pad");
                            app_id = jsonObject.getString("app_id");
                            notice = jsonObject.optString("notice", "");
                            noticeData.clear();
                            if (jsonObject.has("noticeList")) {
                                JSONArray noticeArray = jsonObject.optJSONArray("noticeList");
                                for (int j = 0; j < noticeArray.length(); j++) {
                                    NoticeInfo data = new NoticeInfo();
                                    data.setTitle(noticeArray.getJSONObject(j).getString("title"));
                                    data.setUrl(noticeArray.getJSONObject(j).getString("url"));
                                    noticeData.add(data);
                                }
                            }
                            if (jsonObject.has("updateUrl")) {
                                updateUrl = jsonObject.getString("updateUrl");
                            }
                            //保存vip二维码
                            if (jsonObject.has("vip_qrcode")) {
                                SharedPreferenceUtil.savePreference(activity, "VipQrCode", jsonObject.optString("vip_qrcode"));
                            }
                            if (jsonObject.has("notice_status")) {
                                noticeStatus = jsonObject.getInt("notice_status");
                            }
                            upVersion = jsonObject.optString("upVersion", "");
                            downloadUrl = jsonObject.optString("upDownloadUrl", "");
                            upContent = jsonObject.optString("upContent", "");
                            project_id = QcSdkInfo.getProjectId();
                            res.put("app_id", app_id);
                            res.put("project_id", project_id);
                            res.put("uid", uid);
                            res.put("msg", msg);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    if (!TextUtils.isEmpty(upVersion)) {
                        if (SysTools.getVersionCode(activity) < Integer.parseInt(upVersion)) {
                            hasUpdate = true;
                            if (updateDialog == null) {
                                updateDialog = new NewNoticeDialog(activity, false);
                            }
                            // Here "download" always opens downloadUrl in a viewer when it is
                            // present, or shows a toast when it is empty; any other choice exits
                            // the process.
                            updateDialog.show(updateUrl, downloadUrl, upContent, 2, new Callable() {
                                @Override
                                public void call(Object obj) {
                                    if (obj.equals("download")) {
                                        if (TextUtils.isEmpty(downloadUrl)) {
                                            Toast.makeText(activity, "缺少下载链接，暂时不能下载", Toast.LENGTH_LONG).show();
                                        } else {
                                            Uri uri = Uri.parse(downloadUrl);
                                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            activity.startActivity(intent);
                                        }
                                    } else {
                                        System.exit(0);
                                    }
                                }
                            });
                        }
                    }


                    if (hasUpdate) {
                        QcAdApi.init(activity);
                        if (mediaApi != null) {
                            mediaApi.init(activity);
                            if (SysTools.getMetaData(activity, "CHANNEL_NAME").equals("bn")) {
                                mediaApi.setUserUniqueId(activity, SmallManager.getInstance().getUid());
                            }
                        }
                        if (callback != null) {
                            callback.callback(0,res);
                        }
                    } else {
                        if (noticeData.size() > 0) {
                            if (noticeDialog == null) {
                                noticeDialog = new BulletinDialog(activity, noticeStatus);
                            }
                            noticeDialog.show(noticeData, new Callable() {
                                @Override
                                public void call(Object obj) {
                                    QcAdApi.init(activity);
                                    if (mediaApi != null) {
                                        mediaApi.init(activity);
                                        if (SysTools.getMetaData(activity, "CHANNEL_NAME").equals("bn")) {
                                            mediaApi.setUserUniqueId(activity, SmallManager.getInstance().getUid());
                                        }
                                    }
                                    if (callback != null) {
                                        callback.callback(0,res);
                                    }
                                }
                            });
                        } else {
                            QcAdApi.init(activity);
                            if (mediaApi != null) {
                                mediaApi.init(activity);
                                if (SysTools.getMetaData(activity, "CHANNEL_NAME").equals("bn")) {
                                    mediaApi.setUserUniqueId(activity, SmallManager.getInstance().getUid());
                                }
                            }
                            if (callback != null) {
                                callback.callback(0,res);
                            }
                        }
                    }
                } else {
                    if (callback != null) {
                        JSONObject json = null;
                        if (jsonObject != null) {
                            try {
                                String msg = jsonObject.getString("msg");
                                json = new JSONObject();
                                json.put("msg", msg);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        callback.callback(-1, json);
                    }
                }
            }
        });
    }


    /**
     * Initializes the report SDK and passes the saved oaid preference, or an empty string when
     * none is saved.
     */
    private void configReportSdkInit(Activity activity) {
        QcReportApi.initSdk(activity);
        SharePreUtils.init(activity);
        String oaid = SharePreUtils.getString("oaid");
        if (!TextUtils.isEmpty(oaid)) {
            QcReportApi.setOaId(activity, oaid);
        } else {
            QcReportApi.setOaId(activity, "");
        }
    }

    /**
     * Returns true only when the package manager finds "com.taptap". A null context, or any
     * exception such as the package not being found, gives false.
     */
    private boolean isTapTapInstalled(Context context) {
        PackageInfo packageInfo = null;
        boolean isInstalled = false;
        if (context != null) {
            try {
                packageInfo = context.getPackageManager().getPackageInfo("com.taptap", 0);
                if (packageInfo != null) {
                    isInstalled = true;
                }
            } catch (Exception e) {
                Log.e("tag", "com.taptap isInstalled=false");
            }
        }
        return isInstalled;

    }

    /**
     * 请求初始化接口并弹出公告
     * @param activity
     */
    public static void showPreLoginNoticeDialog(final Activity activity) {
        MainModel mMainModel = new MainModel();
        mMainModel.union_bn_tap_init(new MainModel.InitCallBack() {
            @Override
            public void result(int code, String msg, InitEntity initEntity) {
                Log.e("tag", "=========数据返回=======：code:" + code + ",message:" + msg);
                if (code == 1) {
                    if (initEntity.getNoticeList().size() > 0) {
                        BulletinDialog noticeDialog = new BulletinDialog(activity, 0);
                        noticeDialog.show(initEntity.getNoticeList(), new Callable() {
                            @Override
                            public void call(Object obj) {}
                        });
                    } else {
                        Toast.makeText(activity, "未配置初始化公告数据", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(activity, msg + "===" + code, Toast.LENGTH_LONG).show();
                }
            }
        });
    }
}
