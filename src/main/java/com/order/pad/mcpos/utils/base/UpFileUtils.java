/*
 * Uploads a file through the base API helper and passes each result hook on to the caller's
 * McPosHttpCallback. The cached instance from getInstance is the entry point. upFile builds a
 * fresh UpFileUtils for each upload, stores the caller's callback on it and starts upFileDataTask
 * there. The overridden hooks on that task run the base handling first and then forward success,
 * failure, completion and authorization-failure events to that caller.
 */
package com.order.pad.mcpos.utils.base;

import android.content.Context;

import com.order.pad.mcpos.McPosHttpCallback;
import com.order.pad.mcpos.model.McPosBaseModel;
import com.order.pad.mcpos.utils.McPosBaseApiUtils;

public class UpFileUtils extends McPosBaseApiUtils {
    /**
     * Created by the first getInstance call and then reused; upFile never sets this instance's own
     * callback field.
     */
    private static UpFileUtils instance = null;

    private UpFileUtils(Context context) {
        super(context);
        this.context = context;
    }

    /// 获取实例
    public static UpFileUtils getInstance(Context context) {
        // Only the first call's Context is kept; once the instance exists, later contexts passed
        // here are ignored.
        if (instance == null) {
            instance = new UpFileUtils(context);
        }
        return instance;
    }

    /**
     * Set only on the task objects that upFile creates, and every hook below reads it, so the
     * hooks expect to run on such a task.
     */
    private McPosHttpCallback callback;

    /// 上传文件
    public void upFile(String file, McPosHttpCallback callback) {
        // Each call runs on its own task object, so every upload reports to its own caller.
        UpFileUtils task = new UpFileUtils(context);
        task.callback = callback;
        task.upFileDataTask(file);
    }

    @Override
    protected void onSuccessCallback(String data) {
        // Each hook runs the base handling before telling the caller, so the caller sees the event
        // after the shared processing.
        super.onSuccessCallback(data);
        callback.onSuccessCallback(data);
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
}
