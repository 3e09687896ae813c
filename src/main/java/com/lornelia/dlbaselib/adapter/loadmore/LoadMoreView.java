package com.lornelia.dlbaselib.adapter.loadmore;

import android.view.View;

import com.lornelia.dlbaselib.adapter.BaseViewHolder;

/**
 * The footer BaseQuickAdapter shows while more pages can be loaded. A subclass names its layout
 * and the three views inside it (loading, failed - tap to retry -, no more data); the adapter
 * shows the one that fits the state.
 */
public abstract class LoadMoreView {

    public static final int STATUS_DEFAULT = 1;
    public static final int STATUS_LOADING = 2;
    public static final int STATUS_FAIL = 3;
    public static final int STATUS_END = 4;

    private int loadMoreStatus = STATUS_DEFAULT;
    private boolean loadMoreEndGone = false;

    public void setLoadMoreStatus(int loadMoreStatus) {
        this.loadMoreStatus = loadMoreStatus;
    }

    public final boolean isLoadEndGone() {
        return loadMoreEndGone;
    }

    /** Shows the sub-view of the current state. */
    public void convert(BaseViewHolder holder) {
        switch (loadMoreStatus) {
            case STATUS_LOADING:
                show(holder, true, false, false);
                break;
            case STATUS_FAIL:
                show(holder, false, true, false);
                break;
            case STATUS_END:
                show(holder, false, false, !loadMoreEndGone);
                break;
            case STATUS_DEFAULT:
            default:
                show(holder, false, false, false);
                break;
        }
    }

    private void show(BaseViewHolder holder, boolean loading, boolean fail, boolean end) {
        setVisible(holder, getLoadingViewId(), loading);
        setVisible(holder, getLoadFailViewId(), fail);
        setVisible(holder, getLoadEndViewId(), end);
    }

    private static void setVisible(BaseViewHolder holder, int id, boolean visible) {
        if (id == 0) {
            return;
        }
        View view = holder.getView(id);
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /** Layout of the footer. */
    public abstract int getLayoutId();

    /** View shown while a page loads. */
    protected abstract int getLoadingViewId();

    /** View shown after a failed load; tapping the footer then retries. */
    protected abstract int getLoadFailViewId();

    /** View shown when there is no more data (0 = none). */
    protected abstract int getLoadEndViewId();
}
