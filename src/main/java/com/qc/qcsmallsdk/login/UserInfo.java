/*
 * Plain data holder for a login reply; most fields have setters, while notice, expire_in and u are
 * read-only here. A missing limit stays -1, which per the field's note means unlimited play time.
 */
package com.qc.qcsmallsdk.login;

/**
 * The user a login reply carries (content of the reply).
 */
public class UserInfo {
    private String token;
    private String auth_code;
    private String openid;
    private String user_account;
    private String phone;
    //实名等级
    private String level;
    //可游戏时长（秒），-1为不限制
    private long limit = -1;
    /**
     * False when the reply omits it.
     */
    private boolean is_reg;
    private String notice;
    private long expire_in;
    private String u;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getAuth_code() {
        return auth_code;
    }

    public void setAuth_code(String auth_code) {
        this.auth_code = auth_code;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getUser_account() {
        return user_account;
    }

    public void setUser_account(String user_account) {
        this.user_account = user_account;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public long getLimit() {
        return limit;
    }

    /**
     * Seconds of allowed play per the field's note, with -1 standing for no limit; callers setting
     * it keep that convention.
     */
    public void setLimit(long limit) {
        this.limit = limit;
    }

    public boolean isIs_reg() {
        return is_reg;
    }

    public void setIs_reg(boolean is_reg) {
        this.is_reg = is_reg;
    }

    public String getNotice() {
        return notice;
    }

    /**
     * Returned unconverted; this class fixes no unit for it.
     */
    public long getExpire_in() {
        return expire_in;
    }

    public String getU() {
        return u;
    }

    @Override
    public String toString() {
        // Prints only identity, level and limit fields; token, auth_code, notice, expire_in and u
        // are left out.
        return "UserInfo{openid=" + openid + ", user_account=" + user_account + ", phone=" + phone
                + ", level=" + level + ", limit=" + limit + ", is_reg=" + is_reg + "}";
    }
}
