/*
 * Three menu switches, each false by default, so an entry stays off until the parsed reply sets
 * it.
 */
package com.qc.qcsmallsdk.coupon;

/**
 * Which user-centre entries the server switches on.
 */
public class MenuEntity {
    private boolean coupon;
    private boolean user;
    private boolean privacy;

    public boolean isCoupon() {
        return coupon;
    }

    public boolean isUser() {
        return user;
    }

    public boolean isPrivacy() {
        return privacy;
    }
}
