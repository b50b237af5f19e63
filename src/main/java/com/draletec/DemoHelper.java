/*
 * Obtains the device OAID for an AppIdsUpdater callback by first fetching a PEM certificate over
 * HTTP and then driving MdidSdkHelper. init signs the app id, posts it, stores any returned pem,
 * and calls getDeviceIds in every response path. getDeviceIds initialises the certificate once,
 * sets a timeout, and calls InitSdk with this object as listener. Results reach onSupport either
 * from the SDK or directly for the listed failure codes, and onSupport falls back to
 * DeviceIdentifier when no OAID is read. loadLibrary (through initOaidLib) should run first,
 * because the static isArchSupport flag decides whether supplier values are read at all.
 */
package com.draletec;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IPermissionCallbackListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.bun.miitmdid.pojo.IdSupplierImpl;
import com.github.gzuliyujiang.oaid.DeviceIdentifier;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeSet;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements IIdentifierListener so that MdidSdkHelper.InitSdk can deliver its IdSupplier to
 * onSupport.
 */
public class DemoHelper implements IIdentifierListener {
    public static final String TAG = "DemoHelper";
    /**
     * Compared with MdidSdkHelper.SDK_VERSION_CODE in the constructor; a mismatch only logs a
     * warning and does not stop anything.
     */
    public static final int HELPER_VERSION_CODE = 20240110;
    /**
     * Name passed to System.loadLibrary by initOaidLib, so the native library is resolved from the
     * app's own lib directory.
     */
    static final String lib = "msaoaidsec";
    /**
     * Static and false until loadLibrary has loaded the native library on a non-x86 ABI; while
     * false, onSupport ignores the supplier and the version check is skipped.
     */
    private static boolean isArchSupport;
    private static boolean isSupported;
    private final AppIdsUpdater appIdsUpdater;
    /**
     * Despite the names, both hold System.nanoTime values; they are static, so every instance
     * shares and overwrites them.
     */
    public static long endTimeMillis = 0, startTimeMillis = 0;
    private Context mContext;
    private final String URL_GET_OAID_PEM = "v1/getOaidPem";
    /**
     * Filled by the HTTP response in init; while empty, getDeviceIds takes the certificate from
     * assets instead.
     */
    String pem;
    /**
     * Once true, later getDeviceIds calls skip certificate setup entirely, so a pem that arrives
     * afterwards is not applied.
     */
    private boolean isCertInit = false;
    public boolean isSDKLogOn = true;
    private boolean isLimited = false;
    private boolean isSupportRequestOAIDPermission = false;



    public DemoHelper(AppIdsUpdater callback, String openLibPath) {
        // The check is meaningful only after loadLibrary has run, since isArchSupport starts
        // false.
        if (isArchSupport && MdidSdkHelper.SDK_VERSION_CODE != HELPER_VERSION_CODE) {
            Log.w(TAG, "SDK version not match." + MdidSdkHelper.SDK_VERSION_CODE);
        }

        appIdsUpdater = callback;
    }

    public static void initOaidLib() {
        loadLibrary(lib);
    }

    public void getDeviceIds(Context cxt) {
        mContext = cxt;
        getDeviceIds(cxt, true, true, true);
    }

