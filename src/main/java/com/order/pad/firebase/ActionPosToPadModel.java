/*
 * Read-only holder for a MenusTable push body; id is a whole number, table_id is text, and neither
 * has a setter.
 */
package com.order.pad.firebase;

/**
 * Body of the MenusTable push: the POS added dishes (batch id) to a table's order.
 */
public class ActionPosToPadModel {
    private int id;
    private String table_id;

    public int getId() {
        return id;
    }

    public String getTable_id() {
        return table_id;
    }
}
