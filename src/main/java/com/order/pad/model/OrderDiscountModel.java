/*
 * Mutable holder with a setter for each field, so code can build one as well as read one. The
 * values stay text, for example rate "10" for ten percent, or rate "0" with amount "5.00".
 */
package com.order.pad.model;

/**
 * The order's discount: a rate in percent, or a fixed amount when the rate is 0. action names
 * the kind (OrderManage.DISCOUNT).
 */
public class OrderDiscountModel {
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
