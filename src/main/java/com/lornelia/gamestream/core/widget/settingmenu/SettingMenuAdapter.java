/*
 * Binds a list of setting-menu rows and turns taps on them into stored preferences and listener
 * callbacks. convert picks a binder from each item's string itemType. Each binder fills the name
 * and tip text, routes the title tap through setSelectedItem, and shows the row's sub-panel (a
 * seek bar or radio group) while menuItemDetail.isShowMenu is true. Values are read from and
 * written to SPController. Changes are reported through OnSettingMenuListener, while
 * OnSettingAdapterListener handles the timed-shutdown popup and inserting or removing the
 * sensitivity row. mSelectedIndex, mIsHelpMode and the items' isShowMenu flags are shared state,
 * and each change ends with notifyDataSetChanged so every row is rebound.
 */
package com.lornelia.gamestream.core.widget.settingmenu;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lornelia.base.db.SPController;
import com.lornelia.dlbaselib.adapter.BaseViewHolder;
import com.lornelia.games.analysis.DLAnalysisAgent;
import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.utils.OnNoDoubleClickListener;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.Util.RulerSeekBar;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.gyroscope.GyroscopeManager;

/**
 * Layouts come from the integer view types registered in the constructor, but convert dispatches
 * on the string itemType. Every binder reattaches listeners and recomputes visibility on each bind
 * because rows are rebound after each state change.
 */
public class SettingMenuAdapter extends BaseMultiItemDragQuickAdapter<SettingMenuItem, BaseViewHolder> {

    /**
     * Sentinel meaning no row is selected. setSelectedItem and clickedHelpMode compare against it,
     * and RecyclerView's NO_POSITION has the same value -1.
     */
    private static final int INVALID_INDEX = -1;

    /**
     * 当前点击item的下标索引
     */
    private int mSelectedIndex = INVALID_INDEX;

    /**
     * While true, tips are visible and the mouse-speed, operate-mode, sensor and sensitivity
     * binders force isShowMenu to false. Any row click clears it through setSelectedItem,
     * resetData clears it, and clickedHelpMode toggles it.
     */
    private boolean mIsHelpMode = false;

    /**
     * No initial list is passed, so rows must be supplied through the base adapter before anything
     * is shown.
     */
    public SettingMenuAdapter() {
        super(null);
        // 设置各item布局类型
        addItemType(65281, R.layout.dl_item_setting_normal);
        addItemType(65282, R.layout.dl_item_setting_switch);
        addItemType(65283, R.layout.dl_item_setting_menu_mous_speed);
        addItemType(65284, R.layout.dl_item_setting_menu_picture_quality);
        addItemType(65285, R.layout.dl_item_setting_menu_operate_mode);
        addItemType(65286, R.layout.dl_item_setting_normal);
        addItemType(65287, R.layout.dl_item_setting_menu_sensor_assistant);
        addItemType(65288, R.layout.dl_item_setting_menu_sensitivity);
    }

    /**
     * May stay unset. Every call site checks it for null first.
     */
    private OnSettingMenuListener mOnSettingMenuListener;

    public void setOnSettingMenuListener(OnSettingMenuListener onSettingMenuListener) {
        mOnSettingMenuListener = onSettingMenuListener;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final SettingMenuItem item) {
        if ("setting_menu_type_normal".equals(item.itemType)) {
            bindNormalData(helper, item);
        } else if ("setting_menu_type_timed_shutdown".equals(item.itemType)) {
            bindTimedShutdown(helper, item);
        } else if ("setting_menu_type_mouse_speed".equals(item.itemType)) {
            bindMouseSpeedData(helper, item);
        } else if ("setting_menu_type_switch".equals(item.itemType)) {
            bindSwitchData(helper, item);
        } else if ("setting_menu_type_picture_quality".equals(item.itemType)) {
            bindPictureQualityData(helper, item);
        } else if ("setting_menu_type_operate_type".equals(item.itemType)) {
            bindOperateModeData(helper, item);
        } else if ("setting_menu_type_sensor_assistant".equals(item.itemType)) {
            bindSensorData(helper, item);
        } else if ("setting_menu_type_sensitivity".equals(item.itemType)) {
            bindSensitivityData(helper, item);
        }
    }

