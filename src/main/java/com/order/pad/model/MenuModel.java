/*
 * Holds one dish: its ids and names in two languages, the category it belongs to, minimum quantity
 * and priority, meal-time and special-offer flags with their time ranges, two prices, photo, POS
 * id and tax percentage. It also holds nested lists of sizes, options and printer settings.
 * Getters and setters store and return values as given. Numbers and flags are all kept as Strings,
 * so callers must parse them and handle null or non-numeric text. Because the class is
 * Serializable, every object reachable from its fields must also be Serializable, or Java
 * serialization fails with NotSerializableException.
 */
package com.order.pad.model;

import java.io.Serializable;
import java.util.List;

/**
 * 菜单Model
 */

public class MenuModel implements Serializable {

    private String menu_id; //菜单id
    private String menu_name;   //菜单名称
    private String menu_name2;   //菜单名称(次语言)
    private String menu_description;    //菜单描述
    private String category_name;   //分类名称
    private String category_id; //分类id
    /**
     * The quantity is text, so converting it with Integer.parseInt throws NumberFormatException
     * when the value is null, empty or not a whole number.
     */
    private String minimum_qty; //最小数量
    private String menu_priority;   //优先级
    /**
     * mealtime_name, is_mealtime, mealtime_status, start_time and end_time are independent fields.
     * No setter here keeps them consistent with one another.
     */
    private String mealtime_name; //是时间段菜,并且有时间段名称
    private String start_time;  //时间段菜起始时间
    private String end_time;    //时间段菜结束时间
    private String is_mealtime;  //是时间段菜,没时间段名称
    private String mealtime_status; //是否属于时间段菜,0不是,1是
    private String special_status;  //是否属于临时特价菜
    /**
     * special_status and is_special are stored separately, and setting one never changes the
     * other.
     */
    private String is_special; //临时特价菜显示状态,0显示图片(第三方平台显示入口图片),1显示文字(第三方显示文字列表)
    /**
     * start_date and end_days are only stored here. Nothing in this class combines them into an
     * end date.
     */
    private String start_date;  //起始时间
    private String end_days;    //终止天数,0-1,0当天有效,1次日有效
    /**
     * menu_price and real_price are separate strings, and neither setter updates the other.
     */
    private String menu_price;  //菜品价格
    private String real_price;  //实际价格
    private String menu_photo;  //菜品图片
    private String pos_id;      //POS_ID
    /**
     * The three lists stay null until they are set. Their getters return the stored list itself,
     * so changes made through a returned list change this dish.
     */
    private List<MenuSizeModel> menu_sizes;   //菜单的尺寸
    private List<MenuOptionsModel> menu_options;  //菜单的可选选项
    private List<MenuPrinterModel> printer_set;  //多打印机设置
    /**
     * The tax percentage is text like the prices, so it needs parsing before it can be used in any
     * calculation.
     */
    private String tax_percentage;//菜单的税率

    public String getMenu_id() {
        return menu_id;
    }

    public void setMenu_id(String menu_id) {
        this.menu_id = menu_id;
    }

    public String getMenu_name() {
        return menu_name;
    }

    public void setMenu_name(String menu_name) {
        this.menu_name = menu_name;
    }

    public String getMenu_description() {
        return menu_description;
    }

