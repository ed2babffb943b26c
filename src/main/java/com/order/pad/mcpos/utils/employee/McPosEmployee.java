package com.order.pad.mcpos.utils.employee;

/**
 * Employee API
 */
public class McPosEmployee {
    /// Employee
    public static final String EMPLOYEE_ACTION = "Employee";
    /// Employee 密碼驗證
    public static final String EMPLOYEE_PASSWORD_ACTION = "Employee/employee_password";
}
