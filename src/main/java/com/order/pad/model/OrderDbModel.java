/*
 * Holds one stored order record: an integer row key, the order's id and type, the whole order kept
 * as a single JSON string, the table, the creation date, and the money settings (tips, discount,
 * service charge, tax rate) as text, plus a flag for tax after discount. Instances are
 * Serializable, so they can be passed whole through Java serialization. All accessors are plain
 * except the tax-rate getter, which fills in a default.
 */
package com.order.pad.model;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 数据库实体
 */
public class OrderDbModel implements Serializable {
    /**
     * Primitive row key; it reads 0 until set_id is called.
     */
    private int _id;
    private String orderId;
    private String orderType;
    /**
     * The order's full content as one JSON string; this class never parses or checks it.
     */
    private String orderJson;
    private int eatTag;
    private String payTag;
    private String tableCode;
    private String createDate;
    private String tips;
    /**
     * Discount, service charge and tax rate are stored as text, so callers must parse them before
     * doing arithmetic.
     */
    private String orderDiscount;
    private String orderServiceCharge;
    private String orderTaxRate;
    /**
     * Defaults to false when never set.
     */
    private boolean taxAfterDiscount;

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public String getOrderJson() {
        return orderJson;
    }

    public void setOrderJson(String orderJson) {
        this.orderJson = orderJson;
    }

    public int getEatTag() {
        return eatTag;
    }

    public void setEatTag(int eatTag) {
        this.eatTag = eatTag;
    }

    public String getPayTag() {
        return payTag;
    }

    public void setPayTag(String payTag) {
        this.payTag = payTag;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getTableCode() {
        return tableCode;
    }

    /**
     * The parameter is named table_code, but it fills the tableCode field.
     */
    public void setTableCode(String table_code) {
        this.tableCode = table_code;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public String getOrderDiscount() {
        return orderDiscount;
    }

    public void setOrderDiscount(String orderDiscount) {
        this.orderDiscount = orderDiscount;
    }

    public String getOrderServiceCharge() {
        return orderServiceCharge;
    }

    public void setOrderServiceCharge(String orderServiceCharge) {
        this.orderServiceCharge = orderServiceCharge;
    }

    public String getOrderTaxRate() {
        // TextUtils.isEmpty treats both null and "" as empty. In either case "0" is written back
        // into the field, so later calls and toString show "0" instead of null. A string of spaces
        // such as " " is not empty and is returned unchanged.
        if (TextUtils.isEmpty(orderTaxRate)) {
            orderTaxRate = "0";
        }
        return orderTaxRate;
    }

    public void setOrderTaxRate(String orderTaxRate) {
        this.orderTaxRate = orderTaxRate;
    }

    public boolean isTaxAfterDiscount() {
        return taxAfterDiscount;
    }

    public void setTaxAfterDiscount(boolean taxAfterDiscount) {
        this.taxAfterDiscount = taxAfterDiscount;
    }

    @Override
    public String toString() {
        // Reads the fields directly, not through the getters, so orderTaxRate prints as null if
        // getOrderTaxRate has never run on a null value.
        return "OrderDbModel{" +
                "_id=" + _id +
                ", orderId='" + orderId + '\'' +
                ", orderType='" + orderType + '\'' +
                ", orderJson='" + orderJson + '\'' +
                ", eatTag=" + eatTag +
                ", payTag='" + payTag + '\'' +
                ", tableCode='" + tableCode + '\'' +
                ", createDate='" + createDate + '\'' +
                ", tips='" + tips + '\'' +
                ", orderDiscount='" + orderDiscount + '\'' +
                ", orderServiceCharge='" + orderServiceCharge + '\'' +
                ", orderTaxRate='" + orderTaxRate + '\'' +
                ", taxAfterDiscount=" + taxAfterDiscount +
                '}';
    }
}
