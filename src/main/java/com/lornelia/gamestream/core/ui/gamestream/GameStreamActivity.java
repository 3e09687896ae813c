/*
 * Shows a remote game stream full screen and turns the player's touches, pinches, keys and motion
 * events into mouse, scroll and key input for the connection held by GameStreamActPresenter. The
 * activity owns the views and forwards lifecycle, key and motion events to the presenter. The
 * presenter calls back through the IGameStreamActView methods to show loading state, cursor
 * images, monitor figures and keyboards, several of which post their work to the UI thread. A
 * persisted choice between mouse mode and touch-screen mode decides whether touches go to the
 * StreamView or to the presenter. The static launchForGameStreamActivity checks the session
 * parameters, sets global Constant values and starts the activity with the GStreamApp as an extra,
 * which getGStreamApp reads back.
 */
package com.lornelia.gamestream.core.ui.gamestream;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lornelia.base.activity.BaseActivity;
import com.lornelia.base.communication.nvstream.http.GStreamApp;
import com.lornelia.base.components.AppInfo;
import com.lornelia.base.db.SPController;
import com.lornelia.base.widget.WordKeyboard;
import com.lornelia.base.widget.spreadview.DlSpreadView;
import com.lornelia.games.analysis.DLAnalysisAgent;
import com.lornelia.games.preferences.GlPreferences;
import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.constant.Constant;
import com.lornelia.gamestream.core.utils.GSCache;
import com.lornelia.gamestream.core.utils.GSLog;
import com.lornelia.gamestream.core.utils.OnNoDoubleClickListener;
import com.lornelia.gamestream.core.utils.ToastUtil;
import com.lornelia.gamestream.core.widget.CustomMarqueTextView;
import com.lornelia.gamestream.core.widget.MonitorView;
import com.lornelia.gamestream.core.widget.NetworkSpeedViewNew;
import com.lornelia.gamestream.core.widget.NotificationMessageView;
import com.lornelia.gamestream.core.widget.guide.DLGuideLayout;
import com.lornelia.gamestream.core.widget.guide.MouseModeLayer;
import com.lornelia.gamestream.core.widget.helper.ViewDragHelper;
import com.lornelia.gamestream.core.widget.settingmenu.DLSettingLayout;
import com.lornelia.gamestream.core.widget.settingmenu.SettingMenuLayout;
import com.lornelia.gamestream.core.widget.streamview.StreamView;
import com.lornelia.gamestream.core.widget.streamview.StreamViewScrollView;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.BaseCustomGameboard;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.defaultkeyboardview.OfficalKeyboardHelper;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.gyroscope.GyroscopeManager;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Acts as the view side of GameStreamActPresenter: the presenter drives the session and calls the
 * overridden interface methods here to change what is on screen.
 */
public class GameStreamActivity extends BaseActivity implements IGameStreamActView {

    private StreamView mStreamView;

    private NetworkSpeedViewNew mNetworkSpeedView;
    private FrameLayout mLoadingView;
    private TextView mLoadingTips;
    private TextView mTvStartConectInfo;
    private NotificationMessageView mNotificationView;

    private FrameLayout mVirtualKeyboardMainLayout;
    private RelativeLayout mVirtualKeyboardLayout;
    private WordKeyboard mWordKeyboard;

    private RelativeLayout mCustomGameboard;

