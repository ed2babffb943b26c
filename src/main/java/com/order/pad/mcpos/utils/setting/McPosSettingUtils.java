/*
 * Fetches settings and POS data through the shared base API helper and hands the outcomes to a
 * caller's callback. The index and pos methods store the callback, build a form body and pass it
 * with an action path from McPosSetting to getDataTask. The overridden hooks run the base handling
 * and then forward to the stored callback. Because the callback lives in one field, a second
 * request on the same instance replaces the first one's receiver; a separate, unshared instance
 * can also be obtained.
 */
package com.order.pad.mcpos.utils.setting;

import android.content.Context;
import android.text.TextUtils;

import com.order.pad.mcpos.McPosHttpCallback;
import com.order.pad.mcpos.model.McPosBaseModel;
import com.order.pad.mcpos.utils.McPosBaseApiUtils;
import com.order.pad.sp.order.OrderSpImp;

import okhttp3.FormBody;

public class McPosSettingUtils extends McPosBaseApiUtils {

    private static McPosSettingUtils instance;

    private McPosHttpCallback callback;

    private OrderSpImp orderSpImp;

    private McPosSettingUtils(Context context) {
        super(context);
        this.context = context;
        orderSpImp = OrderSpImp.getInstance(context);
    }

    /**
     * Returns the lazily created shared instance; the first call's context is kept for its whole
     * life.
     */
    public static McPosSettingUtils getInstance(Context context) {
        if (instance == null) {
            instance = new McPosSettingUtils(context);
        }
        return instance;
    }

    /**
     * With isNewInstance true, builds a fresh instance that is not stored in the static field, so
     * its callback field is never overwritten by users of the shared instance; false falls back to
     * the shared one.
     */
    public static McPosSettingUtils getInstance(Context context, boolean isNewInstance) {
        if (!isNewInstance) {
            return getInstance(context);
        } else {
            return new McPosSettingUtils(context);
        }
    }

    /**
     * Requests the settings index with an empty form body.
     */
    public synchronized void index(McPosHttpCallback callback) {

        this.callback = callback;

        FormBody.Builder body = new FormBody.Builder();


        getDataTask(McPosSetting.SETTING_INDEX_ACTION, body);
    }

    /**
     * table_id is added only for a non-empty tableId, so index(null, cb) or index("", cb) sends
     * the same empty body as index(cb).
     */
    public synchronized void index(String tableId, McPosHttpCallback callback) {

        this.callback = callback;

        FormBody.Builder body = new FormBody.Builder();

        if (!TextUtils.isEmpty(tableId)) {
            body.add("table_id", tableId);
        }

        getDataTask(McPosSetting.SETTING_INDEX_ACTION, body);
    }

    /**
     * Requests POS data from the Pos action with an empty form body.
     */
    public synchronized void pos(McPosHttpCallback callback) {

        this.callback = callback;

        FormBody.Builder body = new FormBody.Builder();

        getDataTask(McPosSetting.POS_ACTION, body);
    }

    /**
     * Hooks call super first and then forward to callback, which only a request method sets.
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
