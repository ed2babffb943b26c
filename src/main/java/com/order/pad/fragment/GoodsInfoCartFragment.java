/*
 * Lists the cart's orders from OrderManage in a vertical RecyclerView and keeps the list in step
 * with cart broadcasts. The adapter is built in onFragmentActivityCreated, refreshed on each
 * onResume, and updated by the receiver while the fragment is resumed. Removing a row goes through
 * the adapter callback, which deletes the row, tells other screens via "up_view_action" and
 * refreshes. The up and down icons appear only when the cart holds at least one order.
 */
package com.order.pad.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.order.pad.R;
import com.order.pad.adapter.GoodsInfoCartListAdapter;
import com.order.pad.base.BaseProjectFragment;
import com.order.pad.manage.OrderManage;
import com.order.pad.model.OrderModel;

/**
 * 购物车设置商品界面
 */
public class GoodsInfoCartFragment extends BaseProjectFragment {
    private RecyclerView orderCartRecyclerView;
    private IntentFilter intentFilter = new IntentFilter();
    /**
     * Broadcast actions this fragment listens for; other screens refer to ADD and UP_DATA by these
     * constants.
     */
    public static final String ACTION_CART_ADD = "action_cart_add";
    public static final String ACTION_CART_REMOVE = "action_cart_remove";
    public static final String ACTION_CART_UP_DATA = "action_cart_up_data";
    private ImageView upIcon;
    private ImageView downIcon;
    private GoodsInfoCartListAdapter goodsInfoCartListAdapter;

    @Override
    public void post() {

    }

    @Override
    public void post(Object o) {
    }

    @Override
    public void onFragmentCreate() {
        // Filled before onResume registers the receiver.
        intentFilter.addAction(ACTION_CART_ADD);
        intentFilter.addAction(ACTION_CART_REMOVE);
        intentFilter.addAction(ACTION_CART_UP_DATA);
    }

    @Override
    public int setFragmentContentView() {
        return R.layout.goods_info_cart_fragment;
    }

    @Override
    public void findFragmentViewById(View view, Bundle savedInstanceState) {
        orderCartRecyclerView = view.findViewById(R.id.orderCartRecyclerView);
        upIcon = view.findViewById(R.id.upIcon);
        downIcon = view.findViewById(R.id.downIcon);

    }

    @Override
    public void onFragmentActivityCreated() {
        // Built here from the current orders; onResumeView builds it the same way if this has not
        // run.
        goodsInfoCartListAdapter = new GoodsInfoCartListAdapter(getActivity(), OrderManage.getOrders(), connectCallback);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(RecyclerView.VERTICAL);
        orderCartRecyclerView.setLayoutManager(manager);
        orderCartRecyclerView.setItemViewCacheSize(1);
        orderCartRecyclerView.setAdapter(goodsInfoCartListAdapter);

    }

    @Override
    public void setFragmentListener() {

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
        // Registered only while resumed; changes made while paused are picked up by the refresh
        // that follows.
        getActivity().registerReceiver(receiver, intentFilter);
        onResumeView();
    }

    private GoodsInfoCartListAdapter.ConnectCallback connectCallback = new GoodsInfoCartListAdapter.ConnectCallback() {
        @Override
        public void itemCallback(int position, OrderModel item) {
        }

        @Override
        public void removeItemCallback(int position, OrderModel item) {
            onResumeViewByRemove(position, item);
        }
    };

    private void onResumeViewByRemove(int position, OrderModel orderModel) {
        if (goodsInfoCartListAdapter != null) {
            // The row is removed from the adapter first. The broadcast then carries the removed
            // order under extra "0" so listeners such as the cart button can update. Finally the
            // list is reloaded from OrderManage.
            goodsInfoCartListAdapter.removeItem2(position, orderModel);
            Intent intent = new Intent("up_view_action");
            intent.putExtra("0", orderModel);
            getActivity().sendBroadcast(intent);
            onResumeView();
        }
    }

    private void onResumeViewUpIconAndDownIcon() {
        /*当购物车没有数据的时候隐藏*/
        if (OrderManage.getOrders().size() == 0) {
            // INVISIBLE keeps the icons' space in the layout, so the list does not shift when the
            // cart empties.
            upIcon.setVisibility(View.INVISIBLE);
            downIcon.setVisibility(View.INVISIBLE);
        } else {
            upIcon.setVisibility(View.VISIBLE);
            downIcon.setVisibility(View.VISIBLE);
        }
    }

    private void onResumeView() {
        onResumeViewUpIconAndDownIcon();
        if (goodsInfoCartListAdapter != null) {
            // Each refresh reloads the whole order list and scrolls smoothly back to the first
            // row.
            goodsInfoCartListAdapter.setModels(OrderManage.getOrders());
            goodsInfoCartListAdapter.notifyDataSetChanged();
            //先定位到首
            orderCartRecyclerView.smoothScrollToPosition(0);
        } else {
            // Only reached when onFragmentActivityCreated has not built the adapter yet; sets it
            // up the same way.
            goodsInfoCartListAdapter = new GoodsInfoCartListAdapter(getActivity(), OrderManage.getOrders(), connectCallback);
            LinearLayoutManager manager = new LinearLayoutManager(getActivity());
            manager.setOrientation(RecyclerView.VERTICAL);
            orderCartRecyclerView.setLayoutManager(manager);
            orderCartRecyclerView.setItemViewCacheSize(1);
            orderCartRecyclerView.setAdapter(goodsInfoCartListAdapter);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // unregisterReceiver throws if the receiver was never registered, so the exception is
            // caught and printed.
            getActivity().unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(ACTION_CART_ADD)) {
                if (goodsInfoCartListAdapter != null) {
                    goodsInfoCartListAdapter.setModels(OrderManage.getOrders());
                    // Only the first row is announced as inserted, which presumes OrderManage puts
                    // the newest order at index 0 of the refreshed list.
                    goodsInfoCartListAdapter.notifyItemInserted(0);
                    // Jumps to the top at once so the new row is in view.
                    orderCartRecyclerView.scrollToPosition(0);
                    onResumeViewUpIconAndDownIcon();
                }
            } else if (action.equals(ACTION_CART_UP_DATA)) {
                if (goodsInfoCartListAdapter != null) {
                    // Updates redraw every row, since any order may have changed.
                    goodsInfoCartListAdapter.setModels(OrderManage.getOrders());
                    goodsInfoCartListAdapter.notifyDataSetChanged();
                    onResumeViewUpIconAndDownIcon();
                }
            }
        }
    };
}
