/*
 * Holds the result of submitting an order: the assigned order id and several totals, on top of
 * what BaseModel carries. Every value here is a string.
 */
package com.order.pad.model;

public class OrderResponseModel extends BaseModel {

    /**
     * 提交订单返回结果
     */
    private String order_id;

    /**
     * Totals and tax arrive as strings. Parse them before comparing or adding, since string
     * comparison of amounts orders by character, not by value.
     */
    private String  cart_total;

    private String tax_money;

    private String order_total;

    private String mac_total;


    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getCart_total() {
        return cart_total;
    }

    public void setCart_total(String cart_total) {
        this.cart_total = cart_total;
    }

    public String getTax_money() {
        return tax_money;
    }

    public void setTax_money(String tax_money) {
        this.tax_money = tax_money;
    }

    public String getOrder_total() {
        return order_total;
    }

    public void setOrder_total(String order_total) {
        this.order_total = order_total;
    }

    public String getMac_total() {
        return mac_total;
    }

    public void setMac_total(String mac_total) {
        this.mac_total = mac_total;
    }

    /**
     * Lists only the fields declared here; it does not call super.toString().
     */
    @Override
    public String toString() {
        return "OrderResponseModel{" +
                "order_id='" + order_id + '\'' +
                ", cart_total='" + cart_total + '\'' +
                ", tax_money='" + tax_money + '\'' +
                ", order_total='" + order_total + '\'' +
                ", mac_total='" + mac_total + '\'' +
                '}';
    }
}
