/*
 * Action paths for the table requests McPosTablesUtils makes: listing, MAC clearing, status,
 * switching, emptying and opening.
 */
package com.order.pad.mcpos.utils.tables;

public class McPosTables {

    public static final String TABLES_INDEX_ACTION = "Tables/index";

    public static final String TABLES_MAC_CLEAR_ACTION = "Tables/tableMacClear";

    public static final String TABLES_STATUS_ACTION = "Tables/tableStatus";

    public static final String TABLES_SWITCH_ACTION = "Tables/switchTable";

    public static final String TABLES_EMPTY_ACTION = "Tables/tableEmpty";

    public static final String TABLES_OPEN_ACTION = "Tables/tableOpen";

}
