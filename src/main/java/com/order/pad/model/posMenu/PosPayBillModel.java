/*
 * Read-only pair. The note is raw text, so the caller splits it on ';' and takes the kind of push
 * from its first part.
 */
package com.order.pad.model.posMenu;

/**
 * A paybill push from the POS: the table it is for and a note of ';'-separated fields
 * ("discount;rate;amount", "servicecharge;rate;amount" or "paybill;bill;type;amount;tips").
 */
public class PosPayBillModel {
    private String table_id;
    private String note;

    public String getTable_id() {
        return table_id;
    }

    public String getNote() {
        return note;
    }
}
