/*
 * A plain mutable holder for one order submission. It carries the device name and address, the
 * table, order and eating types, the employee, the list of ordered items, and the order id,
 * creation time, kitchen time, discount and service charge. Every scalar field is a String, and
 * nothing here parses, validates or defaults any of them. Callers fill it through the setters, and
 * toString dumps every field for logging.
 */
package com.order.pad.activity.web.model;

import com.order.pad.model.OrderModel;

import java.util.List;

public class OrderInfoModel {
    private String macname;
    private String mac;
    /**
     * The total is kept as text, so sums or rounding must be done by whoever sets or reads it; an
     * unset value stays null.
     */
    private String orderTotal;
    private String tableCode;//桌台编号
    private String tableCodeId;//桌台id
    private String type;//点餐类型
    private String eatType;
    private String employee_id;//员工编号

    /**
     * Stored as text, not a boolean; any comparison against it has to match the exact string the
     * producer writes.
     */
    private String isPayBeforeSendOrder;

    /**
     * Holds the caller's list reference as given; no copy is made here.
     */
    private List<OrderModel> orders;//点餐单

    private String order_id;//下单id 同一个订单
    private String creattime;//订单下单时间

    private String kitchenTime;

    private String orderDiscount;
    private String orderServiceCharge;
    private String employee_name;
    private String employee_group_name;

    public String getMacname() {
        return macname;
    }

    public void setMacname(String macname) {
        this.macname = macname;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getOrderTotal() {
        return orderTotal;
    }

    public void setOrderTotal(String orderTotal) {
        this.orderTotal = orderTotal;
    }

    public String getTableCode() {
        return tableCode;
    }

    public void setTableCode(String tableCode) {
        this.tableCode = tableCode;
    }

    public String getTableCodeId() {
        return tableCodeId;
    }

    public void setTableCodeId(String tableCodeId) {
        this.tableCodeId = tableCodeId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getEatType() {
        return eatType;
    }

    public void setEatType(String eatType) {
        this.eatType = eatType;
    }

    public String getEmployee_id() {
        return employee_id;
    }

    public void setEmployee_id(String employee_id) {
        this.employee_id = employee_id;
    }

    public String getIsPayBeforeSendOrder() {
        return isPayBeforeSendOrder;
    }

    public void setIsPayBeforeSendOrder(String isPayBeforeSendOrder) {
        this.isPayBeforeSendOrder = isPayBeforeSendOrder;
    }

    /**
     * Returns the same list object that was stored, so adding or removing items through it changes
     * this model's orders.
     */
    public List<OrderModel> getOrders() {
        return orders;
    }

    /**
     * Keeps the passed reference, so later changes the caller makes to that list show up here;
     * null is accepted and stays null.
     */
    public void setOrders(List<OrderModel> orders) {
        this.orders = orders;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getCreattime() {
        return creattime;
    }

    public void setCreattime(String creattime) {
        this.creattime = creattime;
    }

    public String getKitchenTime() {
        return kitchenTime;
    }

    public void setKitchenTime(String kitchenTime) {
        this.kitchenTime = kitchenTime;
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

    public String getEmployee_name() {
        return employee_name;
    }

    public void setEmployee_name(String employee_name) {
        this.employee_name = employee_name;
    }

    public String getEmployee_group_name() {
        return employee_group_name;
    }

    public void setEmployee_group_name(String employee_group_name) {
        this.employee_group_name = employee_group_name;
    }

    /**
     * Unset fields print as "null" through string concatenation. The orders list is rendered with
     * List.toString, which in turn calls each OrderModel's toString, so that class decides how
     * much of each line appears.
     */
    @Override
    public String
    toString() {
        return "OrderInfoModel{" +
                "macname='" + macname + '\'' +
                ", mac='" + mac + '\'' +
                ", orderTotal='" + orderTotal + '\'' +
                ", tableCode='" + tableCode + '\'' +
                ", tableCodeId='" + tableCodeId + '\'' +
                ", type='" + type + '\'' +
                ", eatType='" + eatType + '\'' +
                ", employee_id='" + employee_id + '\'' +
                ", isPayBeforeSendOrder='" + isPayBeforeSendOrder + '\'' +
                ", orders=" + orders +
                ", order_id='" + order_id + '\'' +
                ", creattime='" + creattime + '\'' +
                ", kitchenTime='" + kitchenTime + '\'' +
                ", orderDiscount='" + orderDiscount + '\'' +
                ", orderServiceCharge='" + orderServiceCharge + '\'' +
                ", employee_name='" + employee_name + '\'' +
                ", employee_group_name='" + employee_group_name + '\'' +
                '}';
    }
}
