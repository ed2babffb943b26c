/*
 * Orders dishes through the category menu, the dish screen, the option sheet and the quantity
 * editor, then checks the cart held by OrderManage. Beef Noodle Soup gets a size, a spice and the
 * extra egg, and more of it is added in the editor. Dan Dan Noodles is refused until a spice level
 * is picked.
 */
package com.order.pad.order;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.order.pad.R;
import com.order.pad.activity.MenuListEditQuantityActivity;
import com.order.pad.activity.OptionInfoActivity;
import com.order.pad.manage.OrderManage;
import com.order.pad.model.OrderModel;

import org.junit.Test;

public class CartJobsTest extends OrderJobBase {

    /** Dishes with a size and options from the category's menu, quantities changed there and on the option sheet, counted by the cart view. */
    @Test
    public void addDishesWithOptionsAndChangeQuantities() {
        Activity home = home();
        click(home, R.id.rightBtn);
        tapIn(home, "Noodles", R.id.categoryIv);
        Activity menu = open();
        tapIn(menu, "Beef Noodle Soup", R.id.orderBtn);
        Activity goods = open();
        click(goods, R.id.orderBtn);
        Activity options = open();
        assertEquals(OptionInfoActivity.class, options.getClass());
        tap(options, "Large");
        tap(options, "Hot");
        tap(options, "Extra egg");
        // The extra egg is tapped a second time inside the option list, which is scrolled when its
        // row is further down.
        tapUnder(options, R.id.optionListRecyclerView, "Extra egg");
        click(options, R.id.addOrderBtn);
        click(options, R.id.orderBtn);
        back();
        click(goods, R.id.leftBtn);
        back();

        tapIn(menu, "Beef Noodle Soup", R.id.addOrderBtn);
        Activity edit = open();
        assertEquals(MenuListEditQuantityActivity.class, edit.getClass());
        // + on the beef row raises its quantity from the editor.
        tapIn(edit, "Beef Noodle Soup", R.id.addOrderBtn);
        click(edit, R.id.closeBtn);
        back();

        tapIn(menu, "Dan Dan Noodles", R.id.orderBtn);
        goods = open();
        click(goods, R.id.orderBtn);
        options = open();
        click(options, R.id.orderBtn);
        // Ordering without the required spice level is refused with this toast.
        assertEquals("Please select a Spice level", lastToast());
        tap(options, "Mild");
        click(options, R.id.orderBtn);
        back();
        click(goods, R.id.leftBtn);
        menu = back();

        // Four items in all, three of them the beef soup checked below.
        assertEquals("（4）", text(menu, R.id.orderCountText));
        OrderModel beef = OrderManage.getOrders().get(1);
        assertEquals(3, beef.getQuantity());
        // The menu size is stored as the string "2".
        assertEquals("2", beef.getMenu_size());
        // The option value keyed "201" in group "2" has quantity 2.
        assertEquals(2, beef.getOptionsMap().get("2").getOptionValueMap().get("201").getApp_quantity());
        // The float total is compared within 0.001.
        assertEquals(65.85f, OrderManage.getOrderTotal(), 0.001f);
    }
}
