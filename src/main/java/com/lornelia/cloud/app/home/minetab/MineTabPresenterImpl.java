/*
 * Fills the mine tab. init shows the cached user card for a logged-in user and then runs loadData.
 * loadData sets the message dot from preferences and requests the banner. For a guest it clears
 * the card and hides the share prize; for a member it fetches the user info and the share-prize
 * state. The comment-award and feedback requests share one enqueue helper that turns a
 * SimpleResult or a network failure into a single callback. The banner, share-prize and helper
 * calls are kept in calls so release can cancel them, and each callback checks view because
 * release sets it to null.
 */
package com.lornelia.cloud.app.home.minetab;

import android.content.Context;
import android.text.TextUtils;

import com.lornelia.base.components.AppInfo;
import com.lornelia.base.io.exception.DLException;
import com.lornelia.cloud.api.callback.ShareRewardCallback;
import com.lornelia.cloud.api.catalog.ShareRewardApi;
import com.lornelia.cloud.app.AccountRequests;
import com.lornelia.cloud.bean.BannerInfo;
import com.lornelia.cloud.bean.SimpleResult;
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
 * Loads the mine tab: for a member the fresh user card and the share-prize state, for everyone the
 * message dot and the banner of place "minetab"; sends the comment-award and feedback requests.
 */
public class MineTabPresenterImpl implements MineTabContract.MineTabPresenter {

    private MineTabContract.MineTabView view;
    private final List<Call> calls = new ArrayList<>();

