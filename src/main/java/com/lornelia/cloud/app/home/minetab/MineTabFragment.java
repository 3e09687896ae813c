/*
 * Shows the "mine" tab inside HomePageActivity: the user's avatar, name, balances and VIP level, a
 * banner image, and entries that open web pages, login, settings, messages, the help center and a
 * feedback dialog. Data goes through a MineTabContract presenter: initViews creates
 * MineTabPresenterImpl and calls init(), pull-to-refresh calls loadData(), and later resumes call
 * reload(). The presenter answers through the view callbacks, such as showUserInfo, showBanners,
 * setMessageDot and setSharePrizeVisible, and several of these end the refresh spinner. A map of
 * red-dot reasons decides whether the host's tab shows a dot. The host context is cast to
 * HomePageActivity throughout, so any other host throws ClassCastException.
 */
package com.lornelia.cloud.app.home.minetab;

import com.umeng.analytics.MobclickAgent;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.analysys.AnalysysAgent;
import com.lornelia.base.components.AppInfo;
import com.lornelia.cloud.App;
import com.lornelia.cloud.R;
import com.lornelia.cloud.app.about.AboutUsActivity;
import com.lornelia.cloud.app.accountinfo.AccountInfoActivity;
import com.lornelia.cloud.app.home.HomePageActivity;
import com.lornelia.cloud.app.message.MessageActivity;
import com.lornelia.cloud.app.quicklogin.QuickLoginActivity;
import com.lornelia.cloud.app.setting.SettingActivity;
import com.lornelia.cloud.app.webview.WebViewActivity;
import com.lornelia.cloud.bean.BannerInfo;
import com.lornelia.cloud.bean.UserInfo;
import com.lornelia.cloud.core.analytics.AnalyticsHelper;
import com.lornelia.cloud.core.base.BaseImmersionFragment;
import com.lornelia.cloud.util.AppConstants;
import com.lornelia.cloud.util.BannerTrackUtil;
import com.lornelia.cloud.util.CacheHelper;
import com.lornelia.cloud.util.ClickUtils;
import com.lornelia.cloud.util.PartnerDataStore;
import com.lornelia.cloud.util.SpUtil;
import com.lornelia.cloud.util.UserUtil;
import com.lornelia.cloud.wiget.dialog.CommentPrizeDialog;
import com.lornelia.cloud.wiget.dialog.ConfirmDialog;
import com.lornelia.cloud.wiget.dialog.FeedbackDialogBuilder;
import com.lornelia.cloud.wiget.dialog.TipDialog;
import com.lornelia.dlbaselib.immersionbar.ImmersionBar;
import com.lornelia.gamestream.core.loader.DLImageLoader;
import com.lornelia.gamestream.core.loader.IDLImageCallback;
import com.lornelia.gamestream.core.utils.ToastUtil;
import com.kf5.sdk.helpcenter.ui.HelpCenterTypeActivity;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;
import com.sunmoon.utils.NetworkStatus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的页面
 */
public class MineTabFragment extends BaseImmersionFragment implements View.OnClickListener, HomePageActivity.HomeRefreshListener, MineTabContract.MineTabView {
    /**
     * ButterKnife fills these view fields in onCreateView, so they are null before the first bind;
     * showUserInfo and hideRefresh check their views for null for that reason.
     */
    @BindView(R.id.minetab_userImg)
    ImageView mHeadPortrait;
    @BindView(R.id.minetab_msg)
    ImageView mMsg;
    @BindView(R.id.minetab_setting)
    ImageView mSetting;
    @BindView(R.id.minetab_username)
    TextView mUserNameTv;
    /**
     * Recharge red dot: shown by initViews while CacheHelper reports no recharge click today,
     * hidden by onYundouRechargeClicked.
     */
    @BindView(R.id.minetab_recharge_reddot)
    View mRedDot;
    @BindView(R.id.mintab_user_level)
    ImageView mUserVipLevel;

    @BindView(R.id.minetab_integral_yundou_text)
    TextView mYundouTv;
    @BindView(R.id.minetab_integral_integral_text)
    TextView mIntegralTv;
    @BindView(R.id.minetab_integral_growth_text)
    TextView mGrowthTv;
    @BindView(R.id.minetab_coupon_text)
    TextView mCouponTv;

    @BindView(R.id.minetab_medal)
    ImageView mMedalIcon;

