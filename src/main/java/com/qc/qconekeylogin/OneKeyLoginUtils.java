/*
 * Runs phone-number one-key login in stages: a pre-login fetches carrier info, then a stored quick
 * login or the authorization page runs, then a signed server request turns the page's token into a
 * phone number, and finally LoginModel logs in with the token and number. Each stage hands off
 * from an asynchronous callback, and a stage can end by calling fail on the caller's
 * IoneKeyLoginCallBack with one of the stage codes below. doOneKeyLogin must run first, because it
 * fills the static sdk type and callback that the later stages read. Flags written to
 * SharePreUtils on success choose the branch taken on the next call.
 */
package com.qc.qconekeylogin;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.qc.qcbasecompose.utils.HashUtils;
import com.qc.qcbasecompose.utils.SharePreUtils;
import com.qc.qcloginsdk.INAPI;
import com.qc.qcloginsdk.callback.ICallback;
import com.qc.qcloginsdk.dialog.DialogStack;
import com.qc.qcloginsdk.utils.LoginNoticeUtils;
import com.qc.qcloginsdk.utils.ToastUtils;
import com.qc.qcloginsdk.utils.UserInfoUtils;
import com.qc.qcsmallsdk.QcSdkInfo;
import com.qc.qcsmallsdk.inter.IQcCallback;
import com.qc.qcsmallsdk.login.LoginModel;
import com.qc.qcsmallsdk.login.UserInfo;
import com.qc.qcsmallsdk.small.Constant;
import com.qc.qcsmallsdk.small.SmallManager;
import com.qc.qcsmallsdk.utils.LogUtil;
import com.qc.qcsmallsdk.utils.SysTools;
import com.shlogin.sdk.OneKeyLoginManager;
import com.shlogin.sdk.tool.LoginUIConfig;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OneKeyLoginUtils {
    private static final String TAG = "onekeyLogin";
    /**
     * Stage codes passed as the first argument of fail: 1 pre-login (also used for the "autologin"
     * redirect), 2 token from the authorization page, 3 phone-number lookup, 4 login with that
     * number.
     */
    public static final int PRE_LOGIN_FAILE = 1;
    public static final int GET_TOKEN_FAILE = 2;
    public static final int GET_PHONENUM_FAILE = 3;
    public static final int PHONENUM_LOGIN_FAILE = 4;

    /**
     * Set on every doOneKeyLogin call and read later by oneKeyLogin and authPhoneNumLogin, so a
     * second call overwrites values that an earlier flow may still be using.
     */
    public static IQcCallback mICallback;
    public static String mSdkType;

    /**
     * Token from the most recent authorization result that parsed; the same value is also passed
     * directly to getPhoneNumber.
     */
    public static String mToken;
    /**
     * Carrier text parsed from the pre-login result and sent as carrier in the phone-number
     * request; if parsing fails it keeps its previous value, initially empty.
     */
    private static String telecom = "";

    /**
     * Initializes the one-key login SDK with the OneKeyLogin_AppId manifest metadata; the init
     * result is only logged.
     */
    public static void init(Context context) {
        OneKeyLoginManager.getInstance().init(context, SysTools.getMetaData(context, "OneKeyLogin_AppId"), (code, result) -> {
            LogUtil.d("oneKeyLogin", "code:" + code + "----result:" + result);
        });
    }

    /**
     * Entry point: records sdkType and iCallback, logs out any quick-login session through
     * quickLoginIcallback, then starts the pre-login with an 8000 ms timeout; the rest of the flow
     * runs from its callback.
     */
    public static void doOneKeyLogin(Activity activity, String sdkType, IQcCallback iCallback, IQcCallback quickLoginIcallback, IoneKeyLoginCallBack callBack) {
        mSdkType = sdkType;
        mICallback = iCallback;
        INAPI.getInstance().oneKeyLoginLogout(quickLoginIcallback);
        // 设置 SDK DEBUG 模式
        OneKeyLoginManager.getInstance().setDebug(true);
        // 设置预登录超时时间
        OneKeyLoginManager.getInstance().setTimeOutForPreLogin(8000);

        OneKeyLoginManager.getInstance().getPhoneInfo((code, result) -> {
            // 1022 is the only code treated as pre-login success; any other code fails with
            // PRE_LOGIN_FAILE and is stored as text under onekeylogin_code, for example 1023
            // becomes "1023".
            if (code == 1022) {
                LogUtil.e(TAG, "预登录成功" + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    telecom = jsonObject.getString("telecom");
                } catch (JSONException e) {
                    e.printStackTrace();
                    callBack.fail(PRE_LOGIN_FAILE, "运营商信息解析异常");
                }
                // Pre-login success resets the stored code to "0".
                SharePreUtils.putString("onekeylogin_code", "0");
                // oneKeyLogin is set true only in authPhoneNumLogin after a one-key login
                // succeeds, so this branch tries the saved session before showing the
                // authorization page.
                if (SharePreUtils.getBoolean("oneKeyLogin")) {
                    LogUtil.e(TAG, "自动登录");
                    INAPI.getInstance().quickLogin(activity, (errorcode, errorInfo1) -> {
                        // 401 or -1 falls back to the authorization page; 1 reports errorInfo1 as
                        // success to both callbacks, with code 0 on iCallback.
                        if (errorcode == 401 || errorcode == -1) {//闪登失败
                            Log.e(TAG, "失效一键登录");
                            oneKeyLogin(activity, callBack);
                        } else if (errorcode == 1) {
                            Log.e(TAG, "oneKeyLoginUtils quickLogin Success");
                            iCallback.callback(0, errorInfo1);
                            callBack.success(errorInfo1);
                        }
                    });
                } else {
                    Log.e(TAG, "一键登录");
                    if (SharePreUtils.getBoolean("isNotOneKeyLoginSuccess")) {//曾经一键登录失败过 则跳转其它登录方式 走自动登录
                        callBack.fail(PRE_LOGIN_FAILE, "autologin");
                    } else {
                        oneKeyLogin(activity, callBack);
                    }
                }
                // Reached after either branch has only started its asynchronous work, so the float
                // view is set up before login finishes.
                INAPI.getInstance().instanceFloatViewManager(activity);
            } else {
                LogUtil.e(TAG, "预登录失败：" + result);
                callBack.fail(PRE_LOGIN_FAILE, result);
                SharePreUtils.putString("onekeylogin_code", code + "");
            }
        });
    }

    /**
     * Builds the authorization page through UIConfigUtils, using the stored sdk type and caller
     * callback for the custom back and other-login views, passes the same config as both arguments
     * of setAuthThemeConfig, and opens the page.
     */
    private static void oneKeyLogin(Activity activity, IoneKeyLoginCallBack callBack) {
        LoginUIConfig.Builder builder = new LoginUIConfig.Builder();
        UIConfigUtils.buildUIConfig(activity, mSdkType, builder, mICallback, callBack);
        LoginUIConfig uiConfig = builder.build();
        // 设置授权界面上的 UI 样式
        OneKeyLoginManager.getInstance().setAuthThemeConfig(uiConfig, uiConfig);
        // 开启授权页
        OneKeyLoginManager.getInstance().openLoginAuth(false, (code, result) -> {
            LogUtil.e("lr_onekey", "onTokenFailureResult:" + code + "----" + result);
            // First listener: any code other than 1000 ends the flow with GET_TOKEN_FAILE.
            if (code != 1000) {
                callBack.fail(GET_TOKEN_FAILE, result);
            }
        }, (code, result) -> {
            //拉取授权页成功，继续下一步请求手机号
            if (code == 1000) {
                // On 1000 the result JSON must carry a token; a missing or malformed one reports
                // GET_TOKEN_FAILE with the raw result.
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    mToken = jsonObject.getString("token");
                    getPhoneNumber(activity, mToken, telecom, callBack);

                } catch (JSONException e) {
                    e.printStackTrace();
                    callBack.fail(GET_TOKEN_FAILE, result);
                }

            } else {
                callBack.fail(GET_TOKEN_FAILE, result);
            }
        });
    }

    /**
     * Asks the server to exchange the SDK token and the carrier for the phone number.
     */
    private static void getPhoneNumber(Activity activity, String token, String carrier, IoneKeyLoginCallBack callBack) {
        Map<String, Object> smsMap = new HashMap<>();
        smsMap.put("app_id", SysTools.getMetaData(activity, "QC_SMALL_APP_ID"));
        smsMap.put("carrier", carrier);// 运营商信息
        smsMap.put("token", token);// sdk 预认证返回的 token
        smsMap.put("onekey_ver", "1");
        // The sign is computed over the four fields above before it is added, so it does not cover
        // itself; a field put after this line would not be signed.
        smsMap.put("sign", HashUtils.getSign(smsMap, SmallManager.getInstance().getSecret()));
        QcHttpAsyTask.newInstance().doPost(activity, Constant.URL_ONEKEYLOGIN_GETPHONENUM, smsMap, new QcHttpCallBack() {
            @Override
            public void onResponse(String repsonse) {
                Log.e(TAG, "授权成功返回：" + repsonse);
                try {
                    JSONObject json = new JSONObject(repsonse);
                    // ret 1 carries content.phone and moves on to login; any other ret shows the
                    // server msg and hides the page's loading indicator.
                    if (json.getInt("ret") == 1) {
                        String phone = json.getJSONObject("content").getString("phone");
                        Log.e(TAG, "手机号：" + phone);
                        authPhoneNumLogin(activity, token, phone, callBack);
                    } else {
                        ToastUtils.show(activity, "授权失败:" + json.getString("msg"));
                        OneKeyLoginManager.getInstance().setLoadingVisibility(false);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    OneKeyLoginManager.getInstance().setLoadingVisibility(false);
                    callBack.fail(GET_PHONENUM_FAILE, "获取手机号失败");
                }
            }

            @Override
            public void onCancel() {
                Log.e(TAG, "授权失败");
                OneKeyLoginManager.getInstance().setLoadingVisibility(false);
                callBack.fail(GET_PHONENUM_FAILE, "获取手机号失败");
            }
        });
    }

    /**
     * Logs in with the token and phone number; on success it records the login in preferences,
     * publishes userInfo, builds the result JSON and passes it through the real-name check.
     */
    private static void authPhoneNumLogin(Activity activity, String token, String phoneNum, IoneKeyLoginCallBack callBack) {
        LoginModel loginModel = new LoginModel();
        loginModel.oneKeyLoginByPhone(activity, token, phoneNum, new LoginModel.LoginCallBack() {
            @Override
            public void result(int code, String msg, UserInfo userInfo) {
                if (code == 1) {//登录成功
                    Log.e(TAG, "一键登录成功：" + userInfo.toString());
                    // Makes the next doOneKeyLogin take the quick-login branch.
                    SharePreUtils.putBoolean("oneKeyLogin", true);
                    SharePreUtils.putBoolean("taptap_login", false);
                    if (callBack != null) {
                        JSONObject object = new JSONObject();
                        try {
                            // The phone is set before userInfo is published and before
                            // saveUserNameAndIsBindPhone reads getPhone.
                            userInfo.setPhone(phoneNum);
                            LoginModel.userInfo = userInfo;
                            object.put("appId", QcSdkInfo.getAppId());
                            object.put("openId", userInfo.getOpenid());
                            object.put("authCode", userInfo.getAuth_code());
                            object.put("level", userInfo.getLevel());
                            object.put("limit", userInfo.getLimit());
                            object.put("notice", userInfo.getNotice());
                            object.put("expire_in", userInfo.getExpire_in());
                            object.put("msg", msg);
                            object.put("u", userInfo.getU());
                            // type is present only for newly registered accounts.
                            if (userInfo.isIs_reg()) {
                                object.put("type", "regist");
                            }
                            UserInfoUtils.saveUserNameAndIsBindPhone(userInfo.getUser_account(), userInfo.getPhone());

                            LoginNoticeUtils.addNoticeListInfo(userInfo, object);
                            UserInfoUtils.isTaptapLogin(false, "oneKeyLogin");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The real-name step's result is forwarded as the login result whatever
                        // its code: code 0 to mICallback and success to callBack.
                        INAPI.getInstance().checkRealName(activity, object, new ICallback() {
                            @Override
                            public void callback(int code, JSONObject result) {
                                Log.e(TAG, "==实名验证成功==");
                                mICallback.callback(0, result);
                                callBack.success(result);
                            }
                        });


                        // These run right after the real-name check is started, without waiting
                        // for its callback.
                        OneKeyLoginManager.getInstance().finishAuthActivity();
                        DialogStack.getInstance().clear();
                    }
                } else {//登录失败
                    OneKeyLoginManager.getInstance().setLoadingVisibility(false);
                    ToastUtils.show(activity, msg);
                    // A message containing [6013] also closes the authorization page; other
                    // failures leave it open with loading hidden.
                    if (msg.contains("[6013]")) {
                        OneKeyLoginManager.getInstance().finishAuthActivity();
                    }
                    callBack.fail(PHONENUM_LOGIN_FAILE, msg);
                }
            }
        });
    }
}
