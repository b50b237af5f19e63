/*
 * Static entry points that Unity calls on Android, turning each call into a call on the master SDK
 * and sending asynchronous results back through UnitCaller as JSON messages. Init must run first,
 * because it stores the SDK instance and Activity that the other methods read from static fields.
 * Most methods wrap the SDK call in a Runnable posted to the UI thread of
 * MainActivity.getInstance(), so they return to Unity at once and results arrive later in SDK
 * callbacks. Pay and SubmitUserInfo each take one JSON string and map its keys onto SDK builder
 * objects. Showing a reward video goes through _loadRewardVideoAd, which shares the
 * _rewardVideoLoaded flag with ShowRewardVideoAd so a load starts only when no loaded ad is
 * waiting.
 */
package com.zenbevio.ltap;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;

import com.lib.master.sdk.LRMasterSDK;
import com.jalmezo.master.callback.LRMasterCallBack;
import com.jalmezo.master.callback.LRMasterQuitCallBack;
import com.jalmezo.master.callback.LRVideoCallBack;
import com.jalmezo.master.entity.LRMasterErrorInfo;
import com.jalmezo.master.entity.pay.LRMasterCpPayInfo;
import com.jalmezo.master.entity.user.LRMasterCpUserInfo;
import com.jalmezo.master.entity.user.LRMasterGotUserInfo;
import com.jalmezo.master.entity.user.LRMasterPlatformSubUserInfo;
import com.jalmezo.master.enums.LRMasterGameAction;
import com.unity3d.player.MainActivity;

import org.json.JSONObject;

public class Bridge {
    /**
     * Set by Init and read by every SDK call here. Only GetChannelName checks it for null, so the
     * other methods throw a NullPointerException if Init has not run.
     */
    private static LRMasterSDK masterSDK;
    /**
     * The Activity passed to the SDK and to the quit dialog. The Runnables are posted through
     * MainActivity.getInstance() instead, so both must exist when a method is called.
     */
    private static Activity mainActivity;
    /**
     * Set only by _loadRewardVideoAd after code 200, and cleared by show codes -1 and 204 to 207.
     */
    private static boolean _rewardVideoLoaded; // 记录广告是否已经加载