    /**
     * Sets up the certificate, then calls InitSdk and maps its return code; failure codes end in
     * onSupport with an empty supplier, while async and sync codes wait for the SDK's own
     * callback.
     */
    public void getDeviceIds(Context cxt, boolean isOAIDEnable, boolean isVAIDEnable, boolean isAAIDEnable) {
        mContext = cxt;
        startTimeMillis = System.nanoTime();
        if (!isCertInit) {
            try {
                startTimeMillis = System.nanoTime();
                // Asset path example: for package "a.b" the certificate is read from assets
                // "a.b.cert.pem"; a missing asset yields "" from loadPemFromAssetFile.
                if (TextUtils.isEmpty(pem)) {//使用本地pem证书，来自assets目录
                    String fileName = mContext.getPackageName() + ".cert.pem";
                    String cert = DemoHelper.loadPemFromAssetFile(mContext, fileName);//加载证书
                    isCertInit = MdidSdkHelper.InitCert(cxt, cert);//初始化证书
                    Log.e("tag", "2、加载初始化isCertInit：" + isCertInit + "," + "证书：" + fileName);
                    // This path reports a DeviceIdentifier OAID immediately, possibly "", and then
                    // still continues to InitSdk, so the callback can fire again from onSupport.
                    String oaid = DeviceIdentifier.getOAID(mContext);
                    Log.e("tag", "3、获取不到pem,执行cnoaid获取：" + oaid);
                    if (TextUtils.isEmpty(oaid)) {
                        appIdsUpdater.onIdsValid("");
                    } else {
                        appIdsUpdater.onIdsValid(oaid);
                    }
                } else {
                    Log.e("tag", "网络请求pem");
                    isCertInit = MdidSdkHelper.InitCert(cxt, pem);
                }
            } catch (Error error) {
                error.printStackTrace();
            }

            if (!isCertInit) {
                Log.w(TAG, "getDeviceIds: cert init failed");
            }
        }

        try {
            // 5000 ms is the SDK-wide limit for waiting on identifier results.
            MdidSdkHelper.setGlobalTimeout(5000L);
        } catch (Error e) {
            e.printStackTrace();
        }

        /*
         * 错误码：
         * code == 1008611：不支持的设备厂商
         * code == 1008612：不支持的设备
         * code == 1008613：加载配置文件出错
         * code == 1008614：获取接口是异步的，结果会在回调中返回
         * code == 1008615：sdk调用出错
         * code == 1008616：证书未初始化或校验不通过
         */
        int errCode = 0;
        try {
            Log.e("tag", "3、初始化oaidSDK");
            // If InitSdk throws an Error, errCode stays 0 and falls through to the unknown-code
            // branch below.
            errCode = MdidSdkHelper.InitSdk(cxt, isSDKLogOn, isOAIDEnable, isVAIDEnable, isAAIDEnable, this);
        } catch (Error e) {
            e.printStackTrace();
        } finally {
            // endTimeMillis is set only in onSupport, so this difference reflects whatever
            // onSupport last recorded, or is negative if it has not run since startTimeMillis was
            // set.
            Log.d(TAG, "Time Consume:" + (endTimeMillis - startTimeMillis));
        }

        // A fresh supplier is handed to onSupport for each failure code so the caller still
        // receives an onIdsValid call.
        IdSupplierImpl _supplier = new IdSupplierImpl();
        if (errCode == 1008616) {
            Log.w(TAG, "cert not init or check not pass");
            onSupport(_supplier);
        } else if (errCode == 1008612) {
            Log.w(TAG, "device not supported");
            onSupport(_supplier);
        } else if (errCode == 1008613) {
            Log.w(TAG, "failed to load config file");
            onSupport(_supplier);
        } else if (errCode == 1008611) {
            Log.w(TAG, "manufacturer not supported");
            onSupport(_supplier);
        } else if (errCode == 1008615) {
            Log.w(TAG, "sdk call error");
            onSupport(_supplier);
        } else if (errCode == 1008614) {
            // code：1008614，表示结果会消息后续回调返回，属于正常情况；
            Log.i(TAG, "result delay (async)");
        } else if (errCode == 1008610) {
            // code：1008610，表示结果会通过回调同步返回，属于正常情况；
            Log.i(TAG, "result ok (sync)");
        } else {
            Log.w(TAG, "getDeviceIds: unknown code: " + errCode);
        }
    }

    /**
     * 回调函数，成功结果后，返回OAID、VAID、AAID
     *
     * @param idSupplier
     */
    @Override
    public void onSupport(IdSupplier idSupplier) {
        Log.e("tag", "4、获取到oaid");
        // Returning here means appIdsUpdater gets no call at all for this attempt.
        if (idSupplier == null) {
            Log.w(TAG, "onSupport: supplier is null");
            return;
        }

        if (appIdsUpdater == null) {
            Log.w(TAG, "onSupport: callbackListener is null");
            return;
        }

        endTimeMillis = System.nanoTime();
        String oaid = null, vaid = null, aaid = null;
        boolean supported = false, limit = false;

        // On an unsupported ABI all ids stay null and both flags false, so the OAID always comes
        // from the DeviceIdentifier fallback below.
        if (isArchSupport) {
            supported = idSupplier.isSupported();
            limit = idSupplier.isLimited();
            oaid = idSupplier.getOAID();
            vaid = idSupplier.getVAID();
            aaid = idSupplier.getAAID();
        }

        // Converts nanoseconds to milliseconds, e.g. 250,000,000 ns becomes 250.0 ms.
        float timeConsume = ( endTimeMillis - startTimeMillis ) / 1000000.0f;

        StringBuilder sb = new StringBuilder();
        sb.append("support: ").append(supported ? "true" : "false").append("\n");
        sb.append("limit: ").append(limit ? "true" : "false").append("\n");
        sb.append("Is arch Support: ").append(isArchSupport ? "true" : "false").append("\n");
        sb.append("OAID: ").append(oaid).append("\n");
        sb.append("VAID: ").append(vaid).append("\n");
        sb.append("AAID: ").append(aaid).append("\n");
        sb.append("Time Consume: ").append(timeConsume).append("ms\n");
        sb.append("Veriosn:").append(MdidSdkHelper.SDK_VERSION_CODE).append("");

        Log.d(TAG, "onSupport: ids: \n" + sb.toString());

        // isSupported is static, so this value is shared by all instances, while limited and the
        // permission flag are stored per instance; LROaidSDK reads all three before requesting
        // permission.
        setIsSupported(supported);
        setIsLimited(limit);
        setSupportRequestOAIDPermission(idSupplier.isSupportRequestOAIDPermission());

        // An empty or null SDK OAID is replaced by DeviceIdentifier's value, which may itself be
        // empty, so onIdsValid can receive "".
        if (TextUtils.isEmpty(oaid)) {
            oaid = DeviceIdentifier.getOAID(mContext);
            appIdsUpdater.onIdsValid(oaid);
        } else {
            appIdsUpdater.onIdsValid(oaid);
        }


    }

