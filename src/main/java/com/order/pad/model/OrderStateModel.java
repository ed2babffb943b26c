/*
 * Single-field reply holder whose action is read, as raw text, only through getAction.
 */
package com.order.pad.model;

/**
 * Answer of Order/get_order_status: OrderOpen, OrderComplete or OrderVoided.
 */
public class OrderStateModel {
    private String action;

    public String getAction() {
        return action;
    }
}