    /**
     * Taps always go through setSelectedItem first, which leaves help mode and toggles this row's
     * isShowMenu. Only click types 1, 2, 3 and 21 then reach a callback, and any other type only
     * changes the selection.
     */
    private void bindNormalData(final BaseViewHolder helper, final SettingMenuItem item) {
        TextView textView = helper.itemView.findViewById(R.id.tv_setting_item_normal);
        textView.setText(item.menuItemDetail.getItemName());
        textView.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // The position is read when the tap happens rather than captured at bind time, so
                // it stays correct after rows are dragged or inserted.
                setSelectedItem(helper.getAdapterPosition());
                if (item.menuItemDetail.getClickType() == 1) {
                    if (mOnSettingMenuListener != null) {
                        mOnSettingMenuListener.onClickedProcessSwitch();
                    }
                } else if (item.menuItemDetail.getClickType() == 2) {
                    if (mOnSettingMenuListener != null) {
                        mOnSettingMenuListener.onClickedTaskManager();
                    }
                } else if (item.menuItemDetail.getClickType() == 3) {
                    if (mOnSettingMenuListener != null) {
                        mOnSettingMenuListener.onClickedGaccountAssistant();
                    }
                } else if (item.menuItemDetail.getClickType() == 21) {
                    if (mOnSettingMenuListener != null) {
                        mOnSettingMenuListener.onClickedLeaveDesktop();
                    }
                }
            }
        });
        TextView tvTip = helper.getView(R.id.tv_setting_item_tip);
        tvTip.setText(item.menuItemDetail.getItemTip());
        // Tips are shown only in help mode. The same rule is repeated in every binder.
        tvTip.setVisibility(mIsHelpMode ? View.VISIBLE : View.GONE);
    }

    /**
     * Reports the row's vertical position in the window together with its open state, which the
     * listener uses to place the timed-shutdown popup.
     */
    private void bindTimedShutdown(final BaseViewHolder helper, final SettingMenuItem item) {
        TextView textView = helper.itemView.findViewById(R.id.tv_setting_item_normal);
        textView.setText(item.menuItemDetail.getItemName());
        textView.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // setSelectedItem runs first and toggles isShowMenu, so the flag passed below is
                // the new value. On an unselected row it goes false to true and reports (y, true).
                // A second tap on the same row toggles it back and reports (y, false).
                setSelectedItem(helper.getAdapterPosition());
                if (null != OnSettingAdapterListener) {
                    // getLocationInWindow fills {x, y}, and only y is used.
                    int[] location = new int[2];
                    helper.itemView.getLocationInWindow(location);
                    OnSettingAdapterListener.onClickedTimedShutdown(location[1], item.menuItemDetail.isShowMenu);
                }
            }
        });
        // The title's selected state mirrors whether the popup is currently open.
        textView.setSelected(item.menuItemDetail.isShowMenu);
        TextView tvTip = helper.getView(R.id.tv_setting_item_tip);
        tvTip.setText(item.menuItemDetail.getItemTip());
        tvTip.setVisibility(mIsHelpMode ? View.VISIBLE : View.GONE);
    }

    /**
     * The title tap toggles a panel holding a seek bar that is bound to the stored mouse-speed
     * index.
     */
    private void bindMouseSpeedData(final BaseViewHolder helper, final SettingMenuItem item) {
        TextView textView = helper.itemView.findViewById(R.id.tv_setting_item_normal);
        textView.setText(item.menuItemDetail.getItemName());
        textView.setSelected(helper.getAdapterPosition() == mSelectedIndex);

        final SeekBar seekBar = helper.getView(R.id.seek_bar_mouse_speed);

        textView.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                setSelectedItem(helper.getAdapterPosition());
            }
        });

        TextView tvTip = helper.getView(R.id.tv_setting_item_tip);
        tvTip.setText(item.menuItemDetail.getItemTip());
        tvTip.setVisibility(mIsHelpMode ? View.VISIBLE : View.GONE);
        LinearLayout lnLayout = helper.getView(R.id.ll_setting_item_mouse_speed);
        // Help mode closes the panel by writing to the item itself, so the panel stays closed
        // after help mode ends until the row is tapped again.
        if (mIsHelpMode) {
            item.menuItemDetail.isShowMenu = false;
        }
        // The item is looked up by the holder's current adapter position in mData, so the position
        // must be valid when the row is bound.
        lnLayout.setVisibility(mData.get(helper.getAdapterPosition()).menuItemDetail.isShowMenu ? View.VISIBLE : View.GONE);
        textView.setSelected(mData.get(helper.getAdapterPosition()).menuItemDetail.isShowMenu);
        seekBar.setThumb(helper.itemView.getContext().getResources().getDrawable(R.drawable.dl_setting_menu_progress_thumb));
        // A zero offset keeps the thumb inside the track ends.
        seekBar.setThumbOffset(0);

        // The old listener is removed before the stored value is restored, so restoring progress
        // does not call setMouseSpeed or notify onClickedMouseSpeed. The value defaults to 5 when
        // nothing is stored.
        seekBar.setOnSeekBarChangeListener(null);
        seekBar.setProgress(SPController.getInstance().getIntValue("key_mouse_speed_index", 5));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Runs on every progress step during a drag, and also on programmatic changes, so
                // the speed is stored and reported live. The analytics event fires once, on
                // release.
                SPController.getInstance().setMouseSpeed(progress);
                if (mOnSettingMenuListener != null) {
                    mOnSettingMenuListener.onClickedMouseSpeed();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                DLAnalysisAgent.getInstance().AnalysysTrack(seekBar.getContext(), "control_panel_mouse_speed");
            }
        });
    }

    /**
     * Each switch's click type selects its preference key. The whole row is the tap target and
     * shows the selection highlight.
     */
    private void bindSwitchData(final BaseViewHolder helper, final SettingMenuItem item) {
        LinearLayout lnLayout = helper.getView(R.id.ll_setting_item_switch);
        lnLayout.setSelected(mSelectedIndex == helper.getAdapterPosition());
        TextView textView = helper.getView(R.id.tv_setting_item_normal);
        textView.setText(item.menuItemDetail.getItemName());
        textView.setSelected(helper.getAdapterPosition() == mSelectedIndex);

        final ImageView ivSwitch = helper.getView(R.id.iv_setting_item_switch);

        lnLayout.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                setSelectedItem(helper.getAdapterPosition());
                if (item.menuItemDetail.getClickType() == 8) {
                    // Type 8 reads the flag, writes its inverse, updates the icon and reports the
                    // new value. For example, stored false becomes stored true, the icon is
                    // selected and the callback receives true. Type 9 follows the same steps with
                    // the stretch-video key.
                    boolean realTimeMonitoring = SPController.getInstance().getBooleanValue("key_enabel_reel_time_monitoring", false);
                    SPController.getInstance().setBooleanValue("key_enabel_reel_time_monitoring", !realTimeMonitoring);
                    ivSwitch.setSelected(!realTimeMonitoring);
                    if (mOnSettingMenuListener != null) {
                        mOnSettingMenuListener.onClickedRealTimeMonitor(!realTimeMonitoring);
                    }
                } else if (item.menuItemDetail.getClickType() == 9) {
                    boolean strestchVideo = SPController.getInstance().getBooleanValue("key_enabel_stretch_video", false);
                    SPController.getInstance().setBooleanValue("key_enabel_stretch_video", !strestchVideo);
                    ivSwitch.setSelected(!strestchVideo);
                    if (mOnSettingMenuListener != null) {
                        mOnSettingMenuListener.onClickedStretchVideo(!strestchVideo);
                    }
                } else if (item.menuItemDetail.getClickType() == 18) {
                    // Types 18 and 20 flip the icon and report the inverted value, but no
                    // SPController write happens here. The next bind sets the icon from whatever
                    // value is stored by then. Both keys default to true.
                    boolean vibrate = SPController.getInstance().getBooleanValue("key_enable_vibrate", true);
                    ivSwitch.setSelected(!vibrate);
                    if (mOnSettingMenuListener != null) {
                        mOnSettingMenuListener.onClickedViberate(!vibrate);
                    }
                } else if (item.menuItemDetail.getClickType() == 19) {
                    // Type 19 leaves the icon unchanged here and hands the icon view to the
                    // listener together with the inverted stored value.
                    boolean audioRecording = SPController.getInstance().getBooleanValue("key_enable_audio_record", false);
                    if (mOnSettingMenuListener != null) {
                        mOnSettingMenuListener.onClickedAudioSwitch(!audioRecording, ivSwitch);
                    }
                } else if (item.menuItemDetail.getClickType() == 20) {
                    boolean autoWordKeyboard = SPController.getInstance().getBooleanValue("key_enable_auto_wrodkeyboard", true);
                    ivSwitch.setSelected(!autoWordKeyboard);
                    if (mOnSettingMenuListener != null) {
                        mOnSettingMenuListener.onClickedWordkeyboardSwitch(!autoWordKeyboard);
                    }
                }
            }
        });

        TextView tvTip = helper.getView(R.id.tv_setting_item_tip);
        tvTip.setText(item.menuItemDetail.getItemTip());
        tvTip.setVisibility(mIsHelpMode ? View.VISIBLE : View.GONE);

        // On each bind the icon is restored from storage, using the same key and default as the
        // matching click branch. Any other click type leaves the icon's state as it was.
        if (item.menuItemDetail.getClickType() == 8) {
            ivSwitch.setSelected(SPController.getInstance().getBooleanValue("key_enabel_reel_time_monitoring", false));
        } else if (item.menuItemDetail.getClickType() == 9) {
            ivSwitch.setSelected(SPController.getInstance().getBooleanValue("key_enabel_stretch_video", false));
        } else if (item.menuItemDetail.getClickType() == 18) {
            ivSwitch.setSelected(SPController.getInstance().getBooleanValue("key_enable_vibrate", true));
        } else if (item.menuItemDetail.getClickType() == 19) {
            ivSwitch.setSelected(SPController.getInstance().getBooleanValue("key_enable_audio_record", false));
        } else if (item.menuItemDetail.getClickType() == 20) {
            ivSwitch.setSelected(SPController.getInstance().getBooleanValue("key_enable_auto_wrodkeyboard", true));
        }
    }


    /**
     * The title tap toggles a radio group with touch, mouse and gesture-instruction options. Mouse
     * versus touch is stored as one boolean.
     */
    private void bindOperateModeData(final BaseViewHolder helper, final SettingMenuItem item) {
        TextView textView = helper.getView(R.id.tv_setting_item_normal);
        textView.setText(item.menuItemDetail.getItemName());
        textView.setSelected(helper.getAdapterPosition() == mSelectedIndex);
        textView.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                setSelectedItem(helper.getAdapterPosition());
            }
        });
        TextView tvTip = helper.getView(R.id.tv_setting_item_tip);
        tvTip.setText(item.menuItemDetail.getItemTip());
        tvTip.setVisibility(mIsHelpMode ? View.VISIBLE : View.GONE);

        RadioGroup radioGroup = helper.getView(R.id.rg_setting_menu_operate_mode);
        if (mIsHelpMode) {
            item.menuItemDetail.isShowMenu = false;
        }
        radioGroup.setVisibility(item.menuItemDetail.isShowMenu ? View.VISIBLE : View.GONE);
        textView.setSelected(item.menuItemDetail.isShowMenu);
        // The px16 dimension is turned into a negative left margin that pulls the buttons closer
        // together.
        int hIntervalMargin = helper.itemView.getContext().getResources().getDimensionPixelOffset(R.dimen.px16);
        RadioButton rbtnTouchMode = helper.getView(R.id.rbtn_touch_mode);
        RadioButton rbtnMouseMode = helper.getView(R.id.rbtn_mouse_mode);
        RadioButton rbtnGestureInstruction = helper.getView(R.id.rbtn_gesture_instruction);

        // A single LayoutParams object is taken from the touch button, changed in place and shared
        // by all three buttons. The touch button therefore gets the negative margin too.
        RadioGroup.LayoutParams mouseParams = (RadioGroup.LayoutParams) rbtnTouchMode.getLayoutParams();
        mouseParams.leftMargin = -hIntervalMargin;

        rbtnMouseMode.setLayoutParams(mouseParams);
        rbtnGestureInstruction.setLayoutParams(mouseParams);

        // Listeners are detached before the buttons are checked from storage, so restoring the
        // state does not write the preference or fire callbacks.
        rbtnMouseMode.setOnCheckedChangeListener(null);
        rbtnTouchMode.setOnCheckedChangeListener(null);
        rbtnGestureInstruction.setOnCheckedChangeListener(null);

        boolean mouseMode = SPController.getInstance().getBooleanValue("key_mouse_mode", true);
        rbtnMouseMode.setChecked(mouseMode);
        rbtnTouchMode.setChecked(!mouseMode);
        // The gesture button is cleared on every bind and mouse or touch is derived again from
        // key_mouse_mode (default true). Choosing gesture therefore only fires
        // onClickedGestureInstruction and never changes the stored mode.
        rbtnGestureInstruction.setChecked(false);

        CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // When one radio button replaces another, both receive a callback. Only the newly
                // checked one, with isChecked true, acts.
                if (isChecked) {
                    if (buttonView.equals(rbtnMouseMode)) {
                        SPController.getInstance().setBooleanValue("key_mouse_mode", true);
                        if (mOnSettingMenuListener != null) {
                            mOnSettingMenuListener.onClickedMouseMode(true);
                        }
                    } else if (buttonView.equals(rbtnTouchMode)) {
                        SPController.getInstance().setBooleanValue("key_mouse_mode", false);
                        if (mOnSettingMenuListener != null) {
                            mOnSettingMenuListener.onClickedMouseMode(false);
                        }
                    } else if (buttonView.equals(rbtnGestureInstruction)) {
                        if (mOnSettingMenuListener != null) {
                            mOnSettingMenuListener.onClickedGestureInstruction();
                        }
                    }
                }
            }
        };

        rbtnMouseMode.setOnCheckedChangeListener(checkedListener);
        rbtnTouchMode.setOnCheckedChangeListener(checkedListener);
        rbtnGestureInstruction.setOnCheckedChangeListener(checkedListener);
    }

    /**
     * Four radio buttons map to quality grades 0 to 3, which are stored with setQuality.
     */
    private void bindPictureQualityData(final BaseViewHolder helper, final SettingMenuItem item) {
        TextView textView = helper.itemView.findViewById(R.id.tv_setting_item_normal);
        textView.setText(item.menuItemDetail.getItemName());
        textView.setSelected(helper.getAdapterPosition() == mSelectedIndex);
        textView.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                setSelectedItem(helper.getAdapterPosition());
            }
        });

        TextView tvTip = helper.getView(R.id.tv_setting_item_tip);
        tvTip.setText(item.menuItemDetail.getItemTip());
        tvTip.setVisibility(mIsHelpMode ? View.VISIBLE : View.GONE);

        RadioGroup radioGroup = helper.getView(R.id.rg_setting_menu_picture_quality);
        radioGroup.setVisibility(item.menuItemDetail.isShowMenu ? View.VISIBLE : View.GONE);
        textView.setSelected(item.menuItemDetail.isShowMenu);
        int hIntervalMargin = helper.itemView.getContext().getResources().getDimensionPixelOffset(R.dimen.px16);
        RadioButton rbtnLow = helper.getView(R.id.rbtn_low_quality);
        RadioButton rbtnNormal = helper.getView(R.id.rbtn_normal_quality);
        RadioButton rbtnHigh = helper.getView(R.id.rbtn_high_quality);
        RadioButton rbtnUltra = helper.getView(R.id.rbtn_ultra_clear_quality);

        // The same shared and mutated LayoutParams approach as the operate-mode row, applied here
        // to four buttons.
        RadioGroup.LayoutParams mouseParams = (RadioGroup.LayoutParams) rbtnLow.getLayoutParams();
        mouseParams.leftMargin = -hIntervalMargin;

        rbtnNormal.setLayoutParams(mouseParams);
        rbtnHigh.setLayoutParams(mouseParams);
        rbtnUltra.setLayoutParams(mouseParams);


        // A grade outside 0 to 3 checks no button below, so the group shows no selection.
        int quality = SPController.getInstance().getBitrateGrade();
        // Listeners are cleared before checking from storage, so restoring the grade does not call
        // setQuality or notify the listener.
        rbtnLow.setOnCheckedChangeListener(null);
        rbtnNormal.setOnCheckedChangeListener(null);
        rbtnHigh.setOnCheckedChangeListener(null);
        rbtnUltra.setOnCheckedChangeListener(null);

        if (quality == 0) {
            rbtnLow.setChecked(true);
        } else if (quality == 1) {
            rbtnNormal.setChecked(true);
        } else if (quality == 2) {
            rbtnHigh.setChecked(true);
        } else if (quality == 3) {
            rbtnUltra.setChecked(true);
        }

        CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // The starting value of 1 is replaced by a matching id. Only these four
                    // buttons carry this listener, so one of the branches always matches.
                    int quality = 1;
                    if (buttonView.getId() == R.id.rbtn_low_quality) {
                        // 省流
                        quality = 0;
                    } else if (buttonView.getId() == R.id.rbtn_normal_quality) {
                        // 标准
                        quality = 1;
                    } else if (buttonView.getId() == R.id.rbtn_high_quality) {
                        // 高清
                        quality = 2;
                    } else if (buttonView.getId() == R.id.rbtn_ultra_clear_quality) {
                        // 超清
                        quality = 3;
                    }
                    SPController.getInstance().setQuality(quality);
                    if (mOnSettingMenuListener != null) {
                        // Reports what getBitrate returns after the write, not the grade index
                        // that was chosen.
                        mOnSettingMenuListener.onClickedPictureQuality(SPController.getInstance().getBitrate());
                    }
                }
            }
        };
        rbtnLow.setOnCheckedChangeListener(checkedListener);
        rbtnNormal.setOnCheckedChangeListener(checkedListener);
        rbtnHigh.setOnCheckedChangeListener(checkedListener);
        rbtnUltra.setOnCheckedChangeListener(checkedListener);

    }


    /**
     * Sensor modes are stored 1-based: 1 is close, 2 is mode1 and 3 is mode2. Choosing a mode also
     * adds or removes the sensitivity row through OnSettingAdapterListener.
     */
    private void bindSensorData(final BaseViewHolder helper, final SettingMenuItem item) {
        TextView textView = helper.getView(R.id.tv_setting_item_normal);
        TextView tvTip = helper.getView(R.id.tv_setting_item_tip);
        RadioButton rbtnClose = helper.getView(R.id.rbtn_close);
        RadioButton rbtnMode1 = helper.getView(R.id.rbtn_mode1);
        RadioButton rbtnMode2 = helper.getView(R.id.rbtn_mode2);
        RadioGroup radioGroup = helper.getView(R.id.rg_setting_menu_sensor_assistant);
        textView.setText(item.menuItemDetail.getItemName());
        textView.setSelected(helper.getAdapterPosition() == mSelectedIndex);
        textView.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                setSelectedItem(helper.getAdapterPosition());
            }
        });

        tvTip.setText(item.menuItemDetail.getItemTip());
        tvTip.setVisibility(mIsHelpMode ? View.VISIBLE : View.GONE);

        if (mIsHelpMode) {
            item.menuItemDetail.isShowMenu = false;
        }
        radioGroup.setVisibility(item.menuItemDetail.isShowMenu ? View.VISIBLE : View.GONE);
        textView.setSelected(item.menuItemDetail.isShowMenu);
        int hIntervalMargin = helper.itemView.getContext().getResources().getDimensionPixelOffset(R.dimen.px16);

        RadioGroup.LayoutParams layoutParams = (RadioGroup.LayoutParams) rbtnClose.getLayoutParams();
        layoutParams.leftMargin = -hIntervalMargin;

        rbtnMode1.setLayoutParams(layoutParams);
        rbtnMode2.setLayoutParams(layoutParams);

        // Defaults to 1 (close) when nothing is stored. Any other value checks no button.
        int sensorMode = SPController.getInstance().getIntValue("key_gyroscope_mode", 1);
        if (sensorMode == 1) {
            rbtnClose.setChecked(true);
        } else if (sensorMode == 2) {
            rbtnMode1.setChecked(true);
        } else if (sensorMode == 3) {
            rbtnMode2.setChecked(true);
        }

        CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // This code does not write key_gyroscope_mode. The chosen mode only goes out
                    // through onClickedSensor.
                    int sensorMode = 1;
                    if (buttonView.getId() == R.id.rbtn_close) {
                        sensorMode = 1;
                        if (OnSettingAdapterListener != null) {
                            OnSettingAdapterListener.removeSensitivity();
                        }
                    } else if (buttonView.getId() == R.id.rbtn_mode1) {
                        sensorMode = 2;
                        if (OnSettingAdapterListener != null) {
                            // Asks for the sensitivity row at the position just below this row. A
                            // sensor row at index 4 gives disPosition 5. Both enabled modes make
                            // the same request.
                            OnSettingAdapterListener.addSensitivity(helper.getAdapterPosition() + 1);
                        }
                    } else if (buttonView.getId() == R.id.rbtn_mode2) {
                        sensorMode = 3;
                        if (OnSettingAdapterListener != null) {
                            OnSettingAdapterListener.addSensitivity(helper.getAdapterPosition() + 1);
                        }
                    }

                    if (mOnSettingMenuListener != null) {
                        mOnSettingMenuListener.onClickedSensor(sensorMode);
                    }
                }
            }
        };

        rbtnClose.setOnCheckedChangeListener(checkedListener);
        rbtnMode1.setOnCheckedChangeListener(checkedListener);
        rbtnMode2.setOnCheckedChangeListener(checkedListener);

    }


    /**
     * The sensitivity row's panel holds a RulerSeekBar. It applies values live through
     * GyroscopeManager and stores them when the drag ends.
     */
    private void bindSensitivityData(final BaseViewHolder helper, final SettingMenuItem item) {
        TextView textView = helper.itemView.findViewById(R.id.tv_setting_item_normal);
        ViewGroup viewGroup = helper.getView(R.id.ll_setting_item_sentivity);
        RulerSeekBar seekBarSensitivity = helper.getView(R.id.seek_bar_sensitivity);
        TextView tvSentivityTip = helper.getView(R.id.tv_setting_item_sentivity_tip);

        textView.setText(item.menuItemDetail.getItemName());
        textView.setSelected(helper.getAdapterPosition() == mSelectedIndex);
        textView.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                setSelectedItem(helper.getAdapterPosition());
            }
        });
        tvSentivityTip.setText(item.menuItemDetail.getItemTip());
        // This layout has its own tip view, tv_setting_item_sentivity_tip, instead of
        // tv_setting_item_tip.
        tvSentivityTip.setVisibility(mIsHelpMode ? View.VISIBLE : View.GONE);

        if (mIsHelpMode) {
            item.menuItemDetail.isShowMenu = false;
        }
        // Like the mouse-speed row, the item is looked up by the holder's current position in
        // mData.
        viewGroup.setVisibility(mData.get(helper.getAdapterPosition()).menuItemDetail.isShowMenu ? View.VISIBLE : View.GONE);
        textView.setSelected(mData.get(helper.getAdapterPosition()).menuItemDetail.isShowMenu);

        seekBarSensitivity.setThumb(helper.itemView.getContext().getResources().getDrawable(R.drawable.dl_setting_menu_progress_thumb));
        seekBarSensitivity.setThumbOffset(0);

        int sensor = SPController.getInstance().getIntValue("key_gyroscope_sensitivity", 6);
        // Sensitivity is stored 1-based and the seek bar is 0-based. The default of 6 gives
        // progress 5.
        seekBarSensitivity.setProgress(sensor - 1);
        seekBarSensitivity.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress 3 applies sensitivity 4 immediately. The value is stored only when the
                // drag ends.
                GyroscopeManager.getInstance().setSensorSensitivity(progress + 1);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Stores the final value with the same +1 shift, then logs one analytics event for
                // each drag.
                SPController.getInstance().setIntValue("key_gyroscope_sensitivity", seekBar.getProgress() + 1);
                DLAnalysisAgent.getInstance().AnalysysTrack(seekBar.getContext(), "control_panel_gyro_sensitivity");
            }
        });

    }

    /**
     * 设置选中
     */
    private void setSelectedItem(int selectIndex) {
        // Any row tap ends help mode before the selection changes.
        if (mIsHelpMode) {
            mIsHelpMode = false;
            notifyDataSetChanged();
        }

        // A tap on any row whose click type is not 4 closes the timed-shutdown popup by sending
        // (0, false). A valid selectIndex must be inside mData.
        if (selectIndex != INVALID_INDEX && mData.get(selectIndex).menuItemDetail.getClickType() != 4 && OnSettingAdapterListener != null) {
            OnSettingAdapterListener.onClickedTimedShutdown(0, false);
        }
        // Switching to a different row closes the previously open one. Tapping the same row again
        // skips this step, so the toggle below can close it.
        if (mSelectedIndex != INVALID_INDEX && mSelectedIndex != selectIndex) {
            getData().get(mSelectedIndex).menuItemDetail.isShowMenu = false;
        }
        mSelectedIndex = selectIndex;
        if (mSelectedIndex != INVALID_INDEX) {
            boolean isShow = getData().get(mSelectedIndex).menuItemDetail.isShowMenu;
            // Example: with row 2 open, tapping row 5 closes row 2 and opens row 5. Tapping row 5
            // again keeps index 5 and toggles it closed.
            getData().get(mSelectedIndex).menuItemDetail.isShowMenu = !isShow;
        }
        // Rebinds every row so the panels, highlights and tips match the new state.
        notifyDataSetChanged();
    }

    /**
     * 数据初始化
     */
    public void resetData() {
        // Closes every panel, leaves help mode and hides the timed-shutdown popup. mSelectedIndex
        // is kept, so the next tap on that row toggles it from closed to open.
        this.mIsHelpMode = false;
        for (int i = 0; i < getData().size(); i++) {
            getData().get(i).menuItemDetail.isShowMenu = false;
        }
        if (null != OnSettingAdapterListener) {
            OnSettingAdapterListener.onClickedTimedShutdown(0, false);
        }
        notifyDataSetChanged();
    }

    /**
     * 点击帮助模式
     */
    public void clickedHelpMode() {
        // Help mode starts from a clean state. All panels close, the selection is cleared and the
        // popup is hidden before the flag flips. Calling this twice turns help mode off again.
        for (int i = 0; i < getData().size(); i++) {
            getData().get(i).menuItemDetail.isShowMenu = false;
        }
        mSelectedIndex = INVALID_INDEX;
        if (null != OnSettingAdapterListener) {
            OnSettingAdapterListener.onClickedTimedShutdown(0, false);
        }
        mIsHelpMode = !mIsHelpMode;
        notifyDataSetChanged();
    }

    /**
     * Implemented by the host to place the timed-shutdown popup and to insert or remove the
     * sensitivity row.
     */
    public interface OnSettingAdapterListener {

        /**
         * height is the row's window y coordinate from getLocationInWindow, or 0 with false when
         * the popup is being closed.
         */
        void onClickedTimedShutdown(float height, boolean isHide);

        /**
         * disPosition is the adapter index where the sensitivity row should appear, one past the
         * sensor row.
         */
        void addSensitivity(int disPosition);

        void removeSensitivity();
    }

    /**
     * The field has the same name as the interface. In expressions such as
     * OnSettingAdapterListener.onClickedTimedShutdown, Java resolves the name to this field rather
     * than the type, so those calls go to the registered instance.
     */
    private OnSettingAdapterListener OnSettingAdapterListener;

    /**
     * Registers the adapter-level listener. Passing null disables the popup and sensitivity
     * callbacks, because every use checks for null.
     */
    public void setOnClickedSettingItemListener(OnSettingAdapterListener onClickedSettingItemListener) {
        OnSettingAdapterListener = onClickedSettingItemListener;
    }
}
