/*
 * Maps game entry points that take an Activity plus a config or data map onto the inherited
 * SmallController methods. init and bn_tap_Init share prepare, which stores the activity and game
 * version in SmallManager and runs initSdkType and sdkInit before each one's own data init. Calls
 * with no backing feature either only log or answer with code 0 and a fixed unsupported message.
 */
package com.qc.qcsmallsdk.sdk;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.qc.qcbasecompose.utils.SmallLog;
import com.qc.qcsmallsdk.buy.iapi.ProductCallBack;
import com.qc.qcsmallsdk.small.ICallBack;
import com.qc.qcsmallsdk.small.SmallController;
import com.qc.qcsmallsdk.small.SmallManager;

import java.util.HashMap;
import java.util.List;

/**
 * What QdSDK forwards to: SmallController, with the calls put in its form.
 */
public class QdAdapterSdk extends SmallController {

    private void showLog(String msg) {
        SmallLog.show("QdAdapterSdk", msg);
    }

    /**
     * Keeps the game's activity (also the one pay dialogs open on) and version, then inits.
     */
    private void prepare(Activity activity, HashMap<String, Object> config) {
        SmallManager.getInstance().setContext(activity);
        SmallManager.getInstance().setPayContext(activity);
        // gameVersion is optional; any non-null value is stored through String.valueOf, so a
        // number 3 becomes "3".
        if (config != null && config.get("gameVersion") != null) {
            SmallManager.getInstance().setGameVersion(String.valueOf(config.get("gameVersion")));
        }
        initSdkType();
        sdkInit(activity);
    }

    public void init(Activity activity, HashMap<String, Object> config, ICallBack callBack) {
        prepare(activity, config);
        initData(callBack);
    }

    public void bn_tap_Init(Activity activity, HashMap<String, Object> config, ICallBack callBack) {
        prepare(activity, config);
        bn_tap_initData(callBack);
    }

    public void loadingAd(Activity activity, HashMap<String, Object> data, ICallBack callBack) {
        loadingAd(adId(data), data, callBack);
    }

    public void showAd(Activity activity, HashMap<String, Object> data, ICallBack callBack) {
        showAd(adId(data), data, callBack);
    }

    private String adId(HashMap<String, Object> data) {
        // Null when data or its ad_id is missing; a numeric ad_id such as 12 is passed on as "12".
        return data != null && data.get("ad_id") != null ? String.valueOf(data.get("ad_id")) : null;
    }

    public void share(Activity activity, String params, ICallBack callBack) {
        share(params, callBack);
    }

    public void uploadGame(HashMap<String, Object> data) {
        // Only logs the map; nothing is uploaded.
        showLog("uploadGame " + data);
    }

    public void sdkGetServiceTime(ICallBack callBack) {
        getServiceTime(callBack);
    }

    public void openOutsideApp(Activity activity, String gameUrl) {
        try {
            // With no app to handle the URI, or a null or malformed gameUrl, the exception is
            // logged and nothing else happens.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(gameUrl)));
        } catch (Exception e) {
            showLog("open outside app error " + e.getMessage());
        }
    }

    public void easyDownload(Activity activity, HashMap<String, Object> data, ICallBack callBack) {
        if (callBack != null) {
            // A null callback gets no answer at all.
            callBack.result(0, setMsgToData("当前版本不支持该功能"));
        }
    }

    public void getProductList(Activity activity, ProductCallBack productCallBack) {
        // The callback is never called, so a caller waiting on it gets no answer.
        showLog("getProductList: no product list");
    }

    public void getSubProductInfo(List<String> orderList, ICallBack callBack) {
        if (callBack != null) {
            callBack.result(0, setMsgToData("当前版本不支持该功能"));
        }
    }
}
