/*
 * Shows a one-message popup across the top of the screen and keeps it in a static field so that
 * dismiss() can close it from anywhere.
 */
package com.jalmezo.master.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalmezo.master.utils.ResourceUtil;

public class LRSharePopWindow {

    /**
     * Each show() overwrites this reference without closing the earlier popup, so dismiss() only
     * reaches the most recent one.
     */
    public static PopupWindow window;

    /**
     * 显示
     */
    public static void show(Context context, String message){
        // Inflating with a null root means no parent layout params are applied to the popup's
        // view.
        View view = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "permission_tip_layout"),null,false);
        TextView showMesage = view.findViewById(ResourceUtil.getId(context,"tv_tip"));
        showMesage.setText(message);
        // The popup is focusable, and outside touches are enabled below.
        window = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        window.setBackgroundDrawable(new ColorDrawable(0x00000000));
        window.setOutsideTouchable(true);
        window.setTouchable(true);
        // An Activity's decor view supplies the window to attach to; for any other context the
        // inflated view itself is used as the anchor.
        View anchor = context instanceof Activity ? ((Activity) context).getWindow().getDecorView() : view;
        window.showAtLocation(anchor, Gravity.TOP, 0, 0);
    }

    /**
     * 隐藏
     */
    public static void dismiss(){
        if (null != window){
            window.dismiss();
        }
    }
}
