/*
 * Window helpers. They read the status bar height from the system dimen resource, detect a display
 * cutout through the decor view's root insets, and hide the soft keyboard for a view's window.
 */
package com.qc.qcloginsdk.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;
import android.view.inputmethod.InputMethodManager;

/**
 * Status bar, notch and soft keyboard helpers.
 */
public class PhoneUtil {

    public static int getStatusBarHeight(Activity activity) {
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Looked up by name in the "android" package. Gives 0 when the resource is absent, so
        // callers get no offset rather than an exception.
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * True when the window has a display cutout (notch).
     */
    public static boolean needFitNotchInScreen(Activity activity) {
        // Cutout insets exist only from Android 9 (P); on earlier versions this always returns
        // false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            View decor = activity.getWindow().getDecorView();
            // Root insets are null until the decor view is attached to a window, so an early call
            // returns false even on a notched screen.
            WindowInsets insets = decor.getRootWindowInsets();
            if (insets != null) {
                DisplayCutout cutout = insets.getDisplayCutout();
                return cutout != null && !cutout.getBoundingRects().isEmpty();
            }
        }
        return false;
    }

    public static void hideSoftInput(Activity activity, View view) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // A null view is skipped because its window token is needed.
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
