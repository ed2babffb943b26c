/*
 * Read-only reply holder. getGoods returns the held list itself, not a copy. Each entry is one
 * dish with its own quantity and target line, while id and channel_id are shared by all of them.
 */
package com.order.pad.model.posMenu;

import java.util.List;

/**
 * Answer of Menulist/menus_table: dishes the POS added to this table's order. id becomes the
 * lines' log_id, channel_id their channel.
 */
public class PosToPadMenuModel {
    private String id;
    private String channel_id;
    private List<PosMenuModel> goods;

    public String getId() {
        return id;
    }

    public String getChannel_id() {
        return channel_id;
    }

    public List<PosMenuModel> getGoods() {
        return goods;
    }
}
