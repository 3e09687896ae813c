/*
 * Drives the home screen for a HomeContract.View. start registers the presenter with the view and
 * reads the server switches. initTabs builds three tabs with one fragment each and gives the view
 * a FragmentPagerAdapter over them; the remaining methods respond to the view's lifecycle and
 * events. Sign-in data comes from the SpUtil keys UserInputName, UserPsw and UserPhoneNum, and
 * one-time prompts are tracked with SpUtil flags. onDestroy sets view to null and cancels the
 * banner call, so callbacks that arrive later check view before using it.
 */
package com.lornelia.cloud.app.home;

import android.app.Activity;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.lornelia.base.components.AppInfo;
import com.lornelia.cloud.R;
import com.lornelia.cloud.api.callback.SwitchControlCallback;
import com.lornelia.cloud.api.catalog.SettingsApi;
import com.lornelia.cloud.app.home.findtab.FindTabFragment;
import com.lornelia.cloud.app.home.hometab.HomeTabFragment;
import com.lornelia.cloud.app.home.minetab.MineTabFragment;
import com.lornelia.cloud.bean.BannerInfo;
import com.lornelia.cloud.bean.SwitchControlBean;
import com.lornelia.cloud.core.base.BaseImmersionFragment;
import com.lornelia.cloud.mode.ApiClient;
import com.lornelia.cloud.mode.ApiResponse;
import com.lornelia.cloud.mode.LoginMode;
import com.lornelia.cloud.util.AppConstants;
import com.lornelia.cloud.util.SpUtil;
import com.lornelia.cloud.util.UserUtil;
import com.lornelia.cloud.util.addialog.bean.AdInfo;
import com.lornelia.dlbaselib.util.CryptoUtil;
import com.lornelia.dlbaselib.util.SignUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Home screen: the three tabs (home, find, mine), the box-ad banners of place "home", the novice
 * guide, the auto sign-in with the saved account and the floating-window prompt.
 */
public class HomePresenter implements HomeContract.Presenter {

    /**
     * Not final because onDestroy clears it, which keeps late callbacks away from a destroyed
     * screen.
     */
    private HomeContract.View view;
    private final FragmentManager fragmentManager;
    /**
     * tabs and fragments are parallel lists in which index i of each describes the same page;
     * initTabs rebuilds both together.
     */
    private final List<HomeContract.Tab> tabs = new ArrayList<>();
    private final List<BaseImmersionFragment> fragments = new ArrayList<>();
    /**
     * The latest banner request, kept for onDestroy to cancel.
     */
    private Call bannerCall;

    public HomePresenter(HomeContract.View view, FragmentManager fragmentManager) {
        this.view = view;
        this.fragmentManager = fragmentManager;
    }

    @Override
    public void start() {
        view.setHomePresenter(this);
        // The server's switches: fast start with a saved game account is offered only when on.
        new SettingsApi().getSwitchControl2(new SwitchControlCallback() {
            @Override
            public void onSuccess(SwitchControlBean bean) {
                // A static flag shared app-wide. It keeps its previous value when the request
                // fails, because onError does nothing.
                AppConstants.isCloudReady = bean.isFastStartGame();
            }

            @Override
            public void onError(boolean showToast, String msg) {
            }
        });
    }

