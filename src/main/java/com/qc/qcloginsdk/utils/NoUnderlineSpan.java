package com.qc.qcloginsdk.utils;

import android.text.TextPaint;
import android.text.style.UnderlineSpan;

/**
 * Drops the underline of a link and leaves its colour as the spans before it set it
 * (com.qc.qconekeylogin.NoUnderlineSpan also greys the text).
 */
public class NoUnderlineSpan extends UnderlineSpan {

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setUnderlineText(false);
    }
}
