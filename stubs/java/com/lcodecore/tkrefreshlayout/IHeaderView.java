// Stand-in for TwinklingRefreshLayout's IHeaderView (com.lcodecore:tkrefreshlayout, served by no registry).
package com.lcodecore.tkrefreshlayout;

import android.view.View;

public interface IHeaderView {
    View getView();

    /** Called while the header is pulled: fraction 0..1+ of the refresh height. */
    void onPullingDown(float fraction);

    void startAnim();

    void reset();
}
