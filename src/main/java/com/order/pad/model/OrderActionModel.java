/*
 * Read-only reply holder. action is kept as raw text, so callers compare it as a string against
 * the three state names.
 */
package com.order.pad.model;

/**
 * Answer of Order/orderTableStatus: the order on a table and its state (OrderOpen, OrderComplete
 * or OrderVoided).
 */
public class OrderActionModel {
    private String order_id;
    private String action;

    public String getOrder_id() {
        return order_id;
    }

    public String getAction() {
        return action;
    }
}
