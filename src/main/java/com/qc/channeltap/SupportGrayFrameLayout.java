/*
 * Renders the layout's children and its own drawing through an offscreen layer when mNeedGray is
 * set, and draws normally otherwise. The layer's paint carries a colour-matrix filter that
 * setGrayStatus builds from the flag's value at the time it runs, so the filter only matches the
 * flag if setGrayStatus runs after the flag changes.
 */
package com.qc.channeltap;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SupportGrayFrameLayout extends FrameLayout {
    private final Paint mPaint = new Paint();
    private boolean mNeedGray;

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

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (!mNeedGray) {
            super.dispatchDraw(canvas);
        } else {
            // A null bounds makes the layer cover the whole canvas; restore composites it back
            // through mPaint, so its filter applies to everything drawn in between.
            canvas.saveLayer(null, mPaint, Canvas.ALL_SAVE_FLAG);
            super.dispatchDraw(canvas);
            canvas.restore();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        if (!mNeedGray) {
            super.draw(canvas);
        } else {
            canvas.saveLayer(null, mPaint, Canvas.ALL_SAVE_FLAG);
            super.draw(canvas);
            canvas.restore();
        }
    }

    public void setGrayStatus() {
        ColorMatrix colorMatrix = new ColorMatrix();
        if (mNeedGray) {
            // Saturation 0 removes all colour and gives grayscale; the saturation of 1 below
            // leaves colours unchanged.
            colorMatrix.setSaturation(0);
        } else {
            colorMatrix.setSaturation(1);
        }
        ColorFilter colorFilter = new ColorMatrixColorFilter(colorMatrix);
        mPaint.setColorFilter(colorFilter);
    }
}
