/*
 * Sends five merchant requests through the base API helper, using action paths from McPosMerchant:
 * login, app-token change, device check, device data save and upgrade lookup. Each request builds
 * its form, attaches the caller's McPosHttpCallback to the instance that runs it and starts
 * getDataTask there. The overridden hooks on that instance run the base handling first and then
 * call the attached callback.
 */
package com.order.pad.mcpos.utils.merchant;

import android.content.Context;
import android.text.TextUtils;

import com.order.pad.mcpos.McPosHttpCallback;
import com.order.pad.mcpos.model.McPosBaseModel;
import com.order.pad.mcpos.utils.McPosBaseApiUtils;
import com.order.pad.sp.order.OrderSpImp;

import okhttp3.FormBody;

/**
 * Merchant requests. Unlike the other API utils there is no isCreate overload, so every caller
 * shares one instance. Login, app-token and upgrade requests each run on their own instance with
 * their own callback; the device check and save-data calls use the shared instance's callback field.
 */
public class McPosMerchantUtils extends McPosBaseApiUtils {
    private static McPosMerchantUtils instance = null;

    private McPosMerchantUtils(Context context) {
        super(context);
        this.context = context;
        orderSpImp = OrderSpImp.getInstance(context);
    }

    /**
     * Filled once in the constructor, so task instances created per request also have it.
     */
    private OrderSpImp orderSpImp;

    /**
     * 获取实例
     */
    public static McPosMerchantUtils getInstance(Context context) {
        if (instance == null) {
            instance = new McPosMerchantUtils(context);
        }
        return instance;
    }

    private McPosHttpCallback callback;

    /// Merchant
    public synchronized void merchantLogin(String user, String pwd, String appToken, McPosHttpCallback callback) {
        // A fresh task per login keeps this callback on an object no other caller can reach, so a
        // later request on the shared instance cannot replace it before this login's hooks fire.
        McPosMerchantUtils task = new McPosMerchantUtils(context);
        task.callback = callback;
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("user", user);
        builder.add("pwd", pwd);
        // TextUtils.isEmpty is true for null and "", so in those cases the form carries only user
        // and pwd, and app_token is added only for a real token.
        if (!TextUtils.isEmpty(appToken)) {
            builder.add("app_token", appToken);
        }
        task.getDataTask(McPosMerchant.MERCHANT_ACTION, builder);
    }

    /// Merchant 修改 App Token
    // 														(String)	(新 app_token)  (必填)
    // 														(String)	(機碼 ID)  	(必填)
    public synchronized void merchantEditAppToken(String appToken, String callPad, McPosHttpCallback callback) {
        // Runs on its own task, like login, so the token change reports only to this caller.
        McPosMerchantUtils task = new McPosMerchantUtils(context);
        task.callback = callback;
        FormBody.Builder builder = new FormBody.Builder();
        // Both values are sent as given, with no emptiness check, unlike app_token in
        // merchantLogin.
        builder.add("app_token", appToken);
        builder.add("callpad", callPad);
        task.getDataTask(McPosMerchant.MERCHANT_EDIT_APP_TOKEN_ACTION, builder);
    }

    /// Merchant 檢查設備是否有效
    public synchronized void merchantCheckMachine(McPosHttpCallback callback) {
        // Stored on the shared instance, so a later checkmachine or savedata call replaces this
        // callback before or after the reply.
        this.callback = callback;
        FormBody.Builder builder = new FormBody.Builder();
        // The device check sends an empty form; no device fields are added here.
        getDataTask(McPosMerchant.MERCHANT_CHECK_MACHINE_ACTION, builder);
    }

    /// Merchant 上传信息
    // 														(String)	(設備名稱)  (必填)
    // 														(String)	(設備機碼)  (必填)
    public synchronized void merchantSaveData(String name, String code, McPosHttpCallback callback) {
        this.callback = callback;
        FormBody.Builder builder = new FormBody.Builder();
        // The device name and code travel as the form keys name and code.
        builder.add("name", name);
        builder.add("code", code);
        getDataTask(McPosMerchant.MERCHANT_SAVE_DATA_ACTION, builder);
    }

    /// Merchant 版本更新信息
    // 														(String)	(要更新的套件名稱)  (必填)
    public synchronized void merchantUpgrade(String packageName, McPosHttpCallback callback) {
        // Own task again, so the upgrade result goes to this caller regardless of other merchant
        // calls.
        McPosMerchantUtils task = new McPosMerchantUtils(context);
        task.callback = callback;
        FormBody.Builder builder = new FormBody.Builder();
        // The key is the camel-case packageName, unlike the lower-case keys of the other merchant
        // forms.
        builder.add("packageName", packageName);
        task.getDataTask(McPosMerchant.MERCHANT_UPGRADE_ACTION, builder);
    }

    @Override
    protected void onSuccessCallback(String status) {
        // The hook uses the callback of whichever instance received the event, meaning a task's
        // own caller or the shared instance's last caller.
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
