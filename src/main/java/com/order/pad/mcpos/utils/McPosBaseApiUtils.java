package com.order.pad.mcpos.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.order.pad.manage.log.LogManage;
import com.order.pad.mcpos.model.McPosBaseModel;
import com.order.pad.mcpos.utils.order.McPosOrder;
import com.order.pad.model.LogModel;
import com.order.pad.sp.SpImp;
import com.order.pad.utils.MacUtils;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Base of the POS back-end requests. The URL is the server address from Host Setting
 * (SpImp.getServerUrl()) followed by the action. Every request carries location_id, token, mac and
 * macname unless the form or the action's query already has them, and answers
 * {"status", "msg", "data", "time"}. Calls are asynchronous; the result runs the hooks below on the
 * main thread: exactly one outcome, then onComplete(). Each request is a row of the request log.
 */
public abstract class McPosBaseApiUtils {
    private static final String TAG = "McPosBaseApiUtils";
    /// Upload action of the request-log file.
    public static final String UP_FILE_ACTION = "Upload/log";

    public static final int STATUS_OK = 200;
    public static final int STATUS_AUTHORIZATION = 401;
    public static final int STATUS_CALL_STAFF = 403;
    public static final int STATUS_GOODS_STOCK = 409;
    public static final int ERROR_NETWORK = -1;
    public static final int ERROR_FORMAT = -2;
    public static final int ERROR_REQUEST = -3;

    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();

    protected Context context;

    protected McPosBaseApiUtils(Context context) {
        this.context = context;
    }

    /// GET base + action with the form fields in the query.
    protected void getDataTask(String action, FormBody.Builder builder) {
        FormBody form = builder.build();
        HttpUrl url = getUrl(action);
        if (url == null) {
            fail(action, form, LogModel.GET);
            return;
        }
        HttpUrl.Builder urlBuilder = url.newBuilder();
        JsonObject params = new JsonObject();
        for (int i = 0; i < form.size(); i++) {
            urlBuilder.addQueryParameter(form.name(i), form.value(i));
            params.addProperty(form.name(i), form.value(i));
        }
        for (Map.Entry<String, String> field : getCommonFields(url, form).entrySet()) {
            urlBuilder.addQueryParameter(field.getKey(), field.getValue());
            params.addProperty(field.getKey(), field.getValue());
        }
        send(action, new Request.Builder().url(urlBuilder.build()).get().build(), params.toString(), LogModel.GET);
    }

    /// POST base + action with the form fields as an urlencoded body.
    protected void postDataTask(String action, FormBody.Builder builder) {
        FormBody form = builder.build();
        HttpUrl url = getUrl(action);
        if (url == null) {
            fail(action, form, LogModel.POST);
            return;
        }
        FormBody.Builder body = new FormBody.Builder();
        JsonObject params = new JsonObject();
        for (int i = 0; i < form.size(); i++) {
            body.add(form.name(i), form.value(i));
            params.addProperty(form.name(i), form.value(i));
        }
        for (Map.Entry<String, String> field : getCommonFields(url, form).entrySet()) {
            body.add(field.getKey(), field.getValue());
            params.addProperty(field.getKey(), field.getValue());
        }
        send(action, new Request.Builder().url(url).post(body.build()).build(), params.toString(), LogModel.POST);
    }

