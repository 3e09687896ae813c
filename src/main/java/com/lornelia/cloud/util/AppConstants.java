package com.lornelia.cloud.util;

import com.lornelia.base.components.ServerAddress;

/**
 * App-wide values of the game-streaming UI: the server address, the web pages opened in the
 * in-app browser, and a few flags set at run time.
 */
public class AppConstants {

    /** Status bar height in px, measured by the home screen; floating views stay below it. */
    public static int launchCounter;
    /** Fast start with a saved game account is offered (switch control fastStartGame). */
    public static boolean isCloudReady;
    /** The VIP connect path has already checked for updates in this run. */
    public static boolean isUpdateChecked;
    /** The comment-award entry of the mine tab asks in a dialog before requesting the award. */
    public static boolean isEnabledByDefault;

    public static final String SERVER_URL = getServerUrl();

    // Web pages (served by the server at SERVER_URL)
    public static final String ADD_MONEY_URL = SERVER_URL + "alipay.php?mod=addmoney";
    public static final String MALL_URL = SERVER_URL + "alipay.php?mod=mall";
    public static final String PRE_SELL_PAY_URL = SERVER_URL + "alipay.php?mod=presell";
    public static final String PRE_SELL_PAY_URL_2 = SERVER_URL + "alipay.php?mod=presell&step=2";
    public static final String DISTRIBUTION_ENTRANCE_URL = SERVER_URL + "alipay.php?mod=distribution";
    public static final String IDENTITY_CARD_URL = SERVER_URL + "user.php?mod=identity";
    public static final String COUPON_LIST_URL = SERVER_URL + "user.php?mod=coupon";
    public static final String YOUTH_MODEL_URL = SERVER_URL + "user.php?mod=youth";
    public static final String INTEGRAL_URL = SERVER_URL + "user.php?mod=integral";
    public static final String GRADE_CREDITS_URL = SERVER_URL + "user.php?mod=grade";
    public static final String TRADING_RECORD_URL = SERVER_URL + "user.php?mod=trading";
    public static final String SHOP_ENTITY_URL = SERVER_URL + "shop.php?mod=entity";
    public static final String EXCHANGE_URL = SERVER_URL + "exchange.php?mod=index";
    public static final String EXCHANGE_LOGS_URL = SERVER_URL + "exchange.php?mod=logs";
    public static final String EXCHANGE_GIFT_URL = SERVER_URL + "exchange.php?mod=gift";
    public static final String ACTIVITY_SHARE_URL = SERVER_URL + "activity.php?mod=share";
    public static final String ACTIVITY_TASK_URL = SERVER_URL + "activity.php?mod=task";

    private AppConstants() {
    }

    /** Address of the company server, ending in "/" (the one setting, ServerAddress). */
    public static String getServerUrl() {
        return ServerAddress.get();
    }
}
