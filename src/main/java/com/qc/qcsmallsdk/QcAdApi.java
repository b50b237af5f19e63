/*
 * Loads the ad plug-in class by name once, lazily, and forwards each ad call to it. Every load and
 * show call can trigger creation, while close and lifecycle calls forward only if creation has
 * already succeeded. If the class cannot be loaded or its init throws, the field stays null, calls
 * do nothing, and the next load or show call tries again. Result and error JSON are built by
 * SytaNixAdApi.
 */
package com.qc.qcsmallsdk;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.jalmezo.master.ad.SytaNixAdApi;
import com.qc.qcsmallsdk.ad.AdCallback;
import com.qc.qcsmallsdk.ad.ILibAdInterface;

import org.json.JSONObject;

/**
 * Ad facade of the small SDK: loads the ad plug-in (LogicSigmob) and hands the channel's ad calls on
 * to it. The channel's (channelId, adId) become the plug-in's (codeId, extra).
 */
public class QcAdApi {
    private static final String TAG = "QcAdApi";
    private static final String AD_INTERFACE_CLASS = "com.qc.qcadsdk.sigmob.LogicSigmob";
    /**
     * Set only after the plug-in's init succeeds; until then, close and lifecycle calls do
     * nothing.
     */
    private static ILibAdInterface adInterface;

    public static void init(Activity activity) {
        // The Activity passed on the first successful creation is the Context the plug-in is
        // initialised with.
        getAdInterface(activity);
    }

    /** Creates and starts the plug-in once; null when the ad module is absent. */
    private static synchronized ILibAdInterface getAdInterface(Context context) {
        if (adInterface == null) {
            try {
                // Reflection keeps the plug-in optional: without it on the classpath,
                // Class.forName throws and the error is only logged.
                ILibAdInterface created = (ILibAdInterface) Class.forName(AD_INTERFACE_CLASS).newInstance();
                created.init(context);
                // Assigned only after init returns, so a plug-in whose init throws is dropped and
                // recreated on a later call instead of being kept half started.
                adInterface = created;
            } catch (Exception e) {
                Log.e(TAG, "createAdInterface==" + AD_INTERFACE_CLASS + " " + e);
            }
        }
        return adInterface;
    }

    public static void loadRewardVideoAd(Activity activity, String channelId, String adId, AdCallback callback) {
        ILibAdInterface ad = getAdInterface(activity);
        if (ad != null) {
            ad.loadRewardVideoAd(activity, channelId, adId, callback);
        }
    }

    public static void showRewardVideoAd(Activity activity, String channelId, String adId, AdCallback callback) {
        ILibAdInterface ad = getAdInterface(activity);
        if (ad != null) {
            ad.showRewardVideoAd(activity, channelId, adId, callback);
        }
    }

    public static void loadInfoStreamAd(Activity activity, String channelId, String adId, int width, int height, AdCallback callback) {
        ILibAdInterface ad = getAdInterface(activity);
        if (ad != null) {
            ad.loadInfoStreamAd(activity, channelId, adId, width, height, callback);
        }
    }

    /** The channel gives x, y, width, height; the plug-in takes width, height, x, y. */
    public static void showInfoStreamAd(Activity activity, String channelId, String adId, int x, int y, int width, int height, AdCallback callback) {
        ILibAdInterface ad = getAdInterface(activity);
        if (ad != null) {
            // The arguments are reordered. For example, x=0, y=100, width=300, height=200 reach
            // the plug-in as (300, 200, 0, 100).
            ad.showInfoStreamAd(activity, channelId, adId, width, height, x, y, callback);
        }
    }

    public static void closeInfoStreamAd(Activity activity) {
        // Does not create the plug-in, so closing before any ad was loaded does nothing.
        if (adInterface != null) {
            adInterface.closeInfoStreamAd(activity);
        }
    }

    public static void loadInterstitialAd(Activity activity, String channelId, String adId, AdCallback callback) {
        ILibAdInterface ad = getAdInterface(activity);
        if (ad != null) {
            ad.loadInterstitialAd(activity, channelId, adId, callback);
        }
    }

    public static void showInterstitialAd(Activity activity, String channelId, String adId, AdCallback callback) {
        ILibAdInterface ad = getAdInterface(activity);
        if (ad != null) {
            ad.showInterstitialAd(activity, channelId, adId, callback);
        }
    }

    /**
     * Lifecycle forwarding reaches only a plug-in already created by init or by an ad call.
     */
    public static void onResume(Activity activity) {
        if (adInterface != null) {
            adInterface.onResume(activity);
        }
    }

    public static void onPause(Activity activity) {
        if (adInterface != null) {
            adInterface.onPause(activity);
        }
    }

    public static void onDestroy(Activity activity) {
        if (adInterface != null) {
            adInterface.onDestory(activity);
        }
    }

    /** The ad result as the master SDK's SytaNixAdApi builds it. */
    public static JSONObject makeResultJsonObj(final String placement_id, final String code_id, final String unit_id, final String adapter_type, final int platform, final String extra) {
        // Delegates unchanged, so the JSON fields are whatever SytaNixAdApi produces.
        return SytaNixAdApi.makeResultJsonObj(placement_id, code_id, unit_id, adapter_type, platform, extra);
    }

    /** The ad error as the master SDK's SytaNixAdApi builds it. */
    public static JSONObject makeErrorJsonObj(final String placement_id, final String code_id, final String unit_id, final String adapter_type, final int platform, final String extra, final String error) {
        return SytaNixAdApi.makeErrorJsonObj(placement_id, code_id, unit_id, adapter_type, platform, extra, error);
    }
}
