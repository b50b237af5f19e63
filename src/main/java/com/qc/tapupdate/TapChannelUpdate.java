/*
 * Both interface methods have empty bodies, so calling initTapUpdate or updateGame through this
 * class has no effect.
 */
package com.qc.tapupdate;

import android.app.Activity;

import com.qc.qcsmallsdk.taptap.update.QcTapUpdateInterface;

public class TapChannelUpdate implements QcTapUpdateInterface {

    @Override
    public void updateGame(Activity activity) {
    }
    @Override
    public void initTapUpdate(Activity mActivity) {
    }

}
