/*
 * Builds every server endpoint by prefixing a base URL to fixed paths. The static block fills the
 * public fields with the bare paths, and init replaces them once the manifest value is read, so a
 * field read before init holds a relative path such as "master/init". The two getters concatenate
 * on each call, so they always follow the current base.
 */
package com.jalmezo.master.http;

import android.content.Context;

import com.jalmezo.master.utils.ConfigUtil;

/**
 * 聚合服务器地址，域名取自AndroidManifest.xml中的SDK_BASE_URL
 */
public class LRMasterHttp {
    /**
     * Also gates LogUtil.i and the lifecycle dump in LRMasterSDK.destroySDK.
     */
    public static boolean isDebug = false;

    private static String baseUrl = "";
    //初始化
    public static String CONFIG_INIT;
    //隐私协议等配置
    public static String CONFIG_SETTING;
    //角色上报
    public static String URL_REPORT_ROLE;
    //游戏更新
    public static String URL_UPDATE_GAME;
    //网页支付
    public static String URL_PAY;
    //异常日志
    public static String URL_COMMIT_LOG;
    //事件数据上报
    public static String URL_LOG_COMMON;

    static {
        // An empty base leaves relative paths until init runs.
        setBaseUrl("");
    }

    public static void init(Context context) {
        // A missing SDK_BASE_URL yields "" and keeps the relative paths. The value is joined as
        // is, so it needs its own trailing slash: "api/" gives "api/master/init".
        setBaseUrl(ConfigUtil.getMetaData(context, "SDK_BASE_URL"));
    }

    private static void setBaseUrl(String url) {
        baseUrl = url;
        CONFIG_INIT = baseUrl + "master/init";
        CONFIG_SETTING = baseUrl + "master/setting";
        URL_REPORT_ROLE = baseUrl + "master/server-role";
        URL_UPDATE_GAME = baseUrl + "master/update";
        URL_PAY = baseUrl + "master/pay";
        URL_COMMIT_LOG = baseUrl + "master/log";
        URL_LOG_COMMON = baseUrl + "v2/log/common";
    }

    public static String getUrlPay() {
        return baseUrl + "master/union_pay";
    }

    public static String getUrlLoginVerify() {
        return baseUrl + "master/login_verify";
    }
}
