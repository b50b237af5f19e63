package com.sdk.taptapshare.dialog;

import android.app.Activity;

import com.qc.qcloginsdk.dialog.ScanCodeDialog;

/**
 * The VIP service QR code (pref "VipQrCode"), long press saves it; the login SDK's QR code dialog.
 */
public class ScanQRCodeDialog extends ScanCodeDialog {

    public ScanQRCodeDialog(Activity activity) {
        super(activity);
    }
}
