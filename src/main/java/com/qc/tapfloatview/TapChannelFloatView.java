/*
 * Implements the float-view interface with methods that only write error-level log lines.
 * initFloatView also logs the CHANNEL_CLIENT_ID metadata value that SysTools reads through the
 * given activity.
 */
package com.qc.tapfloatview;

import android.app.Activity;
import android.util.Log;

import com.qc.qcsmallsdk.taptap.tapfloatview.QcFloatviewInterface;
import com.qc.qcsmallsdk.utils.SysTools;

/**
 * @Description: 悬浮窗
 */
public class TapChannelFloatView implements QcFloatviewInterface {
    /**
     * 初始化悬浮窗
     *
     * @param context 必须传入Activity
     */
    @Override
    public void initFloatView(Activity context) {
        // The activity is used only to read the metadata value that goes into the log text.
        Log.e("tag", "TapChannelFloatView：initFloatView=" + SysTools.getMetaData(context, "CHANNEL_CLIENT_ID"));
    }

    /**
     * 显示悬浮窗
     */
    @Override
    public void showFloatView() {
        Log.e("tag", "TapChannelFloatView：showFloatView");
    }

    /**
     * 隐藏悬浮窗
     */
    @Override
    public void hideFloatView() {
        Log.e("tag", "TapChannelFloatView：hideFloatView");
    }
}
