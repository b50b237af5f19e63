/*
 * Builds every server address once, when the class is first loaded: the base from SmallManager
 * without trailing slashes, an API version prefix and a fixed path. Because these are static
 * finals set at class initialization, SmallManager must hold the base URL before any field here is
 * first read, and a later change to the base is not picked up. Without a base every address is
 * only its path, such as "/api/v1/init".
 */
package com.qc.qcsmallsdk.small;

import android.text.TextUtils;

/**
 * Addresses of the SDK server. The base is the manifest meta-data SDK_BASE_URL.
 */
public class Constant {

    /**
     * 本地数据目录名，由assets/config/config读出
     */
    public static String FILENAME_BASE = "";

    /**
     * Must stay declared above API and the addresses: static fields initialize in textual order,
     * and a read before this line runs would see null, giving "null/api/v1/...".
     */
    public static final String URL_HTTP_BASE = baseUrl();
    public static final String URL_API_VERSION = "/api/v1";
    public static final String URL_API_VERSION2 = "/api/v2";

    /**
     * Example: a base of "x/" is trimmed to "x", so API is "x/api/v1" and URL_INIT is
     * "x/api/v1/init".
     */
    private static final String API = URL_HTTP_BASE + URL_API_VERSION;

    //初始化、服务器时间
    public static final String URL_INIT = API + "/init";
    /**
     * The only address on the v2 prefix; every other API address here uses v1.
     */
    public static final String URL_UNION_INIT = URL_HTTP_BASE + URL_API_VERSION2 + "/init";
    public static final String URL_SERVICE_TIME = API + "/time";

    //账号
    public static final String URL_LOGIN = API + "/user/login";
    public static final String URL_LOGIN_PHONE = API + "/user/phone_login";
    public static final String URL_PHONE_REGISTER = API + "/user/phone_register";
    public static final String URL_LOGIN_QUICK = API + "/user/quick_login";
    public static final String URL_LOGIN_UNION = API + "/user/union_login";
    public static final String URL_REGIST = API + "/user/register";
    public static final String URL_GET_CODE = API + "/sms/code";
    public static final String URL_BIND = API + "/user/bind_phone";
    public static final String URL_UN_BIND = API + "/user/unbind_phone";
    public static final String URL_GET_ACCOUNT = API + "/user/account";
    public static final String URL_RESET_PWD = API + "/user/reset_pwd";
    public static final String URL_CANCEL_ACCOUNT = API + "/user/cancel";
    public static final String URL_REALNAME_AUTH = API + "/user/realname";
    public static final String URL_ONLINE = API + "/user/online";
    public static final String URL_ONEKEYLOGIN_PHONE_LOGIN = API + "/user/onekey_login";
    public static final String URL_ONEKEYLOGIN_GETPHONENUM = API + "/user/onekey_phone";
    public static final String URL_REAL_NAME = API + "/realname/verify";

    //优惠券
    public static final String URL_COUPON = API + "/coupon/list";
    public static final String URL_COUPON_RECEIVE = API + "/coupon/receive";
    public static final String URL_RECEIVE_LIST = API + "/coupon/received";
    public static final String URL_COUPON_DEAL_MONEY = API + "/coupon/deal_money";
    public static final String URL_MENU = API + "/menu";
    public static final String URL_COUPON_BALANCE = API + "/coupon/balance";

    //SDK配置
    public static final String URL_GET_CONFIG_DATA = API + "/sdk/config";

    //支付
    public static final String URL_PAY_ORDER = API + "/pay/order";
    public static final String URL_ORDER_QUERY = API + "/pay/query";
    public static final String URL_ORDER_UPDATE = API + "/pay/update";

    //游戏存档
    public static final String URL_GAME_DATA_SAVE = API + "/game_data/save";
    public static final String URL_GAME_DATA_GET = API + "/game_data/get";

    //日志
    public static final String URL_LOG_TRACKING = API + "/log/tracking";
    public static final String URL_LOG_COMMON = API + "/log/common";
    public static final String URL_LOG_SERVER_ROLE = API + "/log/role";
    public static final String URL_LOG_PUSH_REG = API + "/log/push_reg";
    public static final String URL_LOG_AD = API + "/log/ad";

    //协议页面
    public static final String URL_PRIVACY = URL_HTTP_BASE + "/privacy/privacy_policy.html";
    public static final String URL_AGREEMENT = URL_HTTP_BASE + "/user/user_agreement.html";
    public static final String URL_CHILDREN = URL_HTTP_BASE + "/children/privacy_guide_children.html";

    /**
     * The base address without its trailing "/" (the paths start with "/").
     */
    private static String baseUrl() {
        // Runs once per process, during class initialization of Constant.
        String url = SmallManager.getInstance().getBaseUrl();
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        // A loop rather than one cut, so "x//" also becomes "x"; an all-slash value such as "/"
        // ends up empty.
        while (url.endsWith("/")) {
            url = url.substring(0, url.length() - 1);
        }
        return url;
    }
}
