/*
 * Read-only table record filled by field name. status and table_occupy are ints, so checks on them
 * compare numbers, while ids and names stay text. mac and macname together say which pad holds the
 * table, and order_id links the table to its open order.
 */
package com.order.pad.model;

/**
 * A table: its state (status 0 to 4), whether a pad holds it (table_occupy), which pad (mac and
 * its Ks name macname) and the open order on it.
 */
public class TableMode {
    private String table_id;
    private String table_name;
    private int status;
    private int table_occupy;
    private String mac;
    private String macname;
    private String order_id;

    public String getTable_id() {
        return table_id;
    }

    public String getTable_name() {
        return table_name;
    }

    public int getStatus() {
        return status;
    }

    public int getTable_occupy() {
        return table_occupy;
    }

    public String getMac() {
        return mac;
    }

    public String getMacname() {
        return macname;
    }

    public String getOrder_id() {
        return order_id;
    }
}
