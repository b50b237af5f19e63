/*
 * Stand-in for the pull-to-refresh component's classic layout (an outside library; not on Maven Central): the
 * QHFrameLayout behaviour, used from layout XML.
 */
package com.qinhan.qhrefreshcomponent;

import android.content.Context;
import android.util.AttributeSet;

public class QHClassicFrameLayout extends QHFrameLayout {

    public QHClassicFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
