/*
 * Builds and posts the SDK's account requests: phone, account, token, one-tap and union logins,
 * registration, real-name checks, online reports, verification codes, phone binding, password
 * reset, account lookup and cancellation. Each method first reads ids from the SmallManager
 * singleton. If a required id is empty, it stops with result code 0 and a localized tip; otherwise
 * it fills a fresh body map, often with device details from DeviceInfoManager. The map is signed
 * with HashUtils.getSign and the app secret, the signature is added under "sign", and the body is
 * posted through the builder inherited from BaseModel. Replies arrive asynchronously through
 * HttpCallBack and are forwarded to a small per-method callback as 1 on success or 0 on failure,
 * with some calls keeping 401 as its own code. Several calls take their access-token header from
 * the static userInfo when it holds a non-empty token.
 */
package com.qc.qcsmallsdk.login;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.draletec.MiitHelper;
import com.qc.qcbasecompose.network.HttpCallBack;
import com.qc.qcbasecompose.network.NetworkLog;
import com.qc.qcbasecompose.utils.HashUtils;
import com.qc.qcbasecompose.utils.SharePreUtils;
import com.qc.qcbasecompose.utils.TimeUtil;
import com.qc.qcsmallsdk.BR;
import com.qc.qcsmallsdk.base.BaseModel;
import com.qc.qcsmallsdk.inter.IQcCallback;
import com.qc.qcsmallsdk.small.Constant;
import com.qc.qcsmallsdk.small.SmallManager;
import com.qc.qcsmallsdk.utils.DeviceInfoManager;
import com.qc.qcsmallsdk.utils.Md5Utils;
import com.qc.qcsmallsdk.utils.UIManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * No instance fields are declared here, and every call builds its own map and anonymous
 * HttpCallBack, so the only state the methods share in this class is the static fields.
 */
public class LoginModel extends BaseModel {

    public static IQcCallback logoutCallback;

    /**
     * Current user shared across calls. realName, online, bindPhone, unbindPhone, resetPwd and
     * cancelAccount read its token for the access-token header, realName also reads its auth code,
     * and channelUnionLogin reads its phone. The header builders check it for null and for an
     * empty token before use.
     */
    public static UserInfo userInfo;


    /**
     * 手机号登录
     */
    public void loginByPhone(String phone, String code, LoginCallBack loginCallBack) {
        // Preconditions are checked in the order uid, app id, channel. The first empty one ends
        // the call synchronously with result code 0, the matching tip text and null user data, so
        // at most one tip reaches the caller and no request is sent.
        String uid = SmallManager.getInstance().getUid();
        if (TextUtils.isEmpty(uid)) {
            loginCallBack.result(0, UIManager.getText(BR.string.tips_cannot_get_uid), null);
            return;
        }

        String appId = SmallManager.getInstance().getAppId();
        if (TextUtils.isEmpty(appId)) {
            loginCallBack.result(0, UIManager.getText(BR.string.tips_cannot_get_appid), null);
            return;
        }

        String channel = SmallManager.getInstance().getJunhaiChannel();
        if (TextUtils.isEmpty(channel)) {
            loginCallBack.result(0, UIManager.getText(BR.string.tips_cannot_get_channel), null);
            return;
        }

        // The body carries the phone number and verification code exactly as given, plus the
        // shared set of app and device fields that the other login calls also send.
        Map<String, Object> map = new HashMap<>();
        map.put("phone", phone);
        map.put("code", code);
        map.put("uid", uid);
        map.put("app_id", appId);
        map.put("os", DeviceInfoManager.getInstance().getOS());
        map.put("imei", DeviceInfoManager.getInstance().getIMEI());
        map.put("device_id", DeviceInfoManager.getInstance().getDeviceUUID());
        map.put("gv", SmallManager.getInstance().getGameVersion());
        map.put("model", DeviceInfoManager.getInstance().getDeviceName());
        map.put("ld", channel);
        // The timestamp is one of the signed fields, so requests made at different times carry
        // different signatures even with identical other fields.
        map.put("time", TimeUtil.unixTimeString());
        map.put("osv", Build.VERSION.RELEASE);
        map.put("sdkv", SmallManager.getInstance().getSdkVersion());
        map.put("ad_id", SmallManager.getInstance().getAdid());
        map.put("sa_gr", SmallManager.getInstance().sgVerision);
        map.put("ua", SmallManager.getInstance().getUseragent());
        map.put("art", DeviceInfoManager.getDeviceRtv());
        map.put("and_id", DeviceInfoManager.getInstance().getAndroidID());
        // oaid is added for every SDK type other than 2. When it is left out, it is also absent
        // from the fields the signature is computed over.
        if (SmallManager.getInstance().getSdkType() != 2) {
            map.put("oaid", MiitHelper.getInstance().getOaid());
        }

        // The signature covers every field already in the map, so it has to follow the last put
        // and precede the sign entry itself. A field put after this line would be sent but not
        // covered.
        String sign = HashUtils.getSign(map, SmallManager.getInstance().getSecret());
        map.put("sign", sign);

        // The method returns before the reply. The outcome is delivered later through the
        // anonymous HttpCallBack below, not as a return value.
        getHttpBuilder()
                .setRequestTime(2, false)
                .setTime(10L)
                .build().doPost(Constant.URL_LOGIN_PHONE, map, new HttpCallBack<UserInfo>() {
                    @Override
                    public void onSuccess(UserInfo data, int code, String msg) {
                        // Success is reported as code 1 with the server message and the parsed
                        // UserInfo passed through unchanged.
                        if (loginCallBack != null) {
                            loginCallBack.result(1, msg, data);
                        }
                    }


                    @Override
                    public void onError(UserInfo data, int code, String msg) {
                        // The base onError runs first. The failure is then reported as code 0,
                        // with the caller-facing text built by getHttpErrorMsg from the code and
                        // server message, and the reply data forwarded as received.
                        super.onError(data, code, msg);
                        if (loginCallBack != null) {
                            loginCallBack.result(0, getHttpErrorMsg(code, msg), data);
                        }
                    }
                });
    }

