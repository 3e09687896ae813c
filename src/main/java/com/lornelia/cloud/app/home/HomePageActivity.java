/*
 * Runs the app's main tabbed screen: a ViewPager and a bottom bar show the fragments that a
 * HomeContract presenter supplies, and the activity reports the presenter's results back as the
 * view. initView calls initPageContent, which handles push and deep-link launches, decides whether
 * to show the novice guide, starts auto login or a user data load, registers one broadcast
 * receiver and requests banners. Pop-ups (a stored ad image, a stored medal image and the banner
 * ad carousel) share flags so only one shows at a time. Each pop-up's close callback calls
 * onBenefitsChanged again to show the next one. While firstEnterHome is true, every pop-up is held
 * back.
 */
package com.lornelia.cloud.app.home;

import com.umeng.analytics.MobclickAgent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.MessageQueue;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import cn.jzvd.JZVideoPlayer;

import com.analysys.AnalysysAgent;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lornelia.base.communication.websocket.WebSocketClientWrapper;
import com.lornelia.base.components.AppInfo;
import com.lornelia.cloud.App;
import com.lornelia.cloud.R;
import com.lornelia.cloud.app.home.hometab.HomeTabFragment;
import com.lornelia.cloud.app.home.minetab.MineTabFragment;
import com.lornelia.cloud.app.queuefloating.FloatingPermissionUtil;
import com.lornelia.cloud.app.quicklogin.QuickLoginActivity;
import com.lornelia.cloud.app.serviceinfo.ServiceInfoActivity;
import com.lornelia.cloud.app.testserver.delay.AutoDelayManager;
import com.lornelia.cloud.app.webview.WebViewActivity;
import com.lornelia.cloud.bean.BannerInfo;
import com.lornelia.cloud.core.base.BaseAcitivity;
import com.lornelia.cloud.core.base.BaseImmersionFragment;
import com.lornelia.cloud.util.AppConstants;
import com.lornelia.cloud.util.BannerTrackUtil;
import com.lornelia.cloud.util.CacheHelper;
import com.lornelia.cloud.util.ClickUtils;
import com.lornelia.cloud.util.ImageLoadUtils;
import com.lornelia.cloud.util.PermissionHintUtil;
import com.lornelia.cloud.util.SpUtil;
import com.lornelia.cloud.util.UserUtil;
import com.lornelia.cloud.util.addialog.AdDialog;
import com.lornelia.cloud.util.addialog.bean.AdInfo;
import com.lornelia.cloud.util.addialog.transformer.DepthPageTransformer;
import com.lornelia.cloud.wiget.dialog.ConfirmDialog;
import com.lornelia.cloud.wiget.dialog.HintDialog;
import com.lornelia.cloud.wiget.dialog.ImageDialog;
import com.lornelia.cloud.wiget.dialog.TipDialog;
import com.lornelia.dlbaselib.immersionbar.ImmersionBar;
import com.lornelia.dlbaselib.util.LogUtil;
import com.lornelia.dlbaselib.util.RomUtils;
import com.lornelia.gamestream.core.ui.dialog.prompt.PromptDialog;
import com.lornelia.gamestream.core.widget.bottomnavigationbar.BottomBar;
import com.lornelia.gamestream.core.widget.bottomnavigationbar.BottomBarTab;
import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.huawei.android.hms.agent.push.handler.GetTokenHandler;
import com.sunmoon.util.DateFormatter;
import com.sunmoon.util.NetworkStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomePageActivity extends BaseAcitivity implements HomeContract.View, BottomBar.OnTabSelectedListener {

    /**
     * Public action name that initPageContent adds to the receiver's intent filter, next to the
     * message and connectivity actions.
     */
    public static final String homeActNotificationKey = "HomeActNotificationKey";
    public static final String waitSuccFlag = "WaitSuccFlag";
    public static final String restartFinishFlag = "restartFinishFlag";

    @BindView(R.id.homeact_viewPager)
    ViewPager mViewPager;
    @BindView(R.id.bottom_bar_home)
    BottomBar mBottomBarHome;
    @BindView(R.id.homeact_guide)
    LinearLayout mHomeGuide;
    @BindView(R.id.ll_loading_target)
    LinearLayout mLoadingTarget;
    @BindView(R.id.homeact_guide_next)
    ImageView mGuideNext;
    /**
     * Set only through setHomePresenter. initPageContent and the lifecycle methods dereference it,
     * so it must be non-null once initPageContent has constructed the presenter.
     */
    private HomeContract.Presenter homePresenter;
    /**
     * Assigned from outside this class. The receiver calls setMessageDot(true) on it only when it
     * is non-null.
     */
    public HomeRefreshListener presenter;
    /**
     * The fragment of the selected tab. It starts as page 0 and is updated in onTabSelected;
     * resume and auto-login refreshes use it to choose which reload to run.
     */
    public BaseImmersionFragment currentFragment;
    /**
     * Mirrors the "FirstEnterHomeKey" preference. While true, onBannerLoaded and onBenefitsChanged
     * show nothing, so the novice guide is not covered by pop-ups.
     */
    private boolean firstEnterHome;
    private List<AdInfo> adList;
    private AdDialog adDialog;
    /**
     * Maps each AdInfo shown in the ad dialog back to the banner it came from, so a click can read
     * the click type, URL and bulletin. onBannerLoaded rebuilds it.
     */
    private Map<AdInfo, BannerInfo.BannerInfoDetial> bannerDetailMap;
    private PromptDialog promptDialog;
    /**
     * Shown once as a toast on the next onResume, then cleared.
     */
    private String pendingMessage;
    /**
     * User type captured when the activity is created. refreshOnResume compares it with the
     * current type to detect a login that happened while another screen was on top.
     */
    private String initialUserRole = UserUtil.getUserType();
    public boolean firstEntryMine = true;
    public boolean fromSplash = false;
    /**
     * Set when the back key sends a member's task to the background. The next onResume runs auto
     * login instead of the normal refresh, and connectivity changes skip the delay test until
     * onAutoLoginResult clears it.
     */
    public boolean inBackground = false;
    public boolean delayHomeLoad = false;
    public boolean skipResumeRefresh = false;
    private ConnectivityManager connectivityManager;
    /**
     * True while the banner ad dialog is loading or open. It blocks the ad and medal image dialogs
     * in onBenefitsChanged.
     */
    private boolean adShowing = false;
    /**
     * Set once the ad dialog has been shown and never reset here, so onBenefitsChanged shows the
     * carousel at most once per activity instance.
     */
    private boolean adShownInDialog = false;
    private boolean advImageShowing = false;
    private boolean medalImageShowing = false;
    /**
     * Handler and pending runnable for the overlay permission recheck in onActivityResult.
     * onDestroy removes the runnable so it cannot run after the activity is gone.
     */
    private Handler delayHandler;
    private Runnable delayedRunnable;


    private void initPageContent() {
        // Push setup and the push-launch check run before the deep-link check, so both can open a
        // web page on the same launch.
        initHms();
        handleIntentData();
        ImmersionBar.with(this).init();

        // Stores the status bar height in pixels into AppConstants.launchCounter; the value is 0
        // below API 19 or when the system dimension is missing.
        AppConstants.launchCounter = getStatusBarHeight();
        // Must exist before loadBanner at the end of this method can lead to onBannerLoaded, which
        // clears and fills it.
        bannerDetailMap = new HashMap<>();
        // homePresenter is used on the next line without an assignment here, so the new presenter
        // must call setHomePresenter during construction or start.
        new HomePresenter(this, this.getSupportFragmentManager()).start();
        homePresenter.initTabs();
        currentFragment = homePresenter.getFragment(0);
        // Defaults to true, so on a fresh install the first visit to tab 2 runs the badge-clearing
        // branch in onTabSelected.
        firstEntryMine = (Boolean) SpUtil.get(this, "firstEntryMineTab", true);
        IntentFilter filter = new IntentFilter("com.lornelia.cloud.MESSAGE_RECEIVED_ACTION");
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(HomePageActivity.homeActNotificationKey);
        // Registered here and unregistered in onDestroy.
        registerReceiver(networkReceiver, filter);
        firstEnterHome = (Boolean) SpUtil.get(getContext(), "FirstEnterHomeKey", true);
        // The guide shows only when all three hold: the first-entry preference is still true, the
        // start state is "FIRST_ENTER_STATE_NOVICE", and the user is a member. In every other case
        // firstEnterHome is forced false, so pop-ups are allowed right away.
        if (firstEnterHome && SpUtil.get(this, "KEY_FIRST_ENTER_START", "").equals("FIRST_ENTER_STATE_NOVICE")
                && "member".equals(UserUtil.getUserType())) {
            homePresenter.onNoviceGuide();
            setGuideVisibility(View.VISIBLE);
        } else {
            setFirstEnter(false);
            setGuideVisibility(View.GONE);
        }

        // A launch from the splash page auto-logs-in members only; visitors load nothing here. Any
        // other launch loads user data directly.
        fromSplash = getIntent().getBooleanExtra("com.lornelia.cloud.activity.KEY_FROM_SPLASH_PAGE", false);
        if (fromSplash) {
            if ("member".equals(UserUtil.getUserType())) {
                homePresenter.autoLogin();
            }
        } else {
            homePresenter.loadUserData();
        }
        // Image URLs saved earlier still start the pop-up chain on this launch, unless
        // firstEnterHome blocks it.
        if (!TextUtils.isEmpty((String) SpUtil.get(this, "adv_image", "")) || !TextUtils.isEmpty((String) SpUtil.get(this, "medal_picture_url", ""))) {
            onBenefitsChanged();
        }
        // Below API 23 the overlay permission needs no runtime grant, so it counts as granted.
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Settings.canDrawOverlays(this)) || (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)) {
            homePresenter.onOverlayPermissionGranted();
        }
        homePresenter.loadBanner();
        // Registered last, so the idle work runs once the main queue has drained after all this
        // setup.
        initIdleHandler();
    }

    private void initHms() {
        // The connect and token results are only logged; nothing here depends on them.
        HMSAgent.connect(this, new ConnectHandler() {
            @Override
            public void onConnect(int i) {
                LogUtil.info("push", "homepage -- hms onConnect : " + i);
            }
        });
        HMSAgent.Push.getToken(new GetTokenHandler() {
            @Override
            public void onResult(int i) {
                LogUtil.info("push", "homepage -- hms getToken : " + i);
            }
        });
        // A push-launch intent must carry action "mipush" and a non-empty url. The isEmpty checks
        // come before equals, so equals never runs on a null action. A null title or url is passed
        // as an empty string.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("action")) && !TextUtils.isEmpty(getIntent().getStringExtra("url"))
                && getIntent().getStringExtra("action").equals("mipush")) {
            String title = getIntent().getStringExtra("title");
            String url = getIntent().getStringExtra("url");
            boolean isShare = getIntent().getBooleanExtra("share", false);
            WebViewActivity.start(this, TextUtils.isEmpty(title) ? "" : title,
                    TextUtils.isEmpty(url) ? "" : url, isShare);
        }
    }


    private void handleIntentData() {
        // A deep-link launch carries a data Uri with a "url" query parameter. A missing intent,
        // missing data or empty url returns without doing anything; title may be passed as null.
        if (null == getIntent() || null == getIntent().getData()) return;
        String url = getIntent().getData().getQueryParameter("url");
        if (TextUtils.isEmpty(url)) return;
        String title = getIntent().getData().getQueryParameter("title");
        boolean isShare = getIntent().getData().getBooleanQueryParameter("share", false);
        WebViewActivity.start(this, title, url, isShare);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The presenter resumes first. The pending toast comes last and dismisses any open prompt
        // dialog before it shows.
        homePresenter.onResume();
        refreshOnResume();
        showPendingToast(pendingMessage);
    }

    private void refreshOnResume() {
        // After the back key, auto login replaces the refresh, and onAutoLoginResult reloads the
        // current tab on success.
        if (inBackground) {
            homePresenter.autoLogin();
            return;
        }
        // Example: the activity was created with initialUserRole "visitor", and the user then logs
        // in through QuickLoginActivity. On return the type is "member", so the current tab
        // reloads. initialUserRole is not updated here, so the reload also runs on later resumes.
        if ("member".equals(UserUtil.getUserType()) && !"member".equals(initialUserRole) && currentFragment != null) {
            if (currentFragment instanceof HomeTabFragment) {
                ((HomeTabFragment) currentFragment).loadHomeData(true);
            } else if (currentFragment instanceof MineTabFragment) {
                ((MineTabFragment) currentFragment).refreshData();
            }
        }
    }

    @Override
    protected View getLoadingTargetView() {
        return mLoadingTarget;
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        initPageContent();
    }

    @Override
    public void setHomePresenter(HomeContract.Presenter presenter) {
        homePresenter = presenter;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_home_page;
    }

    @Override
    protected void onDestroy() {
        ImmersionBar.with(this).destroy();
        // Persists that first entry is over, but only for members, matching the condition used for
        // the guide.
        if (firstEnterHome && "member".equals(UserUtil.getUserType())) {
            firstEnterHome = false;
            SpUtil.put(getContext(), "FirstEnterHomeKey", false);
        }
        if (homePresenter != null) {
            homePresenter.onDestroy();
        }


        // Cancels a pending overlay recheck so its toast cannot fire on a destroyed activity.
        if (delayHandler != null) {
            if (delayedRunnable != null) {
                delayHandler.removeCallbacks(delayedRunnable);
                delayedRunnable = null;
            }
            delayHandler = null;
        }

        // unregisterReceiver throws if the receiver is not registered; any exception in this block
        // is ignored.
        try {
            unregisterReceiver(networkReceiver);
            super.onDestroy();
        } catch (Exception e) {

        }
    }

    @Override
    public void setPagerAdapter(PagerAdapter adapter) {
        mViewPager.setAdapter(adapter);
        // The offscreen limit equals the page count, so every tab fragment stays alive while the
        // user switches tabs.
        mViewPager.setOffscreenPageLimit(mViewPager.getAdapter().getCount());
    }

    @Override
    public void setupBottomBar() {
        int size = homePresenter.getTabs().size();
        // Adds one bar item per presenter tab in list order, so bar index i matches pager page i
        // and presenter fragment i.
        for (int i = 0; i < size; i++) {
            mBottomBarHome.addItem(new BottomBarTab(this, homePresenter.getTabs().get(i).getNormalIcon(), homePresenter.getTabs().get(i).getSelectedIcon(), homePresenter.getTabs().get(i).getTitle()));
        }
        mBottomBarHome.setOnTabSelectedListener(this);
        mBottomBarHome.bindViewPage(this.mViewPager);
    }

    /**
     * Hides or shows the badge of one tab. A count is drawn only when the badge is visible and
     * dotCount is above 0; for example, onTabSelected passes GONE and -1 just to hide it. Before
     * the view is bound, the call does nothing.
     */
    public void setTabBadge(int tabIndex, int dotVisibility, int dotCount) {
        if (mBottomBarHome == null) {
            return;
        }
        BottomBarTab itemBottom = mBottomBarHome.getItem(tabIndex);
        if (itemBottom != null) {
            itemBottom.setImageTipVisible(dotVisibility);
            if (dotVisibility == View.VISIBLE && dotCount > 0) {
                itemBottom.setImageTip(dotCount, getResources().getDimensionPixelOffset(R.dimen.px78)
                        , getResources().getDimensionPixelOffset(R.dimen.px30));
            }
        }
    }

    public void setTabRedDot(int tabIndex, boolean isNeedRed) {
        if (mBottomBarHome == null) {
            return;
        }
        BottomBarTab itemBottom = mBottomBarHome.getItem(tabIndex);
        if (itemBottom != null) {
            itemBottom.setRedDot(isNeedRed);
        }
    }

    public void switchToPage(String page) {
        // Only "login" is handled; any other value is ignored.
        if ("login".equals(page)) {
            QuickLoginActivity.start(this, 1);
        }
    }

    public void selectTab(int index) {
        if (mBottomBarHome != null) {
            mBottomBarHome.setCurrentItem(index);
        }
    }

    @Override
    public void onBannerLoaded(List<BannerInfo.BannerInfoDetial> bannerInfoDetials) {
        // An empty or null result keeps the previous map and list unchanged.
        if (bannerInfoDetials == null || bannerInfoDetials.isEmpty()) {
            return;
        }
        bannerDetailMap.clear();
        this.adList = new ArrayList<>(bannerInfoDetials.size());
        boolean showToday;
        // Today's date as "yyyy/MM/dd", compared with the stored date the box banner was last
        // shown.
        DateFormatter dateFormatter = new DateFormatter("yyyy/MM/dd", System.currentTimeMillis());
        String showedTime = CacheHelper.getString("key_home_box_banner_showed_time");
        for (BannerInfo.BannerInfoDetial bannerInfoDetial : bannerInfoDetials) {
            // A rule "2" banner qualifies only when no date is stored or compareDate returns a
            // positive value for the stored date. A rule "1" banner always qualifies, and any
            // other rule is skipped.
            showToday = ((TextUtils.isEmpty(showedTime) || dateFormatter.compareDate(showedTime) > 0)
                    && "2".equals(bannerInfoDetial.getShow_rule())) ? true : false;
            if (!showToday && !("1".equals(bannerInfoDetial.getShow_rule()))) {
                continue;
            }
            // Group 1 banners are kept only for logged-in VIP users.
            if (bannerInfoDetial.getVisual_group() == 1
                    && ("visitor".equals(UserUtil.getUserType()) || !UserUtil.isVip())) {
                continue;
            }
            // Group 2 banners are kept only for logged-in users who are not VIP. Banners of any
            // other group are kept for everyone.
            if (bannerInfoDetial.getVisual_group() == 2
                    && ("visitor".equals(UserUtil.getUserType())
                    || UserUtil.isVip())) {
                continue;
            }
            AdInfo adInfo = new AdInfo(
                    bannerInfoDetial.getTitle(),
                    bannerInfoDetial.getClick_url(),
                    bannerInfoDetial.getAd_image()
            );
            adList.add(adInfo);
            bannerDetailMap.put(adInfo, bannerInfoDetial);
            // Written for each kept banner, rule "1" included. So any kept banner stamps today's
            // date, and rule "2" banners stay hidden until compareDate turns positive again.
            CacheHelper.putString("key_home_box_banner_showed_time", dateFormatter.toString());
        }
        if (adList.size() == 0) {
            return;
        }
        // The whole unfiltered list is cached, not just the kept banners.
        CacheHelper.saveBannerList(bannerInfoDetials, "key_home_box_banner_info");
        // On the first visit the method returns before adDialog is created, so neither this call
        // nor onBenefitsChanged has a dialog to show.
        if (firstEnterHome) {
            return;
        }
        // The dialog is built only when App.getDefaultValue() returns "1".
        if ("1".equals(App.getDefaultValue())) {
            adDialog = new AdDialog(this, adList);
            adDialog.setOnAdClickListener(new AdDialog.OnAdClickListener() {
                @Override
                public void onAdClick(View view, AdInfo info) {
                    // Visitors are sent to login. The dialog is not dismissed, and adShowing stays
                    // true.
                    if (UserUtil.getUserType().equals("visitor")) {
                        QuickLoginActivity.start(getContext(), 1);
                        return;
                    }
                    MobclickAgent.onEvent(HomePageActivity.this, "SY_02");
                    BannerInfo.BannerInfoDetial detial = bannerDetailMap.get(info);
                    if (detial != null) {
                        // Click type "1" opens the click URL with its share flag, and "4" shows
                        // the bulletin. Types "2" and "3" do nothing beyond the tracking below,
                        // which runs for any banner found in the map.
                        if ("1".equals(detial.getClick_type())) {
                            WebViewActivity.start(HomePageActivity.this, detial.getTitle(),
                                    detial.getClick_url(), "1".equals(detial.getIs_share()));
                            BannerTrackUtil.track("2", "3", detial.getTitle());
                        } else if ("2".equals(detial.getClick_type())) {

                        } else if ("3".equals(detial.getClick_type())) {

                        } else if ("4".equals(detial.getClick_type())) {
                            showAnnouncement(detial.getBulletin());
                            BannerTrackUtil.track("1", "3", detial.getTitle());
                        }
                        Map<String, Object> properties = new HashMap<>(1);
                        properties.put("banner_title", TextUtils.isEmpty(detial.getTitle()) ? "" : detial.getTitle());
                        AnalysysAgent.track(AppInfo.getContext(), "home_dialog", properties);
                    }
                    // The presenter is told the dialog closed, the dialog is dismissed and the
                    // flag cleared, and then the pop-up chain runs again, which may show a pending
                    // image.
                    homePresenter.onAdDialogClosed(adList);
                    adDialog.dismissDialog();
                    adShowing = false;
                    onBenefitsChanged();
                }
            });
            adDialog.setOnCloseClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The close path clears the flag and runs the pop-up chain again, like a click
                    // but with no navigation.
                    homePresenter.onAdDialogClosed(adList);
                    adShowing = false;
                    onBenefitsChanged();
                }
            });
            showAdDialog(adDialog, adList);
        }
    }

    @Override
    public void onAutoLoginResult(boolean success) {
        // Cleared on either result, so later resumes take the normal refresh path again.
        inBackground = false;
        if (success) {
            homePresenter.loadUserData();
            if (currentFragment != null) {
                if (currentFragment instanceof HomeTabFragment) {
                    ((HomeTabFragment) currentFragment).loadHomeData(false);
                } else if (currentFragment instanceof MineTabFragment) {
                    ((MineTabFragment) currentFragment).showUserInfo(CacheHelper.getUserInfo());
                }
            }
        } else {
            // Without a network the failure is ignored silently and the user stays as they are.
            if (!NetworkStatus.isNetworkAvailable(this)) return;
            ConfirmDialog.show(this, getString(R.string.autoLogin_failed), new ConfirmDialog.OnConfirmListener() {
                @Override
                public void onConfirm() {
                    // Confirming logs the user out: the type becomes "visitor", the token is
                    // removed, the socket disconnects, login opens, and this screen finishes.
                    UserUtil.setUserType("visitor");
                    SpUtil.remove(HomePageActivity.this, "UserToken");
                    QuickLoginActivity.start(HomePageActivity.this, 1);
                    WebSocketClientWrapper.getInstance().disConnect();
                    finish();
                }
            });
        }
    }

    @Override
    public void showMessage(String padTip) {
        TipDialog.show(this, padTip);
    }

    @Override
    public void setGuideVisibility(int visibility) {
        mHomeGuide.setVisibility(visibility);
    }

    @Override
    public void setFirstEnter(boolean firstEnterHome) {
        this.firstEnterHome = firstEnterHome;
    }

    @Override
    public void getSuspendAd() {
        HintDialog hintDialog = new HintDialog(this);
        hintDialog.setTitleText(getString(R.string.floating_permission_title));
        hintDialog.showTitle(true);
        hintDialog.setMessage(getString(R.string.is_open_floating_permission));
        hintDialog.setButtons(getString(R.string.action_not_prompt),
                getString(R.string.action_open_now));
        hintDialog.setButtonClickListener(new HintDialog.ButtonClickListener() {
            @Override
            public void onClick(int type) {
                // Button 1 stores that the overlay prompt must not be shown again. Button 2 opens
                // the overlay permission settings, which come back to onActivityResult with
                // request code 100; a special ROM gets a hint instead, and if the settings intent
                // fails, FloatingPermissionUtil opens its own settings page.
                if (type == 1) {
                    SpUtil.put(HomePageActivity.this, "key_show_floating_permission", false);
                    hintDialog.dismiss();
                } else if (type == 2) {
                    if (RomUtils.isSpecialRom()) {
                        PermissionHintUtil.showPermissionHint();
                    } else {
                        try {
                            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                    Uri.parse("package:" + getPackageName()));
                            startActivityForResult(intent, 100);
                        } catch (Exception e) {
                            FloatingPermissionUtil.openSettings(HomePageActivity.this);
                        }
                    }
                }
            }
        });
        hintDialog.show();
    }

    @Override
    public void setAdImage(String bitmap) {
        // The dialog is created once. Later calls show it again with the text from the first call,
        // because the content text is set only at creation.
        if (promptDialog == null) {
            promptDialog = new PromptDialog(this);
            promptDialog.setContentText(bitmap);
            promptDialog.setCanceledOnTouchOutside(false);
            promptDialog.setCancelable(false);
            promptDialog.setConfirmListener(new PromptDialog.OnPromptClickListener() {
                @Override
                public void onClick(PromptDialog promptDialog) {
                    WebViewActivity.open2(HomePageActivity.this,
                            getString(R.string.verified), AppConstants.IDENTITY_CARD_URL);
                }
            });
        }
        promptDialog.show();
    }

    public void setPendingMessage(String message) {
        this.pendingMessage = message;
    }

    private void showPendingToast(String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        // Any prompt dialog that is showing is dismissed before the toast. The message is then
        // cleared, so it appears only once.
        if (promptDialog != null && promptDialog.isShowing()) {
            promptDialog.dismiss();
        }
        showToast(message);
        pendingMessage = null;
    }

    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A message broadcast only turns on the message dot through the external listener.
            if ("com.lornelia.cloud.MESSAGE_RECEIVED_ACTION".equals(intent.getAction())) {
                if (null != presenter) {
                    presenter.setMessageDot(true);
                }
            } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                // The manager is fetched on the first connectivity broadcast and reused after
                // that.
                if (connectivityManager == null) {
                    connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                }
                NetworkInfo info = connectivityManager.getActiveNetworkInfo();
                // The delay test starts only when a network is available, the screen is in the
                // foreground, and the user's settings ask for it.
                if (info != null && info.isAvailable()) {
                    if (!inBackground) {
                        if (UserUtil.shouldAutoTestDelay()) {
                            AutoDelayManager.getInstance().startWhenIdle();
                        }
                    }
                }
            }
        }
    };

    public interface HomeRefreshListener {
        void setMessageDot(boolean isAdd);
    }

    @Override
    public void onTabSelected(int position, int prePosition) {
        // The fragment is updated before the pager moves, so later refreshes target the new tab.
        currentFragment = homePresenter.getFragment(position);
        mViewPager.setCurrentItem(position, true);
        switch (position) {
            case 0:
                AnalysysAgent.track(AppInfo.getContext(), "tab_home");
                break;
            case 1:
                AnalysysAgent.track(AppInfo.getContext(), "tab_find");
                break;
            case 2:
                AnalysysAgent.track(AppInfo.getContext(), "tab_mine");
                break;
        }
        // On the first visit to tab 2, the badge is hidden and the fact is stored for good. The
        // cast assumes the fragment at index 2 is a MineTabFragment.
        if (position == 2 && firstEntryMine) {
            setTabBadge(2, View.GONE, -1);
            firstEntryMine = false;
            SpUtil.put(this, "firstEntryMineTab", false);
            ((MineTabFragment) currentFragment).updateRedDot();
        }
    }

    @Override
    public void onTabUnselected(int position) {

    }

    @Override
    public void onTabReselected(int position) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // An open video player takes the back key first.
                if (JZVideoPlayer.backPress()) {
                    return true;
                }
                // Members send the task to the background instead of finishing. inBackground makes
                // the next resume auto-log-in, and first entry is marked done. Visitors fall
                // through to the default behaviour.
                if ("member".equals(UserUtil.getUserType())) {
                    moveTaskToBack(true);
                    inBackground = true;
                    if (firstEnterHome) {
                        firstEnterHome = false;
                        SpUtil.put(getContext(), "FirstEnterHomeKey", false);
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onBenefitsChanged() {
        super.onBenefitsChanged();
        if ("1".equals("2")) {
            return;
        }
        // Shows at most one pop-up per call, in priority order: ad image, then medal image, then
        // the banner ad dialog. Example: with both images stored, the first call shows the ad
        // image; its close callback calls this again, and the medal image shows because the ad
        // image preference was removed. The medal's close then shows the ad dialog if it has not
        // been shown yet.
        if (firstEnterHome) {
            return;
        }
        if (!TextUtils.isEmpty((String) SpUtil.get(this, "adv_image", ""))
                && !advImageShowing
                && !adShowing) {
            showAdvImageDialog();
        } else if (!TextUtils.isEmpty((String) SpUtil.get(this, "medal_picture_url", ""))
                && !medalImageShowing
                && !adShowing) {
            showMedalImageDialog();
        } else if (!adShowing && !adShownInDialog) {
            showAdDialog(adDialog, adList);
        }
    }

    private void showAdvImageDialog() {
        String imgUrl = (String) SpUtil.get(this, "adv_image", "");
        if (TextUtils.isEmpty(imgUrl)) return;

        final ImageDialog imageDialog = new ImageDialog(this, imgUrl, false, new ImageDialog.OnCloseListener() {
            @Override
            public void onClose() {
                advImageShowing = false;
                onBenefitsChanged();
            }
        });
        // The preference is removed before showing, so this image appears once across launches.
        SpUtil.remove(this, "adv_image");
        imageDialog.show();
        advImageShowing = true;
    }

    private void showMedalImageDialog() {
        String imgUrl = (String) SpUtil.get(this, "medal_picture_url", "");
        if (TextUtils.isEmpty(imgUrl)) return;
        final ImageDialog imageDialog = new ImageDialog(this, imgUrl, true, new ImageDialog.OnCloseListener() {
            @Override
            public void onClose() {
                medalImageShowing = false;
                onBenefitsChanged();
            }
        });
        SpUtil.remove(this, "medal_picture_url");
        // Unlike the ad image path, the presenter is told when the medal dialog is shown.
        homePresenter.onMedalDialogShown(this);
        imageDialog.show();
        medalImageShowing = true;
    }

    private void showAdDialog(AdDialog adDialog, List<AdInfo> adList) {
        if (adDialog == null || adList == null || adList.size() == 0) {
            return;
        }
        // Neither image dialog may be open. The flags are set before the image loads, so the chain
        // cannot show anything else while it loads.
        if (medalImageShowing || advImageShowing) {
            return;
        }
        adShowing = true;
        adShownInDialog = true;
        // The dialog is shown only after the first ad's image has loaded into the target;
        // onResourceReady is the only path that shows it.
        ImageLoadUtils.loadImageToTarget(
                this, adList.get(0).getActivityImg(),
                new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        adDialog.setPadding(42)
                                .setPageTransformer(new DepthPageTransformer())
                                .setSpeed(0.0)
                                .setOverScreen(true)
                                .setWidthPerHeight(0.699f)
                                .showAdDialog(-12);
                    }
                });
    }

    @Override
    public void onGuideStep(int step) {
    }

    private void initIdleHandler() {
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                if (UserUtil.shouldAutoTestDelay()) {
                    AutoDelayManager.getInstance().startWhenIdle();
                }
                homePresenter.onIdle();
                // Returning false removes the handler, so it runs only on the first idle after
                // setup.
                return false;
            }
        });
    }

    private int getStatusBarHeight() {
        if (Build.VERSION.SDK_INT < 19) return 0;
        int statusBarHeight = 0;
        // Reads the platform's "status_bar_height" dimension; a resource id of 0 means it was not
        // found, and the height stays 0.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = getResources().getDimensionPixelOffset(resourceId);
        }
        return statusBarHeight;
    }

    @OnClick(R.id.homeact_guide_next)
    public void guideNextClicked() {
        // Repeated fast taps are ignored. The guide closes, the service info guide flag is stored,
        // and first entry is persisted as finished. This path does not start the pop-up chain.
        if (ClickUtils.isFastClick()) return;
        SpUtil.put(getContext(), "key_show_serviceinfo_guide", true);
        ServiceInfoActivity.open(this, "PRODUCT68", "");
        setGuideVisibility(View.GONE);
        firstEnterHome = false;
        SpUtil.put(getContext(), "FirstEnterHomeKey", false);
    }

    @OnClick(R.id.homeact_guide)
    public void guideClicked() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 100 comes from the overlay settings started in getSuspendAd. The check
        // waits 800 ms on the main looper before reading the permission, and a toast appears if
        // the permission is still not granted.
        if (requestCode == 100) {
            if (Build.VERSION.SDK_INT < 23) return;
            if (delayHandler == null) {
                delayHandler = new Handler(Looper.getMainLooper());
            }
            delayedRunnable = new Runnable() {
                @Override
                @RequiresApi(api = 23)
                public void run() {
                    if (!Settings.canDrawOverlays(HomePageActivity.this)) {
                        showToast(getString(R.string.floating_perimssion_fail));
                    }
                }
            };
            delayHandler.postDelayed(delayedRunnable, 800);
        }
    }
}
