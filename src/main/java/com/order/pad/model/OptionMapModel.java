/*
 * Records the current selections for one option group: the group ids and name, a display type, and
 * a map of chosen OptionValue entries. The no-argument constructor starts with an empty HashMap,
 * so entries can be added at once. The full constructor and setOptionValueMap store the caller's
 * map itself, so later changes the caller makes to that map show up here too.
 */
package com.order.pad.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * menu_option显示的字段
 */

public class OptionMapModel implements Serializable {
    private String menu_option_id;  //菜单-功能id
    private String option_id;   //功能分类id
    private String option_name;  //功能分类名称
    private String displayType; //界面显示方式,必须是radioGroup和checkBox
    /**
     * After the no-argument constructor this map is never null, but the full constructor and the
     * setter both accept null.
     */
    private Map<String, OptionValue> optionValueMap; //记录已选择的选项值(option_Value)

    public OptionMapModel() {
        optionValueMap = new HashMap<>();
    }

    /**
     * The parameters take option_name before option_id, which differs from the field order.
     * Positional calls must follow this order, or the name and id are swapped.
     */
    public OptionMapModel(String menu_option_id, String option_name, String option_id, String displayType,
                          Map<String, OptionValue> optionValueMap) {
        this.menu_option_id = menu_option_id;
        this.option_id = option_id;
        this.option_name = option_name;
        this.displayType = displayType;
        // The map is stored as given, not copied.
        this.optionValueMap = optionValueMap;
    }

    public String getDisplayType() {
        return displayType;
    }

    public void setDisplayType(String displayType) {
        this.displayType = displayType;
    }

    public String getMenu_option_id() {
        return menu_option_id;
    }

    public void setMenu_option_id(String menu_option_id) {
        this.menu_option_id = menu_option_id;
    }

    public String getOption_id() {
        return option_id;
    }

    public void setOption_id(String option_id) {
        this.option_id = option_id;
    }

    public Map<String, OptionValue> getOptionValueMap() {
        return optionValueMap;
    }

    public void setOptionValueMap(Map<String, OptionValue> optionValueMap) {
        this.optionValueMap = optionValueMap;
    }

    public String getOption_name() {
        return option_name;
    }

    public void setOption_name(String option_name) {
        this.option_name = option_name;
    }

    @Override
    public String toString() {
        return "OptionMapModel{" +
                "menu_option_id='" + menu_option_id + '\'' +
                ", option_id='" + option_id + '\'' +
                ", option_name='" + option_name + '\'' +
                ", displayType='" + displayType + '\'' +
                ", optionValueMap=" + optionValueMap +
                '}';
    }
}
