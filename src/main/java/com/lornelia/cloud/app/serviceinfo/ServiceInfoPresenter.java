package com.lornelia.cloud.app.serviceinfo;

import com.umeng.analytics.MobclickAgent;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.analysys.AnalysysAgent;
import com.lornelia.base.components.AppInfo;
import com.lornelia.base.db.SPController;
import com.lornelia.base.util.GsonHelper;
import com.lornelia.cloud.R;
import com.lornelia.cloud.api.account.AccountApi;
import com.lornelia.cloud.api.callback.ConnectCallback;
import com.lornelia.cloud.api.callback.ConnectResultCallback;
import com.lornelia.cloud.api.callback.DelayTestCallback;
import com.lornelia.cloud.api.callback.GameStatusCallback;
import com.lornelia.cloud.api.callback.IdcSelectCallback;
import com.lornelia.cloud.api.callback.IpCallback;
import com.lornelia.cloud.api.callback.LogoutCallback;
import com.lornelia.cloud.api.callback.MealCallback;
import com.lornelia.cloud.api.callback.MealOrderCallback;
import com.lornelia.cloud.api.callback.MealRetryCallback;
import com.lornelia.cloud.api.callback.MealSelectCallback;
import com.lornelia.cloud.api.callback.PayConfirmCallback;
import com.lornelia.cloud.api.callback.QueueCallback;
import com.lornelia.cloud.api.callback.RepairCallback;
import com.lornelia.cloud.api.callback.ResetServerCallback;
import com.lornelia.cloud.api.callback.SafetyCodeCallback;
import com.lornelia.cloud.api.callback.ServiceInfoCallback;
import com.lornelia.cloud.api.callback.ServiceStateCallback;
import com.lornelia.cloud.api.callback.SimpleResultCallback;
import com.lornelia.cloud.api.callback.TipCallback;
import com.lornelia.cloud.api.callback.UserInfoCallback;
import com.lornelia.cloud.api.connect.ConnectApi;
import com.lornelia.cloud.api.idc.IdcApi;
import com.lornelia.cloud.api.serviceinfo.ServiceInfoApi;
import com.lornelia.cloud.api.userinfo.UserInfoApi;
import com.lornelia.cloud.app.quicklogin.QuickLoginActivity;
import com.lornelia.cloud.app.setting.SettingActivity;
import com.lornelia.cloud.app.testserver.TestServerActivity;
import com.lornelia.cloud.app.testserver.bean.SelectedIdcData;
import com.lornelia.cloud.app.testserver.bean.TestServerDelayData;
import com.lornelia.cloud.app.testserver.bean.TestServerInfoNew;
import com.lornelia.cloud.app.testserver.bean.UseableIdc;
import com.lornelia.cloud.app.testserver.delay.AutoDelayManager;
import com.lornelia.cloud.app.testserver.delay.BaseDelayManager;
import com.lornelia.cloud.app.testserver.delay.ManualDelayManager;
import com.lornelia.cloud.app.testserver.widget.TestDelayDialog;
import com.lornelia.cloud.app.webview.WebViewActivity;
import com.lornelia.cloud.bean.BannerInfo;
import com.lornelia.cloud.bean.Connect;
import com.lornelia.cloud.bean.PayComfirm;
import com.lornelia.cloud.bean.ServiceInfo;
import com.lornelia.cloud.bean.ServiceInfoAd;
import com.lornelia.cloud.bean.ServiceState;
import com.lornelia.cloud.bean.SimpleResult;
import com.lornelia.cloud.bean.TestDelayServerData;
import com.lornelia.cloud.bean.TestServerInfo;
import com.lornelia.cloud.bean.TipBeanData;
import com.lornelia.cloud.bean.UserInfo;
import com.lornelia.cloud.core.base.BaseAcitivity;
import com.lornelia.cloud.core.dialog.QueueDialog;
import com.lornelia.cloud.core.mvp.BaseView;
import com.lornelia.cloud.data.io.connect.GetIpRes;
import com.lornelia.cloud.data.io.connect.RepairServerRes;
import com.lornelia.cloud.mode.ApiResponse;
import com.lornelia.cloud.mode.LoginMode;
import com.lornelia.cloud.mode.QueueRequester;
import com.lornelia.cloud.mode.listener.QueueDataListener;
import com.lornelia.cloud.util.AppConstants;
import com.lornelia.cloud.util.AppUtils;
import com.lornelia.cloud.util.CacheHelper;
import com.lornelia.cloud.util.ClickUtils;
import com.lornelia.cloud.util.ImageLoadUtils;
import com.lornelia.cloud.util.RdpUtil;
import com.lornelia.cloud.util.SpUtil;
import com.lornelia.cloud.util.UserUtil;
import com.lornelia.cloud.wiget.dialog.HintDialog;
import com.lornelia.cloud.wiget.dialog.LoadingDialog2;
import com.lornelia.cloud.wiget.dialog.MealChooseDialog;
import com.lornelia.cloud.wiget.dialog.MembershipDialog;
import com.lornelia.cloud.wiget.dialog.MessageDialog;
import com.lornelia.cloud.wiget.dialog.NoAuthorityDialog;
import com.lornelia.cloud.wiget.dialog.TipDialog;
import com.lornelia.dlbaselib.util.CryptoUtil;
import com.lornelia.dlbaselib.util.LogUtil;
import com.lornelia.gamestream.core.bean.GameAccountInfo;
import com.lornelia.gamestream.core.utils.GSLog;
import com.sunmoon.util.ActivityStack;
import com.sunmoon.util.Dispatcher;
import com.sunmoon.util.Logger;
import com.sunmoon.util.NetworkStatus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

/**
 * ServiceInfo 页面的 Presenter
 */
public class ServiceInfoPresenter implements ServiceInfoContract.View2, MealChooseDialog.Listener {

    // ---- 常量 ----
    private static final String PRODUCT_CODE_99 = "PRODUCT99";
    /**
     * Product codes 99 and 100 are the codes for which loginAndConnect shows the membership dialog
     * to non-VIP users. They are also the products that the cancel button of the no-authority
     * dialog reopens this screen with.
     */
    private static final String PRODUCT_CODE_100 = "PRODUCT100";
    /**
     * Compared with the tag that TipCallback hands to showTipDialog, so that each button can
     * report a different analytics event. Tag 3 has events only when vip_status is 0.
     */
    private static final String CHARGE_TYPE_1 = "1";
    private static final String CHARGE_TYPE_2 = "2";
    private static final String CHARGE_TYPE_3 = "3";
    /**
     * Level thresholds for setLoadingLevel. A user of level 5 or more on SHOPSERVICE1, or level 8
     * or more on SHOPSERVICE9, gets the use_no_member_service confirm text, and cancelling opens
     * another product. For example, level 6 qualifies on SHOPSERVICE1 but not on SHOPSERVICE9.
     */
    private static final int SHOP_SERVICE1_MIN_LEVEL = 5;
    private static final int SHOP_SERVICE9_MIN_LEVEL = 8;
    private static final String SHOP_SERVICE_8_CODE = "SHOPSERVICE8";
    private static final String SHOP_SERVICE_1_CODE = "SHOPSERVICE1";
    private static final String SHOP_SERVICE_9_CODE = "SHOPSERVICE9";
    private static final String SHOP_SERVICE_22_CODE = "SHOPSERVICE22";
    private static final int INITIAL_FLAG = 1;

    // ---- 弱引用 ----
    private WeakReference<ServiceInfoContract.Presenter> viewRef;
    private ServiceInfoContract.Presenter view;

    // ---- API 实例 ----
    private ServiceInfoApi serviceInfoApi;
    /**
     * Created in start(). Every request helper dereferences these without a check, so start() is a
     * precondition for all of them.
     */
    private ConnectApi connectApi;
    private IdcApi idcApi;
    private AccountApi gameAccountApi;
    private UserInfoApi userInfoApi;

    // ---- Callback 实例 ----
    private ServiceInfoCallback serviceInfoCallback;
    /**
     * Each callback is created once in initCallbacks and reused for every request of its kind. A
     * late reply to an earlier request therefore lands in the same handler as the reply to a newer
     * one.
     */
    private QueueDataListener suspendBannerCallback;
    private ServiceStateCallback serviceStateCallback;
    private ResetServerCallback resetServerCallback;
    private IpCallback ipCallback;
    private SimpleResultCallback authCallback;
    private ConnectResultCallback connectCallback;
    private QueueCallback queueCallback;
    private MealCallback mealCallback;
    private MealOrderCallback mealOrderCallback;
    private PayConfirmCallback payConfirmCallback;
    private MealSelectCallback mealSelectCallback;
    private MealRetryCallback mealRetryCallback;
    private LogoutCallback logoutCallback;
    private SafetyCodeCallback releaseCallback;
    private ConnectCallback transferCallback;
    private SafetyCodeCallback shutdownCallback;
    private SafetyCodeCallback shutdownResultCallback;
    private SafetyCodeCallback silentCallback;
    private TipCallback tipCallback;
    private IdcSelectCallback idcSelectCallback;
    private DelayTestCallback delayTestCallback;
    private GameStatusCallback gameAccountCallback;
    private UserInfoCallback userInfoCallback;

    // ---- 成员字段 ----
    private String servicePicMain;
    /**
     * Copied from the last successful ServiceInfo. setLoadingLevel compares it with the
     * SHOPSERVICE codes to choose the dialog text and the cancel action.
     */
    private String serviceCode;
    /**
     * Set only by loadServiceInfo, and only for a non-null argument. The state, IP, auth,
     * delay-test, IDC-select and connect2 requests all send this stored value.
     */
    private String productCode;
    /**
     * Service type from ServiceInfo, 0 until it loads. In connectService, 1 triggers the RDP
     * version check, and 2 sends members without VIP through loginAndConnect.
     */
    private int serviceType;
    /**
     * Resource id from the last ServiceInfo. TestServerActivity is opened with it from
     * selectConstituency and from the delay dialog's detail button.
     */
    private String resid;
    /**
     * Last state reply. For limited users, status 1 lets checkNetworkAndConnect skip the automatic
     * delay test and call connect2 at once.
     */
    private ServiceState serviceState;
    /**
     * gameMark and startMode are set by connect() and prepareRestart(). They are sent with the
     * switch, time-length, consume and order requests and stamped onto every Meal before launch.
     */
    private String gameMark;
    private int startMode = 0;
    /**
     * Counts automatic retests in autoTestNetwork. Only the increment there touches it, so a run
     * with no usable IDC is retried by itself at most once for the life of this presenter.
     */
    private int retryCount = 0;
    /**
     * Set by setOvernightMode. It is forwarded to joinQueue and connect2, and decides whether the
     * reconnect dialog's non-confirm button closes the dialog or calls connect2 again.
     */
    private boolean keepDialogOpen = false;
    /**
     * Recorded by restartService from its resid and idc arguments. Both fix dialogs pass them,
     * unchanged, to showResetHint and then to resetServer.
     */
    private String repairIp;
    private String repairIdc;
    /**
     * Set to true as soon as a repair request is sent. Cleared only when checkFixResult actually
     * shows its question within the 15-minute window.
     */
    private boolean fixPending = false;
    /**
     * When non-zero, it replaces the message of the connect-action dialog with a string resource.
     * Any button press in that dialog resets it to 0.
     */
    private int pendingHintRes;

    // ---- 对话框 ----
    private LoadingDialog2 loadingDialog;
    /**
     * Created on first use and then reused, so later calls only update its numbers and labels.
     */
    private QueueDialog queueDialog;
    /**
     * Created once, with this presenter as its listener. The service name is set only at creation,
     * while the meal list is replaced on every show.
     */
    private MealChooseDialog mealChooseDialog;
    /**
     * Shared instance created in start(). The queue-cancel, repair, IDC-restart, connect-action
     * and queue-confirm dialogs all reconfigure it, and several read its tag back in their click
     * handlers. Opening one of these therefore overwrites the message, buttons, tag and listener
     * left by the previous one, and settings such as non-cancelable carry over.
     */
    private HintDialog hintDialog;
    /**
     * Rebuilt by createNoAuthorityDialog on each use. It is shown only later, by setLoadingLevel,
     * once the user level has arrived.
     */
    private NoAuthorityDialog noAuthorityDialog;
    private MembershipDialog membershipDialog;
    /**
     * Replaced by each showTestDelayDialog call. idcSelectCallback writes the chosen IDC title
     * into it when isTest is false.
     */
    private TestDelayDialog testDelayDialog;

    // ---- 待取消的请求 ----
    private List<Call> pendingCalls = new ArrayList<>();
    /**
     * Entries are added with every request and never removed. cancelAllRequests therefore calls
     * cancel on every Call issued since construction, including ones that have already finished.
     */
    private List pendingCallbacks = new ArrayList<>();

    /**
     * Returns the resid from the last ServiceInfo success, or null before one arrives.
     */
    public String getResid2() {
        return resid;
    }

