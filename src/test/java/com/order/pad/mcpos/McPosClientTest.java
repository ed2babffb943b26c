/*
 * Starts a PosServer on a free port from a JSON data file before each test, stores its URL in
 * SpImp, then drives the McPos utility singletons against it. Each request reports to a Result,
 * whose await runs the main looper until onComplete. The parsed answer is left in model, or the
 * error text in failure. Tests that need a session log in first and keep the returned location id
 * and token in SpImp before asking for a menu or settings. The log test reads the rows LogDaoImp
 * holds for two requests and ties one of them to an order by its request time.
 */
package com.order.pad.mcpos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.order.pad.db.log.LogDaoImp;
import com.order.pad.mcpos.model.McPosBaseModel;
import com.order.pad.mcpos.utils.menu.McPosMenuUtils;
import com.order.pad.mcpos.utils.merchant.McPosMerchantUtils;
import com.order.pad.mcpos.utils.setting.McPosSettingUtils;
import com.order.pad.model.CategoryModel;
import com.order.pad.model.LogModel;
import com.order.pad.model.MenuModel;
import com.order.pad.model.UserModel;
import com.order.pad.sp.SpImp;
import com.order.pad.sp.order.OrderSpImp;
import com.order.pad.stub.pos.PosServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The McPos client against the POS replacement (user "demo" / "demo123" of pos-data.json). */
@RunWith(RobolectricTestRunner.class)
public class McPosClientTest {
    private PosServer server;
    private Application app;
    private SpImp spImp;

    /** Records one request's outcome. */
    private static class Result implements McPosHttpCallback {
        /**
         * Set only by the success callback that carries a model, so it stays null after a refused
         * request.
         */
        McPosBaseModel model;
        /**
         * The server's message, or "authorization" when the authorization callback fires.
         */
        String failure;
        /**
         * Set by onComplete and polled by await.
         */
        boolean complete;

        /**
         * Ignored; the tests only read the parsed model.
         */
        public void onSuccessCallback(String s) {
        }

        public void onSuccessCallback(String s, McPosBaseModel m) {
            model = m;
        }

        public void onFailureCallback(int code, String msg) {
            failure = msg;
        }

        public void onAuthorizationFailureCallback() {
            failure = "authorization";
        }

        public void onComplete() {
            complete = true;
        }

        /** Runs the main looper until onComplete. */
        Result await() throws InterruptedException {
            // Up to 1000 rounds of 10 ms, about 10 s, stopping as soon as onComplete has run.
            for (int i = 0; i < 1000 && !complete; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            // Fails the test when time runs out instead of returning a half-filled result.
            assertTrue("request completed", complete);
            return this;
        }
    }

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the server pick a free port, so the URL is read from it afterwards.
        server = new PosServer(0, "stubs/com/order/pad/stub/pos/pos-data.json").start();
        app = RuntimeEnvironment.getApplication();
        spImp = SpImp.getInstance(app);
        spImp.setServerUrl(server.getUrl());
    }

    @After
    public void tearDown() {
        // Stopped after each test so its port is released before the next setUp starts another
        // server.
        server.stop();
    }

    private Result login(String pwd) throws InterruptedException {
        Result result = new Result();
        McPosMerchantUtils.getInstance(app).merchantLogin("demo", pwd, "", result);
        // Blocks until the request completes, so the result is filled when it is returned.
        return result.await();
    }

    private void loginAndKeepSession() throws InterruptedException {
        // model.data holds the user as JSON; with a wrong password model is null, so only the
        // right password is used here.
        UserModel user = new Gson().fromJson(login("demo123").model.data, UserModel.class);
        spImp.setLocationId(user.getLocation_id());
        spImp.setToken(user.getToken());
    }

    @Test
    public void logsInWithTheMerchantAccountAndShowsTheServersRefusal() throws Exception {
        Result wrong = login("wrong");
        assertNull(wrong.model);
        assertEquals("Incorrect user name or password.", wrong.failure);

        Result ok = login("demo123");
        assertNull(ok.failure);
        UserModel user = new Gson().fromJson(ok.model.data, UserModel.class);
        assertEquals("7", user.getLocation_id());
        assertFalse(user.getToken().isEmpty());
    }

    @Test
    public void menuOfATableHasTheServersDishes() throws Exception {
        loginAndKeepSession();
        // The table code id the menu request is made for.
        OrderSpImp.getInstance(app).setTableCodeId("2");
        Result menu = new Result();
        McPosMenuUtils.getInstance(app, true).menuList(menu);
        // data is a JSON array of categories; the TypeToken subclass keeps the List element type
        // for Gson.
        List<CategoryModel> categories = new Gson().fromJson(menu.await().model.data,
                new TypeToken<List<CategoryModel>>() { }.getType());
        List<String> dishes = new ArrayList<>();
        for (CategoryModel category : categories) {
            // Each dish becomes its name and real price joined by a space, e.g. "Beef Noodle Soup
            // 12.95", the form the contains check below expects.
            for (MenuModel dish : category.getMenus()) dishes.add(dish.getMenu_name() + " " + dish.getReal_price());
        }
        // Eight dishes across all categories of the data file.
        assertEquals(8, dishes.size());
        assertTrue(dishes.contains("Beef Noodle Soup 12.95"));
    }

    @Test
    public void twoRequestsLeaveTwoLogRows() throws Exception {
        loginAndKeepSession();
        LogDaoImp logDao = new LogDaoImp(app);
        // Taken before the requests so the asserts check growth rather than totals.
        long before = logDao.queryLogCount();
        long ofOrder = logDao.queryLogCount("1001"); // the log database outlives a test (helper singleton)
        Result opening = new Result();
        Result setting = new Result();
        // Both requests are started before either is awaited.
        McPosMenuUtils.getInstance(app, true).menuListCategoriesOpening(opening);
        McPosSettingUtils.getInstance(app, true).index(setting);
        opening.await();
        setting.await();

        assertEquals(before + 2, logDao.queryLogCount());
        // The asserts expect the setting row at index 0 and the opening row at index 1.
        List<LogModel> rows = logDao.queryLog(2, 1);
        assertEquals("Setting/index", rows.get(0).getActionName());
        assertEquals("Menulist/categories_opening", rows.get(1).getActionName());
        // The row is matched to its request by request time, the same key the update below uses.
        assertEquals(setting.model.requestTime, rows.get(0).getActionRequestTime());
        // A result of 0 is what this successful setting request logs.
        assertEquals(0, rows.get(0).getActionResult());
        assertEquals(setting.model.data, rows.get(0).getActionResultData());

        LogModel order = new LogModel();
        order.setActionRequestTime(opening.model.requestTime);
        order.setOrderId("1001");
        // Exactly one row has that request time, so one row is updated.
        assertEquals(1, logDao.upDateOrderIdByRequestTime(order));
        // That row now counts under order "1001".
        assertEquals(ofOrder + 1, logDao.queryLogCount("1001"));
    }
}
