/*
 * Holds the store configuration fetched from the network: banner, tax, payment options, location
 * address and contact, receipt remark, the printer list, tip percentages and several behaviour
 * flags. It is a plain holder with no logic. It is not Serializable itself, though its
 * PrintSetModel elements are. toString prints every field, including nested printer entries
 * through their own toString.
 */
package com.order.pad.model;

import java.util.List;

/**
 * 网络获得用户配置实体
 */
public class UserModel {
    private String app_banner;
    /**
     * Tax arrives as text, and the payment flags below are also strings rather than booleans, so
     * callers compare their text.
     */
    private String tax;
    private String is_pay_on_counter;
    private String is_credit_card;
    private String location_id;
    private String location_url;
    private String location_name;
    private String description;
    private String location_address_1;
    private String location_address_2;
    private String location_city;
    private String location_state;
    private String location_postcode;
    private String location_telephone;
    private String receipt_remark;
    private String token;//打印所需
    private String mid;//打印所需
    /**
     * Each entry is a PrintSetModel. The list is null until set and is returned by reference.
     */
    private List<PrintSetModel> print_set;
    private String super_pwd;
    /**
     * Boxed integers, so the list or any single element can be null, and callers unboxing an
     * element must guard against that.
     */
    private List<Integer> tip_percentage;
    private String app_tips_status; // 是否显示小费
    /**
     * Primitive int that defaults to 0 when never set, which matches neither of the two documented
     * values.
     */
    private int tax_discount; // 折扣后税否 1 折前 2 折后
    /**
     * Both flags are primitive ints that read 0 when never set.
     */
    private int isSynopay; // 是否同步支付方式到服务器
    private int isLogOutTableDef; // 退出后是否将餐桌号归为默认
    /**
     * Null until set; the getter returns the same list, not a copy.
     */
    private List<String> server_options; // 服务选项

    public String getApp_banner() {
        return app_banner;
    }

    public void setApp_banner(String app_banner) {
        this.app_banner = app_banner;
    }

    public String getTax() {
        return tax;
    }

    public void setTax(String tax) {
        this.tax = tax;
    }

    public String getIs_pay_on_counter() {
        return is_pay_on_counter;
    }

    public void setIs_pay_on_counter(String is_pay_on_counter) {
        this.is_pay_on_counter = is_pay_on_counter;
    }

    public String getIs_credit_card() {
        return is_credit_card;
    }

    public void setIs_credit_card(String is_credit_card) {
        this.is_credit_card = is_credit_card;
    }

    public String getLocation_id() {
        return location_id;
    }

    public void setLocation_id(String location_id) {
        this.location_id = location_id;
    }

    public String getLocation_name() {
        return location_name;
    }

    public void setLocation_name(String location_name) {
        this.location_name = location_name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getLocation_address_1() {
        return location_address_1;
    }

    public void setLocation_address_1(String location_address_1) {
        this.location_address_1 = location_address_1;
    }

    public String getLocation_address_2() {
        return location_address_2;
    }

    public void setLocation_address_2(String location_address_2) {
        this.location_address_2 = location_address_2;
    }

    public String getLocation_city() {
        return location_city;
    }

    public void setLocation_city(String location_city) {
        this.location_city = location_city;
    }

    public String getLocation_state() {
        return location_state;
    }

    public void setLocation_state(String location_state) {
        this.location_state = location_state;
    }

    public String getLocation_postcode() {
        return location_postcode;
    }

    public void setLocation_postcode(String location_postcode) {
        this.location_postcode = location_postcode;
    }

    public String getLocation_telephone() {
        return location_telephone;
    }

    public void setLocation_telephone(String location_telephone) {
        this.location_telephone = location_telephone;
    }

    public String getReceipt_remark() {
        return receipt_remark;
    }

    public void setReceipt_remark(String receipt_remark) {
        this.receipt_remark = receipt_remark;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public List<PrintSetModel> getPrint_set() {
        return print_set;
    }

    public void setPrint_set(List<PrintSetModel> print_set) {
        this.print_set = print_set;
    }

    public String getSuper_pwd() {
        return super_pwd;
    }

    public void setSuper_pwd(String super_pwd) {
        this.super_pwd = super_pwd;
    }

    public List<Integer> getTip_percentage() {
        return tip_percentage;
    }

    public void setTip_percentage(List<Integer> tip_percentage) {
        this.tip_percentage = tip_percentage;
    }

    public String getApp_tips_status() {
        return app_tips_status;
    }

    public void setApp_tips_status(String app_tips_status) {
        this.app_tips_status = app_tips_status;
    }

    public int getTax_discount() {
        return tax_discount;
    }

    public void setTax_discount(int tax_discount) {
        this.tax_discount = tax_discount;
    }

    public int getIsSynopay() {
        return isSynopay;
    }

    public void setIsSynopay(int isSynopay) {
        this.isSynopay = isSynopay;
    }

    public int getIsLogOutTableDef() {
        return isLogOutTableDef;
    }

    public void setIsLogOutTableDef(int isLogOutTableDef) {
        this.isLogOutTableDef = isLogOutTableDef;
    }

    public List<String> getServer_options() {
        return server_options;
    }

    public void setServer_options(List<String> server_options) {
        this.server_options = server_options;
    }

    /**
     * The location_url accessors sit apart from the other location fields, but they behave the
     * same as the rest.
     */
    public String getLocation_url() {
        return location_url;
    }

    public void setLocation_url(String location_url) {
        this.location_url = location_url;
    }

    /**
     * Fields appear in declaration order. The lists print through their own toString, and nested
     * PrintSetModel entries print through the PrintSetModel format.
     */
    @Override
    public String toString() {
        return "UserModel{" +
                "app_banner='" + app_banner + '\'' +
                ", tax='" + tax + '\'' +
                ", is_pay_on_counter='" + is_pay_on_counter + '\'' +
                ", is_credit_card='" + is_credit_card + '\'' +
                ", location_id='" + location_id + '\'' +
                ", location_url='" + location_url + '\'' +
                ", location_name='" + location_name + '\'' +
                ", description='" + description + '\'' +
                ", location_address_1='" + location_address_1 + '\'' +
                ", location_address_2='" + location_address_2 + '\'' +
                ", location_city='" + location_city + '\'' +
                ", location_state='" + location_state + '\'' +
                ", location_postcode='" + location_postcode + '\'' +
                ", location_telephone='" + location_telephone + '\'' +
                ", receipt_remark='" + receipt_remark + '\'' +
                ", token='" + token + '\'' +
                ", mid='" + mid + '\'' +
                ", print_set=" + print_set +
                ", super_pwd='" + super_pwd + '\'' +
                ", tip_percentage=" + tip_percentage +
                ", app_tips_status='" + app_tips_status + '\'' +
                ", tax_discount=" + tax_discount +
                ", isSynopay=" + isSynopay +
                ", isLogOutTableDef=" + isLogOutTableDef +
                ", server_options=" + server_options +
                '}';
    }
}
