/*
 * Holds one selectable option value: its id, text in two languages, price as text and POS id, plus
 * a quantity and a maximum kept on the app side. Both counts start at 1, so a newly created value
 * counts as a single pick. Nothing here keeps app_quantity between 1 and maxnum, or rejects zero
 * or negative numbers.
 */
package com.order.pad.model;

import java.io.Serializable;

/**
 * 选项(功能)值Model
 */

public class OptionValue implements Serializable {

    private String option_value_id; //选项值id
    private String value;   //值
    private String value2;   //值2(次语言)
    /**
     * The price is a String, so it must be parsed before any arithmetic, and it may be null.
     */
    private String price;    //价格
    private String option_pos_id; //选项pos_id
    private int app_quantity = 1; //app上记录数量,默认为1
    private int maxnum=1; //最大数量,默认为1

    public String getOption_value_id() {
        return option_value_id;
    }

    public void setOption_value_id(String option_value_id) {
        this.option_value_id = option_value_id;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getOption_pos_id() {
        return option_pos_id;
    }

    public void setOption_pos_id(String option_pos_id) {
        this.option_pos_id = option_pos_id;
    }

    public int getApp_quantity() {
        return app_quantity;
    }

    public void setApp_quantity(int app_quantity) {
        this.app_quantity = app_quantity;
    }

    public int getMaxnum() {
        return maxnum;
    }

    public void setMaxnum(int maxnum) {
        this.maxnum = maxnum;
    }

    public String getValue2() {
        return value2;
    }

    public void setValue2(String value2) {
        this.value2 = value2;
    }

    @Override
    public String toString() {
        return "OptionValue{" +
                "option_value_id='" + option_value_id + '\'' +
                ", value='" + value + '\'' +
                ", value2='" + value2 + '\'' +
                ", price='" + price + '\'' +
                ", option_pos_id='" + option_pos_id + '\'' +
                ", app_quantity=" + app_quantity +
                ", maxnum=" + maxnum +
                '}';
    }
}