    /**
     * 手机号注册用户
     */
    public void RegisterByPhone(String phone, String code, String pwd, LoginCallBack loginCallBack) {
        // Same uid, app id and channel gate as the login calls, so registration cannot be
        // attempted until all three are set.
        String uid = SmallManager.getInstance().getUid();
        if (TextUtils.isEmpty(uid)) {
            loginCallBack.result(0, UIManager.getText(BR.string.tips_cannot_get_uid), null);
            return;
        }

        String appId = SmallManager.getInstance().getAppId();
        if (TextUtils.isEmpty(appId)) {
            loginCallBack.result(0, UIManager.getText(BR.string.tips_cannot_get_appid), null);
            return;
        }

        String channel = SmallManager.getInstance().getJunhaiChannel();
        if (TextUtils.isEmpty(channel)) {
            loginCallBack.result(0, UIManager.getText(BR.string.tips_cannot_get_channel), null);
            return;
        }

        Map<String, Object> map = new HashMap<>();
        map.put("phone", phone);
        // The password is hashed here with Md5Utils.encode, whereas loginByAccount, regist and
        // resetPwd hash with HashUtils.md5.
        map.put("pwd", Md5Utils.encode(pwd));
        map.put("code", code);
        map.put("uid", uid);
        map.put("app_id", appId);
        map.put("os", DeviceInfoManager.getInstance().getOS());
        map.put("imei", DeviceInfoManager.getInstance().getIMEI());
        map.put("device_id", DeviceInfoManager.getInstance().getDeviceUUID());
        map.put("gv", SmallManager.getInstance().getGameVersion());
        map.put("model", DeviceInfoManager.getInstance().getDeviceName());
        map.put("ld", channel);
        map.put("time", TimeUtil.unixTimeString());
        map.put("osv", Build.VERSION.RELEASE);
        map.put("sdkv", SmallManager.getInstance().getSdkVersion());
        map.put("ad_id", SmallManager.getInstance().getAdid());
        map.put("sa_gr", SmallManager.getInstance().sgVerision);
        map.put("ua", SmallManager.getInstance().getUseragent());
        map.put("art", DeviceInfoManager.getDeviceRtv());
        map.put("and_id", DeviceInfoManager.getInstance().getAndroidID());
        if (SmallManager.getInstance().getSdkType() != 2) {
            map.put("oaid", MiitHelper.getInstance().getOaid());
        }
        // Signing happens after the oaid decision, so the signature matches exactly the fields
        // that are sent.
        String sign = HashUtils.getSign(map, SmallManager.getInstance().getSecret());
        map.put("sign", sign);


        // Posts to URL_PHONE_REGISTER. A successful reply is parsed as UserInfo, the same type the
        // login calls hand back.
        getHttpBuilder()
                .setRequestTime(2, false)
                .setTime(10L)
                .build().doPost(Constant.URL_PHONE_REGISTER, map, new HttpCallBack<UserInfo>() {
                    @Override
                    public void onSuccess(UserInfo data, int code, String msg) {
                        if (loginCallBack != null) {
                            loginCallBack.result(1, msg, data);
                        }
                    }

                    @Override
                    public void onError(UserInfo data, int code, String msg) {
                        super.onError(data, code, msg);
                        // Every server failure collapses to code 0 here; unlike quickLogin, no
                        // separate 401 result is produced.
                        if (loginCallBack != null) {
                            loginCallBack.result(0, getHttpErrorMsg(code, msg), data);
                        }
                    }
                });
    }

    /**
     * 普通账号登录
     */
    public void loginByAccount(String account, String pwd, LoginCallBack loginCallBack) {

        // The uid, app id and channel checks run before any hashing or map building, so a missing
        // id costs no work.
        String uid = SmallManager.getInstance().getUid();
        if (TextUtils.isEmpty(uid)) {
            loginCallBack.result(0, UIManager.getText(BR.string.tips_cannot_get_uid), null);
            return;
        }

        String appId = SmallManager.getInstance().getAppId();
        if (TextUtils.isEmpty(appId)) {
            loginCallBack.result(0, UIManager.getText(BR.string.tips_cannot_get_appid), null);
            return;
        }

        String channel = SmallManager.getInstance().getJunhaiChannel();
        if (TextUtils.isEmpty(channel)) {
            loginCallBack.result(0, UIManager.getText(BR.string.tips_cannot_get_channel), null);
            return;
        }
        Map<String, Object> map = new HashMap<>();
        // The account name goes under username. The password is put only as its HashUtils.md5
        // hash, and the plain value is not added to the map.
        map.put("username", account);
        map.put("pwd", HashUtils.md5(pwd));
        map.put("uid", uid);
        map.put("app_id", appId);
        map.put("os", DeviceInfoManager.getInstance().getOS());
        map.put("imei", DeviceInfoManager.getInstance().getIMEI());
        map.put("device_id", DeviceInfoManager.getInstance().getDeviceUUID());
        map.put("gv", SmallManager.getInstance().getGameVersion());
        map.put("model", DeviceInfoManager.getInstance().getDeviceName());
        map.put("ld", channel);
        map.put("time", TimeUtil.unixTimeString());
        map.put("osv", Build.VERSION.RELEASE);
        map.put("sdkv", SmallManager.getInstance().getSdkVersion());
        map.put("ad_id", SmallManager.getInstance().getAdid());
        map.put("sa_gr", SmallManager.getInstance().sgVerision);
        map.put("ua", SmallManager.getInstance().getUseragent());
        map.put("art", DeviceInfoManager.getDeviceRtv());
        map.put("and_id", DeviceInfoManager.getInstance().getAndroidID());
        if (SmallManager.getInstance().getSdkType() != 2) {
            map.put("oaid", MiitHelper.getInstance().getOaid());
        }
        // Computed last so that username, pwd and all device fields fall under the signature.
        String sign = HashUtils.getSign(map, SmallManager.getInstance().getSecret());
        map.put("sign", sign);

        // Posts to URL_LOGIN with no headers set, unlike the token-bearing calls further down.
        getHttpBuilder()
                .setRequestTime(2, false)
                .setTime(10L)
                .build().doPost(Constant.URL_LOGIN, map, new HttpCallBack<UserInfo>() {
                    @Override
                    public void onSuccess(UserInfo data, int code, String msg) {
                        if (loginCallBack != null) {
                            loginCallBack.result(1, msg, data);
                        }
                    }

                    @Override
                    public void onError(UserInfo data, int code, String msg) {
                        // Failures, including 401, are reported as code 0 with the text from
                        // getHttpErrorMsg.
                        super.onError(data, code, msg);
                        if (loginCallBack != null) {
                            loginCallBack.result(0, getHttpErrorMsg(code, msg), data);
                        }
                    }
                });
    }