    // ====================================================================
    // 构造函数
    // ====================================================================
    public ServiceInfoPresenter(ServiceInfoContract.Presenter view) {
        // Holds the view weakly so that it can be collected while requests are still in flight.
        // setPresenter then hands this instance back to the view.
        this.viewRef = new WeakReference<>(view);
        view.setPresenter(this);
    }

    @Override
    public BaseView getView() {
        // Returns null once the view has been collected, which is the same condition
        // isViewAttached tests.
        return viewRef.get();
    }

    // ====================================================================
    // start() — 初始化 API 实例 + 创建 callback 对象
    // ====================================================================
    @Override
    public void start() {
        // 初始化对话框
        loadingDialog = new LoadingDialog2(viewRef.get().getContext());
        // Both dialogs are bound to the view's context at this point. The later show and dismiss
        // helpers are no-ops if start() has not run, because they null-check loadingDialog.
        hintDialog = new HintDialog(viewRef.get().getContext());

        // 初始化 API 实例
        serviceInfoApi = new ServiceInfoApi();
        connectApi = new ConnectApi();
        idcApi = new IdcApi();
        gameAccountApi = new AccountApi();
        userInfoApi = new UserInfoApi();

        // 创建所有 Callback 匿名类实例
        initCallbacks();
    }

    // ====================================================================
    // initCallbacks() — 创建所有 Callback 匿名类实例
    // ====================================================================
    private void initCallbacks() {
        // ---- ServiceInfoCallback ----
        serviceInfoCallback = new ServiceInfoCallback() {
            @Override
            public void onSuccess(ServiceInfo serviceInfo) {
                // serviceType and resid are stored before the attach check, so connectService and
                // TestServerActivity use them even if the view was gone when the reply came.
                serviceType = serviceInfo.getService_type();
                resid = serviceInfo.getResid();
                if (isViewAttached()) {
                    viewRef.get().hideLoading();
                    // hideLoading clears the view's own indicator, and dismissLoading closes the
                    // presenter's LoadingDialog2 that loadServiceInfo opened.
                    dismissLoading();
                    viewRef.get().showServiceInfo(serviceInfo);
                    if (serviceInfo != null) {
                        // servicePicMain is later saved as the queue icon by showQueueDialog, and
                        // serviceCode drives the level checks in setLoadingLevel.
                        servicePicMain = serviceInfo.getPic_service_main();
                        serviceCode = serviceInfo.getService_code();
                    }
                }
            }

            @Override
            public void onError(boolean showToast, String msg) {
                if (isViewAttached()) {
                    viewRef.get().hideLoading();
                    dismissLoading();
                    // The loading UI is cleared on every error, but the message is passed to the
                    // view only when the API asks for a toast.
                    if (showToast) {
                        viewRef.get().showServiceAddress(msg, 2, -1);
                    }
                }
            }
        };

        // ---- QueueDataListener (suspendBannerCallback) ----
        suspendBannerCallback = new QueueDataListener() {
            @Override
            public void onData(List list) {
                if (!isViewAttached()) {
                    return;
                }
                // The cached and the fresh lists are both turned into JSON and encrypted with the
                // same call, then compared as strings. If they differ, the fresh list is shown; if
                // they match, the cached list is read again and shown. With no cache the fresh
                // list is shown directly, and the cache is never written here.
                List<BannerInfo.BannerInfoDetial> cachedList = CacheHelper.getBannerList("key_service_suspend");
                if (cachedList != null) {
                    String cachedJson = CryptoUtil.encrypt(GsonHelper.getGson().toJson(cachedList));
                    String newJson = CryptoUtil.encrypt(GsonHelper.getGson().toJson(list));
                    if (!cachedJson.equals(newJson)) {
                        viewRef.get().showBanners(list);
                    } else {
                        viewRef.get().showBanners(CacheHelper.getBannerList("key_service_suspend"));
                    }
                } else {
                    viewRef.get().showBanners(list);
                }
            }

            @Override
            public void onError(String msg) {
                if (isViewAttached()) {
                    // On failure the view receives a null list and decides itself how to render
                    // it.
                    viewRef.get().showBanners((List) null);
                }
            }

            @Override
            public void onComplete(Object json) {
                // no-op
            }
        };

        // ---- ServiceStateCallback ----
        serviceStateCallback = new ServiceStateCallback() {
            @Override
            public void onSuccess(ServiceState state) {
                // Stored before the attach check, so checkNetworkAndConnect can read the latest
                // status even after a detached reply.
                serviceState = state;
                if (isViewAttached()) {
                    viewRef.get().showServiceState(state);
                }
            }

            // Failures leave the previous serviceState and view untouched.
            @Override
            public void onError(boolean showToast, String msg) {
                // no-op
            }
        };

        // ---- ResetServerCallback ----
        resetServerCallback = new ResetServerCallback() {
            @Override
            public void onError(String msg) {
                if (isViewAttached()) {
                    dismissLoading();
                    // On failure the buttons are set to (false, true), the reverse of the (true,
                    // false) that releaseCallback sets after a release.
                    viewRef.get().setButtonsEnabled(false, true);
                    viewRef.get().showError(msg);
                }
            }

            @Override
            public void onResult(boolean isSuccess, String msg) {
                if (isViewAttached()) {
                    dismissLoading();
                    // Only a successful reset shows its message. An unsuccessful result closes the
                    // loader without any text.
                    if (isSuccess) {
                        viewRef.get().showError(msg);
                    }
                }
            }
        };

        // ---- IpCallback ----
        ipCallback = new IpCallback() {
            @Override
            public void onResult(boolean isSuccess, GetIpRes getIpRes, String errMsg) {
                if (!isViewAttached()) return;
                if (isSuccess) {
                    // getIpRes is read only on success. If the server reports the first IDC
                    // setting, a delay test runs and delayTestCallback continues the flow;
                    // otherwise connect2 is sent with no refresh IP. The loading dialog stays open
                    // on both of these paths.
                    if (getIpRes.getData().isFirst_set_idc()) {
                        requestServerIp(false);
                    } else {
                        requestConnectWithIp(null);
                    }
                } else {
                    dismissLoading();
                    viewRef.get().showError(errMsg);
                }
            }
        };

        // ---- SimpleResultCallback (authCallback) ----
        // 根据 status 102/103/104 分支处理
        authCallback = new SimpleResultCallback() {
            @Override
            public void onSuccess(SimpleResult result) {
                if (!isViewAttached()) {
                    return;
                }
                // Success moves on to checkNetworkAndConnect, with the loader still showing.
                // Statuses 102 and 103 build the no-authority dialog and fetch user info, and
                // userInfoCallback later closes the loader. 104 shows a one-button message; any
                // other status shows its message as an error.
                if (result.isSuccess()) {
                    checkNetworkAndConnect();
                } else if (result.getStatus() == 102 || result.getStatus() == 103) {
                    showNoAuthorityDialog(result.getMsg(), result.getStatus());
                } else {
                    dismissLoading();
                    if (result.getStatus() == 104) {
                        MessageDialog.showWithButton(viewRef.get().getContext(),
                                result.getMsg(),
                                viewRef.get().getContext().getString(R.string.i_know));
                    } else {
                        viewRef.get().showError(result.getMsg());
                    }
                }
            }

            @Override
            public void onError(boolean showToast, String msg) {
                if (isViewAttached()) {
                    dismissLoading();
                    viewRef.get().showError(msg);
                }
            }
        };

        // ---- ConnectResultCallback ----
        // 根据 Connect 对象的 status 值分支处理
        connectCallback = new ConnectResultCallback() {
            @Override
            public void onSuccess(Connect connect) {
                if (isViewAttached()) {
                    // All status branching lives in handleConnect, which also decides whether the
                    // loader closes.
                    handleConnect(connect);
                }
            }

            @Override
            public void onError(String msg) {
                if (isViewAttached()) {
                    dismissLoading();
                    viewRef.get().showError(msg);
                }
            }
        };

        // ---- QueueCallback ----
        // 根据 status 分支：103(showQueueCancelHint), 120(showMessage), 121(setAdImage)
        queueCallback = new QueueCallback() {
            @Override
            public void onSuccess(ApiResponse<Connect.QueBean> response, String queId) {
                if (!isViewAttached()) {
                    return;
                }
                dismissLoading();
                // On success the suspend ad is cached and the queue dialog opens; for example,
                // order 7 with queue_assist 1 becomes ("7", true). Status 103 keeps the queId of
                // this request so that the cancel hint can cancel exactly that queue.
                if (response.isSuccess()) {
                    cacheSuspendAd();
                    showQueueDialog(response.getData().getOrder() + "", response.getData().getQueue_assist() == 1);
                } else if (response.getStatus() == 103) {
                    showQueueCancelHint(queId);
                } else if (response.getStatus() == 120) {
                    viewRef.get().showMessage(response.getMsg());
                } else if (response.getStatus() == 121) {
                    viewRef.get().setAdImage(response.getMsg());
                } else {
                    viewRef.get().showError(response.getMsg());
                }
            }

            @Override
            public void onError(boolean showToast, String msg) {
                if (isViewAttached()) {
                    dismissLoading();
                    if (showToast) {
                        viewRef.get().showError(msg);
                    }
                }
            }
        };

        // ---- ConnectCallback (transferCallback) ----
        transferCallback = new ConnectCallback() {
            @Override
            public void onSuccess(String serverName) {
                if (isViewAttached()) {
                    // A successful cancelQueue reply passes its returned string straight to
                    // joinQueue as the tag. The loader opened by cancelQueue is then closed by
                    // queueCallback.
                    requestQueueConnect(serverName);
                }
            }

            @Override
            public void onError(boolean showToast, String msg) {
                if (isViewAttached()) {
                    dismissLoading();
                    if (showToast) {
                        viewRef.get().showError(msg);
                    }
                }
            }
        };

        // ---- MealCallback ----
        // 根据 status 分支 120/121，否则 showError
        mealCallback = new MealCallback() {
            @Override
            public void onSuccess(ApiResponse<Connect.Meal> response) {
                if (isViewAttached()) {
                    dismissLoading();
                    // The meal launches only when the reply is a success and carries data. A
                    // success with null data falls through the status checks and ends in showError
                    // with the reply's message.
                    if (response.isSuccess() && response.getData() != null) {
                        startMeal(viewRef.get().getContext(), response.getData());
                    } else if (response.getStatus() == 120) {
                        viewRef.get().showMessage(response.getMsg());
                    } else if (response.getStatus() == 121) {
                        viewRef.get().setAdImage(response.getMsg());
                    } else {
                        viewRef.get().showError(response.getMsg());
                    }
                }
            }

            @Override
            public void onError(boolean showToast, String msg) {
                if (isViewAttached()) {
                    dismissLoading();
                    if (showToast) {
                        viewRef.get().showError(msg);
                    }
                }
            }
        };

        // ---- MealOrderCallback ----
        // dismissLoading + 缓存悬浮广告 + 120/121/showError
        mealOrderCallback = new MealOrderCallback() {
            @Override
            public void onSuccess(ApiResponse<Connect.Meal> response) {
                if (isViewAttached()) {
                    dismissLoading();
                    // Unlike mealCallback, the suspend ad is cached before any branch, so failing
                    // statuses also refresh the ad cache.
                    cacheSuspendAd();
                    if (response.isSuccess() && response.getData() != null) {
                        startMeal(viewRef.get().getContext(), response.getData());
                    } else if (response.getStatus() == 120) {
                        viewRef.get().showMessage(response.getMsg());
                    } else if (response.getStatus() == 121) {
                        viewRef.get().setAdImage(response.getMsg());
                    } else {
                        viewRef.get().showError(response.getMsg());
                    }
                }
            }

            @Override
            public void onError(boolean showToast, String msg) {
                if (isViewAttached()) {
                    dismissLoading();
                    if (showToast) {
                        viewRef.get().showError(msg);
                    }
                }
            }
        };

        // ---- PayConfirmCallback ----
        // dismissLoading + handlePayConfirm
        payConfirmCallback = new PayConfirmCallback() {
            @Override
            public void onSuccess(PayComfirm payComfirm) {
                if (isViewAttached()) {
                    dismissLoading();
                    // handlePayConfirm branches on the inner status; the outer success flag is not
                    // checked here.
                    handlePayConfirm(payComfirm);
                }
            }

            @Override
            public void onError(boolean showToast, String msg) {
                if (isViewAttached()) {
                    dismissLoading();
                    viewRef.get().showError(msg);
                }
            }
        };

        // ---- MealSelectCallback ----
        // dismissLoading + 101 分支（showDialog） + 120/121 + showError
        mealSelectCallback = new MealSelectCallback() {
            @Override
            public void onSuccess(ApiResponse<Connect.Meal> response) {
                if (!isViewAttached()) {
                    return;
                }
                dismissLoading();
                if (response.isSuccess() && response.getData() != null) {
                    startMeal(viewRef.get().getContext(), response.getData());
                } else if (response.getStatus() == 101) {
                    if (response == null || response.getData() == null) return;
                    HintDialog hintDialog = new HintDialog(viewRef.get().getContext());
                    hintDialog.setMessage(response.getMsg());
                    // The custom button text and the orange colour are applied only when btn_msg
                    // is non-empty; otherwise the dialog keeps its default buttons.
                    if (!TextUtils.isEmpty(response.getData().getBtn_msg())) {
                        hintDialog.setButtons(getStringById(R.string.cancel), response.getData().getBtn_msg());
                        hintDialog.setButtonTextColor(viewRef.get().getContext().getResources().getColor(R.color.dl_dialog_orage_text_color));
                    }
                    hintDialog.setButtonClickListener(new HintDialog.ButtonClickListener() {
                        @Override
                        public void onClick(int type) {
                            // Button 2 opens the top-up page and reports; button 1 only reports.
                            // vip_status 1 or 0 picks the event, and any other value reports
                            // nothing.
                            if (type == 2) {
                                WebViewActivity.open2(viewRef.get().getContext(), getStringById(R.string.charge), AppConstants.ADD_MONEY_URL);
                                if (response.getData().getVip_status() == 1) {
                                    MobclickAgent.onEvent(viewRef.get().getContext(), "HY_QD");
                                } else if (response.getData().getVip_status() == 0) {
                                    MobclickAgent.onEvent(viewRef.get().getContext(), "FY_QD");
                                }
                            } else if (type == 1) {
                                if (response.getData().getVip_status() == 1) {
                                    MobclickAgent.onEvent(viewRef.get().getContext(), "HY_QX");
                                } else if (response.getData().getVip_status() == 0) {
                                    MobclickAgent.onEvent(viewRef.get().getContext(), "FY_QX");
                                }
                            }
                        }
                    });
                    hintDialog.show();
                } else if (response.getStatus() == 120) {
                    viewRef.get().showMessage(response.getMsg());
                } else if (response.getStatus() == 121) {
                    viewRef.get().setAdImage(response.getMsg());
                } else {
                    viewRef.get().showError(response.getMsg());
                }
            }

            @Override
            public void onError(boolean showToast, String msg) {
                if (isViewAttached()) {
                    dismissLoading();
                    if (showToast) {
                        viewRef.get().showError(msg);
                    }
                }
            }
        };

        // ---- MealRetryCallback ----
        // dismissLoading + 101 分支（showDialog） + 120 + 121 + showError(R.string.server_err)
        mealRetryCallback = new MealRetryCallback() {
            @Override
            public void onSuccess(ApiResponse<Connect.Meal> response) {
                if (!isViewAttached()) {
                    return;
                }
                dismissLoading();
                if (response.isSuccess() && response.getData() != null) {
                    startMeal(viewRef.get().getContext(), response.getData());
                } else if (response.getStatus() == 101) {
                    if (response == null || response.getData() == null) return;
                    HintDialog hintDialog = new HintDialog(viewRef.get().getContext());
                    hintDialog.setMessage(response.getMsg());
                    if (!TextUtils.isEmpty(response.getData().getBtn_msg())) {
                        hintDialog.setButtons(getStringById(R.string.cancel), response.getData().getBtn_msg());
                        hintDialog.setButtonTextColor(viewRef.get().getContext().getResources().getColor(R.color.dl_dialog_orage_text_color));
                    }
                    hintDialog.setButtonClickListener(new HintDialog.ButtonClickListener() {
                        @Override
                        public void onClick(int type) {
                            if (type == 2) {
                                WebViewActivity.open2(viewRef.get().getContext(), getStringById(R.string.charge), AppConstants.ADD_MONEY_URL);
                                if (response.getData().getVip_status() == 1) {
                                    MobclickAgent.onEvent(viewRef.get().getContext(), "HY_QD");
                                } else if (response.getData().getVip_status() == 0) {
                                    MobclickAgent.onEvent(viewRef.get().getContext(), "FY_QD");
                                }
                            } else if (type == 1) {
                                if (response.getData().getVip_status() == 1) {
                                    MobclickAgent.onEvent(viewRef.get().getContext(), "HY_QX");
                                } else if (response.getData().getVip_status() == 0) {
                                    MobclickAgent.onEvent(viewRef.get().getContext(), "FY_QX");
                                }
                            }
                        }
                    });
                    hintDialog.show();
                } else if (response.getStatus() == 120) {
                    viewRef.get().showMessage(response.getMsg());
                } else if (response.getStatus() == 121) {
                    viewRef.get().setAdImage(response.getMsg());
                } else {
                    // Unlike mealSelectCallback, unmatched statuses show the generic server_err
                    // text rather than the server's message. onError below always shows its
                    // message, whatever showToast says.
                    viewRef.get().showError(getStringById(R.string.server_err));
                }
            }

            @Override
            public void onError(boolean showToast, String msg) {
                if (isViewAttached()) {
                    dismissLoading();
                    viewRef.get().showError(msg);
                }
            }
        };

        // ---- LogoutCallback ----
        // dismissLoading + showLogoutDialog
        logoutCallback = new LogoutCallback() {
            @Override
            public void onSuccess(String logoutReserve, String resid, String msg) {
                if (isViewAttached()) {
                    dismissLoading();
                    // The release text from getReleaseTxt2 becomes a confirm dialog, and only its
                    // confirm button sends the actual release.
                    showLogoutDialog(logoutReserve, resid, msg);
                }
            }

            @Override
            public void onError(boolean showToast, String msg) {
                if (isViewAttached()) {
                    dismissLoading();
                    viewRef.get().showError(msg);
                }
            }
        };

        // ---- SafetyCodeCallback (releaseCallback) ----
        // onSuccess: dismissLoading + showError + setButtonsEnabled(true,false)
        releaseCallback = new SafetyCodeCallback() {
            @Override
            public void onSuccess(int type, String... msg) {
                if (isViewAttached()) {
                    dismissLoading();
                    // An empty varargs array falls back to an empty message instead of indexing
                    // past the end.
                    viewRef.get().showError(msg.length > 0 ? msg[0] : "");
                    viewRef.get().setButtonsEnabled(true, false);
                    // 访客用户刷新服务信息
                    if (UserUtil.getUserType().equals("visitor")) {
                        viewRef.get().refreshServiceInfo();
                    }
                }
            }

            @Override
            public void onError(int type, boolean showToast, String msg) {
                if (isViewAttached()) {
                    dismissLoading();
                    if (showToast) {
                        viewRef.get().showError(msg);
                    }
                }
            }
        };

        // ---- SafetyCodeCallback (shutdownCallback) ----
        // 成功时弹出确认框，确认后 requestShutdown
        shutdownCallback = new SafetyCodeCallback() {
            @Override
            public void onSuccess(int type, String... msg) {
                if (isViewAttached()) {
                    dismissLoading();
                    final HintDialog hintDialog = new HintDialog(viewRef.get().getContext());
                    // msg[0] is the prompt and msg[1] is the tag that changeServer receives on
                    // confirm, so this reply must carry at least two strings.
                    hintDialog.setMessage(msg[0]);
                    hintDialog.setButtonClickListener(new HintDialog.ButtonClickListener() {
                        @Override
                        public void onClick(int type) {
                            if (type == 2) {
                                requestShutdown(msg[1]);
                            }
                        }
                    });
                    hintDialog.show();
                }
            }

            @Override
            public void onError(int type, boolean showToast, String msg) {
                if (isViewAttached()) {
                    dismissLoading();
                    viewRef.get().showError(msg);
                }
            }
        };

        // ---- SafetyCodeCallback (shutdownResultCallback) ----
        shutdownResultCallback = new SafetyCodeCallback() {
            @Override
            public void onSuccess(int type, String... msg) {
                if (isViewAttached()) {
                    dismissLoading();
                    // The shutdown result shows its first string, so at least one must be present.
                    viewRef.get().showError(msg[0]);
                }
            }

            @Override
            public void onError(int type, boolean showToast, String msg) {
                if (isViewAttached()) {
                    dismissLoading();
                    viewRef.get().showError(msg);
                }
            }
        };

        // ---- SafetyCodeCallback (silentCallback) ----
        // 成功和失败时仅 dismissLoading
        silentCallback = new SafetyCodeCallback() {
            @Override
            public void onSuccess(int type, String... msg) {
                // Used for cancelServer2, which opens no loader itself. This callback only closes
                // a loader if one happens to be showing.
                if (isViewAttached()) {
                    dismissLoading();
                }
            }

            @Override
            public void onError(int type, boolean showToast, String msg) {
                if (isViewAttached()) {
                    dismissLoading();
                }
            }
        };

        // ---- TipCallback ----
        tipCallback = new TipCallback() {
            @Override
            public void onSuccess(ApiResponse<TipBeanData> response, String tag) {
                // A dialog appears only when both the response and its data are present. Errors
                // are ignored.
                if (isViewAttached() && response != null && response.getData() != null) {
                    showTipDialog(response, tag);
                }
            }

            @Override
            public void onError(boolean showToast, String msg) {
                // no-op
            }
        };

        // ---- IdcSelectCallback ----
        idcSelectCallback = new IdcSelectCallback() {
            @Override
            public void onSuccess(ApiResponse<List<SelectedIdcData>> response, String product, boolean isTest, boolean unBindIDC) {
                if (!isViewAttached()) {
                    return;
                }
                // isTest tells the two callers apart. showTestDelayDialog passes false, so the
                // first selected IDC's title is shown in testDelayDialog; autoTestNetwork passes
                // true, so connect2 follows directly. If isTest is false and the list is empty or
                // starts with null, test_server_select_error is shown. This callback never closes
                // the loader.
                if (response.isSuccess() && response.getData() != null) {
                    List<SelectedIdcData> selIdcList = response.getData();
                    if (!isTest) {
                        if (!selIdcList.isEmpty() && selIdcList.get(0) != null) {
                            testDelayDialog.showIdc(selIdcList.get(0).getTitle());
                        } else {
                            viewRef.get().showError(getStringById(R.string.test_server_select_error));
                        }
                    } else {
                        requestConnectWithIp(null);
                    }
                } else {
                    viewRef.get().showError(response.getMsg());
                }
            }

            @Override
            public void onError(boolean showToast, String msg) {
                if (isViewAttached()) {
                    viewRef.get().showError(msg);
                }
            }
        };

        // ---- DelayTestCallback ----
        // dismissLoading + showTestDelayDialog(testDelayData)
        delayTestCallback = new DelayTestCallback() {
            @Override
            public void onSuccess(TestServerDelayData testDelayData, boolean isOverseas) {
                if (!isViewAttached()) {
                    return;
                }
                dismissLoading();
                // delayTestCallback is the reply to requestServerIp. Its data goes straight into
                // the manual measurement dialog.
                showTestDelayDialog(testDelayData);
            }

            @Override
            public void onError(boolean showToast, String msg) {
                if (isViewAttached()) {
                    dismissLoading();
                    viewRef.get().showError(msg);
                }
            }
        };

        // ---- GameStatusCallback ----
        // 1: onGameStatusChecked, 其它: showError("game_off_shelf")
        gameAccountCallback = new GameStatusCallback() {
            @Override
            public void onSuccess(int code, GameAccountInfo gameAccounttInfo, Connect.Meal meal) {
                if (!isViewAttached()) {
                    return;
                }
                // Code 1, and also any request error, let the view continue. Any other code shows
                // game_off_shelf only when the view reports overnight mode; otherwise nothing
                // happens.
                if (code == 1) {
                    viewRef.get().onGameStatusChecked();
                } else {
                    if (viewRef.get().isOvernightMode()) {
                        viewRef.get().showError(getStringById(R.string.game_off_shelf));
                    }
                }
            }

            @Override
            public void onError(boolean showToast, String gameAccount, Connect.Meal meal) {
                if (isViewAttached()) {
                    viewRef.get().onGameStatusChecked();
                }
            }
        };

        // ---- UserInfoCallback ----
        // dismissLoading + Integer.valueOf(ext) + CacheHelper.saveUserInfo
        userInfoCallback = new UserInfoCallback() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                if (!isViewAttached()) {
                    return;
                }
                dismissLoading();
                try {
                    // ext carries the level as decimal text, so "6" becomes 6. Non-numeric or null
                    // text throws NumberFormatException, which shows get_balance_illegal and
                    // leaves noAuthorityDialog unshown. The user info is cached in both cases.
                    int mLevel = Integer.valueOf(userInfo.getExt());
                    setLoadingLevel(mLevel);
                } catch (NumberFormatException e) {
                    viewRef.get().showError(getStringById(R.string.get_balance_illegal));
                }
                CacheHelper.saveUserInfo(userInfo);
            }

