/*
 * Sends order requests through the base API helper, using action paths from McPosOrder: confirm
 * and save, pay, order and table status, and order lookups by table. Confirm and save turn the
 * caller's map into a form, post it to a path with location_id and token taken from SpImp, and
 * report to a McPosHttpOrderCallback. Every other request fills the plain McPosHttpCallback field
 * and uses getDataTask, or postDataTask for pay and order status. The overridden hooks run the
 * base handling, then call whichever of the two callbacks is set. Stock and staff events go only
 * to the order callback, and authorization failures only to the plain one.
 */
package com.order.pad.mcpos.utils.order;

import android.content.Context;
import android.text.TextUtils;

import com.order.pad.mcpos.McPosHttpCallback;
import com.order.pad.mcpos.McPosHttpOrderCallback;
import com.order.pad.mcpos.model.McPosBaseModel;
import com.order.pad.mcpos.utils.McPosBaseApiUtils;
import com.order.pad.sp.SpImp;

import java.util.Map;

import okhttp3.FormBody;

public class McPosOrderUtils extends McPosBaseApiUtils {
    private static McPosOrderUtils instance = null;

    private McPosOrderUtils(Context context) {
        super(context);
        this.context = context;
        spImp = SpImp.getInstance(context);
    }

    /**
     * Supplies the location id and token that confirm and save append to their URL query.
     */
    private SpImp spImp;

    /**
     * 获取实例
     */
    public static McPosOrderUtils getInstance(Context context) {
        if (instance == null) {
            instance = new McPosOrderUtils(context);
        }
        return instance;
    }

    public static McPosOrderUtils getInstance(Context context, boolean isCreate) {
        // True returns an uncached instance, so both callback fields start empty and are separate
        // from the shared instance.
        return isCreate ? new McPosOrderUtils(context) : getInstance(context);
    }

    /**
     * Set by pay, status and table lookups; confirm and save leave it untouched.
     */
    private McPosHttpCallback callback;
    /**
     * Set only by orderV2Confirm and orderV2Save; it is the only field that receives stock and
     * staff events.
     */
    private McPosHttpOrderCallback orderCallback;

    /// Order V2 確認訂單
    public synchronized void orderV2Confirm(Map<String, String> data, McPosHttpOrderCallback orderCallback) {
        this.orderCallback = orderCallback;
        // The map goes into the form body through getFormBodyByMap, while location and token go in
        // the query string, not the form.
        FormBody.Builder builder = getFormBodyByMap(data);
        // With location id 5 and token abc, the path becomes
        // Orderv2/confirm?location_id=5&token=abc.
        String url = McPosOrder.ORDER_V2_CONFIRM_ACTION + "?location_id=" + spImp.getLocationId()
                + "&token=" + spImp.getToken();
        postDataTask(url, builder);
    }

    /// Order V2 上傳加點資訊
    // 														(String)	(點餐渠道)  (必填)
    // 														(String)	(桌號)  (必填)
    // 														(String)	(加點/補點/整筆) (必填)
    // 														(String)	(人數)  (必填)
    // 														(String)	(備註)  (選填)
    // 														(String)	(訂單備註)  (選填)
    // 														(String)	(系統產生)  (選填)
    // 														(String)	(餐廳ID)  (必填)
    // 														(String)	(等級ID)  (選填)
    // 														(String)	(商品ID)  (必填)
    // 														(String)	(商品名稱)  (必填)
    // 														(String)	(數量)  (必填)
    // 														(String)	(金額)  (必填)
    // 														(String)	(商品備註)  (選填)
    // 														(String)	(P[規格id]) (P[規格名稱])
    // 														(String)	(A[加點id]) (A[加點name])
    // 														(String)	P[0001]   (A[01])
    // 														(String)	N[1] (辣度 - 小)
    public synchronized void orderV2Save(Map<String, String> data, McPosHttpOrderCallback orderCallback) {
        this.orderCallback = orderCallback;
        FormBody.Builder builder = getFormBodyByMap(data);
        // Same query string as confirm but on the savedata path, so with location id 5 and token
        // abc the path is Orderv2/savedata?location_id=5&token=abc.
        String url = McPosOrder.ORDER_V2_SAVE_DATA_ACTION + "?location_id=" + spImp.getLocationId()
                + "&token=" + spImp.getToken();
        postDataTask(url, builder);
    }

    /// Order Pay
    // 														(String)	(Order ID)* (必填)
    // 														(int32)		(應付金額)  (必填)
    // 														(int32)		(折扣前金額)* (必填)
    // 														(String)	(優惠券code)* (選填)
    // 														(int32)		(優惠券折扣)* (選填)
    // 														(int32)		(Vip Discount id)*	(選填)
    // 														(int32)		(Vip Discount)*	(選填)
    // 														(String)	(subPlus promotion*)* (選填)
    // 														(int32)		(subPlus id*)* (選填)
    // 														(float)		(subPlus discount amount*)* (選填)
    // 														(String)	(-------打單參數-------*)* (選填)
    // 														(int32)		[{"payment":[{"id":"1","amount":100}]}]  (選填)
    // 														(int32)		(桌號)  (選填)
    // 														(int32)		[{"order":{"2":"1,2","3":"2","4":"3,1"}} ]  (選填)
    // 														(int32)		[{"order":{"2":"1,2","3":"2"}}]   (選填)
    public synchronized void orderPay(Map<String, String> data, McPosHttpCallback callback) {
        this.callback = callback;
        FormBody.Builder builder = getFormBodyByMap(data);
        // Unlike confirm and save, pay sends only the map's fields, with no location or token
        // added to the path.
        postDataTask(McPosOrder.ORDER_PAY_ACTION, builder);
    }

