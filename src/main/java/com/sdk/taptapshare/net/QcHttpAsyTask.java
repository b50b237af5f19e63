package com.sdk.taptapshare.net;

/**
 * The form POST / GET task the SDK's modules share (three tries, callback on the main thread).
 */
public class QcHttpAsyTask extends com.qc.qconekeylogin.QcHttpAsyTask {

    public static QcHttpAsyTask newInstance() {
        return new QcHttpAsyTask();
    }
}
