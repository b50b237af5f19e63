/*
 * Shows a progress dialog and returns it, so the caller can later pass the same instance to
 * dismiss.
 */
package com.jalmezo.master.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

public class DialogUtil {

    public static ProgressDialog showProgress(Context context, String msg, DialogInterface.OnDismissListener listener) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(msg);
        // Outside touches don't close it, but Back still can, since cancelable keeps its default;
        // the listener fires on any dismissal.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnDismissListener(listener);
        dialog.show();
        return dialog;
    }

    public static void dismiss(ProgressDialog dialog) {
        // A null or already hidden dialog is ignored, so calling dismiss twice is harmless.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
