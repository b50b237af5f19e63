package com.qc.qcloginsdk.dialog;

import android.app.Activity;

import com.qc.qcloginsdk.callback.ICallback;

import org.json.JSONObject;

/**
 * The account login of the DialogStack family (LoginIndexDialog, BnLoginIndexDialog): NewLoginDialog, whose
 * successful login (code 0) also clears DialogStack, as NewLoginDialog clears BaseDialogStack.
 */
public class LoginDialog extends NewLoginDialog {

    public LoginDialog(Activity activity) {
        super(activity);
    }

    @Override
    public void setCallback(final ICallback callback) {
        super.setCallback(new ICallback() {
            @Override
            public void callback(int code, JSONObject data) {
                if (code == 0) {
                    DialogStack.getInstance().clear();
                }
                callback.callback(code, data);
            }
        });
    }
}
