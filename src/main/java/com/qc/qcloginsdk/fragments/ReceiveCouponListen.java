package com.qc.qcloginsdk.fragments;

/**
 * Tells the "mine" tab that a coupon or gift was claimed, so it reloads.
 */
public interface ReceiveCouponListen {
    void callback(Object data);
}
