package com.lornelia.cloud.bean;

/**
 * Data of the login reply: the account name, the session token and the push tag.
 */
public class LoginBean {

    private String uname;
    private String token;
    private String push_tag;

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public String getToken() {
        return token;
    }

    public String getPush_tag() {
        return push_tag;
    }
}