    @Override
    public void initTabs() {
        // Both lists are cleared first so that a repeated call rebuilds the three tabs instead of
        // appending three more.
        tabs.clear();
        fragments.clear();
        tabs.add(new HomeContract.Tab(R.drawable.home_tab_normal, R.drawable.home_tab_selected, AppInfo.getContext().getString(R.string.home_tab_home)));
        tabs.add(new HomeContract.Tab(R.drawable.home_tab_normal, R.drawable.home_tab_selected, AppInfo.getContext().getString(R.string.home_tab_find)));
        tabs.add(new HomeContract.Tab(R.drawable.home_tab_normal, R.drawable.home_tab_selected, AppInfo.getContext().getString(R.string.main_tab_mine)));
        // The order must match the tabs above (0 home, 1 find, 2 mine), because getItem and
        // getFragment look fragments up by position.
        fragments.add(HomeTabFragment.newInstance());
        fragments.add(FindTabFragment.newInstance());
        fragments.add(MineTabFragment.newInstance());
        view.setPagerAdapter(new FragmentPagerAdapter(fragmentManager) {
            @Override
            public Fragment getItem(int position) {
                // FragmentPagerAdapter calls getItem only when its FragmentManager holds no
                // fragment yet for that position.
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        });
        // Called after the adapter is set, so the bottom bar can read getTabs and line up with the
        // pager's pages.
        view.setupBottomBar();
    }

    @Override
    public BaseImmersionFragment getFragment(int position) {
        // Throws IndexOutOfBoundsException for a position outside 0..2, and for any position
        // before initTabs has run.
        return fragments.get(position);
    }

    @Override
    public List<HomeContract.Tab> getTabs() {
        return tabs;
    }

    /** The guide shows once: the novice mark is used up. */
    @Override
    public void onNoviceGuide() {
        // The key is written before step 1 is shown, so leaving partway still counts as having
        // seen the guide.
        SpUtil.put(AppInfo.getContext(), "KEY_FIRST_ENTER_START", "");
        view.onGuideStep(1);
    }

    /** Signs in again with the account saved by the last sign-in. */
    @Override
    public void autoLogin() {
        // Both values default to empty strings when nothing was saved, and login3 is still called
        // with them.
        String name = (String) SpUtil.get(AppInfo.getContext(), "UserInputName", "");
        String psw = (String) SpUtil.get(AppInfo.getContext(), "UserPsw", "");
        LoginMode.login3(AppInfo.getContext(), name, psw, new LoginMode.LoginStatusCallback() {
            @Override
            public void onStatus(int status, String msg) {
                // view is null once onDestroy has run, so a late answer is dropped.
                if (view != null) {
                    // Any status other than STATUS_SUCCESS is reported as failure.
                    view.onAutoLoginResult(status == STATUS_SUCCESS);
                }
            }
        });
    }

    /** Refreshes the member's cached user info (VIP level, points). */
    @Override
    public void loadUserData() {
        // Only the "member" user type is refreshed; any other type returns at once.
        if (!"member".equals(UserUtil.getUserType())) {
            return;
        }
        // Uses the saved phone number rather than UserInputName, which autoLogin uses. The
        // callback is empty, so the outcome is ignored here.
        LoginMode.fetchUserInfo(AppInfo.getContext(), (String) SpUtil.get(AppInfo.getContext(), "UserPhoneNum", ""),
                (String) SpUtil.get(AppInfo.getContext(), "UserPsw", ""), new LoginMode.LoginStatusCallback() {
                    @Override
                    public void onStatus(int status, String msg) {
                    }
                });
    }

    @Override
    public void onOverlayPermissionGranted() {
        // Stores false in the flag that onIdle reads, so the overlay prompt is not offered again.
        SpUtil.put(AppInfo.getContext(), "key_show_floating_permission", false);
    }

    @Override
    public void loadBanner() {
        // Capacity 4 for three entries. auth is added after signing, so the signature covers only
        // place and uname.
        Map<String, String> params = new HashMap<>(4);
        params.put("place", "home");
        // A user who is not signed in sends an empty uname.
        params.put("uname", UserUtil.isLoggedIn() ? (String) SpUtil.get(AppInfo.getContext(), "UserPhoneNum", "") : "");
        params.put("auth", CryptoUtil.encrypt(SignUtil.sign(params)));
        Call<ApiResponse<List<BannerInfo.BannerInfoDetial>>> call = ApiClient.getApi().getBanners(params);
        bannerCall = call;
        call.enqueue(new Callback<ApiResponse<List<BannerInfo.BannerInfoDetial>>>() {
            @Override
            public void onResponse(Call<ApiResponse<List<BannerInfo.BannerInfoDetial>>> call,
                                   Response<ApiResponse<List<BannerInfo.BannerInfoDetial>>> response) {
                ApiResponse<List<BannerInfo.BannerInfoDetial>> body = response.body();
                // Retrofit gives a null body for a non-2xx reply, and a failed ApiResponse is
                // skipped as well, so in both cases the banner stays as it was.
                if (view != null && body != null && body.isSuccess()) {
                    view.onBannerLoaded(body.getData());
                }
            }

            // Network errors, and the cancellation from onDestroy, arrive here and change nothing.
            @Override
            public void onFailure(Call<ApiResponse<List<BannerInfo.BannerInfoDetial>>> call, Throwable t) {
            }
        });
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onDestroy() {
        if (bannerCall != null) {
            bannerCall.cancel();
        }
        // start, initTabs and onNoviceGuide use view without a null check, so the presenter must
        // not be used after this.
        view = null;
    }

    @Override
    public void onAdDialogClosed(List<AdInfo> adList) {
    }

    /** The medal picture shows once. */
    @Override
    public void onMedalDialogShown(Activity activity) {
        // activity serves only as the Context for SpUtil.
        SpUtil.remove(activity, "medal_picture_url");
    }

    /** On first idle a member without the overlay permission is asked for it, until declined. */
    @Override
    public void onIdle() {
        // The SpUtil flag defaults to true, so the prompt stays possible until
        // onOverlayPermissionGranted stores false.
        if (view == null || !"member".equals(UserUtil.getUserType())
                || !(Boolean) SpUtil.get(AppInfo.getContext(), "key_show_floating_permission", true)) {
            return;
        }
        // Below Android 6.0 (API 23) there is no runtime overlay grant and
        // Settings.canDrawOverlays does not exist, so nothing is asked.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(AppInfo.getContext())) {
            view.getSuspendAd();
        }
    }
}
