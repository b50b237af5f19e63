/*
 * Drives the login flow through a lazily created singleton. It restores a stored account by token
 * quick-login or shows a login dialog, sends the result through a real-name level check, and
 * reports to the caller's login and logout callbacks. After the host passes the final token to
 * onLoginRsp, it saves the account in UserDao and shows the welcome bar, floating view and
 * coupons. For levels other than "A" and "F" it counts the remaining play time down once per
 * second on a Handler, syncing with the server at the start and every 120 ticks. The isLogining,
 * isLimit and isPaused flags and the static LoginModel.userInfo are the shared state; onPause and
 * onResume stop and restart the countdown, and logout ends the session.
 */
package com.qc.qcloginsdk;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qc.qcbasecompose.utils.SharePreUtils;
import com.qc.qcloginsdk.callback.ICallback;
import com.qc.qcloginsdk.db.UserDao;
import com.qc.qcloginsdk.dialog.BaseDialogStack;
import com.qc.qcloginsdk.dialog.BindIdCardDialog;
import com.qc.qcloginsdk.dialog.Callable;
import com.qc.qcloginsdk.dialog.CommonScaleDialog;
import com.qc.qcloginsdk.dialog.CustomAlertDialog;
import com.qc.qcloginsdk.dialog.DialogStack;
import com.qc.qcloginsdk.dialog.LoginIndexDialog;
import com.qc.qcloginsdk.dialog.NewChannelLoginDialog;
import com.qc.qcloginsdk.dialog.PreLoginTipDialog;
import com.qc.qcloginsdk.dialog.RealNameSuccessDialog;
import com.qc.qcloginsdk.dialog.RealNameTipDialog;
import com.qc.qcloginsdk.dialog.RealNameVerifyDialog;
import com.qc.qcloginsdk.dialog.WelcomeBar;
import com.qc.qcloginsdk.utils.LoginNoticeUtils;
import com.qc.qcloginsdk.utils.ProgressUtil;
import com.qc.qcloginsdk.utils.ToastUtils;
import com.qc.qcloginsdk.utils.UserInfoUtils;
import com.qc.qcloginsdk.widget.FloatViewManager;
import com.qc.qcsmallsdk.QcSdkInfo;
import com.qc.qcsmallsdk.QcSmallApi;
import com.qc.qcsmallsdk.QcTaptapApi;
import com.qc.qcsmallsdk.buy.entity.CouponInfo;
import com.qc.qcsmallsdk.inter.IQcCallback;
import com.qc.qcsmallsdk.login.LoginModel;
import com.qc.qcsmallsdk.login.UserInfo;
import com.qc.qcsmallsdk.utils.UIManager;
import com.qc.qcsmallsdk.utils.CouponUtils;
import com.qc.qcsmallsdk.utils.LogUtil;
import com.jalmezo.master.utils.SharedPreferenceUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class INAPI {
    /**
     * Carries the one-second countdown ticks. Built with the no-argument constructor, so it posts
     * to the looper of the thread that first calls getInstance. onPause, logout and each server
     * sync cancel everything queued on it with removeCallbacksAndMessages(null).
     */
    private final Handler handler = new Handler();
    private CountDownTimer mTimer;
    public static INAPI instance;
    public static FloatViewManager floatViewManager;
    /**
     * Re-entry guard for login, channelLogin and instanceFloatViewManager; while it is true they
     * return without doing anything. callback and realNameCallBack clear it, as does logout when
     * the one-key preference is set, and setLogining can change it.
     */
    private boolean isLogining = false;
    /**
     * Set by showLimitDialog so only one limit dialog is raised. Cleared by that dialog's logout
     * button or by a successful real-name submission, which then calls onResume to restart the
     * countdown.
     */
    private boolean isLimit = false;
    /**
     * True between onPause and onResume, so a server sync that returns meanwhile does not start
     * the countdown again.
     */
    private boolean isPaused = false;
    /**
     * Stored account read in the private login method. On a successful quick login its fields are
     * overwritten with the server's and it becomes LoginModel.userInfo.
     */
    private UserInfo userInfo = null;
    /**
     * Logout listener from the last login or channel_login call; logout invokes it with code 0 and
     * null data.
     */
    public ICallback mLogoutCallback;

    /**
     * Optional second logout listener, registered through oneKeyLoginLogout and also called by
     * logout.
     */
    public IQcCallback mOneKeyLoginLagout;
    /**
     * Value of "u" from the last JSON passed to checkRealName. onLoginRsp passes it to
     * CouponUtils.showCoupon, not the display name that method computes itself.
     */
    private String userAccount;

    /**
     * Creates the shared instance on the first call; later callers get the same object, so they
     * share the same flags and handler.
     */
    public static INAPI getInstance() {
        if (instance == null) {
            instance = new INAPI();
        }
        return instance;
    }

    /**
     * 登录亲创
     *
     * @param activity       activity
     * @param loginCallback  成功回调
     * @param logoutCallback 退出回调
     */
    public void login(final Activity activity, final ICallback loginCallback, final ICallback logoutCallback) {
        //登录检查
        if (isLogining) {
            Log.d("LrsmallAPI", "INAPI.getInstance().login 正在登录中...");
            return;
        }
        // Set before any dialog or network call so a second tap during the flow is ignored. It is
        // cleared only when a result reaches callback or realNameCallBack, or by logout or
        // setLogining.
        isLogining = true;

        if (floatViewManager == null) {
            floatViewManager = new FloatViewManager(activity);
        }
        //防沉迷提示
        boolean hasPreLogin = !TextUtils.isEmpty(getMetaData(activity, "LR_LOGIN_PRE"));
        // Any non-empty manifest meta-data value under "LR_LOGIN_PRE" routes through the
        // anti-addiction notice first. A missing key yields "" from getMetaData and goes straight
        // to login.
        login(activity, hasPreLogin, loginCallback, logoutCallback);
    }

    /**
     * With hasPreLogin false, tries a silent quick login with the token of the account stored in
     * UserDao. It falls back to LoginIndexDialog when there is no stored account or the server
     * answers 401. With hasPreLogin true it shows the notice, which re-enters here with false.
     */
    private void login(final Activity activity, boolean hasPreLogin, final ICallback loginCallback, final ICallback logoutCallback) {
        if (!hasPreLogin) {

            // Posts event "2" at the start of the flow; callback and realNameCallBack post "3" at
            // the end, and onLoginRsp posts "4".
            QcSmallApi.postEvent(activity, "2");

            try {
                // A failure here is only logged and leaves userInfo as it was, so the dialog path
                // is taken while it is still null.
                userInfo = UserDao.getInstance(activity).getCurUser();
            } catch (Exception e) {
                Log.e("tag", "login userInfo is null");
            }


            // Built up front so both the no-account branch and the 401 branch can push the same
            // dialog. Its code 0 result goes on to checkRealName; any other code goes straight to
            // callback.
            final LoginIndexDialog dialog = new LoginIndexDialog(activity);
            dialog.setCallback(new ICallback() {
                @Override
                public void callback(int code, JSONObject data) {
                    if (code == 0) {//登录成功
                        Log.d("INAPI", "checkRealName Come");
                        checkRealName(activity, data, loginCallback);
                    } else {
                        INAPI.this.callback(activity, loginCallback, code, data);
                    }
                }
            });
            // Quick login result codes: 1 means the stored token was accepted, 401 shows the login
            // dialog, and any other code reports -1 to the caller. The answer is ignored if
            // loginCallback is null.
            if (userInfo != null) {
                Log.e("tag", "userInfo:" + userInfo);
                LoginModel loginModel = new LoginModel();
                loginModel.quickLogin(userInfo.getToken(), new LoginModel.LoginCallBack() {
                    @Override
                    public void result(int code, String msg, UserInfo userInfo) {
                        Log.e("tag", "其他方式自动登录成功：" + code + ",msg:" + msg);
                        if (loginCallback != null) {
                            JSONObject json = new JSONObject();
                            if (code == 1) {
                                // The token stays blank until onLoginRsp sets the one the host
                                // supplies, so onResume and sendHeartbeat treat the user as not
                                // logged in before that call.
                                INAPI.this.userInfo.setToken("");
                                INAPI.this.userInfo.setAuth_code(userInfo.getAuth_code());
                                INAPI.this.userInfo.setLevel(userInfo.getLevel());
                                INAPI.this.userInfo.setLimit(userInfo.getLimit());
                                INAPI.this.userInfo.setPhone(userInfo.getPhone());
                                INAPI.this.userInfo.setUser_account(userInfo.getUser_account());
                                // Publishes the merged account as the session user that
                                // onLoginRsp, sendHeartbeat and the real-name dialogs read and
                                // update.
                                LoginModel.userInfo = INAPI.this.userInfo;
                                try {
                                    json.put("appId", QcSdkInfo.getAppId());
                                    json.put("openId", userInfo.getOpenid());
                                    json.put("authCode", userInfo.getAuth_code());
                                    json.put("level", userInfo.getLevel());
                                    json.put("limit", userInfo.getLimit());
                                    json.put("notice", userInfo.getNotice());
                                    json.put("expire_in", userInfo.getExpire_in());
                                    json.put("msg", msg);
                                    json.put("u", userInfo.getU());
                                    // Only newly registered accounts get "type": "regist"; for
                                    // others the key is absent.
                                    if (userInfo.isIs_reg()) {
                                        json.put("type", "regist");
                                    }
                                    checkRealName(activity, json, loginCallback);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else if (code == 401) {
                                // The stored token was rejected, so the user signs in manually
                                // through the dialog pushed on DialogStack.
                                DialogStack.getInstance().push(dialog, activity);
                            } else {
                                callback(activity, loginCallback, -1, json);
                            }
                        }
                    }
                });
            } else {
                // No stored account, so the login dialog is shown directly.
                DialogStack.getInstance().push(dialog, activity);
            }

            //退出的回调
            LoginModel.logoutCallback = new IQcCallback() {
                @Override
                public void callback(int code, JSONObject data) {
                    logoutCallback.callback(code, data);
                }
            };

            // LoginModel.logoutCallback, set just above as a wrapper, and this field both deliver
            // logouts to the same caller-supplied listener. A later login call replaces both.
            mLogoutCallback = logoutCallback;
        } else {
            showPreDialog(activity, loginCallback, logoutCallback);
        }
    }

    /**
     * 一键登录登出回调
     *
     * @param callback
     */
    public void oneKeyLoginLogout(IQcCallback callback) {
        // Replaces any earlier one-key logout listener; logout calls it after mLogoutCallback.
        mOneKeyLoginLagout = callback;
    }

    /**
     * Shows the fixed minor-protection notice; confirming it calls the private login with
     * hasPreLogin false, so the flow continues as if the meta-data were absent. The confirm path
     * always goes to the private login, even when the notice was reached from channel_login.
     */
    private void showPreDialog(final Activity activity, final ICallback loginCallback, final ICallback logoutCallback) {
        String tip = "实名限制\n" +
                "如果您是未成年人，请在家长监督下填写自己真实的身份证信息，根据国家新闻出版署发布的《国家新闻出版署关于防止未成年人沉迷网络游戏工作的通知》，对您有以下限制：\n" +
                "游戏登陆\n" +
                "1、每日22时至次日8时，不能登陆游戏。\n" +
                "2、法定节假日每日累计不得超过3小时，其他时间每日累计不得超过1.5小时。\n" +
                "游戏充值\n" +
                "1、未满8周岁的用户不得提供游戏充值服务。\n" +
                "2、8周岁以上未满16周岁的用户，单次充值金额不得超过50元人民币，每月充值金额累计不得超过200元人民币。\n" +
                "3、16周岁以上未满18周岁的用户，单次充值金额不得超过100元人民币，每月充值金额累计不得超过400元人民币。";
        final PreLoginTipDialog preLoginTipDialog = new PreLoginTipDialog(activity);
        preLoginTipDialog.show(tip, new Callable() {
            @Override
            public void call(Object obj) {
                login(activity, false, loginCallback, logoutCallback);
            }
        });
    }

    /**
     * 一键登录
     *
     * @param activity
     * @param callback
     */
    public void quickLogin(final Activity activity, final ICallback callback) {

        // Public one-key path. It needs a stored account in UserDao, never shows a login dialog
        // itself, and leaves 401 and -1 to the caller. It neither checks nor sets the isLogining
        // guard before starting.
        final UserInfo userInfo = UserDao.getInstance(activity).getCurUser();
        if (userInfo != null) {
            LoginModel loginModel = new LoginModel();
            loginModel.quickLogin(userInfo.getToken(), new LoginModel.LoginCallBack() {
                @Override//code 1 登陆成功，401 交给回调处理，其余失败
                public void result(int code, String msg, UserInfo info) {
                    Log.e("tag", "一键登录返回code：" + code + ",msg:" + msg);
                    if (callback != null) {
                        // Replaced on every server answer, so this shared field holds the JSON of
                        // the most recent result.
                        quickLoginJson = new JSONObject();
                        if (code == 1) {
                            userInfo.setToken("");
                            userInfo.setAuth_code(info.getAuth_code());
                            userInfo.setLevel(info.getLevel());
                            userInfo.setLimit(info.getLimit());
                            userInfo.setPhone(info.getPhone());
                            userInfo.setUser_account(info.getUser_account());
                            LoginModel.userInfo = userInfo;
                            try {
                                quickLoginJson.put("appId", QcSdkInfo.getAppId());
                                quickLoginJson.put("openId", info.getOpenid());
                                quickLoginJson.put("authCode", info.getAuth_code());
                                quickLoginJson.put("level", info.getLevel());
                                quickLoginJson.put("limit", info.getLimit());
                                quickLoginJson.put("notice", info.getNotice());
                                quickLoginJson.put("expire_in", info.getExpire_in());
                                quickLoginJson.put("msg", msg);
                                quickLoginJson.put("u", info.getU());
                                if (info.isIs_reg()) {
                                    quickLoginJson.put("type", "regist");
                                }
                                // On success the caller hears code 1 here. Through checkRealName
                                // it then gets a second result with code 0 after the level check;
                                // for level "B" that happens only once verification succeeds.
                                callback.callback(code, quickLoginJson);
                                checkRealName(activity, quickLoginJson, callback);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else if (code == 401) {
                            // 401 is passed through unchanged with an empty JSON, whereas the
                            // private login opens the dialog itself.
                            callback.callback(code, quickLoginJson);
                        } else {
                            // Goes through INAPI.callback, so the guard is cleared and event "3"
                            // is posted along with -1.
                            callback(activity, callback, -1, quickLoginJson);
                        }


                    }
                }
            });
        } else {
            Log.e("tag", "一键登录快速登录失败：-1");
            // With no stored account the caller gets -1 together with whatever quickLoginJson
            // holds from an earlier call, which is null before the first server answer.
            callback.callback(-1, quickLoginJson);

        }
    }

    JSONObject quickLoginJson = null;

    /**
     * Uses the same entry guard and meta-data check as login, but continues into channel_login.
     * That path uses NewChannelLoginDialog and forwards a channel choice to channelLoginCallBack.
     */
    public void channelLogin(final Activity activity, final ICallback loginCallback, final ICallback logoutCallback, ICallback channelLoginCallBack) {

        Log.e("tag", "channelLogin:isLoging:" + isLogining);
        if (isLogining) {
            return;
        }
        isLogining = true;

        if (floatViewManager == null) {
            floatViewManager = new FloatViewManager(activity);
        }
        //防沉迷提示
        boolean hasPreLogin = !TextUtils.isEmpty(getMetaData(activity, "LR_LOGIN_PRE"));
        Log.e("tag", "是否弹出防沉迷提示：" + hasPreLogin);
        channel_login(activity, hasPreLogin, loginCallback, logoutCallback, channelLoginCallBack);
    }

    public void instanceFloatViewManager(Activity activity) {
        Log.e("tag", "instanceFloatViewManager:" + isLogining);
        // Only claims the guard and creates the floating view manager; the caller runs the login
        // itself. isLogining must later be cleared through callback, realNameCallBack or
        // setLogining.
        if (isLogining) {
            return;
        }
        isLogining = true;
        if (floatViewManager == null) {
            Log.e("tag", "一键登录instanceFloatViewManager");
            floatViewManager = new FloatViewManager(activity);
        }
    }

    /**
     * Mirrors the private login but pushes dialogs on BaseDialogStack and adds notice list entries
     * to a successful quick-login JSON. It also records the server message with LoginNoticeUtils
     * when quick login fails with a code other than 1 or 401.
     */
    private void channel_login(final Activity activity, boolean hasPreLogin, final ICallback loginCallback, final ICallback logoutCallback,
                               ICallback taptapLoginCallBack) {
        if (!hasPreLogin) {

            QcSmallApi.postEvent(activity, "2");

            final UserInfo userInfo = UserDao.getInstance(activity).getCurUser();

            NewChannelLoginDialog dialog = new NewChannelLoginDialog(activity);
            dialog.setCallback(new ICallback() {
                @Override
                public void callback(int code, JSONObject data) {
                    if (code == 0) {//登录成功
                        checkRealName(activity, data, loginCallback);
                    } else {
                        INAPI.this.callback(activity, loginCallback, code, data);
                    }
                }
            });
            // When the dialog reports a channel choice, the last parameter's listener receives
            // only code 0 and null data. The dialog's own code and data are dropped, and a null
            // listener is skipped.
            dialog.setChannelCallBack(new ICallback() {
                @Override
                public void callback(int code, JSONObject data) {
                    if (taptapLoginCallBack != null) {
                        Log.d("INAPI", "channelLoginCallBack");
                        taptapLoginCallBack.callback(0, null);
                    }
                }
            });
            // userInfo here is a local value read once from UserDao, not the instance field that
            // the private login uses.
            if (userInfo != null) {

                LoginModel loginModel = new LoginModel();
                loginModel.quickLogin(userInfo.getToken(), new LoginModel.LoginCallBack() {
                    @Override
                    public void result(int code, String msg, UserInfo info) {
                        if (loginCallback != null) {
                            JSONObject json = new JSONObject();
                            if (code == 1) {
                                userInfo.setToken("");
                                userInfo.setAuth_code(info.getAuth_code());
                                userInfo.setLevel(info.getLevel());
                                userInfo.setLimit(info.getLimit());
                                userInfo.setPhone(info.getPhone());
                                userInfo.setUser_account(info.getUser_account());
                                LoginModel.userInfo = userInfo;
                                try {
                                    json.put("appId", QcSdkInfo.getAppId());
                                    json.put("openId", info.getOpenid());
                                    json.put("authCode", info.getAuth_code());
                                    json.put("level", info.getLevel());
                                    json.put("limit", info.getLimit());
                                    json.put("notice", info.getNotice());
                                    json.put("expire_in", info.getExpire_in());
                                    json.put("msg", msg);
                                    json.put("u", info.getU());
                                    if (info.isIs_reg()) {
                                        json.put("type", "regist");
                                    }
                                    // Adds notice data from the server response into json before
                                    // the level check.
                                    LoginNoticeUtils.addNoticeListInfo(info, json);
                                    checkRealName(activity, json, loginCallback);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else if (code == 401) {
                                BaseDialogStack.getInstance().push(dialog, activity);
                            } else {
                                callback(activity, loginCallback, -1, json);
                                // Runs after the -1 result has been delivered, handing the
                                // server's msg to LoginNoticeUtils.
                                LoginNoticeUtils.setLoginInterceptMsg(activity, msg);
                            }
                        }
                    }
                });
            } else {
                BaseDialogStack.getInstance().push(dialog, activity);
            }

            //退出的回调
            LoginModel.logoutCallback = new IQcCallback() {
                @Override
                public void callback(int code, JSONObject data) {
                    logoutCallback.callback(code, data);
                }
            };

            mLogoutCallback = logoutCallback;
        } else {
            showPreDialog(activity, loginCallback, logoutCallback);
        }
    }

    /**
     * Exchanges the caller's channel data, sent as JSON text, for an account through
     * channelUnionLogin. On code 1 the server's UserInfo becomes LoginModel.userInfo directly,
     * without merging into a stored account, and the JSON continues through checkRealName. This
     * method neither checks nor sets isLogining.
     */
    public void channel_union_api(Activity activity, JSONObject mChannelInfo, ICallback callback) {
        LoginModel loginModel = new LoginModel();
        loginModel.channelUnionLogin(mChannelInfo.toString(), new LoginModel.LoginCallBack() {
            @Override
            public void result(int code, String msg, UserInfo userInfo) {
                if (code == 1) {
                    Log.d("INAPI", "channel_union_api 登录成功");
                    // The "union_login" preference is set only on success and is not cleared
                    // anywhere in this class.
                    SharePreUtils.putBoolean("union_login", true);
                    JSONObject json = new JSONObject();
                    try {
                        LoginModel.userInfo = userInfo;
                        json.put("appId", QcSdkInfo.getAppId());
                        json.put("openId", userInfo.getOpenid());
                        json.put("authCode", userInfo.getAuth_code());
                        json.put("level", userInfo.getLevel());
                        json.put("limit", userInfo.getLimit());
                        json.put("notice", userInfo.getNotice());
                        json.put("expire_in", userInfo.getExpire_in());
                        json.put("msg", msg);
                        json.put("u", userInfo.getU());
                        if (userInfo.isIs_reg()) {
                            json.put("type", "regist");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    LoginNoticeUtils.addNoticeListInfo(userInfo, json);
                    checkRealName(activity, json, callback);
                    // Called after checkRealName has started, so it runs while any real-name or
                    // notice dialog may still be open.
                    QcTaptapApi.setTapRegisterRelationCallBack();
                } else {
                    if (callback != null) {
                        try {
                            // Failure reaches the caller as -1 with only "msg", bypassing
                            // INAPI.callback, so isLogining keeps its value and no event is
                            // posted.
                            callback.callback(-1, new JSONObject().put("msg", msg));
                        } catch (JSONException e) {
                            throw new RuntimeException(e);
                        }
                    }
                    LoginNoticeUtils.setLoginInterceptMsg(activity, msg);
                }
            }
        });
    }


    /**
     * 检查实名信息
     *
     * @param activity
     * @param json
     * @param callback
     */
    public void checkRealName(final Activity activity, final JSONObject json, final ICallback callback) {
        Log.e("tag", "checkRealName:" + json.toString());
        // Assigns the field and saves the same value under "lr_userAccount"; a missing "u" stores
        // "".
        SharedPreferenceUtil.savePreference(activity, "lr_userAccount", userAccount = json.optString("u"));
        // A missing level counts as "A", which takes the default branch and reports success at
        // once.
        String level = json.optString("level", "A");
        final CustomAlertDialog dialog = new CustomAlertDialog(activity);
        switch (level) {
            // For "B" the caller hears nothing until real-name verification succeeds; then
            // realNameCallBack delivers 0 with the updated JSON.
            case "B":
                showRealNameVerify(activity, json, callback);

                QcSmallApi.postEvent(activity, "showRealnameDialog");
                break;
            case "C":
            case "D":
            case "E":
                // 限制用户，展示提示信息
                if (!TextUtils.isEmpty(json.optString("msg"))) {
                    // "C", "D" and "E" with a server message show a blocking dialog whose button
                    // delivers code 0. These accounts still log in, unless callback logs them out
                    // because "limit" is 0.
                    dialog.setTitle("提示");
                    dialog.setCancelable(false);
                    dialog.setMessage(json.optString("msg"));
                    dialog.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            callback(activity, callback, 0, json);

                        }
                    });
                    dialog.create().show();
                } else {
                    // Without a message the result goes through directly.
                    callback(activity, callback, 0, json);
                }
                break;
            // "A", "F" and any other value land here.
            default:
                Log.e("tag", "实名验证默认default");
                callback(activity, callback, 0, json);
                break;
        }
    }


    /**
     * 实名认证提示及身份验证
     *
     * @param activity
     * @param json
     */
    private void showRealNameVerify(final Activity activity, final JSONObject json, final ICallback callback) {
        // Two-step flow: RealNameTipDialog answers 369 to open RealNameVerifyDialog, which answers
        // 456 with "idCard" and "realName" in its data. Other codes from either dialog are
        // ignored.
        RealNameTipDialog realNameTipDialog = new RealNameTipDialog(activity, json.optString("msg"));
        realNameTipDialog.setCallback(new ICallback() {
            @Override
            public void callback(int code, JSONObject data) {
                if (code == 369) {
                    //展示身份验证Dialog
                    RealNameVerifyDialog realNameVerifyDialog = new RealNameVerifyDialog(activity);
                    realNameVerifyDialog.setCallback(new ICallback() {
                        @Override
                        public void callback(int code, JSONObject data) {
                            //回调提交要提交的数据了
                            if (code == 456) {
                                // The phone and code arguments are empty strings here;
                                // showBindCardDialog is the path that sends them.
                                LoginModel model = new LoginModel();
                                ProgressUtil.showTip(activity, "");
                                String cardId = null;
                                String realName = null;
                                try {
                                    cardId = data.getString("idCard");
                                    realName = data.getString("realName");
                                } catch (JSONException e) {
                                    throw new RuntimeException(e);
                                }
                                model.realName(cardId, realName, "", "", new LoginModel.LoginCallBack() {
                                    @Override
                                    public void result(int code, String msg, UserInfo userInfo) {
                                        if (code == 1) {
                                            // On success the verify dialog is dismissed directly
                                            // rather than popped from BaseDialogStack.
                                            realNameVerifyDialog.dismiss();

                                            //结束弹框
                                            QcSmallApi.postEvent(activity, "realnameFinish");
                                            // LoginModel.userInfo is updated in place, so the
                                            // running countdown and later onResume calls use the
                                            // new level and limit.
                                            LoginModel.userInfo.setLevel(userInfo.getLevel());
                                            LoginModel.userInfo.setLimit(userInfo.getLimit());
                                            LoginModel.userInfo.setIs_reg(userInfo.isIs_reg());
                                            try {
                                                json.put("limit", userInfo.getLimit());
                                                json.put("level", userInfo.getLevel());
                                                if (userInfo.isIs_reg()) {
                                                    json.put("type", "regist");
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                            // Levels "A" and "F" have no time limit, so the
                                            // countdown text is taken off the screen; other levels
                                            // keep it.
                                            if (userInfo.getLevel().equals("A") || userInfo.getLevel().equals("F")) {
                                                INAPI.this.removeTime(activity);
                                            }
                                            if (!TextUtils.isEmpty(msg)) {
                                                //展示身份验证成功 Dialog
                                                RealNameSuccessDialog realNameSuccessDialog = new RealNameSuccessDialog(activity);
                                                realNameSuccessDialog.setCallback(new ICallback() {
                                                    @Override
                                                    public void callback(int code, JSONObject data) {
                                                        // 789 from the success dialog continues the flow;
                                                        // when msg is empty the same steps run straight
                                                        // away.
                                                        if (code == 789) {
                                                            // If the limit dialog had been raised, clearing
                                                            // isLimit and calling onResume either restarts the
                                                            // countdown or shows a new limit dialog, depending
                                                            // on the new limit.
                                                            if (isLimit) {
                                                                isLimit = false;
                                                                INAPI.this.onResume(activity);
                                                            }
                                                            if (callback != null) {
                                                                realNameCallBack(activity, callback, 0, json);
                                                            }
                                                        }
                                                    }
                                                });
                                                realNameSuccessDialog.show();

                                            } else {
                                                if (isLimit) {
                                                    isLimit = false;
                                                    INAPI.this.onResume(activity);
                                                }
                                                if (callback != null) {
                                                    realNameCallBack(activity, callback, 0, json);
                                                }
                                            }

                                        } else {
                                            String toast = msg;
                                            // getMetaData returns meta-data as text, so an integer
                                            // value 86 also matches. With that setting the server
                                            // message is replaced by a fixed text.
                                            if ("86".equals(getMetaData(activity, "QC_PROJECT_ID"))) {
                                                toast = "本游戏为更好保护未成年人，结合游戏运营规划安排，禁止未满18周岁的未成年人体验该游戏";
                                            }
                                            ToastUtils.show(activity, toast);
                                        }
                                        // Dismisses the progress tip in both outcomes.
                                        ProgressUtil.dismiss();
                                    }
                                });
                            }
                        }
                    });
                    // The verify dialog goes on BaseDialogStack, while the tip dialog is shown
                    // directly.
                    BaseDialogStack.getInstance().push(realNameVerifyDialog, activity);
                }
            }
        });
        realNameTipDialog.show();
    }

    /**
     * Applies the same gatekeeping as callback. It clears the guard and, when a restricted level
     * has "limit" 0, logs out instead of reporting; otherwise it posts "3" and delivers the
     * result.
     */
    public void realNameCallBack(Activity activity, ICallback callback, int code, JSONObject data) {
        isLogining = false;
        if (data != null) {
            String level = data.optString("level", "A");
            if (!level.equals("A") && !level.equals("F")) {
                long limit = data.optLong("limit", -1);
                // Example: level "C" with limit 0 logs out and the callback is never called. Level
                // "C" without a limit key reads -1 and passes, and levels "A" and "F" are never
                // checked.
                if (limit == 0) {
                    logout(activity);
                    return;
                }
            }
        }
        QcSmallApi.postEvent(activity, "3");
        callback.callback(code, data);
    }

    /**
     * @param loginCallback
     * @param code
     * @param data
     */
    public void callback(Activity activity, ICallback loginCallback, int code, JSONObject data) {
        // Final step of most login paths. It clears isLogining so a new login can start, then
        // either delivers the result or logs out.
        isLogining = false;
        if (data != null) {
            String level = data.optString("level", "A");
            if (!level.equals("A") && !level.equals("F")) {
                // optLong returns -1 when "limit" is missing or not a number, and -1 counts as no
                // limit.
                long limit = data.optLong("limit", -1);
                if (limit == 0) {
                    // Logging out returns before the event and before loginCallback, so the caller
                    // hears about it only through its logout listener.
                    logout(activity);
                    return;
                }
            }
        }
        //打点
        QcSmallApi.postEvent(activity, "3");
        // loginCallback receives the same JSON object that the real-name dialogs may have updated.
        loginCallback.callback(code, data);
    }

    /**
     * 显示实名认证弹框
     *
     * @param activity
     * @param json
     */
    private void showBindCardDialog(final Activity activity, final JSONObject json, final ICallback callback) {
        // Real-name form with phone and verification code, opened from the limit dialog. The form
        // reports its button press with an "action" entry of "code" or "submit".
        CommonScaleDialog dialog = BindIdCardDialog.getInstance().createBindIdCardDialog(activity, "实名认证", "", true,
                new Callable<Map<String, String>>() {
                    @Override
                    public void call(Map<String, String> paramMap) {
                        LoginModel model = new LoginModel();
                        // String.valueOf turns a missing entry into the text "null", so a map
                        // without "action" matches no case and nothing happens.
                        switch (String.valueOf(paramMap.get("action"))) {
                            case "code":
                                ProgressUtil.showTip(activity, "");
                                // Requests a code for the entered phone with purpose "realname".
                                // On success the old button timer is stopped before a new
                                // countdown starts.
                                model.getCode(String.valueOf(paramMap.get("phoneNum")), "realname", new LoginModel.GetCodeCallBack() {
                                    @Override
                                    public void result(int code, String msg) {
                                        if (code == 1) {
                                            BindIdCardDialog.getInstance().stopTimer();
                                            BindIdCardDialog.getInstance().setCodeBtnCountDown(activity);
                                            ProgressUtil.dismiss();
                                        } else {
                                            ProgressUtil.dismiss();
                                            ToastUtils.show(activity, msg);
                                        }
                                    }
                                });
                                break;
                            case "submit":
                                ProgressUtil.showTip(activity, "");
                                // Submits all four fields; any field missing from the map is sent
                                // as the text "null".
                                model.realName(String.valueOf(paramMap.get("idCard")),
                                        String.valueOf(paramMap.get("realName")),
                                        String.valueOf(paramMap.get("phoneNum")),
                                        String.valueOf(paramMap.get("code")),
                                        new LoginModel.LoginCallBack() {
                                            @Override
                                            public void result(int code, String msg, UserInfo userInfo) {
                                                if (code == 1) {
                                                    QcSmallApi.postEvent(activity, "realnameFinish");
                                                    LoginModel.userInfo.setLevel(userInfo.getLevel());
                                                    LoginModel.userInfo.setLimit(userInfo.getLimit());
                                                    LoginModel.userInfo.setIs_reg(userInfo.isIs_reg());
                                                    try {
                                                        json.put("limit", userInfo.getLimit());
                                                        json.put("level", userInfo.getLevel());
                                                        if (userInfo.isIs_reg()) {
                                                            json.put("type", "regist");
                                                        }
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }
                                                    if (userInfo.getLevel().equals("A") || userInfo.getLevel().equals("F")) {
                                                        INAPI.this.removeTime(activity);
                                                    }
                                                    // Pops DialogStack, where this form was pushed,
                                                    // before showing the result dialog.
                                                    DialogStack.getInstance().pop(activity);
                                                    CustomAlertDialog dialog = new CustomAlertDialog(activity);
                                                    if (!TextUtils.isEmpty(msg)) {
                                                        dialog.setMessage(msg);
                                                        dialog.setCancelable(false);
                                                        dialog.setNegativeButton("确认", new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialog, int which) {
                                                                if (isLimit) {
                                                                    isLimit = false;
                                                                    INAPI.this.onResume(activity);
                                                                }
                                                                if (callback != null) {
                                                                    // From showLimitDialog the callback is null, so
                                                                    // success only clears isLimit and restarts the
                                                                    // countdown through onResume.
                                                                    INAPI.this.callback(activity, callback, 0, json);

                                                                }
                                                            }
                                                        });
                                                        dialog.create().show();
                                                    } else {
                                                        if (isLimit) {
                                                            isLimit = false;
                                                            INAPI.this.onResume(activity);
                                                        }

                                                        if (callback != null) {
                                                            INAPI.this.callback(activity, callback, 0, json);

                                                        }
                                                    }
                                                } else {
                                                    ToastUtils.show(activity, msg);
                                                }
                                                ProgressUtil.dismiss();
                                            }
                                        });
                                break;
                        }
                    }
                });
        // Pushed on DialogStack, not BaseDialogStack as in the other real-name flow.
        DialogStack.getInstance().push(dialog, activity);
    }


    /**
     * 登录回调 保存用户信息
     *
     * @param token
     */
    public void onLoginRsp(Activity activity, String token) {
        // Completes a login with the token the host received. It needs LoginModel.userInfo from an
        // earlier login path, then starts time enforcement, saves the account, and shows the
        // welcome bar, floating view and coupons.
        Log.e("INAPI", "onLoginRsp 登录回调，保存登录信息:token:" + token);
        //不是一键登录时记录登录成功
        if (!SharePreUtils.getBoolean("oneKeyLogin")) {
            // Marks a successful login that was not one-key; logout resets this flag.
            SharePreUtils.putBoolean("isNotOneKeyLoginSuccess", true);
        }

        // Without a session user there is nothing to save, so the session is cleared through
        // logout.
        if (LoginModel.userInfo == null) {
            logout(activity);
            return;
        }
        Log.e("INAPI", "onLoginRsp 登录回调，获取到userInfo");
        // From here on the user counts as logged in for onResume and sendHeartbeat, which both
        // require a non-empty token.
        LoginModel.userInfo.setToken(token);
        String level = LoginModel.userInfo.getLevel();
        // Restricted levels with time left start the countdown and the first server sync. A limit
        // of 0, or any value other than -1, raises the limit dialog, and -1 means no limit.
        // Example: limit 5400 shows 01:30:00 and then ticks down.
        if (!TextUtils.isEmpty(level) && !level.equals("A") && !level.equals("F")) {
            if (LoginModel.userInfo.getLimit() > 0) {
                sendHeartbeat(activity, true);
            } else if (LoginModel.userInfo.getLimit() != -1) {
                showLimitDialog(activity, "");
            }
        }
        String userAccount = LoginModel.userInfo.getUser_account();

        // The raw account name is saved before the phone fallback below, so this preference can
        // hold an empty value.
        SharedPreferenceUtil.savePreference(activity, "user_account", userAccount);
        // The shown name is the account name, or the phone number when the name is empty or the
        // saved "channelLoginType" is "phoneLogin", "phoneRegister" or "oneKeyLogin".
        if (TextUtils.isEmpty(userAccount)) {

            userAccount = LoginModel.userInfo.getPhone();
        } else {
            if (SharePreUtils.getString("channelLoginType").equals("phoneLogin")
                    || SharePreUtils.getString("channelLoginType").equals("phoneRegister")
                    || SharePreUtils.getString("channelLoginType").equals("oneKeyLogin")) {

                userAccount = LoginModel.userInfo.getPhone();
            }
        }


        WelcomeBar welcomeBar = new WelcomeBar(activity, UIManager.getStyle(activity, "CustomDialog"));
        welcomeBar.show(userAccount);


        // Updates the stored row when one exists for this openid and adds it otherwise, so
        // repeated logins keep one row per openid.
        if (UserDao.getInstance(activity).findUserAccount(LoginModel.userInfo.getOpenid())) {
            UserDao.getInstance(activity).update(LoginModel.userInfo);
        } else {
            UserDao.getInstance(activity).add(LoginModel.userInfo);
        }

        // A marker row with openid "cur" whose token field holds the current user's openid; logout
        // and switchAccount blank that field.
        UserInfo cur = new UserInfo();
        cur.setOpenid("cur");
        cur.setToken(LoginModel.userInfo.getOpenid());
        Log.e("tag", "cur_account:cur,token:" + LoginModel.userInfo.getOpenid());
        UserDao.getInstance(activity).update(cur);
        Log.e("tag", cur.toString());

        // Null after onDestory until a later login entry creates a new manager.
        if (floatViewManager != null) {
            Log.d("tag", "onLoginRsp悬浮窗显示");
            floatViewManager.show();
        }
        QcSmallApi.postEvent(activity, "4");

        if (UserInfoUtils.isBindPhone()) {
            // Uses the field set in checkRealName, not the local userAccount above.
            CouponUtils.showCoupon(activity, this.userAccount, "login", null);
        } else {
            // Without a bound phone, a coupon info explicitly marked as hidden is stored.
            CouponInfo couponInfo = new CouponInfo();
            couponInfo.setShow(false);
            CouponUtils.setCouponInfo(couponInfo);
        }
    }

    /**
     * 可见回调
     *
     * @param activity
     */
    public void onResume(Activity activity) {
        // Restarts what onPause stopped: shows the floating view and resumes the countdown from
        // the current limit in LoginModel.userInfo. This happens only after onLoginRsp has given
        // the user a token.
        isPaused = false;
        if (LoginModel.userInfo != null && !TextUtils.isEmpty(LoginModel.userInfo.getToken())) {
            if (floatViewManager != null) {
                Log.e("tag", "onResume悬浮窗显示了");
                floatViewManager.show();
            }
            String level = LoginModel.userInfo.getLevel();
            if (!TextUtils.isEmpty(level) && !level.equals("A") && !level.equals("F")) {
                if (LoginModel.userInfo.getLimit() > 0) {
                    sendHeartbeat(activity, true);
                } else if (LoginModel.userInfo.getLimit() != -1) {
                    showLimitDialog(activity, "");
                }
            }
        }
    }

    /**
     * 不可见回调
     *
     * @param activity
     */
    public void onPause(Activity activity) {
        // Hides the floating view and stops the countdown. The local limit stays where it was, so
        // paused time is not consumed.
        if (floatViewManager != null) {
            Log.e("tag", "onPause悬浮窗隐藏了");
            floatViewManager.hide();
        }
        // Set before cancelling, so a server sync that answers later does not post new ticks.
        isPaused = true;
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * 销毁回调
     *
     * @param activity
     */
    public void onDestory(Activity activity) {
        // Releases the shared floating view and drops it, so the next login entry builds one for
        // the new activity.
        if (INAPI.floatViewManager != null) {
            INAPI.floatViewManager.release();
            INAPI.floatViewManager = null;
        }
    }

    /**
     * 心跳
     *
     * @param activity
     * @param isOnLine
     */
    private void sendHeartbeat(final Activity activity, boolean isOnLine) {
        // Counts down the limit in LoginModel.userInfo by one per second through handler ticks and
        // shows it with updateTime. On ticks where isOnLine is true it also reports to the server
        // and resyncs from the answer.
        if (LoginModel.userInfo == null || TextUtils.isEmpty(LoginModel.userInfo.getToken())) {
            return;
        }
        // Each tick shows the current value and then stores that value minus one. With limit 3 the
        // ticks display 3, 2 and 1, and the next tick takes the else branch with 0.
        if (LoginModel.userInfo.getLimit() > 0) {
            updateTime(activity, LoginModel.userInfo.getLimit());
            LoginModel.userInfo.setLimit(LoginModel.userInfo.getLimit() - 1);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (LoginModel.userInfo == null) {
                        return;
                    }
                    // The next tick syncs when the remaining value it finds is a multiple of 120,
                    // so a countdown from 245 syncs again at 240 and at 120.
                    sendHeartbeat(activity, LoginModel.userInfo.getLimit() % 120 == 0);
                }
            }, 1000);

            // The first call from onLoginRsp or onResume always syncs, since both pass true.
            if (isOnLine) {
                LoginModel loginModel = new LoginModel();
                loginModel.online(new LoginModel.LoginCallBack() {
                    @Override
                    public void result(int code, String msg, UserInfo userInfo) {
                        // The server answer replaces local timing: all pending ticks are
                        // cancelled, and on success one new chain starts from the server's value.
                        handler.removeCallbacksAndMessages(null);
                        if (LoginModel.userInfo == null) {
                            return;
                        }
                        // A failed call, or a server limit of 0 or less, shows the limit dialog
                        // and leaves the countdown stopped.
                        if (code != 1 || userInfo != null && userInfo.getLimit() <= 0) {
                            showLimitDialog(activity, msg);
                        } else {
                            // onResume starts the countdown again if the activity is hidden.
                            if (isPaused) {
                                return;
                            }
                            // A null UserInfo on success keeps the local value and only restarts
                            // the ticks.
                            if (userInfo != null) {
                                updateTime(activity, userInfo.getLimit());
                                LoginModel.userInfo.setLimit(userInfo.getLimit() - 1);
                            }
                            // This restarted tick does not sync; later ticks sync by the
                            // multiple-of-120 rule.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    sendHeartbeat(activity, false);
                                }
                            }, 1000);
                        }
                    }
                });
            }
        } else {
            // A limit of 0 shows the limit dialog, -1 hides the countdown text, and other values
            // are only displayed.
            updateTime(activity, LoginModel.userInfo.getLimit());
            if (LoginModel.userInfo.getLimit() == 0) {
                showLimitDialog(activity, "");
            }
        }
    }

    /**
     * 移除时间布局
     *
     * @param activity
     */
    private void removeTime(final Activity activity) {
        // Removes the countdown TextView, found by its "time" tag, from the decor view; nothing
        // happens when it is absent.
        ViewGroup container = (ViewGroup) activity.getWindow().getDecorView();
        TextView timeLimit = container.findViewWithTag("time");
        if (timeLimit != null) {
            container.removeView(timeLimit);
        }
    }

    /**
     * 更新时长
     *
     * @param activity
     */
    private void updateTime(final Activity activity, long time) {
        ViewGroup container = (ViewGroup) activity.getWindow().getDecorView();
        TextView timeLimit = container.findViewWithTag("time");
        // Created on first use and found again by its tag afterwards, so one view per window is
        // reused.
        if (timeLimit == null) {
            timeLimit = new TextView(activity);
            timeLimit.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // End gravity with 50dp padding from the top and right places the text in the top
            // right corner, over the game content.
            timeLimit.setPadding(0, UIManager.dip2px(activity, 50),
                    UIManager.dip2px(activity, 50), 0);
            timeLimit.setGravity(Gravity.END);
            timeLimit.setTag("time");
            timeLimit.setTextColor(Color.WHITE);
            timeLimit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);

            container.addView(timeLimit);
        }
        timeLimit.setText("剩余使用时长" + transfom(time));
        // -1 hides the view after its text has been set.
        if (time == -1) {
            timeLimit.setVisibility(View.GONE);
        }
    }

    /**
     * Formats a count of seconds as zero-padded hours:minutes:seconds. Example: 3725 gives 1 hour
     * with 125 seconds left, then 2 minutes and 5 seconds, so "01:02:05". Hours are not capped at
     * 24.
     */
    public static String transfom(long secondTime) {
        long hour = secondTime / 3600;
        secondTime %= 3600;
        long minute = secondTime / 60;
        secondTime %= 60;
        return (hour < 10 ? "0" + hour : hour) + ":" + (
                minute < 10 ? "0" + minute : minute) + ":" + (secondTime < 10 ? "0" + secondTime : secondTime);
    }

    /**
     * Shows one non-cancelable dialog when time is used up or the server refuses, and isLimit
     * blocks a second one until it is reset. Needs LoginModel.userInfo to be non-null.
     */
    private void showLimitDialog(final Activity activity, String msg) {
        if (isLimit) {
            return;
        }
        isLimit = true;
        // Clears DialogStack so no login or real-name dialog stays above this one.
        DialogStack.getInstance().clear();
        CustomAlertDialog dialog = new CustomAlertDialog(activity);
        // Level "B" is offered real-name verification, which lifts the block on success; other
        // levels can only log out.
        if (LoginModel.userInfo.getLevel().equals("B")) {
            dialog.setTitle("实名认证");
            if (TextUtils.isEmpty(msg)) {
                dialog.setMessage("试玩时间已结束，请进行实名认证");
            } else {
                dialog.setMessage(msg);
            }
            dialog.setPositiveButton("实名认证", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    JSONObject json = new JSONObject();
                    try {
                        json.put("limit", LoginModel.userInfo.getLimit());
                        json.put("level", LoginModel.userInfo.getLevel());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Passes the current limit and level with a null callback, so success only
                    // restarts the countdown.
                    showBindCardDialog(activity, json, null);
                }
            });
        } else {
            dialog.setTitle("温馨提示");
            if (TextUtils.isEmpty(msg)) {
                dialog.setMessage("今日游戏时长已耗尽，次日刷新，请好好休息");
            } else {
                dialog.setMessage(msg);
            }
        }
        dialog.setNegativeButton("退出登录", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                INAPI.this.logout(activity);
                // isLimit is cleared after logout so the next session can raise the dialog again.
                isLimit = false;
            }
        });
        dialog.setCancelable(false);
        dialog.create().show();
    }

    public void logout(Activity activity) {

        // Only a session marked by the "oneKeyLogin" preference resets that flag and isLogining
        // here; other sessions keep isLogining as it is.
        if (SharePreUtils.getBoolean("oneKeyLogin")) {
            SharePreUtils.putBoolean("oneKeyLogin", false);
            isLogining = false;
            if (floatViewManager != null) {
                Log.e("tag", "logout 悬浮窗隐藏了");
                floatViewManager.hide();
            }
        }
        SharePreUtils.putBoolean("isNotOneKeyLoginSuccess", false);
        // Stops the countdown and any pending sync restart before the on-screen time is removed.
        handler.removeCallbacksAndMessages(null);
        removeTime(activity);
        if (floatViewManager != null) {
            Log.e("tag", "logout 悬浮窗隐藏了");
            floatViewManager.hide();
        }

        // Blanks the token of the "cur" marker row so no current account is recorded.
        UserInfo cur = new UserInfo();
        cur.setOpenid("cur");
        cur.setToken("");
        UserDao.getInstance(activity).update(cur);

        if (LoginModel.userInfo != null) {
            // Deletes the stored row for the session user's openid, then drops the session user.
            UserDao.getInstance(activity).delete(LoginModel.userInfo.getOpenid());
            LogUtil.i("logout");
            LoginModel.userInfo = null;
        }
        // Both listeners receive code 0 and null data: the login listener first, then the one-key
        // listener.
        if (mLogoutCallback != null) {
            mLogoutCallback.callback(0, null);
        }

        if (mOneKeyLoginLagout != null) {
            Log.e("tag", "一键登录登出回调");
            mOneKeyLoginLagout.callback(0, null);
        }

    }

    /**
     * Clears the current-account marker and the session user but keeps the stored account row. It
     * does not stop the countdown, hide the floating view or call any logout listener.
     */
    public void switchAccount(Activity activity) {

        UserInfo cur = new UserInfo();
        cur.setOpenid("cur");
        cur.setToken("");
        UserDao.getInstance(activity).update(cur);

        LoginModel.userInfo = null;
    }

    /**
     * Reads one of this app's manifest meta-data entries as text. Returns "" when the package
     * info, the meta-data bundle or the key is missing.
     */
    private static String getMetaData(Context context, String key) {
        ApplicationInfo ai;
        try {
            ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e("sdkinfo getMetaData catch exception, error message:" + e.getMessage());
            e.printStackTrace();
            return "";
        }
        if (ai.metaData != null) {
            if (ai.metaData.get(key) != null) {
                // String.valueOf makes non-string values usable; an integer entry comes back as
                // its decimal text.
                return String.valueOf(ai.metaData.get(key));
            } else {
                return "";
            }
        } else {
            LogUtil.w("sdkinfo metaData is null");
            return "";
        }
    }

    /**
     * Lets outside code set or clear the login guard, for example after a flow started through
     * instanceFloatViewManager.
     */
    public void setLogining(boolean logining) {
        isLogining = logining;
    }


}
