/*
 * Drives the home tab's data. loadCache paints whatever CacheHelper holds, and requestHomeData
 * then sends independent requests for two banner places, text banners, often-used products and
 * service kinds, plus a user-info fetch for a logged-in user. The banner, text-banner, often-used
 * and kinds successes write the cache before they update the view, and the kinds success chains
 * one more request for the first kind's products. Each Retrofit or ProductApi call is kept in
 * calls and removed in its own callback, so onViewDestroyed and release can cancel whatever is
 * still in flight. Each callback checks view first, because release sets it to null while answers
 * may still arrive.
 */
package com.lornelia.cloud.app.home.hometab;

import android.os.SystemClock;
import android.text.TextUtils;

import com.lornelia.base.components.AppInfo;
import com.lornelia.cloud.api.callback.AdTextCallback;
import com.lornelia.cloud.api.callback.OftenUsedProductsCallback;
import com.lornelia.cloud.api.callback.ServiceKindsCallback;
import com.lornelia.cloud.api.callback.ServiceProductsCallback;
import com.lornelia.cloud.api.catalog.ProductApi;
import com.lornelia.cloud.bean.AdText;
import com.lornelia.cloud.bean.BannerInfo;
import com.lornelia.cloud.bean.KindsData;
import com.lornelia.cloud.bean.ProductCode;
import com.lornelia.cloud.bean.Products;
import com.lornelia.cloud.bean.ServiceType;
import com.lornelia.cloud.mode.ApiClient;
import com.lornelia.cloud.mode.ApiResponse;
import com.lornelia.cloud.mode.LoginMode;
import com.lornelia.cloud.util.CacheHelper;
import com.lornelia.cloud.util.SpUtil;
import com.lornelia.cloud.util.UserUtil;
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
 * Loads the home tab: cache first, then banners (place "hometab", the suspend ad of place
 * "suspend"), text banners, often-used products, service kinds with the products of the first
 * kind, and for a member the user card. Data fetched less than REFRESH_MS ago is not asked for
 * again unless forced; a user touching the page holds back the refresh until release.
 */
public class HomeTabPresenterImpl implements HomeTabContract.HomeTabPresenter {

    /**
     * Minimum gap of 60 000 ms between two unforced loads. It is compared against elapsedRealtime,
     * so changes to the wall clock do not affect it.
     */
    static final long REFRESH_MS = 60 * 1000;
    private HomeTabContract.HomeTabView view;
    private final ProductApi productApi = new ProductApi();
    /**
     * Holds the requests not yet answered: each is added when it is sent and removed in its
     * callback, so this list is what onViewDestroyed cancels.
     */
    private final List<Call> calls = new ArrayList<>();
    /**
     * Holds the elapsedRealtime of the last load that went out. A value of 0 means no load has
     * gone out yet, and requestHomeData treats that as stale.
     */
    private long lastRequestTime;
    /**
     * True between onTouchPressed and onTouchReleased. While it is set, requestHomeData defers the
     * load instead of sending it.
     */
    private boolean touching;
    /**
     * Set when a touch deferred a load. onTouchReleased clears it and reruns the load with
     * force=true, so the throttle cannot drop it.
     */
    private boolean refreshPending;

    public HomeTabPresenterImpl(HomeTabContract.HomeTabView view) {
        this.view = view;
        // The view receives its presenter during construction, so it can call the presenter as
        // soon as the presenter exists.
        view.setPresenter(this);
    }

    @Override
    public HomeTabContract.HomeTabView getView() {
        return view;
    }

    @Override
    public void init() {
        // The cache is shown by the fragment's loadData(), once its views (the text-banner
        // factory among them) are built: initViews() calls init() before it builds them.
    }

    @Override
    public void loadCache() {
        if (view == null) {
            return;
        }
        // Each cached section is shown on its own. A null read means that section was never saved,
        // and the view is not called for it.
        List<BannerInfo.BannerInfoDetial> banners = CacheHelper.getBannerList(CacheHelper.HOME_BANNER_KEY);
        if (banners != null) {
            view.showBanner(banners);
        }
        List<AdText> adTexts = CacheHelper.getAdTextList();
        if (adTexts != null) {
            view.showAdTexts(adTexts);
        }
        List<Products> often = CacheHelper.getOftenUsedProducts();
        if (often != null) {
            view.showOftenUsedProducts(often);
        }
        KindsData kinds = CacheHelper.getKinds();
        // The cache holds the whole KindsData wrapper saved by requestKinds, while the view takes
        // only its list.
        if (kinds != null && kinds.getData() != null) {
            view.showServiceKinds(kinds.getData());
        }
    }