    /**
     * Shared reply channel for the login-style calls. code is 1 on success, 0 on a precondition or
     * server failure, and 401 where quickLogin, unionLogin, channelUnionLogin, realName or online
     * pass it through. accountUserInfo is null when a precondition fails.
     */
    public interface LoginCallBack {
        void result(int code, String msg, UserInfo accountUserInfo);
    }


    /**
     * 快速登录
     */
    public void quickLogin(String token, LoginCallBack loginCallBack) {

        // The three id checks match the other login calls; the token itself is not checked for
        // emptiness before use.
        String uid = SmallManager.getInstance().getUid();
        if (TextUtils.isEmpty(uid)) {
            loginCallBack.result(0, UIManager.getText(BR.string.tips_cannot_get_uid), null);
            return;
        }

        String appId = SmallManager.getInstance().getAppId();
        if (TextUtils.isEmpty(appId)) {
            loginCallBack.result(0, UIManager.getText(BR.string.tips_cannot_get_appid), null);
            return;
        }

        String channel = SmallManager.getInstance().getJunhaiChannel();
        if (TextUtils.isEmpty(channel)) {
            loginCallBack.result(0, UIManager.getText(BR.string.tips_cannot_get_channel), null);
            return;
        }

        // Unlike the password logins, the body holds only app and device fields. The user is
        // identified by the token sent as a header below.
        Map<String, Object> map = new HashMap<>();

        map.put("uid", uid);
        map.put("app_id", appId);
        map.put("os", DeviceInfoManager.getInstance().getOS());
        map.put("imei", DeviceInfoManager.getInstance().getIMEI());
        map.put("device_id", DeviceInfoManager.getInstance().getDeviceUUID());
        map.put("gv", SmallManager.getInstance().getGameVersion());
        map.put("model", DeviceInfoManager.getInstance().getDeviceName());
        map.put("ld", channel);
        map.put("time", TimeUtil.unixTimeString());
        map.put("osv", Build.VERSION.RELEASE);
        map.put("sdkv", SmallManager.getInstance().getSdkVersion());
        map.put("ad_id", SmallManager.getInstance().getAdid());
        map.put("sa_gr", SmallManager.getInstance().sgVerision);
        map.put("ua", SmallManager.getInstance().getUseragent());
        map.put("art", DeviceInfoManager.getDeviceRtv());
        map.put("and_id", DeviceInfoManager.getInstance().getAndroidID());
        // oaid follows the same SDK-type rule as the other calls, which keeps the field set and
        // its signature consistent across endpoints.
        if (SmallManager.getInstance().getSdkType() != 2) {
            map.put("oaid", MiitHelper.getInstance().getOaid());
        }
        String sign = HashUtils.getSign(map, SmallManager.getInstance().getSecret());
        map.put("sign", sign);

        // The supplied token goes in the access-token header, not the body, so it lies outside the
        // signature computed above.
        Map<String, String> header = new HashMap<>();
        header.put("access-token", token);
        Log.e("tag", "qlogin==header-token set");

        // The header comes from the token argument, not from the static userInfo, so a stored
        // token has to be passed in explicitly.
        getHttpBuilder()
                .setRequestTime(2, false)
                .setHeads(header)
                .setTime(10L)
                .build()
                .doPost(Constant.URL_LOGIN_QUICK, map, new HttpCallBack<UserInfo>() {
                    @Override
                    public void onSuccess(UserInfo data, int code, String msg) {
                        if (loginCallBack != null) {
                            loginCallBack.result(1, msg, data);
                        }
                    }

                    @Override
                    public void onError(UserInfo data, int code, String msg) {
                        super.onError(data, code, msg);
                        if (loginCallBack != null) {
                            // A 401 is handed on as result code 401 instead of 0, letting the
                            // caller tell this failure apart from others. For example, a server
                            // 401 with message m yields result(401, getHttpErrorMsg(401, m),
                            // data); any other code yields result(0, ...).
                            if (code == 401) {
                                loginCallBack.result(401, getHttpErrorMsg(code, msg), data);
                            } else {
                                loginCallBack.result(0, getHttpErrorMsg(code, msg), data);
                            }

                        }
                    }
                });
    }