    public void setMenu_description(String menu_description) {
        this.menu_description = menu_description;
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

    public String getMinimum_qty() {
        return minimum_qty;
    }

    public void setMinimum_qty(String minimum_qty) {
        this.minimum_qty = minimum_qty;
    }

    public String getMenu_priority() {
        return menu_priority;
    }

    public void setMenu_priority(String menu_priority) {
        this.menu_priority = menu_priority;
    }

    public String getMealtime_name() {
        return mealtime_name;
    }

    public void setMealtime_name(String mealtime_name) {
        this.mealtime_name = mealtime_name;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public String getIs_mealtime() {
        return is_mealtime;
    }

    public void setIs_mealtime(String is_mealtime) {
        this.is_mealtime = is_mealtime;
    }

    public String getMealtime_status() {
        return mealtime_status;
    }

    public void setMealtime_status(String mealtime_status) {
        this.mealtime_status = mealtime_status;
    }

    public String getSpecial_status() {
        return special_status;
    }

    public void setSpecial_status(String special_status) {
        this.special_status = special_status;
    }

    public String getIs_special() {
        return is_special;
    }

    public void setIs_special(String is_special) {
        this.is_special = is_special;
    }

    public String getStart_date() {
        return start_date;
    }

    public void setStart_date(String start_date) {
        this.start_date = start_date;
    }

    public String getEnd_days() {
        return end_days;
    }

    public void setEnd_days(String end_days) {
        this.end_days = end_days;
    }

    public String getMenu_price() {
        return menu_price;
    }

    public void setMenu_price(String menu_price) {
        this.menu_price = menu_price;
    }

    public String getReal_price() {
        return real_price;
    }

    public void setReal_price(String real_price) {
        this.real_price = real_price;
    }

    public String getMenu_photo() {
        return menu_photo;
    }

    public void setMenu_photo(String menu_photo) {
        this.menu_photo = menu_photo;
    }

    public List<MenuSizeModel> getMenu_sizes() {
        return menu_sizes;
    }

    public void setMenu_sizes(List<MenuSizeModel> menu_sizes) {
        this.menu_sizes = menu_sizes;
    }

    public List<MenuOptionsModel> getMenu_options() {
        return menu_options;
    }

    public void setMenu_options(List<MenuOptionsModel> menu_options) {
        this.menu_options = menu_options;
    }

    public String getPos_id() {
        return pos_id;

    }

    public void setPos_id(String pos_id) {
        this.pos_id = pos_id;
    }

    public String getMenu_name2() {
        return menu_name2;
    }

    public void setMenu_name2(String menu_name2) {
        this.menu_name2 = menu_name2;
    }

    public List<MenuPrinterModel> getPrinter_set() {
        return printer_set;
    }

    public void setPrinter_set(List<MenuPrinterModel> printer_set) {
        this.printer_set = printer_set;
    }

    public String getTax_percentage() {
        return tax_percentage;
    }

    public void setTax_percentage(String tax_percentage) {
        this.tax_percentage = tax_percentage;
    }

    /**
     * Every field is printed, with the nested lists last through their elements' own toString. A
     * dish with many sizes or options therefore yields a long string.
     */
    @Override
    public String toString() {
        return "MenuModel{" +
                "menu_id='" + menu_id + '\'' +
                ", menu_name='" + menu_name + '\'' +
                ", menu_name2='" + menu_name2 + '\'' +
                ", menu_description='" + menu_description + '\'' +
                ", category_name='" + category_name + '\'' +
                ", category_id='" + category_id + '\'' +
                ", minimum_qty='" + minimum_qty + '\'' +
                ", menu_priority='" + menu_priority + '\'' +
                ", mealtime_name='" + mealtime_name + '\'' +
                ", start_time='" + start_time + '\'' +
                ", end_time='" + end_time + '\'' +
                ", is_mealtime='" + is_mealtime + '\'' +
                ", mealtime_status='" + mealtime_status + '\'' +
                ", special_status='" + special_status + '\'' +
                ", is_special='" + is_special + '\'' +
                ", start_date='" + start_date + '\'' +
                ", end_days='" + end_days + '\'' +
                ", menu_price='" + menu_price + '\'' +
                ", real_price='" + real_price + '\'' +
                ", menu_photo='" + menu_photo + '\'' +
                ", pos_id='" + pos_id + '\'' +
                ", tax_percentage='" + tax_percentage + '\'' +
                ", menu_options=" + menu_options +
                ", menu_sizes=" + menu_sizes +
                ", printer_set=" + printer_set +
                '}';
    }
}
