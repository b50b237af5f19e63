/*
 * Central controller for the SDK. It gates start-up through two staged flags (base configuration,
 * then permission-gated pre-configuration) and fetches server init data, with retries, before
 * channel and real-name setup. It then serves game-facing calls for ads, sharing, vibration,
 * network state, game data, payment, server time and exit. Most public methods answer through an
 * ICallBack with a result code and a JSONObject whose "msg" key holds a message. Pre-configuration
 * runs only inside sdkInit once a permission path has moved sdkPreState to 1, and smallState
 * records init progress checked by the ad, share and lifecycle methods.
 */
package com.qc.qcsmallsdk.small;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.draletec.MiitHelper;
import com.qc.qcbasecompose.utils.DeviceUtils;
import com.qc.qcbasecompose.utils.SharePreUtils;
import com.qc.qcbasecompose.utils.SmallLog;
import com.qc.qcloginsdk.QDCallBack;
import com.qc.qcsmallsdk.BR;
import com.qc.qcsmallsdk.buy.OnPayListener;
import com.qc.qcsmallsdk.buy.PaySdk;
import com.qc.qcsmallsdk.buy.entity.PayOrderInfo;
import com.qc.qcsmallsdk.buy.entity.PayResultEntity;
import com.qc.qcsmallsdk.buy.model.PayModel;
import com.qc.qcsmallsdk.cache.PerCacheManager;
import com.qc.qcsmallsdk.channel.ChannelAdapter;
import com.qc.qcsmallsdk.channel.ChannelSdkManager;
import com.qc.qcsmallsdk.database.data.PayOrderService;
import com.qc.qcsmallsdk.small.entity.InitEntity;
import com.qc.qcsmallsdk.small.entity.ServiceTimeEntity;
import com.qc.qcsmallsdk.statistics.StatisticsSdk;
import com.qc.qcsmallsdk.utils.AESUtils;
import com.qc.qcsmallsdk.utils.DeviceInfoManager;
import com.qc.qcsmallsdk.utils.GameHelper;
import com.qc.qcsmallsdk.utils.PermissionManager;
import com.qc.qcsmallsdk.utils.QueueFileManager;
import com.qc.qcsmallsdk.utils.RC4;
import com.qc.qcsmallsdk.utils.SdkUtils;
import com.qc.qcsmallsdk.utils.ToastUtils;
import com.qc.qcsmallsdk.utils.UIManager;
import com.qc.qcsmallsdk.verifyname.VerifyName;
import com.qc.qcsmallsdk.verifyname.VerifyNameImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

public class SmallController extends StatisticsController {


    /**
     * Stage values: 0 until permissions are granted, 1 once granted (through settingPre,
     * onRequestRunPermission or fakeOnRequestRunPermission), 2 after sdkInit has run the one-time
     * pre-configuration. Each move uses compareAndSet, so a step cannot run twice even if calls
     * overlap.
     */
    private final AtomicInteger sdkPreState = new AtomicInteger(0);//初始化到SDK的前奏
    /**
     * Guards the base configuration in sdkInit so it runs only on the first call; compareAndSet
     * flips it from false to true exactly once.
     */
    private final AtomicBoolean sdkInitState = new AtomicBoolean(false);
    /**
     * Plain int, not atomic. The init callbacks set it to 2 before looking at the result, so a
     * failed init or a pending retry also counts as finished for the ad, share and lifecycle
     * checks.
     */
    private int smallState = 0;//0未开始初始化，1初始化进行中，2初始化完成


    /**
     * Lets outside code set the stage directly; initData and bn_tap_initData refuse to start a
     * request unless it is 0.
     */
    public void setSmallState(int smallState) {
        this.smallState = smallState;
    }

    private void showLog(String msg) {
        SmallLog.show("SmallController", msg);
    }


    /*******************************初始化相关*********************************/
    /**
     * 0是初始化主渠道SDK，1是初始化广告SDK
     */
    public void initSdkType() {
        // sdkType is inherited and copied into SmallManager so both hold the same value. Other
        // methods here branch on 1 (share, shake, game data and server time are refused) and 2
        // (the MiitHelper step in initData is skipped).
        sdkType = 0;//默认为0，无变化
        SmallManager.getInstance().setSdkType(sdkType);
        showLog("init sdk type " + sdkType);
    }

    /**
     * May be called repeatedly and runs in up to two one-time stages. Example: the first call with
     * permissions missing does only the base setup and leaves sdkPreState at 0. After
     * onRequestRunPermission succeeds (0 to 1), a second call skips the base setup and runs
     * pre-configuration (1 to 2).
     */
    public void sdkInit(Context context) {
        showLog("sdk init " + sdkType + sdkInitState + sdkPreState);
        if (sdkInitState.compareAndSet(false, true)) {
            //第一次初始化基础配置
            showLog("sdk init base configure");
            ToastUtils.init(context.getApplicationContext());
            DeviceInfoManager.init(context);//初始化设备管理器
            SharePreUtils.init(context.getApplicationContext());//初始化SharePreUtils

            SmallManager.getInstance().setDataFromManifest(context);
            // Channel configuration applies only to sdkType 0, the same type that requestInitData
            // routes through initChannel.
            if (sdkType == 0) {
                ChannelSdkManager.getInstance().init();//配置渠道
            }

        }

        // Checked on every call, so permissions that are already held move the stage from 0 to 1
        // without any request.
        settingPre();

        // Only one caller can win the 1-to-2 move, so the queue, cache and first-day setup run
        // once. If the stage is still 0, nothing here runs, and sdkInit must be called again after
        // permissions are granted.
        if (sdkPreState.compareAndSet(1, 2)) {
            //第一次初始化前奏完成
            showLog("sdk init pre configure");
            SmallManager.getInstance().init(context);
            QueueFileManager.getInstance().init();//初始化数据队列
            PerCacheManager.getInstance().init();//初始化游戏数据管理器
            SmallManager.getInstance().getFirstTime();//获取首日
        }
    }