    /// Uploads a file (multipart part "file") to the Upload/log action.
    protected void upFileDataTask(String filePath) {
        File file = TextUtils.isEmpty(filePath) ? null : new File(filePath);
        HttpUrl url = getUrl(UP_FILE_ACTION);
        JsonObject params = new JsonObject();
        params.addProperty("file", filePath);
        if (url == null || file == null || !file.isFile()) {
            long requestTime = startLog(UP_FILE_ACTION, params.toString(), LogModel.POST_OKHTTP);
            String msg = url == null ? getUrlError() : "File not found: " + filePath;
            deliver(UP_FILE_ACTION, requestTime, ERROR_REQUEST, msg, "", "");
            return;
        }
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, String> field : getCommonFields(url, new FormBody.Builder().build()).entrySet()) {
            body.addFormDataPart(field.getKey(), field.getValue());
        }
        body.addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("text/plain"), file));
        send(UP_FILE_ACTION, new Request.Builder().url(url).post(body.build()).build(), params.toString(), LogModel.POST_OKHTTP);
    }

    /// Form of the map's entries; a null value is sent as "".
    protected FormBody.Builder getFormBodyByMap(Map<String, String> map) {
        FormBody.Builder builder = new FormBody.Builder();
        if (map != null) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                if (entry.getKey() != null) {
                    builder.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
                }
            }
        }
        return builder;
    }

    /// Server address + action (which may carry its own query), or null when not set or invalid.
    private HttpUrl getUrl(String action) {
        String serverUrl = SpImp.getInstance(context).getServerUrl();
        if (TextUtils.isEmpty(serverUrl)) {
            return null;
        }
        serverUrl = serverUrl.trim();
        return HttpUrl.parse(serverUrl.endsWith("/") ? serverUrl + action : serverUrl + "/" + action);
    }

    private String getUrlError() {
        String serverUrl = SpImp.getInstance(context).getServerUrl();
        return TextUtils.isEmpty(serverUrl) ? "The server address is not set, please set it in Host Setting."
                : "The server address is invalid: " + serverUrl;
    }

    /// The pad's identity and session, for the fields neither the form nor the URL has.
    private Map<String, String> getCommonFields(HttpUrl url, FormBody form) {
        SpImp spImp = SpImp.getInstance(context);
        Map<String, String> fields = new LinkedHashMap<>();
        fields.put("location_id", spImp.getLocationId());
        fields.put("token", spImp.getToken());
        fields.put("mac", MacUtils.getMac(context));
        fields.put("macname", spImp.getKs());
        for (int i = 0; i < form.size(); i++) {
            fields.remove(form.name(i));
        }
        fields.keySet().removeAll(url.queryParameterNames());
        for (Map.Entry<String, String> field : fields.entrySet()) {
            if (field.getValue() == null) {
                field.setValue("");
            }
        }
        return fields;
    }

    private void fail(String action, FormBody form, String type) {
        JsonObject params = new JsonObject();
        for (int i = 0; i < form.size(); i++) {
            params.addProperty(form.name(i), form.value(i));
        }
        long requestTime = startLog(action, params.toString(), type);
        deliver(action, requestTime, ERROR_REQUEST, getUrlError(), "", "");
    }

    private static String getActionName(String action) {
        int query = action.indexOf('?');
        return query < 0 ? action : action.substring(0, query);
    }

    /// Stamps the request and inserts its log row (on the main thread, queued before its result).
    private long startLog(final String action, final String params, final String type) {
        final long requestTime = LogManage.newRequestTime();
        runOnMain(new Runnable() {
            @Override
            public void run() {
                LogManage.putRequestLog(context, getActionName(action), params, type, requestTime);
            }
        });
        return requestTime;
    }

    private void send(final String action, Request request, String params, String type) {
        final long requestTime = startLog(action, params, type);
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(action, requestTime, ERROR_NETWORK, "Network error: " + e.getMessage(), "", "");
            }

            @Override
            public void onResponse(Call call, Response response) {
                String body;
                try {
                    body = response.body() == null ? "" : response.body().string();
                } catch (IOException e) {
                    deliver(action, requestTime, ERROR_NETWORK, "Network error: " + e.getMessage(), "", "");
                    return;
                } finally {
                    response.close();
                }
                try {
                    JsonObject json = JsonParser.parseString(body).getAsJsonObject();
                    int status = json.get("status").getAsInt();
                    deliver(action, requestTime, status, getText(json.get("msg")), getText(json.get("data")), getText(json.get("time")));
                } catch (RuntimeException e) {
                    int code = response.code();
                    if (code == STATUS_AUTHORIZATION) {
                        deliver(action, requestTime, STATUS_AUTHORIZATION, "Authorization failed", body, "");
                    } else if (!response.isSuccessful()) {
                        deliver(action, requestTime, code, "Server error " + code, body, "");
                    } else {
                        deliver(action, requestTime, ERROR_FORMAT, "Response format error", body, "");
                    }
                }
            }
        });
    }

    /// A JSON string's content, other JSON as text, null or absent as "".
    private static String getText(JsonElement element) {
        if (element == null || element.isJsonNull()) {
            return "";
        }
        if (element.isJsonPrimitive()) {
            return element.getAsString();
        }
        return element.toString();
    }

    /// Logs the result, then runs exactly one outcome hook and onComplete(), on the main thread.
    private void deliver(final String action, final long requestTime, final int status, final String msg,
                         final String data, final String serverTime) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                LogManage.putResultLog(context, requestTime, status == STATUS_OK, serverTime, data, msg);
                McPosBaseModel model = new McPosBaseModel();
                model.status = status;
                model.msg = msg;
                model.data = data;
                model.serverTime = serverTime;
                model.requestTime = requestTime;
                boolean orderAction = action.startsWith(McPosOrder.ORDER_V2_CONFIRM_ACTION)
                        || action.startsWith(McPosOrder.ORDER_V2_SAVE_DATA_ACTION);
                if (status == STATUS_OK) {
                    onSuccessCallback(msg);
                    onSuccessCallback(msg, model);
                } else if (status == STATUS_AUTHORIZATION) {
                    onAuthorizationFailureCallback();
                } else if (status == STATUS_CALL_STAFF && orderAction) {
                    callStaff();
                } else if (status == STATUS_GOODS_STOCK && orderAction) {
                    onGoodsStockCallback(msg, model);
                } else {
                    onFailureCallback(status, msg);
                }
                onComplete();
            }
        });
    }

    /// Always posted, so a result never arrives before the calling method has returned.
    private static void runOnMain(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    protected void onSuccessCallback(String s) {
    }

    protected void onSuccessCallback(String s, McPosBaseModel model) {
        Log.d(TAG, "success: " + s);
    }

    protected void onFailureCallback(int code, String msg) {
        Log.w(TAG, "failure " + code + ": " + msg);
    }

    protected void onAuthorizationFailureCallback() {
        Log.w(TAG, "authorization failure");
        Toast.makeText(context.getApplicationContext(), "Authorization failed, please log in again.", Toast.LENGTH_SHORT).show();
    }

    protected void onComplete() {
    }

    protected void callStaff() {
        Log.w(TAG, "table invalid, call staff");
    }

    protected void onGoodsStockCallback(String s, McPosBaseModel model) {
        Log.w(TAG, "goods out of stock: " + model.data);
    }
}
