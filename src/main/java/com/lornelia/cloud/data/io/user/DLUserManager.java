package com.lornelia.cloud.data.io.user;

import android.content.Context;

import com.lornelia.base.components.AppInfo;
import com.lornelia.cloud.util.SpUtil;

/**
 * Keeps the logged-in account (DLUserInfo) in the settings, so the push channel can reconnect
 * after a restart.
 */
public class DLUserManager {

    private static final String KEY_USER_NAME = "dl_user_name";
    private static final String KEY_PASSWORD = "dl_user_password";

    private DLUserManager() {
    }

    /** Stores the account; empty name and password mean nobody is logged in. */
    public static void saveUserInfo(DLUserInfo userInfo) {
        Context context = AppInfo.getContext();
        String name = userInfo == null || userInfo.getUserName() == null ? "" : userInfo.getUserName();
        String password = userInfo == null || userInfo.getPassword() == null ? "" : userInfo.getPassword();
        SpUtil.put(context, KEY_USER_NAME, name);
        SpUtil.put(context, KEY_PASSWORD, password);
    }

    /** The stored account; never null (empty fields when nobody is logged in). */
    public static DLUserInfo getUserInfo() {
        Context context = AppInfo.getContext();
        DLUserInfo info = new DLUserInfo();
        info.setUserName((String) SpUtil.get(context, KEY_USER_NAME, ""));
        info.setPassword((String) SpUtil.get(context, KEY_PASSWORD, ""));
        return info;
    }
}
