/*
 * Read-only staff record with no setters or constructor, so it is filled from the server reply by
 * field name. The underscore names must match the reply keys exactly. Every value, ids and numbers
 * included, stays text.
 */
package com.order.pad.model;

/**
 * A staff member from Employee or Employee/employee_password. The password is plain text; it is
 * checked on the pad when local password checking is on.
 */
public class EmployeeModel {
    private String employee_id;
    private String employee_name;
    private String employee_group_name;
    private String employee_number;
    private String password;

    public String getEmployee_id() {
        return employee_id;
    }

    public String getEmployee_name() {
        return employee_name;
    }

    public String getEmployee_group_name() {
        return employee_group_name;
    }

    public String getEmployee_number() {
        return employee_number;
    }

    public String getPassword() {
        return password;
    }
}
