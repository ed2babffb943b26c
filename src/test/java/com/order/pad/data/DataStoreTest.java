/*
 * Reads and writes the app's preference stores and its order database under Robolectric, with no
 * activity involved. The tests check the defaults a fresh install returns, the per-location
 * per-day counter, and how OrderSpImp.init and initTable split clearing an order from freeing its
 * table. They also check how OrderDaoImp files archived orders under the current location.
 */
package com.order.pad.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.order.pad.db.OrderDaoImp;
import com.order.pad.model.OrderDbModel;
import com.order.pad.sp.SpImp;
import com.order.pad.sp.SpPublic;
import com.order.pad.sp.order.OrderSpImp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.List;

/** Preference defaults the screens read on the first run, the open order's lifecycle and the order archive. */
@RunWith(RobolectricTestRunner.class)
public class DataStoreTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void firstRunDefaultsAreUsable() throws Exception {
        SpImp sp = SpImp.getInstance(context);
        assertEquals("0", sp.getCategoryTag());
        assertEquals("0", sp.getMenuTag());
        assertEquals(0f, Float.parseFloat(sp.getTax()), 0f);
        // The refresh-time default must be an HH:mm time: appended to a date, it has to parse, or
        // parse throws ParseException and fails the test.
        new SimpleDateFormat("yyyy-MM-dd HH:mm").parse("2024-01-01 " + sp.getMenuSpecialRefreshTime());
        assertTrue(sp.isMenuSpecial());
        assertEquals("Eat in", sp.getEatIn());
        assertEquals(SpPublic.EAT_MODE_STATE_ENUM.Customer.ordinal(), sp.getEatModeState());
        assertEquals(SpPublic.MENU_LANGUAGE_STATE.English.ordinal(), sp.getMenuLanguage());
        assertEquals("", sp.getLocationId());
        assertEquals(OrderSpImp.EAT_TAG.DINE_IN.ordinal(), OrderSpImp.getInstance(context).getEatTag());
        assertEquals(9999, OrderSpImp.getInstance(context).getCuisineLevel());
    }

    @Test
    public void invoiceCounterCountsPaidOrdersPerLocationAndDay() {
        SpImp sp = SpImp.getInstance(context);
        // Each setOrderTotal call adds one to the count for that location and day: L1 on that day
        // reads 2, another day reads 0, and L2's call leaves L1's count alone.
        sp.setOrderTotal("L1", "2024/01/01");
        sp.setOrderTotal("L1", "2024/01/01");
        sp.setOrderTotal("L2", "2024/01/01");
        assertEquals(2, sp.getOrderTotal("L1", "2024/01/01"));
        assertEquals(0, sp.getOrderTotal("L1", "2024/01/02"));
    }

    @Test
    public void endingAnOrderKeepsTheTableUntilItIsFreed() {
        OrderSpImp order = OrderSpImp.getInstance(context);
        order.setOrderId("A100");
        order.setOrderTime(1000L);
        order.setOnlineTag(true);
        order.setTableCode("12");
        // init clears the id, the time and the online tag but keeps the table code; only initTable
        // clears the table.
        order.init();
        assertEquals("", order.getOrderId());
        assertEquals(0L, order.getOrderTime());
        assertFalse(order.isOnlineTag());
        assertEquals("12", order.getTableCode());
        order.initTable();
        assertEquals("", order.getTableCode());
    }

    @Test
    public void archiveKeepsOneRowPerOrderOfTheLocationNewestFirst() {
        SpImp sp = SpImp.getInstance(context);
        OrderDaoImp dao = new OrderDaoImp(context);
        // insertOrderByQuery files the row under the location SpImp holds at insertion, so B1
        // belongs to L2 and never shows in L1's list.
        sp.setLocationId("L2");
        dao.insertOrderByQuery(order("B1", "Cash(sync)"));
        sp.setLocationId("L1");
        dao.insertOrderByQuery(order("A1", ""));
        dao.insertOrderByQuery(order("A2", "Cash(sync)"));
        // Writing A1 a second time leaves L1 with two rows rather than three, and A1 then reads
        // back with the later pay tag.
        dao.insertOrderByQuery(order("A1", "Credit Card"));
        List<OrderDbModel> list = dao.queryOrderList("L1");
        assertEquals(2, list.size());
        // A2 comes first, and A1's row still carries the tax settings that were stored with it.
        assertEquals("A2", list.get(0).getOrderId());
        assertEquals("Credit Card", list.get(1).getPayTag());
        assertTrue(list.get(1).isTaxAfterDiscount());
        assertEquals("8.875", list.get(1).getOrderTaxRate());
    }

    /**
     * Every archived row has an empty JSON line list and the same tax settings, so only the id and
     * the pay tag tell the rows apart.
     */
    private OrderDbModel order(String id, String payTag) {
        OrderDbModel model = new OrderDbModel();
        model.setOrderId(id);
        model.setPayTag(payTag);
        model.setOrderJson("[]");
        model.setOrderTaxRate("8.875");
        model.setTaxAfterDiscount(true);
        return model;
    }
}
