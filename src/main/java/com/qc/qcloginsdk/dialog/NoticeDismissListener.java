/*
 * Click listener that closes the given NoticeDialog through its dismiss method, whichever view was
 * clicked.
 */
package com.qc.qcloginsdk.dialog;

import android.view.View;

class NoticeDismissListener implements View.OnClickListener {

    final NoticeDialog dialog;

    NoticeDismissListener(NoticeDialog noticeDialog) {
        dialog = noticeDialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
