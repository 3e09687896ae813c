/*
 * Drives the home tab: a top banner carousel, a text marquee, a horizontal row of often-used
 * products, a product list, category tabs over a pager, and a floating ad image. The fragment is
 * the view half of a presenter contract; HomeTabPresenterImpl registers itself through
 * setPresenter, and its show... and on... callbacks fill each widget. The root view is inflated
 * once and reused, so setup and the first load happen once per fragment instance. Network-change
 * updates are received only between onResume and onPause, and a one-shot latch (awaitingSync)
 * switches to the third category tab once for users whose preSell is 1.
 */
package com.lornelia.cloud.app.home.hometab;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.PermissionChecker;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.analysys.AnalysysAgent;
import com.dalong.tablayoutindicator.MagicIndicator;
import com.dalong.tablayoutindicator.ViewPagerHelper;
import com.dalong.tablayoutindicator.buildins.commonnavigator.CommonNavigator;
import com.lornelia.base.components.AppInfo;
import com.lornelia.cloud.R;
import com.lornelia.cloud.app.accountinfo.AccountInfoActivity;
import com.lornelia.cloud.app.home.HomePageActivity;
import com.lornelia.cloud.app.home.adapter.GridSpaceDecoration;
import com.lornelia.cloud.app.home.adapter.ProductAdapter;
import com.lornelia.cloud.app.quicklogin.QuickLoginActivity;
import com.lornelia.cloud.app.serviceinfo.ServiceInfoActivity;
import com.lornelia.cloud.app.webview.WebViewActivity;
import com.lornelia.cloud.bean.AdText;
import com.lornelia.cloud.bean.BannerInfo;
import com.lornelia.cloud.bean.Products;
import com.lornelia.cloud.bean.ServiceKindsTab;
import com.lornelia.cloud.bean.ServiceType;
import com.lornelia.cloud.bean.UserInfo;
import com.lornelia.cloud.core.base.BaseAcitivity;
import com.lornelia.cloud.core.base.BaseImmersionFragment;
import com.lornelia.cloud.receiver.NetChangeListener;
import com.lornelia.cloud.receiver.NetChangeReceiver;
import com.lornelia.cloud.util.AppConstants;
import com.lornelia.cloud.util.BannerTrackUtil;
import com.lornelia.cloud.util.CacheHelper;
import com.lornelia.cloud.util.ClickUtils;
import com.lornelia.cloud.util.ImageLoadUtils;
import com.lornelia.cloud.util.SpUtil;
import com.lornelia.cloud.util.UserUtil;
import com.lornelia.cloud.wiget.adapter.ServiceKindsAdapter;
import com.lornelia.cloud.wiget.adapter.ServiceListAdapter;
import com.lornelia.cloud.wiget.adapter.ServiceListViewPageAdapter;
import com.lornelia.cloud.wiget.dialog.BaseDialogFragment;
import com.lornelia.cloud.wiget.dialog.CommonDialog;
import com.lornelia.cloud.wiget.dialog.TipDialog;
import com.lornelia.cloud.wiget.listener.SuspendAdTouchListener;
import com.lornelia.cloud.wiget.view.CustomScrollViewPager;
import com.lornelia.cloud.wiget.view.CustomTwinklingRefreshLayout;
import com.lornelia.cloud.wiget.view.MarqueeFactoryImpl;
import com.lornelia.cloud.wiget.view.ObserverNestedScrollView;
import com.lornelia.cloud.wiget.view.SmoothScrollImageView;
import com.lornelia.dlbaselib.adapter.BaseQuickAdapter;
import com.lornelia.dlbaselib.immersionbar.ImmersionBar;
import com.lornelia.gamestream.core.loader.DLImageLoader;
import com.lornelia.gamestream.core.loader.IDLImageCallback;
import com.lornelia.gamestream.core.utils.ToastUtil;
import com.lornelia.gamestream.core.widget.marquee.MarqueeFactory;
import com.lornelia.gamestream.core.widget.marquee.MarqueeView;
import com.lornelia.gamestream.core.widget.marquee.OnItemClickListener;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;
import com.sunmoon.util.DateFormatter;
import com.sunmoon.util.Logger;
import com.sunmoon.util.NetworkStatus;
import com.sunmoon.view.recycler.RecyclerTouchHelper.OnTouchStateListener;
import com.umeng.analytics.MobclickAgent;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeTabFragment extends BaseImmersionFragment
        implements BGABanner.Delegate<ImageView, BannerInfo.BannerInfoDetial>,
        HomeTabContract.HomeTabView, NetChangeListener, ServiceKindsAdapter.ServiceKindsListener,
        CustomTwinklingRefreshLayout.OnTouchEventListener, OnItemClickListener, OnTouchStateListener {

    private HomeTabContract.HomeTabPresenter presenter;

    @BindView(R.id.homeTab_BGABanner)
    BGABanner                   mBGABanner;
    @BindView(R.id.hometab_marquee_fragment)
    MarqueeView                 mMarqueeView;
    @BindView(R.id.hometab_often_use)
    RecyclerView                mOftenUseRecycler;
    @BindView(R.id.hometab_MagicIndicator)
    MagicIndicator              mIndicator;
    @BindView(R.id.hometab_ViewPager)
    CustomScrollViewPager       mViewPager;
    @BindView(R.id.hometab_game_recycler_view)
    RecyclerView                mServicelistRv;
    @BindView(R.id.hometab_nestScrollView)
    ObserverNestedScrollView    mNestedScrollView;
    @BindView(R.id.homeFrag_RefreshLayout)
    CustomTwinklingRefreshLayout mRefreshLayout;
    @BindView(R.id.iv_hometab_suspend_view)
    SmoothScrollImageView       mImgSuspendView;
    @BindView(R.id.home_bar)
    View                        mHomeBar;
    @BindView(R.id.iv_hometab_userImg)
    CircleImageView             mHeadPortrait;
    @BindView(R.id.homeTab_top_layout)
    RelativeLayout mTopPortraitLayout;
    @BindView(R.id.hometab_oftenuse_label)// 常用游戏label
    TextView mOfenUsedLabel;
    @BindView(R.id.hometab_register_guide)// 游客注册引导
    ImageView mRegisterGuide;
    @BindView(R.id.hometab_free_experience)// 游客免费体验入口
    ImageView mFreeExperience;
    @BindView(R.id.minetab_member_icon)// 会员icon
    ImageView mMemberIcon;


    /**
     * True from initViews until the first onResume, so that resume does not repeat the load that
     * onCreateView already started.
     */
    private boolean skipNextResume;
    /**
     * Resting horizontal position of the floating ad, taken once after the first layout; both
     * touch callbacks offset the view from this value.
     */
    private float           suspendX;
    /**
     * First entry of the latest floating-ad list; click handling reads it and ignores taps while
     * it is null.
     */
    private BannerInfo.BannerInfoDetial suspendAd = null;
    private ServiceKindsAdapter serviceKindsAdapter;
    private ServiceListViewPageAdapter servicePageAdapter;
    private ServiceListAdapter      serviceListAdapter;
    private SuspendAdTouchListener  suspendTouchListener;
    private MarqueeFactory<LinearLayout, AdText> marqueeFactory;
    // 常用游戏
    private ProductAdapter   productAdapter;
    private View             rootView;
    /**
     * Tokens passed to tryApplyKinds to tell which of the two data arrivals made the call; they
     * are compared with equals, so any other string changes nothing.
     */
    private final String kindsSource      = "fromSetKinds";
    private final String userInfoSource   = "fromSetUserinfo";
    /**
     * Last preSell value from onUserInfoLoaded; 1 shows the member icon and allows the tab switch
     * in tryApplyKinds.
     */
    private int preSell = 0;
    /**
     * Set once category tabs have been shown at least once, so a later user-info arrival knows the
     * tabs exist and can be switched.
     */
    private boolean kindsLoaded = false;
    /**
     * Starts true and is cleared the first time the tab switch is applied, so the switch to tab 2
     * happens at most once per fragment instance.
     */
    private boolean awaitingSync = true;

    @BindString(R.string.charge)
    String mChargeStr;

    /**
     * Attaches an empty arguments bundle; the fragment reads no arguments.
     */
    public static HomeTabFragment newInstance() {
        Bundle args = new Bundle();
        HomeTabFragment fragment = new HomeTabFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The root view outlives onDestroyView, because rootView is never cleared, so a recreated
        // view hierarchy reuses the same bound widgets instead of inflating and binding again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_hometab, container, false);
            ButterKnife.bind(this, rootView);
            initViews();
            loadData();
        } else {
            // A reused root may still be attached to its previous container; it must be detached
            // first, because a view can have only one parent when it is returned and added again.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    /**
     * Asks the presenter for cached data first so the screen can fill at once, then requests fresh
     * data unless the host activity's delayHomeLoad flag is set; the cast means the host must be a
     * HomePageActivity.
     */
    private void loadData() {
        presenter.loadCache();
        if (getContext() != null && !((HomePageActivity) getContext()).delayHomeLoad) {
            loadHomeData(true);
        }
    }

    /**
     * 加载首页数据
     * @param force        true 为重新请求 false 为请求缓存
     */
    public void loadHomeData(boolean force) {
        // Guarded because the presenter field is only assigned in setPresenter; before that the
        // call is skipped.
        if (presenter != null) {
            presenter.requestHomeData(force);
        }
    }

    private void initViews() {
        // Uses the host activity as the status-bar context, so this must run while the fragment is
        // attached.
        ImmersionBar.setStatusBarView(((Activity) getContext()), mHomeBar);

        skipNextResume = true;

        // The instance is not kept here; the presenter field read on the next line is only
        // assigned through setPresenter.
        new HomeTabPresenterImpl(this);

        presenter.init();

        // Visitors get the placeholder avatar and the free-trial and register entries instead of
        // the often-used row; members get the reverse.
        if (UserUtil.getUserType().equals("visitor")) {
            mHeadPortrait.setImageResource(R.mipmap.visitor_img);
            mOftenUseRecycler.setVisibility(View.GONE);
            mFreeExperience.setVisibility(View.VISIBLE);
            mRegisterGuide.setVisibility(View.VISIBLE);
        } else {
            mOftenUseRecycler.setVisibility(View.VISIBLE);
            mFreeExperience.setVisibility(View.GONE);
            mRegisterGuide.setVisibility(View.GONE);
        }

        //设置刷新UI
        ProgressLayout header = new ProgressLayout(getContext());
        mRefreshLayout.setHeaderView(header);
        //关闭底部越界显示
        mRefreshLayout.setOverScrollBottomShow(false);
        //禁止上拉加载
        mRefreshLayout.setEnableLoadmore(false);
        //监听触摸状态
        mRefreshLayout.setTouchEventListener(this);
        mRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {

            @Override
            public void onRefresh(TwinklingRefreshLayout tkrefreshLayout) {

                // A refresh started too soon after the last one is dropped; stopRefresh is still
                // needed, or the pull header would stay in its refreshing state.
                if (ClickUtils.isSlowRepeatClick()) {
                    stopRefresh();
                    return;
                }

                // 无网络连接的时候不需要执行下面的数据请求操作
                if (!NetworkStatus.isConnected(getContext())) {
                    // With no connection no request is made, so the header is closed here rather
                    // than by a data callback.
                    Toast.makeText(getContext(), getString(R.string.no_net), Toast.LENGTH_SHORT).show();
                    stopRefresh();
                    return;
                }
                loadHomeData(true);
            }
        });
        mBGABanner.setDelegate(this);
        //Banner 图片
        mBGABanner.setAdapter(new BGABanner.Adapter<ImageView, BannerInfo.BannerInfoDetial>() {

            @Override
            public void fillBannerItem(BGABanner banner, ImageView view, BannerInfo.BannerInfoDetial model, int position) {
                // FIT_XY stretches each image to the banner's size, ignoring its aspect ratio.
                view.setScaleType(ImageView.ScaleType.FIT_XY);
                ImageLoadUtils.loadImage(getContext(), view, model.getAd_image());
            }
        });
        marqueeFactory = new MarqueeFactoryImpl(getContext());
        mMarqueeView.setOnItemClickListener(this);
        mMarqueeView.setInAndOutAnimation(R.anim.dl_anim_marquee_in_bottom, R.anim.dl_anim_marquee_out_top);
        // The factory must be attached before startFlipping; its items come later from showAdTexts
        // through marqueeFactory.setData.
        mMarqueeView.setDrawingCacheBackgroundColor(getContext().getResources().getColor(R.color.white));

        // 为跑马灯控件设置工厂类
        mMarqueeView.setMarqueeFactory(marqueeFactory);
        // 开始翻页
        mMarqueeView.startFlipping();
        // 常用游戏
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        mOftenUseRecycler.setLayoutManager(layoutManager);
        // Adds a 10px gap on one side of each often-used item, using the dimen resource for the
        // pixel count.
        mOftenUseRecycler.addItemDecoration(new GridSpaceDecoration(
                0, getContext().getResources().getDimensionPixelOffset(R.dimen.px10), 0, 0));
        productAdapter = new ProductAdapter();
        productAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener2() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View itemView, int position) {
                // When a product has no extra configuration, an empty title colour is passed to
                // the detail screen; products with a null code are ignored.
                Products product = (Products) adapter.getItem(position);
                if (product != null && product.getProductcode() != null) {
                    ServiceInfoActivity.open(itemView.getContext(),
                            product.getProductcode(),
                            product.getExtra_configure() != null ? product.getExtra_configure().getTitle_color() : "");
                }
            }
        });
        mOftenUseRecycler.setAdapter(productAdapter);

        //初始化服务列表
        serviceListAdapter = new ServiceListAdapter(getActivity(), mServicelistRv);
        // The footer setting and this fragment as listener let taps on list rows reach
        // onRecyclerItemClick.
        serviceListAdapter.setFooter(true, 2);
        serviceListAdapter.setListener(this);
        mServicelistRv.setAdapter(serviceListAdapter);

        //服务分类：标签和各分类的服务页
        serviceKindsAdapter = new ServiceKindsAdapter(this);
        CommonNavigator navigator = new CommonNavigator(getContext());
        navigator.setAdapter(serviceKindsAdapter);
        mIndicator.setNavigator(navigator);
        servicePageAdapter = new ServiceListViewPageAdapter(getContext());
        mViewPager.setAdapter(servicePageAdapter);
        // Binding the indicator to the pager keeps the tab highlight and the visible page in step
        // in both directions.
        ViewPagerHelper.bind(mIndicator, mViewPager);

        // Dragging is switched off below, so the image only reacts to taps, which go to the click
        // listener.
        suspendTouchListener = new SuspendAdTouchListener(mImgSuspendView, 5);
        suspendTouchListener.setOnSuspendAdClickListener(new SuspendAdTouchListener.OnSuspendAdClickListener() {
            @Override
            public void onSuspendAdClick() {
                // Visitors tapping the floating ad are sent to quick login and the home activity
                // is finished; members trigger an analytics event and the ad's action.
                if (UserUtil.getUserType().equals("visitor")) {
                    QuickLoginActivity.start(getContext(),1);
                    ((HomePageActivity)getContext()).finish();
                } else {
                    MobclickAgent.onEvent(getContext(),"SY_04");
                    handleSuspendClick();
                }
            }
        }).setDraggable(false);
        mImgSuspendView.setOnTouchListener(suspendTouchListener);

        // Position and bounds are only valid after layout, so they are read in the first global
        // layout callback; removing the listener inside it makes this run once, keeping later
        // layouts from overwriting suspendX.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                suspendX = mImgSuspendView.getX();
                // Limits vertical movement of the floating ad between AppConstants.launchCounter
                // at the top and the bottom bar's height at the bottom.
                suspendTouchListener.setVerticalBounds(
                        AppConstants.launchCounter,
                        getResources().getDimensionPixelOffset(R.dimen.bottom_bar_height));
                rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();

        // Re-applied on each resume so the top avatar bar sits at the same offset used as the
        // floating ad's upper bound.
        mTopPortraitLayout.setY(AppConstants.launchCounter);

        // Later resumes refresh through the presenter unless the host sets skipResumeRefresh;
        // members also have their cached user info pushed through onUserInfoLoaded, which updates
        // the avatar, member icon and tab switch without a network request.
        if (skipNextResume) {// 第一次进入页面的时候，由于已经在initView中加载了数据，因此不需要再加载一次
            skipNextResume = false;
        }
        else if (getContext() != null && !((HomePageActivity) getContext()).skipResumeRefresh) { //再次进入此页面的时候才去刷新
            presenter.refreshOnResume();

            if ("member".equals(UserUtil.getUserType())) {
                // 只加载用户信息
                if (CacheHelper.getUserInfo() != null) {
                    onUserInfoLoaded(CacheHelper.getUserInfo());//调用回调修改UI，但不发起网络请求去刷新缓存
                }
            }
        }

        if (getContext() != null) {
            // Registered on every resume and removed in onPause, so network-change reloads only
            // happen while the tab is in the foreground.
            NetChangeReceiver.getInstance().addListener(this);
        }

    }

    /**
     * 首次进入首页后的一次性福利提示
     */
    private void showWelfareDialog() {
        // Shows a dialog once per install: the preference flag defaults to true, and false is
        // written right after show, so later calls return early; the dialog can only be closed by
        // its own buttons because outside taps do not cancel it.
        if (getContext() == null) return;
        boolean isFirst = (boolean)SpUtil.get(getContext(), "fist_enter_home_welfare", true);
        if (!isFirst) {
            return;
        }
        CommonDialog.newInstance()
                .setLayoutId(R.layout.dialog_user_welfare)
                .setConvertListener(new CommonDialog.DialogViewCallback() {
                    @Override
                    public void convertView(BaseDialogFragment.DialogViewHolder holder, final BaseDialogFragment dialog) {
                        holder.setOnClickListener(R.id.close, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                //友盟“关闭”统计
                                MobclickAgent.onEvent(getContext(),"YK_02");
                                dialog.dismiss();
                            }
                        });
                        holder.setOnClickListener(R.id.user_welfare, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                //友盟“查看详情”统计
                                MobclickAgent.onEvent(getContext(),"YK_01");
                                QuickLoginActivity.start(getContext(),1);
                                dialog.dismiss();
                            }
                        });
                    }
                })
                .setDimAmount(0.6f).setOutCancel(false).show(getActivity().getSupportFragmentManager());
        SpUtil.put(getContext(), "fist_enter_home_welfare", false);
    }

    /**
     * Returns true as soon as any listed permission is denied and false when all are granted or
     * none are given; API 23 and above use ContextCompat, older versions PermissionChecker.
     */
    private boolean lacksPermission(String... permissions) {
        for (String permission : permissions) {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if(ContextCompat.checkSelfPermission(AppInfo.getContext(), permission ) == PackageManager.PERMISSION_DENIED){
                    return true;
                }
            } else {
                if(PermissionChecker.checkSelfPermission(AppInfo.getContext(), permission ) == PackageManager.PERMISSION_DENIED){
                    return true;
                }
            }
        }
        return false;
    }

    @OnClick(R.id.hometab_free_experience)
    public void freeExperienceClicked() {
        if (getContext() != null) {
            // Opens the fixed product code with an empty title colour, without the user choosing a
            // product.
            ServiceInfoActivity.open(getContext(), "PRODUCT119","");
        }
    }

    @OnClick(R.id.hometab_register_guide)
    public void registerGuide() {
        // Unlike the avatar and floating-ad paths there is no fast-click check here, so each tap
        // starts login and finishes the host activity.
        if (getContext() == null) return;
        QuickLoginActivity.start(getContext(),1);
        ((HomePageActivity)getContext()).finish();
    }

    @OnClick(R.id.iv_hometab_userImg)
    public void userImgClicked() {
        // Taps within the fast-click window or while detached are ignored; visitors go to login
        // and the home activity closes, members open account info.
        if(ClickUtils.isFastClick() || getContext() == null) return;
        if ("visitor".equals(UserUtil.getUserType())) {
            QuickLoginActivity.start(getContext(),1);
            ((HomePageActivity)getContext()).finish();
        } else {
            startActivity(new Intent(getContext(), AccountInfoActivity.class));
        }
    }

    /**
     * Checks run in this order: detached, offline (with a toast), then repeated tap; any one
     * returning true stops the recharge click.
     */
    private boolean isRechargeBlocked() {
        if (getContext() == null) return true;
        if(!NetworkStatus.isConnected(getContext())) {
            showToast(getString(R.string.net_err));
            return true;
        }
        if(ClickUtils.isFastClick()) return true;
        return false;
    }

    @OnClick(R.id.hometab_charge)
    public void recharegeClicked() {
        if(isRechargeBlocked()) return;
        MobclickAgent.onEvent(getContext(),"SY_01");
        // Visitors are sent to login without finishing the home activity, unlike the other login
        // paths in this class.
        if ("visitor".equals(UserUtil.getUserType())) {
            QuickLoginActivity.start(getContext(), 1);
        } else {
            // 充值界面
            WebViewActivity.open2(getContext(), mChargeStr, AppConstants.DISTRIBUTION_ENTRANCE_URL);
        }
        // 统计点击充值，充值按钮位置 1：在tab_home
        Map<String, Object> map = new HashMap<>(1);
        map.put("CE_event_position", "1");
        AnalysysAgent.track(AppInfo.getContext(), "tab_CE_button", map);
    }

    @Override
    public void showMessage(String message) {
        super.showMessage(message);
    }

    @Override
    public void onTouchIdle() {
        // Moves the floating ad back to half its width left of its resting X; for suspendX 900 and
        // width 120 this gives 900 - 60 = 840. getWidth()/2 is integer division, so a width of 121
        // also gives 60.
        mImgSuspendView.setX(suspendX - mImgSuspendView.getWidth() / 2);
    }

    @Override
    public boolean isScrollViewAtTop() {
        return mNestedScrollView.isAtTop();
    }

    @Override
    public boolean isRefreshLayoutRefreshing() {
        return mRefreshLayout.isRefreshing();
    }

    @Override
    public void showBanner(List<BannerInfo.BannerInfoDetial> mBannerData) {
        // A null list leaves the old banners and does not stop the refresh header; an empty or
        // one-item list is set but does not auto-play, since there is nothing to rotate.
        if(mBannerData == null) {
            return;
        }
        mBGABanner.setData(mBannerData, null);
        if (mBannerData.size()<2){
            // 1、设置是否允许自动轮播，默认自动轮播
            mBGABanner.setAutoPlayAble(false);
        }else {
            // 1、设置是否允许自动轮播，默认自动轮播
            mBGABanner.setAutoPlayAble(true);
            // 2、开始广告的轮播，默认轮播
            mBGABanner.startAutoPlay();
        }
        // Closes the pull-to-refresh header after a refresh that delivered banners.
        stopRefresh();
    }

    @Override
    public void showAdTexts(List<AdText> mLauncherAdSpaceImageList) {
        List<AdText> adTextList = mLauncherAdSpaceImageList;
        // The marquee is hidden when there is no text to show rather than shown empty.
        if (adTextList == null || adTextList.isEmpty()) {
            mMarqueeView.setVisibility(View.GONE);
        } else {
            mMarqueeView.setVisibility(View.VISIBLE);
            marqueeFactory.setData(adTextList);
        }
    }

    @Override
    public void showOftenUsedProducts(List<Products> mProductList) {
        // Visitors return early, so for them this callback neither fills the often-used row nor
        // stops the refresh header.
        if (UserUtil.getUserType().equals("visitor")) {
            return;
        }
        // The label is hidden for a null or empty list, but the list is still passed to the
        // adapter so old items are replaced.
        if (mProductList == null || mProductList.size() == 0) {
            mOfenUsedLabel.setVisibility(View.GONE);
        } else {
            mOfenUsedLabel.setVisibility(View.VISIBLE);
        }
        productAdapter.setNewData(mProductList);
        stopRefresh();
    }

    @Override
    public void showServiceList(List<Products> products) {
        serviceListAdapter.setData(products);
    }

    @Override
    public void showServiceKinds(List<ServiceType> serviceTypes) {
        // Each service type becomes one tab; types without extra configuration get null gradient
        // colours.
        List<ServiceKindsTab> kindsTabList = new ArrayList<>();
        for (ServiceType type : serviceTypes) {
            if (type.getExtra_configure() != null)
                kindsTabList.add(new ServiceKindsTab(type.getService_name(),
                    type.getExtra_configure().getSub_gradation_start(),
                        type.getExtra_configure().getSub_gradation_end()));
            else {
                kindsTabList.add(new ServiceKindsTab(type.getService_name(), null, null));
            }
        }
        // Keeping every page off-screen means switching tabs never rebuilds a category page; with
        // 4 kinds, 3 neighbours stay alive around the current one.
        mViewPager.setOffscreenPageLimit(kindsTabList.size());
        serviceKindsAdapter.setData(kindsTabList);

        servicePageAdapter.setData(serviceTypes);

        // Must be set before tryApplyKinds so a user-info arrival that came first can now be
        // matched.
        kindsLoaded = true;
        tryApplyKinds(kindsSource);
        stopRefresh();
    }


    @Override
    public void onUserInfoLoaded(UserInfo userInfo) {
        if(userInfo == null||getContext() == null) {
            return;
        }
        // The avatar is decoded at the image view's current measured size; a failed load falls
        // back to the visitor picture.
        DLImageLoader.getInstance().loadAsBitmap(mHeadPortrait.getContext(), userInfo.getAvatar(),
                mHeadPortrait.getMeasuredWidth(), mHeadPortrait.getMeasuredHeight(),
                new IDLImageCallback() {
                    @Override
                    public void onSuccess(String url, Bitmap bitmap) {
                        mHeadPortrait.setImageBitmap(bitmap);
                    }

                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onFail(Throwable e) {
                        mHeadPortrait.setImageResource(R.mipmap.visitor_img);
                    }
                }
        );
        // 用户信息中判断是不是会员
        preSell = userInfo.getPreSell();
        // INVISIBLE rather than GONE keeps the icon's space, so the layout does not shift when
        // member status changes.
        if (1 == preSell) {
            mMemberIcon.setVisibility(View.VISIBLE);
        }else {
            mMemberIcon.setVisibility(View.INVISIBLE);
        }

        // The user-info side of the tab-switch latch; the flag check is repeated inside
        // tryApplyKinds.
        if (awaitingSync) tryApplyKinds(userInfoSource);

    }

    @Override
    public void showPage(String page) {
        ((HomePageActivity)getActivity()).switchToPage(page);
    }

    @Override
    public void showTipDialog(String message) {
        if (getContext() != null) {
            TipDialog.show(getContext(), message);
        }
    }

    @Override
    public void showSuspendAd(List<BannerInfo.BannerInfoDetial> banners) {
        // Only the first ad in the list is used; a null first entry hides the image and skips
        // saving the list.
        if(banners != null && !banners.isEmpty()) {
            DateFormatter dateFormatter = new DateFormatter("yyyy/MM/dd", System.currentTimeMillis());
            String showedDate = CacheHelper.getString("key_home_suspend_showed_time");
            suspendAd = banners.get(0);
            if (suspendAd == null) {
                mImgSuspendView.setVisibility(View.INVISIBLE);
                return;
            }

            // show_rule 为 2 时仅在今日未展示过或当日首次启动时显示，为 1 时总是显示
            boolean rule2 = (TextUtils.isEmpty(showedDate) || CacheHelper.getLaunchCountPerDay() <= 1
                    || dateFormatter.daysSince(showedDate) > 0) && "2".equals(suspendAd.getShow_rule());

            if (rule2 || "1".equals(suspendAd.getShow_rule())) {
                DLImageLoader.getInstance().displayImage(mImgSuspendView, suspendAd.getAd_image(),
                        new IDLImageCallback() {
                            @Override
                            public void onSuccess(String url, Bitmap bitmap) {

                            }

                            @Override
                            public void onSuccess() {
                                // Visibility and the shown date are set only after the image
                                // loads, so a failed load does not count as a showing; visitors
                                // never see it and never record a date.
                                if (UserUtil.getUserType().equals("visitor")) {
                                    mImgSuspendView.setVisibility(View.INVISIBLE);
                                } else {
                                    mImgSuspendView.setVisibility(View.VISIBLE);
                                    CacheHelper.putString("key_home_suspend_showed_time", dateFormatter.toString());
                                }
                            }

                            @Override
                            public void onFail(Throwable e) {
                                mImgSuspendView.setVisibility(View.INVISIBLE);
                            }
                        });
            } else {
                mImgSuspendView.setVisibility(View.INVISIBLE);
            }
            // A non-empty list is cached whether or not the ad ends up visible.
            CacheHelper.saveBannerList(banners, "key_home_suspend");
            return;
        }
        // A null or empty list hides the floating ad and caches nothing.
        mImgSuspendView.setVisibility(View.INVISIBLE);
    }

    private void handleSuspendClick() {

        // Repeated taps and a missing ad are ignored before any navigation or tracking.
        if (ClickUtils.isFastClick()) {
            return;
        }

        if(suspendAd == null) {
            return;
        }
        // Click type "1" opens the ad's URL in a web page, with sharing on only when is_share is
        // "1"; type "4" shows the ad's bulletin through the host activity.
        if ("1".equals(suspendAd.getClick_type())) {
            WebViewActivity.start(getActivity(), suspendAd.getTitle(), suspendAd.getClick_url(), "1".equals(suspendAd.getIs_share()));// 是否可分享
            BannerTrackUtil.track("1", "4", suspendAd.getTitle());
        } else if ("2".equals(suspendAd.getClick_type())) {
        } else if ("3".equals(suspendAd.getClick_type())) {
        } else if ("4".equals(suspendAd.getClick_type())) {
            ((BaseAcitivity) getActivity()).showAnnouncement(suspendAd.getBulletin());
            BannerTrackUtil.track("2", "4", suspendAd.getTitle());
        }
        // 统计悬浮广告点击
        Map<String, Object> map = new HashMap<>(1);
        // The tracking event is sent for every handled ad, whatever its click type; a null or
        // empty title is sent as "".
        String title = TextUtils.isEmpty(suspendAd.getTitle()) ? "" : suspendAd.getTitle();
        map.put("banner_title", title);
        AnalysysAgent.track(getContext(), "home_floating_ad_solt", map);
    }

    /**
     * 会员用户在服务分类和用户信息都就绪后切换一次分类
     */
    public void tryApplyKinds(String enterSource) {

        // Applies the category switch once both member status and category tabs are known,
        // whichever arrives first. Example: user info with preSell 1 comes first while kindsLoaded
        // is false, so nothing happens; when the kinds call arrives, preSell is already 1, so tab
        // 2 is selected and the latch closes.
        if (!awaitingSync) return;

        if (enterSource.equals(kindsSource)) {
            // The kinds side relies on preSell already having been set by onUserInfoLoaded; if it
            // is still 0 the latch stays open for the user-info side.
            if(1 == preSell && serviceKindsAdapter != null) {
                awaitingSync = false;
                serviceKindsAdapter.setSelectedPosition( 2);
            }
        } else if (enterSource.equals(userInfoSource)) {
            // The user-info side also accepts the cached user's preSell, and requires the tabs to
            // exist before selecting one.
            if (kindsLoaded && (1 == preSell || (CacheHelper.getUserInfo() != null && CacheHelper.getUserInfo().getPreSell() == 1))
                    && serviceKindsAdapter != null) {
                awaitingSync = false;
                serviceKindsAdapter.setSelectedPosition(2);
            }
        }
    }

    @Override
    public void stopRefresh() {
        // Null before views are bound, so data callbacks that arrive early do nothing here.
        if (mRefreshLayout != null) {
            mRefreshLayout.finishRefreshing();
        }
    }

    @Override
    public void setPresenter(HomeTabContract.HomeTabPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onTouchStateChanged(CustomTwinklingRefreshLayout refreshLayout, int action) {
        // Action 0 tells the presenter the touch ended; actions 1 and 2 tell it a touch started
        // and move the floating ad a full width left of its resting X (900 - 120 = 780); other
        // values are ignored.
        switch (action) {
            case 0:
                presenter.onTouchReleased();
                break;
            case 1:
            case 2:
                presenter.onTouchPressed();
                mImgSuspendView.setX(suspendX - mImgSuspendView.getWidth()); //隐藏悬浮按钮
                break;
        }
    }

    @Override
    public void onBannerItemClick(BGABanner bgaBanner, ImageView imageView, BannerInfo.BannerInfoDetial bannerInfoDetial, int position) {
        HashMap<String, String> map = new HashMap();
        // Positions are reported one-based, so the first banner (position 0) is sent as "1" to
        // both analytics calls.
        map.put("position", (position + 1)+"");
        if (getContext() != null) {
            MobclickAgent.onEvent(getContext(), "SY_03", map);
        }
        // 统计Banner位点击
        Map<String, Object> properties = new HashMap<>();
        properties.put("home_banner_position", (position + 1)+"");
        properties.put("home_banner_title", bannerInfoDetial.getTitle());
        AnalysysAgent.track(AppInfo.getContext(), "home_banner", properties);

        // Type "1" opens the banner's URL in a web page and type "4" shows its bulletin; both need
        // an attached activity, and other types only produce the tracking events above.
        if ("1".equals(bannerInfoDetial.getClick_type())&&getActivity()!=null) {
                WebViewActivity.start(getActivity(), bannerInfoDetial.getTitle(), bannerInfoDetial.getClick_url(), "1".equals(bannerInfoDetial.getIs_share()));// 是否可分享
                BannerTrackUtil.track("2", "1", bannerInfoDetial.getTitle());
            } else if ("2".equals(bannerInfoDetial.getClick_type())) {
            } else if ("3".equals(bannerInfoDetial.getClick_type())) {
            } else if ("4".equals(bannerInfoDetial.getClick_type())&&getActivity()!=null) {
                ((HomePageActivity)getActivity()).showAnnouncement(bannerInfoDetial.getBulletin());
                BannerTrackUtil.track("1", "1", bannerInfoDetial.getTitle());
            }
    }

    @Override
    public void onItemClickListener(View view, Object data, int position) {
        // Null items and repeated taps are ignored; the data is assumed to be an AdText, and only
        // click type "1" with an attached context opens its URL.
        if(data == null) {
            return;
        }
            if(ClickUtils.isFastClick()) return;
            AdText adText=(AdText)data;
            if ("1".equals(adText.getClickType())&&getContext() != null) {
                    WebViewActivity.open2(getContext(), adText.getName(), adText.getClickUrl());
                } else if ("2".equals(adText.getClickType())) {
                } else if ("3".equals(adText.getClickType())) {
                }
    }

    @Override
    public void showToast(String message) {
        // The toast is passed to the base class and also shown through ToastUtil.
        super.showToast(message);
        ToastUtil.getInstance().show(message);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (getContext() != null)
        NetChangeReceiver.getInstance().removeListener(this);
    }

    @Override
    public void onDestroyView() {
        // Runs before super so the presenter can drop view work while the views are still bound;
        // the root view itself is kept for reuse.
        if (presenter != null) {
            presenter.onViewDestroyed();
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // onDestroyView handles the view's end; release runs only when the fragment itself is
        // destroyed.
        if (presenter != null) {
            presenter.release();
        }
        super.onDestroy();
    }

    @Override
    public void selectPage(int i) {
        // Animates the pager to the given category index; the tab indicator follows through
        // ViewPagerHelper.
        mViewPager.setCurrentItem(i, true);
    }

    @Override
    public void onNetChange(int netMobile) {
        if (getContext() == null) return;
        // A change to disconnected is ignored; any change that leaves a connection forces a full
        // reload of home data.
        if (!NetworkStatus.isConnected(getContext())) {
            return;
        }else {
            Logger.debug("BY000","HOME TAB onNetChangeListener DATA refresh userinfo ");
            loadHomeData(true);
        }
    }

    @Override
    public void initImmersionBar() {
        super.initImmersionBar();
        // A transparent status bar with light text, letting the content draw behind it.
        ImmersionBar.with(this)
                .statusBarDarkFont(false)
                .fitsSystemWindows(false)
                .statusBarColor(R.color.transparent)
                .init();
    }

    @Override
    public void onRecyclerItemClick(RecyclerView rv, View v, int pos) {
        if(ClickUtils.isFastClick()) return;
        // The product is read from the row view's tag, not from the adapter by position; rows
        // without a tagged product or code do nothing.
        Products product = (Products) v.getTag();
        if (product != null && product.getProductcode() != null) {
            ServiceInfoActivity.open(getActivity(), product.getProductcode(), product.getExtra_configure() != null ? product.getExtra_configure().getTitle_color():"");
        }
    }

}
