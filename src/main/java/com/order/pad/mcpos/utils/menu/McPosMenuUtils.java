/*
 * Sends three menu requests through the base API helper: the full menu, the opening time slots and
 * the menu for a table. Each request method stores the caller's McPosHttpCallback, builds its form
 * and starts getDataTask with an action path from McPosMenu. The overridden hooks run the base
 * handling and then forward the event to that stored callback. getInstance shares one cached
 * instance, whose callback the latest request replaces, while getInstance(context, true) gives a
 * separate instance for a caller that needs its own callback.
 */
package com.order.pad.mcpos.utils.menu;

import android.content.Context;

import com.order.pad.mcpos.McPosHttpCallback;
import com.order.pad.mcpos.model.McPosBaseModel;
import com.order.pad.mcpos.utils.McPosBaseApiUtils;
import com.order.pad.sp.order.OrderSpImp;

import okhttp3.FormBody;

public class McPosMenuUtils extends McPosBaseApiUtils {
    private static McPosMenuUtils instance = null;

    private McPosMenuUtils(Context context) {
        super(context);
        this.context = context;
        orderSpImp = OrderSpImp.getInstance(context);
    }

    /**
     * Read by menuList for the stored table code; the constructor fills it before any request can
     * run.
     */
    private OrderSpImp orderSpImp;

    /**
     * 获取实例
     */
    public static McPosMenuUtils getInstance(Context context) {
        if (instance == null) {
            instance = new McPosMenuUtils(context);
        }
        return instance;
    }

    public static McPosMenuUtils getInstance(Context context, boolean isCreate) {
        // True builds an instance that is never cached, so requests on it cannot replace the
        // shared instance's callback.
        return isCreate ? new McPosMenuUtils(context) : getInstance(context);
    }

    private McPosHttpCallback callback;

    /// 菜单
    public synchronized void menuList(McPosHttpCallback callback) {
        this.callback = callback;
        FormBody.Builder builder = new FormBody.Builder();
        // table_id is read from the saved order settings, not passed in, so the menu follows
        // whichever table code OrderSpImp holds when the call is made.
        builder.add("table_id", orderSpImp.getTableCodeId());
        getDataTask(McPosMenu.MENU_LIST_ACTION, builder);
    }

    /// Menu List 時段
    public synchronized void menuListCategoriesOpening(McPosHttpCallback callback) {
        this.callback = callback;
        FormBody.Builder builder = new FormBody.Builder();
        // Sent with an empty form; the time-slot action takes no parameters here.
        getDataTask(McPosMenu.MENU_LIST_CATEGORIES_OPENING_ACTION, builder);
    }

    /// Menu List 桌號
    public synchronized void menuListTable(int id, String macName, McPosHttpCallback callback) {
        this.callback = callback;
        FormBody.Builder builder = new FormBody.Builder();
        // The numeric id goes out as decimal text, so 12 becomes "12", and macname is sent as
        // given.
        builder.add("id", String.valueOf(id));
        builder.add("macname", macName);
        getDataTask(McPosMenu.MENU_LIST_TABLE_ACTION, builder);
    }

    @Override
    protected void onSuccessCallback(String status) {
        // Each hook calls the base handling before forwarding to the callback stored by the last
        // request.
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
