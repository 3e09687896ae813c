/*
 * Hosts the custom on-screen game keyboard. The layout is inflated into the given root view. In
 * edit mode the user adds text keys, rockers and guide lines; in use mode touches go to the game
 * activity. init must run first, because it looks up every view and creates the presenter.
 * setTypeAndItem and setVirtualKeyboardCall should come before setVirtualKeyboardState, which
 * branches on the entry type and passes mCall to every loaded key. Saving walks the drag helper's
 * children into a KeyboardConfigNew for BaseCustomGameboardP, which reports back through the
 * Constract callbacks. Edit state lives in the global Constant.DL_VIRTUAL_KEYBOARD_EDIT flag. A
 * single background thread counts idle seconds and brings back the hidden edit menu.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lornelia.base.db.SPController;
import org.greenrobot.eventbus.EventBus;
import com.lornelia.base.widget.CustomKeyboard;
import com.lornelia.base.widget.WordKeyboard;
import com.lornelia.dlbaselib.util.JsonUtil;
import com.lornelia.games.analysis.DLAnalysisAgent;
import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.constant.Constant;
import com.lornelia.gamestream.core.ui.gamestream.GameStreamActivity;
import com.lornelia.gamestream.core.utils.GSLog;
import com.lornelia.gamestream.core.utils.ToastUtil;
import com.lornelia.gamestream.core.widget.RatioView;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.Util.DrawableBgUtil;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.VirtualKeyboardCall;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.KeyConfigNew;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.KeyboardConfigNew;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.LineConfig;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.adapter.IGuideExitListener;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.base.Constract;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.presenter.BaseCustomGameboardP;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.util.CustomDragViewHelper;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.util.CustomMoveLayout;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.widget.CustomKeyView;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.widget.SaveConfigDialog;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.widget.SaveConfigTipDialog;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.keyview.BaseRockerEvent;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.keyview.CustomRockerView;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.keyview.LineView;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.keyview.LineViewHelper;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.messagebean.FireMoveOrNot;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.messagebean.KeyTransparency;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.messagebean.MenuHideShow;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 *
 * 自定义键盘基类
 *
 */
