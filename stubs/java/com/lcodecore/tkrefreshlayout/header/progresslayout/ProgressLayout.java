// Stand-in for TwinklingRefreshLayout's ProgressLayout header (com.lcodecore:tkrefreshlayout, served by no
// registry): a spinner that shows while the header is pulled and spins during the refresh.
package com.lcodecore.tkrefreshlayout.header.progresslayout;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.lcodecore.tkrefreshlayout.IHeaderView;

public class ProgressLayout extends FrameLayout implements IHeaderView {

    private final ProgressBar progressBar;

    public ProgressLayout(Context context) {
        super(context);
        // This stub shows a plain ProgressBar, where the library draws a circle spinner like
        // SwipeRefreshLayout's.
        progressBar = new ProgressBar(context);
        int size = (int) (32 * context.getResources().getDisplayMetrics().density);
        addView(progressBar, new LayoutParams(size, size, Gravity.CENTER));
        reset();
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onPullingDown(float fraction) {
        progressBar.setVisibility(fraction > 0 ? VISIBLE : INVISIBLE);
        progressBar.setAlpha(Math.min(1f, fraction));
    }

    @Override
    public void startAnim() {
        progressBar.setAlpha(1f);
        progressBar.setVisibility(VISIBLE);
        progressBar.setIndeterminate(true);
    }

    @Override
    public void reset() {
        progressBar.setVisibility(INVISIBLE);
    }
}
