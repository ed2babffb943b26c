/*
 * Read-only pair of id and name. The id is text, the same form in which SpImp keeps the current
 * table id.
 */
package com.order.pad.model;

/**
 * The table part of Orderv2/getTableOrder: the table this pad is bound to on the server.
 */
public class TableUpdateModel {
    private String table_id;
    private String table_name;

    public String getTable_id() {
        return table_id;
    }

    public String getTable_name() {
        return table_name;
    }
}
