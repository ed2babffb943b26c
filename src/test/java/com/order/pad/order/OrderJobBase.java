/*
 * Base for ordering tests that drive real activities under Robolectric as a user would: screens
 * stack up, views are found by their visible text, and asynchronous answers are waited for.
 * screens holds the controllers in task order. open builds whatever the app last started and stops
 * the screen below; back closes the finished top screen and restarts the one below with any
 * result. stopped makes each screen pause and stop only once, and intents lets back pass the
 * starting intent along with the result. The finders idle the main looper, check an open dialog
 * first, and lay the screen out at 1280 by 800.
 */
package com.order.pad.order;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.order.pad.PadTestBase;
import com.order.pad.R;
import com.order.pad.activity.LoginActivity;
import com.order.pad.manage.EmployeeManage;
import com.order.pad.manage.OrderManage;
import com.order.pad.manage.OrderModelManage;
import com.order.pad.manage.PaymentManage;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Ordering jobs from the home screen: screens are kept as a task keeps them (the one below is paused
 * and stopped, comes back with its result), and views are found by the text a user sees.
 */
public abstract class OrderJobBase extends PadTestBase {
    /**
     * Controllers in task order, top last; open pushes onto it and back pops from it.
     */
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();
    /**
     * The intent each screen was started with, handed to the screen below along with the result in
     * back.
     */
    private final Map<Activity, Intent> intents = new HashMap<>();
    /**
     * Screens already paused and stopped, so stop never runs those steps twice on one screen.
     */
    private final Set<Activity> stopped = new HashSet<>();

    @Before
    public void freshOrder() {
        // These managers and the employee fields are static, so they are reset here; otherwise
        // they would keep the previous test's cart and employee.
        OrderManage.init();
        OrderModelManage.init();
        PaymentManage.init();
        EmployeeManage.setEmployee_id("");
        EmployeeManage.setEmployee_name("");
        EmployeeManage.setEmployee_group_name("");
    }

    /** Logs in (with a Ks the test stores) and returns the home screen. */
    protected Activity home() {
        // The Ks value is stored before the login screen is built.
        spImp.setKs("stored-by-the-test");
        // setup takes the login screen through create, start and resume.
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        screens.add(login);
        ((EditText) login.get().findViewById(R.id.userNameEd)).setText("demo");
        ((EditText) login.get().findViewById(R.id.passwordEd)).setText("demo123");
        click(login.get(), R.id.loginBtn);
        // Logging in starts the home screen, which open builds.
        Activity home = open();
        // The menu arrives after the screen opens; leaving it before would stop the screen it is shown on.
        waitUntil("menu shown", () -> ((ViewGroup) home.findViewById(R.id.menuMainView)).getChildCount() > 0);
        return home;
    }

    /** Opens the next screen started; finished screens, and with CLEAR_TOP the same kind and above, are closed. */
    protected Activity open() {
        // A screen may be started after background work, so the start is waited for before it is
        // taken.
        waitUntil("a screen was started", () -> shadowOf(app).peekNextStartedActivity() != null);
        // Taking the intent removes it, so the next open waits for a new start.
        Intent intent = shadowOf(app).getNextStartedActivity();
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // from becomes the index of the lowest screen to close and stays at the size when none
            // qualify. Example: with [Home, Tables] and Tables starting Home with CLEAR_TOP, index
            // 0 matches, so both close and a new Home is built.
            int from = screens.size();
            for (int i = 0; i < screens.size(); i++) {
                boolean cleared = screens.get(i).get().getClass() == type && (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0;
                if (cleared || screens.get(i).get().isFinishing()) from = Math.min(from, i);
            }
            while (screens.size() > from) stop(screens.remove(screens.size() - 1)).destroy();
            // The screen left on top goes behind the new one, so it is paused and stopped as a
            // task would do.
            if (!screens.isEmpty()) stop(screens.get(screens.size() - 1));
            // Built with the intent so its extras and flags reach the new screen.
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            screens.add(controller);
            intents.put(controller.get(), intent);
            return controller.get();
        } catch (ClassNotFoundException e) {
            // An unknown class name fails the test.
            throw new AssertionError(e);
        }
    }

    private ActivityController<? extends Activity> stop(ActivityController<? extends Activity> screen) {
        // Set.add returns false for a screen already stopped, so its controller is returned
        // unchanged.
        return stopped.add(screen.get()) ? screen.pause().stop() : screen;
    }

