/*
 * Process-wide SDK state held by one lazily made instance. Manifest settings are read by
 * setDataFromManifest, normally from SdkManager.AppCreate, and each manifest-backed getter first
 * calls checkManifest, so the read still happens if that step was skipped. The device uid comes
 * from init, and getUid returns null until init has run. The application context is filled by
 * whichever of setDataFromManifest, init, setContext or getApplicationContext runs first, and it
 * is not replaced afterwards. The activity, pay context, game version, init data and role fields
 * are plain values that callers set and read back.
 */
package com.qc.qcsmallsdk.small;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.qc.qcbasecompose.utils.SharePreUtils;
import com.qc.qcbasecompose.utils.SmallLog;
import com.qc.qcbasecompose.utils.TimeUtil;
import com.qc.qcsmallsdk.small.entity.InitEntity;
import com.qc.qcsmallsdk.utils.ApplicationUtils;

import java.util.UUID;

/**
 * State of the small SDK: settings from the manifest, the device uid, the contexts the SDK works
 * in, the game version, the init data and the current role.
 */
public class SmallManager {

    private static final String SDK_VERSION = "1.0.0";

    /**
     * volatile, so a thread that skips the lock in getInstance still sees a fully built object.
     */
    private static volatile SmallManager smallManager;

    /**
     * The null test runs twice: the first skips the lock once the instance exists, and the second,
     * inside the lock, stops two threads that both saw null from each making one.
     */
    public static SmallManager getInstance() {
        if (smallManager == null) {
            synchronized (SmallManager.class) {
                if (smallManager == null) {
                    smallManager = new SmallManager();
                }
            }
        }
        return smallManager;
    }

    /**
     * 时间加密方式：0为RC4，1为AES（同时作为sa_gr上报）
     */
    public int sgVerision = 0;

    private int sdkType;
    /**
     * Only set while still null, so the first context given is kept for the life of the process.
     */
    private Context applicationContext;
    /**
     * Set by setContext; unlike applicationContext it can be replaced, or cleared with null.
     */
    private Context context;
    private Context payContext;
    private String gameVersion;
    private InitEntity initEntity;

    /**
     * Becomes true only after a read with a non-null context; while it is false, checkManifest
     * retries the read on each getter call.
     */
    private boolean manifestRead;
    private String appId;
    private String secret;
    private String projectId;
    private String channelId;
    private String channel;
    private String unionChannel;
    private String customerService;
    private String customerGroup;
    private String urlStrategy;
    private String baseUrl;
    private String uid;

    /**
     * Role fields are set by the game and read back as they are; nothing here checks them.
     */
    private String serverId;
    private String roleId;
    private String roleName;
    private String roleLevel;

    private void showLog(String msg) {
        SmallLog.show("SmallManager", msg);
    }

    /**
     * Reads the SDK's settings from the manifest's meta-data.
     */
    public void setDataFromManifest(Context context) {
        // A null context leaves every setting as it was and manifestRead false, so the next getter
        // retries.
        if (context == null) {
            return;
        }
        if (applicationContext == null) {
            applicationContext = context.getApplicationContext();
        }
        // Each key missing from the manifest gives "" rather than null, so after a read these
        // getters return "" for absent keys.
        appId = getMetaData(context, "QC_SMALL_APP_ID");
        secret = getMetaData(context, "QC_SMALL_SECRET");
        projectId = getMetaData(context, "QC_PROJECT_ID");
        channel = getMetaData(context, "CHANNEL_NAME");
        // Read only while empty, so a value set earlier through setJunhaiChannel survives a later
        // manifest read.
        if (TextUtils.isEmpty(channelId)) {
            channelId = getMetaData(context, "QC_SMALL_CHANNEL_ID");
        }
        customerService = getMetaData(context, "QC_CUSTOMER_SERVICE");
        customerGroup = getMetaData(context, "QC_CUSTOMER_GROUP");
        urlStrategy = getMetaData(context, "QC_URL_STRATEGY");
        baseUrl = getMetaData(context, "SDK_BASE_URL");
        // Set even when some keys were missing, so absent keys are not looked up again.
        manifestRead = true;
        showLog("manifest data: app_id=" + appId + " project_id=" + projectId + " channel=" + channel);
    }

    private void checkManifest() {
        if (!manifestRead) {
            setDataFromManifest(getApplicationContext());
        }
    }

