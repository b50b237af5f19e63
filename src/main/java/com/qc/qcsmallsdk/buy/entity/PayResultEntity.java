package com.qc.qcsmallsdk.buy.entity;

/**
 * A paid order as the server lists it: c2 order id, xl CP order id, d9 product id, je amount in
 * cents.
 */
public class PayResultEntity {
    private String c2;
    private String xl;
    private String d9;
    private String je;

    public String getC2() {
        return c2;
    }

    public String getXl() {
        return xl;
    }

    public String getD9() {
        return d9;
    }

    public String getJe() {
        return je;
    }
}