    @Override
    public void requestHomeData(boolean force) {
        if (view == null) {
            return;
        }
        long now = SystemClock.elapsedRealtime();
        // Throttle example: if the last load went out at 100 000 ms and now is 130 000, the 30 000
        // ms gap is under REFRESH_MS, so an unforced call only stops the view's refresh and
        // returns. A lastRequestTime of 0 always passes.
        if (!force && lastRequestTime != 0 && now - lastRequestTime < REFRESH_MS) {
            view.stopRefresh();
            return;
        }
        // The throttle is checked before the touch, so only a load that was due gets deferred. The
        // timestamp is not stamped here and stopRefresh is not called; the rerun from
        // onTouchReleased is the load that counts.
        if (touching) {
            refreshPending = true;
            return;
        }
        // The timestamp is set before the requests go out, so a second call within REFRESH_MS is
        // throttled even while these requests are still pending.
        lastRequestTime = now;
        // Both places share one request path. The place string decides the cache key and the view
        // method in the callback.
        requestBanners("hometab");
        requestBanners("suspend");
        requestAdTexts();
        requestOftenUsed();
        requestKinds();
        // The user card is fetched with the stored phone number and password. This fetch is not
        // added to calls, so its callback guards against a released view on its own.
        if (UserUtil.isLoggedIn()) {
            String uname = (String) SpUtil.get(AppInfo.getContext(), "UserPhoneNum", "");
            String psw = (String) SpUtil.get(AppInfo.getContext(), "UserPsw", "");
            LoginMode.fetchUserInfo(AppInfo.getContext(), uname, psw, new LoginMode.LoginStatusCallback() {
                @Override
                public void onStatus(int status, String msg) {
                    if (view == null) {
                        return;
                    }
                    // A success rereads the card from CacheHelper rather than taking it from the
                    // callback. A failure shows a toast only when there is a message.
                    if (status == STATUS_SUCCESS) {
                        view.onUserInfoLoaded(CacheHelper.getUserInfo());
                    } else if (!TextUtils.isEmpty(msg)) {
                        view.showToast(msg);
                    }
                }
            });
        }
    }

    /**
     * Builds the signed banner query for one place. place and uname (empty when logged out) go in
     * first, then auth is derived from those two entries, so auth is not part of what is signed.
     * Any parameter added after auth would stay unsigned.
     */
    private void requestBanners(final String place) {
        Map<String, String> params = new HashMap<>(4);
        params.put("place", place);
        params.put("uname", UserUtil.isLoggedIn() ? (String) SpUtil.get(AppInfo.getContext(), "UserPhoneNum", "") : "");
        params.put("auth", CryptoUtil.encrypt(SignUtil.sign(params)));
        Call<ApiResponse<List<BannerInfo.BannerInfoDetial>>> call = ApiClient.getApi().getBanners(params);
        // The call is tracked before it is enqueued, so a cancel from onViewDestroyed can reach it
        // even if it has not answered yet.
        calls.add(call);
        call.enqueue(new Callback<ApiResponse<List<BannerInfo.BannerInfoDetial>>>() {
            @Override
            public void onResponse(Call<ApiResponse<List<BannerInfo.BannerInfoDetial>>> call,
                                   Response<ApiResponse<List<BannerInfo.BannerInfoDetial>>> response) {
                calls.remove(call);
                ApiResponse<List<BannerInfo.BannerInfoDetial>> body = response.body();
                // A null body (an HTTP error in Retrofit), a failed result or null data leaves
                // both view and cache untouched and does not stop the refresh. Only onFailure
                // stops it.
                if (view == null || body == null || !body.isSuccess() || body.getData() == null) {
                    return;
                }
                // The place "suspend" goes to its own cache key and showSuspendAd. Any other place
                // is stored and shown as the main banner.
                if ("suspend".equals(place)) {
                    CacheHelper.saveBannerList(body.getData(), CacheHelper.HOME_SUSPEND_KEY);
                    view.showSuspendAd(body.getData());
                } else {
                    CacheHelper.saveBannerList(body.getData(), CacheHelper.HOME_BANNER_KEY);
                    view.showBanner(body.getData());
                }
            }

            @Override
            public void onFailure(Call<ApiResponse<List<BannerInfo.BannerInfoDetial>>> call, Throwable t) {
                calls.remove(call);
                if (view != null) {
                    view.stopRefresh();
                }
            }
        });
    }

    private void requestAdTexts() {
        // The call is held in a one-slot array because the anonymous callback must refer to the
        // call that getAdTextList is still returning. The slot is filled once that call returns.
        final Call[] handle = new Call[1];
        calls.add(handle[0] = productApi.getAdTextList(new AdTextCallback() {
            @Override
            public void onSuccess(List<AdText> adTexts, ApiResponse<List<AdText>> response) {
                calls.remove(handle[0]);
                // The cache receives the whole response, while the view gets the unpacked list.
                CacheHelper.saveAdTextList(response);
                if (view != null) {
                    view.showAdTexts(adTexts);
                }
            }

            @Override
            public void onError(boolean showToast, String msg) {
                calls.remove(handle[0]);
                onRequestError(showToast, msg);
            }
        }));
    }