    /**
     * Returns the manifest meta-data for key as text. Any value type goes through String.valueOf,
     * so an integer meta-data value 100 comes back as "100". Lookup failures are logged and yield
     * "".
     */
    private String getMetaData(Context context, String key) {
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo.metaData != null && appInfo.metaData.get(key) != null) {
                return String.valueOf(appInfo.metaData.get(key));
            }
        } catch (Exception e) {
            showLog("get meta data error " + e.getMessage());
        }
        return "";
    }

    /**
     * Keeps the device uid (made once, then kept in the preferences).
     */
    public void init(Context context) {
        if (applicationContext == null) {
            applicationContext = context.getApplicationContext();
        }
        SharePreUtils.init(applicationContext);
        // The uid is looked up in the preferences first, so it stays the same across launches.
        uid = SharePreUtils.getString("qc_small_uid");
        if (TextUtils.isEmpty(uid)) {
            // A random UUID with its four dashes removed: 32 hex characters instead of 36.
            uid = UUID.randomUUID().toString().replace("-", "");
            SharePreUtils.putString("qc_small_uid", uid);
        }
    }

    /**
     * 记录首次启动的时间
     */
    public void getFirstTime() {
        // Writes only when no value is stored, so the first call wins and later calls change
        // nothing.
        if (TextUtils.isEmpty(SharePreUtils.getString("qc_small_first_time"))) {
            SharePreUtils.putString("qc_small_first_time", TimeUtil.unixTimeString());
        }
    }

    public int getSdkType() {
        return sdkType;
    }

    public void setSdkType(int sdkType) {
        this.sdkType = sdkType;
    }

    public Context getApplicationContext() {
        // Falls back to the running Application found through ApplicationUtils when no context has
        // been passed in yet; that result may still be null.
        if (applicationContext == null) {
            applicationContext = ApplicationUtils.getApplication();
        }
        return applicationContext;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Passing null clears the activity context but leaves the application context as it is.
     */
    public void setContext(Context context) {
        this.context = context;
        if (context != null && applicationContext == null) {
            applicationContext = context.getApplicationContext();
        }
    }

    public Context getPayContexy() {
        return payContext;
    }

    public void setPayContext(Context payContext) {
        this.payContext = payContext;
    }

    public String getUid() {
        return uid;
    }

    public String getAppId() {
        // Each manifest-backed getter reads the manifest lazily when that has not happened yet,
        // then returns the stored field.
        checkManifest();
        return appId;
    }

    public String getSecret() {
        checkManifest();
        return secret;
    }

    public String getProjectId() {
        checkManifest();
        return projectId;
    }

    /**
     * 渠道号（ld）
     */
    public String getJunhaiChannel() {
        checkManifest();
        return channelId;
    }

    public void setJunhaiChannel(String channelId) {
        this.channelId = channelId;
    }

    public String getChannel() {
        checkManifest();
        return channel;
    }

    /**
     * Not read from the manifest; it stays null until setUnionChannel is called.
     */
    public String getUnionChannel() {
        return unionChannel;
    }

    public void setUnionChannel(String unionChannel) {
        this.unionChannel = unionChannel;
    }

    public String getCustomerService() {
        checkManifest();
        return customerService;
    }

    public String getCustomerGroup() {
        checkManifest();
        return customerGroup;
    }

    public String getUrlStrategy() {
        checkManifest();
        return urlStrategy;
    }

    /**
     * 服务器地址（meta-data SDK_BASE_URL）
     */
    public String getBaseUrl() {
        checkManifest();
        return baseUrl;
    }

    public String getGameVersion() {
        return gameVersion;
    }

    public void setGameVersion(String gameVersion) {
        this.gameVersion = gameVersion;
    }

    public String getSdkVersion() {
        return SDK_VERSION;
    }

    /**
     * 广告标识：本SDK不配置广告ID，为空
     */
    public String getAdid() {
        return "";
    }

    public String getUseragent() {
        // The http.agent system property, or "" when the platform does not set it.
        String ua = System.getProperty("http.agent");
        return ua == null ? "" : ua;
    }

    /**
     * 1 on a tablet-sized screen, else 0
     */
    public int getIsPad() {
        // With no context at all, the device is reported as a phone.
        Context c = getApplicationContext();
        if (c == null) {
            return 0;
        }
        // Only the size bits of screenLayout are compared: large and xlarge screens give 1, small
        // and normal give 0.
        return (c.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE ? 1 : 0;
    }

    public InitEntity getInitEntity() {
        return initEntity;
    }

    /**
     * Package-private, so only classes in this package can store the init reply.
     */
    void setInitEntity(InitEntity initEntity) {
        this.initEntity = initEntity;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }
}
