/*
 * Drives the settings screen through three flows: loading user settings, running a server-side
 * detection, and sampling the network against one in-use service. Sampling starts in
 * startSampling, which shows a loading dialog and requests the in-use services. serviceCallback
 * records an analytics flag and passes the list to testServices. testServices uses chooseService
 * to pick one service, directly or through a picker dialog, and then starts several probes and a
 * timeout timer together. Each probe writes one field of the shared samplingResult and calls
 * showSamplingResult, which finishes the run once every field is filled: it sets the network type,
 * uploads the result and shows a result dialog. init must run before the other entry points, and
 * cancelSampling tears down whatever a run has started.
 */
package com.lornelia.cloud.app.setting;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.analysys.AnalysysAgent;
import com.lornelia.base.components.AppInfo;
import com.lornelia.cloud.R;
import com.lornelia.cloud.api.callback.UserSettingCallback;
import com.lornelia.cloud.api.callback.UseServiceCallback;
import com.lornelia.cloud.api.callback.NetworkDetectCallback;
import com.lornelia.cloud.api.setting.SettingApi;
import com.lornelia.cloud.bean.UploadSamplingNetworkInfo;
import com.lornelia.cloud.bean.UseServiceInfo;
import com.lornelia.cloud.bean.UserSettingInfo;
import com.lornelia.cloud.core.DualResultCallback;
import com.lornelia.cloud.core.ResultCallback;
import com.lornelia.cloud.core.base.BaseView;
import com.lornelia.cloud.util.CountdownTimer;
import com.lornelia.cloud.util.NetworkUtil;
import com.lornelia.cloud.util.UserUtil;
import com.lornelia.cloud.util.sampling.NetworkSampler;
import com.lornelia.cloud.wiget.adapter.SamplingAdapter;
import com.lornelia.cloud.wiget.dialog.BaseDialogFragment;
import com.lornelia.cloud.wiget.dialog.CommonDialog;
import com.lornelia.cloud.wiget.dialog.LoadingDialog2;
import com.lornelia.gamestream.core.utils.ToastUtil;
import com.netease.LDNetDiagnoService.LDNetDiagnoListener;
import com.netease.LDNetDiagnoService.LDNetUtil;
import com.sunmoon.utils.Logger;
import com.sunmoon.utils.NetworkStatus;
import com.sunmoon.view.adapter.BaseRecyclerAdapter;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

/**
 * The sampling fields below are rebuilt on each run and shared by the probe callbacks, the timeout
 * timer and cancelSampling, so they can be touched from whichever of those fires first.
 */
public class SettingPresenter implements SettingContract.Presenter {

    private LoadingDialog2 loadingDialog;
    private SettingApi settingApi;
    private UserSettingCallback settingCallback;
    /**
     * Requests are kept so they can be cancelled: release cancels settingCall and detectCall, and
     * cancelSampling cancels samplingCall.
     */
    private Call settingCall;
    private Call detectCall;
    private Call samplingCall;
    /**
     * Created by startTimeoutTimer for each sampling run and set back to null by cancelSampling.
     */
    private CountdownTimer timeoutTimer;

    private String tag = "[SettingPresenter]";

    private SettingContract.SettingView view;
    /**
     * Every callback reads the view through this reference and checks isViewAttached first, so
     * late network results are dropped once the view is collected.
     */
    private WeakReference<SettingContract.SettingView> viewRef;
    private NetworkDetectCallback detectCallback;
    private UseServiceCallback serviceCallback;
    /**
     * A new sampler is created for each chosen service; showSamplingResult uploads through it and
     * cancelSampling stops it.
     */
    private NetworkSampler sampler;
    private LoadingDialog2 samplingLoadingDialog;
    private BaseDialogFragment samplingResultDialog;
    /**
     * Filled field by field by the probe callbacks; the timeout timer reads it to decide whether
     * the run completed.
     */
    private UploadSamplingNetworkInfo.SamplingResult samplingResult;
    private BaseDialogFragment serviceSelectDialog;

    /**
     * Only wires the view and presenter together; the API and callbacks do not exist until init is
     * called.
     */
    public SettingPresenter(SettingContract.SettingView view) {
        this.view = view;
        viewRef = new WeakReference<SettingContract.SettingView>(view);
        view.setPresenter(this);
    }


