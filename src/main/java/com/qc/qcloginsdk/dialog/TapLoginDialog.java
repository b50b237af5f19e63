/*
 * Shows a login choice screen with a TapTap login button and an other-way link. The choice goes to
 * the callback set through setTapLoginCallBack as TAP_LOGIN_CODE or OTHER_LOGIN_CODE, with null
 * data. The TapTap path is gated by mIsAgreement: when it is false, a ProtocolTipDialog appears
 * first and only its code 1 lets the login go ahead. setIsCheckAgree keeps that flag in step with
 * the agreement item, which CommonViewUtil also updates through a callback.
 */
package com.qc.qcloginsdk.dialog;

import android.app.Activity;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.qc.qcloginsdk.callback.ICallback;
import com.qc.qcloginsdk.utils.BaseUtil;
import com.qc.qcloginsdk.utils.ResourceUtil;
import com.qc.qcsmallsdk.utils.UIManager;

import org.json.JSONObject;

public class TapLoginDialog extends BaseDialog {
    public static final int TAP_LOGIN_CODE = 1;
    public static final int OTHER_LOGIN_CODE = 2;
    private Activity mActivity;
    private TextView otherWayLogin;
    private Button btnTapLogin;
    private ImageView ivBack;
    private ICallback tapLoginCallBack;

    private View mView;
    /**
     * True when the user agreed or the layout has no visible agreement item; false sends the
     * TapTap button to the protocol dialog instead of logging in.
     */
    private Boolean mIsAgreement = false;

    public TapLoginDialog(Activity activity) {
        super(activity, 0.9f);
        this.mActivity = activity;
    }

    @Override
    protected void findViewById() {
        otherWayLogin = findViewById(ResourceUtil.getId(mActivity, "tv_other_way_login"));
        btnTapLogin = findViewById(ResourceUtil.getId(mActivity, "btn_tap_login"));
        mView = findViewById(ResourceUtil.getId(mActivity, "rl_root"));

        // The layout must contain common_top_title, as topView is used without a null check.
        View topView = findViewById(UIManager.getID(mActivity, "common_top_title"));
        ivBack = topView.findViewById(ResourceUtil.getId(mActivity, "iv_common_back"));
        ivBack.setVisibility(View.GONE);

        CommonViewUtil.setCommonTitle(mActivity, topView, this);

        // Starts with the agreement unchecked whenever a visible agreement item exists.
        setIsCheckAgree(mView, false);
    }

    @Override
    protected void processLogic() {
        SpannableString spannableString = new SpannableString("其他登录");
        // Span 0 to 4 covers all four characters of the label, so the whole text is underlined.
        spannableString.setSpan(new UnderlineSpan(), 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        otherWayLogin.setText(spannableString);
    }

    private void setIsCheckAgree(View view, Boolean b) {
        // If there is no item_agreement view, or its parent is GONE, agreement counts as given and
        // the CommonViewUtil hookup is skipped. Otherwise the flag takes the value b and goes to
        // CommonViewUtil with a callback that writes later changes back into mIsAgreement.
        View layout = view.findViewById(ResourceUtil.getId(mActivity, "item_agreement"));
        if (layout == null) {
            mIsAgreement = true;
        } else {
            if(((View) layout.getParent()).getVisibility() == View.GONE) {
                mIsAgreement = true;
            } else {
                if (b) {
                    mIsAgreement = true;
                } else {
                    mIsAgreement = false;
                }
                CommonViewUtil.setAgreement(mActivity, view, mIsAgreement, new Callable<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        mIsAgreement = aBoolean;
                    }
                });
            }
        }

    }

    @Override
    protected void setListener() {
        //其他方式登录
        otherWayLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A true result from BaseUtil.isFastClick drops the click.
                if(BaseUtil.isFastClick()){
                    return;
                }
                if (tapLoginCallBack != null) {
                    tapLoginCallBack.callback(OTHER_LOGIN_CODE, null);
                }

            }
        });
        //TapTap登录
        btnTapLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(BaseUtil.isFastClick()){
                    return;
                }
                //判断是否已经同意协议，没有的话弹出协议弹窗
                if (!mIsAgreement) {
                    // The login is reported from the protocol dialog's callback, not here, so the
                    // user's answer decides whether TAP_LOGIN_CODE is sent.
                    ProtocolTipDialog protocolTipDialog = new ProtocolTipDialog(mActivity);
                    protocolTipDialog.setCallback(new ICallback() {
                        @Override
                        public void callback(int code, JSONObject data) {
                            // Code 1 marks the agreement accepted and goes on with the TapTap
                            // login; code 2 resets it to unchecked; any other code is ignored.
                            if (code == 1) {
                                setIsCheckAgree(mView, true);
                                if (tapLoginCallBack != null) {
                                    tapLoginCallBack.callback(TAP_LOGIN_CODE, null);
                                }
                            } else if (code == 2) {
                                setIsCheckAgree(mView, false);
                            }
                        }
                    });
                    protocolTipDialog.show();
                } else {
                    if (tapLoginCallBack != null) {
                        tapLoginCallBack.callback(TAP_LOGIN_CODE, null);
                    }
                }
            }
        });

    }

    @Override
    protected void loadLayout() {
        setContentView("lr_taptap_login");
    }

    public void setTapLoginCallBack(ICallback tapLoginCallBack) {
        this.tapLoginCallBack = tapLoginCallBack;
    }

}
