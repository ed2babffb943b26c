/*
 * Read-only pair with int fields, unlike OptionIdAndQuy, whose id is text, so moving an id between
 * the two needs a conversion. toString gives, for example, PosMenuOptionValue{option_value_id=12,
 * quantity=2}.
 */
package com.order.pad.model.posMenu;

import java.io.Serializable;

/**
 * An option value the POS chose for a dish, and how many of it.
 */
public class PosMenuOptionValue implements Serializable {
    private int option_value_id;
    private int quantity;

    public int getOption_value_id() {
        return option_value_id;
    }

    public int getQuantity() {
        return quantity;
    }

    @Override
    public String toString() {
        return "PosMenuOptionValue{" +
                "option_value_id=" + option_value_id +
                ", quantity=" + quantity +
                '}';
    }
}
