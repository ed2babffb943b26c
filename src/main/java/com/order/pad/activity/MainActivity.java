/*
 * Splash screen: restores the saved in-progress order, discount and service charge from orderSpImp
 * into the static OrderManage, then after 1.5 seconds opens the main class when a user with a
 * location id and an authorization code is stored, or LoginActivity otherwise. Tapping the icon
 * skips the wait and goes straight to the main class, first removing both pending messages so the
 * delayed jump does not fire as well.
 */
package com.order.pad.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.reflect.TypeToken;
import com.order.pad.R;
import com.order.pad.base.BaseFragmentProjectActivity;
import com.order.pad.manage.OrderManage;
import com.order.pad.model.OrderDiscountModel;
import com.order.pad.model.OrderModel;
import com.order.pad.model.OrderServiceChargeModel;

import java.lang.reflect.Type;
import java.util.List;

public class MainActivity extends BaseFragmentProjectActivity {
    private ImageView main_icon;
    /**
     * A TypeToken is needed because gson cannot learn the element type of List<OrderModel> from
     * List.class after erasure.
     */
    private Type type = new TypeToken<List<OrderModel>>() {
    }.getType();

    @Override
    public void setContentView() {
        setContentView(R.layout.main_activity);
    }

    @Override
    public void findViewById() {
        main_icon = findViewById(R.id.main_icon);
        try {
            // A saved order list replaces OrderManage.orderModels before putOrderSelect runs on
            // it; with nothing saved OrderManage is reset instead.
            if (!TextUtils.isEmpty(orderSpImp.getOrderInfo())) {
                OrderManage.orderModels = gson.fromJson(orderSpImp.getOrderInfo(), type);
                OrderManage.putOrderSelect();
            } else {
                OrderManage.init();
            }
            // Discount and service charge are applied only when saved, so otherwise OrderManage
            // keeps its current values.
            if (!TextUtils.isEmpty(orderSpImp.getOrderDiscount())) {
                OrderDiscountModel orderDiscountModel = gson.fromJson(orderSpImp.getOrderDiscount(), OrderDiscountModel.class);
                OrderManage.setOrderDiscountModel(orderDiscountModel.getAction(), orderDiscountModel.getRate(), orderDiscountModel.getAmount());
            }
            if (!TextUtils.isEmpty(orderSpImp.getOrderServiceCharge())) {
                OrderServiceChargeModel serviceChargeModel = gson.fromJson(orderSpImp.getOrderServiceCharge(), OrderServiceChargeModel.class);
                OrderManage.setOrderServiceChargeModel(serviceChargeModel.getAction(), serviceChargeModel.getRate(), serviceChargeModel.getAmount());
            }
        } catch (Exception e) {
            e.printStackTrace();
            showToast(e.getMessage());
        }
    }

    @Override
    public void setListener() {
        main_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handler.removeMessages(0);
                handler.removeMessages(1);
                jumpActivityAndFinish(spImp.getMainClass());
            }
        });
        // Login is needed unless a user with a location id and a stored authorization code both
        // exist.
        if (spImp.getUser() == null || TextUtils.isEmpty(spImp.getUser().getLocation_id()) || TextUtils.isEmpty(spImp.getKs())) {
            handler.sendEmptyMessageDelayed(1, 1500);
        } else {
            handler.sendEmptyMessageDelayed(0, 1500);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected boolean isTitleView() {
        return false;
    }

    @Override
    protected boolean isIntentAnimation() {
        return true;
    }

    @Override
    protected boolean isFullScreen() {
        return true;
    }

    /**
     * Message 0 opens the main class and 1 opens LoginActivity; both finish this screen, and other
     * message codes are ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    jumpActivityAndFinish(spImp.getMainClass());
                    break;
                case 1:
                    jumpActivityAndFinish(LoginActivity.class);
                    break;
                default:
                    break;
            }
        }
    };
}
