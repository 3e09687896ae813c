// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh, served by no registry): a frame around one
// scrolling child; pulling the child down past its top starts a refresh, pulling it up past its end starts a
// load-more (when enabled); the listener is told, and the child stays offset until finishRefresh/finishLoadMore.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

/**
 * This stub draws no header or footer, so only the child moves, while the library shows a header
 * and footer view in the gap it opens.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    private OnRefreshLoadMoreListener listener;
    private boolean enableLoadMore = true;
    private int reboundDuration = 300;
    private boolean refreshing;
    private boolean loading;
    private float downY;
    private final int touchSlop;
    private final int triggerDistance;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        triggerDistance = (int) (60 * context.getResources().getDisplayMetrics().density);
    }

    public RefreshLayout setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
        return this;
    }

    @Override
    public RefreshLayout setReboundDuration(int duration) {
        reboundDuration = duration;
        return this;
    }

    @Override
    public RefreshLayout finishRefresh() {
        refreshing = false;
        rebound();
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        loading = false;
        rebound();
        return this;
    }

    private View content() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    private void rebound() {
        View child = content();
        if (child != null) {
            child.animate().translationY(0).setDuration(reboundDuration).start();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View child = content();
        if (child == null || refreshing || loading) {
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
                if (dy < -touchSlop && enableLoadMore && !child.canScrollVertically(1)) {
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
        View child = content();
        if (child == null || refreshing || loading) {
            return super.onTouchEvent(ev);
        }
        float dy = ev.getY() - downY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dy < 0 && !enableLoadMore) {
                    dy = 0;
                }
                child.setTranslationY(dy / 2);
                return true;
            case MotionEvent.ACTION_UP:
                float offset = child.getTranslationY();
                if (offset >= triggerDistance / 2f) {
                    refreshing = true;
                    child.setTranslationY(triggerDistance / 2f);
                    if (listener != null) {
                        listener.onRefresh(this);
                    }
                } else if (enableLoadMore && offset <= -triggerDistance / 2f) {
                    loading = true;
                    child.setTranslationY(-triggerDistance / 2f);
                    if (listener != null) {
                        listener.onLoadMore(this);
                    }
                } else {
                    rebound();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                rebound();
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }
}
