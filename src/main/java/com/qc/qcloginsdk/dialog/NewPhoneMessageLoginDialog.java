/*
 * Logs a user in with a phone number and an SMS code, and links over to account login. loadLayout
 * sets the layout, findViewById binds the views, and processLogic wires the three click handlers;
 * those handlers read the bound fields, so binding must happen before processLogic. The code
 * button checks the number, starts a 60-second countdown and asks LoginModel for a "login" code.
 * The login button sends the number and code to loginByPhone; on success it stores the user
 * globally, reports a JSON result through the inherited mCallback and clears BaseDialogStack.
 */
package com.qc.qcloginsdk.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.qc.qcbasecompose.utils.SharePreUtils;
import com.qc.qcloginsdk.callback.ICallback;
import com.qc.qcloginsdk.utils.BaseUtil;
import com.qc.qcloginsdk.utils.BroadCastUtils;
import com.qc.qcloginsdk.utils.LoginNoticeUtils;
import com.qc.qcloginsdk.utils.PreCheck;
import com.qc.qcloginsdk.utils.ProgressUtil;
import com.qc.qcloginsdk.utils.ToastUtils;
import com.qc.qcloginsdk.utils.UserInfoUtils;
import com.qc.qcsmallsdk.QcSdkInfo;
import com.qc.qcsmallsdk.login.LoginModel;
import com.qc.qcsmallsdk.login.UserInfo;
import com.qc.qcsmallsdk.utils.UIManager;

import org.json.JSONException;
import org.json.JSONObject;

public class NewPhoneMessageLoginDialog extends BaseDialog {

    private final Activity mContext;
    private EditText etPhoneNum;
    private EditText etMessageCode;
    private Button btnGetMsgCode;
    private Button btnPhoneLogin;
    private TextView tvAccountLogin;
    /**
     * Captured when the login button passes validation, and copied into the UserInfo on success,
     * so it holds the number as it was at that tap.
     */
    private String mPhoneNum;

    public NewPhoneMessageLoginDialog(Activity context) {
        super(context, 0.9f);
        mContext = context;
    }

    /**
     * Views are resolved by resource name through UIManager; each name has to exist in the layout
     * set by loadLayout before initAction can attach its listeners.
     */
    private void initView() {
        etPhoneNum = findViewById(UIManager.getID(mContext, "et_phoneNum"));
        etMessageCode = findViewById(UIManager.getID(mContext, "et_msg_code"));
        btnGetMsgCode = findViewById(UIManager.getID(mContext, "btn_get_msg_code"));
        btnPhoneLogin = findViewById(UIManager.getID(mContext, "btn_phone_login"));
        tvAccountLogin = findViewById(UIManager.getID(mContext, "tv_account_login"));
    }

    private void initAction() {
        //获取手机验证码
        btnGetMsgCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps that BaseUtil.isFastClick() flags are dropped before any validation or
                // network call.
                if (BaseUtil.isFastClick()) return;
                if (PreCheck.isPhoneNum(etPhoneNum.getText().toString().trim())) {
                    // Any running countdown is stopped before a new one of 60 * 1000 ms (60 s) is
                    // attached to the code button.
                    CommonDialogFactory.getInstance().stopTimer();
                    CommonDialogFactory.getInstance().setCodeCountDown(mContext, btnGetMsgCode,60*1000);
                    // The countdown starts before the server replies, so it keeps running even
                    // when getCode reports a failure.
                    doNextStep();
                }else {
                    ToastUtils.show(mContext,"请输入正确的手机号码");
                }
            }
        });
