package com.qc.qcsmallsdk.coupon;

/**
 * content of the coupon price reply.
 */
public class CouponDealMoneyEntity {
}
