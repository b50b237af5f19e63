/*
 * Exposes login entry points that JavaScript in the login WebView can call. Guest registration
 * runs through LoginModel, the account and phone routes push their dialogs onto BaseDialogStack,
 * one-key login acts on a stored result code, and Tap login is handed to channelCallBack. Results
 * of the other routes end in mCallback, for guest registration only after the AccountUtils
 * credentials dialog closes. Code 1 from LoginModel callbacks is treated as success.
 */
package com.qc.qcloginsdk.h5sdk.util;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.qc.qcbasecompose.utils.SharePreUtils;
import com.qc.qcloginsdk.callback.ICallback;
import com.qc.qcloginsdk.dialog.BaseDialogStack;
import com.qc.qcloginsdk.dialog.DialogStack;
import com.qc.qcloginsdk.dialog.NewLoginDialog;
import com.qc.qcloginsdk.dialog.NewPhoneMessageLoginDialog;
import com.qc.qcloginsdk.utils.BroadCastUtils;
import com.qc.qcloginsdk.utils.LoginNoticeUtils;
import com.qc.qcloginsdk.utils.ProgressUtil;
import com.qc.qcloginsdk.utils.ToastUtils;
import com.qc.qcloginsdk.utils.UserInfoUtils;
import com.qc.qcsmallsdk.QcSdkInfo;
import com.qc.qcsmallsdk.login.AccountInfo;
import com.qc.qcsmallsdk.login.LoginModel;
import com.qc.qcsmallsdk.login.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class JSLoginUtils {
    private Activity mContext;
    private LoginModel loginModel;
    private ICallback mCallback;
    /**
     * Used only by the Tap route; when it is null jumpToTapLogin does nothing.
     */
    protected ICallback channelCallBack;
    // 未打开数据网络
    private final String NO_OPEN_DATA_NETWORK = "102103";
    // 网络异常
    private final String NETWORK_ERROR = "102102";
    // 没有网络
    private final String NO_NETWORK = "102101";
    // 成功状态码判断
    private final String SUCCESS ="0";

    public JSLoginUtils(Activity context, LoginModel model, ICallback callback,ICallback callBack) {
        loginModel = model;
        mCallback = callback;
        mContext = context;
        channelCallBack = callBack;
    }

    @JavascriptInterface
    public void jumpToQuickRegister() { //游客登录 自动注册
        // Two server calls run in sequence: getAccount supplies a generated username and password,
        // then regist registers them with type "2". The progress tip stays up until one of them
        // fails or regist returns.
        ProgressUtil.showTip(mContext, "游客登录中。。。");
        loginModel.getAccount(new LoginModel.GetAccountCallBack() {
            @Override
            public void result(int code, String msg, final AccountInfo data) {
                if (code == 1) {
                    loginModel.regist(data.getUsername(), data.getPwd(),"2", new LoginModel.LoginCallBack() {
                        @Override
                        public void result(int code, String msg, final UserInfo userInfo) {
                            ProgressUtil.dismiss();
                            if (code == 1) {
                                // The account is stored as the current user, saved locally and
                                // shown only when mCallback is set; otherwise a successful
                                // registration is not recorded here.
                                if (mCallback != null) {
                                    JSONObject jsonObject = new JSONObject();
                                    // On a JSONException the partly filled object is still passed
                                    // on.
                                    try {
                                        userInfo.setUser_account(data.getUsername());
                                        LoginModel.userInfo = userInfo;
                                        jsonObject.put("appId", QcSdkInfo.getAppId());
                                        jsonObject.put("openId", userInfo.getOpenid());
                                        jsonObject.put("authCode", userInfo.getAuth_code());
                                        jsonObject.put("level", userInfo.getLevel());
                                        jsonObject.put("limit", userInfo.getLimit());
                                        jsonObject.put("notice", userInfo.getNotice());
                                        jsonObject.put("expire_in", userInfo.getExpire_in());
                                        jsonObject.put("msg", msg);
                                        jsonObject.put("type", "regist");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    UserInfoUtils.saveUserNameAndIsBindPhone(userInfo.getUser_account(), userInfo.getPhone());
                                    // Clears the dialog stack before the credentials dialog opens;
                                    // that dialog later calls mCallback with code 0 and this
                                    // object.
                                    DialogStack.getInstance().clear();
                                    AccountUtils.accountDialog(mContext, data.getUsername(), data.getPwd(), jsonObject, mCallback);
                                }
                            }else {
                                // On registration failure the server message is shown and the
                                // account from getAccount is not used.
                                ToastUtils.show(mContext, msg);
                            }
                            ProgressUtil.dismiss();
                        }
                    });
                } else {
                    ProgressUtil.dismiss();
                    ToastUtils.show(mContext, msg);
                }
            }
        });

    }

    /**
     * 跳转账号登录
     */
    @JavascriptInterface
    public void jumpToAccountLogin(){
        // The wrapper forwards the dialog's result to mCallback first, then shows the login notice
        // built from the same JSON.
        NewLoginDialog accountLoginDialog = new NewLoginDialog(mContext);
        accountLoginDialog.setCallback(new ICallback() {
            @Override
            public void callback(int code, JSONObject json) {
                mCallback.callback(code, json);
                LoginNoticeUtils.showLoginNotice(mContext,json);

            }
        });
        BaseDialogStack.getInstance().push(accountLoginDialog, mContext);
    }

    /**
     * 跳转手机登录
     */
    @JavascriptInterface
    public void jumpToPhoneLogin(){
        // Same wrapping as the account route, applied to the phone message dialog.
        NewPhoneMessageLoginDialog phoneMessageLoginDialog = new NewPhoneMessageLoginDialog(mContext);
        phoneMessageLoginDialog.setCallback(new ICallback() {
            @Override
            public void callback(int code, JSONObject json) {
                mCallback.callback(code, json);
                LoginNoticeUtils.showLoginNotice(mContext,json);
            }
        });
        BaseDialogStack.getInstance().push(phoneMessageLoginDialog, mContext);
    }

    /**
     * 跳转一键登录
     */
    @JavascriptInterface
    public void jumpToOneKeyLogin(){
        // Closes every stacked dialog before acting on the one-key result code, which is read
        // again from preferences under onekeylogin_code for each comparison.
        BaseDialogStack.getInstance().clear();
        if (TextUtils.isEmpty(SharePreUtils.getString("onekeylogin_code"))) {
            // With no stored code, the broadcast is sent with an empty value and code 2, the same
            // as in the success branch.
            BroadCastUtils.sendBroadCast(mContext, "", 2);
        } else {
            // For the named codes, 102103 broadcasts open_data with code 2, while 102102 and
            // 102101 only show a toast.
            if (SharePreUtils.getString("onekeylogin_code").equals(NO_OPEN_DATA_NETWORK)) {

                //手机无数据网络
                Log.e("tag", "请先打开数据网络，再重试");
                BroadCastUtils.sendBroadCast(mContext, "open_data", 2);
                return;
            } else if (SharePreUtils.getString("onekeylogin_code").equals(NETWORK_ERROR)) {
                //网络异常
                ToastUtils.show(mContext, "网络异常，请稍后再重试");
                return;
            } else if (SharePreUtils.getString("onekeylogin_code").equals(NO_NETWORK)) {

                //无网络连接
                ToastUtils.show(mContext, "无网络连接，请确保网络正常，再重试");
            } else if (SharePreUtils.getString("onekeylogin_code").equals(SUCCESS)) {
                //成功
                BaseDialogStack.getInstance().clear();
                BroadCastUtils.sendBroadCast(mContext, "", 2);
            } else if (SharePreUtils.getString("onekeylogin_code").equals("81010") || SharePreUtils.getString("onekeylogin_code").equals("200010")) {

                //无法识别SIM卡
                ToastUtils.show(mContext, "无法识别SIM卡，请检查是否插入，再重试");
                // Either 81010 or 200010 shows the toast and also sends the open_data broadcast
                // with code 2.
                BroadCastUtils.sendBroadCast(mContext, "open_data", 2);

            } else if (SharePreUtils.getString("onekeylogin_code").equals("40013")) {
                // Only a toast is shown here, with no broadcast.
                ToastUtils.show(mContext, "请检查是否申请参数");
            } else if (SharePreUtils.getString("onekeylogin_code").equals("200023")) {
                // 200023 clears the stack again and broadcasts an empty value with 555 instead of
                // 2; any code not listed does nothing after the initial clear.
                ToastUtils.show(mContext, "请更换其他登录方式");
                BaseDialogStack.getInstance().clear();
                //更换其他登录方式
                BroadCastUtils.sendBroadCast(mContext, "", 555);
            }
        }
    }


    /**
     * 跳转Tap登录，交给渠道回调处理
     */
    @JavascriptInterface
    public void jumpToTapLogin(){
        // Passes code 0 and no JSON, so the channel callback decides how Tap login proceeds.
        if(channelCallBack!=null){
            channelCallBack.callback(0,null);
        }
    }




}
