/*
 * Ties a category id to an opening type and a list of opening-hour ranges. It has plain getters
 * and setters and no checks. FLEXIBLE names one possible opening_type value.
 */
package com.order.pad.model;

import java.util.List;

/**
 * 订单开放时间
 */

public class OpeningCategoryModel {

    /**
     * This class never compares opening_type with FLEXIBLE. Writing FLEXIBLE.equals(opening_type)
     * avoids a NullPointerException when the type is unset.
     */
    public final static String FLEXIBLE = "flexible";
    private String category_id;
    private String opening_type;
    /**
     * The hours list stays null until it is set, and the getter returns the stored list itself.
     */
    private List<OpeningHoursModel> opening_hours;


    public String getCategory_id() {
        return category_id;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    public String getOpening_type() {
        return opening_type;
    }

    public void setOpening_type(String opening_type) {
        this.opening_type = opening_type;
    }

    public List<OpeningHoursModel> getOpening_hours() {
        return opening_hours;
    }

    public void setOpening_hours(List<OpeningHoursModel> opening_hours) {
        this.opening_hours = opening_hours;
    }

    @Override
    public String toString() {
        return "OpeningCategoryModel{" +
                "category_id='" + category_id + '\'' +
                ", opening_type='" + opening_type + '\'' +
                ", opening_hours=" + opening_hours +
                '}';
    }
}
