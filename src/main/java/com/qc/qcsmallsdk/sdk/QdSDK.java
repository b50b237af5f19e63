/*
 * Holds one process-wide entry point for a game SDK: it implements the ad, purchase, shop,
 * game-data and lifecycle interfaces and forwards every call to a single QdAdapterSdk. Each
 * forwarding method logs the call at verbose level, then calls check() so the adapter exists, then
 * passes every argument and callback on unchanged. Results come back only through the callbacks
 * the caller supplies, since this class returns nothing itself. applicationCreate is the one
 * method that never touches the adapter; it sets up SdkManager and fills the static
 * Constant.FILENAME_BASE.
 */
package com.qc.qcsmallsdk.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Base64;
import android.util.Log;

import com.qc.qcbasecompose.utils.AssetUtils;
import com.qc.qcsmallsdk.base.BaseSdk;
import com.qc.qcsmallsdk.buy.entity.PayOrderInfo;
import com.qc.qcsmallsdk.buy.iapi.ProductCallBack;
import com.qc.qcsmallsdk.small.Constant;
import com.qc.qcsmallsdk.small.ICallBack;
import com.qc.qcsmallsdk.small.ISmallSdk;
import com.qc.qcsmallsdk.small.OnRepairOrderListener;
import com.qc.qcsmallsdk.small.SdkManager;

import java.util.HashMap;
import java.util.List;

public class QdSDK implements ISmallSdk, ISmallSdk.AdSdk, ISmallSdk.BuySdk, ISmallSdk.ShopSdk, ISmallSdk.GameDataSdk, BaseSdk.Lifecycle {

    /**
     * Marked volatile so that the double-checked locking in getInstance publishes a fully built
     * instance to other threads.
     */
    private static volatile QdSDK qdSDK;
    /**
     * Null until the first call to check(), then kept for the life of the singleton; nothing in
     * this class ever resets it.
     */
    private QdAdapterSdk qdAdapterSdk;

    /**
     * The outer null test skips locking once the instance exists. The inner test, taken under the
     * class lock, makes sure two threads that both passed the outer test create only one instance.
     */
    public static QdSDK getInstance() {
        if (qdSDK == null) {
            synchronized (QdSDK.class) {
                if (qdSDK == null) {
                    qdSDK = new QdSDK();
                }
            }
        }
        return qdSDK;
    }

    /**
     * Every forwarding method calls this before using the adapter, so the first such call creates
     * it and later calls reuse it.
     */
    private void check() {
        if (qdAdapterSdk == null) {
            qdAdapterSdk = new QdAdapterSdk();
        }
    }

    /**
     * Writes at Log.v level with the fixed tag "DEBUG"; callers put a bracketed prefix in the
     * message to show which method ran.
     */
    private void showLog(String t) {
        Log.v("DEBUG", t);
    }

    /**
     * SdkManager.AppCreate runs before the config asset is read, and the adapter is not created
     * here. The decoded value goes into a static field that any other code reading Constant will
     * see.
     */
    public void applicationCreate(Context context) {
        showLog("[Qd_Application] small application onCreate");
        SdkManager.AppCreate(context);
        // Reads the asset "config/config", Base64-decodes it with DEFAULT flags and builds a
        // String with the platform default charset; Android's Base64.decode throws
        // IllegalArgumentException on badly padded input.
        Constant.FILENAME_BASE = new String(Base64.decode(AssetUtils.getAssetContent(context,"config/config"),Base64.DEFAULT));
        showLog("[Qd_Application] FILENAME_BASE=="+Constant.FILENAME_BASE);
    }

    public void init(Activity activity, HashMap<String, Object> config, ICallBack callBack) {
        showLog("[QdSDK] init");
        check();
        qdAdapterSdk.init(activity, config, callBack);
    }