    /// Order Status
    public synchronized void orderStatus(String orderId, McPosHttpCallback callback) {
        this.callback = callback;
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("order_id", orderId);
        // Status by order id is posted, while the table-based status below is fetched with
        // getDataTask.
        postDataTask(McPosOrder.ORDER_STATUS_ACTION, builder);
    }

    /// Order Status 根據桌號
    public synchronized void orderStatusByTableId(String tableId, McPosHttpCallback callback) {
        this.callback = callback;
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("table_id", tableId);
        getDataTask(McPosOrder.ORDER_STATUS_BY_TABLE_ACTION, builder);
    }

    /// Order Table 桌號狀態
    public synchronized void orderTableStatus(String tableId, String status, String employeeId, McPosHttpCallback callback) {
        this.callback = callback;
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("table_id", tableId);
        builder.add("status", status);
        // employee_id is sent only when it is neither null nor empty; otherwise the form has just
        // table_id and status.
        if (!TextUtils.isEmpty(employeeId)) {
            builder.add("employee_id", employeeId);
        }
        getDataTask(McPosOrder.ORDER_TABLE_STATUS_ACTION, builder);
    }

    /// Table Order ID 根據桌號
    public synchronized void orderTableOrderById(String tableId, String oldTableId, String appToken, McPosHttpCallback callback) {
        this.callback = callback;
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("table_id", tableId);
        // old_table_id and app_token are sent as given; orderByTableId below sends the same three
        // fields to a different path.
        builder.add("old_table_id", oldTableId);
        builder.add("app_token", appToken);
        getDataTask(McPosOrder.ORDER_BY_ORDER_ID_ACTION, builder);
    }

    /// Table Order 根據桌號
    public synchronized void orderByTableId(String tableId, String oldTableId, String appToken, McPosHttpCallback callback) {
        this.callback = callback;
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("table_id", tableId);
        builder.add("old_table_id", oldTableId);
        builder.add("app_token", appToken);
        getDataTask(McPosOrder.ORDER_BY_TABLE_ID_ACTION, builder);
    }

    /// Order V2 Order
    public synchronized void orderV2Order(String orderId, McPosHttpCallback callback) {
        this.callback = callback;
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("order_id", orderId);
        getDataTask(McPosOrder.ORDER_V2_ORDER_ACTION, builder);
    }

    /// Order V2 根據桌號
    public synchronized void orderV2TableOrder(McPosHttpCallback callback) {
        this.callback = callback;
        FormBody.Builder builder = new FormBody.Builder();
        // Sent with an empty form; no table or order id is added here.
        getDataTask(McPosOrder.ORDER_V2_TABLE_ORDER_ACTION, builder);
    }

    @Override
    protected void onSuccessCallback(String status) {
        super.onSuccessCallback(status);
        // Each field is set only by its own request methods and stays null until then, so the null
        // checks skip a callback type this instance has never been given and notify any that has.
        if (callback != null) callback.onSuccessCallback(status);
        if (orderCallback != null) orderCallback.onSuccessCallback(status);
    }

    @Override
    protected void onSuccessCallback(String status, McPosBaseModel model) {
        super.onSuccessCallback(status, model);
        if (callback != null) callback.onSuccessCallback(status, model);
        if (orderCallback != null) orderCallback.onSuccessCallback(status, model);
    }

    @Override
    protected void onGoodsStockCallback(String status, McPosBaseModel model) {
        // The stock event is passed only to the order callback, because the plain callback type is
        // not given this hook here.
        super.onGoodsStockCallback(status, model);
        if (orderCallback != null) orderCallback.onGoodsStockCallback(status, model);
    }

    @Override
    protected void onFailureCallback(int errorType, String status) {
        super.onFailureCallback(errorType, status);
        if (callback != null) callback.onFailureCallback(errorType, status);
        if (orderCallback != null) orderCallback.onFailureCallback(errorType, status);
    }

    @Override
    protected void onComplete() {
        super.onComplete();
        if (callback != null) callback.onComplete();
        if (orderCallback != null) orderCallback.onComplete();
    }

    @Override
    protected void onAuthorizationFailureCallback() {
        // Only the plain callback is notified of authorization failures; the order callback
        // receives nothing here.
        super.onAuthorizationFailureCallback();
        if (callback != null) callback.onAuthorizationFailureCallback();
    }

    @Override
    protected void callStaff() {
        // The staff event reaches only the order callback, after the base handling.
        super.callStaff();
        if (orderCallback != null) orderCallback.callStaff();
    }
}
