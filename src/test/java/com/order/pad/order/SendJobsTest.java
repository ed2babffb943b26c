/*
 * Robolectric tests that drive the cart screen end to end against the fake server: lines are
 * added, the cart is cleared or sent, and the server's copy of order 1001 is compared with what
 * the pad shows. Each test starts at a bound table, opens the cart with orderCartBtn and leaves it
 * with leftBtn, and back() hands back the screen that is shown again. Sending can branch to a
 * staff-password screen, a stock-error screen or a refusal dialog, depending on settings and on
 * what the server answers.
 */
package com.order.pad.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import com.google.gson.JsonObject;
import com.order.pad.R;
import com.order.pad.activity.CallStaffTypeDialogActivity;
import com.order.pad.activity.ConfirmOrderPasswordActivity;
import com.order.pad.activity.OrderStockErrorActivity;
import com.order.pad.utils.MacUtils;

import org.junit.Test;

public class SendJobsTest extends OrderJobBase {

    /** The cart is reviewed (+, clear), sent as a new order, then more is added and sent after staff confirm it. */
    @Test
    public void reviewAndSendTheCart() {
        // Table A1 is the table the server knows as id 1, which is why later calls and pushes name
        // table_id "1".
        Activity home = bindTable(home(), "A1");
        addDish(home, "Shrimp Wontons", 0);
        click(home, R.id.orderCartBtn);
        Activity cart = open();
        // Emptying needs the confirmation tap, and the line count of （0） shows that nothing was
        // kept.
        click(cart, R.id.emptyBtn);
        tap(cart, "Confirm");
        assertEquals("（0）", text(cart, R.id.orderNumber));
        // leftBtn closes the cart, so back() returns the home screen; keeping the old reference
        // would act on a finished activity.
        click(cart, R.id.leftBtn);
        home = back();

        addDish(home, "Pork Dumplings (8)", 1);
        addDish(home, "Jasmine Tea", 0);
        click(home, R.id.orderCartBtn);
        cart = open();
        // Tapping the add button on an existing line raises that line's quantity instead of adding
        // a new line.
        tapIn(cart, "Jasmine Tea", R.id.addOrderBtn);
        assertEquals("25.14", text(cart, R.id.totalTv));
        send(cart);
        // dialogText joins the dialog's title, message and button texts with "|", so this checks
        // the kitchen-print result and its single OK button together.
        assertEquals("Order ID:1001|Print to Kitchen Success|OK|", dialogText());
        assertEquals("25.14", server.getOrder("1001").get("total").getAsString());
        tap(cart, "OK");
        click(cart, R.id.leftBtn);
        home = back();

        // With order confirmation on, the send button does not send: it opens the staff-password
        // screen and leaves an open waiter call for staff.
        spImp.setConfirmOrder(true);
        addDish(home, "Plum Juice", 0);
        click(home, R.id.orderCartBtn);
        cart = open();
        click(cart, R.id.sendBtn);
        Activity staff = open();
        assertEquals(ConfirmOrderPasswordActivity.class, staff.getClass());
        assertEquals("Ready to Place Order", server.getWaiterCalls().get(0).get("note").getAsString());
        type(staff, "2222");
        click(staff, R.id.confirmBtn);
        // The password screen finishes asynchronously, so the test waits for that before checking
        // which screen is on top.
        waitUntil("staff confirmed", staff::isFinishing);
        assertEquals(cart, back());
        // A correct password closes the waiter call on the server, and the send button now reads
        // "Confirm", so the next send goes through.
        assertFalse(server.getWaiterCalls().get(0).get("open").getAsBoolean());
        assertEquals("Confirm", text(cart, R.id.sendBtn));
        send(cart);
        JsonObject order = server.getOrder("1001");
        // The new line is appended to the same order 1001, which now has three lines, and its
        // total rises from 25.14 to 29.22.
        assertEquals(3, order.getAsJsonArray("lines").size());
        assertEquals("29.22", order.get("total").getAsString());
        assertEquals("29.22", text(cart, R.id.totalTv));
    }

    /** Error answers when sending: out of stock opens the stock screen to cut the quantity; a table taken by another pad shows the call-staff message. */
    @Test
    public void outOfStockAndRefusedTable() throws Exception {
        Activity home = bindTable(home(), "A1");
        addDish(home, "Cold Sesame Noodles", 5);
        click(home, R.id.orderCartBtn);
        Activity cart = open();
        send(cart);
        Activity stock = open();
        assertEquals(OrderStockErrorActivity.class, stock.getClass());
        tapIn(stock, "Cold Sesame Noodles", R.id.changeQuantityBtn);
        back();
        send(cart);
        assertEquals(5, server.getOrder("1001").getAsJsonArray("lines").get(0).getAsJsonObject().get("quantity").getAsInt());
        tap(cart, "OK");

        // The POS first clears this pad's MAC from its table and then gives table id 1 to "other
        // pad", so the pad still shows A1 but no longer holds it.
        pos("Tables/tableMacClear", "mac", MacUtils.getMac(app));
        pos("Tables/switchTable", "table_id", "1", "mac", "other pad");
        click(cart, R.id.leftBtn);
        home = back();
        addDish(home, "Jasmine Tea", 0);
        click(home, R.id.orderCartBtn);
        cart = open();
        send(cart);
        // The refused send offers Cancel and OK, and the server's order keeps its single earlier
        // line.
        assertEquals("Prompt|Your table number is invalid, please contact the staff.|Cancel|OK|", dialogText());
        assertEquals(1, server.getOrder("1001").getAsJsonArray("lines").size());
    }

    /** From the sent cart the guest calls staff with a reason, then cancels the call. */
    @Test
    public void callStaffAndCancel() {
        // orderAndSend leaves the sent cart open, so payBtn is pressed from the cart and not from
        // the home screen.
        Activity cart = orderAndSend(bindTable(home(), "A1"), "Jasmine Tea", 0);
        click(cart, R.id.payBtn);
        Activity reasons = open();
        assertEquals(CallStaffTypeDialogActivity.class, reasons.getClass());
        tap(reasons, "Water please");
        back();
        // Picking a reason closes the list and posts a waiter call carrying that reason as its
        // note and the bound table's id.
        awaitDialog("The staff will be with you immediately.");
        JsonObject call = server.getWaiterCalls().get(0);
        assertEquals("Water please", call.get("note").getAsString());
        assertEquals("1", call.get("table_id").getAsString());
        tap(cart, "Cancel the call");
        // Cancelling is confirmed only through the server, where the call's "open" flag turns
        // false once the request completes.
        waitUntil("call cancelled", () -> !server.getWaiterCalls().get(0).get("open").getAsBoolean());
    }
}
