/*
 * Carries one purchase through the pay flow. The order and listener are fixed at construction, and
 * PayModel.pay stores the server's order reply. The paid result, the query callback and a loop
 * counter are filled in later through their setters.
 */
package com.qc.qcsmallsdk.buy.entity;

import com.qc.qcsmallsdk.buy.OnPayListener;
import com.qc.qcsmallsdk.buy.QueryOrderCallBack;

/**
 * One pay request: the order, its listener, the server's order and, once found paid, the result.
 */
public class PayRequestEntity {
    private final PayOrderInfo orderInfo;
    private final OnPayListener onPayListener;
    /**
     * Null until PayModel.pay succeeds, and even then it can be null if the reply had no content.
     */
    private OrderResultEntity orderResultEntity;
    private PayResultEntity payResultEntity;
    /**
     * Starts at 0, is raised only by addLoopTimes and is never reset.
     */
    private int loopTimes;
    private QueryOrderCallBack queryOrderCallBack;

    public PayRequestEntity(PayOrderInfo orderInfo, OnPayListener onPayListener) {
        this.orderInfo = orderInfo;
        this.onPayListener = onPayListener;
    }

    public PayOrderInfo getOrderInfo() {
        return orderInfo;
    }

    public OnPayListener getOnPayListener() {
        return onPayListener;
    }

    public OrderResultEntity getOrderResultEntity() {
        return orderResultEntity;
    }

    public void setOrderResultEntity(OrderResultEntity orderResultEntity) {
        this.orderResultEntity = orderResultEntity;
    }

    public PayResultEntity getPayResultEntity() {
        return payResultEntity;
    }

    public void updateOrderData(PayResultEntity payResultEntity) {
        this.payResultEntity = payResultEntity;
    }

    public int getLoopTimes() {
        return loopTimes;
    }

    public void addLoopTimes() {
        loopTimes++;
    }

    public QueryOrderCallBack getQueryOrderCallBack() {
        return queryOrderCallBack;
    }

    public void setQueryOrderCallBack(QueryOrderCallBack queryOrderCallBack) {
        this.queryOrderCallBack = queryOrderCallBack;
    }
}
