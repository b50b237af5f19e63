package com.sdk.taptapshare.net;

/**
 * Result of a QcHttpAsyTask request: onResponse(body), or onCancel when every try failed.
 */
public interface QcHttpCallBack extends com.qc.qconekeylogin.QcHttpCallBack {
}
