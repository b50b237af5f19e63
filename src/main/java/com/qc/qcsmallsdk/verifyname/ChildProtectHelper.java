/*
 * Shows a hint dialog telling an under-18 player they cannot play. Clicking either side dismisses
 * the dialog and then notifies the optional listener.
 */
package com.qc.qcsmallsdk.verifyname;

import android.app.Activity;

import com.qc.qcsmallsdk.widget.HintDialog;

/**
 * Description:负责处理未成年人保护机制
 */
public class ChildProtectHelper {
    public interface OnChildProtectListener {
        void result();
    }

    /**
     * 启动年龄保护
     *
     * @param activity
     * @param onChildProtectListener 对话框任一按钮点击后回调
     */
    public void startChildProtect(final Activity activity, final OnChildProtectListener onChildProtectListener) {
        final HintDialog hintDialog = new HintDialog(activity);
        hintDialog.setData("抱歉，您未满18周岁，无法进行游戏！", "确认");
        // Both click handlers do the same thing, so the listener fires once per click whichever
        // button the dialog shows. A null listener only skips the callback.
        hintDialog.setOnClickListener(new HintDialog.OnClickListener() {
            @Override
            public void clickLeft() {
                hintDialog.dissmiss();
                if (onChildProtectListener != null) {
                    onChildProtectListener.result();
                }
            }

            @Override
            public void clickRight() {
                hintDialog.dissmiss();
                if (onChildProtectListener != null) {
                    onChildProtectListener.result();
                }
            }
        });
        hintDialog.show();
    }
}
