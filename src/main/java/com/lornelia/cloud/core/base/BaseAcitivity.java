package com.lornelia.cloud.core.base;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.lornelia.base.communication.nvstream.http.GStreamApp;
import com.lornelia.base.communication.websocket.AbstractWebSocketHandleStub;
import com.lornelia.base.communication.websocket.WebSocketClientWrapper;
import com.lornelia.cloud.R;
import com.lornelia.cloud.api.callback.EnsureConnectCallback;
import com.lornelia.cloud.api.connect.ConnectApi;
import com.lornelia.cloud.app.accountassistant.util.AccountAssistantUtils;
import com.lornelia.cloud.mode.ApiResponse;
import com.lornelia.cloud.websocket.DataBean;
import com.lornelia.cloud.bean.Connect;
import com.lornelia.cloud.core.common.component.titlebar.DLTitleBar;
import com.lornelia.gamestream.core.ui.dialog.prompt.PromptDialog;
import com.lornelia.cloud.util.CacheHelper;
import com.lornelia.cloud.util.RdpUtil;
import com.lornelia.cloud.util.SpUtil;
import com.lornelia.cloud.util.UserUtil;
import com.lornelia.gamestream.core.ui.gamestream.GameStreamActivity;
import com.sunmoon.util.ActivityStack;

import java.lang.reflect.Constructor;
import java.util.HashMap;

import butterknife.Unbinder;

/**
 * Base of the new UI's screens. onCreate runs initWindow(), sets the layout of getLayoutId(),
 * binds the screen's hand-written *_ViewBinding (constructor (screen, decor view)), registers
 * the screen with ActivityStack and then runs initView(Bundle).
 * It also gives the screens and their presenters toasts, loading and error dialogs, and the
 * hooks the push channel feeds (benefits, queue).
 */
public abstract class BaseAcitivity extends AppCompatActivity {

    /** Whether the screen may log in again by itself when the session is lost. */
    protected boolean mAutoLoginEnabled = true;
    private Unbinder unbinder;
    private Dialog loadingDialog;
    private Dialog messageDialog;
    private PromptDialog promptDialog;

    protected abstract int getLayoutId();

