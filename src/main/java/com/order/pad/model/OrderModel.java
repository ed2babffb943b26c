/*
 * Models one cart line: the chosen menu item and size, the quantity, the selected options (as a
 * list and as a map keyed by string), special instructions, kitchen time, the channel that placed
 * it and a cart log id. orderModelId doubles as a millisecond timestamp: setting it to a positive
 * value also formats it into createTime through the shared static formatter. New instances start
 * on the pad channel with an empty log id. The object is Serializable, along with whatever it
 * holds.
 */
package com.order.pad.model;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 本地订单实体
 */
public class OrderModel implements Serializable, Comparable<OrderModel> {

    /**
     * Channel codes for channel_id; a new instance starts with CHANNEL_PAD.
     */
    public static final int CHANNEL_PAD = 1;

    public static final int CHANNEL_POS = 2;

    /**
     * One public static formatter is shared by every instance. It uses the device's default time
     * zone and produces text shaped as year-month-day hour:minute:second.milliseconds.
     */
    public static SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

    /**
     * Holds the full menu and size objects, while menu_id and menu_size hold identifiers as
     * strings. No setter updates the other, so keep them consistent yourself.
     */
    private MenuModel goods;

    private MenuSizeModel menuSizeModel;

    private String menu_id;

    private int quantity;

    private String menu_size;

    private List<OrderOptionsModel> menu_options;

    /**
     * Kept apart from menu_options; setting one does not change the other.
     */
    private Map<String, OptionMapModel> optionsMap;

    private String special_instructions;

    /**
     * Treated by its setter as epoch milliseconds.
     */
    private long orderModelId;

    private String kitchenTime;

    private int channel_id = CHANNEL_PAD;

    /**
     * Starts as "" rather than null, so an unset log id prints as empty.
     */
    private String log_id = "";//购物车日志id

    private String createTime;

    public long getOrderModelId() {
        return orderModelId;
    }

    public void setOrderModelId(long orderModelId) {
        this.orderModelId = orderModelId;
        // Zero or negative ids skip formatting and leave createTime as it was, which is null if
        // never set. For example, an id of 1500 becomes new Date(1500), which is 1.5 seconds after
        // the epoch, formatted in local time.
        if (orderModelId > 0) {
            setCreateTime(formatter.format(new Date(orderModelId)));
        }
    }

    public MenuModel getGoods() {
        return goods;
    }

    public MenuSizeModel getMenuSizeModel() {
        return menuSizeModel;
    }

    public void setMenuSizeModel(MenuSizeModel menuSizeModel) {
        this.menuSizeModel = menuSizeModel;
    }

    public void setGoods(MenuModel goods) {
        this.goods = goods;
    }

    public String getMenu_id() {
        return menu_id;
    }

    public void setMenu_id(String menu_id) {
        this.menu_id = menu_id;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public String getMenu_size() {
        return menu_size;
    }

    public void setMenu_size(String menu_size) {
        this.menu_size = menu_size;
    }

    public List<OrderOptionsModel> getMenu_options() {
        return menu_options;
    }

    public void setMenu_options(List<OrderOptionsModel> menu_options) {
        this.menu_options = menu_options;
    }

    public Map<String, OptionMapModel> getOptionsMap() {
        return optionsMap;
    }

    public void setOptionsMap(Map<String, OptionMapModel> optionsMap) {
        this.optionsMap = optionsMap;
    }

    public String getSpecial_instructions() {
        return special_instructions;
    }

    public void setSpecial_instructions(String special_instructions) {
        this.special_instructions = special_instructions;
    }

    public String getKitchenTime() {
        return kitchenTime;
    }

    public void setKitchenTime(String kitchenTime) {
        this.kitchenTime = kitchenTime;
    }

    public int getChannel_id() {
        return channel_id;
    }

    public void setChannel_id(int channel_id) {
        this.channel_id = channel_id;
    }

    public String getLog_id() {
        return log_id;
    }

    public void setLog_id(String log_id) {
        this.log_id = log_id;
    }

    public String getCreateTime() {
        return createTime;
    }

    /**
     * Can be called on its own; a later setOrderModelId with a positive id overwrites this value.
     */
    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }


    @Override
    public String toString() {
        return "OrderModel{" +
                "orderModelId=" + orderModelId +
                ", createTime='" + createTime + '\'' +
                ", goods=" + goods +
                ", menuSizeModel=" + menuSizeModel +
                ", optionsMap=" + optionsMap +
                ", menu_id='" + menu_id + '\'' +
                ", quantity=" + quantity +
                ", menu_size='" + menu_size + '\'' +
                ", menu_options=" + menu_options +
                ", special_instructions='" + special_instructions + '\'' +
                ", kitchenTime='" + kitchenTime + '\'' +
                ", channel_id=" + channel_id +
                ", log_id='" + log_id + '\'' +
                '}';
    }

    @Override
    public int compareTo(OrderModel model) {
        return 0;
    }
}
