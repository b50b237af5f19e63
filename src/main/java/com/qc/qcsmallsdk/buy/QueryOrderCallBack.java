package com.qc.qcsmallsdk.buy;

/**
 * code 1: the order was found paid; -1: not found or failed.
 */
public interface QueryOrderCallBack {
    void result(int code, String msg);
}
