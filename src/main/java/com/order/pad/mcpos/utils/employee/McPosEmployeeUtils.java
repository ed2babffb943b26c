/*
 * Sends two employee requests through the base API helper: a password check and an employee fetch.
 * Each request method stores the caller's McPosHttpCallback in a field, builds its form and starts
 * getDataTask with an action path from McPosEmployee. The overridden hooks run the base handling
 * first and then the stored callback. getInstance hands out one cached instance whose callback
 * field is replaced by each request, while getInstance(context, true) returns an instance of its
 * own.
 */
package com.order.pad.mcpos.utils.employee;

import android.content.Context;

import com.order.pad.mcpos.McPosHttpCallback;
import com.order.pad.mcpos.model.McPosBaseModel;
import com.order.pad.mcpos.utils.McPosBaseApiUtils;
import com.order.pad.sp.order.OrderSpImp;

import okhttp3.FormBody;

public class McPosEmployeeUtils extends McPosBaseApiUtils {
    private static McPosEmployeeUtils instance = null;

    private McPosEmployeeUtils(Context context) {
        super(context);
        this.context = context;
        orderSpImp = OrderSpImp.getInstance(context);
    }

    private OrderSpImp orderSpImp;

    /**
     * 获取实例
     */
    public static McPosEmployeeUtils getInstance(Context context) {
        if (instance == null) {
            instance = new McPosEmployeeUtils(context);
        }
        return instance;
    }

    public static McPosEmployeeUtils getInstance(Context context, boolean isCreate) {
        // With true the new instance is never stored in the static field, so its callback field is
        // separate from the shared one; with false this is the same as getInstance(context).
        return isCreate ? new McPosEmployeeUtils(context) : getInstance(context);
    }

    private McPosHttpCallback callback;

    /// Employee 密碼驗證
    // 														(String)	(員工密碼)  (必填)
    public synchronized void employeePassword(String password, McPosHttpCallback callback) {
        // Replaces any callback left by an earlier request on this instance; the hooks report to
        // whichever callback was stored last.
        this.callback = callback;
        FormBody.Builder builder = new FormBody.Builder();
        // The password is the only form field, sent under the key employee_pwd.
        builder.add("employee_pwd", password);
        getDataTask(McPosEmployee.EMPLOYEE_PASSWORD_ACTION, builder);
    }

    /// Employee
    public synchronized void employee(McPosHttpCallback callback) {
        this.callback = callback;
        FormBody.Builder builder = new FormBody.Builder();
        // No parameters are added, so getDataTask receives an empty form for the Employee action.
        getDataTask(McPosEmployee.EMPLOYEE_ACTION, builder);
    }

    @Override
    protected void onSuccessCallback(String status) {
        // Base handling runs first, then the stored callback gets the same status.
        super.onSuccessCallback(status);
        callback.onSuccessCallback(status);
    }

    @Override
    protected void onSuccessCallback(String status, McPosBaseModel model) {
        super.onSuccessCallback(status, model);
        callback.onSuccessCallback(status, model);
    }

    @Override
    protected void onFailureCallback(int errorType, String status) {
        super.onFailureCallback(errorType, status);
        callback.onFailureCallback(errorType, status);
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
