/*
 * Clipboard helper: puts plain text on the primary clip under the label "text", turning any
 * exception, e.g. a missing clipboard service, into a false result.
 */
package com.qc.qcbasecompose.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

public class ActivityUtils {

    /** Puts text on the clipboard; false when that fails. */
    public static boolean copy(Activity activity, String text) {
        try {
            ClipboardManager manager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            manager.setPrimaryClip(ClipData.newPlainText("text", text));
            return true;
        } catch (Exception e) {
            // The error is only printed, so callers learn of it only through the false result.
            e.printStackTrace();
        }
        return false;
    }
}
