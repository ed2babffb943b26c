/*
 * Holds one category record as private fields: ids, image references, names, menus_json,
 * category_name2 and an int open_status.
 */
package com.order.pad.model.db;

public class CategoryDbModel {
    private long _id;

    private String category_id;
    private String category_image;
    private String category_kiosk_image;
    private String category_name;
    private String location_id;
    private String menus_json;
    private String category_name2;
    private int open_status;
}
