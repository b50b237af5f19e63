/*
 * Builds the real-name form on a CommonScaleDialog and passes the user's entries out as a string
 * map through the given Callable. The sub-view listener runs when the card's window is first
 * built. It stores the four fields on this shared object and wires the code button and the
 * agreement row. The submit handler later reads those same fields, so it relies on the card having
 * been built. The countdown calls only forward to CommonDialogFactory's timer.
 */
package com.qc.qcloginsdk.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.qc.qcloginsdk.utils.BaseUtil;
import com.qc.qcloginsdk.utils.PreCheck;
import com.qc.qcloginsdk.utils.ToastUtils;
import com.qc.qcsmallsdk.small.SmallManager;

import java.util.HashMap;
import java.util.Map;

/**
 * The real-name card of the play-time limit (name, ID card, phone and SMS code), built like
 * CommonDialogFactory.createPhoneAndCodeDialog. The callback gets action "code" with phoneNum, or action "submit"
 * with realName, idCard, phoneNum and code. It has no back icon: the limit it answers stays until it succeeds.
 * The code button's countdown is CommonDialogFactory's.
 */
public class BindIdCardDialog {
    /**
     * Created on first use without locking; every card built through it writes its edit fields and
     * agreement flag here.
     */
    private static volatile BindIdCardDialog _instance;
    private EditText mNameEdit;
    private EditText mIdCardEdit;
    private EditText mPhoneNumEdit;
    private EditText mCodeEdit;
    /**
     * Set again each time a card is built. Without an agreement row it is true; with one it
     * follows the checkbox.
     */
    private boolean mIsAgreement = false;

    public static BindIdCardDialog getInstance() {
        if (_instance == null) {
            _instance = new BindIdCardDialog();
        }
        return _instance;
    }

    /**
     * @param phoneStr  "" asks for the phone number, any other value is the number used
     * @param needAgree true: the agreement must be ticked before submitting
     */
    public CommonScaleDialog createBindIdCardDialog(final Activity activity, String title, final String phoneStr,
                                                    final boolean needAgree, final Callable<Map<String, String>> callback) {
        CommonScaleDialog dialog = new CommonScaleDialog(activity);
        dialog.setSubContentView("lr_bind_id_card", true);
        dialog.setTitle(title);
        // GONE with a null listener hides the back icon, so the card can't be popped from its
        // title bar.
        dialog.setBackVisible(View.GONE, null);
        dialog.setOnCreateSubViewListener(new CommonScaleDialog.IOnCreateSubViewListener() {
            @Override
            public void setSubViewAction(View view, int orientation) {
                mNameEdit = CommonViewUtil.setCommonEdit(activity, view, "请输入真实姓名", "item_reaName");
                mIdCardEdit = CommonViewUtil.setCommonEdit(activity, view, "请输入身份证号码", "item_idCard");
                mPhoneNumEdit = CommonViewUtil.setCommonEdit(activity, view, "请输入您的手机号码", "item_phone_num");
                // A non-empty phoneStr only prefills the field, which stays editable. Both click
                // handlers read whatever the field holds at click time.
                if (!TextUtils.isEmpty(phoneStr)) {
                    mPhoneNumEdit.setText(phoneStr);
                }
                // The code button only checks the phone and reports action "code". It starts no
                // countdown itself; the caller does that through setCodeBtnCountDown.
                mCodeEdit = CommonViewUtil.setCode(activity, view, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Repeated fast taps are dropped, so one tap sends one request.
                        if (BaseUtil.isFastClick()) return;
                        String phone = mPhoneNumEdit.getText().toString().trim();
                        if (!PreCheck.isPhoneNum(phone)) {
                            ToastUtils.show(activity, "请输入正确的手机号码");
                            return;
                        }
                        Map<String, String> param = new HashMap<>();
                        param.put("action", "code");
                        param.put("phoneNum", phone);
                        callback.call(param);
                    }
                });
                // With needAgree false this is true, so the submit check passes without any
                // checkbox shown.
                mIsAgreement = !needAgree;
                if (needAgree) {
                    CommonViewUtil.setAgreement(activity, view, false, new Callable<Boolean>() {
                        @Override
                        public void call(Boolean agreed) {
                            mIsAgreement = agreed;
                        }
                    });
                }
            }
        });
        // The help link appears only when a customer-service contact is set. The click reads that
        // contact again, at the moment of tapping.
        if (!TextUtils.isEmpty(SmallManager.getInstance().getCustomerService())) {
            dialog.setTopTipVisible("遇到问题", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (BaseUtil.isFastClick()) return;
                    BaseUtil.startQQ(activity, SmallManager.getInstance().getCustomerService());
                }
            });
        }
        // setSubmitText also makes the bottom button visible, which CommonScaleDialog hides by
        // default.
        dialog.setSubmitText("确认", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BaseUtil.isFastClick()) return;
                String name = mNameEdit.getText().toString().trim();
                String idCard = mIdCardEdit.getText().toString().trim();
                String phone = mPhoneNumEdit.getText().toString().trim();
                String code = mCodeEdit.getText().toString().trim();
                // Checks run in order: name, ID card, phone, code, then agreement. The first one
                // that fails shows its toast and stops, so a tap gives at most one message and the
                // callback only runs when all pass.
                if (PreCheck.isAnyBlank(name)) {
                    ToastUtils.show(activity, "请输入真实姓名");
                    return;
                }
                if (!PreCheck.isIdCard(idCard)) {
                    ToastUtils.show(activity, "请输入正确的身份证号码");
                    return;
                }
                if (!PreCheck.isPhoneNum(phone)) {
                    ToastUtils.show(activity, "请输入正确的手机号码");
                    return;
                }
                if (PreCheck.isAnyBlank(code)) {
                    ToastUtils.show(activity, "请输入验证码");
                    return;
                }
                if (!mIsAgreement) {
                    ToastUtils.show(activity, "请同意勾选：" + "阅读并同意接受《服务条款》，《隐私协议》及《儿童隐私保护指引》");
                    return;
                }
                // These key names are what the caller reads for action "submit".
                Map<String, String> param = new HashMap<>();
                param.put("action", "submit");
                param.put("realName", name);
                param.put("idCard", idCard);
                param.put("phoneNum", phone);
                param.put("code", code);
                callback.call(param);
            }
        });
        return dialog;
    }

    public void stopTimer() {
        CommonDialogFactory.getInstance().stopTimer();
    }

    public void setCodeBtnCountDown(Activity activity) {
        CommonDialogFactory.getInstance().setCodeBtnCountDown(activity);
    }
}
