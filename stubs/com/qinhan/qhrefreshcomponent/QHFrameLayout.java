/*
 * Stand-in for the pull-to-refresh component's layout (an outside library; not on Maven Central), written from the
 * calls of com.qc.qcloginsdk.fragments. A small working replacement: pulling the content down while it is at its top
 * starts a refresh (the handler's onRefreshBegin); pushing it up while it is at its end, with load-more enabled,
 * asks the OnLoadMoreListener for more. refreshComplete / loadMoreComplete end them.
 */
package com.qinhan.qhrefreshcomponent;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.qinhan.qhrefreshcomponent.loadmore.OnLoadMoreListener;

public class QHFrameLayout extends FrameLayout {
    private QHDefaultHandler mHandler;
    private OnLoadMoreListener mLoadMoreListener;
    private boolean mLoadMoreEnable = false;
    private boolean mHasMore = true;
    private boolean mRefreshing = false;
    private boolean mLoadingMore = false;
    private float mDownY;
    private final int mTouchSlop;

    public QHFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setPtrHandler(QHDefaultHandler handler) {
        mHandler = handler;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
    }

    public boolean isLoadMoreEnable() {
        return mLoadMoreEnable;
    }

    public void setLoadMoreEnable(boolean enable) {
        mLoadMoreEnable = enable;
    }

    public void refreshComplete() {
        mRefreshing = false;
    }

    public void loadMoreComplete(boolean hasMore) {
        mLoadingMore = false;
        mHasMore = hasMore;
    }

    private View content() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View content = content();
        if (content == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                if (dy > mTouchSlop && !content.canScrollVertically(-1)) {
                    return true;
                }
                if (-dy > mTouchSlop && !content.canScrollVertically(1)) {
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
            float dy = ev.getY() - mDownY;
            if (dy > mTouchSlop) {
                startRefresh();
            } else if (-dy > mTouchSlop) {
                startLoadMore();
            }
        }
        return true;
    }

    private void startRefresh() {
        if (!mRefreshing && mHandler != null) {
            mRefreshing = true;
            mHandler.onRefreshBegin(this);
        }
    }

    private void startLoadMore() {
        if (mLoadMoreEnable && mHasMore && !mLoadingMore && mLoadMoreListener != null) {
            mLoadingMore = true;
            mLoadMoreListener.loadMore();
        }
    }
}
