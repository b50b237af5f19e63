/*
 * Shows a success notice after real-name verification, with one button that dismisses the dialog
 * and reports code 789 through the callback held by BaseDialog; there is no dynamic text to fill,
 * so processLogic does nothing.
 */
package com.qc.qcloginsdk.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class RealNameSuccessDialog extends BaseDialog{
    private Activity mActivity;
    private Button btnVerify;
    private TextView tvMsg;
    private String mMessage;
    public RealNameSuccessDialog(Activity activity) {
        super(activity, 0.75f);
        mActivity = activity;
    }

    @Override
    protected void findViewById() {
        btnVerify = (Button) findViewById("btn_real_name_verify");
    }

    @Override
    protected void processLogic() {

    }

    @Override
    protected void setListener() {
        btnVerify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // Runs after dismiss; the callback must already be set or the click fails.
                mCallback.callback(789,null);
            }
        });
    }

    @Override
    protected void loadLayout() {
        setContentView("lr_real_name_success");
    }
}
