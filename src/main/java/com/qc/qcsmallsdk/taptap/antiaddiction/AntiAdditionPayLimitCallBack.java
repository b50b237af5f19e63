/*
 * Declares no methods; antiAddictionPayLimit takes it as its callback type.
 */
package com.qc.qcsmallsdk.taptap.antiaddiction;

public interface AntiAdditionPayLimitCallBack {
}
