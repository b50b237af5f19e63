/*
 * Loads one ad-mediation implementation by reflection and forwards every ad call to it. init reads
 * manifest meta-data to pick a class name, builds an instance through createAdInterface and stores
 * it in a static field. Each load, show, close and lifecycle method then fetches that instance and
 * passes its arguments on unchanged, or returns without action when it is null, so init must run
 * before any other call. Two JSON helpers build result and error payloads with the same keys.
 */
package com.jalmezo.master.ad;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.jalmezo.master.callback.LRVideoCallBack;
import com.jalmezo.master.utils.ConfigUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 *  广告中介接口
 */
public class SytaNixAdApi {
    private static final String TAG = "LrMasterAdApi";
    /**
     * Shared by every method: written by init and read through getLibAdInterface. It stays null
     * until init runs, and a later init replaces it, or clears it to null if creation fails.
     */
    private static ISytaNixAd adInterface;

    /**
     * 广告模块初始化
     * @param context
     */
    public static void init(Context context) {
        Log.d(TAG, "master_ad start init");
        // Each call builds a fresh instance, so calling init twice discards the first instance and
        // initialises the second.
        adInterface = createAdInterface(context);
        if (null != adInterface) {
            adInterface.init(context);
        }
    }

    /**
     * 加载激励视频广告
     * @param placementId 开发者媒体中的placementID
     * @param adUid 广告唯一标识符
     */
    public static void loadRewardVideoAd(Activity activity, String placementId, final String adUid, final LRVideoCallBack listener) {
        Log.d(TAG, "start loadRewardVideoAd");
        // Before init, or after creation returned null, the call ends here without touching the
        // listener, so the caller gets no callback at all.
        ISytaNixAd libInterface = getLibAdInterface("");
        if (null == libInterface) {
            return;
        }
        libInterface.loadRewardVideoAd(activity, placementId, adUid, listener);
    }

    /**
     * 展示激励视频广告
     * @param placementId 开发者媒体中的placementID
     * @param adUid 广告唯一标识符
     */
    public static void showRewardVideoAd(Activity activity, String placementId, String adUid, final LRVideoCallBack listener) {
        Log.d(TAG, "start showRewardVideoAd");
        ISytaNixAd libInterface = getLibAdInterface("");
        if (null == libInterface) {
            return;
        }
        libInterface.showRewardVideoAd(activity, placementId, adUid, listener);
    }

    /**
     * 加载信息流广告
     * @param placementId 开发者媒体中的placementID
     * @param adUid 广告唯一标识符
     * @param width 期望模板广告view的宽
     * @param height 期望模板广告view的高
     */
    public static void loadInfoStreamAd(Activity activity, String placementId, final String adUid, final int width, final int height, final LRVideoCallBack listener) {
        // Width and height are passed through as given; this layer does no range check.
        ISytaNixAd libInterface = getLibAdInterface("");
        if (null == libInterface) {
            return;
        }
        libInterface.loadInfoStreamAd(activity, placementId, adUid, width, height, listener);
    }

    /**
     * 展示信息流广告
     * @param placementId 开发者媒体中的placementID
     * @param adUid 广告唯一标识符
     * @param mWantedAdWidth 期望模板广告view的宽
     * @param mWantedAdHeight 期望模板广告view的高
     * @param mLocation 设置信息流位置
     * @param mScale 设置信息流宽高比例
     */
    public static void showInfoStreamAd(Activity activity, String placementId, final String adUid, final int mWantedAdWidth, final int mWantedAdHeight,
                                        final int mLocation, final int mScale, final LRVideoCallBack listener) {
        ISytaNixAd libInterface = getLibAdInterface("");
        if (null == libInterface) {
            return;
        }
        libInterface.showInfoStreamAd(activity, placementId, adUid, mWantedAdWidth, mWantedAdHeight, mLocation, mScale, listener);
    }

    /**
     * 释放信息流资源
     */
    public static void closeInfoStreamAd(Activity activity) {
        ISytaNixAd libInterface = getLibAdInterface("");
        if (null == libInterface) {
            return;
        }
        libInterface.closeInfoStreamAd(activity);
    }