    @Override
    public BaseView getView() {
        // Returns null once the view has been collected, so callers must not assume a value.
        return viewRef.get();
    }

    @Override
    public void init() {

        // Must run before fetchSettings, startDetection, updateSetting and startSampling, because
        // those use settingApi and the callbacks created here.
        settingApi = new SettingApi();
        initCallbacks();

        // Not cancelable, so the user cannot dismiss it while a detection runs; it closes only
        // through dismissLoadingDialog, from detectCallback or release.
        loadingDialog = new LoadingDialog2(viewRef.get().getContext());
        loadingDialog.setCancelable(false);
    }

    private void initCallbacks() {
        settingCallback = new UserSettingCallback() {
            @Override
            public void onSettingLoaded(UserSettingInfo.DataBean data) {
                // fetchSettings never shows this dialog, but dismissLoadingDialog checks
                // isShowing, so closing it here does nothing when it is hidden.
                dismissLoadingDialog();
                applySettings(data);
            }

            @Override
            public void onSettingFailed(String error) {
                dismissLoadingDialog();
                if (isViewAttached()) {
                    viewRef.get().showSnackbar(error, 2, -1);
                }
            }
        };
        detectCallback = new NetworkDetectCallback() {
            @Override
            public void onDetectSuccess(String msg) {
                dismissLoadingDialog();
                if (isViewAttached()) {
                    // A successful detection marks the selection state before the message is
                    // shown.
                    viewRef.get().updateSelectionState(true);
                    viewRef.get().showSnackbar(msg, 1, -1);
                }
            }

            @Override
            public void onDetectFailed(String error) {
                dismissLoadingDialog();
                if (isViewAttached()) {
                    viewRef.get().showSnackbar(error, 2, -1);
                }
            }
        };
        serviceCallback = new UseServiceCallback() {
            @Override
            public void onServicesLoaded(final List<UseServiceInfo.DataBean> services) {
                // A non-empty list starts the probes and records flag "1". A null or empty list
                // records "0" and ends the run, and the snackbar and dialog close only happen
                // while the view is attached.
                if (services != null && !services.isEmpty()) {
                    testServices(services);
                    reportDetectionResult("1");
                } else {

                    reportDetectionResult("0");
                    if (isViewAttached()) {
                        viewRef.get().showSnackbar(AppInfo.getContext().getString(R.string.no_services_in_use),
                                2, -1);

                        dismissSamplingDialog();
                    }
                }
            }

            @Override
            public void onServicesFailed(String error) {
                // The loading dialog is closed before the view check, so a failed request never
                // leaves it on screen.
                dismissSamplingDialog();
                if (isViewAttached()) {
                    viewRef.get().showSnackbar(error, 2, -1);
                }
            }
        };
    }

    /**
     * 上传网络检测的结果
     */
    private void reportDetectionResult(String resultFlag) {

        // Sends one property under a fixed event name; resultFlag is "1" or "0" as chosen by
        // serviceCallback.
        Map<String, Object> properties = new HashMap<>(1);
        properties.put("setting_network_detection_result", resultFlag);
        AnalysysAgent.track(AppInfo.getContext(), "setting_network_detection", properties);
    }

