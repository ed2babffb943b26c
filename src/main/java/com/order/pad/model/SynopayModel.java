/*
 * Single-field reply holder, read only through getCode_url.
 */
package com.order.pad.model;

/**
 * Answer of Synopay: the QR code URL the guest scans to pay.
 */
public class SynopayModel {
    private String code_url;

    public String getCode_url() {
        return code_url;
    }
}
