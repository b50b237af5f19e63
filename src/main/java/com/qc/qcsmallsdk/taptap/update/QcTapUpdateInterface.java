/*
 * Sets up and runs the update check; ILibTapInterface declares both methods too.
 */
package com.qc.qcsmallsdk.taptap.update;

import android.app.Activity;

public interface QcTapUpdateInterface {
    void initTapUpdate(Activity activity);

    void updateGame(Activity activity);
}
