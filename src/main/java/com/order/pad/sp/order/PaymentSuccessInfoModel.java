/*
 * A plain bean with one field per stored payment value and a getter and a setter for each. Gson
 * converts it to and from the JSON that OrderSpImp keeps.
 */
package com.order.pad.sp.order;

/**
 * The card payment of the open order, kept (as JSON) in OrderSpImp so that the order can be
 * finished with it later: order id, terminal result (payInfo, JSON of PayResultModel), payment
 * kind, terminal name and tip.
 */
public class PaymentSuccessInfoModel {
    /**
     * Every field starts null. By default Gson leaves null fields out when it serializes, so
     * values that were never set are absent from the stored JSON.
     */
    private String orderId;
    private String payInfo;
    private String paymentTag;
    private String posName;
    /**
     * The tip is kept as text, like the order tip in OrderSpImp.
     */
    private String tip;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getPayInfo() {
        return payInfo;
    }

    public void setPayInfo(String payInfo) {
        this.payInfo = payInfo;
    }

    public String getPaymentTag() {
        return paymentTag;
    }

    public void setPaymentTag(String paymentTag) {
        this.paymentTag = paymentTag;
    }

    public String getPosName() {
        return posName;
    }

    public void setPosName(String posName) {
        this.posName = posName;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }
}
