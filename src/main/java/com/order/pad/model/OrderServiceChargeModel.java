/*
 * Same shape as the discount holder, with a setter for every field. The values stay text, for
 * example rate "5" for five percent of the subtotal, or rate "0" with amount "3.00" for a fixed
 * charge.
 */
package com.order.pad.model;

/**
 * The order's service charge: a rate in percent of the subtotal, or a fixed amount when the
 * rate is 0. action names the kind (OrderManage.SERVICE_CHARGE).
 */
public class OrderServiceChargeModel {
    private String action;
    private String rate;
    private String amount;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }
}
