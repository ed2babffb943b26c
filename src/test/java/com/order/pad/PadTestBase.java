/*
 * Base for screen-level tests. Before each test it clears cached singletons, starts a PosServer
 * with the JSON data and stores the server's URL in SpImp; after each test it stops the server.
 * Its helpers drive the main looper until a condition holds, open the next started Activity, log
 * in and click views.
 */
package com.order.pad;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.order.pad.activity.LoginActivity;
import com.order.pad.db.category.CategoryHelperSQLite;
import com.order.pad.db.log.LogHelperSQLite;
import com.order.pad.mcpos.utils.base.UpFileUtils;
import com.order.pad.mcpos.utils.employee.McPosEmployeeUtils;
import com.order.pad.mcpos.utils.menu.McPosMenuUtils;
import com.order.pad.mcpos.utils.merchant.McPosMerchantUtils;
import com.order.pad.mcpos.utils.order.McPosOrderUtils;
import com.order.pad.mcpos.utils.pay.McPosPayUtils;
import com.order.pad.mcpos.utils.setting.McPosSettingUtils;
import com.order.pad.mcpos.utils.tables.McPosTablesUtils;
import com.order.pad.mcpos.utils.waiter.McPosWaiterUtils;
import com.order.pad.sp.SpImp;
import com.order.pad.stub.pos.PosServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.function.BooleanSupplier;

/**
 * Job tests: the POS replacement runs on 127.0.0.1 with stubs' pos-data.json, the pad points at it
 * (Host Setting's server URL), and screens are driven as a user would.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-mdpi")
public abstract class PadTestBase {
    public static final String POS_DATA = "stubs/com/order/pad/stub/pos/pos-data.json";
    protected PosServer server;
    protected Application app;
    protected SpImp spImp;

    /** Clients and database helpers the app keeps once per process; each test's app is a new process. */
    private static final Class<?>[] PER_PROCESS = {McPosEmployeeUtils.class, McPosMenuUtils.class, McPosMerchantUtils.class,
            McPosOrderUtils.class, McPosPayUtils.class, McPosSettingUtils.class, McPosTablesUtils.class, McPosWaiterUtils.class,
            UpFileUtils.class, LogHelperSQLite.class, CategoryHelperSQLite.class};

    @Before
    public void startPos() throws Exception {
        // Nulls every static field whose type is its own class, the singleton holders, so
        // instances built in an earlier test are not reused by the next.
        for (Class<?> type : PER_PROCESS) {
            for (Field field : type.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && field.getType() == type) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
        server = new PosServer(0, POS_DATA).start();
        app = RuntimeEnvironment.getApplication();
        spImp = SpImp.getInstance(app);
        // Stored before any screen is built, so the screens a test opens talk to this server.
        spImp.setServerUrl(server.getUrl());
    }

    @After
    public void stopPos() {
        server.stop();
    }

    /** Runs the main looper, letting the client's HTTP threads work, until the condition holds. */
    protected void waitUntil(String what, BooleanSupplier condition) {
        // Up to 2000 rounds of about 10 ms each, roughly 20 seconds, before the assertion below
        // fails.
        for (int i = 0; i < 2000 && !condition.getAsBoolean(); i++) {
            // Idling the paused main looper runs the callbacks posted to it, such as results
            // handed back from HTTP threads.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // A last idle, so work posted by the step that met the condition also runs before the test
        // goes on.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(what, condition.getAsBoolean());
    }

    /** Waits for the next screen the app starts and opens it. */
    protected Activity openNextScreen() {
        // Peeks first, so the started Intent is consumed only once it exists.
        waitUntil("a screen was started", () -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // setup drives create, start and resume, so the returned screen is visible and can be
            // clicked.
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Logs in through LoginActivity as the data file's user, with a Ks the test itself stored
     * (the pad's authorization stays with the POS), and returns the home screen reached.
     */
    protected Activity logIn() {
        spImp.setKs("stored-by-the-test");
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.userNameEd)).setText("demo");
        ((EditText) login.findViewById(R.id.passwordEd)).setText("demo123");
        // The click starts the login; openNextScreen drives the looper until the screen that
        // follows has been started.
        login.findViewById(R.id.loginBtn).performClick();
        return openNextScreen();
    }

    protected void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        // Fails with a clear message when the id is not on this screen, instead of a
        // NullPointerException.
        assertNotNull("view on screen", view);
        view.performClick();
        // Runs what the click posted to the main thread before the test inspects the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected String lastToast() {
        // Text of the most recent toast shown during the test.
        return ShadowToast.getTextOfLatestToast();
    }
}
