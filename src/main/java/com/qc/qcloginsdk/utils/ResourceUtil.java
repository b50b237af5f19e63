package com.qc.qcloginsdk.utils;

import android.content.Context;

import com.qc.qcsmallsdk.utils.UIManager;

/**
 * Resource ids looked up by name in the app package; the lookups are UIManager's.
 */
public class ResourceUtil {

    public static int getLayoutId(Context context, String name) {
        return UIManager.getLayout(context, name);
    }

    public static int getId(Context context, String name) {
        return UIManager.getID(context, name);
    }

    public static int getDrawableId(Context context, String name) {
        return UIManager.getDrawable(context, name);
    }

    public static int getStyleId(Context context, String name) {
        return UIManager.getStyle(context, name);
    }
}
