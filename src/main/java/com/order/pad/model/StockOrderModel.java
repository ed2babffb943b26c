/*
 * Reply holder: orderModelId and stock come from the server and have only getters. orderModel has
 * a setter because the pad fills it afterwards, once it has found its own line with that id.
 */
package com.order.pad.model;

/**
 * An order line the server could not fill (out of stock): the line's id and the stock left. The
 * pad attaches its own line as orderModel.
 */
public class StockOrderModel {
    private long orderModelId;
    private int stock;
    private OrderModel orderModel;

    public long getOrderModelId() {
        return orderModelId;
    }

    public int getStock() {
        return stock;
    }

    public OrderModel getOrderModel() {
        return orderModel;
    }

    public void setOrderModel(OrderModel orderModel) {
        this.orderModel = orderModel;
    }
}
