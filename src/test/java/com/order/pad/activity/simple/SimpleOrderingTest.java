/*
 * Exercises simple mode, with its large tiles, against the POS replacement server. Each test
 * reaches the simple home through logIn, picks table A1 and orders through the tile screens, then
 * reads back what the server stored for table 1. The view helpers find controls by the text shown
 * beside them rather than by position, laying the screen out tall so list rows exist. confirm
 * polls for dialogs that appear only after the server answers. home resets the static cart first,
 * so no lines carry over between tests.
 */
package com.order.pad.activity.simple;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.order.pad.PadTestBase;
import com.order.pad.R;
import com.order.pad.activity.GoodsInfoOrderPrintActivity;
import com.order.pad.activity.OrderInfoActivity;
import com.order.pad.activity.OrderInfoBySendActivity;
import com.order.pad.activity.PasswordLevelActivity;
import com.order.pad.manage.OrderManage;
import com.order.pad.model.CategoryModel;
import com.order.pad.model.MenuModel;
import com.order.pad.sp.order.OrderSpImp;
import com.order.pad.stub.pos.PosServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/** Simple mode (large tiles) from its home screen, at table A1 (id 1), against the POS replacement. */
public class SimpleOrderingTest extends PadTestBase {

    /**
     * The simple and print-now flags are stored before logIn, so they are in place when the login
     * routes to a home screen. The table is chosen afterwards.
     */
    private Activity home(boolean printNow) {
        OrderManage.init(); // the cart is static: a new app process starts with it empty
        spImp.setSimple(true);
        spImp.setOrderPrintNow(printNow);
        Activity home = logIn();
        assertEquals(SimpleCategoryActivity.class, home.getClass());
        OrderSpImp.getInstance(app).setTableCodeId("1");
        OrderSpImp.getInstance(app).setTableCode("A1");
        return home;
    }

    /** The order the replacement holds for table 1 once it has the given number of lines. */
    private JsonObject sent(int lines) {
        // The pad's request may still be in flight, so this waits until table 1 maps to an order
        // that exists and has exactly the given number of lines. Each check reads the table's
        // order id again.
        waitUntil(lines + " line(s) stored", () -> server.getOrder(server.getTable("1").get("order_id").getAsString()) != null
                && server.getOrder(server.getTable("1").get("order_id").getAsString()).getAsJsonArray("lines").size() == lines);
        return server.getOrder(server.getTable("1").get("order_id").getAsString());
    }

