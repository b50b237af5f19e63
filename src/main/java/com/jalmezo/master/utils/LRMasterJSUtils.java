/*
 * Holds the activity and the login dialog for the page's script bridge; both are final and set
 * only in the constructor.
 */
package com.jalmezo.master.utils;

import android.app.Activity;

import com.jalmezo.master.widget.LRMasterLoginDialog;

/**
 * H5登录页的js接口对象（页面里名为JYMasterJSUtils）
 */
public class LRMasterJSUtils {
    private final Activity mActivity;
    private final LRMasterLoginDialog mDialog;

    public LRMasterJSUtils(Activity activity, LRMasterLoginDialog dialog) {
        this.mActivity = activity;
        this.mDialog = dialog;
    }
}
