/*
 * A dialog whose layout is chosen by resource name and which can only be made through Builder,
 * because every constructor and setter is private. Builder fills a SystemBaseDialogParams holder,
 * then build() creates the dialog with the CommonDialog style and copies the layout name, listener
 * and cancel flag into it. When the dialog is created, onCreate resolves the name through
 * UIManager and inflates it inside a SupportGrayFrameLayout. It then hands the inflated view to
 * the listener, so the caller can bind data before the content is set.
 */
package com.qc.channeltap;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.qc.qcsmallsdk.utils.UIManager;

public class SystemBaseDialog extends Dialog {

    private int mScreenOrientation;
    private IOnCreateViewListener mOnCreateViewListener;
    private Context mCtx;
    private String mContentViewName;
    private boolean isAutoAdaptLayout = false;

    public interface IOnCreateViewListener {
        void setViewAction(View view, int mScreenOrientation);
    }

    private SystemBaseDialog(Context context) {
        super(context, UIManager.getStyle(context,"CommonDialog"));
        init(context);
    }

    private SystemBaseDialog(Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    private SystemBaseDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init(context);
    }

    private void init(Context ctx) {
        mCtx = ctx;
    }

    /**
     * When cancelable is false, the first Back press is consumed by returning true, so the dialog
     * stays open. Repeated Back events and all other keys return false and go to the Dialog's own
     * handling.
     */
    private void setCanceled(final boolean cancelable) {
        setCanceledOnTouchOutside(cancelable);
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    return !cancelable;
                }
                return false;
            }
        });
    }

    private void setContentView(String viewName, boolean isAutoAdaptLayout) {
        this.isAutoAdaptLayout = isAutoAdaptLayout;
        this.mContentViewName = viewName;
    }

    private void setOnCreateViewListener(IOnCreateViewListener listener) {
        mOnCreateViewListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int layoutId = UIManager.getLayout(mCtx, mContentViewName);
        // The wrapper fills the width but takes its height from the inflated content.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        SupportGrayFrameLayout frameLayout = new SupportGrayFrameLayout(mCtx);
        frameLayout.setLayoutParams(lp);
        View decorView = View.inflate(mCtx, layoutId, null);
        // If inflation yields null the wrapper stays empty, but the listener below is still called
        // and receives null.
        if (decorView != null) {
            frameLayout.addView(decorView);
        }

        if(mOnCreateViewListener != null) {
            // The orientation comes from the current configuration, such as ORIENTATION_PORTRAIT
            // or ORIENTATION_LANDSCAPE. The listener runs before setContentView, while the view is
            // not yet attached to the window.
            mScreenOrientation = mCtx.getResources().getConfiguration().orientation;
            mOnCreateViewListener.setViewAction(decorView, mScreenOrientation);
        }
        this.setContentView(frameLayout);
    }

    private static class SystemBaseDialogParams {
        public Context mCtx;
        public int mScreenOrientation;
        public IOnCreateViewListener mOnCreateViewListener;
        public String mContentViewName;
        public boolean isAutoAdaptLayout = false;
        public boolean mOutsideCancle;

        public SystemBaseDialogParams(Context context) {
            mCtx = context;
        }
    }

    public static class Builder {
        private final SystemBaseDialogParams params;

        public Builder(Context context) {
            params = new SystemBaseDialogParams(context);
        }

        public SystemBaseDialog build() {
            // The one-argument constructor applies the style that UIManager looks up under the
            // name CommonDialog.
            SystemBaseDialog dialog = new SystemBaseDialog(params.mCtx);
            dialog.setContentView(params.mContentViewName, params.isAutoAdaptLayout);
            dialog.setOnCreateViewListener(params.mOnCreateViewListener);
            dialog.setCanceled(params.mOutsideCancle);
            return dialog;
        }

        public Builder setContentView(String viewName, boolean isAutoAdaptLayout) {
            params.mContentViewName = viewName;
            params.isAutoAdaptLayout = isAutoAdaptLayout;
            return this;
        }

        public Builder setOnCreateViewListener(IOnCreateViewListener listener) {
            params.mOnCreateViewListener = listener;
            return this;
        }

        public Builder setCanceled(boolean outsideCancle) {
            params.mOutsideCancle = outsideCancle;
            return this;
        }
    }
}
