/*
 * Shows the current order in simple mode. The header shows the order id and server name from order
 * preferences. Each resume reloads the order lines from OrderManage, recomputes subtotal, tax and
 * total, saves the orders back to preferences as JSON, and shows or hides the call-waiter button
 * according to a preference. The other buttons close the activity, open the order editor, or
 * return to the configured main screen.
 */
package com.order.pad.fragment.simple;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.order.pad.R;
import com.order.pad.activity.OrderInfoActivity;
import com.order.pad.adapter.simple.SimpleOrderInfoListAdapter;
import com.order.pad.base.BaseProjectFragment;
import com.order.pad.manage.OrderManage;
import com.order.pad.model.OrderModel;
import com.order.pad.utils.MyUtils;

public class SimpleMenuOrderFragment extends BaseProjectFragment {

    private Button backBtn, modifyBtn, categoryBtn, callWaiter;
    private TextView orderIdTv, serverTv, subtotalTv, taxTv, amountTv;
    private ListView myListView;
    private SimpleOrderInfoListAdapter simpleOrderInfoListAdapter;
    /**
     * Both callbacks are empty, so order lines react to neither taps nor long presses.
     */
    private SimpleOrderInfoListAdapter.ConnectCallback callback = new SimpleOrderInfoListAdapter.ConnectCallback() {
        @Override
        public void itemLongCallback(int groupPosition, OrderModel orderModel) {

        }

        @Override
        public void itemCallback(int position, OrderModel orderModel) {

        }
    };

    @Override
    public void onFragmentCreate() {

    }

    @Override
    public int setFragmentContentView() {
        return R.layout.simple_menu_order_fragment;
    }

    @Override
    public void findFragmentViewById(View view, Bundle savedInstanceState) {
        backBtn = (Button) view.findViewById(R.id.backBtn);
        modifyBtn = (Button) view.findViewById(R.id.modifyBtn);
        categoryBtn = (Button) view.findViewById(R.id.categoryBtn);
        callWaiter = (Button) view.findViewById(R.id.callWaiter);
        orderIdTv = (TextView) view.findViewById(R.id.orderIdTv);
        serverTv = (TextView) view.findViewById(R.id.serverTv);
        subtotalTv = (TextView) view.findViewById(R.id.subtotalTv);
        taxTv = (TextView) view.findViewById(R.id.taxTv);
        amountTv = (TextView) view.findViewById(R.id.amountTv);
        myListView = (ListView) view.findViewById(R.id.myListView);
    }

    @Override
    protected boolean isTitleView() {
        return false;
    }

    @Override
    protected boolean isIntentAnimation() {
        return false;
    }

    @Override
    public void setFragmentListener() {
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });

        modifyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpActivity(OrderInfoActivity.class);
            }
        });

        categoryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The main class comes from preferences; the current activity is finished after
                // the jump.
                jumpActivityAndFinish(spImp.getMainClass(), true);
            }
        });

        callWaiter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calls the callStaff method inherited from the base fragment.
                callStaff();
            }
        });
    }

    @Override
    public void onFragmentActivityCreated() {
        orderIdTv.setText("Order: " + orderSpImp.getOrderId());
        serverTv.setText("Server: " + orderSpImp.getEmployeeName());
    }

    @Override
    public void onResume() {
        super.onResume();
        onResumeView();
        // Runs on every resume, so a changed shielding preference takes effect on return.
        // INVISIBLE keeps the button's space in the layout, where GONE would give it up.
        callWaiter.setVisibility(spImp.isShieldingCallServer() ? View.INVISIBLE : View.VISIBLE);
    }

    private void onResumeView() {
        // Reuses the adapter after the first resume and gives it the current order list, so edits
        // made in OrderInfoActivity appear on return.
        if (simpleOrderInfoListAdapter != null) {
            simpleOrderInfoListAdapter.setModels(OrderManage.getOrders());
            simpleOrderInfoListAdapter.notifyDataSetChanged();
        } else {
            simpleOrderInfoListAdapter = new SimpleOrderInfoListAdapter(getContext(), OrderManage.getOrders(), callback);
            myListView.setAdapter(simpleOrderInfoListAdapter);
        }
        initTotal();
        // Stores the order list as JSON after each refresh, so the saved order matches the list on
        // screen.
        orderSpImp.setOrderInfo(gson.toJson(OrderManage.getOrders()));
    }

    private void initTotal() {
        float orderTotal = OrderManage.getOrderTotal();
        // Float.parseFloat throws if the stored tax rate is not numeric. Tax is derived from the
        // subtotal, while the grand total is a separate OrderManage call given the raw rate
        // string.
        float setTax = OrderManage.getOrderTax(orderTotal, Float.parseFloat(spImp.getTax()));
        float mAmount = OrderManage.getTotal(spImp.getTax());
        taxTv.setText(MyUtils.Format(setTax));
        subtotalTv.setText(MyUtils.Format(orderTotal));
        amountTv.setText(MyUtils.Format(mAmount));
    }

    @Override
    public void post() {

    }

    @Override
    public void post(Object data) {

    }
}
