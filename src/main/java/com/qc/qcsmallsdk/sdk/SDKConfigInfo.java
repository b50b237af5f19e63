/*
 * Data holder for login-option switches, assorted URLs and a preLogin number, read and written
 * only through plain getters and setters. Values are stored exactly as given, with no checks or
 * defaults.
 */
package com.qc.qcsmallsdk.sdk;

public class SDKConfigInfo {

    /**
     * The switches are boxed Boolean, so each one stays null until its setter is called. Code that
     * unboxes an unset value into boolean will throw NullPointerException.
     */
    private Boolean isTaptapLogin; //是否允许Tap登录
    private Boolean isMobileQuickLogin; //是否允许手机号一键登录
    private Boolean isMobileCodeLogin; //是否允许验证码登录
    private Boolean isAccountLogin; //是否允许账号登录
    private Boolean isQuickRegister; //是否允许快速游戏
    private String  childUrl; //儿童隐私
    private String  serveUrl; //服务协议
    private String  privacyUrl; //隐私政策
    private String  communityUrl; //官方社区
    private String  problemUrl; //常见问题
    private Boolean isOnlyTaptapLogin; //只显示taptap登陆按钮
    private Boolean isTaptapFloatView; //是否隐藏taptap悬浮按钮
    private String  SQTaptapUrl; //申请成为taptap版本
    private String webQuestionUrl; //网页问题

    /**
     * A primitive int, so it reads 0 until setPreLogin is called; this class gives no meaning to
     * any value.
     */
    private int preLogin;

    public int getPreLogin() {
        return preLogin;
    }

    public void setPreLogin(int preLogin) {
        this.preLogin = preLogin;
    }

    /**
     * The accessor names drop the "is" prefix, so getQuickRegister and setQuickRegister read and
     * write the field isQuickRegister; the other switches follow the same pattern.
     */
    public Boolean getQuickRegister() {
        return isQuickRegister;
    }

    public void setQuickRegister(Boolean quickRegister) {
        isQuickRegister = quickRegister;
    }

    public String getWebQuestionUrl() {
        return webQuestionUrl;
    }

    /**
     * Stores the reference unchanged; null or malformed URLs are not rejected here.
     */
    public void setWebQuestionUrl(String webQuestionUrl) {
        this.webQuestionUrl = webQuestionUrl;
    }

    /**
     * The field name begins with a capital letter, and its accessors keep that spelling as
     * getSQTaptapUrl and setSQTaptapUrl.
     */
    public String getSQTaptapUrl() {
        return SQTaptapUrl;
    }

    public void setSQTaptapUrl(String SQTaptapUrl) {
        this.SQTaptapUrl = SQTaptapUrl;
    }

    public String getProblemUrl() {
        return problemUrl;
    }

    public void setProblemUrl(String problemUrl) {
        this.problemUrl = problemUrl;
    }

    public String getCommunityUrl() {
        return communityUrl;
    }

    public void setCommunityUrl(String communityUrl) {
        this.communityUrl = communityUrl;
    }

    public String getPrivacyUrl() {
        return privacyUrl;
    }

    public void setPrivacyUrl(String privacyUrl) {
        this.privacyUrl = privacyUrl;
    }

    public String getServeUrl() {
        return serveUrl;
    }

    public void setServeUrl(String serveUrl) {
        this.serveUrl = serveUrl;
    }

    public String getChildUrl() {
        return childUrl;
    }

    public void setChildUrl(String childUrl) {
        this.childUrl = childUrl;
    }

    public Boolean getTaptapLogin() {
        return isTaptapLogin;
    }

    public void setTaptapLogin(Boolean taptapLogin) {
        isTaptapLogin = taptapLogin;
    }

    public Boolean getMobileQuickLogin() {
        return isMobileQuickLogin;
    }

    public void setMobileQuickLogin(Boolean mobileQuickLogin) {
        isMobileQuickLogin = mobileQuickLogin;
    }

    public Boolean getMobileCodeLogin() {
        return isMobileCodeLogin;
    }

    public void setMobileCodeLogin(Boolean mobileCodeLogin) {
        isMobileCodeLogin = mobileCodeLogin;
    }

    public Boolean getAccountLogin() {
        return isAccountLogin;
    }

    public void setAccountLogin(Boolean accountLogin) {
        isAccountLogin = accountLogin;
    }

    public Boolean getOnlyTaptapLogin() {
        return isOnlyTaptapLogin;
    }

    public void setOnlyTaptapLogin(Boolean onlyTaptapLogin) {
        isOnlyTaptapLogin = onlyTaptapLogin;
    }

    /**
     * Returns null, not false, when setTaptapFloatView was never called, so callers need to handle
     * null before unboxing.
     */
    public Boolean getTaptapFloatView() {
        return isTaptapFloatView;
    }

    public void setTaptapFloatView(Boolean taptapFloatView) {
        isTaptapFloatView = taptapFloatView;
    }
}
