/*
 * Drives the pad end to end through POS push messages against a fake server, then checks the order
 * archive, the stored preferences, the started screens and services, and the home drawer's
 * category names. Most tests follow the same order: logIn, then usually orderFromPos to create
 * this table's order, then push a message, then run the service it started, then waitUntil the
 * effect shows. Started-service and started-activity queues are shared across the test's steps.
 * Tests therefore drain or clear them before a push, so that the next lookup sees only what that
 * push started.
 */
package com.order.pad.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.gson.JsonArray;
import com.order.pad.R;
import com.order.pad.activity.CategoryActivity;
import com.order.pad.activity.MainActivity;
import com.order.pad.activity.PaymentByPayBillActivity;
import com.order.pad.activity.SettingActivity;
import com.order.pad.alarm.DayAlarmService;
import com.order.pad.db.OrderDaoImp;
import com.order.pad.db.category.CategoryDaoImp;
import com.order.pad.manage.OrderManage;
import com.order.pad.model.OrderDbModel;
import com.order.pad.model.PayBillOrderModel;
import com.order.pad.sp.order.OrderSpImp;
import com.order.pad.utils.MacUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/** What the pad does when the POS pushes a message, and the timed special categories. */
public class PushJobsTest extends PushTestBase {

    /** The category names in the home screen's drawer. */
    private static List<String> categories(Activity home) {
        // Each row is built through the adapter's getView with no recycled view. This reads every
        // position, including rows not laid out on screen.
        ListView list = home.findViewById(R.id.categoryListView);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.categoryName)).getText().toString());
        }
        return names;
    }

    /** The POS closes this pad's order and pushes it; the 5-s notice closes itself. Returns the newest archive row. */
    private OrderDbModel closedAtPos(String action) {
        String orderId = orderFromPos();
        // Clearing here means a later getNextStartedActivity sees only a screen started because of
        // this push.
        shadowOf(app).clearNextStartedActivities();
        // The second argument is true only for ORDER_COMPLETE, so one helper serves both
        // completing and voiding.
        server.closeOrderAtPos(orderId, action.equals(MyFirebaseMessagingService.ORDER_COMPLETE));
        push(action, "{\"orderId\":\"" + orderId + "\",\"payTag\":\"Cash\"}");
        // 8 s is longer than the 5 s the notice stays up, so the notice has gone before the
        // archive is read.
        pass(8);
        OrderDbModel archived = new OrderDaoImp(app).queryOrderList(spImp.getLocationId()).get(0);
        assertEquals(orderId, archived.getOrderId());
        assertEquals("A1", archived.getTableCode());
        assertTrue(archived.getOrderJson().contains("Pork Dumplings (8)"));
        // The stored order id is expected to be emptied once the order is archived.
        assertEquals("", OrderSpImp.getInstance(app).getOrderId());
        return archived;
    }

    @Test
    public void anOrderCompletedOrVoidedAtThePosIsArchivedAndCleared() {
        Activity home = logIn();
        // On the home screen, the table check that comes with the push (OrderUpdate) finds the table free
        // and archives the order before the notice does.
        assertEquals("Order Validation(sync)", closedAtPos(MyFirebaseMessagingService.ORDER_COMPLETE).getPayTag());
        Activity next = openNextScreen();
        assertEquals(CategoryActivity.class, next.getClass());
        // With the customer on another screen, the notice archives it with the POS's pay tag.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(home);
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(next);
        // Here the pushed payTag "Cash" is kept, with "(sync)" appended.
        assertEquals("Cash(sync)", closedAtPos(MyFirebaseMessagingService.ORDER_VOIDED).getPayTag());
        assertEquals(CategoryActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anOrderUpdatedAtThePosIsDownloaded() {
        logIn();
        String orderId = orderFromPos();
        JsonArray lines = server.getOrder(orderId).getAsJsonArray("lines");
        // The quantity is raised from 2 to 3 on the server, so a download is the only way the pad
        // can learn of it.
        lines.get(0).getAsJsonObject().addProperty("quantity", 3);
        server.editOrder(orderId, lines.toString());
        shadowOf(app).clearNextStartedActivities();
        push(MyFirebaseMessagingService.ORDER_UPDATE, "{\"orderId\":\"" + orderId + "\"}");
        // peek is used so the started screen stays queued for openNextScreen below.
        waitUntil("the order was downloaded", () -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(1, OrderManage.getOrders().size());
        assertEquals(3, OrderManage.getOrders().get(0).getQuantity());
        assertEquals(orderId, OrderSpImp.getInstance(app).getOrderId());
        assertEquals(CategoryActivity.class, openNextScreen().getClass());
    }

    @Test
    public void aMenuUpdateRefreshesTheCategoriesAndSetsTheirAlarms() {
        Activity home = logIn();
        while (shadowOf(app).getNextStartedService() != null) ;
        server.renameCategory("2", "Dim Sum");
        push(MyFirebaseMessagingService.MENU_UPDATE, "");
        runStartedService(UpDataMenuService.class);
        // The menu push is expected to bring back category 4, one of the timed categories, in the
        // stored opening data.
        waitUntil("the timed categories were fetched", () -> spImp.getMenuOpeningData().contains("\"category_id\":\"4\""));
        assertEquals("Dim Sum", new CategoryDaoImp(app).queryCategory("2").getCategory_name());
        // The drawer of the home screen opened before the push is expected to show the new name,
        // not only the database.
        assertTrue(categories(home).contains("Dim Sum"));
        Intent started;
        while ((started = shadowOf(app).getNextStartedService()) != null && !started.getComponent().getClassName().equals(DayAlarmService.class.getName())) ;
        assertNotNull("DayAlarmService was started", started);
    }

    @Test
    public void itemsAddedAtThePosAreSentOnceAsTheTablesOrder() {
        logIn();
        String orderId = orderFromPos();
        // The order starts with quantity 2 on its first line, to compare against after the
        // repeated push.
        assertEquals(2, server.getOrder(orderId).getAsJsonArray("lines").get(0).getAsJsonObject().get("quantity").getAsInt());
        // The same push again (same cart id) is not applied twice.
        push(MyFirebaseMessagingService.MENUS_TABLE, "{\"id\":1,\"table_id\":\"1\"}");
        runStartedService(UpDataPosItemService.class);
        pass(1);
        assertEquals(1, OrderManage.getOrders().size());
        // Both the pad's cart and the server's order still hold one line after the push with the
        // same cart id 1.
        assertEquals(1, server.getOrder(orderId).getAsJsonArray("lines").size());
    }

    @Test
    public void aNewPushTokenIsGivenToThePosAndKept() {
        logIn();
        while (shadowOf(app).getNextStartedService() != null) ;
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onNewToken("token-2");
        runStartedService(UpDataNewTokenService.class);
        waitUntil("the token was kept", () -> "token-2".equals(spImp.getFirebaseToken()));
        // The server keeps the token under the device's MAC address.
        assertEquals("token-2", server.getAppToken(MacUtils.getMac(app)));
    }

    @Test
    public void aDiscountOrABillFromThePosReachesThePad() {
        logIn();
        String orderId = orderFromPos();
        // The note is a semicolon-separated command: "discount", then 10, which is expected to end
        // up as the stored rate, then 0.
        push(MyFirebaseMessagingService.PAY_BILL, "{\"table_id\":\"1\",\"note\":\"discount;10;0\"}");
        runStartedService(UpDataPayBillService.class);
        waitUntil("the discount was kept", () -> OrderSpImp.getInstance(app).getOrderDiscount().contains("\"rate\":\"10\""));
        // The last broadcast sent is expected to carry the "paybill" action, for screens already
        // open.
        assertEquals("paybill", shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1).getAction());

        shadowOf(app).clearNextStartedActivities();
        // Fields after "paybill": order id, pay tag, amount 20.14, tips 0.
        push(MyFirebaseMessagingService.PAY_BILL, "{\"table_id\":\"1\",\"note\":\"paybill;" + orderId + ";Cash;20.14;0\"}");
        runStartedService(UpDataPayBillService.class);
        Activity screen = openNextScreen();
        assertEquals(PaymentByPayBillActivity.class, screen.getClass());
        // The bill travels as a Serializable extra under the key "0".
        PayBillOrderModel bill = (PayBillOrderModel) screen.getIntent().getSerializableExtra("0");
        assertEquals("20.14", bill.getAmount());
        assertEquals("0", bill.getTips());

        // 15 % is picked, then the POS sends the next bill to the open screen and 15 % is picked again.
        click(screen, R.id.payConfirmBtn);
        click(screen, R.id.tips_15_btn);
        // 15 % of 20.14 = 3.021, shown as 3.02.
        assertEquals("3.02", ((TextView) screen.findViewById(R.id.tipTv)).getText().toString());
        PayBillOrderModel next = new PayBillOrderModel();
        next.setAmount("10.00");
        next.setTips("0");
        // onNewIntent reuses the same screen instance with a new bill, as when the POS sends
        // another bill while it is open.
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(screen, new Intent(app, PaymentByPayBillActivity.class).putExtra("0", next));
        assertEquals("10.00", ((TextView) screen.findViewById(R.id.amountTv)).getText().toString());
        click(screen, R.id.tips_15_btn);
        // 15 % of 10.00 = 1.50: the tip is worked from the new amount, not the old 20.14.
        assertEquals("1.50", ((TextView) screen.findViewById(R.id.tipTv)).getText().toString());
        click(screen, R.id.confirmBtn);
        click(screen, R.id.payConfirmBtn);
        waitUntil("the bill was confirmed", screen::isFinishing);
        // The server receives the tip of the bill on screen when confirm is pressed.
        assertEquals("1.50", server.getOrder(orderId).get("paybill_tips").getAsString());
    }

    @Test
    public void aSpecialCategoryLeavesTheMenuWhenItsClosingAlarmFires() throws Exception {
        logIn();
        while (shadowOf(app).getNextStartedService() != null) ;
        push(MyFirebaseMessagingService.MENU_UPDATE, "");
        runStartedService(UpDataMenuService.class);
        // DayAlarmService being started is the sign that the menu push has finished fetching timed
        // categories.
        waitUntil("DayAlarmService was started", () -> shadowOf(app).peekNextStartedService() != null);
        TimeZone zone = TimeZone.getDefault();
        try {
            // The restaurant's clock reads 3 s before Lunch Specials close (14:30 every day at the POS).
            long day = 86_400_000L, now = new Date().getTime();
            // Offset that makes local time equal 14:29:57 now. For example, with now at 10:00:00
            // UTC, 52,197,000 - 36,000,000 = 16,197,000 ms (+4:29:57). With now at 20:00:00 UTC,
            // -19,803,000 mod 86,400,000 = 66,597,000.
            long offset = Math.floorMod((14 * 60 + 30) * 60_000L - 3_000L - now, day);
            // Above half a day, a day is subtracted, giving an offset within about ±12 h that
            // still names the same time of day. So 66,597,000 becomes -19,803,000 (-5:30:03).
            // Either value fits in an int.
            TimeZone.setDefault(new SimpleTimeZone((int) (offset > day / 2 ? offset - day : offset), "Restaurant"));
            // The screen is built after the zone change, so it reads the clock as 14:29:57 and
            // still lists Lunch Specials.
            Activity home = Robolectric.buildActivity(CategoryActivity.class).setup().get();
            assertEquals(List.of("Lunch Specials", "Noodles", "Dumplings", "Drinks"), categories(home));

            runStartedService(DayAlarmService.class);
            AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
            // The test waits until the next scheduled alarm is a broadcast, which is taken as the
            // closing alarm.
            waitUntil("the closing alarm is set", () -> shadowOf(alarms).peekNextScheduledAlarm().operation.isBroadcast());
            ShadowAlarmManager.ScheduledAlarm closing = shadowOf(alarms).peekNextScheduledAlarm();
            // The trigger time is 3 s after the captured now, matching the 3 s left before 14:30
            // in the chosen zone.
            assertEquals(now + 3_000L, closing.getTriggerAtMs());
            while (new Date().getTime() <= closing.getTriggerAtMs()) Thread.sleep(20);
            shadowOf(alarms).fireAlarm(closing);
            // Runs the work the fired broadcast posted to the main thread before the drawer is
            // read.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(List.of("Noodles", "Dumplings", "Drinks"), categories(home));
        } finally {
            // Restores the default zone so later tests in the same run keep their own clock.
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void homeShieldingStoredOnGuardsTheNextStartUntilSwitchedOff() {
        spImp.setKs("stored-by-the-test");
        spImp.setShieldingHome(true);
        // Calling onCreate again stands for a fresh start that reads the stored shielding flag
        // without Settings being opened.
        app.onCreate(); // the next start of the program, which never opens Settings
        Intent home = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey");
        app.sendBroadcast(home);
        shadowOf(Looper.getMainLooper()).idle();
        // The home-key broadcast is expected to bring back MainActivity. The following null check
        // shows it was started exactly once.
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(app).getNextStartedActivity());

        Activity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        click(settings, R.id.switchHomeBtn);
        // One click on the switch turns the stored flag off, and the home key then starts nothing.
        assertFalse(spImp.isShieldingHome());
        shadowOf(app).clearNextStartedActivities();
        app.sendBroadcast(home);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());

        click(settings, R.id.switchHomeBtn);
        // putExtra changes the same intent, so this broadcast carries "recentapps" instead of
        // "homekey". That reason is expected to be guarded too once shielding is back on.
        app.sendBroadcast(home.putExtra("reason", "recentapps"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
