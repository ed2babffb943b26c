/*
 * Column and table names for the per-location category table; the DAO and the SQLite helper build
 * their SQL and ContentValues from these strings, so renaming one changes both.
 */
package com.order.pad.db.category;

public class CategoryDB {
	public static String _ID = "_id"; // 主键ID
	public static String LOCATION_ID = "location_id";
	public static String CATEGORY_NAME = "category_name";
	public static String CATEGORY_NAME2 = "category_name2";
	public static String CATEGORY_ID = "category_id";
	public static String OPEN_STATUS = "open_status";
	public static String CATEGORY_IMAGE = "category_image";
	public static String CATEGORY_KIOSK_IMAGE = "category_kiosk_image";
	public static String MENUS_JSON = "menus_json";
	public static String _NAME = "category_data";
}