    /**
     * Takes the same arguments as init but forwards to the adapter's bn_tap_Init instead of init;
     * which one the host calls decides which adapter setup runs.
     */
    public void bn_tap_init(Activity activity, HashMap<String, Object> config, ICallBack callBack) {
        showLog("[QdSDK] init");
        check();
        qdAdapterSdk.bn_tap_Init(activity, config, callBack);
    }

    public void onRequestRunPermission(Activity activity, List<String> permissions, ICallBack callBack) {
        showLog("[QdSDK] onRequestRunPermission");
        check();
        qdAdapterSdk.onRequestRunPermission(activity, permissions, callBack);
    }

    public void fakeOnRequestRunPermission(Activity activity, List<String> permissions, ICallBack callBack){
        showLog("[QdSDK] fakeOnRequestRunPermission");
        check();
        qdAdapterSdk.fakeOnRequestRunPermission(activity, permissions, callBack);
    }

    public void loadingAd(Activity activity, HashMap<String, Object> data, ICallBack callBack) {
        showLog("[QdSDK] loadingAd");
        check();
        qdAdapterSdk.loadingAd(activity, data, callBack);
    }

    public void showAd(Activity activity, HashMap<String, Object> data, ICallBack callBack) {
        showLog("[QdSDK] showAd");
        check();
        qdAdapterSdk.showAd(activity, data, callBack);
    }

    public void share(Activity activity, String params, ICallBack callBack) {
        showLog("[QdSDK] share");
        check();
        qdAdapterSdk.share(activity, params, callBack);
    }

    /**
     * Carries no Activity and no callback, so the caller gets no result; status and params pass
     * through as given.
     */
    public void shake(int status, String params) {
        showLog("[QdSDK] shake");
        check();
        qdAdapterSdk.shake(status, params);
    }

    /**
     * The game-data methods from here on give their results only through the callback, or through
     * none at all for uploadGame.
     */
    @Override
    public void uploadGame(HashMap<String, Object> data) {
        showLog("[QdSDK] uploadGame");
        check();
        qdAdapterSdk.uploadGame(data);
    }

    @Override
    public void saveGameData(String data, ICallBack callBack) {
        showLog("[QdSDK] saveGameData");
        check();
        qdAdapterSdk.saveGameData(data, callBack);
    }

    @Override
    public void getGameData(ICallBack callBack) {
        showLog("[QdSDK] getGameData");
        check();
        qdAdapterSdk.getGameData(callBack);
    }

    @Override
    public void forceUpGameData(String cloudData, String gameArchive, String cardId, ICallBack callBack) {
        showLog("[QdSDK] forceUpGameData");
        check();
        qdAdapterSdk.forceUpGameData(cloudData, gameArchive, cardId, callBack);
    }

    @Override
    public void getSerivceGameData(String GUID, String GCID, ICallBack callBack) {
        showLog("[QdSDK] getSerivceGameData");
        check();
        qdAdapterSdk.getSerivceGameData(GUID, GCID, callBack);
    }

    @Override
    public void sdkNetworkState(Activity activity, ICallBack callBack) {
        showLog("[QdSDK] sdkNetworkState");
        check();
        qdAdapterSdk.sdkNetworkState(activity, callBack);
    }

    @Override
    public void sdkGetServiceTime(ICallBack callBack) {
        showLog("[QdSDK] sdkGetServiceTime");
        check();
        qdAdapterSdk.sdkGetServiceTime(callBack);
    }

    /**
     * The listener is handed to the adapter, which decides when it fires; registering it again
     * passes the new callback on the same way.
     */
    @Override
    public void setOnOfflineListener(ICallBack callBack) {
        showLog("[QdSDK] setOnOfflineListener");
        check();
        qdAdapterSdk.setOnOfflineListener(callBack);
    }

    @Override
    public void openOutsideApp(Activity activity, String gameUrl) {
        showLog("[QdSDK] openOutsideApp");
        check();
        qdAdapterSdk.openOutsideApp(activity, gameUrl);
    }

    @Override
    public void setOnSelectHomeListener(ICallBack callBack) {
        showLog("[QdSDK] setOnSelectHomeListener");
        check();
        qdAdapterSdk.setOnSelectHomeListener(callBack);
    }

