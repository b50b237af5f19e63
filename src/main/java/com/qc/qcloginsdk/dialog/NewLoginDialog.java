/*
 * Runs the account-and-password login screen: it binds views by resource name, checks the typed
 * input and sends it to the inherited loginModel, then reports the result through the inherited
 * mCallback. On success (server code 1) it builds a JSON result from the returned UserInfo, saves
 * the user and the typed credentials, passes code 0 to the caller and clears BaseDialogStack. The
 * register and phone-login links push child dialogs onto that stack and forward their results to
 * the same mCallback. Accounts saved in AccountUtils.LOGIN_FILE feed a drop-down popup that
 * refills both input fields.
 */
package com.qc.qcloginsdk.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qc.qcbasecompose.utils.SharePreUtils;
import com.qc.qcloginsdk.callback.ICallback;
import com.qc.qcloginsdk.utils.AccountUtils;
import com.qc.qcloginsdk.utils.BaseUtil;
import com.qc.qcloginsdk.utils.EditextUtils;
import com.qc.qcloginsdk.utils.LoginNoticeUtils;
import com.qc.qcloginsdk.utils.PreCheck;
import com.qc.qcloginsdk.utils.ProgressUtil;
import com.qc.qcloginsdk.utils.ToastUtils;
import com.qc.qcloginsdk.utils.UserInfoUtils;
import com.qc.qcsmallsdk.QcSdkInfo;
import com.qc.qcsmallsdk.login.Account;
import com.qc.qcsmallsdk.login.LoginModel;
import com.qc.qcsmallsdk.login.UserInfo;
import com.qc.qcsmallsdk.utils.UIManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A BaseDialog subclass. It fills in loadLayout, findViewById and processLogic, and leaves
 * setListener empty.
 */
public class NewLoginDialog extends BaseDialog {

    /**
     * The host Activity. It is used for resource-id lookup, toasts, the progress tip and as the
     * owner of every pushed child dialog.
     */
    private final Activity mContext;

    private EditText etUsername; //用户名输入框控件对象
    private EditText etPassword; //密码输入框控件对象
    private Button loginBtn; //登录按钮控件对象
    private CheckBox chxHidePsw;  //密码隐藏做控制控件对象
    private TextView tvForgetPsw;  //忘记密码控件对象
    private TextView tvPhoneLogin;  //手机登录控件对象
    private TextView tvRegistAccount;   //账户注册控件对象
    private ImageView ivOption;  //弹出多账号列表控件对象
    /**
     * The account row. It is both the anchor of the saved-account popup and the source of its
     * width.
     */
    private RelativeLayout lrAccountLogin; //弹出窗口的位置对象

    public NewLoginDialog(Activity activity) {
        super(activity, 0.9F);
        mContext = activity;
        // Registers the Activity with AccountUtils when the dialog is built.
        AccountUtils.setActivity(mContext);

    }

    /**
     * Left empty because the click handlers are attached in initView and initAction.
     */
    @Override
    protected void setListener() {

    }

    //业务逻辑
    @Override
    protected void processLogic() {
        // Only the login button's handler is attached here; every other view handler is set in
        // initView.
        initAction();
    }

    @Override
    protected void findViewById() {
        initView();
        View view = findViewById(UIManager.getID(mContext, "common_top_title"));
        // Fills the shared title bar from the included common_top_title view.
        CommonViewUtil.setCommonTitle(mContext, view, this);
    }

