/*
 * Copies the views with IDs ll_loading_target and rv_timed_shutdown from the given root into the
 * activity's bound fields, and clears those fields in unbind. findRequiredViewAsType fails when a
 * view is missing or has another type, so the layout must contain both.
 */
package com.lornelia.cloud.app.timedshutdown;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.internal.Utils;

import com.lornelia.cloud.R;
import com.lornelia.cloud.core.base.BaseAcitivity_ViewBinding;

public class TimedShutDownAcitivty_ViewBinding extends BaseAcitivity_ViewBinding {
    private TimedShutDownAcitivty target;

    @UiThread
    public TimedShutDownAcitivty_ViewBinding(TimedShutDownAcitivty target) {
        // With no root given, the window's decor view is searched.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public TimedShutDownAcitivty_ViewBinding(TimedShutDownAcitivty target, View source) {
        super(target, source);
        this.target = target;

        target.mTargetView = Utils.findRequiredViewAsType(source, R.id.ll_loading_target, "field 'mTargetView'", LinearLayout.class);
        target.mRvTimedShutdown = Utils.findRequiredViewAsType(source, R.id.rv_timed_shutdown, "field 'mRvTimedShutdown'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        TimedShutDownAcitivty target = this.target;
        // A second unbind throws, because the first one clears target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTargetView = null;
        target.mRvTimedShutdown = null;

        super.unbind();
    }
}
