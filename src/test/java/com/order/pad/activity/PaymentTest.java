/*
 * Drives whole payment flows through the real screens. readyToPay logs in, loads app data and
 * saves the terminal and printer addresses in Settings, and sendOrder or webOrder then creates an
 * order. Tests step from screen to screen with openNextScreen or next. Results are read from the
 * POS server's recorded payments, orders and waiter calls, the terminal server's approved amounts,
 * the bytes the printer server received, the pad's order archive, toasts and dialogs. The terminal
 * and printer servers are fields so that stopDevices can close whichever a test opened, and
 * posWith may replace the inherited POS server.
 */
package com.order.pad.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.order.pad.PadTestBase;
import com.order.pad.R;
import com.order.pad.activity.web.activity.MainWebActivity;
import com.order.pad.db.OrderDaoImp;
import com.order.pad.manage.OrderManage;
import com.order.pad.manage.PaymentManage;
import com.order.pad.model.OrderDbModel;
import com.order.pad.model.OrderModel;
import com.order.pad.service.MyFirebaseMessagingService;
import com.order.pad.service.UpDataPayBillService;
import com.order.pad.sp.order.OrderSpImp;
import com.order.pad.stub.pos.PosServer;
import com.order.pad.stub.printer.PrinterServer;
import com.order.pad.stub.terminal.TerminalServer;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.Consumer;

/** Paying the bill: payment method, tip, card terminal, QR, handheld terminal, bill pushed from the POS; the receipt. */
public class PaymentTest extends PadTestBase {
    private static final String MID = "100000000001";
    protected TerminalServer terminal;
    protected PrinterServer printer;
    protected OrderSpImp orderSpImp;

    @After
    public void stopDevices() throws Exception {
        // The fields stay null when a test fails or ends before readyToPay creates them.
        if (terminal != null) terminal.close();
        if (printer != null) printer.close();
    }

