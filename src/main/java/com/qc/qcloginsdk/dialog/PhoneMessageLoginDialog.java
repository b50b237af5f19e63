/*
 * Runs a two-step phone login inside a long-panel dialog. The first panel takes a phone number
 * and, unless an agreement checkbox is shown and left unticked, asks LoginModel for a "login" SMS
 * code. On success it pushes a phone-and-code dialog from CommonDialogFactory onto DialogStack.
 * That dialog either asks for a resend, which reGetCode handles, or returns the entered code,
 * which goes to loginByPhone. A successful login reports a JSON result through the inherited
 * mCallback and then clears DialogStack.
 */
package com.qc.qcloginsdk.dialog;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.qc.qcloginsdk.utils.BaseUtil;
import com.qc.qcloginsdk.utils.PreCheck;
import com.qc.qcloginsdk.utils.ProgressUtil;
import com.qc.qcloginsdk.utils.ToastUtils;
import com.qc.qcsmallsdk.QcSdkInfo;
import com.qc.qcsmallsdk.login.LoginModel;
import com.qc.qcsmallsdk.login.UserInfo;
import com.qc.qcsmallsdk.utils.UIManager;
import com.qc.qcsmallsdk.small.SmallManager;
import com.qc.qcsmallsdk.utils.LogUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneMessageLoginDialog extends CommonLongPanelDialog {

    private final Activity mContext;
    private EditText mPhoneNumEdit;
    private Button btnMsgLogin;
    /**
     * Read when the button passes the agreement check; doNextStep, reGetCode and the login call
     * all reuse it, so the code dialog logs in with the number from that tap.
     */
    private String mPhoneNum;
    private View usernameItem;
    private ImageView usernameIcon;
    /**
     * Gates the login button: it is true when there is no agreement row or that row's parent
     * layout is GONE, and otherwise false until the checkbox callback sets it.
     */
    private Boolean mIsAgreement = false;

    public PhoneMessageLoginDialog(Activity context) {
        super(context);

        mContext = context;
        setContentView("phone_msg_login", false);
        setBackVisible(View.VISIBLE);
        // The help entry is shown only when SmallManager returns a non-empty customer service
        // value.
        setHelpVisible(TextUtils.isEmpty(SmallManager.getInstance().getCustomerService()) ? View.GONE : View.VISIBLE);
        // initView runs before initAction because initAction attaches its listener to btnMsgLogin,
        // which initView finds.
        setOnCreateSubViewListener(new CommonScaleDialog.IOnCreateSubViewListener() {
            @Override
            public void setSubViewAction(View view, int type) {
                initView(view);
                initAction();
            }
        });
    }

    private void initView(View view) {
        usernameItem = view.findViewById(UIManager.getID(mContext, "item_phone_num"));
        usernameIcon = usernameItem.findViewById(UIManager.getID(mContext, "iv_icon"));
        mPhoneNumEdit = usernameItem.findViewById(UIManager.getID(mContext, "et_content"));
        ImageView option = usernameItem.findViewById(UIManager.getID(mContext, "iv_option"));


        mPhoneNumEdit.setHint("请输入您的手机号码");
        View agreementItem = view.findViewById(UIManager.getID(mContext, "item_agreement"));
        // Example: in a layout without item_agreement, mIsAgreement is true and a tap goes
        // straight to number validation; with a visible agreement row it starts false, and each
        // tap shows the toast until the box is ticked.
        if (agreementItem == null) {
            mIsAgreement = true;
        } else {
            View agreementLayout = (View) agreementItem.getParent();
            if (agreementLayout.getVisibility() == View.GONE) {
                mIsAgreement = true;
            } else {
                mIsAgreement = false;
                // setAgreement receives the starting state false and reports every change through
                // this Callable, which is the only place mIsAgreement changes after setup.
                CommonViewUtil.setAgreement(mContext, view, mIsAgreement, new Callable<Boolean>() {
                    @Override
                    public void call(Boolean isChecked) {
                        mIsAgreement = isChecked;
                    }
                });
            }
        }

        btnMsgLogin = view.findViewById(UIManager.getID(mContext, "btn_message_login"));
    }


    private void initAction() {
        //获取手机验证码
        btnMsgLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (BaseUtil.isFastClick()) return;
                // The agreement check comes before the number is read, so an unticked box blocks
                // the request even when the number is valid.
                if (!mIsAgreement) {
                    ToastUtils.show(mContext, "请同意勾选：阅读并同意接受《服务条款》，《隐私协议》及《儿童隐私保护指引》");
                    return;
                }
                mPhoneNum = mPhoneNumEdit.getText().toString().trim();

                if (PreCheck.isPhoneNum(mPhoneNum)) {
                    doNextStep();
                } else {
                    ToastUtils.show(mContext,"请输入正确的手机号码");
                }
            }
        });
    }

    /**
     * The progress tip is hidden after either outcome. On code 1 the code dialog is built with a
     * 60 * 1000 ms countdown and pushed; otherwise msg is shown as a toast.
     */
    private void doNextStep() {
        // 显示登录中进度条
        ProgressUtil.showTip(mContext, "");
        loginModel.getCode(mPhoneNum,"login", new LoginModel.GetCodeCallBack() {
            @Override
            public void result(int code, String msg) {
                if(code==1){
                    CommonScaleDialog dialog = CommonDialogFactory.getInstance().createPhoneAndCodeDialog(mContext, "手机短信验证", "", null, true, 60 * 1000, new Callable<Map<String, String>>() {
                        @Override
                        public void call(Map<String, String> map) {
                            LogUtil.i(map.toString());
                            // One Callable serves two actions: a map whose "type" is "code" is a
                            // resend request and never reaches loginByPhone, and any other map is
                            // treated as a login whose "code" entry is sent, which is null if the
                            // entry is absent.
                            if ("code".equals(map.get("type"))) {
                                reGetCode("login");
                                return;
                            }
                            String code = map.get("code");
                            // 显示登录中进度条
                            ProgressUtil.showTip(mContext, "");
                            loginModel.loginByPhone(mPhoneNum, code, new LoginModel.LoginCallBack() {
                                @Override
                                public void result(int code, String msg, UserInfo userInfo) {
                                    // 隐藏进度条
                                    ProgressUtil.dismiss();
                                    // Only server code 1 is success. A non-null mCallback receives
                                    // 0 with appId, openId, authCode, level, limit, notice,
                                    // expire_in and msg, plus "type":"regist" for a new account.
                                    // Without mCallback nothing is reported and DialogStack is
                                    // left as it is.
                                    if (code == 1) {
                                        if (mCallback != null) {
                                            JSONObject result = new JSONObject();
                                            try {
                                                userInfo.setPhone(mPhoneNum);
                                                LoginModel.userInfo = userInfo;
                                                result.put("appId", QcSdkInfo.getAppId());
                                                result.put("openId", userInfo.getOpenid());
                                                result.put("authCode", userInfo.getAuth_code());
                                                result.put("level", userInfo.getLevel());
                                                result.put("limit", userInfo.getLimit());
                                                result.put("notice", userInfo.getNotice());
                                                result.put("expire_in", userInfo.getExpire_in());
                                                result.put("msg", msg);
                                                if (userInfo.isIs_reg()) {
                                                    result.put("type", "regist");
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                            mCallback.callback(0, result);
                                            // DialogStack is cleared only after the caller has
                                            // been given the result.
                                            DialogStack.getInstance().clear();
                                        }
                                    } else {
                                        ToastUtils.show(mContext, msg);
                                    }

                                }
                            });
                        }
                    });

                    DialogStack.getInstance().push(dialog, mContext);
                }else {
                    ToastUtils.show(mContext,msg);
                }
                // 隐藏进度条
                ProgressUtil.dismiss();
            }
        });
    }

    /**
     * Called for resend taps from the code dialog, and type is passed straight to getCode. Only a
     * successful request stops the factory's countdown and restarts it at 60 * 1000 ms; a failed
     * resend shows msg and leaves the current countdown running.
     */
    public void reGetCode(String type) {
        // 显示登录中进度条
        ProgressUtil.showTip(mContext, "");
        loginModel.getCode(mPhoneNum, type, new LoginModel.GetCodeCallBack() {
            @Override
            public void result(int code, String msg) {
                if(code ==1){
                    CommonDialogFactory.getInstance().stopTimer();
                    CommonDialogFactory.getInstance().setCodeBtnCountDown(mContext, 60 * 1000);
                }else {
                    ToastUtils.show(mContext,msg);
                }
                // 隐藏进度条
                ProgressUtil.dismiss();
            }
        });
    }

    /**
     * Static helper that hides the soft keyboard for the window that holds view; it does nothing
     * when the input method service is unavailable.
     */
    public static void hideSoftInput(Activity activity, View view) {
        InputMethodManager manager = (InputMethodManager)
                activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
