package com.lornelia.cloud.bean;

/**
 * Data of the check-login reply: the session token, the web auth cookie and its salt key.
 */
public class CheckLoginBean {

    private String token;
    private String auth;
    private String saltkey;

    public String getToken() {
        return token;
    }

    public String getAuth() {
        return auth;
    }

    public String getSaltkey() {
        return saltkey;
    }
}
