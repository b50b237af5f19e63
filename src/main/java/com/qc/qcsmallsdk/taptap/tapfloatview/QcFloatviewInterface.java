/*
 * Sets up, shows and hides the float view; ILibTapInterface declares the same three methods.
 */
package com.qc.qcsmallsdk.taptap.tapfloatview;

import android.app.Activity;

public interface QcFloatviewInterface {
    void initFloatView(Activity context);

    void showFloatView();

    void hideFloatView();
}