    /**
     * Must be called before any other method here. A second call replaces both stored references.
     */
    public static void Init(LRMasterSDK sdk, Activity mainActivity){
        Log.d("[lrsdk]","Unity Call Android Init");
        Bridge.masterSDK = sdk;
        // The parameter hides the field of the same name, so the field is reached through the
        // class name. Without the prefix the parameter would be assigned to itself and the field
        // would stay null.
        Bridge.mainActivity = mainActivity;
    }
    /**
     * Starts the SDK login on the UI thread and returns at once. Success and failure both reach
     * Unity as LRSdkLoginCallback, told apart by the success field.
     */
    public static void Login() {
        Log.d("[lrsdk]","Login");
        MainActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                masterSDK.login(mainActivity, new LRMasterCallBack<LRMasterGotUserInfo>() {
                    @Override
                    public void onSuccess(LRMasterGotUserInfo lrMasterGotUserInfo) {
                        Log.d("[lrsdk]","Login Success");
                        UnitCaller.loginSuccessCallback(lrMasterGotUserInfo);
                    }

                    @Override
                    public void onFailed(LRMasterErrorInfo lrMasterErrorInfo) {
                        Log.d("[lrsdk]","Login Failed");
                        UnitCaller.loginFailCallback(lrMasterErrorInfo);
                    }
                });
            }
        });
    }


    /**
     * Expects a JSON object string. Absent string keys become empty strings through optString,
     * ratio and count default to 1, and cpTimestamp defaults to the current time in milliseconds.
     * For example, {"amount":"6","productId":"p1"} yields roleId "", ratio 1 and count 1. Text
     * that does not parse as a JSON object is only logged in the catch, and Unity then gets no
     * LRSdkPayCallback.
     */
    public static void Pay(String jsonData){
        Log.d("[lrsdk]","Unity Call Android Pay");
        try{
            JSONObject json = new JSONObject(jsonData);

            // 构造用户信息和支付参数
            LRMasterCpUserInfo.Builder builder = new LRMasterCpUserInfo.Builder();
            builder
                    .setRoleId(json.optString("roleId")) 	//角色id
                    .setRoleName(json.optString("roleName")) 	//角色昵称
                    .setUserName(json.optString("userName")) 	//角色用户名
                    .setGameLevel(json.optString("gameLevel")) 		//玩家游戏内等级
                    .setVipLevel(json.optString("vipLevel")) 		//玩家游戏内的VIP等级
                    .setBalance(json.optString("balance")) 		//玩家游戏内现有的充值金额信息,游戏币
                    .setZoneId(json.optString("zoneId")) 		//区服id
                    .setCpTimestamp(json.optString("cpTimestamp",String.valueOf(System.currentTimeMillis()))); 	//时间戳，格式：unix时间戳（毫秒级）

            LRMasterCpPayInfo payInfo = new LRMasterCpPayInfo();
            payInfo.setCpUserInfo(builder.build());
            payInfo.setDeveloperUrl(json.optString("developerUrl")); //回调地址
            payInfo.setAmount(json.optString("amount")); // 总金额
            payInfo.setRatio(json.optInt("ratio",1)); 		//金额兑换比率
            payInfo.setProductName(json.optString("productName")); 	//商品
            payInfo.setProductDesc(json.optString("productDesc")); 	//商品描述
            payInfo.setProductId(json.optString("productId")); 		//商品ID
            payInfo.setAppName(json.optString("appName")); 		//应用名称
            // The same zoneId key feeds both the user info built above and the pay info.
            payInfo.setZoneId(json.optString("zoneId")); 		//区服id
            payInfo.setZoneName(json.optString("zoneName")); 		//区服名称
            payInfo.setCpOrderId(json.optString("cpOrderId"));		//cp订单id
            payInfo.setExtraData(json.optString("extraData"));		//透传字段。
            payInfo.setCount(json.optInt("count",1)); 		//累计购买数量
            payInfo.setProductNameNoCount(json.optString("productNameNoCount")); 	//去除累购后的商品名称
            payInfo.setExtend(json.optString("extend")); 		//扩展字段
            payInfo.setTerminalId(json.optString("terminalId")); //终端id
            // The SDK call runs later on the UI thread, so an exception thrown inside it is not
            // caught by this method's try block.
            MainActivity.getInstance().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    masterSDK.doPayBySDK(mainActivity, payInfo, new LRMasterCallBack<Bundle>() {
                        @Override
                        public void onSuccess(Bundle bundle) {
                            Log.d("[lrsdk]","Pay Success");
                            UnitCaller.paySuccessCallback(bundle);
                        }

                        @Override
                        public void onFailed(LRMasterErrorInfo lrMasterErrorInfo) {
                            Log.d("[lrsdk]","Pay Failed");
                            UnitCaller.payFailCallback(lrMasterErrorInfo);
                        }
                    });
                }
            });

        }catch (Exception e){
            Log.e("[lrsdk]","Pay parse json error: " + e.getMessage());
            e.printStackTrace();
        }


    }
    /**
     * When the platform has its own quit UI, the SDK asks the player and the answer reaches Unity
     * as LRSdkQuitCallback. Otherwise a local confirm dialog is shown and Unity hears nothing.
     */
    public static void Quit(){
        Log.d("[lrsdk]","Unity Call Android Quit");
        MainActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (masterSDK.hadPlatformQuitUI()){
                    masterSDK.quit(mainActivity, new LRMasterQuitCallBack() {
                        @Override
                        public void quit() {
                            Log.d("[lrsdk]","Quit");
                            // Both answers pass an empty info string; quitCallback decides from
                            // success whether errMsg is included.
                            UnitCaller.quitCallback(true,"");
                        }

                        @Override
                        public void cancel() {
                            Log.d("[lrsdk]","Cancel Quit");
                            UnitCaller.quitCallback(false,"");
                        }
                    });
                }else {
                    // In the fallback dialog, confirming destroys the SDK and then finishes the
                    // Activity, while cancelling only dismisses the dialog. Neither button sends a
                    // message to Unity.
                    new AlertDialog.Builder(mainActivity)
                            .setTitle(" 确认退出游戏?")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    masterSDK.destroySDK(mainActivity);
                                    mainActivity.finish();
                                }
                            })
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            }).show();
                }
            }
        });
    }
    /**
     * Unlike most methods here, this calls the SDK directly on the caller's thread instead of
     * posting to the UI thread, and it reports nothing back to Unity.
     */
    public static void SubmitUserInfo(String jsonData){
        Log.d("[lrsdk]","Unity Call Android SubmitUserInfo");
        try{
            JSONObject json = new JSONObject(jsonData);
            
            // 解析action参数
            String actionStr = json.optString("action", "LOGIN");
            LRMasterGameAction action;
            try {
                // valueOf needs the exact constant name. An unknown or differently cased string
                // throws here and falls back to LOGIN, so the submit still happens.
                action = LRMasterGameAction.valueOf(actionStr);
            } catch (Exception e) {
                Log.w("[lrsdk]", "Unknown action: " + actionStr + ", use LOGIN as default");
                action = LRMasterGameAction.LOGIN;
            }
            
            LRMasterPlatformSubUserInfo.Builder builder;
            builder = new LRMasterPlatformSubUserInfo.Builder();
            // Missing numeric keys become 0. Several text fields fall back to one fixed
            // placeholder string, extrData falls back to an empty string, and the remaining text
            // keys become empty strings through optString.
            builder.setPower(json.optInt("power",0))
                .setReincarnation(json.optString("reincarnation","无"))
                .setExtrData(json.optString("extrData",""))
                .setProfessionId(json.optInt("professionId",0))
                .setProfession(json.optString("profession","无"))
                .setGuildName(json.optString("guildName","无"))
                .setGuildId(json.optInt("guildId",0))
                .setGuildTitleId(json.optInt("guildTitleId",0))
                .setGuildTitleName(json.optString("guildTitleName","无"))
                .setGender(json.optString("gender","无"))
                .setRoleName(json.optString("roleName"))
                .setUserName(json.optString("userName"))
                .setGameLevel(json.optString("gameLevel"))
                .setVipLevel(json.optString("vipLevel"))
                .setZoneId(json.optString("zoneId"))
                .setRoleId(json.optString("roleId"))
                .setZoneName(json.optString("zoneName"))
                .setRoleCTime(json.optLong("roleCTime",0))
                .setRoleLevelMTime(json.optLong("roleLevelMTime",0))
                .setCpTimestamp(json.optString("cpTimestamp",String.valueOf(System.currentTimeMillis())));

            // 调用sdk
            masterSDK.submitUserInfo(mainActivity, action, builder.build());
        }catch (Exception e){
            Log.e("[lrsdk]","SubmitUserInfo error: " + e.getMessage());
            e.printStackTrace();
        }
    }
    /**
     * Returns an empty string when Init has not run, instead of calling the SDK.
     */
    public static String GetChannelName(){
        Log.d("[lrsdk]","Unity Call Android GetChannelName");
        if (masterSDK == null) return "";
        return masterSDK.getChannelName();
    }
    public static void Logout(){
        Log.d("[lrsdk]","Unity Call Android Logout");
        MainActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                masterSDK.logout(mainActivity, new LRMasterCallBack<String>() {
                    @Override
                    public void onSuccess(String s) {
                        Log.d("[lrsdk]","Logout Success");
                        UnitCaller.logoutSuccessCallback(s);
                    }

                    @Override
                    public void onFailed(LRMasterErrorInfo lrMasterErrorInfo) {
                        Log.d("[lrsdk]","Logout Failed");
                        UnitCaller.logoutFailCallback(lrMasterErrorInfo);
                    }
                });
            }
        });
    }
    /**
     * Hands the token to the SDK on the UI thread. No result is reported to Unity from here.
     */
    public static void LoginVerifyResponse(String token){
        Log.d("[lrsdk]","Unity Call Android LoginVerifyResponse");
        MainActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                masterSDK.onLoginVerifyResponse(mainActivity, token);
            }
        });
    }
    /**
     * Preloads an ad and reports the result to Unity as LRSdkLoadVideoCallback. It never sets
     * _rewardVideoLoaded, so a later ShowRewardVideoAd still runs its own load.
     */
    public static void LoadRewardVideoAd(String extra){
        Log.d("[lrsdk]","Unity Call Android LoadRewardVideoAd");
        MainActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                masterSDK.loadRewardVideoAd(mainActivity, extra, new LRVideoCallBack() {
                    @Override
                    public void callback(int code, JSONObject extra) {
                        // Only codes 200 and -1 reach Unity, and every other code is dropped.
                        // There is no guard like answered in _loadRewardVideoAd, so each 200 or -1
                        // callback sends its own message.
                        if (code == 200){
                            Log.d("[lrsdk]","RewardVideo Load Success: " + extra.toString());
                            UnitCaller.loadVideoCallback(true,extra.toString());
                        }else if (code == -1){
                            Log.d("[lrsdk]","RewardVideo Load Fail: " + extra.toString());
                            UnitCaller.loadVideoCallback(false,extra.toString());
                        }
                    }
                });
            }
        });
    }
    /**
     * Reports the result of _loadRewardVideoAd. onFail receives the extra JSON that the SDK gave
     * with code -1.
     */
    public interface RewardVideoLoadCallback {
        void onSuccess();
        void onFail(JSONObject reason);
    }
    /**
     * If a load already succeeded and no show code has cleared the flag, the callback runs at once
     * on the calling thread. Otherwise a load is posted to the UI thread and the callback runs
     * from the SDK callback. A null callback is allowed.
     */
    public static void  _loadRewardVideoAd(RewardVideoLoadCallback callback){
        // 加载过广告，直接回调成功
        if (_rewardVideoLoaded){
            if (callback != null) callback.onSuccess();
            return;
        }
        // 需要加载广告
        Log.d("[lrsdk]","自动加载广告");
        MainActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                masterSDK.loadRewardVideoAd(mainActivity, "", new LRVideoCallBack() {
                    // the ad SDK reports its reloads after a close here too: only this load's result shows an ad
                    private boolean answered;
                    @Override
                    public void callback(int code, JSONObject extra) {
                        if (answered) {
                            return;
                        }
                        // answered becomes true only on code 200 or -1, so earlier codes are
                        // logged and still let the final result through. For example, 200 followed
                        // by -1 calls onSuccess once and ignores the -1, which leaves the flag
                        // true.
                        answered = code == 200 || code == -1;
                        if (code == 200){
                            Log.d("[lrsdk]","RewardVideo Load Success: " + extra.toString());
                            // The flag is set before onSuccess runs, so any call to
                            // _loadRewardVideoAd made from that point skips the load.
                            _rewardVideoLoaded = true;
                            if (callback != null) callback.onSuccess();
                        }else if (code == -1){
                            Log.d("[lrsdk]","RewardVideo Load Fail: " + extra.toString());
                            if (callback != null) callback.onFail(extra);
                        }else {
                            Log.d("[lrsdk]","RewardVideo Load Error: " + code);
                        }
                    }
                });
            }
        });
    }

    /**
     * Loads an ad first if needed, then shows it. Unity hears LRSdkShowVideoCallback with success
     * true only for code 204, and false for -1 and 201. If the SDK reports both 204 and 201 for
     * one showing, Unity gets two messages, one true and one false. A failed load is also
     * reported to Unity as false.
     */
    public static void ShowRewardVideoAd(String extra){
        Log.d("[lrsdk]","Unity Call Android ShowRewardVideoAd");
        _loadRewardVideoAd(new RewardVideoLoadCallback() {
            @Override
            public void onSuccess() {
                // 广告已经加载完成，可以播放
                Log.d("[lrsdk]","广告已经加载完成，可以播放");
                // The show is always posted to the UI thread, even when onSuccess ran
                // synchronously because an ad was already loaded.
                MainActivity.getInstance().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        masterSDK.showRewardVideoAd(mainActivity, extra, new LRVideoCallBack() {
                            @Override
                            public void callback(int code, JSONObject extra) {
                                // Codes -1, 204, 205, 206 and 207 clear the loaded flag, so the next
                                // show loads a fresh ad. Codes 200 and 202 only log, and unlisted
                                // codes are ignored. The callback's JSONObject extra hides the
                                // String extra of the enclosing method.
                                switch (code){
                                    case 200:
                                        Log.d("[lrsdk]","激励视频加载成功");

                                        break;
                                    case -1:
                                        Log.d("[lrsdk]","激励视频播放失败");
                                        _rewardVideoLoaded = false;
                                        UnitCaller.showVideoCallback(false,extra.toString());
                                        break;
                                    case 204:
                                        Log.d("[lrsdk]","激励视频奖励发放");
                                        _rewardVideoLoaded = false;
                                        UnitCaller.showVideoCallback(true,extra.toString());
                                        break;
                                    case 207:
                                        _rewardVideoLoaded = false;
                                        Log.d("[lrsdk]","广告播放开始");
                                        break;
                                    case 205:
                                        _rewardVideoLoaded = false;
                                        Log.d("[lrsdk]","激励视频播放开始");
                                        break;
                                    case 206:
                                        _rewardVideoLoaded = false;
                                        Log.d("[lrsdk]","激励视频播放完毕");
                                        break;
                                    case 202:
                                        Log.d("[lrsdk]","广告点击");

                                        break;
                                    case 201:
                                        Log.d("[lrsdk]","广告关闭");
                                        // Unlike 204, code 201 leaves _rewardVideoLoaded as it is.
                                        // If the SDK sends 201 without any clearing code, the next
                                        // ShowRewardVideoAd skips the load and shows at once.
                                        UnitCaller.showVideoCallback(false,extra.toString());
                                        break;
                                }
                            }
                        });
                    }
                });
            }

            @Override
            public void onFail(JSONObject reason) {
                // 广告加载失败
                Log.d("[lrsdk]","广告加载失败: " + reason);
                // String.valueOf turns a null reason into the text "null" instead of throwing.
                UnitCaller.showVideoCallback(false, String.valueOf(reason));
            }
        });
    }
    /**
     * Passes the URL to the SDK unchanged and also writes it to the log.
     */
    public static void GoToWeb(String url){
        Log.d("[lrsdk]","Unity Call Android GoToWeb, url=" + url);
        MainActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                masterSDK.goToWeb(mainActivity, url);
            }
        });
    }
    /**
     * All three arguments pass unchanged to the SDK on the UI thread.
     */
    public static void ScreenToShare(String sort, String img, boolean isAutoScreenListener){
        Log.d("[lrsdk]","Unity Call Android ScreenToShare");
        MainActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                masterSDK.screenToShare(mainActivity, sort, img, isAutoScreenListener);
            }
        });
    }
    /**
     * Opens the SDK's notice dialog on the UI thread and sends no result to Unity.
     */
    public static void CallNoticeDialog(){
        Log.d("[lrsdk]","Unity Call Android CallNoticeDialog");
        MainActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                masterSDK.callNoticeDialog(mainActivity);
            }
        });
    }
    /**
     * Only logs: no SDK call is made and Unity gets no message.
     */
    public static void ShowPreLoginNoticeDialog(){
        Log.d("[lrsdk]","Unity Call Android ShowPreLoginNoticeDialog");
    }
    /**
     * Like OpenTapTapReview below, this passes no Activity to the SDK; only the post to the UI
     * thread ties it to MainActivity.
     */
    public static void OpenTaptapMoment(){
        Log.d("[lrsdk]","Unity Call Android OpenTaptapMoment");
        MainActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                masterSDK.openTaptapMoment();
            }
        });
    }
    public static void OpenTapTapReview(){
        Log.d("[lrsdk]","Unity Call Android OpenTapTapReview");
        MainActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                masterSDK.openTapTapReview();
            }
        });
    }
}
