/*
 * Lists order items that failed a stock check and lets the user resolve them one at a time or all
 * at once. A JSON array of StockOrderModel arrives in extra "0", and onCreate parses it with gson.
 * initData pairs each entry with its current OrderModel from OrderManage, drops entries whose
 * order no longer exists, and hands the list to the adapter. The adapter's callback either removes
 * an item from the order or sets its quantity to the available stock, and the screen closes once
 * the list is empty.
 */
package com.order.pad.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.order.pad.R;
import com.order.pad.adapter.OrderStockErrorListAdapter;
import com.order.pad.base.BaseFragmentProjectActivity;
import com.order.pad.manage.OrderManage;
import com.order.pad.model.OrderModel;
import com.order.pad.model.StockOrderModel;

import java.lang.reflect.Type;
import java.util.Iterator;
import java.util.List;

public class OrderStockErrorActivity extends BaseFragmentProjectActivity {
    private RecyclerView orderRecyclerView;
    private Button emptyBtn;
    private ImageButton closeBtn;

    private OrderStockErrorListAdapter orderStockErrorListAdapter;

    private String json;

    private List<StockOrderModel> stockOrderModels;
    /**
     * A TypeToken keeps the List element type at runtime, so Gson builds StockOrderModel objects
     * rather than generic maps.
     */
    private Type typeStockOrder = new TypeToken<List<StockOrderModel>>() {
    }.getType();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        json = getIntent().getStringExtra("0");
        if (TextUtils.isEmpty(json)) {
            finishActivity();
        }
        super.onCreate(savedInstanceState);
        // Parsing and initData run after super.onCreate because initData can reach adapterResume,
        // which needs orderRecyclerView to have been looked up already.
        stockOrderModels = gson.fromJson(json, typeStockOrder);
        initData();
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.order_stock_error_activity);
    }

    @Override
    public void findViewById() {
        Window dialogWindow = getWindow();
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.TOP;
        dialogWindow.setAttributes(lp);

        closeBtn = (ImageButton) findViewById(R.id.closeBtn);
        orderRecyclerView = (RecyclerView) findViewById(R.id.orderRecyclerView);
        emptyBtn = (Button) findViewById(R.id.emptyBtn);
    }

    @Override
    public void setListener() {
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });


        emptyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                empty();
            }
        });
    }

    /*
    消除库存异常
     */
    private OrderStockErrorListAdapter.ConnectCallback connectCallback = new OrderStockErrorListAdapter.ConnectCallback() {
        // The row leaves the list first, then its order item is dropped from OrderManage. When the
        // last row is gone the screen closes, since no stock errors remain.
        @Override
        public void removeItem(int pos, OrderModel orderModel) {
            orderStockErrorListAdapter.removeItem(pos);
            OrderManage.removeOrderByStock(orderModel.getOrderModelId());
            if (orderStockErrorListAdapter.getItemCount() == 0) {
                finishActivity();
            }
        }

        @Override
        public void changeQuantityItem(int pos, StockOrderModel stockOrderModel) {
            // The order quantity is set to the stock the error reported, so 5 ordered with a stock
            // of 2 becomes 2. The row is then removed as resolved.
            OrderModel orderModel = stockOrderModel.getOrderModel();
            orderModel.setQuantity(stockOrderModel.getStock());
            OrderManage.upDataOrderItem(orderModel);
            orderStockErrorListAdapter.removeItem(pos);
            if (orderStockErrorListAdapter.getItemCount() == 0) {
                finishActivity();
            }
        }

        @Override
        public void itemCallback(int pos, OrderModel orderModel) {

        }
    };

    /**
     * Only entries that still match an order in OrderManage are kept, so every remaining entry has
     * a non-null OrderModel, which empty() and changeQuantityItem rely on. The iterator's remove
     * drops entries safely during the loop. A null or empty list leaves no adapter set, so the
     * list stays blank.
     */
    private void initData() {
        if (stockOrderModels != null && stockOrderModels.size() != 0) {
            Iterator<StockOrderModel> iterator = stockOrderModels.iterator();
            while (iterator.hasNext()) {
                StockOrderModel stockOrderModel = iterator.next();
                OrderModel orderModel = OrderManage.getOrderByStock(stockOrderModel.getOrderModelId());
                if (orderModel != null) {
                    stockOrderModel.setOrderModel(orderModel);
                } else {
                    iterator.remove();
                }
            }
            adapterResume();
        }
    }

    /**
     * Reuses the adapter with the new list when one exists. Otherwise it creates one with a
     * vertical layout manager and keeps up to five off-screen rows cached.
     */
    private void adapterResume() {
        if (orderStockErrorListAdapter != null) {
            orderStockErrorListAdapter.setModels(stockOrderModels);
            orderStockErrorListAdapter.notifyDataSetChanged();
        } else {
            orderStockErrorListAdapter = new OrderStockErrorListAdapter(this, stockOrderModels, connectCallback);
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            layoutManager.setOrientation(RecyclerView.VERTICAL);
            orderRecyclerView.setLayoutManager(layoutManager);
            orderRecyclerView.setItemViewCacheSize(5);
            orderRecyclerView.setAdapter(orderStockErrorListAdapter);
        }
    }

    /**
     * Removes the order item of each remaining entry from OrderManage, then closes the screen.
     * With a null or empty list it only closes.
     */
    private void empty() {
        if (stockOrderModels != null && stockOrderModels.size() > 0) {
            for (int i = 0; i < stockOrderModels.size(); i++) {
                OrderManage.removeOrderByStock(stockOrderModels.get(i).getOrderModel().getOrderModelId());
            }
        }
        finishActivity();
    }

    @Override
    protected boolean isTitleView() {
        return false;
    }

    @Override
    protected boolean isFullScreen() {
        return true;
    }

    @Override
    protected boolean isIntentAnimation() {
        return true;
    }


}