    public MineTabPresenterImpl(MineTabContract.MineTabView view) {
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public MineTabContract.MineTabView getView() {
        return view;
    }

    @Override
    public void init() {
        if (view == null) {
            return;
        }
        if (UserUtil.isLoggedIn()) {
            // The cached card is shown at once, so the tab is filled before the fresh fetch in
            // loadData answers.
            view.showUserInfo(CacheHelper.getUserInfo());
        }
        loadData();
    }

    @Override
    public void loadData() {
        if (view == null) {
            return;
        }
        // showDot defaults to false when it was never stored.
        view.setMessageDot((Boolean) SpUtil.get(AppInfo.getContext(), "showDot", false));
        // The banner is requested for guests and members alike, before the login check.
        requestBanner();
        // A guest gets an empty card and no share prize, and neither the user fetch nor the
        // share-prize request is made.
        if (!UserUtil.isLoggedIn()) {
            view.showUserInfo(null);
            view.setSharePrizeVisible(false);
            return;
        }
        String uname = (String) SpUtil.get(AppInfo.getContext(), "UserPhoneNum", "");
        String psw = (String) SpUtil.get(AppInfo.getContext(), "UserPsw", "");
        // This fetch is not kept in calls. Its callback returns early once view is null. On
        // failure it hides the refresh and toasts msg; on success it rereads the card from the
        // cache.
        LoginMode.fetchUserInfo(AppInfo.getContext(), uname, psw, new LoginMode.LoginStatusCallback() {
            @Override
            public void onStatus(int status, String msg) {
                if (view == null) {
                    return;
                }
                if (status == STATUS_SUCCESS) {
                    view.showUserInfo(CacheHelper.getUserInfo());
                } else {
                    view.hideRefresh();
                    view.showToast(msg);
                }
            }
        });
        // The one-slot array lets the callback remove its own Call. The call is added to calls
        // only after putforwardState2 returns.
        final Call[] shareCall = new Call[1];
        shareCall[0] = new ShareRewardApi().putforwardState2(new ShareRewardCallback() {
            @Override
            public void onResult(boolean visible) {
                calls.remove(shareCall[0]);
                if (view != null) {
                    view.setSharePrizeVisible(visible);
                }
            }
        });
        calls.add(shareCall[0]);
    }

    @Override
    public void reload() {
        loadData();
    }

    private void requestBanner() {
        Map<String, String> params = new HashMap<>(3);
        params.put("place", "minetab");
        params.put("uname", UserUtil.isLoggedIn() ? (String) SpUtil.get(AppInfo.getContext(), "UserPhoneNum", "") : "");
        // auth is computed over only the entries put before it, here place and uname.
        params.put("auth", CryptoUtil.encrypt(SignUtil.sign(params)));
        Call<ApiResponse<List<BannerInfo.BannerInfoDetial>>> call = ApiClient.getApi().getBanners(params);
        calls.add(call);
        call.enqueue(new Callback<ApiResponse<List<BannerInfo.BannerInfoDetial>>>() {
            @Override
            public void onResponse(Call<ApiResponse<List<BannerInfo.BannerInfoDetial>>> call,
                                   Response<ApiResponse<List<BannerInfo.BannerInfoDetial>>> response) {
                calls.remove(call);
                ApiResponse<List<BannerInfo.BannerInfoDetial>> body = response.body();
                // A successful answer is passed on even when its data is null. A null body or a
                // failed result changes nothing, not even the refresh.
                if (view != null && body != null && body.isSuccess()) {
                    view.showBanners(body.getData());
                }
            }

            @Override
            public void onFailure(Call<ApiResponse<List<BannerInfo.BannerInfoDetial>>> call, Throwable t) {
                calls.remove(call);
                if (view != null) {
                    view.hideRefresh();
                }
            }
        });
    }

    @Override
    public void requestCommentAward(final boolean attached) {
        Map<String, String> params = AccountRequests.sessionParams(AppInfo.getContext());
        // sessionParams supplies the session entries, and auth is added last, over all of them.
        params.put("auth", CryptoUtil.encrypt(SignUtil.sign(params)));
        enqueue(ApiClient.getService().commentAward(params), new LoginMode.SimpleResultCallback() {
            @Override
            public void onResult(boolean isSuccess, SimpleResult sr, String msg) {
                // With attached false the request is still sent, but its answer is discarded.
                if (view == null || !attached) {
                    return;
                }
                if (isSuccess) {
                    view.showHomeMessage(msg);
                } else {
                    view.showErrorDialog(msg);
                }
            }
        });
    }

    @Override
    public void submitFeedback(Context context, int type, String content) {
        // type is sent as its decimal string and a null content as an empty string; for example,
        // type 2 with null content sends "2" and "".
        Map<String, String> params = AccountRequests.sessionParams(context, "type", String.valueOf(type),
                "content", content == null ? "" : content);
        params.put("auth", CryptoUtil.encrypt(SignUtil.sign(params)));
        enqueue(ApiClient.getService().feedback(params), new LoginMode.SimpleResultCallback() {
            @Override
            public void onResult(boolean isSuccess, SimpleResult sr, String msg) {
                // Feedback answers only produce a toast, and only when the message is not empty.
                if (view != null && !TextUtils.isEmpty(msg)) {
                    view.showToast(msg);
                }
            }
        });
    }

    /**
     * A result counts as success only if it has both a body and isSuccess. An HTTP error arrives
     * as false with a null result and null msg; a network failure arrives as false with a message
     * taken from DLException.
     */
    private void enqueue(Call<SimpleResult> call, final LoginMode.SimpleResultCallback callback) {
        calls.add(call);
        call.enqueue(new Callback<SimpleResult>() {
            @Override
            public void onResponse(Call<SimpleResult> call, Response<SimpleResult> response) {
                calls.remove(call);
                SimpleResult result = response.body();
                callback.onResult(result != null && result.isSuccess(), result,
                        result == null ? null : result.getMsg());
            }

            @Override
            public void onFailure(Call<SimpleResult> call, Throwable t) {
                calls.remove(call);
                callback.onResult(false, null, DLException.getException(AppInfo.getContext(), t).getExceptionMsg());
            }
        });
    }

    @Override
    public void release() {
        for (Call call : calls) {
            if (call != null) {
                call.cancel();
            }
        }
        calls.clear();
        view = null;
    }
}
