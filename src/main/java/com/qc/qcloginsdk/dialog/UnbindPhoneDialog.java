/*
 * Unbinds the phone number from the current account in two steps. The code button checks the
 * entered number, starts a 60-second countdown and asks loginModel for an SMS code with purpose
 * unbind. The unbind button checks the number and a non-empty code and calls
 * loginModel.unbindPhone. On success the cached LoginModel.userInfo phone is cleared, the
 * isbindphone preference is set false and the dialog closes; on failure the server message is
 * shown. The phone given to the constructor is only displayed, while the input field is prefilled
 * from LoginModel.userInfo.
 */
package com.qc.qcloginsdk.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.qc.qcbasecompose.utils.SharePreUtils;
import com.qc.qcloginsdk.utils.BaseUtil;
import com.qc.qcloginsdk.utils.PreCheck;
import com.qc.qcloginsdk.utils.ProgressUtil;
import com.qc.qcloginsdk.utils.ToastUtils;
import com.qc.qcsmallsdk.login.LoginModel;
import com.qc.qcsmallsdk.login.UserInfo;
import com.qc.qcsmallsdk.small.SmallManager;

/**
 * 解绑手机
 */

public class UnbindPhoneDialog extends BaseDialog {
    private Activity activity;
    private ImageView ivBack, ivQuestion;
    private EditText etUnBindPhone, etMsgCode;
    private Button btnUnBindPhone, btnGetMsgCode;

    private String strBindPhoneNum;
    private TextView tvBindPhoneNum;

    public UnbindPhoneDialog(Activity activity, String phone) {
        super(activity, 0.9f);
        this.activity = activity;
        // Used only for the current-binding label; when null or empty the label keeps its layout
        // text.
        strBindPhoneNum = phone;
    }

    @Override
    protected void findViewById() {
        // Views are looked up by resource name in lr_unbind_phone, and none is null-checked before
        // use.
        ivBack = (ImageView) findViewById("iv_common_back");
        ivQuestion = (ImageView) findViewById("iv_question");
        etUnBindPhone = (EditText) findViewById("et_unbind_phone");
        etMsgCode = (EditText) findViewById("et_msg_code");
        btnUnBindPhone = (Button) findViewById("btn_unbind_phone");
        btnGetMsgCode = (Button) findViewById("btn_get_msg_code");
        tvBindPhoneNum = (TextView) findViewById("tv_bind_phone_num");
    }

    @Override
    protected void processLogic() {
        if (!TextUtils.isEmpty(strBindPhoneNum)) {
            tvBindPhoneNum.setText("当前绑定：" + strBindPhoneNum);
        }
        etUnBindPhone.setText(LoginModel.userInfo.getPhone());
    }

    @Override
    protected void setListener() {
        //关闭按钮
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        //跳转QQ联系客服
        ivQuestion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(BaseUtil.isFastClick()){
                    return;
                }
                BaseUtil.startQQ(activity, SmallManager.getInstance().getCustomerService());
            }
        });

        //解绑获取验证码
        btnGetMsgCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(BaseUtil.isFastClick()){
                    return;
                }
                // The same trimmed number is checked here and sent with the code request.
                if(!PreCheck.isPhoneNum(etUnBindPhone.getText().toString().trim())){
                    ToastUtils.show(activity, "请输入正确的手机号码");
                    return;
                }
                // CommonDialogFactory is a shared instance, so any countdown it is already running
                // is stopped before a new 60 * 1000 = 60000 ms countdown is attached to this
                // button. The countdown starts before the request and the callback does not stop
                // it.
                CommonDialogFactory.getInstance().stopTimer();
                CommonDialogFactory.getInstance().setCodeCountDown(activity, btnGetMsgCode, 60 * 1000L);
                ProgressUtil.showTip(activity,"");

                loginModel.getCode(etUnBindPhone.getText().toString().trim(), "unbind", new LoginModel.GetCodeCallBack() {
                    @Override
                    public void result(int status, String message) {
                        // Status 1 means the code was sent; any other status shows the server
                        // message, and the progress tip is closed in both cases.
                        if (status!=1){
                            ToastUtils.show( activity,message);
                        }
                        ProgressUtil.dismiss();
                    }
                });
            }
        });

        //解绑手机号
        btnUnBindPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(BaseUtil.isFastClick()){
                    return;
                }
                // The number is checked first, then a non-empty code, so only one toast shows per
                // click.
                if(!PreCheck.isPhoneNum(etUnBindPhone.getText().toString().trim())){
                    ToastUtils.show(activity, "请输入正确的手机号码");
                } else if (TextUtils.isEmpty(etMsgCode.getText().toString())){
                    ToastUtils.show(activity,"请输入正确的验证码");
                }else {
                    // The phone is sent trimmed, as in the check above; the code is sent exactly
                    // as typed.
                    loginModel.unbindPhone(etUnBindPhone.getText().toString().trim(), etMsgCode.getText().toString(), new LoginModel.BindPhoneCallback() {
                        @Override
                        public void result(int status, String message, UserInfo userInfo) {
                            if(status==1){
                                ToastUtils.show(activity,"解绑成功");
                                // Clears both the in-memory phone and the saved isbindphone flag,
                                // so the two agree after a successful unbind.
                                LoginModel.userInfo.setPhone("");
                                SharePreUtils.putBoolean("isbindphone",false);
                                dismiss();
                            } else {
                                ToastUtils.show(activity,message);
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    protected void loadLayout() {
        setContentView("lr_unbind_phone");
    }

}