    /**
     * 加载插屏广告
     * @param placementId 开发者媒体中的placementID
     * @param adUid 广告唯一标识符
     */
    public static void loadInterstitialAd(Activity activity, String placementId, final String adUid, final LRVideoCallBack listener) {
        ISytaNixAd libInterface = getLibAdInterface("");
        if (null == libInterface) {
            return;
        }
        libInterface.loadInterstitialAd(activity, placementId, adUid, listener);
    }

    /**
     * 展示插屏广告
     * @param placementId 开发者媒体中的placementID
     * @param adUid 广告唯一标识符
     */
    public static void showInterstitialAd(Activity activity, String placementId, String adUid, final LRVideoCallBack listener) {
        ISytaNixAd libInterface = getLibAdInterface("");
        if (null == libInterface) {
            return;
        }
        libInterface.showInterstitialAd(activity, placementId, adUid, listener);
    }


    /**
     * The three lifecycle methods let the loaded implementation follow the host activity, and do
     * nothing when none is loaded.
     */
    public static void onResume(Activity activity) {
        ISytaNixAd libInterface = getLibAdInterface("");
        if (null == libInterface) {
            return;
        }
        libInterface.onResume(activity);
    }

    public static void onPause(Activity activity) {
        ISytaNixAd libInterface = getLibAdInterface("");
        if (null == libInterface) {
            return;
        }
        libInterface.onPause(activity);
    }

    public static void onDestroy(Activity activity) {
        ISytaNixAd libInterface = getLibAdInterface("");
        if (null == libInterface) {
            return;
        }
        libInterface.onDestory(activity);
    }

    /**
     * Returns the stored instance whatever channelId is passed; each caller here passes an empty
     * string.
     */
    private static ISytaNixAd getLibAdInterface(String channelId) {
        return adInterface;
    }

    /**
     * Packs an ad event into JSON with the keys code_id, placement_id, unit_id, type (taken from
     * adapter_type), platform and extra. Key order in the output is not fixed because the source
     * is a HashMap.
     */
    public  static JSONObject makeResultJsonObj(final String placement_id, final String code_id, final String unit_id, final String adapter_type, final int platform, final String extra) {
        Map<String, Object> map = new HashMap<>();
        map.put("code_id", code_id);
        map.put("placement_id", placement_id);
        map.put("unit_id", unit_id);
        map.put("type", adapter_type);
        map.put("platform", platform);
        map.put("extra", extra);
        return new JSONObject(map);
    }

    /**
     * Same six keys as makeResultJsonObj, with the error text added under msg.
     */
    public  static JSONObject makeErrorJsonObj(final String placement_id, final String code_id, final String unit_id, final String adapter_type, final int platform, final String extra, final String error) {
        Map<String, Object> map = new HashMap<>();
        map.put("code_id", code_id);
        map.put("placement_id", placement_id);
        map.put("unit_id", unit_id);
        map.put("type", adapter_type);
        map.put("platform", platform);
        map.put("extra", extra);
        map.put("msg", error);
        return new JSONObject(map);
    }

    public static ISytaNixAd createAdInterface(Context context) {
        String adInterfaceName;
        // The IS_SIGMOB_AD meta-data decides which meta-data key holds the implementation class
        // name: the text true selects SIGMOB_LOGICSIGMOB, and any other value selects
        // MASTER_TOPONAD_CLASS.
        if(ConfigUtil.getMetaData(context,"IS_SIGMOB_AD").equals("true")){
            Log.e("tag","======LrMasterAdApi加载sigmobAd");
            adInterfaceName = ConfigUtil.getMetaData(context, "SIGMOB_LOGICSIGMOB");
        }else{
            Log.e("tag","======LrMasterAdApi加载toponAd");
            adInterfaceName = ConfigUtil.getMetaData(context, "MASTER_TOPONAD_CLASS");
        }

        // No configured class name means no ad implementation, so init skips its init call and
        // every forwarding method returns early.
        if (null == adInterfaceName) {
            return null;
        }
        try {
            Log.d(TAG, "createAdInterface==" + adInterfaceName);
            // The named class needs a public no-argument constructor. A missing class, an
            // inaccessible constructor or a failed instantiation returns null. A class that does
            // not implement ISytaNixAd throws ClassCastException, which is not caught here.
            Class<?> adInterfaceClass = Class.forName(adInterfaceName);
            return (ISytaNixAd) adInterfaceClass.newInstance();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }

        // Reached only after one of the caught exceptions, once its stack trace has been printed.
        return null;
    }

}