    /** The top screen recreated, as after a configuration change, with its saved state. */
    protected Activity recreate() {
        ActivityController<? extends Activity> top = screens.get(screens.size() - 1);
        // The controller then refers to the new instance, which get returns.
        top.recreate();
        // Runs the work the new instance posted while it was created.
        shadowOf(Looper.getMainLooper()).idle();
        return top.get();
    }

    /** After the top screen finished: it closes and the one below comes back, with the result it set. */
    protected Activity back() {
        // Lets the finishing screen's posted work run before it is taken down.
        shadowOf(Looper.getMainLooper()).idle();
        ActivityController<? extends Activity> top = screens.remove(screens.size() - 1);
        // The top screen must have called finish, or the test's steps and the app have gone apart.
        assertTrue("screen finished", top.get().isFinishing());
        ActivityController<? extends Activity> below = screens.get(screens.size() - 1);
        // Paused and stopped unless that already happened, before its result is read and it is
        // destroyed.
        stop(top);
        // A result is delivered only when the top screen set a code other than RESULT_CANCELED or
        // a result intent, so a plain finish sends none.
        if (shadowOf(top.get()).getResultCode() != Activity.RESULT_CANCELED || shadowOf(top.get()).getResultIntent() != null) {
            // Passed with the intent that started the top screen, by which Robolectric matches the
            // result to its request.
            shadowOf(below.get()).receiveResult(intents.get(top.get()), shadowOf(top.get()).getResultCode(), shadowOf(top.get()).getResultIntent());
        }
        top.destroy();
        // The screen below restarts and resumes, then leaves stopped so that covering it again
        // stops it again.
        below.restart().resume();
        stopped.remove(below.get());
        // Runs the work the resumed screen posted.
        shadowOf(Looper.getMainLooper()).idle();
        return below.get();
    }

    /** The table screen just opened, once its tables are listed. */
    protected Activity tables() {
        Activity tables = open();
        // The tables are listed after a request, so the wait ends once A1 shows.
        waitUntil("tables shown", () -> findText(tables.getWindow().getDecorView(), "A1") != null);
        return tables;
    }

    /** From the home screen's table badge, binds the pad to the table and returns the home screen reached. */
    protected Activity bindTable(Activity home, String table) {
        // The badge opens the table list; tapping a table leads to a newly started home screen,
        // which is returned.
        click(home, R.id.tableTextLin);
        tap(tables(), table);
        return open();
    }

    /** Orders a dish without options from the home list: its detail screen, Order, then + (extra) times. */
    protected void addDish(Activity home, String dish, int extra) {
        tapIn(home, dish, R.id.menuIv);
        Activity goods = open();
        click(goods, R.id.orderBtn);
        for (int i = 0; i < extra; i++) click(goods, R.id.addOrderBtn);
        // The left button finishes the dish screen, and back returns to the home screen.
        click(goods, R.id.leftBtn);
        back();
    }

    /** Sends the cart from the cart screen (Send, then OK) and waits for the answer. */
    protected void send(Activity cart) {
        click(cart, R.id.sendBtn);
        tap(cart, "OK");
        // Waits until the dialog no longer starts with "Loading"; with no dialog showing the text
        // is "", so the wait ends too.
        waitUntil("the send answered", () -> !dialogText().startsWith("Loading"));
    }

    /** Orders the dish from the home list and sends the cart; returns the cart screen, the kitchen's answer closed. */
    protected Activity orderAndSend(Activity home, String dish, int extra) {
        addDish(home, dish, extra);
        click(home, R.id.orderCartBtn);
        Activity cart = open();
        send(cart);
        // Closes the kitchen's answer dialog.
        tap(cart, "OK");
        return cart;
    }

    /** A request to the POS replacement as another device of the restaurant sends it. */
    protected void pos(String action, String... fields) throws IOException {
        // Form body led by the session's location id and token, as stored after login.
        StringBuilder body = new StringBuilder("location_id=" + spImp.getLocationId() + "&token=" + spImp.getToken());
        // fields come in name and value pairs, and only the values are URL-encoded; an odd count
        // throws on the missing value.
        for (int i = 0; i < fields.length; i += 2) body.append('&').append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
        HttpURLConnection connection = (HttpURLConnection) new URL(server.getUrl() + action).openConnection();
        // setDoOutput makes HttpURLConnection send a POST.
        connection.setDoOutput(true);
        connection.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
        // Reading the answer completes the request and throws IOException on an error status.
        connection.getInputStream().readAllBytes();
    }

