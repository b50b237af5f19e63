/*
 * Shows the login entry panel, which offers one-key login, step-by-step phone SMS login, account
 * login and account registration. Each entry first ignores rapid repeat clicks and refuses to
 * continue until the agreement is accepted, which is tracked in mIsAgreement. Views are looked up
 * and wired only when the base dialog reports its sub view. Sub-dialogs are pushed onto
 * DialogStack, and their results are passed on to mCallback. Registration runs from
 * showRegistDialog to loginModel.regist, builds a result JSON, clears the stack, then shows the
 * credentials in accountDialog, saves a screenshot of it to DCIM/Camera and reports code 0.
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
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.qc.qcbasecompose.utils.SharePreUtils;
import com.qc.qcloginsdk.callback.ICallback;
import com.qc.qcloginsdk.utils.BaseUtil;
import com.qc.qcloginsdk.utils.BroadCastUtils;
import com.qc.qcloginsdk.utils.ProgressUtil;
import com.qc.qcloginsdk.utils.ToastUtils;
import com.qc.qcsmallsdk.QcSdkInfo;
import com.qc.qcsmallsdk.QcSmallApi;
import com.qc.qcsmallsdk.login.LoginModel;
import com.qc.qcsmallsdk.login.UserInfo;
import com.qc.qcsmallsdk.utils.UIManager;
import com.qc.qcsmallsdk.small.SmallManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BnLoginIndexDialog extends CommonLongPanelDialog {
    private final Activity mContext;
    private Button btnOnekeyLogin;
    private Button nextStep;
    private Button accountLogin;
    /**
     * Countdown of the most recent registration-success dialog; kept as a field so the confirm
     * button can cancel it.
     */
    private CountDownTimer mTimer;
    /**
     * Starts false. initView sets it to true when the agreement row is absent or its parent is
     * gone; otherwise the agreement checkbox callback updates it.
     */
    private Boolean mIsAgreement = false;
    /**
     * These codes are compared with the string stored under "onekeylogin_code" in shared
     * preferences.
     */
    private final String NO_OPEN_DATA_NETWORK = "102103";
    private final String NETWORK_ERROR = "102102";
    private final String NO_NETWORK = "102101";
    private final String SUCCESS = "0";

    public BnLoginIndexDialog(Activity context) {
        super(context);
        mContext = context;

        setContentView("bn_new_login", false);
        setBackVisible(View.GONE);
        // Help is shown only when a customer-service value is configured; the register link in
        // initView uses the same condition.
        setHelpVisible(TextUtils.isEmpty(SmallManager.getInstance().getCustomerService()) ? View.GONE : View.VISIBLE);
        // The button fields stay null until this callback runs, so initView must come before
        // initAction, which sets listeners on them.
        setOnCreateSubViewListener(new CommonScaleDialog.IOnCreateSubViewListener() {
            @Override
            public void setSubViewAction(View mSubView, int heightDiff) {
                initView(mSubView);
                initAction();
            }
        });
    }

    private void initAction() {
        btnOnekeyLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BaseUtil.isFastClick()) {
                    return;
                }
                if (!mIsAgreement) {
                    ToastUtils.show(mContext, "请同意勾选：阅读并同意接受《服务条款》，《隐私协议》及《儿童隐私保护指引》");
                    return;
                }
                // Each recognised stored code shows its own message, and "0" dismisses the panel.
                // The two codes "81010" and "200010" both show the SIM-card message, and an
                // unmatched code shows nothing.
                if (SharePreUtils.getString("onekeylogin_code").equals(NO_OPEN_DATA_NETWORK)) {
                    ToastUtils.show(mContext, "请先打开数据网络，再重试");
                } else if (SharePreUtils.getString("onekeylogin_code").equals(NETWORK_ERROR)) {
                    ToastUtils.show(mContext, "网络异常，请稍后再重试");
                } else if (SharePreUtils.getString("onekeylogin_code").equals(NO_NETWORK)) {
                    ToastUtils.show(mContext, "无网络连接，请确保网络正常，再重试");
                } else if (SharePreUtils.getString("onekeylogin_code").equals(SUCCESS)) {//一键登录成功
                    dismiss();
                } else if (SharePreUtils.getString("onekeylogin_code").equals("81010") || SharePreUtils.getString("onekeylogin_code").equals("200010")) {
                    ToastUtils.show(mContext, "无法识别SIM卡，请检查是否插入，再重试");
                }
                // Sent after every branch above, including success and unmatched codes, once the
                // click passes the fast-click and agreement checks.
                BroadCastUtils.sendBroadCast(mContext, "", 1);
            }
        });

        accountLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BaseUtil.isFastClick()) {
                    return;
                }
                if (!mIsAgreement) {
                    ToastUtils.show(mContext, "请同意勾选：阅读并同意接受《服务条款》，《隐私协议》及《儿童隐私保护指引》");
                    return;
                }

                QcSmallApi.postEvent(mContext, "clickRegistBtn");
                LoginDialog dialog = new LoginDialog(mContext);
                dialog.setCallback(new ICallback() {

                    @Override
                    public void callback(int code, JSONObject jsonObject) {
                        // Code 123 from LoginDialog is not passed on; it opens the registration
                        // dialog from this panel instead.
                        if (code == 123) {
                            showRegistDialog();
                        } else {
                            mCallback.callback(code, jsonObject);
                        }
                    }
                });
                DialogStack.getInstance().push(dialog, mContext);
            }
        });

        nextStep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BaseUtil.isFastClick()) {
                    return;
                }
                if (!mIsAgreement) {
                    ToastUtils.show(mContext, "请同意勾选：阅读并同意接受《服务条款》，《隐私协议》及《儿童隐私保护指引》");
                    return;
                }
                PhoneMessageLoginDialog dialog = new PhoneMessageLoginDialog(mContext);
                dialog.setCallback(new ICallback() {
                    @Override
                    public void callback(int code, JSONObject jsonObject) {
                        mCallback.callback(code, jsonObject);
                    }
                });
                DialogStack.getInstance().push(dialog, mContext);
            }
        });

        // iv_back comes from the base dialog and is hidden in the constructor. If it is clicked,
        // it pops the top dialog and reports -1 with no data.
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
     * Shows the new account and password in a dialog that cannot be cancelled. The dialog confirms
     * itself after a 5-second countdown, and both paths save a screenshot and report code 0 with
     * the registration JSON.
     */
    private void accountDialog(final String account, final String pwd, final JSONObject jsonObject) {
        final CustomAlertDialog customAlertDialog = new CustomAlertDialog(mContext);
        customAlertDialog.setTitle("注册成功");
        customAlertDialog.setCancelable(false);
        customAlertDialog.setMessage("账号：" + account + "\n" + "密码：" + pwd);
        customAlertDialog.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The screenshot file is named after the account, for example "abc" becomes
                // abc.png.
                if (saveAccountToCamera(account, customAlertDialog.getContentView())) {
                    ToastUtils.show(mContext, "账号信息截图已经存入相册");
                    Log.d("LoginIndexDialog", "保存相册成功");
                } else {
                    Log.d("LoginIndexDialog", "保存相册失败");
                }
                // Cancelling the timer stops onFinish from saving the screenshot and reporting
                // code 0 a second time.
                if (mTimer != null) {
                    mTimer.cancel();
                }
                if (mCallback != null) {
                    mCallback.callback(0, jsonObject);
                }
            }
        });

        customAlertDialog.create().show();
        // Runs for 5000 ms with a tick every 1000 ms. The label shows whole seconds left by
        // integer division, so 3800 ms left displays "确认(3)".
        mTimer = new CountDownTimer(5000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                View view = customAlertDialog.getContentView();
                TextView btn_single = (TextView) view.findViewById(UIManager.getID(mContext, "btn_single"));
                btn_single.setText("确认(" + millisUntilFinished / 1000 + ")");
            }

            @Override
            public void onFinish() {
                // On timeout it does the same work as the confirm button, then closes the dialog
                // itself.
                if (saveAccountToCamera(account, customAlertDialog.getContentView())) {
                    ToastUtils.show(mContext, "账号信息截图已经存入相册");
                    Log.d("LoginIndexDialog", "保存相册成功");
                } else {
                    Log.d("LoginIndexDialog", "保存相册失败");
                }
                mCallback.callback(0, jsonObject);
                customAlertDialog.dismiss();
            }
        }.start();
    }

    private void initView(View mSubView) {
        //一键登录
        btnOnekeyLogin = (Button) mSubView.findViewById(UIManager.getID(mContext, "btn_onekeylogin"));

        //分步登录
        nextStep = (Button) mSubView.findViewById(UIManager.getID(mContext, "next_step"));

        //账号登录
        accountLogin = (Button) mSubView.findViewById(UIManager.getID(mContext, "account_login"));
        // The "注册账号" link opens registration directly, after the same fast-click and agreement
        // checks as the buttons.
        TextView bottomText = (TextView) mSubView.findViewById(UIManager.getID(mContext, "login_index_bottom_text"));
        bottomText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        bottomText.getPaint().setAntiAlias(true);//抗锯齿
        bottomText.setText("注册账号");
        bottomText.setVisibility(TextUtils.isEmpty(SmallManager.getInstance().getCustomerService()) ? View.GONE : View.VISIBLE);
        bottomText.setOnClickListener(new View.OnClickListener() {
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

        // Without a visible agreement row there is nothing to accept, so consent is treated as
        // given.
        View itemAgreement = mSubView.findViewById(UIManager.getID(mContext, "item_agreement"));
        if (itemAgreement == null) {
            mIsAgreement = true;
        } else {
            View parent = (View) itemAgreement.getParent();
            if (parent.getVisibility() == View.GONE) {
                mIsAgreement = true;
            } else {
                mIsAgreement = false;
                // setAgreement wires the agreement row, and each change reports the new checked
                // state back into mIsAgreement.
                CommonViewUtil.setAgreement(mContext, mSubView, mIsAgreement, new Callable<Boolean>() {
                    @Override
                    public void call(Boolean param) {
                        mIsAgreement = param;
                    }
                });
            }

        }
    }

    private void showRegistDialog() {
        // The registration dialog returns a map whose "account" and "pwd" entries are sent to
        // loginModel.regist with "1" as the third argument.
        DialogStack.getInstance().push(CommonDialogFactory.getInstance().createRegiteredDialog(mContext, "注册账号", new Callable<Map<String, String>>() {
            @Override
            public void call(Map<String, String> map) {
                String account = map.get("account");
                String pwd = map.get("pwd");
                // The progress tip is dismissed at the end of the result callback for both success
                // and failure.
                ProgressUtil.showTip(mContext, "");
                loginModel.regist(account, pwd, "1", new LoginModel.LoginCallBack() {
                    @Override
                    public void result(int code, String msg, final UserInfo userInfo) {
                        // The success path runs only for code 1 and only when mCallback is set.
                        // Without mCallback, no JSON is built and no credentials dialog appears.
                        if (code == 1) {
                            if (mCallback != null) {
                                JSONObject jsonObject = new JSONObject();
                                try {
                                    userInfo.setUser_account(account);
                                    // Stores the user in the static LoginModel.userInfo, so other
                                    // code sees the newly registered account as the current user.
                                    LoginModel.userInfo = userInfo;
                                    jsonObject.put("appId", QcSdkInfo.getAppId());
                                    jsonObject.put("openId", userInfo.getOpenid());
                                    jsonObject.put("authCode", userInfo.getAuth_code());
                                    jsonObject.put("level", userInfo.getLevel());
                                    jsonObject.put("limit", userInfo.getLimit());
                                    jsonObject.put("notice", userInfo.getNotice());
                                    jsonObject.put("expire_in", userInfo.getExpire_in());
                                    jsonObject.put("msg", msg);
                                    // "type" is added only when the server marks the user as newly
                                    // registered.
                                    if (userInfo.isIs_reg())
                                        jsonObject.put("type", "regist");

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                // Clearing the stack closes the registration and login sub-dialogs
                                // before the credentials dialog appears.
                                DialogStack.getInstance().clear();
                                accountDialog(account, pwd, jsonObject);
                            }
                        } else ToastUtils.show(mContext, msg);
                        ProgressUtil.dismiss();
                    }
                });
            }
        }), mContext);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void hide() {
        super.hide();
    }


    /**
     * Renders the view from its drawing cache to a PNG in DCIM/Camera. Returns true only when
     * external storage is mounted, compress reports success and no exception is thrown.
     */
    private boolean saveAccountToCamera(String fileName, final View view) {
        boolean isSave = false;
        String sdStatus = Environment.getExternalStorageState();
        // When storage is not mounted, nothing is written and the method returns false.
        if (sdStatus.equals(Environment.MEDIA_MOUNTED)) {
            String basePath = Environment.getExternalStorageDirectory() + "/DCIM/Camera/";//相机路径
            Log.d("channelLoginIndexDialog", "getExternalStorageDirectory 来了");
            File file = new File(basePath, fileName + ".png");
            File baseFile = new File(basePath);
            if (!baseFile.exists()) {
                baseFile.mkdirs();
            }
            //生成bitmap
            view.setDrawingCacheEnabled(true);
            view.buildDrawingCache();
            final Bitmap bitmap = view.getDrawingCache();
            //将bitmap写入。
            FileOutputStream fileOutputStream = null;
            try {
                fileOutputStream = new FileOutputStream(file);
                // PNG is lossless, so the quality value 90 has no effect here.
                isSave = bitmap.compress(Bitmap.CompressFormat.PNG, 90, fileOutputStream);
                fileOutputStream.flush();
                fileOutputStream.close();
                // Asks the media scanner to index the file so it shows up in the gallery.
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file));
                mContext.sendBroadcast(intent);
            } catch (Exception e) {
                e.printStackTrace();
                isSave = false;
            } finally {
                // Closes the stream here as well, in case an exception skipped the close inside
                // the try block.
                if (fileOutputStream != null) {
                    try {
                        fileOutputStream.close();
                    } catch (Exception ignored) {
                    }
                }
            }


        }
        return isSave;
    }

}