    public void easyDownload(Activity activity, HashMap<String, Object> data, ICallBack callBack) {
        showLog("[QdSDK] easyDownload");
        check();
        qdAdapterSdk.easyDownload(activity, data, callBack);
    }

    @Override
    public void getProductList(Activity activity, ProductCallBack productCallBack) {
        showLog("[QdSDK] getProductList");
        check();
        qdAdapterSdk.getProductList(activity, productCallBack);
    }

    @Override
    public void buy(Activity activity, PayOrderInfo orderInfo, ICallBack callBack) {
        showLog("[QdSDK] buy");
        check();
        qdAdapterSdk.buy(activity, orderInfo, callBack);
    }

    @Override
    public void sendProduct(Activity activity, String receipt, int errorCode) {
        showLog("[QdSDK] sendProduct");
        check();
        qdAdapterSdk.sendProduct(activity, receipt, errorCode);
    }

    /**
     * The listener is handed to the adapter as is; this class keeps no reference to it.
     */
    @Override
    public void setOnRepairListener(OnRepairOrderListener onRepairOrderListener) {
        showLog("[QdSDK] setOnRepairListener");
        check();
        qdAdapterSdk.setOnRepairListener(onRepairOrderListener);
    }

    @Override
    public void getSubProductInfo(List<String> orderList,ICallBack callBack) {
        showLog("[QdSDK] getSubProductInfo");
        check();
        qdAdapterSdk.getSubProductInfo(orderList,callBack);
    }

    @Override
    public void openShopping(Activity activity, String param,ICallBack callBack) {
        showLog("[QdSDK] openShopping");
        check();
        qdAdapterSdk.openShopping(activity, param,callBack);
    }

    @Override
    public void addMoney(Activity activity, String param,ICallBack callBack) {
        showLog("[QdSDK] addMoney");
        check();
        qdAdapterSdk.addMoney(activity, param,callBack);
    }

    public void exit(Activity activity, ICallBack callBack) {
        showLog("[QdSDK] exit");
        check();
        qdAdapterSdk.exit(activity, callBack);
    }

    /**
     * The lifecycle hooks below mirror the Activity callbacks of the same names. The adapter sees
     * these events only if the host Activity calls them, and onCreate will also create the adapter
     * if no earlier call did.
     */
    public void onCreate(Activity activity) {
        showLog("[QdSDK] onCreate");
        check();
        qdAdapterSdk.onCreate(activity);
    }

    public void onStart(Activity activity) {
        showLog("[QdSDK] onStart");
        check();
        qdAdapterSdk.onStart(activity);
    }

    public void onRestart(Activity activity) {
        showLog("[QdSDK] onRestart");
        check();
        qdAdapterSdk.onRestart(activity);
    }

    public void onResume(Activity activity) {
        showLog("[QdSDK] onResume");
        check();
        qdAdapterSdk.onResume(activity);
    }

    public void onPause(Activity activity) {
        showLog("[QdSDK] onPause");
        check();
        qdAdapterSdk.onPause(activity);
    }

    public void onStop(Activity activity) {
        showLog("[QdSDK] onStop");
        check();
        qdAdapterSdk.onStop(activity);
    }

    public void onDestroy(Activity activity) {
        showLog("[QdSDK] onDestroy");
        check();
        qdAdapterSdk.onDestroy(activity);
    }

    public void onNewIntent(Activity activity, Intent intent) {
        showLog("[QdSDK] onNewIntent");
        check();
        qdAdapterSdk.onNewIntent(activity, intent);
    }

    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        showLog("[QdSDK] onWindowFocusChanged");
        check();
        qdAdapterSdk.onWindowFocusChanged(activity, hasFocus);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        showLog("[QdSDK] onActivityResult");
        check();
        qdAdapterSdk.onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        showLog("[QdSDK] onRequestPermissionsResult");
        check();
        qdAdapterSdk.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }
}
