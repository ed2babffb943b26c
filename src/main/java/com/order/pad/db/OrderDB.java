/*
 * Name strings shared by OrderHelperSQLite's create statement and OrderDaoImp's writes and cursor
 * reads, so one change here renames the item everywhere.
 */
package com.order.pad.db;

/**
 * Column and table names of the archive of finished orders. OrderHelperSQLite.onCreate builds the
 * table from these constants.
 */
public class OrderDB {
	public static String _ID = "_id";
	public static String LOCATION_ID = "location_id";
	public static String ORDER_ID = "order_id";
	public static String ORDER_TYPE = "order_type";
	public static String ORDER_JSON = "order_json";
	public static String EAT_TAG = "eat_tag";
	public static String PAY_TAG = "pay_tag";
	public static String TABLE_CODE = "table_code";
	public static String CREATE_DATE = "create_date";
	public static String TIPS = "tips";
	public static String ORDER_DISCOUNT = "order_discount";
	public static String ORDER_SERVICE_CHARGE = "order_service_charge";
	public static String ORDER_TAX_RATE = "order_tax_rate";
	/**
	 * Stored as the integer 1 or 0.
	 */
	public static String TAX_AFTER_DISCOUNT = "tax_after_discount";
	/**
	 * The table name, not a column.
	 */
	public static String _NAME = "order_data";
}
