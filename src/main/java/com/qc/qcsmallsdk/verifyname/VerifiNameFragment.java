/*
 * Hosts the real-name form: a name field and an ID-number field, each with a clear icon shown only
 * while the field has text, plus confirm and close buttons. Confirm validates the trimmed inputs,
 * shows a loading dialog and passes them to VerifyNameModel. The model's result code, message and
 * entity are then forwarded to the VerifyNameListener. Close reports code 2 with a cancel message.
 * Title and close-button text can be preset with the set methods before the view is built, or
 * changed later with the update methods. The keyboard is hidden on confirm and again on destroy.
 */
package com.qc.qcsmallsdk.verifyname;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.qc.qcbasecompose.utils.SmallLog;
import com.qc.qcsmallsdk.BR;
import com.qc.qcsmallsdk.base.BaseFragment;
import com.qc.qcsmallsdk.utils.ToastUtils;
import com.qc.qcsmallsdk.utils.UIManager;
import com.qc.qcsmallsdk.widget.LoadingDialog;

public class VerifiNameFragment extends BaseFragment {
    /**
     * Close-button label; when it is null or empty, the layout's own text stays.
     */
    private String cancelText;
    /**
     * Title shown above the form. When it is empty, a default prompt about completing verification
     * is shown instead.
     */
    private CharSequence hintMessage;
    private EditText edtName;
    private EditText edtCode;
    private Button btnSure;
    private Button btnClose;
    private ImageView ivNameClear;
    private ImageView ivCodeClear;
    private TextView tvHintName;
    private TextView tvHintCode;
    private TextView tvTitle;
    private TextView tvUsername;
    /**
     * Receives every outcome: the model's codes on confirm and 2 on close. When it is null,
     * results are dropped.
     */
    private VerifyNameListener verifyNameListener;

