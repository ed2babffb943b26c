/*
 * Read-only area record. getTables returns the held list itself, not a copy, so any change a
 * caller makes to it is seen by every other holder.
 */
package com.order.pad.model;

import java.util.List;

/**
 * A dining area from Tables/index and its tables.
 */
public class TableAreaModel {
    private String region_name;
    private List<TableMode> tables;

    public String getRegion_name() {
        return region_name;
    }

    public List<TableMode> getTables() {
        return tables;
    }
}
