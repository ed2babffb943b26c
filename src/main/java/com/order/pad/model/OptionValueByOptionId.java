/*
 * Bundles an option group id, a display type, an OptionValue and a MenuSizeModel into one
 * Serializable object so they can be passed together. The four fields are independent, and any of
 * them may be null. No field is checked or derived from another.
 */
package com.order.pad.model;

import java.io.Serializable;

/**
 * MenuDetailDialogFragment显示选项中单选,双选时,清空所有选中状态,导致MenuModel更新,
 * 并获取到此,应click的option_id的MenuOptionsModel,并且获取之前点击的OptionValue的display_type
 */

public class OptionValueByOptionId implements Serializable {

    private String option_id;
    private String display_type;
    /**
     * optionValue and menuSizeModel are separate slots, and setting one leaves the other
     * unchanged. Both must be Serializable for this object to serialize.
     */
    private OptionValue optionValue;
    private MenuSizeModel menuSizeModel;

    public OptionValue getOptionValue() {
        return optionValue;
    }

    public void setOptionValue(OptionValue optionValue) {
        this.optionValue = optionValue;
    }

    public String getOption_id() {
        return option_id;
    }

    public void setOption_id(String option_id) {
        this.option_id = option_id;
    }

    public String getDisplay_type() {
        return display_type;
    }

    public void setDisplay_type(String display_type) {
        this.display_type = display_type;
    }

    public MenuSizeModel getMenuSizeModel() {
        return menuSizeModel;
    }

    public void setMenuSizeModel(MenuSizeModel menuSizeModel) {
        this.menuSizeModel = menuSizeModel;
    }

    @Override
    public String toString() {
        return "OptionValueByOptionId{" +
                "option_id='" + option_id + '\'' +
                ", display_type='" + display_type + '\'' +
                ", optionValue=" + optionValue +
                ", menuSizeModel=" + menuSizeModel +
                '}';
    }
}
