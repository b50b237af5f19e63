/*
 * Receives a QcHttpAsyTask outcome: the body on HTTP 200, otherwise onCancel.
 */
package com.qc.qconekeylogin;

/**
 * 网络请求的回调
 */
public interface QcHttpCallBack {
    public void onCancel();

    public void onResponse(String response);
}
