/*
 * Sends payment requests through the shared base API helper and passes their outcomes to a
 * caller-supplied callback. Each request method stores its callback in the one shared field,
 * builds a form body, and hands it with an action path from McPosPay to getDataTask. The
 * overridden hooks let the base class handle each outcome first, then forward it to whichever
 * callback the latest request stored, so only the most recent caller on the singleton hears
 * results.
 */
package com.order.pad.mcpos.utils.pay;

import android.content.Context;

import com.order.pad.mcpos.McPosHttpCallback;
import com.order.pad.mcpos.model.McPosBaseModel;
import com.order.pad.mcpos.utils.McPosBaseApiUtils;
import com.order.pad.sp.order.OrderSpImp;

import java.util.Map;

import okhttp3.FormBody;

public class McPosPayUtils extends McPosBaseApiUtils {

    private static McPosPayUtils instance;

    private McPosHttpCallback callback;

    private OrderSpImp orderSpImp;

    private McPosPayUtils(Context context) {
        super(context);
        this.context = context;
        orderSpImp = OrderSpImp.getInstance(context);
    }

    /**
     * Lazily creates one process-wide instance; the context from the first call is kept and
     * contexts passed later are ignored.
     */
    public static McPosPayUtils getInstance(Context context) {
        if (instance == null) {
            instance = new McPosPayUtils(context);
        }
        return instance;
    }

    /**
     * Sends every entry of param as a form field, built by the base class's getFormBodyByMap, to
     * the Synopay action.
     */
    public synchronized void synopay(Map<String, String> param, McPosHttpCallback callback) {
        this.callback = callback;

        FormBody.Builder body = getFormBodyByMap(param);

        getDataTask(McPosPay.SYNOPAY_ACTION, body);
    }

    /**
     * Asks for an order's payment status; orderId goes out as the single order_id field.
     */
    public synchronized void synopayOrderStatus(String orderId, McPosHttpCallback callback) {
        this.callback = callback;
        FormBody.Builder body = new FormBody.Builder();
        body.add("order_id", orderId);

        getDataTask(McPosPay.SYNOPAY_ORDER_STATUS_ACTION, body);
    }

    /**
     * Each hook calls super first so the base class handles the outcome before the caller is
     * notified; callback is set only by a request method, so one must have run before any hook
     * fires.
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
