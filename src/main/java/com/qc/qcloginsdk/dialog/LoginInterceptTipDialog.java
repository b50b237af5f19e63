/*
 * Shows a notice dialog whose text, passed to show(String), is rendered with tappable links. Agree
 * opens a WebviewDialog at the URL from the SDK config when config data exists and then closes the
 * notice; disagree ends the whole process with System.exit(0).
 */
package com.qc.qcloginsdk.dialog;

import android.app.Activity;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.qc.qcloginsdk.callback.ICallback;
import com.qc.qcloginsdk.utils.DataUtils;
import com.qc.qcloginsdk.utils.ResourceUtil;
import com.qc.qcsmallsdk.utils.UIManager;

public class LoginInterceptTipDialog extends BaseDialog {

    private Activity mActivity;

    private Button btnAgree;

    private Button btnDisagree;

    private TextView tvContent;

    public ICallback mCallback;

    private String text;

    public LoginInterceptTipDialog(Activity context) {
        super(context, 0.5F);
        mActivity = context;
    }

    @Override
    protected void loadLayout() {
        setContentView(ResourceUtil.getLayoutId(mActivity, "role_login_notice"));
    }

    @Override
    protected void findViewById() {
        tvContent = (TextView)findViewById(UIManager.getID(mActivity,"tv_protocol_content"));
        btnAgree = (Button) findViewById(UIManager.getID(mActivity, "btn_protocol_agree"));
        btnDisagree = (Button) findViewById(UIManager.getID(mActivity, "btn_protocol_disagree"));
    }

    @Override
    protected void processLogic() {
        // LinkMovementMethod lets the link spans in the text respond to taps.
        tvContent.setText(text);
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    protected void setListener() {
        btnDisagree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Terminates the app process instead of only closing the dialog.
                System.exit(0);
                LoginInterceptTipDialog.this.dismiss();
            }
        });
        btnAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without config data, the agree button only dismisses the notice.
                if(DataUtils.getSdkConfigData() != null) {
                    new WebviewDialog(mActivity).show(false, DataUtils.getSdkConfigData().getSQTaptapUrl());
                }
                LoginInterceptTipDialog.this.dismiss();
            }
        });
    }

    /**
     * Sets the text, then shows the dialog; plain show() leaves the text at its previous value,
     * which is null at first.
     */
    public void show(String text) {
        this.text = text;
        this.show();
    }

    @Override
    public void setCallback(ICallback callback) {
        mCallback=callback;
    }
}