    public static VerifiNameFragment newInstance() {
        Bundle args = new Bundle();
        VerifiNameFragment fragment = new VerifiNameFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void showLog(String text) {
        SmallLog.show("VerifiNameFragment", text);
    }

    @Override
    protected int getLayoutId() {
        return UIManager.getLayout(getActivity(), BR.layout.fragment_float_verifiname);
    }

    @Override
    protected void init() {
        // initView reads views from mContentView, so the base init must have filled it before this
        // point.
        super.init();
        initView();
        initListener();
    }

    private void initView() {
        tvUsername = (TextView) mContentView.findViewById(UIManager.getID(getActivity(), BR.id.tv_username));
        edtName = (EditText) mContentView.findViewById(UIManager.getID(getActivity(), BR.id.edt_name));
        edtCode = (EditText) mContentView.findViewById(UIManager.getID(getActivity(), BR.id.edt_code));
        btnSure = (Button) mContentView.findViewById(UIManager.getID(getActivity(), BR.id.btn_sure));
        btnClose = (Button) mContentView.findViewById(UIManager.getID(getActivity(), BR.id.btn_close));
        ivNameClear = (ImageView) mContentView.findViewById(UIManager.getID(getActivity(), BR.id.iv_name_clear));
        ivCodeClear = (ImageView) mContentView.findViewById(UIManager.getID(getActivity(), BR.id.iv_code_clear));
        tvHintName = (TextView) mContentView.findViewById(UIManager.getID(getActivity(), BR.id.tv_hint_name));
        tvHintCode = (TextView) mContentView.findViewById(UIManager.getID(getActivity(), BR.id.tv_hint_code));
        tvTitle = (TextView) mContentView.findViewById(UIManager.getID(getActivity(), BR.id.tv_title));

        // The hint rows and the username line start hidden, and nothing in this class shows them
        // again.
        btnSure.setText("确认");
        tvHintName.setVisibility(View.GONE);
        tvHintCode.setVisibility(View.GONE);
        tvUsername.setVisibility(View.GONE);

        // Values stored by setHintMessage and setCancelText before the view existed are applied
        // here.
        if (!TextUtils.isEmpty(hintMessage)) {
            tvTitle.setText(hintMessage);
        } else {
            tvTitle.setText("完成实名认证后方可进行游戏。");
        }

        if (!TextUtils.isEmpty(cancelText)) {
            btnClose.setText(cancelText);
        }
    }

    private void initListener() {
        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestVerifi();
            }
        });
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (verifyNameListener != null) {
                    // Code 2 separates user cancellation from the model's 1 (success) and 0
                    // (failure).
                    verifyNameListener.result(2, "取消实名认证", null);
                }
            }
        });
        edtName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // This check runs on every edit, so the clear icon stays in step with the field,
                // including after the icon itself empties it through setText("").
                if (edtName.getText().length() > 0) {
                    ivNameClear.setVisibility(View.VISIBLE);
                } else {
                    ivNameClear.setVisibility(View.GONE);
                }
            }
        });

        ivNameClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edtName.setText("");
            }
        });
        edtCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (edtCode.getText().length() > 0) {
                    ivCodeClear.setVisibility(View.VISIBLE);
                } else {
                    ivCodeClear.setVisibility(View.GONE);
                }
            }
        });

        ivCodeClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edtCode.setText("");
            }
        });
    }

    /**
     * 请求网络
     */
    private void requestVerifi() {
        showLog("click verify name");
        hideInputMethod();
        // Checks run in order, name then ID number, each on trimmed text. They stop at the first
        // empty field with a toast, so neither the request nor the loading dialog starts.
        if (TextUtils.isEmpty(edtName.getText().toString().trim())) {
            ToastUtils.show("请输入姓名");
            return;
        }
        if (TextUtils.isEmpty(edtCode.getText().toString().trim())) {
            ToastUtils.show("请输入身份证号码");
            return;
        }
        // The dialog is dismissed only inside the callback. The model also calls back
        // synchronously when the uid or app id is missing, so that path still dismisses it.
        LoadingDialog.getInstance().show(getActivity(), "正在认证");
        VerifyNameModel verifyNameModel = new VerifyNameModel();
        // Trimmed values are sent, so leading or trailing spaces never reach the request.
        verifyNameModel.verifyName(edtName.getText().toString().trim(), edtCode.getText().toString().trim(), new VerifyNameModel.OnVerifyNameCallBack() {
            @Override
            public void onResult(int result, String message, VerifyNameEnitity verifyNameEnitity) {
                LoadingDialog.getInstance().dismiss();
                showLog("the verify name result is " + result);
                if (verifyNameListener != null) {
                    verifyNameListener.result(result, message, verifyNameEnitity);
                }
            }
        });
    }

    /**
     * 隐藏输入法
     */
    private void hideInputMethod() {
        try {
            // Hides the keyboard for both fields. Any exception here, for example from a null
            // activity, is printed and swallowed so the click or the teardown carries on.
            InputMethodManager imm = (InputMethodManager) getActivity().getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(edtName.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            imm.hideSoftInputFromWindow(edtCode.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Hides the keyboard again on teardown so it does not stay open after the form is gone.
        hideInputMethod();
    }

    public void setCancelText(String cancelText) {
        this.cancelText = cancelText;
    }

    /**
     * Unlike setCancelText, this writes to btnClose directly, so initView must have run first. An
     * empty value is stored but leaves the current label on the button.
     */
    public void updateCancelText(String cancelText) {
        this.cancelText = cancelText;
        if (!TextUtils.isEmpty(cancelText)) {
            btnClose.setText(this.cancelText);
        }
    }

    /**
     * Works like updateCancelText, for the title: the views must already be built, and an empty
     * message is stored but does not clear the title shown.
     */
    public void updateHintMessage(CharSequence hintMessage) {
        this.hintMessage = hintMessage;
        if (!TextUtils.isEmpty(hintMessage)) {
            tvTitle.setText(this.hintMessage);
        }
    }

    public void setHintMessage(CharSequence hintMessage) {
        this.hintMessage = hintMessage;
    }

    public void setVerifyNameListener(VerifyNameListener verifyNameListener) {
        this.verifyNameListener = verifyNameListener;
    }
}
