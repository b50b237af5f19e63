/*
 * Shows a dialog built from the tap_login_dialog layout and reports a tap on its image to a
 * Callable. show stores the callback and displays the dialog at full screen size; a click
 * dismisses the dialog and then calls the callback with "tap".
 */
package com.qc.channeltap;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.qc.qcsmallsdk.utils.UIManager;

/**
 * 弹窗
 */

public class LoginDialog {
    private final Activity mActivity;

    private ImageView tapLogin;
    private final SystemBaseDialog mDialog;

    /**
     * Raw Callable that receives the String "tap". It may be null, in which case a click only
     * dismisses the dialog.
     */
    private Callable mCallback;

    public LoginDialog(Activity activity) {
        mActivity = activity;
        mDialog = new SystemBaseDialog.Builder(activity)
                .setContentView("tap_login_dialog",false)
                .setCanceled(false)
                .setOnCreateViewListener((view, screenWidth) -> initViewAction(view,screenWidth))
                .build();
    }

    private void initViewAction(View view,int screenWidth) {
        // The image is looked up by resource name through UIManager, so the layout must contain an
        // id named tap_login_img.
        tapLogin = (ImageView) view.findViewById(UIManager.getID(mActivity,"tap_login_img"));
        tapLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mCallback != null) {
                    mCallback.call("tap");
                }
            }
        });
    }

    public void dismiss() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    public void show(Callable callback) {
        mCallback = callback;
        // Size and background are set on the window before show, stretching the dialog to fill the
        // screen over a transparent backing.
        mDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        mDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        mDialog.show();
    }
}
