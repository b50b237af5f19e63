/*
 * Builds an Android dialog whose layout is looked up by resource name and inflated only when the
 * dialog is created. Instances come only from Builder, which gathers the layout name, the back and
 * outside-touch cancel flag and a view listener in a params object, then copies them into a new
 * dialog in build(). At onCreate the named layout is inflated and wrapped in a full-width
 * SupportGrayFrameLayout. It is passed to the listener with the current screen orientation so the
 * caller can bind its views, and then set as the content.
 */
package com.qc.qcloginsdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.qc.qcsmallsdk.utils.UIManager;

/**
 * 描述：使用系统Dialog实现的全屏宽度对话框
 */
public class SystemBaseDialog extends Dialog {
    private IOnCreateViewListener mOnCreateViewListener;
    //转屏信息
    private boolean isAutoAdaptLayout = false;
    private String mContentViewName;
    private Context mCtx;
    private int mScreenOrientation;

    /**
     * Every constructor is private; Builder.build() uses this one, which applies the style
     * resource named CommonDialog.
     */
    private SystemBaseDialog(Context context) {
        this(context, UIManager.getStyle(context, "CommonDialog"));
    }

    private SystemBaseDialog(Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    private SystemBaseDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init(context);
    }

    private void init(Context ctx) {
        mCtx = ctx;
    }

    /**
     * 设置是否允许外部触摸取消
     *
     * @param canceledOnTouchOutside 是否允许外部取消
     */
    private void setCanceled(final boolean canceledOnTouchOutside) {
        // One flag drives both outside-touch cancel and the back key. With false, the key listener
        // returns true for back events with repeat count 0, consuming them so back does not close
        // the dialog. With true it returns false and the default back handling cancels.
        setCanceledOnTouchOutside(canceledOnTouchOutside);
        setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
                    return !canceledOnTouchOutside;
                }
                return false;
            }
        });
    }

    /**
     * 设置contentView
     *
     * @param layoutName 布局文件名称
     * @param isAutoAdaptLayout 是否自适应转屏
     */
    private void setContentView(String layoutName, boolean isAutoAdaptLayout) {
        // Only records the values; the layout is resolved and inflated later in onCreate, so this
        // must run before the dialog is first shown, as build() ensures.
        this.isAutoAdaptLayout = isAutoAdaptLayout;
        mContentViewName = layoutName;
    }

    /**
     * 设置创建View的监听
     */
    private void setOnCreateViewListener(IOnCreateViewListener listener) {
        mOnCreateViewListener = listener;
    }


    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        // The layout name is turned into a resource id only now, at creation time, so it must
        // already have been set through the Builder.
        int layout = UIManager.getLayout(mCtx, mContentViewName);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        SupportGrayFrameLayout container = new SupportGrayFrameLayout(mCtx);
        container.setLayoutParams(layoutParams);
        View child = View.inflate(mCtx, layout, null);
        if (child != null)
            container.addView(child);
        // The listener gets the inflated layout view itself, not the container, and runs before
        // setContentView; the orientation is read and stored only when a listener is set.
        if (mOnCreateViewListener != null) {
            mScreenOrientation = mCtx.getResources().getConfiguration().orientation;
            mOnCreateViewListener.setViewAction(child, mScreenOrientation);
        }
        // This is Dialog's own setContentView(View), not the private name-and-flag overload above.
        setContentView(container);
    }

    public static class Builder {
        private final SystemBaseDialogParams params;

        public Builder(Context ctx) {
            params = new SystemBaseDialogParams(ctx);
        }

        /**
         * Each call makes a new dialog from the current params, so one Builder can produce several
         * dialogs with the same settings.
         */
        public SystemBaseDialog build() {
            SystemBaseDialog dialog = new SystemBaseDialog(params.mCtx);
            dialog.setContentView(params.mContentViewName, params.isAutoAdaptLayout);
            dialog.setOnCreateViewListener(params.mOnCreateViewListener);
            dialog.setCanceled(params.mOutsideCancle);
            return dialog;
        }

        public Builder setCanceled(final boolean canceledOnTouchOutside) {
            params.mOutsideCancle = canceledOnTouchOutside;
            return this;
        }

        public Builder setContentView(String layoutName, boolean isAutoAdaptLayout) {
            params.mContentViewName = layoutName;
            params.isAutoAdaptLayout = isAutoAdaptLayout;
            return this;
        }

        public Builder setOnCreateViewListener(IOnCreateViewListener listener) {
            params.mOnCreateViewListener = listener;
            return this;
        }

    }

    public interface IOnCreateViewListener {
        /**
         * 设置每个view的样式
         *
         * @param view 布局文件对应的view，不是全屏的View
         */
        void setViewAction(View view, int screenOrientation);
    }

    private static class SystemBaseDialogParams{
        public IOnCreateViewListener mOnCreateViewListener;
        //转屏信息
        public boolean isAutoAdaptLayout = false;
        public boolean mOutsideCancle;
        public String mContentViewName;
        public Context mCtx;
        public int mScreenOrientation;
        public SystemBaseDialogParams(Context ctx){
            mCtx = ctx;
        }
    }
}
