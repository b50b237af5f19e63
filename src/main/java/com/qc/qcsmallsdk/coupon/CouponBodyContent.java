package com.qc.qcsmallsdk.coupon;

import java.util.ArrayList;
import java.util.List;

/**
 * content of a coupon list reply: one page.
 */
public class CouponBodyContent {
    private int current_page;
    private List<CouponEntity> list;

    public int getCurrent_page() {
        return current_page;
    }

    public List<CouponEntity> getList() {
        return list == null ? new ArrayList<CouponEntity>() : list;
    }
}
