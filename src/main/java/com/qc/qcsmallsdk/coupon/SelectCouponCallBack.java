/*
 * Receives a selection as an untyped Object; coupon lists pass a CouponEntity.
 */
package com.qc.qcsmallsdk.coupon;

public interface SelectCouponCallBack {
    void callback(Object t);
}
