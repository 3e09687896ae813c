/*
 * Runs one game-streaming session for GameStreamActivity. onCreate builds the window, Wi-Fi lock,
 * decoder, ControlConnection and input helpers in a fixed order, and surfaceCreated then starts
 * the stream on the new surface. Touch, mouse, keyboard, gamepad, gyroscope and GamepadConnector
 * input is translated here and sent through the shared conn, with the on-screen cursor clamped to
 * the video rectangle that the stream view's size listener computes. StreamListener callbacks from
 * the connection drive the loading text, error dialogs, reconnects and server-side repair, while
 * setting-menu and virtual-keyboard listeners feed user choices back into the same connection.
 * quit, reached from onStop, tears the session down, flushes quality statistics and records any
 * open virtual keyboard in static fields for the next instance.
 */
package com.lornelia.gamestream.core.ui.gamestream;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.hardware.input.InputManager;
import android.media.AudioManager;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.obdelia.sdk.ble.KeyboardMouseListener;
import com.obdelia.sdk.ble.MotionListener;
import com.obdelia.sdk.ble.ConnectionListener;
import com.obdelia.sdk.ble.GamepadConnector;
import com.obdelia.sdk.ble.KeyEvent2;
import com.lornelia.base.ActivityLifecycle;
import com.lornelia.base.communication.nvstream.ControlConnection;
import com.lornelia.base.communication.nvstream.StreamConfiguration;
import com.lornelia.base.communication.nvstream.StreamListener;
import com.lornelia.base.communication.nvstream.av.video.VideoDecoder;
import com.lornelia.base.communication.nvstream.exception.ConnectionException;
import com.lornelia.base.communication.nvstream.exception.InterruptedStreamException;
import com.lornelia.base.communication.nvstream.http.GStreamApp;
import com.lornelia.base.communication.nvstream.http.NvApp;
import com.lornelia.base.components.AppInfo;
import com.lornelia.base.db.SPController;
import com.lornelia.base.util.GsonHelper;
import com.lornelia.base.util.SessionInfo;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;
import com.lornelia.base.widget.CustomKeyboard;
import com.lornelia.base.widget.WordKeyboard;
import com.lornelia.dlbaselib.util.LogUtil;
import com.lornelia.dlbaselib.util.CryptoUtil;
import com.lornelia.dlbaselib.util.JsonUtil;
import com.lornelia.games.analysis.DLAnalysisAgent;
import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.api.SiteApi;
import com.lornelia.gamestream.core.api.listener.OnRepairServerListener;
import com.lornelia.gamestream.core.bean.GameAccountInfo;
import com.lornelia.gamestream.core.bean.LifeCycleBean;
import com.lornelia.gamestream.core.bean.QualityDelayTime;
import com.lornelia.gamestream.core.bean.StatisticsUser;
import com.lornelia.gamestream.core.bean.TypeGameAccountList;
import com.lornelia.gamestream.core.binding.PlatformBinding;
import com.lornelia.gamestream.core.binding.input.ControllerHandler;
import com.lornelia.gamestream.core.binding.input.EmulateMouseEventListener;
import com.lornelia.gamestream.core.binding.input.FDKeycodeTranslator;
import com.lornelia.gamestream.core.binding.input.KeyboardTranslator;
import com.lornelia.gamestream.core.binding.input.TouchContext;
import com.lornelia.gamestream.core.binding.input.capture.InputCaptureManager;
import com.lornelia.gamestream.core.binding.input.capture.InputCaptureProvider;
import com.lornelia.gamestream.core.binding.input.driver.USBDriverService;
import com.lornelia.gamestream.core.binding.input.evdev.EvDevListener;
import com.lornelia.gamestream.core.binding.input.virtual_controller.VirtualController;
import com.lornelia.gamestream.core.binding.video.EnhancedDecoderRenderer;
import com.lornelia.gamestream.core.binding.video.MediaCodecDecoderRenderer;
import com.lornelia.gamestream.core.binding.video.MediaCodecHelper;
import com.lornelia.gamestream.core.computers.IdentityManager;
import com.lornelia.gamestream.core.constant.Constant;
import com.lornelia.gamestream.core.io.im.BaseIMRes;
import com.lornelia.gamestream.core.io.sessionapp.GetMerryGoRoundRes;
import com.lornelia.gamestream.core.io.sessionapp.RepairServerRes;
import com.lornelia.gamestream.core.task.SaveScreenCutTask;
import com.lornelia.gamestream.core.task.SendGameAccountToServer;
import com.lornelia.gamestream.core.task.SendStatisticsToServer;
import com.lornelia.gamestream.core.tools.ImageTools;
import com.lornelia.gamestream.core.ui.dialog.DiscountPeriodTipDailog;
import com.lornelia.gamestream.core.ui.dialog.GuideSuspendballZswkDialog;
import com.lornelia.gamestream.core.ui.dialog.QuitSessionDialog;
import com.lornelia.gamestream.core.ui.dialog.RemindTheRechargeDialog;
import com.lornelia.gamestream.core.ui.dialog.RestartDialog;
import com.lornelia.gamestream.core.ui.dialog.ShareImageDialog;
import com.lornelia.gamestream.core.ui.dialog.StopUsingDialog;
import com.lornelia.gamestream.core.ui.dialog.SystemResetDialog;
import com.lornelia.gamestream.core.ui.dialog.ToMindConsumptionDialog;
import com.lornelia.gamestream.core.ui.dialog.prompt.PromptDialog;
import com.lornelia.gamestream.core.utils.CommonUtils;
import com.lornelia.gamestream.core.utils.GSCache;
import com.lornelia.gamestream.core.utils.GSDialog;
import com.lornelia.gamestream.core.utils.GSLog;
import com.lornelia.gamestream.core.utils.NotchScreenUtil;
import com.lornelia.gamestream.core.widget.settingmenu.OnSettingMenuListener;
import com.lornelia.gamestream.core.widget.streamview.StreamView;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.Util.AllScreenUtil;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.Util.VibratorUtil;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.VirtualKeyboardCall;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.VirtualKeyboardMainFragment;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.OfficalKeyboard;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.BaseCustomGameboard;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.defaultkeyboardview.IOfficalKeyboardView;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.defaultkeyboardview.OfficalKeyboardHelper;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.gyroscope.GyroscopeManager;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.keyview.KeyCodeUtil;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.messagebean.KeyboardType;
import com.lornelia.games.preferences.PreferenceConfiguration;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The presenter implements the surface, system-UI, lifecycle, stream, input-device, emulated-mouse
 * and evdev callbacks itself. The activity, ControlConnection, ControllerHandler and the input
 * capture provider therefore all call back into this one object and share its fields, such as
 * conn, the cursor bounds and the connection flags.
 */
public class GameStreamActPresenter implements SurfaceHolder.Callback, View.OnSystemUiVisibilityChangeListener, ActivityLifecycle, StreamListener, ControllerHandler.InputDeviceListener, EmulateMouseEventListener, EvDevListener {
    private static final String TAG = "GameStreamActPresenter";

    /**
     * Analytics event ids. The same literals also appear inline at the connect, success and
     * network-failure tracking calls, which pick one of each pair by whether app.getUserType() is
     * 1.
     */
    private static final String EXPERIENCE_CONNECTION = "LJ_01";
    private static final String EXPERIENCE_CONNECTION_SUCCEED = "LJ_02";
    private static final String EXPERIENCE_CONNECTION_FAILED = "LJ_03";
    private static final String PAID_CONNECTION = "LJ_04";
    private static final String PAID_CONNECTION_SUCCEED = "LJ_05";
    private static final String PAID_CONNECTION_FAILED = "LJ_06";
    private static final String VIRTUAL_KEY_ENTRY = "xnj_rk";

    /**
     * Request code passed to startActivityForResult for the screen-capture permission and matched
     * again in onActivityResult.
     */
    private static final int REQUEST_MEDIA_PROJECTION_CODE = 1;
    /**
     * Divided by the milliseconds since the last sent move to invent a delta while an absolute
     * pointer sits on a screen edge. With a 10 ms gap the left edge gives -(650 / 10) = -65 and
     * the top edge gives -(360 / 10) = -36; the long division drops fractions.
     */
    private static final int MOVING_COEFFICIENT_X = 650;
    private static final int MOVING_COEFFICIENT_Y = 360;
    /**
     * Minimum gap in ms between reconnect attempts in stopConnection(true). A new reconnect
     * request within 5000 ms of the last attempt shows the "connected on other devices" dialog and
     * ends the session instead of retrying.
     */
    private static final int ESTABLISH_CONNECTION_TIME_INTERVAL = 5000;

    /**
     * Values of the type argument that notifyMessage dispatches on; any other non-zero type is
     * only logged through displayMessage.
     */
    private static final int NOTIFY_MSG_TYPE_EXPERIENCE = 1;
    private static final int NOTIFY_MSG_TYPE_RECHAREGE = 2;
    private static final int NOTIFY_MSG_TO_REMIND_CONSUMPTION = 3;
    private static final int NOTIFY_MSG_TO_REMIND_THE_BALANCE = 4;

    /**
     * Request types put into TypeGameAccountList and GameAccountHandler: fastStart sends the
     * account list type, the setting menu's assistant entry sends the suspension-ball type.
     */
    private static final int TYPE_GAME_INFO_LIST = 0;
    private static final int TYPE_GAME_INFO = 1;
    private static final int TYPE_GAME_INFO_SUSPEN = 2;
    /**
     * Period in ms of the timer that onResume starts on API 25 and below to re-enable input
     * capture repeatedly.
     */
    private static final int REFRESH_MOUSE_INTERVAL = 1500;
    /**
     * Static, so it is filled by initWindow and then read both by this instance's render-rectangle
     * math and by any other code that reads GameStreamActPresenter.mDisplayMetrics.
     */
    public static DisplayMetrics mDisplayMetrics = new DisplayMetrics();
    /**
     * Static flag: the constructor clears it, notifyMessage sets it for experience notices of 31
     * to 60, and connectionTerminated then shows the stop-using dialog instead of an error.
     */
    public static boolean isUseTimeExpires;
    /**
     * These three statics outlive the presenter: quit stores which virtual keyboard was open, and
     * startVirtualKeyboard in the next instance reopens it with the stored content.
     */
    private static Object mVirtualKeyboardConent;
    private static int mVirtualKeyboardType;
    private static boolean mIsNeedOpenVirtulKeyboard;
    private final GameStreamActivity mActivity;
    private final IGameStreamActView mIView;
    /**
     * Connection guards: surfaceCreated starts a stream only while both are false,
     * connectionStarted switches to connected, and stopConnection calls conn.stop only when either
     * is set.
     */
    private boolean connecting = false;
    private boolean connected = false;
    private ControlConnection conn;
    private EnhancedDecoderRenderer decoderRenderer;
    private WifiManager.WifiLock wifiLock;
    private SurfaceHolder mSurfaceHolder;
    private PreferenceConfiguration prefConfig;
    private StreamConfiguration config;
    private boolean isFirstConnected = true;
    /**
     * Counts reconnect attempts in stopConnection(true); the third request pushes it past 2 and
     * ends the session with the poor-network dialog.
     */
    private int reconnectCount = 0;
    /**
     * True between a reconnect attempt and the next connectionStarted; stopConnection(true)
     * returns early while it is set, and the 105/501 path only retries when it is set.
     */
    private boolean isReconnecting = false;
    /**
     * Set by the repair reply; the 8-second repair timer re-raises the failure only when no reply
     * arrived.
     */
    private boolean isAutoRepairReplyed = false;
    private CountDownTimer mAutoRepairTimer;
    /**
     * 5 * 60 * 1000 = 300000 ms, passed with the stored last repair time to
     * CommonUtils.isMoreThanSpecialTime to gate another automatic repair.
     */
    private final int AUTO_REPAIR_MAX_TIME = 5 * 60 * 1000;
    /**
     * showMouseMode prompts only when a device id differs from this one, so reconnecting the same
     * keyboard does not prompt again.
     */
    private int mLastDeviceId;
    /**
     * Kept across onGenericMotion calls; at an edge with a gap of 50 ms or more they are not
     * reassigned and keep their previous value.
     */
    private float relativeAxisX = 0, relativeAxisY = 0; //相对轴的移动量
    /**
     * Last pointer position shared by the touch, generic-motion and emulated-mouse paths; each
     * path overwrites it, so interleaved devices see each other's values.
     */
    private float lastX = 0, lastY = 0;

    /**
     * Render flag bits; initMedia ORs in 8 when stretchVideo is configured.
     */
    private int drFlags = 0;
    /**
     * Previous mouse button mask; XOR with the new mask yields only the buttons whose state
     * changed, so each press or release is sent once.
     */
    private int lastButtonState = 0;
    /**
     * Toggled by toggleGrab; while false, physical key events that reach the keyboard path are not
     * forwarded to the host.
     */
    private boolean grabbedInput = true;
    /**
     * Set when Ctrl+Shift+Z goes down; the next special-key event schedules toggleGrab and clears
     * it.
     */
    private boolean grabComboDown = false;
    /**
     * Modifier bits (1 shift, 2 ctrl, 4 alt) kept by handleSpecialKeys from translated key codes
     * and sent with virtual, word-keyboard, evdev and gamepad-SDK key events.
     */
    private int modifierFlags = 0;
    /**
     * Two contexts, picked by pointer count minus one, so one- and two-finger gestures are tracked
     * and three or more fingers get no context.
     */
    private final TouchContext[] touchContextMap = new TouchContext[2];
    private KeyboardTranslator keyboardTranslator;
    private FDKeycodeTranslator fdKeycodeTranslator;
    /**
     * Ensures only the first stage failure or connection loss builds the error dialog; later
     * terminations take the quieter branch of connectionTerminated until a connection or repair
     * reply clears it.
     */
    private boolean displayedFailureDialog = false;
    /**
     * Limits doTipStopUsing to one stop-using dialog per presenter.
     */
    private boolean displayedStopUsingDialog = false;
    /**
     * Makes connectionStarted show the app's use tip and refresh the codec label only after the
     * first successful connection, not after reconnects.
     */
    private boolean hasFirstShowUseTip = false;
    /**
     * Set at the start of quit so connection terminations caused by shutdown are ignored.
     */
    private boolean isQuitting = false;
    /**
     * Set for error code 201; after that connectionTerminated returns at once.
     */
    private boolean isVerificationError = false;
    private AudioRecordTask audioRecordTask;
    /**
     * Accumulates one line per connection stage for the loading view; cleared before each
     * reconnect or repair attempt.
     */
    private StringBuilder mSbStartConnectInfo = new StringBuilder();
    private GStreamApp app;
    private ControllerHandler controllerHandler;
    private GamepadConnector mFDGamepad = null;
    /**
     * Updated by the GamepadConnector listener; onResume calls connect only while it is false.
     */
    public boolean isFDConnected = false;
    /**
     * Cursor position owned by the GamepadConnector motion path; it is not read back from the
     * cursor view, so other devices moving the cursor do not change it.
     */
    private float mFDLastX = 0, mFDLastY = 0;
    private boolean enableMouseHide = true;
    /**
     * Size of the stream view as reported by onSizeChanged; the scales map view pixels to display
     * pixels for sendMousePosition.
     */
    private int mRenderingWidth = 0;
    private int mRenderingHeight = 0;
    private float mRenderScaleX = 1.0f;
    private float mRenderScaleY = 1.0f;
    /**
     * The Sync flags say whether the host has been told the current lock state; stopConnection
     * clears them so a new session resyncs on the next key.
     */
    private boolean mIsSyncCapsLockOn;
    private boolean mIsCapsLockOn;
    private boolean mIsSyncNumLockOn;
    private boolean mIsNumLockOn;
    /**
     * Which keyboard layers are up; showWordKeyboard hides the official or custom layer and the
     * word keyboard's onHide restores it.
     */
    private boolean mIsWordkeyboardShowing = false, mIsOfficalkeyboardShowing = false,
            mIsCustomkeyboardShowing = false;
    /**
     * Notch size from vendor checks in initWindow; 0 when none is found, and doStretchVideo
     * subtracts it from the rendering width.
     */
    private int mNotchInScreenSize;

