/*
 * Drives the cloud-service detail screen: it loads a service by the static productCode through a
 * presenter, then fills in the title colour, images, function list, banners and the floating ad.
 * The presenter calls back into showServiceInfo, showBanners and showServiceState, and those
 * callbacks set the shared fields (cid, cType, serviceMode, serviceStatus, gameLabels,
 * freeStartMode) that the click handlers later read when they connect, restart, release or change
 * server. A fast-start flow binds a saved game account to the product; a broadcast receiver, the
 * account popup and showConnectAccount keep the connect button, the account icon and the stored
 * binding in step. Lifecycle hooks refresh the state on resume, show a pending ad dialog once, and
 * undo the receiver and requests on destroy.
 */
package com.lornelia.cloud.app.serviceinfo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.analysys.AnalysysAgent;
import com.lornelia.base.communication.nvstream.http.DesignatedGameInfo;
import com.lornelia.base.components.AppInfo;
import com.lornelia.base.widget.dlsnakbar.DLSnackbar;
import com.lornelia.cloud.App;
import com.lornelia.cloud.R;
import com.lornelia.cloud.app.accountassistant.util.AccountAssistantUtils;
import com.lornelia.cloud.app.quicklogin.QuickLoginActivity;
import com.lornelia.cloud.app.serviceinfo.gameaccount.GameAccountPopup;
import com.lornelia.cloud.app.webview.WebViewActivity;
import com.lornelia.cloud.bean.BannerInfo;
import com.lornelia.cloud.bean.ServiceInfo;
import com.lornelia.cloud.bean.ServiceInfoAd;
import com.lornelia.cloud.bean.ServiceInfoFun;
import com.lornelia.cloud.bean.ServiceState;
import com.lornelia.cloud.core.base.BaseAcitivity;
import com.lornelia.cloud.core.common.arclayout.ArcLayout;
import com.lornelia.cloud.core.common.component.titlebar.DLTitleBar;
import com.lornelia.cloud.receiver.AppBroadCastReceiver;
import com.lornelia.cloud.util.AppConstants;
import com.lornelia.cloud.util.BannerTrackUtil;
import com.lornelia.cloud.util.CacheHelper;
import com.lornelia.cloud.util.ClickUtils;
import com.lornelia.cloud.util.ImageLoadUtils;
import com.lornelia.cloud.util.SpUtil;
import com.lornelia.cloud.util.UserUtil;
import com.lornelia.cloud.util.addialog.AdDialog;
import com.lornelia.cloud.util.addialog.bean.AdInfo;
import com.lornelia.cloud.util.addialog.transformer.DepthPageTransformer;
import com.lornelia.cloud.wiget.listener.SuspendAdTouchListener;
import com.lornelia.cloud.wiget.adapter.BannerAdapter;
import com.lornelia.cloud.wiget.adapter.FunctionAdapter;
import com.lornelia.cloud.wiget.dialog.BaseDialogFragment;
import com.lornelia.cloud.wiget.dialog.CommonDialog;
import com.lornelia.cloud.wiget.view.OvernightTagSpan;
import com.lornelia.gamestream.core.bean.GameAccountInfo;
import com.lornelia.gamestream.core.loader.DLImageLoader;
import com.lornelia.gamestream.core.loader.IDLImageCallback;
import com.lornelia.gamestream.core.utils.GSLog;
import com.kf5.sdk.helpcenter.ui.HelpCenterTypeActivity;
import com.sunmoon.util.ActivityStack;
import com.sunmoon.util.DateFormatter;
import com.sunmoon.util.NetworkStatus;
import com.sunmoon.view.adapter.BaseListAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 云服务详细页面
 */