    /** Sets up the screen once its layout is bound. */
    protected abstract void initView(@Nullable Bundle savedInstanceState);

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initWindow();
        setContentView(getLayoutId());
        unbinder = bindViews();
        ActivityStack.getInstance().addActivity(this);
        initView(savedInstanceState);
    }

    private Unbinder bindViews() {
        for (Class<?> type = getClass(); type != null && type != BaseAcitivity.class; type = type.getSuperclass()) {
            try {
                Class<?> binding = Class.forName(type.getName() + "_ViewBinding", true, type.getClassLoader());
                Constructor<?> ctor = binding.getConstructor(type, View.class);
                return (Unbinder) ctor.newInstance(this, getWindow().getDecorView());
            } catch (ClassNotFoundException e) {
                // no binding for this level: try the superclass
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Unable to bind views for " + type.getName(), e);
            }
        }
        return Unbinder.EMPTY;
    }

    /** The screen in front hears the push channel; see onPushResult. */
    @Override
    protected void onResume() {
        super.onResume();
        AbstractWebSocketHandleStub stub = WebSocketClientWrapper.getInstance().getHandleStub();
        if (stub != null) {
            stub.addListener(pushListener);
        }
    }

    @Override
    protected void onPause() {
        AbstractWebSocketHandleStub stub = WebSocketClientWrapper.getInstance().getHandleStub();
        if (stub != null) {
            stub.removeListener(pushListener);
        }
        super.onPause();
    }

    private final AbstractWebSocketHandleStub.WebSocketResultListener pushListener =
            new AbstractWebSocketHandleStub.WebSocketResultListener() {
                @Override
                public void onWebSocketResult(HashMap<String, Object> result) {
                    onPushResult(result);
                }
            };

    /**
     * What the push channel's handler passes on: queue position and end of the wait (the connect
     * goes on with the server's meal), automatic queue results, a restarted machine's meal,
     * benefits and medal pictures, the message centre's news, the teen-mode limit.
     */
    @SuppressWarnings("unchecked")
    protected void onPushResult(HashMap<String, Object> result) {
        if (result.containsKey("queueing_order")) {
            onQueueOrderChanged(String.valueOf(((DataBean<DataBean.UserNum>) result.get("queueing_order")).getData().getOrder()));
        }
        if (result.containsKey("push_single_queueing")) {
            hideQueueStatus();
            String productCode = ((DataBean<DataBean.WaitSucc>) result.get("push_single_queueing")).getData().getProductcode();
            new ConnectApi().ensureConnect2(productCode, "", 0, new EnsureConnectCallback() {
                @Override
                public void onSuccess(ApiResponse<Connect.Meal> response) {
                    if (response.isSuccess() && !isFinishing()) {
                        launchConnect(BaseAcitivity.this, response.getData());
                    } else {
                        showError(response.getMsg());
                    }
                }

                @Override
                public void onFail(boolean showToast, String msg) {
                    showError(msg);
                }
            });
        }
        if (result.containsKey("server_is_ready") || result.containsKey("server_is_invalid")) {
            onQueueStopped();
        }
        if (result.containsKey("push_single_restart_finish")) {
            launchConnect(this, (Connect.Meal) result.get("push_single_restart_finish"));
        }
        if (result.containsKey("benefits") || result.containsKey("homeplay")) {
            onBenefitsChanged();
        }
        if (result.containsKey("message_center")) {
            sendBroadcast(new Intent("com.lornelia.cloud.MESSAGE_RECEIVED_ACTION").setPackage(getPackageName()));
        }
        if (result.containsKey("out_time_youth_model")) {
            showTeenageDialog(getString(R.string.msg_teenage_mode_content));
        }
    }

    @Override
    protected void onDestroy() {
        hideLoading();
        if (messageDialog != null && messageDialog.isShowing()) {
            messageDialog.dismiss();
        }
        if (promptDialog != null && promptDialog.isShowing()) {
            promptDialog.dismiss();
        }
        ActivityStack.getInstance().removeActivity(this);
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
        super.onDestroy();
    }

    @Override
    public void finish() {
        beforeFinish();
        super.finish();
    }

    /** Runs before the window is made; a screen sets its window flags here. */
    protected void initWindow() {
    }

    /** The view that loading and error states cover; null lets them show as dialogs. */
    protected View getLoadingTargetView() {
        return null;
    }

    /** Called when the user asks to try a failed load again. */
    public void retryLoad(int retryCount) {
    }

    /** A hint the screen showed was closed. */
    public void onHideTip(int type) {
    }

    /** Lets a screen set up its title bar. */
    public void initTitleBar() {
    }

    /** Runs before the screen finishes. */
    protected void beforeFinish() {
    }

    /** The screen's title bar (id title_bar); null when its layout has none. */
    public DLTitleBar getTitleBar() {
        View bar = findViewById(R.id.title_bar);
        return bar instanceof DLTitleBar ? (DLTitleBar) bar : null;
    }

    public Context getContext() {
        return this;
    }

    public void setAutoLoginEnabled(boolean enabled) {
        mAutoLoginEnabled = enabled;
    }

    public void showToast(String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public void showLoading(String message) {
        if (isFinishing()) {
            return;
        }
        hideLoading();
        loadingDialog = new AlertDialog.Builder(this)
                .setMessage(TextUtils.isEmpty(message) ? getString(R.string.newui_loading) : message)
                .setCancelable(false)
                .create();
        loadingDialog.show();
    }

    public void hideLoading() {
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            loadingDialog = null;
        }
    }

    public void showError(String message) {
        hideLoading();
        showToast(message);
    }

    /** An error with a retry button; without a listener the button calls retryLoad(0). */
    public void showError(String message, final View.OnClickListener retry) {
        hideLoading();
        showDialog(message, getString(R.string.newui_retry), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (retry != null) {
                    retry.onClick(getLoadingTargetView());
                } else {
                    retryLoad(0);
                }
            }
        });
    }

    public void showNetworkError(String message, View.OnClickListener retry) {
        showError(message, retry);
    }

    public void showErrorWithAction(String message, View.OnClickListener action) {
        showError(message, action);
    }

    /** A message with a confirm button; getPromptDialog() gives the dialog to change its text later. */
    public void showPromptDialog(String message) {
        if (isFinishing() || TextUtils.isEmpty(message)) {
            return;
        }
        if (promptDialog == null) {
            promptDialog = new PromptDialog(this);
        }
        promptDialog.setContentText(message);
        promptDialog.changePromptType(PromptDialog.TYPE_NORMAL);
        if (!promptDialog.isShowing()) {
            promptDialog.show();
        }
    }

    /** The dialog of the last showPromptDialog, or null before the first one. */
    public PromptDialog getPromptDialog() {
        return promptDialog;
    }

    /** A bulletin of the home page's notices. */
    public void showAnnouncement(String bulletin) {
        showDialog(bulletin, getString(R.string.newui_ok), null);
    }

    /** The teen-mode limit was reached. */
    public void showTeenageDialog(String message) {
        showDialog(message, getString(R.string.newui_ok), null);
    }

    /** The server asks for an identity check before the service may start. */
    public void setAdImage(String message) {
        showDialog(message, getString(R.string.newui_ok), null);
    }

    /** The remote-desktop app is missing or too old. */
    public void showRdpInstallDialog(String message) {
        showDialog(message, getString(R.string.newui_ok), null);
    }

    /**
     * Starts the session of a meal the server gave: an RDP server goes to the remote-desktop
     * app with its account, a stream server to GameStreamActivity with its host and ports.
     */
    public void launchConnect(Context context, Connect.Meal meal) {
        if (meal == null) {
            return;
        }
        if (Connect.Meal.TypeContainsRdp(meal.getC_type())) {
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(RdpUtil.getRdpPackage());
            if (intent == null) {
                showRdpInstallDialog(getString(R.string.install_rdp));
                return;
            }
            intent.putExtra("username", meal.getLogin_name());
            intent.putExtra("password", meal.getPwd());
            intent.putExtra("server", meal.getIp());
            intent.putExtra("port", meal.getRdpport());
            intent.putExtra("cid", meal.getCid());
            context.startActivity(intent);
            return;
        }
        String userName = TextUtils.isEmpty(meal.getLogin_name())
                ? (String) SpUtil.get(context, "UserPhoneNum", "") : meal.getLogin_name();
        GStreamApp app = new GStreamApp.Builder()
                .setHost(meal.getIp())
                .setVideoPort(meal.getVideoport())
                .setAudioPort(meal.getAudioport())
                .setControlPort(meal.getCentport())
                .setTestDelayPort(meal.getSpeed_port())
                .setMousePort(meal.getCursorport())
                .setSessionKey(meal.getSession_key())
                .setCid(meal.getCid())
                .setCType(meal.getC_type())
                .setUserName(userName)
                .setTourists(UserUtil.isVisitor() ? "1" : "0")
                .setServiceIdcId(meal.getServer_idc_id())
                .build();
        app.setToolPort(meal.getToolport());
        app.setProductCode(meal.getProductcode());
        app.setDesignatedGameInfo(CacheHelper.getDesignatedGameInfo(meal.getProductcode()));
        // The saved game accounts go with the stream for its game-account assistant; the one bound
        // to this product (fast start) is logged in at once.
        app.setGameAccountInfos(AccountAssistantUtils.getGameAccounts(context));
        app.setGameAccountInfo(AccountAssistantUtils.getBoundAccount(context, meal.getProductcode()));
        GameStreamActivity.launchForGameStreamActivity(context, app);
    }

    /** The benefits or medal pictures the push channel stored have changed. */
    protected void onBenefitsChanged() {
    }

    /** The push channel says the queue for a service is over. */
    protected void onQueueMessage(String cid, String cType) {
    }

    /** New position in the queue. */
    protected void onQueueOrderChanged(String position) {
    }

    protected void hideQueueStatus() {
    }

    protected void onQueueStopped() {
    }

    private void showDialog(String message, String button, DialogInterface.OnClickListener listener) {
        if (isFinishing() || TextUtils.isEmpty(message)) {
            return;
        }
        if (messageDialog != null && messageDialog.isShowing()) {
            messageDialog.dismiss();
        }
        messageDialog = new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(button, listener)
                .create();
        messageDialog.show();
    }
}
