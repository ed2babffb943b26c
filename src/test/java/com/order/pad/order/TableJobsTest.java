/*
 * Robolectric tests of table handling: a table is bound by tapping its badge, table changes are
 * refused when another pad holds the table, and an order is downloaded again after the POS has
 * edited it. A second flow uses the password-protected table screen, where a long press opens a
 * menu to download, clear or complete the order, or to release a table that another pad holds.
 * State stays on the fake server between steps, so later checks read orders and tables back from
 * it and from the pad's order archive.
 */
package com.order.pad.order;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.ViewGroup;

import com.google.gson.JsonObject;
import com.order.pad.R;
import com.order.pad.activity.MainActivity;
import com.order.pad.db.OrderDaoImp;
import com.order.pad.manage.OrderManage;

import org.junit.Test;
import org.robolectric.Robolectric;

public class TableJobsTest extends OrderJobBase {

    /** The badge binds the pad to a table (an occupied one is refused), take-out is chosen, and tapping the table again downloads its order as the POS changed it. */
    @Test
    public void bindATableTakeOutAndDownloadItsOrder() throws Exception {
        Activity home = bindTable(home(), "A3");
        assertEquals("A3", text(home, R.id.tableText));
        // The POS marks table id 4 (A4) as held by "other pad", so choosing A4 is refused with the
        // occupied dialog and the pad keeps A3.
        pos("Tables/switchTable", "table_id", "4", "mac", "other pad");
        click(home, R.id.tableTextLin);
        Activity tables = tables();
        tap(tables, "A4");
        awaitDialog("The table is occupied!");
        tap(tables, "OK");
        click(tables, R.id.leftBtn);
        home = back();
        assertEquals("A3", text(home, R.id.tableText));
        // The eat-type label opens a chooser, and takeOutLin makes the label and the order's form
        // eatType read "Take out".
        click(home, R.id.leftText);
        click(open(), R.id.takeOutLin);
        home = back();
        assertEquals("Take out", text(home, R.id.leftText));
        click(orderAndSend(home, "Pork Dumplings (8)", 1), R.id.leftBtn);
        JsonObject order = server.getOrder("1001");
        assertEquals("Take out", order.getAsJsonObject("form").get("eatType").getAsString());
        assertEquals("20.14", order.get("total").getAsString());

        // The POS puts a 10-rate discount and a flat 2.00 service charge on the order; they appear
        // on the pad only after the order is downloaded again.
        server.setDiscountAndServiceCharge("1001", "{\"rate\":\"10\",\"amount\":\"0\"}", "{\"rate\":\"0\",\"amount\":\"2.00\"}");
        // Binding the table again downloads its order, so the count badge shows the server's lines
        // and not a local copy.
        home = bindTable(back(), "A3");
        assertEquals("（2）", text(home, R.id.orderCountText));
        click(home, R.id.orderCartBtn);
        Activity cart = open();
        assertEquals("Table：Take out - A3", text(cart, R.id.tableEatInfoTv));
        assertEquals("-1.85", text(cart, R.id.discountTv));
        assertEquals("2.00", text(cart, R.id.serviceChargeTv));
        // 20.14 less the 1.85 discount plus the 2.00 service charge gives 20.29, which is the
        // total the cart shows.
        assertEquals("20.29", text(cart, R.id.totalTv));

        // After a restart (a new process: OrderManage empty) the launcher restores the same cart.
        OrderManage.init();
        // The launcher screen is built fresh and its icon opens the menu screen, which fills
        // menuMainView asynchronously, hence the wait before opening the cart.
        click(Robolectric.buildActivity(MainActivity.class).setup().get(), R.id.main_icon);
        Activity restarted = open();
        waitUntil("menu shown", () -> ((ViewGroup) restarted.findViewById(R.id.menuMainView)).getChildCount() > 0);
        click(restarted, R.id.orderCartBtn);
        cart = open();
        assertEquals("-1.85", text(cart, R.id.discountTv));
        assertEquals("2.00", text(cart, R.id.serviceChargeTv));
        assertEquals("20.29", text(cart, R.id.totalTv));
    }

    /** The table screen behind the staff password (Table setting). */
    private Activity tablesFor(Activity home, String password) {
        // Tapping the table badge opens the keypad, and tableSettingBtn after the typed password
        // leads to the table list; tables() returns that screen.
        click(home, R.id.tableTextLin);
        Activity keypad = open();
        type(keypad, password);
        click(keypad, R.id.tableSettingBtn);
        return tables();
    }

    /** A manager, after the staff password, downloads this pad's order, may not clear it, completes it, and releases another pad's table. */
    @Test
    public void managerTableOperations() throws Exception {
        // This setting makes the table badge ask for the password before the table list opens,
        // which is what tablesFor relies on.
        spImp.setTablePwd(true);
        // The first password reaches the table list, and tapping A1 binds it and returns to a new
        // home screen.
        tap(tablesFor(home(), "2222"), "A1");
        click(orderAndSend(open(), "Shrimp Wontons", 0), R.id.leftBtn);
        pos("Tables/switchTable", "table_id", "4", "mac", "other pad");

        // The remaining steps use a different password to reach the same table list and then the
        // long-press menus on A1 and A4.
        Activity tables = tablesFor(back(), "1111");
        longPress(tables, "A1");
        tap(open(), "Download order");
        back();
        // The chosen menu action runs only after the list's Confirm dialog, and then a new home
        // screen opens.
        tap(tables, "Confirm");
        Activity home = open();
        assertEquals("（1）", text(home, R.id.orderCountText));

        tables = tablesFor(home, "1111");
        longPress(tables, "A1");
        tap(open(), "Clear order on this pad");
        back();
        // An order that has already been sent to the server cannot be cleared from the pad; the
        // dialog offers only OK.
        assertEquals("Attention|Pad order has been generated and cannot be emptied. Please select another operation.|OK|", dialogText());
        tap(tables, "OK");
        longPress(tables, "A1");
        tap(open(), "Complete order");
        back();
        tap(tables, "Confirm");
        home = open();
        // Completing the order sets its state to complete on the server, empties the pad's count
        // badge and writes an archive row with the pay tag "OrderComplete Pad(sync)".
        assertEquals("complete", server.getOrder("1001").get("state").getAsString());
        assertEquals("（0）", text(home, R.id.orderCountText));
        assertEquals("OrderComplete Pad(sync)", new OrderDaoImp(app).queryOrderList("7").get(0).getPayTag());

        tables = tablesFor(home, "1111");
        longPress(tables, "A4");
        // A long press on a table held by another pad asks to clear that table's checked state; OK
        // makes the server empty the table's MAC.
        awaitDialog("Make sure to clear the currently checked state.");
        tap(tables, "OK");
        waitUntil("released", () -> server.getTable("4").get("mac").getAsString().isEmpty());
    }
}