    private void initView() {
        // Ids are looked up by name at runtime, so each name must exist in the lr_account_login
        // layout or the cast view will be null.
        etUsername = (EditText) findViewById(UIManager.getID(mContext, "et_account"));
        etPassword = (EditText) findViewById(UIManager.getID(mContext, "et_password"));
        loginBtn = (Button) findViewById(UIManager.getID(mContext, "btn_account_login"));
        chxHidePsw = (CheckBox) findViewById(UIManager.getID(mContext, "chx_hide_psw"));
        tvForgetPsw = (TextView) findViewById(UIManager.getID(mContext, "tv_forget_password"));
        tvPhoneLogin = (TextView) findViewById(UIManager.getID(mContext, "tv_phone_login"));
        tvRegistAccount = (TextView) findViewById(UIManager.getID(mContext, "tv_regist_account"));
        ivOption = (ImageView) findViewById(UIManager.getID(mContext, "iv_option"));

        lrAccountLogin = (RelativeLayout) findViewById(UIManager.getID(mContext, "rl_account_login"));

        // The drop-down arrow is made visible only when LOGIN_FILE holds at least one saved
        // account; otherwise it keeps the visibility set in the layout.
        if (AccountUtils.getAllAccount(AccountUtils.LOGIN_FILE).size() > 0) {
            ivOption.setVisibility(View.VISIBLE);
        }

        //默认隐藏密码
        etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
        EditextUtils.setEdiTextOnTextChanged(mContext, etPassword);
        //给单击文字加下划线
        tvRegistAccount.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        // 抗锯齿
        tvRegistAccount.getPaint().setAntiAlias(true);

        tvRegistAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores a tap that comes too soon after the last one, so only one register
                // dialog opens.
                if (BaseUtil.isFastClick()) {
                    return; //快速点击是无效的
                }
                PhoneRegisterDialog dialog = new PhoneRegisterDialog(
                        mContext);
                dialog.setCallback(new ICallback() {
                    @Override
                    public void callback(int code, JSONObject msg) {
                        // Forwards the registration result to this dialog's caller unchanged, then
                        // shows any notice found in the same msg.
                        mCallback.callback(code, msg);
                        LoginNoticeUtils.showLoginNotice(mContext, msg);
                    }
                });
                // Pushes the dialog onto the shared stack; a successful account login later clears
                // this stack.
                BaseDialogStack.getInstance().push(dialog, mContext);
            }
        });
        tvForgetPsw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Password reset is not handled here; the toast sends the user to SMS login and
                // then to the user center.
                ToastUtils.show(mContext, "请使用手机短信登录后，去用户中心修改密码");
            }
        });

        tvPhoneLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewPhoneMessageLoginDialog dialog = new NewPhoneMessageLoginDialog(mContext);
                dialog.setCallback(new ICallback() {
                    @Override
                    public void callback(int code, JSONObject msg) {
                        if (mCallback != null) {
                            mCallback.callback(code, msg);
                        }
                        LoginNoticeUtils.showLoginNotice(mContext, msg);
                    }
                });
                BaseDialogStack.getInstance().push(dialog, mContext);
            }
        });
        chxHidePsw.setOnCheckedChangeListener(new CompoundButton
                .OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                // Checked shows the password in plain text with the ic_psw_enable icon; unchecked
                // masks it again with ic_psw_disable.
                if (isChecked) {
                    chxHidePsw.setBackgroundResource(UIManager.getDrawable(mContext,"ic_psw_enable"));
                    etPassword.setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance());// 显示密码
                } else {
                    chxHidePsw.setBackgroundResource(UIManager.getDrawable(mContext,"ic_psw_disable"));
                    etPassword.setTransformationMethod(PasswordTransformationMethod
                            .getInstance());// 隐藏密码
                }
            }
        });

        ivOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                multiAccountShow();
            }
        });
    }

    /**
     * Hides the soft keyboard for the given view's window, and does nothing if the input service
     * is unavailable.
     */
    public static void hideSoftInput(Activity activity, View view) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 登录按钮事件
     */
    private void initAction() {

        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BaseUtil.isFastClick()) {
                    return; //快速点击是无效的
                }
                hideSoftInput(mContext, loginBtn);
                // Both values are trimmed, so a password of only spaces counts as blank. Outer
                // spaces are also dropped before the login request and the save.
                final String username = etUsername.getText().toString().trim();
                final String pwd = etPassword.getText().toString().trim();
                // The username is checked first, so each tap shows at most one prompt.
                if (PreCheck.isAnyBlank(username)) {
                    ToastUtils.show(mContext,"请输入账号");
                    return;
                }
                if (PreCheck.isAnyBlank(pwd)) {
                    ToastUtils.show(mContext,"请输入密码");
                    return;
                }
                // Shows a progress tip with empty text; the result callback dismisses it first,
                // whatever the code.
                ProgressUtil.showTip(mContext, "");

                loginModel.loginByAccount(username, pwd, new LoginModel.LoginCallBack() {
                    @Override
                    public void result(int code, String msg, UserInfo userInfo) {
                        //登录结束
                        ProgressUtil.dismiss();

                        // Code 1 is success. Any other code hands the server msg to
                        // LoginNoticeUtils.setLoginInterceptMsg.
                        if (code == 1) {
                            // With no mCallback set, a success does nothing more: no save and no
                            // stack clear.
                            if (mCallback != null) {
                                JSONObject jsonObject = new JSONObject();
                                try {
                                    // The typed username overwrites the account on the returned
                                    // user, and that user is stored in the static
                                    // LoginModel.userInfo for later calls.
                                    userInfo.setUser_account(username);
                                    LoginModel.userInfo = userInfo;
                                    jsonObject.put("appId", QcSdkInfo.getAppId());
                                    jsonObject.put("openId", userInfo.getOpenid());
                                    jsonObject.put("authCode", userInfo.getAuth_code());
                                    jsonObject.put("level", userInfo.getLevel());
                                    jsonObject.put("limit", userInfo.getLimit());
                                    jsonObject.put("notice", userInfo.getNotice());
                                    jsonObject.put("expire_in",userInfo.getExpire_in() );
                                    jsonObject.put("msg", msg);
                                    jsonObject.put("u", userInfo.getU());
                                    //把通告信息加入json中
                                    LoginNoticeUtils.addNoticeListInfo(userInfo, jsonObject);
                                    // "type":"regist" is added only for an account the server has
                                    // just registered; otherwise the key is left out.
                                    if (userInfo.isIs_reg()) {
                                        jsonObject.put("type", "regist");
                                    }
                                } catch (JSONException e) {
                                    // After a JSON error the flow goes on and still reports
                                    // whatever fields were put before the failure.
                                    e.printStackTrace();
                                }
                                //标记本次为账号登录，而非 taptap 登录
                                SharePreUtils.putBoolean("taptap_login",false);
                                Log.e("tag", "登录成功");
                                UserInfoUtils.saveUserNameAndIsBindPhone(
                                        userInfo.getUser_account(), userInfo.getPhone());
                                UserInfoUtils.isTaptapLogin(false,"accountLogin");
                                // Saves the username and password to LOGIN_FILE, the same file
                                // whose account count decides whether the drop-down arrow is
                                // shown.
                                AccountUtils.saveLoginAccount(mContext, username, pwd, AccountUtils.LOGIN_FILE);

                                // The caller receives code 0, not the server's 1. Clearing the
                                // stack then closes this dialog and any dialogs pushed over it.
                                mCallback.callback(0, jsonObject);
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

    @Override
    protected void loadLayout() {
        // Layout resource name; the view ids used in initView must all exist in it.
        setContentView("lr_account_login");
    }

    /**
     * 弹出多帐号登录
     */
    private void multiAccountShow() {
        // The popup is given the account row's width at tap time so that it lines up under the
        // row.
        MultiAccountPopupWindow multiWindow = new MultiAccountPopupWindow(mContext, (lrAccountLogin)
                .getWidth());
        multiWindow.setOnItemClickListener(new MultiAccountPopupWindow.OnItemClickListener() {
            @Override
            public void onItemClick(Account account) {
                // A null account is ignored; otherwise both fields are filled, the stored password
                // included.
                if (account != null) {
                    etUsername.setText(account.getUserName());
                    etPassword.setText(account.getPassword());
                }
            }
        });
        // A no-op dismiss listener, so closing the popup changes nothing on this screen.
        multiWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
            }
        });
        // Opens the list directly below the account row.
        multiWindow.showAsDropDown(lrAccountLogin);
    }

}
