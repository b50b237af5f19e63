package com.qc.qcsmallsdk.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qc.qcbasecompose.utils.SmallLog;

/**
 * 转圈加载框
 */
public class LoadingDialog implements LoadingDialogFragment.OnDialogActionListener {

    /**
     * Process-wide singleton around one fragment, created lazily with double-checked locking.
     */
    public static LoadingDialog loadingDialog;
    /**
     * Mirrors the fragment's own show and dismiss callbacks, not the calls made on this class.
     */
    private boolean showState = false;
    /**
     * True from show() until the fragment reports itself shown or dismissed.
     */
    private boolean showPending = false;
    /**
     * True when dismiss() arrives while a show is still pending.
     */
    private boolean dismissPending = false;
    private final LoadingDialogFragment loadingDialogFragment;

    private LoadingDialog() {
        loadingDialogFragment = LoadingDialogFragment.newInstance();
        loadingDialogFragment.setOnDialogActionListener(this);
    }

    public static LoadingDialog getInstance() {
        if (loadingDialog == null) {
            synchronized (LoadingDialog.class) {
                if (loadingDialog == null) {
                    loadingDialog = new LoadingDialog();
                }
            }
        }
        return loadingDialog;
    }

    private void showLog(String content) {
        SmallLog.show("LoadingDialog", content);
    }

    /**
     * 展示
     *
     * @param context
     */
    public void show(final Context context, String text) {
        // 防止上下文为空，导致出错
        if (context == null) {
            return;
        }

        if (showPending) {
            dismissPending = false;
        }
        // Ignored while the fragment reports itself shown or a show is still pending. showState
        // turns true only once onDialogShow() arrives, not when show() is called.
        if (loadingDialogFragment != null && !showState && !showPending) {
            showPending = true;
            showLog("loading will show");
            loadingDialogFragment.setText(text);
            loadingDialogFragment.show(
                    ((Activity)context).getFragmentManager(),
                    "loading_dialog"
            );

            // After 500 ms the spinner is shown only if the fragment still reports itself shown. A
            // dismiss within that delay skips it.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (showState) {
                        showLog("show loading");
                        loadingDialogFragment.lazyShowDialog();
                    }
                }
            }, 500);

        }

    }

    /**
     * 关闭
     */
    public void dismiss() {
        showLog("loading will close " + (loadingDialogFragment != null) + "   shownow:" + showState);
        if (showPending) {
            dismissPending = true;
        }
        // A pending show is closed once it reports itself shown; otherwise closes only when shown.
        if (loadingDialogFragment != null && showState) {
            showLog("close loading");
            loadingDialogFragment.dismissDialog();
        }
    }

    public void setText(String text) {
        if (loadingDialogFragment != null) {
            loadingDialogFragment.setText(text);
        }
    }

    @Override
    public void onDialogShow() {
        showState = true;
        showPending = false;
        if (dismissPending) {
            dismissPending = false;
            loadingDialogFragment.dismissDialog();
        }
    }

    @Override
    public void onDialogDismiss() {
        showState = false;
        showPending = false;
        dismissPending = false;
    }
}
