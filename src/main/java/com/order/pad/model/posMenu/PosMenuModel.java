/*
 * Read-only dish record from a POS push, with no setters, so values arrive from the reply by field
 * name. The fields up to menu_sizes mirror the menu's dish, and the last five carry the POS's
 * choice for this line. Prices, minimum quantity and priority stay text and must be parsed by the
 * caller, while quantity and orderModelId are numbers.
 */
package com.order.pad.model.posMenu;

import com.order.pad.model.MenuOptionsModel;
import com.order.pad.model.MenuSizeModel;

import java.util.List;

/**
 * A dish on a POS-to-pad order: the dish as in the menu, plus the POS's choice: quantity (negative
 * to take some off), the pad line it adds to (orderModelId, 0 for a new line), note, size and options.
 */
public class PosMenuModel {
    private String menu_id;
    private String menu_name;
    private String menu_name2;
    private String menu_description;
    private String category_name;
    private String category_id;
    private String minimum_qty;
    private String menu_priority;
    private String mealtime_name;
    private String start_time;
    private String end_time;
    private String mealtime_status;
    private String special_status;
    private String start_date;
    private String menu_price;
    private String real_price;
    private String menu_photo;
    private String pos_id;
    /**
     * These are the full option and size lists the dish offers, as in the menu; the POS's picks
     * are the selected fields further down.
     */
    private List<MenuOptionsModel> menu_options;
    private List<MenuSizeModel> menu_sizes;
    /**
     * Signed: 2 adds two of the dish, and -1 takes one off the line that orderModelId names.
     */
    private int quantity;
    /**
     * 0 asks for a new line; any other value is the id of an existing pad line the quantity
     * applies to.
     */
    private long orderModelId;
    /**
     * Free text from the POS for this line, kept as given.
     */
    private String note;
    /**
     * The chosen size is held as a single string rather than a MenuSizeModel, so it has to be
     * matched against menu_sizes to get a price.
     */
    private String selectedSize;
    /**
     * The chosen option values, each with its own count, held apart from the full menu_options
     * list.
     */
    private List<PosMenuSelectedOption> selectedOptions;

    public String getMenu_id() {
        return menu_id;
    }

    public String getMenu_name() {
        return menu_name;
    }

    public String getMenu_name2() {
        return menu_name2;
    }

    public String getMenu_description() {
        return menu_description;
    }

    public String getCategory_name() {
        return category_name;
    }

    public String getCategory_id() {
        return category_id;
    }

    public String getMinimum_qty() {
        return minimum_qty;
    }

    public String getMenu_priority() {
        return menu_priority;
    }

    public String getMealtime_name() {
        return mealtime_name;
    }

    public String getStart_time() {
        return start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public String getMealtime_status() {
        return mealtime_status;
    }

    public String getSpecial_status() {
        return special_status;
    }

    public String getStart_date() {
        return start_date;
    }

    public String getMenu_price() {
        return menu_price;
    }

    public String getReal_price() {
        return real_price;
    }

    public String getMenu_photo() {
        return menu_photo;
    }

    public String getPos_id() {
        return pos_id;
    }

    public List<MenuOptionsModel> getMenu_options() {
        return menu_options;
    }

    public List<MenuSizeModel> getMenu_sizes() {
        return menu_sizes;
    }

    public int getQuantity() {
        return quantity;
    }

    public long getOrderModelId() {
        return orderModelId;
    }

    public String getNote() {
        return note;
    }

    public String getSelectedSize() {
        return selectedSize;
    }

    public List<PosMenuSelectedOption> getSelectedOptions() {
        return selectedOptions;
    }
}
