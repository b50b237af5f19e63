/*
 * Frame layout that can draw its content through a saturation filter, making it grayscale when
 * mNeedGray is true. init turns the flag off and builds the paint filter. draw and dispatchDraw
 * route rendering through an offscreen layer with that paint only when the flag is on.
 */
package com.qc.qcsmallsdk.coupon.fragments;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SMSupportGrayFrameLayout extends FrameLayout {

    private final Paint mPaint = new Paint();
    private boolean mNeedGray;

    public SMSupportGrayFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SMSupportGrayFrameLayout(Context context) {
        super(context);
        init();
    }

    private void init(){
        mNeedGray = false;
        setGrayStatus();
    }


    @Override
    protected void dispatchDraw(Canvas canvas) {
        // saveLayer with the filtered paint renders into an offscreen layer, and restore
        // composites it back through the filter.
        if(mNeedGray){
            canvas.saveLayer(null, mPaint, Canvas.ALL_SAVE_FLAG);
            super.dispatchDraw(canvas);
            canvas.restore();
        }else{
            super.dispatchDraw(canvas);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        if(mNeedGray){
            canvas.saveLayer(null, mPaint, Canvas.ALL_SAVE_FLAG);
            super.draw(canvas);
            canvas.restore();
        }else{
            super.draw(canvas);
        }
    }

    /**
     * Saturation 0 removes color and 1 leaves it unchanged; call this after changing mNeedGray so
     * the paint matches the flag.
     */
    public void setGrayStatus(){
        ColorMatrix cm = new ColorMatrix();
        if(mNeedGray){
            cm.setSaturation(0);
        }else{
            cm.setSaturation(1);
        }
        mPaint.setColorFilter(new ColorMatrixColorFilter(cm));
    }
}
