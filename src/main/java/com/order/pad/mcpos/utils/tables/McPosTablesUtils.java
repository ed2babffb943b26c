/*
 * Issues table requests, covering listing tables, reading a table's status, emptying, switching or
 * opening a table, and the MAC clear action, through the shared base API helper. Every request
 * method stores the caller's callback in the one shared field, fills a form body with its
 * parameters, and passes it with an action path from McPosTables to getDataTask. The overridden
 * hooks let the base class see each outcome before forwarding it to the stored callback, so only
 * the most recent caller on the singleton receives results.
 */
package com.order.pad.mcpos.utils.tables;

import android.content.Context;

import com.order.pad.mcpos.McPosHttpCallback;
import com.order.pad.mcpos.model.McPosBaseModel;
import com.order.pad.mcpos.utils.McPosBaseApiUtils;
import com.order.pad.sp.order.OrderSpImp;

import okhttp3.FormBody;

public class McPosTablesUtils extends McPosBaseApiUtils {

    private static McPosTablesUtils instance;

    private McPosHttpCallback callback;

    private OrderSpImp orderSpImp;

    private McPosTablesUtils(Context context) {
        super(context);
        this.context = context;
        orderSpImp = OrderSpImp.getInstance(context);
    }

    /**
     * Lazily creates the single shared instance; contexts passed after the first call are ignored.
     */
    public static McPosTablesUtils getInstance(Context context) {
        if (instance == null) {
            instance = new McPosTablesUtils(context);
        }
        return instance;
    }

    /**
     * Requests the table list with no form fields.
     */
    public synchronized void tablesIndex(McPosHttpCallback callback) {
        this.callback = callback;

        FormBody.Builder body = new FormBody.Builder();


        getDataTask(McPosTables.TABLES_INDEX_ACTION, body);
    }

    /**
     * Sends macKey as the mac field to the MAC clear action.
     */
    public synchronized void tableMacClear(String macKey, McPosHttpCallback callback) {
        this.callback = callback;

        FormBody.Builder body = new FormBody.Builder();

        body.add("mac", macKey);

        getDataTask(McPosTables.TABLES_MAC_CLEAR_ACTION, body);
    }

    /**
     * Same action as the overload above, but the body carries no mac field.
     */
    public synchronized void tableMacClear(McPosHttpCallback callback) {
        this.callback = callback;

        FormBody.Builder body = new FormBody.Builder();


        getDataTask(McPosTables.TABLES_MAC_CLEAR_ACTION, body);
    }

    /**
     * Unlike the settings index, table_id is always added here, with no empty check.
     */
    public synchronized void tableStatus(String tableId, McPosHttpCallback callback) {
        this.callback = callback;

        FormBody.Builder body = new FormBody.Builder();

        body.add("table_id", tableId);

        getDataTask(McPosTables.TABLES_STATUS_ACTION, body);
    }

    /**
     * Sends the target table id together with the caller's app_token.
     */
    public synchronized void switchTable(String tableId, String appToken, McPosHttpCallback callback) {
        this.callback = callback;

        FormBody.Builder body = new FormBody.Builder();

        body.add("table_id", tableId);
        body.add("app_token", appToken);

        getDataTask(McPosTables.TABLES_SWITCH_ACTION, body);
    }

    /**
     * Posts table_id to the empty action.
     */
    public synchronized void tableEmpty(String tableId, McPosHttpCallback callback) {
        this.callback = callback;

        FormBody.Builder body = new FormBody.Builder();

        body.add("table_id", tableId);

        getDataTask(McPosTables.TABLES_EMPTY_ACTION, body);
    }

    /**
     * currentTableId travels as old_table_id beside the new table_id, so the request names both
     * tables, plus app_token.
     */
    public synchronized void tableOpen(String tableId, String currentTableId, String appToken, McPosHttpCallback callback) {
        this.callback = callback;

        FormBody.Builder body = new FormBody.Builder();

        body.add("table_id", tableId);
        body.add("old_table_id", currentTableId);
        body.add("app_token", appToken);

        getDataTask(McPosTables.TABLES_OPEN_ACTION, body);
    }

    /**
     * Hooks forward to callback only after super runs; callback is set solely by the request
     * methods above.
     */
    @Override
    protected void onSuccessCallback(String response) {
        super.onSuccessCallback(response);
        callback.onSuccessCallback(response);
    }

    @Override
    protected void onSuccessCallback(String response, McPosBaseModel mcPosBaseModel) {
        super.onSuccessCallback(response, mcPosBaseModel);
        callback.onSuccessCallback(response, mcPosBaseModel);
    }

    @Override
    protected void onFailureCallback(int failureCode, String failureMessage) {
        super.onFailureCallback(failureCode, failureMessage);
        callback.onFailureCallback(failureCode, failureMessage);
    }

    @Override
    protected void onComplete() {
        super.onComplete();
        callback.onComplete();
    }

    @Override
    protected void onAuthorizationFailureCallback() {
        super.onAuthorizationFailureCallback();
        callback.onAuthorizationFailureCallback();
    }

    @Override
    protected void callStaff() {
        super.callStaff();
    }
}
