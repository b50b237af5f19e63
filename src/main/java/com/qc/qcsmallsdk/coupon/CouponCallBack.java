/*
 * Callback that hands one CouponInfo back to its caller.
 */
package com.qc.qcsmallsdk.coupon;

import com.qc.qcsmallsdk.buy.entity.CouponInfo;

public interface CouponCallBack {
    void callback(CouponInfo couponInfo);
}
