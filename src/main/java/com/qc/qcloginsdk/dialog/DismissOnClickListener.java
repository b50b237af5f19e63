/*
 * Click listener that dismisses the PreLoginTipDialog it was built with, whatever view was
 * clicked.
 */
package com.qc.qcloginsdk.dialog;

import android.view.View;

class DismissOnClickListener implements android.view.View.OnClickListener {
    final PreLoginTipDialog owner;

    DismissOnClickListener(final PreLoginTipDialog owner) {
        this.owner = owner;
    }

    public void onClick(final View view) {
        owner.dismiss();
    }
}