    @Test
    public void levelCategoryBehindPasswordIsOrderedWithOptionsAndSentFromTheCart() throws Exception {
        // The menu gains a LEVEL category (priority 0) whose dish is a copy of the beef noodle soup.
        JsonObject data = JsonParser.parseString(Files.readString(Paths.get(POS_DATA))).getAsJsonObject();
        JsonArray categories = data.getAsJsonArray("categories");
        JsonObject level = categories.get(0).getAsJsonObject().deepCopy();
        level.addProperty("category_name", "Chef levels");
        level.addProperty("category_name2", "LEVEL");
        level.addProperty("cuisine_priority", "0");
        JsonObject dish = level.getAsJsonArray("menus").get(0).getAsJsonObject();
        dish.addProperty("menu_id", "901");
        dish.addProperty("menu_name", "Tier one noodles");
        dish.addProperty("pos_id", "LEVEL1");
        // The dish object came from the deep copy, so replacing the copy's menus with it leaves
        // the original first category unchanged.
        level.add("menus", new JsonArray());
        level.getAsJsonArray("menus").add(dish);
        categories.add(level);
        Path file = Files.createTempFile("pos-level", ".json");
        Files.write(file, data.toString().getBytes(StandardCharsets.UTF_8));
        // The running server is replaced by one that serves the edited file, and the pad is
        // pointed at its URL before logging in.
        server.stop();
        server = new PosServer(0, file.toString()).start();
        spImp.setServerUrl(server.getUrl());

        Activity home = home(false);
        spImp.setIsLevelMode(true); // as App Setting's level switch: level 0
        OrderSpImp.getInstance(app).setCuisineLevel(0);
        click(home, R.id.rightBtn); // image tiles, where the levels show
        // With level mode on at level 0, the existing Noodles category shows its lock on the image
        // tiles.
        assertEquals(View.VISIBLE, near(home, "Noodles", R.id.categorylock).getVisibility());
        tap(home, "Chef levels", R.id.categoryIv);
        Activity password = openNextScreen();
        assertEquals(PasswordLevelActivity.class, password.getClass());
        // Four presses of pwd_1_btn enter the password, and tableSettingBtn submits it; the next
        // screen must be the LEVEL category's menu.
        for (int i = 0; i < 4; i++) click(password, R.id.pwd_1_btn);
        click(password, R.id.tableSettingBtn);
        Activity menu = openNextScreen();
        assertEquals(SimpleMenuActivity.class, menu.getClass());
        tap(menu, "Tier one noodles", R.id.bgLin);
        Activity info = openNextScreen();
        click(info, R.id.orderBtn);
        // Ordering without the required spice choice is refused with a toast, and the options
        // screen stays open.
        assertEquals("Please select a Spice level", lastToast());
        tap(info, "Large", R.id.addBtn);
        tap(info, "Hot", R.id.addBtn);
        tap(info, "Extra egg", R.id.addBtn);
        // Removing and re-adding choices must leave each one chosen once: the final order carries
        // Large, Hot and Extra egg.
        tap(info, "Large", R.id.removeBtn);
        tap(info, "Large", R.id.addBtn);
        tap(info, "Hot", R.id.removeBtn); // with the size now listed first
        tap(info, "Hot", R.id.addBtn);
        click(info, R.id.orderBtn);
        // A valid choice closes the options screen, leaving the menu screen underneath for the
        // cart button.
        assertEquals(true, info.isFinishing());
        click(menu, R.id.orderCartBtn);
        Activity cart = openNextScreen();
        assertEquals(OrderInfoActivity.class, cart.getClass());
        click(cart, R.id.sendBtn);
        // The send asks for confirmation in a dialog; confirm waits for it and presses OK.
        confirm("OK");
        JsonObject order = sent(1);
        assertEquals("901", order.getAsJsonArray("lines").get(0).getAsJsonObject().get("menu_id").getAsString());
        assertEquals("17.20", order.get("subtotal").getAsString()); // Large 15.45 + Hot 0.50 + egg 1.25
    }

    @Test
    public void oneDishIsSentAtOnceAndTheCartBySendButton() {
        home(false);
        // The stored menu data is a JSON array of categories, and its first entry is the noodles
        // category used for both dishes.
        CategoryModel noodles = new Gson().fromJson(spImp.getMenuData(), CategoryModel[].class)[0];
        // Nothing in the app opens this variant; it is given a dish as the menu grids do.
        Activity info2 = dish(SimpleGoodsInfo2Activity.class, noodles.getMenus().get(1));
        tap(info2, "Mild", R.id.addBtn);
        click(info2, R.id.orderBtn);
        Activity send = openNextScreen();
        assertEquals(OrderInfoBySendActivity.class, send.getClass());
        // The second info screen sends the dish at once, so the order already holds one line when
        // the send screen opens.
        assertEquals("10.50", sent(1).get("subtotal").getAsString());
        // The first info screen's order button only puts the dish in the cart; the second info
        // screen's send button then sends it, bringing the order to two lines.
        click(dish(SimpleGoodsInfoActivity.class, noodles.getMenus().get(2)), R.id.orderBtn); // into the cart
        click(dish(SimpleGoodsInfo2Activity.class, noodles.getMenus().get(2)), R.id.sendBtn);
        assertEquals(OrderInfoBySendActivity.class, openNextScreen().getClass());
        assertEquals("19.25", sent(2).get("subtotal").getAsString());
    }

