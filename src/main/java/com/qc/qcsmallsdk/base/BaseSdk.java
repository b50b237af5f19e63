/*
 * Holds the Lifecycle interface, through which activity results and permission results, each with
 * its activity, are passed on to SDK code.
 */
package com.qc.qcsmallsdk.base;

import android.app.Activity;
import android.content.Intent;

public class BaseSdk {

    /**
     * Activity results the SDK needs to hear.
     */
    public interface Lifecycle {
        void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

        void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);
    }
}
