/*
 * Serializable value pairing one menu_option_id with its list of PosMenuOptionValue entries, read
 * and replaced through plain getters and setters and rendered by toString for logging or
 * debugging.
 */
package com.order.pad.model.posMenu;

import java.io.Serializable;
import java.util.List;

public class PosMenuSelectedOption implements Serializable {
    private int menu_option_id;
    private List<PosMenuOptionValue> option_values;

    public int getMenu_option_id() {
        return menu_option_id;
    }

    public void setMenu_option_id(int menu_option_id) {
        this.menu_option_id = menu_option_id;
    }

    public List<PosMenuOptionValue> getOption_values() {
        return option_values;
    }

    /**
     * Stores the caller's list reference as is, so later changes to that list show through
     * getOption_values.
     */
    public void setOption_values(List<PosMenuOptionValue> option_values) {
        this.option_values = option_values;
    }

    @Override
    public String toString() {
        // A null option_values list prints as "null" here.
        return "PosMenuSelectedOption{" +
                "menu_option_id=" + menu_option_id +
                ", option_values=" + option_values +
                '}';
    }
}
