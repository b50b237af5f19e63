/*
 * Collects a real name and an ID card number, validates them, and hands them to the caller as
 * JSON. The click listener is attached in processLogic, and setListener stays empty. The title bar
 * and fields are looked up in findViewById, so the layout from loadLayout must already be set. A
 * valid submission reports code 456 with a JSONObject holding "realName" and "idCard" and leaves
 * the dialog open.
 */
package com.qc.qcloginsdk.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.qc.qcloginsdk.utils.PreCheck;
import com.qc.qcloginsdk.utils.ToastUtils;
import com.qc.qcsmallsdk.utils.UIManager;

import org.json.JSONException;
import org.json.JSONObject;

public class RealNameVerifyDialog extends BaseDialog{
    private Activity mActivity;
    private Button btnVerifyRealName;
    private EditText userName,idCard;
    public RealNameVerifyDialog(Activity activity) {
        super(activity, 0.9f);
        mActivity = activity;
    }

    @Override
    protected void findViewById() {
        View topView = findViewById(UIManager.getID(mActivity,"common_top_title"));
        CommonViewUtil.setCommonTitle(mActivity,topView,this);
        userName = (EditText) findViewById(UIManager.getID(mActivity,"et_user_name"));
        idCard = (EditText) findViewById(UIManager.getID(mActivity,"et_user_id_card"));
        btnVerifyRealName = (Button) findViewById(UIManager.getID(mActivity,"btn_verify"));
    }

    @Override
    protected void processLogic() {
        btnVerifyRealName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed before checking, so input made only of spaces counts as blank and
                // surrounding spaces never reach the callback.
                String sName = userName.getText().toString().trim();
                if (PreCheck.isAnyBlankOrNull(sName)) {
                    ToastUtils.show(mActivity,"请输入真实姓名");
                    return;
                }
                String sIdCard = idCard.getText().toString().trim();
                // Each failed check shows a toast and returns, so the callback only fires when
                // both values pass PreCheck.
                if (!PreCheck.isIdCard(sIdCard)) {
                    ToastUtils.show(mActivity,"请输入正确的身份证号码");
                    return;
                }
                JSONObject json = new JSONObject();
                try {
                    // The fields are read and trimmed again, which gives the same values that
                    // passed the checks.
                    json.put("realName",userName.getText().toString().trim());
                    json.put("idCard",idCard.getText().toString().trim());
                    mCallback.callback(456,json);
                } catch (JSONException e) {
                    // Any JSONException is rethrown unchecked, so it ends the click with a crash
                    // rather than being ignored.
                    throw new RuntimeException(e);
                }
            }
        });
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void loadLayout() {
        setContentView("lr_real_name_verify");
    }
}