    /**
     * 联合登陆
     */
    public void unionLogin(String extra, LoginCallBack loginCallBack) {
        // The channel check applies even though a stored preference may replace ld further down.
        String uid = SmallManager.getInstance().getUid();
        if (TextUtils.isEmpty(uid)) {
            loginCallBack.result(0, UIManager.getText(BR.string.tips_cannot_get_uid), null);
            return;
        }

        String appId = SmallManager.getInstance().getAppId();
        if (TextUtils.isEmpty(appId)) {
            loginCallBack.result(0, UIManager.getText(BR.string.tips_cannot_get_appid), null);
            return;
        }

        String channel = SmallManager.getInstance().getJunhaiChannel();
        if (TextUtils.isEmpty(channel)) {
            loginCallBack.result(0, UIManager.getText(BR.string.tips_cannot_get_channel), null);
            return;
        }


        Map<String, Object> map = new HashMap<>();
        map.put("uid", uid);
        map.put("app_id", appId);
        map.put("os", DeviceInfoManager.getInstance().getOS());
        map.put("imei", DeviceInfoManager.getInstance().getIMEI());
        map.put("device_id", DeviceInfoManager.getInstance().getDeviceUUID());
        map.put("gv", SmallManager.getInstance().getGameVersion());
        map.put("model", DeviceInfoManager.getInstance().getDeviceName());
        // A non-empty dy_channel_id preference overrides the channel for ld. For example, a stored
        // value "x" sends ld="x", while an empty value falls back to getJunhaiChannel. The
        // preference is read again for the log and the put.
        if (!TextUtils.isEmpty(SharePreUtils.getString("dy_channel_id"))) {
            Log.e("tag", "获取抖音渠道号(LrSdkInfo)：" + SharePreUtils.getString("dy_channel_id"));
            map.put("ld", SharePreUtils.getString("dy_channel_id"));

        } else {
            map.put("ld", channel);
        }
        map.put("time", TimeUtil.unixTimeString());
        map.put("osv", Build.VERSION.RELEASE);
        map.put("sdkv", SmallManager.getInstance().getSdkVersion());
        map.put("ad_id", SmallManager.getInstance().getAdid());
        map.put("sa_gr", SmallManager.getInstance().sgVerision);
        map.put("ua", SmallManager.getInstance().getUseragent());
        map.put("art", DeviceInfoManager.getDeviceRtv());
        // extra is passed through as given and is included in the signed fields.
        map.put("extra", extra);
        // channel is added only when getChannel is non-empty. When it is absent from the body, it
        // is also absent from the signature.
        if (!TextUtils.isEmpty(SmallManager.getInstance().getChannel())) {
            map.put("channel", SmallManager.getInstance().getChannel());
        }
        map.put("and_id", DeviceInfoManager.getInstance().getAndroidID());
        if (SmallManager.getInstance().getSdkType() != 2) {
            map.put("oaid", MiitHelper.getInstance().getOaid());
        }
        String sign = HashUtils.getSign(map, SmallManager.getInstance().getSecret());
        map.put("sign", sign);
        // heads is left empty before being handed to setHeads, so this method adds no access-token
        // entry to the request.
        HashMap<String, String> heads = new HashMap<>();
        getHttpBuilder()
                .setRequestTime(2, false)
                .setHeads(heads)
                .setTime(10L)
                .build().doPost(Constant.URL_LOGIN_UNION, map, new HttpCallBack<UserInfo>() {
                    @Override
                    public void onSuccess(UserInfo data, int code, String msg) {
                        // The log calls record only the outcome, not the reply payload.
                        NetworkLog.v("union_login", "login onSuccess: " );
                        if (loginCallBack != null) {
                            loginCallBack.result(1, msg, data);
                        }


                    }

                    @Override
                    public void onError(UserInfo data, int code, String msg) {
                        super.onError(data, code, msg);
                        NetworkLog.v("union_login", "login failed: " );
                        if (loginCallBack != null) {
                            // 401 is kept as its own result code, as in quickLogin; any other
                            // failure becomes 0.
                            if (code == 401) {
                                loginCallBack.result(401, getHttpErrorMsg(code, msg), data);
                            } else {
                                loginCallBack.result(0, getHttpErrorMsg(code, msg), data);
                            }

                        }
                    }
                });
    }
    /**
     * 渠道联合登陆
     */
    public void channelUnionLogin(String extra, LoginCallBack loginCallBack) {
        // The same three ids gate the call as in unionLogin.
        String uid = SmallManager.getInstance().getUid();
        if (TextUtils.isEmpty(uid)) {
            loginCallBack.result(0, UIManager.getText(BR.string.tips_cannot_get_uid), null);
            return;
        }

        String appId = SmallManager.getInstance().getAppId();
        if (TextUtils.isEmpty(appId)) {
            loginCallBack.result(0, UIManager.getText(BR.string.tips_cannot_get_appid), null);
            return;
        }

        String channel = SmallManager.getInstance().getJunhaiChannel();
        if (TextUtils.isEmpty(channel)) {
            loginCallBack.result(0, UIManager.getText(BR.string.tips_cannot_get_channel), null);
            return;
        }


        Map<String, Object> map = new HashMap<>();
        map.put("uid", uid);
        map.put("app_id", appId);
        map.put("os", DeviceInfoManager.getInstance().getOS());
        map.put("imei", DeviceInfoManager.getInstance().getIMEI());
        map.put("device_id", DeviceInfoManager.getInstance().getDeviceUUID());
        map.put("gv", SmallManager.getInstance().getGameVersion());
        map.put("model", DeviceInfoManager.getInstance().getDeviceName());
        // Here ld is always the channel from getJunhaiChannel; the dy_channel_id preference that
        // unionLogin checks is not consulted.
        map.put("ld", channel);
        map.put("time", TimeUtil.unixTimeString());
        map.put("osv", Build.VERSION.RELEASE);
        map.put("sdkv", SmallManager.getInstance().getSdkVersion());
        map.put("ad_id", SmallManager.getInstance().getAdid());
        map.put("sa_gr", SmallManager.getInstance().sgVerision);
        map.put("ua", SmallManager.getInstance().getUseragent());
        map.put("extra", extra);
        map.put("art", DeviceInfoManager.getDeviceRtv());
        // The channel field comes from getUnionChannel instead of getChannel. It is added, and
        // signed, only when non-empty.
        if (!TextUtils.isEmpty(SmallManager.getInstance().getUnionChannel())) {
            map.put("channel", SmallManager.getInstance().getUnionChannel());
        }
        map.put("and_id", DeviceInfoManager.getInstance().getAndroidID());
        if (SmallManager.getInstance().getSdkType() != 2) {
            map.put("oaid", MiitHelper.getInstance().getOaid());
        }
        String sign = HashUtils.getSign(map, SmallManager.getInstance().getSecret());
        map.put("sign", sign);
        // The URL is assembled from URL_HTTP_BASE, URL_API_VERSION2 and the "/union" path rather
        // than taken from one constant, so a change to either base constant moves this endpoint
        // too.
        String requst_url = Constant.URL_HTTP_BASE + Constant.URL_API_VERSION2 + "/union";
        // As in unionLogin, the header map stays empty.
        HashMap<String, String> heads = new HashMap<>();
        getHttpBuilder()
                .setRequestTime(2, false)
                .setHeads(heads)
                .setTime(10L)
                .build().doPost(requst_url, map, new HttpCallBack<UserInfo>() {
                    @Override
                    public void onSuccess(UserInfo data, int code, String msg) {
                        NetworkLog.v("union_login", "login onSuccess: " );
                        // The caller is notified before the preferences below are written. Code
                        // run synchronously inside the callback therefore still sees the previous
                        // userName and isbindphone values.
                        if (loginCallBack != null) {
                            loginCallBack.result(1, msg, data);
                        }

                        // userName is stored from the reply data, but isbindphone is derived from
                        // the phone of the static LoginModel.userInfo, not from data. For example,
                        // an empty phone there stores false and any non-empty phone stores true.
                        SharePreUtils.putString("userName",data.getUser_account());
                        if (TextUtils.isEmpty(LoginModel.userInfo.getPhone())) {
                            SharePreUtils.putBoolean("isbindphone", false);
                        } else {
                            SharePreUtils.putBoolean("isbindphone", true);
                        }


                    }

                    @Override
                    public void onError(UserInfo data, int code, String msg) {
                        super.onError(data, code, msg);
                        NetworkLog.v("union_login", "login failed: " );
                        if (loginCallBack != null) {
                            // Same 401 passthrough as unionLogin; other failures report code 0.
                            if (code == 401) {
                                loginCallBack.result(401, getHttpErrorMsg(code, msg), data);
                            } else {
                                loginCallBack.result(0, getHttpErrorMsg(code, msg), data);
                            }

                        }
                    }
                });
    }
    /**
     * 实名验证接口
     **/
    public void realName(String idCard, String name, String phone, String code, LoginCallBack loginCallBack) {
        // All three ids are required, although channel itself is not sent in this body.
        String uid = SmallManager.getInstance().getUid();
        if (TextUtils.isEmpty(uid)) {
            loginCallBack.result(0, UIManager.getText(BR.string.tips_cannot_get_uid), null);
            return;
        }

        String appId = SmallManager.getInstance().getAppId();
        if (TextUtils.isEmpty(appId)) {
            loginCallBack.result(0, UIManager.getText(BR.string.tips_cannot_get_appid), null);
            return;
        }

        String channel = SmallManager.getInstance().getJunhaiChannel();
        if (TextUtils.isEmpty(channel)) {
            loginCallBack.result(0, UIManager.getText(BR.string.tips_cannot_get_channel), null);
            return;
        }


        // The body holds only uid, app id, the identity fields and time; no device fields are sent
        // for this call.
        Map<String, Object> map = new HashMap<>();
        map.put("uid", uid);
        map.put("app_id", appId);
        map.put("id_card", idCard);
        map.put("name", name);
        // phone and code are optional. Each is added, and therefore signed, only when non-empty,
        // so an identity-only check sends neither.
        if (!TextUtils.isEmpty(phone)) {
            map.put("phone", phone);
        }
        if (!TextUtils.isEmpty(code)) {
            map.put("code", code);
        }

        map.put("time", TimeUtil.unixTimeString());
        String sign = HashUtils.getSign(map, SmallManager.getInstance().getSecret());
        map.put("sign", sign);

        Map<String, String> header = new HashMap<>();
        // Headers come from the static userInfo: access-token when its token is non-empty, and
        // authcode when its auth code is non-empty. With userInfo null, the request goes out with
        // no headers.
        if (userInfo != null && !TextUtils.isEmpty(userInfo.getToken())) {
            header.put("access-token", userInfo.getToken());
        }

        if (userInfo != null && !TextUtils.isEmpty(userInfo.getAuth_code())) {
            header.put("authcode", userInfo.getAuth_code());
        }

        getHttpBuilder()
                .setRequestTime(2, false)
                .setHeads(header)
                .setTime(10L)
                .build()
                .doPost(Constant.URL_REALNAME_AUTH, map, new HttpCallBack<UserInfo>() {
                    @Override
                    public void onSuccess(UserInfo data, int code, String msg) {
                        if (loginCallBack != null) {
                            loginCallBack.result(1, msg, data);
                        }
                    }

                    @Override
                    public void onError(UserInfo data, int code, String msg) {
                        super.onError(data, code, msg);
                        if (loginCallBack != null) {
                            // 401 is handed through as its own code; other failures become 0.
                            if (code == 401) {
                                loginCallBack.result(401, getHttpErrorMsg(code, msg), data);
                            } else {
                                loginCallBack.result(0, getHttpErrorMsg(code, msg), data);
                            }

                        }
                    }
                });

    }

