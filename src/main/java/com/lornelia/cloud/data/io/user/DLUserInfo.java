package com.lornelia.cloud.data.io.user;

/**
 * The logged-in account (empty name = nobody), used to reconnect the push channel.
 */
public class DLUserInfo {

    private String userName;
    private String password;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
