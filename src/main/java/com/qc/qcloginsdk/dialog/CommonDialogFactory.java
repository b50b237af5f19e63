/*
 * Builds the SDK's account dialogs (help center, password change, phone-and-code verification,
 * registration, feedback, play-time notice, account deletion and coupon center), which callers
 * push onto DialogStack. Most create methods set a layout, title and buttons, and install a
 * sub-view listener that binds the input fields once the content view exists. Submit handlers
 * validate the input, pack it into a string map and hand it to a caller's Callable. The
 * help-center flows instead call LoginModel directly and close or pop dialogs on the result. One
 * shared instance holds the bound EditTexts, the agreement flags, the help-center rows and the
 * single verification countdown, so every handler reads whatever views the most recent setup
 * assigned. A static ZipFolder helper packs a folder into a zip archive.
 */
package com.qc.qcloginsdk.dialog;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.CountDownTimer;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qc.qcloginsdk.INAPI;
import com.qc.qcloginsdk.utils.BaseUtil;
import com.qc.qcloginsdk.utils.PhoneUtil;
import com.qc.qcloginsdk.utils.PreCheck;
import com.qc.qcloginsdk.utils.ProgressUtil;
import com.qc.qcloginsdk.utils.ToastUtils;
import com.qc.qcsmallsdk.QcSdkInfo;
import com.qc.qcsmallsdk.coupon.CouponService;
import com.qc.qcsmallsdk.coupon.MenuEntity;
import com.qc.qcsmallsdk.coupon.MenuManager;
import com.qc.qcsmallsdk.login.LoginModel;
import com.qc.qcsmallsdk.login.UserInfo;
import com.qc.qcsmallsdk.utils.UIManager;
import com.qc.qcsmallsdk.small.SmallManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class CommonDialogFactory {
    /**
     * The one factory handed out by getInstance. Every dialog built through it shares the instance
     * fields below, so state written by one dialog's setup is what later handlers see.
     */
    private static volatile CommonDialogFactory _instance;

    /**
     * Real-name and ID-card inputs, bound when the account-deletion dialog's content is created
     * and read by that dialog's confirm handler.
     */
    private EditText deleteAccountUserEdit;
    private EditText deleteAccountIDEdit;

    /**
     * These input fields are rebound by whichever dialog's setup runs last. For example,
     * mPwdPhoneNumEdit is assigned by the password, registration and feedback dialogs, and each
     * submit handler reads the view most recently stored here. mPhoneNumEdit and mCodeEdit are
     * assigned inside initCodeView.
     */
    private EditText mPasswordEdit;
    private EditText mPasswordEdit2;
    private EditText mSafePwdEdit;
    private EditText mPhoneNumEdit;
    private EditText mPwdPhoneNumEdit;
    private EditText mCodeEdit;
    private EditText mPwdCodeEdit;
    private EditText mUserNameEdit;

    /**
     * Whether the user agreement counts as accepted. initCodeView and its checkbox callback set
     * it; code requests report it as isSelected "1" or "0"; the phone-and-code submit requires it
     * when needAgree is true. It starts as false, so the boxed value is non-null when unboxed in
     * the if tests.
     */
    private Boolean mIsAgreement = false;
    /**
     * Checkbox state for the account-deletion policy. It is reset to false each time
     * createDeleteAccountDialog runs and flipped by the checkbox image.
     */
    private Boolean deleteAccountAgreement = false;
    /**
     * The latest countdown started on a code button. Starting another replaces this reference, so
     * stopTimer can only cancel the most recent one.
     */
    private CountDownTimer mTimer;
    private static final long countDownTime = 1000 * 60 * 2;

    /**
     * Help-center rows are kept in fields rather than locals so that requestMenu's asynchronous
     * callback can change their visibility once the server menu arrives. They refer to the views
     * of the most recently built help center.
     */
    private LinearLayout callCoupon;
    private LinearLayout userButton;
    private LinearLayout privacyButton;

    /**
     * Builds, but does not start, a timer that ticks once per second and writes the whole seconds
     * left as "Ns" on the button. The division truncates, so 59,400 ms left shows "59s". onFinish
     * restores the get-code label and re-enables the button, undoing the setEnabled(false) that
     * both countdown starters apply before calling start.
     */
    private CountDownTimer getCountDownTimer(Activity activity, Button button, long totalTime) {
        CountDownTimer mTimer = new CountDownTimer(totalTime, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                int second = (int) (millisUntilFinished / 1000);
                String text = second + "s";
                button.setText(text);
            }

            @Override
            public void onFinish() {
                button.setText("获取验证码");
                button.setEnabled(true);
            }
        };
        return mTimer;
    }

    /**
     * The first call creates the factory and later calls return that same object, so field values
     * persist across every dialog it builds.
     */
    public static CommonDialogFactory getInstance() {
        if (_instance == null) {
            if (_instance == null) {
                _instance = new CommonDialogFactory();
            }
        }
        return _instance;
    }

    /**
     * 只有手机号+验证码这两项时用这个方法
     *
     * @param phoneStr      "" 时需要输入手机号，null 时隐藏手机号和验证码区域，否则显示该号码
     * @param needAgreement true:需要同意协议 false:不需要
     * @param countDown     倒计时
     */
    private void initCodeView(Activity activity, View view, int index, String title, String phoneHint, String phoneStr, boolean needAgreement, long countDown, Callable<Map<String, String>> callback) {
        // Three phone modes decide the top of the layout. An empty phoneStr binds an editable
        // phone field. A null phoneStr hides the whole phone-and-code area. Any other value is
        // shown read-only in bind_phone_num, and the phone input row is hidden.
        if ("".equals(phoneStr)) { //手机号没有绑定
            String hint;
            if (!TextUtils.isEmpty(phoneHint)) {
                hint = phoneHint;
            } else {
                hint = "请输入您的手机号码";
            }
            //普通单行输入框sdk界面显示
            mPhoneNumEdit = CommonViewUtil.setCommonEdit(activity, view, hint, "item_phone_num");
            // Only the exact account-binding hint switches the field to plain text input. Any
            // other hint keeps whatever input type setCommonEdit gave the field.
            if ("请输入您想绑定的账号".equals(hint)) {
                mPhoneNumEdit.setInputType(InputType.TYPE_CLASS_TEXT); //设置EditText为字符输入模式
            }
            Log.d("CommonDialogFactory", "paramString3 mPhoneNumEdit");
        } else {
            if (null == phoneStr) {
                Log.d("CommonDialogFactory", "paramString3 为空");
                CommonViewUtil.setViewVisibility(activity, view, "phone_and_code_ry", View.GONE);
            } else {
                Log.d("CommonDialogFactory", "paramString3 不为空");
                CommonViewUtil.setViewVisibility(activity, view, "bind_phone_num_text", View.VISIBLE);
                TextView phoneText = (TextView) CommonViewUtil.setViewVisibility(activity, view, "bind_phone_num", View.VISIBLE);
                phoneText.setText(phoneStr);
                CommonViewUtil.setViewVisibility(activity, view, "item_phone_num", View.GONE); //隐藏手机号输入框
            }
        }

        // The code button builds a map with type "code" and isSelected taken from mIsAgreement at
        // click time. With phoneStr null, no phoneNum key is sent, and a given number is sent as
        // is. When PreCheck.isAnyBlank reports the number blank, the typed field is read and
        // checked instead: it only has to be non-empty under the account-binding title, and must
        // pass PreCheck.isPhoneNum otherwise. A failed check shows a toast and skips the callback.
        mCodeEdit = CommonViewUtil.setCode(activity, view, new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // When BaseUtil.isFastClick returns true, the tap is dropped before any map is
                // built or request is sent.
                if (BaseUtil.isFastClick()) return;
                Map param = new HashMap();
                param.put("type", "code");
                if (mIsAgreement) {
                    param.put("isSelected", "1");
                } else {
                    param.put("isSelected", "0");
                }
                String phone = phoneStr;
                if (null != phone) {
                    if (PreCheck.isAnyBlank(phone)) {
                        phone = mPhoneNumEdit.getText().toString().trim();
                        if ("绑定用户通行证账号".equals(title)) {
                            if (TextUtils.isEmpty(phone)) {
                                ToastUtils.show(activity, "请输入需要绑定的账号");
                                return;
                            }
                        } else {
                            if (!PreCheck.isPhoneNum(phone)) {
                                ToastUtils.show(activity, "请输入正确的手机号码");
                                return;
                            }
                        }
                    }
                    param.put("phoneNum", phone);
                }
                callback.call(param);
            }
        });
        //手机号为空字符串时不自动开始倒计时
        if (!"".equals(phoneStr)) {
            if (countDown > 0) {
                setCodeBtnCountDown(activity, countDown);
            } else {
                setCodeBtnCountDown(activity);
            }
        }


        //布局中可能没有协议项
        View agreementView = view.findViewById(UIManager.getID(activity, "item_agreement"));
        if (agreementView != null) {
            View parentView = (View) agreementView.getParent();
            if (parentView.getVisibility() == View.GONE) {
                // agreement 不显示；默认直接勾选了协议
                mIsAgreement = true;
            } else {
                // agreement 需要展示，初始化 item_agreement 布局
                if (!needAgreement) {
                    return;
                }

                mIsAgreement = false;
                CommonViewUtil.setAgreement(activity, view, mIsAgreement, new Callable<Boolean>() {
                    @Override
                    public void call(Boolean param) {
                        mIsAgreement = param;
                    }
                });
            }
        }
    }

    /**
     * 帮助中心界面
     */
    public CommonScaleDialog createHelpCenterDialog(final Activity activity) {
        // Builds the help-center menu. Row visibility follows the configured customer-service and
        // group numbers, the cached MenuEntity and whether the logged-in user has a phone. Clicks
        // open chats, push further dialogs from this factory onto DialogStack, show policy dialogs
        // or end the session.
        CommonScaleDialog dialog = new CommonScaleDialog(activity);
        dialog.setSubContentView("help_center", true);
        dialog.setTitle("帮助中心");
        dialog.setOnCreateSubViewListener(new CommonScaleDialog.IOnCreateSubViewListener() {
            @Override
            public void setSubViewAction(final View view, int index) {

                // 联系客服按钮
                LinearLayout callHelper = view.findViewById(UIManager.getID(activity, "call_helper"));
                if (callHelper != null) {
                    // The contact row is hidden when SmallManager has no customer-service number,
                    // so its handler is only reachable with a configured value.
                    callHelper.setVisibility(TextUtils.isEmpty(SmallManager.getInstance().getCustomerService()) ? View.GONE : View.VISIBLE);
                }

                // 限时领券按钮
                callCoupon = view.findViewById(UIManager.getID(activity, "call_coupon"));
                if (callCoupon != null) {
                    // Visibility first comes from the cached MenuEntity, which may hold defaults
                    // or an earlier pull. requestMenu below can overwrite it when the server
                    // answers.
                    boolean isShowCoupon = MenuManager.getInstance().getMenuEntity().isCoupon();
                    callCoupon.setVisibility(isShowCoupon ? View.VISIBLE : View.GONE);
                }


                // setViewVisibility returns the view it changed; it is cast and reused for the
                // click handler. The group row shows only when QcSdkInfo has a customer group.
                LinearLayout callGroup = (LinearLayout) CommonViewUtil.setViewVisibility(activity, view, "call_group", TextUtils.isEmpty(QcSdkInfo.getCustomerGroup()) ? View.GONE : View.VISIBLE);
                LinearLayout userAgreement = view.findViewById(UIManager.getID(activity, "user_agreement"));
                LinearLayout changePwd = view.findViewById(UIManager.getID(activity, "change_pwd"));
                LinearLayout recommand = view.findViewById(UIManager.getID(activity, "recommand"));
                // The bind-phone row shows only while LoginModel.userInfo has no phone. A
                // successful bind stores the phone there, so the row is hidden the next time a
                // help center is built.
                LinearLayout bindPhone = (LinearLayout) CommonViewUtil.setViewVisibility(activity, view, "bind_phone", TextUtils.isEmpty(LoginModel.userInfo.getPhone()) ? View.VISIBLE : View.GONE);

                LinearLayout deleteAccount = view.findViewById(UIManager.getID(activity, "delete_account"));
                // The user and privacy rows, like the coupon row, are stored in fields and
                // null-checked because the layout may lack them.
                userButton = view.findViewById(UIManager.getID(activity, "user_url"));
                if (null != userButton) {
                    boolean isShowUser = MenuManager.getInstance().getMenuEntity().isUser();
                    userButton.setVisibility(isShowUser ? View.VISIBLE : View.GONE);
                }

                privacyButton = view.findViewById(UIManager.getID(activity, "privacy_url"));
                if (null != privacyButton) {
                    boolean isShowPrivacy = MenuManager.getInstance().getMenuEntity().isPrivacy();
                    privacyButton.setVisibility(isShowPrivacy ? View.VISIBLE : View.GONE);
                }
                // Called after the cached flags are applied, so the rows appear at once and are
                // corrected only if a fresh menu arrives.
                requestMenu();

                if (callHelper != null) {
                    callHelper.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (BaseUtil.isFastClick()) return;
                            BaseUtil.startQQ(activity, SmallManager.getInstance().getCustomerService());
                        }
                    });
                }
                // 限时领券按钮点击事件
                if (null != callCoupon) {
                    callCoupon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (BaseUtil.isFastClick()) return;
                            //跳转限时领券界面
                            pushToCouponCenter(activity);
                        }
                    });
                }

                // Opens the configured customer group through BaseUtil.joinQQGroup; it is only
                // clickable when the row was made visible above.
                callGroup.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (BaseUtil.isFastClick()) return;
                        BaseUtil.joinQQGroup(activity, QcSdkInfo.getCustomerGroup());
                    }
                });

                // Although looked up as user_agreement, this row empties both dialog stacks and
                // then logs out through INAPI.
                userAgreement.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (BaseUtil.isFastClick()) return;

                        DialogStack.getInstance().clear();
                        BaseDialogStack.getInstance().clear();
                        INAPI.getInstance().logout(activity);
                    }
                });

                //修改密码
                changePwd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (BaseUtil.isFastClick()) return;
                        // Opens the password dialog with the user's phone and account; an empty
                        // phone switches it to old-password mode. Code-button clicks request a
                        // "reset" code. The submit path calls resetPwd with phoneNum, code, oldpwd
                        // and newpwd; keys absent in the active mode come back as null, and the
                        // account value the dialog also sends is not passed on.
                        DialogStack.getInstance().push(
                                getInstance().createPasswordDialog(
                                        activity, "修改密码", LoginModel.userInfo.getPhone(), LoginModel.userInfo.getUser_account(),
                                        new Callable<Map<String, String>>() {
                                            @Override
                                            public void call(Map<String, String> params) {
                                                // “获取验证码” 按钮点击
                                                if ("code".equals(params.get("type"))) {
                                                    String phone = params.get("phoneNum");
                                                    reGetCode(activity, phone, "reset");
                                                } else {
                                                    // 点击“确定”
                                                    LoginModel loginModel = new LoginModel();
                                                    loginModel.resetPwd(params.get("phoneNum"), params.get("code"), params.get("oldpwd"), params.get("newpwd"), new LoginModel.ResetPwdCallback() {
                                                        @Override
                                                        public void result(int code, String message, String userAccount) {
                                                            // 密码修改成功
                                                            if (code == 1) {
                                                                ToastUtils.show(activity, "修改成功，请重新登录");
                                                                DialogStack.getInstance().pop(activity);
                                                                INAPI.getInstance().logout(activity);
                                                            } else {
                                                                ToastUtils.show(activity, message);
                                                            }
                                                        }
                                                    });
                                                }
                                            }
                                        }), activity);
                    }
                });
                //推荐游戏
                recommand.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Pushes the game-recommendation list. This handler has no isFastClick
                        // check, unlike most rows.
                        DialogStack.getInstance().push(getInstance().createApplistDialog(activity), activity);
                    }
                });

                //绑定手机
                bindPhone.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Hint and number are both empty, so the default phone hint is shown, the
                        // user types the number, and no countdown runs until a code request
                        // succeeds; no agreement is required. Code clicks request a "bind" code,
                        // and submit maps carry no type key, so they reach bindPhone.
                        DialogStack.getInstance().push(
                                CommonDialogFactory.this.createPhoneAndCodeDialog(
                                        activity, "绑定手机", "", "", false, 60L, new Callable<Map<String, String>>() {
                                            @Override
                                            public void call(Map<String, String> params) {
                                                if ("code".equals(params.get("type"))) {
                                                    String phone = params.get("phoneNum");
                                                    reGetCode(activity, phone, "bind");
                                                } else {
                                                    LoginModel loginModel = new LoginModel();
                                                    final String phone = params.get("phoneNum");
                                                    loginModel.bindPhone(phone, params.get("code"), new LoginModel.BindPhoneCallback() {
                                                        @Override
                                                        public void result(int code, String message, UserInfo userInfo) {
                                                            if (code == 1) {
                                                                ToastUtils.show(activity, "绑定成功");
                                                                // Stores the new phone on the cached user so later
                                                                // help centers hide the bind row, then closes every
                                                                // stacked dialog.
                                                                LoginModel.userInfo.setPhone(phone);
                                                                DialogStack.getInstance().clear();
                                                            } else {
                                                                ToastUtils.show(activity, message);
                                                            }
                                                        }
                                                    });
                                                }
                                            }
                                        }), activity);
                    }
                });


                if (privacyButton != null) {
                    //隐私协议
                    privacyButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (BaseUtil.isFastClick()) return;
                            // Shows the policy dialog with type 1. The user row passes 2, and the
                            // account-deletion protocol text passes 4.
                            new PrivacyPolicyDialog(activity).show(false, 1, null);
                        }
                    });
                }

                if (userButton != null) {
                    //用户协议
                    userButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (BaseUtil.isFastClick()) return;
                            new PrivacyPolicyDialog(activity).show(false, 2, null);
                        }
                    });
                }

                // The deletion row is optional in the layout. When present, it pushes a freshly
                // created deletion dialog, which resets the policy checkbox.
                if (deleteAccount != null) {
                    //注销账号
                    deleteAccount.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CommonDialogFactory.this.pushToDeleteAccountDialog(activity);
                        }
                    });
                }
            }
        });

        // The help center has no bottom button; the back arrow pops it off DialogStack.
        dialog.setBottomBtnVisible(View.GONE);
        dialog.setBackVisible(View.VISIBLE, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogStack.getInstance().pop(activity);
            }
        });

        return dialog;
    }


    /**
     * 引流app列表
     */
    public CommonScaleDialog createApplistDialog(final Activity activity) {
        // The list's content comes from the app_list_layout resource alone. The sub-view hook is
        // empty, so this method only sets the title and buttons.
        CommonScaleDialog dialog = new CommonScaleDialog(activity);
        dialog.setSubContentView("app_list_layout", true);
        dialog.setTitle("游戏推荐");
        dialog.setOnCreateSubViewListener(new CommonScaleDialog.IOnCreateSubViewListener() {
            @Override
            public void setSubViewAction(final View view, int index) {

            }
        });
        dialog.setBottomBtnVisible(View.GONE);
        dialog.setBackVisible(View.VISIBLE, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogStack.getInstance().pop(activity);
            }
        });

        return dialog;
    }


    /**
     * @param phone       已绑定的手机号，为空时用账号和旧密码修改
     * @param userAccount 用户账号
     */
    public CommonScaleDialog createPasswordDialog(final Activity activity, String title, final String phone, final String userAccount, final Callable<Map<String, String>> callback) {
        // Serves two modes chosen by phone. In phone mode the number is verified with a code; in
        // account mode the account and old password are used. Both modes require a new password
        // entered twice.
        CommonScaleDialog dialog = new CommonScaleDialog(activity);
        dialog.setSubContentView("set_pwd_layout", true);
        dialog.setTitle(title);
        dialog.setOnCreateSubViewListener(new CommonScaleDialog.IOnCreateSubViewListener() {
            @Override
            public void setSubViewAction(final View view, int index) {
                // Phone mode shows the bound number read-only in item_phone_num. initCodeView,
                // called with an empty phoneStr, binds mPhoneNumEdit from that same row, so the
                // code button reads the disabled field; there is no auto countdown and no
                // agreement. Account mode hides the code and phone rows and uses item_username
                // plus item_old_password, whose edit becomes mPwdCodeEdit.
                if (!TextUtils.isEmpty(phone)) {
                    mPwdPhoneNumEdit = CommonViewUtil.setCommonEdit(activity, view, "请输入您的账号", "item_phone_num");
                    //初始化下布局
                    initCodeView(activity, view, 0, "", "", "", false, 60L, callback);
                    mPwdPhoneNumEdit.setText(phone);
                    mPwdPhoneNumEdit.setEnabled(false);

                    CommonViewUtil.setViewVisibility(activity, view, "item_phone_num", View.VISIBLE);
                    CommonViewUtil.setViewVisibility(activity, view, "item_code", View.VISIBLE);
                    CommonViewUtil.setViewVisibility(activity, view, "item_old_password", View.GONE);
                    CommonViewUtil.setViewVisibility(activity, view, "item_username", View.GONE);
                } else {
                    mPwdPhoneNumEdit = CommonViewUtil.setCommonEdit(activity, view, "请输入您的账号", "item_username");
                    mPwdPhoneNumEdit.setText(userAccount);
                    mPwdPhoneNumEdit.setEnabled(false);

                    CommonViewUtil.setViewVisibility(activity, view, "item_username", View.VISIBLE);
                    CommonViewUtil.setViewVisibility(activity, view, "item_old_password", View.VISIBLE);

                    CommonViewUtil.setViewVisibility(activity, view, "item_code", View.GONE);
                    CommonViewUtil.setViewVisibility(activity, view, "item_phone_num", View.GONE);
                    mPwdCodeEdit = CommonViewUtil.setCommonEdit(activity, view, "请输入旧密码", "item_old_password");
                }
                mPasswordEdit = CommonViewUtil.setCommonEdit(activity, view, "请输入新密码", "item_password");
                mPasswordEdit2 = CommonViewUtil.setCommonEdit(activity, view, "请再次输入新密码", "item_password2");

                // The old-password toggle is installed in both modes, though its row is visible
                // only in account mode.
                ImageView showOldCode = view.findViewById(UIManager.getID(activity, "item_old_password")).findViewById(UIManager.getID(activity, "iv_option"));
                showOldCode.setVisibility(View.VISIBLE);
                showOldCode.setImageResource(UIManager.getDrawable(activity, "ic_password_enable"));
                // Tag "2" marks the masked state showing the enable icon, and "1" the revealed
                // state. Each click flips the input type, icon and tag together, then refocuses
                // the field and places the cursor after the trimmed text.
                showOldCode.setTag("2");
                showOldCode.setOnClickListener(new View.OnClickListener() {  //密码可见性的点击事件监听
                    @Override
                    public void onClick(View v) {
                        String oldpwdString = mPwdCodeEdit.getText().toString().trim();
                        int visible = UIManager.getDrawable(activity, "ic_password_enable");
                        int invisible = UIManager.getDrawable(activity, "ic_password_disable");
                        //visible
                        if (showOldCode.getTag().equals("2")) {
                            mPwdCodeEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);  //密码显示
                            showOldCode.setImageDrawable(activity.getResources().getDrawable(invisible));
                            showOldCode.setTag("1");
                        } else {
                            mPwdCodeEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);  //密码隐藏
                            showOldCode.setImageDrawable(activity.getResources().getDrawable(visible));
                            showOldCode.setTag("2");
                        }
                        mPwdCodeEdit.requestFocus();
                        mPwdCodeEdit.setSelection(oldpwdString.length());
                    }
                });


                ImageView showPassword = view.findViewById(UIManager.getID(activity, "item_password")).findViewById(UIManager.getID(activity, "iv_option"));
                showPassword.setVisibility(View.VISIBLE);
                showPassword.setImageResource(UIManager.getDrawable(activity, "ic_password_enable"));
                // Same tag scheme and cursor handling as the old-password toggle, applied to the
                // new-password field.
                showPassword.setTag("2");
                showPassword.setOnClickListener(new View.OnClickListener() {  //密码可见性的点击事件监听
                    @Override
                    public void onClick(View v) {
                        String newString1 = mPasswordEdit.getText().toString().trim();
                        int visible = UIManager.getDrawable(activity, "ic_password_enable");
                        int invisible = UIManager.getDrawable(activity, "ic_password_disable");
                        //visible
                        if (showPassword.getTag().equals("2")) {
                            mPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);  //密码显示
                            showPassword.setImageDrawable(activity.getResources().getDrawable(invisible));
                            showPassword.setTag("1");
                        } else {
                            mPasswordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);  //密码隐藏
                            showPassword.setImageDrawable(activity.getResources().getDrawable(visible));
                            showPassword.setTag("2");
                        }
                        mPasswordEdit.requestFocus();
                        mPasswordEdit.setSelection(newString1.length());
                    }
                });

                ImageView showPassword2 = view.findViewById(UIManager.getID(activity, "item_password2")).findViewById(UIManager.getID(activity, "iv_option"));
                showPassword2.setVisibility(View.VISIBLE);
                showPassword2.setImageResource(UIManager.getDrawable(activity, "ic_password_enable"));
                // Same tag scheme, applied to the confirmation field; each field's toggle state is
                // independent.
                showPassword2.setTag("2");
                showPassword2.setOnClickListener(new View.OnClickListener() {  //密码可见性的点击事件监听
                    @Override
                    public void onClick(View v) {
                        String verifyString1 = mPasswordEdit2.getText().toString().trim();
                        int visible = UIManager.getDrawable(activity, "ic_password_enable");
                        int invisible = UIManager.getDrawable(activity, "ic_password_disable");
                        //visible
                        if (showPassword2.getTag().equals("2")) {
                            mPasswordEdit2.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);  //密码显示
                            showPassword2.setImageDrawable(activity.getResources().getDrawable(invisible));
                            showPassword2.setTag("1");
                        } else {
                            mPasswordEdit2.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);  //密码隐藏
                            showPassword2.setImageDrawable(activity.getResources().getDrawable(visible));
                            showPassword2.setTag("2");
                        }
                        mPasswordEdit2.requestFocus();
                        mPasswordEdit2.setSelection(verifyString1.length());
                    }
                });

            }
        });
        dialog.setBackVisible(View.VISIBLE, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogStack.getInstance().pop(activity);
            }
        });
        // The submit button hides the keyboard first. Account mode requires a non-empty old
        // password and sends account and oldpwd. Phone mode sends phoneNum and the code as typed,
        // with no empty check at this point. Both then validate the new password.
        dialog.setSubmitText("确认", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BaseUtil.isFastClick()) return;
                PhoneUtil.hideSoftInput(activity, mPasswordEdit2);
                Map param = new HashMap();
                param.put("type", "submit");
                if (TextUtils.isEmpty(phone)) {  //没有绑定手机时用账号和旧密码校验
                    String account = mPwdPhoneNumEdit.getText().toString().trim();
                    String oldPwd = mPwdCodeEdit.getText().toString().trim();
                    if (TextUtils.isEmpty(oldPwd)) {
                        ToastUtils.show(activity, "请输入密码");
                        return;
                    }
                    param.put("account", account);
                    param.put("oldpwd", oldPwd);
                } else {
                    //手机号和验证码校验
                    String code = mCodeEdit.getText().toString().trim();
                    param.put("phoneNum", phone);
                    param.put("code", code);
                }
                String password = mPasswordEdit.getText().toString().trim();
                String verifyPaypassword = mPasswordEdit2.getText().toString().trim();
                // Checks run in order and stop at the first failure: empty, under 6, over 16,
                // PreCheck.checkPwd_1, then PreCheck.checkPwd. For example, "abc12" stops at the
                // 6-character rule, and a 17-character value stops at the 16 limit. Trimming
                // happens first, so leading and trailing spaces do not count toward the length.
                if (TextUtils.isEmpty(password)) {
                    ToastUtils.show(activity, "请输入新密码");
                    return;
                } else if (password.length() < 6) {
                    ToastUtils.show(activity, "密码长度至少6位");
                    return;
                } else if (password.length() > 16) {
                    ToastUtils.show(activity, "密码长度不能超过16位");
                    return;
                } else if (!PreCheck.checkPwd_1(password)) {
                    ToastUtils.show(activity, "密码不能包含特殊字符");
                    return;
                } else if (!PreCheck.checkPwd(password)) {
                    ToastUtils.show(activity, "密码至少包含数字、字母及标点符号中的2种");
                    return;
                }

                // The trimmed confirmation must be non-blank and equal to the password. Only then
                // is newpwd added and the callback invoked with type "submit".
                if (PreCheck.isAnyBlank(verifyPaypassword)) {
                    ToastUtils.show(activity, "请再次输入新密码");
                    return;
                } else if (!password.equals(verifyPaypassword)) {
                    ToastUtils.show(activity, "两次输入的密码不同");
                    return;
                } else {
                    param.put("newpwd", password);
                    callback.call(param);
                    return;
                }
            }
        });

        return dialog;
    }

    public CommonScaleDialog createPhoneAndCodeDialog(final Activity activity, final String title, final String phoneHint, final String phoneStr, final boolean needAgree, final long countDown, final Callable<Map<String, String>> callback) {
        // Setup defers entirely to initCodeView, so phoneStr, needAgree and countDown mean what
        // they mean there. The submit map carries no type key, which is how callers' callbacks
        // tell a submit from a code-button click.
        CommonScaleDialog dialog = new CommonScaleDialog(activity);
        dialog.setSubContentView("phone_and_code", true);
        dialog.setTitle(title);
        dialog.setOnCreateSubViewListener(new CommonScaleDialog.IOnCreateSubViewListener() {
            @Override
            public void setSubViewAction(View view, int index) {
                initCodeView(activity, view, index, title, phoneHint, phoneStr, needAgree, countDown, callback);
            }
        });

        dialog.setBackVisible(View.VISIBLE, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancels the running countdown before popping, so the closed dialog's button
                // stops receiving ticks.
                stopTimer();
                DialogStack.getInstance().pop(activity);
            }
        });
        // The top "遇到问题" tip appears only when a customer-service number is configured; tapping it
        // opens that chat.
        if (!TextUtils.isEmpty(SmallManager.getInstance().getCustomerService())) {
            dialog.setTopTipVisible("遇到问题", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (BaseUtil.isFastClick()) return;
                    BaseUtil.startQQ(activity, SmallManager.getInstance().getCustomerService());
                }
            });
        }
        dialog.setSubmitText("确认", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BaseUtil.isFastClick()) return;
                Map param = new HashMap();
                String code = mCodeEdit.getText().toString().trim();
                //需要输入手机号
                if ("".equals(phoneStr)) {
                    String phone = mPhoneNumEdit.getText().toString().trim();
                    if ("绑定用户通行证账号".equals(title)) {
                        if (TextUtils.isEmpty(phone)) {
                            ToastUtils.show(activity, "请输入需要绑定的账号");
                            return;
                        }
                    } else {
                        //是否符合正则要求
                        if (!PreCheck.isPhoneNum(phone)) {
                            ToastUtils.show(activity, "请输入正确的手机号码");
                            return;
                        }
                    }
                    param.put("phoneNum", phone);
                }
                // The order is phone, then code, then agreement. The first failure shows a toast
                // and returns without calling back.
                if (PreCheck.isAnyBlank(code)) {
                    ToastUtils.show(activity, "请输入验证码");
                    return;
                } else {
                    param.put("code", code);
                }

                if (needAgree) {
                    //是否勾选了用户协议
                    if (!mIsAgreement) {
                        ToastUtils.show(activity, "请同意勾选：" + "阅读并同意接受《服务条款》，《隐私协议》及《儿童隐私保护指引》");
                        return;
                    }
                }
                callback.call(param);
            }
        });

        return dialog;
    }

    /**
     * Registration binds an account field limited to letters and digits, plus two password fields
     * with visibility toggles. Submit sends account and pwd under type "submit".
     */
    public CommonScaleDialog createRegiteredDialog(final Activity activity, String title, final Callable<Map<String, String>> callback) {
        CommonScaleDialog dialog = new CommonScaleDialog(activity);

        dialog.setSubContentView("regist_layout", true);
        dialog.setTitle(title);
        dialog.setOnCreateSubViewListener(new CommonScaleDialog.IOnCreateSubViewListener() {

            @Override
            public void setSubViewAction(View view, int index) {

                mPwdPhoneNumEdit = CommonViewUtil.setCommonEdit(activity, view, "请输入您的账号", "item_username");
                // For each insertion (start < end), the whole inserted text must match the
                // pattern. Returning "" drops the entire insertion, and null keeps it. Typing "a"
                // passes, while pasting "ab-c" inserts nothing. Deletions have start == end and
                // always pass.
                mPwdPhoneNumEdit.setFilters(new InputFilter[]{new InputFilter() {
                    @Override
                    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                        if (start < end) {
                            String regix = "^[A-Za-z0-9]+$";
                            if (!Pattern.matches(regix, source.toString())) {
                                return "";
                            }
                        }
                        return null;
                    }
                }});
                mPasswordEdit = CommonViewUtil.setCommonEdit(activity, view, "请输入新密码", "item_password");
                mPasswordEdit2 = CommonViewUtil.setCommonEdit(activity, view, "请再次输入新密码", "item_password2");


                ImageView showPassword = view.findViewById(UIManager.getID(activity, "item_password")).findViewById(UIManager.getID(activity, "iv_option"));
                showPassword.setVisibility(View.VISIBLE);
                showPassword.setImageResource(UIManager.getDrawable(activity, "ic_password_enable"));
                showPassword.setTag("2");
                showPassword.setOnClickListener(new View.OnClickListener() {  //密码可见性的点击事件监听
                    @Override
                    public void onClick(View v) {
                        String newString1 = mPasswordEdit.getText().toString().trim();
                        int visible = UIManager.getDrawable(activity, "ic_password_enable");
                        int invisible = UIManager.getDrawable(activity, "ic_password_disable");
                        //visible
                        if (showPassword.getTag().equals("2")) {
                            mPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);  //密码显示
                            showPassword.setImageDrawable(activity.getResources().getDrawable(invisible));
                            showPassword.setTag("1");
                        } else {
                            mPasswordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);  //密码隐藏
                            showPassword.setImageDrawable(activity.getResources().getDrawable(visible));
                            showPassword.setTag("2");
                        }
                        mPasswordEdit.requestFocus();
                        mPasswordEdit.setSelection(newString1.length());
                    }
                });

                ImageView showPassword2 = view.findViewById(UIManager.getID(activity, "item_password2")).findViewById(UIManager.getID(activity, "iv_option"));
                showPassword2.setVisibility(View.VISIBLE);
                showPassword2.setImageResource(UIManager.getDrawable(activity, "ic_password_enable"));
                showPassword2.setTag("2");
                showPassword2.setOnClickListener(new View.OnClickListener() {  //密码可见性的点击事件监听
                    @Override
                    public void onClick(View v) {
                        String verifyString1 = mPasswordEdit2.getText().toString().trim();
                        int visible = UIManager.getDrawable(activity, "ic_password_enable");
                        int invisible = UIManager.getDrawable(activity, "ic_password_disable");
                        if (showPassword2.getTag().equals("2")) {
                            mPasswordEdit2.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);  //密码显示
                            showPassword2.setImageDrawable(activity.getResources().getDrawable(invisible));
                            showPassword2.setTag("1");
                        } else {
                            mPasswordEdit2.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);  //密码隐藏
                            showPassword2.setImageDrawable(activity.getResources().getDrawable(visible));
                            showPassword2.setTag("2");
                        }
                        mPasswordEdit2.requestFocus();
                        mPasswordEdit2.setSelection(verifyString1.length());
                    }
                });
            }
        });

        dialog.setBackVisible(View.VISIBLE, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogStack.getInstance().pop(activity);
            }
        });
        dialog.setSubmitText("确认", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BaseUtil.isFastClick()) return;
                PhoneUtil.hideSoftInput(activity, mPasswordEdit2);
                Map param = new HashMap();
                param.put("type", "submit");
                // The account is trimmed and only its minimum length of 6 is checked here, because
                // the input filter already limits which characters can be entered.
                String userName = mPwdPhoneNumEdit.getText().toString().trim();
                if (TextUtils.isEmpty(userName)) {
                    ToastUtils.show(activity, "请输入账号");
                    return;
                } else if (userName.length() < 6) {
                    ToastUtils.show(activity, "账号长度至少6位");
                    return;
                } else {
                    //注册账号
                    param.put("account", userName);
                }


                //----------------- 密码模块

                String password = mPasswordEdit.getText().toString().trim();
                String verifyPaypassword = mPasswordEdit2.getText().toString().trim();
                if (TextUtils.isEmpty(password)) {
                    ToastUtils.show(activity, "请输入新密码");
                    return;
                } else if (password.length() < 6) {
                    ToastUtils.show(activity, "密码长度至少6位");
                    return;
                } else if (password.length() > 16) {
                    ToastUtils.show(activity, "密码长度不能超过16位");
                    return;
                } else if (!PreCheck.checkPwd_1(password)) {
                    ToastUtils.show(activity, "密码不能包含特殊字符");
                    return;
                } else if (!PreCheck.checkPwd(password)) {
                    ToastUtils.show(activity, "密码至少包含数字、字母及标点符号中的2种");
                    return;
                }

                if (PreCheck.isAnyBlank(verifyPaypassword)) {
                    ToastUtils.show(activity, "请再次输入新密码");
                    return;
                } else if (!password.equals(verifyPaypassword)) {
                    ToastUtils.show(activity, "两次输入的密码不同");
                    return;
                } else {
                    param.put("pwd", password);
                    callback.call(param);
                    return;
                }

            }
        });
        return dialog;
    }

    public CommonScaleDialog createUpload(final Activity activity, final Callable<Map<String, String>> callback) {
        CommonScaleDialog dialog = new CommonScaleDialog(activity);

        // Feedback reuses login_panel. The username row becomes a multi-line feedback input with
        // its icon hidden, and the password row, bottom text and login button are hidden. The
        // dialog's own submit button sends the text.
        dialog.setSubContentView("login_panel", true);
        dialog.setTitle("提交反馈");
        dialog.setOnCreateSubViewListener(new CommonScaleDialog.IOnCreateSubViewListener() {
            @Override
            public void setSubViewAction(View view, int index) {
                //普通单行输入框sdk界面显示
                mPwdPhoneNumEdit = CommonViewUtil.setCommonEdit(activity, view, "请输入您的反馈", "item_username");
                mPwdPhoneNumEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
                ImageView iv_icon = view.findViewById(UIManager.getID(activity, "item_username")).findViewById(UIManager.getID(activity, "iv_icon"));
                iv_icon.setVisibility(View.GONE);
                CommonViewUtil.setViewVisibility(activity, view, "item_password", View.GONE);
                CommonViewUtil.setViewVisibility(activity, view, "login_index_bottom_text", View.GONE);
                CommonViewUtil.setViewVisibility(activity, view, "btn_login", View.GONE);

            }
        });

        dialog.setBackVisible(View.VISIBLE, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogStack.getInstance().pop(activity);
            }
        });
        dialog.setSubmitText("提交", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BaseUtil.isFastClick()) return;
                PhoneUtil.hideSoftInput(activity, v);
                Map param = new HashMap();
                param.put("type", "submit");
                // The trimmed feedback travels under the "account" key with type "submit"; empty
                // text is rejected with a toast.
                String userName = mPwdPhoneNumEdit.getText().toString().trim();
                if (TextUtils.isEmpty(userName)) {
                    ToastUtils.show(activity, "请输入反馈内容");
                    return;
                } else {
                    //反馈内容
                    param.put("account", userName);
                }

                callback.call(param);
            }
        });
        return dialog;
    }

    public CommonScaleDialog createTimeLeftTipDialog(final Activity activity, UserInfo userInfo) {
        // The limit is read once when the dialog is created and captured by the listener, so later
        // changes to userInfo do not update it.
        Long totalTime = userInfo.getLimit();
        CommonScaleDialog dialog = new CommonScaleDialog(activity);

        dialog.setSubContentView("common_text_tip", true);
        dialog.setTitle("温馨提示");
        dialog.setOnCreateSubViewListener(new CommonScaleDialog.IOnCreateSubViewListener() {
            @Override
            public void setSubViewAction(View view, int index) {

                TextView timeLimit1 = view.findViewById(UIManager.getID(activity, "text_tip1"));
                TextView timeLimit2 = view.findViewById(UIManager.getID(activity, "text_tip2"));
                // Worked example: a limit of 1800 gives 1800 / 60 = 30, so the text reads
                // "…还有30分钟". Integer division turns 90 into 1, and any limit from 1 to 59 shows 0,
                // because the test uses the raw value. The span from index 10 to the end colours
                // the closing "还有", the number and "分钟" in text_red.
                if (totalTime > 0) {
                    String content = "您今日的剩余游戏时长还有" + totalTime / 60 + "分钟";
                    SpannableStringBuilder ssString = new SpannableStringBuilder(content);
                    int v = activity.getResources().getColor(UIManager.getColor(activity, "text_red"));
                    ForegroundColorSpan textSpan = new ForegroundColorSpan(v);
                    ssString.setSpan(textSpan, 10, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    timeLimit1.setText(ssString);
                } else {
                    timeLimit1.setVisibility(View.GONE);
                }
                String moneyText = "";
                if (!TextUtils.isEmpty(moneyText)) {
                    SpannableStringBuilder ssString = new SpannableStringBuilder(moneyText);
                    int v = activity.getResources().getColor(UIManager.getColor(activity, "text_red"));
                    ForegroundColorSpan textSpan = new ForegroundColorSpan(v);
                    ssString.setSpan(textSpan, 10, moneyText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    timeLimit2.setText(ssString);
                } else {
                    timeLimit2.setVisibility(View.GONE);
                }
            }
        });

        dialog.setSubmitText("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm clears the whole DialogStack rather than popping only this dialog.
                DialogStack.getInstance().clear();
            }
        });
        return dialog;
    }

    /**
     * The default is 2 × 60 × 1000 = 120,000 ms, the same length as countDownTime.
     */
    public void setCodeBtnCountDown(final Activity activity) {
        setCodeBtnCountDown(activity, 2 * 60 * 1000);
    }

    public void setCodeBtnCountDown(final Activity activity, long totalTime) {
        // The button comes from CommonViewUtil.getCodeBtn rather than a parameter and stays
        // disabled until onFinish. mTimer is replaced without cancelling an earlier timer, so
        // callers that may have one running call stopTimer first, as reGetCode does.
        Button codeBtn = CommonViewUtil.getCodeBtn();
        codeBtn.setEnabled(false);
        mTimer = getCountDownTimer(activity, codeBtn, totalTime);
        mTimer.start();
    }

    /**
     * Same as setCodeBtnCountDown, but for a button the caller supplies. It shares mTimer, so
     * starting it replaces the reference to any code-button countdown.
     */
    public void setCodeCountDown(final Activity activity, final Button codeBtn, long totalTime) {
        codeBtn.setEnabled(false);
        mTimer = getCountDownTimer(activity, codeBtn, totalTime);
        mTimer.start();
    }


    /**
     * Cancels only the timer mTimer points to. The reference is kept, so a later stopTimer cancels
     * the same timer again.
     */
    public void stopTimer() {
        if (mTimer != null) {
            mTimer.cancel();
        }
    }

    /**
     * Returns early on an empty number. Otherwise it opens a chat URI with ACTION_VIEW. Any
     * exception, such as having no app that handles the URI or a null number, is printed and
     * swallowed, so the caller gets no signal.
     */
    protected void startQQ(Activity activity, String qq) {
        try {
            if (qq.equals("")) {
                return;
            }
            String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + qq;//uin为qq号码
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 将指定的文件夹 (folderPath)压缩到指定的压缩包(zipFilePath)中
     *
     * @param folderPath  要压缩的文件夹
     * @param zipFilePath 压缩包路径，不含 .zip 后缀
     * @return 压缩包路径
     */
    public static String ZipFolder(String folderPath, String zipFilePath) {
        // 创建 ZIP
        try {
            // The archive is written to zipFilePath with ".zip" appended; for example,
            // ("/sd/logs", "/sd/out") writes "/sd/out.zip". ZipFiles receives the folder's parent
            // plus a separator and the folder's name, so every path it builds is relative to that
            // parent.
            ZipOutputStream outZip = new ZipOutputStream(new FileOutputStream(
                    new File(zipFilePath + ".zip")));

            // 创建文件
            File file = new File(folderPath);

            // 压缩文件
            ZipFiles(file.getParent() + File.separator, file.getName(), outZip);

            // 完成和关闭
            outZip.finish();
            outZip.close();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        // null is returned when creating, finishing or closing the archive fails; errors inside
        // ZipFiles are printed there and do not reach this catch.
        return zipFilePath + ".zip";
    }

    /**
     * 压缩文件
     *
     * @param folderString   所在目录
     * @param fileString     文件或文件夹名
     * @param zipOutputSteam 输出流
     */
    private static void ZipFiles(String folderString, String fileString, ZipOutputStream zipOutputSteam) {
        if (zipOutputSteam == null) {
            return;
        }

        try {
            File file = new File(folderString + fileString);
            if (file.isFile()) {
                // The entry name drops everything up to the first '/'. So "logs/a.txt" becomes
                // "a.txt", and "logs/sub/b.txt" becomes "sub/b.txt". A top-level file such as
                // "x.txt" has no '/', so indexOf gives -1, substring(0) keeps the name, and the
                // zipped folder's own name never appears in its entries.
                ZipEntry zipEntry = new ZipEntry(fileString.substring(fileString.indexOf('/') + 1));
                FileInputStream inputStream = new FileInputStream(file);
                try {
                    zipOutputSteam.putNextEntry(zipEntry);

                    int len;
                    // Copies the file in 4096-byte chunks until read returns -1. The input stream
                    // closes in the finally block even if a write fails, and closeEntry runs only
                    // after a complete copy.
                    byte[] buffer = new byte[4096];

                    while ((len = inputStream.read(buffer)) != -1) {
                        zipOutputSteam.write(buffer, 0, len);
                    }
                } finally {
                    inputStream.close();
                }

                zipOutputSteam.closeEntry();
            } else {
                // 文件夹
                String fileList[] = file.list();
                // 没有子文件和压缩
                if (fileList.length <= 0) {
                    // An empty directory gets its own entry ending in the separator, so it
                    // survives in the archive; "logs/empty" becomes "empty/". An empty root folder
                    // "logs" becomes "logs/".
                    ZipEntry zipEntry = new ZipEntry(fileString.substring(fileString.indexOf('/') + 1) + File.separator);
                    zipOutputSteam.putNextEntry(zipEntry);
                    zipOutputSteam.closeEntry();
                }

                // 子文件和压缩
                for (int i = 0; i < fileList.length; i++) {
                    // Children are recursed with their path relative to folderString as
                    // fileString, so every entry name keeps its path inside the zipped folder.
                    ZipFiles(folderString, fileString + "/" + fileList[i], zipOutputSteam);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void reGetCode(final Activity context, String phone, String type) {
        // Shows a progress tip, then asks LoginModel for a code of the given type; the help-center
        // flows pass "reset" or "bind". On code 1, the previous countdown is cancelled before a
        // 60,000 ms one starts on CommonViewUtil's code button; any other code shows the message.
        // The progress tip is dismissed in both cases.
        ProgressUtil.showTip(context, "");
        new LoginModel().getCode(
                phone, type,
                new LoginModel.GetCodeCallBack() {
                    @Override
                    public void result(int code, String message) {
                        if (code == 1) {
                            getInstance().stopTimer();
                            getInstance().setCodeBtnCountDown(context, 60000);
                        } else {
                            ToastUtils.show(context, message);
                        }
                        ProgressUtil.dismiss();
                    }
                });
    }

    private void pushToDeleteAccountDialog(final Activity activity) {
        // Creation and push are split so that createDeleteAccountDialog stays usable by callers
        // that push the dialog themselves.
        CommonScaleDialog dialog = CommonDialogFactory.this.createDeleteAccountDialog(activity);
        DialogStack.getInstance().push(dialog, activity);
    }

    public CommonScaleDialog createDeleteAccountDialog(final Activity activity) {
        // The flag is reset on every creation, so a reopened dialog starts unchecked even though
        // the flag lives on the shared factory.
        deleteAccountAgreement = false;
        CommonScaleDialog dialog = new CommonScaleDialog(activity);
        dialog.setSubContentView("zzl_delete_account", true);
        dialog.setTitle("账号注销");

        dialog.setOnCreateSubViewListener(new CommonScaleDialog.IOnCreateSubViewListener() {
            @Override
            public void setSubViewAction(View view, int index) {
                deleteAccountUserEdit = CommonViewUtil.setCommonEdit(activity, view, "请输入真实姓名", "item_reaName");
                deleteAccountIDEdit = CommonViewUtil.setCommonEdit(activity, view, "请输入身份证号码", "item_idCard");
                //同意按钮
                final ImageView agreementImgView = view.findViewById(
                        UIManager.getID(activity, "agreement_btn"));
                // The initial icon mirrors the current flag; each tap below flips the flag and
                // swaps the icon to match.
                int imageID = UIManager.getDrawable(activity, deleteAccountAgreement ? "ic_check_click" : "ic_check_normal");
                agreementImgView.setImageResource(imageID);
                TextView protocolText = view.findViewById(UIManager.getID(activity, "protocol_text"));

                agreementImgView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteAccountAgreement = !deleteAccountAgreement;
                        String imageName = deleteAccountAgreement ? "ic_check_click" : "ic_check_normal";
                        int imageID = UIManager.getDrawable(activity, imageName);
                        agreementImgView.setImageResource(imageID);
                    }
                });

                protocolText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (BaseUtil.isFastClick()) return;
                        new PrivacyPolicyDialog(activity).show(false, 4, null);
                    }
                });
            }
        });

        dialog.setBackVisible(View.VISIBLE, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogStack.getInstance().pop(activity);
            }
        });
        dialog.setSubmitText("确认", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: the policy checkbox, then the name via
                // PreCheck.isAnyBlankOrNull, then the ID card via PreCheck.isIdCard; the first
                // failure shows a toast. After cancelAccount, the server message is shown either
                // way, and on code 1 the stack is cleared and the session ends.
                if (BaseUtil.isFastClick()) return;
                //协议未勾选
                if (!deleteAccountAgreement) {
                    ToastUtils.show(activity, "请同意账号注销政策");
                    return;
                }

                String name = deleteAccountUserEdit.getText().toString().trim();

                String idcard = deleteAccountIDEdit.getText().toString().trim();
                // 姓名为空
                if (PreCheck.isAnyBlankOrNull(name)) {
                    ToastUtils.show(activity, "请输入真实姓名");
                    return;
                }

                //校验正确身份证
                if (!PreCheck.isIdCard(idcard)) {
                    ToastUtils.show(activity, "请输入正确的身份证号码");
                    return;
                }

                LoginModel loginModel = new LoginModel();
                loginModel.cancelAccount(
                        name, idcard, new LoginModel.CancelAccountCallBack() {
                            @Override
                            public void result(int code, String message) {
                                if (code == 1) {
                                    ToastUtils.show(activity, message);
                                    DialogStack.getInstance().clear();
                                    INAPI.getInstance().logout(activity);
                                } else {
                                    ToastUtils.show(activity, message);
                                }
                            }
                        });
            }
        });
        return dialog;
    }


    /**
     * 点击跳转限时领券中心界面
     */
    private void pushToCouponCenter(final Activity activity) {
        // Creation and push are split; createCouponCenterDialog only builds the dialog, and this
        // method puts it on DialogStack.
        CouponCenterDialog couponCenterDialog = createCouponCenterDialog(activity);
        Log.d("pushToCouponCenter", "DialogStack.getInstance().push");
        DialogStack.getInstance().push(couponCenterDialog, activity);
    }

    /**
     * 创建限时领券弹窗
     */
    public CouponCenterDialog createCouponCenterDialog(final Activity activity) {
        CouponCenterDialog couponCenterDialog = new CouponCenterDialog(activity);
        couponCenterDialog.setSubContentView("", true);
        return couponCenterDialog;
    }


    private void requestMenu() {
        // Once a pull has succeeded, later help centers use the cached MenuEntity without a
        // request. A failed pull leaves the flag false, so the next help center tries again.
        if (MenuManager.getInstance().isHasPullFromServer()) {
            return;
        }

        CouponService.getInstance().requestMenu(new CouponService.CouponResultCallBack() {
            @Override
            public void result(int code, String message, Object data) {
                Log.e("tag", "配置订单返回：" + data);
                if (code == 1) {
                    // The result is cast to MenuEntity only on code 1, then cached and flagged so
                    // no further requests are made.
                    MenuEntity menuEntity = (MenuEntity) data;
                    MenuManager.getInstance().setMenuEntity(menuEntity);
                    MenuManager.getInstance().setHasPullFromServer(true);
                    // Refreshes the rows of the latest help center, which may already be closed by
                    // the time the answer arrives. The null checks cover layouts that lack these
                    // rows.
                    if (callCoupon != null) {
                        callCoupon.setVisibility(MenuManager.getInstance().getMenuEntity().isCoupon() ? View.VISIBLE : View.GONE);
                    }
                    if (null != userButton) {
                        userButton.setVisibility(MenuManager.getInstance().getMenuEntity().isUser() ? View.VISIBLE : View.GONE);
                    }
                    if (null != privacyButton) {
                        privacyButton.setVisibility(MenuManager.getInstance().getMenuEntity().isPrivacy() ? View.VISIBLE : View.GONE);
                    }
                }
            }
        });
    }
}