    /**
     * Acts only while the stage is 0 and never lowers it. If permissions are not yet held, the
     * stage stays at 0 for onRequestRunPermission to advance.
     */
    private void settingPre() {
        if (sdkPreState.get() != 0) {
            return;
        }

        //获取权限
        if (PermissionManager.getInstance().isRequestSdkPermission()) {
            sdkPreState.set(1);//获取权限完成，等待SDK初始化
        }

    }


    /**
     * Only logs; it is called after init data is saved and before the channel step.
     */
    private void initFunctionSDK() {
        showLog("init child sdk function");
    }


    /**
     * Wraps the caller's callback. Code 1 from PermissionManager moves the stage from 0 to 1
     * before the caller hears the result, so a callback that goes straight on to sdkInit or
     * initData sees the granted state. Any other code is passed through and leaves the stage
     * unchanged.
     */
    public void onRequestRunPermission(Activity activity, List<String> permissions, final ICallBack callBack) {
        showLog("sdk onRequestRunPermission");
        PermissionManager.getInstance().onRequestRunPermission(activity, permissions, new ICallBack() {
            @Override
            public void result(int code, JSONObject jsonObject) {
                if (code == 1) {
                    showLog("sdk request permission success " + sdkPreState);
                    sdkPreState.compareAndSet(0, 1);
                }
                callBack.result(code, jsonObject);
            }
        });

    }

    /**
     * Skips the real permission request: it moves the stage from 0 to 1 (no effect if already past
     * 0) and reports code 1 with an empty JSON object, synchronously.
     */
    public void fakeOnRequestRunPermission(Activity activity, List<String> permissions, final ICallBack callBack) {
        showLog("sdk fakeOnRequestRunPermission");
        sdkPreState.compareAndSet(0, 1);
        callBack.result(1, new JSONObject());
    }

    public JSONObject setMsgToData(String msg) {
        return setMsgToData(null, msg);
    }

