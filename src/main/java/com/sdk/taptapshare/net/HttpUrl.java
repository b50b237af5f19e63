package com.sdk.taptapshare.net;

import android.content.Context;

import com.sdk.taptapshare.utils.MetaUtils;

/**
 * The share module's server URLs, on the base URL the manifest meta-data SDK_BASE_URL gives.
 */
public class HttpUrl {

    public static final String URL_GET_USER_INFO = baseUrl() + "share/getUserInfo";

    // The URLs are constants, so the base is read from the running application when this class loads.
    private static String baseUrl() {
        try {
            Context app = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            return MetaUtils.getMetaData(app, "SDK_BASE_URL");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
