/*
 * Holds at most one ProgressDialog in a static field. showTip always dismisses the current dialog
 * before creating a new, non-cancelable one. dismiss clears the field even when dismissal throws.
 */
package com.qc.qcloginsdk.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * One modal progress indicator at a time: showTip replaces the one showing, dismiss closes it.
 */
public class ProgressUtil {
    private static ProgressDialog mDialog;

    public static void showTip(Context context, String tip) {
        dismiss();
        // No dialog is created for a finishing Activity, and the old one has already been
        // dismissed above.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        mDialog = new ProgressDialog(context);
        mDialog.setMessage(tip);
        mDialog.setCancelable(false);
        mDialog.show();
    }

    public static void dismiss() {
        if (mDialog != null) {
            try {
                mDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mDialog = null;
        }
    }
}
