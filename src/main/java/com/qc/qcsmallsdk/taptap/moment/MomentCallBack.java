/*
 * Receives moment results: publish success, failure or close, notice fetch results, moment shown
 * or closed, login and scene events.
 */
package com.qc.qcsmallsdk.taptap.moment;

public interface MomentCallBack {
    void publishSuccess(String data);

    void publishFail(String msg);

    void closePulish();

    void getNoticeSuccess(String data);

    void getNoticeFail();

    void openMomentAppear(String data);

    void closeMomentDisAppar();

    void loginSuccess(String data);

    void sceneEvent(String data);
}
