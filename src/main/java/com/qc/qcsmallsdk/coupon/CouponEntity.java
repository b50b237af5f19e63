/*
 * Data holder for coupon list replies; getters return fields as received, except that getRule
 * never returns null and receive_status can be changed locally.
 */
package com.qc.qcsmallsdk.coupon;

/**
 * A coupon or gift bag as the coupon list replies carry it.
 */
public class CouponEntity {
    private String coupon_id;
    private String name;
    private String remarks;
    private Rule rule;
    private String rule_desc;
    //类型
    private String type;
    //领取状态，1为已领取
    private int receive_status;
    //使用状态
    private int coupon_status;
    private String can_use_day;
    private String start_time;
    private String end_time;
    //礼包码
    private String gift_bag_code;
    private int timeShowType;

    public String getCoupon_id() {
        return coupon_id;
    }

    public String getName() {
        return name;
    }

    public String getRemarks() {
        return remarks;
    }

    public Rule getRule() {
        // A fresh empty Rule stands in for a missing one, so callers can read its amounts (all
        // null) without a null check; it is not stored, so each call on a missing rule makes a new
        // object.
        return rule == null ? new Rule() : rule;
    }

    public String getRule_desc() {
        return rule_desc;
    }

    public String getType() {
        return type;
    }

    public int getReceive_status() {
        return receive_status;
    }

    /**
     * Changes only this copy; per the field's note, 1 marks the coupon as claimed.
     */
    public void setReceive_status(int receive_status) {
        this.receive_status = receive_status;
    }

    public int getCoupon_status() {
        return coupon_status;
    }

    public String getCan_use_day() {
        return can_use_day;
    }

    public String getStart_time() {
        return start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public String getGift_bag_code() {
        return gift_bag_code;
    }

    public int getTimeShowType() {
        return timeShowType;
    }

    /**
     * 面额，或满money_cut_higher减money_cut_lower（元）
     */
    public static class Rule {
        /**
         * All three amounts stay strings exactly as the reply carries them; nothing here parses
         * them.
         */
        private String money;
        private String money_cut_lower;
        private String money_cut_higher;

        public String getMoney() {
            return money;
        }

        public String getMoney_cut_lower() {
            return money_cut_lower;
        }

        public String getMoney_cut_higher() {
            return money_cut_higher;
        }
    }
}
