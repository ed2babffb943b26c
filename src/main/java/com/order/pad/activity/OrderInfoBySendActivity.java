/*
 * Opens the order info screen as its parent does, then immediately calls sendOrderParent(false).
 */
package com.order.pad.activity;

import android.os.Bundle;

/*
点餐发送类
 */
public class OrderInfoBySendActivity extends OrderInfoActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sendOrderParent(false);
    }
}
