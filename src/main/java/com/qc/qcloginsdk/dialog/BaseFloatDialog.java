/*
 * Base for panel-style dialogs. A subclass supplies the same four hooks, which onCreate runs in
 * order; the window is then made transparent and sized by orientation. In portrait, the panel is
 * full width, two-thirds of the screen tall and pinned to the bottom. In landscape, it is full
 * height and half width on the left, with the fullscreen flag set. The match-parent constructors
 * fill the screen instead. Resources are looked up by name through ResourceUtil.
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

import com.qc.qcloginsdk.utils.CommonUtil;
import com.qc.qcloginsdk.utils.ResourceUtil;

/**
 * 浮动对话框
 */
public abstract class BaseFloatDialog extends Dialog {
    private Context mContext;
    private boolean mMatchParent;
    private int gravity_direction = Gravity.BOTTOM;
    private int mDirection = 0;

    public BaseFloatDialog(Context context) {
        super(context, ResourceUtil.getStyleId(context, "CustomDialogStyle"));
        mContext = context;
    }

    public BaseFloatDialog(Context context, boolean matchParent) {
        super(context, ResourceUtil.getStyleId(context, "CustomDialogStyle"));
        this.mMatchParent = matchParent;
    }

    public BaseFloatDialog(Context context, String styleId) {
        super(context, ResourceUtil.getStyleId(context, styleId));
    }

    public BaseFloatDialog(Context context, int direction) {
        super(context, ResourceUtil.getStyleId(context, "CustomDialogStyle"));
        mDirection = direction;
    }

    public BaseFloatDialog(Context context, boolean matchParent, int direction) {
        super(context, ResourceUtil.getStyleId(context, "CustomDialogStyle"));
        mMatchParent = matchParent;
        mDirection = direction;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requested before initView, whose loadLayout sets the content view; a feature request
        // throws once content exists.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        initView();
        Window window = getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams lp = window.getAttributes();
        int orientation = CommonUtil.getScreenDirection(getContext());
        if(mMatchParent) {
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        } else {
            //设置dialog显示大小
            if(orientation == Configuration.ORIENTATION_PORTRAIT){
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                // Two-thirds of the display height: 1920 px gives 1280 px.
                lp.height = CommonUtil.getHeightMetrics(getContext()) * 2 / 3;
                lp.gravity = Gravity.BOTTOM;
            }else if(orientation == Configuration.ORIENTATION_LANDSCAPE){
                // In landscape, the fullscreen flag hides the status bar for this window.
                window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                lp.height = WindowManager.LayoutParams.MATCH_PARENT;
                // Half the display width: 2340 px gives 1170 px. The left gravity docks the panel
                // to that edge.
                lp.width = CommonUtil.getWidthMetrics(getContext()) / 2;
                lp.gravity = Gravity.LEFT;
            }
        }
        window.setAttributes(lp);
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
     * Resolves the layout by resource name for subclasses.
     */
    public void setContentView(String resourceId) {
        super.setContentView(ResourceUtil.getLayoutId(getContext(), resourceId));
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
    }

    /**
     * Looks a view up by its id name. This overload is separate from the abstract no-argument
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

    @Override
    public void cancel() {
        super.cancel();
    }
}
