package com.qc.qcsmallsdk.small;

import android.content.Context;

import com.qc.qcbasecompose.utils.SharePreUtils;

public class SdkManager {

    /**
     * Application start: the settings from the manifest and the preferences.
     */
    public static void AppCreate(Context context) {
        SmallManager.getInstance().setDataFromManifest(context.getApplicationContext());
        SharePreUtils.init(context.getApplicationContext());
    }
}
