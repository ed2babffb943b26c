/*
 * Stand-in for the restaurant's POS back-end (the McPos HTTP API the pad reaches through
 * com.order.pad.mcpos.utils.McPos*Utils). The real back-end can't be had; this small server does
 * the same work from the requests and from a JSON data file (location settings, merchant accounts,
 * employees, menu, opening hours, POS terminals, tables): it issues the session token, keeps table
 * bindings and status, stores orders per table and prices them from its own menu the way the pad
 * does, records payments, waiter calls and uploaded log files, plays the Synopay QR gateway
 * (unpaid until markSynopayPaid) and serves the restaurant's web ordering page at a relative
 * location_url. The pad's authorization (Merchant/checkmachine, Merchant/savedata) is always refused.
 *
 * Requests: GET or POST to http://127.0.0.1:<port>/<action>, query and urlencoded or multipart
 * fields merged. Answers: HTTP 200 with {"status", "msg", "data", "time"}; status 200 ok,
 * 401 token/location invalid, 403 order's table invalid, 409 out of stock, 400/404 failure.
 *
 * Start: java ... com.order.pad.stub.pos.PosServer <port> <data file>
 * (or new PosServer(port, dataFile).start() in a test; port 0 picks a free one, see getPort()).
 */
package com.order.pad.stub.pos;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PosServer {
    private static final String REFUSED = "Device authorization is not available on this server.";

    private final HttpServer server;
    private final JsonObject location;
    private final Map<String, String> accounts = new HashMap<>();
    private final JsonArray employees, categories, openings, pos, areas;
    private final JsonObject appVersion;
    private final Map<String, JsonObject> menus = new HashMap<>();
    private final Map<String, Integer> stock = new HashMap<>();
    private final Map<String, JsonObject> tables = new LinkedHashMap<>();
    private final Map<String, JsonObject> orders = new LinkedHashMap<>();
    private final Map<String, String> appTokens = new HashMap<>();
    private final List<JsonObject> waiterCalls = new ArrayList<>();
    private final List<JsonObject> payments = new ArrayList<>();
    private final Map<String, JsonObject> synopay = new HashMap<>();
    private final Map<String, byte[]> uploads = new LinkedHashMap<>();
    private final Map<String, JsonObject> posCarts = new LinkedHashMap<>();
    private String token;
    private int nextOrderId = 1001;

    /** Loads the data file; the server listens on 127.0.0.1:port (0 = any free port) once started. */
    public PosServer(int port, String dataFile) throws IOException {
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(dataFile)),
                StandardCharsets.UTF_8)).getAsJsonObject();
        location = data.getAsJsonObject("location");
        for (JsonElement account : data.getAsJsonArray("merchants")) {
            accounts.put(str(account, "user"), str(account, "pwd"));
        }
        employees = data.getAsJsonArray("employees");
        categories = data.getAsJsonArray("categories");
        openings = data.getAsJsonArray("categories_opening");
        pos = data.getAsJsonArray("pos");
        areas = data.getAsJsonArray("areas");
        appVersion = data.getAsJsonObject("app_version");
        for (JsonElement category : categories) {
            for (JsonElement menu : category.getAsJsonObject().getAsJsonArray("menus")) {
                JsonObject m = menu.getAsJsonObject();
                menus.put(str(m, "menu_id"), m);
                if (m.has("stock")) {
                    stock.put(str(m, "menu_id"), m.remove("stock").getAsInt());
                }
            }
        }
        for (JsonElement area : areas) {
            for (JsonElement table : area.getAsJsonObject().getAsJsonArray("tables")) {
                JsonObject t = table.getAsJsonObject();
                t.addProperty("status", 0);
                t.addProperty("table_occupy", 0);
                t.addProperty("mac", "");
                t.addProperty("macname", "");
                t.addProperty("order_id", "");
                tables.put(str(t, "table_id"), t);
            }
        }
        if (data.has("pos_carts")) {
            for (JsonElement cart : data.getAsJsonArray("pos_carts")) {
                addPosCart(cart.toString());
            }
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    public PosServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The address to store as the pad's server URL. */
    public String getUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    /** The QR gateway reports the order paid: the payment is recorded and the order completed. */
    public synchronized void markSynopayPaid(String orderId) {
        JsonObject pay = synopay.get(orderId);
        if (pay == null) {
            throw new IllegalArgumentException("No Synopay payment for order " + orderId);
        }
        pay.addProperty("paid", true);
        JsonObject payment = new JsonObject();
        payment.addProperty("order_id", orderId);
        payment.addProperty("payment", "Synopay " + str(pay, "mode"));
        payment.addProperty("amount", str(pay, "amount"));
        payment.addProperty("time", now());
        payments.add(payment);
        JsonObject order = orders.get(orderId);
        if (order != null && "open".equals(str(order, "state"))) {
            closeOrder(order, "complete");
        }
    }

    /** Staff at the POS give an open order a discount and a service charge (JSON {"rate", "amount"} each, as the pad sends them). */
    public synchronized void setDiscountAndServiceCharge(String orderId, String discount, String serviceCharge) {
        JsonObject form = orders.get(orderId).getAsJsonObject("form");
        form.addProperty("orderDiscount", discount);
        form.addProperty("orderServiceCharge", serviceCharge);
    }

    /** Staff change an open order at the POS register: its lines are replaced and it is priced again. */
    public synchronized void editOrder(String orderId, String linesJson) {
        JsonObject o = orders.get(orderId);
        JsonArray lines = JsonParser.parseString(linesJson).getAsJsonArray();
        float[] totals;
        try {
            totals = totals(lines);
        } catch (PosError e) {
            throw new IllegalArgumentException(e.getMessage());
        }
        o.add("lines", lines);
        o.addProperty("subtotal", money(totals[0]));
        o.addProperty("tax", money(totals[1]));
        o.addProperty("total", money(totals[2]));
    }

    /** Staff complete or void an order at the POS register: it is closed and its table freed. */
    public synchronized void closeOrderAtPos(String orderId, boolean complete) {
        closeOrder(orders.get(orderId), complete ? "complete" : "voided");
    }

    /** Staff rename a menu category at the POS; Menulist answers with the new name. */
    public synchronized void renameCategory(String categoryId, String name) {
        for (JsonElement c : categories) if (str(c, "category_id").equals(categoryId)) c.getAsJsonObject().addProperty("category_name", name);
    }

    /** Stores a POS-to-pad cart ({"channel_id", "goods": [...]}) for Menulist/menus_table; returns its id. */
    public synchronized int addPosCart(String cartJson) {
        JsonObject cart = JsonParser.parseString(cartJson).getAsJsonObject();
        int id = posCarts.size() + 1;
        cart.addProperty("id", String.valueOf(id));
        posCarts.put(String.valueOf(id), cart);
        return id;
    }

    public synchronized JsonObject getOrder(String orderId) {
        JsonObject order = orders.get(orderId);
        return order == null ? null : order.deepCopy();
    }

    public synchronized JsonObject getTable(String tableId) {
        JsonObject table = tables.get(tableId);
        return table == null ? null : table.deepCopy();
    }

    public synchronized List<JsonObject> getWaiterCalls() {
        return new ArrayList<>(waiterCalls);
    }

    public synchronized List<JsonObject> getPayments() {
        return new ArrayList<>(payments);
    }

    /** The push token the pad with this mac gave last (log-in, table, Merchant/editapptoken). */
    public synchronized String getAppToken(String mac) {
        return appTokens.get(mac);
    }

    /** Uploaded files by name (Upload/log). */
    public synchronized Map<String, byte[]> getUploads() {
        return new LinkedHashMap<>(uploads);
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 2) {
            System.err.println("usage: PosServer <port> <data file>");
            System.exit(2);
        }
        PosServer server = new PosServer(Integer.parseInt(args[0]), args[1]).start();
        System.out.println("POS replacement listening on " + server.getUrl());
    }

    // ------------------------------------------------------------------ HTTP

    /** A failed request: status and the message the pad shows. */
    private static class PosError extends Exception {
        final int status;

        PosError(int status, String msg) {
            super(msg);
            this.status = status;
        }
    }

    /** Result of an action: message and data. */
    private static class Reply {
        final String msg;
        final JsonElement data;

        Reply(String msg, JsonElement data) {
            this.msg = msg;
            this.data = data;
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        if (!str(location, "location_url").isEmpty() && exchange.getRequestURI().getPath().equals("/" + str(location, "location_url"))) {
            respond(exchange, "text/html; charset=utf-8", page());
            return;
        }
        JsonObject answer = new JsonObject();
        try {
            Map<String, String> p = new HashMap<>();
            Map<String, byte[]> files = new HashMap<>();
            parseQuery(exchange.getRequestURI().getRawQuery(), p);
            byte[] body = readAll(exchange.getRequestBody());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/form-data")) {
                parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), p, files);
            } else {
                parseQuery(new String(body, StandardCharsets.UTF_8), p);
            }
            String action = exchange.getRequestURI().getPath().replaceAll("^/+|/+$", "").toLowerCase(Locale.ROOT);
            synchronized (this) {
                Reply reply = dispatch(action, p, files);
                answer.addProperty("status", 200);
                answer.addProperty("msg", reply.msg);
                answer.add("data", reply.data == null ? new JsonPrimitive("") : reply.data.deepCopy());
            }
        } catch (PosError e) {
            answer.addProperty("status", e.status);
            answer.addProperty("msg", e.getMessage());
            answer.add("data", e instanceof StockError ? ((StockError) e).lines : new JsonPrimitive(""));
        } catch (RuntimeException e) {
            answer.addProperty("status", 400);
            answer.addProperty("msg", "Bad request: " + e);
            answer.addProperty("data", "");
        }
        answer.addProperty("time", now());
        respond(exchange, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void respond(HttpExchange exchange, String type, byte[] out) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    /** The restaurant's ordering page (a relative location_url): its menu, paying an order and the settings, through the pad's "android" bridge. */
    private synchronized byte[] page() {
        StringBuilder menu = new StringBuilder();
        for (JsonObject m : menus.values()) menu.append("<li>").append(str(m, "menu_name")).append(" $").append(str(m, "real_price")).append("</li>");
        return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + str(location, "location_name") + "</title></head><body><h1>"
                + str(location, "location_name") + "</h1><ul>" + menu + "</ul><p>Order no. <input id=\"order\">"
                + " <button onclick=\"android.getClient(document.getElementById('order').value)\">Pay</button></p>"
                + "<button onclick=\"android.intentSetting()\">Settings</button></body></html>").getBytes(StandardCharsets.UTF_8);
    }

    private Reply dispatch(String action, Map<String, String> p, Map<String, byte[]> files) throws PosError {
        switch (action) {
            case "merchant":
                return login(p);
            case "merchant/checkmachine":
            case "merchant/savedata":
                throw new PosError(400, REFUSED);
        }
        if (!str(location, "location_id").equals(p.get("location_id")) || token == null || !token.equals(p.get("token"))) {
            throw new PosError(401, "Authorization failed, please log in again.");
        }
        String mac = p.getOrDefault("mac", "");
        switch (action) {
            case "merchant/editapptoken":
                appTokens.put(requireMac(mac), p.getOrDefault("app_token", ""));
                return new Reply("App token updated", null);
            case "merchant/upgrade":
                if (appVersion == null) throw new PosError(404, "No upgrade information for " + p.get("packageName"));
                return new Reply("Latest version " + str(appVersion, "version"), appVersion);
            case "setting/index":
                if (!p.getOrDefault("table_id", "").isEmpty()) releaseTables(mac);
                return new Reply("Settings loaded", user());
            case "pos":
                return new Reply("POS list loaded", pos);
            case "employee":
                return new Reply("Employees loaded", employees);
            case "employee/employee_password":
                for (JsonElement e : employees) {
                    if (str(e, "password").equals(p.getOrDefault("employee_pwd", ""))) return new Reply("Welcome " + str(e, "employee_name"), e);
                }
                throw new PosError(400, "Password error");
            case "menulist":
                return new Reply("Menu loaded", categories);
            case "menulist/categories_opening":
                return new Reply("Opening hours loaded", openings);
            case "menulist/menus_table":
                JsonObject cart = posCarts.get(p.getOrDefault("id", ""));
                if (cart == null) throw new PosError(404, "Cart " + p.get("id") + " not found");
                return new Reply("Cart loaded", cart);
            case "tables/index":
                return new Reply("Tables loaded", areas);
            case "tables/tablestatus":
                return new Reply("Table status", table(p.get("table_id")));
            case "tables/switchtable":
            case "tables/tableopen": {
                JsonObject t = bind(p.get("table_id"), requireMac(mac), p.get("macname"));
                releaseOthers(t, mac);
                appTokens.put(mac, p.getOrDefault("app_token", ""));
                return new Reply("Table " + str(t, "table_name") + " selected", t);
            }
            case "tables/tablemacclear": {
                int n = releaseTables(requireMac(mac));
                return new Reply(n + " table(s) released", null);
            }
            case "tables/tableempty": {
                JsonObject t = table(p.get("table_id"));
                if (!str(t, "order_id").isEmpty()) throw new PosError(400, "Table " + str(t, "table_name") + " has open order " + str(t, "order_id"));
                release(t);
                return new Reply("Table " + str(t, "table_name") + " emptied", null);
            }
            case "tables/tableorder":
            case "tables/tableorderid":
                return tableOrder(p, mac, action.endsWith("id"));
            case "orderv2/confirm":
            case "orderv2/savedata":
                return saveOrder(p, mac, action.endsWith("confirm"));
            case "orderv2/gettableorder":
                return tableOrderOfPad(requireMac(mac));
            case "orderv2/getorder": {
                JsonArray list = new JsonArray();
                list.add(orderInfo(order(p.get("order_id"))));
                return new Reply("Order loaded", list);
            }
            case "order/pay":
                return pay(p);
            case "order/get_order_status":
                return new Reply("Order status", orderState(order(p.get("order_id"))));
            case "order/gettablestatus": {
                JsonObject last = null;
                for (JsonObject o : orders.values()) if (str(o, "tableCodeId").equals(p.get("table_id"))) last = o;
                if (last == null) throw new PosError(404, "No order on this table");
                return new Reply("Order status", orderState(last));
            }
            case "order/ordertablestatus":
                return orderTableStatus(p);
            case "waiter/callthewaiter":
            case "waiter/callthewaitercancel":
                return waiter(p, mac, action.endsWith("cancel"));
            case "synopay":
                return synopayCreate(p);
            case "synopay/orderstatus": {
                JsonObject pay = synopay.get(p.getOrDefault("order_id", ""));
                if (pay == null) throw new PosError(404, "No Synopay payment for order " + p.get("order_id"));
                JsonObject status = new JsonObject();
                status.addProperty("status", pay.get("paid").getAsBoolean() ? 1 : 0);
                return new Reply(pay.get("paid").getAsBoolean() ? "Paid" : "Unpaid", status);
            }
            case "upload/log": {
                byte[] file = files.get("file");
                if (file == null) throw new PosError(400, "No file uploaded");
                String name = p.getOrDefault("file", "log.txt");
                uploads.put(name, file);
                JsonObject info = new JsonObject();
                info.addProperty("name", name);
                info.addProperty("size", file.length);
                return new Reply("Upload successful", info);
            }
        }
        throw new PosError(404, "Unknown action " + action);
    }

    // ------------------------------------------------------------------ merchant, tables

    private Reply login(Map<String, String> p) throws PosError {
        String pwd = accounts.get(p.getOrDefault("user", ""));
        if (pwd == null || !pwd.equals(p.get("pwd"))) {
            throw new PosError(400, "Incorrect user name or password.");
        }
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
        }
        if (p.containsKey("app_token") && !p.getOrDefault("mac", "").isEmpty()) {
            appTokens.put(p.get("mac"), p.get("app_token"));
        }
        return new Reply("Login successful", user());
    }

    private JsonObject user() {
        JsonObject user = location.deepCopy();
        user.addProperty("token", token);
        if (!str(user, "location_url").isEmpty() && !str(user, "location_url").contains("://")) user.addProperty("location_url", getUrl() + str(user, "location_url"));
        return user;
    }

    private static String requireMac(String mac) throws PosError {
        if (mac == null || mac.isEmpty()) throw new PosError(400, "mac required");
        return mac;
    }

    private JsonObject table(String tableId) throws PosError {
        JsonObject t = tables.get(tableId == null ? "" : tableId);
        if (t == null) throw new PosError(404, "Table " + tableId + " not found");
        return t;
    }

    private JsonObject bind(String tableId, String mac, String macname) throws PosError {
        JsonObject t = table(tableId);
        if (!str(t, "mac").isEmpty() && !str(t, "mac").equals(mac)) throw new PosError(400, "The table is occupied!");
        t.addProperty("table_occupy", 1);
        t.addProperty("mac", mac);
        t.addProperty("macname", macname == null ? "" : macname);
        return t;
    }

    private void releaseOthers(JsonObject keep, String mac) {
        for (JsonObject t : tables.values()) if (t != keep && str(t, "mac").equals(mac)) release(t);
    }

    private int releaseTables(String mac) {
        int n = 0;
        for (JsonObject t : tables.values()) {
            if (!mac.isEmpty() && str(t, "mac").equals(mac)) {
                release(t);
                n++;
            }
        }
        return n;
    }

    private static void release(JsonObject t) {
        t.addProperty("table_occupy", 0);
        t.addProperty("mac", "");
        t.addProperty("macname", "");
    }

    private Reply tableOrder(Map<String, String> p, String mac, boolean orAnOrderId) throws PosError {
        String id = p.getOrDefault("table_id", "");
        if (orAnOrderId && !tables.containsKey(id) && orders.containsKey(id)) id = str(orders.get(id), "tableCodeId");
        JsonObject t = bind(id, requireMac(mac), p.get("macname"));
        String old = p.getOrDefault("old_table_id", "");
        if (!old.equals(id) && tables.containsKey(old) && str(tables.get(old), "mac").equals(mac)) release(tables.get(old));
        if (p.containsKey("app_token")) appTokens.put(mac, p.get("app_token"));
        if (str(t, "order_id").isEmpty()) throw new PosError(404, "No order on this table");
        return new Reply("Order downloaded", download(orders.get(str(t, "order_id"))));
    }

    private Reply tableOrderOfPad(String mac) {
        JsonObject data = new JsonObject();
        data.addProperty("table", "");
        data.addProperty("order", "");
        data.addProperty("status", "");
        for (JsonObject t : tables.values()) {
            if (str(t, "mac").equals(mac)) {
                JsonObject table = new JsonObject();
                table.addProperty("table_id", str(t, "table_id"));
                table.addProperty("table_name", str(t, "table_name"));
                data.add("table", table);
                data.add("status", t.get("status"));
                if (!str(t, "order_id").isEmpty()) data.add("order", download(orders.get(str(t, "order_id"))));
                break;
            }
        }
        return new Reply("Pad state", data);
    }

    // ------------------------------------------------------------------ orders

    private JsonObject order(String orderId) throws PosError {
        JsonObject o = orders.get(orderId == null ? "" : orderId);
        if (o == null) throw new PosError(404, "Order " + orderId + " not found");
        return o;
    }

    /** Orderv2/confirm (create) and Orderv2/savedata (replace the lines of an open order). */
    private Reply saveOrder(Map<String, String> p, String mac, boolean create) throws PosError {
        JsonObject t = tables.get(p.getOrDefault("tableCodeId", ""));
        if (t == null) throw new PosError(403, "Your table number is invalid, please contact the staff.");
        boolean payBill = p.getOrDefault("order_type", "").contains("paybill");
        if (payBill) {
            if (str(t, "order_id").isEmpty()) throw new PosError(400, "No open order on table " + str(t, "table_name"));
            JsonObject o = orders.get(str(t, "order_id"));
            o.addProperty("paybill", now());
            o.addProperty("paybill_tips", p.getOrDefault("tips", ""));
            return new Reply("The bill of table " + str(t, "table_name") + " is requested", response(o));
        }
        if (!str(t, "mac").isEmpty() && !str(t, "mac").equals(mac)) throw new PosError(403, "The table is held by another pad.");
        JsonObject o;
        if (create) {
            if (!str(t, "order_id").isEmpty()) throw new PosError(400, "Table already has open order " + str(t, "order_id"));
            o = new JsonObject();
            o.addProperty("order_id", String.valueOf(nextOrderId));
            o.addProperty("state", "open");
            o.addProperty("creattime", System.currentTimeMillis() / 1000);
            o.add("kitchen", new JsonArray());
        } else {
            o = order(p.get("order_id"));
            if (!"open".equals(str(o, "state"))) throw new PosError(400, "Order " + str(o, "order_id") + " is closed");
            if (!str(o, "tableCodeId").equals(str(t, "table_id"))) throw new PosError(403, "The order belongs to another table.");
        }
        JsonArray lines = JsonParser.parseString(p.getOrDefault("orders", "[]")).getAsJsonArray();
        float[] totals = totals(lines);
        // Stock: the unsent lines of each menu may not exceed what is left.
        Map<String, Integer> wanted = new HashMap<>();
        for (JsonElement l : lines) {
            if (str(l, "kitchenTime").isEmpty()) wanted.merge(menuId(l.getAsJsonObject()), l.getAsJsonObject().get("quantity").getAsInt(), Integer::sum);
        }
        JsonArray short_ = new JsonArray();
        for (JsonElement l : lines) {
            String id = menuId(l.getAsJsonObject());
            if (str(l, "kitchenTime").isEmpty() && stock.containsKey(id) && wanted.get(id) > stock.get(id)) {
                JsonObject s = new JsonObject();
                s.add("orderModelId", l.getAsJsonObject().get("orderModelId"));
                s.addProperty("stock", stock.get(id));
                short_.add(s);
            }
        }
        if (short_.size() > 0) throw new StockError(short_);
        for (Map.Entry<String, Integer> w : wanted.entrySet()) if (stock.containsKey(w.getKey())) stock.put(w.getKey(), stock.get(w.getKey()) - w.getValue());
        String kitchenTime = p.getOrDefault("kitchenTime", "");
        if (kitchenTime.isEmpty()) kitchenTime = new SimpleDateFormat("hh:mm a", Locale.US).format(new Date()).toLowerCase(Locale.ROOT);
        for (JsonElement l : lines) {
            if (str(l, "kitchenTime").isEmpty()) l.getAsJsonObject().addProperty("kitchenTime", kitchenTime);
        }
        JsonObject form = new JsonObject();
        for (Map.Entry<String, String> f : p.entrySet()) {
            if (!f.getKey().equals("orders") && !f.getKey().equals("printCache") && !f.getKey().equals("token")) form.addProperty(f.getKey(), f.getValue());
        }
        if (create) {
            orders.put(String.valueOf(nextOrderId++), o);
            o.addProperty("mac", mac);
            o.addProperty("macname", p.getOrDefault("macname", ""));
        }
        o.add("form", form);
        o.add("lines", lines);
        o.addProperty("tableCode", str(t, "table_name"));
        o.addProperty("tableCodeId", str(t, "table_id"));
        o.addProperty("subtotal", money(totals[0]));
        o.addProperty("tax", money(totals[1]));
        o.addProperty("total", money(totals[2]));
        JsonObject ticket = new JsonObject();
        ticket.addProperty("kitchenTime", kitchenTime);
        ticket.add("lines", parseOr(p.get("printCache"), new JsonArray()));
        o.getAsJsonArray("kitchen").add(ticket);
        bind(str(t, "table_id"), mac, p.get("macname"));
        t.addProperty("status", 1);
        t.addProperty("order_id", str(o, "order_id"));
        return new Reply(create ? "Order " + str(o, "order_id") + " sent to the kitchen" : "Order " + str(o, "order_id") + " updated", response(o));
    }

    /** 409 with the out-of-stock lines. */
    private static class StockError extends PosError {
        StockError(JsonArray lines) {
            super(409, "Some items are out of stock");
            this.lines = lines;
        }

        final JsonArray lines;
    }

    private JsonObject response(JsonObject o) {
        JsonObject r = new JsonObject();
        r.addProperty("order_id", str(o, "order_id"));
        r.addProperty("cart_total", str(o, "subtotal"));
        r.addProperty("tax_money", str(o, "tax"));
        r.addProperty("order_total", str(o, "total"));
        r.addProperty("mac_total", str(o, "total"));
        return r;
    }

    /** The order as the pad downloads it (Tables/tableOrder, Orderv2/getTableOrder). */
    private JsonObject download(JsonObject o) {
        JsonObject form = o.getAsJsonObject("form");
        JsonObject employee = employee(str(form, "employee_id"));
        JsonObject d = new JsonObject();
        d.addProperty("order_id", str(o, "order_id"));
        d.add("orders", o.get("lines").deepCopy());
        d.addProperty("eatType", str(form, "eatType").isEmpty() ? "Eat in" : str(form, "eatType"));
        d.addProperty("employee_id", str(form, "employee_id"));
        d.addProperty("employee_name", str(employee, "employee_name"));
        d.addProperty("employee_group_name", str(employee, "employee_group_name"));
        d.addProperty("tableCode", str(o, "tableCode"));
        d.addProperty("tableCodeId", str(o, "tableCodeId"));
        d.addProperty("creattime", str(o, "creattime"));
        d.addProperty("isPayBeforeSendOrder", "1".equals(str(form, "isPayBeforeSendOrder")) ? "1" : "0");
        float[] extra = discountAndServiceCharge(o);
        d.addProperty("orderDiscount", money(extra[0]));
        d.addProperty("orderServiceCharge", money(extra[1]));
        return d;
    }

    /** The order as Orderv2/getOrder gives it (OrderInfoModel). */
    private JsonObject orderInfo(JsonObject o) throws PosError {
        JsonObject d = download(o);
        JsonObject form = o.getAsJsonObject("form");
        d.addProperty("mac", str(o, "mac"));
        d.addProperty("macname", str(o, "macname"));
        d.addProperty("type", str(form, "order_type"));
        d.addProperty("kitchenTime", str(form, "kitchenTime"));
        float[] t = totals(o.getAsJsonArray("lines"));
        JsonObject total = new JsonObject();
        total.addProperty("subtotal", t[0]);
        total.addProperty("discount", 0f);
        total.addProperty("serviceCharge", 0f);
        total.addProperty("tax", t[1]);
        total.addProperty("total", t[2]);
        total.addProperty("tip", 0f);
        total.addProperty("discountRate", 0f);
        total.addProperty("serviceChargeRate", 0f);
        total.addProperty("taxRate", Float.parseFloat(str(location, "tax")));
        total.addProperty("orderServiceChargeTag", 2);
        total.addProperty("orderDiscountTag", 2);
        total.addProperty("taxAfterDiscount", location.get("tax_discount").getAsInt() == 0);
        d.addProperty("orderTotal", total.toString());
        d.addProperty("orderDiscount", jsonText(str(form, "orderDiscount")));
        d.addProperty("orderServiceCharge", jsonText(str(form, "orderServiceCharge")));
        return d;
    }

    private static String jsonText(String s) {
        return s == null || s.equals("null") ? "" : s;
    }

    private JsonObject employee(String id) {
        for (JsonElement e : employees) if (str(e, "employee_id").equals(id)) return e.getAsJsonObject();
        return new JsonObject();
    }

    private JsonObject orderState(JsonObject o) {
        JsonObject s = new JsonObject();
        String state = str(o, "state");
        s.addProperty("action", state.equals("open") ? "OrderOpen" : state.equals("complete") ? "OrderComplete" : "OrderVoided");
        s.addProperty("order_id", str(o, "order_id"));
        return s;
    }

    /** Closes an order and frees its table (the pad keeps its binding). */
    private void closeOrder(JsonObject o, String state) {
        o.addProperty("state", state);
        JsonObject t = tables.get(str(o, "tableCodeId"));
        if (t != null && str(t, "order_id").equals(str(o, "order_id"))) {
            t.addProperty("status", 0);
            t.addProperty("order_id", "");
        }
    }

    private Reply pay(Map<String, String> p) throws PosError {
        JsonObject o = order(p.get("order_id"));
        if (!"open".equals(str(o, "state"))) throw new PosError(400, "Order " + str(o, "order_id") + " is already closed");
        JsonObject payment = new JsonObject();
        for (Map.Entry<String, String> f : p.entrySet()) if (!f.getKey().equals("token")) payment.addProperty(f.getKey(), f.getValue());
        JsonElement clientTotal = parseOr(p.get("orderTotal"), JsonNull.INSTANCE);
        payment.addProperty("server_total", str(o, "total"));
        payment.addProperty("paid_total", clientTotal.isJsonObject() && clientTotal.getAsJsonObject().has("total")
                ? money(clientTotal.getAsJsonObject().get("total").getAsFloat()) : str(o, "total"));
        payment.addProperty("time", now());
        payments.add(payment);
        o.add("payment", payment);
        closeOrder(o, "complete");
        JsonObject d = new JsonObject();
        d.addProperty("order_id", str(o, "order_id"));
        d.addProperty("paid_total", str(payment, "paid_total"));
        d.addProperty("state", "complete");
        return new Reply("Order " + str(o, "order_id") + " paid", d);
    }

    private Reply orderTableStatus(Map<String, String> p) throws PosError {
        JsonObject t = table(p.get("table_id"));
        if (str(t, "order_id").isEmpty()) throw new PosError(400, "No open order on this table");
        JsonObject o = orders.get(str(t, "order_id"));
        boolean complete = "1".equals(p.get("status"));
        o.addProperty("closed_by", p.getOrDefault("employee_id", ""));
        closeOrder(o, complete ? "complete" : "voided");
        JsonObject d = new JsonObject();
        d.addProperty("order_id", str(o, "order_id"));
        d.addProperty("action", complete ? "OrderComplete" : "OrderVoided");
        return new Reply("Order " + str(o, "order_id") + (complete ? " completed" : " voided"), d);
    }

    private Reply waiter(Map<String, String> p, String mac, boolean cancel) {
        String tableId = p.getOrDefault("table_id", "");
        if (cancel) {
            int n = 0;
            for (JsonObject call : waiterCalls) {
                boolean same = tableId.isEmpty() ? str(call, "mac").equals(mac) : str(call, "table_id").equals(tableId);
                if (same && call.get("open").getAsBoolean()) {
                    call.addProperty("open", false);
                    n++;
                }
            }
            return new Reply(n == 0 ? "No open call" : n + " call(s) cancelled", null);
        }
        JsonObject call = new JsonObject();
        call.addProperty("table_id", tableId);
        call.addProperty("mac", mac);
        call.addProperty("macname", p.getOrDefault("macname", ""));
        call.addProperty("employee_id", p.getOrDefault("employee_id", ""));
        call.addProperty("note", p.getOrDefault("note", ""));
        call.addProperty("time", now());
        call.addProperty("open", true);
        waiterCalls.add(call);
        return new Reply("The staff has been called", null);
    }

    private Reply synopayCreate(Map<String, String> p) throws PosError {
        JsonObject o = order(p.get("order_id"));
        if (!"open".equals(str(o, "state"))) throw new PosError(400, "Order " + str(o, "order_id") + " is already closed");
        String amount = money(Float.parseFloat(p.getOrDefault("order_total", "")));
        JsonObject pay = new JsonObject();
        pay.addProperty("amount", amount);
        pay.addProperty("mode", p.getOrDefault("mode", ""));
        pay.addProperty("paid", false);
        pay.addProperty("code_url", getUrl() + "synopay/pay?order_id=" + str(o, "order_id") + "&amount=" + amount
                + "&mode=" + p.getOrDefault("mode", ""));
        synopay.put(str(o, "order_id"), pay);
        JsonObject d = new JsonObject();
        d.addProperty("code_url", str(pay, "code_url"));
        return new Reply("Scan to pay " + amount, d);
    }

    // ------------------------------------------------------------------ pricing (as the pad's OrderManage)

    private String menuId(JsonObject line) {
        String id = str(line, "menu_id");
        return id.isEmpty() && line.has("goods") ? str(line.get("goods"), "menu_id") : id;
    }

    private JsonObject menu(JsonObject line) throws PosError {
        JsonObject m = menus.get(menuId(line));
        if (m == null) throw new PosError(400, "Item " + (line.has("goods") ? str(line.get("goods"), "menu_name") : menuId(line)) + " is no longer on the menu");
        return m;
    }

    /** OrderManage.getItemOrderTotal with the server's prices. */
    private float lineTotal(JsonObject line) throws PosError {
        JsonObject menu = menu(line);
        int quantity = line.get("quantity").getAsInt();
        float sizeTotal = 0;
        JsonObject size = line.has("menuSizeModel") && line.get("menuSizeModel").isJsonObject() ? line.getAsJsonObject("menuSizeModel") : null;
        if (size != null) {
            JsonObject own = find(menu.getAsJsonArray("menu_sizes"), "menu_size_id", str(size, "menu_size_id"), null);
            if (own == null) throw new PosError(400, "Size " + str(size, "size_name") + " is no longer on the menu");
            if (own.has("size_price") && !own.get("size_price").isJsonNull()) sizeTotal = Float.parseFloat(str(own, "size_price"));
        }
        float optionTotal = 0;
        if (line.has("optionsMap") && line.get("optionsMap").isJsonObject()) {
            for (Map.Entry<String, JsonElement> option : line.getAsJsonObject("optionsMap").entrySet()) {
                JsonElement values = option.getValue().getAsJsonObject().get("optionValueMap");
                if (values == null || !values.isJsonObject()) continue;
                for (Map.Entry<String, JsonElement> value : values.getAsJsonObject().entrySet()) {
                    JsonObject v = value.getValue().getAsJsonObject();
                    JsonObject own = null;
                    for (JsonElement o : menu.getAsJsonArray("menu_options")) {
                        own = find(o.getAsJsonObject().getAsJsonArray("option_values"), "option_value_id", str(v, "option_value_id"), own);
                    }
                    if (own == null) throw new PosError(400, "Option " + str(v, "value") + " is no longer on the menu");
                    int count = v.has("app_quantity") ? v.get("app_quantity").getAsInt() : 1;
                    optionTotal += Float.parseFloat(str(own, "price")) * count;
                }
            }
        }
        float price = size != null ? sizeTotal + optionTotal : sizeTotal + optionTotal + Float.parseFloat(str(menu, "real_price"));
        return (float) Math.round(price * quantity * 100) / (float) 100;
    }

    private static JsonObject find(JsonArray list, String key, String value, JsonObject found) {
        if (found != null || list == null) return found;
        for (JsonElement e : list) if (str(e, key).equals(value)) return e.getAsJsonObject();
        return null;
    }

    /** {subtotal, tax, total} as OrderManage.getAllItemPrice(lines, tax, 0, taxAfterDiscount) computes them. */
    private float[] totals(JsonArray lines) throws PosError {
        float sum = 0;
        BigDecimal taxSum = new BigDecimal("0.0000");
        for (JsonElement l : lines) {
            JsonObject line = l.getAsJsonObject();
            float lineTotal = lineTotal(line);
            sum += lineTotal;
            String ownRate = str(menu(line), "tax_percentage");
            float rate = Float.parseFloat(ownRate.isEmpty() ? str(location, "tax") : ownRate);
            float itemTax = new BigDecimal(String.valueOf(lineTotal)).multiply(new BigDecimal(String.valueOf(rate)))
                    .divide(BigDecimal.valueOf(100), 4, RoundingMode.HALF_UP).floatValue();
            taxSum = taxSum.add(new BigDecimal(String.valueOf(itemTax)));
        }
        float subtotal = round((float) Math.round(sum * 100) / (float) 100);
        float tax = round(lines.size() == 0 ? 0f : taxSum.floatValue());
        float zero = round(0f);
        float total = round(BigDecimal.valueOf(subtotal).add(BigDecimal.valueOf(zero)).add(BigDecimal.valueOf(zero))
                .add(BigDecimal.valueOf(tax)).add(BigDecimal.valueOf(zero)).floatValue());
        return new float[]{subtotal, tax, total};
    }

    /** Discount and service-charge amounts of the stored order ({action, rate, amount} as sent). */
    private float[] discountAndServiceCharge(JsonObject o) {
        JsonObject form = o.getAsJsonObject("form");
        JsonElement discount = parseOr(str(form, "orderDiscount"), JsonNull.INSTANCE);
        JsonElement charge = parseOr(str(form, "orderServiceCharge"), JsonNull.INSTANCE);
        float d = 0, s = 0;
        try {
            if (discount.isJsonObject() && number(discount, "rate") > 0) {
                for (JsonElement l : o.getAsJsonArray("lines")) {
                    d += new BigDecimal(String.valueOf(lineTotal(l.getAsJsonObject()))).multiply(new BigDecimal(String.valueOf(number(discount, "rate"))))
                            .divide(BigDecimal.valueOf(100), 4, RoundingMode.HALF_UP).floatValue();
                }
                d = round(d);
            } else if (discount.isJsonObject()) {
                d = Math.abs(number(discount, "amount"));
            }
            float subtotal = Float.parseFloat(str(o, "subtotal"));
            if (charge.isJsonObject() && number(charge, "rate") > 0) {
                s = (float) Math.round(subtotal * number(charge, "rate")) / (float) 100;
            } else if (charge.isJsonObject()) {
                s = Math.max(0, number(charge, "amount"));
            }
        } catch (PosError e) {
            return new float[]{0, 0};
        }
        return new float[]{d, s};
    }

    private static float number(JsonElement o, String key) {
        try {
            return Float.parseFloat(str(o, key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static float round(float f) {
        return new BigDecimal(String.valueOf(f)).setScale(2, RoundingMode.HALF_UP).floatValue();
    }

    private static String money(float f) {
        return new BigDecimal(String.valueOf(f)).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    // ------------------------------------------------------------------ helpers

    /** A member as text: a string's content, other JSON as text, absent or null as "". */
    private static String str(JsonElement o, String key) {
        if (o == null || !o.isJsonObject()) return "";
        JsonElement e = o.getAsJsonObject().get(key);
        if (e == null || e.isJsonNull()) return "";
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static JsonElement parseOr(String text, JsonElement fallback) {
        try {
            JsonElement e = text == null || text.isEmpty() ? null : JsonParser.parseString(text);
            return e == null ? fallback : e;
        } catch (RuntimeException ex) {
            return fallback;
        }
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    private static void parseQuery(String query, Map<String, String> into) {
        if (query == null || query.isEmpty()) return;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            into.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    /** multipart/form-data: text parts into fields; file parts into files (and their file name into fields). */
    private static void parseMultipart(byte[] body, String boundary, Map<String, String> fields, Map<String, byte[]> files) {
        byte[] mark = ("--" + boundary.replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, mark, 0);
        while (start >= 0) {
            int headerStart = start + mark.length + 2;
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headerStart);
            int next = indexOf(body, mark, headerStart);
            if (headerEnd < 0 || next < 0) break;
            String headers = new String(body, headerStart, headerEnd - headerStart, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headerEnd + 4, next - 2);
            String name = attribute(headers, "name");
            String fileName = attribute(headers, "filename");
            if (fileName != null) {
                files.put(name, content);
                fields.put(name, fileName);
            } else if (name != null) {
                fields.put(name, new String(content, StandardCharsets.UTF_8));
            }
            start = next;
        }
    }

    private static String attribute(String headers, String key) {
        Matcher m = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) if (data[i + j] != pattern[j]) continue outer;
            return i;
        }
        return -1;
    }
}
