/*
 * Abstract base for dialogs built on a named style. Its onCreate calls four subclass hooks through
 * initView, in the order loadLayout, findViewById, processLogic, setListener, and then sizes and
 * positions the window. There are three sizing modes: full screen when built with match true,
 * scaled by mScale when it is non-zero, and otherwise the style's own size. The back key never
 * cancels. A touch outside cancels only for dialogs built with isNew true.
 */
package com.qc.qcsmallsdk.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.qc.qcsmallsdk.login.LoginModel;
import com.qc.qcloginsdk.utils.CommonUtil;
import com.qc.qcloginsdk.utils.ResourceUtil;

public abstract class BaseDialog extends Dialog {
	private float mScale;
	/**
	 * Boxed Boolean: the isNew constructor unboxes its argument, so passing null throws a
	 * NullPointerException.
	 */
	private Boolean mIsNew = false;
	private boolean mMatchParent = false;
	private int gravity_direction = Gravity.CENTER;

	/**
	 * 按照指定尺寸比例展示
	 *
	 * @param context
	 * @param scale 尺寸比例
	 */
	public BaseDialog(Context context, float scale) {
		super(context, ResourceUtil.getStyleId(context, "CustomDialogStyle"));
		this.mScale = scale;
	}

	/**
	 * 按照指定layout_gravity展示,参考 {@link Gravity}
	 *
	 * @param context
	 * @param scale 尺寸比例
	 * @param direction layout_gravity
	 */
	public BaseDialog(Context context, float scale, int direction) {
		super(context, ResourceUtil.getStyleId(context, "CustomDialogStyle"));
		this.mScale = scale;
		this.gravity_direction = direction;
	}

	/**
	 *
	 * @param context
	 * @param scale
	 * @param styleName 使用的dialog style
	 */
	public BaseDialog(Context context, float scale, String styleName) {
		super(context, ResourceUtil.getStyleId(context, styleName));
		this.mScale = scale;
	}

	/**
	 * isNew为true时竖屏使用固定比例，且dialog外可点击
	 *
	 * @param context
	 * @param scale
	 * @param isNew
	 */
	public BaseDialog(Context context, float scale, Boolean isNew) {
		super(context, ResourceUtil.getStyleId(context, "CustomDialogStyle"));
		this.mIsNew = isNew;
		if (isNew) {
			// Orientation is read once, at construction. Portrait forces a scale of 1.4 and
			// ignores the argument. Any other orientation leaves mScale at 0, so onCreate skips
			// sizing.
			int ori = context.getResources().getConfiguration().orientation;
			if (ori == Configuration.ORIENTATION_LANDSCAPE) {
				this.mScale = scale;
			} else if (ori == Configuration.ORIENTATION_PORTRAIT) {
				this.mScale = (float) 1.4;
			}
		} else {
			this.mScale = scale;
		}
	}

	/**
	 * dialog铺满全屏
	 */
	public BaseDialog(Context context, boolean match) {
		super(context, ResourceUtil.getStyleId(context, "CustomDialogStyle"));
		this.mMatchParent = match;
	}

	public BaseDialog(Context context) {
		super(context, ResourceUtil.getStyleId(context, "CustomDialogStyle"));
	}

	protected void onCreate(Bundle savedInstanceState) {
		// Must run before loadLayout sets the content view inside initView; requesting a window
		// feature after that is not allowed.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		initView();
		Window window = getWindow();
		window.setBackgroundDrawableResource(android.R.color.transparent);
		WindowManager.LayoutParams lParams = window.getAttributes();
		setCancelable(false);
		if (mMatchParent) {
			lParams.width = CommonUtil.getWidthMetrics(getContext());
			lParams.height = CommonUtil.getHeightMetrics(getContext());
		} else {
			// Portrait width comes in tiers by screen width, and height follows it. For example,
			// width 1080 and scale 0.6 gives a width of dip2px(252) and a height of width times
			// 1.0666667 times 0.6, which is width times 0.64.
			if (mScale != 0) {
				if (CommonUtil.getScreenDirection(getContext()) == Configuration.ORIENTATION_PORTRAIT) {

					int i = CommonUtil.getScreenWidth(getContext());
					if (i >= 720) {
						lParams.width = CommonUtil.dip2px(getContext(), 420 * mScale);
					} else if (i >= 480) {
						lParams.width = CommonUtil.dip2px(getContext(), 380 * mScale);
					} else {
						// Below 480 the width ignores mScale and is nine tenths of the width
						// metric, but the height below still multiplies by mScale.
						lParams.width = CommonUtil.getWidthMetrics(getContext()) * 9 / 10;
					}

					lParams.height = (int) (lParams.width * 1.0666667f * mScale);
				} else {
					// Landscape does the reverse: height comes in tiers by screen height, and
					// width is half the width metric no matter the scale.
					int i = CommonUtil.getScreenHeight(getContext());
					if (i >= 720) {
						lParams.height = CommonUtil.dip2px(getContext(), 420 * mScale);
					} else if (i >= 480) {
						lParams.height = CommonUtil.dip2px(getContext(), 380 * mScale);
					} else {
						lParams.height = (int) (CommonUtil.getHeightMetrics(getContext()) * 0.88f * mScale);
					}
					lParams.width = CommonUtil.getWidthMetrics(getContext()) * 8 / 16;

				}
			}
		}
		// Gravity defaults to CENTER; only the direction constructor changes it.
		lParams.gravity = gravity_direction;
		window.setAttributes(lParams);
		if (mIsNew) {
			// dialog外可点击
			setCanceledOnTouchOutside(true);
		} else {
			// 其他dialog外不可点击
			setCanceledOnTouchOutside(false);
		}

	}

	/**
	 * The order matters: views must be inflated before they are looked up, and looked up before
	 * logic and listeners use them.
	 */
	private void initView() {
		loadLayout();
		findViewById();
		processLogic();
		setListener();
	};

	protected abstract void loadLayout();

	/**
	 * This no-argument hook sits beside Dialog's findViewById(int) and the String overload below.
	 */
	protected abstract void findViewById();

	protected abstract void processLogic();

	protected abstract void setListener();

	public void setContentView(String string) {
		super.setContentView(ResourceUtil.getLayoutId(getContext(), string));
	}

	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
	}

	/**
	 * Resolves a view by its id name instead of by an int resource.
	 */
	public View findViewById(String string) {
		return super.findViewById(ResourceUtil.getId(getContext(), string));
	}

	/**
	 * Each dialog creates its own LoginModel when it is constructed.
	 */
	protected LoginModel loginModel = new LoginModel();

	public void cancel() {
		super.cancel();
	}
}
