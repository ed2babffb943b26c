/*
 * Carries one field, read back through getMacname, and has no setter, so it is filled from the
 * reply by field name.
 */
package com.order.pad.model;

/**
 * Answer of Merchant/checkmachine: the authorised name (Ks) the server already holds for this
 * pad, empty when it has none.
 */
public class KsModel {
    private String macname;

    public String getMacname() {
        return macname;
    }
}
