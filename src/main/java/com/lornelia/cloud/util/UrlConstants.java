package com.lornelia.cloud.util;

/**
 * Web pages of the account screen (served by the server at AppConstants.SERVER_URL).
 */
public class UrlConstants {

    public static final String MY_MEDAL_URL = AppConstants.SERVER_URL + "user.php?mod=medal";
    public static final String AUTONYM_AUTHENTICATION_URL = AppConstants.SERVER_URL + "user.php?mod=autonym";

    private UrlConstants() {
    }
}