public class ServiceInfoActivity extends BaseAcitivity
        implements ServiceInfoContract.Presenter, BaseListAdapter.OnFunctionClickListener {

    @BindView(R.id.title_bar)
    DLTitleBar mTitleBar;
    @BindView(R.id.serviceInfoAct_arcLayout)
    ArcLayout mArcLayout;
    @BindView(R.id.serviceInfoAct_view_arc_space)
    View mArcSpace;
    @BindView(R.id.serviceInfoAct_icon)
    ImageView mMainImgView;
    @BindView(R.id.serviceInfoAct_recyclerView)
    RecyclerView mRecycView;
    @BindView(R.id.serviceInfoAct_introduce)
    TextView mIntroduceTv;
    @BindView(R.id.serviceInfoAct_connect_layout)
    LinearLayout mConnectLayout;
    @BindView(R.id.serviceInfoAct_connect)
    TextView mConnectTv;
    @BindView(R.id.serviceInfoAct_connect_line)
    View mConnectLine;
    @BindView(R.id.serviceInfoAct_connect_add)
    ImageView mConnectAdd;
    @BindView(R.id.serviceInfoAct_overnight_btn)
    TextView mOvernightBtn;
    @BindView(R.id.serviceInfoAct_reset)
    TextView mResetTv;
    @BindView(R.id.serviceInfoAct_logout)
    TextView mLogoutTv;
    @BindView(R.id.serviceInfoAct_content)
    TextView mContentTv;
    @BindView(R.id.serviceInfoAct_listview)
    ListView mListView;
    @BindView(R.id.serviceInfoAct_target_view)
    FrameLayout mLoadingTargetView;
    @BindView(R.id.serviceInfoAct_layout)
    ViewGroup mLayoutView;
    @BindView(R.id.serviceInfoAct_suspend_ad)
    ImageView mSuspendAd;
    @BindView(R.id.serviceInfoAct_guide)
    RelativeLayout mGuideLayout;
    @BindView(R.id.tv_consituency)
    TextView mTvConsituency;

    /**
     * Game list of the last loaded service; only element 0 is read, for its g_mark, start mode,
     * path and process name.
     */
    private List<ServiceInfo.GameLabel> gameLabels;
    /**
     * Set only through setPresenter and dereferenced from initView onward.
     */
    private ServiceInfoContract.View2 presenter;
    private FunctionAdapter functionAdapter;
    private BannerAdapter bannerAdapter;
    /**
     * Stays null or empty until showDownloadProgress parses a colour successfully, so
     * showServiceInfo can still apply the server-configured colour when the intent gave none or
     * gave a bad one.
     */
    private String titleColor;
    private static final String TITLE_COLOR_KEY = "KEY_TITILE_COLOR";
    // 服务id
    public static String productCode;
    private ServiceInfoAd popUpInfo;
    /**
     * Service instance id and type from the last showServiceState, compared in onQueueMessage and
     * sent with restart and release; empty until the first state arrives.
     */
    private String cid = "";
    private BannerInfo.BannerInfoDetial suspendBanner;
    private String cType = "";
    /**
     * 0 and 1 pick different connect-button styling and logout actions in setButtonsEnabled and
     * logoutClicked; other values fall through both.
     */
    private int serviceMode;
    /**
     * Status from the last state; showConnectAccount only turns on fast start when it is 0.
     */
    private int serviceStatus;
    /**
     * True while the state says status 2; resetClicked refuses to act and the connect button is
     * made unclickable.
     */
    private boolean restarting;
    private GameAccountPopup gameConfigPopup;

    /**
     * True when a bound account is shown on the connect button, making the next connect tracked as
     * fast start.
     */
    private boolean fastStartActive = false;
    /**
     * Set when the receiver drops the bound account, so the next popup opening clears its stale
     * selection once.
     */
    private boolean fastStartPending = false;
    /**
     * Derived from the first game's start mode being 0; false hides the account icon and blocks
     * fast start.
     */
    private boolean freeStartMode = true;

    public static final String DEFAULT_TITLE_COLOR = "#353535";

    /**
     * Listens for the account-assistant delete action registered in initView and unregistered in
     * onDestroy.
     */
    private BroadcastReceiver gameSelectReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Acts only when fast start is on and the intent carries a non-negative game id; the
            // second check below ignores deletions of accounts other than the one bound to this
            // product.
            if (fastStartActive && intent.getIntExtra("key_intent_select_game_id", -1) >= 0) {
                GameAccountInfo accountInfo = AccountAssistantUtils.getBoundAccount(ServiceInfoActivity.this, productCode);
                if (accountInfo == null || accountInfo.getGcode() != intent.getIntExtra("key_intent_select_game_id", -1)) {
                    return;
                }
                // Marks the popup for a selection reset, turns fast start off, puts back the plain
                // label and add icon if the button still shows fast start, then forgets the
                // binding.
                fastStartPending = true;
                fastStartActive = false;
                if (mConnectTv.getText().toString().equals(getString(R.string.fast_start))) {
                    mConnectTv.setText(getString(R.string.use));
                    ImageLoadUtils.loadResourceImage(ServiceInfoActivity.this, mConnectAdd, R.mipmap.serviceinfo_select_fast_add);
                }
                AccountAssistantUtils.removeBoundAccount(ServiceInfoActivity.this, productCode);
            }

        }
    };

    /**
     * Does nothing while offline; otherwise reloads the same productCode, so retryCount is not
     * used here.
     */
    @Override
    public void retryLoad(int retryCount) {
        if (!NetworkStatus.isNetworkAvailable(this)) {
            return;
        }
        presenter.loadServiceInfo(productCode);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_serviceinfo_new;
    }

    @Override
    public void setPresenter(ServiceInfoContract.View2 presenter) {
        this.presenter = presenter;
    }

    @Override
    protected View getLoadingTargetView() {
        return mLoadingTargetView;
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        // The presenter field is set only by setPresenter, and the next line dereferences it, so
        // setPresenter must have run by this point.
        new ServiceInfoPresenter(this).start();
        // 获取云服务详细信息，并显示
        presenter.loadServiceInfo(productCode);
        // Clears any pending ad flag on entry so onResume does not show an ad that was queued
        // before this screen opened.
        AppBroadCastReceiver.needShowAdDialog = false;
        // Paired with unregisterReceiver in onDestroy.
        registerReceiver(gameSelectReceiver, new IntentFilter("com.lornelia.cloud.ACCOUNT_ASSISTANT_DELETE_ACTION"));

        // Pulls the arc frame up by px5 with a negative top margin so it overlaps the view above
        // it.
        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.serviceInfoAct_frame_arclayout);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) frameLayout.getLayoutParams();
        params.topMargin = (int) -mMainImgView.getContext().getResources().getDimension(R.dimen.px5);
        frameLayout.setLayoutParams(params);

        functionAdapter = new FunctionAdapter(this, this);
        mListView.setAdapter(functionAdapter);

        // Banners do not auto-scroll on this screen.
        bannerAdapter = new BannerAdapter(this, mRecycView);
        bannerAdapter.setAutoScroll(false);
        // The floating ad can be dragged; a tap reaches suspendAdClicked through this listener,
        // and it is not snapped to the screen edge.
        suspendAdListener = new SuspendAdTouchListener(mSuspendAd, 5);
        suspendAdListener
                .setOnSuspendAdClickListener(new SuspendAdTouchListener.OnSuspendAdClickListener() {
                    @Override
                    public void onSuspendAdClick() {
                        MobclickAgent.onEvent(ServiceInfoActivity.this, "FW_02");
                        suspendAdClicked();
                    }
                }).setAttachToEdge(false);
        mSuspendAd.setOnTouchListener(suspendAdListener);

        // Waits for the first layout so the title bar height is known, uses it as the top limit
        // for dragging the floating ad, then removes itself so it runs once.
        mTitleBar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                suspendAdListener.setVerticalBounds(mTitleBar.getHeight(), 0);
                mTitleBar.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
        // 设置标题栏
        String color = getIntent().getStringExtra(TITLE_COLOR_KEY);
        // Applies the intent's title colour, or the default when it is missing or does not parse.
        showDownloadProgress(color);
        // Title bar actions 1 and 2 both close the screen; other actions are ignored.
        mTitleBar.setOnTitleBarClickListener(new DLTitleBar.OnTitleBarClickListener() {
            @Override
            public void onTitleBarClick(View v, int action, String extra) {
                switch (action) {
                    case 1:
                    case 2:
                        finish();
                        break;
                    default:
                }
            }
        });

        // Shows the guide overlay while the stored flag is true; dismissDownloadProgress writes
        // false so it stays hidden afterwards.
        if ((boolean) SpUtil.get(this, "key_show_serviceinfo_guide", false)) {
            mGuideLayout.setVisibility(View.VISIBLE);
        } else {
            mGuideLayout.setVisibility(View.GONE);
        }

        // Restores a fast-start binding only if the bound game code still has a saved account;
        // otherwise the stale binding is removed so the connect button shows the plain label.
        GameAccountInfo info = AccountAssistantUtils.getBoundAccount(this, productCode);
        if (info != null) {
            if (AccountAssistantUtils.getAccountByGcode(this, info.getGcode()) != null) {
                showConnectAccount(true, info);
            } else {
                fastStartActive = false;
                if (!TextUtils.isEmpty(productCode) && AccountAssistantUtils.getBoundAccount(this, productCode) != null) {
                    AccountAssistantUtils.removeBoundAccount(this,
                            productCode);
                }
            }
        }

        // Records on the analytics profile whether the user has any saved game account, then
        // flushes.
        List<GameAccountInfo> list = AccountAssistantUtils.getGameAccounts(this);
        boolean isAssist = false;
        if (list != null && list.size() > 0) {
            isAssist = true;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("isusegameassistant", isAssist);
        AnalysysAgent.profileSet(AppInfo.getContext(), map);
        AnalysysAgent.flush(AppInfo.getContext());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the state on every resume, so returning from a game or another screen updates
        // the buttons through showServiceState.
        presenter.refreshServiceState();
        // A visitor whose trial ran out gets the login hint dialog instead of the ad; the flag is
        // cleared first so the dialog appears once per timeout.
        if (UserUtil.getUserType().equals("visitor") && AppBroadCastReceiver.experienceTimeout) {
            AppBroadCastReceiver.experienceTimeout = false;
            refreshServiceInfo();
            AnalysysAgent.track(getContext(), "service_details_experience_runs_out");
            return;
        }
        // Needs the flag plus both ad image and target URL; the last operand is always true.
        if (AppBroadCastReceiver.needShowAdDialog
                && !TextUtils.isEmpty(AppBroadCastReceiver.adImageUrl)
                && !TextUtils.isEmpty(AppBroadCastReceiver.adUrl)
                && !"1".equals("2")) {
            // Clears the flag and the static URLs before showing, so the same ad is consumed once
            // even if onResume runs again.
            AppBroadCastReceiver.needShowAdDialog = false;
            List<AdInfo> adInfoList = new ArrayList<>();
            AdInfo info = new AdInfo();
            info.setUrl(AppBroadCastReceiver.adUrl);
            info.setActivityImg(AppBroadCastReceiver.adImageUrl);
            AppBroadCastReceiver.adImageUrl = "";
            AppBroadCastReceiver.adUrl = "";
            adInfoList.add(info);
            AdDialog adDialog = new AdDialog(this, adInfoList);
            adDialog.setOnAdClickListener(new AdDialog.OnAdClickListener() {
                @Override
                public void onAdClick(View view, AdInfo adInfo) {
                    WebViewActivity.open2(ServiceInfoActivity.this,  adInfo.getTitle(), adInfo.getUrl());
                    MobclickAgent.onEvent(ServiceInfoActivity.this, "FW_07");
                    BannerTrackUtil.track("1", "10", adInfo.getTitle());
                }
            });
            if (!this.isFinishing()) {
                // The dialog is shown only if the activity is still alive; width-to-height 0.699
                // sets the card shape and 42 the padding.
                adDialog.setPadding(42).setPageTransformer(new DepthPageTransformer())
                        .setBounciness(.0).setOverScreen(true).setWidthPerHeight(0.699f).showAdDialog(-1);
            }

        }


    }

    /**
     * Finishes any running instance first so only one detail screen is on the stack, then stores
     * the product code statically and starts a fresh one.
     */
    public static void open(Context context, String productCode) {
        ActivityStack.getInstance().finishActivity("ServiceInfoActivity");
        ServiceInfoActivity.productCode = productCode;
        context.startActivity(new Intent(context, ServiceInfoActivity.class));
        Map<String, Object> map = new HashMap<>(1);
        map.put("productCode", productCode);
        AnalysysAgent.track(App.getInstance().getApplicationContext(),"productCode",map);
    }

    /**
     * Unlike the other open, keeps any existing instance and passes a title colour through the
     * intent extra that initView reads.
     */
    public static void open(Context context, String productCode, String backgroudColor) {
        ServiceInfoActivity.productCode = productCode;
        Intent intent = new Intent(context, ServiceInfoActivity.class);
        intent.putExtra(TITLE_COLOR_KEY, backgroudColor);
        context.startActivity(intent);
        Map<String, Object> map = new HashMap<>();
        map.put("productCode", productCode);
        AnalysysAgent.track(App.getInstance().getApplicationContext(),"productCode",map);
    }

    /**
     * Ignores a null result; otherwise fills the views, caches or clears the designated game info,
     * then asks the presenter for the floating banner and the service state, whose answers arrive
     * in showBanners and showServiceState.
     */
    @Override
    public void showServiceInfo(ServiceInfo serviceInfo) {
        if (serviceInfo == null)
            return;
        // 没有背景色时
        if (TextUtils.isEmpty(titleColor))
            if (serviceInfo.getExtra_configure() != null)
                showDownloadProgress(serviceInfo.getExtra_configure().getTitle_color());

        // Loads the main icon as a square of px120 on each side.
        int size = getResources().getDimensionPixelOffset(R.dimen.px120);
        ImageLoadUtils.loadImageResizedNoPlaceholder(this, mMainImgView, serviceInfo.getPic_service_main(), size, size, 5);
        mTitleBar.setTitle(serviceInfo.getName());
        mIntroduceTv.setText(serviceInfo.getIntro());

        mContentTv.setText(serviceInfo.getDesc());// 简介
        gameLabels = serviceInfo.getGameList();
        if (gameLabels != null && gameLabels.size() > 0) {
            // Start mode 0 of the first game allows fast start; any other value hides the account
            // icon right away.
            freeStartMode = gameLabels.get(0).getStart_mode() == 0;
            if (!freeStartMode && mConnectAdd.getVisibility() == View.VISIBLE) {
                mConnectAdd.setVisibility(View.GONE);
            }
        }

        // With a game and a background picture configured, stores the first game's path, process
        // name and background under productCode; otherwise removes that cache key, so an old entry
        // never outlives a config change.
        if (gameLabels != null && !gameLabels.isEmpty() && serviceInfo.getExtra_configure() != null
                && !TextUtils.isEmpty(serviceInfo.getExtra_configure().getServer_background_pic())) {
            ServiceInfo.GameLabel label = gameLabels.get(0);
            DesignatedGameInfo.Builder builder = new DesignatedGameInfo.Builder();
            builder.setGameBackgroundImage(serviceInfo.getExtra_configure().getServer_background_pic());
            builder.setGamePath(label.getG_path());
            builder.setGameProcessName(label.getProcess_name());
            CacheHelper.saveDesignatedGameInfo(productCode, builder.build());
            GSLog.info("----save---> ");
        } else {
            CacheHelper.removeKey(productCode);
            GSLog.info("----delete---> ");
        }
        // An empty or missing function list hides the list view instead of showing an empty
        // adapter.
        if (serviceInfo.getProductFunc() == null || serviceInfo.getProductFunc().size() == 0) {
            mListView.setVisibility(View.GONE);
        } else {
            mListView.setVisibility(View.VISIBLE);
            functionAdapter.setData(serviceInfo.getProductFunc());
        }
        // banner
        bannerAdapter.setData(serviceInfo.getPic_service_info());
        // Kept for getSuspendAd.
        this.popUpInfo = serviceInfo.getPopUpInfo();
        presenter.loadSuspendBanner();
        // 获取服务状态和服务ID
        presenter.loadServiceState(serviceInfo.getService_code());
    }

    /**
     * Picks the first banner; show rule "1" always shows it, rule "2" only when the stored day
     * differs from today, and any other rule hides it.
     */
    @Override
    public void showBanners(List<BannerInfo.BannerInfoDetial> banners) {
        if (banners == null || banners.isEmpty()) {
            mSuspendAd.setVisibility(View.GONE);
            return;
        }
        // The stored day is overwritten on every call, whether or not the ad was shown, and the
        // banner list is cached too.
        DateFormatter dateFormatter = new DateFormatter("yyyy/MM/dd", System.currentTimeMillis());
        String showedTimeStr = "" + CacheHelper.getString("key_service_suspend_showed_time");
        suspendBanner = banners.get(0);
        // 未记录过显示时间，或已不是同一天
        boolean newDate = true;
        // A day difference of 0 (same day) or less keeps newDate false; 1 or more counts as a new
        // day, and an empty stored value counts as new.
        if (!TextUtils.isEmpty(showedTimeStr)) {
            long pastDays = dateFormatter.getDayDiff(showedTimeStr);
            if (pastDays <= 0) {
                newDate = false;
            }
        }
        boolean showAd = false;
        if ("2".equals(suspendBanner.getShow_rule()) && newDate) {
            showAd = true;
        }
        showAd = showAd || "1".equals(suspendBanner.getShow_rule());

        if (!showAd) {
            mSuspendAd.setVisibility(View.GONE);
        } else if (!TextUtils.isEmpty(suspendBanner.getAd_image())) {
            // Visibility is decided after the image arrives, so nothing shows until a bitmap
            // exists; visitors never see it.
            DLImageLoader.getInstance().displayImage(mSuspendAd, suspendBanner.getAd_image(), new IDLImageCallback() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onSuccess(String url, Bitmap bitmap) {
                    if (UserUtil.getUserType().equals("visitor")) {
                        mSuspendAd.setVisibility(View.GONE);
                    } else {
                        mSuspendAd.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onFail(Throwable t) {

                }

            });
        }
        //游客模式隐藏悬浮banner
        if (UserUtil.getUserType().equals("visitor")) {
            // Hides the ad right away for visitors, or when it should not show or has no image;
            // the load callback above makes it visible later.
            mSuspendAd.setVisibility(View.GONE);
        } else if (!showAd || TextUtils.isEmpty(suspendBanner.getAd_image())) {
            mSuspendAd.setVisibility(View.GONE);
        }
        // 缓存显示状态
        CacheHelper.putString("key_service_suspend_showed_time", dateFormatter.toString());
        // 缓存悬浮banner
        CacheHelper.saveBannerList(banners, "key_service_suspend");

    }

    /**
     * Copies the state into the shared fields, then picks the button layout: status 0 enables
     * connect, 1 disables it and 2 marks a restart, with 1 and 2 also starting state polling;
     * other statuses leave the buttons as they are.
     */
    @Override
    public void showServiceState(ServiceState serviceState) {
        // String concatenation turns a null id into the text "null" rather than throwing.
        cid = "" + serviceState.getCid();
        cType = "" + serviceState.getC_type();
        serviceMode = serviceState.getMode();
        serviceStatus = serviceState.getStatus();
        // The promotion-period button appears only when time_slot_status is 1.
        mOvernightBtn.setVisibility(serviceState.getTime_slot_status() == 1 ? View.VISIBLE : View.GONE);
        switch (serviceState.getStatus()) {
            case 0:
                setButtonsEnabled(true, false);
                break;

            case 1:
                setButtonsEnabled(false, false);
                presenter.startStatePolling();
                break;

            case 2:
                setButtonsEnabled(false, true);
                presenter.startStatePolling();
                break;

            default:


        }

    }

    /**
     * Returns the inherited mAutoLoginEnabled flag; setButtonsEnabled hands its enable argument to
     * setAutoLoginEnabled.
     */
    @Override
    public boolean isOvernightMode() {
        return mAutoLoginEnabled;
    }

    /**
     * Enabled shows the region selector and hides reset and release; disabled does the reverse.
     * The connect button label then follows the priority restarting, then mode 1, then the plain
     * or fast-start text.
     */
    @Override
    public void setButtonsEnabled(boolean enable, boolean restarting) {
        this.restarting = restarting;
        setAutoLoginEnabled(enable);
        mResetTv.setVisibility(enable ? View.GONE : View.VISIBLE);
        mLogoutTv.setVisibility(enable ? View.GONE : View.VISIBLE);
        mTvConsituency.setVisibility(enable ? View.VISIBLE : View.GONE);
        mContentTv.setVisibility(View.VISIBLE);

        // The divider and account icon need an enabled button, mode 0 and cloud readiness; the
        // icon also needs freeStartMode.
        mConnectLine.setVisibility(enable && serviceMode == 0 && AppConstants.isCloudReady ? View.VISIBLE : View.GONE);
        mConnectAdd.setVisibility(enable && serviceMode == 0 && AppConstants.isCloudReady && freeStartMode ? View.VISIBLE : View.GONE);
        if (restarting) {
            mConnectTv.setText(getString(R.string.restarting));
            mConnectTv.setBackground(getResources().getDrawable(R.drawable.shape_reseting_btn));
        } else if (serviceMode == 1) {
            SpannableStringBuilder builder = new SpannableStringBuilder(getString(R.string.use_discount));
            int span = (int) getResources().getDimension(R.dimen.px25);
            // The tag style covers the discount text from character index 4 to its end.
            builder.setSpan(new OvernightTagSpan(span), 4, builder.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            mConnectTv.setText(builder);
            mConnectTv.setBackground(getResources().getDrawable(R.drawable.dl_shape_overnight_btn_bg));
        } else {
            if (!enable) {
                mConnectTv.setText(getString(R.string.use));
            } else if (fastStartActive && freeStartMode && AppConstants.isCloudReady) {
                mConnectTv.setText(getString(R.string.fast_start));
            } else {
                mConnectTv.setText(getString(R.string.use));
            }
            mConnectTv.setBackground(getResources().getDrawable(R.drawable.selector_login_btn));
        }

        // A restarting service cannot be connected; the button stays clickable in every other
        // state.
        mConnectTv.setClickable(!restarting);


        // Mode 1 turns the second button into change server and mode 0 into release; other modes
        // keep the previous text.
        if (serviceMode == 1) {
            mLogoutTv.setText(getString(R.string.changeServer));
        } else if (serviceMode == 0) {
            mLogoutTv.setText(getString(R.string.release_computer));
        }
    }

    /**
     * Disables the buttons only when the queue message names this screen's current instance by
     * both id and type; messages with an empty field are ignored.
     */
    @Override
    protected void onQueueMessage(String cid, String cType) {
        super.onQueueMessage(cid, cType);
        if (TextUtils.isEmpty(cid) || TextUtils.isEmpty(cType)) {
            return;
        }
        if (cid.equals(this.cid) && cType.equals(this.cType)) {
            setButtonsEnabled(false, false);
        }
    }

    @Override
    public ServiceInfoAd getSuspendAd() {
        return popUpInfo;
    }

    /**
     * Reads back the title that showServiceInfo set from the service name.
     */
    @Override
    public String getServiceName() {
        return mTitleBar.getTitle();
    }

    @Override
    public String getServiceId() {
        return productCode;
    }

    @Override
    public ViewGroup getLoadingTarget() {
        return mLayoutView;
    }

    /**
     * Despite its name it loads nothing: it shows the register hint dialog, whose image opens
     * quick login for request code 1 and closes the dialog.
     */
    @Override
    public void refreshServiceInfo() {
        CommonDialog.newInstance()
                .setLayoutId(R.layout.dialog_hint_register)
                .setConvertListener(new CommonDialog.DialogViewCallback() {
                    @Override
                    public void convertView(BaseDialogFragment.DialogViewHolder holder, final BaseDialogFragment dialog) {
                        holder.setOnClickListener(R.id.hint_imageview, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                //去登录
                                if (dialog != null) {
                                    QuickLoginActivity.startForResult(ServiceInfoActivity.this, 1);//requestCode = 1
                                    dialog.dismiss();
                                }

                            }
                        });
                    }
                })
                .setDimAmount(0.6f)
                .setOutCancel(true)
                .setMargin((int) getResources().getDimension(R.dimen.px30))
                .show(getSupportFragmentManager());
    }

    /**
     * Leaves the button untouched while the cloud is not ready. A binding shows the account icon
     * and fast-start label only for status 0 with free start mode; any other case resets to the
     * add icon and plain label.
     */
    @Override
    public void showConnectAccount(boolean bind, GameAccountInfo accountInfo) {
        if (!AppConstants.isCloudReady)
            return;
        if (bind && accountInfo != null && serviceStatus == 0 && freeStartMode) {
            ImageLoadUtils.loadImage(this, mConnectAdd, accountInfo.getImgicon());
            mConnectTv.setText(getString(R.string.fast_start));
            fastStartActive = true;
        } else {
            ImageLoadUtils.loadResourceImage(this, mConnectAdd, R.mipmap.serviceinfo_select_fast_add);
            mConnectTv.setText(getString(R.string.use));
            fastStartActive = false;
        }
    }

    /**
     * Applies one colour to the title bar, arc and arc spacer; titleColor is remembered only when
     * the colour parses, so an empty or invalid string paints the default without recording it.
     */
    private void showDownloadProgress(String color) {
        if (!TextUtils.isEmpty(color)) {
            try {
                mTitleBar.setBackgroundColor(Color.parseColor(color));
                mArcLayout.setColor(Color.parseColor(color));
                mArcSpace.setBackground(new ColorDrawable(Color.parseColor(color)));
                titleColor = color;
            } catch (Exception e) {
                // Color.parseColor throws on an unknown format, so the default is used instead.
                mTitleBar.setBackgroundColor(Color.parseColor(DEFAULT_TITLE_COLOR));
                mArcLayout.setColor(Color.parseColor(DEFAULT_TITLE_COLOR));
                mArcSpace.setBackground(new ColorDrawable(Color.parseColor(DEFAULT_TITLE_COLOR)));
            }
        } else {
            mTitleBar.setBackgroundColor(Color.parseColor(DEFAULT_TITLE_COLOR));
            mArcLayout.setColor(Color.parseColor(DEFAULT_TITLE_COLOR));
            mArcSpace.setBackground(new ColorDrawable(Color.parseColor(DEFAULT_TITLE_COLOR)));
        }
    }

    @Override
    public void showServiceAddress(String address, int type, int duration) {
        DLSnackbar.make(getWindow().getDecorView(), address, duration).setPreDefinedStyle(type).show();
    }

    /**
     * Messages from the presenter are shown through the inherited teenage dialog.
     */
    @Override
    public void showMessage(String msg) {
        super.showTeenageDialog(msg);

    }

    @Override
    public void setAdImage(String adUrl) {
        super.setAdImage(adUrl);
    }


    private SuspendAdTouchListener suspendAdListener;

    @OnClick({R.id.serviceInfoAct_suspend_ad})
    public void suspendAdClicked() {
        // A fast repeat tap or no banner loaded yet does nothing.
        if (ClickUtils.isFastClick() || suspendBanner == null) {
            return;
        }
        Map<String, Object> map = new HashMap<>(1);
        map.put("banner_title", TextUtils.isEmpty(suspendBanner.getTitle()) ? "" : suspendBanner.getTitle());
        AnalysysAgent.track(getContext(), "service_details_suspension_ad", map);

        // Click type "4" shows the bulletin, "1" opens the URL in a web view with sharing only
        // when is_share is "1"; other types are tracked above but do nothing.
        if ("4".equals(suspendBanner.getClick_type())) {
            showAnnouncement(suspendBanner.getBulletin());
            BannerTrackUtil.track("2", "8", suspendBanner.getTitle());
        } else if ("1".equals(suspendBanner.getClick_type())) {
            WebViewActivity.start(this, "", suspendBanner.getClick_url(),
                    "1".equals(suspendBanner.getIs_share()));//1为分享，2不展示分享
            BannerTrackUtil.track("1", "8", suspendBanner.getTitle());
        }

    }

    /**
     * Opens the account picker anchored on the account icon; picking an account binds it to
     * productCode and shows fast start, picking none unbinds it.
     */
    @OnClick({R.id.serviceInfoAct_connect_add})
    public void connectAddClicked() {
        if (ClickUtils.isFastClick())
            return;
        // Built once and reused, so the listener below is set only on first use.
        if (gameConfigPopup == null) {
            gameConfigPopup = new GameAccountPopup(this);
            gameConfigPopup.setSelectedAccount(AccountAssistantUtils.getBoundAccount(this, productCode));
            gameConfigPopup.setOnAccountSelectListener(new GameAccountPopup.OnAccountSelectListener() {
                @Override
                public void onAccountSelected(GameAccountInfo selected) {
                    // A selection counts only while the cloud is ready and free start is on;
                    // otherwise the same path as clearing the selection runs.
                    if (selected != null && AppConstants.isCloudReady && freeStartMode) {
                        ImageLoadUtils.loadImage(ServiceInfoActivity.this, mConnectAdd, selected.getImgicon());
                        mConnectTv.setText(getString(R.string.fast_start));
                        fastStartActive = true;
                        if (!TextUtils.isEmpty(productCode)) {
                            AccountAssistantUtils.bindAccount(ServiceInfoActivity.this, productCode, selected);
                        }
                    } else {
                        ImageLoadUtils.loadResourceImage(ServiceInfoActivity.this, mConnectAdd, R.mipmap.serviceinfo_select_fast_add);
                        mConnectTv.setText(getString(R.string.use));
                        fastStartActive = false;
                        if (!TextUtils.isEmpty(productCode) && AccountAssistantUtils.getBoundAccount(ServiceInfoActivity.this, productCode) != null) {
                            AccountAssistantUtils.removeBoundAccount(ServiceInfoActivity.this, productCode);
                        }
                    }
                }
            });
        }
        // Reloads accounts each time; after the receiver dropped the bound account,
        // fastStartPending makes this opening also clear the old selection once.
        gameConfigPopup.refreshList();
        if (fastStartPending) {
            fastStartPending = false;
            gameConfigPopup.clearSelection();
        }

        PopupWindow popupWindow2 = new PopupWindow(this);
        popupWindow2.setBackgroundDrawable(new ColorDrawable());
        popupWindow2.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow2.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        View view2 = LayoutInflater.from(this).inflate(R.layout.pop_serviceinfo_game_config, null);
        popupWindow2.setContentView(view2);
        // Posted so the icon has been laid out; the y offset lifts the popup above the icon, e.g.
        // icon 60, px10 10 and content 200 give -270, so the popup's bottom sits 10 above the
        // icon's top.
        mConnectAdd.post(new Runnable() {
            @Override
            public void run() {
                // 在showAsDropDown()只能指定View控件
                gameConfigPopup.showAsDropDown(mConnectAdd,
                        -getResources().getDimensionPixelOffset(R.dimen.px11),
                        -(mConnectAdd.getHeight() + getResources().getDimensionPixelOffset(R.dimen.px10) + gameConfigPopup.getContentHeight()));
            }
        });
    }

    @OnClick({R.id.tv_consituency})
    public void onClickedConsituency() {
        if (ClickUtils.isFastClick()) {
            return;
        }
        presenter.selectConstituency();
    }

    /**
     * Tapping connect also dismisses and persists the guide; with a bound account the presenter
     * connects with it, otherwise showGuide connects normally.
     */
    @OnClick({R.id.serviceInfoAct_connect_layout, R.id.serviceInfoAct_connect})
    public void connectClicked() {
        if (ClickUtils.isFastClick()) {
            return;
        }
        if (mGuideLayout != null && mGuideLayout.getVisibility() == View.VISIBLE) {
            dismissDownloadProgress();
        }
        GameAccountInfo info = AccountAssistantUtils.getBoundAccount(this, productCode);
        if (info != null) {
            presenter.connectWithAccount(info);
        } else {
            showGuide();
        }
    }

    /**
     * After the presenter's game status check, the normal connect path runs.
     */
    @Override
    public void onGameStatusChecked() {
        showGuide();
    }

    /** This screen offers no meal of its own for a direct start. */
    @Override
    public com.lornelia.cloud.bean.Connect.Meal getMealOnClick() {
        return null;
    }

    /**
     * Repairs the service the tag (the meal's JSON) names: FixServiceTask sends the restart
     * packet to its test-delay port and FixServiceResultListener shows the result.
     */
    public void startFixService(String tag) {
        // A tag that is not valid meal JSON leaves meal null, and the task then gets a null app.
        com.lornelia.cloud.bean.Connect.Meal meal = null;
        try {
            meal = new com.google.gson.Gson().fromJson(tag, com.lornelia.cloud.bean.Connect.Meal.class);
        } catch (RuntimeException e) {
            meal = null;
        }
        com.lornelia.base.communication.nvstream.http.GStreamApp app = meal == null ? null
                : new com.lornelia.base.communication.nvstream.http.GStreamApp.Builder()
                        .setHost(meal.getIp())
                        .setTestDelayPort(meal.getSpeed_port())
                        .build();
        com.lornelia.cloud.wiget.dialog.LoadingDialog2 dialog = new com.lornelia.cloud.wiget.dialog.LoadingDialog2(this);
        dialog.show();
        new com.lornelia.gamestream.core.task.FixServiceTask(
                new FixServiceResultListener((ServiceInfoPresenter) presenter, dialog)).execute(app);
    }

    /**
     * Despite its name it starts a normal connection: first game's g_mark and start mode, or null
     * and 0 without games, with overnight mode off, tracked as "1" for fast start and "0"
     * otherwise.
     */
    @Override
    public void showGuide() {
        String gcode = null;
        int startMode = 0;
        if (gameLabels != null && gameLabels.size() > 0) {
            gcode = gameLabels.get(0).getG_mark();
            startMode = gameLabels.get(0).getStart_mode();
        }
        // Set before connect so the presenter sees the mode for this attempt; overnightModeClicked
        // sets true the same way.
        presenter.setOvernightMode(false);
        presenter.connect(gcode, startMode);
        trackConnect(fastStartActive ? "1" : "0");
    }

    /**
     * Sends one "connect" analytics event with the given type: "0" plain, "1" fast start, "3"
     * promotion period.
     */
    private void trackConnect(String eventName) {
        Map<String, Object> map = new HashMap<>(1);
        map.put("connect_event_type", eventName);
        AnalysysAgent.track(AppInfo.getContext(), "connect", map);
    }

    @OnClick({R.id.serviceInfoAct_reset})
    public void resetClicked() {
        if (ClickUtils.isFastClick()) {
            return;
        }
        // A restart in progress blocks another one and shows a wait message.
        if (restarting) {
            showToast(getString(R.string.restarting_do_later));
            return;
        }
        String gcode = null;
        int startMode = 0;
        if (gameLabels != null && gameLabels.size() > 0) {
            gcode = gameLabels.get(0).getG_mark();
            startMode = gameLabels.get(0).getStart_mode();
        }
        // prepareRestart receives the first game's code and start mode before restartService is
        // called with the current instance.
        presenter.prepareRestart(gcode, startMode);
        presenter.restartService(cid, cType);
    }

    @OnClick({R.id.serviceInfoAct_logout})
    public void logoutClicked() {
        if (ClickUtils.isFastClick()) {
            return;
        }
        // Mode 0 releases the instance and tracks it; mode 1 asks for another server; any other
        // mode does nothing.
        if (serviceMode == 0) {
            presenter.releaseService(cid, cType);

            Map<String, Object> map = new HashMap<>(1);
            map.put("service_logout_event_position", "1");
            AnalysysAgent.track(this, "service_logout", map);
        } else if (serviceMode == 1) {
            presenter.changeServer(cid);
        }
    }

    @OnClick({R.id.serviceInfoAct_overnight_btn})
    public void overnightModeClicked() {
        if (ClickUtils.isFastClick()) {
            return;
        }
        String gcode = null;
        int startMode = 0;
        if (gameLabels != null && gameLabels.size() > 0) {
            gcode = gameLabels.get(0).getG_mark();
            startMode = gameLabels.get(0).getStart_mode();
        }
        // Same as showGuide but with overnight mode on and tracked as type "3", plus its own
        // promotion event.
        presenter.setOvernightMode(true);
        presenter.connect(gcode, startMode);
        trackConnect("3");

        Map<String, Object> map = new HashMap<>(1);
        map.put("connecting_promotion_period", "1");
        AnalysysAgent.track(this, "connecting_promotion_period", map);
    }

    @OnClick({R.id.serviceInfoAct_guide})
    public void guideClide() {
        dismissDownloadProgress();
    }

    /**
     * Hides the guide overlay and stores false so initView keeps it hidden next time.
     */
    private void dismissDownloadProgress() {
        SpUtil.put(this, "key_show_serviceinfo_guide", false);
        mGuideLayout.setVisibility(View.GONE);
    }

    /**
     * Queue callbacks pass on to the presenter only once it exists.
     */
    @Override
    protected void onQueueOrderChanged(String pos) {
        super.onQueueOrderChanged(pos);
        if (presenter != null)
            presenter.updateQueuePosition(pos);
    }

    @Override
    protected void hideQueueStatus() {
        super.hideQueueStatus();
        if (presenter != null)
            presenter.onQueueHidden();
    }

    /**
     * When queuing stops, the service state is reloaded so the buttons match the server again.
     */
    @Override
    protected void onQueueStopped() {
        super.onQueueStopped();
        if (presenter != null)
            presenter.refreshServiceState();
    }

    /**
     * Visitors are sent to login; for others, a valid position opens a web page for click type "1"
     * or the help center for type "2" with the kefuActivity target, and every reached item is
     * tracked.
     */
    @Override
    public void onFunctionClick(View view, int position) {
        if (ClickUtils.isFastClick()) {
            return;
        }

        if (UserUtil.getUserType().equals("visitor")) {
            QuickLoginActivity.startForResult(this, 1);
            return;
        }
        if (position == 1) {
            MobclickAgent.onEvent(getContext(), "FW_01");
        }
        // Positions outside the adapter's data end the call before the list is read.
        if (position < 0 || position > functionAdapter.getData().size() - 1)
            return;
        ServiceInfoFun fun = (ServiceInfoFun) functionAdapter.getData().get(position);
        if (fun == null) {
            return;
        }
        if ("1".equals(fun.getClick_type())) {
            WebViewActivity.open2(this,  null, fun.getClick_url());
        } else if ("2".equals(fun.getClick_type())) {
            if ("kefuActivity".equals(fun.getClick_url())) {
                if ("visitor".equals(UserUtil.getUserType())) {
                    WebViewActivity.open2(getContext(), getString(R.string.service_center), "https://helpdesk.example/kchat/");
                } else {
                    getContext().startActivity(new Intent(getContext(), HelpCenterTypeActivity.class));
                }

            }
        }

        Map<String, Object> map = new HashMap<>(1);
        map.put("banner_title", TextUtils.isEmpty(fun.getTitle()) ? "" : fun.getTitle());
        AnalysysAgent.track(getContext(), "service_details_ad", map);
    }

    private boolean handleBackgroundMessage() {
        return "PRODUCT68".equals(productCode) || "PRODUCT119".equals(productCode);
    }

    /**
     * Dismisses the account popup so it is not left on a window that is going to the background.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (gameConfigPopup != null && gameConfigPopup.isShowing())
            gameConfigPopup.dismiss();
    }

    /**
     * Clears the ad flag, unregisters the receiver added in initView and cancels the presenter's
     * pending requests.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppBroadCastReceiver.needShowAdDialog = false;
        unregisterReceiver(gameSelectReceiver);
        if (presenter != null) {
            presenter.cancelAllRequests();
        }
    }


}
