package com.qc.qcsmallsdk.login;

/**
 * A generated game account (quick registration).
 */
public class AccountInfo {
    private String username;
    private String pwd;

    public String getUsername() {
        return username;
    }

    public String getPwd() {
        return pwd;
    }
}
