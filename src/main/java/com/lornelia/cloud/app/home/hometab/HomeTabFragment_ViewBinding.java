/*
 * Connects HomeTabFragment to its layout. The constructor looks up each view by id under source
 * and writes it into the fragment's fields. It attaches debounced click handlers to the
 * free-experience, register-guide, avatar and recharge views, and reads the charge string from the
 * source view's resources. Unlike the activity binding above, it implements Unbinder directly with
 * no parent binding, so unbind clears every field and listener itself. The fields are set only
 * between the constructor and unbind, and a second unbind throws IllegalStateException.
 */
package com.lornelia.cloud.app.home.hometab;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import cn.bingoogolapple.bgabanner.BGABanner;
import com.dalong.tablayoutindicator.MagicIndicator;
import com.lornelia.cloud.R;
import com.lornelia.cloud.wiget.view.CustomScrollViewPager;
import com.lornelia.cloud.wiget.view.CustomTwinklingRefreshLayout;
import com.lornelia.cloud.wiget.view.ObserverNestedScrollView;
import com.lornelia.cloud.wiget.view.SmoothScrollImageView;
import com.lornelia.gamestream.core.widget.marquee.MarqueeView;
import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Binds the HomeTabFragment views and its strings and its click handlers.
 * unbind drops the view references and click listeners again.
 */
public class HomeTabFragment_ViewBinding implements Unbinder {
    /**
     * Non-null from the constructor until unbind, which uses it to detect a repeated call.
     */
    private HomeTabFragment target;
    /**
     * The four click views are kept so that unbind can remove their listeners. Three of them are
     * also fragment fields; the recharge view is not.
     */
    private View view_hometab_free_experience;
    private View view_hometab_register_guide;
    private View view_iv_hometab_userImg;
    private View view_hometab_charge;

    /**
     * source is the root of the fragment's inflated layout. Every required id must be found under
     * it, or the constructor throws before the fragment uses any field.
     */
    @UiThread
    public HomeTabFragment_ViewBinding(final HomeTabFragment target, View source) {
        this.target = target;
        View view;
        // Each lookup throws if the id is missing or the view is not of the given class; the
        // quoted text names the field in that error.
        target.mBGABanner = Utils.findRequiredViewAsType(source, R.id.homeTab_BGABanner, "field 'mBGABanner'", BGABanner.class);
        target.mMarqueeView = Utils.findRequiredViewAsType(source, R.id.hometab_marquee_fragment, "field 'mMarqueeView'", MarqueeView.class);
        target.mOftenUseRecycler = Utils.findRequiredViewAsType(source, R.id.hometab_often_use, "field 'mOftenUseRecycler'", RecyclerView.class);
        target.mIndicator = Utils.findRequiredViewAsType(source, R.id.hometab_MagicIndicator, "field 'mIndicator'", MagicIndicator.class);
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.hometab_ViewPager, "field 'mViewPager'", CustomScrollViewPager.class);
        target.mServicelistRv = Utils.findRequiredViewAsType(source, R.id.hometab_game_recycler_view, "field 'mServicelistRv'", RecyclerView.class);
        target.mNestedScrollView = Utils.findRequiredViewAsType(source, R.id.hometab_nestScrollView, "field 'mNestedScrollView'", ObserverNestedScrollView.class);
        target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.homeFrag_RefreshLayout, "field 'mRefreshLayout'", CustomTwinklingRefreshLayout.class);
        target.mImgSuspendView = Utils.findRequiredViewAsType(source, R.id.iv_hometab_suspend_view, "field 'mImgSuspendView'", SmoothScrollImageView.class);
        // Typed only as View, so a view of any class with this id is accepted.
        target.mHomeBar = Utils.findRequiredViewAsType(source, R.id.home_bar, "field 'mHomeBar'", View.class);
        target.mTopPortraitLayout = Utils.findRequiredViewAsType(source, R.id.homeTab_top_layout, "field 'mTopPortraitLayout'", RelativeLayout.class);
        target.mOfenUsedLabel = Utils.findRequiredViewAsType(source, R.id.hometab_oftenuse_label, "field 'mOfenUsedLabel'", TextView.class);
        target.mMemberIcon = Utils.findRequiredViewAsType(source, R.id.minetab_member_icon, "field 'mMemberIcon'", ImageView.class);
        // The quoted text names both the field and the method, and it appears in the error if the
        // id is missing.
        view = Utils.findRequiredView(source, R.id.hometab_free_experience, "field 'mFreeExperience' and method 'freeExperienceClicked'");
        target.mFreeExperience = Utils.castView(view, R.id.hometab_free_experience, "field 'mFreeExperience'", ImageView.class);
        view_hometab_free_experience = view;
        // target is final so these anonymous listeners can call back into the fragment, and that
        // captured reference is why unbind detaches them.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.freeExperienceClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.hometab_register_guide, "field 'mRegisterGuide' and method 'registerGuide'");
        target.mRegisterGuide = Utils.castView(view, R.id.hometab_register_guide, "field 'mRegisterGuide'", ImageView.class);
        view_hometab_register_guide = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.registerGuide();
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_hometab_userImg, "field 'mHeadPortrait' and method 'userImgClicked'");
        target.mHeadPortrait = Utils.castView(view, R.id.iv_hometab_userImg, "field 'mHeadPortrait'", CircleImageView.class);
        view_iv_hometab_userImg = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.userImgClicked();
            }
        });
        // Only a click method is wanted for this id, so the view is neither cast nor stored in the
        // fragment.
        view = Utils.findRequiredView(source, R.id.hometab_charge, "method 'recharegeClicked'");
        view_hometab_charge = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.recharegeClicked();
            }
        });
        // Read once at bind time from the source view's Context, so the fragment keeps this value
        // until it is bound again.
        target.mChargeStr = source.getContext().getResources().getString(R.string.charge);
    }

    /**
     * CallSuper requires any subclass that overrides unbind to call this version.
     */
    @CallSuper
    @Override
    public void unbind() {
        HomeTabFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields, so the guard above trips on any later call.
        this.target = null;
        // Each bound field is nulled so the fragment holds no views once its view is gone.
        target.mBGABanner = null;
        target.mMarqueeView = null;
        target.mOftenUseRecycler = null;
        target.mIndicator = null;
        target.mViewPager = null;
        target.mServicelistRv = null;
        target.mNestedScrollView = null;
        target.mRefreshLayout = null;
        target.mImgSuspendView = null;
        target.mHomeBar = null;
        target.mHeadPortrait = null;
        target.mTopPortraitLayout = null;
        target.mOfenUsedLabel = null;
        target.mRegisterGuide = null;
        target.mFreeExperience = null;
        target.mMemberIcon = null;
        // Listeners are removed before the references are dropped, because the views would
        // otherwise keep the fragment reachable through the anonymous listeners.
        view_hometab_free_experience.setOnClickListener(null);
        view_hometab_free_experience = null;
        view_hometab_register_guide.setOnClickListener(null);
        view_hometab_register_guide = null;
        view_iv_hometab_userImg.setOnClickListener(null);
        view_iv_hometab_userImg = null;
        view_hometab_charge.setOnClickListener(null);
        view_hometab_charge = null;
    }
}
