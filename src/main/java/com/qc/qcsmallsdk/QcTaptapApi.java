/*
 * Forwards TapTap calls (moment init and opening, the review page, the register relation callback)
 * to an ILibTapInterface created by reflection on first use. Every public method goes through
 * getTapInterface first, so a missing plug-in turns each call into a no-op.
 */
package com.qc.qcsmallsdk;

import android.app.Activity;
import android.util.Log;

import com.qc.qcsmallsdk.taptap.ILibTapInterface;

/**
 * TapTap facade of the small SDK: loads the TapTap plug-in (LogicTapTap) and hands the calls on to it.
 * Every call does nothing when the plug-in is absent.
 */
public class QcTaptapApi {
    private static final String TAG = "QcTaptapApi";
    private static final String TAP_INTERFACE_CLASS = "com.qc.tapsdk.LogicTapTap";
    private static ILibTapInterface tapInterface;

    /**
     * Synchronized so only one instance gets created. If the class is missing or can't be
     * instantiated, it logs and returns null; the field stays null, so the next call tries again.
     */
    public static synchronized ILibTapInterface getTapInterface() {
        if (tapInterface == null) {
            try {
                tapInterface = (ILibTapInterface) Class.forName(TAP_INTERFACE_CLASS).newInstance();
            } catch (Exception e) {
                Log.e(TAG, "createTapInterface==" + TAP_INTERFACE_CLASS + " " + e);
            }
        }
        return tapInterface;
    }

    public static void init(Activity activity) {
        if (getTapInterface() != null) {
            tapInterface.initMoment(activity);
        }
    }

    public static void openMoment(Activity activity) {
        if (getTapInterface() != null) {
            tapInterface.openMoment(activity);
        }
    }

    public static void openTapTapReview() {
        if (getTapInterface() != null) {
            tapInterface.openTapTapReview();
        }
    }

    public static void setTapRegisterRelationCallBack() {
        if (getTapInterface() != null) {
            tapInterface.setTapRegisterRelationCallBack();
        }
    }
}
