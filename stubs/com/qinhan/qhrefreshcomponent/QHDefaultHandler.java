/*
 * Stand-in for the pull-to-refresh component's refresh handler (an outside library; not on Maven Central).
 * Written from the calls of com.qc.qcloginsdk.fragments.
 */
package com.qinhan.qhrefreshcomponent;

public abstract class QHDefaultHandler {
    public abstract void onRefreshBegin(QHFrameLayout frame);
}
