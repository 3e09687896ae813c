/*
 * Connects MineTabFragment to its layout. The constructor looks up each required view by id,
 * stores typed references in the fragment's fields, and sets a debouncing click listener that
 * calls the matching fragment method. Each view that gets a listener is also kept in a view_ field
 * of this class, because unbind needs those references to remove the listeners after the
 * fragment's fields are nulled. The constructor is meant for the UI thread, with the fragment's
 * root view as source. unbind works once; a second call throws.
 */
package com.lornelia.cloud.app.home.minetab;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lornelia.cloud.R;

/**
 * Binds the MineTabFragment views and its click handlers.
 * unbind drops the view references and click listeners again.
 */
public class MineTabFragment_ViewBinding implements Unbinder {
    /**
     * Holds the bound fragment. It becomes null once unbind has run, which is how a second unbind
     * is detected.
     */
    private MineTabFragment target;
    /**
     * Every view that gets a click listener is kept in one of these fields, including rows the
     * fragment holds no field for, so unbind can remove each listener.
     */
    private View view_minetab_coupon;
    private View view_minetab_userImg;
    private View view_minetab_userLayout;
    private View view_minetab_username;
    private View view_minetab_integral_yundou_position;
    private View view_minetab_offical_mall;
    private View view_minetab_comment_and_comment_award;
    private View view_minetab_redeem_code;
    private View view_minetab_share_prize;
    private View view_minetab_feedback_and_online_customer;
    private View view_minetab_feedback;
    private View view_minetab_teenage_mode;
    private View view_minetab_about_us;
    private View view_minetab_setting;
    private View view_minetab_integral_yundou_text;
    private View view_minetab_integral_integral_text;
    private View view_minetab_integral_growth_text;
    private View view_minetab_integral_recorde;
    private View view_minetab_msg;
    private View view_minetab_membership;
    private View view_minetab_img_ad;

