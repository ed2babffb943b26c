/*
 * A payment-type screen that takes all of PaymentTypeActivity's views and listeners and adds one
 * creditCardLin row, where a tap sends callStaffPost("Payment").
 */
package com.order.pad.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.order.pad.R;

//选择付款方式
public class SynopayTypeActivity extends PaymentTypeActivity {
    private RelativeLayout creditCardLin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void findViewById() {
        // The parent runs first so its views and listeners are set before the extra row.
        super.findViewById();
        creditCardLin = (RelativeLayout) findViewById(R.id.creditCardLin);
    }

    @Override
    public void setListener() {
        super.setListener();
        creditCardLin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callStaffPost("Payment");
            }
        });
    }
}
