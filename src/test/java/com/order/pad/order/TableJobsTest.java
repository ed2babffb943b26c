package com.order.pad.order;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.google.gson.JsonObject;
import com.order.pad.R;
import com.order.pad.activity.OrderInfoActivity;

import org.junit.Test;

public class TableJobsTest extends OrderJobBase {

    /** Job 1: the badge binds the pad to a table, take-out is chosen, and tapping the table again downloads its order as the POS changed it. */
    @Test
    public void bindATableTakeOutAndDownloadItsOrder() {
        Activity home = bindTable(home(), "A3");
        assertEquals("A3", text(home, R.id.tableText));
        click(home, R.id.leftText);
        click(open(), R.id.takeOutLin);
        home = back();
        assertEquals("Take out", text(home, R.id.leftText));
        addDish(home, "Pork Dumplings (8)", 1);
        click(home, R.id.orderCartBtn);
        Activity cart = open();
        send(cart);
        assertEquals("Order ID:1001|Print to Kitchen Success|OK|", dialogText());
        tap(cart, "OK");
        click(cart, R.id.leftBtn);
        JsonObject order = server.getOrder("1001");
        assertEquals("Take out", order.getAsJsonObject("form").get("eatType").getAsString());
        assertEquals("20.14", order.get("total").getAsString());

        server.setDiscountAndServiceCharge("1001", "{\"rate\":\"10\",\"amount\":\"0\"}", "{\"rate\":\"0\",\"amount\":\"2.00\"}");
        click(back(), R.id.tableTextLin);
        Activity tables = open();
        waitUntil("tables shown", () -> findText(tables.getWindow().getDecorView(), "A3") != null);
        tap(tables, "A3");
        home = open();
        assertEquals("（2）", text(home, R.id.orderCountText));
        click(home, R.id.orderCartBtn);
        cart = open();
        assertEquals(OrderInfoActivity.class, cart.getClass());
        assertEquals("Table：Take out - A3", text(cart, R.id.tableEatInfoTv));
        System.out.println(text(cart, R.id.subtotalTv) + " " + text(cart, R.id.discountTv) + " " + text(cart, R.id.serviceChargeTv) + " " + text(cart, R.id.taxTv) + " " + text(cart, R.id.totalTv));
    }
}
