/*
 * Sends waiter call and cancel requests through the shared base API helper, filling the form from
 * stored order data. Both request methods read the table code id and employee id from OrderSpImp
 * at call time, add the optional note, and pass the body with an action path from McPosWaiter to
 * getDataTask. The overridden hooks run the base handling first and then forward each outcome to
 * the callback stored by the latest request.
 */
package com.order.pad.mcpos.utils.waiter;

import android.content.Context;
import android.text.TextUtils;

import com.order.pad.mcpos.McPosHttpCallback;
import com.order.pad.mcpos.model.McPosBaseModel;
import com.order.pad.mcpos.utils.McPosBaseApiUtils;
import com.order.pad.sp.order.OrderSpImp;

import okhttp3.FormBody;

public class McPosWaiterUtils extends McPosBaseApiUtils {

    private static McPosWaiterUtils instance;

    private McPosHttpCallback callback;

    private OrderSpImp orderSpImp;

    /**
     * orderSpImp is read by both request methods for the table and employee ids.
     */
    private McPosWaiterUtils(Context context) {
        super(context);
        this.context = context;
        orderSpImp = OrderSpImp.getInstance(context);
    }

    /**
     * Lazily builds the single shared instance with the first context given.
     */
    public static McPosWaiterUtils getInstance(Context context) {
        if (instance == null) {
            instance = new McPosWaiterUtils(context);
        }
        return instance;
    }

    /**
     * Each field is added only when non-empty; for example, with no stored employee id and content
     * "", the body holds only table_id, and with all three empty it is sent with no fields.
     */
    public synchronized void callTheWaiter(String content, McPosHttpCallback callback) {

        this.callback = callback;

        FormBody.Builder body = new FormBody.Builder();
        if (!TextUtils.isEmpty(orderSpImp.getTableCodeId())) {
            body.add("table_id", orderSpImp.getTableCodeId());
        }

        if (!TextUtils.isEmpty(orderSpImp.getEmployeeId())) {
            body.add("employee_id", orderSpImp.getEmployeeId());
        }

        if (!TextUtils.isEmpty(content)) {
            body.add("note", content);
        }


        getDataTask(McPosWaiter.CALL_THE_WAITER_ACTION, body);
    }

    /**
     * Builds the same body as callTheWaiter; only the action path differs.
     */
    public synchronized void cancelCallTheWaiter(String content, McPosHttpCallback callback) {

        this.callback = callback;

        FormBody.Builder body = new FormBody.Builder();
        if (!TextUtils.isEmpty(orderSpImp.getTableCodeId())) {
            body.add("table_id", orderSpImp.getTableCodeId());
        }

        if (!TextUtils.isEmpty(orderSpImp.getEmployeeId())) {
            body.add("employee_id", orderSpImp.getEmployeeId());
        }

        if (!TextUtils.isEmpty(content)) {
            body.add("note", content);
        }


        getDataTask(McPosWaiter.CANCEL_CALL_THE_WAITER_ACTION, body);
    }

    /**
     * Hooks call super first, then forward to callback, which must already be set by a request
     * method.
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
