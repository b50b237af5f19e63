/*
 * Plain holder of the order a game passes in; PayModel.pay copies each field into the signed pay
 * request, turning null strings into empty ones. Money and count fields are strings, while
 * roleLevel and vipLevel are ints and so are sent as 0 when never set.
 */
package com.qc.qcsmallsdk.buy.entity;

/**
 * The game's order. amount is in cents; actual_money and remainMoney are set when a coupon balance is used.
 */
public class PayOrderInfo {
    /**
     * Sent as cp_order_id, the game's own id for this order.
     */
    private String cpOrderID;
    private String productName;
    private String productID;
    /**
     * Sent unchanged as amount, for example "600" for 6.00 in cents; no parsing or range check is
     * made here.
     */
    private String amount;
    private String roleID;
    private String roleName;
    private String serverID;
    private String serverName;
    /**
     * Sent as product_count; being a string, any number format is passed through as given.
     */
    private String productCount;
    private String desc;
    /**
     * Sent as notify_url along with the rest of the order.
     */
    private String notifyUrl;
    private String extend;
    /**
     * Only when this is non-empty does PayModel.pay add actual_money and remain_money to the
     * request; an empty or null value leaves both out.
     */
    private String actual_money;
    /**
     * Sent as remain_money only together with actual_money; set on its own, it is never sent.
     */
    private String remainMoney;
    private int roleLevel;
    private int vipLevel;

    public String getCpOrderID() {
        return cpOrderID;
    }

    public void setCpOrderID(String cpOrderID) {
        this.cpOrderID = cpOrderID;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductID() {
        return productID;
    }

    public void setProductID(String productID) {
        this.productID = productID;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getRoleID() {
        return roleID;
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getServerID() {
        return serverID;
    }

    public void setServerID(String serverID) {
        this.serverID = serverID;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getProductCount() {
        return productCount;
    }

    public void setProductCount(String productCount) {
        this.productCount = productCount;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    public String getExtend() {
        return extend;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }

    public String getActual_money() {
        return actual_money;
    }

    public void setActual_money(String actual_money) {
        this.actual_money = actual_money;
    }

    public String getRemainMoney() {
        return remainMoney;
    }

    public void setRemainMoney(String remainMoney) {
        this.remainMoney = remainMoney;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public int getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(int vipLevel) {
        this.vipLevel = vipLevel;
    }
}
