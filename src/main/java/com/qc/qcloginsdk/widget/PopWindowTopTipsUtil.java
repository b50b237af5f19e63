/*
 * Shows an inflated layout as a full-width popup pinned to the top of the screen. The layout is
 * looked up by resource name and inflated once in the constructor. showPop() then re-applies the
 * popup settings and shows it at the top of the given root view. dismiss() closes it only while it
 * is showing.
 */
package com.qc.qcloginsdk.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.qc.qcsmallsdk.utils.UIManager;

public class PopWindowTopTipsUtil {
    private final Activity activity;
    private final String mContentName;
    private final View mContentView;
    private final PopupWindow mPopupWindow;

    public PopWindowTopTipsUtil(Activity activity, String contentName) {
        this.activity = activity;
        mContentName = contentName;
        // contentName is a layout resource name resolved through UIManager, not an id.
        int layout = UIManager.getLayout(activity, mContentName);
        mContentView = LayoutInflater.from(activity).inflate(layout, null);
        mPopupWindow = new PopupWindow(activity);
    }

    public void showPop(View rootView) {
        mPopupWindow.setContentView(mContentView);
        mPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // PopupWindow needs a background set for outside touches to dismiss it; a transparent one
        // keeps the layout's own look.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopupWindow.setFocusable(true);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setOutsideTouchable(true);
        // Gravity.TOP with zero offsets, over the window that holds rootView.
        mPopupWindow.showAtLocation(rootView, Gravity.TOP, 0, 0);
    }

    public void dismiss() {
        if (mPopupWindow != null && mPopupWindow.isShowing())
            mPopupWindow.dismiss();
    }
}
