/*
 * Fills BaseFloatDialog's hooks for the user centre. loadLayout names the layout, and findViewById
 * looks up the account text, the help entry and the close icon. processLogic writes the account
 * line from LoginModel.userInfo, and setListener wires the taps. A tap on the help entry closes
 * this dialog and pushes the help centre dialog onto DialogStack.
 */
package com.qc.qcloginsdk.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.qc.qcloginsdk.utils.BaseUtil;
import com.qc.qcloginsdk.utils.CommonUtil;
import com.qc.qcsmallsdk.login.LoginModel;
import com.qc.qcsmallsdk.login.UserInfo;

/**
 * The user centre the float view opens: the logged-in account, and the way to the help centre
 * (CommonDialogFactory.createHelpCenterDialog: password, phone, coupons and gifts, account deletion, agreements).
 */
public class FloatViewDialog extends BaseFloatDialog {
    private final Activity mActivity;
    private TextView tvAccount;
    private View llHelpCenter;
    private View ivClose;

    public FloatViewDialog(Activity activity) {
        super(activity);
        mActivity = activity;
    }

    @Override
    protected void loadLayout() {
        setContentView("lr_float_view_dialog");
    }

    @Override
    protected void findViewById() {
        tvAccount = (TextView) findViewById("tv_user_account");
        llHelpCenter = findViewById("ll_help_center");
        ivClose = findViewById("iv_float_close");
    }

    @Override
    protected void processLogic() {
        UserInfo user = LoginModel.userInfo;
        String account = "";
        if (user != null) {
            // The account name is used when it is non-empty; otherwise the phone is shown masked,
            // e.g. 13812345678 as 138****5678. With no user the line shows an empty account.
            account = TextUtils.isEmpty(user.getUser_account()) ? CommonUtil.maskPhoneNumber(user.getPhone()) : user.getUser_account();
        }
        // maskPhoneNumber returns its input as is when the input is not a valid number, and that
        // input can be null; hence the null check.
        tvAccount.setText("账号：" + (account == null ? "" : account));
    }

    @Override
    protected void setListener() {
        llHelpCenter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BaseUtil.isFastClick()) return;
                // Without a logged-in user the tap does nothing and this dialog stays open.
                if (LoginModel.userInfo == null) {
                    return;
                }
                // This dialog is dismissed first, then the help centre is pushed, so the two are
                // not shown together.
                dismiss();
                DialogStack.getInstance().push(CommonDialogFactory.getInstance().createHelpCenterDialog(mActivity), mActivity);
            }
        });
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
