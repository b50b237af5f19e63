/*
 * Setters only record options in fields. create, run by the first show, builds the Dialog from
 * lr_common_scale_dialog using those fields, so a setter called after the first show does not
 * change the window. hide keeps the built window, so show or display brings it back as it was.
 * DialogStack drives these calls through IDialog. The sub-view listener is the hook for wiring the
 * inflated sub-layout.
 */
package com.qc.qcloginsdk.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.qc.qcloginsdk.utils.CommonUtil;
import com.qc.qcloginsdk.utils.ResourceUtil;

/**
 * A titled card kept on DialogStack: title, back icon (by default it pops DialogStack), an optional link at the top
 * right, the sub-layout named by setSubContentView and an optional submit button at the bottom. The window is built
 * on the first show; the sub-view listener then gets the inflated sub-layout and the screen orientation.
 */
public class CommonScaleDialog implements IDialog {

    /**
     * Called once per build, after the window width is set, and only when a sub-layout was
     * inflated.
     */
    public interface IOnCreateSubViewListener {
        void setSubViewAction(View subView, int orientation);
    }

    protected final Activity mActivity;
    protected ImageView iv_back;
    private Dialog mDialog;
    private String mSubContentName;
    private String mTitle = "";
    private IOnCreateSubViewListener mListener;
    /**
     * Defaults: the back icon is visible and the bottom button is hidden until setSubmitText is
     * called.
     */
    private int mBackVisible = View.VISIBLE;
    private View.OnClickListener mBackListener;
    private int mBottomBtnVisible = View.GONE;
    private String mSubmitText;
    private View.OnClickListener mSubmitListener;
    private String mTopTipText;
    private View.OnClickListener mTopTipListener;

    public CommonScaleDialog(Activity activity) {
        mActivity = activity;
    }

    /**
     * Only the name is kept; create resolves it to a layout id.
     */
    public void setSubContentView(String layoutName, boolean auto) {
        mSubContentName = layoutName;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setOnCreateSubViewListener(IOnCreateSubViewListener listener) {
        mListener = listener;
    }

    /**
     * A null listener makes create install the default that pops DialogStack.
     */
    public void setBackVisible(int visibility, View.OnClickListener listener) {
        mBackVisible = visibility;
        mBackListener = listener;
    }

    public void setBottomBtnVisible(int visibility) {
        mBottomBtnVisible = visibility;
    }

    public void setSubmitText(String text, View.OnClickListener listener) {
        mSubmitText = text;
        mSubmitListener = listener;
        mBottomBtnVisible = View.VISIBLE;
    }

    /**
     * A null text hides the top link; CommonLongPanelDialog.setHelpVisible uses that to turn help
     * off.
     */
    public void setTopTipVisible(String text, View.OnClickListener listener) {
        mTopTipText = text;
        mTopTipListener = listener;
    }

    private void create() {
        mDialog = new Dialog(mActivity, ResourceUtil.getStyleId(mActivity, "CustomDialogStyle"));
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Not cancelable, so the back key does not close the card; leaving goes through the back
        // icon or DialogStack.
        mDialog.setCancelable(false);
        View root = LayoutInflater.from(mActivity).inflate(ResourceUtil.getLayoutId(mActivity, "lr_common_scale_dialog"), null);
        ((TextView) root.findViewById(ResourceUtil.getId(mActivity, "tv_scale_title"))).setText(mTitle);

        iv_back = (ImageView) root.findViewById(ResourceUtil.getId(mActivity, "iv_back"));
        iv_back.setVisibility(mBackVisible);
        iv_back.setOnClickListener(mBackListener != null ? mBackListener : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogStack.getInstance().pop(mActivity);
            }
        });

        TextView topTip = (TextView) root.findViewById(ResourceUtil.getId(mActivity, "tv_top_tip"));
        // The link is shown only when there is text; the listener may still be null.
        if (mTopTipText != null) {
            topTip.setVisibility(View.VISIBLE);
            topTip.setText(mTopTipText);
            topTip.setOnClickListener(mTopTipListener);
        } else {
            topTip.setVisibility(View.GONE);
        }

        Button submit = (Button) root.findViewById(ResourceUtil.getId(mActivity, "btn_submit"));
        submit.setVisibility(mBottomBtnVisible);
        // With no text the button keeps the label from the layout.
        if (mSubmitText != null) {
            submit.setText(mSubmitText);
        }
        submit.setOnClickListener(mSubmitListener);

        ViewGroup content = (ViewGroup) root.findViewById(ResourceUtil.getId(mActivity, "fl_sub_content"));
        View subView = null;
        // With a null or empty name nothing is inflated and the sub-view listener is not called.
        if (mSubContentName != null && !mSubContentName.isEmpty()) {
            // The container is passed as parent so the sub-layout's layout params are resolved,
            // but it is not attached (false). addView then adds it once.
            subView = LayoutInflater.from(mActivity).inflate(ResourceUtil.getLayoutId(mActivity, mSubContentName), content, false);
            content.addView(subView);
        }
        mDialog.setContentView(root);
        Window window = mDialog.getWindow();
        // A transparent window background lets the card's own drawn shape show.
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams lp = window.getAttributes();
        int orientation = CommonUtil.getScreenDirection(mActivity);
        // Portrait: 90% of the width, e.g. 1080 px gives 972. Landscape is also capped at 420 dp:
        // 2340 px at density 3 gives min(2106, 1260) = 1260.
        lp.width = orientation == Configuration.ORIENTATION_PORTRAIT
                ? CommonUtil.getWidthMetrics(mActivity) * 9 / 10
                : Math.min(CommonUtil.getWidthMetrics(mActivity) * 9 / 10, CommonUtil.dip2px(mActivity, 420));
        window.setAttributes(lp);
        if (mListener != null && subView != null) {
            mListener.setSubViewAction(subView, orientation);
        }
    }

    @Override
    public void show() {
        // For a finishing activity nothing is built or shown.
        if (mActivity.isFinishing()) {
            return;
        }
        if (mDialog == null) {
            create();
        }
        mDialog.show();
    }

    @Override
    public void hide() {
        if (mDialog != null) {
            mDialog.hide();
        }
    }

    @Override
    public void dismiss() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    /**
     * DialogStack calls display to bring back the card beneath a popped one; it is the same as
     * show.
     */
    @Override
    public void display() {
        show();
    }
}
