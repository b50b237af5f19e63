/*
 * Holds the server's order number, pay address and free flag; it has getters only, so its values
 * come from the parsed reply.
 */
package com.qc.qcsmallsdk.buy.entity;

/**
 * content of the pay-order reply.
 */
public class OrderResultEntity {
    private String order_sn;
    //支付地址，"success"表示已完成
    private String url;
    private boolean is_free;

    public String getOrder_sn() {
        return order_sn;
    }

    public String getUrl() {
        return url;
    }

    public boolean isIs_free() {
        return is_free;
    }
}