public class BaseCustomGameboard extends BaseRockerEvent implements View.OnClickListener, View.OnTouchListener, Constract.IBaseCustomGameboard, CustomMoveLayout.ShowDialogListener {
    private final String TAG = "keyboard";
    private FrameLayout mUseTitle;
    private LinearLayout mUseTitleShow;
    private RelativeLayout mUseTitleHide;
    private ImageView mTitlePull;
    private ImageView mEditLayoutBg;
    private LinearLayout mMouseLayout;
    private LinearLayout mRockerLayout;
    private LinearLayout mOtherLayout;
    private LinearLayout mEditLayout;
    private RelativeLayout mMenuHide;
    private ImageView mMenuPull;
    private RelativeLayout mLineRootView;
    private View mLineViewBg;
    private WordKeyboard mWordKeyboard;
    private CustomDragViewHelper mCustomDragViewHelper;
    private FrameLayout mGuideLayout;
    private IGuideExitListener mGuideExitListener;
    private Fragment mGuideFragment;
    /**
     * Used to put the edit and use guide fragments into the dl_virtual_edit_gudie container and to
     * remove them.
     */
    private FragmentManager fm;
    /**
     * Runs the idle-timer loop. It is created lazily in startThread, then shut down and dropped in
     * onDestroy.
     */
    private ExecutorService mSingleThreadExecutor;
    /**
     * Built on the thread that constructs this object, so it binds to that thread's Looper. It is
     * volatile because the timer thread reads it, and onDestroy sets it to null to end that loop.
     */
    private volatile MyHandler myHandler = new MyHandler();
    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 100 is sent only by the loop in startThread, when currentSecond reaches
            // MENU_SHOW_TIME.
            if (msg.what == 100) {
                //重新显示菜单
                setMenuVisibility(true);
            }
        }
    }

    private SaveConfigDialog mSaveConfigDlg;
    private SaveConfigTipDialog mSaveConfigTipDlg;
    /**
     * A second SaveConfigTipDialog, used for delete confirmation, so that it keeps its own confirm
     * listener apart from the save one.
     */
    private SaveConfigTipDialog mDelConfigTipDlg;
    private RatioView mBackgroudView;
    private CustomKeyboardSupportListener mCustomKeyboardSupportListener;
    /**
     * Taken from mSaveConfigDlg when that dialog is first built, and told of success in
     * dismissSaveDlg.
     */
    private OnSaveStateListener saveStateListener;
    private OnShowFunctionListener showFunctionListener;
    /**
     * Handed to every text key and rocker this class creates; set through setVirtualKeyboardCall.
     */
    public VirtualKeyboardCall mCall;
    private Context mContext;
    private ViewGroup rootView;
    /**
     * Keyboard to load for entry types 6 and 7. Only a KeyboardConfigNew is acted on;
     * loadVirtualKeyboard and addKeyboard ignore anything else.
     */
    private Object mItem;
    private View contentView;
    private KeyboardConfigNew mKeyboardConfig;
    /**
     * Scratch list, refilled on each addKeyboard call from the LineViews under mLineRootView.
     */
    private List<LineConfig> mLineList = new ArrayList<>();
    private String mUserName;
    private String mSaveClassifyName;
    private String mSaveConfigName;
    /**
     * Also read by the delete confirm listener to check whether the keyboard is shared.
     */
    private KeyboardConfigNew mOldSaveMyKeyboardConfig; //保存修改的旧数据
    private BaseCustomGameboardP mPresenter;
    private int screenWidth;
    private int screenHeight;
    /**
     * Scale from stored keyboard coordinates to this screen, set by load. It is the smaller of the
     * width and height ratios, so the whole layout fits.
     */
    private float screenRatio;
    /**
     * Start position in pixels for every newly added key or rocker. Keys are then dragged into
     * place.
     */
    private int left;
    private int top;
    private int keyWidth;
    private int keyHeight;
    private int rockerWidth;
    private int rockerHeight;
    private LineViewHelper mLineViewHelper;
    /**
     * When true, the shared-keyboard warning has already been shown, so the next confirm deletes.
     */
    private boolean isDelAgainTip = false; //是否已经执行过确认删除（先判断是否被分享，被再次提示）

    /**
     * 5 starts a blank editor, 6 edits mItem, and 7 uses mItem without editing; see
     * setVirtualKeyboardState and addKeyboard.
     */
    private int mEntryType = 5; //进入键盘页面的类型
    /**
     * Holds the save dialog's type (1 save and upload, 0 save) so the later edit confirmation can
     * repeat the same save.
     */
    private int mSaveOrUpload = 0; //默认保存键盘

    /**
     * Compared with currentSecond, which the timer thread raises once a second, so the menu
     * returns after 3 idle seconds.
     */
    private static final int MENU_SHOW_TIME = 3;     //编辑时无操作多少秒后重新显示菜单
    /**
     * isMaxLimit compares against this after leaving the drag helper's first child out of the
     * count.
     */
    private static final int MAX_LIMIT_KEY = 50;    //限制50个按键
    /**
     * Checked separately for horizontal and vertical lines, so up to 5 of each.
     */
    private static final int MAX_LIMIT_LINE = 5;    //限制5条辅助线

    /**
     * Idle seconds, raised by the timer thread and reset to 0 on the main thread by edit touches
     * and menu-hide events.
     */
    private volatile long currentSecond = 0;
    /**
     * Setting this true stops the timer loop at its next check.
     */
    private volatile boolean isPause = false;
    /**
     * One instance is reused for every EventBus post from onTouch; its moved flag is rewritten
     * before each post.
     */
    private FireMoveOrNot mFireMoveOrNot;

    /**
     * Inflates the keyboard layout with attachToRoot true, so the layout is added to rootView and
     * contentView is the root itself.
     */
    public BaseCustomGameboard(Context context, ViewGroup rootView, FragmentManager fm) {
        super(context);
        this.mContext = context;
        this.rootView = rootView;
        this.fm = fm;
        if(contentView == null){
            contentView = LayoutInflater.from(context).inflate(R.layout.dl_custom_gamekeyboard,rootView, true);
        }


    }

    /**
     * Reads the screen size and the default key and rocker sizes from dimensions, then starts the
     * presenter with the screen size. The LineViewHelper is created after initView because it
     * needs mLineRootView.
     */
    public void init() {
        screenWidth = Constant.DL_SCREEN_WIDTH;
        screenHeight = Constant.DL_SCREEN_HEIGHT;
        left = mContext.getResources().getDimensionPixelOffset(R.dimen.px40);
        top = mContext.getResources().getDimensionPixelOffset(R.dimen.px200);
        this.keyWidth = mContext.getResources().getDimensionPixelOffset(R.dimen.px122);
        this.keyHeight = mContext.getResources().getDimensionPixelOffset(R.dimen.px122);
        this.rockerWidth = mContext.getResources().getDimensionPixelOffset(R.dimen.px289);
        this.rockerHeight = mContext.getResources().getDimensionPixelOffset(R.dimen.px289);
        mPresenter = new BaseCustomGameboardP(mContext, this);
        mPresenter.onCreate();
        mPresenter.setScreenSize(screenWidth, screenHeight);
        initView();
        mLineViewHelper = new LineViewHelper(mContext, screenWidth, screenHeight,mLineRootView);

        // Hides the guide container, and removes the fragment only while it is still added, so a
        // repeated exit commits no remove for a detached fragment.
        mGuideExitListener = new IGuideExitListener() {
            @Override
            public void onGuideExit() {
                mGuideLayout.setVisibility(View.GONE);
                if (mGuideFragment != null && mGuideFragment.isAdded()) {
                    fm.beginTransaction().remove(mGuideFragment).commit();
                }
            }
        };

    }

    /**
     * Binds every view from the inflated layout and routes all buttons to onClick. The line layer
     * starts hidden; setVirtualKeyboardEdit shows it in edit mode only.
     */
    private void initView(){
        mCustomDragViewHelper = (CustomDragViewHelper) contentView.findViewById(R.id.dl_custom_game_keyboard);
        mLineRootView = (RelativeLayout) contentView.findViewById(R.id.dl_custom_game_line_rootview);
        mLineViewBg = contentView.findViewById(R.id.dl_custom_game_line_bg);
        mBackgroudView = (RatioView) contentView.findViewById(R.id.dl_custom_game_keyboard_bg);
        mEditLayout = (LinearLayout) contentView.findViewById(R.id.dl_custom_game_keyboard_editlayout);
        mEditLayoutBg = (ImageView) contentView.findViewById(R.id.dl_custom_game_keyboard_editlayout_bg);
        mMenuHide = (RelativeLayout) contentView.findViewById(R.id.dl_custom_game_keyboard_menu_hide);
        mMenuPull = (ImageView) contentView.findViewById(R.id.dl_custom_game_keyboard_menu_pull);
        mMouseLayout = (LinearLayout) contentView.findViewById(R.id.dl_custom_game_keyboard_mouselayout);
        mRockerLayout = (LinearLayout) contentView.findViewById(R.id.dl_custom_game_keyboard_rockerlayout);
        mOtherLayout = (LinearLayout) contentView.findViewById(R.id.dl_custom_game_keyboard_otherlayout);
        mWordKeyboard = (WordKeyboard) contentView.findViewById(R.id.dl_word_keyboard);
        mUseTitle = (FrameLayout)contentView.findViewById(R.id.dl_custom_game_keyboard_title);
        mUseTitleShow = (LinearLayout) contentView.findViewById(R.id.dl_custom_game_keyboard_title_show);
        mUseTitleHide = (RelativeLayout)contentView.findViewById(R.id.dl_custom_game_keyboard_title_hide);
        mTitlePull = (ImageView) contentView.findViewById(R.id.dl_custom_game_keyboard_title_pull);
        mGuideLayout = (FrameLayout)contentView.findViewById(R.id.dl_virtual_edit_gudie);

        mLineRootView.setVisibility(View.GONE);
        // The drag helper reports dialogs it opens through showedDialog.
        mCustomDragViewHelper.setShowDialogListener(this);
        // Background touches go to onTouch, which either resets the edit idle timer or forwards
        // play input to the game.
        mBackgroudView.setOnTouchListener(this);
        mLineViewBg.setOnClickListener(this);
        mMenuHide.setOnClickListener(this);
        mUseTitleHide.setOnClickListener(this);
        contentView.findViewById(R.id.dl_custom_game_keyboard_save).setOnClickListener(this);
        contentView.findViewById(R.id.dl_custom_game_keyboard_mouse).setOnClickListener(this);
        contentView.findViewById(R.id.dl_custom_game_keyboard_keyboard).setOnClickListener(this);
        contentView.findViewById(R.id.dl_custom_game_keyboard_rocker).setOnClickListener(this);
        contentView.findViewById(R.id.dl_custom_game_keyboard_others).setOnClickListener(this);
        contentView.findViewById(R.id.dl_custom_game_keyboard_exit).setOnClickListener(this);
        contentView.findViewById(R.id.dl_virtual_title_siwtch).setOnClickListener(this);
        contentView.findViewById(R.id.dl_virtual_title_edit).setOnClickListener(this);
        contentView.findViewById(R.id.dl_virtual_title_exit).setOnClickListener(this);
        contentView.findViewById(R.id.dl_custom_game_mouse_left).setOnClickListener(this);
        contentView.findViewById(R.id.dl_custom_game_mouse_right).setOnClickListener(this);
        contentView.findViewById(R.id.dl_custom_game_mouse_middle).setOnClickListener(this);
        contentView.findViewById(R.id.dl_custom_game_scroller_down).setOnClickListener(this);
        contentView.findViewById(R.id.dl_custom_game_scroller_up).setOnClickListener(this);
        contentView.findViewById(R.id.dl_custom_game_rocker_drag_wasd).setOnClickListener(this);
        contentView.findViewById(R.id.dl_custom_game_rocker_drag_arrow).setOnClickListener(this);
        contentView.findViewById(R.id.dl_custom_game_rocker_key_arrow).setOnClickListener(this);
        contentView.findViewById(R.id.dl_custom_game_rocker_key_wasd).setOnClickListener(this);
        contentView.findViewById(R.id.dl_custom_game_keyboard_course).setOnClickListener(this);
        contentView.findViewById(R.id.dl_custom_game_other_vline).setOnClickListener(this);
        contentView.findViewById(R.id.dl_custom_game_other_hline).setOnClickListener(this);
        contentView.findViewById(R.id.dl_custom_game_other_fire).setOnClickListener(this);

        // The tutorial button is hidden when the stored key_is_netboom flag is true. The flag
        // defaults to false, so the button shows unless it was saved as true.
        boolean netBoom = SPController.getInstance().getBooleanValue("key_is_netboom", false);
        contentView.findViewById(R.id.dl_custom_game_keyboard_course).setVisibility(netBoom ? View.GONE : View.VISIBLE);

        // Letters typed on the word keyboard become new text keys, but only while the global edit
        // flag is on. Hide and switch events do nothing here.
        mWordKeyboard.setSingleKeyCallback(new CustomKeyboard.SingleKeyCallback() {
            @Override
            public void onKey(boolean système, String key, int keyCode, int state) {
                if (Constant.DL_VIRTUAL_KEYBOARD_EDIT) {
                    addKey(key);
                }
            }

            @Override
            public void onHide() {
            }

            @Override
            public void switchToGameKeyboard() {

            }

        });

    }


    /**
     * Returns without loading when no item was given or the item is not a KeyboardConfigNew.
     */
    private void loadVirtualKeyboard(){
        if(mItem == null){
            return;
        }

        if(mItem instanceof KeyboardConfigNew){
            load((KeyboardConfigNew) mItem);
        }

    }

    /**
     * Rebuilds a saved keyboard on this screen. The stored size and the screen size are both put
     * in long-side by short-side order. One scale that fits both sides is chosen, and the leftover
     * space on the other side is split evenly as an offset so the layout stays centred. Keys and
     * rockers are recreated in the drag helper, and line configs are scaled and handed to
     * LineViewHelper.
     */
    private void load(KeyboardConfigNew kcn){
        //修改控件大小
        List<KeyConfigNew> keys = null;
        List<LineConfig> lineList = null;
        int orignW;
        int orignH;

        // Takes the long side of the stored size, so a config whose width and height were stored
        // in portrait order is still read as landscape.
        if(kcn.getWidth() >= kcn.getHeight()){
            orignW = kcn.getWidth();
        }else{
            orignW = kcn.getHeight();
        }

        if(kcn.getWidth() < kcn.getHeight()){
            orignH = kcn.getWidth();
        }else{
            orignH = kcn.getHeight();
        }

        // Applies the same long and short side ordering to the current screen.
        float displayW = screenWidth >= screenHeight? screenWidth: screenHeight;
        float displayH = screenWidth < screenHeight? screenWidth: screenHeight;
        float wr = displayW/orignW;
        float hr = displayH/orignH;
        float offsetW = 0;
        float offsetH = 0;
        // Example: stored 1920x1080 on a 2340x1080 screen gives wr 1.21875 and hr 1.0. hr is
        // smaller, so screenRatio is 1.0 and offsetW is (2340-1920)/2 = 210, moving a key at left
        // 100 to 310. Stored 2400x1080 on 1920x1080 gives screenRatio 0.8 and offsetH (1080-864)/2
        // = 108. Equal ratios take the else branch with a zero offset.
        if (wr > hr) {
            screenRatio = hr;
            offsetW = (displayW - orignW * hr) / 2;
        } else {
            screenRatio = wr;
            offsetH = (displayH - orignH * wr) / 2;
        }
        GSLog.info("keyboard widthRatio: " + wr + " , " + hr + " , " + screenRatio);
        GSLog.info("keyboard LOAD: "+ screenWidth + " * " + screenHeight + " , " + orignW + " * " + orignH);
        // A config without an author name gets its username. This matters because addKeyboard
        // copies the author from this same object for entry types 6 and 7.
        if(TextUtils.isEmpty(kcn.getAuthorname())){
            kcn.setAuthorname(kcn.getUsername());
        }

        // key_info holds a JSON list of KeyConfigNew. When it is empty, keys stays null and no
        // keys are built.
        if(!TextUtils.isEmpty(kcn.getKey_info())){
            keys = new Gson().fromJson(kcn.getKey_info(), new TypeToken<List<KeyConfigNew>>(){}.getType());

        }

        if (keys != null && keys.size() > 0){
            for ( int i = 0; i < keys.size(); i++ ){
                KeyConfigNew kc = keys.get(i);
                // Style 0 is a text key and style 1 a rocker, the same codes addKeyboard writes;
                // other styles are skipped. Positions get scale plus offset, sizes only scale.
                if(kc.getKeyStyle() == 0){
                    //文字控件
                    mCustomDragViewHelper.addDragView(R.layout.dl_custom_textview,
                            (int)(kc.getKeyLeft() * screenRatio + offsetW),
                            (int)(kc.getKeyTop() * screenRatio + offsetH),
                            (int)(kc.getKeyWidth() * screenRatio),
                            (int)(kc.getKeyHeight() * screenRatio))
                            .setVirtualKeyboardCall(mCall)
                            .setKeyLabel(kc.getKeyName())
                            .setResponseMode(kc.getKeyPressMode());
                } else if(kc.getKeyStyle() == 1){
                    //摇杆
                    int rockerType = kc.getRockerType();
                    mCustomDragViewHelper.addDragView(R.layout.dl_custom_game_rocker,
                            (int)(kc.getKeyLeft() * screenRatio + offsetW),
                            (int)(kc.getKeyTop() * screenRatio + offsetH),
                            (int)(kc.getKeyWidth() * screenRatio),
                            (int)(kc.getKeyHeight() * screenRatio))
                            .setVirtualKeyboardCall(mCall).setRockType(rockerType);

                    // Rocker type picks the direction callback. 101 and 103 use key mode and 102
                    // and 104 arrow mode, matching the onClick buttons that create them. 100
                    // registers a coordinate listener instead, and any other type gets no
                    // listener.
                    if (rockerType == 101) {
                        //给摇杆添加方向回调
                        mCustomDragViewHelper.setOnShakeListener(CustomRockerView.CallBackMode.CALL_BACK_MODE_STATE_CHANGE,
                                CustomRockerView.DirectionMode.DIRECTION_8,
                                CustomRockerView.ShakerDirectionMode.SHAKER_DIRECTION_KEY_MODE,
                                this);
                    } else if (rockerType == 102) {
                        mCustomDragViewHelper.setOnShakeListener(CustomRockerView.CallBackMode.CALL_BACK_MODE_STATE_CHANGE,
                                CustomRockerView.DirectionMode.DIRECTION_8,
                                CustomRockerView.ShakerDirectionMode.SHAKER_DIRECTION_ARROW_MODE,
                                this);
                    } else if (rockerType == 104) {
                        mCustomDragViewHelper.setOnShakeListener(CustomRockerView.CallBackMode.CALL_BACK_MODE_STATE_CHANGE,
                                CustomRockerView.DirectionMode.DIRECTION_8,
                                CustomRockerView.ShakerDirectionMode.SHAKER_DIRECTION_ARROW_MODE,
                                this);
                    } else if (rockerType == 103) {
                        mCustomDragViewHelper.setOnShakeListener(CustomRockerView.CallBackMode.CALL_BACK_MODE_STATE_CHANGE,
                                CustomRockerView.DirectionMode.DIRECTION_8,
                                CustomRockerView.ShakerDirectionMode.SHAKER_DIRECTION_KEY_MODE,
                                this);
                    } else if (rockerType == 100) {
                        mCustomDragViewHelper.setOnCoordinateListener(this);
                    }

                }
            }
        }

        // line_info is parsed the same way. Each LineConfig is scaled in place, and its left and
        // top get the centring offset, before LineViewHelper draws it.
        if(!TextUtils.isEmpty(kcn.getLine_info())){
            lineList = new Gson().fromJson(kcn.getLine_info(), new TypeToken<List<LineConfig>>(){}.getType());
        }

        if (lineList != null && lineList.size() > 0){
            for ( int i = 0; i < lineList.size(); i++ ){
                LineConfig kc = lineList.get(i);

                kc.setLineLength((int)(kc.getLineLength() * screenRatio));
                kc.setLineLeft((int)(kc.getLineLeft() * screenRatio + offsetW));
                kc.setLineTop((int)(kc.getLineTop() * screenRatio + offsetH));
                mLineViewHelper.addLine(kc);
            }
        }
    }

    /**
     * Stored as both user and author name for keyboards created under entry type 5 in addKeyboard.
     */
    public void setUserName(String userName) {
        this.mUserName = userName;
    }

    /**
     * When made visible, starts the guide for the entry type: the edit guide for types 5 and 6,
     * but only while the stored first-edit flag (default true) holds; the use guide for type 7.
     */
    public void setCustomGameVisible(int visible){
        if(visible == View.VISIBLE){
            if(mEntryType == 5 || mEntryType == 6){
                //设置和内置编辑键盘进入的
                if(SPController.getInstance().getBooleanValue("key_is_first_edit_gkeyboard",true)){
                    showEditGuide("editGuide");
                }
            }
            else if(mEntryType == 7)//使用键盘新手引导
            {
               // A set OPEN_KEYBOARD_AS_LAST flag suppresses the use guide once. The flag is
               // cleared and any guide still showing is removed.
               if(Constant.OPEN_KEYBOARD_AS_LAST){
                   Constant.OPEN_KEYBOARD_AS_LAST = false;
                   mGuideLayout.setVisibility(View.GONE);
                   if (mGuideFragment != null && mGuideFragment.isAdded()) {
                       fm.beginTransaction().remove(mGuideFragment).commit();
                   }
               }else {
                   showUseGuide();
               }

            }

        }
        // Root visibility is applied for every value passed, after any guide has been started.
        rootView.setVisibility(visible);

    }

    /**
     * Single dispatcher for every button bound in initView. Tab buttons open one sub-menu and
     * close the line menu; add buttons close all sub-menus and create a view.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        //点击显示menu或隐藏menu
        if (id == R.id.dl_custom_game_keyboard_save) {
            save();
        } else if (id == R.id.dl_custom_game_keyboard_menu_hide) {
            setMenuVisibility(true);
        } else if (id == R.id.dl_custom_game_line_bg) {
            closeLineMenu();
        }

        //点击页面显示对应控件布局
        else if (id == R.id.dl_custom_game_keyboard_mouse) {
            setChildMenuVisible(true, false, false, false);
            closeLineMenu();
        } else if (id == R.id.dl_custom_game_keyboard_keyboard) {
            setChildMenuVisible(false, true, false, false);
            closeLineMenu();
        } else if (id == R.id.dl_custom_game_keyboard_course) {
            setChildMenuVisible(false, false, false, false);
            closeLineMenu();
            showEditGuide("editCourse");
        } else if (id == R.id.dl_custom_game_keyboard_rocker) {
            setChildMenuVisible(false, false, true, false);
            closeLineMenu();
        } else if (id == R.id.dl_custom_game_keyboard_others) {
            setChildMenuVisible(false, false, false, true);
            closeLineMenu();
        } else if (id == R.id.dl_custom_game_keyboard_exit) {
            // With a support listener the host decides how to leave edit mode; otherwise this view
            // switches itself to use mode. The analytics event is sent with result 0 in both
            // cases.
            if(mCustomKeyboardSupportListener != null){
                mCustomKeyboardSupportListener.onEditExit("exit");
            }else{
                mEditLayout.setVisibility(View.GONE);
                mEditLayoutBg.setVisibility(View.GONE);
                setTitleVisible(View.VISIBLE);
                setChildMenuVisible(false, false, false, false);
                setVirtualKeyboardEdit(false);
            }
            Map<String, Object> params = new HashMap<String, Object>(1);
            params.put("setting_diykeyboard_result", "0");
            DLAnalysisAgent.getInstance().AnalysysTrack(mContext, "setting_diykeyboard_result", params);
        } else if (id == R.id.dl_virtual_title_siwtch) {
            if (showFunctionListener != null) {
                showFunctionListener.switchKeyboard();
            }
        } else if (id == R.id.dl_virtual_title_exit) {
            // exit clears this view's keys, lines, timers and handlers, and then the presenter is
            // stopped.
            exit();
            mPresenter.onDestroy();
        } else if (id == R.id.dl_virtual_title_edit) {
            // Switches from use mode to edit mode: the title bar is hidden, the edit menu is
            // shown, and the idle timer starts through setVirtualKeyboardEdit.
            setTitleVisible(View.GONE);
            mEditLayout.setVisibility(View.VISIBLE);
            mEditLayoutBg.setVisibility(View.VISIBLE);
            setVirtualKeyboardEdit(true);
        }
        //点击对应按钮创建按键控件
        else if (id == R.id.dl_custom_game_mouse_left) {
            addNormalKeyView(mContext.getString(R.string.dl_keylabel_leftkey));
        } else if (id == R.id.dl_custom_game_mouse_right) {
            addNormalKeyView(mContext.getString(R.string.dl_keylabel_rightkey));
        } else if (id == R.id.dl_custom_game_mouse_middle) {
            addNormalKeyView(mContext.getString(R.string.dl_keylabel_middlekey));
        } else if (id == R.id.dl_custom_game_scroller_up) {
            addNormalKeyView(mContext.getString(R.string.dl_keylabel_scroll_up_show));
        } else if (id == R.id.dl_custom_game_scroller_down) {
            addNormalKeyView(mContext.getString(R.string.dl_keylabel_scroll_down_show));
        } else if (id == R.id.dl_custom_game_rocker_drag_arrow) {
            // The sub-menu is closed before the limit check, so a refused add still closes it. The
            // rock type set here is saved by addKeyboard and decides the listener mode again in
            // load.
            setChildMenuVisible(false, false, false, false);
            if(isMaxLimit()){
                showToast(mContext.getString(R.string.dl_keyboard_max_limit_tips));
                return;
            }
            mCustomDragViewHelper.addDragView(R.layout.dl_custom_game_rocker, left, top, rockerWidth, rockerHeight)
                    .setRockType(102)
                    .setOnShakeListener(CustomRockerView.CallBackMode.CALL_BACK_MODE_STATE_CHANGE,
                            CustomRockerView.DirectionMode.DIRECTION_8,
                            CustomRockerView.ShakerDirectionMode.SHAKER_DIRECTION_ARROW_MODE,
                            this);
        } else if (id == R.id.dl_custom_game_rocker_drag_wasd) {
            setChildMenuVisible(false, false, false, false);
            if(isMaxLimit()){
                showToast(mContext.getString(R.string.dl_keyboard_max_limit_tips));
                return;
            }
            mCustomDragViewHelper.addDragView(R.layout.dl_custom_game_rocker, left, top, rockerWidth, rockerHeight)
                    .setRockType(101)
                    .setOnShakeListener(CustomRockerView.CallBackMode.CALL_BACK_MODE_STATE_CHANGE,
                            CustomRockerView.DirectionMode.DIRECTION_8,
                            CustomRockerView.ShakerDirectionMode.SHAKER_DIRECTION_KEY_MODE,
                            this);
        } else if (id == R.id.dl_custom_game_rocker_key_arrow) {
            setChildMenuVisible(false, false, false, false);
            if(isMaxLimit()){
                showToast(mContext.getString(R.string.dl_keyboard_max_limit_tips));
                return;
            }
            mCustomDragViewHelper.addDragView(R.layout.dl_custom_game_rocker, left, top, rockerWidth, rockerHeight)
                    .setRockType(104)
                    .setOnShakeListener(CustomRockerView.CallBackMode.CALL_BACK_MODE_STATE_CHANGE,
                            CustomRockerView.DirectionMode.DIRECTION_8,
                            CustomRockerView.ShakerDirectionMode.SHAKER_DIRECTION_ARROW_MODE,
                            this);
        } else if (id == R.id.dl_custom_game_rocker_key_wasd) {
            setChildMenuVisible(false, false, false, false);
            if(isMaxLimit()){
                showToast(mContext.getString(R.string.dl_keyboard_max_limit_tips));
                return;
            }
            mCustomDragViewHelper.addDragView(R.layout.dl_custom_game_rocker, left, top, rockerWidth, rockerHeight)
                    .setRockType(103)
                    .setOnShakeListener(CustomRockerView.CallBackMode.CALL_BACK_MODE_STATE_CHANGE,
                            CustomRockerView.DirectionMode.DIRECTION_8,
                            CustomRockerView.ShakerDirectionMode.SHAKER_DIRECTION_KEY_MODE,
                            this);
        } else if (id == R.id.dl_custom_game_other_vline) {
            // 1 adds a vertical line and 0 a horizontal one; addLineView checks the matching
            // limit.
            addLineView(1);
        } else if (id == R.id.dl_custom_game_other_hline) {
            addLineView(0);

        } else if (id == R.id.dl_custom_game_other_fire) {
            addNormalKeyView(mContext.getString(R.string.dl_keylabel_keyboard_fire));

        }else if (id == R.id.dl_custom_game_keyboard_title_hide) {
            setTitlePullVisibility(View.GONE);
            setTitleVisible(View.VISIBLE);
        }
    }

    private TitlePullRunnable mTitlePullRunnable;
    private Handler mHandler;
    /**
     * Showing the title also schedules TitlePullRunnable for 3000 ms later, which collapses the
     * title into the pull handle; hiding cancels that. The handle view is hidden in both cases.
     */
    private void setTitleVisible(int visible) {
        if (visible == View.VISIBLE) {
            if(mHandler == null) mHandler = new Handler(Looper.getMainLooper());
            if(mTitlePullRunnable == null) mTitlePullRunnable = new TitlePullRunnable();
            mHandler.postDelayed(mTitlePullRunnable, 3000);
        } else {
            removeTitleRunnable();
        }
        mUseTitle.setVisibility(visible);
        mUseTitleShow.setVisibility(visible);
        mUseTitleHide.setVisibility(View.GONE);
    }

    /**
     * Showing the handle also makes its parent title frame visible and starts the pull animation.
     * Hiding stops the animation and any pending collapse.
     */
    private void setTitlePullVisibility(int visible) {
        if (visible == View.VISIBLE) {
            mUseTitle.setVisibility(View.VISIBLE);
            startPullAnim(mTitlePull);
        } else {
            cancelPullAnim();
            removeTitleRunnable();
        }
        mUseTitleHide.setVisibility(visible);
    }

    /**
     * Runs on the main Looper 3 s after the title is shown, and swaps the title bar for the pull
     * handle.
     */
    private class TitlePullRunnable implements Runnable {
        @Override
        public void run() {
            setTitleVisible(View.GONE);
            setTitlePullVisibility(View.VISIBLE);
        }
    }

    private void removeTitleRunnable() {
        if (mHandler != null && mTitlePullRunnable != null) {
            mHandler.removeCallbacks(mTitlePullRunnable);
        }
    }

    /**
     * Type 0 is checked against the horizontal count and type 1 against the vertical count. Any
     * other type skips both checks.
     */
    private void addLineView(int type) {
        setChildMenuVisible(false, false, false, false);
        if(type == 0 && mLineViewHelper.gethLineNum() >= MAX_LIMIT_LINE){
            showToast(mContext.getString(R.string.dl_keyboard_max_limit_tips));
            return;
        } else if(type == 1 && mLineViewHelper.getvLineNum() >= MAX_LIMIT_LINE){
            showToast(mContext.getString(R.string.dl_keyboard_max_limit_tips));
            return;
        }

        mLineViewHelper.addLine(type);
    }

    /**
     * An empty label is dropped after the limit check. New keys start at (left, top) with the
     * default key size and use mCall.
     */
    private void addNormalKeyView(String text) {
        setChildMenuVisible(false, false, false, false);
        if(isMaxLimit()){
            showToast(mContext.getString(R.string.dl_keyboard_max_limit_tips));
            return;
        }

        if (TextUtils.isEmpty(text)) return;
        mCustomDragViewHelper.addDragView(R.layout.dl_custom_textview, left, top, keyWidth, keyHeight)
                .setVirtualKeyboardCall(mCall)
                .setKeyLabel(text);
    }

    /**
     * With 51 children the count is 50, equal to MAX_LIMIT_KEY, so one more key is refused. The
     * first child is left out of the count, as addKeyboard and setKeyTransparency also start at
     * index 1.
     */
    private boolean isMaxLimit(){
        return (mCustomDragViewHelper.getChildCount() - 1) >= MAX_LIMIT_KEY;
    }

    /**
     * Every caller passes at most one true, so at most one sub-menu is open. The word keyboard
     * uses show and hide rather than a visibility flag.
     */
    private void setChildMenuVisible(boolean mouse, boolean keyboard, boolean rocker, boolean other) {
        if (mouse) {
            mMouseLayout.setVisibility(View.VISIBLE);
        } else {
            mMouseLayout.setVisibility(View.GONE);
        }

        if (keyboard) {
            mWordKeyboard.show(false);
        } else {
            mWordKeyboard.hide();
        }

        if (rocker) {
            mRockerLayout.setVisibility(View.VISIBLE);
        } else {
            mRockerLayout.setVisibility(View.GONE);
        }

        if (other) {
            mOtherLayout.setVisibility(View.VISIBLE);
        } else {
            mOtherLayout.setVisibility(View.GONE);
        }
    }

    //保存按钮
    private void save() {
        // The dialog and its listener are built once. Later saves reuse them and only refresh the
        // keyboard being edited before showing.
        if (mSaveConfigDlg == null) {
            //初始化保存配置 dialog
            mSaveConfigDlg = new SaveConfigDialog(mContext, new SaveConfigDialog.OnSaveConfigListener() {
                @Override
                public void saveConfig(KeyboardConfigNew config, String name, String classifyName, int type, String action) {
                    //1：保存并上传，0：保存
                    mSaveOrUpload = type;
                    // Name, category and type are kept so the edit confirmation, which arrives
                    // later through showSaveTipDlg, can repeat the same save.
                    mSaveClassifyName = classifyName;
                    mSaveConfigName = name;
                    mOldSaveMyKeyboardConfig = config; //保存修改前的键盘配置
                    operateKeyConfig(config, name, classifyName, type, action);
                }

                @Override
                public void delConfig(KeyboardConfigNew config) {
                    mOldSaveMyKeyboardConfig = config; //保存删除时的键盘配置
                    // Gives the config an author name before the delete flow keeps using it.
                    if(mOldSaveMyKeyboardConfig.getAuthorname() == null){
                        mOldSaveMyKeyboardConfig.setAuthorname(config.getUsername());
                    }

                    if (config != null) { //可以删除
                        operateKeyConfig(config, "", "", -1, "del");

                    }

                }
            });
            saveStateListener = mSaveConfigDlg.getOnSaveStateListener();
        }

        // mItem is passed on every show, so the dialog reflects the keyboard loaded for this
        // session.
        mSaveConfigDlg.setEditKeyboard(mItem);
        mSaveConfigDlg.show();
    }

    /**
     * 用于判断编辑、再次保存、删除三种操作
     * @param action
     * "edit"-再次编辑保存，"add"-添加键盘，"del"-删除
     */
    private void operateKeyConfig(KeyboardConfigNew config, String name, String classifyName, int type, String action) {
        //如果是重复保存，弹出编辑二次确认框
        if (action.equals("edit")) {
            // For edit, confirmation comes first. The key id travels to the confirm handler
            // through the dialog's tag.
            showSaveTipDlg(mContext.getString(R.string.dl_gkeyboard_save_tip) + config.getKey_name(), config.getKey_id());
        } else if (action.equals("add")) { //键盘保存
            // For add, the save goes straight ahead, with -1 as the id when the dialog passed no
            // config.
            addKeyboard(config == null ? -1 : config.getKey_id(), name, classifyName, type, action);

        } else if (action.equals("del")) { //第一次属于被分享的键盘或自己发布的键盘
            // For del, this is the first prompt. isAgainTip is false, so a shared keyboard still
            // gets a second warning on confirm.
            showDelTipDlg(mContext.getString(R.string.dl_gkeyboard_del_tip) + config.getKey_name(), false);
        }

    }

    /**
     * Turns the current layout into a KeyboardConfigNew and hands it to the presenter. At least
     * one key besides the first child is required; with n = 1 the user is told to add one and
     * nothing is sent.
     */
    private void addKeyboard(int keyId, String name, String classifyName, int type, String action) {
        int n = mCustomDragViewHelper.getChildCount();

        if (n < 2) {
            ToastUtil.getInstance().show(mContext.getString(R.string.dl_gkeyboard_save_atleast_one));
            return;
        }

        CustomKeyView v;
        CustomRockerView rocker;
        View child;

        //长边
        int width = screenWidth > screenHeight ? screenWidth : screenHeight;
        // The config records the screen's long and short side. load later uses these as the
        // reference size when rescaling.
        int height = screenWidth > screenHeight ? screenHeight : screenWidth;

        // Type 5 builds a new config owned by this user. Types 6 and 7 keep the author and real
        // name of the loaded keyboard.
        if(mEntryType == 5){
            mKeyboardConfig = new KeyboardConfigNew(width, height, name, classifyName, mUserName, mUserName, Constant.dlNickName);
        } else if(mEntryType == 6 || mEntryType == 7){

            if(mItem instanceof KeyboardConfigNew){
                KeyboardConfigNew kcm = (KeyboardConfigNew) mItem;
                mKeyboardConfig = new KeyboardConfigNew(width, height, name, classifyName, mUserName, kcm.getAuthorname(), kcm.getRealname());
            }
        }

        // Nothing is sent when no config has been built by this or an earlier call.
        if(mKeyboardConfig == null) return;

        List<KeyConfigNew> keys = new ArrayList<KeyConfigNew>();
        // Index 0 is skipped. Each other child is a RelativeLayout wrapper whose first child is
        // the key or rocker. The wrapper's top, left and size are saved in raw pixels of this
        // screen, with style 0 for text keys and 1 for rockers, as load expects.
        for (int i = 1; i < n; i++) {
            RelativeLayout rl = (RelativeLayout) mCustomDragViewHelper.getChildAt(i);
            child = rl.getChildAt(0);
            if (child instanceof CustomKeyView) {
                v = (CustomKeyView) child;
                keys.add(new KeyConfigNew(v.getRespondMode(), v.getText().toString() , 0,
                        -1, rl.getTop(), rl.getRight() - rl.getLeft(), rl.getLeft(),
                        rl.getBottom() - rl.getTop()));
            } else if (child instanceof CustomRockerView) {
                rocker = (CustomRockerView) child;
                keys.add(new KeyConfigNew(1, "",
                        1, rocker.getRockerType(),
                        rl.getTop(), rl.getRight() - rl.getLeft(), rl.getLeft(),
                        rl.getBottom() - rl.getTop()));

            }

        }
        mKeyboardConfig.setKey_info(JsonUtil.toJson(keys));

        // The list is cleared first so lines from an earlier save are not sent again. Only
        // LineView children are collected.
        mLineList.clear();
        int len = mLineRootView.getChildCount();
        for(int i=0; i<len; i++){
            if(mLineRootView.getChildAt(i) instanceof  LineView){
                mLineList.add(((LineView)mLineRootView.getChildAt(i)).getLineConfig());
            }
        }
        mKeyboardConfig.setLine_info(JsonUtil.toJson(mLineList));

        // The presenter uploads or saves according to type and action, then answers through
        // dismissSaveDlg or showToast.
        mPresenter.uploadKeyboard(mKeyboardConfig, keyId, type, action);

    }

    /**
     * 退出自定义键盘编辑
     */
    public void exit() {
        // Returns early when init never ran.
        if (mCustomDragViewHelper == null) return;

        if(showFunctionListener != null){
            showFunctionListener.customKeyboardExit();
        }
        View v;
        int len = mCustomDragViewHelper.getChildCount();
        // Walks backwards so removing a child does not shift the ones still to visit. The
        // background view is only hidden; every other child is removed.
        for (int i = len - 1; i >= 0; i--) {
            v = mCustomDragViewHelper.getChildAt(i);
            if(v.getId() == R.id.dl_custom_game_keyboard_bg){
                mBackgroudView.setVisibility(View.GONE);
            } else {
                mCustomDragViewHelper.removeView(v);
            }
        }

        // Clears both the line views and LineViewHelper's own record of them, so the line limits
        // start from zero next time.
        if(mLineRootView.getChildCount() > 0){
            mLineRootView.removeAllViews();
            mLineViewHelper.removeAllLine();
        }

        // Leaves the view ready for the next entry: the edit flag is off, the title is gone, the
        // edit menu is visible again, and the root is hidden before timers and handlers are
        // released.
        setVirtualKeyboardEdit(false);
        setTitleVisible(View.GONE);
        mEditLayout.setVisibility(View.VISIBLE);
        mEditLayoutBg.setVisibility(View.VISIBLE);
        rootView.setVisibility(View.GONE);
        onDestroy();
    }

    /**
     * In edit mode a background touch only resets the idle counter and hides the menus, returning
     * false so the event continues to other handlers. In use mode the touch is consumed and passed
     * to the game activity.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if(Constant.DL_VIRTUAL_KEYBOARD_EDIT){
            currentSecond = 0;
            setChildMenuVisible(false, false, false, false);
            setMenuVisibility(false);
            return false;
        }

        if(mFireMoveOrNot == null){
            mFireMoveOrNot = new FireMoveOrNot(false);
        }
        // DOWN posts moved false, and UP or CANCEL post moved true; other actions post nothing.
        switch (event.getAction()) {
            case MotionEvent.ACTION_CANCEL:
                mFireMoveOrNot.setMoved(true);
                EventBus.getDefault().post(mFireMoveOrNot);
                break;
            case MotionEvent.ACTION_UP:
                mFireMoveOrNot.setMoved(true);
                EventBus.getDefault().post(mFireMoveOrNot);
                break;
            case MotionEvent.ACTION_DOWN:
                mFireMoveOrNot.setMoved(false);
                EventBus.getDefault().post(mFireMoveOrNot);
                break;
            default:
                break;
        }
        // Forwarding happens only when the context is the stream activity.
        if (mContext instanceof GameStreamActivity && !Constant.DL_VIRTUAL_KEYBOARD_EDIT) {
            ((GameStreamActivity)mContext).onTouchEvent(event);
        }
        return true;

    }

    /**
     * Must be called before setVirtualKeyboardState and setCustomGameVisible, which branch on the
     * type.
     */
    public void setTypeAndItem(int type, Object item){
        this.mEntryType = type;
        this.mItem = item;
    }

    public void doStretch(float ratio){
        /* 设置游戏拉伸时默认自定义键盘比例*/
        mBackgroudView.setDesiredAspectRatio(ratio);
    }

    /**
     * Types 5 and 6 enter edit mode with the menu shown; 6 and 7 also load mItem. Type 7 stays in
     * use mode with the title bar, which starts its 3 s collapse timer. Other types change
     * nothing.
     */
    public void setVirtualKeyboardState(){
        if(mEntryType == 5){
            setVirtualKeyboardEdit(true);

            mEditLayout.setVisibility(View.VISIBLE);
            mEditLayoutBg.setVisibility(View.VISIBLE);
            setTitleVisible(View.GONE);
            mBackgroudView.setVisibility(View.VISIBLE);

        } else if(mEntryType == 6){
            setVirtualKeyboardEdit(true);

            mEditLayout.setVisibility(View.VISIBLE);
            mEditLayoutBg.setVisibility(View.VISIBLE);
            setTitleVisible(View.GONE);
            mBackgroudView.setVisibility(View.VISIBLE);
            loadVirtualKeyboard();
        } else if(mEntryType == 7){
            setVirtualKeyboardEdit(false);

            mEditLayout.setVisibility(View.GONE);
            mEditLayoutBg.setVisibility(View.GONE);
            setTitleVisible(View.VISIBLE);
            mBackgroudView.setVisibility(View.VISIBLE);
            loadVirtualKeyboard();
        }
    }


    /**
     * Keeps a copy in mCall so that keys created here get the same call object the base class
     * holds.
     */
    @Override
    public void setVirtualKeyboardCall(VirtualKeyboardCall keyboardCall) {
        super.setVirtualKeyboardCall(keyboardCall);
        this.mCall = keyboardCall;
    }

    /**
     * Host callbacks: hide the word keyboard when a key dialog opens, switch keyboards from the
     * title bar, and note that editing ended in exit.
     */
    public interface OnShowFunctionListener{

        void dismissWordkeyboard();

        void switchKeyboard();

        void customKeyboardExit();
    }

    /**
     * When set, the host handles leaving edit mode after exit, save and upload, instead of this
     * view switching itself to use mode.
     */
    public interface CustomKeyboardSupportListener{
        /**
         * onEditExit
         * @param type 退出类型 save-保存/exit-退出/upload-上传
         */
        void onEditExit(String type);
    }

    public void setOnShowFunctionListener(OnShowFunctionListener showFunctionListener){
        this.showFunctionListener = showFunctionListener;
    }

    public void setCustomKeyboardSupportListener(CustomKeyboardSupportListener customKeyboardSupportListener){
        this.mCustomKeyboardSupportListener = customKeyboardSupportListener;
    }

    /**
     * Called before the drag helper shows a dialog. It closes the mouse and rocker menus and asks
     * the host to dismiss the word keyboard.
     */
    @Override
    public void showedDialog() {
        mMouseLayout.setVisibility(View.GONE);
        mRockerLayout.setVisibility(View.GONE);

        if(showFunctionListener != null){
            showFunctionListener.dismissWordkeyboard();
        }
    }

    @Override
    public void showToast(String msg) {
        ToastUtil.getInstance().show(msg);
    }

    /**
     * Success callback from the presenter. opType "1" shows the upload toast and any other value
     * shows msg. The save dialog is told of success, and then edit mode ends, through the host or
     * locally.
     */
    @Override
    public void dismissSaveDlg(String msg, String opType) {
        // 1：保存并上传，0：保存
        if (TextUtils.isEmpty(opType) || !opType.equals("1")) {
            showToast(msg);
        } else {
            ToastUtil.getInstance().show(mContext.getString(R.string.dl_keyboard_upload_tips), 1);
        }

        if (saveStateListener != null) {
            saveStateListener.onSaveState(true);
        }

        if(mCustomKeyboardSupportListener != null){
            // The host is told 2 s after a save and 4 s after an upload, after the toast above has
            // been shown.
            if(opType.equals("0") || opType.equals("add")){
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mCustomKeyboardSupportListener.onEditExit("save");
                    }
                }, 2000);

            }else if (opType.equals("1")){
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mCustomKeyboardSupportListener.onEditExit("upload");
                    }
                }, 4000);
            }


        } else{
            mEditLayout.setVisibility(View.GONE);
            mEditLayoutBg.setVisibility(View.GONE);
            setTitleVisible(View.VISIBLE);
            setVirtualKeyboardEdit(false);
            setChildMenuVisible(false, false, false, false);

        }
    }

    /**
     * Keys typed on the word keyboard use the same default position and size and the same limit as
     * the button-made keys.
     */
    public void addKey(String key) {
        if(isMaxLimit()){
            showToast(mContext.getString(R.string.dl_keyboard_max_limit_tips));
            return;
        }

        mCustomDragViewHelper.addDragView(R.layout.dl_custom_textview, left, top, keyWidth, keyHeight)
                .setVirtualKeyboardCall(mCall)
                .setKeyLabel(key);
    }

    /**
     * The dialog and its confirm listener are built once and reused for later edit saves.
     */
    @Override
    public void showSaveTipDlg(String content, int keyId) {
        // 显示与已存在的自定义键盘同名的确认对话框
        if (mSaveConfigTipDlg == null) {
            mSaveConfigTipDlg = new SaveConfigTipDialog(mContext, new SaveConfigTipDialog.OnConfrimListener() {
                @Override
                public void onConfim() {
                    // Reads the key id stored by the most recent call, then saves again as edit
                    // using the name, category and type kept by the save dialog listener.
                    int id = (Integer) mSaveConfigTipDlg.getContentTv().getTag();
                    addKeyboard(id, mSaveConfigName, mSaveClassifyName, mSaveOrUpload, "edit");
                }

                @Override
                public void onCancel() {
                }
            });
        }

        mSaveConfigTipDlg.showTipDialog(content);
        // The tag is rewritten on every call, so confirm always uses the latest key id.
        mSaveConfigTipDlg.getContentTv().setTag(keyId); //保存改键盘id
    }

    @Override
    public void showDelTipDlg(String content, boolean isAgainTip) {
        isDelAgainTip = isAgainTip;
        if (mDelConfigTipDlg == null) {
            mDelConfigTipDlg = new SaveConfigTipDialog(mContext, new SaveConfigTipDialog.OnConfrimListener() {
                @Override
                public void onConfim() {
                    // 已经点击确认删除，所以如果该键盘已经被分享需要再次提示
                    if (isDelAgainTip || (!isDelAgainTip && mOldSaveMyKeyboardConfig.getIs_share() != 1)) {
                        mPresenter.delKeyboard(mOldSaveMyKeyboardConfig, "del");
                    } else {
                        showDelTipDlg(mContext.getString(R.string.dl_gkeyboard_del_again_tip), true);
                    }

                }

                @Override
                public void onCancel() {
                }
            });
        }

        mDelConfigTipDlg.showTipDialog(content);

    }

    /**
     * For every text key after the first child, sets its own text again and reapplies the oval key
     * background. Rockers are left as they are.
     */
    @Override
    public void setKeyTransparency(KeyTransparency transparency) {
        int len = mCustomDragViewHelper.getChildCount();
        if(len < 2) return;

        for(int i=1; i<len; i++ ){
            RelativeLayout rl = (RelativeLayout) mCustomDragViewHelper.getChildAt(i);
            if(rl.getChildAt(0) instanceof CustomKeyView){
                CustomKeyView v = (CustomKeyView) rl.getChildAt(0);
                v.setText(v.getText().toString());
                DrawableBgUtil.setBackgroundAsKeyOval(v);
            }
        }
    }

    /**
     * Asks LineViewHelper to close its last open line menu, only while the line layer is visible,
     * which is in edit mode.
     */
    private void closeLineMenu(){
        if(mLineRootView != null
                && mLineRootView.getVisibility() == View.VISIBLE){
            mLineViewHelper.closeLastAuxi();
        }
    }

    //显示editView
    @Override
    public void setMenuHideShow(MenuHideShow mhs) {
        // A hide event resets the idle counter, so the menu returns 3 s after the last such event.
        // Key-type events also close the open line menu.
        if(mhs.isBshow()){
            setMenuVisibility(true);
        } else{
            currentSecond = 0;
            setMenuVisibility(false);
            if(mhs.getType() == MenuHideShow.TYPE_KEY){
                closeLineMenu();
            }
        }

    }

    /**
     * The pull animation on the hidden-menu handle starts only when the handle was gone and stops
     * only when it was visible, so repeated calls do not restart it.
     */
    private void setMenuVisibility(boolean show){
        if(show){
            mEditLayout.setVisibility(View.VISIBLE);
            mEditLayoutBg.setVisibility(View.VISIBLE);
            if(mMenuHide != null){
                if(mMenuHide.getVisibility() == View.VISIBLE){
                    cancelPullAnim();
                }
                mMenuHide.setVisibility(View.GONE);
            }
        } else{
            mEditLayout.setVisibility(View.GONE);
            mEditLayoutBg.setVisibility(View.GONE);
            if(mMenuHide != null){
                if(mMenuHide.getVisibility() == View.GONE){
                    startPullAnim(mMenuPull);
                }
                mMenuHide.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Sets the global flag read by onTouch and the word keyboard callback. Entering edit mode
     * starts the idle timer and shows the line layer; leaving stops the timer and hides the layer.
     */
    private void setVirtualKeyboardEdit(boolean state){
        Constant.DL_VIRTUAL_KEYBOARD_EDIT = state;
        if(state){
            startThread();
            mLineRootView.setVisibility(View.VISIBLE);
        } else{
            isPause = false;
            interruptThread();
            mLineRootView.setVisibility(View.GONE);
        }
    }

    /**
     * Resets the counter and queues the idle loop. Because the executor has one thread, a newly
     * queued loop begins only after any earlier loop has returned.
     */
    private void startThread(){
        if(mSingleThreadExecutor == null){
            mSingleThreadExecutor = Executors.newSingleThreadExecutor();
        }
        isPause = false;
        currentSecond = 0;
        mSingleThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Each pass adds one second. The loop ends once isPause is set, or at once when
                // myHandler has been cleared by onDestroy.
                while(!isPause){
                    currentSecond++;
                    MyHandler handler = myHandler;
                    if(handler == null){
                        isPause = true;
                        return;
                    }
                    // Equality fires the menu message once per idle stretch; resetting the counter
                    // to 0 arms it again.
                    if (currentSecond==MENU_SHOW_TIME){
                        handler.sendEmptyMessage(100);

                    }

                    // Past 1024^3 seconds the counter goes back to 4, which is beyond
                    // MENU_SHOW_TIME, so the wrap never fires the menu message again.
                    if(currentSecond > 1024 * 1024 * 1024) currentSecond = 4;

                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

            }
        });
    }


    private final long MAX_SHOW_TIME = 1024 * 1024 * 1024;

    /**
     * Only sets flags. The loop notices at its next check, which comes after its current
     * one-second sleep.
     */
    private void interruptThread(){
        isPause = true;
        currentSecond = 0;
    }


    /**
     * replace swaps out any guide already in the container. The type is passed to the fragment:
     * editGuide on first entry and editCourse from the tutorial button.
     */
    private void showEditGuide(String type){
        mGuideLayout.setVisibility(View.VISIBLE);
        mGuideFragment = KeyboardEditGuideFragment.newInstance(type);
        ((KeyboardEditGuideFragment)mGuideFragment).setGuideExitListener(mGuideExitListener);
        fm.beginTransaction().replace(R.id.dl_virtual_edit_gudie, mGuideFragment).commit();

    }

    /**
     * Shows the use guide in the same container, with the same exit listener that removes it.
     */
    private void showUseGuide(){
        mGuideLayout.setVisibility(View.VISIBLE);
        mGuideFragment = KeyboardUseGuideFragment.newInstance();
        ((KeyboardUseGuideFragment)mGuideFragment).setGuideExitListener(mGuideExitListener);
        fm.beginTransaction().replace(R.id.dl_virtual_edit_gudie, mGuideFragment).commit();
    }

    /**
     * shutdown stops the executor from taking new loops, and clearing myHandler ends the running
     * loop at its next tick. After this the idle timer ends on its first tick even if restarted.
     * Pending title collapses and menu messages are removed and the pull animation is cancelled.
     */
    public void onDestroy(){
        currentSecond = 0;
        isPause = false;
        if(mSingleThreadExecutor != null){
            mSingleThreadExecutor.shutdown();
            mSingleThreadExecutor = null;
        }

        if(myHandler != null){
            myHandler.removeMessages(100);
            myHandler = null;
        }
        removeTitleRunnable();
        if(mHandler != null) mHandler = null;
        if(mTitlePullRunnable != null) mTitlePullRunnable = null;

        cancelPullAnim();
    }

}
