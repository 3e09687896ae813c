/*
 * Keeps the user's saved game accounts as one JSON list under KEY_ACCOUNTS, at most one per game
 * code, plus one bound account per product, stored as JSON under KEY_BOUND_PREFIX followed by the
 * product code. Each change reads the whole list, edits it and writes it all back, so no state is
 * held in memory between calls. clearAccountData removes both kinds of key.
 */
package com.lornelia.cloud.app.accountassistant.util;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lornelia.cloud.util.SpUtil;
import com.lornelia.gamestream.core.bean.GameAccountInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The game accounts the user saved with the account assistant, and which account each product
 * starts with. Both are kept as JSON in the app's preferences.
 */
public class AccountAssistantUtils {

    /** Whether the account assistant is switched on (settings screen). */
    public static boolean isAccountAssistantOpen = true;

    private static final String KEY_ACCOUNTS = "key_account_assistant_accounts";
    /**
     * For example, product code "abc" is stored under "key_account_assistant_bound_abc".
     */
    private static final String KEY_BOUND_PREFIX = "key_account_assistant_bound_";

    private AccountAssistantUtils() {
    }

    public static List<GameAccountInfo> getGameAccounts(Context context) {
        String json = (String) SpUtil.get(context, KEY_ACCOUNTS, "");
        // A missing or empty preference, like a null parse result, yields a new empty list, so
        // callers never receive null.
        if (TextUtils.isEmpty(json)) {
            return new ArrayList<>();
        }
        List<GameAccountInfo> list = new Gson().fromJson(json, new TypeToken<List<GameAccountInfo>>() {
        }.getType());
        return list == null ? new ArrayList<GameAccountInfo>() : list;
    }

    /** Saves an account, replacing the one of the same game. */
    public static void addAccount(Context context, GameAccountInfo info) {
        List<GameAccountInfo> list = getGameAccounts(context);
        // The loop runs backwards so that removing index i does not shift entries still to be
        // checked. Every entry with the same game code is dropped, and the new account is then
        // appended at the end.
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i).getGcode() == info.getGcode()) {
                list.remove(i);
            }
        }
        list.add(info);
        SpUtil.put(context, KEY_ACCOUNTS, new Gson().toJson(list));
    }

    /** Forgets the saved account of that game. */
    public static void removeAccount(Context context, int gcode) {
        List<GameAccountInfo> list = getGameAccounts(context);
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i).getGcode() == gcode) {
                list.remove(i);
            }
        }
        SpUtil.put(context, KEY_ACCOUNTS, new Gson().toJson(list));
    }

    /**
     * Returns the first account of that game, or null when none is saved.
     */
    public static GameAccountInfo getAccountByGcode(Context context, int gcode) {
        for (GameAccountInfo info : getGameAccounts(context)) {
            if (info.getGcode() == gcode) {
                return info;
            }
        }
        return null;
    }

    public static GameAccountInfo getBoundAccount(Context context, String productCode) {
        String json = (String) SpUtil.get(context, KEY_BOUND_PREFIX + productCode, "");
        // Null when no account is bound for that product.
        return TextUtils.isEmpty(json) ? null : new Gson().fromJson(json, GameAccountInfo.class);
    }

    public static void bindAccount(Context context, String productCode, GameAccountInfo info) {
        SpUtil.put(context, KEY_BOUND_PREFIX + productCode, new Gson().toJson(info));
    }

    public static void removeBoundAccount(Context context, String productCode) {
        SpUtil.remove(context, KEY_BOUND_PREFIX + productCode);
    }

    /** Forgets every saved account (another user signed in, or logout). */
    public static void clearAccountData(Context context) {
        SpUtil.remove(context, KEY_ACCOUNTS);
        // Scans every key in the preferences file that SpUtil uses and removes each one that
        // starts with the bound-account prefix.
        for (String key : context.getSharedPreferences(SpUtil.FILE_NAME, Context.MODE_PRIVATE).getAll().keySet()) {
            if (key.startsWith(KEY_BOUND_PREFIX)) {
                SpUtil.remove(context, key);
            }
        }
    }
}