    /** The POS replacement with one location setting changed (as the restaurant set it up). */
    protected void posWith(String key, String value) throws Exception {
        // The base file is read each time, so only the latest key and value differ from POS_DATA;
        // an earlier posWith change is not kept.
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(POS_DATA)), StandardCharsets.UTF_8)).getAsJsonObject();
        data.getAsJsonObject("location").addProperty(key, value);
        Path file = Files.createTempFile("pos-data", ".json");
        Files.write(file, data.toString().getBytes(StandardCharsets.UTF_8));
        // The old server stops before a new one starts on another free port, and the URL is
        // repointed so the pad's later requests reach it.
        server.stop();
        server = new PosServer(0, file.toString()).start();
        spImp.setServerUrl(server.getUrl());
    }

    /**
     * Logs in, updates the app data and, in Settings, points Payment Setting at the terminal stand-in (with the
     * payment portfolio switch as given) and Printer Setting at the printer stand-in (receipt switch as given).
     */
    protected Activity readyToPay(boolean portfolio, boolean receipt) throws Exception {
        // leave() pauses and stops the home screen the log-in opened, so Settings runs as the
        // foreground screen.
        leave(logIn());
        orderSpImp = OrderSpImp.getInstance(app);
        OrderManage.init();
        PaymentManage.init();
        terminal = new TerminalServer(0, MID);
        printer = new PrinterServer(0);
        Activity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        click(settings, R.id.updateAppDataBtn);
        // App data arrives asynchronously, and a stored employee list that is no longer empty
        // shows the update finished.
        waitUntil("app data updated", () -> !spImp.getEmployeeInfo().isEmpty());
        clickText(settings, "Payment Setting");
        // clickShown idles the main looper after the click, so the tab's views are in place before
        // the fields below are looked up; find only matches views that are shown.
        clickShown(settings, R.id.switchPaymentPortfolio);
        type(settings, R.id.posNameEd, "Counter");
        type(settings, R.id.timeOutEd, "30000");
        type(settings, R.id.serialPortEd, "COM1");
        type(settings, R.id.destIpEd, "127.0.0.1");
        type(settings, R.id.destPortEd, String.valueOf(terminal.getPort()));
        clickShown(settings, R.id.saveBtn);
        // When portfolio is false, the switch is clicked a second time, after the terminal
        // settings were saved.
        if (!portfolio) clickShown(settings, R.id.switchPaymentPortfolio);
        clickText(settings, "Printer Setting");
        type(settings, R.id.ipEd, "127.0.0.1");
        type(settings, R.id.portEd, String.valueOf(printer.getPort()));
        clickShown(settings, R.id.saveBtn);
        // receiptSwitch is clicked only after the printer address is saved, and only when receipts
        // are wanted.
        if (receipt) clickShown(settings, R.id.receiptSwitch);
        return settings;
    }

    /** Order lines of these dishes (menu id, quantity, ...) from the pad's menu. */
    protected JsonArray lines(int... dishes) {
        // Indexes every dish across all categories by menu_id; a later duplicate id replaces the
        // earlier entry.
        JsonObject menus = new JsonObject();
        for (JsonElement c : JsonParser.parseString(spImp.getMenuAllData()).getAsJsonArray()) {
            for (JsonElement m : c.getAsJsonObject().getAsJsonArray("menus")) menus.add(m.getAsJsonObject().get("menu_id").getAsString(), m);
        }
        JsonArray lines = new JsonArray();
        // dishes is read in pairs of menu id and quantity. For example, (102, 2, 301, 1) gives two
        // lines with orderModelId 1 and 3, because i + 1 uses the index of the id. An odd length
        // fails on dishes[i + 1], and an unknown id makes goods JSON null.
        for (int i = 0; i < dishes.length; i += 2) {
            JsonObject line = new JsonObject();
            line.add("goods", menus.get(String.valueOf(dishes[i])));
            line.addProperty("quantity", dishes[i + 1]);
            line.addProperty("orderModelId", i + 1);
            lines.add(line);
        }
        return lines;
    }

    /** Puts these dishes in the cart of table A1 and sends them to the kitchen (Send, or Pay & Send); returns the order id. */
    protected String sendOrder(int... dishes) {
        // The cart belongs to table A1 with table id 1, the same table id pushPayBill sends.
        orderSpImp.setTableCode("A1");
        orderSpImp.setTableCodeId("1");
        for (JsonElement line : lines(dishes)) OrderManage.addOrder(new Gson().fromJson(line, OrderModel.class));
        Activity cart = Robolectric.buildActivity(OrderInfoActivity.class).setup().get();
        // The button clicked follows the pay-and-send preference, which some tests turn on in App
        // Setting before ordering.
        click(cart, spImp.isPayAndSend() ? R.id.paySendBtn : R.id.sendBtn);
        clickText(dialog(), "OK");
        // A non-empty order id in the order preferences shows the POS accepted the order.
        waitUntil("order sent", () -> !orderSpImp.getOrderId().isEmpty());
        leave(cart);
        return orderSpImp.getOrderId();
    }

    /** In web mode the restaurant's page places the order of table A2 on the POS; returns its id. */
    protected String webOrder(int... dishes) throws Exception {
        // Posts straight to the POS server's Orderv2/confirm as a form body with table id 2,
        // bypassing the pad, and reads order_id from the answer's data object.
        HttpURLConnection c = (HttpURLConnection) new URL(server.getUrl() + "Orderv2/confirm").openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(("location_id=7&token=" + spImp.getToken() + "&tableCodeId=2&mac=web&orders="
                + URLEncoder.encode(lines(dishes).toString(), "UTF-8")).getBytes(StandardCharsets.UTF_8));
        JsonObject answer = JsonParser.parseString(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        return answer.getAsJsonObject("data").get("order_id").getAsString();
    }

    /** The merchant's page (web mode) hands the order to the pad for payment: window.android.getClient(orderId). */
    protected Activity payFromWebPage(String orderId) throws Exception {
        Activity web = Robolectric.buildActivity(MainWebActivity.class).setup().get();
        // Takes the WebView's JavaScript interface registered as android from its shadow, then
        // calls getClient by reflection as the page's script would.
        Object bridge = shadowOf(find(web.getWindow().getDecorView(), WebView.class, 0)).getJavascriptInterface("android");
        Method getClient = bridge.getClass().getMethod("getClient", String.class);
        // setAccessible allows the call even when the bridge class is not public.
        getClient.setAccessible(true);
        getClient.invoke(bridge, orderId);
        return openNextScreen();
    }

    /** The screen goes to the background (another one opens over it). */
    protected static void leave(Activity activity) {
        // Pausing and stopping mirrors a new screen covering this one; the activity is neither
        // finished nor destroyed.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
        InstrumentationRegistry.getInstrumentation().callActivityOnStop(activity);
    }

    /** Leaves this screen for the next one it started. */
    protected Activity next(Activity from) {
        leave(from);
        return openNextScreen();
    }

    /** The class of the next screen started (waiting for it). */
    protected String nextScreen() {
        // peek waits without consuming the intent, then get consumes it, so a later call sees the
        // screen after this one.
        waitUntil("a screen was started", () -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
    }

    protected JsonObject lastPayment() {
        // Fails with an index error when no payment is recorded yet, so callers wait for one
        // first.
        return server.getPayments().get(server.getPayments().size() - 1);
    }

    protected void type(Activity activity, int id, String text) {
        ((EditText) find(activity.getWindow().getDecorView(), View.class, id)).setText(text);
    }

    protected void clickShown(Activity activity, int id) {
        find(activity.getWindow().getDecorView(), View.class, id).performClick();
        // Idling runs what the click posted to the main looper before the caller looks at the
        // screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected View dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        // The newest dialog is returned whether or not it is still showing.
        assertNotNull("a dialog", d);
        return d.getWindow().getDecorView();
    }

    /** The texts shown in a view tree, one a line. */
    protected static String text(View v) {
        StringBuilder s = new StringBuilder();
        each(v, x -> {
            if (x instanceof TextView && x.isShown()) s.append(((TextView) x).getText()).append('\n');
        });
        return s.toString();
    }

    protected void clickText(Activity activity, String text) {
        clickText(activity.getWindow().getDecorView(), text);
    }

    /** Clicks the view whose text starts so (or its nearest clickable parent). */
    protected void clickText(View root, String text) {
        View[] found = new View[1];
        each(root, v -> {
            // Matching is by prefix, and the first match in depth-first order wins, so OK also
            // matches a longer text starting with OK.
            if (found[0] == null && v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().startsWith(text)) found[0] = v;
        });
        assertNotNull("'" + text + "' on screen", found[0]);
        View v = found[0];
        while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void each(View v, Consumer<View> action) {
        action.accept(v);
        // Visits a parent before its children, depth-first; views that are not ViewGroups end the
        // recursion.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) each(((ViewGroup) v).getChildAt(i), action);
    }

    /** The first shown view of this type (and id, unless 0). */
    @SuppressWarnings("unchecked")
    protected static <T> T find(View root, Class<T> type, int id) {
        Object[] found = new Object[1];
        each(root, v -> {
            // An id of 0 accepts any id; a view that is missing or not shown fails the test.
            if (found[0] == null && type.isInstance(v) && (id == 0 || v.getId() == id) && v.isShown()) found[0] = v;
        });
        assertNotNull("view on screen", found[0]);
        return (T) found[0];
    }

    /** In pay-and-send mode, the cart's Pay & Send again (the order is updated, then paid). */
    protected Activity payAgain() {
        // A fresh cart screen is built from the current order state, and confirming its dialog
        // starts the payment screen again.
        click(Robolectric.buildActivity(OrderInfoActivity.class).setup().get(), R.id.paySendBtn);
        clickText(dialog(), "OK");
        return openNextScreen();
    }

    protected boolean dialogShows(String message) {
        Dialog d = ShadowDialog.getLatestDialog();
        // A dialog counts only while showing and when its visible text contains the message.
        return d != null && d.isShowing() && text(d.getWindow().getDecorView()).contains(message);
    }

    /** The POS pushes a paybill message for table A1 (Firebase), which the pad hands to its paybill service. */
    protected void pushPayBill(String note) {
        JsonObject body = new JsonObject();
        body.addProperty("table_id", "1");
        body.addProperty("note", note);
        JsonObject payload = new JsonObject();
        payload.addProperty("action", "paybill");
        // The body travels as a JSON string inside payload, and the whole message as a string
        // under the data key.
        payload.addProperty("body", body.toString());
        JsonObject message = new JsonObject();
        message.add("payload", payload);
        message.addProperty("timestamp", "1");
        // onMessageReceived is called directly on a created service; the UpDataPayBillService it
        // starts is then run by hand below.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get()
                .onMessageReceived(new RemoteMessage.Builder("pad").addData("data", message.toString()).build());
        Intent intent;
        // Skips other services the message started until the paybill one, relying on it having
        // been started; getNextStartedService gives null once the queue is empty.
        do intent = shadowOf(app).getNextStartedService(); while (!intent.getComponent().getClassName().equals(UpDataPayBillService.class.getName()));
        // startCommand(0, 1) passes no flags and start id 1, so the service handles the pushed
        // intent.
        Robolectric.buildService(UpDataPayBillService.class, intent).create().startCommand(0, 1);
    }

    /** The pad's archive entry of this order (Settings > Order data). */
    protected OrderDbModel archived(String orderId) {
        // Searches the local database's orders for the logged-in location; the AssertionError
        // names the order that was not found.
        for (OrderDbModel model : new OrderDaoImp(app).queryOrderList(spImp.getLocationId())) {
            if (model.getOrderId().equals(orderId)) return model;
        }
        throw new AssertionError("order " + orderId + " not archived");
    }

    @Test
    public void cashAndChequeArePaidOnThePaymentTypeScreen() throws Exception {
        // In web mode, payment starts from MainWebActivity and the flow returns to it afterwards.
        spImp.setWeb(true);
        readyToPay(true, false);
        click(payFromWebPage(webOrder(102, 2, 301, 1)), R.id.cashLin);
        waitUntil("cash recorded", () -> server.getPayments().size() == 1);
        assertEquals("Cash", lastPayment().get("payment").getAsString());
        assertEquals("25.36", lastPayment().get("paid_total").getAsString());
        // Tips stay 0 because cash and cheque are clicked on the payment type screen without a tip
        // step.
        assertEquals("0", lastPayment().get("tips").getAsString());
        assertEquals(MainWebActivity.class.getName(), nextScreen());
        String second = webOrder(201, 1, 202, 2);
        click(payFromWebPage(second), R.id.chequeLin);
        waitUntil("cheque recorded", () -> server.getPayments().size() == 2);
        assertEquals("Check", lastPayment().get("payment").getAsString());
        assertEquals("34.02", lastPayment().get("paid_total").getAsString());
        assertEquals(MainWebActivity.class.getName(), nextScreen());
        assertEquals("Check", archived(second).getPayTag());
        // An empty order id shows the current order was cleared after payment.
        assertEquals("", orderSpImp.getOrderId());
    }

    @Test
    public void tipIsAddedBeforeTheCardIsCharged() throws Exception {
        Activity settings = readyToPay(true, false);
        clickText(settings, "App Setting");
        // Turning on Pay & Send makes the cart's paySendBtn send the order and continue to the tip
        // screen.
        clickShown(settings, R.id.switchPayAndSend);
        String order = sendOrder(101, 1, 302, 2);
        Activity tips = openNextScreen();
        click(tips, R.id.tips_18_btn);
        assertEquals("3.68", ((TextView) tips.findViewById(R.id.tipTv)).getText().toString());
        click(tips, R.id.confirmBtn);
        assertEquals("25.94", ((TextView) tips.findViewById(R.id.totalTv)).getText().toString());
        click(tips, R.id.payConfirmBtn);
        next(tips);
        waitUntil("card paid", () -> !server.getPayments().isEmpty());
        // The terminal is asked for 2594, the confirmed total of 25.94 in cents, while the POS
        // gets the 3.68 tip as a separate field.
        assertEquals("[2594]", terminal.getApproved().toString());
        assertEquals("Credit Card", lastPayment().get("payment").getAsString());
        assertEquals("3.68", lastPayment().get("tips").getAsString());
        assertEquals("25.94", lastPayment().get("paid_total").getAsString());
        assertEquals(CategoryActivity.class.getName(), nextScreen());
        assertEquals("3.68", archived(order).getTips());
    }

    @Test
    public void cardIsChargedOnTheChosenTerminalAndTheReceiptPrinted() throws Exception {
        // With app_tips_status at 0, this flow has no tip screen: payment type, then terminal
        // list, then paying.
        posWith("app_tips_status", "0");
        spImp.setWeb(true);
        readyToPay(true, true);
        String order = webOrder(102, 2, 201, 1);
        Activity paymentType = payFromWebPage(order);
        click(paymentType, R.id.creditCardLin);
        Activity terminals = next(paymentType);
        // The list shows the POS name and IP saved in readyToPay, one terminal per line.
        assertTrue(text(terminals.getWindow().getDecorView()).contains("Counter [127.0.0.1]\n"));
        clickText(terminals, "Counter [127.0.0.1] - credit card terminal (default)");
        Activity paying = next(terminals);
        // A newly requested screen is the sign that the card was approved.
        waitUntil("card approved", () -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals("[3293]", terminal.getApproved().toString());
        Activity receipt = next(paying);
        assertEquals(MainWebActivity.class.getName(), nextScreen());
        assertEquals("Credit Card", lastPayment().get("payment").getAsString());
        assertEquals("000001", lastPayment().get("authCode").getAsString());
        assertEquals("32.93", lastPayment().get("paid_total").getAsString());
        // ISO-8859-1 maps each byte to one character, so printer control bytes survive and each
        // dot in the regex below matches one byte.
        String printed = new String(printer.getReceived(), StandardCharsets.ISO_8859_1);
        assertTrue(printed, printed.contains("Receipt #: " + order) && printed.contains("Authorization Code: 000001"));
        // The amount follows an escape byte, a dollar sign and two parameter bytes of any value,
        // then $32.93.
        assertTrue(printed, printed.matches("(?s).*Amount:\t\u001b\\$..\\$32\\.93.*"));
        assertEquals("Credit Card", archived(order).getPayTag());
        assertEquals("", orderSpImp.getOrderId());
    }

    @Test
    public void declinedWrongOrUnreachableTerminalShowsItsMessage() throws Exception {
        posWith("app_tips_status", "0");
        Activity settings = readyToPay(true, false);
        clickText(settings, "App Setting");
        clickShown(settings, R.id.switchPayAndSend);
        // A declining terminal ends the first card attempt in the cancel dialog.
        terminal.setDecline(true);
        sendOrder(202, 1);
        waitUntil("paying", () -> shadowOf(app).peekNextStartedActivity() != null);
        ActivityController<PayLoadingActivity> paying = Robolectric.buildActivity(PayLoadingActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        waitUntil("declined", () -> dialogShows("Cancel Payment Process?"));
        Dialog declined = ShadowDialog.getLatestDialog();
        // recreate() rebuilds the paying screen as a configuration change would. A single child in
        // the container shows the fragment was not added twice, and a second dialog shows the
        // attempt ran again.
        paying.recreate();
        assertEquals(1, ((ViewGroup) paying.get().findViewById(R.id.main_fragment_container)).getChildCount());
        waitUntil("declined again", () -> ShadowDialog.getLatestDialog() != declined && dialogShows("Cancel Payment Process?"));
        clickText(dialog(), "Yes");
        // Answering Yes finishes the paying screen.
        assertTrue(paying.get().isFinishing());
        terminal.close();
        // A terminal server built with a value other than MID makes the pad show the
        // wrong-merchant message.
        terminal = new TerminalServer(0, "999999999999");
        clickText(settings, "Payment Setting");
        type(settings, R.id.destPortEd, String.valueOf(terminal.getPort()));
        clickShown(settings, R.id.saveBtn);
        payAgain();
        waitUntil("wrong merchant", () -> dialogShows("Wrong merchant number. Please call technical support."));
        clickText(dialog(), "OK");
        // With the terminal closed, nothing listens on the saved port, so the next attempt fails
        // to connect.
        terminal.close();
        payAgain();
        waitUntil("unreachable", () -> dialogShows("CONNECT ERROR"));
        // None of the three attempts reached the POS.
        assertTrue(server.getPayments().isEmpty());
    }

    @Test
    public void qrPaymentFinishesOnceTheGatewayHasIt() throws Exception {
        spImp.setWeb(true);
        readyToPay(false, false);
        String order = webOrder(401, 2);
        Activity type = payFromWebPage(order);
        assertEquals(SynopayTypeActivity.class, type.getClass());
        click(type, R.id.synopayWechatLin);
        Activity tips = next(type);
        // Cancel leaves the tip step without a tip before the payment is confirmed.
        click(tips, R.id.cancelBtn);
        click(tips, R.id.payConfirmBtn);
        Activity qr = next(tips);
        waitUntil("QR shown", () -> ((ImageView) qr.findViewById(R.id.qrWeChatPayCodeIv)).getDrawable() != null);
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(qr); // briefly behind another window
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(qr);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // At least 500 ms of real time pass so the polling can get an unpaid answer, during which
        // no next screen may start.
        long polled = System.currentTimeMillis();
        waitUntil("polled: unpaid", () -> System.currentTimeMillis() - polled > 500);
        assertNull(shadowOf(app).peekNextStartedActivity());
        // Once the server marks the order paid, the next poll, run by advancing the looper 2 s,
        // finishes the payment.
        server.markSynopayPaid(order);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(MainWebActivity.class.getName(), nextScreen());
        assertEquals("Synopay wechat", lastPayment().get("payment").getAsString());
        // This payment records amount rather than paid_total.
        assertEquals("29.40", lastPayment().get("amount").getAsString());
        assertEquals("SynopayWechat", archived(order).getPayTag());
    }

    @Test
    public void handheldTerminalShowsTheOrderQrAndCallsStaff() throws Exception {
        spImp.setWeb(true);
        Activity settings = readyToPay(false, false);
        clickText(settings, "Payment Setting");
        // With this switch on, the web page's payment opens the handheld terminal screen instead
        // of the payment type screen.
        clickShown(settings, R.id.switchPaymentA920);
        Activity a920 = payFromWebPage(webOrder(302, 3));
        waitUntil("staff called", () -> dialogShows("The staff will be with you immediately."));
        // The first waiter call the POS recorded carries the note the pad sets for this payment.
        assertEquals("Payment By Pax", server.getWaiterCalls().get(0).get("note").getAsString());
        assertNotNull(((ImageView) a920.findViewById(R.id.orderCodeIv)).getDrawable());
    }

    @Test
    public void serviceChargeAndBillPushedFromThePosArePaid() throws Exception {
        readyToPay(true, false);
        String order = sendOrder(201, 2);
        Activity cart = Robolectric.buildActivity(OrderInfoActivity.class).setup().get();
        // Pushes are handled in order: a 2.00 discount, then a 10 % service charge. The cart
        // screen, built before them, updates to a 1.85 charge and a 19.99 total.
        pushPayBill("discount;0;-2.00");
        pushPayBill("servicecharge;10;0");
        waitUntil("service charge shown", () -> ((TextView) cart.findViewById(R.id.serviceChargeTv)).getText().toString().equals("1.85"));
        assertEquals("-2.00", ((TextView) cart.findViewById(R.id.discountTv)).getText().toString());
        assertEquals("19.99", ((TextView) cart.findViewById(R.id.totalTv)).getText().toString());
        // The paybill push starts the bill screen with the amount 19.99.
        pushPayBill("paybill;B7;Cash;19.99;0");
        Activity bill = next(cart);
        assertEquals("19.99", ((TextView) bill.findViewById(R.id.amountTv)).getText().toString());
        // The first payConfirmBtn click leads to the tip choice. 15 % of 19.99 is 3.00 after
        // rounding, giving 22.99, and the second click confirms.
        click(bill, R.id.payConfirmBtn);
        click(bill, R.id.tips_15_btn);
        click(bill, R.id.confirmBtn);
        assertEquals("22.99", ((TextView) bill.findViewById(R.id.totalTv)).getText().toString());
        click(bill, R.id.payConfirmBtn);
        // The POS order gains a paybill entry once the bill is confirmed.
        waitUntil("bill confirmed", () -> server.getOrder(order).has("paybill"));
        waitUntil("screen closed", bill::isFinishing);
        assertEquals("The bill of table A1 is requested", lastToast());
    }

    @Test
    public void paymentSettingsAndACardPaidOrderFinishedAgain() throws Exception {
        posWith("app_tips_status", "0");
        Activity settings = readyToPay(true, true);
        clickText(settings, "App Setting");
        clickShown(settings, R.id.switchPayAndSend);
        clickText(settings, "Payment Setting");
        type(settings, R.id.dialogPasswordEd, "2468");
        clickShown(settings, R.id.save2Btn);
        // Clearing the stored terminal info makes the list shown depend on upPosBtn fetching it
        // again.
        spImp.setPosInfo("");
        clickShown(settings, R.id.upPosBtn);
        waitUntil("terminals listed", () -> text(settings.getWindow().getDecorView()).contains("Counter [127.0.0.1]"));
        Activity password = Robolectric.buildActivity(PasswordPayActivity.class).setup().get();
        // Digits build up across the refused attempt: 2 alone is refused, then 4, 6 and 8 complete
        // 2468, the super password stored at log-in.
        click(password, R.id.pwd_2_btn);
        click(password, R.id.paymentBtn);
        assertEquals("Password error.", lastToast());
        for (int id : new int[]{R.id.pwd_4_btn, R.id.pwd_6_btn, R.id.pwd_8_btn}) click(password, id);
        click(password, R.id.paymentBtn);
        assertEquals(PosListActivity.class.getName(), nextScreen());

        String order = sendOrder(103, 2);
        String posUrl = spImp.getServerUrl();
        // Binding port 0 and closing the socket at once yields a port nothing listens on, so
        // reporting the card payment fails.
        try (ServerSocket gone = new ServerSocket(0)) {
            spImp.setServerUrl("http://127.0.0.1:" + gone.getLocalPort() + "/"); // the POS cannot be reached
        }
        openNextScreen();
        waitUntil("card approved, not reported", () -> shadowOf(app).peekNextStartedActivity() != null);
        // The card is charged 1905 cents even though no payment reaches the POS.
        assertEquals("[1905]", terminal.getApproved().toString());
        assertTrue(server.getPayments().isEmpty());
        // Consumes the screen started after the card without building it.
        shadowOf(app).getNextStartedActivity();
        spImp.setServerUrl(posUrl);
        Activity cart = Robolectric.buildActivity(OrderInfoActivity.class).setup().get();
        // With the payment unreported, the cart shows finishBtn, which reports it once the URL
        // points back at the server.
        assertEquals(View.VISIBLE, cart.findViewById(R.id.finishBtn).getVisibility());
        click(cart, R.id.finishBtn);
        waitUntil("reported", () -> !server.getPayments().isEmpty());
        assertEquals("Credit Card", lastPayment().get("payment").getAsString());
        assertEquals("000001", lastPayment().get("authCode").getAsString());
        assertEquals("19.05", lastPayment().get("paid_total").getAsString());
        assertEquals(order, lastPayment().get("order_id").getAsString());
        assertEquals(CategoryActivity.class.getName(), nextScreen());
    }

    @Test
    public void receiptPrinterNotListeningShowsThePrintErrorAndStaffUnlock() throws Exception {
        posWith("app_tips_status", "0");
        Activity settings = readyToPay(true, true);
        // Closing the printer server before paying leaves nothing listening on the saved printer
        // port.
        printer.close();
        clickText(settings, "App Setting");
        clickShown(settings, R.id.switchPayAndSend);
        sendOrder(301, 2);
        Activity paying = openNextScreen();
        waitUntil("card paid", () -> shadowOf(app).peekNextStartedActivity() != null);
        Activity receipt = next(paying);
        waitUntil("print error", () -> dialogShows("Print Error. Please call staff."));
        clickText(dialog(), "Try again");
        // Try again leads to the staff unlock screen.
        Activity unlock = next(receipt);
        type(unlock, R.id.pwd_ed, "123");
        click(unlock, R.id.sureBtn);
        assertEquals("Password error.", lastToast());
        // After the wrong code was refused with a toast, this code finishes the screen with
        // RESULT_OK.
        type(unlock, R.id.pwd_ed, "791123");
        click(unlock, R.id.sureBtn);
        assertEquals(Activity.RESULT_OK, shadowOf(unlock).getResultCode());
        assertTrue(unlock.isFinishing());
    }
}