    /**
     * 开始网络连接诊断
     *
     * @param useServiceInfoList 正在使用的服务列表
     */
    private void testServices(List<UseServiceInfo.DataBean> useServiceInfoList) {
        // The callback runs at once when there is one service, or later after a tap in the picker
        // dialog when there are several.
        chooseService(useServiceInfoList, new ResultCallback<UseServiceInfo.DataBean>() {
            @Override
            public void onResult(UseServiceInfo.DataBean dataBean) {
                // Null means no service was chosen, so only the loading dialog is closed; no
                // sampler or timer is started.
                if (dataBean == null) {
                    if (samplingLoadingDialog != null && samplingLoadingDialog.isShowing()) {
                        samplingLoadingDialog.dismiss();
                    }
                    return;
                }
                // A fresh result for each run keeps fields and the success flag from a previous
                // run out of the completeness check in showSamplingResult.
                samplingResult = new UploadSamplingNetworkInfo.SamplingResult();
                String serverIp = dataBean.getTestip();
                String serverPort = dataBean.getSpeedport();
                sampler = new NetworkSampler();
                samplingResult.setServerIp(serverIp);
                samplingResult.setProductCode(dataBean.getProductcode());
                samplingResult.setProductName(dataBean.getProductName());
                samplingResult.setTitle(dataBean.getTitle());
                samplingResult.setResid(dataBean.getResid());

                // Started before any probe, so the countdown covers all of them.
                startTimeoutTimer();

                /**
                 * 网络连接质量测试
                 */
                sampler.testServerDelay(new NetworkUtil.SpeedTestConfig(serverIp, serverPort), new ResultCallback<String>() {
                    @Override
                    public void onResult(String serverDelay) {
                        samplingResult.setServerDelay(serverDelay);
                        showSamplingResult(samplingResult);
                        Logger.debug("[SettingActivityP]", "延迟信息：" + serverDelay);
                    }
                });

                /**
                 * 网络丢包率和 ping信息测试
                 */
                sampler.ping(serverIp, "5", new DualResultCallback<String, String>() {
                    @Override
                    public void onResults(String pingInfo, String packetLossRatio) {
                        samplingResult.setServerPing(pingInfo);
                        showSamplingResult(samplingResult);
                    }
                });

                sampler.testPacketLoss(serverIp, new ResultCallback<String>() {
                    @Override
                    public void onResult(String serPacketLossRatio) {

                        samplingResult.setServerPacketLoss(serPacketLossRatio);

                        showSamplingResult(samplingResult);
                    }
                });


                /**
                 * 尝试ping网关信息
                 */
                String gateWay = pingGateway(AppInfo.getContext());
                if ((gateWay != null && !TextUtils.isEmpty(gateWay))) {

                    sampler.ping(gateWay, "5", new DualResultCallback<String, String>() {
                        @Override
                        public void onResults(String gatewayPing, String gwPacketLossRatio) {
                            samplingResult.setGateWayPing(gatewayPing);

                            samplingResult.setGateWayPacketLoss(gwPacketLossRatio);

                            showSamplingResult(samplingResult);

                            Logger.debug(tag, "[ping结果]..." + gatewayPing + "[丢包率]..." + gwPacketLossRatio);

                        }
                    });
                } else {
                    // Empty strings rather than null let the non-null completeness check pass
                    // without a gateway probe; on a mobile network, for example, only the four
                    // server-side probes are awaited.
                    samplingResult.setGateWayPacketLoss("");
                    samplingResult.setGateWayPing("");
                }

                /**
                 * 路由跟踪，即 traceroute
                 */
                sampler.traceRoute(serverIp, new LDNetDiagnoListener() {
                    @Override
                    public void OnNetDiagnoFinished(String tracerouteInfo) {

                        samplingResult.setTraceRoute(tracerouteInfo);

                        showSamplingResult(samplingResult);
                        Logger.debug(tag, "[ping结果]..." + "[路由表检测结果]..." + tracerouteInfo);
                    }

                    @Override
                    public void OnNetDiagnoUpdated(String msg) {

                    }
                });
            }
        });

    }

    /**
     * 获取网关
     *
     * @param context 上下文环境
     * @return 返回网关 线路
     */
    public String pingGateway(Context context) {
        // The gateway is looked up only when the network type is "WIFI"; any other type gives "",
        // which testServices treats as having no gateway.
        String gateway = "WIFI".equals(LDNetUtil.getNetWorkType(context)) ? LDNetUtil.pingGateWayInWifi(context) : "";
        return gateway;
    }

