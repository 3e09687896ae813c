/*
 * Builds a slide-in settings panel around a reorderable RecyclerView of menu entries, with overlay
 * layers for user info, timed shutdown and a custom time picker. On construction the entry list
 * comes from GSCache or, when that is null or empty, from defaults shaped by the screen's aspect
 * ratio and a stored gyroscope mode. openMenu and closeMenu run enter and exit animations guarded
 * by two flags, so neither starts while the other is playing. Drag-and-drop reordering sets flags
 * that closeMenu reads to write the list back to GSCache and to send an analytics event. Clicks
 * from the panel's views, the adapter and the child layers are all forwarded to one
 * OnSettingMenuListener.
 */
package com.lornelia.gamestream.core.widget.settingmenu;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lornelia.base.communication.nvstream.http.GStreamApp;
import com.lornelia.base.db.SPController;
import com.lornelia.games.analysis.DLAnalysisAgent;
import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.utils.GSCache;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置菜单
 */
public class SettingMenuLayout extends RelativeLayout implements View.OnClickListener,
        TimedShutdownCustomSelectLayer.OnTimedShutdownCustomListener, UseInformationLayer.OnUserInformationListener {
    //进度条
    private FrameLayout mFlLoading;
    //用户信息
    private UseInformationLayer mUserInfoLayer;
    //定时关机菜单
    private TimedShutdownMenu mTimedShutdownMenu;
    //自定义定时时间选择
    private TimedShutdownCustomSelectLayer mTimedShutdownCustomSelectLayer;
    //虚拟键盘
    private ImageView mIvVirtualKeyboard;
    private TextView mTvVirtualKeyboard;
    //退出使用
    private ImageView mIvExitUse;
    private TextView mTvExitUse;
    //游戏助手
    private ImageView mIvHelp;
    private ImageView mIvHelpShine;
    /**
     * Mirrors the stored preference "key_helper_show_shine": reloaded on every openMenu and turned
     * off for good on the first press of the help button.
     */
    private boolean isShowHelperShine = true;
    /**
     * Created lazily by showHelperShine and reused on later calls.
     */
    private ObjectAnimator helerObjectAnimator;
    //箭头
    private ImageView mIvSettingArrowUp;
    private ImageView mIvSettingArrowDown;
    //列表
    private RecyclerView mRVSettingMenu;
    private SettingMenuAdapter mSettingMenuAdapter;
    //背景
    private RelativeLayout mRlSettingMenuRoot;
    private Context mContext;
    private GStreamApp mGStreamApp;
    //屏幕尺寸
    private DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
    private OnSettingMenuListener mListener;
    //item
    private List<SettingMenuItem> items;
    /**
     * isItemDraged is set when a drag starts and cleared once closeMenu has saved the order;
     * isDraged is cleared only by openMenu and decides whether closeMenu sends the reorder
     * analytics event.
     */
    private boolean isItemDraged = false;
    private boolean isDraged = false;

    public SettingMenuLayout(Context context) {
        super(context);
        init(context);
    }

    public SettingMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SettingMenuLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * 初始化控件
     *
     * @param context 上下文对象
     */
    private void init(Context context) {
        mContext = context;
        // Inflating with this view as parent attaches the layout to it, so every findViewById
        // below searches this panel's own children.
        LayoutInflater.from(context).inflate(R.layout.dl_setting_menu_layout, this);
        mFlLoading = (FrameLayout) findViewById(R.id.frame_setting_loading);
        mUserInfoLayer = (UseInformationLayer) findViewById(R.id.use_information_layer);
        // This view receives the recharge and promotion-period callbacks and passes them on to
        // mListener.
        mUserInfoLayer.setOnUserInformationListener(this);
        mTimedShutdownMenu = (TimedShutdownMenu) findViewById(R.id.timed_shutdown_menu);
        mTimedShutdownCustomSelectLayer = (TimedShutdownCustomSelectLayer) findViewById(R.id.timed_shutdown_menu_custom);
        mTimedShutdownCustomSelectLayer.setOnTimedShutdownCustomListener(this);
        mRlSettingMenuRoot = (RelativeLayout) findViewById(R.id.rl_setting_menu_root);
        mRlSettingMenuRoot.setOnClickListener(this);

        mIvVirtualKeyboard = (ImageView) findViewById(R.id.iv_virutal_keyboard);
        mTvVirtualKeyboard = (TextView) findViewById(R.id.tv_virtual_keyboard);
        mIvExitUse = (ImageView) findViewById(R.id.iv_exit_use);
        mTvExitUse = (TextView) findViewById(R.id.tv_exit_use);

        mIvHelpShine = (ImageView) findViewById(R.id.iv_helper_shine);
        mIvHelp = (ImageView) findViewById(R.id.iv_help);
        mIvSettingArrowUp = (ImageView) findViewById(R.id.iv_setting_arrow_up);
        mIvSettingArrowDown = (ImageView) findViewById(R.id.iv_setting_arrow_down);
        mRVSettingMenu = (RecyclerView) findViewById(R.id.rv_setting_menu);
        mRVSettingMenu.setLayoutManager(new LinearLayoutManager(mRVSettingMenu.getContext()));

        mIvHelpShine.setImageResource(R.drawable.dl_helper_shine);
        mIvHelpShine.setScaleType(ImageView.ScaleType.CENTER_CROP);
        mIvVirtualKeyboard.setOnClickListener(this);
        mTvVirtualKeyboard.setOnClickListener(this);
        mIvExitUse.setOnClickListener(this);
        mTvExitUse.setOnClickListener(this);
        mIvHelp.setOnClickListener(this);
        mIvSettingArrowUp.setOnClickListener(this);
        mIvSettingArrowDown.setOnClickListener(this);

        mSettingMenuAdapter = new SettingMenuAdapter();
        // Must follow the adapter's construction, because the drag callback and the item touch
        // helper both wrap mSettingMenuAdapter.
        initAdapterDrag();

        // A cached list keeps the order the user saved by dragging; the defaults are built only
        // when nothing usable is cached.
        items = GSCache.getSettingMenuItems();
        if (items == null || items.size() == 0) {
            initItems(context);
        }

        mSettingMenuAdapter.setNewData(items);
        mRVSettingMenu.setAdapter(mSettingMenuAdapter);

        // The timed shutdown menu drives the shared loading overlay and the custom time picker
        // through these callbacks.
        mTimedShutdownMenu.setOnTimedShutdownMenuListener(new TimedShutdownMenu.OnTimedShutdownMenuListener() {
            @Override
            public void onShowLoading() {
                mFlLoading.setVisibility(VISIBLE);
            }

            @Override
            public void onHideLoading() {
                mFlLoading.setVisibility(GONE);
            }

            @Override
            public void onClickedCustom() {
                mTimedShutdownCustomSelectLayer.setVisibility(VISIBLE);
            }

            @Override
            public void onHideCustom() {
                mTimedShutdownCustomSelectLayer.setVisibility(GONE);
            }
        });
    }

    public void showHelperShine() {
        mIvHelpShine.setVisibility(View.VISIBLE);
        if (helerObjectAnimator == null) {
            // Drives the drawable's level from 1 to 25 once per second, restarting forever with
            // linear timing, so a drawable whose look depends on its level keeps changing.
            helerObjectAnimator = ObjectAnimator.ofInt(mIvHelpShine, "imageLevel", 1, 25);
            helerObjectAnimator.setRepeatCount(ValueAnimator.INFINITE);
            helerObjectAnimator.setInterpolator(new LinearInterpolator());
            helerObjectAnimator.setRepeatMode(ValueAnimator.RESTART);
            helerObjectAnimator.setDuration(1000);
        }
        // start() on an animator that is already running restarts it from the beginning.
        helerObjectAnimator.start();
    }

    public void dismissHelperShine() {
        mIvHelpShine.setVisibility(View.GONE);
        if (helerObjectAnimator != null) {
            // cancel() stops the loop but keeps the animator, so the next showHelperShine reuses
            // it.
            helerObjectAnimator.cancel();
        }
    }

    private void initItems(Context context) {
        items = new ArrayList<>();
        Rect rect = new Rect(0, 0, displayMetrics.widthPixels, displayMetrics.heightPixels);
        // For example, 1920x1080 gives 1920f/1080f, the same float as 16f/9, so the full-screen
        // entry is left out; 2340x1080 gives about 2.17, so it is added at the end of the list.
        float widthHeightRatio = rect.width() * 1.0f / rect.height();
        boolean showFullScreen = widthHeightRatio != (16f / 9);

        // Defaults to 1 when nothing is stored; any other value adds the sensitivity entry right
        // after the sensor assistant entry.
        int type = SPController.getInstance().getIntValue("key_gyroscope_mode", 1);

        boolean showSensitivity = type != 1;

        // Each entry pairs an itemType string with a detail holding a name, a tip and a click-type
        // number that the adapter receives; the two variables are reused for every entry.
        SettingMenuItem item = null;
        SettingMenuItem.MenuItemDetail itemDetail = null;

        item = new SettingMenuItem();
        item.itemType = "setting_menu_type_normal";
        itemDetail = new SettingMenuItem.MenuItemDetail();
        itemDetail.setItemName(context.getString(R.string.dl_leave_desktop));
        itemDetail.setItemTip(context.getString(R.string.dl_leave_desktop_tip));
        itemDetail.setClickType(21);
        item.menuItemDetail = itemDetail;
        items.add(item);

        item = new SettingMenuItem();
        item.itemType = "setting_menu_type_normal";
        itemDetail = new SettingMenuItem.MenuItemDetail();
        itemDetail.setItemName(context.getString(R.string.dl_process_switching));
        itemDetail.setItemTip(context.getString(R.string.dl_process_switching_tip));
        itemDetail.setClickType(1);
        item.menuItemDetail = itemDetail;
        items.add(item);

        item = new SettingMenuItem();
        item.itemType = "setting_menu_type_normal";
        itemDetail = new SettingMenuItem.MenuItemDetail();
        itemDetail.setItemName(context.getString(R.string.dl_task_manager));
        itemDetail.setItemTip(context.getString(R.string.dl_task_manager_tip));
        itemDetail.setClickType(2);
        item.menuItemDetail = itemDetail;
        items.add(item);

        item = new SettingMenuItem();
        item.itemType = "setting_menu_type_sensor_assistant";
        itemDetail = new SettingMenuItem.MenuItemDetail();
        itemDetail.setItemName(context.getString(R.string.dl_sensor_assistant));
        itemDetail.setItemTip(context.getString(R.string.dl_sensor_assistant_tip));
        itemDetail.setClickType(16);
        item.menuItemDetail = itemDetail;
        items.add(item);

        if (showSensitivity) {
            // Passing -1 appends, which at this point places the entry fifth, after the four
            // entries added above.
            addSensitivityItem(-1);
        }

        item = new SettingMenuItem();
        item.itemType = "setting_menu_type_mouse_speed";
        itemDetail = new SettingMenuItem.MenuItemDetail();
        itemDetail.setItemName(context.getString(R.string.dl_mouse_speed));
        itemDetail.setItemTip(context.getString(R.string.dl_mouse_speed_tip_new));
        itemDetail.setClickType(5);
        item.menuItemDetail = itemDetail;
        items.add(item);

        item = new SettingMenuItem();
        item.itemType = "setting_menu_type_picture_quality";
        itemDetail = new SettingMenuItem.MenuItemDetail();
        itemDetail.setItemName(context.getString(R.string.dl_picture_quality_selection));
        itemDetail.setItemTip(context.getString(R.string.dl_picture_quality_selection_tip));
        itemDetail.setClickType(6);
        item.menuItemDetail = itemDetail;
        items.add(item);

        item = new SettingMenuItem();
        item.itemType = "setting_menu_type_operate_type";
        itemDetail = new SettingMenuItem.MenuItemDetail();
        itemDetail.setItemName(context.getString(R.string.dl_operate_mode));
        itemDetail.setItemTip(context.getString(R.string.dl_operate_mode_tip));
        itemDetail.setClickType(7);
        item.menuItemDetail = itemDetail;
        items.add(item);

        item = new SettingMenuItem();
        item.itemType = "setting_menu_type_switch";
        itemDetail = new SettingMenuItem.MenuItemDetail();
        itemDetail.setItemName(context.getString(R.string.dl_vibration_switch));
        itemDetail.setItemTip(context.getString(R.string.dl_vibration_tip));
        itemDetail.setClickType(18);
        item.menuItemDetail = itemDetail;
        items.add(item);

        item = new SettingMenuItem();
        item.itemType = "setting_menu_type_switch";
        itemDetail = new SettingMenuItem.MenuItemDetail();
        itemDetail.setItemName(context.getString(R.string.dl_real_timemonitoring));
        itemDetail.setItemTip(context.getString(R.string.dl_real_monitor_tip));
        itemDetail.setClickType(8);
        item.menuItemDetail = itemDetail;
        items.add(item);

        item = new SettingMenuItem();
        item.itemType = "setting_menu_type_switch";
        itemDetail = new SettingMenuItem.MenuItemDetail();
        itemDetail.setItemName(context.getString(R.string.dl_wrodkeyboard_switch));
        itemDetail.setItemTip(context.getString(R.string.dl_wrodkeyboard_switch_tip));
        itemDetail.setClickType(20);
        item.menuItemDetail = itemDetail;
        items.add(item);

        item = new SettingMenuItem();
        item.itemType = "setting_menu_type_switch";
        itemDetail = new SettingMenuItem.MenuItemDetail();
        itemDetail.setItemName(context.getString(R.string.dl_audio_switch));
        itemDetail.setItemTip(context.getString(R.string.dl_audio_switch_tip));
        itemDetail.setClickType(19);
        item.menuItemDetail = itemDetail;
        items.add(item);

        // Added last, and only when the ratio computed above is not exactly 16:9.
        if (showFullScreen) {
            item = new SettingMenuItem();
            item.itemType = "setting_menu_type_switch";
            itemDetail = new SettingMenuItem.MenuItemDetail();
            itemDetail.setItemName(context.getString(R.string.dl_full_screen_display));
            itemDetail.setItemTip(context.getString(R.string.dl_full_screen_display_tip));
            itemDetail.setClickType(9);
            item.menuItemDetail = itemDetail;

            items.add(item);
        }
    }

    /**
     * Compares the int from getItemType(), not the itemType string set in this class, against
     * 65288; an empty or null list returns false.
     */
    private boolean isHasSensitivityItem() {
        if (items != null && items.size() != 0) {
            for (SettingMenuItem settingMenuItem : items) {
                int itemType = settingMenuItem.getItemType();
                if (65288 == itemType) {
                    return true;
                }
            }
        }
        return false;
    }

    private void addSensitivityItem(int index) {
        // -1 appends and an index of 0 or more inserts at that position; below -1 nothing happens.
        // Nothing is added when a matching entry already exists, so at most one can exist. An
        // index greater than the list size makes List.add throw IndexOutOfBoundsException.
        if (index >= -1 && !isHasSensitivityItem()) {
            SettingMenuItem item = new SettingMenuItem();
            SettingMenuItem.MenuItemDetail itemDetail = null;
            item.itemType = "setting_menu_type_sensitivity";
            itemDetail = new SettingMenuItem.MenuItemDetail();
            itemDetail.setItemName(mContext.getString(R.string.dl_sensitivity));
            itemDetail.setItemTip(mContext.getString(R.string.dl_sentivity_tips));
            itemDetail.setClickType(17);
            item.menuItemDetail = itemDetail;

            if (index == -1) {
                items.add(item);
            } else {
                items.add(index, item);
            }
            if (mSettingMenuAdapter != null) {
                mSettingMenuAdapter.notifyDataSetChanged();
            }
        }
    }

    public void removeMenuItem(int index) {
        // An out-of-range index leaves the list untouched, but the adapter is still notified.
        if (items != null && index >= 0 && items.size() > index) {
            items.remove(index);
        }
        if (mSettingMenuAdapter != null) {
            mSettingMenuAdapter.notifyDataSetChanged();
        }
    }

    public int getSensitivityIndex() {
        // Returns the position of the first entry whose getItemType() equals 65288, or -1 when
        // there is none.
        if (items == null || items.size() == 0 || !isHasSensitivityItem()) {
            return -1;
        }
        for (int i = 0; i < items.size(); i++) {
            if (65288 == items.get(i).getItemType()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Both flags are true only when no enter or exit animation is running; openMenu and closeMenu
     * start an animation only in that state.
     */
    private boolean mLeftInEnd = true;

    private boolean mLeftOutEnd = true;
    private Animation mLeftInAnim, mLeftOutAnim;

    /**
     * 显示菜单
     */
    public void openMenu(GStreamApp gStreamApp) {
        // Kept for the timed shutdown callback, which reads the cid and cType from it.
        mGStreamApp = gStreamApp;
        // Starts a new session, so the reorder analytics event in closeMenu covers only drags made
        // after this open.
        isDraged = false;
        // Loaded once; the listener tracks when the enter animation starts and ends.
        if (mLeftInAnim == null) {
            mLeftInAnim = AnimationUtils.loadAnimation(getContext(), R.anim.dl_menu_left_in);
            mLeftInAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    mLeftInEnd = false;
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mLeftInEnd = true;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
        // While either animation runs, the call skips showing the panel but still does the shine
        // check below.
        if (mLeftInEnd && mLeftOutEnd) {
            mUserInfoLayer.getUseInfo(gStreamApp);
            // Resets the adapter's state before each show, and the user info is refreshed from the
            // app passed in.
            mSettingMenuAdapter.resetData();
            mRlSettingMenuRoot.setVisibility(VISIBLE);
            setVisibility(VISIBLE);
            startAnimation(mLeftInAnim);
        }

        // Re-read on every open because the help button can turn this preference off.
        isShowHelperShine = SPController.getInstance().getBooleanValue("key_helper_show_shine", true);
        if (isShowHelperShine) {
            showHelperShine();
        }
    }

    /**
     * 关闭菜单
     */
    public void closeMenu() {
        // Loaded once; its end callback does the real hiding.
        if (mLeftOutAnim == null) {
            mLeftOutAnim = AnimationUtils.loadAnimation(getContext(), R.anim.dl_menu_left_out);
            mLeftOutAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    mLeftOutEnd = false;
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Hiding waits for the exit animation to end, so the panel stays visible while
                    // it slides out.
                    mRlSettingMenuRoot.setVisibility(GONE);
                    setVisibility(GONE);
                    // Stops the shine only when it was enabled for this session.
                    if (isShowHelperShine) {
                        dismissHelperShine();
                    }
                    mLeftOutEnd = true;

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
        // A close during either animation plays no exit animation, but the saving and analytics
        // below still run.
        if (mLeftInEnd && mLeftOutEnd) {
            startAnimation(mLeftOutAnim);
        }

        if (isItemDraged) {//拖拽完成
            // Always sets the flag back to false, so the order is written to GSCache once per drag
            // session and not again on later closes.
            isItemDraged = !isItemDraged;
            GSCache.putSettingMenuItems(items);
        }
        // isDraged is cleared only by openMenu.
        if (isDraged) {
            DLAnalysisAgent.getInstance().AnalysysTrack(mContext, "control_panel_diysort");
        }
    }

    @Override
    public void onClick(View v) {
        // Until a listener is set, every click is ignored, including a tap on the background that
        // would close the menu.
        if (mListener == null) {
            return;
        }
        if (v.equals(mRlSettingMenuRoot)) {
            closeMenu();
        } else if (v.equals(mIvVirtualKeyboard) || v.equals(mTvVirtualKeyboard)) {
            mListener.onClickedGameKeyboard();
        } else if (v.equals(mIvExitUse) || v.equals(mTvExitUse)) {
            mListener.onCLickedExitUse();
        } else if (v.equals(mIvHelp)) {
            // Switches the adapter to help mode and sends analytics; on the first press it also
            // stores false for the shine preference and hides the shine.
            mSettingMenuAdapter.clickedHelpMode();
            DLAnalysisAgent.getInstance().AnalysysTrack(mIvHelp.getContext(), "control_panel_help");
            if (isShowHelperShine) {
                isShowHelperShine = false;
                SPController.getInstance().setBooleanValue("key_helper_show_shine", isShowHelperShine);
                dismissHelperShine();
            }
        } else if (v.equals(mIvSettingArrowUp)) {

        } else if (v.equals(mIvSettingArrowDown)) {

        }
    }

    /**
     * Limits drag-and-drop so items move only up or down and nothing can be dropped onto a holder
     * of view type 65282.
     */
    private class ItemDragAndSwipeRenforceCallback extends com.lornelia.dlbaselib.adapter.callback.ItemDragAndSwipeCallback {

        public ItemDragAndSwipeRenforceCallback(com.lornelia.dlbaselib.adapter.BaseItemDraggableAdapter adapter) {
            super(adapter);
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
            // Returns false for a target of view type 65282 and true for every other target,
            // without calling super.
            if (target.getItemViewType() == 65282) {
                return false;
            }

            return true;
        }

        @Override
        public void setDragMoveFlags(int dragMoveFlags) {
            super.setDragMoveFlags(dragMoveFlags);
        }

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // 上下拖拽
            int dragFlags = 3;
            //不开启左右滑动
            return makeMovementFlags(dragFlags, 0);
        }
    }


    private void initAdapterDrag() {
        // Wires the custom callback into an ItemTouchHelper on the list and registers a drag
        // listener that records whether any drag has happened.
        ItemDragAndSwipeRenforceCallback callback = new ItemDragAndSwipeRenforceCallback(mSettingMenuAdapter);
        ItemTouchHelper mItemTouchHelper = new ItemTouchHelper(callback) {
            @Override
            public void startDrag(RecyclerView.ViewHolder viewHolder) {
                // Holders of view type 65282 never start a drag; together with onMove this keeps
                // them from moving.
                if (viewHolder.getItemViewType() != 65282) {
                    super.startDrag(viewHolder);
                }
            }
        };

        mItemTouchHelper.attachToRecyclerView(mRVSettingMenu);

        com.lornelia.dlbaselib.adapter.listener.OnItemDragListener mItemDragListener = new com.lornelia.dlbaselib.adapter.listener.OnItemDragListener() {

            @Override
            public void onItemDragStart(RecyclerView.ViewHolder viewHolder, int pos) {
                //有拖拽
                isItemDraged = true;
                isDraged = true;
            }

            @Override
            public void onItemDragMoving(RecyclerView.ViewHolder source, int from, RecyclerView.ViewHolder target, int to) {

            }

            @Override
            public void onItemDragEnd(RecyclerView.ViewHolder viewHolder, int pos) {
            }
        };

        // Drags are started from the child view tv_setting_item_normal of each row.
        mSettingMenuAdapter.enableDragItem(mItemTouchHelper, R.id.tv_setting_item_normal, true);
        mSettingMenuAdapter.setOnItemDragListener(mItemDragListener);

    }

    /**
     * 设置监听回调
     *
     * @param listener 回调监听
     */
    public void setOnSettingMenuListener(OnSettingMenuListener listener) {
        // The same listener is passed to the adapter, so entry clicks and this panel's own buttons
        // reach one handler.
        mListener = listener;
        mSettingMenuAdapter.setOnSettingMenuListener(mListener);
        mSettingMenuAdapter.setOnClickedSettingItemListener(new SettingMenuAdapter.OnSettingAdapterListener() {
            @Override
            public void onClickedTimedShutdown(float time, boolean isSelect) {
                if (isSelect) { // 显示定时关机菜单
                    // Uses the full screen height and the cid and cType of the app stored by
                    // openMenu, and sends an analytics event each time the menu is shown.
                    mTimedShutdownMenu.showTimedShutdown(displayMetrics.heightPixels, time, mGStreamApp.getCid(), mGStreamApp.getcType());
                    DLAnalysisAgent.getInstance().AnalysysTrack(getContext(), "control_panel_timed_shutdown");
                } else {
                    mTimedShutdownMenu.setVisibility(View.GONE);
                }
            }

            @Override
            public void removeSensitivity() {
                // Removes the sensitivity entry only when one exists, so repeated calls do
                // nothing.
                int index = getSensitivityIndex();
                if (index >= 0) {
                    removeMenuItem(index);
                }
            }

            @Override
            public void addSensitivity(int index) {
                // Inserts at the adapter's index, or appends for -1, and skips the insert when an
                // entry already exists.
                addSensitivityItem(index);
            }
        });
    }

    @Override
    public void onClickedRecharge() {
        // Forwarded only when a listener is set; otherwise the click is dropped.
        if (mListener != null) {
            mListener.onClickedReCharge();
        }
    }

    @Override
    public void onClickedPromotionPeriod(String promotionPeriodTip) {
        if (mListener != null) {
            mListener.onClickedDiscountPeriodTip(promotionPeriodTip);
        }
    }

    @Override
    public void onSelect(int minute) {
        // Receives the minute value from the custom picker, where Cancel sends 0, and passes it to
        // the timed shutdown menu.
        mTimedShutdownMenu.setCustom(minute);
    }
}