    @Test
    public void printNowSendsEachDishWithItsPrintCache() throws InterruptedException {
        // In print-now mode, each dish opens the print screen and is sent on its own, without
        // using the cart.
        Activity home = home(true);
        tap(home, "Noodles", R.id.bgLin);
        Activity menu = openNextScreen();
        for (int i = 1; i <= 2; i++) {
            tap(menu, "Cold Sesame Noodles", R.id.bgLin);
            Activity print = openNextScreen();
            assertEquals(GoodsInfoOrderPrintActivity.class, print.getClass());
            click(print, R.id.orderBtn);
            confirm("Confirm");
            // Each send adds one kitchen ticket, so after the i-th dish the order holds i tickets.
            assertEquals(i, sent(i).getAsJsonArray("kitchen").size());
            confirm("OK");
            assertEquals(SimpleCategoryActivity.class, openNextScreen().getClass());
        }
        // Each of the two tickets holds only the one dish its send carried, menu 103, rather than
        // the whole order.
        JsonObject order = sent(2);
        for (int i = 0; i < 2; i++) {
            JsonArray ticket = order.getAsJsonArray("kitchen").get(i).getAsJsonObject().getAsJsonArray("lines");
            assertEquals(1, ticket.size());
            assertEquals("103", ticket.get(0).getAsJsonObject().getAsJsonObject("goods").get("menu_id").getAsString());
        }
    }

    private Activity dish(Class<? extends Activity> screen, MenuModel menu) {
        // The dish goes to the screen under the extra key "0", the same way the menu grids pass
        // it.
        return Robolectric.buildActivity(screen, new Intent(app, screen).putExtra("0", menu)).setup().get();
    }

    /** Presses the button of the dialog on screen. */
    static void confirm(String button) throws InterruptedException {
        View found = null;
        // Tries up to 2000 times with 10 ms sleeps, idling the main looper each time, and looks
        // only in the newest dialog for a shown Button whose text matches exactly.
        for (int i = 0; i < 2000 && found == null; i++) { // the answer reaches the pad after the replacement stored it
            shadowOf(Looper.getMainLooper()).idle();
            found = ShadowDialog.getLatestDialog() == null ? null : find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), button, true);
            if (found == null) Thread.sleep(10);
        }
        assertNotNull(button + " in the dialog", found);
        found.performClick();
        // Idles after the press, so work the dialog posts has run before the test continues.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void tap(Activity activity, String text, int id) {
        near(activity, text, id).performClick();
        // Idles after the click, so the screens it starts or the toasts it posts are in place for
        // the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lays the screen out tall enough for every row, then finds the view id nearest the text. */
    static View near(Activity activity, String text, int id) {
        View root = activity.findViewById(android.R.id.content);
        shadowOf(Looper.getMainLooper()).idle();
        // Lays out at 1280 by 4000 pixels so rows below a real screen's height exist and count as
        // shown. The two passes let views that add children during the first pass lay them out in
        // the second.
        for (int pass = 0; pass < 2; pass++) {
            root.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1280, 4000);
        }
        View label = find(root, text, false);
        assertNotNull(text + " on screen", label);
        // Climbs from the label through its parents and returns the first match of the id inside
        // the closest ancestor that has one. This way, the button in the same row as "Large" wins
        // over another row's button.
        for (View v = label; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.findViewById(id) != null) return v.findViewById(id);
        }
        throw new AssertionError("no " + id + " near " + text);
    }

    /**
     * Depth-first search in child order that returns the first shown match. In button mode it
     * needs a Button with exactly this text; otherwise any TextView whose text starts with it
     * matches, so a label such as "Large" can still match when a price follows it.
     */
    static View find(View view, String text, boolean button) {
        if (view instanceof TextView && view.isShown() && (button ? view instanceof Button && ((Button) view).getText().toString().equals(text)
                : ((TextView) view).getText().toString().startsWith(text))) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text, button);
                if (found != null) return found;
            }
        }
        return null;
    }
}
