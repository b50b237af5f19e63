/*
 * Shows the login SDK's small draggable floating icon in a separate application window on top of
 * an Activity. The constructor reads a side and height percentage from the app manifest, works out
 * the start position, and adds the view to the window manager straight away but hidden. Touch
 * handling drags the window, snaps it to the left or right edge on release, and restarts a timer.
 * The timer later posts to mTimerHandler on the view's thread, which swaps in the edge image and
 * fades the window. mWmParams is the single layout object that every path edits before it calls
 * updateViewLayout, and destroy() removes the window and stops the timer.
 */
package com.qc.qcloginsdk.widget;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.qc.qcloginsdk.dialog.FloatViewDialog;
import com.qc.qcsmallsdk.utils.UIManager;
import com.qc.qcsmallsdk.utils.LogUtil;
import com.qc.qcloginsdk.utils.PhoneUtil;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

@SuppressWarnings("deprecation")
public class FloatView extends FrameLayout implements OnTouchListener {
    private ImageView mIvFloatLogo;
    /**
     * 设置计时器时间后更新的时间
     */
    private static final int HANDLER_TYPE_HIDE_LOGO = 100;
    /**
     * The host Activity; its window manager hosts the float, and its context is used to load
     * images and to open the dialog.
     */
    private Activity mContext;
    private boolean mDraging;
    private float mTouchStartX;
    private float mTouchStartY;
    private int mScreenHeight;
    private int mScreenWidth;
    /**
     * Set by timerForHide() and cleared by the first HIDE_LOGO message that acts on it, so one
     * timer run fades the icon only once.
     */
    private boolean mCanHide;
    private Timer mTimer;
    private WindowManager mWindowManager;
    private WindowManager.LayoutParams mWmParams;
    /**
     * Which edge the icon is snapped to; it picks the edge image and how onConfigurationChanged
     * re-anchors x.
     */
    private boolean mIsRight;
    /**
     * 取消动画
     */
    private static final int HANDLER_TYPE_CANCEL_ANIM = 101;
    /**
     * True only until the first show(); it limits the full-opacity start and its hide timer to
     * that first showing.
     */
    private boolean mShowLoader = true;