            @Override
            public void onError(boolean showToast, boolean ext, String msg) {
                // A failed lookup only closes the loader, so the no-authority dialog built before
                // the request is never shown.
                if (isViewAttached()) {
                    dismissLoading();
                }
            }
        };
    }

    // ====================================================================
    // 辅助方法：请求测速数据（供 ipCallback 使用）
    // ====================================================================
    private void requestServerIp(boolean isMealSwitch) {
        // Without network it returns quietly. Otherwise a delay test for productCode is requested,
        // and delayTestCallback continues with showTestDelayDialog.
        if (!NetworkStatus.isNetworkAvailable(viewRef.get().getContext())) {
            return;
        }
        showLoading2();
        Call call = idcApi.requestTestDelay(productCode, isMealSwitch, delayTestCallback);
        pendingCalls.add(call);
        pendingCallbacks.add(delayTestCallback);
    }

    // ====================================================================
    // showTipDialog
    // ====================================================================
    private void showTipDialog(ApiResponse<TipBeanData> response, String tag) {
        // Confirm opens the returned URL only when data and url are both present. The analytics
        // event is then chosen by vip_status and tag; vip_status 1 has events only for tags 1 and
        // 2.
        TipDialog tipDialog = new TipDialog(viewRef.get().getContext());
        tipDialog.setMessage(response.getMsg());
        tipDialog.setListener(new TipDialog.Listener() {
            @Override
            public void onConfirm() {
                if (response.getData() != null && response.getData().getUrl() != null) {
                    WebViewActivity.open2(viewRef.get().getContext(), response.getData().getTitle(), response.getData().getUrl());
                    if (response.getData().getVip_status() == 1) {
                        if (CHARGE_TYPE_1.equals(tag)) {
                            MobclickAgent.onEvent(viewRef.get().getContext(), "HT2_QD");
                        } else if (CHARGE_TYPE_2.equals(tag)) {
                            MobclickAgent.onEvent(viewRef.get().getContext(), "HY2_QD");
                        }
                    } else if (response.getData().getVip_status() == 0) {
                        if (CHARGE_TYPE_1.equals(tag)) {
                            MobclickAgent.onEvent(viewRef.get().getContext(), "FT2_QD");
                        } else if (CHARGE_TYPE_2.equals(tag)) {
                            MobclickAgent.onEvent(viewRef.get().getContext(), "FY2_QD");
                        } else if (CHARGE_TYPE_3.equals(tag)) {
                            MobclickAgent.onEvent(viewRef.get().getContext(), "FK2_QD");
                        }
                    }
                }
            }

            @Override
            public void onCancel() {
                // Cancel reads data without a null check. onSuccess only calls this method when
                // data was present.
                if (response.getData().getVip_status() == 0) {
                    if (CHARGE_TYPE_1.equals(tag)) {
                        MobclickAgent.onEvent(viewRef.get().getContext(), "FT2_QX");
                    } else if (CHARGE_TYPE_2.equals(tag)) {
                        MobclickAgent.onEvent(viewRef.get().getContext(), "FY2_QX");
                    } else if (CHARGE_TYPE_3.equals(tag)) {
                        MobclickAgent.onEvent(viewRef.get().getContext(), "FK2_QX");
                    }
                } else if (response.getData().getVip_status() == 1) {
                    if (CHARGE_TYPE_1.equals(tag)) {
                        MobclickAgent.onEvent(viewRef.get().getContext(), "HT2_GB");
                    } else if (CHARGE_TYPE_2.equals(tag)) {
                        MobclickAgent.onEvent(viewRef.get().getContext(), "HY2_QX");
                    }
                }
            }
        });
        tipDialog.show();
    }

    // ====================================================================
    // showLogoutDialog
    // ====================================================================
    private void showLogoutDialog(String logoutReserve, String resid, String msg) {
        // Button 2 sends the release and tracks action "1"; button 1 tracks "0". logoutReserve and
        // resid fill releaseComputer's first and second parameters in that order.
        HintDialog hintDialog = new HintDialog(viewRef.get().getContext());
        hintDialog.setMessage(msg);
        hintDialog.setButtons(getStringById(R.string.cancel), getStringById(R.string.release_computer));
        hintDialog.setButtonClickListener(new HintDialog.ButtonClickListener() {
            @Override
            public void onClick(int type) {
                if (type == 2) {
                    releaseComputer(logoutReserve, resid);
                    Map<String, Object> map = new HashMap<>(1);
                    map.put("action", "1");
                    AnalysysAgent.track(AppInfo.getContext(), "service_logout_action", map);
                } else if (type == 1) {
                    Map<String, Object> map = new HashMap<>(1);
                    map.put("action", "0");
                    AnalysysAgent.track(AppInfo.getContext(), "service_logout_action", map);
                }
            }
        });
        hintDialog.show();
    }

    // ====================================================================
    // 辅助方法：释放电脑（供 showLogoutDialog 使用）
    // ====================================================================
    private void releaseComputer(String resid, String productId) {
        // releaseCallback closes this loader, re-enables the buttons and refreshes the page for
        // visitors.
        showLoading2();
        Call call = connectApi.releaseServer2(resid, productId, releaseCallback);
        pendingCalls.add(call);
        pendingCallbacks.add(releaseCallback);
    }

    // =========================================================================
    // showQueueCancelHint
    // =========================================================================
    private void showQueueCancelHint(String queId) {
        // Uses the shared hintDialog. The listener captures queId, so confirming cancels the queue
        // from the reply that raised this hint.
        hintDialog.setMessage(getStringById(R.string.hint_cancelQue));
        hintDialog.setButtons(getStringById(R.string.nocancel_for_wait), getStringById(R.string.cancel_que));
        hintDialog.setButtonClickListener(new HintDialog.ButtonClickListener() {
            @Override
            public void onClick(int type) {
                if (type == 2) {
                    cancelQueue(queId);
                }
            }
        });
        hintDialog.show();
    }

    // =========================================================================
    // cancelQueue
    // =========================================================================
    private void cancelQueue(String queId) {
        showLoading2();
        Call call = connectApi.cancelQueue(queId, transferCallback);
        pendingCalls.add(call);
        pendingCallbacks.add(transferCallback);
    }

    // =========================================================================
    // showNoAuthorityDialog
    // =========================================================================
    private void showNoAuthorityDialog(String message, int mLevel) {
        // The dialog is only built here with the default cancel text. setLoadingLevel shows it
        // once userInfoCallback has parsed the user level.
        createNoAuthorityDialog(message, "");
        LogUtil.log("BY000", "showNoAuthorityDialog -- getUserInfo");
        fetchUserInfo();
    }

    // =========================================================================
    // showExperienceEnd
    // =========================================================================
    private void showExperienceEnd(String message, String button1) {
        // A non-empty button1 relabels the dialog's cancel button; otherwise this behaves like
        // showNoAuthorityDialog.
        if (!TextUtils.isEmpty(button1)) {
            createNoAuthorityDialog(message, button1);
        } else {
            createNoAuthorityDialog(message, "");
        }
        LogUtil.log("BY000", "experienceTimeEnd -- getUserInfo");
        fetchUserInfo();
    }

    // =========================================================================
    // fetchUserInfo
    // =========================================================================
    private void fetchUserInfo() {
        // Reads the saved phone, password and login token, each defaulting to "" when absent, and
        // sends them to getUserInfo.
        String account = (String) SpUtil.get(viewRef.get().getContext(), "UserPhoneNum", "");
        String password = (String) SpUtil.get(viewRef.get().getContext(), "UserPsw", "");
        String token = (String) SpUtil.get(viewRef.get().getContext(), "check_login_token_key", "");
        Call call = userInfoApi.getUserInfo(account, password, token, userInfoCallback);
        pendingCalls.add(call);
        pendingCallbacks.add(userInfoCallback);
    }

    // =========================================================================
    // setLoadingLevel
    // =========================================================================
    private void setLoadingLevel(int mLevel) {
        // Does nothing unless a no-authority dialog was built first. Example: on SHOPSERVICE9 at
        // level 8 the confirm text becomes use_no_member_service, and cancel opens PRODUCT100. On
        // SHOPSERVICE1 at level 4 the text is plain cancel, and cancel requests tip type "3".
        if (noAuthorityDialog == null) {
            return;
        }
        if ((mLevel >= SHOP_SERVICE9_MIN_LEVEL && SHOP_SERVICE_9_CODE.equals(serviceCode))
                || (mLevel >= SHOP_SERVICE1_MIN_LEVEL && SHOP_SERVICE_1_CODE.equals(serviceCode))) {
            noAuthorityDialog.setConfirmText(viewRef.get().getContext().getString(R.string.use_no_member_service));
        } else {
            noAuthorityDialog.setConfirmText(viewRef.get().getContext().getString(R.string.cancel));
        }
        noAuthorityDialog.setListener(new NoAuthorityDialog.ButtonListener() {
            @Override
            public void onConfirm() {
                // Confirm always opens the pre-sale pay page and tracks result "2", whatever text
                // the button carries.
                WebViewActivity.open2(viewRef.get().getContext(),
                        viewRef.get().getContext().getString(R.string.get_authority),
                        AppConstants.PRE_SELL_PAY_URL);
                Map<String, Object> map = new HashMap<>(1);
                map.put("connect_novip_result", "2");
                AnalysysAgent.track(AppInfo.getContext(), "connect_novip", map);
                MobclickAgent.onEvent(viewRef.get().getContext(), "FK_QD");
            }

            @Override
            public void onCancel() {
                // The SHOPSERVICE9 test runs before the SHOPSERVICE1 test, and serviceCode can
                // match only one of them. Every cancel also sends the same FK_QX event.
                if ((mLevel >= SHOP_SERVICE9_MIN_LEVEL && SHOP_SERVICE_9_CODE.equals(serviceCode))) {
                    ServiceInfoActivity.open(viewRef.get().getContext(), PRODUCT_CODE_100);
                    Map<String, Object> map = new HashMap<>(1);
                    map.put("connect_novip_result", "1");
                    AnalysysAgent.track(AppInfo.getContext(), "connect_novip", map);
                } else if (mLevel >= SHOP_SERVICE1_MIN_LEVEL && SHOP_SERVICE_1_CODE.equals(serviceCode)) {
                    ServiceInfoActivity.open(viewRef.get().getContext(), PRODUCT_CODE_99);
                    Map<String, Object> map = new HashMap<>(1);
                    map.put("connect_novip_result", "0");
                    AnalysysAgent.track(AppInfo.getContext(), "connect_novip", map);
                } else {
                    requestServerInfo("3");
                    Map<String, Object> map = new HashMap<>(1);
                    map.put("connect_novip_result", "3");
                    AnalysysAgent.track(AppInfo.getContext(), "connect_novip", map);
                }
                MobclickAgent.onEvent(viewRef.get().getContext(), "FK_QX");
            }
        });
        noAuthorityDialog.show();
    }

    // =========================================================================
    // createNoAuthorityDialog
    // =========================================================================
    private void createNoAuthorityDialog(String message, String button) {
        // Replaces any earlier instance, so only the newest message survives until setLoadingLevel
        // shows it.
        noAuthorityDialog = new NoAuthorityDialog(viewRef.get().getContext());
        noAuthorityDialog.setMessage(message);
        if (!TextUtils.isEmpty(button)) {
            noAuthorityDialog.setCancelText(button);
        }
    }

    // =========================================================================
    // handleConnect
    // =========================================================================
    private void handleConnect(Connect connect) {
        // A reply without data only closes the loader, even for statuses such as 120 that would
        // use only the message.
        if (connect.getData() == null) {
            dismissLoading();
            return;
        }
        // Most branches close the loader first. 109 and 112 may leave it open for the user-info
        // lookup to close, and 121 leaves it open.
        switch (connect.getStatus()) {
            case 100:
                dismissLoading();
                showConnectAction(connect.getData());
                break;
            case 101:
                dismissLoading();
                break;
            case 102:
                dismissLoading();
                QuickLoginActivity.start(viewRef.get().getContext(), 1);
                break;
            case 103:
                dismissLoading();
                // The queue dialog appears only when both the queue and user blocks are present.
                // For example, order 12 with assist 0 becomes ("12", false).
                if (connect.getData().getQue_data() != null && connect.getData().getUser_data() != null) {
                    int queueOrder = connect.getData().getQue_data().getOrder();
                    int queueAssist = connect.getData().getUser_data().getQueue_assist();
                    showQueueDialog(queueOrder + "", queueAssist == 1);
                }
                break;
            case 104:
                dismissLoading();
                viewRef.get().showError(connect.getMsg());
                break;
            case 105:
                dismissLoading();
                showQueueConfirm(connect.getData().getC_data(), connect.getMsg());
                break;
            case 106:
                dismissLoading();
                showConnectActionDialog(connect.getData().getC_data(), connect.getMsg());
                break;
            case 107:
                dismissLoading();
                showIdcRestartDialog(connect.getData().getC_data(), connect.getMsg());
                break;
            case 108:
                dismissLoading();
                handleTestServerList(connect.getData().getIdc_data(), connect.getMsg());
                break;
            case 109:
                showTipsDialog(connect.getMsg(), connect.getData());
                break;
            case 110:
                dismissLoading();
                showPayRetryDialog(connect.getData().getC_data(), connect.getMsg());
                break;
            case 111:
                dismissLoading();
                showExitDialog(connect.getMsg());
                break;
            case 112:
                handleServiceBusy(connect.getMsg());
                break;
            case 113:
                dismissLoading();
                showQueueAssistDialog(connect.getMsg(), connect.getData().getC_data());
                break;
            case 114:
                dismissLoading();
                showReconnectDialog(connect.getMsg(), connect.getData().getC_data());
                break;
            case 115:
                dismissLoading();
                showRepairDialog(connect.getData().getC_data(), connect.getMsg());
                break;
            case 116:
                dismissLoading();
                showRepairDialog2();
                break;
            case 120:
                dismissLoading();
                viewRef.get().showMessage(connect.getMsg());
                break;
            case 121:
                viewRef.get().setAdImage(connect.getMsg());
                break;
            default:
                dismissLoading();
                break;
        }
    }

    // =========================================================================
    // showRepairDialog2
    // =========================================================================
    private void showRepairDialog2() {
        // Status 116 only asks the view to reload the service info; no dialog is shown.
        viewRef.get().refreshServiceInfo();
    }

    // =========================================================================
    // showRepairDialog
    // =========================================================================
    private void showRepairDialog(String tag, String msg) {
        hintDialog.setButtons(getStringById(R.string.cancel), getStringById(R.string.ok));
        hintDialog.setMessage(msg);
        hintDialog.setTag(tag);
        hintDialog.setButtonClickListener(new HintDialog.ButtonClickListener() {
            @Override
            public void onClick(int type) {
                // Confirm sends members to TestServerActivity and everyone else to quick login.
                // Other buttons do nothing.
                if (type != 1 && type == 2) {
                    if (UserUtil.getUserType().equals("member")) {
                        Intent intent2 = new Intent(viewRef.get().getContext(), TestServerActivity.class);
                        viewRef.get().getContext().startActivity(intent2);
                    } else {
                        QuickLoginActivity.start(viewRef.get().getContext(), 1);
                    }
                }
            }
        });
        hintDialog.show();
    }

    // =========================================================================
    // showReconnectDialog
    // =========================================================================
    private void showReconnectDialog(String msg, final String tag) {
        // Builds a fresh dialog, so keepDialogOpen closes only this instance.
        HintDialog hintDialog = new HintDialog(viewRef.get().getContext());
        hintDialog.setMessage(msg);
        hintDialog.setMessageCenter(true);
        hintDialog.setButtonClickListener(new HintDialog.ButtonClickListener() {
            @Override
            public void onClick(int type) {
                // Any button other than 2, including type 3, takes the else path. It either closes
                // the dialog or calls connect2 with refreshIp "false".
                if (type == 2) {
                    requestMealConfirm(tag);
                } else {
                    // keepDialogOpen 为 true 时 dismiss，false 时 requestConnectWithIp("false")
                    if (keepDialogOpen) {
                        hintDialog.dismiss();
                    } else {
                        requestConnectWithIp("false");
                    }
                }
            }
        });
        hintDialog.show();
    }

    // =========================================================================
    // requestMealConfirm
    // =========================================================================
    private void requestMealConfirm(String tag) {
        // The reply goes to mealRetryCallback, which launches, shows the 101 top-up dialog or
        // reports an error.
        showLoading2();
        Call call = connectApi.switchStatus2(tag, gameMark, startMode, mealRetryCallback);
        pendingCalls.add(call);
        pendingCallbacks.add(mealRetryCallback);
    }

    // =========================================================================
    // showQueueAssistDialog
    // =========================================================================
    private void showQueueAssistDialog(String msg, final String tag) {
        HintDialog hintDialog = new HintDialog(viewRef.get().getContext());
        hintDialog.setMessage(msg);
        hintDialog.setMessageCenter(true);
        hintDialog.setTag(tag);
        hintDialog.setButtonClickListener(new HintDialog.ButtonClickListener() {
            @Override
            public void onClick(int type) {
                // Button 2 enters time-length mode and closes the dialog; button 1 starts the
                // activity's fix flow with the tag; type 3 shows the timeout notice. The cast
                // requires the view context to be a ServiceInfoActivity.
                if (type == 2) {
                    requestMealRepair(tag);
                    if (hintDialog != null && hintDialog.isShowing()) {
                        hintDialog.dismiss();
                    }
                } else if (type == 1) {
                    ((ServiceInfoActivity) viewRef.get().getContext()).startFixService(tag);
                } else if (type == 3) {
                    showTimeoutDialog();
                }
            }
        });
        hintDialog.show();
    }

    // =========================================================================
    // requestMealRepair
    // =========================================================================
    private void requestMealRepair(String tag) {
        showLoading2();
        // Replies go to mealSelectCallback.
        Call call = connectApi.enterTimeLenMode2(tag, gameMark, startMode, mealSelectCallback);
        pendingCalls.add(call);
        pendingCallbacks.add(mealSelectCallback);
    }

    // =========================================================================
    // handleServiceBusy（status 112）
    // =========================================================================
    private void handleServiceBusy(String msg) {
        // Status 112 reuses the no-authority path: the dialog is built now and shown once the user
        // level arrives.
        createNoAuthorityDialog(msg, "");
        LogUtil.log("BY000", "status_112 -- getUserInfo");
        fetchUserInfo();
    }

    // =========================================================================
    // showExitDialog
    // =========================================================================
    private void showExitDialog(String msg) {
        HintDialog hintDialog = new HintDialog(viewRef.get().getContext());
        hintDialog.setMessage(msg);
        hintDialog.setButtonClickListener(new HintDialog.ButtonClickListener() {
            @Override
            public void onClick(int type) {
                if (type == 2) {
                    // 遍历 ActivityStack 全部关闭
                    List<Activity> activities = ActivityStack.getInstance().getActivities();
                    // Confirm finishes every activity in ActivityStack, this screen included; null
                    // entries are skipped.
                    for (Activity aty : activities) {
                        if (aty != null) {
                            aty.finish();
                        }
                    }
                }
            }
        });
        hintDialog.show();
    }

    // =========================================================================
    // showPayRetryDialog
    // =========================================================================
    private void showPayRetryDialog(final String tag, String message) {
        HintDialog hintDialog = new HintDialog(viewRef.get().getContext());
        hintDialog.setMessage(message);
        hintDialog.setButtonClickListener(new HintDialog.ButtonClickListener() {
            @Override
            public void onClick(int type) {
                if (type == 2) {
                    // Only confirm sends the pay confirmation. The tag captured here identifies
                    // it.
                    requestPayConfirm(tag);
                }
            }
        });
        hintDialog.show();
    }

    // =========================================================================
    // requestPayConfirm
    // =========================================================================
    private void requestPayConfirm(String tag) {
        showLoading2();
        Call call = connectApi.anliangConfirm2(tag, payConfirmCallback);
        pendingCalls.add(call);
        pendingCallbacks.add(payConfirmCallback);
    }

    // =========================================================================
    // handlePayConfirm
    // =========================================================================
    private void handlePayConfirm(PayComfirm payComfirm) {
        // 103 reuses the queue-confirm dialog with the cque tag. 104 stamps gameMark and startMode
        // before launching, which startMeal repeats. 105, 120 and 121 only show text, and other
        // statuses are ignored.
        switch (payComfirm.getStatus()) {
            case 103:
                if (payComfirm.getData() != null) {
                    showQueueConfirm(payComfirm.getData().getCque_data(), payComfirm.getMsg());
                }
                break;
            case 104:
                if (payComfirm.getData() != null && payComfirm.getData().getSer_data() != null) {
                    payComfirm.getData().getSer_data().setGame_mark(gameMark);
                    payComfirm.getData().getSer_data().setStartMode(startMode);
                    startMeal(viewRef.get().getContext(), payComfirm.getData().getSer_data());
                }
                break;
            case 105:
                viewRef.get().showError(payComfirm.getMsg());
                break;
            case 120:
                viewRef.get().showMessage(payComfirm.getMsg());
                break;
            case 121:
                viewRef.get().setAdImage(payComfirm.getMsg());
                break;
        }
    }

    // =========================================================================
    // showTipsDialog
    // =========================================================================
    private void showTipsDialog(final String message, final Connect.DataBean data) {
        // vip_status 0 together with the member text in the message routes to showExperienceEnd,
        // so the loader stays open until the user info arrives. Every other case closes the loader
        // here and shows a dialog, or an error when there is no tips data.
        if (data.getTips_data() != null && data.getTips_data().getVip_status() == 0 && message.contains(getStringById(R.string.contain_member))) {
            showExperienceEnd(message, data.getTips_data().getBtn_msg());
        } else {
            dismissLoading();
            if (data.getTips_data() != null) {
                final Connect.TipsBean tips = data.getTips_data();
                HintDialog hintDialog = new HintDialog(viewRef.get().getContext());
                hintDialog.setMessage(message);
                // Inside this branch vip_status 0 implies the message lacks the member text, so
                // the custom buttons appear whenever that text is absent.
                if (tips.getVip_status() == 0 || !message.contains(getStringById(R.string.contain_member))) {
                    if (!TextUtils.isEmpty(tips.getBtn_msg())) {
                        hintDialog.setButtons(getStringById(R.string.cancel), tips.getBtn_msg());
                        hintDialog.setButtonTextColor(viewRef.get().getContext().getResources().getColor(R.color.dl_dialog_orage_text_color));
                    }
                }
                hintDialog.setButtonClickListener(new HintDialog.ButtonClickListener() {
                    @Override
                    public void onClick(int type) {
                        if (type == 2) {
                            // Confirm with vip_status 1 and the member text only reports an event.
                            // Every other confirm opens the top-up page.
                            if (tips.getVip_status() == 1 && message.contains(getStringById(R.string.contain_member))) {
                                MobclickAgent.onEvent(viewRef.get().getContext(), "HT_QD");
                            } else {
                                WebViewActivity.open2(viewRef.get().getContext(), getStringById(R.string.charge), AppConstants.ADD_MONEY_URL);
                                if (tips.getVip_status() == 1) {
                                    MobclickAgent.onEvent(viewRef.get().getContext(), "HY_QD");
                                } else if (tips.getVip_status() == 0) {
                                    MobclickAgent.onEvent(viewRef.get().getContext(), "FY_QD");
                                }
                            }
                        } else if (type == 1) {
                            // Cancel requests tip type "1" for vip_status 1 with the member text,
                            // and "2" for the other vip_status 1 or 0 cases. This chains into
                            // showTipDialog through tipCallback.
                            if (tips.getVip_status() == 1) {
                                if (message.contains(getStringById(R.string.contain_member))) {
                                    MobclickAgent.onEvent(viewRef.get().getContext(), "HT_QX");
                                    requestServerInfo("1");
                                } else {
                                    requestServerInfo("2");
                                    MobclickAgent.onEvent(viewRef.get().getContext(), "HY_QX");
                                }
                            } else if (tips.getVip_status() == 0) {
                                requestServerInfo("2");
                                MobclickAgent.onEvent(viewRef.get().getContext(), "FY_QX");
                            }
                        }
                    }
                });
                hintDialog.show();
            } else {
                viewRef.get().showError(message);
            }
        }
    }

    // =========================================================================
    // handleTestServerList
    // =========================================================================
    private void handleTestServerList(List<TestServerInfo> list, String msg) {
        // A null list shows server_err. Limited users get the converted list passed to
        // AutoDelayManager as finished data and go on to checkNetworkAndConnect; others get the
        // manual test dialog. An empty list builds nothing, so no data is passed and no dialog
        // appears.
        if (list == null) {
            viewRef.get().showError(getStringById(R.string.server_err));
            return;
        }
        if (UserUtil.isLimitedUser()) {
            new TestDelayServerData().setData(list);
            TestServerDelayData result = buildTestServerData(list);
            if (result != null) {
                AutoDelayManager.getInstance().onDelayData(result, true);
            }
            checkNetworkAndConnect();
        } else {
            applyTestServerDelay(list);
        }
    }

    // =========================================================================
    // requestServerInfo（提示信息）
    // =========================================================================
    private void requestServerInfo(String type) {
        // tipCallback shows the reply in a TipDialog together with the tag it reports. Errors are
        // ignored.
        Call call = serviceInfoApi.getServiceTip(type, tipCallback);
        pendingCalls.add(call);
        pendingCallbacks.add(tipCallback);
    }

    // =========================================================================
    // 辅助方法：applyTestServerDelay
    // =========================================================================
    private void applyTestServerDelay(List<TestServerInfo> list) {
        // A null build result, from an empty list, skips the dialog without a message.
        TestServerDelayData result = buildTestServerData(list);
        if (result != null) {
            showTestDelayDialog(result);
        }
    }

    // =========================================================================
    // 辅助方法：buildTestServerData
    // =========================================================================
    private TestServerDelayData buildTestServerData(List<TestServerInfo> list) {
        // Flattens the list into one TestServerInfoNew group. The group's resid comes from the
        // first entry, and its idc_list copies every entry field by field; for example, three
        // servers become one group holding three IDCs.
        if (list == null || list.size() == 0) {
            return null;
        }
        TestServerDelayData testServerDelayData = new TestServerDelayData();
        List<TestServerInfoNew> data = new ArrayList<>();
        TestServerInfoNew testServerInfoNew = new TestServerInfoNew();
        // The group resid stays unset when the first entry is null or has an empty resid.
        if (list.get(0) != null && !TextUtils.isEmpty(list.get(0).getResid())) {
            testServerInfoNew.setResid(list.get(0).getResid());
        }
        List<TestServerInfoNew.IdcListBean> idcList = new ArrayList<>();
        for (TestServerInfo testServerInfo : list) {
            TestServerInfoNew.IdcListBean idcBean = new TestServerInfoNew.IdcListBean();
            idcBean.setIs_default(testServerInfo.is_default());
            idcBean.setResid(testServerInfo.getResid());
            idcBean.setExpqueue_num(testServerInfo.getExpqueue_num());
            idcBean.setFeequeue_num(testServerInfo.getFeequeue_num());
            idcBean.setId(testServerInfo.getId());
            idcBean.setIp(testServerInfo.getIp());
            idcBean.setPort(testServerInfo.getPort());
            idcBean.setQueue_num(testServerInfo.getQueue_num());
            idcBean.setTitle(testServerInfo.getTitle());
            idcList.add(idcBean);
        }
        testServerInfoNew.setIdc_list(idcList);
        data.add(testServerInfoNew);
        testServerDelayData.setData(data);
        return testServerDelayData;
    }

    // =========================================================================
    // showTestDelayDialog
    // =========================================================================
    private void showTestDelayDialog(TestServerDelayData testDelayData) {
        Logger.log("BY000", "testDelayData...");
        // A new ManualDelayManager is created per call and fed the data before the listener is
        // attached. Closing the dialog detaches the listener and resets the manager, so a closed
        // dialog receives no further progress.
        final ManualDelayManager delayManager = new ManualDelayManager();
        delayManager.onDelayData(testDelayData, false);
        testDelayDialog = new TestDelayDialog(viewRef.get().getContext());
        // Not cancelable, so it can be left only through its own buttons, which drive the listener
        // below.
        testDelayDialog.setCancelable(false);
        testDelayDialog.setListener(new TestDelayDialog.Listener() {
            @Override
            public void onClose() {
                delayManager.setListener(null);
                delayManager.resetState();
            }

            @Override
            public void onDetail() {
                if (isViewAttached()) {
                    TestServerActivity.start(viewRef.get().getContext(), resid);
                }
            }

            @Override
            public void onReconnect() {
                requestConnectWithIp(null);
            }
        });
        testDelayDialog.show();
        // 使用 delayManager.setListener 监听测速进度
        delayManager.setListener(new BaseDelayManager.DelayListener() {
            @Override
            public void onStateChanged(int state, int progress, TestServerInfoNew.IdcListBean idcBean, List<UseableIdc> idcs) {
                if (!isViewAttached()) {
                    return;
                }
                // State 1 resets progress to 0, 2 updates it, 3 finishes and sends the IDC
                // selection with isTest false, and 4 reports net_err. Other states are ignored.
                if (state == 2) {
                    testDelayDialog.updateProgress(progress);
                } else if (state == 3) {
                    testDelayDialog.onFinished();
                    requestIdcSelect(false);
                } else if (state == 4) {
                    viewRef.get().showError(getStringById(R.string.net_err));
                } else if (state == 1) {
                    testDelayDialog.updateProgress(0);
                }
            }
        });
    }

    // =========================================================================
    // 辅助方法：requestIdcSelect
    // =========================================================================
    private void requestIdcSelect(boolean isTest) {
        // Reads the cached list of usable IDCs. When that list is empty or missing, the test
        // dialog closes and no selection is sent, so on the isTest true path connect2 is never
        // reached.
        List<UseableIdc> useableIdcList = CacheHelper.getUseableIdcs();
        if (useableIdcList == null || useableIdcList.size() == 0) {
            if (testDelayDialog != null && testDelayDialog.isShowing()) {
                testDelayDialog.dismiss();
            }
            return;
        }
        Call call = idcApi.requestIdcSelect(productCode, useableIdcList, isTest, false, idcSelectCallback);
        pendingCalls.add(call);
        pendingCallbacks.add(idcSelectCallback);
    }

    // =========================================================================
    // showIdcRestartDialog
    // =========================================================================
    private void showIdcRestartDialog(String tag, String hintMsg) {
        // Uses the shared hintDialog and reads the tag back from it. Confirm sends ensureConnect2
        // with that tag, type 3 shows the timeout notice, and button 1 starts the activity's fix
        // flow.
        hintDialog.setButtons(getStringById(R.string.cancel), getStringById(R.string.ok));
        hintDialog.setMessage(hintMsg);
        hintDialog.setTag(tag);
        hintDialog.setMessageCenter(true);
        hintDialog.setButtonClickListener(new HintDialog.ButtonClickListener() {
            @Override
            public void onClick(int type) {
                if (type == 2) {
                    requestMealByOrder((String) ServiceInfoPresenter.this.hintDialog.getTag());
                } else if (type == 3) {
                    showTimeoutDialog();
                } else if (type == 1) {
                    ((ServiceInfoActivity) viewRef.get().getContext()).startFixService((String) ServiceInfoPresenter.this.hintDialog.getTag());
                }
            }
        });
        hintDialog.show();
    }

    // =========================================================================
    // requestMealByOrder
    // =========================================================================
    private void requestMealByOrder(String orderId) {
        // mealOrderCallback handles the reply and caches the suspend ad first.
        showLoading2();
        Call call = connectApi.ensureConnect2(orderId, gameMark, startMode, mealOrderCallback);
        pendingCalls.add(call);
        pendingCallbacks.add(mealOrderCallback);
    }

    // =========================================================================
    // showConnectActionDialog
    // =========================================================================
    private void showConnectActionDialog(String tag, String msg) {
        // Non-cancelable, and this setting stays on the shared hintDialog for whichever dialog
        // reuses it next. A non-zero pendingHintRes replaces the message with a resource string.
        hintDialog.setButtons(getStringById(R.string.cancel), getStringById(R.string.ok));
        hintDialog.setMessage(msg);
        hintDialog.setTag(tag);
        hintDialog.setCancelable(false);
        hintDialog.setMessageCenter(true);
        if (pendingHintRes != 0) {
            hintDialog.setMessageResource(pendingHintRes);
        }
        hintDialog.setButtonClickListener(new HintDialog.ButtonClickListener() {
            @Override
            public void onClick(int type) {
                // Cleared before branching, so a resource override applies to at most one showing.
                pendingHintRes = 0;
                if (type == 2) {
                    requestServerConnect((String) ServiceInfoPresenter.this.hintDialog.getTag());
                    reportConnectAction("1");
                } else if (type == 1) {
                    // Cancel releases the offered server through cancelServer2 and tracks "0";
                    // confirm consumes it and tracks "1".
                    requestReset((String) ServiceInfoPresenter.this.hintDialog.getTag());
                    reportConnectAction("0");
                } else if (type == 3) {
                    showTimeoutDialog();
                }
            }
        });
        hintDialog.show();
    }

    // =========================================================================
    // reportConnectAction
    // =========================================================================
    private void reportConnectAction(String value) {
        // Sends a connect_action analytics event carrying the button's value.
        Map<String, Object> map = new HashMap<>(1);
        map.put("connect_action", value);
        AnalysysAgent.track(AppInfo.getContext(), "connect_action", map);
    }

    // =========================================================================
    // showTimeoutDialog
    // =========================================================================
    private void showTimeoutDialog() {
        // Used by every dialog that reports button type 3.
        MessageDialog.show(viewRef.get().getContext(), getStringById(R.string.wait_user_notClick_timeout));
    }

    // =========================================================================
    // requestReset
    // =========================================================================
    private void requestReset(String resid) {
        // Shows no loader; silentCallback closes one only if it is already open.
        Call call = connectApi.cancelServer2(resid, silentCallback);
        pendingCalls.add(call);
        pendingCallbacks.add(silentCallback);
    }

    // =========================================================================
    // requestServerConnect
    // =========================================================================
    private void requestServerConnect(String tag) {
        // mealCallback launches the meal or reports the status.
        showLoading2();
        Call call = connectApi.ensureConsume2(tag, gameMark, startMode, mealCallback);
        pendingCalls.add(call);
        pendingCallbacks.add(mealCallback);
    }

    // =========================================================================
    // showQueueConfirm
    // =========================================================================
    private void showQueueConfirm(String tag, String hintMsg) {
        // Leaves the cancelable and centring flags as the last user of the shared dialog set them.
        // Confirm joins the queue with the stored tag and tracks "1"; cancel only tracks "0".
        hintDialog.setButtons(getStringById(R.string.cancel), getStringById(R.string.ok));
        hintDialog.setMessage(hintMsg);
        hintDialog.setTag(tag);
        hintDialog.setButtonClickListener(new HintDialog.ButtonClickListener() {
            @Override
            public void onClick(int type) {
                if (type == 2) {
                    requestQueueConnect((String) ServiceInfoPresenter.this.hintDialog.getTag());
                    reportQueueAction("1");
                } else if (type == 1) {
                    reportQueueAction("0");
                }
            }
        });
        hintDialog.show();
    }

    // =========================================================================
    // reportQueueAction
    // =========================================================================
    private void reportQueueAction(String value) {
        // Sends a connect_queue analytics event carrying the button's value.
        Map<String, Object> map = new HashMap<>(1);
        map.put("connect_queue_action", value);
        AnalysysAgent.track(AppInfo.getContext(), "connect_queue", map);
    }

    // =========================================================================
    // requestQueueConnect
    // =========================================================================
    private void requestQueueConnect(String tag) {
        // Shows no loader of its own. queueCallback closes any loader that is open before showing
        // the queue.
        Call call = connectApi.joinQueue(tag, keepDialogOpen, gameMark, queueCallback);
        pendingCalls.add(call);
        pendingCallbacks.add(queueCallback);
    }

    // =========================================================================
    // showQueueDialog
    // =========================================================================
    private void showQueueDialog(String queId, boolean openQueueAssistant) {
        // The view context must be an Activity for the cast. The assist flag is saved before
        // showing, and so is the icon when servicePicMain is non-empty; queId is shown as the
        // queue number.
        if (!isViewAttached()) {
            return;
        }
        if (queueDialog == null) {
            queueDialog = new QueueDialog((Activity) viewRef.get().getContext());
        }
        SpUtil.put(viewRef.get().getContext(), "openQueueAssistant", openQueueAssistant);
        if (!TextUtils.isEmpty(servicePicMain)) {
            SpUtil.put(viewRef.get().getContext(), "key_cur_queue_icon", servicePicMain);
        }
        GSLog.info("-showQueueDialog-queueNumber-> " + queId + " " + openQueueAssistant);
        queueDialog.show();
        // VIP users see "VIP" followed by their level, for example "VIP3"; others see
        // queue_not_vip.
        if (UserUtil.isVip()) {
            queueDialog.setVipNumber("VIP" + UserUtil.getVipLevel());
        } else {
            queueDialog.setVipNumber(getStringById(R.string.queue_not_vip));
        }
        queueDialog.setAuxiliaryQueue(openQueueAssistant);
        queueDialog.setQueueNumber(queId);
    }

    // =========================================================================
    // dismissDialog
    // =========================================================================
    @Override
    public void onQueueHidden() {
        // Closes the queue dialog only when it exists and is showing.
        if (queueDialog == null || !queueDialog.isShowing()) {
            return;
        }
        queueDialog.dismiss();
    }

    // =========================================================================
    // showConnectAction
    // =========================================================================
    private void showConnectAction(Connect.DataBean data) {
        // Missing meal data shows server_err. For example, zero meals show please_buy_meal, one
        // meal launches directly, and two or more open the chooser.
        if (data == null || data.getSer_data() == null) {
            viewRef.get().showError(viewRef.get().getContext().getString(R.string.server_err));
            return;
        }
        List<Connect.Meal> meals = data.getSer_data();
        if (meals.size() == 0) {
            viewRef.get().showError(getStringById(R.string.please_buy_meal));
        } else if (meals.size() == 1) {
            startMeal(viewRef.get().getContext(), meals.get(0));
        } else {
            if (mealChooseDialog == null) {
                mealChooseDialog = new MealChooseDialog(viewRef.get().getContext());
                mealChooseDialog.setListener(this);
                mealChooseDialog.setServiceName(viewRef.get().getServiceName());
            }
            mealChooseDialog.setMeals(meals);
            mealChooseDialog.show();
        }
    }

    // =========================================================================
    // MealChooseDialog.Listener 实现
    // =========================================================================
    @Override
    public void onMealChosen(Connect.Meal meal) {
        // Called by the chooser and by loginAndConnect. Either way the launch goes through
        // startMeal.
        startMeal(viewRef.get().getContext(), meal);
    }

    // =========================================================================
    // startMeal
    // =========================================================================
    private void startMeal(Context context, Connect.Meal data) {
        // Launches only when the context is a BaseAcitivity; otherwise nothing happens. Null data
        // is passed to launchConnect without stamping.
        if (context instanceof BaseAcitivity) {
            if (data != null) {
                data.setGame_mark(gameMark);
                data.setStartMode(startMode);
            }
            ((BaseAcitivity) context).launchConnect(context, data);
        }
    }

    // =========================================================================
    // getStringById
    // =========================================================================
    private String getStringById(int id) {
        // Returns "" once the view is gone, so the dialogs it feeds get empty text rather than
        // throwing.
        if (isViewAttached()) {
            return viewRef.get().getContext().getString(id);
        }
        return "";
    }

    // =========================================================================
    // requestConnectWithIp
    // =========================================================================
    private void requestConnectWithIp(String refreshIp) {
        // Always sends a null resid, and refreshIp is either null or "false" in the shown callers.
        requestConnectWithIpWithResid(refreshIp, null);
    }

    // =========================================================================
    // 以下为 Presenter 接口方法（ServiceInfoContract.View2）
    // =========================================================================

    @Override
    public void loadServiceInfo(String productCode) {
        if (!isViewAttached()) {
            return;
        }
        // Without network, the view gets an error with a retry action that calls retryLoadService.
        // A null productCode returns without storing it, so a later retry also returns at this
        // point.
        if (!NetworkStatus.isNetworkAvailable(viewRef.get().getContext())) {
            viewRef.get().showErrorWithAction(null, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    retryLoadService();
                }
            });
            return;
        }
        if (productCode == null) {
            return;
        }
        this.productCode = productCode;
        showLoading2();
        Call call = serviceInfoApi.getServiceInfo(productCode, serviceInfoCallback);
        pendingCalls.add(call);
        // The Call is cancellable through pendingCalls; the callback listed here is not
        // serviceInfoCallback.
        pendingCallbacks.add(delayTestCallback);
    }

    @Override
    public void cacheSuspendAd() {
        // Caches the click URL and image URL only when both are present and preloads the image.
        // Otherwise both keys are removed, so a stale ad is never left half-cached.
        ServiceInfoAd suspendAdInfo = viewRef.get().getSuspendAd();
        if (suspendAdInfo != null && suspendAdInfo.getPic_url() != null && suspendAdInfo.getClick_url() != null) {
            CacheHelper.putString("Ad_Url_Key", suspendAdInfo.getClick_url());
            CacheHelper.putString("Ad_ImgUrl_Key", suspendAdInfo.getPic_url());
            ImageLoadUtils.preloadImage(AppInfo.getContext(), suspendAdInfo.getPic_url(), Integer.MIN_VALUE, Integer.MIN_VALUE);
        } else {
            CacheHelper.removeKey("Ad_Url_Key");
            CacheHelper.removeKey("Ad_ImgUrl_Key");
        }
    }

    @Override
    public void loadSuspendBanner() {
        // An empty message requests the "service" banners of type "2".
        loadSuspendBanner("");
    }

    public void loadSuspendBanner(String message) {
        // Only the Call is tracked; this listener is not added to pendingCallbacks.
        Call call = QueueRequester.request("service", "2", message, suspendBannerCallback);
        pendingCalls.add(call);
    }

    @Override
    public void loadServiceState(String productCode) {
        // Ignores its argument and refreshes using the stored productCode.
        refreshServiceState();
    }

    /** While the service is busy (status 1/2) its state is asked again after STATE_POLL_DELAY_MS. */
    @Override
    public void startStatePolling() {
        // Removing any queued task first keeps at most one poll pending. Each call schedules one
        // refresh after 5000 ms, and the task does not reschedule itself.
        statePollHandler.removeCallbacks(statePollTask);
        statePollHandler.postDelayed(statePollTask, STATE_POLL_DELAY_MS);
    }

    private static final long STATE_POLL_DELAY_MS = 5000;
    /**
     * Bound to the main looper, so the poll runs on the UI thread; cancelAllRequests removes it.
     */
    private final android.os.Handler statePollHandler = new android.os.Handler(Looper.getMainLooper());
    private final Runnable statePollTask = new Runnable() {
        @Override
        public void run() {
            if (isViewAttached()) {
                refreshServiceState();
            }
        }
    };

    @Override
    public void refreshServiceState() {
        // Returns when detached, or when both offline and without a productCode. Online with a
        // null productCode, the request is still sent with null.
        if (!isViewAttached() || (!NetworkStatus.isNetworkAvailable(viewRef.get().getContext()) && TextUtils.isEmpty(productCode))) {
            return;
        }
        Call call = serviceInfoApi.getServiceState(productCode, serviceStateCallback);
        pendingCalls.add(call);
        pendingCallbacks.add(serviceStateCallback);
    }

    /**
     * 修复后 15 分钟内询问用户问题是否已解决
     */
    @Override
    public void checkFixResult() {
        // Runs only after restartService set fixPending. The timestamp is written when the user
        // accepts the repair-finished dialog. For example, a stored 1000000 checked at 1840000
        // gives 840000 < 900000, so the question shows and the flag clears. If the check comes
        // after 15 minutes, the flag stays set and nothing shows.
        if (fixPending) {
            String lastFixedTime = SPController.getInstance().getString("key_last_fixed_service_time", "");
            if (TextUtils.isEmpty(lastFixedTime) || !isViewAttached()) {
                return;
            }
            // The stored value must be plain decimal digits, or parseLong throws.
            long parseLong = Long.parseLong(lastFixedTime);
            if (System.currentTimeMillis() - parseLong < 900000L) {
                fixPending = false;
                HintDialog hintDialog = new HintDialog(viewRef.get().getContext());
                hintDialog.setMessage(viewRef.get().getContext()
                        .getString(R.string.prompt_to_ask_if_the_problem_is_solved));
                hintDialog.setButtons(viewRef.get().getContext().getResources().getString(R.string.tip_action_fixed_success),
                        viewRef.get().getContext().getResources().getString(R.string.tip_action_fixed_failed));
                hintDialog.setButtonClickListener(new HintDialog.ButtonClickListener() {
                    @Override
                    public void onClick(int type) {
                        // Button 2 offers a reset using repairIp and repairIdc and tracks a
                        // restart event. The product code, saved IP and IDC are added only when
                        // productCode is set; button 1 only reports.
                        if (type == 2) {
                            showResetHint(repairIp, repairIdc);
                            MobclickAgent.onEvent(viewRef.get().getContext(), "XF_03");
                            Map<String, Object> map = new HashMap<>(3);
                            if (!TextUtils.isEmpty(productCode)) {
                                map.put("product_code", productCode);
                                map.put("serverIp", SPController.getInstance().getString(productCode, ""));
                                map.put("idc", SPController.getInstance().getString("key_idc_id_" + productCode, ""));
                            }
                            AnalysysAgent.track(AppInfo.getContext(), "restart", map);
                        } else if (type == 1) {
                            MobclickAgent.onEvent(viewRef.get().getContext(), "XF_02");
                        }
                    }
                });
                hintDialog.show();
            }
        }
    }

    @Override
    public void setOvernightMode(boolean isOpen) {
        // Read by joinQueue, connect2 and the reconnect dialog's non-confirm button.
        this.keepDialogOpen = isOpen;
    }

    @Override
    public void connect(String mark, int mode) {
        // Stores the launch parameters before starting, because every later meal launch stamps
        // them.
        this.gameMark = mark;
        this.startMode = mode;
        connectService();
    }

    @Override
    public void prepareRestart(String mark, int mode) {
        // Only stores the launch parameters. Nothing is sent until connectService runs from the
        // repair-finished dialog or from connect().
        this.gameMark = mark;
        this.startMode = mode;
    }

    @Override
    public void restartService(String resid, String idc) {
        if (SPController.getInstance().getBooleanValue("key_use_fixed_ip", false)) {
            TextUtils.isEmpty(SPController.getInstance().getString("key_fixed_ip", ""));
        }
        // Needs a non-empty resid and idc and an attached view; otherwise nothing is sent or
        // tracked.
        if (!TextUtils.isEmpty(resid) && !TextUtils.isEmpty(idc) && isViewAttached()) {
            repairIp = resid;
            repairIdc = idc;
            Map<String, Object> map = new HashMap<>(3);
            if (!TextUtils.isEmpty(productCode)) {
                map.put("product_code", productCode);
                map.put("serverIp", SPController.getInstance().getString(productCode, ""));
                map.put("idc", SPController.getInstance().getString("key_idc_id_" + productCode, ""));
            }
            AnalysysAgent.track(AppInfo.getContext(), "repair", map);
            // Changes the loader text but does not show it. dismissLoading in the reply closes it
            // only if something else had opened it.
            loadingDialog.setMessage(viewRef.get().getContext().getResources().getString(R.string.tip_fixinging));
            Call call = connectApi.repairServiceConnect(resid, new RepairCallback() {
                @Override
                public void onResult(boolean isSuccess, RepairServerRes repairServerRes, String msg) {
                    if (!isViewAttached()) return;
                    dismissLoading();
                    if (isSuccess && repairServerRes.isSuccess()) {
                        showRepairFinishDialog();
                    } else {
                        showRepairErrorDialog();
                    }
                }
            });
            pendingCalls.add(call);
            // Set as soon as the request is sent, before the result, so a failed repair can still
            // lead to the 15-minute question if its time is recorded.
            fixPending = true;
            MobclickAgent.onEvent(viewRef.get().getContext(), "XF_01");
        }
    }

    @Override
    public void releaseService(String logoutReserve, String resid2) {
        // Both strings must be non-empty. logoutCallback turns the reply text into the release
        // confirmation.
        if (!TextUtils.isEmpty(logoutReserve) && !TextUtils.isEmpty(resid2) && isViewAttached()) {
            showLoading2();
            Call call = connectApi.getReleaseTxt2(logoutReserve, resid2, logoutCallback);
            pendingCalls.add(call);
            pendingCallbacks.add(logoutCallback);
        }
    }

    @Override
    public void changeServer(String productCode) {
        // Uses its own productCode argument, not the stored field. An empty argument shows
        // server_params_err without a request.
        if (TextUtils.isEmpty(productCode)) {
            viewRef.get().showError(getStringById(R.string.server_params_err));
            return;
        }
        showLoading2();
        Call call = connectApi.requestChangeServerText(productCode, shutdownCallback);
        pendingCalls.add(call);
        pendingCallbacks.add(shutdownCallback);
    }

    @Override
    public void updateQueuePosition(String serviceCode) {
        // Updates the number only on a showing queue dialog; the argument is shown as the queue
        // number.
        if (queueDialog != null && queueDialog.isShowing()) {
            queueDialog.setQueueNumber(serviceCode);
        }
    }

    /**
     * 确认关机请求
     */
    private void requestShutdown(String tag) {
        // shutdownResultCallback shows the first string of the reply.
        showLoading2();
        Call call = connectApi.changeServer(tag, shutdownResultCallback);
        pendingCalls.add(call);
        pendingCallbacks.add(shutdownResultCallback);
    }

    @Override
    public boolean isViewAttached() {
        // True only while the weak reference still holds the view.
        return viewRef != null && viewRef.get() != null;
    }

    @Override
    public void selectConstituency() {
        if (!isViewAttached()) {
            return;
        }
        // Limited users go to settings; others go to the test-server list for the current resid.
        if (UserUtil.isLimitedUser()) {
            SettingActivity.start(viewRef.get().getContext());
        } else {
            TestServerActivity.start(viewRef.get().getContext(), resid);
        }
    }

    @Override
    public void connectWithAccount(GameAccountInfo gameAccountInfo) {
        // Returns silently when offline and shows no loader. gameAccountCallback calls
        // onGameStatusChecked on success with code 1 and on any error.
        if (!NetworkStatus.isNetworkAvailable(viewRef.get().getContext())) {
            return;
        }
        Call call = gameAccountApi.getGameStatus2(gameAccountInfo, null, gameAccountCallback);
        pendingCalls.add(call);
        pendingCallbacks.add(gameAccountCallback);
    }

    @Override
    public void cancelAllRequests() {
        // Stops the pending poll, cancels every tracked Call and closes the delay dialog. The
        // loading dialog and the other dialogs are left as they are.
        statePollHandler.removeCallbacks(statePollTask);
        for (Call call : pendingCalls) {
            if (call != null) {
                call.cancel();
            }
        }
        for (Object callback : pendingCallbacks) {
        }
        // 释放对话框资源
        if (testDelayDialog != null && testDelayDialog.isShowing()) {
            testDelayDialog.dismiss();
        }
    }

    // =========================================================================
    // 辅助方法
    // =========================================================================

    /**
     * 展示修复失败提示
     */
    final void showRepairErrorDialog() {
        // Confirm offers a reset with the recorded repairIp and repairIdc, the same follow-up as a
        // failed answer in checkFixResult.
        HintDialog hintDialog = new HintDialog(viewRef.get().getContext());
        hintDialog.setMessage(getStringById(R.string.tip_fixing_error));
        hintDialog.setButtonClickListener(new HintDialog.ButtonClickListener() {
            @Override
            public void onClick(int type) {
                if (type == 2) {
                    showResetHint(repairIp, repairIdc);
                }
            }
        });
        hintDialog.show();
    }

    /**
     * 展示修复完成提示
     */
    final void showRepairFinishDialog() {
        // Accepting records the current time for checkFixResult's 15-minute window and then
        // reconnects with the stored gameMark and startMode.
        HintDialog hintDialog = new HintDialog(viewRef.get().getContext());
        hintDialog.setMessage(getStringById(R.string.tip_fix_service_finish));
        hintDialog.setButtons(viewRef.get().getContext().getResources().getString(R.string.cancel),
                viewRef.get().getContext().getResources().getString(R.string.use));
        hintDialog.setButtonClickListener(new HintDialog.ButtonClickListener() {
            @Override
            public void onClick(int type) {
                if (type == 2) {
                    SPController.getInstance()
                            .setStringValue("key_last_fixed_service_time",
                                    String.valueOf(System.currentTimeMillis()));
                    connectService();
                }
            }
        });
        hintDialog.show();
    }

    /**
     * 连接服务的主入口
     */
    private void connectService() {
        // For serviceType 1 the RDP client version is checked first: version 0 shows install_rdp,
        // for example 50 shows rdp_version_too_low, and 63 or above continues. The dialog appears
        // only if the context is a BaseAcitivity.
        if (!isViewAttached()) {
            return;
        }
        if (SPController.getInstance().getBooleanValue("key_use_fixed_ip", false)) {
            TextUtils.isEmpty(SPController.getInstance().getString("key_fixed_ip", ""));
        }
        // RDP 版本检查
        if (serviceType == 1) {
            int rdpVersionCode = AppUtils.getVersionCode(viewRef.get().getContext(), RdpUtil.getRdpPackage());
            if (rdpVersionCode < 63) {
                String rdpUpdateHint = viewRef.get().getContext().getString(R.string.rdp_version_too_low);
                if (rdpVersionCode == 0) {
                    rdpUpdateHint = viewRef.get().getContext().getString(R.string.install_rdp);
                }
                if (viewRef.get().getContext() instanceof BaseAcitivity) {
                    ((BaseAcitivity) viewRef.get().getContext()).showRdpInstallDialog(rdpUpdateHint);
                }
                return;
            }
        }

        // Offline users see no_net before any user-type check.
        if (!NetworkStatus.isNetworkAvailable(viewRef.get().getContext())) {
            viewRef.get().showError(viewRef.get().getContext().getString(R.string.no_net));
            return;
        }

        // Visitors continue without auth only for PRODUCT119 and are sent to quick login
        // otherwise. For members, serviceType 2 without VIP goes through loginAndConnect first;
        // every other case requests authority directly.
        String userType = UserUtil.getUserType();
        if ("visitor".equals(userType)) {
            if ("PRODUCT119".equals(productCode)) {
                checkNetworkAndConnect();
            } else {
                QuickLoginActivity.start(viewRef.get().getContext(), 1);
            }
        } else {
            if (serviceType == 2) {
                if (UserUtil.isVip()) {
                    requestConnectAuth();
                } else {
                    loginAndConnect();
                }
            } else {
                requestConnectAuth();
            }
        }
    }

    /**
     * 登录获取用户等级，并决策连接方式
     */
    private void loginAndConnect() {
        // Logs in again with the saved phone and password to refresh VIP status; any status other
        // than 2 just closes the loader.
        String account = (String) SpUtil.get(viewRef.get().getContext(), "UserPhoneNum", "");
        String password = (String) SpUtil.get(viewRef.get().getContext(), "UserPsw", "");
        showLoading2();
        LoginMode.fetchUserInfo(viewRef.get().getContext(), account, password,
                new LoginMode.LoginStatusCallback() {
                    @Override
                    public void onStatus(int status, String msg) {
                        if (status == 2) {
                            if (!UserUtil.isVip()) {
                                // 非会员且订阅产品为 PRODUCT100 或 PRODUCT99 时提示开通会员
                                if (PRODUCT_CODE_100.equals(productCode) || PRODUCT_CODE_99.equals(productCode)) {
                                    MobclickAgent.onEvent(viewRef.get().getContext(), "FW_08");
                                    showMembershipDialog();
                                } else {
                                    requestConnectAuth();
                                }
                            } else {
                                // VIP users request authority and also launch the view's clicked
                                // meal immediately, so two launch paths can start from one tap.
                                requestConnectAuth();
                                onMealChosen(viewRef.get().getMealOnClick());
                                AppConstants.isUpdateChecked = true;
                            }
                        } else {
                            dismissLoading();
                        }
                    }
                });
    }

    /**
     * 显示会员开通弹窗
     */
    private void showMembershipDialog() {
        // Built once. Its confirm still proceeds to authority without membership, while join opens
        // the pay page.
        if (membershipDialog == null) {
            membershipDialog = new MembershipDialog(viewRef.get().getContext());
            membershipDialog.setListener(new MembershipDialog.Listener() {
                @Override
                public void onConfirm() {
                    requestConnectAuth();
                }

                @Override
                public void onJoinMembership() {
                    WebViewActivity.open2(viewRef.get().getContext(),
                            viewRef.get().getContext().getResources().getString(R.string.join_membership),
                            AppConstants.PRE_SELL_PAY_URL_2);
                }
            });
        }
        membershipDialog.show();
    }

    /**
     * 获取鉴权连接
     */
    private void requestConnectAuth() {
        // authCallback continues into checkNetworkAndConnect on success, with this loader still
        // showing.
        showLoading2();
        Call call = connectApi.checkServiceAuthority(productCode, authCallback);
        pendingCalls.add(call);
        pendingCallbacks.add(authCallback);
    }

    /**
     * 检查网络并连接
     * 受限用户和普通用户走不同的网络测试逻辑
     */
    private void checkNetworkAndConnect() {
        // Limited users whose last state was status 1 connect directly. Other limited users run
        // the automatic delay test, and all other users request an IP.
        if (UserUtil.isLimitedUser()) {
            if (serviceState != null && serviceState.getStatus() == 1) {
                requestConnectWithIp(null);
            } else {
                autoTestNetwork();
            }
        } else {
            Call call = connectApi.requestIp(productCode, ipCallback);
            pendingCalls.add(call);
            pendingCallbacks.add(ipCallback);
        }
    }

    /**
     * 自动网络测试，完成后自动选择 IDC
     */
    private void autoTestNetwork() {
        // Each run uses a fresh listener with its own loading dialog and start time. The shared
        // loader is swapped for this dialog while measuring.
        AutoDelayManager.getInstance().start(new BaseDelayManager.DelayListener() {
            private LoadingDialog2 dialog;
            private long startTime = 0L;

            @Override
            public void onStateChanged(int state, int progress, TestServerInfoNew.IdcListBean idcBean, List<UseableIdc> usableIdcs) {
                if (state == 3) {
                    // 测试完成
                    if ((usableIdcs == null || usableIdcs.size() == 0) && retryCount < 1) {
                        retryCount++;
                        if (dialog != null) dialog.dismiss();
                        // 按方法名调用 toReAutoTestNetUI 重新测试
                        Dispatcher.invoke(ServiceInfoPresenter.this, "toReAutoTestNetUI");
                        return;
                    }
                    // Keeps the testing dialog up for at least 3000 ms after the first progress
                    // report. For example, finishing 1200 ms in waits another 1800 ms. If no
                    // progress was reported, startTime is 0, the elapsed time is huge and
                    // selection runs at once.
                    long time = System.currentTimeMillis() - startTime;
                    if (time < 3000L) {
                        viewRef.get().getLoadingTarget().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                startTime = 0L;
                                if (dialog != null) dialog.dismiss();
                                requestIdcSelect(true);
                            }
                        }, 3000L - time);
                    } else {
                        startTime = 0L;
                        if (dialog != null) dialog.dismiss();
                        requestIdcSelect(true);
                    }
                } else if (state == 2) {
                    // The start time is taken only from the first progress report of a run.
                    if (startTime == 0L) startTime = System.currentTimeMillis();
                    // Dialog work must happen on the UI thread. Off the main thread it is posted
                    // through runOnUiThread, but only when the context is an Activity.
                    if (Looper.myLooper() == Looper.getMainLooper()) {
                        dismissLoading();
                        if (dialog == null) {
                            dialog = new LoadingDialog2(viewRef.get().getContext());
                        }
                        dialog.setCancelable(false);
                        if (!dialog.isShowing()) {
                            dialog.setMessage(viewRef.get().getContext().getString(R.string.testing_selectIdc));
                        }
                    } else {
                        if (viewRef.get().getContext() instanceof Activity) {
                            ((Activity) viewRef.get().getContext()).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dismissLoading();
                                    if (dialog == null) {
                                        dialog = new LoadingDialog2(viewRef.get().getContext());
                                    }
                                    dialog.setCancelable(false);
                                    if (!dialog.isShowing()) {
                                        dialog.setMessage(viewRef.get().getContext().getString(R.string.testing_selectIdc));
                                    }
                                }
                            });
                        }
                    }
                } else if (state == 4) {
                    // A failed measurement closes both loaders and offers a retest.
                    dismissLoading();
                    if (dialog != null) dialog.dismiss();
                    showRetestDialog(viewRef.get().getContext().getString(R.string.netQuestion_needTestNet));
                }
            }
        });
    }

    /**
     * 显示重新测试对话框
     */
    private void showRetestDialog(String message) {
        // Only button 2 retests; any other button leaves the flow stopped.
        HintDialog dialog = new HintDialog(viewRef.get().getContext());
        dialog.setMessage(message);
        dialog.setButtons(viewRef.get().getContext().getString(R.string.cancel),
                viewRef.get().getContext().getString(R.string.retest_netDelay));
        dialog.setButtonClickListener(new HintDialog.ButtonClickListener() {
            @Override
            public void onClick(int type) {
                if (type == 2) {
                    toReAutoTestNetUI();
                }
            }
        });
        dialog.show();
    }

    /**
     * 重新自动测试网络（清除缓存后再次 autoTestNetwork）
     */
    protected void toReAutoTestNetUI() {
        // Clears the cached IP list and usable IDCs and resets the manager, so the rerun measures
        // from scratch rather than reusing results.
        CacheHelper.removeKey("UserIpList_Key");
        CacheHelper.removeKey("UsableIdc_Key");
        AutoDelayManager.getInstance().resetState();
        autoTestNetwork();
    }

    /**
     * 显示重置提示对话框
     */
    private void showResetHint(final String logoutReserve, final String resid) {
        // Forwards both strings unchanged to resetServer when confirmed.
        HintDialog hintDialog = new HintDialog(viewRef.get().getContext());
        hintDialog.setMessage(viewRef.get().getContext().getString(R.string.dl_tip_reset_could_pc));
        hintDialog.setButtonClickListener(new HintDialog.ButtonClickListener() {
            @Override
            public void onClick(int type) {
                if (type == 2) {
                    // resetServerCallback shows the text only on success and sets the buttons on
                    // error.
                    requestResetServer(logoutReserve, resid);
                }
            }
        });
        hintDialog.show();
    }

    /**
     * 请求重置
     */
    private void requestResetServer(String logoutReserve, String resid) {
        showLoading2();
        Call call = serviceInfoApi.resetServer(logoutReserve, resid, resetServerCallback);
        pendingCalls.add(call);
        pendingCallbacks.add(resetServerCallback);
    }

    /**
     * 显示加载对话框
     */
    private void showLoading2() {
        // No-op before start() or while already showing, so nested requests share one loader.
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    /**
     * 关闭加载对话框
     */
    private void dismissLoading() {
        // Safe to call repeatedly: it acts only when the loader exists and is showing.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * 重试加载服务
     */
    private void retryLoadService() {
        // A fast repeat tap or a detached view is ignored. Offline shows net_err; otherwise the
        // stored productCode is reloaded.
        if (ClickUtils.isFastClick() || !isViewAttached()) {
            return;
        }
        if (!NetworkStatus.isNetworkAvailable(viewRef.get().getContext())) {
            viewRef.get().showError(viewRef.get().getContext().getString(R.string.net_err));
            return;
        }
        loadServiceInfo(productCode);
    }

    /**
     * All connect2 replies go through connectCallback to handleConnect, which closes this loader
     * for most statuses.
     */
    private void requestConnectWithIpWithResid(String refreshIp, String resid) {
        showLoading2();
        Call call = connectApi.connect2(productCode, refreshIp, resid, keepDialogOpen, connectCallback);
        pendingCalls.add(call);
        pendingCallbacks.add(connectCallback);
    }
}
