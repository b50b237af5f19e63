/*
 * Base class for dialogs that look up layouts, views and styles by resource name through
 * ResourceUtil and size their window from the screen. Each constructor stores a different mix of
 * size settings and mostly uses the "masterDialog" style. onCreate drops the title bar and then
 * runs the subclass hooks in a fixed order: loadLayout, findViewById, processLogic, setListener.
 * Only after the hooks does it apply transparency, size and gravity to the window. Subclasses
 * supply the four hooks and the click handling from View.OnClickListener.
 */
package com.jalmezo.master.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.jalmezo.master.utils.LRCommonUtil;
import com.jalmezo.master.utils.ResourceUtil;

public abstract class BaseDialog extends Dialog implements View.OnClickListener {

	/**
	 * Zero, which is the default in the one-argument and boolean constructors, skips all sizing,
	 * so the style and layout decide the size.
	 */
	private float mScale;
	/**
	 * Used only in landscape, and only when not zero, where it replaces the half-width default.
	 */
	private float mWidthScale;
	/**
	 * When true, this wins over any scale and the window fills the screen with FLAG_FULLSCREEN.
	 */
	private boolean mMatchParent;
	private int gravity_direction = Gravity.CENTER;
	/**
	 * Every constructor sets this, and both name-based lookups need it when the hooks call them
	 * during onCreate.
	 */
	private Context mContext;

	public void setContentView(String layout_name) {
		super.setContentView(ResourceUtil.getLayoutId(mContext, layout_name));
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
	}

	protected abstract void loadLayout();

	public View findViewById(String id_name) {
		return super.findViewById(ResourceUtil.getId(mContext, id_name));
	}

	protected abstract void findViewById();

	protected abstract void processLogic();

	protected abstract void setListener();

	public BaseDialog(Context ctx) {
		super(ctx, ResourceUtil.getStyleId(ctx, "masterDialog"));
		mContext = ctx;
	}

	public BaseDialog(Context ctx, float scale) {
		super(ctx, ResourceUtil.getStyleId(ctx, "masterDialog"));
		mScale = scale;
		mContext = ctx;
	}

	public BaseDialog(Context ctx, float scale, float wScale) {
		super(ctx, ResourceUtil.getStyleId(ctx, "masterDialog"));
		mScale = scale;
		mWidthScale = wScale;
		mContext = ctx;
	}

	public BaseDialog(Context ctx, float scale, String style_name) {
		super(ctx, ResourceUtil.getStyleId(ctx, style_name));
		mScale = scale;
		mContext = ctx;
	}

	public BaseDialog(Context ctx, boolean matchParent) {
		super(ctx, ResourceUtil.getStyleId(ctx, "masterDialog"));
		mMatchParent = matchParent;
		mContext = ctx;
	}

	public BaseDialog(Context ctx, float scale, int direction) {
		super(ctx, ResourceUtil.getStyleId(ctx, "masterDialog"));
		mScale = scale;
		gravity_direction = direction;
		mContext = ctx;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before any content is set, which initView does, so it runs first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		initView();
		Window win = getWindow();
		win.setBackgroundDrawableResource(android.R.color.transparent);
		WindowManager.LayoutParams params = win.getAttributes();
		if (mMatchParent) {
			win.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			params.width = WindowManager.LayoutParams.MATCH_PARENT;
			params.height = WindowManager.LayoutParams.MATCH_PARENT;
		} else {
			if (mScale != 0) {
				// In portrait, width comes from screen-width tiers and height is width × 1.0666667
				// × mScale, so mScale counts twice there. At scale 1 a 1260 px width gives a
				// height of 1344, while under 480 the width is nine tenths of the display width
				// with no scale applied.
				if (LRCommonUtil.getScreenDirection(mContext) == 1) {// 竖屏
					int sWidth = LRCommonUtil.getScreenWidth(mContext);
					if (sWidth >= 720) {
						params.width = LRCommonUtil.dip2px(mContext, 420 * mScale);
					} else if (sWidth >= 480) {
						params.width = LRCommonUtil.dip2px(mContext, 380 * mScale);
					} else {
						params.width = (LRCommonUtil.getWidthMetrics(mContext) * 9) / 10;
					}
					params.height = (int) ((float) params.width * 1.0666667f * mScale);
				} else {// 横屏
					// In landscape, height comes from screen-height tiers and width is half the
					// display width. With mWidthScale 0.6, a 1920 px display gives 1152 instead of
					// 960.
					int sHeight = LRCommonUtil.getScreenHeight(mContext);
					if (sHeight >= 720) {
						params.height = LRCommonUtil.dip2px(mContext, 420 * mScale);
					} else if (sHeight >= 480) {
						params.height = LRCommonUtil.dip2px(mContext, 380 * mScale);
					} else {
						params.height = (int) ((float) LRCommonUtil.getHeightMetrics(mContext) * 0.88f * mScale);
					}
					params.width = (LRCommonUtil.getWidthMetrics(mContext) * 8) / 16;
					if (mWidthScale != 0) {
						params.width = (int) ((float) LRCommonUtil.getWidthMetrics(mContext) * mWidthScale);
					}
				}
			}
		}
		// Gravity is set on every path, CENTER unless the direction constructor gave another
		// value.
		params.gravity = gravity_direction;
		win.setAttributes(params);
		setCanceledOnTouchOutside(false);
	}

	/**
	 * 初始化View和事件
	 */
	private void initView() {
		loadLayout();
		findViewById();
		processLogic();
		setListener();
	}

}
