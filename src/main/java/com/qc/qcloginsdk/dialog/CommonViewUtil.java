/*
 * Static helpers that wire up shared parts of the login dialog layouts. Each one looks up a named
 * sub-view inside the caller's contentView through UIManager.getID, then sets its input type,
 * icons or visibility and attaches listeners. setAgreement keeps a checkbox state and reports each
 * toggle through a Callable. setCommonTitle hides the back and cancel controls depending on the
 * dialog's class. setCode stores its button in a static field that getCodeBtn reads later. Every
 * helper assumes the named ids exist under contentView, since each lookup result is used without a
 * null check.
 */
package com.qc.qcloginsdk.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qc.qcloginsdk.utils.BaseUtil;
import com.qc.qcloginsdk.utils.DataUtils;
import com.qc.qcsmallsdk.utils.UIManager;
import com.qc.qcsmallsdk.utils.SysTools;

public class CommonViewUtil {

    /**
     * Holds the button from the most recent setCode call and is null until setCode has run once;
     * each call replaces it, even when it comes from another dialog's layout.
     */
    private static Button mCodeBtn;

    public static Button getCodeBtn() {
        return mCodeBtn;
    }

    /**
     * 获取协议按钮
     * @param activity 上下文
     * @param callback 回调
     */
    public static void setAgreement(final Activity activity, View contentView,
                                    boolean chosenDefaultButton, final Callable<Boolean> callback){
        View agreement = contentView.findViewById(UIManager.getID(activity,"item_agreement"));
        agreement.setVisibility(View.VISIBLE);
        // All five views are looked up inside the item_agreement container, which is made visible
        // first, so that container must include every one of these ids.
        final ImageView agreementBtn = (ImageView)agreement.findViewById(UIManager.getID(activity,"agreement_btn"));
        View agreementText = agreement.findViewById(UIManager.getID(activity,"agreement_text"));
        TextView protocolText = (TextView)agreement.findViewById(UIManager.getID(activity,"protocol_text"));
        TextView privacyPolicyText = (TextView)agreement.findViewById(UIManager.getID(activity,"privacy_policy_text"));
        TextView privacyChildrenText = (TextView)agreement.findViewById(UIManager.getID(activity,"privacy_children_text"));
        // 设置预选按钮
        if (chosenDefaultButton) {
            agreementBtn.setImageResource(UIManager.getDrawable(activity, "ic_check_click"));
        } else {
            agreementBtn.setImageResource(UIManager.getDrawable(activity, "ic_check_normal"));
        }
        // A one-element array lets the anonymous listener change the state. It starts from
        // chosenDefaultButton, so with true the first tap unchecks, shows ic_check_normal and
        // calls back false.
        final boolean[] checked = {chosenDefaultButton};
        // 协议按钮点击事件
        View.OnClickListener agreementListener =new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                if (checked[0]){
                    checked[0] = false;
                    agreementBtn.setImageResource(UIManager.getDrawable(activity, "ic_check_normal"));
                    callback.call(false);
                } else {
                    checked[0] = true;
                    agreementBtn.setImageResource(UIManager.getDrawable(activity, "ic_check_click"));
                    callback.call(true);
                }
            }
        };
        // The checkbox image and the agreement text share one listener and therefore one flag, so
        // tapping either one toggles the same state and fires the callback.
        agreementBtn.setOnClickListener(agreementListener);
        agreementText.setOnClickListener(agreementListener);

        // The three document links differ only in the second argument passed to
        // PrivacyPolicyDialog.show: 2 for protocol_text, 1 for privacy_policy_text and 3 for
        // privacy_children_text. Each tap builds a new dialog, unless BaseUtil.isFastClick returns
        // true.
        protocolText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BaseUtil.isFastClick()) {
                    // 防快速点击
                    return;
                }
                new PrivacyPolicyDialog(activity).show(false, 2, null);
            }
        });

        privacyPolicyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BaseUtil.isFastClick()) {
                    // 防快速点击
                    return;
                }
                new PrivacyPolicyDialog(activity).show(false, 1, null);
            }
        });

        privacyChildrenText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BaseUtil.isFastClick()) {
                    // 防快速点击
                    return;
                }
                new PrivacyPolicyDialog(activity).show(false, 3, null);
            }
        });
    }

    /**
     * Visibility is only ever reduced here. Views not matched by the class checks below keep
     * whatever visibility the layout gave them.
     */
    public static void setCommonTitle(final Activity activity,View contentView, final Dialog dialog) {
        LinearLayout common_back = (LinearLayout) contentView.findViewById(UIManager.getID(activity,"ll_common_back"));
        ImageView iv_cancel_btn = (ImageView) contentView.findViewById(UIManager.getID(activity,"iv_common_cancel"));
        final ImageView iv_back_title =(ImageView)contentView.findViewById(UIManager.getID(activity,"iv_common_back"));
        final ImageView iv_icon_title =(ImageView)contentView.findViewById(UIManager.getID(activity,"iv_icon_title"));
        Log.e("tag","获取projectId："+SysTools.getMetaData(activity, "QC_PROJECT_ID"));
        // The title icon is shown only when the QC_PROJECT_ID metadata equals "42"; it is never
        // hidden here, so for other values the layout's default stays.
        if (SysTools.getMetaData(activity, "QC_PROJECT_ID").equals("42")){
            iv_icon_title.setVisibility(View.VISIBLE);
        }
        //没有dialog或是NewChannelLoginDialog的实例时不显示返回按钮
        if (dialog == null || dialog instanceof NewChannelLoginDialog){
            iv_back_title.setVisibility(View.GONE);
            common_back.setVisibility(View.GONE);
        }
        // This is checked independently of the block above, so these three dialog types also lose
        // the cancel icon. A null dialog fails every instanceof test here.
        if (dialog instanceof ProtocolTipDialog || dialog instanceof  RealNameTipDialog || dialog instanceof  RealNameVerifyDialog){
            iv_back_title.setVisibility(View.GONE);
            iv_cancel_btn.setVisibility(View.GONE);
            common_back.setVisibility(View.GONE);
        }
        // Listeners are attached even to hidden views. Back pops the top of BaseDialogStack for
        // this activity instead of dismissing the given dialog directly.
        common_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BaseDialogStack.getInstance().pop(activity);
            }
        });
        iv_cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel passes the problem URL from the SDK config held by DataUtils to
                // BaseUtil.startQQ.
                BaseUtil.startQQ(activity, DataUtils.getSdkConfigData().getProblemUrl());
            }
        });
    }

    /**
     * 获取验证码
     * @param activity 上下文
     * @param listener 点击事件
     * @return 验证码输入框
     */
    public static EditText setCode(final Activity activity, View contentView,
                                    View.OnClickListener listener){
        View code = contentView.findViewById(UIManager.getID(activity,"item_code"));
        EditText content = code.findViewById(UIManager.getID(activity,"et_content"));
        // The code field accepts only the number input class.
        content.setInputType(InputType.TYPE_CLASS_NUMBER);
        // The button is stored in the static field so that getCodeBtn can return it after this
        // method has finished.
        mCodeBtn = code.findViewById(UIManager.getID(activity,"code_btn"));
        mCodeBtn.setOnClickListener(listener);
        return  content;
    }

    /**
     * 获取input控件
     * @param activity 上下文
     * @param hint 提示文字
     * @param mode 模式
     * @return 输入框内容
     */
    public static EditText setCommonEdit(final Activity activity,View contentView,
                                          String hint,String mode){

        // mode is both the id name of the container inside contentView and the key that chooses
        // the input type, icon and option visibility. A name not matched below, such as
        // "item_account", gets plain text input with the user icon.
        View name = contentView.findViewById(UIManager.getID(activity, mode));
        ImageView icon = name.findViewById(UIManager.getID(activity, "iv_icon"));
        EditText content = name.findViewById(UIManager.getID(activity, "et_content"));
        ImageView option = name.findViewById(UIManager.getID(activity, "iv_option"));
        content.setHint(hint);
        if ("item_phone_num".equals(mode)) {
            // 设置手机号输入框
            content.setInputType(InputType.TYPE_CLASS_PHONE);
            icon.setImageResource(UIManager.getDrawable(activity, "ic_phone_black"));
            option.setVisibility(View.GONE);
        } else if ("item_password".equals(mode)
                || "item_password2".equals(mode)|| "item_old_password".equals(mode)){
            // 设置密码输入框
            content.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
            icon.setImageResource(UIManager.getDrawable(activity, "ic_key_black"));
            // Only the three password modes show iv_option, starting with the ic_password_enable
            // image. No listener is attached to it here.
            option.setImageResource(UIManager.getDrawable(activity, "ic_password_enable"));
            option.setVisibility(View.VISIBLE);
        } else if ("item_reaName".equals(mode)){
            // 设置真实姓名输入框
            content.setInputType(InputType.TYPE_CLASS_TEXT);
            icon.setImageResource(UIManager.getDrawable(activity, "ic_name_black"));
            option.setVisibility(View.GONE);
        } else if ("item_idCard".equals(mode)){
            // 设置真实身份证号码
            content.setInputType(InputType.TYPE_CLASS_TEXT);
            // ID-card input uses the same plain text class as the name field; only the icon
            // differs.
            icon.setImageResource(UIManager.getDrawable(activity, "ic_user_id_card"));
            option.setVisibility(View.GONE);
        } else {
            content.setInputType(InputType.TYPE_CLASS_TEXT);
            icon.setImageResource(UIManager.getDrawable(activity, "ic_user_black"));
            option.setVisibility(View.GONE);
        }
        return content;
    }

    /**
     * 获取input以及输入框内button
     * @param activity 上下文
     * @param visibility button显示状态
     * @param listener 按钮点击事件
     * @return inputEdit 输入框
     */
    public static EditText setPhoneWithBtn(final Activity activity, View contentView,
                                            int visibility, View.OnClickListener listener){
        View phone = contentView.findViewById(UIManager.getID(activity,"item_phone_with_btn"));
        EditText content = phone.findViewById(UIManager.getID(activity,"et_content"));
        content.setInputType(InputType.TYPE_CLASS_NUMBER);
        Button phoneBtn = phone.findViewById(UIManager.getID(activity,"phone_btn"));
        // The listener is attached whatever visibility is passed in, and visibility takes any View
        // constant such as View.GONE.
        phoneBtn.setOnClickListener(listener);
        phoneBtn.setVisibility(visibility);
        return content;
    }

    /**
     * 设置控件的显示状态
     * @param activity 上下文
     * @param mode 确定控件
     * @param visibility 设置状态
     * @return 视图
     */
    public static View setViewVisibility(Activity activity, View contentView, String mode,
                                          int visibility){
        // The mode name is resolved to an id and applied as-is. The view is returned so the caller
        // can keep configuring it.
        View view = contentView.findViewById(UIManager.getID(activity,mode));
        view.setVisibility(visibility);
        return view;
    }
}
