/*
 * Receives Firebase push messages and token refreshes and turns them into in-app work. A refreshed
 * token is forwarded to UpDataNewTokenService. The "data" entry of each incoming message is parsed
 * as MessageModel JSON, logged to the local log table as a PUSH entry, and then dispatched on its
 * payload action. Order actions become broadcasts limited to this package, while menu, table-area
 * and bill actions start the matching service. The payload body always travels as the string extra
 * keyed PARA_0.
 */
package com.order.pad.service;

import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.order.pad.MyApp;
import com.order.pad.db.log.LogDao;
import com.order.pad.db.log.LogDaoImp;
import com.order.pad.firebase.MessageModel;
import com.order.pad.model.LogModel;
import com.order.pad.sp.SpImp;

import java.lang.reflect.Type;
import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    public static final String ORDER_COMPLETE = "OrderComplete";//订单完成
    public static final String ORDER_UPDATE = "OrderUpdate";//订单更新
    public static final String ORDER_VOIDED = "OrderVoided";//订单删除
    public static final String ORDER_OPEN = "OrderOpen";//订单打开
    public static final String MENU_UPDATE = "MenuUpdate";//菜单更新
    public static final String MENUS_TABLE = "MenusTable";//更新排桌区域
    public static final String PAY_BILL = "paybill";//支付账单

    /**
     * Intent extra keys. PARA_0 carries the payload body or token, and the started services read
     * it under the same value "0".
     */
    public static final String PARA_0 = "0";
    public static final String PARA_1 = "1";
    public static final String PARA_2 = "2";
    public static final String PARA_3 = "3";
    public static final String PARA_4 = "4";

    private Gson gson;
    private SpImp spImp;

    private LogDao logDao;

    /**
     * Gson type used to decode the "data" JSON string into a MessageModel.
     */
    private Type type = new TypeToken<MessageModel>() {
    }.getType();

    @Override
    public void onCreate() {
        // Gson, preferences and the log DAO are built once per service instance from the
        // application context.
        gson = new Gson();
        spImp = SpImp.getInstance(MyApp.getInstance().getApplicationContext());
        logDao = new LogDaoImp(MyApp.getInstance().getApplicationContext());
        super.onCreate();
    }

    @Override
    public void onNewToken(String token) {
        System.out.println("onNewToken=" + token);
        // The upload runs in a separate service; this method returns without waiting for it.
        postNewToken(token);
        super.onNewToken(token);
    }

    /**
     * 更新最新的Token
     */
    private void postNewToken(String token) {
        Intent intent = new Intent(this, UpDataNewTokenService.class);
        intent.putExtra(PARA_0, token);
        newStartService(intent);
    }

    /**
     * 接收到消息后操作
     *
     * @param remoteMessage
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        Map<String, String> data = remoteMessage.getData();
        if (data == null) {
            return;
        }
        // Only the "data" key of the message is used; a message without it is ignored.
        if (TextUtils.isEmpty(data.get("data"))) {
            return;
        }
        if (gson == null) {
            gson = new Gson();
        }
        String params = data.get("data");
        if (TextUtils.isEmpty(params)) {
            return;
        }
        // A message with no payload object stops here and is neither logged nor dispatched.
        MessageModel messageModel = gson.fromJson(params, type);
        if (messageModel.getPayload() == null) {
            return;
        }
        Log.e("Firebase", "New firebase message: "+messageModel.getPayload().getAction() + " " + messageModel.getPayload().getBody());
        // Each message with a payload is recorded before dispatch, even one whose action matches
        // no branch below. The entry keeps the local receive time beside the sender's timestamp.
        LogModel logModel = new LogModel();
        logModel.setActionName(messageModel.getPayload().getAction());
        logModel.setActionRequestTime(System.currentTimeMillis());
        logModel.setActionServerTime(messageModel.getTimestamp());
        logModel.setActionType("PUSH");
        logModel.setActionResultData(messageModel.getPayload().getBody());
        logDao.insertLog(logModel);
        // Actions are compared exactly and case-sensitively. An action matching no constant is
        // logged but triggers nothing.
        if (messageModel.getPayload().getAction().equals(ORDER_COMPLETE)) {//订单完成
            /**
             * 订单完成广播
             */
            Intent orderMsg = new Intent();
            // A completed order is announced twice, first as OrderComplete and then as
            // OrderUpdate, so receivers that listen only for updates also hear about it.
            orderMsg.setAction(ORDER_COMPLETE);
            // setPackage limits delivery to receivers inside this app.
            orderMsg.setPackage(getPackageName());
            orderMsg.putExtra(PARA_0, messageModel.getPayload().getBody());
            this.sendBroadcast(orderMsg);

            Intent intent = new Intent();
            intent.setAction(ORDER_UPDATE);
            intent.setPackage(getPackageName());
            intent.putExtra(PARA_0, messageModel.getPayload().getBody());
            this.sendBroadcast(intent);

        } else if (messageModel.getPayload().getAction().equals(ORDER_VOIDED)) {//订单删除
            /**
             * 订单删除广播
             */
            Intent orderMsg = new Intent();
            // A voided order follows the same two-step pattern: OrderVoided, then OrderUpdate with
            // the same body.
            orderMsg.setAction(ORDER_VOIDED);
            orderMsg.setPackage(getPackageName());
            orderMsg.putExtra(PARA_0, messageModel.getPayload().getBody());
            this.sendBroadcast(orderMsg);
            // A copy of the sent intent: only the action changes; the package and extra stay set.
            orderMsg = new Intent(orderMsg).setAction(ORDER_UPDATE);
            orderMsg.putExtra(PARA_0, messageModel.getPayload().getBody());
            this.sendBroadcast(orderMsg);
        } else if (messageModel.getPayload().getAction().equals(ORDER_UPDATE)) {//订单更新
            /**
             * 订单更新广播
             */
            Intent orderMsg = new Intent();
            orderMsg.setAction(ORDER_UPDATE);
            orderMsg.setPackage(getPackageName());
            orderMsg.putExtra(PARA_0, messageModel.getPayload().getBody());
            this.sendBroadcast(orderMsg);
        } else if (messageModel.getPayload().getAction().equals(MENU_UPDATE)) {
            /**
             * 菜单更新
             */
            Intent intent = new Intent(this, UpDataMenuService.class);
            // Menu, table-area and bill pushes hand the body to a service instead of a broadcast,
            // with the action string also set on the intent.
            intent.setAction(MENU_UPDATE);
            intent.putExtra(PARA_0, messageModel.getPayload().getBody());
            newStartService(intent);
        } else if (messageModel.getPayload().getAction().equals(MENUS_TABLE)) {
            /**
             * 更新排桌区域
             */
            Intent intent = new Intent(this, UpDataPosItemService.class);
            intent.setAction(MENUS_TABLE);
            intent.putExtra(PARA_0, messageModel.getPayload().getBody());
            newStartService(intent);
        } else if (messageModel.getPayload().getAction().equals(PAY_BILL)) {
            /**
             * 账单推送
             */
            Intent intent = new Intent(this, UpDataPayBillService.class);
            intent.setAction(PAY_BILL);
            intent.putExtra(PARA_0, messageModel.getPayload().getBody());
            newStartService(intent);
        }
    }

    /**
     * 8.0 及以上以前台服务方式开启服务
     *
     * @param intent
     */
    private void newStartService(Intent intent) {
        // From Android 8.0 a service started this way must call startForeground soon after
        // starting. UpDataNewTokenService, UpDataMenuService and UpDataPayBillService extend
        // McPosIntentService, whose onCreate makes that call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(intent);
        } else {
            startService(intent);
        }
    }
}
