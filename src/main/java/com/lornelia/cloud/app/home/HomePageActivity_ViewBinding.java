/*
 * Looks up the HomePageActivity views by id under the source view and stores them in the
 * activity's fields. It then wires the guide and guide-next views to the activity's click methods
 * through Butter Knife's debouncing listener. The parent binding handles whatever the base
 * activity binds, so the constructor calls super first and unbind calls super.unbind last. unbind
 * may run only once; a second call throws because target has already been cleared.
 */
package com.lornelia.cloud.app.home;

import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.lornelia.cloud.R;
import com.lornelia.cloud.core.base.BaseAcitivity_ViewBinding;
import com.lornelia.gamestream.core.widget.bottomnavigationbar.BottomBar;

/**
 * Binds the HomePageActivity views and its click handlers.
 * unbind drops the view references and click listeners again.
 */
public class HomePageActivity_ViewBinding extends BaseAcitivity_ViewBinding {
    private HomePageActivity target;
    /**
     * Kept so that unbind can detach the listener; the activity's own mGuideNext field is nulled
     * separately.
     */
    private View view_homeact_guide_next;
    private View view_homeact_guide;

    @UiThread
    public HomePageActivity_ViewBinding(final HomePageActivity target, View source) {
        super(target, source);
        this.target = target;
        View view;
        // findRequiredViewAsType throws if the id is absent or the view has another type. The
        // quoted text names the field in that error.
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.homeact_viewPager, "field 'mViewPager'", ViewPager.class);
        target.mBottomBarHome = Utils.findRequiredViewAsType(source, R.id.bottom_bar_home, "field 'mBottomBarHome'", BottomBar.class);
        target.mLoadingTarget = Utils.findRequiredViewAsType(source, R.id.ll_loading_target, "field 'mLoadingTarget'", LinearLayout.class);
        // One view serves both a field and a click method, so it is found once and then cast to
        // ImageView for the field.
        view = Utils.findRequiredView(source, R.id.homeact_guide_next, "field 'mGuideNext' and method 'guideNextClicked'");
        target.mGuideNext = Utils.castView(view, R.id.homeact_guide_next, "field 'mGuideNext'", ImageView.class);
        view_homeact_guide_next = view;
        // The debouncing listener ignores further clicks on any debounced view until the main
        // thread has handled this one, so a quick double tap calls guideNextClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.guideNextClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.homeact_guide, "field 'mHomeGuide' and method 'guideClicked'");
        target.mHomeGuide = Utils.castView(view, R.id.homeact_guide, "field 'mHomeGuide'", LinearLayout.class);
        view_homeact_guide = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.guideClicked();
            }
        });
    }

    @Override
    public void unbind() {
        HomePageActivity target = this.target;
        // Guards against a second unbind, which would otherwise null fields that another binding
        // might own.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.mViewPager = null;
        target.mBottomBarHome = null;
        target.mHomeGuide = null;
        target.mLoadingTarget = null;
        target.mGuideNext = null;
        // The anonymous listeners capture the activity. Removing them keeps the views from holding
        // it after unbind.
        view_homeact_guide_next.setOnClickListener(null);
        view_homeact_guide_next = null;
        view_homeact_guide.setOnClickListener(null);
        view_homeact_guide = null;
        // Called last so the base binding clears its own fields after this subclass is done.
        super.unbind();
    }
}