    /**
     * 用户在线上报接口
     **/
    public void online(LoginCallBack loginCallBack) {
        // Requires uid, app id and channel, even though only uid and app id go into the body.
        String uid = SmallManager.getInstance().getUid();
        if (TextUtils.isEmpty(uid)) {
            loginCallBack.result(0, UIManager.getText(BR.string.tips_cannot_get_uid), null);
            return;
        }

        String appId = SmallManager.getInstance().getAppId();
        if (TextUtils.isEmpty(appId)) {
            loginCallBack.result(0, UIManager.getText(BR.string.tips_cannot_get_appid), null);
            return;
        }

        String channel = SmallManager.getInstance().getJunhaiChannel();
        if (TextUtils.isEmpty(channel)) {
            loginCallBack.result(0, UIManager.getText(BR.string.tips_cannot_get_channel), null);
            return;
        }

        // A minimal body of uid, app id and time, signed like the others. The user is identified
        // only by the token header.
        Map<String, Object> map = new HashMap<>();
        map.put("uid", uid);
        map.put("app_id", appId);
        map.put("time", TimeUtil.unixTimeString());
        String sign = HashUtils.getSign(map, SmallManager.getInstance().getSecret());
        map.put("sign", sign);

        Map<String, String> header = new HashMap<>();
        // The token is taken from the static userInfo. If there is none, the header map stays
        // empty and the report is still sent.
        if (userInfo != null && !TextUtils.isEmpty(userInfo.getToken())) {
            header.put("access-token", userInfo.getToken());
        }

        getHttpBuilder()
                .setRequestTime(2, false)
                .setHeads(header)
                .setTime(10L)
                .build()
                .doPost(Constant.URL_ONLINE, map, new HttpCallBack<UserInfo>() {
                    @Override
                    public void onSuccess(UserInfo data, int code, String msg) {
                        if (loginCallBack != null) {
                            loginCallBack.result(1, msg, data);
                        }
                    }

                    @Override
                    public void onError(UserInfo data, int code, String msg) {
                        super.onError(data, code, msg);
                        if (loginCallBack != null) {
                            // As in quickLogin, 401 reaches the caller as code 401 so it can be
                            // handled separately from other failures.
                            if (code == 401) {
                                loginCallBack.result(401, getHttpErrorMsg(code, msg), data);
                            } else {
                                loginCallBack.result(0, getHttpErrorMsg(code, msg), data);
                            }


                        }
                    }
                });

    }


