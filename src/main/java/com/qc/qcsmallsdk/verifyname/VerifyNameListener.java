/*
 * Callback for a real-name result, carrying the state code, a message and the parsed reply.
 */
package com.qc.qcsmallsdk.verifyname;

public interface VerifyNameListener {
    void result(int state, String msg, VerifyNameEnitity verifyNameEnitity);
}
