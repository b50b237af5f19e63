/*
 * A real-name check contract. startVerifyName runs the check for an activity and reports through
 * OnVerifyNameListener with the state codes; endVerifyName ends it.
 */
package com.qc.qcsmallsdk.verifyname;

import android.app.Activity;

public interface VerifyNameImpl {
    void startVerifyName(Activity activity, OnVerifyNameListener onVerifyNameListener);

    void endVerifyName();

    /**
     * state 0 nothing to verify, 1 verified adult, 2 minor or cancelled
     */
    interface OnVerifyNameListener {
        void onStart();

        void onResult(int state, String msg);
    }

    interface OnChildProtectListener {
        void onResult(int state, String msg);
    }
}