    public void regist(String account, String pwd, String regType, LoginCallBack loginCallBack) {

        // Same uid, app id and channel gate as loginByAccount.
        String uid = SmallManager.getInstance().getUid();
        if (TextUtils.isEmpty(uid)) {
            loginCallBack.result(0, UIManager.getText(BR.string.tips_cannot_get_uid), null);
            return;
        }

        String appId = SmallManager.getInstance().getAppId();
        if (TextUtils.isEmpty(appId)) {
            loginCallBack.result(0, UIManager.getText(BR.string.tips_cannot_get_appid), null);
            return;
        }

        String channel = SmallManager.getInstance().getJunhaiChannel();
        if (TextUtils.isEmpty(channel)) {
            loginCallBack.result(0, UIManager.getText(BR.string.tips_cannot_get_channel), null);
            return;
        }

        Map<String, Object> map = new HashMap<>();
        // Same field set as loginByAccount plus reg_type, which is passed through unchanged and
        // included in the signature.
        map.put("username", account);
        map.put("pwd", HashUtils.md5(pwd));
        map.put("uid", uid);
        map.put("app_id", appId);
        map.put("os", DeviceInfoManager.getInstance().getOS());
        map.put("imei", DeviceInfoManager.getInstance().getIMEI());
        map.put("device_id", DeviceInfoManager.getInstance().getDeviceUUID());
        map.put("gv", SmallManager.getInstance().getGameVersion());
        map.put("model", DeviceInfoManager.getInstance().getDeviceName());
        map.put("ld", channel);
        map.put("time", TimeUtil.unixTimeString());
        map.put("osv", Build.VERSION.RELEASE);
        map.put("sdkv", SmallManager.getInstance().getSdkVersion());
        map.put("ad_id", SmallManager.getInstance().getAdid());
        map.put("sa_gr", SmallManager.getInstance().sgVerision);
        map.put("ua", SmallManager.getInstance().getUseragent());
        map.put("art", DeviceInfoManager.getDeviceRtv());
        map.put("reg_type", regType);
        map.put("and_id", DeviceInfoManager.getInstance().getAndroidID());
        if (SmallManager.getInstance().getSdkType() != 2) {
            map.put("oaid", MiitHelper.getInstance().getOaid());
        }
        // Signed after reg_type and oaid have been settled, so both fall under the signature when
        // present.
        String sign = HashUtils.getSign(map, SmallManager.getInstance().getSecret());
        map.put("sign", sign);

        // Posts to URL_REGIST without headers. A successful reply is parsed as UserInfo, like the
        // login calls.
        getHttpBuilder()
                .setRequestTime(2, false)
                .setTime(10L)
                .build().doPost(Constant.URL_REGIST, map, new HttpCallBack<UserInfo>() {
                    @Override
                    public void onSuccess(UserInfo data, int code, String msg) {
                        if (loginCallBack != null) {
                            loginCallBack.result(1, msg, data);
                        }
                    }

                    @Override
                    public void onError(UserInfo data, int code, String msg) {
                        super.onError(data, code, msg);
                        if (loginCallBack != null) {
                            loginCallBack.result(0, getHttpErrorMsg(code, msg), data);
                        }
                    }
                });
    }


    public void getCode(String phone, String event, GetCodeCallBack getCodeCallBack) {
        // Only the app id is required; there is no uid or channel check, so a code can be
        // requested before those ids are available.
        String appId = SmallManager.getInstance().getAppId();
        if (TextUtils.isEmpty(appId)) {
            getCodeCallBack.result(0, UIManager.getText(BR.string.tips_cannot_get_appid));
            return;
        }
        // event is passed through unchanged alongside the phone and time. All four fields are
        // signed together.
        Map<String, Object> map = new HashMap<>();
        map.put("app_id", appId);
        map.put("phone", phone);
        map.put("time", TimeUtil.unixTimeString());
        map.put("event", event);
        String sign = HashUtils.getSign(map, SmallManager.getInstance().getSecret());
        map.put("sign", sign);

        // The reply is typed as a list of strings, but only the message is forwarded, because
        // GetCodeCallBack carries no data argument.
        getHttpBuilder()
                .setRequestTime(2, false)
                .setTime(10L)
                .build()
                .doPost(Constant.URL_GET_CODE, map, new HttpCallBack<List<String>>() {
                    @Override
                    public void onSuccess(List<String> data, int code, String msg) {
                        if (getCodeCallBack != null) {
                            getCodeCallBack.result(1, msg);
                        }
                    }

                    @Override
                    public void onError(List<String> data, int code, String msg) {
                        super.onError(data, code, msg);
                        if (getCodeCallBack != null) {
                            // Failures report code 0 with the getHttpErrorMsg text; there is no
                            // 401 passthrough here.
                            getCodeCallBack.result(0, getHttpErrorMsg(code, msg));
                        }
                    }
                });
    }

    /**
     * code is 1 when the send request succeeded and 0 on a missing app id or a server failure; msg
     * carries the tip or error text.
     */
    public interface GetCodeCallBack {
        void result(int code, String msg);
    }


    /***
     * 绑定手机号
     */
    public void bindPhone(String phone, String code, BindPhoneCallback bindPhoneCallback) {
        // Only the app id is checked. Without a token in userInfo, the request still goes out,
        // just without an access-token header.
        String appId = SmallManager.getInstance().getAppId();
        if (TextUtils.isEmpty(appId)) {
            bindPhoneCallback.result(0, UIManager.getText(BR.string.tips_cannot_get_appid), null);
            return;
        }

        Map<String, String> header = new HashMap<>();
        if (userInfo != null && !TextUtils.isEmpty(userInfo.getToken())) {
            header.put("access-token", userInfo.getToken());
        }

        //body内容
        Map<String, Object> map = new HashMap<>();
        // Body: app id, phone, code and time; the signature covers exactly these four fields.
        map.put("app_id", appId);
        map.put("phone", phone);
        map.put("code", code);
        map.put("time", TimeUtil.unixTimeString());
        String sign = HashUtils.getSign(map, SmallManager.getInstance().getSecret());
        map.put("sign", sign);

        // Posts to URL_BIND. The reply is parsed as UserInfo and forwarded through
        // BindPhoneCallback.
        getHttpBuilder()
                .setHeads(header)
                .setRequestTime(2, false)
                .setTime(10L)
                .build()
                .doPost(Constant.URL_BIND, map, new HttpCallBack<UserInfo>() {
                    @Override
                    public void onSuccess(UserInfo data, int code, String msg) {
                        if (bindPhoneCallback != null) {
                            bindPhoneCallback.result(1, msg, data);
                        }
                    }

                    @Override
                    public void onError(UserInfo data, int code, String msg) {
                        super.onError(data, code, msg);
                        if (bindPhoneCallback != null) {
                            // Every server failure, including 401, is reported as code 0.
                            bindPhoneCallback.result(0, getHttpErrorMsg(code, msg), data);
                        }
                    }
                });
    }