    /**
     * Receives one OAID string, which may be empty when neither source produced an id.
     */
    public interface AppIdsUpdater {
        void onIdsValid(String ids);
    }

    // 从asset中读取pem证书
    public static String loadPemFromAssetFile(Context mContext, String assetName) {
        // Appends '\n' after every line, so a non-empty result always ends with a line break; the
        // reader uses the platform default charset, and any IOException, such as a missing asset,
        // returns "".
        try (InputStream is = mContext.getAssets().open(assetName);
             BufferedReader in = new BufferedReader(new InputStreamReader(is))) {
            StringBuilder builder = new StringBuilder();
            for (String line; (line = in.readLine()) != null; ) {
                builder.append(line).append('\n');//build line break
            }
            return builder.toString();
        } catch (IOException e) {
            Log.e(TAG, "loadPemFromAssetFile failed");
            return "";
        }
    }

    /**
     * Result is in nanoseconds, not milliseconds, because both fields come from System.nanoTime.
     */
    public long getTimeConsume() {
        return endTimeMillis - startTimeMillis;
    }

    /**
     * Reads ro.product.cpu.abi through reflection on android.os.SystemProperties; an ABI
     * containing "x86" skips the load, otherwise the library is loaded and isArchSupport becomes
     * true. Any Throwable, including a failed load, is swallowed and leaves the flag unchanged.
     */
    public static String loadLibrary(String libName) {
        Log.e("tag", "1、加载oaid库");
        try {
            Class<?> proj = Class.forName("android.os.SystemProperties");
            String abi = (String) proj.getMethod("get", String.class, String.class).invoke(proj, "ro.product.cpu.abi", "");
            if (abi.contains("x86")) {
                isArchSupport = false;
            } else {
                System.loadLibrary(libName);
                isArchSupport = true;
            }

        } catch (Throwable ignore) {
        }

        if (!isArchSupport) {
            return "Arch: x86" + "\n";
        } else {
            return "Arch: Not x86";
        }
    }

    public static boolean isArchSupport() {
        return isArchSupport;
    }

    /**
     * Delegates directly to the SDK; results come back through the given listener, not through
     * onSupport.
     */
    public void requestOAIDPermission(Context context, IPermissionCallbackListener permissionCallbackListener) {
        MdidSdkHelper.requestOAIDPermission(context, permissionCallbackListener);
    }

    public boolean getIsSupported() {
        return isSupported;
    }

    /**
     * Writes the static field and echoes the argument back.
     */
    public boolean setIsSupported(boolean isSupported) {
        DemoHelper.isSupported = isSupported;
        return isSupported;
    }

    public boolean getIsLimited() {
        return isLimited;
    }

    public boolean setIsLimited(boolean isLimited) {
        this.isLimited = isLimited;
        return isLimited;
    }

    public boolean getIsSupportRequestOAIDPermission() {
        return isSupportRequestOAIDPermission;
    }

    public void setSupportRequestOAIDPermission(boolean isSupportRequestOAIDPermission) {
        this.isSupportRequestOAIDPermission = isSupportRequestOAIDPermission;
    }



    //加密请求参数，获取证书 start