    @BindView(R.id.minetab_share_prize)
    View mSharePrize;
    @BindView(R.id.minetab_share_prize_icon)
    ImageView mSharePrizeIcon;
    @BindView(R.id.mine_tab_share_prize_text)
    TextView mSharePrizeText;
    @BindView(R.id.minetab_refreshlayout)
    TwinklingRefreshLayout mRefreshLayout;
    @BindView(R.id.minetab_next_growth_hint)
    TextView mNextGrowth;
    /**
     * Banner image; a click goes to onImageAdClicked, which uses bannerInfo from showBanners.
     */
    @BindView(R.id.minetab_img_ad)
    ImageView mImageAd;
    @BindView(R.id.minetab_welfare_task)
    LinearLayout mLlDailyCheckIn;
    @BindView(R.id.home_bar)
    View mHomeBar;
    /**
     * Set only through setPresenter; null until the presenter built in initViews calls it back.
     */
    private MineTabContract.MineTabPresenter presenter;
    /**
     * Position of this tab in the host's tab bar, passed to setTabBadge and setTabRedDot.
     */
    private static final int TAB_INDEX = 2;
    /**
     * Kept across onCreateView calls, so the layout is inflated, bound and initialised only once
     * per fragment instance.
     */
    private View rootView;
    /**
     * Created lazily in openRechargePage and reused for later clicks.
     */
    private ConfirmDialog loadingDialog;
    /**
     * Created on the first comment-prize click; its listener is attached only then, and the same
     * dialog is shown again on later clicks.
     */
    private CommentPrizeDialog commentPrizeDialog;
    /**
     * First banner from the last non-empty showBanners call; while null, banner clicks do nothing.
     */
    private BannerInfo.BannerInfoDetial bannerInfo;
    /**
     * True until the first onResume, which lets that resume skip a reload.
     */
    private boolean firstResume = true;

    /**
     * Keys of redDotMap; only their presence matters, the stored values are never read.
     */
    private static final String RED_DOT_MESSAGE_KEY = "redDotMessage";

    private static final String RED_DOT_RECHARGE_KEY = "redDotRecharge";

    /**
     * Set of reasons for the tab red dot. For example, with a new message and no recharge click
     * today it holds both keys (size 2); opening messages removes one, the size drops to 1 and the
     * dot stays.
     */
    private Map<String, String> redDotMap = new HashMap<>();

