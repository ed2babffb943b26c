/*
 * IntentService whose only work is to post a Message with arg1 set to 1 to its own Handler, whose
 * handleMessage just defers to the base class.
 */
package com.order.pad.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.order.pad.MyApp;

public class OrderDataService extends IntentService {
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };
    /**
     * Taken from the application singleton so it can be assigned during field initialization.
     */
    private Context context = MyApp.getInstance().getApplicationContext();

    public OrderDataService(String name) {
        super(name);
    }

    public OrderDataService() {
        super("OrderDataService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Message message = new Message();
        message.arg1 = 1;
        handler.sendMessage(message);
    }
}
