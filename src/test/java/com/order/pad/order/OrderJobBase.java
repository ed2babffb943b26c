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

import androidx.recyclerview.widget.RecyclerView;
import android.widget.TextView;

import com.order.pad.PadTestBase;
import com.order.pad.R;
import com.order.pad.activity.LoginActivity;
import com.order.pad.db.category.CategoryHelperSQLite;
import com.order.pad.db.log.LogHelperSQLite;
import com.order.pad.manage.EmployeeManage;
import com.order.pad.manage.OrderManage;
import com.order.pad.manage.OrderModelManage;
import com.order.pad.manage.PaymentManage;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Ordering jobs: finds views by their text as a user sees them, and answers the app's dialogs. */
public abstract class OrderJobBase extends PadTestBase {

    @Before
    public void freshOrder() {
        OrderManage.init();
        OrderModelManage.init();
        PaymentManage.init();
        EmployeeManage.setEmployee_id("");
        EmployeeManage.setEmployee_name("");
        EmployeeManage.setEmployee_group_name("");
    }

    /** Each test's app starts with empty log and category databases, as the order database does. */
    @After
    public void closeDatabases() {
        ReflectionHelpers.setStaticField(LogHelperSQLite.class, "myInstance", null);
        ReflectionHelpers.setStaticField(CategoryHelperSQLite.class, "myInstance", null);
    }

    /** The shown view whose text is exactly text, searched under root. */
    protected static TextView findText(View root, String text) {
        if (root instanceof TextView && root.isShown() && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps the text (or the nearest ancestor that listens for taps) on the screen or its open dialog. */
    protected void tap(Activity activity, String text) {
        View view = find(activity, text);
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) view = (View) view.getParent();
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the text (or its nearest ancestor listening for taps) inside the view with the given id. */
    protected void tapUnder(Activity activity, int id, String text) {
        View root = activity.findViewById(id);
        if (findOnScreen(activity, text) != null && findText(root, text) == null && root instanceof RecyclerView) {
            ((RecyclerView) root).scrollToPosition(((RecyclerView) root).getAdapter().getItemCount() - 1);
            findOnScreen(activity, text);
        }
        View view = findText(root, text);
        assertNotNull("'" + text + "' on screen", view);
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the view with this id inside the row or tile that shows text. */
    protected void tapIn(Activity activity, String text, int id) {
        View view = find(activity, text);
        while (view.findViewById(id) == null) view = (View) view.getParent();
        view.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The screens open, oldest first, as the task holds them. */
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();
    private final Map<Activity, Intent> intents = new HashMap<>();

    /** Logs in and returns the home screen, kept as the task's first screen. */
    protected Activity home() {
        spImp.setKs("stored-by-the-test");
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        screens.add(login);
        ((EditText) login.get().findViewById(R.id.userNameEd)).setText("demo");
        ((EditText) login.get().findViewById(R.id.passwordEd)).setText("demo123");
        click(login.get(), R.id.loginBtn);
        return open();
    }

    /**
     * Opens the next screen the app started: the screen below is paused and stopped, or, when the
     * intent clears the top, every screen from the one of the same kind upwards is closed.
     */
    protected Activity open() {
        waitUntil("a screen was started", () -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            int from = screens.size();
            for (int i = 0; i < screens.size(); i++) {
                if (screens.get(i).get().getClass() == type && (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) from = Math.min(from, i);
                if (screens.get(i).get().isFinishing()) from = Math.min(from, i);
            }
            while (screens.size() > from) stop(screens.remove(screens.size() - 1)).destroy();
            if (!screens.isEmpty()) stop(screens.get(screens.size() - 1));
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            screens.add(controller);
            intents.put(controller.get(), intent);
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private final java.util.Set<Activity> stopped = new java.util.HashSet<>();

    private ActivityController<? extends Activity> stop(ActivityController<? extends Activity> screen) {
        return stopped.add(screen.get()) ? screen.pause().stop() : screen;
    }

    /** After the top screen finished: it is closed and the screen below comes back (with its result, if asked for). */
    protected Activity back() {
        shadowOf(Looper.getMainLooper()).idle();
        ActivityController<? extends Activity> top = screens.remove(screens.size() - 1);
        assertTrue("screen finished", top.get().isFinishing());
        ActivityController<? extends Activity> below = screens.get(screens.size() - 1);
        Intent request = intents.get(top.get());
        stop(top);
        if (shadowOf(top.get()).getResultCode() != Activity.RESULT_CANCELED || shadowOf(top.get()).getResultIntent() != null) {
            shadowOf(below.get()).receiveResult(request, shadowOf(top.get()).getResultCode(), shadowOf(top.get()).getResultIntent());
        }
        top.destroy();
        below.restart().resume();
        stopped.remove(below.get());
        shadowOf(Looper.getMainLooper()).idle();
        return below.get();
    }

    /** From the home screen's table badge, binds the pad to the table and returns the home screen reached. */
    protected Activity bindTable(Activity home, String table) {
        click(home, R.id.tableTextLin);
        Activity tables = open();
        waitUntil("tables shown", () -> findText(tables.getWindow().getDecorView(), table) != null);
        tap(tables, table);
        return open();
    }

    /** Orders a dish without options from the home list: its detail screen, Order, then + (extra) times. */
    protected void addDish(Activity home, String dish, int extra) {
        tapIn(home, dish, R.id.menuIv);
        Activity goods = open();
        click(goods, R.id.orderBtn);
        for (int i = 0; i < extra; i++) click(goods, R.id.addOrderBtn);
        click(goods, R.id.leftBtn);
        back();
    }

    /** Sends the cart from the cart screen (Send, then OK) and waits for the kitchen's answer. */
    protected void send(Activity cart) {
        click(cart, R.id.sendBtn);
        tap(cart, "OK");
        waitUntil("the send answered", () -> !dialogText().startsWith("Loading"));
    }

    /** A request to the POS replacement as another device of the restaurant sends it. */
    protected String pos(String action, String... fields) throws IOException {
        StringBuilder body = new StringBuilder("location_id=" + spImp.getLocationId() + "&token=" + spImp.getToken());
        for (int i = 0; i < fields.length; i += 2) body.append('&').append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
        HttpURLConnection connection = (HttpURLConnection) new URL(server.getUrl() + action).openConnection();
        connection.setDoOutput(true);
        connection.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
        return new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** Types digits on a password keypad (buttons pwd_0_btn to pwd_9_btn). */
    protected void type(Activity keypad, String digits) {
        for (char digit : digits.toCharArray()) click(keypad, keypad.getResources().getIdentifier("pwd_" + digit + "_btn", "id", keypad.getPackageName()));
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected void longPress(Activity activity, String text) {
        View view = find(activity, text);
        while (!view.isLongClickable() && view.getParent() instanceof View) view = (View) view.getParent();
        view.performLongClick();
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
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        View view = dialog != null && dialog.isShowing() ? findText(dialog.getWindow().getDecorView(), text) : null;
        if (view == null) {
            View root = activity.getWindow().getDecorView();
            root.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1280, 800);
            view = findText(root, text);
        }
        return view;
    }

    /** The text of the dialog showing, or "". */
    protected static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) return "";
        StringBuilder sb = new StringBuilder();
        collect(dialog.getWindow().getDecorView(), sb);
        return sb.toString();
    }

    private static void collect(View view, StringBuilder sb) {
        if (view instanceof TextView && view.isShown()) sb.append(((TextView) view).getText()).append('|');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), sb);
        }
    }
}