    /**
     * 取得结果后显示网络检测结果界面
     */
    public void showSamplingResult(UploadSamplingNetworkInfo.SamplingResult samplingResult1) {

        // Called from every probe callback; once the view is gone the partial result is left as it
        // is.
        if (!isViewAttached()) return;
        // Losing the connection mid-run ends the run at once through cancelSampling, which stops
        // the sampler and the timer and closes the dialogs.
        if (!NetworkStatus.isConnected(AppInfo.getContext()) && isViewAttached()) {
            ToastUtil.getInstance().show(viewRef.get().getContext().getString(R.string.no_net));
            cancelSampling();
            return;
        }
        if (samplingResult1 == null) return;

        String gatewayPacketLossRatio = samplingResult1.getGateWayPacketLoss();
        String gatewayPing = samplingResult1.getGateWayPing();
        String serverDelay = samplingResult1.getServerDelay();
        String traceRouteInfo = samplingResult1.getTraceRoute();


        // The result counts as complete only when gateway loss, gateway ping, server delay,
        // traceroute, server ping and server packet loss are all non-null, and it is handled only
        // once. Until then each probe callback returns here without doing anything.
        if (!samplingResult1.isSamplingSuccess() && gatewayPacketLossRatio != null && gatewayPing != null
                && serverDelay != null && traceRouteInfo != null
                && samplingResult1.getServerPing() != null && samplingResult1.getServerPacketLoss() != null) {

            if (samplingLoadingDialog != null && samplingLoadingDialog.isShowing()) {
                samplingLoadingDialog.dismiss();
            }
            Logger.debug(tag, "检测完成" + samplingResult1.toString());
            // The flag is set before the upload and the dialog, so any later probe callback skips
            // this block, and the timer's onTick sees it and cancels the countdown.
            samplingResult1.setSamplingSuccess(true);

            String networkType = LDNetUtil.getNetWorkType(viewRef.get().getContext());


            // Because the success flag is already set, returning here ends the run with no upload
            // and no result dialog, and the timer does not report a timeout.
            if (networkType.equals("UNKNOWN")) {
                ToastUtil.getInstance().show(viewRef.get().getContext().getString(R.string.net_err));
                return;
            }


            // The network type is stored as "2" for WIFI and "1" for any other known type.
            if (networkType.equals("WIFI")) {
                samplingResult1.setNetType("2");

            } else {
                samplingResult1.setNetType("1");
            }


            //上传检测结果
            if (sampler != null) {
                sampler.uploadResult(samplingResult1, "2");
            }

            // A final copy is needed so the dialog callback below can read the result.
            final UploadSamplingNetworkInfo.SamplingResult result = samplingResult1;
            samplingResultDialog = CommonDialog.newInstance()
                    .setLayoutId(R.layout.dialog_sampling)
                    .setConvertListener(new CommonDialog.DialogViewCallback() {
                        @Override
                        public void convertView(BaseDialogFragment.DialogViewHolder holder, BaseDialogFragment dialog) {
                            // Runs when the dialog builds its view, which may happen after the
                            // view is gone, so attachment is checked again.
                            if (!isViewAttached()) return;
                            RecyclerView recyclerView = (RecyclerView) holder.getView(R.id.recyclerview);

                            SamplingAdapter adapter = new SamplingAdapter(recyclerView);
                            // If the view supplies no items, the adapter is never attached and the
                            // list stays empty.
                            if (viewRef.get().getSamplingNetworkItems() == null) return;
                            adapter.setData(viewRef.get().getSamplingNetworkItems());
                            adapter.setShowNumeration(true, 2);
                            adapter.setSamplingResult(result);
                            recyclerView.addItemDecoration(new SamplingAdapter.SpacingDecoration(2, (int) viewRef.get().getContext().getResources().getDimension(R.dimen.px20)));
                            recyclerView.setAdapter(adapter);
                        }
                    })
                    .setDimAmount(0.6f)
                    .setOutCancel(true)
                    .show(((SettingActivity) viewRef.get().getContext()).getSupportFragmentManager());
        }
    }

