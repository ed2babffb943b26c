/*
 * Describes one option group attached to a dish: the group ids and name, how it is displayed,
 * whether it is required, its selection limits, priority, default value id and the list of
 * OptionValue choices. The single-argument constructor sets only display_type and leaves every
 * other field at its default. Getters and setters only store and return values. The class is
 * Serializable, and so is OptionValue, which it holds.
 */
package com.order.pad.model;

import java.io.Serializable;
import java.util.List;

/**
 * 菜单选项(功能)
 */

public class MenuOptionsModel implements Serializable {
    private String menu_option_id;  //菜单-功能id
    private String option_id; //功能分类id
    private String option_name; //功能分类名称
    /**
     * display_type is free text. Nothing checks it against the listed kinds.
     */
    private String display_type; //展示方式,single单选,double双选,multiple多选
    /**
     * required, max_option and min_option are ints that read 0 when no value has been set. Nothing
     * here enforces that min_option is at most max_option, or limits how many values can be
     * picked.
     */
    private int required; //是否必选
    private int max_option; //最大选择数
    private int min_option; //最小选择数
    private String priority;    //优先级
    /**
     * The default id is stored apart from option_values, and nothing checks that it matches any of
     * them.
     */
    private String default_value_id; //默认值id
    /**
     * option_values stays null until it is set. The getter returns the stored list itself.
     */
    private List<OptionValue> option_values;    //功能值
    @Override
    public String toString() {
        return "MenuOptionsModel{" +
                "menu_option_id='" + menu_option_id + '\'' +
                ", option_id='" + option_id + '\'' +
                ", option_name='" + option_name + '\'' +
                ", display_type='" + display_type + '\'' +
                ", required=" + required +
                ", max_option=" + max_option +
                ", min_option=" + min_option +
                ", priority='" + priority + '\'' +
                ", default_value_id='" + default_value_id + '\'' +
                ", option_values=" + option_values +
                '}';
    }

    /**
     * Leaves every field at its default: null for the strings and the list, and 0 for the three
     * ints.
     */
    public MenuOptionsModel() {

    }

    public MenuOptionsModel(String display_type) {
        this.display_type = display_type;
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

    public String getOption_name() {
        return option_name;
    }

    public void setOption_name(String option_name) {
        this.option_name = option_name;
    }

    public String getDisplay_type() {
        return display_type;
    }

    public void setDisplay_type(String display_type) {
        this.display_type = display_type;
    }

    public String getPriority() {
        return priority;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    public String getDefault_value_id() {
        return default_value_id;
    }

    public void setDefault_value_id(String default_value_id) {
        this.default_value_id = default_value_id;
    }

    public List<OptionValue> getOption_values() {
        return option_values;
    }

    public void setOption_values(List<OptionValue> option_values) {
        this.option_values = option_values;
    }

    public int getRequired() {
        return required;
    }

    public void setRequired(int required) {
        this.required = required;
    }

    public int getMax_option() {
        return max_option;
    }

    public void setMax_option(int max_option) {
        this.max_option = max_option;
    }

    public int getMin_option() {
        return min_option;
    }

    public void setMin_option(int min_option) {
        this.min_option = min_option;
    }
}
