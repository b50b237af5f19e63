/*
 * Underline span that paints its text grey (#9C9C9C) and turns the underline off, so the draw
 * state from UnderlineSpan is replaced.
 */
package com.qc.qconekeylogin;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.UnderlineSpan;

public class NoUnderlineSpan extends UnderlineSpan {

    @Override
    public void updateDrawState(TextPaint ds) {
        // 设置文字颜色并去掉下划线
        ds.setColor(Color.parseColor("#9C9C9C"));
        ds.setUnderlineText(false);
    }
}
