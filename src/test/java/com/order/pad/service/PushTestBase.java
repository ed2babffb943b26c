/*
 * Base for push tests: it starts each test with an empty cart, builds push messages in the form
 * the messaging service reads, and runs the services such pushes start. push wraps an action and
 * its body in a JSON payload under the message's "data" key and calls onMessageReceived on a new
 * service instance. orderFromPos uses push to put an order from the POS on this pad, pass advances
 * dialog timers, and runStartedService takes the next queued service start and runs it.
 */
package com.order.pad.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;
import com.order.pad.PadTestBase;
import com.order.pad.manage.OrderManage;
import com.order.pad.sp.order.OrderSpImp;

import org.junit.Before;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.Collections;

/** Push jobs: a message reaches MyFirebaseMessagingService as the host hands it over; started services are run. */
public abstract class PushTestBase extends PadTestBase {

    /** A new process starts with an empty cart (OrderManage keeps it in static fields). */
    @Before
    public void emptyCart() {
        // OrderManage keeps the cart in static fields that survive between tests, so each test
        // clears them first.
        OrderManage.init();
    }

    /** Delivers a push {"timestamp", "payload": {"action", "body"}} in the message's "data" field. */
    protected void push(String action, String body) {
        JsonObject payload = new JsonObject();
        payload.addProperty("action", action);
        payload.addProperty("body", body);
        JsonObject message = new JsonObject();
        message.addProperty("timestamp", "2024-05-06 12:00:00");
        message.add("payload", payload);
        // The message is rebuilt from a single data entry, so the service parses just the "data"
        // string that holds the timestamp and payload.
        RemoteMessage remoteMessage = new RemoteMessage.Builder("pos@gcm.googleapis.com")
                .setData(Collections.singletonMap("data", message.toString())).build();
        // Each push creates a new service instance, as the system would, so no state carries over
        // in the service object.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(remoteMessage);
    }

    /**
     * This pad sits at table A1 (id 1) and the POS adds two dumplings to it (MenusTable): the pad fetches them
     * (Menulist/menus_table) and sends the order (Orderv2/confirm). Returns the order id.
     */
    protected String orderFromPos() {
        OrderSpImp orderSpImp = OrderSpImp.getInstance(app);
        // Table id 1 and code A1 must be stored first, so the push's table_id matches this pad's
        // table.
        orderSpImp.setTableCodeId("1");
        orderSpImp.setTableCode("A1");
        // The fake server returns the new POS cart's id, which the push body must name for the pad
        // to fetch those items.
        int cart = server.addPosCart("{\"channel_id\":\"1\",\"goods\":[{\"menu_id\":\"201\",\"menu_name\":\"Pork Dumplings (8)\","
                + "\"category_id\":\"2\",\"menu_price\":\"9.25\",\"real_price\":\"9.25\",\"quantity\":2,\"orderModelId\":0}]}");
        while (shadowOf(app).getNextStartedService() != null) ;
        push(MyFirebaseMessagingService.MENUS_TABLE, "{\"id\":" + cart + ",\"table_id\":\"1\"}");
        runStartedService(UpDataPosItemService.class);
        // The order id is stored only after the server confirms the order, so a non-empty id means
        // the send finished.
        waitUntil("the order was sent", () -> !orderSpImp.getOrderId().isEmpty());
        return orderSpImp.getOrderId();
    }

    /** Lets the given time pass on the main looper (dialog count-downs) while the client's HTTP threads work. */
    protected void pass(int seconds) {
        // Each step advances the main looper by 100 ms and sleeps 10 ms of real time, so pass(8)
        // moves timers 8 s in about 0.8 s while background threads run.
        for (int i = 0; i < seconds * 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt fails the test instead of being swallowed, so a broken wait never
                // passes silently.
                throw new AssertionError(e);
            }
        }
    }

    /** Runs the next service the app started (it must be of the given type) with the intent it was started with. */
    protected <T extends Service> T runStartedService(Class<T> type) {
        // A null intent means the push or action started no service, and the check reports that
        // clearly before the class name is compared.
        Intent intent = shadowOf(app).getNextStartedService();
        assertNotNull("a service was started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // The service is built with its original intent and started once with flags 0 and start id
        // 1, so onStartCommand reads the extras the app put in.
        return Robolectric.buildService(type, intent).create().startCommand(0, 1).get();
    }
}
