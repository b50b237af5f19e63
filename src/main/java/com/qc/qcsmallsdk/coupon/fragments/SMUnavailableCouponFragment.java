package com.qc.qcsmallsdk.coupon.fragments;

/**
 * The user's coupons that cannot be used now: listed as SMAvailableCouponFragment lists the usable ones,
 * with no callback to hand a choice to.
 */
public class SMUnavailableCouponFragment extends SMAvailableCouponFragment {

    public SMUnavailableCouponFragment() {
        canUse = "0";
        emptyText = "暂无不可用优惠券";
    }
}
