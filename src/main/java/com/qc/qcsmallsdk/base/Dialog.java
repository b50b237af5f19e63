/*
 * Wraps android.app.Dialog with a settable OnBackCancelinterface that replaces the default
 * back-key handling.
 */
package com.qc.qcsmallsdk.base;

import android.content.Context;

/**
 * A dialog that tells its listener when the back key closes it.
 */
public class Dialog extends android.app.Dialog {

    private OnBackCancelinterface onCloseListener;

    public Dialog(Context context, int theme) {
        super(context, theme);
    }

    public void setOnCloseListener(OnBackCancelinterface onCloseListener) {
        this.onCloseListener = onCloseListener;
    }

    @Override
    public void onBackPressed() {
        // With a listener set, the back key only calls onBack, and the dialog stays open unless
        // the listener closes it; without one it cancels as usual.
        if (onCloseListener != null) {
            onCloseListener.onBack();
        } else {
            super.onBackPressed();
        }
    }

    public interface OnBackCancelinterface {
        void onBack();
    }
}