    /**
     * source is the layout root. Every lookup is required, so a layout that lacks any of these ids
     * fails right here with an exception that quotes the field or method from the description
     * string.
     */
    @UiThread
    public MineTabFragment_ViewBinding(final MineTabFragment target, View source) {
        this.target = target;
        // This single local is reused for each clickable lookup in turn before the view is stored
        // in its own view_ field.
        View view;
        // Display-only views: each is bound to a fragment field with a type check and gets no
        // listener.
        target.mRedDot = Utils.findRequiredViewAsType(source, R.id.minetab_recharge_reddot, "field 'mRedDot'", View.class);
        target.mUserVipLevel = Utils.findRequiredViewAsType(source, R.id.mintab_user_level, "field 'mUserVipLevel'", ImageView.class);
        target.mCouponTv = Utils.findRequiredViewAsType(source, R.id.minetab_coupon_text, "field 'mCouponTv'", TextView.class);
        target.mMedalIcon = Utils.findRequiredViewAsType(source, R.id.minetab_medal, "field 'mMedalIcon'", ImageView.class);
        target.mSharePrizeIcon = Utils.findRequiredViewAsType(source, R.id.minetab_share_prize_icon, "field 'mSharePrizeIcon'", ImageView.class);
        target.mSharePrizeText = Utils.findRequiredViewAsType(source, R.id.mine_tab_share_prize_text, "field 'mSharePrizeText'", TextView.class);
        // Must be a TwinklingRefreshLayout in the layout; any other widget under this id fails the
        // type check.
        target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.minetab_refreshlayout, "field 'mRefreshLayout'", TwinklingRefreshLayout.class);
        target.mNextGrowth = Utils.findRequiredViewAsType(source, R.id.minetab_next_growth_hint, "field 'mNextGrowth'", TextView.class);
        // The binding goes by id, so mLlDailyCheckIn is filled from minetab_welfare_task even
        // though the field and id names differ.
        target.mLlDailyCheckIn = Utils.findRequiredViewAsType(source, R.id.minetab_welfare_task, "field 'mLlDailyCheckIn'", LinearLayout.class);
        target.mHomeBar = Utils.findRequiredViewAsType(source, R.id.home_bar, "field 'mHomeBar'", View.class);
        // The coupon area has a click handler but no fragment field, so only this class holds it.
        view = Utils.findRequiredView(source, R.id.minetab_coupon, "method 'couponClicked'");
        view_minetab_coupon = view;
        // DebouncingOnClickListener ignores a click that arrives before the previous one has been
        // reset, so a quick double tap calls couponClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.couponClicked();
            }
        });
        // The avatar is both a field and a click target. findRequiredView gets the view, castView
        // checks its type for mHeadPortrait, and the same view then gets the listener.
        view = Utils.findRequiredView(source, R.id.minetab_userImg, "field 'mHeadPortrait' and method 'userClicked'");
        target.mHeadPortrait = Utils.castView(view, R.id.minetab_userImg, "field 'mHeadPortrait'", ImageView.class);
        view_minetab_userImg = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.userClicked();
            }
        });
        // Avatar, user layout and user name all call userClicked, so a tap anywhere on those three
        // reaches the same handler.
        view = Utils.findRequiredView(source, R.id.minetab_userLayout, "method 'userClicked'");
        view_minetab_userLayout = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.userClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.minetab_username, "field 'mUserNameTv' and method 'userClicked'");
        target.mUserNameTv = Utils.castView(view, R.id.minetab_username, "field 'mUserNameTv'", TextView.class);
        view_minetab_username = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.userClicked();
            }
        });
        // The yundou position row calls onYundouRechargeClicked, while the yundou text further
        // down calls yundouClicked; they are separate handlers.
        view = Utils.findRequiredView(source, R.id.minetab_integral_yundou_position, "method 'onYundouRechargeClicked'");
        view_minetab_integral_yundou_position = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onYundouRechargeClicked();
            }
        });
        // Method names such as onOfficalMallClicked and reddemCodeClicked must match the fragment
        // exactly as spelled. Renaming only one side breaks compilation here.
        view = Utils.findRequiredView(source, R.id.minetab_offical_mall, "method 'onOfficalMallClicked'");
        view_minetab_offical_mall = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onOfficalMallClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.minetab_comment_and_comment_award, "method 'onCommentPrizeClicked'");
        view_minetab_comment_and_comment_award = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onCommentPrizeClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.minetab_redeem_code, "method 'reddemCodeClicked'");
        view_minetab_redeem_code = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.reddemCodeClicked();
            }
        });
        // mSharePrize is cast to plain View, so any widget type under this id passes.
        view = Utils.findRequiredView(source, R.id.minetab_share_prize, "field 'mSharePrize' and method 'sharePrizeClicked'");
        target.mSharePrize = Utils.castView(view, R.id.minetab_share_prize, "field 'mSharePrize'", View.class);
        view_minetab_share_prize = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.sharePrizeClicked();
            }
        });
        // The feedback-and-online-customer row and the feedback row are separate views that call
        // different methods, onlinCustomServiceClicked and feedbackClicked.
        view = Utils.findRequiredView(source, R.id.minetab_feedback_and_online_customer, "method 'onlinCustomServiceClicked'");
        view_minetab_feedback_and_online_customer = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onlinCustomServiceClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.minetab_feedback, "method 'feedbackClicked'");
        view_minetab_feedback = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.feedbackClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.minetab_teenage_mode, "method 'teenagerModeClicked'");
        view_minetab_teenage_mode = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.teenagerModeClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.minetab_about_us, "method 'aboutUsClicked'");
        view_minetab_about_us = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.aboutUsClicked();
            }
        });
        // mSetting must be an ImageView in the layout, or castView throws.
        view = Utils.findRequiredView(source, R.id.minetab_setting, "field 'mSetting' and method 'settingClicked'");
        target.mSetting = Utils.castView(view, R.id.minetab_setting, "field 'mSetting'", ImageView.class);
        view_minetab_setting = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.settingClicked();
            }
        });
        // The three counters are bound the same way: each TextView is both a fragment field and
        // the click target for its own method.
        view = Utils.findRequiredView(source, R.id.minetab_integral_yundou_text, "field 'mYundouTv' and method 'yundouClicked'");
        target.mYundouTv = Utils.castView(view, R.id.minetab_integral_yundou_text, "field 'mYundouTv'", TextView.class);
        view_minetab_integral_yundou_text = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.yundouClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.minetab_integral_integral_text, "field 'mIntegralTv' and method 'integralClicked'");
        target.mIntegralTv = Utils.castView(view, R.id.minetab_integral_integral_text, "field 'mIntegralTv'", TextView.class);
        view_minetab_integral_integral_text = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.integralClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.minetab_integral_growth_text, "field 'mGrowthTv' and method 'growthClicked'");
        target.mGrowthTv = Utils.castView(view, R.id.minetab_integral_growth_text, "field 'mGrowthTv'", TextView.class);
        view_minetab_integral_growth_text = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.growthClicked();
            }
        });
        // The record row has only a click handler and no fragment field.
        view = Utils.findRequiredView(source, R.id.minetab_integral_recorde, "method 'integralRecordClicked'");
        view_minetab_integral_recorde = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.integralRecordClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.minetab_msg, "field 'mMsg' and method 'onMsgClicked'");
        target.mMsg = Utils.castView(view, R.id.minetab_msg, "field 'mMsg'", ImageView.class);
        view_minetab_msg = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onMsgClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.minetab_membership, "method 'onMembershipClicked'");
        view_minetab_membership = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onMembershipClicked();
            }
        });
        // The image ad is bound like the avatar: it is a fragment field, and the same view calls
        // onImageAdClicked.
        view = Utils.findRequiredView(source, R.id.minetab_img_ad, "field 'mImageAd' and method 'onImageAdClicked'");
        target.mImageAd = Utils.castView(view, R.id.minetab_img_ad, "field 'mImageAd'", ImageView.class);
        view_minetab_img_ad = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onImageAdClicked();
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        MineTabFragment target = this.target;
        // target is read and nulled before anything else, so a second unbind throws before
        // touching any view.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        // Every field set in the constructor is nulled here. A newly added binding needs its field
        // in both places.
        target.mHeadPortrait = null;
        target.mMsg = null;
        target.mSetting = null;
        target.mUserNameTv = null;
        target.mRedDot = null;
        target.mUserVipLevel = null;
        target.mYundouTv = null;
        target.mIntegralTv = null;
        target.mGrowthTv = null;
        target.mCouponTv = null;
        target.mMedalIcon = null;
        target.mSharePrize = null;
        target.mSharePrizeIcon = null;
        target.mSharePrizeText = null;
        target.mRefreshLayout = null;
        target.mNextGrowth = null;
        target.mImageAd = null;
        target.mLlDailyCheckIn = null;
        target.mHomeBar = null;
        // Listeners are removed through the stored view_ references, not the fragment fields,
        // which are already null at this point. Some of these rows never had a fragment field at
        // all.
        view_minetab_coupon.setOnClickListener(null);
        view_minetab_coupon = null;
        view_minetab_userImg.setOnClickListener(null);
        view_minetab_userImg = null;
        view_minetab_userLayout.setOnClickListener(null);
        view_minetab_userLayout = null;
        view_minetab_username.setOnClickListener(null);
        view_minetab_username = null;
        view_minetab_integral_yundou_position.setOnClickListener(null);
        view_minetab_integral_yundou_position = null;
        view_minetab_offical_mall.setOnClickListener(null);
        view_minetab_offical_mall = null;
        view_minetab_comment_and_comment_award.setOnClickListener(null);
        view_minetab_comment_and_comment_award = null;
        view_minetab_redeem_code.setOnClickListener(null);
        view_minetab_redeem_code = null;
        view_minetab_share_prize.setOnClickListener(null);
        view_minetab_share_prize = null;
        view_minetab_feedback_and_online_customer.setOnClickListener(null);
        view_minetab_feedback_and_online_customer = null;
        view_minetab_feedback.setOnClickListener(null);
        view_minetab_feedback = null;
        view_minetab_teenage_mode.setOnClickListener(null);
        view_minetab_teenage_mode = null;
        view_minetab_about_us.setOnClickListener(null);
        view_minetab_about_us = null;
        view_minetab_setting.setOnClickListener(null);
        view_minetab_setting = null;
        view_minetab_integral_yundou_text.setOnClickListener(null);
        view_minetab_integral_yundou_text = null;
        view_minetab_integral_integral_text.setOnClickListener(null);
        view_minetab_integral_integral_text = null;
        view_minetab_integral_growth_text.setOnClickListener(null);
        view_minetab_integral_growth_text = null;
        view_minetab_integral_recorde.setOnClickListener(null);
        view_minetab_integral_recorde = null;
        view_minetab_msg.setOnClickListener(null);
        view_minetab_msg = null;
        view_minetab_membership.setOnClickListener(null);
        view_minetab_membership = null;
        view_minetab_img_ad.setOnClickListener(null);
        view_minetab_img_ad = null;
    }
}
