package com.order.pad.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;
import com.order.pad.PadTestBase;

import org.robolectric.Robolectric;

import java.util.Collections;

/** Push jobs: a message reaches MyFirebaseMessagingService as the host hands it over; started services are run. */
public abstract class PushTestBase extends PadTestBase {

    /** Delivers a push {"timestamp", "payload": {"action", "body"}} in the message's "data" field. */
    protected void push(String action, String body) {
        JsonObject payload = new JsonObject();
        payload.addProperty("action", action);
        payload.addProperty("body", body);
        JsonObject message = new JsonObject();
        message.addProperty("timestamp", "2024-05-06 12:00:00");
        message.add("payload", payload);
        RemoteMessage remoteMessage = new RemoteMessage.Builder("pos@gcm.googleapis.com")
                .setData(Collections.singletonMap("data", message.toString())).build();
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(remoteMessage);
    }

    /** Runs the next service the app started (it must be of the given type) with the intent it was started with. */
    protected <T extends Service> T runStartedService(Class<T> type) {
        Intent intent = shadowOf(app).getNextStartedService();
        assertNotNull("a service was started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildService(type, intent).create().startCommand(0, 1).get();
    }
}
