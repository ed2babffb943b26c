/*
 * Single-field reply holder. status is an int, so the check against 1 is numeric.
 */
package com.order.pad.model;

/**
 * Answer of Synopay/orderstatus: 1 once the QR payment is paid.
 */
public class SynopayOrderStatusModel {
    private int status;

    public int getStatus() {
        return status;
    }
}