    /***
     * 解绑手机号
     */
    public void unbindPhone(String phone, String code, BindPhoneCallback bindPhoneCallback) {
        // Builds the same headers, body and signature as bindPhone; only the URL_UN_BIND endpoint
        // differs, and both share BindPhoneCallback.
        String appId = SmallManager.getInstance().getAppId();
        if (TextUtils.isEmpty(appId)) {
            bindPhoneCallback.result(0, UIManager.getText(BR.string.tips_cannot_get_appid), null);
            return;
        }

        // The token header is included only when userInfo exists and its token is non-empty.
        Map<String, String> header = new HashMap<>();
        if (userInfo != null && !TextUtils.isEmpty(userInfo.getToken())) {
            header.put("access-token", userInfo.getToken());
        }

        Map<String, Object> map = new HashMap<>();
        map.put("app_id", appId);
        map.put("phone", phone);
        map.put("code", code);
        map.put("time", TimeUtil.unixTimeString());
        // Signed over app id, phone, code and time, as in bindPhone.
        String sign = HashUtils.getSign(map, SmallManager.getInstance().getSecret());
        map.put("sign", sign);

        getHttpBuilder()
                .setHeads(header)
                .setRequestTime(2, false)
                .setTime(10L)
                .build()
                .doPost(Constant.URL_UN_BIND, map, new HttpCallBack<UserInfo>() {
                    @Override
                    public void onSuccess(UserInfo data, int code, String msg) {
                        if (bindPhoneCallback != null) {
                            bindPhoneCallback.result(1, msg, data);
                        }
                    }

                    @Override
                    public void onError(UserInfo data, int code, String msg) {
                        super.onError(data, code, msg);
                        if (bindPhoneCallback != null) {
                            bindPhoneCallback.result(0, getHttpErrorMsg(code, msg), data);
                        }
                    }
                });
    }

    /**
     * Used by both bindPhone and unbindPhone. code is 1 on success and 0 otherwise; data is the
     * reply UserInfo, or null when the app id is missing.
     */
    public interface BindPhoneCallback {
        void result(int code, String msg, UserInfo data);
    }

    /***
     * 获取游戏账号
     */
    public void getAccount(GetAccountCallBack getAccountCallBack) {
        // Needs only the app id. No token header and no device fields are set for this request.
        String appId = SmallManager.getInstance().getAppId();
        if (TextUtils.isEmpty(appId)) {
            getAccountCallBack.result(0, UIManager.getText(BR.string.tips_cannot_get_appid), null);
            return;
        }

        // Body of app id and time only, signed with the app secret.
        Map<String, Object> map = new HashMap<>();
        map.put("app_id", appId);
        map.put("time", TimeUtil.unixTimeString());
        String sign = HashUtils.getSign(map, SmallManager.getInstance().getSecret());
        map.put("sign", sign);

        // The reply is parsed as AccountInfo rather than UserInfo and handed to GetAccountCallBack
        // as is.
        getHttpBuilder()
                .setRequestTime(2, false)
                .setTime(10L)
                .build()
                .doPost(Constant.URL_GET_ACCOUNT, map, new HttpCallBack<AccountInfo>() {
                    @Override
                    public void onSuccess(AccountInfo data, int code, String msg) {
                        if (getAccountCallBack != null) {
                            getAccountCallBack.result(1, msg, data);
                        }
                    }

                    @Override
                    public void onError(AccountInfo data, int code, String msg) {
                        super.onError(data, code, msg);
                        if (getAccountCallBack != null) {
                            getAccountCallBack.result(0, getHttpErrorMsg(code, msg), data);
                        }
                    }
                });
    }

    /**
     * code is 1 on success and 0 on a missing app id or server failure; data is null in the
     * missing-app-id case.
     */
    public interface GetAccountCallBack {
        void result(int code, String msg, AccountInfo data);
    }

    /**
     * Changes the password either by phone and verification code or by old password. phone, code
     * and old_pwd are each added only when non-empty, while new_pwd is always sent as its
     * HashUtils.md5 hash. For example, phone and code with an empty oldPwd send app_id, phone,
     * code, new_pwd and time; oldPwd alone sends app_id, old_pwd, new_pwd and time.
     */
    public void resetPwd(String phone, String code, String oldPwd, String newPwd, ResetPwdCallback resetPwdCallback) {
        // Only the app id is checked; whether enough credentials were supplied is left to the
        // server.
        String appId = SmallManager.getInstance().getAppId();
        if (TextUtils.isEmpty(appId)) {
            resetPwdCallback.result(0, UIManager.getText(BR.string.tips_cannot_get_appid), null);
            return;
        }

        Map<String, Object> map = new HashMap<>();
        map.put("app_id", appId);
        if (!TextUtils.isEmpty(phone)) {
            map.put("phone", phone);//手机号
        }
        if (!TextUtils.isEmpty(code)) {
            map.put("code", code);//验证码
        }
        if (!TextUtils.isEmpty(oldPwd)) {
            map.put("old_pwd", HashUtils.md5(oldPwd));//老密码
        }
        map.put("new_pwd", HashUtils.md5(newPwd));//新密码
        map.put("time", TimeUtil.unixTimeString());
        // The signature covers exactly the optional fields that were added, so the field set can
        // differ between calls without breaking signing.
        String sign = HashUtils.getSign(map, SmallManager.getInstance().getSecret());
        map.put("sign", sign);

        Map<String, String> header = new HashMap<>();
        // The access token is attached when userInfo has a non-empty one, tying the reset to the
        // current session.
        if (userInfo != null && !TextUtils.isEmpty(userInfo.getToken())) {
            header.put("access-token", userInfo.getToken());
        }

        // The reply is typed as a String and forwarded as the data argument of ResetPwdCallback.
        getHttpBuilder()
                .setRequestTime(2, false)
                .setHeads(header)
                .setTime(10L)
                .build()
                .doPost(Constant.URL_RESET_PWD, map, new HttpCallBack<String>() {
                    @Override
                    public void onSuccess(String data, int code, String msg) {
                        if (resetPwdCallback != null) {
                            resetPwdCallback.result(1, msg, data);
                        }
                    }

                    @Override
                    public void onError(String data, int code, String msg) {
                        super.onError(data, code, msg);
                        if (resetPwdCallback != null) {
                            resetPwdCallback.result(0, getHttpErrorMsg(code, msg), data);
                        }
                    }
                });
    }

