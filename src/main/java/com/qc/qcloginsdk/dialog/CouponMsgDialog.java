/*
 * Shows a fixed notice in the coupon_msg layout saying that test-period payments were returned as
 * vouchers, and closes when its button is tapped. The overrides split setup into four steps:
 * loading the layout, binding tv_coupon_msg and btn_query, filling in the text and attaching the
 * listener.
 */
package com.qc.qcloginsdk.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.qc.qcloginsdk.callback.ICallback;
import com.qc.qcloginsdk.utils.ResourceUtil;
import com.qc.qcsmallsdk.utils.UIManager;

public class CouponMsgDialog extends BaseDialog {
    private TextView tvContent;
    private Button btnAgree;
    private Activity mActivity;

    public CouponMsgDialog(Activity activity) {
        super(activity, 0.6f);
        this.mActivity = activity;
    }

    @Override
    protected void findViewById() {
        tvContent = findViewById(UIManager.getID(mActivity, "tv_coupon_msg"));
        btnAgree = findViewById(UIManager.getID(mActivity, "btn_query"));
    }

    @Override
    protected void processLogic() {
        // The message is built from string literals, so every instance shows the same text.
        // tvContent must already be bound by findViewById.
        String content = "您在测试期间的充值费用已通过代金券返还到您的正式服服务额中" +
                ",可在游戏内支付时抵扣" +
                ",现有余额可在游戏的悬浮窗中查看，" +
                "如有疑问请联系客服。";
        tvContent.setText(content);
    }

    @Override
    protected void setListener() {
        btnAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the button only dismisses the dialog.
                dismiss();
            }
        });
    }

    @Override
    protected void loadLayout() {
        setContentView(ResourceUtil.getLayoutId(mActivity, "coupon_msg"));
    }

    public ICallback mCallback;

    @Override
    public void setCallback(ICallback callback) {
        mCallback = callback;
    }


}
