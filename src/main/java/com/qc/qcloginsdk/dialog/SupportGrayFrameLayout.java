/*
 * Wraps FrameLayout drawing in an offscreen layer whose Paint carries a saturation color filter,
 * so the layer's contents are desaturated when they are composited back. Both constructors call
 * init, which turns graying off and builds the filter. setGrayStatus rebuilds the filter from
 * mNeedGray and has to run after that flag changes.
 */
package com.qc.qcloginsdk.dialog;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 支持灰化显示的 FrameLayout：mNeedGray 为 true 时以饱和度 0 绘制子视图。
 */
public class SupportGrayFrameLayout extends FrameLayout {
    public SupportGrayFrameLayout(Context context) {
        super(context);
        init();
    }

    public SupportGrayFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
         mNeedGray = false;
        setGrayStatus();
    }

    private boolean mNeedGray;
    private final Paint mPaint = new Paint();
    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (mNeedGray) {
            // saveLayer with mPaint routes everything drawn until restore through the color filter
            // when the layer is composited.
            canvas.saveLayer(null, mPaint, Canvas.ALL_SAVE_FLAG);
            super.dispatchDraw(canvas);
            canvas.restore();
        } else {
            super.dispatchDraw(canvas);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // draw itself triggers dispatchDraw, so in gray mode the children pass through two nested
        // layers; applying saturation 0 twice still yields gray.
        if (mNeedGray) {
            canvas.saveLayer(null, mPaint, Canvas.ALL_SAVE_FLAG);
            super.draw(canvas);
            canvas.restore();
        } else {
            super.draw(canvas);
        }
    }

    public void setGrayStatus() {
        ColorMatrix grayColorMatrix = new ColorMatrix();
        if (mNeedGray) {
            grayColorMatrix.setSaturation(0);
        } else {
            // Saturation 1 is the identity matrix, so with graying off the filter leaves colors
            // unchanged.
            grayColorMatrix.setSaturation(1);
        }
        ColorMatrixColorFilter colorMatrixFilter = new ColorMatrixColorFilter(grayColorMatrix);

        // Only the paint changes and nothing here calls invalidate, so the new filter shows up on
        // the next redraw.
        mPaint.setColorFilter(colorMatrixFilter);
    }
}