    /** Types digits on a password keypad (buttons pwd_0_btn to pwd_9_btn). */
    protected void type(Activity keypad, String digits) {
        // Each digit picks its button by resource name, e.g. "2468" presses pwd_2_btn, pwd_4_btn,
        // pwd_6_btn and pwd_8_btn.
        for (char digit : digits.toCharArray()) click(keypad, keypad.getResources().getIdentifier("pwd_" + digit + "_btn", "id", keypad.getPackageName()));
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps the text (or the nearest ancestor listening for taps) on the screen or its open dialog. */
    protected void tap(Activity activity, String text) {
        press(find(activity, text), false);
    }

    protected void longPress(Activity activity, String text) {
        press(find(activity, text), true);
    }

    /** Taps the text inside the list with this id, scrolling it to its end when the text is further down. */
    protected void tapUnder(Activity activity, int listId, String text) {
        RecyclerView list = activity.findViewById(listId);
        // Scrolls only when the text is not among the rows already bound.
        if (findText(list, text) == null) list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        // find idles and lays out the screen so the rows scrolled into view are bound; its result
        // is not used.
        find(activity, text);
        // Searched again only inside the list, so the same text elsewhere on the screen is not
        // tapped.
        View view = findText(list, text);
        assertNotNull("'" + text + "' in the list", view);
        press(view, false);
    }

    /** Taps the view with this id inside the row or tile that shows text. */
    protected void tapIn(Activity activity, String text, int id) {
        // Climbs from the text to the first ancestor that contains the id, the row or tile, and
        // presses that view.
        View view = find(activity, text);
        while (view.findViewById(id) == null) view = (View) view.getParent();
        press(view.findViewById(id), false);
    }

    private static void press(View view, boolean longPress) {
        while (!(longPress ? view.isLongClickable() : view.hasOnClickListeners()) && view.getParent() instanceof View) view = (View) view.getParent();
        // Pressed after climbing to the nearest view that takes the press, or to the root when
        // none does.
        if (longPress) view.performLongClick();
        else view.performClick();
        // Runs the work the press posted on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View find(Activity activity, String text) {
        View view = findOnScreen(activity, text);
        assertNotNull("'" + text + "' on screen", view);
        return view;
    }

    /** Whether the screen (laid out) or its open dialog shows the text. */
    protected static boolean shows(Activity activity, String text) {
        return findOnScreen(activity, text) != null;
    }

    private static View findOnScreen(Activity activity, String text) {
        // Posted work runs first so the latest dialog and views are current.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // An open dialog is searched first, so its text wins over the same text on the screen
        // behind it.
        View view = dialog != null && dialog.isShowing() ? findText(dialog.getWindow().getDecorView(), text) : null;
        if (view == null) {
            View root = activity.getWindow().getDecorView();
            // Measured and laid out at 1280 by 800 so lists create their rows before the search.
            root.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1280, 800);
            view = findText(root, text);
        }
        return view;
    }

    /** The shown text view under root whose text is exactly text. */
    protected static TextView findText(View root, String text) {
        // Depth-first with children in order, returning the first shown TextView with exactly this
        // text; hidden views are skipped.
        if (root instanceof TextView && root.isShown() && text.contentEquals(((TextView) root).getText())) return (TextView) root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView found = findText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** Waits for the pad's answer to show in a dialog. */
    protected void awaitDialog(String text) {
        waitUntil("dialog saying " + text, () -> dialogText().contains(text));
    }

    /** The texts of the dialog showing, each followed by '|', or "". */
    protected static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        StringBuilder sb = new StringBuilder();
        // Example: a showing dialog with only the text "Loading" yields "Loading|".
        if (dialog != null && dialog.isShowing()) collect(dialog.getWindow().getDecorView(), sb);
        return sb.toString();
    }

    private static void collect(View view, StringBuilder sb) {
        // Only shown text views add their text, in depth-first order.
        if (view instanceof TextView && view.isShown()) sb.append(((TextView) view).getText()).append('|');
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), sb);
    }
}
