package com.order.pad.order;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.order.pad.R;
import com.order.pad.activity.GoodsInfoActivity;
import com.order.pad.activity.OptionInfoActivity;
import com.order.pad.activity.OrderInfoActivity;

import org.junit.Test;

public class CartJobsTest extends OrderJobBase {

    @Test
    public void addDishesWithOptionsAndSendTheCart() {
        Activity home = bindTable(home(), "A1");
        tapIn(home, "Beef Noodle Soup", R.id.menuIv);
        Activity goods = open();
        assertEquals(GoodsInfoActivity.class, goods.getClass());
        click(goods, R.id.orderBtn);
        Activity options = open();
        assertEquals(OptionInfoActivity.class, options.getClass());
        tap(options, "Large");
        tap(options, "Hot");
        tap(options, "Extra egg");
        click(options, R.id.orderBtn);
        back();
        System.out.println("cart " + com.order.pad.manage.OrderManage.getOrders().size());
        click(goods, R.id.leftBtn);
        back();
        tapIn(home, "Pork Dumplings (8)", R.id.menuIv);
        goods = open();
        click(goods, R.id.orderBtn);
        click(goods, R.id.addOrderBtn);
        click(goods, R.id.leftBtn);
        back();
        click(home, R.id.orderCartBtn);
        Activity cart = open();
        assertEquals(OrderInfoActivity.class, cart.getClass());
        click(cart, R.id.sendBtn);
        System.out.println(dialogText());
        tap(cart, "OK");
        waitUntil("sent", () -> server.getOrder("1001") != null);
        System.out.println(server.getOrder("1001"));
        System.out.println(dialogText());
    }
}