    private GameStreamActPresenter mPresenter;
    /**
     * Global flag set by notifyMouseCursor (true only for cursor mode 4, false for modes 1, 2 and
     * 3) and cleared again in onPause and onDestroy, so it reads false whenever this activity is
     * not in the foreground.
     */
    public static boolean ENABLE_MOUSE_3D_MODE;
    /**
     * Click limit in pixels handed to the ViewDragHelper on the network speed view; computed once
     * in onCreate from 18dp.
     */
    private int mClickLimitValue;
    private ImageView mIvMouseCursor;
    /**
     * Display size in pixels, filled by initViews and used afterwards to place the cursor and to
     * keep the speed view on screen.
     */
    private Point mPoint = new Point();
    private View mFastStartTipView;
    /**
     * True in touch-screen mode and false in mouse mode; changed only through setMouseMode, and it
     * decides where onTouchEvent sends touches and whether notifyMouseCursor does anything.
     */
    private boolean mIsTouchScreenMode = false;
    private ViewStub mVSMouseModeLayerZSWK; // 掌上网咖的鼠标模式选择框
    private DLGuideLayout mMouseModeLayerZSWK; // 掌上网咖的鼠标模式选择框
    private MouseModeLayer mMouseModeLayer;//鼠标模式选择框
    private SettingMenuLayout mSettingMenu;//设置栏
    private DlSpreadView mSpreadView;
    private DLSettingLayout mSettingMenuZSWK; // 掌上网咖的设置项自定义view
    /**
     * Cached support FragmentManager, filled lazily by getGsFragmentManager.
     */
    private FragmentManager fm;
    private CustomMarqueTextView mMarqueTextView;
    private StreamViewScrollView mStremViewScrollView;
    private FrameLayout rootFrameLayout;
    /**
     * Created lazily by enableMonitorView the first time monitoring is turned on, so it stays null
     * until then and every refresh method checks for null.
     */
    private MonitorView mMonitorView;
    private OfficalKeyboardHelper mOfficalKeyboardViewHelper;
    private BaseCustomGameboard baseCustomGameboard;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The presenter and the click limit are assigned before super.onCreate, so anything the
        // base class's onCreate runs already sees them.
        mPresenter = new GameStreamActPresenter(this, this);
        // The cast applies to the pixel value before the division, so this is integer division.
        // Example: at density 3.0, 18dp is 54px, and 54 / 4 gives 13.
        mClickLimitValue = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18, getResources().getDisplayMetrics()) / 4;
        super.onCreate(savedInstanceState);
        mPresenter.onCreate(savedInstanceState);
        ViewGroup rootView = (ViewGroup) getWindow().getDecorView();
        // The spread view is added to the decor view after the layout has been set, so it lies
        // over the whole window and can draw click effects above the stream.
        mSpreadView = new DlSpreadView(this);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        mSpreadView.setLayoutParams(lp);
        rootView.addView(mSpreadView);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Below API 26 the status bar panel is collapsed through reflection each time focus
        // changes, so a pulled-down panel does not stay over the game. API 16 and older use the
        // method "collapse", and newer levels use "collapsePanels".
        if (Build.VERSION.SDK_INT < 26) {
            try {
                Object statusBarManager = this.getSystemService("statusbar");
                Method collapse;
                if (Build.VERSION.SDK_INT <= 16) {
                    collapse = Class.forName("android.app.StatusBarManager").getMethod("collapse");
                } else {
                    collapse = Class.forName("android.app.StatusBarManager").getMethod("collapsePanels");
                }
                collapse.setAccessible(true);
                collapse.invoke(statusBarManager);
            } catch (Exception ex) {
                // Any reflection failure is only logged, and the presenter call below still runs.
                GSLog.info("statusbar setting Exception: " + ex.getMessage());
            }
        }
        // Guarded because focus changes can arrive before mPresenter is set.
        if (mPresenter != null) {
            mPresenter.onWindowFocusChanged(hasFocus);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dl_activity_gamestream;
    }

    @Override
    protected void findViews() {
        rootFrameLayout = (FrameLayout) findViewById(R.id.frame_root_view);

        mStremViewScrollView = (StreamViewScrollView) findViewById(R.id.sessionScrollView);
        mStreamView = (StreamView) findViewById(R.id.sufaceView);
        mVSMouseModeLayerZSWK = (ViewStub) findViewById(R.id.view_stub_mouse_mode_layer_zswk);
        mSettingMenu = (SettingMenuLayout) findViewById(R.id.setting_menu);
        mMouseModeLayer = (MouseModeLayer) findViewById(R.id.dl_mouse_mode_layer);
        mSettingMenuZSWK = (DLSettingLayout) findViewById(R.id.setting_menu_zswk);

        // Runs when the player picks a mode on the first-launch layer. It saves the choice,
        // applies it, shows the presenter's guide, and sets the guide flag that initViews checks,
        // so the layer is not offered again.
        mMouseModeLayer.setOnMouseModeLayerListener(new MouseModeLayer.OnMouseModeLayerListener() {
            @Override
            public void onSelectMouseMode(boolean isMouseMode) {
                SPController.getInstance().setBooleanValue("key_mouse_mode", isMouseMode);
                setMouseMode(isMouseMode);
                mPresenter.showGuideDialog();
                mMouseModeLayer.setVisibility(View.GONE);
                SPController.getInstance().setBooleanValue("key_guide_suspension_ball_view", true);
                Map<String, Object> mapValue = new HashMap<>(1);
                // The analytics value is the string "1" for mouse mode and "0" for touch mode.
                mapValue.put("control_panel_touch_mouse_result", isMouseMode ? "1" : "0");
                DLAnalysisAgent.getInstance().AnalysysTrack(GameStreamActivity.this, "selection_touch_mouse", mapValue);
            }
        });

        // Pinch events seen by the stream view go to PinchZoomListener, which zooms the stream and
        // scrolls the surrounding scroll view.
        ScaleGestureDetector scaleDetector = new ScaleGestureDetector(this, new PinchZoomListener());
        mStreamView.setScaleGestureDetector(scaleDetector);

        mStreamView.setTouchScreenMode(mIsTouchScreenMode);
        mStreamView.setStreamViewListener(new StreamView.StreamViewListener() {

            // Last position sent, already scaled and shared by left touch and move, so a move can
            // send its change since the previous left touch or move. Right touches do not update
            // it.
            int mLastX = 0;
            int mLastY = 0;

            @Override
            public void onStreamViewBeginTouch() {
                // Scrolling of the wrapping scroll view is switched off while a finger is on the
                // stream, so the drag turns into mouse input instead of panning;
                // onStreamViewEndTouch switches it back on.
                mStremViewScrollView.setScrollEnabled(false);
            }

            @Override
            public void onStreamViewEndTouch() {
                mStremViewScrollView.setScrollEnabled(true);
            }

            @Override
            public void onStreamViewLeftTouch(int x, int y, boolean down, MotionEvent event) {
                GSLog.info("--onStreamViewLeftTouch-> x = " + x + " y = " + y + " down = " + down);
                // View coordinates are multiplied into stream coordinates by the presenter's
                // render scale, and the compound assignment keeps x and y as ints.
                x *= mPresenter.getRenderScaleX();
                y *= mPresenter.getRenderScaleY();

                mLastX = x;
                mLastY = y;
                // The local cursor image is hidden (INVISIBLE, so it keeps its layout) when a left
                // touch arrives; notifyMouseCursor makes it visible again for modes 1 and 2.
                mIvMouseCursor.setVisibility(View.INVISIBLE);
                if (down) {
                    showMouseEffect(true);
                    // A left touch is sent as button 1 at the touched point, and a right touch
                    // below is sent as button 3.
                    mPresenter.getConn().sendMouseButtonDown((byte) 1, x, y);
                } else {
                    mPresenter.getConn().sendMouseButtonUp((byte) 1, x, y);
                }
            }

            @Override
            public void onStreamViewRightTouch(int x, int y, boolean down, MotionEvent event) {
                GSLog.info("--onStreamViewRightTouch-> x = " + x + " y = " + y + " down = " + down);
                x *= mPresenter.getRenderScaleX();
                y *= mPresenter.getRenderScaleY();
                if (down) {
                    showMouseEffect(false);
                    mPresenter.getConn().sendMouseButtonDown((byte) 3, x, y);
                } else {
                    mPresenter.getConn().sendMouseButtonUp((byte) 3, x, y);
                }
            }

            @Override
            public void onStreamViewMove(int x, int y, boolean down) {
                GSLog.info("--onTouchEvent onStreamViewMove-> x = " + x + " y = " + y + " , mStreamView.getRight() = " + mStreamView.getRight() + " ,mStreamView.getBottom() = " + " " + mStreamView.getBottom());
                x *= mPresenter.getRenderScaleX();
                y *= mPresenter.getRenderScaleY();
                // The scaled point is clamped into 0..DL_SCREEN_WIDTH and 0..DL_SCREEN_HEIGHT.
                // Example: with scale 2, a raw x of -3 becomes -6 and is then clamped to 0.
                if (x < 0) {
                    x = 0;
                }
                if (x > Constant.DL_SCREEN_WIDTH) {
                    x = Constant.DL_SCREEN_WIDTH;
                }
                if (y < 0) {
                    y = 0;
                }
                if (y > Constant.DL_SCREEN_HEIGHT) {
                    y = Constant.DL_SCREEN_HEIGHT;
                }

                int isTouch = 8;
                // Deltas are taken after clamping, from the last sent point. Example: last x 100,
                // new x 130 gives deltaX 30, and 130 becomes the new last x.
                int deltaX = x - mLastX;
                int deltaY = y - mLastY;
                mLastX = x;
                mLastY = y;
                // While down, the position is sent with zero deltas; otherwise the computed deltas
                // go with it.
                if (down) {
                    mPresenter.getConn().sendMousePosition(x, y, isTouch, false, 0, 0);
                } else {
                    mPresenter.getConn().sendMousePosition(x, y, isTouch, false, deltaX, deltaY);
                }
            }

            @Override
            public void onStreamViewScroll(boolean down) {
                GSLog.info("--onStreamViewScroll-> down = " + down);
                // A downward scroll sends -1 and any other scroll sends +1.
                mPresenter.getConn().sendMouseScroll(down ? (byte) -1 : (byte) 1);
            }

            @Override
            public void onShowKeyboard() {
                mPresenter.showWordKeyboard(true, true);
            }
        });
        // Focus is requested so key events reach the stream view first.
        mStreamView.requestFocus();


        mNetworkSpeedView = (NetworkSpeedViewNew) findViewById(R.id.networkSpeedView);
        mLoadingView = (FrameLayout) findViewById(R.id.frame_start_connect_loading);
        mLoadingTips = (TextView) findViewById(R.id.frame_start_connect_loading_tips);
        mTvStartConectInfo = (TextView) findViewById(R.id.tv_start_connect_info);

        mNotificationView = (NotificationMessageView) findViewById(R.id.notification_message_view);
        mMarqueTextView = (CustomMarqueTextView) findViewById(R.id.tv_custom_marquee);

        mWordKeyboard = (WordKeyboard) findViewById(R.id.dl_word_keyboard);
        mVirtualKeyboardMainLayout = (FrameLayout) findViewById(R.id.dl_gamestream_virtual_keyboard_main);
        mVirtualKeyboardLayout = (RelativeLayout) findViewById(R.id.dl_gamestream_virtual_keyboard);
        // Both keyboard helpers receive the shared fragment manager from getGsFragmentManager, so
        // they work with the same cached instance.
        mOfficalKeyboardViewHelper = new OfficalKeyboardHelper(this, mVirtualKeyboardLayout, getGsFragmentManager());

        // 自定义键盘
        mCustomGameboard = (RelativeLayout) findViewById(R.id.dl_gamestream_custom_game_keyboard);

        baseCustomGameboard = new BaseCustomGameboard(this, mCustomGameboard,getGsFragmentManager());

        mFastStartTipView = findViewById(R.id.dl_game_fast_login_tip);
        mIvMouseCursor = (ImageView) findViewById(R.id.iv_mouse_cursor);

        GlPreferences glprefs = GlPreferences.readPreferences(this);
        // The probe runs only when the stored fingerprint differs from Build.FINGERPRINT or the
        // stored renderer is empty.
        if (!glprefs.savedFingerprint.equalsIgnoreCase(Build.FINGERPRINT) || glprefs.glRenderer.isEmpty()) {
            // Use a temporary GL renderer to get the GPU info
            final FrameLayout rootView = (FrameLayout) findViewById(android.R.id.content);
            // A throwaway GLSurfaceView is put in at index 0, behind the other content, only to
            // get a GL context whose renderer string can be read.
            final GLSurfaceView glSurfaceView = new GLSurfaceView(this);
            glSurfaceView.setRenderer(new GLSurfaceView.Renderer() {
                @Override
                public void onSurfaceCreated(GL10 gl, EGLConfig config) {
                    // Collect GL state and write it to prefs
                    glprefs.glRenderer = gl.glGetString(GL10.GL_RENDERER);
                    glprefs.savedFingerprint = Build.FINGERPRINT;
                    glprefs.writePreferences();

                    GSLog.info("Fetched GL Renderer: " + glprefs.glRenderer);

                    // Remove the GL UI
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The removal is skipped if the activity is already finishing.
                            if (!isFinishing()) {
                                rootView.removeView(glSurfaceView);
                            }
                        }
                    });
                }

                // No drawing is needed, because only onSurfaceCreated does useful work.
                @Override
                public void onSurfaceChanged(GL10 gl, int width, int height) {
                }

                @Override
                public void onDrawFrame(GL10 gl) {
                }
            });
            rootView.addView(glSurfaceView, 0);
        }
    }


    @Override
    protected void initViews() {
        // The display size is read before any of the posted runnables below use mPoint.
        getWindowManager().getDefaultDisplay().getSize(mPoint);
        GSLog.info("-------> mPoint.x = " + mPoint.x + " ,mPoint.y = " + mPoint.y);
        // The mode-choice layer is shown only while the guide flag has not been stored yet; either
        // layer's callback sets it.
        if (!SPController.getInstance().getBooleanValue("key_guide_suspension_ball_view", false)) {
            if (Constant.IS_ZSWK) {
                // In the IS_ZSWK case the choice layer comes from a ViewStub, so it is inflated
                // only here, on first launch.
                mMouseModeLayerZSWK = (DLGuideLayout) mVSMouseModeLayerZSWK.inflate();
                mMouseModeLayerZSWK.setOnGuideViewListener(new DLGuideLayout.OnGuideViewListener() {
                    @Override
                    public void onChooseResult(int result) {
                        // Only result 1 selects mouse mode; every other result selects
                        // touch-screen mode.
                        boolean isMouseMode = false;
                        if (result == 1) {
                            isMouseMode = true;
                        }
                        SPController.getInstance().setBooleanValue("key_mouse_mode", isMouseMode);
                        setMouseMode(isMouseMode);
                        mPresenter.showGuideDialog();
                        mMouseModeLayerZSWK.setVisibility(View.GONE);
                        SPController.getInstance().setBooleanValue("key_guide_suspension_ball_view", true);
                        Map<String, Object> mapValue = new HashMap<>(1);
                        mapValue.put("control_panel_touch_mouse_result", isMouseMode ? "1" : "0");
                        DLAnalysisAgent.getInstance().AnalysysTrack(GameStreamActivity.this, "selection_touch_mouse", mapValue);
                    }
                });
            } else {
                showMouseModeLayer();
            }
        }
        // Posted so it runs after layout; the cursor starts at 60% of each screen dimension, e.g.
        // (1152, 648) on a 1920x1080 display.
        mIvMouseCursor.post(new Runnable() {
            @Override
            public void run() {
                mIvMouseCursor.setX(mPoint.x * 0.6f);//设置一开始时鼠标的位置
                mIvMouseCursor.setY(mPoint.y * 0.6f);
            }
        });

        mNetworkSpeedView.init(this);
        if (!Constant.IS_ZSWK) {
            // The shine hint is shown until the player first taps the speed view, and that tap
            // sets the stored flag to false.
            NetworkSpeedViewNew.isShowNetworkSpeedShine = SPController.getInstance().getBooleanValue("key_network_speed_show_shine", true);
            if (NetworkSpeedViewNew.isShowNetworkSpeedShine) {
                mNetworkSpeedView.showShine();
            }
        }
        // Posted so measured sizes are known. The saved position, stored as strings, is clamped so
        // the view stays on screen. The default x is half the width minus the view width, and the
        // default y is 0.
        mNetworkSpeedView.post(new Runnable() {
            @Override
            public void run() {
                float x = Float.valueOf(SPController.getInstance().getString("key_network_speedview_position_x", String.valueOf(mPoint.x * 0.5f - mNetworkSpeedView.getMeasuredWidth())));
                float y = Float.valueOf(SPController.getInstance().getString("key_network_speedview_position_y", String.valueOf(0)));
                if (x <= 0) {
                    x = 0;
                }
                // Example: width 1920, view 200 wide, stored x 1800 gives 1800 + 200 > 1920, so x
                // becomes 1720.
                if (x + mNetworkSpeedView.getMeasuredWidth() > mPoint.x) {
                    x = mPoint.x - mNetworkSpeedView.getMeasuredWidth();
                }
                if (y + mNetworkSpeedView.getMeasuredHeight() >= mPoint.y) {
                    y = mPoint.y - mNetworkSpeedView.getMeasuredHeight();
                }
                // The top clamp runs last, so a view taller than the screen ends at y 0.
                if (y <= 0) {
                    y = 0;
                }
                mNetworkSpeedView.setX(x);
                mNetworkSpeedView.setY(y);
            }
        });

        // The drag helper moves the speed view and reports a plain tap as onClicked, using the
        // click limit from onCreate.
        mNetworkSpeedView.setOnTouchListener(new ViewDragHelper(mNetworkSpeedView, mClickLimitValue, new ViewDragHelper.OnViewClickedListener() {
            @Override
            public void onClicked() {
                mPresenter.openControlPanel();
                // This branch runs only while the shine is still shown, and it clears the flag at
                // once. The DIY-menu guide stub is therefore inflated once, which matters because
                // a ViewStub can be inflated only one time.
                if (NetworkSpeedViewNew.isShowNetworkSpeedShine) {
                    mNetworkSpeedView.dismissShine();
                    NetworkSpeedViewNew.isShowNetworkSpeedShine = false;
                    SPController.getInstance().setBooleanValue("key_network_speed_show_shine", false);
                    View view = ((ViewStub) findViewById(R.id.dl_view_stub_id_diy_menu)).inflate();
                    view.findViewById(R.id.dl_guide_diy_menu_id_iknow).setOnClickListener(new OnNoDoubleClickListener() {
                        @Override
                        protected void onNoDoubleClick(View v) {
                            view.setVisibility(View.GONE);
                        }
                    });
                    view.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            return true;
                        }
                    });
                }
            }
        }));

        mNetworkSpeedView.setOnNetworkInfoListener(new NetworkSpeedViewNew.OnNetworkInfoListener() {
            @Override
            public void refreshNetworkDelay(final String mNetworkDelay, final int mNetworkDelayValue) {
                // Monitor updates are handed to the UI thread, and they are ignored while
                // monitoring has never been turned on.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mMonitorView != null) {
                            mMonitorView.refreshRtt(mNetworkDelay, mNetworkDelayValue);
                        }
                    }
                });
            }

            @Override
            public void refreshNetworkSpeed(final String mNetworkSpeed, final int mNetworkSpeedValue) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mMonitorView != null) {
                            mMonitorView.refreshNetworkSpeed(mNetworkSpeed, mNetworkSpeedValue);
                        }
                    }
                });
            }
        });

        // Generic motion events on the stream view (for example from a mouse or joystick) go
        // straight to the presenter, whose result says whether they were handled.
        mStreamView.setOnGenericMotionListener(new View.OnGenericMotionListener() {
            @Override
            public boolean onGenericMotion(View v, MotionEvent event) {
                return mPresenter.onGenericMotion(event);
            }
        });

        mMarqueTextView.setTextColor(Color.WHITE);
        // The stored setting is read here and written back by enableMonitorView, which also
        // creates the monitor view if monitoring is on.
        boolean isEnableMontior = SPController.getInstance().getBooleanValue("key_enabel_reel_time_monitoring", false);
        enableMonitorView(isEnableMontior);
    }


    /**
     * 获取 {@link #mStreamView}
     */
    @Override
    public StreamView getStreamView() {
        return mStreamView;
    }

    /**
     * 获取 {@link #mNetworkSpeedView}
     */
    @Override
    public NetworkSpeedViewNew getNetSpeedView() {
        return mNetworkSpeedView;
    }

    /**
     * 获取 {@link #mMarqueTextView}
     */
    @Override
    public CustomMarqueTextView getCMTView() {
        return mMarqueTextView;
    }

    /**
     * 获取 {@link #mWordKeyboard}
     */
    @Override
    public WordKeyboard getWordKeyboard() {
        return mWordKeyboard;
    }

    @Override
    public OfficalKeyboardHelper getOfficalKeyboardViewHelper(){
        return mOfficalKeyboardViewHelper;
    }

    @Override
    public BaseCustomGameboard getCustomGameboard(){
        return baseCustomGameboard;
    }

    /**
     * 设置虚拟键盘可视化
     *
     * @param visibility
     */
    @Override
    public void setVirtualKeyboardVisibility(int visibility) {
        // Changes only the inner virtual keyboard container; setVirtualKeyboardMainVisibility
        // changes the outer one.
        mVirtualKeyboardLayout.setVisibility(visibility);
    }

    /**
     * 设置虚拟键盘主布局可视化
     *
     * @param visibility
     */
    @Override
    public void setVirtualKeyboardMainVisibility(int visibility) {
        mVirtualKeyboardMainLayout.setVisibility(visibility);
    }

    @Override
    public void setNetDelay(int netDelay) {
        if (mNetworkSpeedView != null) {
            mNetworkSpeedView.setNetworkDealy(netDelay);
        }
    }

    @Override
    public void hideLoadingView() {
        // Visibility changes are posted with runOnUiThread, so the presenter may call this and
        // showLoadingView from any thread.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                mLoadingView.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void showLoadingView() {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                mLoadingView.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void setLoadingTips(final String tips) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (mLoadingTips != null) {
                    mLoadingTips.setText(tips);
                }
            }
        });
    }

    @Override
    public void setStartConnectedInfo(final String info) {
        // Connection details are shown only in develop mode and only for non-empty text; otherwise
        // the call does nothing.
        if (!AppInfo.isDevelopMode()) {
            return;
        }
        if (TextUtils.isEmpty(info)) {
            return;
        }
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                mTvStartConectInfo.setText(info);
            }
        });
    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    protected boolean toggleOverridePendingTransition() {
        return false;
    }

    @Override
    public void showNotifyMsg(String msg) {
        mNotificationView.show(msg);
    }

    @Override
    public void notifyMouseCursor(final Bitmap bitmap, final int mode, final int x, final int y) {
        // The cursor does nothing in touch-screen mode, where setMouseMode has already hidden the
        // cursor image.
        if (mIsTouchScreenMode) {    // 触屏模式不需要
            return;
        }
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // Mode 3 and mode 4 both hide the local cursor and differ only in the 3D flag.
                // Modes 1 and 2 show it, and any other mode changes nothing.
                if (mode == 3) {

                    if (mIvMouseCursor != null && mIvMouseCursor.getVisibility() != View.GONE) {
                        mIvMouseCursor.setVisibility(View.GONE);
                    }
                    ENABLE_MOUSE_3D_MODE = false;
                } else if (mode == 4) { // 是3d鼠标

                    if (mIvMouseCursor != null && mIvMouseCursor.getVisibility() != View.GONE) {
                        mIvMouseCursor.setVisibility(View.GONE);
                    }
                    ENABLE_MOUSE_3D_MODE = true;
                } else if (mode == 1 || mode == 2) { // 是游戏内鼠标

                    ENABLE_MOUSE_3D_MODE = false;
                    if (mIvMouseCursor != null && mIvMouseCursor.getVisibility() != View.VISIBLE) {
                        mIvMouseCursor.setVisibility(View.VISIBLE);
                    }
                    FrameLayout.LayoutParams params = null;
                    // The margins move the image left by x and up by y from the top-left corner of
                    // its parent; (0, 0) puts all margins back to zero.
                    if (x == 0 && y == 0) {
                        params = (FrameLayout.LayoutParams) mIvMouseCursor.getLayoutParams();
                        params.leftMargin = 0;
                        params.rightMargin = 0;
                        params.topMargin = 0;
                        params.bottomMargin = 0;
                        params.gravity = Gravity.NO_GRAVITY;
                        mIvMouseCursor.setLayoutParams(params);
                    } else {
                        params = (FrameLayout.LayoutParams) mIvMouseCursor.getLayoutParams();
                        params.leftMargin = -x;
                        params.rightMargin = 0;
                        params.topMargin = -y;
                        params.bottomMargin = 0;
                        params.gravity = Gravity.NO_GRAVITY;
                        mIvMouseCursor.setLayoutParams(params);
                    }
                    // Without a new bitmap the previous image stays, but the position set above
                    // still applies.
                    if (bitmap == null) {
                        return;
                    }
                    // The bitmap currently shown is recycled before it is replaced, so no other
                    // code may keep drawing a bitmap once it has been passed here.
                    if (mIvMouseCursor.getDrawable() != null && mIvMouseCursor.getDrawable() instanceof BitmapDrawable) {
                        Bitmap bmp = ((BitmapDrawable) mIvMouseCursor.getDrawable()).getBitmap();
                        if (bmp != null && !bmp.isRecycled()) {
                            bmp.recycle();
                        }
                    }
                    mIvMouseCursor.setImageBitmap(bitmap);
                }
            }

        });
    }

    @Override
    public View getMouseCursor() {
        return mIvMouseCursor;
    }

    @Override
    public void refreshResolution(String resolution) {
        if (mMonitorView != null) {
            mMonitorView.refreshResolution(resolution);
        }
    }

    @Override
    public void refreshFps(String mFps, int mFpsValue) {
        if (mMonitorView != null) {
            mMonitorView.refreshFps(mFps, mFpsValue);
        }
    }

    @Override
    public void refreshHwLatency(String mLatency, int mLatencyValue) {
        if (mMonitorView != null) {
            mMonitorView.refreshHwLatency(mLatency, mLatencyValue);
        }
    }

    @Override
    public void refreshPacketLossRate(String mLossRate, int mLossRateValue) {
        if (mMonitorView != null) {
            mMonitorView.refreshPacketLossRate(mLossRate, mLossRateValue);
        }
    }

    @Override
    public void enableMonitorView(boolean isEnableMonitor) {
        // The setting is saved first, so the stored value follows each call even when the view
        // already exists.
        SPController.getInstance().setBooleanValue("key_enabel_reel_time_monitoring", isEnableMonitor);
        if (isEnableMonitor) {
            if (mMonitorView == null) {
                mMonitorView = new MonitorView(this);
                // Closing from the monitor view hides it and clears the stored setting, but leaves
                // the view in place for reuse later.
                mMonitorView.setOnMonitorViewCloseListener(new MonitorView.OnMonitorViewCloseListener() {
                    @Override
                    public void onCloseMonitorView() {
                        mMonitorView.setVisibility(View.GONE);
                        SPController.getInstance().setBooleanValue("key_enabel_reel_time_monitoring", false);
                    }
                });
                mMonitorView.enableMonitorView(true);
                // Left padding equal to the notch size keeps the figures clear of a display
                // cutout.
                mMonitorView.setPadding(mPresenter.getNotchInScreenSize(), 0, 0, 0);
                // The monitor is inserted under the last two children of the root layout. Example:
                // with 5 children it goes in at index 3. The root layout needs at least two
                // children for this index to be valid.
                rootFrameLayout.addView(mMonitorView, rootFrameLayout.getChildCount() - 2);
            }
            mMonitorView.enableMonitorView(true);
            mMonitorView.setVisibility(View.VISIBLE);
        } else {
            if (mMonitorView != null) {
                mMonitorView.enableMonitorView(isEnableMonitor);
                mMonitorView.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public void showToast(String msg, int duration) {
        // The toast is skipped while the activity is finishing.
        if (!isFinishing()) {
            ToastUtil.getInstance().show(msg, duration);
        }
    }

    @Override
    public void showFastLoginTipsView() {
        mFastStartTipView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideFastLoginTipsView() {
        mFastStartTipView.setVisibility(View.GONE);
    }

    @Override
    public void showMouseModeLayer() {
        mMouseModeLayer.setVisibility(View.VISIBLE);
    }

    @Override
    public SettingMenuLayout getSettingMenu() {
        return mSettingMenu;
    }

    public void showMouseEffect(final boolean isLeft) {
        if (mSpreadView == null) return;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Posted to the UI thread; isLeft chooses the left or right click effect on the
                // spread view.
                mSpreadView.playClickEffect(isLeft);
            }
        });
    }

    @Override
    public DLSettingLayout getSettingMenuZSWK() {
        return mSettingMenuZSWK;
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    public void onStop() {
        super.onStop();
        // The presenter stops first and the stream view is released after it. The null check
        // covers a stop that comes before findViews has run.
        mPresenter.onStop();
        if (mStreamView != null) {
            mStreamView.release();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mPresenter.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mPresenter.onResume();
        // The gyroscope is registered in onResume and unregistered in onPause, so it listens only
        // while the activity is in the foreground.
        GyroscopeManager.getInstance().register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ENABLE_MOUSE_3D_MODE = false;
        mPresenter.onPause();

        GyroscopeManager.getInstance().unregister(this);
    }

    @Override
    protected void onDestroy() {
        ENABLE_MOUSE_3D_MODE = false;
        mPresenter.onDestory();
        super.onDestroy();
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        // The presenter sees generic motion first, and the framework handling runs only if the
        // presenter does not consume the event.
        return mPresenter.onGenericMotion(event) || super.onGenericMotionEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // In touch-screen mode, touches that reach the activity go to the stream view's own
        // handling. In mouse mode the presenter's generic-motion path is tried before its touch
        // path.
        if (mIsTouchScreenMode) {
            return mStreamView.onTouchEvent(event);
        } else {
            return mPresenter.onGenericMotion(event) || mPresenter.onTouchEvent(event);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key events go to the presenter first, and the default Activity handling runs only when
        // the presenter returns false.
        return mPresenter.onKeyDown(event) || super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return mPresenter.onKeyUp(event) || super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
        return mPresenter.onkeyMultiple(keyCode, repeatCount, event) || super.onKeyMultiple(keyCode, repeatCount, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mPresenter.onActivityResult(requestCode, resultCode, data);
    }

    public static void launchForGameStreamActivity(@NonNull Context context, @NonNull GStreamApp app) {
        // Launch is refused with a toast when any port is 0 or any required string is null or
        // empty, so the activity never starts with missing session data.
        if (app.getAudioPort() == 0 || app.getVideoPort() == 0
                || app.getControlPort() == 0 || app.getTestNetDelayPort() == 0
                || TextUtils.isEmpty(app.getCid())
                || TextUtils.isEmpty(app.getcType())
                || TextUtils.isEmpty(app.getSessionKey())
                || TextUtils.isEmpty(app.getHost())
                || TextUtils.isEmpty(app.getUserName())
                || TextUtils.isEmpty(app.getTourists())) {
            ToastUtil.getInstance().show(context.getResources().getString(R.string.dl_exception_missing_parameters));
            return;
        }
        GSCache.init(context);
        //设置Constant的参数
        Constant.dlUserName = app.getUserName();
        // The game assistant is enabled when the app reports 0 for it.
        Constant.GAME_ASSISTANT_ENABLE = app.getGameAssistantEnable() == 0;
        Constant.IS_ZSWK = SPController.getInstance().getBooleanValue("key_is_zswk", false);

        Intent intent = new Intent(context, GameStreamActivity.class);
        // The extra key must match the one used in getGStreamApp.
        intent.putExtra("com.lornelia.gamestream.KEY_GSTREAM_KEY", app);
        context.startActivity(intent);
    }

    @Override
    public GStreamApp getGStreamApp() {
        // Returns null if the activity was started without the extra that
        // launchForGameStreamActivity adds.
        return getIntent().getParcelableExtra("com.lornelia.gamestream.KEY_GSTREAM_KEY");
    }

    @Override
    public FragmentManager getGsFragmentManager() {
        if (fm == null) {
            fm = getSupportFragmentManager();
        }
        return fm;
    }

    @Override
    public void setCustomKeyboardVisibility(int visibility) {
        mCustomGameboard.setVisibility(visibility);
    }

    public void setMouseMode(boolean isMouseMode) {
        // Mouse mode and touch-screen mode are opposites. The cursor image is hidden here for
        // touch mode, but mouse mode does not show it; notifyMouseCursor does that.
        mIsTouchScreenMode = !isMouseMode;
        mStreamView.setTouchScreenMode(mIsTouchScreenMode);
        if (mIsTouchScreenMode) {
            mIvMouseCursor.setVisibility(View.GONE);
        }
        Map<String, Object> mapValue = new HashMap<>(1);
        mapValue.put("istouch_operate_mode", mIsTouchScreenMode);
        // The mode is stored as a boolean profile property and flushed at once.
        DLAnalysisAgent.getInstance().AnalysysProfileSet(AppInfo.getContext(), mapValue);
        DLAnalysisAgent.getInstance().AnalysysFlush(AppInfo.getContext());
    }

    private class PinchZoomListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        /**
         * Zoom builds up across pinch gestures and is kept within 1.0 and
         * StreamView.MAX_SCALE_FACTOR. Example: 1.0 times 1.2 gives 1.2, and repeated growth stops
         * at the maximum.
         */
        private float scaleFactor = 1.0f;

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            // Scrolling is switched off for the pinch so the scroll view does not pan while the
            // fingers move, and onScaleEnd switches it back on.
            mStremViewScrollView.setScrollEnabled(false);
            return true;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            scaleFactor *= detector.getScaleFactor();
            scaleFactor = Math.max(1.0f, Math.min(scaleFactor, StreamView.MAX_SCALE_FACTOR));
            mStreamView.setZoom(scaleFactor);

            // Scrolling is adjusted only while the stream view reports neither minimum nor maximum
            // zoom, because at a limit the content did not scale.
            if (!mStreamView.isAtMinZoom() && !mStreamView.isAtMaxZoom()) {
                float deltaX = mStremViewScrollView.getScrollX() * detector.getScaleFactor();
                float deltaY = mStremViewScrollView.getScrollY() * detector.getScaleFactor();
                float offsetX = (mStremViewScrollView.getScrollX() + detector.getFocusX()) * detector.getScaleFactor();
                float offsetY = (mStremViewScrollView.getScrollY() + detector.getFocusY()) * detector.getScaleFactor();
                // The scrollX terms cancel, so the scroll moves by focusX times (scale - 1) and
                // keeps the point under the fingers in place. Example: focusX 400 and scale 1.05
                // scroll by 20 pixels.
                mStremViewScrollView.scrollBy((int) (offsetX - deltaX - detector.getFocusX()), (int) (offsetY - deltaY - detector.getFocusY()));
            }

            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            mStremViewScrollView.setScrollEnabled(true);
        }
    }

}