    /**
     * Builds the fragment with an empty arguments Bundle.
     */
    public static MineTabFragment newInstance() {
        Bundle args = new Bundle();
        MineTabFragment fragment = new MineTabFragment();
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Registers this fragment in the host's presenter field so HomePageActivity can call it as a
     * HomeRefreshListener.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ((HomePageActivity) context).presenter = this;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A View can have only one parent, so a cached rootView must be detached from its old
        // container before it is returned again; otherwise the container's addView throws
        // IllegalStateException.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_minetab, container, false);
            ButterKnife.bind(this, rootView);
            initViews();
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    private void initViews() {

        // When the host's firstEntryMine flag is set, the tab gets the coupon tip badge, and
        // updateRedDot turns the dot off; otherwise the badge is hidden with View.GONE and -1.
        if (isHomeReady()) {
            setHomeTabIcon(0, R.mipmap.dl_coupon_imgtip);
            updateRedDot();
        } else {
            setHomeTabIcon(View.GONE, -1);
        }

        // Pads the header bar below the status bar for the immersive layout.
        ImmersionBar.setTitleBar((Activity) getContext(), mHomeBar);
        // presenter.init() on the next line needs presenter to be non-null. The only assignment
        // of presenter in this class is setPresenter(), so the presenter must be handed back to
        // this view by then.
        new MineTabPresenterImpl(this);
        presenter.init();

        mLlDailyCheckIn.setOnClickListener(this);

        // Visitors see login prompts and the default avatar instead of account data; signed-in
        // users see the cached UserInfo until the presenter loads fresh data.
        if ("visitor".equals(UserUtil.getUserType())) {
            mUserVipLevel.setVisibility(View.GONE);

            mNextGrowth.setText(R.string.minetab_click_login_hint);
            mUserNameTv.setText(getString(R.string.minetab_click_login));
            mHeadPortrait.setImageResource(R.mipmap.visitor_img);
        } else {
            mUserVipLevel.setVisibility(View.VISIBLE);
            showUserInfo(CacheHelper.getUserInfo());
        }

        // The "yes" flag is persisted for other readers, and the map entry is added only when
        // absent, so updateRedDot runs once per change.
        if (!CacheHelper.hasClickedChargeToday()) {// 今天还没有点击
            mRedDot.setVisibility(View.VISIBLE);
            SpUtil.putString(getContext(), "key_minetab_show_recharge_reddot", "yes");

            if (!redDotMap.containsKey(RED_DOT_RECHARGE_KEY)) {
                redDotMap.put(RED_DOT_RECHARGE_KEY, "recharge");
                updateRedDot();
            }
        }

        // Only pull-down refresh is used; load-more and bottom overscroll are turned off.
        ProgressLayout headerView = new ProgressLayout(getContext());
        mRefreshLayout.setHeaderView(headerView);
        mRefreshLayout.setOverScrollBottomShow(false);
        mRefreshLayout.setEnableLoadmore(false);
        mRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {

            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                // A refresh that comes too soon after the last one only stops the spinner;
                // otherwise loadData runs and the presenter's view callbacks call hideRefresh when
                // data arrives.
                if (ClickUtils.isSlowRepeatClick()) {
                    hideRefresh();
                } else {
                    presenter.loadData();
                }
            }

        });
    }

    /**
     * Reads the host's firstEntryMine flag; a detached fragment counts as not ready.
     */
    private boolean isHomeReady() {
        if (getContext() == null) {
            return false;
        }
        return ((HomePageActivity) getContext()).firstEntryMine;
    }

    /**
     * The first resume is skipped because initViews() has already called presenter.init(). Later
     * resumes reload only while the host activity is attached and not flagged inBackground.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!firstResume && getContext() != null && !((HomePageActivity) getContext()).inBackground) {
            refreshData();
        }
        if (firstResume) {
            firstResume = false;
        }
    }

    /**
     * Public so the host can trigger a reload; the null check covers calls made before initViews
     * has created the presenter.
     */
    public void refreshData() {
        if (presenter != null) {
            presenter.reload();
        }
    }

    @OnClick(R.id.minetab_coupon)
    public void couponClicked() {
        // Guards only against fast clicks and a missing context, then opens the coupon list and
        // logs position "8".
        if (ClickUtils.isFastClick() || getContext() == null) {
            return;
        }
        MobclickAgent.onEvent(getContext(), "WD_KQ");
        WebViewActivity.start(getContext(), getString(R.string.minetab_coupon), AppConstants.COUPON_LIST_URL);
        trackMineEvent("8");
    }

    /**
     * Sends one analytics event, "tab_mine_event", whose only property is the clicked entry's
     * position code, such as "1" for the user header or "8" for coupons.
     */
    private void trackMineEvent(String number) {
        Map<String, Object> map = new HashMap<>(1);
        map.put("mine_event_position", number);
        AnalysysAgent.track(AppInfo.getContext(), "tab_mine_event", map);
    }

    @OnClick({R.id.minetab_userImg, R.id.minetab_userLayout, R.id.minetab_username})
    public void userClicked() {
        if (getContext() == null) {
            return;
        }
        // A visitor is sent to QuickLoginActivity and the host activity is finished; signed-in
        // users open their account page. Position "1" is logged in both cases.
        if ("visitor".equals(UserUtil.getUserType())) {
            QuickLoginActivity.start(getContext(), 1);
            ((HomePageActivity) getContext()).finish();
        } else {
            Intent intent = new Intent(getContext(), AccountInfoActivity.class);
            startActivity(intent);
        }
        trackMineEvent("1");
    }


    @OnClick(R.id.minetab_integral_yundou_position)
    public void onYundouRechargeClicked() {
        if (checkPreconditions()) {
            return;
        }

        // Logged before the visitor check, so visitors who tap recharge are counted too.
        Map<String, Object> map = new HashMap<>(1);
        map.put("CE_event_position", "3");
        AnalysysAgent.track(AppInfo.getContext(), "tab_CE_button", map);
        if ("visitor".equals(UserUtil.getUserType())) {// 试用玩家
            QuickLoginActivity.start(getContext(), 1);
            return;
        }
        // Clearing the dot has three parts: hide the view, persist "no", and remove the map entry
        // so the tab dot can turn off. The CacheHelper key written below marks today's click.
        mRedDot.setVisibility(View.GONE);
        SpUtil.putString(getContext(), "key_minetab_show_recharge_reddot", "no");

        if (redDotMap.containsKey(RED_DOT_RECHARGE_KEY)) {
            redDotMap.remove(RED_DOT_RECHARGE_KEY);
            updateRedDot();
        }

        MobclickAgent.onEvent(getContext(), "WD_01");
        CacheHelper.putString("key_clicked_charge_per_day", "1");
        openRechargePage(getString(R.string.minetab_yundou_recharge), AppConstants.DISTRIBUTION_ENTRANCE_URL);
    }

    /**
     * App.getDefaultValue() picks the action: "1" opens the recharge web page, "2" shows the
     * reused ConfirmDialog, and any other value does nothing.
     */
    private void openRechargePage(String title, String url) {
        if (getContext() == null) {
            return;
        }
        if ("1".equals(App.getDefaultValue())) {
            WebViewActivity.start(getContext(), title, url);
        } else if ("2".equals(App.getDefaultValue())) {
            if (loadingDialog == null) {
                loadingDialog = new ConfirmDialog(getContext());
            }
            loadingDialog.show();
        }
    }

    @OnClick(R.id.minetab_offical_mall)
    public void onOfficalMallClicked() {
        if (checkPreconditions()) {
            return;
        }
        MobclickAgent.onEvent(getContext(), "SC_01");
        WebViewActivity.start(getContext(), getString(R.string.minetab_offical_mall), AppConstants.SHOP_ENTITY_URL);
        trackMineEvent("10");
    }

    /**
     * Logs the comment-award dialog outcome: "1" for confirm, "0" for cancel.
     */
    private void trackCommentAward(String state) {
        Map<String, Object> map = new HashMap<>(1);
        map.put("tab_mine_comment_with_award_action", state);
        AnalysysAgent.track(AppInfo.getContext(), "tab_mine_comment_with_award", map);
    }

    @OnClick(R.id.minetab_comment_and_comment_award)
    public void onCommentPrizeClicked() {
        // Position "12" is logged first and no precondition check runs here, so the click counts
        // even when offline.
        trackMineEvent("12");
        // With the flag on, the user chooses in a dialog: confirm asks the presenter for the
        // award, cancel opens the help center. With it off, the award is requested at once.
        // isAdded() is passed so the presenter knows whether the fragment is still attached.
        if (AppConstants.isEnabledByDefault) {
            if (commentPrizeDialog == null) {
                commentPrizeDialog = new CommentPrizeDialog(getActivity());
                commentPrizeDialog.setListener(new CommentPrizeDialog.CommentPrizeListener() {
                    @Override
                    public void onConfirm(Dialog dialog) {
                        presenter.requestCommentAward(isAdded());
                        dialog.dismiss();
                        trackCommentAward("1");
                    }

                    @Override
                    public void onCancel(Dialog dialog) {
                        openHelpCenter();
                        dialog.dismiss();
                        trackCommentAward("0");
                    }
                });
            }
            commentPrizeDialog.show();
        } else {
            presenter.requestCommentAward(isAdded());
        }
    }

    /**
     * Goes through checkPreconditions, so a fast click, a detached fragment or no network stops
     * the help center from opening.
     */
    private void openHelpCenter() {
        if (checkPreconditions()) {
            return;
        }
        getContext().startActivity(new Intent(getContext(), HelpCenterTypeActivity.class));
    }


    @OnClick(R.id.minetab_redeem_code)
    public void reddemCodeClicked() {
        if (checkPreconditions()) {
            return;
        }
        if ("visitor".equals(UserUtil.getUserType())) {// 试用玩家
            QuickLoginActivity.start(getContext(), 1);
            return;
        }
        openWebView(getString(R.string.minetab_redeem_code), AppConstants.EXCHANGE_URL);
        trackMineEvent("11");
    }

    /**
     * Opens a titled web page only while a context is available.
     */
    private void openWebView(String title, String url) {
        if (getContext() != null) {
            WebViewActivity.start(getContext(), title, url);
        }
    }

    @OnClick(R.id.minetab_share_prize)
    public void sharePrizeClicked() {
        if (checkPreconditions()) {
            return;
        }
        if ("visitor".equals(UserUtil.getUserType())) {// 试用玩家
            QuickLoginActivity.start(getContext(), 1);
            return;
        }
        openWebView(getString(R.string.minetab_share_prize), AppConstants.ACTIVITY_SHARE_URL);
        trackMineEvent("13");
    }

    @OnClick(R.id.minetab_feedback_and_online_customer)
    public void onlinCustomServiceClicked() {
        // The customer-service event below is logged even when openHelpCenter returned early.
        openHelpCenter();
        Map<String, Object> map = new HashMap<>(1);
        map.put("customer_service_event_position", "2");
        AnalysysAgent.track(AppInfo.getContext(), "tab_customer_service", map);
    }

    @OnClick(R.id.minetab_feedback)
    public void feedbackClicked() {
        if (checkPreconditions()) {
            return;
        }
        showFeedbackDialog();
        trackMineEvent("16");
    }

    private void showFeedbackDialog() {
        if (getContext() == null) {
            return;
        }
        // The dialog is 620 by 719 with input type 1. Submit passes the chosen type and text to
        // presenter.submitFeedback, and onSubmitSuccess shows the "finished" toast.
        FeedbackDialogBuilder.create(getContext())
                .setSize(620, 719)
                .setTitle(getString(R.string.minetab_leave_suggestion), true)
                .setInputType(1)
                .setButtonBackground(getContext().getResources().getDrawable(R.drawable.shape_feedback_submit_btn_unselected))
                .setCancelable(true)
                .setListener(new FeedbackDialogBuilder.FeedbackListener() {
                    @Override
                    public void onSubmit(int type, String content) {
                        presenter.submitFeedback(getContext(), type, content);
                    }

                    @Override
                    public void onSubmitSuccess() {
                        ToastUtil.getInstance().show(getString(R.string.minetab_finished_commit));
                    }
                })
                .show();
    }

    @OnClick(R.id.minetab_teenage_mode)
    public void teenagerModeClicked() {
        if (checkPreconditions()) {
            return;
        }
        WebViewActivity.start(getContext(), getString(R.string.minetab_teenage_mode), AppConstants.YOUTH_MODEL_URL);
        trackMineEvent("18");
    }

    @OnClick(R.id.minetab_about_us)
    public void aboutUsClicked() {
        if (checkPreconditions()) {
            return;
        }
        AboutUsActivity.start(getContext());
        trackMineEvent("17");
    }

    @OnClick(R.id.minetab_setting)
    public void settingClicked() {
        if (ClickUtils.isFastClick() || getContext() == null) {
            return;
        }
        // Position "3" is logged before the visitor check, so visitors who tap settings are
        // counted.
        trackMineEvent("3");
        if ("visitor".equals(UserUtil.getUserType())) {// 试用玩家
            QuickLoginActivity.start(getContext(), 1);
            return;
        }
        getContext().startActivity(new Intent(getContext(), SettingActivity.class));
    }

    @OnClick(R.id.minetab_integral_yundou_text)
    public void yundouClicked() {
        if (checkPreconditions()) {
            return;
        }
        // Positions "5", "6" and "7" in this and the next two handlers are logged before the
        // visitor check; each signed-in click opens its own web page.
        trackMineEvent("5");
        if ("visitor".equals(UserUtil.getUserType())) {
            QuickLoginActivity.start(getContext(), 1);
            return;
        }
        openWebView(getString(R.string.minetab_integral_yundou), AppConstants.DISTRIBUTION_ENTRANCE_URL);
    }

    @OnClick(R.id.minetab_integral_integral_text)
    public void integralClicked() {
        if (checkPreconditions()) {
            return;
        }
        trackMineEvent("6");
        if ("visitor".equals(UserUtil.getUserType())) {
            QuickLoginActivity.start(getContext(), 1);
            return;
        }
        openWebView(getString(R.string.minetab_integral_integral), AppConstants.INTEGRAL_URL);
    }

    @OnClick(R.id.minetab_integral_growth_text)
    public void growthClicked() {
        if (checkPreconditions()) {
            return;
        }
        trackMineEvent("7");
        if ("visitor".equals(UserUtil.getUserType())) {
            QuickLoginActivity.start(getContext(), 1);
            return;
        }
        // Growth opens the same GRADE_CREDITS_URL page as the membership entry.
        openWebView(getString(R.string.minetab_integral_growth), AppConstants.GRADE_CREDITS_URL);
    }

    @OnClick(R.id.minetab_integral_recorde)
    public void integralRecordClicked() {
        if (checkPreconditions()) {
            return;
        }
        if ("visitor".equals(UserUtil.getUserType())) {
            QuickLoginActivity.start(getContext(), 1);
            return;
        }
        openWebView(getString(R.string.minetab_integral_recorde), AppConstants.TRADING_RECORD_URL);
        // Unlike the balance entries, position "9" is logged only after the page opens, so visitor
        // taps are not counted.
        trackMineEvent("9");
    }


    @OnClick(R.id.minetab_msg)
    public void onMsgClicked() {
        if (checkPreconditions()) {
            return;
        }
        trackMineEvent("2");
        if ("visitor".equals(UserUtil.getUserType())) {// 试用玩家
            QuickLoginActivity.start(getContext(), 1);
            return;
        }
        if (UserUtil.getUserType().equals("visitor")) {
            QuickLoginActivity.start(getContext(), 1);
        } else {
            // Opened for result with request code 1000, which onActivityResult uses to clear the
            // message dot on return. The icon and map entry are also cleared at once so the tab
            // dot updates without waiting.
            startActivityForResult(new Intent(getContext(), MessageActivity.class), 1000);
            mMsg.setBackgroundResource(R.mipmap.minetab_msg);

            if (redDotMap.containsKey(RED_DOT_MESSAGE_KEY)) {
                redDotMap.remove(RED_DOT_MESSAGE_KEY);
                updateRedDot();
            }
        }
    }

    @OnClick(R.id.minetab_membership)
    public void onMembershipClicked() {
        if (checkPreconditions()) {
            return;
        }
        trackMineEvent("4");
        if ("visitor".equals(UserUtil.getUserType())) {
            QuickLoginActivity.start(getContext(), 1);
            return;
        }
        openWebView(getString(R.string.minetab_membership), AppConstants.GRADE_CREDITS_URL);
        // A separate member-privileges event is sent besides position "4".
        AnalysysAgent.track(AppInfo.getContext(), "tab_mine_view_member_privileges");
    }

    /**
     * Returns true when the click must be dropped. The checks run in order: not added, too-fast
     * click, no context, no network (the only case that shows a toast).
     */
    private boolean checkPreconditions() {
        if (!isAdded()) {
            return true;
        }
        if (ClickUtils.isFastClick()) {
            return true;
        }
        if (getContext() == null) {
            return true;
        }
        if (!NetworkStatus.isConnected(getContext())) {
            showToast(getString(R.string.no_net));
            return true;
        }
        return false;
    }

    @Override
    public void setPresenter(MineTabContract.MineTabPresenter presenter) {
        // The only place presenter is assigned.
        this.presenter = presenter;
    }

    @Override
    public void showToast(String text) {
        super.showToast(text);
        ToastUtil.getInstance().show(text);
    }

    @Override
    public void onDestroy() {
        // Lets the presenter release its resources before the fragment is torn down.
        if (presenter != null) {
            presenter.release();
        }
        super.onDestroy();
    }

    @Override
    public void setMessageDot(boolean hasMessage) {
        if (hasMessage) {
            mMsg.setBackgroundResource(R.mipmap.minetab_msg_new);
            if (!redDotMap.containsKey(RED_DOT_MESSAGE_KEY)) {
                redDotMap.put(RED_DOT_MESSAGE_KEY, "message");
                updateRedDot();
            }
        } else {
            mMsg.setBackgroundResource(R.mipmap.minetab_msg);
            if (redDotMap.containsKey(RED_DOT_MESSAGE_KEY)) {
                redDotMap.remove(RED_DOT_MESSAGE_KEY);
                updateRedDot();
            }
        }
    }

    private void setHomeTabIcon(int icon, int drableTopRightId) {
        // Forwards to the host's tab badge for TAB_INDEX; does nothing when detached.
        if (getContext() != null) {
            ((HomePageActivity) getContext()).setTabBadge(TAB_INDEX, icon, drableTopRightId);
        }
    }

    /**
     * When isHomeReady is true the dot is forced off whatever the map holds. Otherwise any entry
     * turns it on, e.g. a map holding only redDotRecharge shows the dot, and an empty map hides
     * it.
     */
    public void updateRedDot() {
        if (getContext() == null) {
            return;
        }
        if (isHomeReady()) {
            ((HomePageActivity) getContext()).setTabRedDot(TAB_INDEX, false);
            return;
        }
        if (redDotMap.size() > 0) {
            ((HomePageActivity) getContext()).setTabRedDot(TAB_INDEX, true);
        } else {
            ((HomePageActivity) getContext()).setTabRedDot(TAB_INDEX, false);
        }
    }

    @Override
    public void setSharePrizeVisible(boolean visible) {
        hideRefresh();
        if (visible) {
            mSharePrizeIcon.setVisibility(View.VISIBLE);
            mSharePrizeText.setVisibility(View.VISIBLE);
        } else {
            mSharePrizeText.setVisibility(View.GONE);
            mSharePrizeIcon.setVisibility(View.GONE);
        }

    }

    @Override
    public void showUserInfo(UserInfo userInfo) {
        // The spinner is stopped before the null checks, so a refresh ends even when no user data
        // came back.
        hideRefresh();
        if (userInfo == null || mHeadPortrait == null || mHeadPortrait.getContext() == null) {
            return;
        }
        // The avatar loads asynchronously at the view's measured size; on failure the default
        // visitor image is shown.
        DLImageLoader.getInstance().loadAsBitmap(mHeadPortrait.getContext(), userInfo.getAvatar(), mHeadPortrait.getMeasuredWidth(), mHeadPortrait.getMeasuredHeight(), new IDLImageCallback() {

            @Override
            public void onSuccess(String imgUrl, Bitmap bitmap) {
                mHeadPortrait.setImageBitmap(bitmap);
            }

            @Override
            public void onSuccess() {

            }

            @Override
            public void onFail(Throwable e) {
                mHeadPortrait.setImageResource(R.mipmap.visitor_img);
            }
        });

        // An empty or null nickname falls back to the account name.
        if (userInfo.getNickname() != null && !userInfo.getNickname().equals("")) {
            mUserNameTv.setText(userInfo.getNickname());
        } else {
            mUserNameTv.setText(userInfo.getUname());
        }
        //Analysys账号id
        AnalysysAgent.alias(AppInfo.getContext(), userInfo.getUname() + "", "");
        AnalyticsHelper.bindUser(userInfo.getUname() + "");

        // Partner code and app key become super properties attached to later analytics events,
        // then are flushed right away.
        Map<String, Object> mapRegister = new HashMap<>(2);
        mapRegister.put("partner_code", PartnerDataStore.getPartnerId());
        mapRegister.put("appkey", PartnerDataStore.getAppKey());
        AnalysysAgent.registerSuperProperties(AppInfo.getContext(), mapRegister);
        AnalysysAgent.flush(AppInfo.getContext());
        // 用户属性
        Map<String, Object> map = new HashMap<>(7);
        map.put("isMember", userInfo.getPreSell() == 1 ? true : false);
        map.put("membershipLevel", "VIP" + (TextUtils.isEmpty(userInfo.getVipGrade()) ? "" : userInfo.getVipGrade()));
        map.put("cloudBean", TextUtils.isEmpty(userInfo.getExt()) ? 0 : Integer.parseInt(userInfo.getExt()));
        map.put("integral", TextUtils.isEmpty(userInfo.getPoints()) ? 0 : Integer.parseInt(userInfo.getPoints()));
        map.put("newGrowthValue", TextUtils.isEmpty(userInfo.getGrowUpValue()) ? 0 : Integer.parseInt(userInfo.getGrowUpValue()));
        map.put("phoneNumber", TextUtils.isEmpty(userInfo.getPhone()) ? "" : userInfo.getPhone());
        map.put("uname", TextUtils.isEmpty(userInfo.getUname()) ? "" : userInfo.getUname());
        map.put("partner_code", PartnerDataStore.getPartnerId());
        map.put("appkey", PartnerDataStore.getAppKey());
        map.put("nickname", TextUtils.isEmpty(userInfo.getNickname()) ? "" : userInfo.getNickname());
        AnalysysAgent.profileSet(AppInfo.getContext(), map);
        AnalysysAgent.flush(AppInfo.getContext());

        // preSell == 1 marks a member. For members, grade 8 shows the max-level text and other
        // grades show how much more growth is needed; a null getNeedExt5 leaves the previous text.
        // Non-members get the not-inactive text.
        String grade = userInfo.getVipGrade() == null ? null : userInfo.getVipGrade().trim();
        if (userInfo.getPreSell() == 1) {
            if (userInfo.getNeedExt5() != null) {
                if (!TextUtils.isEmpty(grade) && 8 == Integer.valueOf(grade)) {
                    mNextGrowth.setText(getString(R.string.minetab_max_level));
                } else {
                    mNextGrowth.setText(String.format(getString(R.string.minetab_next_level), userInfo.getNeedExt5()));
                }
            }
        } else {
            mNextGrowth.setText(getString(R.string.minetab_not_inactive));
        }

        // The medal shows only for members above grade 0; e.g. grade "0" or a non-member with
        // grade "5" hides it.
        if (userInfo.getPreSell() == 1 && !TextUtils.isEmpty(grade) && 0 < Integer.valueOf(grade)) {
            mMedalIcon.setVisibility(View.VISIBLE);
        } else {
            mMedalIcon.setVisibility(View.GONE);
        }

        // Balances are shown as the raw strings from UserInfo.
        updateVipLevel(grade);
        mYundouTv.setText(userInfo.getExt());
        mIntegralTv.setText(userInfo.getPoints());
        mGrowthTv.setText(userInfo.getGrowUpValue());
        mCouponTv.setText(userInfo.getCoupon_nums());
    }

    /**
     * Shows the message through the host activity.
     */
    @Override
    public void showHomeMessage(String msg) {
        ((HomePageActivity) getActivity()).showMessage(msg);
    }

    /**
     * Grades 0 to 8 each select a level badge, and grades 1 to 8 also select a medal image. Grade
     * 0 leaves the medal background as it was. Any other number hides the level badge, and so does
     * a null or empty string. A non-numeric string throws NumberFormatException at Integer.valueOf.
     */
    private void updateVipLevel(String levelStr) {

        if (levelStr != null) {
            // Trimmed again here because the method does not rely on its caller having trimmed.
            levelStr = levelStr.trim();
        }
        if (TextUtils.isEmpty(levelStr)) {
            mUserVipLevel.setVisibility(View.GONE);
            return;
        }
        int level = Integer.valueOf(levelStr);
        mUserVipLevel.setVisibility(View.VISIBLE);
        switch (level) {
            case 0:
                mUserVipLevel.setBackgroundResource(R.mipmap.minetab_user_level0);
                break;
            case 1:
                mUserVipLevel.setBackgroundResource(R.mipmap.minetab_user_level1);
                mMedalIcon.setBackgroundResource(R.mipmap.minetab_medal1);
                break;
            case 2:
                mUserVipLevel.setBackgroundResource(R.mipmap.minetab_user_level2);
                mMedalIcon.setBackgroundResource(R.mipmap.minetab_medal2);
                break;
            case 3:
                mUserVipLevel.setBackgroundResource(R.mipmap.minetab_user_level3);
                mMedalIcon.setBackgroundResource(R.mipmap.minetab_medal3);
                break;
            case 4:
                mUserVipLevel.setBackgroundResource(R.mipmap.minetab_user_level4);
                mMedalIcon.setBackgroundResource(R.mipmap.minetab_medal4);
                break;
            case 5:
                mUserVipLevel.setBackgroundResource(R.mipmap.minetab_user_level5);
                mMedalIcon.setBackgroundResource(R.mipmap.minetab_medal5);
                break;
            case 6:
                mUserVipLevel.setBackgroundResource(R.mipmap.minetab_user_level6);
                mMedalIcon.setBackgroundResource(R.mipmap.minetab_medal6);
                break;
            case 7:
                mUserVipLevel.setBackgroundResource(R.mipmap.minetab_user_level7);
                mMedalIcon.setBackgroundResource(R.mipmap.minetab_medal7);
                break;
            case 8:
                mUserVipLevel.setBackgroundResource(R.mipmap.minetab_user_level8);
                mMedalIcon.setBackgroundResource(R.mipmap.minetab_medal8);
                break;
            default:
                mUserVipLevel.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void showErrorDialog(String errorMsg) {
        // Skipped when detached, since the dialog needs a context.
        if (getContext() != null) {
            TipDialog.show(getContext(), errorMsg);
        }
    }

    @Override
    public void showBanners(List<BannerInfo.BannerInfoDetial> banners) {
        hideRefresh();
        // Only the first banner is used; a null or empty list keeps the previous banner and image.
        if (banners == null || banners.size() < 1) {
            return;
        }
        bannerInfo = banners.get(0);
        DLImageLoader.getInstance().displayImage(mImageAd, bannerInfo.getAd_image());
    }

    @Override
    public void hideRefresh() {
        if (mRefreshLayout != null) {
            mRefreshLayout.finishRefreshing();
        }
    }

    @OnClick(R.id.minetab_img_ad)
    public void onImageAdClicked() {
        // click_type "1" opens the banner's URL in a web view; the second branch can be taken only
        // when click_type is "4" and shows the bulletin through the host. Any other type opens
        // nothing, but the tab_mine_ad event below is still logged, with an empty title if none is
        // set.
        if (bannerInfo != null) {
            if ("1".equals(bannerInfo.getClick_type()) && getContext() != null) {
                WebViewActivity.start(getContext(), bannerInfo.getTitle(), bannerInfo.getClick_url());
                BannerTrackUtil.track("1", "11", bannerInfo.getTitle());
            } else if (!"2".equals(bannerInfo.getClick_type()) && !"3".equals(bannerInfo.getClick_type())
                    && "4".equals(bannerInfo.getClick_type()) && getContext() != null) {
                /** 公告详情 显示预览对话框  4 */
                ((HomePageActivity) getContext()).showAnnouncement(bannerInfo.getBulletin());
                BannerTrackUtil.track("2", "11", bannerInfo.getTitle());
            }
            Map<String, Object> map = new HashMap<>(1);
            map.put("banner_title", TextUtils.isEmpty(bannerInfo.getTitle()) ? "" : bannerInfo.getTitle());
            AnalysysAgent.track(AppInfo.getContext(), "tab_mine_ad", map);
        }
    }

    @Override
    public void initImmersionBar() {
        // White status bar with dark icons; the navigation bar is left alone and the layout is not
        // full screen.
        ImmersionBar.with(this)
                .fullScreen(false)
                .navigationBarEnable(false)
                .statusBarDarkFont(true, 0.2f)
                .statusBarColor(R.color.white)
                .init();
    }

    /**
     * Only the daily check-in row uses this listener; after checkPreconditions passes it opens the
     * task entry and logs position "14".
     */
    @Override
    public void onClick(View view) {
        if (checkPreconditions()) {
            return;
        }
        if (view.equals(mLlDailyCheckIn)) {
            openCheckInTask(view);
            trackMineEvent("14");
        }
    }

    // 日常任务 : 已登录 -> 打开任务页面，未登录 -> 去登录
    private void openCheckInTask(View view) {
        // A visitor is sent to login and the host, found through the clicked view's context, is
        // finished; a signed-in user gets the welfare task web page.
        if ("visitor".equals(UserUtil.getUserType())) {
            QuickLoginActivity.start(getContext(), 1);
            ((HomePageActivity) view.getContext()).finish();
        } else {
            WebViewActivity.start(view.getContext(), view.getContext().getString(R.string.minetab_welfare_task), AppConstants.ACTIVITY_TASK_URL);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any return from MessageActivity clears the message dot, whatever the resultCode.
        if (requestCode == 1000) {// MessageActivity 返回
            setMessageDot(false);
        }
    }
}
