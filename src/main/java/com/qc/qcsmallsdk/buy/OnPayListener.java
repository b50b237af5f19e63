package com.qc.qcsmallsdk.buy;

import com.qc.qcsmallsdk.buy.entity.PayResultEntity;

/**
 * code: 1 failed, 2 paid, 4 cancelled, 8 query error, 10 back from the pay page, 10001 query
 * started, 10002 query ended.
 */
public interface OnPayListener {
    void result(int code, String msg, PayResultEntity payResultEntity);
}
