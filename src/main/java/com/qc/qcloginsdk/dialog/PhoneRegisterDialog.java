/*
 * Dialog that registers an account by phone number, SMS code and password. The get-code button
 * checks the number, restarts the resend countdown and asks LoginModel for a code. The register
 * button checks all three fields and calls RegisterByPhone. On success it packs the returned user
 * info into a JSON object, hands it to the caller's callback and clears the dialog stack. The
 * BaseDialog hooks share the views that initView finds, so findViewById must run before
 * setListener and processLogic, which attach listeners to those views.
 */
package com.qc.qcloginsdk.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.qc.qcloginsdk.utils.BaseUtil;
import com.qc.qcloginsdk.utils.EditextUtils;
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

public class PhoneRegisterDialog extends BaseDialog {
    private final Activity mContext;
    private EditText etPhoneNum, etMessageCode, etPassword;
    private Button btnGetMsgCode, btnPhoneRegister;
    private CheckBox chxPsw;
    public static final int PHONEREGISTBROCAST = 111;

    public PhoneRegisterDialog(Activity context) {
        super(context, 0.90f);
        this.mContext = context;
    }

    private void initView() {
        etPhoneNum = (EditText) findViewById(UIManager.getID(mContext, "et_phoneNum"));
        etMessageCode = (EditText) findViewById(UIManager.getID(mContext, "et_msg_code"));
        btnGetMsgCode = (Button) findViewById(UIManager.getID(mContext, "btn_get_msg_code"));
        btnPhoneRegister = (Button) findViewById(UIManager.getID(mContext, "btn_phone_register"));
        etPassword = (EditText) findViewById(UIManager.getID(mContext, "et_password"));
        chxPsw = (CheckBox) findViewById(UIManager.getID(mContext, "chx_hide_psw"));
        // The password starts masked; the checkbox listener in setListener switches between masked
        // and plain text.
        etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
        EditextUtils.setEdiTextOnTextChanged(mContext, etPassword);
    }

    private void initAction() {
        btnGetMsgCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repeated taps that isFastClick reports are dropped before any check or request
                // runs.
                if (BaseUtil.isFastClick()) {
                    return;
                }
                // The number is checked before the timer is touched, so an invalid number neither
                // restarts the countdown nor sends a request.
                if (!PreCheck.isPhoneNum(etPhoneNum.getText().toString().trim())) {
                    ToastUtils.show(mContext, "请输入正确的手机号码");
                    return;
                }
                // The running countdown is stopped before a new one of 1000 * 60 = 60000 starts on
                // the same button, so two timers never drive it at once.
                CommonDialogFactory.getInstance().stopTimer();
                CommonDialogFactory.getInstance().setCodeCountDown(mContext, btnGetMsgCode, 1000 * 60);
                // The countdown is already running when the request goes out, so it keeps running
                // even if the code request fails.
                doNextStep();
            }
        });
        btnPhoneRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BaseUtil.isFastClick()) {
                    return;
                }
                // Checks run in order (phone, code, password), and the first failure shows its
                // toast and stops, so only one message appears per tap.
                if (!PreCheck.isPhoneNum(etPhoneNum.getText().toString().trim())) {
                    ToastUtils.show(mContext, "请输入正确的手机号码");
                    return;
                }
                if (TextUtils.isEmpty(etMessageCode.getText().toString().trim())) {
                    ToastUtils.show(mContext, "请输入验证码");
                    return;
                }
                if (PreCheck.isAnyBlank(etPassword.getText().toString().trim())) {
                    ToastUtils.show(mContext, "请输入密码");
                    return;
                }
                // The progress tip stays up until the register callback returns; the callback
                // dismisses it first, whatever the result code.
                ProgressUtil.showTip(mContext, "");
                loginModel.RegisterByPhone(etPhoneNum.getText().toString().trim(), etMessageCode.getText().toString().trim(), etPassword.getText().toString().trim(),
                        new LoginModel.LoginCallBack() {
                            @Override
                            public void result(int code, String msg, UserInfo userinfo) {
                                ProgressUtil.dismiss();
                                // Only code 1 counts as success; any other code passes the server
                                // message to setLoginInterceptMsg.
                                if (code == 1) {
                                    // With no callback set, the whole success path is skipped:
                                    // nothing is stored in LoginModel.userInfo, saved or sent.
                                    if (mCallback != null) {
                                        JSONObject json = new JSONObject();
                                        try {
                                            // The typed phone is written into userinfo before it
                                            // is stored and saved, so saveUserNameAndIsBindPhone
                                            // receives it through getPhone.
                                            userinfo.setPhone(etPhoneNum.getText().toString().trim());
                                            // The static LoginModel.userInfo is shared, so other
                                            // code that reads it sees this new user.
                                            LoginModel.userInfo = userinfo;
                                            json.put("appId", QcSdkInfo.getAppId());
                                            json.put("openId", userinfo.getOpenid());
                                            json.put("authCode", userinfo.getAuth_code());
                                            json.put("level", userinfo.getLevel());
                                            json.put("limit", userinfo.getLimit());
                                            json.put("notice", userinfo.getNotice());
                                            json.put("expire_in", userinfo.getExpire_in());
                                            json.put("msg", msg);
                                            json.put("u", userinfo.getU());
                                            // The "type" key is added only for a new registration;
                                            // otherwise the JSON has no "type" entry at all.
                                            if (userinfo.isIs_reg()) {
                                                json.put("type", "regist");
                                            }
                                            UserInfoUtils.saveUserNameAndIsBindPhone(userinfo.getUser_account(), userinfo.getPhone());
                                            LoginNoticeUtils.addNoticeListInfo(userinfo, json);
                                            UserInfoUtils.isTaptapLogin(false, "phoneRegister");
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        // The caller always receives result code 0 on this path.
                                        // The stack is cleared only after the callback returns.
                                        mCallback.callback(0, json);
                                        BaseDialogStack.getInstance().clear();
                                    }
                                } else {
                                    LoginNoticeUtils.setLoginInterceptMsg(mContext, msg);
                                }
                            }
                        });
            }
        });
    }

    private void doNextStep() {
        ProgressUtil.showTip(mContext, "");
        // The code request is sent with the purpose string "login".
        loginModel.getCode(etPhoneNum.getText().toString().trim(), "login", new LoginModel.GetCodeCallBack() {
            @Override
            public void result(int code, String msg) {
                // Only failures are reported to the user; the progress tip is dismissed either
                // way.
                if (code != 1) {
                    LoginNoticeUtils.setLoginInterceptMsg(mContext, msg);
                }
                ProgressUtil.dismiss();
            }
        });
    }
    @Override
    protected void loadLayout() {
        setContentView("lr_phone_register");
    }

    @Override
    protected void findViewById() {
        initView();
        View headerView = findViewById(UIManager.getID(mContext, "common_top_title"));
        CommonViewUtil.setCommonTitle(mContext, headerView, this);
    }

    @Override
    protected void setListener() {
        chxPsw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isCheck) {
                // When checked, the icon switches to the enabled image and the password shows as
                // plain text; when unchecked, it is masked again.
                if (isCheck) {
                    chxPsw.setBackgroundResource(UIManager.getDrawable(mContext, "ic_psw_enable"));
                    etPassword.setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance());
                } else {
                    chxPsw.setBackgroundResource(UIManager.getDrawable(mContext, "ic_psw_disable"));
                    etPassword.setTransformationMethod(PasswordTransformationMethod
                            .getInstance());
                }
            }
        });
    }

    @Override
    protected void processLogic() {
        // Click handlers are attached here, after findViewById has assigned the buttons they use.
        initAction();
    }
}