    /**
     * code is 1 on success and 0 otherwise; data is the reply string, or null when the app id is
     * missing.
     */
    public interface ResetPwdCallback {
        void result(int code, String msg, String data);
    }

    /**
     * Requests account cancellation with the user's name and ID card number. These are signed
     * together with app id and time and sent with the access token from userInfo when one is
     * present.
     */
    public void cancelAccount(String name, String idCard, CancelAccountCallBack cancelAccountCallBack) {
        // Only the app id is checked before the request is built.
        String appId = SmallManager.getInstance().getAppId();
        if (TextUtils.isEmpty(appId)) {
            cancelAccountCallBack.result(0, UIManager.getText(BR.string.tips_cannot_get_appid));
            return;
        }

        Map<String, Object> map = new HashMap<>();
        map.put("app_id", appId);
        map.put("time", TimeUtil.unixTimeString());
        map.put("name", name);
        map.put("id_card", idCard);
        String sign = HashUtils.getSign(map, SmallManager.getInstance().getSecret());
        map.put("sign", sign);

        Map<String, String> header = new HashMap<>();
        if (userInfo != null && !TextUtils.isEmpty(userInfo.getToken())) {
            header.put("access-token", userInfo.getToken());
        }

        // The list-of-strings reply is ignored; only the message reaches CancelAccountCallBack.
        getHttpBuilder()
                .setRequestTime(2, false)
                .setHeads(header)
                .setTime(10L)
                .build()
                .doPost(Constant.URL_CANCEL_ACCOUNT, map, new HttpCallBack<List<String>>() {
                    @Override
                    public void onSuccess(List<String> data, int code, String msg) {
                        if (cancelAccountCallBack != null) {
                            cancelAccountCallBack.result(1, msg);
                        }
                    }

                    @Override
                    public void onError(List<String> data, int code, String msg) {
                        super.onError(data, code, msg);
                        if (cancelAccountCallBack != null) {
                            cancelAccountCallBack.result(0, getHttpErrorMsg(code, msg));
                        }
                    }
                });
    }

    /**
     * code is 1 on success and 0 on a missing app id or server failure, with msg as the tip or
     * error text.
     */
    public interface CancelAccountCallBack {
        void result(int code, String msg);
    }


    //一键登录
    public void oneKeyLoginByPhone(Context context, String accessCode, String fakeMobile, LoginCallBack loginCallBack) {

        // The same uid, app id and channel gate as the other login calls.
        String uid = SmallManager.getInstance().getUid();
        if (TextUtils.isEmpty(uid)) {
            loginCallBack.result(0, UIManager.getText(BR.string.tips_cannot_get_uid), null);
            return;
        }

        String appId = SmallManager.getInstance().getAppId();
        if (TextUtils.isEmpty(appId)) {
            loginCallBack.result(0, UIManager.getText(BR.string.tips_cannot_get_appid), null);
            return;
        }

        String channel = SmallManager.getInstance().getJunhaiChannel();
        if (TextUtils.isEmpty(channel)) {
            loginCallBack.result(0, UIManager.getText(BR.string.tips_cannot_get_channel), null);
            return;
        }


        Map<String, Object> map = new HashMap<>();
        map.put("uid", uid);
        map.put("app_id", appId);
        map.put("os", DeviceInfoManager.getInstance().getOS());
        map.put("imei", DeviceInfoManager.getInstance().getIMEI());
        map.put("device_id", DeviceInfoManager.getInstance().getDeviceUUID());
        map.put("gv", SmallManager.getInstance().getGameVersion());
        map.put("model", DeviceInfoManager.getInstance().getDeviceName());
        map.put("ld", channel);
        map.put("time", TimeUtil.unixTimeString());
        map.put("osv", Build.VERSION.RELEASE);
        map.put("sdkv", SmallManager.getInstance().getSdkVersion());
        map.put("ad_id", SmallManager.getInstance().getAdid());
        map.put("sa_gr", SmallManager.getInstance().sgVerision);

        map.put("ua", SmallManager.getInstance().getUseragent());
        map.put("art", DeviceInfoManager.getDeviceRtv());
        // channel is included only when getChannel is non-empty, as in unionLogin.
        if (!TextUtils.isEmpty(SmallManager.getInstance().getChannel())) {
            map.put("channel", SmallManager.getInstance().getChannel());
        }
        map.put("and_id", DeviceInfoManager.getInstance().getAndroidID());
        if (SmallManager.getInstance().getSdkType() != 2) {
            map.put("oaid", MiitHelper.getInstance().getOaid());
        }
        // accessCode goes in the body under token and fakeMobile under phone. Both are added
        // before signing, so both are covered by the signature, unlike quickLogin where the token
        // travels as a header.
        map.put("token", accessCode);
        map.put("phone", fakeMobile);
        String sign = HashUtils.getSign(map, SmallManager.getInstance().getSecret());
        map.put("sign", sign);
        // Posts to URL_ONEKEYLOGIN_PHONE_LOGIN without headers. The context argument is not used
        // in building the request.
        getHttpBuilder()
                .setRequestTime(2, false)
                .setTime(10L)
                .build()
                .doPost(Constant.URL_ONEKEYLOGIN_PHONE_LOGIN, map, new HttpCallBack<UserInfo>() {
                    @Override
                    public void onSuccess(UserInfo data, int code, String msg) {
                        if (loginCallBack != null) {
                            loginCallBack.result(1, msg, data);
                        }
                    }

                    @Override
                    public void onError(UserInfo data, int code, String msg) {
                        // All failures, 401 included, are reported as code 0 with the
                        // getHttpErrorMsg text.
                        super.onError(data, code, msg);
                        if (loginCallBack != null) {
                            loginCallBack.result(0, getHttpErrorMsg(code, msg), data);
                        }
                    }
                });

    }


}
