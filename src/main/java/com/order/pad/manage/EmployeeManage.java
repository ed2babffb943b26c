package com.order.pad.manage;

/**
 * The staff member who last entered a password on this pad, until the table is chosen and the
 * name is copied into the order.
 */
public class EmployeeManage {

	private static String employee_id = "";
	private static String employee_name = "";
	private static String employee_group_name = "";

	public static String getEmployee_id() {
		return employee_id;
	}

	public static void setEmployee_id(String employee_id) {
		EmployeeManage.employee_id = employee_id;
	}

	public static String getEmployee_name() {
		return employee_name;
	}

	public static void setEmployee_name(String employee_name) {
		EmployeeManage.employee_name = employee_name;
	}

	public static String getEmployee_group_name() {
		return employee_group_name;
	}

	public static void setEmployee_group_name(String employee_group_name) {
		EmployeeManage.employee_group_name = employee_group_name;
	}
}