    /**
     * Creates a JSONObject when none is passed; otherwise it adds to the given one and returns
     * that same instance. An empty or null msg leaves "msg" unset, so callers may get an object
     * without that key.
     */
    public JSONObject setMsgToData(JSONObject jsonObject, String msg) {
        try {
            if (jsonObject == null) {
                jsonObject = new JSONObject();
            }
            if (!TextUtils.isEmpty(msg)) {
                jsonObject.put("msg", msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /*******************************************
     * 初始化相关
     ************************************************/

    public void initData(final ICallBack initCallBack) {
        // Refused with code 0 until a permission path has moved sdkPreState past 0; the
        // pre-configuration stage of sdkInit need not have run yet.
        if (sdkPreState.get() == 0) {
            showLog("init error , no request permission");
            initCallBack.result(0, setMsgToData(UIManager.getText(BR.string.tips_no_apply_permission)));
            return;
        }

        // A call after init has begun answers code 1 with the repeat message and, having no
        // InitEntity, offline_time "0"; no new request is started.
        if (smallState != 0) {
            showLog("init error , do not repeat init");
            getInitCallback(1, "请勿重复进行初始化", null, initCallBack);
            return;
        }

        // The server request starts from MiitHelper's getData callback whatever resultCode it
        // reports, so it waits for that lookup. If init or getData throws, the request starts at
        // once instead.
        if (sdkType != 2) {//使用oaid库
            try {
                Log.i("smallController", "SDK_INT > 23");
                MiitHelper.getInstance().init(SmallManager.getInstance().getApplicationContext());
                MiitHelper.getInstance().getData(SmallManager.getInstance().getApplicationContext(), new MiitHelper.OnMiitCallBack() {
                    @Override
                    public void result(int resultCode) {
                        requestInitData(initCallBack);
                    }
                });
            } catch (Exception e) {
                requestInitData(initCallBack);
            }
        } else {
            Log.i("smallController", "sdkType ===0");
            requestInitData(initCallBack);
        }

    }

    /*******************************************
     * 初始化相关 bn-tap融合方式
     ************************************************/

    public void bn_tap_initData(final ICallBack initCallBack) {
        // Same guards and MiitHelper step as initData, but with no try/catch around MiitHelper, so
        // an exception there reaches the caller and no request starts.
        if (sdkPreState.get() == 0) {
            showLog("init error , no request permission");
            initCallBack.result(0, setMsgToData(UIManager.getText(BR.string.tips_no_apply_permission)));
            return;
        }

        if (smallState != 0) {
            showLog("init error , do not repeat init");
            getInitCallback(1, "请勿重复进行初始化", null, initCallBack);
            return;
        }

        if (sdkType != 2) {//使用oaid库
            Log.i("smallController", "SDK_INT > 23");
            MiitHelper.getInstance().init(SmallManager.getInstance().getApplicationContext());
            MiitHelper.getInstance().getData(SmallManager.getInstance().getApplicationContext(), new MiitHelper.OnMiitCallBack() {
                @Override
                public void result(int resultCode) {
                    bn_tap_requestInitData(initCallBack);
                }
            });
        } else {
            Log.i("smallController", "sdkType ===0");
            bn_tap_requestInitData(initCallBack);
        }

    }

    /**
     * Never reset, so it counts across the controller's life. It is incremented before each
     * request: attempts 1 to 4 reschedule on failure, and the fifth failure stops.
     */
    private int reInitTimes = 0;//重新初始化次数，达到5次后回调失败并读取本地缓存数据

    /**
     * A failure (result not 1, or result 1 with no InitEntity) is retried after 5 s until five
     * requests have been made. For example, four failures reschedule, and a fifth calls
     * callbackError about 20 s after the first reply. On success the data is saved; for sdkType 0
     * the caller's callback waits for initChannel, and other types answer at once and run
     * afterInit.
     */
    private void requestInitData(final ICallBack initCallBack) {
        showLog("request init data from service " + reInitTimes);
        ++reInitTimes;
        new MainModel().init(new MainModel.InitCallBack() {
            @Override
            public void result(int result, String msg, InitEntity userInitEntity) {
                showLog("init data result " + result + " " + msg);
                // Set before the result is inspected, so even a failure or a scheduled retry marks
                // init as done, and initData rejects any further call.
                smallState = 2;
                if (result == 1) {
                    if (userInitEntity == null) {
                        if (reInitTimes >= 5) {
                            callbackError("获取服务器数据失败", initCallBack);
                        } else {//需要重新请求
                            // new Handler() binds to the Looper of the thread delivering the
                            // MainModel callback, so the retry runs there and that thread needs a
                            // Looper.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    requestInitData(initCallBack);
                                }
                            }, 5 * 1000);
                        }
                    } else {
                        //初始化成功以后，需要保存数据
                        DataManager.saveInitData(userInitEntity);

                        //初始化子SDK
                        initFunctionSDK();

                        showLog("get init data success");
                        // For sdkType 0 the caller's code 1 is delivered only from the channel
                        // adapter's callback inside initChannel.
                        if (sdkType == 0) {
                            initChannel(msg, userInitEntity, initCallBack);
                        } else {
                            getInitCallback(1, msg, userInitEntity, initCallBack);
                            afterInit();
                        }
                    }
                } else {
                    showLog("get init data error " + result);
                    if (reInitTimes >= 5) {
                        callbackError(msg, initCallBack);
                    } else {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                requestInitData(initCallBack);
                            }
                        }, 5 * 1000);
                    }
                }
            }
        });
    }


    /*******************************************
     * 初始化相关  bn-tap融合方式
     *******************************************/
    private void bn_tap_requestInitData(final ICallBack initCallBack) {
        showLog("request init data from service");
        // Single attempt with no retry: any failure, including result 1 with no InitEntity, goes
        // straight to callbackError, and reInitTimes is not used.
        new MainModel().union_bn_tap_init(new MainModel.InitCallBack() {
            @Override
            public void result(int result, String msg, InitEntity userInitEntity) {
                showLog("init data result " + result + " " + msg);
                smallState = 2;
                if (result == 1) {
                    if (userInitEntity == null) {
                        callbackError("获取服务器数据失败", initCallBack);
                    } else {
                        //初始化成功以后，需要保存数据
                        DataManager.saveInitData(userInitEntity);

                        //初始化子SDK
                        initFunctionSDK();

                        showLog("get init data success");
                        if (sdkType == 0) {
                            initChannel(msg, userInitEntity, initCallBack);
                        } else {
                            getInitCallback(1, msg, userInitEntity, initCallBack);
                            afterInit();
                        }
                    }
                } else {
                    showLog("get init data error " + result);
                    callbackError(msg, initCallBack);
                }
            }
        });
    }

    /**
     * The caller's code 1 and afterInit wait for ChannelAdapter's callback, whose code is ignored,
     * so channel init of any outcome leads to a success report. Real-name verification then starts
     * only if SmallManager's stored context is an Activity.
     */
    private void initChannel(final String message, final InitEntity initEntity, final ICallBack initCallBack) {
        ChannelAdapter.getInstance().init(new QDCallBack() {
            @Override
            public void cannelResult(int code, JSONObject jsonObject) {
                getInitCallback(1, message, initEntity, initCallBack);
                afterInit();

                Context context = SmallManager.getInstance().getContext();
                if (context instanceof Activity) {
                    VerifyName.getInstance().init(initEntity.getReal_name());
                    VerifyName.getInstance().startVerifyName((Activity) context, new VerifyNameImpl.OnVerifyNameListener() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onResult(int stateCode, String message) {
                            // Only stateCode 2 ends the game: exit() runs first, then the process
                            // is killed 500 ms later on this Handler's thread. Other codes are
                            // ignored.
                            if (stateCode == 2) {
                                exit();
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        System.exit(0);
                                    }
                                }, 500);
                            }
                        }
                    });
                }
            }
        });
    }

    //初始化失败时调用失败的回调，并启用本地缓存数据
    private void callbackError(String msg, ICallBack initCallBack) {
        // The cached init data is saved as current before the caller gets code 0, so later reads
        // of init data see the cache. With no InitEntity, the callback carries offline_time "0"
        // and only msg, uid, is_pad and app_id.
        DataManager.saveInitData(DataManager.getInitCacheData());
        getInitCallback(0, msg, null, initCallBack);

    }

    /**
     * Keys are added in order: msg, offline_time, uid, is_pad and app_id first; notice, update and
     * notice-list keys only for a present, non-empty value; channel_do and vip_qrcode whenever an
     * entity exists. The QQ group values are written to SharePreUtils rather than returned. An
     * exception stops the remaining keys, but the callback still fires with what was added.
     */
    private void getInitCallback(int code, String msg, InitEntity initEntity, ICallBack initCallBack) {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("msg", msg);
            // The value is a string: getLeaveTime applied to the entity's time, or "0" when there
            // is no entity.
            jsonObject.put("offline_time", String.valueOf(initEntity != null ? StatisticsSdk.getInstance().getLeaveTime(initEntity.getTime()) : 0));
            jsonObject.put("uid", SmallManager.getInstance().getUid());
            jsonObject.put("is_pad", SmallManager.getInstance().getIsPad());
            jsonObject.put("app_id",SmallManager.getInstance().getAppId());

            if (initEntity != null && !TextUtils.isEmpty(initEntity.getNotice())) {
                jsonObject.put("notice", initEntity.getNotice());
            }
            if (initEntity != null && !TextUtils.isEmpty(initEntity.getUpDownloadUrl())) {
                jsonObject.put("upDownloadUrl", initEntity.getUpDownloadUrl());
            }
            if (initEntity != null && !TextUtils.isEmpty(initEntity.getUpVersion())) {
                jsonObject.put("upVersion", initEntity.getUpVersion());
            }
            if (initEntity != null && !TextUtils.isEmpty(initEntity.getUpContent())) {
                jsonObject.put("upContent", initEntity.getUpContent());
            }

            // upContentUrl is returned under the key updateUrl, not under its own name.
            if (initEntity != null && !TextUtils.isEmpty(initEntity.getUpContentUrl())) {
                jsonObject.put("updateUrl", initEntity.getUpContentUrl());
            }
            if (initEntity != null && !TextUtils.isEmpty(initEntity.getQq_grop_key())) {
                SharePreUtils.putString("qq_group_key", initEntity.getQq_grop_key());
            }
            if (initEntity != null && !TextUtils.isEmpty(initEntity.getQq_grop())) {
                SharePreUtils.putString("qq_group", initEntity.getQq_grop());
            }

            if (initEntity != null) {
                jsonObject.put("channel_do", initEntity.isChannel_do());
            }
            if (initEntity != null) {
                jsonObject.put("vip_qrcode", initEntity.getVip_qrcode());
            }

            // Each notice becomes an object with title and url, in list order; an empty list
            // leaves noticeList out, and a null list throws into the catch below with the same
            // effect.
            if (initEntity != null && initEntity.getNoticeList().size() > 0) {
                JSONArray jsonArray = new JSONArray();
                for (int i = 0; i < initEntity.getNoticeList().size(); i++) {
                    JSONObject data = new JSONObject();
                    data.put("title", initEntity.getNoticeList().get(i).getTitle());
                    data.put("url", initEntity.getNoticeList().get(i).getUrl());
                    jsonArray.put(data);
                }
                jsonObject.put("noticeList", jsonArray);
            }

        } catch (Exception e) {
            showLog("setting init result jsonObj error " + e.getMessage());
            e.printStackTrace();
        }

        // Called outside the try, so the caller hears back even when building the JSON failed.
        initCallBack.result(code, jsonObject);
    }


    /**
     * Runs only on successful init paths, right after the caller's success callback: it starts the
     * offline timer and has PaySdk repair unfinished orders.
     */
    private void afterInit() {
        //初始化完成以后，开启离线计时
        StatisticsSdk.getInstance().leaveStart();

        //每次初始化以后，需要进行补单
        PaySdk.getInstance().repairOrderFromInit();
    }


    /*******************************************广告相关逻辑***************************************************/
    public void loadingAd(final String inValid, final Map<String, Object> map, final ICallBack callBack) {
        showLog("loading ad");

        // Before init finishes, the callback gets code 0 carrying the ad id, the caller's extra
        // and the not-initialised message.
        if (smallState != 2) {
            showLog("loading AD error, no init ");
            getErrorResultFromLoadingAd(inValid, map, UIManager.getText(BR.string.tips_no_init), callBack);
        }

    }

    /**
     * Pulls "extra" out of the map; a non-String value fails the cast, is caught, and extra stays
     * null.
     */
    private void getErrorResultFromLoadingAd(String adId, Map<String, Object> map, String msg, ICallBack callBack) {
        String extra = null;

        try {
            if (map != null) {
                if (map.containsKey("extra")) {
                    extra = (String) map.get("extra");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        getErrorResultFromLoadingAd(adId, extra, msg, callBack);

    }

    /**
     * Reports code 0 in every case. JSONObject.put with a null value removes the key, so a null
     * adId or extra leaves that key out.
     */
    private void getErrorResultFromLoadingAd(String adId, String extra, String msg, ICallBack callBack) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("msg", msg);
            jsonObject.put("ad_id", adId);
            jsonObject.put("extra", extra);

        } catch (Exception e) {
            showLog("get AdEntity data to jsonObj result error " + e.getMessage());
            e.printStackTrace();
        }

        showLog("get load ad result data:" + jsonObject.toString());
        callBack.result(0, jsonObject);
    }

    /**
     * Before init the caller gets code 0 with only the not-initialised message; unlike loadingAd,
     * no ad id or extra is returned.
     */
    public void showAd(final String inValid, final Map<String, Object> map, final ICallBack callBack) {
        if (smallState != 2) {
            showLog("show AD error, no init ");
            callBack.result(0, setMsgToData(UIManager.getText(BR.string.tips_no_init)));
            return;
        }

    }

    /*******************************************分享相关逻辑***************************************************/
    public void share(String extra, ICallBack callBack) {
        showLog("share");

        // extra is echoed in every response. The checks run in order (sdkType 1, init not
        // finished, no stored InitEntity), and each answers code 0 with its own message.
        JSONObject jsonObject = new JSONObject();//最终回调给是否成功最外层封装的json
        try {
            jsonObject.put("extra", extra);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (sdkType == 1) {
            showLog(NO_FUNCTION_HINT);
            callBack.result(0, setMsgToData(jsonObject, UIManager.getText(BR.string.tips_no_function)));
            return;
        }

        if (smallState != 2) {
            showLog("no finish init, can not share");
            callBack.result(0, setMsgToData(jsonObject, UIManager.getText(BR.string.tips_no_init)));
            return;
        }

        if (SmallManager.getInstance().getInitEntity() == null) {
            showLog("will open share view error, the initData is null ");
            callBack.result(0, setMsgToData(jsonObject, UIManager.getText(BR.string.tips_share_fail_data_error)));
            return;
        }


    }

    /*******************************************震动/发声的相关逻辑***************************************************/
    private Vibrator vibrator;

    /**
     * 简介：点震动
     *
     * @param model 1弱震动(小震动) , 2普通震动(中震动) , 3强震动(大震动)
     */
    public void shake(int shakeTime, String model) {

        if (sdkType == 1) {
            showLog(NO_FUNCTION_HINT);
            return;
        }

        //开始震动
        try {
            // -1 equals VibrationEffect.DEFAULT_AMPLITUDE and is kept for a null or unknown model;
            // 1, 127 and 255 span the valid 1–255 amplitude range.
            int amplitude = -1;
            if (model != null) {
                switch (model) {
                    case "1"://弱震动
                        amplitude = 1;
                        break;
                    case "2"://普通震动
                        amplitude = 127;
                        break;
                    case "3"://强震动
                        amplitude = 255;
                        break;
                }
            }

            // Only -1 selects the default. Zero or other negative times pass through, and
            // createOneShot rejects a non-positive duration with an exception caught below.
            if (shakeTime == -1) shakeTime = 60;//默认震动60ms
            // Amplitude control needs API 26; older devices get a plain timed vibration, and model
            // has no effect there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                VibrationEffect vibrationEffect = VibrationEffect.createOneShot(shakeTime, amplitude);
                // Kept in the field so stopShake (called from goAppToHome, exit and onDestroy) can
                // cancel it. A null context from SmallManager throws into the catch below.
                vibrator = (Vibrator) SmallManager.getInstance().getContext().getSystemService(Context.VIBRATOR_SERVICE);
                vibrator.vibrate(vibrationEffect);
            } else {
                vibrator = (Vibrator) SmallManager.getInstance().getContext().getSystemService(Context.VIBRATOR_SERVICE);
                vibrator.vibrate(shakeTime);
            }
        } catch (Exception e) {
            showLog("shake error, " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Cancels only the vibrator from the last shake and clears it, so repeated calls do nothing.
     */
    public void stopShake() {
        try {
            if (vibrator != null) {
                vibrator.cancel();
                vibrator = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*******************************************网络的相关逻辑***************************************************/
    public void sdkNetworkState(Context context, ICallBack callBack) {
        // The code is always 1; the answer is in "state" as the string "1" or "0". A null callback
        // still runs the check but reports nothing.
        int state = DeviceUtils.isHaveNetwork(context.getApplicationContext()) ? 1 : 0;
        if (callBack != null) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("state", String.valueOf(state));
            } catch (Exception e) {
                e.printStackTrace();
            }
            callBack.result(1, jsonObject);
        }
    }

    /*******************************************游戏数据的相关逻辑***************************************************/

    private static final String NO_FUNCTION_HINT = "AdSdk no function";

    /**
     * Refused for sdkType 1. Otherwise PerCacheManager's code passes through with only its msg,
     * and the returned data is dropped.
     */
    public void saveGameData(String data, final ICallBack callBack) {

        if (sdkType == 1) {
            showLog(NO_FUNCTION_HINT);
            callBack.result(0, setMsgToData(UIManager.getText(BR.string.tips_no_function)));
            return;
        }

        PerCacheManager.getInstance().saveGameData(data, new PerCacheManager.EditDataCallBack() {
            @Override
            public void result(int result, String msg, String data) {
                callBack.result(result, setMsgToData(msg));
            }
        });
    }


    /**
     * Has no sdkType check, unlike saveGameData; path and gameId go to PerCacheManager, and as
     * there only msg comes back.
     */
    public void forceUpGameData(String data,String path,String gameId,final ICallBack callBack){
        PerCacheManager.getInstance().forceUpGameData(data,path,gameId,new PerCacheManager.EditDataCallBack(){
            @Override
            public void result(int result, String msg, String data) {
                callBack.result(result, setMsgToData(msg));
            }
        });
    }

    /**
     * Reads from the server through PerCacheManager with no sdkType check; both msg and data are
     * returned, and a null data leaves that key out.
     */
    public void getSerivceGameData(String data,String gameId,final ICallBack callBack){
        PerCacheManager.getInstance().getDataFromService(data, gameId, new PerCacheManager.EditDataCallBack() {
            @Override
            public void result(int result, String msg, String data) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("msg", msg);
                    jsonObject.put("data", data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                callBack.result(result, jsonObject);
            }
        });
    }

    /**
     * Refused for sdkType 1 with the same no-function message as saveGameData. Otherwise local
     * game data comes back under "data" with PerCacheManager's code.
     */
    public void getGameData(final ICallBack callBack) {

        if (sdkType == 1) {
            showLog("AdSdk no share function");
            callBack.result(0, setMsgToData(UIManager.getText(BR.string.tips_no_function)));
            return;
        }

        PerCacheManager.getInstance().getGameData(new PerCacheManager.EditDataCallBack() {
            @Override
            public void result(int result, String msg, String data) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("msg", msg);
                    jsonObject.put("data", data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                callBack.result(result, jsonObject);
            }
        });
    }


    /*******************************************充值的相关逻辑***************************************************/

    public void buy(Activity activity, PayOrderInfo payOrderInfo, final ICallBack callBack) {
        showLog("pay start");

        // The payment code passes straight through. Only result 2 with an entity adds pay_oid,
        // pay_cp_oid, pay_pid and money from getC2, getXl, getD9 and getJe; every other result
        // carries just msg.
        PaySdk.getInstance().pay(payOrderInfo, new OnPayListener() {
            @Override
            public void result(int result, String msg, PayResultEntity payResultEntity) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("msg", msg);
                    if (result == 2 && payResultEntity != null) {
                        jsonObject.put("pay_oid", payResultEntity.getC2());
                        jsonObject.put("pay_cp_oid", payResultEntity.getXl());
                        jsonObject.put("pay_pid", payResultEntity.getD9());
                        jsonObject.put("money", payResultEntity.getJe());
                    }
                } catch (Exception e) {
                    showLog("pay error, joint result data error " + e.getMessage());
                    e.printStackTrace();
                }
                callBack.result(result, jsonObject);
            }
        });

    }


    /**
     * The order is written to PayOrderService before the server update, so the record remains
     * stored if the update fails or never answers. A failed save is only logged, and the update
     * still runs.
     */
    public void sendProduct(final Activity activity, String orderData, int chargeState) {
        showLog("will send product");

        //每次发送请求时，先进行保存
        try {
            showLog("save data from send product");
            PayOrderService.insertAll(activity.getApplicationContext(), orderData);
        } catch (Exception e) {
            showLog("send product save data error " + e.getMessage());
            e.printStackTrace();
        }

        //调用发放前请求方法
        new PayModel().updateOrder(orderData, chargeState, new PayModel.OnSendProductCallBack() {
            @Override
            public void result(int resultCode, String msg, String orderId) {
                showLog("send product result " + resultCode + " " + msg);
                // The stored order is removed only when updateOrder answers 1, using the orderId
                // the server returns; other codes keep it.
                if (resultCode == 1) {
                    try {
                        List<String> orderIds = new ArrayList<>();
                        orderIds.add(orderId);
                        // The delete uses the activity as context, while the insert above used its
                        // application context.
                        PayOrderService.deleteOrder(activity, orderIds);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

    }

    /**
     * Passes the listener straight to PaySdk.repairOrder; afterInit separately calls
     * repairOrderFromInit after each successful init.
     */
    public void setOnRepairListener(OnRepairOrderListener onRepairListener) {
        PaySdk.getInstance().repairOrder(onRepairListener);
    }

    public void openShopping(Activity activity, String extras, ICallBack callback) {
    }

    public void addMoney(Activity activity, String extras, ICallBack callback) {
    }

    /*******************************************切换前后台 统计离线时间的相关逻辑***************************************************/

    @Override
    public void goAppToHome() {
        // Stops any running vibration before the inherited background handling.
        stopShake();
        super.goAppToHome();
    }

    @Override
    public void backAppFromHome() {
        // Starts an asynchronous server-time request, so super.backAppFromHome runs before the
        // offline time is reported.
        callbackTimeFromComeback();
        super.backAppFromHome();
    }

    private void callbackTimeFromComeback() {
        // Returns early when no offline listener is set, which avoids a server call nobody would
        // receive.
        if (StatisticsSdk.getInstance().getOnOfflineListener() == null) {
            return;
        }
        getServiceTimeFromSerivce(new GetServiceTimeCallBack() {
            @Override
            public void result(int resultCode, String msg, String timeString) {
                // timeString is null when the request or decoding failed, and getLeaveTime gets it
                // as is. After reporting, leaveStart restarts the timer from now.
                long time = StatisticsSdk.getInstance().getLeaveTime(timeString);
                StatisticsSdk.getInstance().callbackTimeFromComeback(time);

                StatisticsSdk.getInstance().leaveStart();
            }

        });
    }


    /**
     * A null callback returns before any request. With sgVerision 1, the raw string from
     * getServiceTimeFromSerivce is decoded here by AESUtils; with 0, it arrives already
     * RC4-decoded. Example: "12345" gives time 12345, while a non-numeric string makes
     * Long.valueOf throw, leaving "time" unset, and the caller still gets resultCode and msg.
     */
    public void getServiceTime(final ICallBack callBack) {

        if (callBack == null) {
            return;
        }

        if (sdkType == 1) {
            showLog("AdSdk no share function");
            callBack.result(0, setMsgToData(UIManager.getText(BR.string.tips_no_function)));
            return;
        }

        getServiceTimeFromSerivce(new GetServiceTimeCallBack() {
            @Override
            public void result(int resultCode, String msg, String timeString) {

                JSONObject jsonObject = new JSONObject();
                try {
                    long time = 0L;
                    if (SmallManager.getInstance().sgVerision == 1) {
                        timeString = AESUtils.decode(timeString);
                    }
                    if (!TextUtils.isEmpty(timeString)) {
                        time = Long.valueOf(timeString);
                    }

                    jsonObject.put("time", time);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                callBack.result(resultCode, setMsgToData(jsonObject, msg));

            }
        });
    }

    public interface InitCallBack {
        void result(int resultCode, String msg);
    }

    /**
     * timeString is null whenever the server call fails or nothing could be decoded.
     */
    public interface GetServiceTimeCallBack {
        void result(int resultCode, String msg, String timeString);
    }


    /**
     * With sgVerision 0, the value is Base64-decoded, then RC4-decrypted with SmallManager's
     * secret, and the plaintext is passed on; with 1, the server string goes out unchanged. A
     * non-1 resultCode, an empty service time, another sgVerision or a failed RC4 step all fall
     * through to a null time, keeping resultCode.
     */
    private void getServiceTimeFromSerivce(final GetServiceTimeCallBack callback) {
        new MainModel().getServiceTime(new MainModel.GetServiceCaallBack() {
            @Override
            public void result(int resultCode, String msg, ServiceTimeEntity serviceTimeEntity) {
                showLog("getServiceTime result " + resultCode + " " + msg);
                if (resultCode == 1 && !TextUtils.isEmpty(serviceTimeEntity.getService_time())) {

                    if (SmallManager.getInstance().sgVerision == 0) {//加密方式为0时，使用RC4解密
                        String timeString = serviceTimeEntity.getService_time();
                        if (deCodeTime(resultCode, msg, timeString, callback))
                            return;
                    } else if (SmallManager.getInstance().sgVerision == 1) {//加密方式为1时，直接回调原始数据
                        if (callback != null) {
                            callback.result(resultCode, msg, serviceTimeEntity.getService_time());
                        }
                        return;
                    }
                }

                if (callback != null) {
                    callback.result(resultCode, msg, null);
                }
            }
        });
    }



    /************************************ 解密方法**************************************/

    private boolean deCodeTime(int resultCode, String msg, String timeString, GetServiceTimeCallBack callback) {
        // Returns true only after delivering a non-empty plaintext. false means nothing was sent
        // and the caller must send its own fallback; Base64 or RC4 errors count as false.
        try {
            byte[] bresult = Base64.decode(timeString, Base64.DEFAULT);
            String result = RC4.decry_RC4(bresult, SmallManager.getInstance().getSecret());
            if (!TextUtils.isEmpty(result)) {
                if (callback != null) {
                    callback.result(resultCode, msg, result);
                }
                return true;
            }
        } catch (Exception e) {
            showLog("getServiceTime decode error " + e.getMessage());
            e.printStackTrace();
        }
        return false;
    }


    public void setOnOfflineListener(final ICallBack callBack) {
        // Registering this also lets callbackTimeFromComeback run, since it returns early without
        // a listener. Each report is code 1 with the offline time in "time".
        StatisticsSdk.getInstance().setOnOfflineListener(new StatisticsSdk.OnOfflineListener() {
            @Override
            public void result(long time) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("msg", "获取离线时间成功");
                    jsonObject.put("time", time);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                callBack.result(1, jsonObject);
            }
        });
    }

    public void setOnSelectHomeListener(final ICallBack callBack) {
        // resultCode 1 means the app went to the background, and any other value means it came
        // back. The code is passed through unchanged with the matching message.
        GameHelper.getInstance().setOnSelectHomeListener(new GameHelper.OnSelectHomeListener() {
            @Override
            public void onSelect(int resultCode) {
                if (callBack != null) {
                    String msg = resultCode == 1 ? "应用从前台进入后台" : "应用从后台回到前台";
                    callBack.result(resultCode, setMsgToData(msg));
                }
            }
        });
    }


    /*******************************************退出的相关逻辑***************************************************/
    public void exit(Context context, final ICallBack callBack) {
        showLog("sdk exit");
        try {
            // The positive button runs exit() then reports 1; the negative reports 0 and leaves
            // the game running. If the dialog cannot be built or shown, for example from a
            // non-Activity context, the catch exits at once and reports 1. callBack must be
            // non-null, and its JSON is always null.
            new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_DARK).setTitle(UIManager.getText(BR.string.system_hint))
                    .setMessage(UIManager.getText(BR.string.sure_exit_game))
                    .setPositiveButton(UIManager.getText(BR.string.exit_game),
                            new DialogInterface.OnClickListener() {

                                public void onClick(
                                        DialogInterface dialog, int whichButton) {
                                    exit();
                                    callBack.result(1, null);
                                }
                            })
                    .setNegativeButton(UIManager.getText(BR.string.continue_game),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    callBack.result(0, null);
                                }
                            }).show();
        } catch (Exception e) {
            showLog("exitgame error: " + e.getMessage());
            e.printStackTrace();
            exit();
            callBack.result(1, null);
        }
    }

    /**
     * Stops vibration and ends offline timing before the inherited exit; the dialog, real-name
     * failure and error paths all use it.
     */
    @Override
    public void exit() {
        showLog("exit");
        stopShake();
        StatisticsSdk.getInstance().leaveEnd();
        super.exit();
    }

    /**************************** 生命周期配置**********************************/

    public void onCreate(final Activity activity) {
        ChannelAdapter.getInstance().onCreate(activity);
    }

    public void onStart(final Activity activity) {
        ChannelAdapter.getInstance().onStart(activity);
    }

    public void onRestart(final Activity activity) {
        ChannelAdapter.getInstance().onRestart(activity);
    }

    /**
     * Exceptions from PermissionManager.onResume are swallowed, so onResume still reaches the
     * channel adapter.
     */
    public void permissionResume (final Activity activity){
        try {
            PermissionManager.getInstance().onResume(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onResume(final Activity activity) {
        /******** 处理权限请求的后续事宜**********/
        permissionResume(activity);

        // Foreground handling runs only after init has begun. The flag is cleared before the
        // callbacks so a second resume does not report twice, and either foreground check passing
        // is enough.
        if (smallState > 0) {
            /************ app从后台回到前台处理 *****************/
            if (isBackground()
                    && (SdkUtils.isAppOnForeground(activity) || SdkUtils.isAppOnForeground2(activity))) {
                setBackground(false);
                backAppFromHome();
                GameHelper.getInstance().backAppFromHome();
            }

            if (sdkType == 0) {

            }
        }

        // The channel adapter gets onResume last, whatever the init state.
        ChannelAdapter.getInstance().onResume(activity);
    }

    public void onPause(final Activity activity) {
        ChannelAdapter.getInstance().onPause(activity);
    }

    /**
     * Background is marked, and goAppToHome runs, when either foreground check fails. This sets
     * the flag that onResume looks for on return.
     */
    public void onStop(final Activity activity) {

        /************ app从前台进入后台处理 *****************/
        if (smallState > 0) {
            if (!SdkUtils.isAppOnForeground(activity)
                    || !SdkUtils.isAppOnForeground2(activity)) {
                setBackground(true);
                goAppToHome();
                GameHelper.getInstance().goAppToHome();
            }
        }
        ChannelAdapter.getInstance().onStop(activity);
    }

    /**
     * Does the same cleanup as exit() (vibration, offline timing) but then calls the inherited
     * onDestroy instead of exit, and forwards to the channel adapter last.
     */
    public void onDestroy(final Activity activity) {
        showLog("onDestroy");
        stopShake();
        StatisticsSdk.getInstance().leaveEnd();
        super.onDestroy();
        ChannelAdapter.getInstance().onDestroy(activity);
    }

    public void onNewIntent(final Activity activity, final Intent intent) {
        ChannelAdapter.getInstance().onNewIntent(activity, intent);
    }

    public void onWindowFocusChanged(final Activity activity, final boolean hasFocus) {
        ChannelAdapter.getInstance().onWindowFocusChanged(activity, hasFocus);
    }

    public void onActivityResult(final Activity activity, final int requestCode, final int resultCode, final Intent data) {
        ChannelAdapter.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    /**
     * Every permission result goes to both PermissionManager and the channel adapter,
     * PermissionManager first.
     */
    public void onRequestPermissionsResult(final Activity activity, final int requestCode, final String[] permissions, final int[] grantResults) {
        PermissionManager.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        ChannelAdapter.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

}
