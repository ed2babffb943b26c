/*
 * Holds one menu category: its cuisine, names in two languages, two images, an open status and the
 * list of MenuModel dishes it contains. Each field has a matching getter and setter that only
 * store and return values. Nothing is validated or derived.
 */
package com.order.pad.model;

import java.util.List;

/**
 * 分类
 */

public class CategoryModel {


    private String cuisine_name;    //菜系名称
    /**
     * The priority is held as text, so ordering by it compares strings unless the value is
     * converted to a number first.
     */
    private String cuisine_priority;    //菜系优先级
    private String category_name;   //分类名称
    private String category_name2;   //分类名称2(次语言)
    private String category_id; //分类id
    private String category_image;   //分类图片
    private String category_kiosk_image;   //分类图片
    /**
     * open_status is a plain int, so it reads 0 when no value has been set.
     */
    private int open_status;     //开放状态
    /**
     * menus stays null until it is set. getMenus returns the stored list itself, so adding to or
     * removing from the returned list changes this category.
     */
    private List<MenuModel> menus;    //菜单(菜品)

    public String getCuisine_name() {
        return cuisine_name;
    }

    public void setCuisine_name(String cuisine_name) {
        this.cuisine_name = cuisine_name;
    }

    public String getCuisine_priority() {
        return cuisine_priority;
    }

    public void setCuisine_priority(String cuisine_priority) {
        this.cuisine_priority = cuisine_priority;
    }

    public String getCategory_name() {
        return category_name;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

    public String getCategory_id() {
        return category_id;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    public String getCategory_image() {
        return category_image;
    }

    public void setCategory_image(String category_image) {
        this.category_image = category_image;
    }

    public List<MenuModel> getMenus() {
        return menus;
    }

    public void setMenus(List<MenuModel> menus) {
        this.menus = menus;
    }

    public int getOpen_status() {
        return open_status;
    }

    public void setOpen_status(int open_status) {
        this.open_status = open_status;
    }

    public String getCategory_name2() {
        return category_name2;
    }

    public void setCategory_name2(String category_name2) {
        this.category_name2 = category_name2;
    }

    public String getCategory_kiosk_image() {
        return category_kiosk_image;
    }

    public void setCategory_kiosk_image(String category_kiosk_image) {
        this.category_kiosk_image = category_kiosk_image;
    }

    /**
     * The output leaves out cuisine_name and cuisine_priority. It prints menus through each
     * MenuModel's own toString, so a category with many dishes produces a very long string.
     */
    @Override
    public String toString() {
        return "CategoryModel{" +
                "category_name='" + category_name + '\'' +
                ", category_name2='" + category_name2 + '\'' +
                ", category_id='" + category_id + '\'' +
                ", category_image='" + category_image + '\'' +
                ", category_kiosk_image='" + category_kiosk_image + '\'' +
                ", open_status=" + open_status +
                ", menus=" + menus +
                '}';
    }
}
