/*
 * Stores one selected option group from an order snapshot: the option id, the menu option id, and
 * the list of chosen values. It is a plain Serializable holder with no logic.
 */
package com.order.pad.model;

import java.io.Serializable;
import java.util.List;

/**
 * 订单快照中选项实体
 */
public class OrderOptionsModel implements Serializable {
    private String option_id;
    private String menu_option_id;
    /**
     * Null until set. The getter returns this same list, so callers who change it change this
     * object.
     */
    private List<OptionIdAndQuy> option_values;

    public String getOption_id() {
        return option_id;
    }

    public void setOption_id(String option_id) {
        this.option_id = option_id;
    }

    public String getMenu_option_id() {
        return menu_option_id;
    }

    public void setMenu_option_id(String menu_option_id) {
        this.menu_option_id = menu_option_id;
    }

    public List<OptionIdAndQuy> getOption_values() {
        return option_values;
    }

    public void setOption_values(List<OptionIdAndQuy> option_values) {
        this.option_values = option_values;
    }

    @Override
    public String toString() {
        return "OrderOptionsModel{" +
                "option_id='" + option_id + '\'' +
                ", menu_option_id='" + menu_option_id + '\'' +
                ", option_values=" + option_values +
                '}';
    }
}
