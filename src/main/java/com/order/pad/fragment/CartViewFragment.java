/*
 * Shows the cart button with the current total quantity from OrderManage and opens
 * OrderInfoActivity when it is tapped. onFragmentCreate fills the intent filter, onResume
 * refreshes and registers the receiver, and onPause unregisters it. While the receiver is
 * registered, any of the four actions triggers the same refresh. Each refresh also saves the
 * current order list as JSON through orderSpImp.
 */
package com.order.pad.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.order.pad.R;
import com.order.pad.activity.OrderInfoActivity;
import com.order.pad.base.BaseProjectFragment;
import com.order.pad.manage.OrderManage;

/**
 * 购物车按钮自定义界面
 */
public class CartViewFragment extends BaseProjectFragment {

    private RelativeLayout orderCartBtn;
    private TextView orderCountText;
    private IntentFilter intentFilter = new IntentFilter();

    @Override
    public void post() {

    }

    @Override
    public void post(Object o) {
    }

    @Override
    public void onFragmentCreate() {
        // The filter must be filled before onResume registers the receiver, or no broadcasts get
        // through.
        intentFilter.addAction("up_view_action");
        intentFilter.addAction(GoodsInfoCartFragment.ACTION_CART_ADD);
        intentFilter.addAction(GoodsInfoCartFragment.ACTION_CART_UP_DATA);
        intentFilter.addAction("MenusTable");
    }

    @Override
    public int setFragmentContentView() {
        return R.layout.cart_view_fragment;
    }

    @Override
    public void findFragmentViewById(View view, Bundle savedInstanceState) {
        orderCartBtn = view.findViewById(R.id.orderCartBtn);
        orderCountText = view.findViewById(R.id.orderCountText);
    }

    @Override
    public void onFragmentActivityCreated() {

    }

    @Override
    public void setFragmentListener() {
        orderCartBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpActivity(OrderInfoActivity.class);
            }
        });
    }

    @Override
    protected boolean isIntentAnimation() {
        return true;
    }

    @Override
    protected boolean isTitleView() {
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        onResumeView();
        // Registered only between onResume and onPause, so broadcasts sent while paused are
        // missed; the refresh just above catches up on them.
        getActivity().registerReceiver(receiver, intentFilter);
    }

    private void onResumeView() {
        // Persists the orders on every refresh so the saved copy matches what is counted on
        // screen.
        orderSpImp.setOrderInfo(gson.toJson(OrderManage.getOrders()));
        // Wraps the count in full-width parentheses, e.g. a quantity of 3 shows as "（3）".
        orderCountText.setText("（" + OrderManage.getOrderCountByQuantity() + "）");
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // unregisterReceiver throws if the receiver is not registered, so the exception is
            // caught and only printed.
            getActivity().unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Every listed action leads to the same refresh; the branches differ only in which
            // action matched.
            if (action.equals("up_view_action")) {
                onResumeView();
            } else if (action.equals(GoodsInfoCartFragment.ACTION_CART_ADD)) {
                onResumeView();
            } else if (action.equals(GoodsInfoCartFragment.ACTION_CART_UP_DATA)) {
                onResumeView();
            } else if (action.equals("MenusTable")) {
                onResumeView();
            }
        }
    };
}