    /**
     * 选择一个服务
     *
     * @param services 服务列表
     */
    private void chooseService(final List<UseServiceInfo.DataBean> services, final ResultCallback<UseServiceInfo.DataBean> callback) {
        // A null or empty list yields null. A single service is passed on without a dialog,
        // leaving the loading dialog showing. Several services close the loading dialog and show a
        // picker instead.
        if (services == null || services.isEmpty()) {
            callback.onResult(null);
            return;
        }
        if (services.size() == 1) {
            callback.onResult(services.get(0));
            return;
        }
        // With several services and no view, the method returns without calling back, so no
        // sampling starts and no timer runs.
        if (!isViewAttached()) return;

        // The loading dialog is closed so the picker is visible; a tap on a service shows it
        // again.
        samplingLoadingDialog.dismiss();

        serviceSelectDialog = CommonDialog.newInstance()
                .setLayoutId(R.layout.dialog_sampling_select)
                .setConvertListener(new CommonDialog.DialogViewCallback() {
                    @Override
                    public void convertView(BaseDialogFragment.DialogViewHolder holder, final BaseDialogFragment dialog) {
                        RecyclerView recyclerView = (RecyclerView) holder.getView(R.id.recyclerview);
                        SamplingAdapter.ServiceAdapter adapter = new SamplingAdapter.ServiceAdapter(recyclerView);
                        adapter.setServices(services);
                        adapter.setSelectable(true);
                        adapter.setOnTouchStateListener(new BaseRecyclerAdapter.OnTouchStateListener() {
                            @Override
                            public void onItemClick(RecyclerView rv, View view, int position) {

                                if (!isViewAttached()) return;
                                // The picker closes before sampling starts, so only the loading
                                // dialog stays on screen during the probes.
                                dialog.dismiss();
                                UseServiceInfo.DataBean dataBean = services.get(position);
                                if (dataBean != null) {
                                    // cancelSampling sets the dialog to null when it was showing,
                                    // so it is recreated here if needed.
                                    if (samplingLoadingDialog == null) {
                                        samplingLoadingDialog = new LoadingDialog2(viewRef.get().getContext());
                                        samplingLoadingDialog.setCancelable(false);
                                    }
                                    samplingLoadingDialog.showMessage(viewRef.get().getContext()
                                            .getString(R.string.sampling_loading));
                                    callback.onResult(dataBean);
                                } else {
                                    callback.onResult(null);
                                }
                            }
                        });
                        recyclerView.setAdapter(adapter);
                    }
                })
                .setDimAmount(0.6f)
                .setOutCancel(true)
                .show(((SettingActivity) viewRef.get().getContext()).getSupportFragmentManager());

    }

    private void startTimeoutTimer() {
        // Each tick checks whether showSamplingResult has completed the run; onFinish runs only if
        // it has not been cancelled first.
        timeoutTimer = new CountdownTimer(25, new CountdownTimer.TickListener() {
            @Override
            public void onTick(int millisUntilFinished) {

                // showSamplingResult sets the success flag once all required fields are
                // present, and that stops the countdown before onFinish runs.
                if (samplingResult != null && samplingResult.isSamplingSuccess()) {
                    timeoutTimer.cancel();
                }
            }

            @Override
            public void onFinish() {

                // The loading dialog closes when time runs out, whether or not the run completed.
                if (samplingLoadingDialog != null && samplingLoadingDialog.isShowing()) {
                    samplingLoadingDialog.dismiss();
                }

                String gatewayPacketLossRatio = samplingResult.getGateWayPacketLoss();
                String gatewayPing = samplingResult.getGateWayPing();
                String serverDelay = samplingResult.getServerDelay();
                String traceRouteInfo = samplingResult.getTraceRoute();
                // Any missing field means a probe never answered. For example, if the traceroute
                // never returns, traceRouteInfo is still null, so a timeout toast is shown and
                // cancelSampling stops the remaining probes.
                if (gatewayPacketLossRatio == null || gatewayPing == null || serverDelay == null || traceRouteInfo == null
                        || samplingResult.getServerPing() == null || samplingResult.getServerPacketLoss() == null) {
                    if (isViewAttached()) {
                        ToastUtil.getInstance().show(viewRef.get().getContext().getString(R.string.timeout_try_again));
                    }
                    if (!samplingResult.isSamplingSuccess()) {
                        cancelSampling();
                    }
                }
            }
        });
        timeoutTimer.start();
    }

