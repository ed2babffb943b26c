/*
 * A pair fixed by its constructor: there are no setters or getters. toString is the only read-back
 * here; for id "12" and quantity 2 it gives OptionIdAndQuy{option_value_id='12', quantity=2}.
 */
package com.order.pad.model;

import java.io.Serializable;

/**
 * A chosen option value and how many of it, as sent in an order line's menu_options.
 */
public class OptionIdAndQuy implements Serializable {
    private String option_value_id;
    private int quantity;

    public OptionIdAndQuy(String option_value_id, int quantity) {
        this.option_value_id = option_value_id;
        this.quantity = quantity;
    }

    @Override
    public String toString() {
        return "OptionIdAndQuy{" +
                "option_value_id='" + option_value_id + '\'' +
                ", quantity=" + quantity +
                '}';
    }
}