    private void requestOftenUsed() {
        final Call[] handle = new Call[1];
        String uname = (String) SpUtil.get(AppInfo.getContext(), "UserPhoneNum", "");
        String token = (String) SpUtil.get(AppInfo.getContext(), "UserToken", "");
        // Sends user type, phone number, token and app version code. All three success shapes end
        // in onSuccess, so caching and display happen in one place.
        calls.add(handle[0] = productApi.getOftenUsedProducts(UserUtil.getUserType(), uname, token, AppInfo.getVersionCode(),
                new OftenUsedProductsCallback() {
                    @Override
                    public void onSuccess(List<Products> products) {
                        calls.remove(handle[0]);
                        CacheHelper.saveOftenUsedProducts(products);
                        if (view != null) {
                            view.showOftenUsedProducts(products);
                        }
                    }

                    @Override
                    public void onMemberSuccess(List<ProductCode> codes) {
                        // Member results arrive as ProductCode entries. Each becomes a Products
                        // with only code and name set, so two codes give two bare Products in the
                        // same order.
                        List<Products> products = new ArrayList<>();
                        for (ProductCode code : codes) {
                            Products p = new Products();
                            p.setProductcode(code.getProductcode());
                            p.setName(code.getName());
                            products.add(p);
                        }
                        onSuccess(products);
                    }

                    @Override
                    public void onMemberEmpty() {
                        // An empty member answer still goes through onSuccess. The cache is
                        // overwritten with an empty list, and the view is given an empty list.
                        onSuccess(new ArrayList<Products>());
                    }

                    @Override
                    public void onRelogin() {
                        // A relogin answer removes the call and opens the "login" page. It does
                        // not pass through onRequestError.
                        calls.remove(handle[0]);
                        if (view != null) {
                            view.showPage("login");
                        }
                    }

                    @Override
                    public void onError(boolean showToast, String msg) {
                        calls.remove(handle[0]);
                        onRequestError(showToast, msg);
                    }
                }));
    }

    private void requestKinds() {
        String uname = (String) SpUtil.get(AppInfo.getContext(), "UserPhoneNum", "");
        final Call[] handle = new Call[1];
        // The callback receives both the list to show and the KindsData wrapper to cache.
        calls.add(handle[0] = productApi.getServiceKinds2(UserUtil.getUserType(), uname, new ServiceKindsCallback() {
            @Override
            public void onSuccess(List<ServiceType> kinds, KindsData kindsData) {
                calls.remove(handle[0]);
                // The wrapper is cached even when the list is null, so loadCache can still find
                // it.
                if (kindsData != null) {
                    CacheHelper.saveKinds(kindsData);
                }
                if (view == null || kinds == null) {
                    return;
                }
                view.showServiceKinds(kinds);
                // Only the first kind's products are loaded. An empty list shows no kinds and asks
                // for nothing more.
                if (!kinds.isEmpty()) {
                    requestProducts(kinds.get(0).getService_code());
                }
            }

            @Override
            public void onError(boolean showToast, String msg) {
                calls.remove(handle[0]);
                onRequestError(showToast, msg);
            }
        }));
    }

    /**
     * The products of a kind are shown but never cached, so loadCache has none of them to restore.
     */
    private void requestProducts(String serviceCode) {
        final Call[] handle = new Call[1];
        calls.add(handle[0] = productApi.getServiceProducts(AppInfo.getContext(), serviceCode, new ServiceProductsCallback() {
            @Override
            public void onSuccess(List<Products> products) {
                calls.remove(handle[0]);
                if (view != null) {
                    view.showServiceList(products);
                }
            }

            @Override
            public void onError(boolean showToast, String msg) {
                calls.remove(handle[0]);
                onRequestError(showToast, msg);
            }
        }));
    }

    /**
     * Shared failure path for the ProductApi requests. It stops the view's refresh, and it shows a
     * toast only when the callback asks for one and the message is not empty.
     */
    private void onRequestError(boolean showToast, String msg) {
        if (view == null) {
            return;
        }
        view.stopRefresh();
        if (showToast && !TextUtils.isEmpty(msg)) {
            view.showToast(msg);
        }
    }

    @Override
    public void refreshOnResume() {
        // Unforced, so returning to the tab within REFRESH_MS of the last load only stops the
        // refresh.
        requestHomeData(false);
    }

    @Override
    public void onTouchPressed() {
        touching = true;
    }

    @Override
    public void onTouchReleased() {
        // The view hears onTouchIdle before any deferred load runs. force=true skips the throttle,
        // which the deferred request had already passed.
        touching = false;
        if (view != null) {
            view.onTouchIdle();
        }
        if (refreshPending) {
            refreshPending = false;
            requestHomeData(true);
        }
    }

    @Override
    public void onViewDestroyed() {
        // Cancels each tracked call and empties the list. Unlike release, it keeps view, so the
        // presenter can load again for the same view.
        for (Call call : calls) {
            if (call != null) {
                call.cancel();
            }
        }
        calls.clear();
    }

    @Override
    public void release() {
        // Cancels first, then drops the view. Every callback here checks view, so answers that
        // arrive after this do nothing.
        onViewDestroyed();
        view = null;
    }
}
