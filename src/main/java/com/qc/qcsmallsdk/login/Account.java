package com.qc.qcsmallsdk.login;

/**
 * An account saved on the device for the account list.
 */
public class Account {
    private String userName;
    private String password;
    private String loginTime;

    public Account() {
    }

    public Account(String userName, String password, String loginTime) {
        this.userName = userName;
        this.password = password;
        this.loginTime = loginTime;
    }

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

    public void setLoginTime(String loginTime) {
        this.loginTime = loginTime;
    }

    /** fastjson writes the fields it has getters for; AccountUtils reads "loginTime" back. */
    public String getLoginTime() {
        return loginTime;
    }
}