    public void init(Context context) {
        // Builds app_id and sign from manifest meta-data and posts them to SDK_BASE_URL plus the
        // pem path; success, bad ret, malformed JSON and cancel all lead to getDeviceIds, so ids
        // are requested whether or not a pem arrives.
        Log.e("tag", "MiitHelper init");


        Map<String, Object> params = new HashMap();
        params.put("app_id",getMetaData(context, "QC_SMALL_APP_ID"));
        // getSign runs before "sign" is added, so the signature covers only app_id.
        params.put("sign",getSign(params,getMetaData(context, "QC_SMALL_SECRET")));

        OaidHttpAsyTask.newInstance().doPost(context,getMetaData(context, "SDK_BASE_URL") + URL_GET_OAID_PEM, params, new OaidHttpCallBack() {
            @Override
            public void onResponse(String response) {
                Log.e("tag", "======请求返回："+response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int ret = jsonObject.getInt("ret");

                    // Only ret == 1 stores content.pem; it is assigned before getDeviceIds so that
                    // certificate setup uses it, unless isCertInit is already true.
                    if (ret == 1){
                        JSONObject content = jsonObject.getJSONObject("content");
                        String pemPath =  content.getString("pem");
                        pem = pemPath;
                        getDeviceIds(context, true, true, true);
                        // Logged after getDeviceIds has started, so the certificate check does not
                        // influence which certificate was used.
                        Log.e("tag", "证书是否有效："+CertUtil.getCertInfo(pem));
                    }else {
                        getDeviceIds(context, true, true, true);
                    }

                } catch (JSONException e) {
                    Log.e("tag", "oaid请求json异常");
                    getDeviceIds(context, true, true, true);
                }

            }

            @Override
            public void onCancel() {
                getDeviceIds(context, true, true, true);
            }
        });



    }



    //对应为 sign = md5(key1^value1key2^value2...secret)，按key排序拼接，结果为小写十六进制；

    public static String getSign(Map<String, Object> params,String secret) {
        // Keys come out of the TreeSet in natural order and are joined as key^value with no
        // separator; e.g. {app_id=42} with secret "s" hashes "app_id^42s". A null value is
        // appended as the text "null".
        String sign = "";
        TreeSet<String> keys = new TreeSet<>(params.keySet());

        Iterator<String> iterator = keys.iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            sign += key + "^" + params.get(key);
        }
        Log.e("tag", "the sign is " + sign);
        return md5(sign+secret);
    }

    /**
     * Return the MD5 of the string specified by `str`.
     *
     * @param str The string.
     * @return the MD5
     */
    public static String md5(final String str) {
        // Hashes the UTF-8 bytes and returns 32 lowercase hex characters, or "" if MD5 is
        // unavailable.
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.reset();
            md.update(str.getBytes(StandardCharsets.UTF_8));
            return bytesToHex(md.digest());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    private static String bytesToHex(byte[] bytes) {
        char[] hexChars = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; ++i) {
            // Masking with 255 turns the signed byte into 0..255, e.g. byte -1 becomes 255 and is
            // written as "ff" (high nibble via >>> 4, low nibble via & 15).
            int j = bytes[i] & 255;
            hexChars[i * 2] = hexArray[j >>> 4];
            hexChars[i * 2 + 1] = hexArray[j & 15];
        }
        return new String(hexChars);
    }
    /**
     * Initialised when the class is loaded, before any method can call bytesToHex.
     */
    private static final char[] hexArray = "0123456789abcdef".toCharArray();


    /**
     * Holds the result of the most recent getMetaData call and is overwritten on each lookup.
     */
    public String value = "";
    /**
     * @param metaKey 要获取的key值
     * @return
     */
    private String getMetaData(Context context, String metaKey) {
        ApplicationInfo applicationInfo;
        try {
            // Returns "" when the package or its meta-data bundle cannot be read; a key that is
            // absent from the bundle instead becomes the text "null" through String.valueOf.
            applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("tag", "sdkinfo getMetaData catch exception, error message:" + e.getMessage());
            e.printStackTrace();
            return "";
        }
        if (applicationInfo.metaData == null) {
            Log.e("tag", "sdkinfo metaData is null");
            return "";
        }
        value = String.valueOf(applicationInfo.metaData.get(metaKey));
        if((metaKey.equals("QC_SMALL_APP_ID") || metaKey.equals("QC_SMALL_SECRET")) && (TextUtils.isEmpty(value) || value.equals("null"))) {
           if(metaKey.equals("QC_SMALL_APP_ID")){
               value = String.valueOf(applicationInfo.metaData.get("QC_SMALL_APP_ID"));
           }else if(metaKey.equals("QC_SMALL_SECRET")) {
               value = String.valueOf(applicationInfo.metaData.get("QC_SMALL_SECRET"));
           }
        }

        return value;
    }

    //加密请求参数，获取证书 end


}
