/*
 * Non-cancellable tip dialog titled "温馨提示" that shows a caller-supplied message and a positive
 * button. It wraps a SystemBaseDialog built on the "pre_login_dialog" layout, and the dialog's
 * create-view hook calls initViewAction to bind the views. show stores the message and callback
 * before showing the dialog, because initViewAction reads mContent when it fills the text.
 * Pressing the positive button dismisses the dialog and then reports "positive" to the callback.
 */
package com.qc.qcloginsdk.dialog;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qc.qcsmallsdk.utils.UIManager;

public class PreLoginTipDialog {
    private final SystemBaseDialog mDialog;
    private TextView title, content;
    private ImageView backBtn;
    private LinearLayout buttonPanel;
    private Callable mCallback;
    private final Activity mActivity;
    private final int mType;
    private String mContent;
    private final boolean mshowBtn;

    public PreLoginTipDialog(Activity activity) {
        mType = 1;
        // mshowBtn is fixed true, so initViewAction always hides the back image and shows the
        // button panel.
        mshowBtn = true;
        this.mActivity = activity;
        mDialog = new SystemBaseDialog.Builder(activity)
                .setContentView("pre_login_dialog", false)
                .setCanceled(false)
                .setOnCreateViewListener(new SystemBaseDialog.IOnCreateViewListener() {
                    @Override
                    public void setViewAction(View view, int resId) {
                        initViewAction(view, resId);
                    }
                })
                .build();
    }

    private void initViewAction(View view, int viewId) {
        title = view.findViewById(UIManager.getID(mActivity, "title_text"));
        backBtn = view.findViewById(UIManager.getID(mActivity, "back_image"));
        content = view.findViewById(UIManager.getID(mActivity, "content"));
        buttonPanel = view.findViewById(UIManager.getID(mActivity, "button_panel"));
        title.setText("温馨提示");
        content.setText(mContent);
        ((Button) view.findViewById(UIManager.getID(mActivity, "btn_positive")))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog closes before the callback runs, so a callback that opens
                        // another dialog does not stack it on this one.
                        dismiss();
                        if (mCallback != null) {
                            mCallback.call("positive");
                        }
                    }
                });
        // INVISIBLE keeps the back image's space in the layout, while GONE removes the button
        // panel entirely.
        if (mshowBtn) {
            backBtn.setVisibility(View.INVISIBLE);
            buttonPanel.setVisibility(View.VISIBLE);
        } else {
            backBtn.setVisibility(View.VISIBLE);
            backBtn.setOnClickListener(new DismissOnClickListener(this));
            buttonPanel.setVisibility(View.GONE);
        }
    }

    public void dismiss() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    public void show(String content, Callable callback) {
        this.mCallback = callback;
        this.mContent = content;
        // The size and transparent background are set on the window before show, so the dialog
        // first appears wrapped to its content.
        mDialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        mDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        mDialog.show();
    }
}
