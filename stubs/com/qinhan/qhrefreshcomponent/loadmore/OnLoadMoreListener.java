/*
 * Stand-in for the pull-to-refresh component's load-more listener (an outside library; not on Maven Central).
 * Written from the calls of com.qc.qcloginsdk.fragments.
 */
package com.qinhan.qhrefreshcomponent.loadmore;

public interface OnLoadMoreListener {
    void loadMore();
}
