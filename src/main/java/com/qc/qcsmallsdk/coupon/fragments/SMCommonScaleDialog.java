/*
 * Hosts a named layout as a dialog fragment whose window size is computed from screen-size ratios.
 * Callers set the ratios, the layout name, the tag, and the back-key and create-view listeners
 * before showing. show(Activity) adds the fragment. onCreateView then measures the display, picks
 * the portrait or landscape ratios, turns them into pixel sizes or wrap/match constants, and
 * inflates the layout inside a gray-capable frame. onStart applies those sizes to the dialog
 * window, the create-view listener is where callers bind the inflated view, and dismiss removes
 * the fragment while display and hide only toggle the window.
 */
package com.qc.qcsmallsdk.coupon.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import com.qc.qcsmallsdk.utils.UIManager;

public class SMCommonScaleDialog extends DialogFragment {
    /**
     * 需要填充logo的dialog
     */
    public static final int DIALOG_TYPE_WITH_LOGO = 0;

    /**
     * 普通类型的dialog
     */
    public static final int DIALOG_TYPE_NORMAL = 1;

    /**
     * Window size in pixels, or a LayoutParams WRAP_CONTENT or MATCH_PARENT constant. It is filled
     * in onCreateView and applied to the window in onStart.
     */
    private int mWidth;
    private int mHeight;
    /**
     * Layout resource name, resolved through UIManager.getLayout each time the view is created.
     */
    private String mContentViewName;
    private boolean isAutoAdaptLayout = false;
    /**
     * Fragment tag used when show(Activity) adds this fragment; it defaults to empty.
     */
    protected String mDialogName = "";

    private IOnCreateViewListener mOnCreateViewListener;

    /**
     * 与SMCommonScaleDialog关联的key监听器
     */
    private KeyListener mKeyListener;
    /**
     * Besides cancel-on-touch-outside, this flag gates back-key forwarding to mKeyListener.
     * mCanceledOnTouchOutsideSet records whether a caller set it, so the dialog's own default is
     * left alone otherwise.
     */
    private boolean mCanceledOnTouchOutside;
    private boolean mCanceledOnTouchOutsideSet;

    /**
     * Each ratio is a fraction of screen width or height: 0 or below means WRAP_CONTENT, above 1
     * means MATCH_PARENT (for heights also exactly 1), and any other value gives screen pixels
     * times the ratio.
     */
    private float mLandscapeHeightRatio = 0.7F;
    private float mLandscapeWidthRatio = 0.7F;
    private float mPorttaitHeightRatio = 0.0F;
    private float mPorttaitWidthRatio = 0.9F;
    private float mRatio = 0F;   //宽高比（宽/高），仅在宽或高之一为自适应时用于计算另一边

    /**
     * 0 when the display is wider than tall, otherwise 1; set in onCreateView and passed to the
     * create-view listener.
     */
    public int mScreenOrientation;

    public interface IOnCreateViewListener {
        void setViewAction(View view, int screenOrientation);
    }

    public interface KeyListener {
        void pressBackKey();
    }

    /**
     * Both types use 0.85 of screen width in portrait and wrapped heights; landscape width is 0.8
     * for the logo type and 0.5 for any other value. mRatio stays 0, so no side is derived from
     * the other.
     */
    public static SMCommonScaleDialog newInstance(Context context, int dialogType) {
        SMCommonScaleDialog dialog = new SMCommonScaleDialog();
        dialog.setStyle(DialogFragment.STYLE_NO_FRAME, UIManager.getStyle(context, "CommonDialog"));
        if (DIALOG_TYPE_WITH_LOGO == dialogType) {
            dialog.setLayoutRatio(0.85f, -1f, 0.8f, -1);
        } else {
            dialog.setLayoutRatio(0.85f, -1f, 0.5f, -1);
        }
        return dialog;
    }


    public SMCommonScaleDialog() {
        // Empty constructor is required for DialogFragment
        // Make sure not to add arguments to the constructor
        // Use `newInstance` instead
        super();
        // Theme 0 lets the framework pick the default theme; newInstance replaces it with the
        // CommonDialog style.
        setStyle(DialogFragment.STYLE_NO_FRAME, 0);
    }

