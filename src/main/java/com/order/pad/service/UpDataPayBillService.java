/*
 * Applies bill pushes aimed at this table. onHandleIntent decodes the push body into a
 * PosPayBillModel and drops it unless its table_id matches the table stored in order preferences;
 * otherwise it passes it to the Handler. setPayBill then reads the semicolon-separated note. It
 * either stores a discount or service charge and broadcasts paybill, or opens
 * PaymentByPayBillActivity with a PayBillOrderModel.
 */
package com.order.pad.service;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.order.pad.MyApp;
import com.order.pad.activity.PaymentByPayBillActivity;
import com.order.pad.manage.OrderManage;
import com.order.pad.model.OrderDiscountModel;
import com.order.pad.model.OrderServiceChargeModel;
import com.order.pad.model.PayBillOrderModel;
import com.order.pad.model.posMenu.PosPayBillModel;
import com.order.pad.sp.order.OrderSpImp;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class UpDataPayBillService extends McPosIntentService {

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int isWhatData = msg.arg1;
            if (isWhatData == 1) {
                PosPayBillModel posPayBillModel = (PosPayBillModel) msg.obj;
                setPayBill(posPayBillModel);
            }
        }
    };
    /**
     * Holds the current table id and the stored discount and service charge.
     */
    private OrderSpImp orderSpImp = OrderSpImp.getInstance(MyApp.getInstance().getApplicationContext());
    private Gson gson = new Gson();

    public UpDataPayBillService(String name) {
        super(name);
    }

    public UpDataPayBillService() {
        super("UpDataPayBillService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // The body arrives from MyFirebaseMessagingService under its PARA_0 key.
        final String dataStr = intent.getStringExtra(MyFirebaseMessagingService.PARA_0);
        if (TextUtils.isEmpty(dataStr)) {
            return;
        }
        PosPayBillModel posPayBillModel = gson.fromJson(dataStr, PosPayBillModel.class);

        // Pushes for any other table are dropped. A body without table_id is dropped too.
        if (posPayBillModel.getTable_id() == null || !posPayBillModel.getTable_id().equals(orderSpImp.getTableCodeId())) {
            System.out.println("不是本桌");
            return;
        }

        Message message = new Message();
        message.arg1 = 1;
        message.obj = posPayBillModel;
        handler.sendMessage(message);
    }

    private void setPayBill(PosPayBillModel posPayBillModel) {
        String dataStr = posPayBillModel.getNote();
        if (TextUtils.isEmpty(dataStr)) {
            return;
        }
        // Example: the note "paybill;A;B;C;D" splits into five parts. split drops trailing empty
        // strings, so "paybill;A;B;C;" yields four parts and is rejected below.
        String[] data = dataStr.split(";");
        // A note made only of separators, such as ";;", splits into an empty array.
        if (data.length == 0) {
            return;
        }
        // Handle discount / service charge: "action;value;value"
        if (data[0].equals("discount") || data[0].equals("servicecharge")) {
            // Both actions need two values after the action name; parts beyond the third are
            // ignored.
            if (data.length < 3) {
                return;
            }
            if (data[0].equals("discount")) {
                OrderDiscountModel discount = OrderManage.setOrderDiscountModel(data[0], data[1], data[2]);
                orderSpImp.setOrderDiscount(gson.toJson(discount));
            } else if (data[0].equals("servicecharge")) {
                OrderServiceChargeModel serviceCharge = OrderManage.setOrderServiceChargeModel(data[0], data[1], data[2]);
                orderSpImp.setOrderServiceCharge(gson.toJson(serviceCharge));
            }
            // Sent after either value is saved, so listeners read the updated preference.
            sendBroadcast(new Intent("paybill").setPackage(getPackageName()));
        }
        // End discount/service charge all cases

        // Handle paybill: "paybill;billNumber;paymentType;amount;tips"
        if (data[0].equals("paybill")) {
            // Needs bill number, payment type, amount and tips; parts after the fifth are ignored.
            if (data.length < 5) {
                return;
            }
            PayBillOrderModel model = new PayBillOrderModel();
            model.setAction(data[0]);
            model.setBillNumber(data[1]);
            model.setPaymentType(data[2]);
            model.setAmount(data[3]);
            model.setTips(data[4]);

            Map<String, Object> obj = new HashMap<String, Object>();
            // Stored under key "0". PayBillOrderModel must be Serializable because jumpActivity
            // casts each value.
            obj.put("0", model);
            jumpActivity(PaymentByPayBillActivity.class, obj);
        }
    }

    /**
     * 常规跳转页面
     *
     * @param jumpClass
     */
    protected void jumpActivity(Class<?> jumpClass, Map<String, Object> objMap) {
        Intent intent = null;
        if (jumpClass != null) {
            // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a service context.
            intent = new Intent(this, jumpClass).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (objMap != null && objMap.size() > 0) {
            Set set = objMap.entrySet();
            for (Iterator iterator = set.iterator(); iterator.hasNext();) {
                Map.Entry<String, Object> entry = (Map.Entry<String, Object>) iterator.next();
                // Every map value is cast to Serializable, so a value that is not Serializable
                // throws ClassCastException.
                intent.putExtra(entry.getKey(), (Serializable) entry.getValue());
            }
        }
        if (jumpClass != null && intent != null) {
            startActivity(intent);
        }
    }

    /**
     * 常规跳转页面
     *
     * @param jumpClass
     */
    protected void jumpActivity(Class<?> jumpClass) {
        // Starts jumpClass with no extras; a null class starts nothing.
        Intent intent = null;
        if (jumpClass != null) {
            intent = new Intent(this, jumpClass);
        }

        if (jumpClass != null && intent != null) {
            startActivity(intent);
        }
    }
}
