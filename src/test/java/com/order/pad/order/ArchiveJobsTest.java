/*
 * Runs order jobs through the pad's screens to check that a sent order ends up in the local
 * archive. Both tests start from sentOrder, which binds table A2 and sends the cart, order 1001 in
 * these tests. One test pays the order at the POS between two status queries from the cart and
 * then completes it. The other changes the order at the POS, logs the pad out of its table and
 * opens the archive from Settings.
 */
package com.order.pad.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.order.pad.R;
import com.order.pad.activity.LocalOrderInfoActivity;
import com.order.pad.activity.OrderDataActivity;
import com.order.pad.db.OrderDaoImp;
import com.order.pad.manage.OrderManage;
import com.order.pad.model.OrderDbModel;
import com.order.pad.sp.order.OrderSpImp;

import org.junit.Test;

import java.util.List;

public class ArchiveJobsTest extends OrderJobBase {

    /** A sent order of two plates of dumplings and a plum juice on table A2; returns the cart screen. */
    private Activity sentOrder() {
        Activity home = bindTable(home(), "A2");
        // Extra 1 means Order once and + once, so two plates.
        addDish(home, "Pork Dumplings (8)", 1);
        // Extra 0 adds one juice.
        return orderAndSend(home, "Plum Juice", 0);
    }

    /** The order's status, asked from the cart, is still open; once paid at the POS it is archived and the pad cleared. */
    @Test
    public void paidOrderIsArchivedAndCleared() throws Exception {
        Activity cart = sentOrder();
        // A long press on the order number asks for the order's payment status.
        cart.findViewById(R.id.orderId).performLongClick();
        awaitDialog("Payment is not completed on current order.");
        tap(cart, "OK");
        // Paid as another device of the restaurant, so the second query gets a different answer
        // from the first.
        pos("Order/pay", "order_id", "1001", "payment", "Cash");
        cart.findViewById(R.id.orderId).performLongClick();
        awaitDialog("The current order has been paid.");
        tap(cart, "Complete");
        Activity home = open();
        // After Complete the cart count shows zero and the stored order id is empty.
        assertEquals("（0）", text(home, R.id.orderCountText));
        assertEquals("", OrderSpImp.getInstance(app).getOrderId());
        // The archive is read for location "7", the demo account's location.
        List<OrderDbModel> archive = new OrderDaoImp(app).queryOrderList("7");
        assertEquals(1, archive.size());
        assertEquals("1001", archive.get(0).getOrderId());
        assertEquals("A2", archive.get(0).getTableCode());
    }

    /** An order, downloaded after the POS changed it and archived when the pad logs out of its table, is found in Settings' order data and shown with its total. */
    @Test
    public void browseTheOrderArchive() {
        click(sentOrder(), R.id.leftBtn);
        // Discount 1.00 and service charge 2.00 are set on order 1001 at the POS before the pad
        // returns to the table.
        server.setDiscountAndServiceCharge("1001", "{\"rate\":\"0\",\"amount\":\"1.00\"}", "{\"rate\":\"0\",\"amount\":\"2.00\"}");
        click(bindTable(back(), "A2"), R.id.tableTextLin);
        Activity tables = tables();
        click(tables, R.id.logOutTableBtn);
        tap(tables, "OK");
        Activity home = open();
        assertEquals("T", text(home, R.id.tableText));
        // Five taps on the settings text open the password keypad.
        for (int i = 0; i < 5; i++) click(home, R.id.settingText);
        Activity password = open();
        type(password, "2468");
        click(password, R.id.systemSettingBtn);
        Activity settings = open();
        click(settings, R.id.orderDataLin);
        Activity archive = open();
        assertEquals(OrderDataActivity.class, archive.getClass());
        tapIn(archive, "1001", R.id.orderInfoBtn);
        Activity order = open();
        assertEquals(LocalOrderInfoActivity.class, order.getClass());
        // Three items: the two dumplings and the juice.
        assertEquals("（3）", text(order, R.id.orderNumber));
        assertEquals("25.22", text(order, R.id.totalTv));
        // Adding on the archived order raises its own count to 4 while the pad's current order
        // stays empty.
        tapIn(order, "Plum Juice", R.id.addOrderBtn);
        assertEquals("（4）", text(order, R.id.orderNumber));
        assertTrue(OrderManage.getOrders().isEmpty());
    }
}