    /**
     * Created with the no-argument Handler constructor, so it is bound to the Looper of the thread
     * that builds the view; TimerTask callbacks run on the Timer thread and send messages here so
     * that view changes happen on that Looper.
     */
    final Handler mTimerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == HANDLER_TYPE_HIDE_LOGO) {
                if (mCanHide) {
                    mCanHide = false;
                    if(mIsRight){
                        mIvFloatLogo.setImageResource(UIManager.getDrawable(mContext,"float_img_right"));
                    }else{
                        mIvFloatLogo.setImageResource(UIManager.getDrawable(mContext,"float_img_left"));
                    }
                    mWmParams.alpha = 0.7f;
                    // The window may already have been removed by destroy(); updateViewLayout is
                    // only called while the view is still attached.
                    if (getParent() != null) {
                        mWindowManager.updateViewLayout(FloatView.this, mWmParams);
                    }
                }
            } else if (msg.what == HANDLER_TYPE_CANCEL_ANIM) {
                mShowLoader = false;
            }
            super.handleMessage(msg);
        }
    };
    /**
     * 计时器
     */
    private TimerTask mTimerTask;

    public FloatView(Context context, Activity activity) {
        super(context);
        init(context, activity);
    }

    /**
     * 初始化
     */
    private void init(Context context, Activity activity) {
        // 得到WindowManager
        mContext = activity;
        mWindowManager = activity.getWindowManager();
        DisplayMetrics metrics = new DisplayMetrics();
        mWindowManager.getDefaultDisplay().getMetrics(metrics);
        mScreenWidth = metrics.widthPixels;
        mScreenHeight = metrics.heightPixels;
        // 设置LayoutParams(全局变量）相关参数
        WindowManager.LayoutParams wmParams = mWmParams = new WindowManager.LayoutParams();
        wmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION; // 设置window type
        wmParams.format = PixelFormat.RGBA_8888; // 设置图片格式，effect对一些贴图有作用
        wmParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        wmParams.gravity = Gravity.LEFT | Gravity.TOP;
        mScreenHeight = mWindowManager.getDefaultDisplay().getHeight();
        // Expects a "side,percent" value: side 1 means right and anything else means left.
        // getMetaData returns the text "null" when the key is absent, and that is treated like an
        // empty value.
        String s = getMetaData(context, "LR_FLOAT_PLACE");
        boolean isEmpty = TextUtils.isEmpty(s);
        int leftOrRight = 0;
        int value = 50;
        if (!isEmpty && !s.equals("null")) {
            String[] splits = s.split(",");
            try {
                // Each part is parsed in turn, so "1,abc" keeps the right side with the default
                // 50%, and "1" alone also keeps right with 50% because splits[1] throws.
                leftOrRight = Integer.parseInt(splits[0]);
                value = Integer.parseInt(splits[1]);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        mIsRight = leftOrRight == 1;
        // Right side starts beyond the screen width (width plus the status bar height). Left side
        // starts at minus the width of any left-edge cutout in landscape.
        wmParams.x = leftOrRight == 1 ? (mScreenWidth + PhoneUtil.getStatusBarHeight(activity)) : (-getDisplayCutoutWidth(activity));
        // Percentage of screen height, e.g. height 2000 and value 30 give y = 600; the default 50
        // puts the icon halfway down.
        wmParams.y = mScreenHeight * value / 100;
        wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mWmParams = wmParams;

        addView(createView(context));
        int systemUiVisibility = activity.getWindow().getDecorView().getSystemUiVisibility();
        setSystemUiVisibility(systemUiVisibility);
        // The window is added while the view is still visible; hide() right after turns it GONE.
        // mCanHide is false at this point, so the HIDE_LOGO message that hide() sends does
        // nothing.
        mWindowManager.addView(FloatView.this, mWmParams);
        mTimer = new Timer();
        hide();
    }

    /**
     * Returns the width of a cutout rectangle that touches the left edge (left == 0), and only in
     * landscape. Root insets are null until the decor view is attached, and below API 28 nothing
     * is checked, so both cases give 0. Example: a landscape cutout with left 0 and width 80
     * returns 80, so the icon's x becomes -80. Finding such a rectangle replaces the window flags
     * even in portrait.
     */
    private int getDisplayCutoutWidth(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowInsets windowInsets = activity.getWindow().getDecorView().getRootWindowInsets();
            if (windowInsets != null) {
                DisplayCutout displayCutout = windowInsets.getDisplayCutout();
                if (displayCutout == null) return 0;
                List<Rect> rects = displayCutout.getBoundingRects();
                for (Rect rect : rects) {
                    if(rect.left == 0){
                        mWmParams.flags = 0x00000208;
                        if(!isLandScapeScreen()) return 0;
                        Log.e("tag", "全屏:" + rect.width());
                        return rect.width();
                    }
                }
            }
        }
        return 0;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        DisplayMetrics metrics = new DisplayMetrics();
        // Screen size is re-read because width and height swap on rotation, and the snap threshold
        // and right-edge x depend on them.
        mWindowManager.getDefaultDisplay().getMetrics(metrics);
        mScreenWidth = metrics.widthPixels;
        mScreenHeight = metrics.heightPixels;
        int x = mWmParams.x;
        int y = mWmParams.y;
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                // Only a right-snapped icon is moved, to stay past the new right edge; the left
                // side and y are kept as they were.
                if (mIsRight) {
                    mWmParams.x = mScreenWidth + PhoneUtil.getStatusBarHeight(mContext);
                    mWmParams.y = y;
                } else {
                    mWmParams.x = x;
                    mWmParams.y = y;
                }
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                mWmParams.flags = 8;
                if (mIsRight) {
                    mWmParams.x = mScreenWidth;
                    mWmParams.y = y;
                } else {
                    mWmParams.x = x;
                    mWmParams.y = y;
                }
                break;
            default:
                break;
        }
        if (getParent() != null) {
            mWindowManager.updateViewLayout(FloatView.this, mWmParams);
        }
    }

    private boolean isLandScapeScreen() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    private View createView(Context context) {
        // Inflated with a null parent, then wrapped by this FrameLayout. Touches and clicks are
        // attached to the inflated child, not to the FloatView.
        View inflate = LayoutInflater.from(context).inflate(UIManager.getLayout(context, "float_view"), null);
        mIvFloatLogo = inflate.findViewById(UIManager.getID(context, "float_view_icon_imageView"));
        inflate.setOnTouchListener(this);
        inflate.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                FloatViewDialog dialog = new FloatViewDialog(mContext);
                dialog.show();
            }
        });
        // Measured with UNSPECIFIED specs so the child has its natural size before the window lays
        // it out.
        inflate.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        return inflate;
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Any pending fade is cancelled on every touch event, so the icon stays fully shown while
        // it is held; release starts a new timer.
        removeTimerTask();
        int rawX = (int) event.getRawX();
        int rawY = (int) event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mTouchStartX = event.getX();
                mTouchStartY = event.getY();
                mIvFloatLogo.setImageResource(UIManager.getDrawable(mContext, "float_img"));
                mWmParams.alpha = 1.0f;
                if (getParent() != null) {
                    mWindowManager.updateViewLayout(FloatView.this, mWmParams);
                }
                mDraging = false;
                break;

            case MotionEvent.ACTION_MOVE:
                float x = event.getX();
                float y = event.getY();
                // Both axes must move more than 3 px from the down point; e.g. moving from (10,10)
                // to (20,11) fails on y, and returning false leaves the gesture to the click
                // listener.
                if (Math.abs(mTouchStartX - x) > 3 && Math.abs(mTouchStartY - y) > 3) {
                    mDraging = true;
                    // Positions the window so the finger sits at the icon's right edge and its
                    // vertical middle.
                    mWmParams.x = rawX - mIvFloatLogo.getWidth();
                    mWmParams.y = rawY - mIvFloatLogo.getHeight() / 2;
                    if (getParent() != null) {
                        mWindowManager.updateViewLayout(FloatView.this, mWmParams);
                    }
                } else {
                    return false;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // 触摸结束时，如果坐标在屏幕的一半以上，则吸附（归位）至右边，反之则归位至左边
                if (mWmParams.x >= mScreenWidth / 2) {
                    mWmParams.x = mScreenWidth + mIvFloatLogo.getWidth();
                    mIsRight = true;
                    mWmParams.flags = 8;
                } else if (mWmParams.x < mScreenWidth / 2) {
                    mIsRight = false;
                    mWmParams.x = 0 - getDisplayCutoutWidth(mContext);
                }
                mIvFloatLogo.setImageResource(UIManager.getDrawable(mContext, "float_img"));
                timerForHide();
                if (getParent() != null) {
                    mWindowManager.updateViewLayout(FloatView.this, mWmParams);
                }
                mTouchStartX = mTouchStartY = 0;
                break;
            default:
                break;
        }
        // 拖动时消费事件；否则不拦截，交给上层继续处理（如点击）
        return mDraging;
    }

    /**
     * 移除动画
     */
    private void removeTimerTask() {
        // Only the pending task is cancelled; mTimer stays alive so that show() and timerForHide()
        // can schedule again.
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }

    /**
     * 移除窗口
     */
    private void removeFloatView() {
        try {
            mWindowManager.removeViewImmediate(this);
            mWindowManager = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends HIDE_LOGO at once so that, if a fade is still due, the edge image and alpha are
     * applied; then it stops the periodic task.
     */
    public void hide() {
        setVisibility(GONE);
        Message msg = mTimerHandler.obtainMessage();
        msg.what = HANDLER_TYPE_HIDE_LOGO;
        mTimerHandler.sendMessage(msg);
        removeTimerTask();
    }

    public void show() {
        // Does nothing while already visible. After the first call, show() only changes visibility
        // and starts no new fade timer.
        if (getVisibility() != VISIBLE) {
            setVisibility(VISIBLE);
            if (mShowLoader) {
                mIvFloatLogo.setImageResource(UIManager.getDrawable(mContext,"float_img"));
                mWmParams.alpha = 1.0f;
                if (getParent() != null) {
                    mWindowManager.updateViewLayout(FloatView.this, mWmParams);
                }
                timerForHide();
                mShowLoader = false;
                // Posts CANCEL_ANIM after 1500 ms, which sets mShowLoader to false again on the
                // handler's thread.
                mTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        mTimerHandler.sendEmptyMessage(HANDLER_TYPE_CANCEL_ANIM);
                    }
                }, 1500);
            }
        }
    }

    private void timerForHide() {
        mCanHide = true;
        if (mTimerTask != null) {
            try {
                mTimerTask.cancel();
                mTimerTask = null;
            } catch (Exception e) {
            }
        }
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                Message message = mTimerHandler.obtainMessage();
                message.what = HANDLER_TYPE_HIDE_LOGO;
                mTimerHandler.sendMessage(message);
            }
        };
        if (mCanHide) {
            // First run after 3000 ms, then every 3000 ms. Only the first tick fades the icon,
            // because HIDE_LOGO clears mCanHide and later ticks find it false.
            mTimer.schedule(mTimerTask, 3000, 3000);
        }
    }

    /**
     * Order matters: hide() cancels the task and queues HIDE_LOGO, the window is removed, the
     * Timer thread is stopped, and the handler queue is then cleared. Clearing the queue also
     * drops that HIDE_LOGO message if it has not run yet. The view cannot be shown again
     * afterwards.
     */
    public void destroy() {
        Log.e("tag", "执行destory");
        hide();
        removeFloatView();
        removeTimerTask();
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        try {
            mTimerHandler.removeCallbacksAndMessages(null);
        } catch (Exception ignored) {
        }
    }

    /**
     * Returns an empty string when the package lookup fails or the manifest has no meta-data
     * bundle. For a missing key it returns "null", from String.valueOf, and non-string values are
     * turned into text.
     */
    private static String getMetaData(Context context, String key) {
        ApplicationInfo appInfo;
        try {
            appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e("sdkinfo getMetaData catch exception, error message:" + e.getMessage());
            e.printStackTrace();
            return "";
        }
        if (appInfo.metaData != null) {
            return String.valueOf(appInfo.metaData.get(key));
        } else {
            LogUtil.w("sdkinfo metaData is null");
            return "";
        }
    }
}
