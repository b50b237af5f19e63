package com.qc.qcsmallsdk.verifyname;

/**
 * content of the real-name reply.
 */
public class VerifyNameEnitity {
    //0为未成年
    private int adult;

    public int getAdult() {
        return adult;
    }
}
