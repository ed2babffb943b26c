/*
 * Read-only holder for an order-completed push body; with no setters, its fields are filled only
 * by code that writes them directly.
 */
package com.order.pad.firebase;

/**
 * Body of the push telling that an order was completed on the POS, and how it was paid.
 */
public class ActionOrderCompleteModel {
    private String orderId;
    private String payTag;

    public String getOrderId() {
        return orderId;
    }

    public String getPayTag() {
        return payTag;
    }
}
