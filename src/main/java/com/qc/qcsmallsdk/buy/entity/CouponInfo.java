/*
 * Coupon state for a purchase: whether the coupon option is shown, whether the player uses it, and
 * the remaining balance, which has a getter but no setter.
 */
package com.qc.qcsmallsdk.buy.entity;

public class CouponInfo {
    private boolean show;
    //剩余额度（分）
    private int remainAmount;
    private boolean useCoupon;

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    public int getRemainAmount() {
        return remainAmount;
    }

    public boolean isUseCoupon() {
        return useCoupon;
    }

    public void setUseCoupon(boolean useCoupon) {
        this.useCoupon = useCoupon;
    }
}