    private Point mPoint = new Point();
    private MediaProjectionManager mMediaProjectionManager;
    private MediaProjection mMediaProjection;
    private VirtualDisplay mVirtualDisplay;
    /**
     * Screen-capture permission result kept so later screenshots can rebuild the projection
     * without asking again.
     */
    private int mResultCode;
    private Intent mResultData;
    private ImageReader mImageReader;
    private int mScreenDensity;
    private ShareImageDialog mShareImageDialog;
    InputManager inputManager;
    /**
     * Limits the input-method tip to one showing per presenter.
     */
    private boolean mHasShowInputTip;
    /**
     * Set in onInputDeviceAdded from the default input method id; showInputMethodTip does nothing
     * while it is false.
     */
    private boolean mIsSogouInput;
    private PromptDialog mInputMethodTipDialog;
    /**
     * Time of the last reconnect attempt, compared against ESTABLISH_CONNECTION_TIME_INTERVAL;
     * starting at 0 makes the first attempt pass the check.
     */
    private long mEstablishConnectionTime;
    private VirtualController mVirtualConroller;
    private QuitSessionDialog mQuitSessionDialog;
    private RemindTheRechargeDialog mRemindTheRechargeDialog;
    private ToMindConsumptionDialog mToMindConsumptionDialog;
    private RestartDialog mRestartDialog;
    private SystemResetDialog mSystemResetDialog;
    private InputCaptureProvider mInputCaptureProvider;
    private boolean mIsConnectedToUsbDriverService = false;
    private OnSettingMenuListener mListener;
    private StopUsingDialog mStopUsingDialog;
    /**
     * Edges of the centred video rectangle in display pixels, set by onSizeChanged; every cursor
     * path clamps to them.
     */
    private int mRenderViewLeft;
    private int mRenderViewRight;
    private int mRenderViewTop;
    private int mRenderViewBottom;
    private Timer mTimer;
    private DiscountPeriodTipDailog mDiscountPeriodTipDialog;
    /**
     * Whole and fractional parts of the time counted as high packet loss for the current quality
     * gear, flushed into the cache by saveQualityDelayTime(false).
     */
    private long mHighDelayTotalTime;
    private double mHighDelayRemainder;
    /**
     * Quality gear 1 to 4 that the accumulated high-delay time is credited to.
     */
    private int mLastGear;
    private GuideSuspendballZswkDialog mGuideSuspendBallZswkDialog;
    private String mStrErrorCodeFormat;
    private OnRepairServerListener mRepairServerListener;
    private PromptDialog mYouthModeDialog;
    private BroadcastReceiver mImBroadcastReceiver;
    private PromptDialog mOperateDialog;
    private PromptDialog mMouseModeTipDialog;
    private boolean isInsufficientBalance = false;
    private long alterTabDownTime;
    private long mStartTimeStamp = System.currentTimeMillis();
    /**
     * Posted on EventBus at the start of quit so subscribers learn the session is stopping.
     */
    private LifeCycleBean stopCycle = new LifeCycleBean(LifeCycleBean.STOP_CYCLE);
    /**
     * Hands controllerHandler to the USB driver binder; the connected flag decides whether
     * onDestory unbinds.
     */
    private ServiceConnection mUsbDriverServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            ((USBDriverService.UsbDriverBinder)iBinder).setListener(controllerHandler);
            mIsConnectedToUsbDriverService = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            mIsConnectedToUsbDriverService = false;
        }
    };
    /**
     * The official keyboard view currently shown; it is removed when a custom board opens and
     * released before a new official view replaces it.
     */
    private IOfficalKeyboardView preOfficalKeyboardView;
    private BaseCustomGameboard mCustomGameboard;
    private VirtualKeyboardCall mVirtualKeyboardCall;
    private VirtualKeyboardMainFragment mVirtualMainFragment;

    /**
     * Clears the static expiry flag left by an earlier session, gets the projection manager only
     * on Lollipop and newer, and keeps the screen density for the capture virtual display.
     */
    GameStreamActPresenter(GameStreamActivity act, IGameStreamActView iView) {
        isUseTimeExpires = false;
        this.mActivity = act;
        this.mIView = iView;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mMediaProjectionManager = (MediaProjectionManager) mActivity.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        }
        DisplayMetrics metrics = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        mScreenDensity = metrics.densityDpi;
        mStrErrorCodeFormat = mActivity.getResources().getString(R.string.dl_error_code_format);
    }

    /**
     * Order matters: each init step reads fields written by the ones before it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs first because it creates mListener and the input capture provider and fills
        // mDisplayMetrics, which initConnect passes as the display size.
        initWindow();
        initNetwork();
        // Must precede initConnect, which reads decoderRenderer and prefConfig while building the
        // stream configuration.
        initMedia();
        // Creates app, conn and controllerHandler, which fastStart, initVirtualController,
        // initFDSDK and sendUserStatistics all use.
        initConnect();
        fastStart();
        initVirtualController();
        initWordKeyboard();
        initFDSDK();
        initGyroscopeListener();
        sendUserStatistics();
        startVirtualKeyboard();
        KeyCodeUtil.init(mActivity.getApplicationContext());

        // Registers showKeyboard as a subscriber; onDestory unregisters it.
        EventBus.getDefault().register(this);

        // Parses the broadcast as marquee JSON; a missing payload, an empty list or a parse
        // exception is ignored, so only a non-empty list reaches the marquee view.
        mImBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                final String action = intent.getAction();
                if ("com.lornelia.gamestream.KEY_GAMESTREAM_IM_BROADCAST_ACTION".equals(action)) {
                    String broadcastValue = intent.getStringExtra("com.lornelia.gamestream.KEY_GAMESTREAM_IM_BROADCAST_VALUE");
                    try {
                        Type objectType = new TypeToken<BaseIMRes<GetMerryGoRoundRes.GetMerryGoRoundResponse>>() {
                        }.getType();
                        BaseIMRes<GetMerryGoRoundRes.GetMerryGoRoundResponse> baseIMRes
                                = GsonHelper.getGson().fromJson(broadcastValue, objectType);
                        if (null == baseIMRes.getData() || null == baseIMRes.getData().getMarquee_info() ||
                                baseIMRes.getData().getMarquee_info().isEmpty()) {
                            return;
                        }
                        mIView.getCMTView().setNewMarqueeData(baseIMRes.getData().getMarquee_info());
                    } catch (Exception e) {
                        return;
                    }
                }
            }
        };

        IntentFilter imIntentFiter = new IntentFilter();
        imIntentFiter.addAction("com.lornelia.gamestream.KEY_GAMESTREAM_IM_BROADCAST_ACTION");
        LocalBroadcastManager.getInstance(mActivity).registerReceiver(mImBroadcastReceiver, imIntentFiter);

        // Dialog option 1 from GSDialog opens the restart dialog with an empty callback code.
        GSDialog.setOnDialogClickListener(new GSDialog.OnDialogClickListener() {
            @Override
            public void onClicked(int option) {
                if (option == 1) {
                    restart("", true);
                }
            }
        });

        // Resets the stored restart count when the last restart is more than AN_HOUR old; a
        // restart 61 minutes ago gives a difference of 3660000 > 3600000 and the count returns to
        // 0.
        String lastRestartTimeValue = SPController.getInstance().getString("key_last_restart_time", "");
        if (!TextUtils.isEmpty(lastRestartTimeValue)) {
            long lastRestartTime = Long.parseLong(lastRestartTimeValue);
            if (System.currentTimeMillis() - lastRestartTime > AN_HOUR) {
                SPController.getInstance().setIntValue("key_restart_count", 0);
            }
        }

        WordKeyboard.autoShow = SPController.getInstance().getBooleanValue(
                "key_enable_auto_wrodkeyboard", true);

        // Recording was left on; it restarts only if the permission is still granted, otherwise
        // the stored switch is turned off so the menu matches.
        boolean isAudioRecord = SPController.getInstance().getBooleanValue(
                "key_enable_audio_record", false);
        if (isAudioRecord) {
            if (AudioRecordTask.isHasAudioRecordPermission(mActivity)) {
                setAudioTask(isAudioRecord);
            } else {
                SPController.getInstance().setBooleanValue("key_enable_audio_record", false);
            }
        }

        // With a session id, a missing or disabled cache gets a fresh gear list; an existing one
        // keeps its times and only the current gear is taken from the bitrate grade.
        mHighDelayTotalTime = 0;
        mHighDelayRemainder = 0;
        if (!TextUtils.isEmpty(SessionInfo.sessionId)) {
            if (SessionInfo.isQualityCacheDisabled || null == GSCache.getQualityDelayTimes(SessionInfo.sessionId)) {
                saveQualityDelayTime(true);
            } else {
                mLastGear = SPController.getInstance().getBitrateGrade() + 1;
            }
        }
    }

    /**
     * Keeps four QualityDelayTime entries per session, one per gear. isInit builds them with the
     * current gear at 0 and the rest at -1, e.g. grade 1 gives gear 2 and
     * [(1,-1),(2,0),(3,-1),(4,-1)]. Otherwise the accumulated high-delay time is added to the
     * entry for mLastGear, counting -1 as 0: an entry at -1 with 12 accumulated becomes 12.
     */
    private void saveQualityDelayTime(boolean isInit) {
        if (TextUtils.isEmpty(SessionInfo.sessionId)) {
            return;
        }
        List<QualityDelayTime> qualityDelayTimes = null;
        if (isInit) {
            int currentGear = SPController.getInstance().getBitrateGrade() + 1;
            mLastGear = currentGear;
            qualityDelayTimes = new ArrayList<>();
            for (int i = 1; i <= 4; i++) {
                if (i == currentGear) {
                    qualityDelayTimes.add(new QualityDelayTime(currentGear, 0));
                } else {
                    qualityDelayTimes.add(new QualityDelayTime(i, -1));
                }
            }
        } else {
            // onCreate creates the cached list whenever a session id is set, so this path reads
            // four entries from it.
            qualityDelayTimes = GSCache.getQualityDelayTimes(SessionInfo.sessionId);
            for (int i = 0; i < 4; i++) {
                QualityDelayTime qualityDelayTime = qualityDelayTimes.get(i);
                if (qualityDelayTime.getGear() == mLastGear) {
                    qualityDelayTime
                            .setTime(mHighDelayTotalTime + (qualityDelayTime.getTime() < 0 ? 0 : qualityDelayTime.getTime()));
                }
            }
        }
        GSCache.putQualityDelayTimes(SessionInfo.sessionId, qualityDelayTimes);
    }

    /**
     * Applies the stored vibration switch, then reopens the keyboard recorded by the previous
     * quit: type 1 with a String hint opens the official layout, type 2 the custom board in mode
     * 7.
     */
    private void startVirtualKeyboard() {
        VibratorUtil.VKEY_ENABLE_VIBRATOR = SPController.getInstance().getBooleanValue("key_enable_vibrate", true);
        if (mIsNeedOpenVirtulKeyboard && mVirtualKeyboardConent != null) {
            if (mVirtualKeyboardType == 1 && mVirtualKeyboardConent instanceof String) {
                Constant.OPEN_KEYBOARD_AS_LAST = true;
                showOfficalKeyboardView((String) mVirtualKeyboardConent);
            } else if (mVirtualKeyboardType == 2) {
                Constant.OPEN_KEYBOARD_AS_LAST = true;
                showCustomGameboard(7, mVirtualKeyboardConent);
            }
        }
    }

    /**
     * Sends the game account list, encrypted with CryptoUtil, to the host's tool port. With a
     * selected account it also shows the fast-login tip and marks the handler as a first fast
     * entry carrying that account's gcode; with only a list it sends the list without that flag.
     */
    private void fastStart() {
        List<GameAccountInfo> mAccountInfos = mIView.getGStreamApp().getGameAccountInfos();
        GameAccountInfo mGameAccountInfo = mIView.getGStreamApp().getGameAccountInfo();
        if (mAccountInfos != null && mAccountInfos.size() > 0 && mGameAccountInfo != null) {
            mIView.showFastLoginTipsView();
            TypeGameAccountList typeGameAccountList = new TypeGameAccountList(0, mAccountInfos);
            Gson gson = new GsonBuilder().disableHtmlEscaping().create();
            String info = gson.toJson(typeGameAccountList);
            LogUtil.log("BY000", "INFO 0 : " + mAccountInfos.size());
            SendGameAccountToServer sendGameAccountToServer
                    = new SendGameAccountToServer(app.getHost(), app.getToolPort(),
                    CryptoUtil.encrypt(info, "type_drive_secret"),
                    new GameAccountHandler(mActivity, mIView, TYPE_GAME_INFO_LIST)
                            .setIsFirstFastEntry(true)
                            .setFistFastEntryParams(app.getHost(), app.getToolPort(),
                                    mGameAccountInfo.getGcode()));
            sendGameAccountToServer.start();

        } else if (mAccountInfos != null && mAccountInfos.size() > 0) {
            TypeGameAccountList typeGameAccountList = new TypeGameAccountList(0, mAccountInfos);
            Gson gson = new GsonBuilder().disableHtmlEscaping().create();
            String info = gson.toJson(typeGameAccountList);
            LogUtil.log("BY000", "INFO 00 : " + mAccountInfos.size());
            SendGameAccountToServer sendGameAccountToServer = new SendGameAccountToServer(app.getHost(), app.getToolPort(),
                    CryptoUtil.encrypt(info, "type_drive_secret"), new GameAccountHandler(mActivity, mIView, TYPE_GAME_INFO_LIST).setIsFirstFastEntry(false));
            sendGameAccountToServer.start();
        }
    }

    /**
     * Mode 1 lets the screen follow the sensor between both landscape directions; any other mode
     * fixes landscape, tracks the gyroscope entry and feeds sensor movement into the cursor.
     */
    private void initGyroscopeListener() {
        int mode = SPController.getInstance().getIntValue("key_gyroscope_mode", 1);
        if (mode != 1) {
            DLAnalysisAgent.getInstance().UMMobclickAgentOnEvent(mActivity, "TLY_rk");
            DLAnalysisAgent.getInstance().AnalysysTrack(mActivity, "gyroscope");
            setSensorLandscape(false);
        } else {
            setSensorLandscape(true);
        }
        GyroscopeManager.getInstance().setSensorMode(mode);
        int sensitivity = SPController.getInstance()
                .getIntValue("key_gyroscope_sensitivity", 6);
        GyroscopeManager.getInstance().setSensorSensitivity(sensitivity);
        GyroscopeManager.getInstance()
                .setDefautAngle(SPController.getInstance().getIntValue("key_gyroscope_default_angle", 0));
        GyroscopeManager.getInstance().setOnGyroscopeMoveListener(new GyroscopeManager.OnGyroscopeMoveListener() {
            @Override
            public void mouseMoved(float deltaX, float deltaY) {
                int targetX = (int) (mIView.getMouseCursor().getX() + deltaX);
                int targetY = (int) (mIView.getMouseCursor().getY() + deltaY);
                if (targetX <= mRenderViewLeft) {
                    targetX = mRenderViewLeft;
                } else if (targetX >= mRenderViewRight) {
                    targetX = mRenderViewRight;
                }
                if (targetY <= mRenderViewTop) {
                    targetY = mRenderViewTop;
                } else if (targetY >= mRenderViewBottom) {
                    targetY = mRenderViewBottom;
                }
                mIView.getMouseCursor().setX(targetX);
                mIView.getMouseCursor().setY(targetY);
                conn.sendMousePosition((targetX - mRenderViewLeft) * mRenderScaleX,
                        (targetY - mRenderViewTop) * mRenderScaleY,
                        8, false,
                        deltaX,
                        deltaY);
            }
        });
    }

    /**
     * Sends one statistics record built from the session's app fields to the host; skipped when no
     * app was passed in.
     */
    private void sendUserStatistics() {
        if (app == null) {
            return;
        }
        StatisticsUser statisticsUser = new StatisticsUser(app.getOrderId(), app.getUserName(),
                app.getProductCode(), app.getIsVIP(), app.getVIPLevel(), app.getPlatformVersion(),
                app.getAppVersion(), app.getDeviceName(), app.getNetType(), app.getHost());
        String info = GsonHelper.getGson().toJson(statisticsUser);
        GSLog.info("BY000 sendStatistics json string : " + info);
        new SendStatisticsToServer(app.getHost(), info, (byte) 0).startStatistics();
    }

    /**
     * Sets up the external GamepadConnector on API 19 and newer; its key and motion callbacks
     * translate the device's codes and send them through conn.
     */
    private void initFDSDK() {
        if (Build.VERSION.SDK_INT < 19) {
            return;
        }
        fdKeycodeTranslator = new FDKeycodeTranslator(conn);
        mFDGamepad = new GamepadConnector(mActivity);
        mFDGamepad.connectionListener = new ConnectionListener() {

            @Override
            public void valueChangedHandler(boolean isConnected) {
                isFDConnected = isConnected;
            }

            @Override
            public void value_Gamepad_Version(String arg0) {
            }
        };

        mFDGamepad.keyboardListener = new KeyboardMouseListener() {
            @Override
            public void keyBoardMouseEventHandler(ArrayList<KeyEvent2> events) {
                // Codes that translate to 0 are dropped; -1 and -2 become scroll steps, 1 to 3
                // mouse buttons, and anything else a key event carrying modifierFlags.
                for (int i = 0; i < events.size(); i++) {
                    if (events != null && events.get(i) != null) {
                        short translatedKey = fdKeycodeTranslator.translate(events.get(i).getKeyCode());
                        boolean keyPressed = events.get(i).isPressed();

                        if (translatedKey == 0) {
                            continue;
                        }
                        // -1 and -2 stand for scrolling up and down
                        if (translatedKey == -1) {
                            conn.sendMouseScroll((byte) 1);
                            continue;
                        } else if (translatedKey == -2) {
                            conn.sendMouseScroll((byte) -1);
                            continue;
                        }

                        // Translated values 1 to 3 are forwarded as mouse button ids with -1
                        // coordinates rather than as keys.
                        if (translatedKey >= 0x01 && translatedKey <= 0x03) {
                            // Send the mouse button event
                            if (keyPressed) {
                                conn.sendMouseButtonDown((byte) translatedKey, -1, -1);
                            } else {
                                conn.sendMouseButtonUp((byte) translatedKey, -1, -1);
                            }
                            continue;
                        }

                        // Lets modifier tracking and the Ctrl+Shift+Z grab toggle see these keys;
                        // a consumed combination is not sent.
                        if (handleSpecialKeys(translatedKey, keyPressed)) {
                            continue;
                        }

                        if (keyPressed) {
                            conn.sendKeyEvent(translatedKey, (byte) 3, getModifierState());
                        } else {
                            conn.sendKeyEvent(translatedKey, (byte) 4, getModifierState());
                        }
                    }
                }
            }
        };

        mFDGamepad.motionListener = new MotionListener() {

            @Override
            public void motionEventHandler(int x_rel, int y_rel, int y_abs) {
                // Rebuild the two 12-bit relative deltas from the packed bytes
                int delta_x_full, delta_y_full;
                // x takes its low 8 bits from x_rel and its high 4 from y_rel's low nibble; y
                // takes its low 4 bits from y_rel's high nibble and its high 8 from y_abs. For
                // x_rel 0xF0, y_rel 0x0F, y_abs 0 this gives x = 0xFF0, which has bit 0x800 set
                // and becomes -16, and y = 0.
                delta_x_full = (x_rel & 0xff) | ((y_rel << 8) & 0xf00);
                if ((delta_x_full & 0x800) != 0)
                    delta_x_full = delta_x_full | 0xfffff000; // make sign bits.
                delta_y_full = ((y_rel >> 4) & 0xf) | ((y_abs << 4) & 0xff0);
                if ((delta_y_full & 0x800) != 0)
                    delta_y_full = delta_y_full | 0xfffff000; // make sign bits.
                if (delta_x_full == 0 && delta_y_full == 0)
                    return;

                // The move is scaled by the stream's mouse speed and added to this path's own last
                // position, then clamped to the video rectangle before being sent with the raw
                // scaled delta.
                float rx = delta_x_full * conn.mouseSpeed;
                float ry = delta_y_full * conn.mouseSpeed;
                float cx = mFDLastX + rx;
                float cy = mFDLastY + ry;
                if (cx < mRenderViewLeft) {
                    cx = mRenderViewLeft;
                } else if (cx > mRenderViewRight) {
                    cx = mRenderViewRight;
                }
                if (cy < mRenderViewTop) {
                    cy = mRenderViewTop;
                } else if (cy > mRenderViewBottom) {
                    cy = mRenderViewBottom;
                }
                mFDLastX = cx;
                mFDLastY = cy;
                mIView.getMouseCursor().setX(mFDLastX);
                mIView.getMouseCursor().setY(mFDLastY);
                conn.sendMousePosition((mFDLastX - mRenderViewLeft) * mRenderScaleX,
                        (mFDLastY - mRenderViewTop) * mRenderScaleY, 8,
                        false, rx, ry);
            }
        };

    }

    /**
     * Dismisses every dialog this presenter may hold and nulls the fields, so any later use builds
     * a fresh dialog.
     */
    private void closeAllDialogs() {
        mIView.hideLoadingDialog();
        GSDialog.closeDialogs();
        if (mQuitSessionDialog != null && mQuitSessionDialog.isShowing()) {
            mQuitSessionDialog.dismiss();
        }
        if (mToMindConsumptionDialog != null && mToMindConsumptionDialog.isShowing()) {
            mToMindConsumptionDialog.dismiss();
        }
        if (mRemindTheRechargeDialog != null && mRemindTheRechargeDialog.isShowing()) {
            mRemindTheRechargeDialog.dismiss();
        }
        if (mStopUsingDialog != null && mStopUsingDialog.isShowing()) {
            mStopUsingDialog.dismiss();
        }
        if (mSystemResetDialog != null && mSystemResetDialog.isShowing()) {
            mSystemResetDialog.dismiss();
        }
        if (mRestartDialog != null && mRestartDialog.isShowing()) {
            mRestartDialog.dismiss();
        }
        if (mDiscountPeriodTipDialog != null && mDiscountPeriodTipDialog.isShowing()) {
            mDiscountPeriodTipDialog.dismiss();
        }
        if (mGuideSuspendBallZswkDialog != null && mGuideSuspendBallZswkDialog.isShowing()) {
            mGuideSuspendBallZswkDialog.dismiss();
        }
        if (mOperateDialog != null && mOperateDialog.isShowing()) {
            mOperateDialog.dismiss();
        }

        if (mInputMethodTipDialog != null && mInputMethodTipDialog.isShowing()) {
            mInputMethodTipDialog.dismissWithAnimation();
        }

        if (mMouseModeTipDialog != null && mMouseModeTipDialog.isShowing()) {
            mMouseModeTipDialog.dismissWithAnimation();
        }

        mQuitSessionDialog = null;
        mToMindConsumptionDialog = null;
        mRemindTheRechargeDialog = null;
        mSystemResetDialog = null;
        mStopUsingDialog = null;
        mRestartDialog = null;
        mDiscountPeriodTipDialog = null;
        mGuideSuspendBallZswkDialog = null;
        mOperateDialog = null;
        mInputMethodTipDialog = null;
        mMouseModeTipDialog = null;
    }

    /**
     * Creates the on-screen controller only when the stored config enables it, laid over the
     * stream view's parent frame.
     */
    private void initVirtualController() {
        if (SPController.getInstance().config.onscreenController) {
            mVirtualConroller = new VirtualController(conn,
                    ((FrameLayout) mIView.getStreamView().getParent()),
                    mActivity);
            mVirtualConroller.refreshLayout();
        }
    }

    /**
     * Routes word-keyboard keys either into the custom board editor or to the host, and restores
     * the hidden virtual keyboard layer when the word keyboard closes.
     */
    private void initWordKeyboard() {
        mIView.getWordKeyboard().setSingleKeyCallback(new CustomKeyboard.SingleKeyCallback() {
            @Override
            public void onKey(boolean isDown, String clickValue, int keyCode, int extraKeys) {
                // In virtual-keyboard edit mode a pressed key is added to the custom board being
                // edited instead of being sent to the host.
                if (Constant.DL_VIRTUAL_KEYBOARD_EDIT) {
                    mIView.getCustomGameboard().addKey(clickValue);
                } else {
                    short translated = keyboardTranslator.translate(keyCode);
                    if (translated == 0) {
                        return;
                    }

                    if (handleSpecialKeys(translated, isDown)) {
                        return;
                    }

                    // Sends 3 for a press and 4 for a release, with the modifier bits that
                    // handleSpecialKeys has just updated.
                    if (isDown) {
                        if (keyCode == KeyEvent.KEYCODE_ALT_LEFT || keyCode == KeyEvent.KEYCODE_ALT_RIGHT) {
                            isAltDown = true;
                        }
                        if (keyCode == KeyEvent.KEYCODE_Q) {
                            isQDwon = true;
                        }

                        conn.sendKeyEvent(translated, (byte) 3, getModifierState());
                    } else {
                        if (keyCode == KeyEvent.KEYCODE_ALT_LEFT || keyCode == KeyEvent.KEYCODE_ALT_RIGHT) {
                            isAltDown = false;
                        }
                        if (keyCode == KeyEvent.KEYCODE_Q) {
                            isQDwon = false;
                        }
                        conn.sendKeyEvent(translated, (byte) 4, getModifierState());
                    }

                    boxQuit();
                }
            }

            @Override
            public void onHide() {
                mIsWordkeyboardShowing = false;
                if (mIsOfficalkeyboardShowing) {
                    mIView.setVirtualKeyboardVisibility(View.VISIBLE);
                } else if (mIsCustomkeyboardShowing && !Constant.DL_VIRTUAL_KEYBOARD_EDIT) {
                    mIView.setCustomKeyboardVisibility(View.VISIBLE);
                }
            }

            @Override
            public void switchToGameKeyboard() {
                showMainKeyboardView();
            }
        });
    }

    /**
     * Builds the keyboard picker fragment the first time and only shows and refreshes it
     * afterwards, so its listener is attached once.
     */
    public void showMainKeyboardView() {
        if (mIsWordkeyboardShowing) {
            hideWordKeyboard();
        }
        if (mVirtualMainFragment == null) {
            mIView.setVirtualKeyboardMainVisibility(View.VISIBLE);
            mVirtualMainFragment = new VirtualKeyboardMainFragment();
            mIView.getGsFragmentManager().beginTransaction()
                    .replace(R.id.dl_gamestream_virtual_keyboard_main, mVirtualMainFragment)
                    .commitAllowingStateLoss();
            mVirtualMainFragment.setOnPositionClickedListener(
                    new VirtualKeyboardMainFragment.OnPositionClickedListener() {
                        @Override
                        public void onClicked(Object object, int position, int type, int action) {
                            // Type 0 action 3 at position 0 opens the word keyboard; type 3 action
                            // 3 opens an official layout; types 1, 2 and 4 open a custom board in
                            // mode 6 for action 2 and mode 7 for action 3.
                            if (type == 0) {
                                if (action == 3 && position == 0) {
                                    showWordKeyboard(true, false);
                                    mIView.setVirtualKeyboardMainVisibility(View.GONE);
                                }
                            } else if (type == 3) {
                                if (action == 3 && object instanceof OfficalKeyboard) {
                                    showOfficalKeyboardView(((OfficalKeyboard) object).getOfficalHint());
                                }
                            } else if (type == 1 || type == 2 || type == 4) {
                                if (action == 2) {
                                    showCustomGameboard(6, object);
                                } else if (action == 3) {
                                    showCustomGameboard(7, object);
                                }
                            }
                        }

                        @Override
                        public void onCreateCustom() {
                            showCustomGameboard(5, null);
                            DLAnalysisAgent.getInstance().AnalysysTrack(mActivity, "virturl_keyboard_create");
                        }

                        @Override
                        public void keyboardMainExit() {
                            mIView.setVirtualKeyboardMainVisibility(View.GONE);
                        }
                    }
            );
        } else {
            mIView.setVirtualKeyboardMainVisibility(View.VISIBLE);
            if (mVirtualMainFragment != null) {
                mVirtualMainFragment.refreshMyConfigData();
            }
        }
    }

    /**
     * Records the item for reopening, removes the official view, lazily initialises the shared
     * custom board and exits its previous state before configuring it. Stream zoom is disabled
     * while the board is up and re-enabled by its exit callback.
     */
    private void showCustomGameboard(int type, Object item) {
        mVirtualKeyboardConent = item;
        if (null != preOfficalKeyboardView) {
            preOfficalKeyboardView.removeView();
        }
        if (mCustomGameboard == null) {
            mCustomGameboard = mIView.getCustomGameboard();
            mCustomGameboard.init();
        }
        mCustomGameboard.exit();
        mIsCustomkeyboardShowing = true;
        mIsOfficalkeyboardShowing = false;
        Constant.DL_VIRTUAL_KEYBOARD_SHOW = true;
        mActivity.getStreamView().setSupportZoom(false);
        mCustomGameboard.setTypeAndItem(type, item);
        mCustomGameboard.setCustomGameVisible(View.VISIBLE);
        mCustomGameboard.setUserName(mIView.getGStreamApp().getUserName());
        mCustomGameboard.setVirtualKeyboardCall(getVirtualKeyboardCall());
        mCustomGameboard.setVirtualKeyboardState();
        mCustomGameboard.setOnShowFunctionListener(new BaseCustomGameboard.OnShowFunctionListener() {
            @Override
            public void switchKeyboard() {
                showMainKeyboardView();
            }

            @Override
            public void dismissWordkeyboard() {
                if (mIsWordkeyboardShowing) {
                    hideWordKeyboard();
                }
            }

            @Override
            public void customKeyboardExit() {
                mIsCustomkeyboardShowing = false;
                Constant.DL_VIRTUAL_KEYBOARD_SHOW = false;
                mActivity.getStreamView().setSupportZoom(true);
            }
        });
    }

    /**
     * Records the hint string for reopening, closes the custom board and word keyboard, releases
     * the previous official view and builds a new one for this hint; zoom stays off until the
     * view's exit callback.
     */
    private void showOfficalKeyboardView(String keyValue) {
        mVirtualKeyboardConent = keyValue;
        if (mCustomGameboard != null) {
            mCustomGameboard.exit();
        }
        if (mIsWordkeyboardShowing) {
            hideWordKeyboard();
        }
        mIsOfficalkeyboardShowing = true;
        mIsCustomkeyboardShowing = false;
        Constant.DL_VIRTUAL_KEYBOARD_SHOW = true;
        mActivity.getStreamView().setSupportZoom(false);
        OfficalKeyboardHelper _helper = mIView.getOfficalKeyboardViewHelper();
        if (preOfficalKeyboardView != null) {
            preOfficalKeyboardView.removeView();
            preOfficalKeyboardView.release();
        }
        preOfficalKeyboardView = _helper.getVirtualKeyboardViewInstance(keyValue);
        _helper.setVirtualKeyboardCall(getVirtualKeyboardCall());
        _helper.setOfficalKeyboardView(preOfficalKeyboardView).initView();
        _helper.setSwitchKeyboardListener(new OfficalKeyboardHelper.SwitchKeyboardListener() {
            @Override
            public void switchKeyboard() {
                showMainKeyboardView();
            }

            @Override
            public void exitKeyboard() {
                mIsOfficalkeyboardShowing = false;
                Constant.DL_VIRTUAL_KEYBOARD_SHOW = false;
                mActivity.getStreamView().setSupportZoom(true);
            }
        });
    }

    /**
     * Built once and shared by the custom board and official keyboard, so both translate keys and
     * send mouse input the same way.
     */
    private VirtualKeyboardCall getVirtualKeyboardCall() {
        if (mVirtualKeyboardCall == null) {
            mVirtualKeyboardCall = new VirtualKeyboardCall() {
                @Override
                public void onKey(boolean isDown, Integer code, boolean continuous) {
                    if (code == null) {
                        GSLog.info("BY onKey code is null");
                        return;
                    }
                    short translated = keyboardTranslator.translate(code);
                    if (translated == 0) {
                        return;
                    }

                    if (handleSpecialKeys(translated, isDown)) {
                        return;
                    }

                    // A continuous key is sent as a press even when isDown is false.
                    if (isDown || continuous) {
                        conn.sendKeyEvent(translated, (byte) 3, getModifierState());
                    } else {
                        conn.sendKeyEvent(translated, (byte) 4, getModifierState());
                    }

                }

                @Override
                public void onMouse(boolean isDown, Byte event, boolean continuous) {
                    if (event == null) {
                        GSLog.info("BY onMouse code is null");
                        return;
                    }
                    if (isDown || continuous) {
                        conn.sendMouseButtonDown(event, -1, -1);
                    } else {
                        conn.sendMouseButtonUp(event, -1, -1);
                    }
                }

                @Override
                public void onDiection(boolean isDown, Integer code) {
                    if (code == null) {
                        GSLog.info("BY onDiection code is null");
                        return;
                    }
                    short translated = keyboardTranslator.translate(code);
                    if (translated == 0) {
                        return;
                    }
                    if (handleSpecialKeys(translated, isDown)) {
                        return;
                    }
                    if (isDown) {
                        conn.sendKeyEvent(translated, (byte) 3, getModifierState());
                    } else {
                        conn.sendKeyEvent(translated, (byte) 4, getModifierState());
                    }
                }

                @Override
                public void onMouseMove(boolean isDown, float deltaX, float deltaY) {
                    if (isDown) {
                        GSLog.info("BY onMouseMove isDown = " + isDown + " , " + isDown + " , " + deltaX + " , " + deltaY);
                        conn.sendMouseMove(deltaX, deltaY);
                    }
                }

                @Override
                public void onMouseScroll(byte scrollClicks) {
                    GSLog.info("BY onMouseButtonScroll scrollClicks = " + scrollClicks);
                    conn.sendMouseScroll(scrollClicks);
                }
            };
        }
        return mVirtualKeyboardCall;
    }

    /**
     * Reads the launch app from the intent, builds the stream configuration, then creates conn and
     * every input helper that sends through it.
     */
    private void initConnect() {

        app = (GStreamApp) mActivity.getIntent().getParcelableExtra("com.lornelia.gamestream.KEY_GSTREAM_KEY");
        // Uses decoderRenderer, so initMedia must already have run.
        mIView.getNetSpeedView().setSupportHevc(decoderRenderer.isHevcSupported());
        boolean useFixedIp = SPController.getInstance().getBooleanValue("key_use_fixed_ip", false)
                && !TextUtils.isEmpty(SPController.getInstance().getString("key_fixed_ip", ""));
        // With a stored fixed IP the resolution, fps and bitrate come from
        // PreferenceConfiguration; otherwise resolution and bitrate come from SPController and fps
        // is 50. Bitrate is multiplied by 1000 in both, and the audio channel count is 2 when 5.1
        // surround is enabled, else 1.
        config = useFixedIp ? new StreamConfiguration.Builder()
                .setResolution(prefConfig.width, prefConfig.height)
                .setDisplaySize(mDisplayMetrics.widthPixels, mDisplayMetrics.heightPixels)
                .setFps(prefConfig.fps).setApp(new NvApp(mActivity.getResources().getString(R.string.dl_app_name), 123465))
                .setBitrate(prefConfig.bitrate * 1000)
                .setEnableAudio(true)
                .setGamepadSupport((decoderRenderer.getCapabilities() & 1) != 0)
                .setEnableOptimizations(true)
                .setVideoFormat(SPController.getInstance().config.videoFormat == -1 ? 1040 : 1308)
                .setEnableEncryption(true)
                .setEnableHevc(decoderRenderer.isHevcSupported())
                .setAudioChannels(SPController.getInstance().config.enable51Surround ? 2 : 1)
                .build() : new StreamConfiguration.Builder()
                .setResolution(SPController.getInstance().config.width,
                        SPController.getInstance().config.height)
                .setDisplaySize(mDisplayMetrics.widthPixels, mDisplayMetrics.heightPixels)
                .setFps(50)
                .setApp(new NvApp(mActivity.getResources().getString(R.string.dl_app_name), 123465))
                .setBitrate(SPController.getInstance().getBitrate() * 1000)
                .setEnableAudio(true)
                .setGamepadSupport((decoderRenderer.getCapabilities() & 1) != 0)
                .setEnableOptimizations(true)
                .setVideoFormat(SPController.getInstance().config.videoFormat == -1 ? 1040 : 1308)
                .setEnableEncryption(true)
                .setEnableHevc(decoderRenderer.isHevcSupported())
                .setAudioChannels(SPController.getInstance().config.enable51Surround ? 2 : 1)
                .build();
        // Without an app the activity finishes before conn is created.
        if (null == app) {
            mIView.showToast(mActivity.getString(R.string.dl_exception_missing_parameters));
            mActivity.finish();
            return;
        } else {
            if (app.getUserType() == 1) {
                DLAnalysisAgent.getInstance().UMMobclickAgentOnEvent(mActivity, "LJ_01");
            } else {
                DLAnalysisAgent.getInstance().UMMobclickAgentOnEvent(mActivity, "LJ_04");
            }
        }
        conn = new ControlConnection(mActivity,
                app, IdentityManager.getUniqueId(),
                this, config);
        // The stream starts at the speed the panel's slider stored (SPController keeps it in step).
        conn.mouseSpeed = SPController.getInstance().getMouseSpeed();
        keyboardTranslator = new KeyboardTranslator(conn);
        // One TouchContext per supported pointer count, each sending through the new conn.
        for (int i = 0; i < touchContextMap.length; i++) {
            touchContextMap[i] = new TouchContext(conn, i,
                    mPoint.x,
                    mPoint.y,
                    mActivity.getStreamView());
        }
        // controllerHandler receives emulated mouse and device callbacks here and also listens to
        // InputManager for devices being added or removed.
        controllerHandler
                = new ControllerHandler(conn, app, true);
        controllerHandler.setEmulateMouseEvent(this);
        controllerHandler.setInputDeviceListener(this);

        // Refreshes the HEVC label from the codec conn reports, replacing the decoder-capability
        // value set above.
        mIView.getNetSpeedView().setSupportHevc(conn.getVideoCodec() == VideoDecoder.VideoCodec.H265);

        inputManager = (InputManager) mActivity.getSystemService(Context.INPUT_SERVICE);
        if (inputManager != null) {
            inputManager.registerInputDeviceListener(controllerHandler, null);
        }
        // Binds the USB driver service only when enabled; the connection callback then attaches
        // controllerHandler.
        if (SPController.getInstance().config.enableUsbDriver) {
            mActivity.bindService(new Intent(mActivity, USBDriverService.class), mUsbDriverServiceConnection, Context.BIND_AUTO_CREATE);
            GSLog.info("bindService");
        }
    }

    /**
     * Runs once per new device id and only while mouse mode is off. Confirming turns mouse mode
     * on; any dismissal chains into the input-method tip.
     */
    private void showMouseMode(int deviceId) {
        if (deviceId == mLastDeviceId) {
            return;
        }
        mLastDeviceId = deviceId;
        boolean isMouseMode = SPController.getInstance().getBooleanValue("key_mouse_mode", true);
        if (isMouseMode) {
            return;
        }
        if (mMouseModeTipDialog == null) {
            mMouseModeTipDialog = new PromptDialog(mActivity);
            mMouseModeTipDialog.setContentText(mActivity.getString(R.string.dl_mouse_mode_tip_new));
            mMouseModeTipDialog.setCancelText(mActivity.getString(R.string.dl_mouse_mode_no));
            mMouseModeTipDialog.setConfirmText(mActivity.getString(R.string.dl_mouse_mode_yes));
            mMouseModeTipDialog.setCanceledOnTouchOutside(false);
            mMouseModeTipDialog.setCancelable(false);
            mMouseModeTipDialog.showCancelButton(true);
        }
        // The dialog is reused, so its listeners are set again on each call.
        mMouseModeTipDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                showInputMethodTip();
            }
        });
        mMouseModeTipDialog.setCancelClickListener(new PromptDialog.OnPromptClickListener() {
            @Override
            public void onClick(PromptDialog promptDialog) {
                promptDialog.dismiss();
            }
        });
        mMouseModeTipDialog.setConfirmListener(new PromptDialog.OnPromptClickListener() {
            @Override
            public void onClick(PromptDialog promptDialog) {
                promptDialog.dismiss();
                SPController.getInstance().setBooleanValue("key_mouse_mode", true);
                mActivity.setMouseMode(true);
            }
        });
        mMouseModeTipDialog.show();
        mMouseModeTipDialog.setNoTitle();
        mMouseModeTipDialog.showCancelButton(true);
    }

    /**
     * Shows once per presenter, only in mouse mode, only when the user has not opted out and only
     * when the default input method was flagged in onInputDeviceAdded. Either button tracks the
     * choice; the cancel button also stores the opt-out.
     */
    private void showInputMethodTip() {
        boolean isMouseMode = SPController.getInstance().getBooleanValue("key_mouse_mode", true);
        boolean isNeedShowTipInputMethod = SPController.getInstance().getBooleanValue("key_need_show_tip_input_method", true);
        if (!isMouseMode) {
            return;
        }
        if (!isNeedShowTipInputMethod || mHasShowInputTip || !mIsSogouInput) {
            return;
        }
        if (mInputMethodTipDialog == null) {
            mInputMethodTipDialog = new PromptDialog(mActivity);
            mInputMethodTipDialog.setContentText(mActivity.getString(R.string.dl_input_method_tip));
            mInputMethodTipDialog.setCancelText(mActivity.getString(R.string.dl_do_not_remind_again));
            mInputMethodTipDialog.setConfirmText(mActivity.getString(R.string.dl_i_known));
        }
        mInputMethodTipDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {

            }
        });
        mInputMethodTipDialog.setCancelClickListener(new PromptDialog.OnPromptClickListener() {
            @Override
            public void onClick(PromptDialog promptDialog) {
                promptDialog.dismiss();
                SPController.getInstance().setBooleanValue("key_need_show_tip_input_method", false);
                Map<String, Object> map = new HashMap<>(1);
                map.put("Input_method_detection_value", "1");
                if (Constant.IS_ZSWK) {
                    DLAnalysisAgent.getInstance().AnalysysTrack(mActivity, "zswk_Input_method_detection", map);
                } else {
                    DLAnalysisAgent.getInstance().AnalysysTrack(mActivity, "Input_method_detection", map);
                }
            }
        });
        mInputMethodTipDialog.setConfirmListener(new PromptDialog.OnPromptClickListener() {
            @Override
            public void onClick(PromptDialog promptDialog) {
                promptDialog.dismiss();
                Map<String, Object> map = new HashMap<>(1);
                map.put("Input_method_detection_value", "0");
                if (Constant.IS_ZSWK) {
                    DLAnalysisAgent.getInstance().AnalysysTrack(mActivity, "zswk_Input_method_detection", map);
                } else {
                    DLAnalysisAgent.getInstance().AnalysysTrack(mActivity, "Input_method_detection", map);
                }
            }
        });
        mInputMethodTipDialog.show();
        mInputMethodTipDialog.setNoTitle();
        mInputMethodTipDialog.showCancelButton(true);
        mHasShowInputTip = true;
    }

    /**
     * Creates the MediaCodec decoder from the stored format and battery-saver settings, warns when
     * HEVC is forced but unsupported, picks a display mode and registers for surface callbacks,
     * which start the stream.
     */
    private void initMedia() {
        if (SPController.getInstance().config.stretchVideo) {
            drFlags |= 8;
        }
        prefConfig = PreferenceConfiguration.get(mActivity);
        MediaCodecHelper.initializeWithContext(mActivity);
        decoderRenderer = new MediaCodecDecoderRenderer(
                mActivity, SPController.getInstance().config.videoFormat,
                SPController.getInstance().config.enableBatterySaverMode);
        if (SPController.getInstance().config.videoFormat == -1 && !decoderRenderer.isHevcSupported()) {
            mIView.showToast(mActivity.getString(R.string.dl_force_use_h265_error));
        }
        decoderRenderer.isAvcSupported();
        prepareDisplayForRendering();
        // Sustained performance mode is requested only on API 24 and newer.
        if (Build.VERSION.SDK_INT >= 24) {
            mActivity.getWindow().setSustainedPerformanceMode(true);
        }
        mIView.getStreamView().getHolder().addCallback(this);
    }

    /**
     * On M and newer it picks a display mode with a refresh rate at or above the current one but
     * below 63 Hz, no smaller than the current size and under 4096 wide; unless the configured
     * width is at least 3840, the mode must also keep the current physical size. On Lollipop it
     * instead asks for the highest listed refresh rate above 63.
     */
    private void prepareDisplayForRendering() {
        Display display = mActivity.getWindow().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams windowLayoutParams = mActivity.getWindow().getAttributes();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Display.Mode bestMode = display.getMode();
            for (Display.Mode candidate : display.getSupportedModes()) {
                boolean isBetterRefreshRate = candidate.getRefreshRate() >= bestMode.getRefreshRate() &&
                        candidate.getRefreshRate() < 63; // 60 Hz is good enough
                boolean isBestSize =
                        candidate.getPhysicalWidth() >= bestMode.getPhysicalWidth() &&
                                candidate.getPhysicalHeight() >= bestMode.getPhysicalHeight() &&
                                candidate.getPhysicalWidth() < 4096;

                GSLog.info("Examining display mode: " +
                        candidate.getPhysicalWidth() + "x" +
                        candidate.getPhysicalHeight() + "x" +
                        candidate.getRefreshRate());

                // With a current mode of 1080x2340 at 60 Hz, another 60 Hz mode of the same size
                // is accepted while a 120 Hz mode fails the below-63 test.
                if ((SPController.getInstance().config.width >= 3840 ||
                        display.getMode().getPhysicalWidth() == candidate.getPhysicalWidth() &&
                                display.getMode().getPhysicalHeight() == candidate.getPhysicalHeight())
                        && isBetterRefreshRate && isBestSize) {
                    bestMode = candidate;
                }
            }

            GSLog.info("Selected display mode: " +
                    bestMode.getPhysicalWidth() + "x" +
                    bestMode.getPhysicalHeight() + "x" +
                    bestMode.getRefreshRate());

            windowLayoutParams.preferredDisplayModeId = bestMode.getModeId();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On L, we can at least tell the OS that we want a refresh rate
            float bestRefreshRate = display.getRefreshRate();

            // A rate replaces the best only when it exceeds both the current best and 63, so a
            // display listing 60 and 90 selects 90.
            for (float candidate : display.getSupportedRefreshRates()) {
                GSLog.info("Examining refresh rate: " + candidate);

                if (candidate > bestRefreshRate && candidate > 63) {
                    GSLog.info("Examining refresh rate: " + candidate);
                    bestRefreshRate = candidate;
                }
            }
            GSLog.info("Selected refresh rate: " + bestRefreshRate);
            windowLayoutParams.preferredRefreshRate = bestRefreshRate;
        }
        mActivity.getWindow().setAttributes(windowLayoutParams);
        // On KitKat to Lollipop MR1 this only compares display and stream aspect ratios and logs a
        // match within 0.001.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT &&
                Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            Point screenSize = new Point(0, 0);
            display.getSize(screenSize);
            double displayAspectRatio = (double) screenSize.y / (double) screenSize.x;
            double streamAspectRatio = (double) SPController.getInstance().config.height / (double)
                    SPController.getInstance().config.width;

            if (Math.abs(displayAspectRatio - streamAspectRatio) < 0.001) {
                GSLog.info("Stream has compatible aspect ratio with output display");
            }
        }
    }

    /**
     * Warns about metered networks, then holds a high-performance Wi-Fi lock; being
     * non-reference-counted, the single release in quit frees it.
     */
    private void initNetwork() {
        checkDataConnection();
        WifiManager wifiMgr = (WifiManager) mActivity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiMgr != null) {
            wifiLock = wifiMgr.createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, "GameStream");
            wifiLock.setReferenceCounted(false);
            wifiLock.acquire();
        }
    }

    private void checkDataConnection() {
        ConnectivityManager mgr = (ConnectivityManager)
                mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (null == mgr) {
            return;
        }
        if (mgr.isActiveNetworkMetered()) {
            displayTransientMessage(mActivity.getString(R.string.dl_conn_metered));
        }
    }

    /**
     * Sets up full-screen layout and display metrics, derives the notch offset, sizes the stream
     * view and hooks its size and pointer-capture callbacks. initListener runs first because the
     * menus receive mListener here.
     */
    private void initWindow() {
        initListener();
        if (Constant.IS_ZSWK) {
            mIView.getSettingMenuZSWK().setOnSettingMenuListener(mListener);
        }
        // Reset here and set again below only on API 28 and newer.
        Constant.LEFT_PATCH = 0;

        if (NotchScreenUtil.isNotchScreenUtilSupport()) {
            if (NotchScreenUtil.hasNotchInScreenAtVivo(mActivity)) {
                mNotchInScreenSize = NotchScreenUtil.getNotchSizeAtVivo(mActivity);
            } else if (NotchScreenUtil.hasNotchInScreenAtOppo(mActivity)) {
                mNotchInScreenSize = NotchScreenUtil.getNotchSizeAtOppo(mActivity);
            } else if (NotchScreenUtil.hasNotchInScreenAtHuawei(mActivity)) {
                mNotchInScreenSize = NotchScreenUtil.getNotchSizeAtHuawei(mActivity);
            }
        }
        GSLog.info("------mNotchInScreenSize----->  " + mNotchInScreenSize);
        int widthOld = 0;
        // widthOld holds the real display width before the metrics source is chosen below.
        if (Build.VERSION.SDK_INT >= 28) {
            mActivity.getWindowManager().getDefaultDisplay().getRealMetrics(mDisplayMetrics);
            mActivity.getWindow().getAttributes().layoutInDisplayCutoutMode = 2;
            widthOld = mDisplayMetrics.widthPixels;
            GSLog.info("----widthPixels--0--> " + mDisplayMetrics.widthPixels);
            mActivity.getWindowManager().getDefaultDisplay().getRealMetrics(mDisplayMetrics);
            GSLog.info("----widthPixels--1--> " + mDisplayMetrics.widthPixels);
        }
        mActivity.getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN |
                        WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
        );
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mActivity.getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                            View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
        mActivity.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(this);
        mActivity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // Real metrics are used when no notch was found and the device is not an all-screen
        // device; otherwise the usable area metrics are used.
        if (Build.VERSION.SDK_INT <= 16) {
            mActivity.getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
        } else {
            if (mNotchInScreenSize == 0 && !AllScreenUtil.isAllScreenDevice(mActivity)) {
                mActivity.getWindowManager().getDefaultDisplay().getRealMetrics(mDisplayMetrics);
            } else {
                mActivity.getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
            }
        }
        Constant.DL_SCREEN_WIDTH = mDisplayMetrics.widthPixels;
        Constant.DL_SCREEN_HEIGHT = mDisplayMetrics.heightPixels;

        GSLog.info("heheda ====> " + widthOld);

        // LEFT_PATCH is the width lost to the metrics choice: real 2340 against usable 2260 gives
        // 80, and 0 when both reads are real metrics.
        if (Build.VERSION.SDK_INT >= 28 && widthOld != 0) {
            Constant.LEFT_PATCH = widthOld - mDisplayMetrics.widthPixels;
        }
        mIView.getStreamView().setWidthAndHeight(mDisplayMetrics.widthPixels, mDisplayMetrics.heightPixels);
        doStretchVideo(SPController.getInstance().getBooleanValue("key_enabel_stretch_video", false));
        GSLog.info("heheda  widthPixels = " + mDisplayMetrics.widthPixels + " ,heightPixels = " + mDisplayMetrics.heightPixels);
        // Created before connectionStarted and stopConnection use it to capture or release the
        // pointer.
        mInputCaptureProvider = InputCaptureManager.getInputCaptureProvider(mActivity, this);

        // The video rectangle is centred in the display. A 2340x1080 display with a 1920x1080 view
        // gives left 210, right 2130, top 0, bottom 1080 and mRenderScaleX = 2340 / 1920 =
        // 1.21875.
        mIView.getStreamView().setOnSizeChangedListener(new StreamView.OnSizeChangeListener() {
            @Override
            public void onSizeChanged(int w, int h, int oldw, int oldh) {
                mRenderingWidth = w;
                mRenderingHeight = h;
                mRenderScaleX = mDisplayMetrics.widthPixels * 1.0f / mRenderingWidth;
                mRenderScaleY = mDisplayMetrics.heightPixels * 1.0f / mRenderingHeight;

                GSLog.info("heheda mRenderingWidth = " + mRenderingWidth + " ,mRenderingHeight = " + mRenderingHeight);
                mRenderViewLeft = (int) ((mDisplayMetrics.widthPixels - w) / 2.0f);
                mRenderViewRight = mDisplayMetrics.widthPixels - mRenderViewLeft;
                mRenderViewTop = (int) ((mDisplayMetrics.heightPixels - h) / 2.0f);
                mRenderViewBottom = mDisplayMetrics.heightPixels - mRenderViewTop;
                GSLog.info("heheda getLeft = " + mIView.getStreamView().getLeft() + " ,getRight = " + mIView.getStreamView().getRight()
                        + " ,getTop = " + mIView.getStreamView().getTop() + " ,getBottom = " + mIView.getStreamView().getBottom());
                GSLog.info("heheda onSizeChanged w = " + w + " ,h = " + h + " ,mRenderScaleX = " + mRenderScaleX + " ,mRenderScaleY = " + mRenderScaleY);
                GSLog.info("heheda mRenderViewLeft = " + mRenderViewLeft + " ,mRenderViewRight = " + mRenderViewRight
                        + " ,mRenderViewTop = " + mRenderViewTop + " ,mRenderViewBottom = " + mRenderViewBottom);
            }
        });
        // On API 26 and newer captured-pointer events reach onGenericMotion like other mouse
        // motion.
        if (Build.VERSION.SDK_INT >= 26) {
            mIView.getStreamView().setFocusable(true);
            mIView.getStreamView().setDefaultFocusHighlightEnabled(false);
            mIView.getStreamView().setOnCapturedPointerListener(new View.OnCapturedPointerListener() {
                @Override
                public boolean onCapturedPointer(View view, MotionEvent event) {
                    return onGenericMotion(event);
                }
            });
        }
        mIView.getSettingMenu().setOnSettingMenuListener(mListener);
    }

    private void trackControlPannel(String position) {
        Map<String, Object> map = new HashMap<>(1);
        map.put("control_panel_event_position", position);
        DLAnalysisAgent.getInstance().AnalysysTrack(mActivity, "control_panel_event", map);
    }

    /**
     * Includes the stream view's current zoom, unlike the unzoomed scale the presenter uses
     * internally for sendMousePosition.
     */
    float getRenderScaleX() {
        return mRenderScaleX * mIView.getStreamView().getZoom();
    }

    float getRenderScaleY() {
        return mRenderScaleY * mIView.getStreamView().getZoom();
    }

    int getRenderViewLeft() {
        return mRenderViewLeft;
    }

    int getRenderViewRight() {
        return mRenderViewRight;
    }

    int getRenderViewTop() {
        return mRenderViewTop;
    }

    int getRenderViewBottom() {
        return mRenderViewBottom;
    }

    int getNotchInScreenSize() {
        return mNotchInScreenSize;
    }

    /**
     * Every stop of the activity ends the session through quit.
     */
    @Override
    public void onStop() {
        quit();
    }

    /**
     * Shuts the session down: input listeners, connection, recording, repair timer and pending
     * repair request, and writes quality statistics. It records which virtual keyboard was open
     * for the next instance before finishing the activity.
     */
    private void quit() {
        EventBus.getDefault().post(stopCycle);
        Constant.DL_VIRTUAL_KEYBOARD_EDIT = false;
        //stop connection
        isQuitting = true;
        // Assumes initNetwork obtained the lock; it is not reference counted, so this one call
        // releases it.
        wifiLock.release();
        mIView.getSettingMenu().closeMenu();
        if (controllerHandler != null) {
            InputManager inputManager = (InputManager) mActivity.getSystemService(Context.INPUT_SERVICE);
            if (inputManager != null) {
                inputManager.unregisterInputDeviceListener(controllerHandler);
            }
            controllerHandler.destory();
        }
        if (conn != null) {
            VideoDecoder.VideoCodec videoCodec = conn.getVideoCodec();
            String aveLatency = "";
            if (audioRecordTask != null) {
                audioRecordTask.stopRecord();
            }
            // Stops the stream first; the decoder and network latency averages are read afterwards
            // and only shown as a toast in develop mode.
            stopConnection(false);
            int averageEndToEndLat = decoderRenderer.getAverageEndToEndLatency();
            int averageDecoderLat = decoderRenderer.getAverageDecoderLatency();
            StringBuilder latency = new StringBuilder();
            if (averageEndToEndLat > 0) {
                latency.append(mActivity.getString(R.string.dl_conn_client_latency))
                        .append(" ")
                        .append(averageEndToEndLat)
                        .append(" ms\n");
                if (averageDecoderLat > 0) {
                    latency.append(mActivity.getString(R.string.dl_conn_client_latency_hw))
                            .append(" ")
                            .append(averageDecoderLat)
                            .append(" ms\n");
                }
            } else if (averageDecoderLat > 0) {
                latency.append(mActivity.getString(R.string.dl_conn_hardware_latency))
                        .append(" ")
                        .append(averageDecoderLat)
                        .append(" ms\n");
            }
            int networkLatency = conn.getNetworkLatency();
            if (networkLatency != 0) {
                latency.append(mActivity.getString(R.string.dl_conn_network_latency))
                        .append(" ")
                        .append(networkLatency)
                        .append(" ms\n");
            }
            if (videoCodec != VideoDecoder.VideoCodec.Unknown) {
                if (videoCodec == VideoDecoder.VideoCodec.H264) {
                    latency.append(" [H.264]");
                } else {
                    latency.append(" [H.265]");
                }
            }
            aveLatency = latency.toString();
            if (!TextUtils.isEmpty(aveLatency) && AppInfo.isDevelopMode()) {
                mActivity.showToast(aveLatency);
                GSLog.info("------> " + aveLatency);
            }
        }
        // Credits the time accumulated since the last gear change to the current gear.
        saveQualityDelayTime(false);
        if (mAutoRepairTimer != null) {
            mAutoRepairTimer.cancel();
            mAutoRepairTimer = null;
        }
        if (audioRecordTask != null) {
            audioRecordTask.releaseEncoder();
        }
        if (mRepairServerListener != null) {
            SiteApi.getInstance().cancelRequestByTag(mRepairServerListener.toString());
            mRepairServerListener = null;
        }
        // An open official layout is stored as type 1 and an open custom board as type 2;
        // startVirtualKeyboard reads these.
        if (mIsOfficalkeyboardShowing) {
            mIsNeedOpenVirtulKeyboard = true;
            mVirtualKeyboardType = 1;
        } else if (mIsCustomkeyboardShowing) {
            mIsNeedOpenVirtulKeyboard = true;
            mVirtualKeyboardType = 2;
        } else {
            mIsNeedOpenVirtulKeyboard = false;
        }
        if (!mActivity.isFinishing()) {
            mActivity.finish();
        }
    }

    /**
     * On API 26 and newer, pointer capture is requested again 500 ms after focus returns, when
     * capture is enabled.
     */
    void onWindowFocusChanged(boolean hasFocus) {
        if (Build.VERSION.SDK_INT >= 26) {
            if (mInputCaptureProvider.isCapturingEnabled() && hasFocus) {
                Handler mHandler = new Handler();
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mIView.getStreamView().requestPointerCapture();
                    }
                }, 500);//当get Focus 时重新获取鼠标
            }
        }
    }

    /**
     * On API 25 and below a timer re-enables capture every 1500 ms until onPause cancels it; it
     * also reconnects the gamepad SDK and reapplies the stored mouse mode.
     */
    void onResume() {
        if (Build.VERSION.SDK_INT <= 25) {
            mTimer = new Timer();
            TimerTask timerTask = new TimerTask() {
                @Override
                public void run() {
                    enableCapture();
                }
            };
            mTimer.schedule(timerTask, 0, REFRESH_MOUSE_INTERVAL);
        }
        if (mFDGamepad != null && !isFDConnected) {
            mFDGamepad.connect();
        }
        mActivity.setMouseMode(SPController.getInstance().getBooleanValue("key_mouse_mode", true));
    }

    private void refreshHwLantency() {
        int averageDecoderLat = decoderRenderer.getAverageDecoderLatency();
        mIView.refreshHwLatency(averageDecoderLat + "ms", averageDecoderLat);
    }

    @Override
    public void onPause() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    /**
     * Notifies the SDK host app when running as an SDK, detaches this presenter from the session's
     * listener field, closes dialogs, releases projection resources, unregisters receivers and
     * disconnects the gamepad SDK.
     */
    @Override
    public void onDestory() {
        //sdk 游戏结束广播
        if (SPController.getInstance().getBooleanValue("key_is_sdk", false) && app != null) {
            Intent sdkIntent = new Intent("com.lornelia.gamestream.KEY_CLOSE_THE_GAME");
            sdkIntent.putExtra("com.lornelia.gamestream.KEY_PRODUCT_CODE", app.getProductCode());
            sdkIntent.setComponent(new ComponentName(mActivity, "com.lornelia.cloudpcsdk.cloudpc.reveiver.AppBroadCastReceiver"));
            mActivity.sendBroadcast(sdkIntent);
        }
        EventBus.getDefault().unregister(this);
        // Clearing the session's listener keeps later stream callbacks from reaching this
        // presenter.
        if (conn != null && conn.getSession() != null) {
            conn.getSession().listener = null;
        }
        closeAllDialogs();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (mVirtualDisplay != null) {
                mVirtualDisplay.release();
            }
            if (mImageReader != null) {
                mImageReader.close();
            }
            if (mMediaProjection != null) {
                mMediaProjection.stop();
            }
        }
        LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(mImBroadcastReceiver);
        if (mIsConnectedToUsbDriverService) {
            mActivity.unbindService(mUsbDriverServiceConnection);
        }
        if (mFDGamepad != null) {
            if (isFDConnected) {
                isFDConnected = false;
                mFDGamepad.disconnect();
            }
            mFDGamepad.destroy();
            mFDGamepad = null;
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onStart() {
    }

    /**
     * Starts the stream on the first surface only; the holder is kept because reconnects and
     * repairs restart on it.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (!connected && !connecting) {
            connecting = true;
            // Start the connection
            conn.startConnection(holder,
                    0,
                    PlatformBinding.getAudioRenderer(),
                    decoderRenderer);
            mSurfaceHolder = holder;
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    /**
     * Losing the surface while connected stops both decoder and connection without reconnecting.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (connected) {
            decoderRenderer.stop();
            stopConnection(false);
        }
    }

    /**
     * While connected, any visible status bar or navigation bar is hidden again after 2000 ms.
     */
    @Override
    public void onSystemUiVisibilityChange(int visibility) {
        if (!connected) {
            return;
        }

        if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
            hideSystemUi(2000);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && (visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0) {
            hideSystemUi(2000);
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT
                && (visibility & View.SYSTEM_UI_FLAG_LOW_PROFILE) == 0) {
            hideSystemUi(2000);
        }
    }

    /**
     * Batching state for mouseMove: deltas are summed until the fourth call.
     */
    private float rootBatchX = 0.0f;
    private float rootBatchY = 0.0f;
    private float rootBatchCount = 0.0f;
    private long lastSendMouseMoveTime;
    /**
     * Gap in ms under which an edge-pinned pointer gets a speed-based synthetic delta in
     * onGenericMotion.
     */
    private static final int TIME_DIFFERENCE_RANGE = 50;

    /**
     * Joystick sources go to controllerHandler. Mouse-like pointer sources send scroll and button
     * changes, then move the cursor from relative axes when available, or from absolute
     * coordinates with synthetic deltas at the screen edges. Returns true for handled mouse events
     * and false otherwise.
     */
    boolean onGenericMotion(MotionEvent event) {

        if ((event.getSource() & InputDevice.SOURCE_CLASS_JOYSTICK) != 0) {
            return controllerHandler.handleMotionEvent(event);
        } else if ((event.getSource() & InputDevice.SOURCE_CLASS_POINTER) != 0 ||
                event.getSource() == InputDevice.SOURCE_MOUSE_RELATIVE) {
            // A pointer source other than a plain mouse is accepted only when its first pointer
            // reports a mouse tool type.
            if (event.getSource() != InputDevice.SOURCE_MOUSE) {
                if (event.getPointerCount() < 1 ||
                        event.getToolType(0) != MotionEvent.TOOL_TYPE_MOUSE) {
                    // Not a mouse
                    return false;
                }
            }

            // Buttons whose state changed since the last event
            int changedButtons = event.getButtonState() ^ lastButtonState;

            // The vertical scroll axis is cast straight to a byte, so 1.0 sends 1 click and
            // fractions below 1 send 0.
            if (event.getActionMasked() == MotionEvent.ACTION_SCROLL) {
                byte scrollClicks = (byte) event.getAxisValue(MotionEvent.AXIS_VSCROLL);
                conn.sendMouseScroll(scrollClicks);
            }
            if ((changedButtons & MotionEvent.BUTTON_PRIMARY) != 0) {
                if ((event.getButtonState() & MotionEvent.BUTTON_PRIMARY) != 0) {
                    conn.sendMouseButtonDown((byte) 1, event.getX(), event.getY());
                } else {
                    conn.sendMouseButtonUp((byte) 1, event.getX(), event.getY());
                }
            }
            // Secondary and back buttons both map to host button 3, so either press sends a
            // right-button change.
            if ((changedButtons & MotionEvent.BUTTON_SECONDARY) != 0 || (changedButtons & MotionEvent.BUTTON_BACK) != 0) {
                if ((event.getButtonState() & MotionEvent.BUTTON_SECONDARY) != 0 || (event.getButtonState() & MotionEvent.BUTTON_BACK) != 0) {
                    conn.sendMouseButtonDown((byte) 3, event.getX(), event.getY());
                } else {
                    conn.sendMouseButtonUp((byte) 3, event.getX(), event.getY());
                }
            }
            // Movement is processed only when the tertiary button did not change in this event.
            if ((changedButtons & MotionEvent.BUTTON_TERTIARY) != 0) {
                if ((event.getButtonState() & MotionEvent.BUTTON_TERTIARY) != 0) {
                    conn.sendMouseButtonDown((byte) 2, event.getX(), event.getY());
                } else {
                    conn.sendMouseButtonUp((byte) 2, event.getX(), event.getY());
                }
            } else if (mInputCaptureProvider.eventHasRelativeMouseAxes(event)) {
                // This case is for mice which support relative axis motion events
                float deltaX = mInputCaptureProvider.getRelativeAxisX(event);
                float deltaY = mInputCaptureProvider.getRelativeAxisY(event);
                deltaX = deltaX * conn.mouseSpeed;
                deltaY = deltaY * conn.mouseSpeed;
                int targetX = (int) (mIView.getMouseCursor().getX() + deltaX);
                int targetY = (int) (mIView.getMouseCursor().getY() + deltaY);
                if (targetX <= mRenderViewLeft) {
                    targetX = mRenderViewLeft;
                } else if (targetX >= mRenderViewRight) {
                    targetX = mRenderViewRight;
                }
                if (targetY <= mRenderViewTop) {
                    targetY = mRenderViewTop;
                } else if (targetY >= mRenderViewBottom) {
                    targetY = mRenderViewBottom;
                }
                mIView.getMouseCursor().setX(targetX);
                mIView.getMouseCursor().setY(targetY);
                lastX = targetX;
                lastY = targetY;
                conn.sendMousePosition((targetX - mRenderViewLeft) * mRenderScaleX,
                        (targetY - mRenderViewTop) * mRenderScaleY, 8,
                        false, deltaX, deltaY);
            } else {
                // Absolute events stop changing at the screen edge, so there a delta is invented
                // from the time gap: 650 / gap horizontally, 360 / gap vertically, or 20 when the
                // gap is 0.
                long diffTime = SystemClock.uptimeMillis() - lastSendMouseMoveTime;
                if (event.getX() == 0) {
                    if (diffTime < TIME_DIFFERENCE_RANGE && diffTime > 0) {
                        relativeAxisX = -(MOVING_COEFFICIENT_X / diffTime);
                    } else if (diffTime == 0) {
                        relativeAxisX = -20;
                    }
                } else if (event.getX() >= mRenderingWidth - 2) {
                    if (diffTime < TIME_DIFFERENCE_RANGE && diffTime > 0) {
                        relativeAxisX = MOVING_COEFFICIENT_X / diffTime;
                    } else if (diffTime == 0) {
                        relativeAxisX = 20;
                    }
                } else {
                    relativeAxisX = 0;
                }
                if (event.getY() == 0) {
                    if (diffTime < TIME_DIFFERENCE_RANGE && diffTime > 0) {
                        relativeAxisY = -(MOVING_COEFFICIENT_Y / diffTime);
                    } else if (diffTime == 0) {
                        relativeAxisY = -20;
                    }
                } else if (event.getY() >= mRenderingHeight - 2) {
                    if (diffTime < TIME_DIFFERENCE_RANGE && diffTime > 0) {
                        relativeAxisY = MOVING_COEFFICIENT_Y / diffTime;
                    } else if ((SystemClock.uptimeMillis() - lastSendMouseMoveTime) == 0) {
                        relativeAxisY = 20;
                    }
                } else {
                    relativeAxisY = 0;
                }

                // A zero change from lastX falls back to the synthetic edge value, so a pointer
                // held against an edge keeps moving the host cursor.
                float deltaX = event.getX() - lastX;
                deltaX = deltaX == 0 ? relativeAxisX : deltaX;
                float deltaY = event.getY() - lastY;
                deltaY = deltaY == 0 ? relativeAxisY : deltaY;

                // Raw screen coordinates become the new last position and cursor, clamped to the
                // video rectangle.
                lastX = event.getRawX();
                lastY = event.getRawY();

                if (lastX < mRenderViewLeft) {
                    lastX = mRenderViewLeft;
                } else if (lastX > mRenderViewRight) {
                    lastX = mRenderViewRight;
                }

                if (lastY < mRenderViewTop) {
                    lastY = mRenderViewTop;
                } else if (lastY > mRenderViewBottom) {
                    lastY = mRenderViewBottom;
                }

                mIView.getMouseCursor().setX(lastX);
                mIView.getMouseCursor().setY(lastY);
                conn.sendMousePosition((lastX - mRenderViewLeft) * mRenderScaleX,
                        (lastY - mRenderViewTop) * mRenderScaleY, 8,
                        false, deltaX, deltaY);

                // Timestamp used to compute the next event's gap.
                lastSendMouseMoveTime = SystemClock.uptimeMillis();
            }

            // Stored after all button checks so the next XOR sees only new changes.
            lastButtonState = event.getButtonState();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Uptime of the last three-finger touch; a single-finger lift within 300 ms of it opens the
     * word keyboard.
     */
    private long threeFingerDownTime;

    /**
     * Joystick motion goes to controllerHandler, mouse moves are sent as touch events, and finger
     * input drives the cursor and the touch contexts. Touch handling returns false even after
     * acting.
     */
    boolean onTouchEvent(MotionEvent event) {
        if ((event.getSource() & InputDevice.SOURCE_CLASS_JOYSTICK) != 0) {
            if (controllerHandler.handleMotionEvent(event)) {
                return true;
            }
        }

        // Mouse events only move the pointer on the host
        if ((event.getSource() & InputDevice.SOURCE_CLASS_POINTER) != 0 &&
                (event.getSource() == InputDevice.SOURCE_MOUSE ||
                        event.getPointerCount() >= 1 && event.getToolType(0) == MotionEvent.TOOL_TYPE_MOUSE)) {
            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                conn.sendTouchEvent(event.getX(), event.getY(), 7, false);
            }
            return true;
        }

        int actionIndex = event.getActionIndex();

        int eventX = (int) event.getX(actionIndex);
        int eventY = (int) event.getY(actionIndex);

        // Special stage clearing logic
        if (event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN
                && event.getPointerCount() == 3) {
            // A third finger cancels both touch contexts so the gesture does not click or drag on
            // the host.
            threeFingerDownTime = SystemClock.uptimeMillis();
            for (TouchContext aTouchContextMap : touchContextMap) {
                aTouchContextMap.cancelTouch();
            }
            return true;
        }

        // Picks the context for the current finger count; three or more fingers have none and the
        // event is not handled.
        TouchContext context = getTouchContext(event.getPointerCount() - 1);
        if (context == null) {
            return false;
        }

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                context.touchDownEvent(eventX, eventY);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                // The last finger lifting within 300 ms of the three-finger start opens the word
                // keyboard and skips the normal release.
                if (event.getPointerCount() == 1) {
                    long timeDiff = SystemClock.uptimeMillis() - threeFingerDownTime;
                    if (timeDiff < 300) {
                        showWordKeyboard(true, true);
                        return true;
                    }
                }
                context.touchUpEvent(eventX, eventY);
                // When the first finger lifts and another remains, the context presses again at
                // the second pointer so tracking continues without a gap.
                if (actionIndex == 0 && event.getPointerCount() > 1 && !context.isCancelled()) {
                    context.touchDownEvent((int) event.getX(1), (int) event.getY(1));
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // The finger's movement, scaled by mouse speed, moves the cursor view; e.g. a
                // 10-pixel drag at speed 2 moves it 20 pixels, clamped to the video rectangle.
                float deltaX = event.getX() - lastX;
                float deltaY = event.getY() - lastY;

                deltaX = deltaX * conn.mouseSpeed;
                deltaY = deltaY * conn.mouseSpeed;

                int targetX = (int) (mIView.getMouseCursor().getX() + deltaX);
                int targetY = (int) (mIView.getMouseCursor().getY() + deltaY);

                if (targetX <= mRenderViewLeft) {
                    targetX = mRenderViewLeft;
                } else if (targetX >= mRenderViewRight) {
                    targetX = mRenderViewRight;
                }
                if (targetY <= mRenderViewTop) {
                    targetY = mRenderViewTop;
                } else if (targetY >= mRenderViewBottom) {
                    targetY = mRenderViewBottom;
                }

                mIView.getMouseCursor().setX(targetX);
                mIView.getMouseCursor().setY(targetY);
                lastX = event.getX();
                lastY = event.getY();

                // Move the rootCursor to follow user touch
                for (TouchContext aTouchContextMap : touchContextMap) {
                    // Each context whose pointer index still exists gets its finger position, the
                    // cursor in display pixels and the scaled delta.
                    if (aTouchContextMap.getActionIndex() < event.getPointerCount()) {
                        aTouchContextMap.touchMoveEvent(
                                (int) event.getX(aTouchContextMap.getActionIndex()),
                                (int) event.getY(aTouchContextMap.getActionIndex()),
                                (int) ((targetX - mRenderViewLeft) * mRenderScaleX),
                                (int) ((targetY - mRenderViewTop) * mRenderScaleY),
                                deltaX,
                                deltaY
                        );
                    }
                }
                break;
            default:
                return false;
        }

        return false;
    }

    /**
     * Marks the word keyboard shown, tracks whether it was opened by three fingers, and hides the
     * official or custom layer under it; the layer returns in onHide.
     */
    public void showWordKeyboard(boolean showSoftIme, boolean isThreeFingerOpen) {
        mIsWordkeyboardShowing = true;
        if (!mIView.getWordKeyboard().isShowing()) {
            mIView.getWordKeyboard().show(showSoftIme);
            Map<String, Object> map = new HashMap<>(1);
            map.put("virturl_keyboard_opentype", isThreeFingerOpen ? "1" : "2");
            DLAnalysisAgent.getInstance().AnalysysTrack(mActivity, "virturl_keyboard_opentype", map);
        }
        if (mIsOfficalkeyboardShowing) {
            mIView.setVirtualKeyboardVisibility(View.GONE);
        } else if (mIsCustomkeyboardShowing && !Constant.DL_VIRTUAL_KEYBOARD_EDIT) {
            mIView.setCustomKeyboardVisibility(View.GONE);
        }
    }

    private void hideWordKeyboard() {
        if (mIsWordkeyboardShowing) {
            mIView.getWordKeyboard().hide();
        }
    }

    /**
     * Returns null past the two tracked contexts; callers treat that as unhandled.
     */
    private TouchContext getTouchContext(int actionIndex) {
        if (actionIndex < touchContextMap.length) {
            return touchContextMap[actionIndex];
        } else {
            return null;
        }
    }

    /**
     * Timer callbacks arrive on a background thread, so the capture provider is called on the UI
     * thread; nothing happens when mouse hiding is off.
     */
    public void enableCapture() {
        if (!enableMouseHide) {
            return;
        }
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                mInputCaptureProvider.enableCapture();
            }
        });

    }

    /**
     * Back becomes a right-button press for mouse sources and opens the control panel for keys
     * with a hardware scan code. Other keys resync lock states, then go to the controller or,
     * failing that, through translation to the host. Returns false for keys left to the system.
     */
    boolean onKeyDown(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getSource() == InputDevice.SOURCE_MOUSE ||
                    event.getSource() == InputDevice.SOURCE_MOUSE_RELATIVE) {
                // Send right mouse button for mice on the Android TV back button
                conn.sendMouseButtonDown((byte) 3, -1, -1);
            } else {
                if (event.getScanCode() != 0) {
                    openControlPanel();
                }
            }
            return false;
        }

        boolean nativeKeyboardHasCapsLock = event.isCapsLockOn();
        boolean nativeKeyboardHasNumLock = event.isNumLockOn();
        boolean system_keyState_changed = false;

        // The first key after a connect always counts as changed because the sync flags start
        // false.
        if (mIsCapsLockOn != nativeKeyboardHasCapsLock || !mIsSyncCapsLockOn) {
            mIsSyncCapsLockOn = true;
            mIsCapsLockOn = nativeKeyboardHasCapsLock;
            system_keyState_changed = true;
        }

        if (mIsNumLockOn != nativeKeyboardHasNumLock || !mIsSyncNumLockOn) {
            mIsSyncNumLockOn = true;
            mIsNumLockOn = nativeKeyboardHasNumLock;
            system_keyState_changed = true;
        }

        // Sends the lock states only when Caps Lock or Num Lock differs from what the host was
        // last told, or on the first key of a session.
        if (system_keyState_changed) {
            // Sync the lock key states with the host
            conn.sendCommand((short) 13, nativeKeyboardHasNumLock ? 1 : 0,
                    nativeKeyboardHasCapsLock ? 1 : 0, 0, 0);
        }

        // Pass-through virtual navigation and fallback keys
        if ((event.getFlags() & KeyEvent.FLAG_VIRTUAL_HARD_KEY) != 0 ||
                (event.getFlags() & KeyEvent.FLAG_FALLBACK) != 0) {
            return false;
        }

        // Game controller buttons are tried first; only when the device is not a controller or the
        // controller ignores the button does the keyboard path run.
        if (!ControllerHandler.isGameControllerDevice(event.getDevice())
                || !controllerHandler.handleButtonDown(event)) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_ALT_LEFT || event.getKeyCode() == KeyEvent.KEYCODE_ALT_RIGHT) {
                isAltDown = true;
            }
            if (event.getKeyCode() == KeyEvent.KEYCODE_Q) {
                isQDwon = true;
            }

            boxQuit();

            // Finally, try the key code
            short translated = keyboardTranslator.translate(event.getKeyCode());
            // Keys with no translation can still send their character as Unicode, but are reported
            // as unhandled.
            if (translated == 0) {
                // If we have Unicode, send it to the server
                if (event.getUnicodeChar() != 0) {
                    conn.sendUnicode(0, event.getUnicodeChar());
                }
                return false;
            }

            if (handleSpecialKeys(translated, true)) {
                return true;
            }

            // While input is ungrabbed after Ctrl+Shift+Z, keys are left to the system.
            if (!grabbedInput) {
                return false;
            }

            keyboardTranslator.sendKeyDown(translated, getModifierState(event));
        }
        // Runs after every key the presenter keeps, including controller buttons.
        showInputMethodTip();
        return true;
    }

    /**
     * Updates modifierFlags from the low byte of the translated code and consumes the Ctrl+Shift+Z
     * grab toggle. Returns true only for keys that belong to that combination and must not be
     * sent.
     */
    private boolean handleSpecialKeys(short translated, boolean down) {
        //根据VK键值获取modifier的bit flag
        int modifierFlag = 0;
        short keyCode = (short) (translated & 0xFF);
        if (keyCode == 162 || keyCode == 163) // left / right control
            modifierFlag = 2;
        else if (keyCode == 160 || keyCode == 161) // left / right shift
            modifierFlag = 1;
        else if (keyCode == 164 || keyCode == 165) // left / right alt
            modifierFlag = 4;

        // Releasing a modifier clears only its own bit; non-modifier keys have flag 0 and change
        // nothing.
        if (down) {
            modifierFlags |= modifierFlag;
        } else {
            modifierFlags &= ~modifierFlag;
        }

        // Ctrl+Shift+Z toggles the input capture
        if (keyCode == 90 && (modifierFlags & 3) == 3) {
            // Ctrl down (flags 2), Shift down (3), Z down: grabComboDown is set and the key is
            // consumed. Releasing Z with both still held posts toggleGrab; releasing Ctrl first
            // drops flags to 1 and the next branch posts it instead.
            if (down) {
                grabComboDown = true;
            } else {
                // Delay the grab a bit for the keys to come up
                Handler h = mActivity.getWindow().getDecorView().getHandler();
                if (h != null) {
                    h.postDelayed(toggleGrab, 250);
                }
                grabComboDown = false;
            }
            return true;
        } else if (grabComboDown) {
            // Delay the grab a bit for the keys to come up
            Handler h = mActivity.getWindow().getDecorView().getHandler();
            if (h != null) {
                h.postDelayed(toggleGrab, 250);
            }
            grabComboDown = false;
            return true;
        }

        return false;
    }

    /**
     * Flips capture and grabbedInput together; posted with a 250 ms delay so the combination's
     * keys are released first.
     */
    private final Runnable toggleGrab = new Runnable() {
        @Override
        public void run() {
            if (grabbedInput) {
                mInputCaptureProvider.disableCapture();
            } else {
                mInputCaptureProvider.enableCapture();
            }
            grabbedInput = !grabbedInput;
        }
    };

    /**
     * KitKat and newer use sticky immersive mode; older versions only dim and hide the status bar.
     */
    private final Runnable hideSystemUi = new Runnable() {
        @Override
        public void run() {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                mActivity.getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_FULLSCREEN);
            } else {
                mActivity.getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LOW_PROFILE
                                | View.SYSTEM_UI_FLAG_FULLSCREEN);
            }
        }
    };

    /**
     * Held states of Alt and Q, set and cleared on each key path before boxQuit is called.
     */
    boolean isAltDown = false;
    boolean isQDwon = false;

    private void boxQuit() {

    }

    /**
     * Modifier bits tracked from translated keys, used where no Android KeyEvent is available.
     */
    private byte getModifierState() {
        return (byte) modifierFlags;
    }

    /**
     * Reads the physical keyboard's own meta state instead of modifierFlags.
     */
    private static byte getModifierState(KeyEvent event) {
        // 1 = shift, 2 = ctrl, 4 = alt
        byte modifier = 0;
        if (event.isShiftPressed()) {
            modifier |= 1;
        }
        if (event.isCtrlPressed()) {
            modifier |= 2;
        }
        if (event.isAltPressed()) {
            modifier |= 4;
        }

        return modifier;
    }

    /**
     * Sends each character of a multi-character event as Unicode; empty text is reported
     * unhandled.
     */
    boolean onkeyMultiple(int keyCode, int repeatCount, KeyEvent event) {

        String unicodeString = event.getCharacters();
        if (TextUtils.isEmpty(unicodeString)) {
            return false;
        }

        final int len = unicodeString.length();
        for (int i = 0; i < len; ++i) {
            char c = unicodeString.charAt(i);
            if (conn != null)
                conn.sendUnicode(0, c);
        }

        return true;
    }


    /**
     * Back releases the right mouse button for mouse sources and is consumed either way. Other
     * keys follow the same controller-then-keyboard order as onKeyDown.
     */
    boolean onKeyUp(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getSource() == InputDevice.SOURCE_MOUSE ||
                    event.getSource() == InputDevice.SOURCE_MOUSE_RELATIVE) {
                // Send right mouse button for mice on the Android TV back button
                conn.sendMouseButtonUp((byte) 3, -1, -1);
            }
            return true;
        }

        // Pass-through virtual navigation and fallback keys
        if ((event.getFlags() & KeyEvent.FLAG_VIRTUAL_HARD_KEY) != 0 ||
                (event.getFlags() & KeyEvent.FLAG_FALLBACK) != 0) {
            return false;
        }

        if (!ControllerHandler.isGameControllerDevice(event.getDevice())
                || !controllerHandler.handleButtonUp(event)) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_ALT_LEFT || event.getKeyCode() == KeyEvent.KEYCODE_ALT_RIGHT) {
                isAltDown = false;
            }

            if (event.getKeyCode() == KeyEvent.KEYCODE_Q) {
                isQDwon = false;
            }

            // Finally, try the key code
            short translated = keyboardTranslator.translate(event.getKeyCode());
            if (translated == 0) {
                return false;
            }

            if (handleSpecialKeys(translated, false)) {
                return true;
            }

            if (!grabbedInput) {
                return false;
            }

            keyboardTranslator.sendKeyUp(translated, getModifierState(event));
        }
        return true;
    }


    ControlConnection getConn() {
        return conn;
    }


    /**
     * Sizes the root frame to the full display, then, after layout, stretches the stream and
     * keyboards to the notch-adjusted width or to 16:9. The custom board is created here when
     * needed so it gets the ratio.
     */
    private void doStretchVideo(boolean isOn) {
        final FrameLayout frameRootView = (FrameLayout) mActivity.findViewById(R.id.frame_root_view);
        mRenderingWidth = mDisplayMetrics.widthPixels;
        mRenderingHeight = mDisplayMetrics.heightPixels;
        GSLog.info("---doStretchVideo--> width = " + mRenderingWidth + " height = " + mRenderingHeight);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(mRenderingWidth, mRenderingHeight);
        params.gravity = Gravity.CENTER;
        frameRootView.setLayoutParams(params);
        frameRootView.requestLayout();
        // The notch size comes off the usable width: 2340 - 80 = 2260, so a stretch ratio of 2260
        // / 1080 ≈ 2.09.
        mRenderingWidth -= mNotchInScreenSize;
        final int _width = mRenderingWidth;
        final int _height = mRenderingHeight;
        // 计算出拉伸的比例

        frameRootView.post(new Runnable() {
            @Override
            public void run() {
                if (isOn) {
                    float ratio = _width * 1.0f / _height;
                    mIView.getStreamView().doStretch(_width, _height, ratio);
                    mIView.getStreamView().setBackgroundColor(mActivity.getResources().getColor(R.color.dl_alpha_01_black));
                    mIView.getOfficalKeyboardViewHelper().setRatio(ratio);
                    if (mCustomGameboard != null) {
                        mCustomGameboard.doStretch(ratio);
                    } else {
                        mCustomGameboard = mIView.getCustomGameboard();
                        mCustomGameboard.init();
                        mCustomGameboard.doStretch(ratio);
                    }
                } else {
                    mIView.getStreamView().setBackgroundColor(Color.TRANSPARENT);
                    mIView.getStreamView().doStretch(_width, _height, 16 / 9f);
                    mIView.getStreamView().setBackgroundColor(mActivity.getResources().getColor(R.color.dl_alpha_01_black));
                    mIView.getOfficalKeyboardViewHelper().setRatio(16f / 9f);
                    mIView.getStreamView().requestLayout();
                    if (mCustomGameboard != null) {
                        mCustomGameboard.doStretch(16f / 9f);
                    } else {
                        mCustomGameboard = mIView.getCustomGameboard();
                        mCustomGameboard.init();
                        mCustomGameboard.doStretch(16f / 9f);
                    }

                }
            }
        });
    }


    /**
     * Builds the single setting-menu listener shared by both menu variants; most entries close the
     * menu, act on conn or settings, and record analytics.
     */
    private void initListener() {
        mListener = new OnSettingMenuListener() {
            @Override
            public void onClickedGaccountAssistant() {
                mIView.getSettingMenu().closeMenu();
                // Clicks less than 5000 ms after the previous stored one are refused with a toast;
                // the stored time persists across sessions.
                long lastClickTime = SPController.getInstance().getLongValue("key_auto_gaccount_assistant_click_time", 0L);
                long currentTimeMillis = System.currentTimeMillis();
                if (currentTimeMillis - lastClickTime < 5000) {
                    mIView.showToast(getstring(R.string.dl_assistant_click_frequently));
                    return;
                }
                SPController.getInstance().setLongValue("key_auto_gaccount_assistant_click_time", currentTimeMillis);
                // An assistant flag of 1 shows an info toast instead of sending the request to the
                // host.
                if (app.getIsGAssistantOpen() == 1) {
                    mIView.showToast(getstring(R.string.dl_assistant_info), 1);
                    DLAnalysisAgent.getInstance().AnalysysTrack(mActivity, "game_login_not_open_assistant");
                    return;
                }
                TypeGameAccountList typeGameAccountList = new TypeGameAccountList(TYPE_GAME_INFO_SUSPEN, null);
                SendGameAccountToServer sendGameAccountToServer = new SendGameAccountToServer(app.getHost(), app.getToolPort(), CryptoUtil.encrypt(JsonUtil.toJson(typeGameAccountList),
                        "type_drive_secret"), new GameAccountHandler(mActivity, mIView, TYPE_GAME_INFO_SUSPEN));
                sendGameAccountToServer.start();
                trackControlPannel("7");
            }

            @Override
            public void onClickedReCharge() {
                mIView.getSettingMenu().closeMenu();
                Intent intent = new Intent("AppReceiver_Action_ReCharge");
                // The recharge broadcast targets the host app's receiver or the SDK receiver,
                // depending on key_is_sdk.
                if (!SPController.getInstance().getBooleanValue("key_is_sdk", false)) {
                    intent.setComponent(new ComponentName(mActivity, "com.lornelia.cloud.receiver.AppBroadCastReceiver"));
                } else {
                    intent.setComponent(new
                            ComponentName(mActivity, "com.lornelia.cloudpcsdk.cloudpc.reveiver.AppBroadCastReceiver"));
                }
                mActivity.sendBroadcast(intent);
                Map<String, Object> map = new HashMap<>(1);
                map.put("CE_event_position", "5");
                DLAnalysisAgent.getInstance().AnalysysTrack(AppInfo.getContext(), "tab_CE_button", map);
            }

            @Override
            public void onCLickedExitUse() {
                mIView.getSettingMenu().closeMenu();
                quitSession();
            }

            @Override
            public void onClickedStretchVideo(boolean stretchVideo) {
                mIView.getSettingMenu().closeMenu();
                doStretchVideo(stretchVideo);

                Map<String, Object> map = new HashMap<>(1);
                map.put("control_panel_full_screen_result", stretchVideo ? "1" : "0");
                DLAnalysisAgent.getInstance().AnalysysTrack(mActivity, "control_panel_full_screen", map);
                trackControlPannel("9");
            }

            @Override
            public void onClickedRealTimeMonitor(boolean enable) {
                mIView.getSettingMenu().closeMenu();
                mIView.enableMonitorView(enable);
                mIView.refreshResolution(config.getWidth() + "x" + config.getHeight());
                trackControlPannel("8");
                Map<String, Object> map = new HashMap<>(1);
                map.put("real_time_monitoring_action", enable ? "1" : "0");
                DLAnalysisAgent.getInstance().AnalysysTrack(mActivity, "real_time_monitoring", map);
            }

            @Override
            public void onClickedAudioSwitch(boolean isChecked, View item) {
                mIView.getSettingMenu().closeMenu();
                if (null != mActivity) {
                    // Without recording permission the switch is left as it was and nothing is
                    // stored.
                    if (!AudioRecordTask.verifyAudioRecordPermissions(mActivity)) {
                        return;
                    }
                }
                SPController.getInstance().setBooleanValue("key_enable_audio_record", isChecked);
                item.setSelected(isChecked);
                setAudioTask(isChecked);

                Map<String, Object> map = new HashMap<>(1);
                map.put("control_panel_voice_action", isChecked ? "1" : "0");
                DLAnalysisAgent.getInstance().AnalysysTrack(mActivity, "control_panel_voice", map);
            }

            @Override
            public void onClickedWordkeyboardSwitch(boolean isChecked) {
                SPController.getInstance().setBooleanValue("key_enable_auto_wrodkeyboard", isChecked);
                WordKeyboard.autoShow = isChecked;

                Map<String, Object> map = new HashMap<>(1);
                map.put("control_panel_popup_text_action", isChecked ? "1" : "0");
                DLAnalysisAgent.getInstance().AnalysysTrack(mActivity, "control_panel_popup_text", map);
            }

            @Override
            public void onClickedViberate(boolean isChecked) {
                SPController.getInstance().setBooleanValue("key_enable_vibrate", isChecked);
                VibratorUtil.VKEY_ENABLE_VIBRATOR = isChecked;

                Map<String, Object> map = new HashMap<>(1);
                map.put("control_panel_shock_action", isChecked ? "1" : "0");
                DLAnalysisAgent.getInstance().AnalysysTrack(mActivity, "control_panel_shock", map);
            }

            @Override
            public void onClickedMouseMode(boolean isChecked) {
                // Resets the stream view's zoom state before switching between touch and mouse
                // mode.
                mIView.getStreamView().reset();
                mActivity.setMouseMode(isChecked);
                trackControlPannel("13");
                Map<String, Object> map = new HashMap<>(1);
                map.put("control_panel_touch_mouse_result", isChecked ? "1" : "0");
                DLAnalysisAgent.getInstance().AnalysysTrack(mActivity, "control_panel_touch_mouse", map);
            }

            @Override
            public void onClickedGestureInstruction() {
                mIView.getSettingMenu().closeMenu();
                mActivity.showMouseModeLayer();
                Map<String, Object> map = new HashMap<>(1);
                map.put("control_panel_touch_mouse_result", "2");
                DLAnalysisAgent.getInstance().AnalysysTrack(mActivity, "control_panel_touch_mouse", map);
            }


            @Override
            public void onClickedTaskManager() {
                mIView.getSettingMenu().closeMenu();
                // Sends host command 2 with no arguments for the task-manager entry; the
                // process-switch entry below sends command 1.
                conn.sendCommand((short) 2, 0, 0, 0, 0);
                trackControlPannel("3");
            }

            @Override
            public void onClickedProcessSwitch() {
                mIView.getSettingMenu().closeMenu();
                conn.sendCommand((short) 1, 0, 0, 0, 0);
                trackControlPannel("2");
            }

            @Override
            public void onClickedDiscountPeriodTip(String msg) {
                mIView.getSettingMenu().closeMenu();
                showDiscountPeriod(msg, 1);
            }


            @Override
            public void onClickedLeaveDesktop() {
                mActivity.finish();
                trackControlPannel("14");
            }

            @Override
            public void onClickedGameKeyboard() {
                mIView.getSettingMenu().closeMenu();
                showMainKeyboardView();
                trackControlPannel("1");
            }

            // Sends command 3 with bitrate * 1000, then moves the delay statistics to the new
            // gear: 2000, 4000, 6000 and 8000 map to gears 1 to 4, and other values keep the old
            // gear.
            @Override
            public void onClickedPictureQuality(int bitrate) {

                conn.sendCommand((short) 3, bitrate * 1000, 0, 0, 0);
                String qualityInfo = "0";
                // The first flush credits the old gear before the counters reset; the second,
                // after mLastGear changes, turns the new gear's -1 entry into 0 so it is recorded
                // as used.
                saveQualityDelayTime(false);
                mHighDelayTotalTime = 0;
                mHighDelayRemainder = 0;
                trackControlPannel("11");
                if (bitrate == 2000) {
                    qualityInfo = "0";
                    mLastGear = 1;
                } else if (bitrate == 4000) {
                    qualityInfo = "1";
                    mLastGear = 2;
                } else if (bitrate == 6000) {
                    qualityInfo = "2";
                    mLastGear = 3;
                } else if (bitrate == 8000) {
                    qualityInfo = "3";
                    mLastGear = 4;
                }

                saveQualityDelayTime(false);

                Map<String, Object> map = new HashMap<>(1);
                map.put("control_panel_quality_result", qualityInfo);
                DLAnalysisAgent.getInstance().AnalysysTrack(mActivity, "control_panel_quality", map);
            }

            // The speed itself is stored by the menu; this copies it into conn so the next
            // movement uses it.
            @Override
            public void onClickedMouseSpeed() {
                if (conn != null)
                    conn.mouseSpeed = SPController.getInstance().getMouseSpeed();
            }


            // Stores the gyroscope mode and applies the matching orientation; modes 1, 2 and 3 are
            // tracked as 0, 1 and 2.
            @Override
            public void onClickedSensor(int mode) {
                GyroscopeManager.getInstance().setSensorMode(mode);
                SPController.getInstance().setIntValue("key_gyroscope_mode", mode);
                setSensorLandscape(mode == 1);

                Map<String, Object> map = new HashMap<>(1);
                String value = "0";
                if (mode == 1) {
                    value = "0";
                } else if (mode == 2) {
                    value = "1";
                } else if (mode == 3) {
                    value = "2";
                }
                map.put("control_panel_gyro", value);
                DLAnalysisAgent.getInstance().AnalysysTrack(mActivity, "control_panel_gyro", map);
            }

            @Override
            public void onFeelState(int mode) {
                GyroscopeManager.getInstance().setSensorMode(mode);
                SPController.getInstance().setIntValue("key_gyroscope_mode", mode);
                setSensorLandscape(mode == 1);
            }
        };
    }

    private String getstring(int resId) {
        return mActivity.getResources().getString(resId);
    }

    /**
     * Opens whichever control panel this build variant uses, passing the current app.
     */
    void openControlPanel() {
        if (Constant.IS_ZSWK) {
            mIView.getSettingMenuZSWK().showSettingLayout(app);
        } else {
            mIView.getSettingMenu().openMenu(app);
        }
    }

    /**
     * Reuses one quit dialog and shows it only if not already up, with the current network
     * latency.
     */
    private void quitSession() {

        if (mQuitSessionDialog == null) {
            mQuitSessionDialog = new QuitSessionDialog(mActivity);
        }
        Map<String, Object> map = new HashMap<>(1);
        map.put("service_logout_event_position", "2");
        DLAnalysisAgent.getInstance().AnalysysTrack(mActivity, "service_logout", map);
        if (!mQuitSessionDialog.isShowing()) {
            mQuitSessionDialog.showQuitSessionDialog(app, conn.getNetworkLatency());
        }
    }

    private void restart(String callBackCode, boolean showCallBack) {
        if (mRestartDialog == null) {
            mRestartDialog = new RestartDialog(mActivity);
        }

        mRestartDialog.showRestartDialog(app.getCid(), app.getcType(), app.getTourists(),
                callBackCode, showCallBack);
    }

    /**
     * A failure to show the reset dialog is logged instead of thrown.
     */
    private void systemReset(String callBackCode) {
        if (mSystemResetDialog == null) {
            mSystemResetDialog = new SystemResetDialog(mActivity);
        }

        try {
            mSystemResetDialog.showSystemReset(app.getCid(), app.getcType(), callBackCode);
        } catch (Exception ex) {
            GSLog.warning("systemReset show e: " + ex.getMessage());
        }
    }

    /**
     * Each stage start shows the loading view and appends a line to the visible stage log.
     */
    @Override
    public void stageStarting(final StreamListener.Stage stage) {
        mIView.setLoadingTips(getstring(R.string.dl_connecting_tip));
        mIView.showLoadingView();
        mSbStartConnectInfo.append(mActivity.getString(R.string.dl_conn_starting))
                .append(" [")
                .append(stage.getName())
                .append("] ")
                .append("...");
        mSbStartConnectInfo.append("\n");
        mIView.setStartConnectedInfo(mSbStartConnectInfo.toString());
    }

    /**
     * After the final stage, MOUSE_START when a mouse port is set and INPUT_START otherwise, the
     * log adds a please-wait line.
     */
    @Override
    public void stageComplete(StreamListener.Stage stage) {
        mSbStartConnectInfo.append(mActivity.getString(R.string.dl_conn_starting))
                .append(" [")
                .append(stage.getName())
                .append("] ")
                .append(mActivity.getString(R.string.dl_conn_complete))
                .append("\n");
        if (app.getMousePort() != 0) {
            if (stage == StreamListener.Stage.MOUSE_START) {
                mSbStartConnectInfo.append(mActivity.getString(R.string.dl_conn_please_wait));
            }
        } else {
            if (stage == StreamListener.Stage.INPUT_START) {
                mSbStartConnectInfo.append(mActivity.getString(R.string.dl_conn_please_wait));
            }
        }
        mIView.setStartConnectedInfo(mSbStartConnectInfo.toString());
    }


    /**
     * The first failure stops the connection and shows a restart-capable dialog, with stage detail
     * in develop mode only; later failures only hide the loading view.
     */
    @Override
    public void stageFailed(final StreamListener.Stage stage, final String message) {
        //hide loading dialog
        mIView.hideLoadingView();
        if (!displayedFailureDialog) {
            displayedFailureDialog = true;
            stopConnection(false);
            StringBuilder dialogText = new StringBuilder().append(mActivity.getResources().getString(R.string.dl_conn_error_msg)).append(" ").append(stage.getName())
                    .append(" ").append(message);

            if (AppInfo.isDevelopMode()) {
                GSDialog.displayDialog(mActivity, mActivity.getResources().getString(R.string.dl_conn_error_title),
                        dialogText.toString(), 0, true);
            } else {
                GSDialog.displayDialog(mActivity, mActivity.getResources().getString(R.string.dl_conn_error_title),
                        mActivity.getResources().getString(R.string.dl_conn_cannot_connect_to_server), 0, true);
            }
        }
    }

    /**
     * Sends the designated game's launch data when all three fields are set, marks the session
     * connected and clears the reconnect and failure guards. Then it enables capture, shows the
     * resolution and, after the first connect only, the use tip, and hides the system bars after
     * 1000 ms.
     */
    @Override
    public void connectionStarted() {

        //hide loading dialog
        mIView.hideLoadingView();
        if (app != null && app.getDesignatedGameInfo() != null &&
                !TextUtils.isEmpty(app.getDesignatedGameInfo().getGamePath()) &&
                !TextUtils.isEmpty(app.getDesignatedGameInfo().getGameBackgroundImage()) &&
                !TextUtils.isEmpty(app.getDesignatedGameInfo().getGameProcessName())) {
            // Path and process name each end in a NUL and the sizes include it: path "a.exe" gives
            // "a.exe\0" and size1 6, which lets the host split the three fields of command 17.
            String buffer1 = app.getDesignatedGameInfo().getGamePath() + "\0";

            String buffer2 = app.getDesignatedGameInfo().getGameProcessName() + "\0";
            String resStr = buffer1 + buffer2 + app.getDesignatedGameInfo().getGameBackgroundImage();

            int size1 = buffer1.length();
            int size2 = buffer2.length();
            GSLog.info("-resStr--> " + resStr);
            conn.sendCommandWithData((short) 17
                    , size1, size2, 0, 0, resStr.getBytes());
        }
        connecting = false;
        connected = true;
        isReconnecting = false;
        displayedFailureDialog = false;
        if (app.getUserType() == 1) {
            DLAnalysisAgent.getInstance().UMMobclickAgentOnEvent(mActivity, "LJ_02");
        } else {
            DLAnalysisAgent.getInstance().UMMobclickAgentOnEvent(mActivity, "LJ_05");
        }
        displayMessage(AppInfo.getContext().getString(R.string.dl_connect_network_time) + conn.getRoundTripTime() + "ms");
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                if (enableMouseHide) {
                    mInputCaptureProvider.enableCapture();
                }
                mIView.refreshResolution(config.getWidth() + "x" + config.getHeight());
                if (hasFirstShowUseTip) {
                    return;
                }
                mIView.getNetSpeedView().setSupportHevc(conn.getVideoCodec() == VideoDecoder.VideoCodec.H265);

                mIView.showNotifyMsg(app.getUseTip());
                hasFirstShowUseTip = true;
            }
        });
        hideSystemUi(1000);
    }

    public void showGuideDialog() {
        boolean isTv = SPController.getInstance().getBooleanValue("key_device_type_tv", false);
        if (isTv) {
            return;
        }
        boolean isSuspensionBall = SPController.getInstance().getBooleanValue("key_guide_suspension_ball_view", false);
        if (isSuspensionBall) {
            return;
        } else {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!mActivity.isFinishing()) {
                        if (Constant.IS_ZSWK) {
                            showSuspendBallGuideZswk();
                        }
                    }
                }
            });
        }
    }

    private void showSuspendBallGuideZswk() {
        if (mGuideSuspendBallZswkDialog == null) {
            mGuideSuspendBallZswkDialog = new GuideSuspendballZswkDialog(
                    mActivity,
                    new GuideSuspendballZswkDialog.OnGuideSuspendballZswkListener() {
                        @Override
                        public void onNextClicked(View v) {
                            openControlPanel();
                        }
                    }
            );
        }
        if (!mGuideSuspendBallZswkDialog.isShowing()) {
            mGuideSuspendBallZswkDialog.show();
        }
    }

    /**
     * Ignored after a verification error or during quit, and turned into the stop-using dialog
     * when time or balance ran out. The first failure is handled after a 1000 ms delay with a
     * dialog; after that only some ConnectionException codes still act.
     */
    @Override
    public void connectionTerminated(final Exception e) {
        GSLog.info("GameStreamActPresenter --connectionTerminated--> " + (null == e ? "" : e.getMessage()));
        if (isVerificationError || isQuitting) {
            return;
        }
        if (isUseTimeExpires || isInsufficientBalance) {
            doTipStopUsing(AppInfo.getContext().getString(R.string.dl_tip_insufficient_balance));
            return;
        }
        if (!displayedFailureDialog) {
            displayedFailureDialog = true;
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            int errorCode;
                            if (e instanceof ConnectionException) {
                                errorCode = ((ConnectionException) e).getErrorCode();
                            } else {
                                errorCode = 100;
                            }
                            if (e instanceof ConnectionException) {
                                final ConnectionException _e = (ConnectionException) e;
                                int errorCodeStop = _e.getErrorCode();
                                // These codes ask stopConnection for a reconnect attempt instead
                                // of showing an error.
                                if (errorCodeStop == 106 || errorCodeStop == 105 || errorCodeStop == 501
                                        || errorCodeStop == 502 || errorCodeStop == 503
                                        || errorCodeStop == 601 || errorCodeStop == 802 || errorCodeStop == 801
                                        || errorCodeStop == 504) {
                                    stopConnection(true);
                                } else if (isNeedAutoRepairCode(errorCodeStop) && null != app
                                        && CommonUtils.isMoreThanSpecialTime(SPController.getInstance().getLongValue("key_auto_repair_time", 0L),
                                        AUTO_REPAIR_MAX_TIME)
                                        ) {
                                    // Codes 101, 102, 107 and 703 try a server repair when an app
                                    // exists and the repair time check passes.
                                    autoRepair(_e);
                                } else {
                                    stopConnection(false);
                                    // Code 201 marks a verification error so later terminations
                                    // return immediately.
                                    if (_e.getErrorCode() == 201) {
                                        isVerificationError = true;
                                    }
                                    String msg = e.getMessage();
                                    // Messages naming an unreachable or failed network are
                                    // replaced with the localized network error text.
                                    if (msg.contains("ENETUNREACH") || msg.contains("Network")) {
                                        msg = mActivity.getResources().getString(R.string.dl_exception_msg_net_error);
                                    }
                                    if (TextUtils.isEmpty(msg)) {
                                        msg = "";
                                    }
                                    // Code 102 is reported through the network-info broadcast;
                                    // other codes through the exception broadcast.
                                    if (errorCodeStop == 102) {
                                        doPostNetworkInfo();
                                    } else {
                                        doPostExceptionInfo(errorCodeStop);
                                    }

                                    GSDialog.displayDialog(mActivity,
                                            mActivity.getResources().getString(R.string.dl_conn_terminated_title),
                                            msg + String.format(mStrErrorCodeFormat, errorCode), 0, true);
                                }
                            } else {
                                stopConnection(false);

                                // Interrupted streams stop quietly without a dialog.
                                if (e instanceof InterruptedStreamException) {
                                    return;
                                }
                                String msg = e.getMessage();
                                if (TextUtils.isEmpty(msg)) {
                                    msg = "";
                                }
                                if (errorCode == 102) {
                                    doPostNetworkInfo();
                                } else {
                                    doPostExceptionInfo(errorCode);
                                }
                                // Outside ConnectionException errorCode is 100 here, so the
                                // fast-error dialog is shown and doPostExceptionInfo returns at
                                // once for 100.
                                if (errorCode == 100) {
                                    GSDialog.displayDialog(mActivity,
                                            mActivity.getResources().getString(R.string.dl_conn_terminated_title),
                                            mActivity.getResources().getString(R.string.dl_tip_connect_fast_error), 0, true);
                                } else {
                                    GSDialog.displayDialog(mActivity,
                                            mActivity.getResources().getString(R.string.dl_conn_terminated_title),
                                            msg + String.format(mStrErrorCodeFormat, errorCode), 0, true);
                                }


                            }
                        }
                    }, 1000);
                }
            });
        } else {
            // With a dialog already shown, only some ConnectionException codes act:
            // repair-eligible codes retry repair, network codes show a second dialog, and 201 and
            // 703 stop. Anything else is ignored.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (e instanceof ConnectionException) {
                        final ConnectionException _e = (ConnectionException) e;
                        int errorCode = _e.getErrorCode();
                        if (isNeedAutoRepairCode(errorCode) && null != app
                                && CommonUtils.isMoreThanSpecialTime(SPController.getInstance().getLongValue("key_auto_repair_time", 0L),
                                AUTO_REPAIR_MAX_TIME)
                                ) {
                            autoRepair(_e);
                        } else if (_e.getErrorCode() == 103 || errorCode == 102 || errorCode == 107 || errorCode == 101) {
                            stopConnection(false);
                            doPostNetworkInfo();
                            GSDialog.displayDialog(mActivity,
                                    mActivity.getResources().getString(R.string.dl_conn_terminated_title),
                                    _e.getMessage() + String.format(mStrErrorCodeFormat,
                                            _e.getErrorCode()), 0, true);
                        } else if (errorCode == 105 || errorCode == 501) {
                            // During a reconnect, the first call stops the connection and clears
                            // isReconnecting, so the second call passes that guard and makes
                            // another attempt.
                            if (isReconnecting) {
                                stopConnection(false);
                                stopConnection(true);
                            }
                        } else if (errorCode == 201) {
                            stopConnection(false);
                        } else if (errorCode == 703) {
                            stopConnection(false);
                        }
                    }

                }
            });
        }
    }

    /**
     * Stops the stream, asks the server to repair the cloud machine and restarts on the saved
     * surface if it succeeds. An 8-second timer re-raises the original failure when no reply
     * arrives.
     */
    private void autoRepair(final ConnectionException exception) {
        if (mActivity == null || exception == null || mActivity.isFinishing()) {
            return;
        }
        // The stored time feeds the repair gate in connectionTerminated, limiting how soon another
        // repair can start.
        SPController.getInstance().setLongValue("key_auto_repair_time", System.currentTimeMillis());
        stopConnection(false);
        isAutoRepairReplyed = false;

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAutoRepairTimer = new CountDownTimer(8 * 1000, 1000) {
                    @Override
                    public void onTick(long l) {

                    }

                    @Override
                    public void onFinish() {

                        // With no reply in 8 seconds, clearing displayedFailureDialog sends the
                        // same exception through the first-failure path, which shows the dialog.
                        if (!isAutoRepairReplyed) {
                            displayedFailureDialog = false;
                            connectionTerminated(exception);
                        }
                    }
                };
                mAutoRepairTimer.start();
                mIView.showLoadingView();
                mIView.setLoadingTips(String.format(getstring(R.string.dl_connect_tip), getstring(R.string.dl_auto_repair_tip)));
            }
        });

        // Built once per repair cycle; quit cancels its request by the listener's string tag and
        // clears it.
        if (mRepairServerListener == null) {
            mRepairServerListener = new OnRepairServerListener() {
                @Override
                public void onRepairServer(boolean success, RepairServerRes res, String msg, Exception e) {
                    if (mAutoRepairTimer != null) {
                        mAutoRepairTimer.cancel();
                        mAutoRepairTimer = null;
                    }

                    isAutoRepairReplyed = true;
                    displayedFailureDialog = false;

                    if (null == mActivity || mActivity.isFinishing()) {
                        return;
                    }

                    // A successful repair clears the stage log and reconnects on the saved holder;
                    // a failure that carries a ConnectionException goes back through
                    // connectionTerminated.
                    if (success && res.isSuccess()) {
                        mSbStartConnectInfo = mSbStartConnectInfo.delete(0, mSbStartConnectInfo.length());
                        conn.getSession().keepAlive = false;
                        connecting = true;
                        conn.startConnection(mSurfaceHolder,
                                0,
                                PlatformBinding.getAudioRenderer(),
                                decoderRenderer);
                    } else if (null != e && (e instanceof ConnectionException)) {
                        connectionTerminated(e);
                    }
                }
            };
        }
        if (null != app) {
            SiteApi.getInstance().repairServer(app.getCid(), exception, mRepairServerListener);
        }
        // Reports 902 for the repair itself, then the original code through the matching
        // broadcast.
        doPostExceptionInfo(902);
        int errorCode = exception.getErrorCode();
        if (errorCode == 102) {
            doPostNetworkInfo();
        } else {
            doPostExceptionInfo(errorCode);
        }

    }

    /**
     * Codes that may trigger a server repair; connectionTerminated also checks the time gate and
     * that app is set.
     */
    private boolean isNeedAutoRepairCode(int errorCode) {
        if (errorCode == 101 || errorCode == 102 || errorCode == 107 || errorCode == 703) {
            return true;
        }
        return false;
    }

    /**
     * Codes 0 and 100 are not reported; others go to the host app's receiver together with whether
     * the session was connected.
     */
    private void doPostExceptionInfo(int exceptionCode) {
        if (exceptionCode == 0 || exceptionCode == 100) {
            return;
        }
        Intent intent = new Intent("com.lornelia.gamestream.KEY_ACTION_POST_NETWORK_INFO");
        intent.putExtra("com.lornelia.gamestream.KEY_NV_EXCEPTION_CODE", exceptionCode);
        intent.putExtra("com.lornelia.gamestream.KEY_NV_EXCEPTION_CONNECTED", connected);
        intent.putExtra("com.lornelia.gamestream.KEY_PRODUCT_CODE", null == app ? "" : app.getProductCode());
        intent.setComponent(new ComponentName(mActivity, "com.lornelia.cloud.receiver.AppBroadCastReceiver"));
        mActivity.sendBroadcast(intent);
    }

    /**
     * Tracks the network-failure event for this user type and reports code 102 to the host app's
     * receiver.
     */
    private void doPostNetworkInfo() {
        if (app.getUserType() == 1) {
            DLAnalysisAgent.getInstance().UMMobclickAgentOnEvent(mActivity, "LJ_03");
        } else {
            DLAnalysisAgent.getInstance().UMMobclickAgentOnEvent(mActivity, "LJ_06");
        }
        Intent intent = new Intent("com.lornelia.gamestream.KEY_ACTION_POST_NETWORK_INFO");
        intent.putExtra("com.lornelia.gamestream.KEY_NV_EXCEPTION_CODE", 102);
        intent.putExtra("com.lornelia.gamestream.KEY_PRODUCT_CODE", null == app ? "" : app.getProductCode());
        intent.setComponent(new ComponentName(mActivity, "com.lornelia.cloud.receiver.AppBroadCastReceiver"));
        mActivity.sendBroadcast(intent);
    }

    /**
     * Connection messages appear as toasts only in develop mode.
     */
    @Override
    public void displayMessage(final String message) {
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                if (AppInfo.isDevelopMode()) {
                    mIView.showToast("" + message);
                }
            }
        });
    }

    @Override
    public void displayTransientMessage(final String message) {
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                mIView.showToast(message);
            }
        });
    }

    @Override
    public void notifyPoorNetworkConnection() {
        mIView.getNetSpeedView().setPoorNetworkConnect();
    }

    @Override
    public void notifyNetworkDelay(int delay) {
        mIView.setNetDelay(delay);
    }

    /**
     * Synchronized because the connection can deliver several notices at once; UI work is posted
     * to the main thread.
     */
    @Override
    public synchronized void notifyMessage(int type, final int value) {
        if (type != 0) {
            displayMessage("notifyMessage: type: " + type + " ,value" + value);
        }
        if (type == NOTIFY_MSG_TYPE_EXPERIENCE) {
            // Experience notices: 31 to 60 set the expiry flag, above 60 show a notice with value
            // / 60 (e.g. 120 shows 2), and 30 or less do nothing.
            if (value > 30 && value <= 60) {
                isUseTimeExpires = true;
            } else if (value > 60) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mIView.showNotifyMsg(String.format(mActivity.getString(R.string.dl_tip_time_expires_to_stop_using), "" + value / 60));
                    }
                });
            }
        } else if (type == NOTIFY_MSG_TO_REMIND_CONSUMPTION) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    doToRemindConsumption(null);
                }
            });
        } else if (type == NOTIFY_MSG_TYPE_RECHAREGE) {
            // Setting the balance flag makes the coming termination show the stop-using dialog
            // instead of an error.
            isInsufficientBalance = true;
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    doRemindTheRecharge("");
                }
            });
        } else if (type == NOTIFY_MSG_TO_REMIND_THE_BALANCE) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mIView.showNotifyMsg(mActivity.getResources().getString(R.string.dl_tip_remind_the_balance));
                }
            });
        }

    }

    @Override
    public void notifyShowWordKeyboard(boolean shown) {
        // The word keyboard pops up automatically only when auto-show is on and no game login is
        // in progress.
        if (shown && WordKeyboard.autoShow && !GameAccountHandler.isGameLoging) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showWordKeyboard(true, false);
                }
            });
        }
    }

    @Override
    public void notifyDiscountPeriod(final String msg, final boolean isEnter) {
        if (isQuitting) {
            return;
        }
        // Skipped during quit; otherwise posted to the stream view, showing the button only when
        // entering the period.
        mIView.getStreamView().post(new Runnable() {
            @Override
            public void run() {
                showDiscountPeriod(msg, isEnter ? 1 : 0);
            }
        });
    }

    @Override
    public void notifyMouseCursor(Bitmap bitmap, int hotspotX, int hotspotY, int type) {
        mIView.notifyMouseCursor(bitmap, hotspotX, hotspotY, type);
    }


    @Override
    public void notifyRealFps(final int fps) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refreshHwLantency();
                mIView.refreshFps(String.valueOf(fps), fps);
            }
        });
    }

    /**
     * The loss rate is capped at 100 for the text. Each report above 10 adds 1.5 to the remainder
     * and moves its whole part into the total: two reports give 1 then 2, a total of 3 with no
     * remainder.
     */
    @Override
    public void notifyPacketLossRate(final float packetLossRate) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                float lossRate = packetLossRate > 100 ? 100 : packetLossRate;
                GSLog.info("packetLossRate = " + lossRate + "%");
                if (lossRate > 10) {
                    mHighDelayRemainder += 1.5;
                    long wholeTime = (long) mHighDelayRemainder;
                    mHighDelayTotalTime += wholeTime;
                    mHighDelayRemainder -= wholeTime;
                }
                mIView.refreshPacketLossRate(lossRate + "%", (int) packetLossRate);
            }
        });
    }

    @Override
    public void notifyYouthMode(String msg) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showNotifyYouthMode(msg);
            }
        });
    }

    /**
     * One dialog is reused; the message is replaced on each notice.
     */
    private void showNotifyYouthMode(String msg) {
        if (mYouthModeDialog == null) {
            mYouthModeDialog = new PromptDialog(mActivity);
            mYouthModeDialog.setConfirmText(mActivity.getString(R.string.dl_i_known));
            mYouthModeDialog.setConfirmListener(new PromptDialog.OnPromptClickListener() {
                @Override
                public void onClick(PromptDialog promptDialog) {
                    mYouthModeDialog.dismiss();
                }
            });
        }
        mYouthModeDialog.setContentText(msg);
        mYouthModeDialog.show();
    }

    /**
     * Rewrites the message with CommonUtils.replaceSDKMsg, tracks the event and shows one reused
     * dialog; its field is cleared when it dismisses.
     */
    private void showDiscountPeriod(String msg, int isShowBtn) {
        String replaceMsg = CommonUtils.replaceSDKMsg(msg);
        Map<String, Object> map = new HashMap<>(1);
        map.put("connecting_promotion_period", "2");
        DLAnalysisAgent.getInstance().AnalysysTrack(mActivity, "connecting_promotion_period", map);
        if (mDiscountPeriodTipDialog == null) {
            mDiscountPeriodTipDialog = new DiscountPeriodTipDailog(mActivity);
            mDiscountPeriodTipDialog.setOnOperateListener(new DiscountPeriodTipDailog.OnOperateListener() {
                @Override
                public void onTip(String msg) {
                    mIView.showNotifyMsg(CommonUtils.replaceSDKMsg(msg));
                }

                @Override
                public void onDismiss() {
                    mDiscountPeriodTipDialog = null;
                }
            });
        }
        if (!mActivity.isFinishing()) {
            mDiscountPeriodTipDialog.showDiscountPeriodTipDialog(replaceMsg, app, isShowBtn);
        }
    }

    /**
     * Stops the stream if it is active. Without a reconnect it releases input capture. With a
     * reconnect it restarts the stream on the saved holder, unless the last attempt was under 5000
     * ms ago, a reconnect is already running, or this is the third attempt.
     */
    private synchronized void stopConnection(boolean isReconnect) {
        if (connecting || connected) {

            connected = false;
            connecting = false;

            conn.stop();
        }
        // Clearing these makes the next key after a reconnect resend the lock states.
        mIsSyncNumLockOn = false;
        mIsSyncCapsLockOn = false;
        if (!isReconnect) {
            mInputCaptureProvider.disableCapture();
            mInputCaptureProvider.destory();
            isReconnecting = false;
        } else {
            GSLog.info("-------diff------> " + (System.currentTimeMillis() - mEstablishConnectionTime));
            // A terminated reconnect within 5000 ms of the previous attempt ends the session with
            // the other-devices dialog.
            if (System.currentTimeMillis() - mEstablishConnectionTime < ESTABLISH_CONNECTION_TIME_INTERVAL) {
                mInputCaptureProvider.disableCapture();
                mInputCaptureProvider.destory();
                GSDialog.displayDialog(mActivity,
                        mActivity.getResources().getString(R.string.dl_conn_terminated_title),
                        mActivity.getResources().getString(R.string.dl_please_check_if_it_is_connected_on_other_devices), 0, true);
                return;
            } else {
                mEstablishConnectionTime = System.currentTimeMillis();
            }
            if (isReconnecting) {
                return;
            }
            // Counts up without reset in the code shown: attempts 1 and 2 reconnect and the third
            // ends the session.
            reconnectCount++;
            if (reconnectCount > 2) {
                GSDialog.displayDialog(mActivity, mActivity.getResources().getString(R.string.dl_conn_terminated_title),
                        mActivity.getResources().getString(R.string.dl_tip_poor_network_out_of_service), 0, true);
                mInputCaptureProvider.disableCapture();
                mInputCaptureProvider.destory();
                return;
            }
            // Clears the stage log and marks the session not to be kept alive before starting
            // again on the saved holder.
            mSbStartConnectInfo = mSbStartConnectInfo.delete(0, mSbStartConnectInfo.length());
            conn.getSession().keepAlive = false;
            conn.startConnection(mSurfaceHolder,
                    0,
                    PlatformBinding.getAudioRenderer(),
                    decoderRenderer);
            mIView.showToast(mActivity.getString(R.string.dl_tip_poor_network_to_reconnected));
            isReconnecting = true;
            connecting = true;
        }
    }

    /**
     * For external alphabetic or non-alphabetic keyboards it may prompt for mouse mode, and it
     * records whether the default input method id matches the flagged one.
     */
    @Override
    public void onInputDeviceAdded(int deviceId) {
        if (inputManager == null) {
            return;
        }
        InputDevice inputDevice = inputManager.getInputDevice(deviceId);
        if (inputDevice == null) {
            return;
        }
        int keyboardType = inputDevice.getKeyboardType();

        if (controllerHandler.isExternal(inputDevice)) {
            if (keyboardType == InputDevice.KEYBOARD_TYPE_NON_ALPHABETIC || keyboardType == InputDevice.KEYBOARD_TYPE_ALPHABETIC) {
                String defaultInputMethod = Settings.Secure.getString(mActivity.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
                showMouseMode(deviceId);
                mIsSogouInput = false;
                if (!TextUtils.isEmpty(defaultInputMethod) && (defaultInputMethod.contains("sogou") || defaultInputMethod.contains("Sogou"))) {
                    mIsSogouInput = true;
                }
            }
        }
    }

    @Override
    public void notifyMouseMode(boolean isEnable) {
    }

    /**
     * Removing the pending runnable first means repeated calls only keep the latest delay.
     */
    private void hideSystemUi(int delay) {
        Handler h = mActivity.getWindow().getDecorView().getHandler();
        if (h != null) {
            h.removeCallbacks(hideSystemUi);
            h.postDelayed(hideSystemUi, delay);
        }
    }

    /**
     * Called by controllerHandler with stick-based deltas: it scales them by mouse speed, clamps
     * the cursor and sends the position at once, while the view update is posted to the cursor
     * view.
     */
    @Override
    public void emulateMouseMove(float deltaX, float deltaY) {
        deltaX = deltaX * conn.mouseSpeed;
        deltaY = deltaY * conn.mouseSpeed;

        int targetX = (int) (mIView.getMouseCursor().getX() + deltaX);
        int targetY = (int) (mIView.getMouseCursor().getY() + deltaY);

        if (targetX <= mRenderViewLeft) {
            targetX = mRenderViewLeft;
        } else if (targetX >= mRenderViewRight) {
            targetX = mRenderViewRight;
        }
        if (targetY <= mRenderViewTop) {
            targetY = mRenderViewTop;
        } else if (targetY >= mRenderViewBottom) {
            targetY = mRenderViewBottom;
        }
        final int finalTargetX = targetX;
        final int finalTargetY = targetY;
        mIView.getMouseCursor().post(new Runnable() {
            @Override
            public void run() {

                mIView.getMouseCursor().setX(finalTargetX);
                mIView.getMouseCursor().setY(finalTargetY);
            }
        });

        lastX = targetX;
        lastY = targetY;
        conn.sendMousePosition((targetX - mRenderViewLeft) * mRenderScaleX,
                (targetY - mRenderViewTop) * mRenderScaleY,
                8,
                false,
                deltaX,
                deltaY
        );
    }

    /**
     * Evdev deltas are summed and sent every fourth call: counts go 0, 1, 2, 3, and the fourth
     * call flushes, so four moves of 2 send 8 times mouse speed.
     */
    @Override
    public void mouseMove(int deltaX, int deltaY) {
        rootBatchX += deltaX;
        rootBatchY += deltaY;
        if (rootBatchCount > 2) {
            rootBatchCount = 0;
            float rawX = rootBatchX * conn.mouseSpeed;
            float rawY = rootBatchY * conn.mouseSpeed;
            rootBatchX = 0;
            rootBatchY = 0;

            int targetX = (int) (mIView.getMouseCursor().getX() + rawX);
            int targetY = (int) (mIView.getMouseCursor().getY() + rawY);

            if (targetX <= mRenderViewLeft) {
                targetX = mRenderViewLeft;
            } else if (targetX >= mRenderViewRight) {
                targetX = mRenderViewRight;
            }
            if (targetY <= mRenderViewTop) {
                targetY = mRenderViewTop;
            } else if (targetY >= mRenderViewBottom) {
                targetY = mRenderViewBottom;
            }
            final int finalTargetX = targetX;
            final int finalTargetY = targetY;
            mIView.getMouseCursor().post(new Runnable() {
                @Override
                public void run() {
                    mIView.getMouseCursor().setX(finalTargetX);
                    mIView.getMouseCursor().setY(finalTargetY);
                }
            });
            lastX = targetX;
            lastY = targetY;
            conn.sendMousePosition((targetX - mRenderViewLeft) * mRenderScaleX,
                    (targetY - mRenderViewTop) * mRenderScaleY,
                    8,
                    false,
                    rawX,
                    rawY
            );
        } else {
            rootBatchCount++;
        }

    }

    /**
     * Only buttons 1 to 3 are forwarded; others are logged and dropped.
     */
    @Override
    public void mouseButtonEvent(int mNButton, boolean isDOWN) {
        byte button;
        switch (mNButton) {
            case 1:
                button = 1;
                break;
            case 2:
                button = 2;
                break;
            case 3:
                button = 3;
                break;
            default:
                GSLog.warning("Unhandled button: " + mNButton);
                return;
        }
        if (isDOWN) {
            conn.sendMouseButtonDown(button, -1, -1);
        } else {
            conn.sendMouseButtonUp(button, -1, -1);
        }
    }

    @Override
    public void mouseScroll(byte scrollClicks) {
        conn.sendMouseScroll(scrollClicks);
    }

    /**
     * Same translation and modifier tracking as the word keyboard, sending 3 for press and 4 for
     * release.
     */
    @Override
    public void keyboardEvent(boolean isDown, short keyCode) {
        short translated = keyboardTranslator.translate(keyCode);
        if (translated == 0) {
            return;
        }
        if (handleSpecialKeys(translated, isDown)) {
            return;
        }

        if (isDown) {
            if (keyCode == KeyEvent.KEYCODE_ALT_LEFT || keyCode == KeyEvent.KEYCODE_ALT_RIGHT) {
                isAltDown = true;
            }
            if (keyCode == KeyEvent.KEYCODE_Q) {
                isQDwon = true;
            }
            conn.sendKeyEvent(translated, (byte) 3, getModifierState());
        } else {
            if (keyCode == KeyEvent.KEYCODE_ALT_LEFT || keyCode == KeyEvent.KEYCODE_ALT_RIGHT) {
                isAltDown = false;
            }
            if (keyCode == KeyEvent.KEYCODE_Q) {
                isQDwon = false;
            }
            conn.sendKeyEvent(translated, (byte) 4, getModifierState());
        }
        boxQuit();
    }

    /**
     * Reuses one dialog and skips it when the activity is finishing.
     */
    private void doToRemindConsumption(String value) {
        if (mToMindConsumptionDialog == null) {
            mToMindConsumptionDialog = new ToMindConsumptionDialog(mActivity);
        }
        if (!mActivity.isFinishing()) {
            mToMindConsumptionDialog.showToMindConsumptionDialog(app.getCid(), app.getcType(), value);
        }
    }

    private void doRemindTheRecharge(String content) {
        if (mRemindTheRechargeDialog == null) {
            mRemindTheRechargeDialog = new RemindTheRechargeDialog(mActivity);
        }
        if (!mActivity.isFinishing()) {
            mRemindTheRechargeDialog.showRemindTheRechargeDialog(content);
        }
    }

    /**
     * Shown at most once per presenter; confirming sends the quit broadcast with the app's ad
     * links.
     */
    private void doTipStopUsing(String content) {

        if (!displayedStopUsingDialog) {
            displayedStopUsingDialog = true;
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mStopUsingDialog == null) {
                        mStopUsingDialog = new StopUsingDialog(mActivity);
                        mStopUsingDialog.setOnConfirmClickListener(new StopUsingDialog.OnConfirmClickListener() {
                            @Override
                            public void onConfrim() {
                                sendAdBroadcastToApp();
                            }
                        });
                    }
                    if (mStopUsingDialog.isShowing()) {
                        return;
                    }
                    if (!mActivity.isFinishing()) {
                        mStopUsingDialog.showStopUsingDialog(mActivity, content);
                    }
                }
            });
        }
    }

    /**
     * Carries the app's ad click and image URLs to the host app's receiver; does nothing while
     * finishing or without an app.
     */
    private void sendAdBroadcastToApp() {
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        if (app == null) {
            return;
        }
        Intent intent = new Intent("com.lornelia.gamestream.KEY_GAMESTREAM_QUIT_SESSION");
        intent.setComponent(new ComponentName(mActivity, "com.lornelia.cloud.receiver.AppBroadCastReceiver"));
        intent.putExtra("com.lornelia.gamestream.KEY_GAMESTREAM_QUIT_SESSION_AD_CLICK_URL", app.getAdUrl());
        intent.putExtra("com.lornelia.gamestream.KEY_GAMESTREAM_QUIT_SESSION_AD_IMG_URL", app.getAdPicUrl());
        mActivity.sendBroadcast(intent);
    }


    /**
     * Keeps a granted capture result for reuse and takes the screenshot at once; a refusal or
     * setup failure shows a toast.
     */
    void onActivityResult(int requestCode, int resultCode, Intent intent) {

        if (requestCode == REQUEST_MEDIA_PROJECTION_CODE && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (resultCode != Activity.RESULT_OK) {
                mIView.showToast(mActivity.getString(R.string.dl_request_canceled_capture));
                return;
            }
            mResultCode = resultCode;
            mResultData = intent;
            try {
                setUpMediaProjection();
                setUpVirtualDisplay();
            } catch (Exception e) {
                mIView.showToast(mActivity.getString(R.string.dl_screenshuts_failed));
            }
        }

    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void setUpMediaProjection() {
        mMediaProjection = mMediaProjectionManager.getMediaProjection(mResultCode, mResultData);
    }

    /**
     * The reader holds one RGBA image sized to the stream view; both reader and virtual display
     * are created once and reused.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void setUpVirtualDisplay() {
        if (mImageReader == null) {
            mImageReader = ImageReader.newInstance(mIView.getStreamView().getMeasuredWidth(), mIView.getStreamView().getMeasuredHeight(), PixelFormat.RGBA_8888, 1);
        }
        if (mVirtualDisplay == null) {
            mVirtualDisplay = mMediaProjection.createVirtualDisplay(
                    mActivity.getString(R.string.dl_app_name),
                    mIView.getStreamView().getMeasuredWidth(),
                    mIView.getStreamView().getMeasuredHeight(),
                    mScreenDensity,
                    DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
                    mImageReader.getSurface(), null, null);
        }
        // Waits 500 ms for a mirrored frame to arrive; if none is ready the attempt ends without a
        // message.
        mIView.getStreamView().getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Image image = mImageReader.acquireLatestImage();
                if (image == null) {
                    return;
                }
                ImageTools.saveScreenCut(mActivity, image, new SaveScreenCutTask.OnSaveScreenCutTaskLister() {
                    @Override
                    public void onStartSave() {
                        mIView.showLoadingDialog(mActivity.getResources().getString(R.string.dl_conn_please_wait));
                        mActivity.getLoadingDialog().setCancelable(false);
                    }

                    @Override
                    public void onSavePic(final boolean isSucess, final String filePath, final Uri uri, final Bitmap screenShutsBimmap) {

                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (mActivity.getLoadingDialog() != null) {
                                    mActivity.getLoadingDialog().setCancelable(true);
                                }
                                mIView.hideLoadingDialog();
                                if (isSucess && !TextUtils.isEmpty(filePath) && uri != null && screenShutsBimmap != null) {
                                    if (mShareImageDialog == null) {
                                        mShareImageDialog = new ShareImageDialog();
                                    }
                                    mShareImageDialog.setScreenShutsBimmap(screenShutsBimmap);
                                    mShareImageDialog.showShareImageDialog(mActivity, uri);
                                } else {
                                    mIView.showToast(mActivity.getString(R.string.dl_screenshuts_failed));
                                }

                            }
                        });
                    }
                });

            }
        }, 500);
    }

    /**
     * Shows a wait toast, then starts capture 500 ms later on the stream view's handler.
     */
    private void startScreenShots() {
        mIView.showToast(mActivity.getString(R.string.dl_conn_please_wait));
        mIView.getStreamView().getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startScreenCapture();
            }
        }, 500);
    }

    /**
     * Reuses an existing projection, rebuilds one from a stored result, or asks for permission
     * when the capture intent can be resolved; otherwise it shows the failure toast.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void startScreenCapture() {
        if (mMediaProjection != null) {
            setUpVirtualDisplay();
        } else if (mResultCode != 0 && mResultData != null) {
            setUpMediaProjection();
            setUpVirtualDisplay();
        } else {
            if (mMediaProjectionManager.createScreenCaptureIntent().resolveActivity(mActivity.getPackageManager()) != null) {
                try {
                    mActivity.startActivityForResult(
                            mMediaProjectionManager.createScreenCaptureIntent(),
                            REQUEST_MEDIA_PROJECTION_CODE);
                } catch (Exception e) {
                    mIView.showToast(mActivity.getString(R.string.dl_screenshuts_failed));
                }
            } else {
                mIView.showToast(mActivity.getString(R.string.dl_screenshuts_failed));
            }
        }

    }


    /**
     * EventBus delivers this on the main thread; types other than "softKeyboard" and
     * "gameKeyboard" are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showKeyboard(KeyboardType keyboardType) {
        if ("softKeyboard".equals(keyboardType.getType())) {
            showWordKeyboard(true, false);
        } else if ("gameKeyboard".equals(keyboardType.getType())) {
            showMainKeyboardView();
        }
    }


    /**
     * Sensor landscape lets the screen follow either landscape direction; plain landscape keeps a
     * fixed one so device tilt used for the gyroscope does not rotate it.
     */
    private void setSensorLandscape(boolean landscape) {
        if (mActivity == null) {
            return;
        }
        if (landscape) {
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    /**
     * Creates the recorder lazily on the current conn; switching off when none exists does
     * nothing.
     */
    private void setAudioTask(boolean isRecord) {
        if (!isRecord && audioRecordTask == null) {
            return;
        }
        if (audioRecordTask == null) {
            audioRecordTask = new AudioRecordTask(mActivity, conn);
        }
        if (isRecord) {
            audioRecordTask.startRecord();
        } else {
            audioRecordTask.stopRecord();
        }
    }

    /**
     * 1000 * 60 * 60 = 3600000 ms, the age after which onCreate resets the stored restart count.
     */
    private final static long AN_HOUR = 1000 * 60 * 60;

}