    /**
     * Copies this dialog's four ratios and its aspect ratio into the given dialog, not the
     * reverse. A null target is ignored.
     */
    public void cloneDialog(SMCommonScaleDialog dialog) {
        if (dialog == null) {
            return;
        }
        dialog.setLayoutRatio(mPorttaitWidthRatio, mPorttaitHeightRatio,
                mLandscapeWidthRatio, mLandscapeHeightRatio, mRatio);
    }

    @Override
    public void dismiss() {
        // Removes the fragment synchronously instead of calling the base dismiss. State loss is
        // allowed, so this also works after the host saved its state; nothing happens if the
        // fragment is not added.
        if (this.isAdded()) {
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.remove(this);
            ft.commitNowAllowingStateLoss();
        }

    }

    /**
     * Shows or hides only the Dialog window; the fragment stays added, so its views and child
     * fragments are kept.
     */
    public void display() {
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.show();
        }
    }

    public void hide() {
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.hide();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Dialog dialog = getDialog();
        // Overrides the dialog's default only when setCanceledOnTouchOutside was called.
        if (mCanceledOnTouchOutsideSet) {
            dialog.setCanceledOnTouchOutside(mCanceledOnTouchOutside);
        }
        // A back press is consumed on key-down only when mCanceledOnTouchOutside is true and a key
        // listener exists. Returning false in every other case leaves the event to the dialog's
        // normal handling.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        if (mCanceledOnTouchOutside) {
                            if (mKeyListener != null) {
                                mKeyListener.pressBackKey();
                                return true;
                            }
                        }
                    }
                }
                return false;
            }
        });

        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // Orientation comes from comparing display pixels; a square display counts as portrait.
        if (metrics.widthPixels > metrics.heightPixels) {
            // 0: 横屏
            mScreenOrientation = 0;
            if (mLandscapeWidthRatio <= 0) {
                mWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
            } else if (mLandscapeWidthRatio > 1.0f) {
                mWidth = ViewGroup.LayoutParams.MATCH_PARENT;
            } else {
                // Example: a 1920x1080 display with landscape width ratio 0.8 gives (int)(1920 *
                // 0.8) = 1536 pixels.
                mWidth = (int) (metrics.widthPixels * mLandscapeWidthRatio);
            }
            if (mLandscapeHeightRatio <= 0) {
                mHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
            } else if (mLandscapeHeightRatio >= 1.0f) {
                mHeight = ViewGroup.LayoutParams.MATCH_PARENT;
            } else {
                mHeight = (int) (metrics.heightPixels * mLandscapeHeightRatio);
            }
        } else {
            // 1: 竖屏
            mScreenOrientation = 1;
            if (mPorttaitWidthRatio <= 0) {
                mWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
            } else if (mPorttaitWidthRatio > 1.0f) {
                mWidth = ViewGroup.LayoutParams.MATCH_PARENT;
            } else {
                mWidth = (int) (metrics.widthPixels * mPorttaitWidthRatio);
            }
            if (mPorttaitHeightRatio <= 0) {
                mHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
            } else if (mPorttaitHeightRatio >= 1.0f) {
                mHeight = ViewGroup.LayoutParams.MATCH_PARENT;
            } else {
                mHeight = (int) (metrics.heightPixels * mPorttaitHeightRatio);
            }
        }

        // The aspect ratio only fills a wrapped side from a pixel side. For example, a portrait
        // width of 1080 at 0.85 gives 918, and with mRatio 1.5 and a wrapped height the height
        // becomes (int)(918 / 1.5) = 612. If neither side is wrapped, or neither is in pixels,
        // nothing changes.
        if (mRatio > 0) {
            if (mWidth > 0 && mHeight == ViewGroup.LayoutParams.WRAP_CONTENT) {
                mHeight = (int) (mWidth / mRatio);
            } else if (mHeight > 0 && mWidth == ViewGroup.LayoutParams.WRAP_CONTENT) {
                mWidth = (int) (mHeight * mRatio);
            }
        }

        Activity act = getActivity();
        // The wrapper matches the parent's width and wraps its height; the real window size is set
        // later in onStart.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        SMSupportGrayFrameLayout container1 = new SMSupportGrayFrameLayout(act);
        container1.setLayoutParams(params);

        try {

            // Any exception thrown while inflating the named layout, or inside the listener, is
            // printed, and the container is still returned even if empty.
            View v = View.inflate(act, UIManager.getLayout(act, mContentViewName), null);
            if (v != null) {
                container1.addView(v);
            }

            if (mOnCreateViewListener != null) {
                // The listener runs after the view is attached to the container and receives that
                // view and the orientation just computed.
                mOnCreateViewListener.setViewAction(v, mScreenOrientation);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return container1;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * onStart runs after onCreateView, so the sizes computed there are ready to set on the window.
     */
    public void onStart() {
        super.onStart();
        // set the dialog size
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            window.setLayout(mWidth, mHeight);
        }
    }

    /**
     * 设置ContentView
     *
     * @param cls    布局名称
     * @param hasCop 是否自动适配布局
     */
    public void setContentView(String cls, boolean hasCop) {
        // Only stores the values; they take effect the next time onCreateView runs.
        isAutoAdaptLayout = hasCop;
        mContentViewName = cls;
    }

    public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        mCanceledOnTouchOutside = canceledOnTouchOutside;
        mCanceledOnTouchOutsideSet = true;
    }


    /**
     * 设置竖屏和横屏下View的宽高比
     *
     * @param portraitWidthRatio   竖屏宽度比   0 < ratio <= 1.0
     * @param portraitHeightRatio  竖屏高度比
     * @param landscapeWidthRatio  横屏宽度比
     * @param landscapeHeightRatio 横屏高度比
     */
    public void setLayoutRatio(float portraitWidthRatio, float portraitHeightRatio,
                               float landscapeWidthRatio, float landscapeHeightRatio) {
        // Unlike the five-argument overload, this leaves mRatio unchanged.
        mPorttaitWidthRatio = portraitWidthRatio;
        mPorttaitHeightRatio = portraitHeightRatio;
        mLandscapeWidthRatio = landscapeWidthRatio;
        mLandscapeHeightRatio = landscapeHeightRatio;
    }

    /**
     * 设置竖屏和横屏下View的宽高比
     *
     * @param portraitWidthRatio   竖屏宽度比   0 < ratio <= 1.0
     * @param portraitHeightRatio  竖屏高度比
     * @param landscapeWidthRatio  横屏宽度比
     * @param landscapeHeightRatio 横屏高度比
     * @param ratio                宽高比例，如: ratio = width/height
     */
    public void setLayoutRatio(float portraitWidthRatio, float portraitHeightRatio, float landscapeWidthRatio,
                               float landscapeHeightRatio, float ratio) {
        mPorttaitWidthRatio = portraitWidthRatio;
        mPorttaitHeightRatio = portraitHeightRatio;
        mLandscapeWidthRatio = landscapeWidthRatio;
        mLandscapeHeightRatio = landscapeHeightRatio;
        mRatio = ratio;
    }

    public void setDialogName(String name) {
        mDialogName = name;
    }

    /**
     * 设置与SMCommonScaleDialog关联的KeyListener
     */
    public void setKeyListener(KeyListener listener) {
        mKeyListener = listener;
    }

    public void setOnCreateViewListener(IOnCreateViewListener listener) {
        mOnCreateViewListener = listener;
    }

    /**
     * If the fragment is already added, only a show transaction is committed. Otherwise a remove
     * is committed and then an add tagged with mDialogName; both commits allow state loss and are
     * queued in order, and exceptions are printed and swallowed.
     */
    public void show(Activity activity) {
        try {
            FragmentManager fm = activity.getFragmentManager();
            // 防止dialogFragment连续show时出现重复add的问题
            if (this.isAdded()) {
                FragmentTransaction ft = fm.beginTransaction();
                ft.show(this).commitAllowingStateLoss();
            } else {
                FragmentTransaction ft = fm.beginTransaction();
                ft.remove(this).commitAllowingStateLoss();

                ft = fm.beginTransaction();
                ft.add(this, mDialogName).commitAllowingStateLoss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
