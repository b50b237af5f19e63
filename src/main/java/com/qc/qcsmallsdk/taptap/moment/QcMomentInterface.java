/*
 * The moment feature on its own: the same seven methods, with the same signatures, as the moment
 * part of ILibTapInterface.
 */
package com.qc.qcsmallsdk.taptap.moment;

import android.app.Activity;

public interface QcMomentInterface {
    void initMoment(Activity context);

    void openMoment(Activity context);

    void closeMoment();

    void directlyOpen();

    void fetchNotification();

    void oneKeyPublish(String content, String[] images);

    void setMomentCallBack(MomentCallBack callBack);
}
