/*
 * Read-only size record filled by field name. All three values stay text, so whoever prices a line
 * must parse size_price and handle null first. toString prints every field, which is useful in
 * logs.
 */
package com.order.pad.model;

import java.io.Serializable;

/**
 * A size of a dish. Its price replaces the dish's real_price; size_price may be null, which
 * counts as no price.
 */
public class MenuSizeModel implements Serializable {
    private String menu_size_id;
    private String size_name;
    private String size_price;

    public String getMenu_size_id() {
        return menu_size_id;
    }

    public String getSize_name() {
        return size_name;
    }

    public String getSize_price() {
        return size_price;
    }

    @Override
    public String toString() {
        return "MenuSizeModel{" +
                "menu_size_id='" + menu_size_id + '\'' +
                ", size_name='" + size_name + '\'' +
                ", size_price='" + size_price + '\'' +
                '}';
    }
}
