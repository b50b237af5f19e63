/*
 * One order handed to OnRepairOrderListener.onRepair: oId, cpOId, productId and money. Every
 * field, the amount included, is a String with plain accessors, so callers parse money themselves
 * and get null for any field never set.
 */
package com.qc.qcsmallsdk.small.entity;

public class RepairOrderEntity {
    private String oId;
    private String cpOId;
    private String productId;
    private String money;

    public String getOId() {
        return oId;
    }

    public void setOId(String oId) {
        this.oId = oId;
    }

    public String getCpOId() {
        return cpOId;
    }

    public void setCpOId(String cpOId) {
        this.cpOId = cpOId;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }
}
