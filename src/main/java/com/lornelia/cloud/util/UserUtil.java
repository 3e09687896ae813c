package com.lornelia.cloud.util;

import android.content.Context;
import android.text.TextUtils;

import com.lornelia.base.components.AppInfo;

/**
 * Who is using the app: a visitor or a logged-in member, the member's VIP level and the IDC mode.
 * Everything is kept in SpUtil, so it survives a restart.
 */
public class UserUtil {

    public static final String USER_TYPE_VISITOR = "visitor";
    public static final String USER_TYPE_MEMBER = "member";

    private static final String KEY_USER_TYPE = "UserType_Key";
    private static final String KEY_VIP_GRADE = "UserVIP_Key";
    private static final String KEY_PRE_SELL = "UserPreSell_Key";
    private static final String KEY_PUSH_TAG = "PushTag_Key";
    private static final String KEY_AUTO_SELECT_IDC = "IsAutoSelectIdc_Key";

    /** Set while a logout is in progress. */
    private static volatile boolean loggingOut;

    private UserUtil() {
    }

    private static Context context() {
        return AppInfo.getContext();
    }

    /** "visitor" or "member"; a fresh install is a visitor. */
    public static String getUserType() {
        String type = (String) SpUtil.get(context(), KEY_USER_TYPE, USER_TYPE_VISITOR);
        return TextUtils.isEmpty(type) ? USER_TYPE_VISITOR : type;
    }

    public static void setUserType(String userType) {
        SpUtil.put(context(), KEY_USER_TYPE, userType);
    }

    public static boolean isVisitor() {
        return !USER_TYPE_MEMBER.equals(getUserType());
    }

    /** A member with a session token, and no logout under way. */
    public static boolean isLoggedIn() {
        return !loggingOut && USER_TYPE_MEMBER.equals(getUserType())
                && !TextUtils.isEmpty((String) SpUtil.get(context(), "UserToken", ""));
    }

    public static void setLoggingOut(boolean isLoggingOut) {
        loggingOut = isLoggingOut;
    }

    /** VIP level "0".."8" as the server sent it (UserInfo.vipGrade). */
    public static void setVipGrade(String vipGrade) {
        SpUtil.put(context(), KEY_VIP_GRADE, vipGrade == null ? "" : vipGrade.trim());
    }

    /** 1 = the member has bought membership (UserInfo.preSell). */
    public static void setPreSell(int preSell) {
        SpUtil.put(context(), KEY_PRE_SELL, preSell);
    }

    /** The VIP level as a number; 0 for visitors and for members without a level. */
    public static int getVipLevel() {
        if (isVisitor()) {
            return 0;
        }
        String grade = (String) SpUtil.get(context(), KEY_VIP_GRADE, "");
        try {
            return TextUtils.isEmpty(grade) ? 0 : Integer.parseInt(grade);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** A member who has bought membership or has a VIP level above 0. */
    public static boolean isVip() {
        if (isVisitor()) {
            return false;
        }
        int preSell = (Integer) SpUtil.get(context(), KEY_PRE_SELL, 0);
        return preSell == 1 || getVipLevel() > 0;
    }

    /** "1" for a VIP, "0" otherwise: the vip field sent with connect and queue requests. */
    public static String getVip() {
        return isVip() ? "1" : "0";
    }

    public static void setPushTag(String pushTag) {
        SpUtil.put(context(), KEY_PUSH_TAG, pushTag == null ? "" : pushTag);
    }

    /**
     * IDC mode of the account (user setting speed_mode): true = the server room is chosen
     * automatically, false = the user picks it after a delay test.
     */
    public static void setAutoSelectIdc(boolean autoSelectIdc) {
        SpUtil.put(context(), KEY_AUTO_SELECT_IDC, autoSelectIdc);
    }

    /** Automatic IDC selection is the default until the server says otherwise. */
    public static boolean isAutoSelectIdc() {
        return (Boolean) SpUtil.get(context(), KEY_AUTO_SELECT_IDC, true);
    }

    /**
     * A user who may not pick the server room: the room is chosen for him after an automatic
     * delay test, and he changes the mode only in the settings.
     */
    public static boolean isLimitedUser() {
        return isAutoSelectIdc();
    }

    /** The automatic delay test runs in the background for logged-in users in automatic mode. */
    public static boolean shouldAutoTestDelay() {
        return isLoggedIn() && isAutoSelectIdc();
    }
}
