/*
 * Checks web mode. After logIn with the web flag, the app shows MainWebActivity, whose WebView has
 * loaded the server's order page. The test then plays the page's part by calling the "android"
 * bridge methods directly. First it posts an order for table 1 to the POS replacement as a plain
 * HTTP form, so getClient has order 1001 to fetch. Each bridge call runs on its own thread and is
 * followed by a check of the next screen, the cart or a toast.
 */
package com.order.pad.activity.web.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.order.pad.PadTestBase;
import com.order.pad.activity.CallStaffTypeDialogActivity;
import com.order.pad.activity.PasswordSettingActivity;
import com.order.pad.activity.SynopayTypeActivity;
import com.order.pad.manage.OrderManage;
import com.order.pad.sp.order.OrderSpImp;

import org.junit.Test;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/** Web mode: the restaurant's page in the app's WebView, calling back through the "android" bridge. */
public class MainWebActivityTest extends PadTestBase {

    /**
     * With no form this is a GET. With a form, setDoOutput turns it into a POST whose body is the
     * UTF-8 form. HttpURLConnection throws from getInputStream on an error status, which fails the
     * test.
     */
    private static String http(String url, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        if (form != null) {
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Calls a bridge method on a background thread, as WebView's JavaBridge thread does. */
    private void js(Object bridge, String name, Object... args) throws Exception {
        // Matches by name and the JavascriptInterface annotation, and invokes the first match with
        // the arguments as given; overloads with the same name are not told apart.
        for (Method m : bridge.getClass().getDeclaredMethods()) {
            if (m.getName().equals(name) && m.isAnnotationPresent(JavascriptInterface.class)) {
                m.setAccessible(true);
                // A lambda cannot assign a local, so the one-element array carries any failure out
                // of the thread. join makes the call finish before the test checks its effects.
                Throwable[] error = new Throwable[1];
                Thread t = new Thread(() -> {
                    try {
                        m.invoke(bridge, args);
                    } catch (Throwable e) {
                        error[0] = e;
                    }
                }, "JavaBridge");
                t.start();
                t.join();
                // The failure is usually reflection's InvocationTargetException, whose cause is
                // the bridge method's own exception.
                if (error[0] != null) throw new AssertionError(name, error[0]);
                return;
            }
        }
        throw new AssertionError("no bridge method " + name);
    }

    @Test
    public void webModeLoadsTheLocationPageAndThePageCallsTheBridge() throws Exception {
        spImp.setWeb(true);
        Activity web = logIn();
        assertEquals(MainWebActivity.class, web.getClass());
        WebView view = ((MainWebActivity) web).mAgentWeb.getWebCreator().getWebView();
        assertEquals(server.getUrl() + "order.html", shadowOf(view).getLastLoadedUrl());
        assertTrue(view.getSettings().getUserAgentString().endsWith("_McPosPad"));
        String page = http(spImp.getLocationUrl(), null);
        // The page served at the location URL must call these two bridge methods, which the test
        // then calls itself.
        assertTrue(page.contains("android.getClient(") && page.contains("android.intentSetting()"));
        Object bridge = shadowOf(view).getJavascriptInterface("android");

        // An order table 1 holds on the POS.
        JsonObject data = JsonParser.parseString(Files.readString(Paths.get(POS_DATA))).getAsJsonObject();
        JsonObject line = new JsonObject();
        // The line copies the third dish of the first category as its goods, with menu id 103 and
        // quantity 2, in the form the pad sends.
        line.add("goods", data.getAsJsonArray("categories").get(0).getAsJsonObject().getAsJsonArray("menus").get(2));
        line.addProperty("menu_id", "103");
        line.addProperty("quantity", 2);
        line.addProperty("orderModelId", 1L);
        JsonArray lines = new JsonArray();
        lines.add(line);
        // Goes through the same Orderv2/confirm endpoint the pad uses, so the server keeps this as
        // table 1's order, which is 1001 in the steps below.
        http(server.getUrl() + "Orderv2/confirm", "location_id=7&token=" + spImp.getToken() + "&tableCodeId=1&mac=pos&orders="
                + URLEncoder.encode(lines.toString(), "UTF-8"));

        js(bridge, "getClient", "1001"); // the location pays by Synopay
        assertEquals(SynopayTypeActivity.class, openNextScreen().getClass());
        // Fetching the client stores the order id and loads the order's lines into OrderManage
        // with their quantity.
        assertEquals("1001", OrderSpImp.getInstance(app).getOrderId());
        assertEquals(2, OrderManage.getOrders().get(0).getQuantity());
        spImp.setSynopay(false); // no payment set up: the staff is called
        js(bridge, "getClient", "1001");
        assertEquals(CallStaffTypeDialogActivity.class, openNextScreen().getClass());
        js(bridge, "getClient", "999");
        // An unknown order id is reported by a toast that arrives asynchronously, so the test
        // waits for its text.
        waitUntil("failure shown", () -> "Order 999 not found".equals(lastToast()));
        js(bridge, "setStatus", "ready"); // no-ops: nothing is started before the settings below
        js(bridge, "startFunction", "scan");
        js(bridge, "intentSetting");
        assertEquals(PasswordSettingActivity.class, openNextScreen().getClass());
    }
}
