/*
 * Stores and loads user name, keyboard layouts, classify data, setting menus and quality delay
 * times through the shared CacheManager singleton. init must run first. Per-user entries are keyed
 * by uid followed by a fixed suffix, so different users and the old and new keyboard formats never
 * share a key. Classify data and setting menus use fixed keys and are shared by all users. Each
 * put and get passes a Gson TypeToken for the list, so the element type survives serialization and
 * is restored on read.
 */
package com.lornelia.gamestream.core.utils;

import android.content.Context;

import com.sunmoon.base.cache.CacheManager;
import com.lornelia.gamestream.core.bean.QualityDelayTime;
import com.lornelia.gamestream.core.widget.settingmenu.SettingMenuItem;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.ClassifyData;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.KeyboardConfigNew;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.bean.KeyboardConfig;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 用于保存一些需要缓存的数据
 */
public class GSCache {


    /**
     * Suffixes ending in "Configs" are appended to a uid rather than used on their own.
     */
    private static final String DLGS_MY_KEYBOARD_CONFIGS = "dlgsMyKeyboardConfigs";//用户缓存全屏触屏配置（用户切换的时候可以切换）
    private static final String DLGS_MY_KEYBOARD_CONFIGS_NEW = "dlgsMyKeyboardConfigsNew";//新版悬浮球缓存配置
    private static final String DLGS_CLASSIFY_DATA = "dlgsClassifyData";
    private static final String DLGS_USER_NAME = "dlgsUserName";
    private static final String DLGS_SETTING_MENUS = "dlSettingMenus";
    private static final String QUALITY_DELAY_TIME = "dlQualityDelayTime";

    /**
     * Every other method here goes through CacheManager.getInstance(), so this is called with a context before them.
     */
    public static void init(Context ctx){
        CacheManager.init(ctx);
    }

    public static void putUserName(String userName) {
        CacheManager.getInstance().putString(DLGS_USER_NAME, userName);
    }

    public static String getUserName() {
        return CacheManager.getInstance().getString(DLGS_USER_NAME);
    }

    /**
     * 缓存悬浮球配置
     *
     * @param keyboardConfigs
     * @param uid
     */
    public static void putMyConfigListOld(List<KeyboardConfig> keyboardConfigs, String uid) {
        // String concatenation turns a null uid into the prefix "null", so a null uid still maps
        // to one consistent key instead of throwing.
        uid = uid+DLGS_MY_KEYBOARD_CONFIGS;
        // The anonymous TypeToken subclass captures the full generic type List<KeyboardConfig>. A
        // plain List.class would lose the element type when the list is read back.
        Type type = new TypeToken<List<KeyboardConfig>>() {
        }.getType();
        CacheManager.getInstance().put(uid, keyboardConfigs, type);
    }


    /**
     * 获取缓存的配置
     *
     * @param uid
     * @return
     */
    public static List<KeyboardConfig> getMyConfigListOld(String uid) {
        uid = uid+DLGS_MY_KEYBOARD_CONFIGS;
        Type type = new TypeToken<List<KeyboardConfig>>() {
        }.getType();
        // The raw List cast relies on the stored entry having been written with this same type. A
        // missing entry yields whatever CacheManager returns for an absent key.
        return (List) CacheManager.getInstance().get(uid, type);
    }

    /**
     * 移除用户的键盘配置缓存
     *
     * @param uid
     */
    public static boolean removeMyConfigOld(String uid) {
        uid = uid+DLGS_MY_KEYBOARD_CONFIGS;
        // Returns CacheManager's result for the removal. Only the old-format entry for this uid is
        // removed, and the new-format entry is left in place.
        return CacheManager.getInstance().remove(uid);
    }
    /**
     * 缓存悬浮球配置
     *
     * @param keyboardConfigs
     * @param uid
     */
    public static void putMyConfigListNew(List<KeyboardConfigNew> keyboardConfigs, String uid) {
        // Uses a different suffix from the old format, so both formats can be cached side by side
        // for the same uid.
        uid = uid+DLGS_MY_KEYBOARD_CONFIGS_NEW;
        Type type = new TypeToken<List<KeyboardConfigNew>>() {
        }.getType();
        CacheManager.getInstance().put(uid, keyboardConfigs, type);
    }


    /**
     * 获取缓存的配置
     *
     * @param uid
     * @return
     */
    public static List<KeyboardConfigNew> getMyConfigListNew(String uid) {
        uid = uid+DLGS_MY_KEYBOARD_CONFIGS_NEW;
        Type type = new TypeToken<List<KeyboardConfigNew>>() {
        }.getType();
        return (List) CacheManager.getInstance().get(uid, type);
    }

    /**
     * 缓存悬浮球布局分类数据
     *
     * @param keyboardConfigs
     */
    public static void putClassifyData(List<ClassifyData> keyboardConfigs) {
        Type type = new TypeToken<List<ClassifyData>>() {
        }.getType();
        // This key is fixed rather than built from a uid, so each put replaces the single shared
        // copy.
        CacheManager.getInstance().put(DLGS_CLASSIFY_DATA, keyboardConfigs, type);
    }


    /**
     * 获取缓存的悬浮球布局分类数据
     *
     * @return
     */
    public static List<ClassifyData> getClassifyData() {
        Type type = new TypeToken<List<ClassifyData>>() {
        }.getType();
        return (List) CacheManager.getInstance().get(DLGS_CLASSIFY_DATA, type);
    }

    public static List<SettingMenuItem> getSettingMenuItems(){
        Type type = new TypeToken<List<SettingMenuItem>>() {}.getType();
        // Stored under one fixed key, so every user reads the same menu list.
        return (List) CacheManager.getInstance().get(DLGS_SETTING_MENUS, type);
    }

    public static void putSettingMenuItems(List<SettingMenuItem> items){
        Type type = new TypeToken<List<SettingMenuItem>>() {}.getType();
        CacheManager.getInstance().put(DLGS_SETTING_MENUS, items, type);
    }

    public static void putQualityDelayTimes(String uid,List<QualityDelayTime> data) {
        Type type = new TypeToken<List<QualityDelayTime>>() {
        }.getType();
        // The same uid-plus-suffix pattern as the keyboard configs keeps each user's delay times
        // separate.
        uid = uid+QUALITY_DELAY_TIME;
        CacheManager.getInstance().put(uid, data, type);
    }


    public static List<QualityDelayTime> getQualityDelayTimes(String uid) {
        Type type = new TypeToken<List<QualityDelayTime>>() {
        }.getType();
        uid = uid+QUALITY_DELAY_TIME;
        return (List) CacheManager.getInstance().get(uid, type);
    }
    public static boolean removeQualityDelayTimes(String uid) {
        uid = uid+QUALITY_DELAY_TIME;
        // Removing uses the same key construction as putting and getting, so the uid must match
        // exactly.
        return CacheManager.getInstance().remove(uid);
    }
}
