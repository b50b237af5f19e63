/*
 * Base for the SDK's centered dialogs. onCreate runs four subclass hooks in a fixed order: load
 * the layout, look up views, apply logic, attach listeners. It then makes the window transparent
 * and sizes it from the scale, the match-parent flag, the screen orientation and the new and
 * outside-touch settings chosen by the constructor. Layouts, views and styles are resolved by
 * resource name through ResourceUtil, and the stored callback is left for subclasses to use.
 */
package com.qc.qcloginsdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.qc.qcloginsdk.callback.ICallback;
import com.qc.qcloginsdk.utils.CommonUtil;
import com.qc.qcloginsdk.utils.ResourceUtil;
import com.qc.qcsmallsdk.login.LoginModel;

/**
 * 对话框
 *
 */
public abstract class BaseDialog extends Dialog implements IDialog {

    /**
     * 窗口大小缩放比例
     */
    private float mScale;
    /**
     * true满屏
     * false居中展示
     */
    private boolean mMatchParent = false;
    /**
     * Applied as the window gravity in onCreate. Only the (scale, gravity) constructor changes it
     * from CENTER.
     */
    private int gravity_direction = Gravity.CENTER;
    /**
     * 设置点击回调
     */
    protected ICallback mCallback;
    protected LoginModel loginModel = new LoginModel();
    /**
     * In landscape sizing, true selects 12/16 of the screen width.
     */
    private Boolean mIsNew = false;
    /**
     * Read as a mode number: 0 marks the dialog as new, and 1 gives a non-new landscape dialog the
     * wider 12/16 width.
     */
    private int canceledOnTouchOutside = 0;
    
    public BaseDialog(Context context) {
        super(context, ResourceUtil.getStyleId(context, "CustomDialogStyle"));
    }
    
    public BaseDialog(Context context, float scale) {
        super(context, ResourceUtil.getStyleId(context, "CustomDialogStyle"));
        this.mScale = scale;
    }
    
    /**
     * Sets mIsNew only when canceledOnTouchOutside is 0. Portrait forces the scale to 1.4f. An
     * orientation that is neither landscape nor portrait leaves mScale at 0, so onCreate skips
     * sizing.
     */
    public BaseDialog(Context context, float scale, boolean isNew, int canceledOnTouchOutside) {
        super(context, ResourceUtil.getStyleId(context, "NoticeDialogStyle"));
        this.canceledOnTouchOutside = canceledOnTouchOutside;
        if (canceledOnTouchOutside == 0) {
            mIsNew = true;
        }
        int mOrientation = context.getResources().getConfiguration().orientation;
        if(mOrientation == Configuration.ORIENTATION_LANDSCAPE){
            this.mScale = scale;
        } else if(mOrientation == Configuration.ORIENTATION_PORTRAIT){
            this.mScale = 1.4f;
        }
    }
    
    /**
     * With isNew false, the given scale is kept in every orientation. With true, it follows the
     * same orientation rule as the constructor above.
     */
    public BaseDialog(Context context, float scale, Boolean isNew) {
        super(context, ResourceUtil.getStyleId(context, "NoticeDialogStyle"));
        this.mIsNew = isNew;
        if (mIsNew) {
            int mOrientation = context.getResources().getConfiguration().orientation;
            if(mOrientation == Configuration.ORIENTATION_LANDSCAPE){
                this.mScale = scale;
            } else if(mOrientation == Configuration.ORIENTATION_PORTRAIT){
                this.mScale = 1.4f;
            }
        } else {
            this.mScale = scale;
        }
    }
    
    public BaseDialog(Context context, float scale, int gravity) {
        super(context, ResourceUtil.getStyleId(context, "CustomDialogStyle"));
        this.mScale = scale;
        this.gravity_direction = gravity;
    }
    
    public BaseDialog(Context context, float scale, String styleId) {
        super(context, ResourceUtil.getStyleId(context, styleId));
        this.mScale = scale;
    }
    
