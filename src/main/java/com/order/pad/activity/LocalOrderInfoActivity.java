/*
 * Shows one archived local order, received as an OrderDbModel under intent extra "0". findViewById
 * decodes its JSON fields with the inherited gson instance into the item list, the discount model
 * and the service-charge model. It then binds the list to a LocalOrderListAdapter whose callbacks
 * call back into this activity. onResumeView redraws every label from that state: item count,
 * order id, table, creation time and, through initTotal, the amounts computed by
 * OrderManage.getAllItemPrice. Quantity changes from the list edit orderModels in place and
 * trigger the same redraw.
 */
package com.order.pad.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.order.pad.R;
import com.order.pad.adapter.LocalOrderListAdapter;
import com.order.pad.base.BaseFragmentProjectActivity;
import com.order.pad.manage.OrderManage;
import com.order.pad.model.OrderAllItemPriceModel;
import com.order.pad.model.OrderDbModel;
import com.order.pad.model.OrderDiscountModel;
import com.order.pad.model.OrderModel;
import com.order.pad.model.OrderServiceChargeModel;
import com.order.pad.sp.order.OrderSpImp;
import com.order.pad.utils.MyUtils;
import com.order.pad.utils.SoftKeyboardUtil;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Objects;

public class LocalOrderInfoActivity extends BaseFragmentProjectActivity {
    private ImageButton leftBtn;
    private TextView orderNumber, orderId, tableEatInfoTv, timeInfoTv, subtotalTv, taxTv, totalTv, serviceChargeTv, discountTv;
    private Button sendBtn;
    /**
     * Gson needs the full generic type to build a List<OrderModel>; List.class alone would lose
     * the element type, so the anonymous TypeToken subclass captures it.
     */
    private Type typeOrder = new TypeToken<List<OrderModel>>() {
    }.getType();
    private RecyclerView orderRecyclerView;
    /**
     * hh is the 12-hour clock field, so getKitchenTime appends am or pm itself.
     */
    private SimpleDateFormat formatter = new SimpleDateFormat("hh:mm");//kitchen time
    /**
     * Formats the order's creation time on a 24-hour clock, so a quarter past two in the afternoon
     * shows as 14:15:00 after the date.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private GregorianCalendar calendar;
    private OrderDbModel orderDbModel;
    /**
     * Replaced in findViewById by the list decoded from the order JSON; the same list is shared
     * with the adapter and with the OrderManage totals.
     */
    private List<OrderModel> orderModels = new ArrayList<>();
    private LocalOrderListAdapter orderListAdapter;//适配器
    private LinearLayout serviceChargeLin, discountLin;
    private OrderDiscountModel orderDiscountModel;
    private OrderServiceChargeModel orderServiceChargeModel;
    private TextView serviceChargeTitle, discountTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.local_order_info_activity);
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

    @Override
    public void findViewById() {
        orderRecyclerView = findViewById(R.id.orderRecyclerView);
        leftBtn = findViewById(R.id.leftBtn);
        orderNumber = findViewById(R.id.orderNumber);
        orderId = findViewById(R.id.orderId);
        tableEatInfoTv = findViewById(R.id.tableEatInfoTv);
        timeInfoTv = findViewById(R.id.timeInfoTv);
        subtotalTv = findViewById(R.id.subtotalTv);
        taxTv = findViewById(R.id.taxTv);
        totalTv = findViewById(R.id.totalTv);

        serviceChargeLin = findViewById(R.id.serviceChargeLin);
        serviceChargeTitle = findViewById(R.id.serviceChargeTitle);
        serviceChargeTv = findViewById(R.id.serviceChargeTv);
        discountLin = findViewById(R.id.discountLin);
        discountTitle = findViewById(R.id.discountTitle);
        discountTv = findViewById(R.id.discountTv);

        sendBtn = findViewById(R.id.sendBtn);

        orderDbModel = (OrderDbModel) getIntent().getSerializableExtra("0");
        // requireNonNull makes a missing extra fail here with a NullPointerException rather than
        // later in onResumeView.
        orderModels = gson.fromJson(Objects.requireNonNull(orderDbModel).getOrderJson(), typeOrder);
        orderDiscountModel = gson.fromJson(orderDbModel.getOrderDiscount(), OrderDiscountModel.class);
        orderServiceChargeModel = gson.fromJson(orderDbModel.getOrderServiceCharge(), OrderServiceChargeModel.class);

        // connectCallback is an instance field initialized at construction, so it is already
        // non-null here even though it is declared further down.
        orderListAdapter = new LocalOrderListAdapter(this, orderModels, connectCallback);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        orderRecyclerView.setLayoutManager(layoutManager);
        // Keeps up to five off-screen row views ready for reuse without rebinding.
        orderRecyclerView.setItemViewCacheSize(5);
        orderRecyclerView.setAdapter(orderListAdapter);
    }

    @Override
    public void setListener() {
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });
        sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    @Override
    protected void onResume() {
        // The redraw runs before super.onResume on every return to the screen, not only the first.
        onResumeView();
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private LocalOrderListAdapter.ConnectCallback connectCallback = new LocalOrderListAdapter.ConnectCallback() {
        @Override
        public void removeItem(int position, OrderModel orderModel) {

        }

        @Override
        public void itemCallback(int position, OrderModel orderModel) {

        }

        @Override
        public void lessenQuantity(int position, OrderModel orderModel) {
            SoftKeyboardUtil.hideSoftKeyboard(LocalOrderInfoActivity.this);
            setQuantity(false, position, orderModel);
        }

        @Override
        public void addQuantity(int position, OrderModel orderModel) {
            SoftKeyboardUtil.hideSoftKeyboard(LocalOrderInfoActivity.this);
            setQuantity(true, position, orderModel);
        }

        @Override
        public void priceIcon(int position, OrderModel orderModel) {
            // The adapter tag marks the one row whose price detail is open, and -1 means none.
            // Tapping row 2 sets it to 2 and scrolls there, tapping row 2 again sets -1, and
            // tapping row 4 afterwards moves it to 4.
            if (orderListAdapter.getTag() == position) {
                orderListAdapter.setTag(-1);
            } else {
                orderListAdapter.setTag(position);
                orderRecyclerView.smoothScrollToPosition(position);
            }
        }
    };

    /**
     * The minus action never takes a quantity below 1. For example, 1 stays 1 and 3 becomes 2,
     * while plus turns 1 into 2. The archived item is changed in place (the live cart is left
     * alone), and then every label is redrawn.
     */
    private void setQuantity(boolean isAdd, int position, OrderModel order) {
        int qantity = order.getQuantity();
        if (!isAdd && qantity == 1)
            return;
        order.setQuantity(isAdd ? qantity + 1 : qantity - 1);
        onResumeView();
    }

    private void onResumeView() {
        // The count comes from OrderManage.getLocalOrderCountByQuantity, so it follows quantity
        // edits; it is wrapped in full-width parentheses.
        orderNumber.setText("（" + OrderManage.getLocalOrderCountByQuantity(orderModels) + "）");
        if (orderListAdapter != null) {
            // setModels passes the same list back, and notifyDataSetChanged rebinds every row,
            // since setQuantity reports no changed position.
            orderListAdapter.setModels(orderModels);
            orderListAdapter.notifyDataSetChanged();
        }
        if (!TextUtils.isEmpty(orderDbModel.getOrderId())) {
            orderId.setText("Order：" + orderDbModel.getOrderId());
        } else {
            orderId.setText("Order：");
        }

        // The take-out label is used only when the stored eat tag equals TAKE_OUT's ordinal; any
        // other tag gets the eat-in label. With the table prefix on and table code 12, the text
        // ends in " - T12".
        tableEatInfoTv.setText("Table：" + (orderDbModel.getEatTag() == OrderSpImp.EAT_TAG.TAKE_OUT.ordinal() ? spImp.getEatOut() : spImp.getEatIn()) + " - " + (spImp.isTablePrefix() ? "T" : "") + orderDbModel.getTableCode());
        initTotal();
        // createDate holds epoch milliseconds as a string; a non-numeric value makes
        // Long.parseLong throw NumberFormatException.
        timeInfoTv.setText(dateFormat.format(new Date(Long.parseLong(orderDbModel.getCreateDate()))));
    }

    //获取厨房此刻时间
    private String getKitchenTime() {
        // Formats the current time with the 12-hour formatter and appends am or pm, read from a
        // new calendar for the current moment in the default time zone, so 14:05 gives "02:05 pm".
        Date date = new Date(System.currentTimeMillis());
        calendar = new GregorianCalendar();
        String kitchenTime;
        String amHint = calendar.get(Calendar.AM_PM) == Calendar.AM ? "am" : "pm";
        kitchenTime = formatter.format(date) + " " + amHint;
        return kitchenTime;
    }

    //金额显示刷新
    private void initTotal() {
        // The subtotal is computed from the item list alone and is the only figure here not taken
        // from getAllItemPrice.
        float subtotal = OrderManage.getLocalOrderTotal(orderModels);
        // The tax rate and tips are stored as strings; orders archived without a payment have empty
        // tips, which count as 0.
        OrderAllItemPriceModel allItemPrice = OrderManage.getAllItemPrice(orderModels, Float.parseFloat(orderDbModel.getOrderTaxRate()), Float.parseFloat(TextUtils.isEmpty(orderDbModel.getTips()) ? "0" : orderDbModel.getTips()),orderDbModel.isTaxAfterDiscount(), orderDiscountModel, orderServiceChargeModel);
        float serviceCharge = allItemPrice.getServiceCharge();
        float discount = allItemPrice.getDiscount();
        float tax = allItemPrice.getTax();
        float total = allItemPrice.getTotal();
        // Both tags are ordinals of OrderManage.ORDER_SERVICE_CHARGE and ORDER_DISCOUNT, and they
        // choose how each optional row is shown below.
        int orderServiceChargeTag = allItemPrice.getOrderServiceChargeTag();
        int orderDiscountTag = allItemPrice.getOrderDiscountTag();

        try {
            // A cancelled discount hides the row, a fixed amount shows a plain title, and a rate
            // puts the value from getDiscountRate() before the % sign in the title. A tag matching
            // none of the three leaves the row's visibility and title as they were.
            if (orderDiscountTag == OrderManage.ORDER_DISCOUNT.DISCOUNT_CANCEL.ordinal()) {
                discountLin.setVisibility(View.GONE);
                discountTitle.setText("Discount：");
            } else if (orderDiscountTag == OrderManage.ORDER_DISCOUNT.DISCOUNT_AMOUNT.ordinal()) {
                discountLin.setVisibility(View.VISIBLE);
                discountTitle.setText("Discount：");
            } else if (orderDiscountTag == OrderManage.ORDER_DISCOUNT.DISCOUNT_RATE.ordinal()) {
                discountLin.setVisibility(View.VISIBLE);
                discountTitle.setText("Discount（" + allItemPrice.getDiscountRate() + "%）：");
            }
            // The service charge follows the same three cases as the discount.
            if (orderServiceChargeTag == OrderManage.ORDER_SERVICE_CHARGE.SERVICE_CHARGE_CANCEL.ordinal()) {
                serviceChargeLin.setVisibility(View.GONE);
                serviceChargeTitle.setText("ServiceCharge：");
            } else if (orderServiceChargeTag == OrderManage.ORDER_SERVICE_CHARGE.SERVICE_CHARGE_AMOUNT.ordinal()) {
                serviceChargeLin.setVisibility(View.VISIBLE);
                serviceChargeTitle.setText("ServiceCharge：");
            } else if (orderServiceChargeTag == OrderManage.ORDER_SERVICE_CHARGE.SERVICE_CHARGE_RATE.ordinal()) {
                serviceChargeLin.setVisibility(View.VISIBLE);
                serviceChargeTitle.setText("ServiceCharge（" + allItemPrice.getServiceChargeRate() + "%）：");
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The finally block writes all five amounts even if setting the titles above throws,
            // so the figures follow the latest calculation.
            subtotalTv.setText(MyUtils.Format(subtotal));
            discountTv.setText(MyUtils.Format(discount));
            serviceChargeTv.setText(MyUtils.Format(serviceCharge));
            taxTv.setText(MyUtils.Format(tax));
            totalTv.setText(MyUtils.Format(total));
        }
    }

    //旧的金额显示方法
    private void initTotalOld() {
        // Unlike initTotal, this uses the tax rate currently in preferences rather than the one
        // stored with the order, and passes no discount, service charge or tips to OrderManage. It
        // sets only the subtotal, tax and total labels.
        float subtotal = OrderManage.getLocalOrderTotal(orderModels);
        float tax = OrderManage.getOrderTax(subtotal, Float.parseFloat(spImp.getTax()));
        float total = OrderManage.getLocalTotal(spImp.getTax(), orderModels);
        taxTv.setText(MyUtils.Format(tax));
        subtotalTv.setText(MyUtils.Format(subtotal));
        totalTv.setText(MyUtils.Format(total));
    }
}
