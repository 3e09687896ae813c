/*
 * Row model for the setting menu list: a string itemType picks the row layout, and a
 * MenuItemDetail carries the row's text, position and click code. getItemType maps each known
 * string constant to an int view type from 0xff01 to 0xff08, and the drag adapter uses that value
 * to choose a layout. The click-type constants are a separate set of int codes, held in
 * MenuItemDetail.clickType.
 */
package com.lornelia.gamestream.core.widget.settingmenu;

import com.lornelia.dlbaselib.adapter.entity.MultiItemEntity;

public class SettingMenuItem implements MultiItemEntity {


    /**
     * String keys compared against itemType in getItemType; the match is exact and case-sensitive
     * because a string switch uses String.equals.
     */
    public static final String SETTING_MENU_TYPE_NORMAL = "setting_menu_type_normal";
    public static final String SETTING_MENU_TYPE_SWITCH = "setting_menu_type_switch";
    public static final String SETTING_MENU_TYPE_MOUSE_SPEED = "setting_menu_type_mouse_speed";
    public static final String SETTING_MENU_TYPE_PICTURE_QUALITY = "setting_menu_type_picture_quality";
    public static final String SETTING_MENU_TYPE_OPERATE_MODE = "setting_menu_type_operate_type";
    public static final String SETTING_MENU_TYPE_TIMED_SHUTDOWN = "setting_menu_type_timed_shutdown";
    public static final String SETTING_MENU_TYPE_SENSOR_ASSISTANT = "setting_menu_type_sensor_assistant";

    public static final String SETTING_MENU_TYPE_SENSITIVITY = "setting_menu_type_sensitivity";


    /**
     * View types returned by getItemType, one per string key above. They lie between 0xff01 and
     * 0xff08, so they cannot collide with the adapter's DEFAULT_VIEW_TYPE of -0xff or its
     * TYPE_NOT_FOUND of -404.
     */
    public static final int SETTING_MENU_ITEM_TYPE_NORMAL = 0xff01;
    public static final int SETTING_MENU_ITEM_TYPE_SWITCH = 0xff02;
    public static final int SETTING_MENU_ITEM_TYPE_MOUSE_SPEED = 0xff03;
    public static final int SETTING_MENU_ITEM_TYPE_PICTURE_QUALITY = 0xff04;
    public static final int SETTING_MENU_ITEM_TYPE_OPERATE_MODE = 0xff05;
    public static final int SETTING_MENU_ITEM_TYPE_TIMED_SHUTDOWN = 0xff06;
    public static final int SETTING_MENU_ITEM_TYPE_SENSOR = 0xff07;
    public static final int SETTING_MENU_ITEM_TYPE_SENSITIVITY = 0xff08;

    /**
     * Click codes run from 1 to 9 and then from 16 to 21, leaving 10 to 15 unused here; they are
     * not view types, and getItemType does not read them.
     */
    public static final int SETTING_MENU_ITEM_CLICK_TYPE_PROCESS_SWITCH = 1;
    public static final int SETTING_MENU_ITEM_CLICK_TYPE_TASK_MANAGER = 2;
    public static final int SETTING_MENU_ITEM_CLICK_TYPE_ACCOUNT_ASSISTANT = 3;
    public static final int SETTING_MENU_ITEM_CLICK_TYPE_TIMED_SHUTDOWN = 4;
    public static final int SETTING_MENU_ITEM_CLICK_TYPE_MOUSE_SPEED = 5;
    public static final int SETTING_MENU_ITEM_CLICK_TYPE_PICTURE_QUALITY = 6;
    public static final int SETTING_MENU_ITEM_CLICK_TYPE_OPERATE_TYPE = 7;
    public static final int SETTING_MENU_ITEM_CLICK_TYPE_REAL_MONITOR = 8;
    public static final int SETTING_MENU_ITEM_CLICK_TYPE_FULL_SCREEN = 9;
    public static final int SETTING_MENU_ITEM_CLICK_TYPE_SENSOR = 16;
    public static final int SETTING_MENU_ITEM_CLICK_TYPE_SENSITIVITY = 17;
    public static final int SETTING_MENU_ITEM_CLICK_TYPE_VIBRATION = 18;
    public static final int SETTING_MENU_ITEM_CLICK_TYPE_AUDIO = 19;
    public static final int SETTING_MENU_ITEM_CLICK_TYPE_WRODKEYBOARD = 20;
    public static final int SETTING_MENU_ITEM_CLICK_TYPE_LEAVE_DESKTOP = 21;

    /**
     * Both fields are public and start unset; itemType must be assigned before getItemType is
     * called.
     */
    public MenuItemDetail menuItemDetail;
    public String itemType;

    /**
     * Plain holder; unlike the other four fields, isShowMenu is a public field with no accessor.
     */
    public static class MenuItemDetail {
        private String itemName;
        private String itemTip;
        private int itemPosition;
        private int clickType;
        public boolean isShowMenu;

        public String getItemName() {
            return itemName;
        }

        public void setItemName(String itemName) {
            this.itemName = itemName;
        }

        public String getItemTip() {
            return itemTip;
        }

        public void setItemTip(String itemTip) {
            this.itemTip = itemTip;
        }


        public int getItemPosition() {
            return itemPosition;
        }

        public void setItemPosition(int itemPosition) {
            this.itemPosition = itemPosition;
        }

        public int getClickType() {
            return clickType;
        }

        public void setClickType(int clickType) {
            this.clickType = clickType;
        }

    }


    @Override
    public int getItemType() {
        // Fallback when itemType matches none of the keys: 0xff01 equals
        // SETTING_MENU_ITEM_TYPE_NORMAL, so an unknown string such as "foo" gets the normal view
        // type.
        int type = 0xff01;
        // A null itemType makes the string switch throw NullPointerException, so a null value
        // never reaches the fallback above.
        switch (itemType) {
            case SETTING_MENU_TYPE_NORMAL:
                type = SETTING_MENU_ITEM_TYPE_NORMAL;
                break;
            case SETTING_MENU_TYPE_SWITCH:
                type = SETTING_MENU_ITEM_TYPE_SWITCH;
                break;
            case SETTING_MENU_TYPE_MOUSE_SPEED:
                type = SETTING_MENU_ITEM_TYPE_MOUSE_SPEED;
                break;
            case SETTING_MENU_TYPE_PICTURE_QUALITY:
                type = SETTING_MENU_ITEM_TYPE_PICTURE_QUALITY;
                break;
            case SETTING_MENU_TYPE_OPERATE_MODE:
                type = SETTING_MENU_ITEM_TYPE_OPERATE_MODE;
                break;
            case SETTING_MENU_TYPE_TIMED_SHUTDOWN:
                type = SETTING_MENU_ITEM_TYPE_TIMED_SHUTDOWN;
                break;
            // The sensor-assistant key maps to SETTING_MENU_ITEM_TYPE_SENSOR, whose name differs
            // from its key's; the result is 0xff07.
            case SETTING_MENU_TYPE_SENSOR_ASSISTANT:
                type = SETTING_MENU_ITEM_TYPE_SENSOR;
                break;
            case SETTING_MENU_TYPE_SENSITIVITY:
                type = SETTING_MENU_ITEM_TYPE_SENSITIVITY;
                break;

        }
        return type;
    }
}