    public BaseDialog(Context context, boolean matchParent) {
        super(context, ResourceUtil.getStyleId(context, "CustomDialogStyle"));
        this.mMatchParent = matchParent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before loadLayout sets the content view, because a window feature cannot be
        // requested once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // Back cancels a dialog unless its processLogic (in initView) says otherwise.
        setCancelable(true);
        // The layout is attached before the window attributes below are read and applied.
        initView();
        Window window = getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams lp = window.getAttributes();
        // Match-parent takes its size from the display metrics. When the dialog is not
        // match-parent and mScale is 0, the size is left unchanged and only the gravity is set.
        if(mMatchParent) {
            lp.width = CommonUtil.getWidthMetrics(getContext());
            lp.height = CommonUtil.getHeightMetrics(getContext());
        } else if(mScale != 0){
            //设置dialog显示大小
            if(CommonUtil.getScreenDirection(getContext()) == Configuration.ORIENTATION_PORTRAIT){
                int screenWidth = CommonUtil.getScreenWidth(getContext());
                if (screenWidth >= 720) {
                    lp.width = CommonUtil.dip2px(getContext(), (mScale * 420));
                } else if (screenWidth >= 480) {
                    lp.width = CommonUtil.dip2px(getContext(), (mScale * 380));
                } else {
                    // Screens narrower than 480 use 90% of the width: 400 px wide gives 360 px.
                    lp.width = CommonUtil.getWidthMetrics(getContext()) * 9 / 10;
                }
                // Height follows width: an 840 px width at scale 1.0 gives 840 × 16/15 × 1.0 = 896
                // px.
                lp.height = (int) (lp.width * (16 / 15f) * mScale);
            }else{
                int screenHeight = CommonUtil.getScreenHeight(getContext());
                if (screenHeight >= 720) {
                    lp.height = CommonUtil.dip2px(getContext(), (mScale * 420));
                } else if (screenHeight >= 480) {
                    lp.height = CommonUtil.dip2px(getContext(), (mScale * 380));
                } else {
                    // Screens shorter than 480 take 88% of the height times the scale: 400 × 0.88
                    // × 1.0 = 352 px.
                    lp.height = (int) (CommonUtil.getHeightMetrics(getContext()) * 0.88f * mScale);
                }
                // The width is a fraction of the screen width: on 1920 px, 12/16 gives 1440 px and
                // 8/16 gives 960 px.
                if (mIsNew) {
                    lp.width = CommonUtil.getWidthMetrics(getContext()) * 12 / 16;
                } else {
                    if (canceledOnTouchOutside == 1) {
                        lp.width = CommonUtil.getWidthMetrics(getContext()) * 12 / 16;
                    } else {
                        lp.width = CommonUtil.getWidthMetrics(getContext()) * 8 / 16;
                    }
                }
            }

        }
        //设置 Dialog 的位置
        lp.gravity = gravity_direction;
        window.setAttributes(lp);
        // Only new dialogs close on an outside touch.
        if (mIsNew) {
            setCanceledOnTouchOutside(true);
        } else {
            setCanceledOnTouchOutside(false);
        }
    }
    
    /**
     * 页面初始处理
     */
    private void initView() {
        loadLayout();
        findViewById();
        processLogic();
        setListener();
    }
    
    /**
     * Looks the layout up by name, so subclasses can pass a resource name instead of an id.
     */
    public void setContentView(String resourceId) {
        super.setContentView(ResourceUtil.getLayoutId(getContext(), resourceId));
    }
    
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
    }
    
    /**
     * Resolves a view id by name. This overload is separate from the abstract no-argument
     * findViewById hook.
     */
    public View findViewById(String resourceId) {
        return super.findViewById(ResourceUtil.getId(getContext(), resourceId));
    }
    
    /**
     * 加载页面
     */
    protected abstract void loadLayout();

    /**
     * 查找组件
     */
    protected abstract void findViewById();

    /**
     * 业务逻辑
     */
    protected abstract void processLogic();

    /**
     * 设置事件监听
     */
    protected abstract void setListener();

    /**
     * 设置回调
     */
    public void setCallback(ICallback mCallback) {
        this.mCallback = mCallback;
    }

    @Override
    public void cancel() {
        super.cancel();
    }

    /**
     * Shows the dialog again after hide() (IDialog).
     */
    @Override
    public void display() {
        show();
    }
}
