/*
 * Column and table names for the request log table; LogDaoImp uses them in its ContentValues, in
 * where clauses that match on location and request time or order id, and in its count queries.
 */
package com.order.pad.db.log;

public class LogDB {
	public static String _ID = "_id"; // 主键ID
	public static String LOCATION_ID = "location_id";
	public static String ACTION_NAME = "action_name";
	public static String ACTION_PARAMETERS = "action_parameters";
	public static String ACTION_TYPE = "action_type";
	public static String ACTION_REQUEST_TIME = "action_request_time";

	public static String ORDER_ID = "order_id";

	public static String ACTION_SERVER_TIME = "action_server_time";
	public static String ACTION_RESULT = "action_result";
	public static String ACTION_RESULT_DATA = "action_result_data";
	public static String ACTION_RESULT_MSG = "action_result_msg";

	public static String _NAME = "log_data";
}
