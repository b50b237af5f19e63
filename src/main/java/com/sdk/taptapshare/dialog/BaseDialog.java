/*
 * A dialog base class that looks up its theme by resource name and runs four subclass hooks in a
 * fixed order: layout, view lookup, logic, then listeners. It then sizes and places its window.
 * The constructors only store options (scale, full-screen, new layout, gravity), and onCreate
 * reads them after the hooks have run. Subclasses also get setContentView and findViewById
 * overloads that take resource names and resolve them through ResourceUtil.
 */
package com.sdk.taptapshare.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.sdk.taptapshare.utils.CommonUtil;
import com.sdk.taptapshare.utils.ResourceUtil;

public abstract class BaseDialog extends Dialog
{
	/**
	 * Multiplier applied to the base dip sizes in onCreate; while it stays 0 and mMatchParent is
	 * false, no width or height is computed and the theme's size stands.
	 */
	private float mScale;
	private boolean mMatchParent = false;
	
	//mark the new ui view
	private Boolean mIsNew = false;
	/**
	 * Called first from initView, so the content view set here already exists when the
	 * findViewById hook looks up views.
	 */
	protected abstract void loadLayout();
	
	protected abstract void findViewById();
	
	protected abstract void processLogic();
	
	protected abstract void setListener();
	
	public BaseDialog(Context context)
	{
		super(context, ResourceUtil.getStyleId(context, "CustomDialogStyle"));
	}
	
	public BaseDialog(Context context, boolean isMatchParent)
	{
		super(context, ResourceUtil.getStyleId(context, "CustomDialogStyle"));
		mMatchParent = isMatchParent;
	}
	
	public BaseDialog(Context context, float scale, String style)
	{
		super(context, ResourceUtil.getStyleId(context, style));
		mScale = scale;
	}
	
	public BaseDialog(Context context, float scale)
	{
		super(context, ResourceUtil.getStyleId(context, "CustomDialogStyle"));
		mScale = scale;
	}
	
	/**
	 * Only orientation 2 keeps the given scale, and orientation 1 forces 1.4; any other value
	 * leaves mScale at 0, so onCreate skips sizing.
	 */
	public BaseDialog(Context context, float scale, Boolean isNew)
	{
		super(context, ResourceUtil.getStyleId(context, "NoticeDialogStyle"));
		mIsNew = isNew;
		int direction = context.getResources().getConfiguration().orientation;
		if (direction == 2)
		{
			mScale = scale;
		}
		else if (direction == 1)
		{
			mScale = 1.4F;
		}
	}
	
	/**
	 * Applied as the window gravity in every case; it stays 17 unless the gravity constructor
	 * replaces it.
	 */
	private int gravity_direction = 17;
	
	public BaseDialog(Context context, float scale, int gravity_direction)
	{
		super(context, ResourceUtil.getStyleId(context, "CustomDialogStyle"));
		mScale = scale;
		this.gravity_direction = gravity_direction;
	}
	
	protected void onCreate(Bundle savedInstanceState)
	{
		// Window features must be requested before content is added, so this comes before
		// super.onCreate and the layout hooks.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		
		initView();
		Window window = getWindow();
		window.setBackgroundDrawableResource(17170445);
		WindowManager.LayoutParams lp = window.getAttributes();
		// Dialog.setCanceledOnTouchOutside(true) at the end also sets cancelable back to true, so
		// this false does not last.
		setCancelable(false);
		if (mMatchParent)
		{
			window.setFlags(1024, 1024);
			lp.width = CommonUtil.getWidthMetrics(getContext());
			lp.height = CommonUtil.getHeightMetrics(getContext());
		}
		else if (mScale != 0.0F)
		{
			int mOrientation = CommonUtil.getScreenDirection(getContext());
			// Orientation 1 picks the width by screen-width tier, then sets height = 1.0666667 ×
			// width × mScale. For example, at width 1080 and scale 0.9 the width is dip2px(378)
			// and the height is 0.96 × that width.
			if (mOrientation == 1)
			{
				int screenWidth = CommonUtil.getScreenWidth(getContext());
				if (screenWidth >= 720)
				{
					lp.width = CommonUtil.dip2px(getContext(), mScale * 420.0F);
				}
				else if (screenWidth >= 480)
				{
					lp.width = CommonUtil.dip2px(getContext(), mScale * 380.0F);
				}
				else
				{
					// Narrow screens use 90% of the width metric, and mScale is ignored for the
					// width.
					lp.width = (CommonUtil.getWidthMetrics(getContext()) * 9 / 10);
				}
				lp.height = ((int)(1.0666667F * lp.width * mScale));
			}
			else
			{
				// In other orientations the height follows the screen-height tiers and the width
				// is a fixed share of the screen width. Integer math multiplies before dividing,
				// so with a width of 1920, 10/18 gives 1066 and 10/16 gives 1200.
				int screenHeight = CommonUtil.getScreenHeight(getContext());
				if (screenHeight >= 720)
				{
					lp.height = CommonUtil.dip2px(getContext(), mScale * 420.0F);
				}
				else if (screenHeight >= 480)
				{
					lp.height = CommonUtil.dip2px(getContext(), mScale * 380.0F);
				}
				else
				{
					// Below 480 the height is 88% of the height metric scaled by mScale, truncated
					// to int.
					lp.height = ((int)(CommonUtil.getHeightMetrics(getContext()) * 0.88F * mScale));
				}
				if (mIsNew)
				{
					lp.width = (CommonUtil.getWidthMetrics(getContext()) * 10 / 16);
				}
				else
				{
					lp.width = (CommonUtil.getWidthMetrics(getContext()) * 10 / 18);
				}
			}
		}
		lp.gravity = this.gravity_direction;
		window.setAttributes(lp);
		setCanceledOnTouchOutside(true);
	}
	
	private void initView()
	{
		loadLayout();
		findViewById();
		processLogic();
		setListener();
	}
	
	/**
	 * Resolves a layout name to its id, so subclasses can pick layouts by name.
	 */
	public void setContentView(String layoutId)
	{
		super.setContentView(ResourceUtil.getLayoutId(getContext(), layoutId));
	}
	
	public void setContentView(int layoutId)
	{
		super.setContentView(layoutId);
	}
	
	/**
	 * Name-based lookup; it returns whatever the framework lookup gives for the resolved id.
	 */
	public View findViewById(String viewId)
	{
		return super.findViewById(ResourceUtil.getId(getContext(), viewId));
	}
	
	public void cancel()
	{
		super.cancel();
	}
}