    private void applySettings(UserSettingInfo.DataBean data) {
        int speedMode = data.getSpeed_mode();
        boolean isShowRoot = data.isShow_root();
        // Activity.isDestroyed exists only from API 17, so the root flag is applied only on those
        // versions, and only while the activity is still alive.
        if (Build.VERSION.SDK_INT >= 17) {
            if (isViewAttached() && viewRef.get().getContext() instanceof SettingActivity
                    && !((SettingActivity) viewRef.get().getContext()).isDestroyed()) {
                viewRef.get().setRootSupported(isShowRoot);
            }
        }
        // A speed_mode of 1 turns automatic IDC selection off (manual); any other value turns it on.
        if (speedMode == 1) {
            UserUtil.setAutoSelectIdc(false);
        } else {
            UserUtil.setAutoSelectIdc(true);
        }
        // Queue assist counts as on only when the value is 1; it is not applied while the activity
        // is finishing, and the cast assumes the context is a SettingActivity.
        int queue_assist = data.getQueue_assist();
        if (isViewAttached() && !((SettingActivity) viewRef.get().getContext()).isFinishing()) {
            viewRef.get().setQueuingState(queue_assist == 1);
        }
    }

    @Override
    public void release() {
        // Covers the settings and detection flows only; a running sampling session is ended by
        // cancelSampling.
        dismissLoadingDialog();
        if (settingCall != null) {
            settingCall.cancel();
        }
        if (detectCall != null) {
            detectCall.cancel();
        }
    }

    @Override
    public void fetchSettings(String roomNum) {
        if (!isViewAttached()) return;
        // When offline, a snackbar is shown and no request is made, so settingCall keeps its
        // previous value.
        if (!NetworkStatus.isConnected(viewRef.get().getContext())) {
            viewRef.get().showSnackbar(viewRef.get().getContext().getString(R.string.net_err),
                    2, -1);
            return;
        }
        // The reply arrives in settingCallback, which applies it through applySettings.
        settingCall = settingApi.getUserSetting(roomNum, settingCallback);
    }

    @Override
    public void startDetection(boolean isRoom) {
        // The blocking dialog is closed by detectCallback on success or failure, or by release.
        loadingDialog.show();//启动加载dialog
        detectCall = settingApi.requestDetection(isRoom, detectCallback);
    }

    @Override
    public void updateSetting(boolean isSpeedMode) {
        // No callback is passed, so the outcome of the upload is not observed here.
        settingApi.uploadSetting(isSpeedMode);
    }

    @Override
    public void startSampling() {
        if (!isViewAttached()) return;

        // A new dialog is created for each run, replacing the reference from any earlier run.
        samplingLoadingDialog = new LoadingDialog2(viewRef.get().getContext());
        samplingLoadingDialog.setCancelable(false);
        samplingLoadingDialog.showMessage(viewRef.get().getContext()
                .getString(R.string.sampling_loading));
        // The flow continues in serviceCallback.onServicesLoaded or onServicesFailed.
        samplingCall = settingApi.getUseServices(serviceCallback);
    }

    @Override
    public boolean isViewAttached() {
        // True only while the weak reference still holds the view.
        return viewRef != null && viewRef.get() != null;
    }

    private void dismissLoadingDialog() {
        // Checks both null and isShowing, so repeated calls do nothing.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    private void dismissSamplingDialog() {
        // Checks both null and isShowing, so both callbacks and cancelSampling can call it without
        // checking first.
        if (samplingLoadingDialog != null && samplingLoadingDialog.isShowing()) {
            samplingLoadingDialog.dismiss();
        }
    }

    /**
     * 停止测网
     */
    @Override
    public void cancelSampling() {

        // Reached from the offline check in showSamplingResult, from the timer's onFinish, and
        // from outside through the contract. Each step checks for null, so it can run at any point
        // in a run.
        if (sampler != null) {
            sampler.stop();
        }

        if (serviceSelectDialog != null) {
            serviceSelectDialog.dismiss();
        }
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
            // Clearing the field means a later cancel does not touch a timer that has already
            // stopped.
            timeoutTimer = null;
        }
        if (samplingResultDialog != null) {
            samplingResultDialog.dismiss();
        }
        if (samplingCall != null) {
            samplingCall.cancel();
        }
        if (samplingLoadingDialog != null && samplingLoadingDialog.isShowing()) {
            samplingLoadingDialog.dismiss();
            // The field is cleared only when the dialog was showing; the tap handler in
            // chooseService recreates it when it is null.
            samplingLoadingDialog = null;
        }
    }
}
