/*
 * Tells the player that real-name verification is needed, showing the message passed to the
 * constructor and a button that dismisses the dialog and reports code 369 through the inherited
 * callback. The common title bar is set up in loadLayout right after setContentView, because its
 * view only exists once the layout is loaded.
 */
package com.qc.qcloginsdk.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.qc.qcsmallsdk.utils.UIManager;

public class RealNameTipDialog extends BaseDialog{
    private Activity mActivity;
    private Button btnVerify;
    private TextView tvMsg;
    private String mMessage;
    public RealNameTipDialog(Activity activity,String msg) {
        super(activity, 0.9f);
        mActivity = activity;
        mMessage = msg;
    }

    @Override
    protected void findViewById() {
        tvMsg = (TextView) findViewById("tv_msg_tip");
        btnVerify = (Button) findViewById("btn_real_name_verify");
    }

    @Override
    protected void processLogic() {
        // The text comes from the constructor argument; a null message leaves the TextView empty.
        tvMsg.setText(mMessage);
    }

    @Override
    protected void setListener() {
        btnVerify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                mCallback.callback(369,null);
            }
        });
    }

    @Override
    protected void loadLayout() {
        setContentView("lr_real_name_tip");
        View topView = findViewById(UIManager.getID(mActivity,"common_top_title"));
        CommonViewUtil.setCommonTitle(mActivity,topView,this);
    }
}
