// Stand-in for TwinklingRefreshLayout (com.lcodecore:tkrefreshlayout, served by no registry): a frame around
// one content child with a header above it; pulling the content down past its top shows the header, and a
// pull past the refresh height starts a refresh (listener.onRefresh) that lasts until finishRefreshing().
package com.lcodecore.tkrefreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class TwinklingRefreshLayout extends FrameLayout {

    private IHeaderView headerView;
    private RefreshListenerAdapter refreshListener;
    private boolean enableLoadmore = true;
    private boolean overScrollBottomShow = true;
    private boolean refreshing;
    private boolean loadingMore;
    private float downY;
    private final int touchSlop;
    protected final int headerHeight;

    public TwinklingRefreshLayout(Context context) {
        this(context, null);
    }

    public TwinklingRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headerHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
    }

    public void setHeaderView(IHeaderView header) {
        if (headerView != null) {
            removeView(headerView.getView());
        }
        headerView = header;
        if (header != null) {
            addView(header.getView(), 0, new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight, Gravity.TOP));
            header.getView().setTranslationY(-headerHeight);
        }
    }

    public void setOverScrollBottomShow(boolean show) {
        overScrollBottomShow = show;
    }

    public void setEnableLoadmore(boolean enable) {
        enableLoadmore = enable;
    }

    public void setOnRefreshListener(RefreshListenerAdapter listener) {
        refreshListener = listener;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public void finishRefreshing() {
        refreshing = false;
        setOffset(0);
        if (headerView != null) {
            headerView.reset();
        }
    }

    /** The content child: the last child that is not the header. */
    protected View content() {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (headerView == null || child != headerView.getView()) {
                return child;
            }
        }
        return null;
    }

    private void setOffset(float offset) {
        View child = content();
        if (child != null) {
            child.setTranslationY(offset);
        }
        if (headerView != null) {
            headerView.getView().setTranslationY(Math.min(0, offset - headerHeight));
            // This stub tells the header only of the pull, the start and the reset, while the
            // library's header is also told of the release and of the end of the refresh.
            if (offset > 0 && !refreshing) {
                headerView.onPullingDown(offset / headerHeight);
            }
        }
    }

    private void beginRefresh() {
        refreshing = true;
        if (headerView != null) {
            headerView.startAnim();
        }
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View child = content();
        if (child == null || refreshing || loadingMore) {
            return super.onInterceptTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (dy > touchSlop && !child.canScrollVertically(-1)) {
                    return true;
                }
                if (dy < -touchSlop && (enableLoadmore || overScrollBottomShow) && !child.canScrollVertically(1)) {
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (content() == null || refreshing || loadingMore) {
            return super.onTouchEvent(ev);
        }
        float dy = (ev.getY() - downY) / 2;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dy < 0 && !enableLoadmore && !overScrollBottomShow) {
                    dy = 0;
                }
                setOffset(dy);
                return true;
            case MotionEvent.ACTION_UP:
                if (dy >= headerHeight) {
                    setOffset(headerHeight);
                    beginRefresh();
                } else if (enableLoadmore && dy <= -headerHeight) {
                    // Nothing in this stub sets loadingMore back to false, so after one load-more
                    // the layout stops moving on drags; the library offers finishLoadmore() to end
                    // a load-more.
                    loadingMore = true;
                    setOffset(-headerHeight);
                    if (refreshListener != null) {
                        refreshListener.onLoadMore(this);
                    }
                } else {
                    setOffset(0);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                setOffset(0);
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }
}