//登录
        btnPhoneLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (BaseUtil.isFastClick()) return;
                String phoneNum = etPhoneNum.getText().toString().trim();
                // The number is checked first and then the code must be non-empty; either failure
                // shows a toast and sends no request.
                if (PreCheck.isPhoneNum(phoneNum)){
                    mPhoneNum = phoneNum;
                    String code = etMessageCode.getText().toString().trim();
                    if (TextUtils.isEmpty(code)){
                        ToastUtils.show(mContext, "请输入验证码");
                    }else {
                        // 显示登录中进度条
                        ProgressUtil.showTip(mContext, "");
                        // Both fields are read again here rather than reusing phoneNum and code;
                        // the reads happen within the same click, so they match what was just
                        // validated.
                        loginModel.loginByPhone(etPhoneNum.getText().toString().trim(),
                                etMessageCode.getText().toString().trim(),
                                new LoginModel.LoginCallBack() {
                                    @Override
                                    public void result(int code, String msg, UserInfo userInfo) {
                                        // 隐藏进度条
                                        ProgressUtil.dismiss();
                                        // Only code 1 counts as success; any other value sends msg
                                        // to setLoginInterceptMsg.
                                        if (code == 1) {
                                            // With no mCallback registered, a successful login is
                                            // dropped: nothing is stored and the dialog stack is
                                            // left as it is.
                                            if (mCallback != null) {
                                                JSONObject result = new JSONObject();
                                                try {
                                                    userInfo.setPhone(mPhoneNum);
                                                    // Publishes the user through the static
                                                    // LoginModel.userInfo field, which is shared with
                                                    // other code that reads it.
                                                    LoginModel.userInfo = userInfo;
                                                    result.put("appId", QcSdkInfo.getAppId());
                                                    result.put("openId", userInfo.getOpenid());
                                                    result.put("authCode", userInfo.getAuth_code());
                                                    result.put("level", userInfo.getLevel());
                                                    result.put("limit", userInfo.getLimit());
                                                    result.put("notice", userInfo.getNotice());
                                                    result.put("expire_in", userInfo.getExpire_in());
                                                    result.put("msg", msg);
                                                    result.put("u", userInfo.getU());
                                                    // The "type":"regist" entry is added only for a
                                                    // newly registered account; for an existing account
                                                    // the key is absent.
                                                    if (userInfo.isIs_reg()) {
                                                        result.put("type", "regist");
                                                    }
                                                    UserInfoUtils.saveUserNameAndIsBindPhone(userInfo.getUser_account(),userInfo.getPhone());
                                                    LoginNoticeUtils.addNoticeListInfo(userInfo, result);
                                                    UserInfoUtils.isTaptapLogin(false,"phoneLogin");
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                                // This sits outside the try block, so the flag is
                                                // cleared and the callback fires even when building
                                                // the result failed, in which case the result is
                                                // only partly filled.
                                                SharePreUtils.putBoolean("taptap_login", false);
                                                // Success reaches the caller as code 0, not as the
                                                // server's 1, and BaseDialogStack is cleared only
                                                // after the caller has the result.
                                                mCallback.callback(0, result);
                                                BaseDialogStack.getInstance().clear();
                                            }
                                        } else {
                                            LoginNoticeUtils.setLoginInterceptMsg(mContext, msg);
                                        }

                                    }
                                });
                    }
                }else {
                        ToastUtils.show(mContext,"请输入正确的手机号码");
                }

            }
        });
        //账号登录
        tvAccountLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NewLoginDialog dialog = new NewLoginDialog(mContext);
                dialog.setCallback(new ICallback() {
                    @Override
                    public void callback(int code, JSONObject result) {
                        // Code 123 is not forwarded to mCallback and becomes a "showRegistDialog"
                        // broadcast with the value 3; every other code is forwarded and its result
                        // then goes to showLoginNotice.
                        if (code == 123) {
                            BroadCastUtils.sendBroadCast(mContext, "showRegistDialog", 3);
                        } else {
                            if (mCallback != null) {
                                mCallback.callback(code, result);
                            }
                            LoginNoticeUtils.showLoginNotice(mContext, result);
                        }
                    }
                });
                // This dialog is not dismissed here; the account dialog is pushed onto
                // BaseDialogStack with the same Activity.
                BaseDialogStack.getInstance().push(dialog, mContext);
            }
        });
    }

    /**
     * Requests a "login" SMS code for the number currently in the field, while the caller handles
     * the countdown. The progress tip is hidden in every outcome, and only a non-1 result shows a
     * message through setLoginInterceptMsg.
     */
    private void doNextStep() {
        // 显示登录中进度条
        ProgressUtil.showTip(mContext, "");
        loginModel.getCode(etPhoneNum.getText().toString().trim(),"login", new LoginModel.GetCodeCallBack() {
            @Override
            public void result(int code, String msg) {
                if(code!=1){
                    LoginNoticeUtils.setLoginInterceptMsg(mContext, msg);
                }
                // 隐藏进度条
                ProgressUtil.dismiss();
            }
        });
    }



    @Override
    protected void findViewById() {
        // initView has to run here, before the title lookup and before processLogic, because
        // initAction uses the fields it fills; the common_top_title view is then handed to
        // CommonViewUtil.setCommonTitle along with this dialog.
        initView();
        View commonTop =findViewById(UIManager.getID(mContext, "common_top_title"));
        CommonViewUtil.setCommonTitle(mContext,commonTop, this);
    }

    @Override
    protected void processLogic() {
        initAction();
    }

    @Override
    protected void loadLayout() {
        setContentView(UIManager.getLayout(mContext, "lr_phone_msg_login"));
    }

    /**
     * Listeners are attached in processLogic instead, so this hook stays empty.
     */
    @Override
    protected void setListener() {

    }
}
