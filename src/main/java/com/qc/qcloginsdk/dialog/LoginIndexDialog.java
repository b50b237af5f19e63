/*
 * Shows the login entry panel, with SMS phone login, account-password login, guest sign-up and a
 * registration form, and reports each outcome through the inherited mCallback. Views are bound and
 * listeners attached from the sub-view listener set in the constructor. Each of the four entry
 * buttons first passes a fast-click guard and the mIsAgreement check. Phone login, registration
 * and guest sign-up each call loginModel asynchronously under a progress tip, store the resulting
 * UserInfo in the static LoginModel.userInfo and build a JSON payload of appId, openId, authCode,
 * level, limit, notice, expire_in and msg. Successful registrations clear DialogStack and show a
 * credentials dialog that saves a screenshot before reporting code 0.
 */
package com.qc.qcloginsdk.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Environment;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.qc.qcloginsdk.callback.ICallback;
import com.qc.qcloginsdk.utils.BaseUtil;
import com.qc.qcloginsdk.utils.PreCheck;
import com.qc.qcloginsdk.utils.ProgressUtil;
import com.qc.qcloginsdk.utils.ToastUtils;
import com.qc.qcsmallsdk.QcSdkInfo;
import com.qc.qcsmallsdk.QcSmallApi;
import com.qc.qcsmallsdk.login.AccountInfo;
import com.qc.qcsmallsdk.login.LoginModel;
import com.qc.qcsmallsdk.login.UserInfo;
import com.qc.qcsmallsdk.utils.UIManager;
import com.qc.qcsmallsdk.small.SmallManager;
import com.qc.qcsmallsdk.utils.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginIndexDialog extends CommonLongPanelDialog {

    private Button accountLogin;

    private Button nextStep;

    private EditText mPhoneNumEdit;

    private View usernameItem;

    private ImageView usernameIcon;

    private PopupWindow mPopupWindow;// 下拉框

    private Button guestLogin;

    /**
     * Phone number trimmed from the input when "next step" is clicked; doNextStep, reGetCode and
     * the phone login all read it later, so it must be set before either method runs.
     */
    private String mPhoneNum;

    /**
     * Countdown of the credentials dialog, kept as a field so its confirm button can cancel the
     * automatic confirm.
     */
    private  CountDownTimer mTimer;

    /**
     * Host activity used for resource ID lookups, toasts, progress tips, dialogs and the
     * media-scanner broadcast.
     */
    private final Activity mContext;

    /**
     * Whether the terms are accepted. It starts false and is set in initView, true when the
     * agreement row is absent or hidden, or later by the agreement callback. Every entry button
     * refuses to proceed while it is false.
     */
    private Boolean mIsAgreement=false;

    /**
     * 初始化弹框配置参数
     * @param context 宿主 Activity
     */
    public LoginIndexDialog(Activity context) {
        super(context);

        mContext = context;

        setContentView("login_index_panel",false);

        setBackVisible(View.GONE);

        // The help entry is shown only when a customer-service value is configured (non-empty);
        // the bottom register link uses the same test.
        setHelpVisible((TextUtils.isEmpty(SmallManager.getInstance().getCustomerService()))?View.GONE:View.VISIBLE);

        // Views are bound in this callback, not in the constructor. initView must run before
        // initAction because the listeners are attached to the buttons that initView looks up.
        setOnCreateSubViewListener(new IOnCreateSubViewListener() {
            @Override
            public void setSubViewAction(View view, int width_bg_part) {
                initView(view);
                initAction();
            }

        });
    }

    /**
     * 初始化事件
     */
    private void initAction() {

        accountLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap that isFastClick flags as too quick is ignored entirely.
                if (BaseUtil.isFastClick()) {
                    return;
                }

                // Checked after the click guard; the same toast text is repeated in each of the
                // four entry handlers.
                if (!mIsAgreement) {
                    ToastUtils.show(mContext, "请同意勾选：阅读并同意接受《服务条款》，《隐私协议》及《儿童隐私保护指引》");
                    return;
                }

                QcSmallApi.postEvent(mContext, "clickRegistBtn");
                // The account-password login is pushed on DialogStack above this panel. Result
                // code 123 opens the registration form instead; every other code, success or
                // failure, is forwarded unchanged to this dialog's callback.
                LoginDialog alogin = new LoginDialog(mContext);
                alogin.setCallback(new ICallback() {
                    @Override
                    public void callback(int code, JSONObject data) {
                        if (code == 123) {
                            showRegistDialog();
                        }else {
                            mCallback.callback(code,data);
                        }
                    }
                });
                DialogStack.getInstance().push(alogin,mContext);
            }
        });
        nextStep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (BaseUtil.isFastClick()) {
                    return;
                }

                if (!mIsAgreement) {
                    ToastUtils.show(mContext, "请同意勾选：阅读并同意接受《服务条款》，《隐私协议》及《儿童隐私保护指引》");
                    return;
                }

                // Trimmed so that leading or trailing spaces don't make PreCheck.isPhoneNum reject
                // an otherwise valid number.
                mPhoneNum = mPhoneNumEdit.getText().toString().trim();

                // Invalid numbers stop here, so doNextStep only ever sees numbers that PreCheck
                // accepts.
                if (!PreCheck.isPhoneNum(mPhoneNum)) {
                    ToastUtils.show(mContext, "请输入正确的手机号码");
                    return;
                }
                doNextStep();

            }
        });
        guestLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 游客登陆:
                // 1、直接调用接口生产账号与密码
                // 2、直接注册
                // 3、显示账号与密码
                Log.d("LoginIndexDialog","quick Login");
                if (BaseUtil.isFastClick()) {
                    return;
                }

                if (!mIsAgreement) {
                    ToastUtils.show(mContext, "请同意勾选：阅读并同意接受《服务条款》，《隐私协议》及《儿童隐私保护指引》");
                    return;
                }

                QcSmallApi.postEvent(mContext, "clickRegistBtn");

                ProgressUtil.showTip(mContext,"");
                // Guest login makes two server calls. getAccount yields an AccountInfo (code 1
                // means success), whose username and password are then registered with type "2".
                loginModel.getAccount(new LoginModel.GetAccountCallBack() {
                    @Override
                    public void result(int code, String msg, AccountInfo aii) {
                        if (code == 1) {
                            //注册游客账号
                            loginModel.regist(aii.getUsername(),aii.getPwd(),"2", new LoginModel.LoginCallBack() {
                                @Override
                                public void result(int code, String msg, UserInfo ui) {
                                    if (code == 1) {
                                        // The payload, the stored user and the credentials dialog
                                        // are produced only when a callback is set; without one, a
                                        // successful registration only closes the progress tip.
                                        if(mCallback!=null){
                                            JSONObject data = new JSONObject();
                                            try {
                                                // The account name is copied into UserInfo before it
                                                // is published through the static
                                                // LoginModel.userInfo.
                                                ui.setUser_account(aii.getUsername());
                                                LoginModel.userInfo = ui;
                                                data.put("appId", QcSdkInfo.getAppId());
                                                data.put("openId", ui.getOpenid());
                                                data.put("authCode", ui.getAuth_code());
                                                data.put("level", ui.getLevel());
                                                data.put("limit", ui.getLimit());
                                                data.put("notice",ui.getNotice());
                                                data.put("expire_in",ui.getExpire_in());
                                                data.put("msg",msg);
                                                // Guest sign-up always marks the payload as a
                                                // registration, unlike phone login and the register
                                                // form, which check ui.isIs_reg().
                                                data.put("type","regist");
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                            // Clearing the stack removes this panel and any pushed
                                            // dialogs before the credentials dialog appears.
                                            DialogStack.getInstance().clear();
                                            accountDialog(aii.getUsername(),aii.getPwd(), data);
                                        }
                                    } else {
                                        ToastUtils.show(mContext,msg);
                                    }
                                    // Runs after both success and failure of regist, so the tip
                                    // shown before getAccount is closed once the whole chain ends.
                                    ProgressUtil.dismiss();
                                }
                            });
                        }
                        else {
                            // If getAccount fails, the tip is closed here and the server message
                            // is shown.
                            ProgressUtil.dismiss();
                            ToastUtils.show(mContext,msg);
                        }
                    }
                });
            }
        });

        // The back icon pops this dialog and reports -1 with null data; the constructor hides it
        // (GONE).
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogStack.getInstance().pop(mContext);
                if (mCallback != null) {
                    mCallback.callback(-1, null);
                }
            }
        });
    }

    /**
     * Shows the new account and password in a dialog that can't be cancelled. It finishes either
     * when confirm is tapped or when the 5-second timer ends; both ways save a screenshot of the
     * dialog and report code 0 with the payload.
     */
    private void accountDialog(final String account, String password, final JSONObject data){
        final CustomAlertDialog dd = new CustomAlertDialog(mContext);
        dd.setTitle("注册成功");
        dd.setCancelable(false);
        dd.setMessage( "账号：" + account + "\n密码：" + password);
        dd.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                // The screenshot is attempted first; a failure is only logged and doesn't block
                // the callback.
                if (saveAccountToCamera(account,dd.getContentView())) {
                    ToastUtils.show(mContext,"账号信息截图已经存入相册");
                    Log.d("LoginIndexDialog","保存相册成功");
                }
                else {
                    Log.d("LoginIndexDialog","保存相册失败");
                }
                // Cancelling the timer keeps onFinish from running a second save and callback
                // after a manual confirm.
                if (mTimer != null) {
                    mTimer.cancel();
                }

                if(mCallback!=null){
                    mCallback.callback(0, data);
                }
            }
        });
        dd.create().show();

        // Runs for 5000 ms with 1000 ms ticks. The button label shows whole seconds by integer
        // division, e.g. 3999 ms left gives "确认(3)".
        this.mTimer = new CountDownTimer(5000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                ((TextView)dd.getContentView().findViewById(UIManager.getID(mContext,"btn_single"))).setText("确认(" + (millisUntilFinished/1000) + ")");
            }
            @Override
            public void onFinish() {
                if (saveAccountToCamera(account,dd.getContentView())) {
                    ToastUtils.show(mContext,"账号信息截图已经存入相册");
                    Log.d("LoginIndexDialog","保存相册成功");
                }
                else {
                    Log.d("LoginIndexDialog","保存相册失败");
                }
                // After the timeout the dialog is dismissed here, since no button press closed it.
                mCallback.callback(0, data);
                dd.dismiss();
            }
        };
        this.mTimer.start();
    }

    /**
     * 初始化视图
     * @param view 视图实例
     */
    private void initView(View view) {
        // The icon, edit box and option view are looked up inside the phone row rather than the
        // whole panel.
        usernameItem = view.findViewById(UIManager.getID(mContext,"item_phone_num"));
        usernameIcon = (ImageView)usernameItem.findViewById(UIManager.getID(mContext,"iv_icon"));
        mPhoneNumEdit = (EditText)usernameItem.findViewById(UIManager.getID(mContext,"et_content"));
        ImageView mPhoneNumOption = (ImageView)usernameItem.findViewById(UIManager.getID(mContext,"iv_option"));
        mPhoneNumEdit.setHint("请输入您的手机号码");
        // The phone input type brings up a dial-pad style keyboard.
        mPhoneNumEdit.setInputType(InputType.TYPE_CLASS_PHONE);


        //图标
        usernameIcon.setImageResource(UIManager.getDrawable(mContext,"ic_phone_black"));

        //隐藏下拉图标
        mPhoneNumOption.setVisibility(View.GONE);
        mPhoneNumOption.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
            }
        });

        //下一步按钮
        nextStep = view.findViewById(UIManager.getID(mContext,"next_step"));
        accountLogin =  view.findViewById(UIManager.getID(mContext, "account_login"));
        guestLogin = view.findViewById(UIManager.getID(mContext, "guest_login"));
        TextView loginIndexBottomText = (TextView) view.findViewById(UIManager.getID(mContext, "login_index_bottom_text"));
        // The underline flag plus antialiasing draws the "注册账号" label as underlined link-style
        // text.
        loginIndexBottomText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        loginIndexBottomText.getPaint().setAntiAlias(true);
        loginIndexBottomText.setText("注册账号");
        loginIndexBottomText.setVisibility((TextUtils.isEmpty(SmallManager.getInstance().getCustomerService()))?View.GONE:View.VISIBLE);
        loginIndexBottomText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BaseUtil.isFastClick()) {
                    return;
                }

                if (!mIsAgreement) {
                    ToastUtils.show(mContext, "请同意勾选：阅读并同意接受《服务条款》，《隐私协议》及《儿童隐私保护指引》");
                    return;
                }
                showRegistDialog();
            }
        });
        View mAgreementView = view.findViewById(
                UIManager.getID(mContext,"item_agreement"));
        // Without an agreement row, or when its parent is GONE, the terms count as accepted.
        // Otherwise acceptance starts false and follows the value CommonViewUtil passes to the
        // callback.
        if(mAgreementView == null){
            mIsAgreement = true;
        } else {
            if(((View)(mAgreementView.getParent())).getVisibility() == View.GONE){
                mIsAgreement = true;
            } else {
                mIsAgreement = false;
                CommonViewUtil.setAgreement(mContext, view, mIsAgreement, new Callable<Boolean>() {
                    @Override
                    public void call(Boolean needCall) {
                        mIsAgreement = needCall;
                    }
                });
            }
        }
    }

    //弹框注册页面
    private void showRegistDialog() {
        // The registration form is built by CommonDialogFactory and pushed on DialogStack; its
        // callback receives a map holding "account" and "pwd".
        DialogStack.getInstance().push(CommonDialogFactory.getInstance().createRegiteredDialog(mContext, "注册账号", new Callable<Map<String, String>>() {
            @Override
            public void call(final Map<String, String> data) {
                final String account = data.get("account");
                String pwd = data.get("pwd");

                ProgressUtil.showTip(mContext, "");
                // Registers with type "1", unlike guest sign-up's "2"; the entered account becomes
                // the stored and displayed user account.
                loginModel.regist(account, pwd, "1", new LoginModel.LoginCallBack() {
                    @Override
                    public void result(int code, String msg, UserInfo ui) {
                        if (code == 1) {
                            if(mCallback!=null){
                                JSONObject jsonData = new JSONObject();
                                try {
                                    ui.setUser_account(account);
                                    LoginModel.userInfo = ui;
                                    jsonData.put("appId", QcSdkInfo.getAppId());
                                    jsonData.put("openId", ui.getOpenid());
                                    jsonData.put("authCode", ui.getAuth_code());
                                    jsonData.put("level", ui.getLevel());
                                    jsonData.put("limit", ui.getLimit());
                                    jsonData.put("notice",ui.getNotice());
                                    jsonData.put("expire_in",ui.getExpire_in());
                                    jsonData.put("msg",msg);
                                    // The "regist" type is added only when the returned UserInfo
                                    // reports isIs_reg() as true.
                                    if(ui.isIs_reg()) {
                                        jsonData.put("type","regist");
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                DialogStack.getInstance().clear();
                                // The credentials dialog then shows the entered password and saves
                                // its screenshot, as in guest sign-up.
                                accountDialog(account,pwd,jsonData);
                            }
                        } else {
                            ToastUtils.show(mContext,msg);
                        }
                        ProgressUtil.dismiss();
                    }
                });
            }
        }),mContext);
    }

    private void showUserPop() {
        if (null == mPopupWindow) {
            return;
        }
        if (mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
            mPopupWindow.setFocusable(false);
        } else {
            mPopupWindow.showAsDropDown(usernameItem, usernameIcon.getWidth(), 0);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        mPopupWindow = null;
    }

    /**
     * Requests an SMS code for mPhoneNum with purpose "login". Only on code 1 is the
     * phone-and-code dialog pushed, with a 60000 ms (60 s) resend countdown; its callback either
     * asks for a new code (type "code") or submits the entered code as the password for
     * loginByPhone.
     */
    public void doNextStep() {
        ProgressUtil.showTip(mContext, "");
        loginModel.getCode(mPhoneNum, "login", new LoginModel.GetCodeCallBack() {
            @Override
            public void result(int code, String msg) {
                if (code == 1) {
                    CommonScaleDialog dialog = CommonDialogFactory.getInstance().createPhoneAndCodeDialog(mContext, "手机短信验证", "",null, true, 60000,new Callable<Map<String,String>>() {
                        @Override
                        public void call(final Map<String, String> data) {
                            LogUtil.i(data.toString());
                            if ("code".equals(data.get("type"))) {
                                reGetCode("login");
                            } else {
                                String password = data.get("code");

                                ProgressUtil.showTip(mContext, "");
                                //手机号登陆
                                loginModel.loginByPhone(mPhoneNum, password, new LoginModel.LoginCallBack() {
                                    @Override
                                    public void result(int code, String msg, UserInfo ui) {
                                        // The tip opened for the login call is closed before
                                        // branching, so a failure clears it too.
                                        ProgressUtil.dismiss();
                                        if (code == 1) {
                                            if(mCallback!=null){
                                                JSONObject data = new JSONObject();
                                                try {
                                                    // The phone number, not an account name, is recorded
                                                    // on the stored UserInfo.
                                                    ui.setPhone(mPhoneNum);
                                                    LoginModel.userInfo = ui;
                                                    data.put("appId", QcSdkInfo.getAppId());
                                                    data.put("openId", ui.getOpenid());
                                                    data.put("authCode", ui.getAuth_code());
                                                    data.put("level", ui.getLevel());
                                                    data.put("limit", ui.getLimit());
                                                    data.put("notice",ui.getNotice());
                                                    data.put("expire_in",ui.getExpire_in());
                                                    data.put("msg",msg);
                                                    if(ui.isIs_reg()) {
                                                        data.put("type","regist");
                                                    }
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                                // Unlike the registration paths, success reports
                                                // code 0 at once and then clears the stack, with no
                                                // credentials dialog.
                                                mCallback.callback(0, data);
                                                DialogStack.getInstance().clear();
                                            }
                                        } else {
                                            ToastUtils.show(mContext,msg);
                                        }
                                    }
                                });
                            }
                        }
                    });
                    DialogStack.getInstance().push(dialog, mContext);
                } else {
                    ToastUtils.show(mContext,msg);
                }
                // Closes the tip opened for getCode in both outcomes; the inner login call opens
                // its own tip.
                ProgressUtil.dismiss();
            }
        });
    }

    /**
     * Re-requests a code for the same mPhoneNum. On success the factory's running countdown is
     * stopped before a new 60 s one starts on the code button; on failure the countdown is left
     * untouched and only the message is shown.
     */
    public void reGetCode(String type) {
        ProgressUtil.showTip(mContext, "");
    	loginModel.getCode(mPhoneNum, type, new LoginModel.GetCodeCallBack() {
            @Override
            public void result(int code, String msg) {
                if (code == 1) {
                    CommonDialogFactory.getInstance().stopTimer();
                    CommonDialogFactory.getInstance().setCodeBtnCountDown(mContext, 60000);
                } else {
                    ToastUtils.show(mContext,msg);
                }
                ProgressUtil.dismiss();
            }
        });
    }

    @Override
    public void hide() {
        super.hide();
    }

    /**
     * 将账号密码截图保存到相册
     * @param account 账号，用作文件名
     * @param view 要截图的视图
     * @return 是否保存成功
     */
    private boolean saveAccountToCamera(String account, View view) {

        // Saving proceeds only when external storage reports MEDIA_MOUNTED; in any other state
        // false is returned and nothing is written.
        String status= Environment.getExternalStorageState();
        if(status.equals(Environment.MEDIA_MOUNTED)){
            // 取得sdcard文件路径
            String tempCameraPath = Environment.getExternalStorageDirectory() + "/DCIM/Camera/";
            Log.d("channelLoginIndexDialog","getExternalStorageDirectory 来了");
            // The file is named after the account plus ".png" under DCIM/Camera; FileOutputStream
            // overwrites an existing file of that name.
            File appFile = new File(tempCameraPath, account + ".png");
            File rootFile = new File(tempCameraPath);
            if (!rootFile.exists()) {
                rootFile.mkdirs();
            }
            // The drawing cache renders the dialog's current content into a bitmap, so the image
            // matches what is on screen at that moment, including the countdown label.
            view.setDrawingCacheEnabled(true);
            view.buildDrawingCache();
            Bitmap bitmap = view.getDrawingCache();
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(appFile);
                // PNG is lossless, so the quality value 90 has no effect; the boolean from
                // compress becomes the method's result.
                boolean isSuccess = bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
                fos.flush();
                fos.close();
                // 保存图片后发送广播通知更新数据库
                Uri uri = Uri.fromFile(appFile);
                // The media-scanner broadcast makes the gallery pick up the new file.
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
                mContext.sendBroadcast(intent);
                return isSuccess;
            } catch (Exception e) {
                e.printStackTrace();
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (Exception ignored) {
                    }
                }
                return false;
            }
        }
        return false;
    }
}
