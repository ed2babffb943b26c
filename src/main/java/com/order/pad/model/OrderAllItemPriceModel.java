/*
 * Holds an order's price breakdown: subtotal, discount, service charge, tax, tip and total,
 * together with the rates behind them, two tags for app-set service charge and discount, and a
 * flag for whether tax comes after the discount. The class only stores these values. No amount is
 * computed from the rates, and changing a rate leaves every amount as it was. All values are
 * float, which stores most decimal cent amounts only approximately (0.1f, for example), so sums
 * can drift slightly and need rounding before they are shown.
 */
package com.order.pad.model;

/**
 * 订单Price相关
 */

public class OrderAllItemPriceModel {


    /**
     * Every amount starts at 0.00f, so a new model reads as an order with no charges until its
     * setters are called.
     */
    private float subtotal = 0.00f;    //不含税折扣服务费的商品总价(所有Model)
    private float discount = 0.00f;    //折扣(不含税服务费)
    private float serviceCharge = 0.00f;   //服务费(不含税折扣)
    private float tax = 0.00f;    //总税(不含折扣服务费)
    private float total = 0.00f;    //最终总计
    private float tip = 0.00f;    //小费
    /**
     * The three rates are kept apart from the amounts. For example, setting taxRate does not
     * update tax.
     */
    private float discountRate = 0.00f;    //Order折扣配置(百分比)
    private float serviceChargeRate = 0.00f;    //Order服务费配置(百分比)
    private float taxRate = 0.00f;    //Order税费配置(百分比)
    /**
     * Both tags are plain ints starting at 0. Nothing here limits them to the 0, 1 and 2 states
     * described.
     */
    private int orderServiceChargeTag = 0;//Order服务费是否(app端设置,0我设置的无效,1我设置有效并且比之前的少,2比之前的多)
    private int orderDiscountTag = 0;//Order折扣是否(app端设置,0我设置的无效,1我设置有效并且比之前的少,2比之前的多)
    /**
     * A boolean defaults to false, so tax is treated as not coming after the discount until this
     * flag is set.
     */
    private boolean taxAfterDiscount;   //tax是否是在折扣后再算(true是,false不是)

    public float getSubtotal() {
        return subtotal;
    }

    public void setSubtotal(float subtotal) {
        this.subtotal = subtotal;
    }

    public float getDiscount() {
        return discount;
    }

    public void setDiscount(float discount) {
        this.discount = discount;
    }

    public float getServiceCharge() {
        return serviceCharge;
    }

    public void setServiceCharge(float serviceCharge) {
        this.serviceCharge = serviceCharge;
    }

    public float getTax() {
        return tax;
    }

    public void setTax(float tax) {
        this.tax = tax;
    }

    public float getTotal() {
        return total;
    }

    public void setTotal(float total) {
        this.total = total;
    }

    public int getOrderServiceChargeTag() {
        return orderServiceChargeTag;
    }

    public void setOrderServiceChargeTag(int orderServiceChargeTag) {
        this.orderServiceChargeTag = orderServiceChargeTag;
    }

    public int getOrderDiscountTag() {
        return orderDiscountTag;
    }

    public void setOrderDiscountTag(int orderDiscountTag) {
        this.orderDiscountTag = orderDiscountTag;
    }

    public float getDiscountRate() {
        return discountRate;
    }

    public void setDiscountRate(float discountRate) {
        this.discountRate = discountRate;
    }

    public float getServiceChargeRate() {
        return serviceChargeRate;
    }

    public void setServiceChargeRate(float serviceChargeRate) {
        this.serviceChargeRate = serviceChargeRate;
    }

    public float getTip() {
        return tip;
    }

    public void setTip(float tip) {
        this.tip = tip;
    }


    public float getTaxRate() {
        return taxRate;
    }

    public void setTaxRate(float taxRate) {
        this.taxRate = taxRate;
    }

    public boolean isTaxAfterDiscount() {
        return taxAfterDiscount;
    }

    public void setTaxAfterDiscount(boolean taxAfterDiscount) {
        this.taxAfterDiscount = taxAfterDiscount;
    }

    @Override
    public String toString() {
        return "OrderAllItemPriceModel{" +
                "subtotal=" + subtotal +
                ", discount=" + discount +
                ", serviceCharge=" + serviceCharge +
                ", tax=" + tax +
                ", total=" + total +
                ", tip=" + tip +
                ", discountRate=" + discountRate +
                ", serviceChargeRate=" + serviceChargeRate +
                ", taxRate=" + taxRate +
                ", orderServiceChargeTag=" + orderServiceChargeTag +
                ", orderDiscountTag=" + orderDiscountTag +
                ", taxAfterDiscount=" + taxAfterDiscount +
                '}';
    }
}
