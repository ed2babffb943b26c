/*
 * Shows the current table's order, lets staff change item quantities, and sends the order to the
 * order server, then hands off to payment. Shared state lives in three places. OrderManage holds
 * the item list in memory, orderSpImp keeps the order id, start time and order JSON between
 * screens, and PaymentManage is filled in just before a payment screen opens. Every resume,
 * broadcast or quantity change runs onResumeView, which redraws the list, buttons, totals and
 * elapsed timer. A send goes through an optional staff-password confirmation, then
 * sendOrderParent, then postOrder or postOrderUpDate, and a matching server total leads to
 * onlineOrder and a success dialog that returns to the main screen.
 */
package com.order.pad.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.reflect.TypeToken;
import com.order.pad.MartinModel.MartinModel;
import com.order.pad.MartinModel.NewCartItemModel;
import com.order.pad.MartinModel.OrderInforModel;
import com.order.pad.R;
import com.order.pad.activity.simple.SimpleCategoryActivity;
import com.order.pad.adapter.OrderListAdapter;
import com.order.pad.base.BaseFragmentProjectActivity;
import com.order.pad.db.OrderDao;
import com.order.pad.db.OrderDaoImp;
import com.order.pad.manage.OrderManage;
import com.order.pad.manage.OrderModelManage;
import com.order.pad.manage.PaymentManage;
import com.order.pad.mcpos.McPosHttpCallback;
import com.order.pad.mcpos.McPosHttpOrderCallback;
import com.order.pad.mcpos.model.McPosBaseModel;
import com.order.pad.mcpos.utils.order.McPosOrderUtils;
import com.order.pad.model.MenuModel;
import com.order.pad.model.OrderAllItemPriceModel;
import com.order.pad.model.OrderDbModel;
import com.order.pad.model.OrderModel;
import com.order.pad.model.OrderResponseModel;
import com.order.pad.model.OrderStateModel;
import com.order.pad.payment.model.PayResultModel;
import com.order.pad.sp.order.OrderSpImp;
import com.order.pad.sp.order.PaymentSuccessInfoModel;
import com.order.pad.utils.MyUtils;
import com.order.pad.utils.SoftKeyboardUtil;

import java.io.IOException;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Layout, view lookup and listeners are set up in the setContentView, findViewById and setListener
 * overrides, and onResume then draws the first state.
 */
public class OrderInfoActivity extends BaseFragmentProjectActivity {

    private Button finishBtn, paySendBtn, sendBtn, payBtn, emptyBtn;
    private ImageButton leftBtn;
    private LinearLayout serviceChargeLin, discountLin;
    private RecyclerView orderRecyclerView;
    private OrderListAdapter orderListAdapter;
    /**
     * Gson type for a List<OrderModel>, needed because the order list is stored as JSON and a
     * generic list cannot be read back through a plain Class argument.
     */
    private Type typeOrder = new TypeToken<List<OrderModel>>() {
    }.getType();
    private TextView orderNumber, orderId, tableEatInfoTv, timeInfoTv, subtotalTv, taxTv, totalTv, serviceChargeTitle, serviceChargeTv, discountTitle, discountTv, serverText;
    /**
     * 12-hour clock pattern used only by getKitchenTime, which adds its own am/pm suffix.
     */
    private SimpleDateFormat formatter = new SimpleDateFormat("hh:mm");
    private GregorianCalendar calendar;
    /**
     * Gets the "MenusTable" and "paybill" actions in findViewById, and is registered in onResume
     * and unregistered in onPause.
     */
    private IntentFilter intentFilter = new IntentFilter();
    /**
     * Adapter callbacks from each order row. Quantity taps go through setQuantity's limit checks,
     * while removal goes straight to the adapter and then to a lighter refresh.
     */
    private OrderListAdapter.ConnectCallback connectCallback = new OrderListAdapter.ConnectCallback() {
        @Override
        public void lessenQuantity(int position, OrderModel orderModel) {
            // The keyboard is hidden first so an open text field does not stay over the list after
            // its row changes.
            SoftKeyboardUtil.hideSoftKeyboard(OrderInfoActivity.this);
            setQuantity(false, position, orderModel);
        }

        @Override
        public void addQuantity(int position, OrderModel orderModel) {
            SoftKeyboardUtil.hideSoftKeyboard(OrderInfoActivity.this);
            setQuantity(true, position, orderModel);
        }

        @Override
        public void removeItem(int position, OrderModel orderModel) {
            SoftKeyboardUtil.hideSoftKeyboard(OrderInfoActivity.this);
            // Guards against a row callback arriving before adapterResume has created the adapter.
            if (orderListAdapter != null) {
                orderListAdapter.removeItem2(position, orderModel);
            }
            // Only the count, totals and list are redrawn here, so the button states and the
            // stored order JSON are not refreshed on removal.
            onResumeViewByRemove();
        }

        @Override
        public void itemCallback(int position, OrderModel orderModel) {

        }

        @Override
        public void priceIcon(int position, OrderModel orderModel) {
            // Toggles the price detail of one row. Tapping the row that is already open clears the
            // tag to -1, and tapping another row opens that row instead and scrolls it into view.
            if (orderListAdapter.getTag() == position) {
                orderListAdapter.setTag(-1);
            } else {
                orderListAdapter.setTag(position);
                orderRecyclerView.smoothScrollToPosition(position);
            }
        }
    };

    /**
     * Working values for the elapsed-time display, written on each timer tick.
     */
    private Date curDate, endDate;
    private Handler mHandler = new Handler();
    /**
     * Milliseconds since the order time stored in orderSpImp.
     */
    private long diff;
    /**
     * 24-hour pattern for the elapsed time. addCallbacksHandler sets it to GMT so an offset of
     * zero prints as 00:00:00.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");

    /**
     * Ticks once a second while the order has a start time. It reschedules itself first, so the
     * next tick is queued even if the text update throws.
     */
    private Runnable myRunnable = new Runnable() {
        public void run() {
            mHandler.postDelayed(myRunnable, 1000);
            curDate = new Date(System.currentTimeMillis());
            endDate = new Date(orderSpImp.getOrderTime());
            // Example: an order sent 3,725,000 ms ago gives a diff that formats in GMT as
            // 01:02:05. A diff of 24 hours or more wraps back to 00.
            diff = curDate.getTime() - endDate.getTime();
            timeInfoTv.setText(dateFormat.format(new Date(diff)));
        }
    };

    /**
     * Countdown seconds for myDialogRunnable. It starts at 3 and is not reset anywhere shown.
     */
    private int time = 3;
    private Handler mDialogHandler = new Handler();
    /**
     * Auto-closes the dialog. Started with post, the first run takes time from 3 to 2, the next
     * from 2 to 1, and the third reaches 0 and dismisses, about two seconds after the start.
     */
    private Runnable myDialogRunnable = new Runnable() {
        public void run() {
            time = time - 1;
            if (time > 0) {
                mDialogHandler.postDelayed(myDialogRunnable, 1000);
            } else {
                removeDialogCallbacksHandler();
                dismissInitSweetAlertDialog();
            }
        }
    };
    /**
     * Both actions only redraw the screen from the shared order state, so another screen can
     * change OrderManage or orderSpImp and have this screen catch up.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // getAction must not be null here, or equals throws.
            if (action.equals("MenusTable")) {
                onResumeView();
            } else if (action.equals("paybill")) {
                onResumeView();
            }
        }
    };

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

    @Override
    public void setContentView() {
        setContentView(R.layout.order_info_activity);
    }

    @Override
    public void findViewById() {
        // The filter is filled here, before onResume registers the receiver with it.
        intentFilter.addAction("MenusTable");
        intentFilter.addAction("paybill");
        orderRecyclerView = (RecyclerView) findViewById(R.id.orderRecyclerView);
        leftBtn = (ImageButton) findViewById(R.id.leftBtn);
        orderNumber = (TextView) findViewById(R.id.orderNumber);
        orderId = (TextView) findViewById(R.id.orderId);
        serverText = (TextView) findViewById(R.id.serverText);
        tableEatInfoTv = (TextView) findViewById(R.id.tableEatInfoTv);
        timeInfoTv = (TextView) findViewById(R.id.timeInfoTv);
        subtotalTv = (TextView) findViewById(R.id.subtotalTv);
        taxTv = (TextView) findViewById(R.id.taxTv);
        totalTv = (TextView) findViewById(R.id.totalTv);
        sendBtn = (Button) findViewById(R.id.sendBtn);
        payBtn = (Button) findViewById(R.id.payBtn);
        emptyBtn = (Button) findViewById(R.id.emptyBtn);
        paySendBtn = (Button) findViewById(R.id.paySendBtn);
        finishBtn = (Button) findViewById(R.id.finishBtn);
        serviceChargeLin = (LinearLayout) findViewById(R.id.serviceChargeLin);
        serviceChargeTitle = (TextView) findViewById(R.id.serviceChargeTitle);
        serviceChargeTv = (TextView) findViewById(R.id.serviceChargeTv);
        discountLin = (LinearLayout) findViewById(R.id.discountLin);
        discountTitle = (TextView) findViewById(R.id.discountTitle);
        discountTv = (TextView) findViewById(R.id.discountTv);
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
                sendOrder();
            }
        });

        payBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callStaff();
            }
        });

        emptyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emptyOrder();
            }
        });

        paySendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paySendOrder();
            }
        });

        finishBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishOrder();
            }
        });

        // A long press on the order id label asks the server for the order's state. This only
        // happens when an order id exists and pay-and-send mode is off.
        orderId.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (!TextUtils.isEmpty(orderSpImp.getOrderId())) {
                    if (!spImp.isPayAndSend()) {
                        getOrderState();
                    }
                }
                return false;
            }
        });
    }

    /**
     * Clears an order that has not been sent yet. Once the server has given an order id, this
     * returns at once so sent items cannot be wiped on this screen.
     */
    private void emptyOrder() {
        if (!TextUtils.isEmpty(orderSpImp.getOrderId())) {
            return;
        }
        showSweetDialog("Attention",
                "Confirm to empty the current order!",
                getResources().getString(R.string.dialog_btn_cancel),
                getResources().getString(R.string.dialog_btn_sure),
                new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        dismissInitSweetAlertDialog();
                    }
                }, new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        dismissInitSweetAlertDialog();
                        // Resets the in-memory items, and onResumeView then stores the emptied
                        // list as the order JSON and redraws.
                        OrderManage.init();
                        onResumeView();
                    }
                });
    }

    /**
     * Starts payment. When unsent items exist it warns first, because payProcessing keeps only the
     * checked items and drops the rest.
     */
    private void sendPayOrder() {
        if (OrderManage.getOrdersByCheckout().size() > 0) {
            setSweetDialogCancelButton(true);
            showSweetDialog("Attention",
                    "Confirm the payment?\n\t" +
                            " The payment will clear the order that has not been sent to the kitchen! " +
                            "Press OK Payment",
                    getResources().getString(R.string.dialog_btn_cancel),
                    getResources().getString(R.string.dialog_btn_ok),
                    new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            dismissInitSweetAlertDialog();
                        }
                    }, new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            // The host flag sends both branches to hostOrder instead of the
                            // payment path.
                            if (spImp.isHost()) {
                                hostOrder();
                            } else {
                                dismissInitSweetAlertDialog();
                                payProcessing();
                            }
                        }
                    });
        } else {
            if (spImp.isHost()) {
                hostOrder();
            } else {
                dismissInitSweetAlertDialog();
                payProcessing();
            }
        }
    }

    /**
     * In pay-and-send mode with confirmation on, the first tap asks for staff confirmation. After
     * a RESULT_OK the button tag is "1", so the second tap resets it to "0" and proceeds. The tag
     * must already be set, since getTag().equals would throw on null.
     */
    private void paySendOrder() {
        if (!spImp.isConfirmOrder()) {
            paySendOrderParent();
        } else {
            if (paySendBtn.getTag().equals("1")) {
                confirmOrderView(false);
                paySendOrderParent();
            } else {
                confirmOrder();
            }
        }
    }

    /**
     * Refuses an empty order, then asks for kitchen confirmation. For non-host devices it creates
     * a new server order when no order id exists, and otherwise updates the existing one.
     */
    private void paySendOrderParent() {
        if (OrderManage.getOrders().size() == 0) {
            showToast("No order can be pay and sent.");
            return;
        }
        showSweetDialog("Attention",
                "Your order will be sent to kitchen right away and can not be cancelled after you press ok!" +
                        " Thank you! \n\t Press OK to Send to kitchen",
                "Cancel",
                "OK",
                new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        dismissInitSweetAlertDialog();
                    }
                }, new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        dismissInitSweetAlertDialog();
                        if (!spImp.isHost()) {
                            if (TextUtils.isEmpty(orderSpImp.getOrderId())) {
                                postOrderByPayAndSend();
                            } else {
                                postOrderUpDateByPayAndSend();
                            }
                        }
                    }
                });
    }

    /**
     * The receiver is registered before the redraw so broadcasts sent while this screen is in
     * front are caught.
     */
    @Override
    protected void onResume() {
        registerReceiver(receiver, intentFilter);
        onResumeView();
        super.onResume();
    }

    /**
     * Stops the timer only when one could be running, that is when an order time is set. The try
     * also covers unregisterReceiver, which throws if the receiver is not registered.
     */
    @Override
    protected void onPause() {
        super.onPause();
        try {
            if (orderSpImp.getOrderTime() > 0) {
                removeCallbacksHandler();
            } else {
                timeInfoTv.setText("00:00:00");
            }
            unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops any pending auto-dismiss and returns the send or pay-send button to its normal label
     * and tag "0".
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        removeDialogCallbacksHandler();
        confirmOrderView(false);
    }

    /**
     * type true adds one and false removes one. The checks run in order: the item limit (adds
     * only), the special-time category rule (adds only), then the send-to-kitchen rule (both). Any
     * of them can stop the change before quantity is touched.
     */
    private void setQuantity(boolean type, int position, OrderModel orderData) {
        if (type && spImp.isMaxTag()) {
            // The limit counts only the items from getOrdersByCheckout. Example: a limit of 10
            // with quantities 3, 4 and 3 sums to 10, so the add is refused with "10 item limit
            // reached."
            List<OrderModel> data = OrderManage.getOrdersByCheckout();
            int allQuantity = 0;
            for (int i = 0; i < data.size(); i++) {
                allQuantity = allQuantity + data.get(i).getQuantity();
            }
            if (allQuantity >= spImp.getMaxNumber()) {
                showToast(spImp.getMaxNumber() + " item limit reached.");
                return;
            }
        }

        if (isAddOrderBySpecialTime(orderData.getGoods().getCategory_id()) && type) {
            isAddOrderBySpecialTimeDialog(true);
            return;
        }

        if (!isAddOrderBySendToKitchen()){
            isAddOrderBySendToKitchenDialog();
            return;
        }

        int newQuantity = orderData.getQuantity();
        if (!type) {
            // Quantity never drops below 1 here, and the row's remove action deletes it instead.
            if (newQuantity == 1) {
                return;
            }
        }
        newQuantity = type ? newQuantity + 1 : newQuantity - 1;
        orderData.setQuantity(newQuantity);
        // The changed model is written back to OrderManage before the redraw, so totals and the
        // stored JSON pick up the new quantity.
        OrderManage.upDataOrderItem(orderData);
        onResumeView();
    }

    /**
     * Makes the adapter on first use with a vertical layout. Later calls pass it the current
     * OrderManage list and redraw every row.
     */
    private void adapterResume() {
        if (orderListAdapter != null) {
            orderListAdapter.setModels(OrderManage.getOrders());
            orderListAdapter.notifyDataSetChanged();
        } else {
            orderListAdapter = new OrderListAdapter(this, OrderManage.getOrders(), connectCallback);
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            orderRecyclerView.setLayoutManager(layoutManager);
            // Keeps up to five off-screen rows bound, so rows scrolled just out of view are not
            // rebound.
            orderRecyclerView.setItemViewCacheSize(5);
            orderRecyclerView.setAdapter(orderListAdapter);
        }
    }

    /**
     * A lighter refresh used after a row is removed: totals, the item count and the list only.
     */
    private void onResumeViewByRemove() {
        initTotal();
        orderNumber.setText("（" + OrderManage.getOrderCountByQuantity() + "）");
        adapterResume();
    }

    /**
     * Full redraw from shared state: item count, list, which action buttons show, order id, server
     * name, table label, totals, stored order JSON and the elapsed timer. Most actions call this
     * after they change OrderManage or orderSpImp.
     */
    private void onResumeView() {
        // The count uses full-width parentheses and is the total of item quantities from
        // getOrderCountByQuantity.
        orderNumber.setText("（" + OrderManage.getOrderCountByQuantity() + "）");
        adapterResume();

        // Pay-and-send mode shows the combined button only, and showPaySend may then swap it for
        // the finish button.
        if (spImp.isPayAndSend()) {
            paySendBtn.setVisibility(View.VISIBLE);
            payBtn.setVisibility(View.GONE);
            sendBtn.setVisibility(View.GONE);
            showPaySend();
        } else {
            paySendBtn.setVisibility(View.GONE);
            sendBtn.setVisibility(View.VISIBLE);
        }

        // An order id means the order has reached the server. Emptying is then hidden, and in
        // normal mode the pay button appears.
        if (!TextUtils.isEmpty(orderSpImp.getOrderId())) {
            orderId.setText("Order：" + orderSpImp.getOrderId());
            emptyBtn.setVisibility(View.GONE);
            if (!spImp.isPayAndSend()) {
                payBtn.setVisibility(View.VISIBLE);
            }
        } else {
            orderId.setText("Order：");
            emptyBtn.setVisibility(View.VISIBLE);
            payBtn.setVisibility(View.GONE);
            if (!spImp.isPayAndSend()) {
                payBtn.setVisibility(View.GONE);
            }
        }

        if (!TextUtils.isEmpty(orderSpImp.getEmployeeName()) &&
                !TextUtils.isEmpty(orderSpImp.getEmployeeId())) {
            serverText.setText("Server：" + orderSpImp.getEmployeeName());
        }

        // Take-out orders show the eat-out label and all others the eat-in label. With the table
        // prefix on, table code 12 gives "- T12".
        tableEatInfoTv.setText("Table：" +
                (orderSpImp.getEatTag() == OrderSpImp.EAT_TAG.TAKE_OUT.ordinal() ?
                        spImp.getEatOut() : spImp.getEatIn()) +
                " - " + (spImp.isTablePrefix() ? "T" : "") + orderSpImp.getTableCode());

        initTotal();
        // The current list is saved as JSON on every redraw, and pay and orderSuccessfulByPaySend
        // read it back for PaymentManage.
        orderSpImp.setOrderInfo(gson.toJson(OrderManage.getOrders()));

        // The timer runs only after onlineOrder or onlineOrderByPaySend has stored an order time.
        if (orderSpImp.getOrderTime() > 0) {
            addCallbacksHandler();
        } else {
            timeInfoTv.setText("00:00:00");
        }

        if (spImp.isPaymentPortfolio()) {
            payBtn.setText("PAY");
        } else {
            payBtn.setText("PAY");
        }

        // Without a table code there is nothing to send. getTableCode must not return null here.
        if (orderSpImp.getTableCode().equals("")) {
            sendBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the finish button in place of the other actions only when the stored payment record is
     * for this order id, was paid by "Credit Card" and has payment info. When no record is stored,
     * the finish button's visibility is left as it is.
     */
    private void showPaySend() {
        if (!TextUtils.isEmpty(orderSpImp.getPaymentSuccessPayInfo())) {
            PaymentSuccessInfoModel paymentSuccessInfoModel = gson.fromJson(orderSpImp.getPaymentSuccessPayInfo(), PaymentSuccessInfoModel.class);
            if (paymentSuccessInfoModel != null && !TextUtils.isEmpty(paymentSuccessInfoModel.getOrderId())) {
                if (paymentSuccessInfoModel.getOrderId().equals(orderSpImp.getOrderId())) {
                    if (paymentSuccessInfoModel.getPaymentTag().equals("Credit Card") && !TextUtils.isEmpty(paymentSuccessInfoModel.getPayInfo())) {
                        payBtn.setVisibility(View.GONE);
                        sendBtn.setVisibility(View.GONE);
                        paySendBtn.setVisibility(View.GONE);
                        finishBtn.setVisibility(View.VISIBLE);
                    } else {
                        finishBtn.setVisibility(View.GONE);
                    }
                } else {
                    finishBtn.setVisibility(View.GONE);
                }
            } else {
                finishBtn.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Keeps only the checked items, saves them as the order JSON and redraws before pay() reads
     * that JSON, so payment covers exactly those items.
     */
    private void payProcessing() {
        showSweetDialogLoading("Processing...");
        OrderManage.setOrderModels(OrderManage.getOrdersBycChecked());
        orderSpImp.setOrderInfo(gson.toJson(OrderManage.getOrders()));
        onResumeView();
        pay();
    }

    /**
     * Copies terminal settings, tax, the stored order JSON, discount, service charge and a
     * computed price model into PaymentManage, clearing the tip. It then picks the payment screen,
     * with earlier checks winning.
     */
    private void pay() {
        PaymentManage.init();
        PaymentManage.setPosName(spImp.getPosName());
        PaymentManage.setTimeOut(spImp.getTimeOut());
        PaymentManage.setSerialPort(spImp.getSerialPort());
        PaymentManage.setBaudRate(spImp.getBaudRate());
        PaymentManage.setDestIP(spImp.getDestIp());
        PaymentManage.setDestPort(spImp.getDestPort());
        PaymentManage.setMid(spImp.getMid());
        PaymentManage.setTax(spImp.getTax());
        PaymentManage.setOrderInfo(orderSpImp.getOrderInfo());
        // The tip is cleared in both stores so the total computed below excludes any tip from an
        // earlier attempt.
        orderSpImp.setOrderTip("");
        PaymentManage.setTip("");
        PaymentManage.setOrderServiceChargeModel(OrderManage.getOrderServiceCharge());
        PaymentManage.setOrderDiscountModel(OrderManage.getOrderDiscountModel());
        PaymentManage.setOrderAllItemPriceModel(
                OrderManage.getAllItemPrice(gson.fromJson(orderSpImp.getOrderInfo(), typeOrder),
                        Float.parseFloat(PaymentManage.getTax()),
                        Float.parseFloat(PaymentManage.getTip()),
                        spImp.isTaxAfterDiscount()));
        PaymentManage.setTaxAfterDiscount(spImp.isTaxAfterDiscount());
        dismissInitSweetAlertDialog();
        // The A920 setting wins over every other payment setting, because the method returns right
        // after the jump.
        if (spImp.isPaymentA920()) {
            jumpActivity(PaymentA920Activity.class);
            return;
        }

        if (spImp.isSynopay() && !spImp.isPaymentPortfolio()) {
            jumpActivity(SynopayTypeActivity.class);
            return;
        }

        if (spImp.isSynopay() && spImp.isPaymentPortfolio()) {
            jumpActivity(PaymentTypeActivity.class);
            return;
        }

        // Without a synopay setting, portfolio mode opens the tip screen or goes straight to
        // loading, and with neither the staff are called.
        if (spImp.isPaymentPortfolio()) {
            if (spImp.isTipsDialog()) {
                jumpActivity(PayTipsActivity.class);
            } else {
                jumpActivity(PayLoadingActivity.class);
            }
        } else {
            callStaff();
        }
    }

    /**
     * Kitchen time for the order. Example: 14:05 formats as "02:05", AM_PM is 1, so the result is
     * "02:05 pm".
     */
    private String getKitchenTime() {
        Date d1 = new Date(System.currentTimeMillis());
        calendar = new GregorianCalendar();
        // AM_PM is 0 for morning and 1 for afternoon, so any non-zero value means pm.
        int am = calendar.get(GregorianCalendar.AM_PM);
        String tag = "am";
        if (am != 0) {
            tag = "pm";
        }
        return formatter.format(d1) + " " + tag;
    }

    /**
     * Totals shown from subtotal and tax only, without discount or service charge.
     */
    private void initTotalOld() {
        float oldPrice = OrderManage.getOrderTotal();
        float tax = OrderManage.getOrderTax(oldPrice, Float.parseFloat(spImp.getTax()));
        float total = OrderManage.getTotal(spImp.getTax());
        taxTv.setText(MyUtils.Format(tax));
        subtotalTv.setText(MyUtils.Format(oldPrice));
        totalTv.setText(MyUtils.Format(total));
    }

    /**
     * Subtotal comes from getOrderTotal, and discount, service charge, tax and total from one
     * getAllItemPrice call with a tip of 0 plus the order's discount and service charge models.
     */
    private void initTotal() {
        float oldPrice = OrderManage.getOrderTotal();

        OrderAllItemPriceModel model = OrderManage.getAllItemPrice(OrderManage.getOrders(),
                Float.parseFloat(spImp.getTax()), 0,
                spImp.isTaxAfterDiscount(),
                OrderManage.getOrderDiscountModel(),
                OrderManage.getOrderServiceCharge());

        float serviceCharge = model.getServiceCharge();
        float discountPrice = model.getDiscount();
        float tax = model.getTax();
        float total = model.getTotal();
        try {
            // The discount row hides only at exactly zero, while the service charge row below
            // hides at zero or below.
            if (model.getDiscount() == 0.00f) {
                discountLin.setVisibility(View.GONE);
                discountTitle.setText("Discount：");
            } else {
                discountLin.setVisibility(View.VISIBLE);
                discountTitle.setText("Discount: ");
            }

            if (model.getServiceCharge() <= 0) {
                serviceChargeLin.setVisibility(View.GONE);
                serviceChargeTitle.setText("ServiceCharge:");
            } else {
                serviceChargeLin.setVisibility(View.VISIBLE);
                serviceChargeTitle.setText("ServiceCharge：");
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // These are in the finally block so amounts are written even if a visibility change
            // above throws.
            subtotalTv.setText(MyUtils.Format(oldPrice));
            discountTv.setText(MyUtils.Format(discountPrice));
            serviceChargeTv.setText(MyUtils.Format(serviceCharge));
            taxTv.setText(MyUtils.Format(tax));
            totalTv.setText(MyUtils.Format(total));
        }
    }

    /**
     * Checks that a table code is set, that the order has items, and that some items are still
     * unsent, in that order. type true asks for kitchen confirmation before sending. A host device
     * goes to hostOrder, a new order is created on the server, and an existing one is updated.
     */
    public void sendOrderParent(boolean type) {
        // When isAddOrder is true, the user is asked for a table code and nothing is sent. Both
        // buttons only close the prompt.
        if (isAddOrder()) {
            showSweetDialog("Please enter table code!", getResources().getString(R.string.dialog_btn_cancel),
                    getResources().getString(R.string.dialog_btn_ok),
                    new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismissWithAnimation();
                        }
                    }, new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismissWithAnimation();
                        }
                    });
            return;
        }

        if (OrderManage.getOrders().size() == 0) {
            showToast("No order can be sent.");
            return;
        }

        // The order may have items that were all sent already, and then there is nothing new for
        // the kitchen.
        if (OrderManage.getOrdersByCheckout().size() == 0) {
            showToast("No order can be sent.");
            return;
        }

        if (type) {
            showSweetDialog("Attention",
                    "Your order will be sent to kitchen right away and can not be cancelled after you press ok!" +
                            " Thank you! \n\t Press OK to Send to kitchen",
                    "Cancel",
                    "OK",
                    new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            dismissInitSweetAlertDialog();
                        }
                    }, new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            if (spImp.isHost()) {
                                hostOrder();
                            } else {
                                if (TextUtils.isEmpty(orderSpImp.getOrderId())) {
                                    postOrder();
                                } else {
                                    postOrderUpDate();
                                }
                            }
                        }
                    });
        } else {
            if (spImp.isHost()) {
                hostOrder();
            } else {
                if (TextUtils.isEmpty(orderSpImp.getOrderId())) {
                    postOrder();
                } else {
                    postOrderUpDate();
                }
            }
        }
    }

    /**
     * Same two-tap confirmation as paySendOrder, for the plain send button. Tag "1" after a
     * confirmed password lets this tap send and resets the tag.
     */
    private void sendOrder() {
        if (!spImp.isConfirmOrder()) {
            sendOrderParent(true);
        } else {
            if (sendBtn.getTag().equals("1")) {
                confirmOrderView(false);
                sendOrderParent(true);
            } else {
                confirmOrder();
            }
        }
    }

    /**
     * Creates the server order in pay-and-send mode. Every item goes into both orders and
     * printCache, because nothing was sent earlier.
     */
    private void postOrderByPayAndSend() {
        showSweetDialogLoading(checkout);
        McPosOrderUtils.getInstance(this, true).orderV2Confirm(getAjaxParamsByPaySend(), new McPosHttpOrderCallback() {

            @Override
            public void onSuccessCallback(String msg, McPosBaseModel mcPosBaseModel) {
                OrderResponseModel model = gson.fromJson(mcPosBaseModel.data, OrderResponseModel.class);
                OrderAllItemPriceModel orderAllItemPriceModel = OrderManage.getAllItemPrice(OrderManage.getOrders(),
                        Float.parseFloat(spImp.getTax()),
                        0, spImp.isTaxAfterDiscount());
                // The order is accepted only when the local total, with tax and no tip, equals the
                // server's order_total parsed as a float. Otherwise a price warning appears and no
                // order id is stored.
                if (orderAllItemPriceModel.getTotal() == Float.parseFloat(model.getOrder_total())) {
                    orderSpImp.setOrderResponse(model);
                    onlineOrderByPaySend(model);
                } else {
                    orderWarning();
                }
                // "OrderUpdate" is broadcast after a success response whether or not the totals
                // matched.
                Intent intent = new Intent();
                intent.setAction("OrderUpdate");
                sendBroadcast(intent);
            }

            @Override
            public void onGoodsStockCallback(String msg, McPosBaseModel mcPosBaseModel) {
                // A stock problem opens OrderStockErrorActivity with the server data for the
                // affected goods.
                jumpActivity(OrderStockErrorActivity.class, false, "0", mcPosBaseModel.data);
            }

            @Override
            public void callStaff() {
                orderMacError();
            }

            @Override
            public void onFailureCallback(int code, String msg) {
                showOrderDialog(msg);
                offlineOrder(false, true);
            }

            @Override
            public void onAuthorizationFailureCallback() {

            }

            @Override
            public void onSuccessCallback(String msg) {

            }

            @Override
            public void onComplete() {
                // Runs after every outcome, so the loading dialog closes on success and failure
                // alike.
                dismissSweetAlertLoadingDialog();
            }
        });
    }

    /**
     * Updates an existing server order in pay-and-send mode. It checks the totals the same way,
     * but sends no broadcast and closes dialogs with dismissInitSweetAlertDialog.
     */
    private void postOrderUpDateByPayAndSend() {
        showSweetDialogLoading(checkout);
        McPosOrderUtils.getInstance(this, true).orderV2Save(upDateAjaxParamsByPaySend(), new McPosHttpOrderCallback() {

            @Override
            public void onSuccessCallback(String msg, McPosBaseModel mcPosBaseModel) {
                OrderResponseModel model = gson.fromJson(mcPosBaseModel.data, OrderResponseModel.class);
                OrderAllItemPriceModel orderAllItemPriceModel = OrderManage.getAllItemPrice(OrderManage.getOrders(),
                        Float.parseFloat(spImp.getTax()),
                        0, spImp.isTaxAfterDiscount());
                if (orderAllItemPriceModel.getTotal() == Float.parseFloat(model.getOrder_total())) {
                    orderSpImp.setOrderResponse(model);
                    onlineOrderByPaySend(model);
                } else {
                    orderWarning();
                }
            }

            @Override
            public void onGoodsStockCallback(String msg, McPosBaseModel mcPosBaseModel) {
                jumpActivity(OrderStockErrorActivity.class, false, "0", mcPosBaseModel.data);
            }

            @Override
            public void callStaff() {
                orderMacError();
            }

            @Override
            public void onFailureCallback(int code, String msg) {
                showOrderDialog(msg);
            }

            @Override
            public void onAuthorizationFailureCallback() {

            }

            @Override
            public void onSuccessCallback(String msg) {

            }

            @Override
            public void onComplete() {
                dismissInitSweetAlertDialog();
            }
        });
    }

    /**
     * Creates the order with getAjaxParams. offlineOrder runs from onComplete, so it follows every
     * outcome and not only failure.
     */
    private void postOrderA() {
        showSweetDialogLoading(checkout);
        McPosOrderUtils.getInstance(this, true).orderV2Confirm(getAjaxParams(), new McPosHttpOrderCallback() {

            @Override
            public void onGoodsStockCallback(String msg, McPosBaseModel mcPosBaseModel) {
                jumpActivity(OrderStockErrorActivity.class, false, "0", mcPosBaseModel.data);
            }

            @Override
            public void callStaff() {
                orderMacError();
            }

            @Override
            public void onSuccessCallback(String msg, McPosBaseModel mcPosBaseModel) {
                OrderResponseModel model = gson.fromJson(mcPosBaseModel.data, OrderResponseModel.class);
                OrderAllItemPriceModel orderAllItemPriceModel = OrderManage.getAllItemPrice(OrderManage.getOrders(),
                        Float.parseFloat(spImp.getTax()),
                        0, spImp.isTaxAfterDiscount());
                if (orderAllItemPriceModel.getTotal() == Float.parseFloat(model.getOrder_total())) {
                    orderSpImp.setOrderResponse(model);
                    onlineOrder(model);
                } else {
                    orderWarning();
                }
            }

            @Override
            public void onFailureCallback(int code, String msg) {
                showOrderDialog(msg);
            }

            @Override
            public void onAuthorizationFailureCallback() {

            }

            @Override
            public void onSuccessCallback(String msg) {

            }

            @Override
            public void onComplete() {
                dismissSweetAlertLoadingDialog();
                offlineOrder(false, true);
            }
        });
    }


    /**
     * Updates the order with upDateAjaxParams. Only a failure response leads to offlineOrder(true,
     * true).
     */
    private void postOrderUpDateA() {
        showSweetDialogLoading(checkout);
        McPosOrderUtils.getInstance(this, true).orderV2Save(upDateAjaxParams(), new McPosHttpOrderCallback() {

            @Override
            public void onGoodsStockCallback(String msg, McPosBaseModel mcPosBaseModel) {
                jumpActivity(OrderStockErrorActivity.class, false, "0", mcPosBaseModel.data);
            }

            @Override
            public void callStaff() {
                orderMacError();
            }

            @Override
            public void onSuccessCallback(String msg, McPosBaseModel mcPosBaseModel) {
                OrderResponseModel model = gson.fromJson(mcPosBaseModel.data, OrderResponseModel.class);
                OrderAllItemPriceModel orderAllItemPriceModel = OrderManage.getAllItemPrice(OrderManage.getOrders(),
                        Float.parseFloat(spImp.getTax()),
                        0, spImp.isTaxAfterDiscount());
                if (orderAllItemPriceModel.getTotal() == Float.parseFloat(model.getOrder_total())) {
                    orderSpImp.setOrderResponse(model);
                    onlineOrder(model);
                } else {
                    orderWarning();
                }
                Intent intent = new Intent();
                intent.setAction("OrderUpdate");
                sendBroadcast(intent);
            }

            @Override
            public void onFailureCallback(int code, String msg) {
                showOrderDialog(msg);
                offlineOrder(true, true);
            }

            @Override
            public void onAuthorizationFailureCallback() {

            }

            @Override
            public void onSuccessCallback(String msg) {

            }

            @Override
            public void onComplete() {
                dismissInitSweetAlertDialog();
            }
        });
    }

    /**
     * Records a successful kitchen send. The print cache is taken from the unsent items before
     * setOrdersByCheckout stamps them with the kitchen time, so swapping these two steps would
     * save the wrong print set.
     */
    private void onlineOrder(OrderResponseModel model) {
        if (model != null) {
            orderSpImp.setOrderId(model.getOrder_id());
            orderSpImp.setOrderPrintCache(gson.toJson(OrderManage.getOrdersByCheckout()));
            OrderManage.setOrdersByCheckout(getKitchenTime());
            orderSpImp.setOrderInfo(gson.toJson(OrderManage.getOrders()));
            // Marks the order online, which saveOrderData later stores as "Online".
            orderSpImp.setOnlineTag(true);

            // The start time is set on the first successful send only, so the elapsed timer counts
            // from the first send and not from each update.
            if (orderSpImp.getOrderTime() == 0) {
                orderSpImp.setOrderTime(System.currentTimeMillis());
            }

            onResumeView();
            orderSuccessful();
        }
    }

    /**
     * Pay-and-send counterpart of onlineOrder. It refuses an empty order id, saves every item as
     * the print cache and leaves items unstamped, then goes to payment setup.
     */
    private void onlineOrderByPaySend(OrderResponseModel model) {
        if (model != null) {
            if (TextUtils.isEmpty(model.getOrder_id())) {
                showOrderDialog("There is an error in OrderId, please contact the server, OrderId is empty.");
                return;
            }
            orderSpImp.setOrderId(model.getOrder_id());
            orderSpImp.setOrderPrintCache(gson.toJson(OrderManage.getOrders()));
            orderSpImp.setOrderInfo(gson.toJson(OrderManage.getOrders()));
            orderSpImp.setOnlineTag(true);

            if (orderSpImp.getOrderTime() == 0) {
                orderSpImp.setOrderTime(System.currentTimeMillis());
            }

            onResumeView();
            orderSuccessfulByPaySend();
        }
    }

    /**
     * Price mismatch dialog with the cancel button hidden. Either button only closes it.
     */
    private void orderWarning() {
        setSweetDialogCancelButton(false);
        showSweetDialogByTypeWarning(
                "Prompt",
                "Price error, please contact the server.",
                "sure",
                "cancel",
                new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        dismissInitSweetAlertDialog();
                    }
                }, new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        dismissInitSweetAlertDialog();
                    }
                });

    }

    /**
     * Shows the send success dialog with the order id when one exists. It auto-closes after 3 when
     * isOrderDialog is set, or 0 otherwise, and any dismissal opens the main screen and finishes
     * this one.
     */
    private void orderSuccessful() {
        String msgString = "";
        if (TextUtils.isEmpty(orderSpImp.getOrderId())) {
            msgString = "";
        } else {
            msgString = "Order ID:" + orderSpImp.getOrderId();
        }
        setSweetDialogCancelButton(false);
        showSweetDialogByTypeSuccess(spImp.isOrderDialog() ? 3 : 0,
                msgString,
                "Print to Kitchen Success",
                getResources().getString(R.string.dialog_btn_cancel),
                getResources().getString(R.string.dialog_btn_ok),
                new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        dismissInitSweetAlertDialog(true);
                    }
                },
                new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        dismissInitSweetAlertDialog();
                    }
                }, new SweetAlertDialog.DismissCallback() {
                    @Override
                    public void dismissCallback(boolean isEffective) {
                        jumpActivityAndFinish(spImp.getMainClass(), true);
                    }
                });
    }

    /**
     * Fills PaymentManage the same way pay() does, from the order JSON that onlineOrderByPaySend
     * just saved. Only portfolio and tip settings pick the next screen.
     */
    private void orderSuccessfulByPaySend() {
        PaymentManage.init();
        PaymentManage.setPosName(spImp.getPosName());
        PaymentManage.setTimeOut(spImp.getTimeOut());
        PaymentManage.setSerialPort(spImp.getSerialPort());
        PaymentManage.setBaudRate(spImp.getBaudRate());
        PaymentManage.setDestIP(spImp.getDestIp());
        PaymentManage.setDestPort(spImp.getDestPort());
        PaymentManage.setMid(spImp.getMid());
        PaymentManage.setTax(spImp.getTax());
        PaymentManage.setOrderInfo(orderSpImp.getOrderInfo());
        orderSpImp.setOrderTip("");
        PaymentManage.setTip("");
        PaymentManage.setOrderServiceChargeModel(OrderManage.getOrderServiceCharge());
        PaymentManage.setOrderDiscountModel(OrderManage.getOrderDiscountModel());
        PaymentManage.setOrderAllItemPriceModel(
                OrderManage.getAllItemPrice(gson.fromJson(orderSpImp.getOrderInfo(), typeOrder),
                        Float.parseFloat(PaymentManage.getTax()),
                        Float.parseFloat(PaymentManage.getTip()),
                        spImp.isTaxAfterDiscount()));
        PaymentManage.setTaxAfterDiscount(spImp.isTaxAfterDiscount());

        if (spImp.isPaymentPortfolio()) {
            if (spImp.isTipsDialog()) {
                jumpActivity(PayTipsActivity.class);
            } else {
                jumpActivity(PayLoadingActivity.class);
            }
        } else {
            callStaff();
        }
    }

    /**
     * Request fields for creating an order in pay-and-send mode. orders and printCache both carry
     * every item. eatType is "Eat in" only for DINE_IN and "Take out" for any other tag.
     */
    public Map<String, String> getAjaxParamsByPaySend() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("order_type", "tab order");
        map.put("tableCode", orderSpImp.getTableCode());
        map.put("tableCodeId", orderSpImp.getTableCodeId());
        map.put("orders", gson.toJson(OrderManage.getOrders()));
        map.put("macname", spImp.getKs());
        map.put("eatType", orderSpImp.getEatTag() == OrderSpImp.EAT_TAG.DINE_IN.ordinal() ? "Eat in" : "Take out");

        map.put("printCache", gson.toJson(OrderManage.getOrders()));
        map.put("employee_id", orderSpImp.getEmployeeId());
        // "1" when pay-and-send mode is on, the same values as PAY_BE_SEND and SEND_BE_PAY.
        map.put("isPayBeforeSendOrder", spImp.isPayAndSend() ? "1" : "0");
        map.put("kitchenTime", getKitchenTime());
        map.put("orderDiscount", gson.toJson(OrderManage.getOrderDiscountModel()));
        map.put("orderServiceCharge", gson.toJson(OrderManage.getOrderServiceCharge()));
        // The total is sent as JSON of getAllItemPrice with tax and a tip of 0, using the
        // four-argument overload without the discount and service charge models.
        map.put("orderTotal", gson.toJson(OrderManage.getAllItemPrice(OrderManage.getOrders(),
                Float.parseFloat(spImp.getTax()), 0, spImp.isTaxAfterDiscount())));
        return map;
    }

    /**
     * Update version of the pay-and-send fields. It adds order_id and sends orderUpdateInfo as an
     * empty string.
     */
    public Map<String, String> upDateAjaxParamsByPaySend() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("order_type", "tab order");
        map.put("tableCode", orderSpImp.getTableCode());
        map.put("tableCodeId", orderSpImp.getTableCodeId());
        map.put("macname", spImp.getKs());
        map.put("eatType", orderSpImp.getEatTag() == OrderSpImp.EAT_TAG.DINE_IN.ordinal() ? "Eat in" : "Take out");
        map.put("orders", gson.toJson(OrderManage.getOrders()));
        map.put("order_id", orderSpImp.getOrderId());
        map.put("orderUpdateInfo", "");
        map.put("printCache", gson.toJson(OrderManage.getOrders()));
        map.put("employee_id", orderSpImp.getEmployeeId());
        map.put("isPayBeforeSendOrder", spImp.isPayAndSend() ? "1" : "0");
        map.put("kitchenTime", getKitchenTime());
        map.put("orderDiscount", gson.toJson(OrderManage.getOrderDiscountModel()));
        map.put("orderServiceCharge", gson.toJson(OrderManage.getOrderServiceCharge()));
        map.put("orderTotal", gson.toJson(OrderManage.getAllItemPrice(OrderManage.getOrders(),
                Float.parseFloat(spImp.getTax()), 0, spImp.isTaxAfterDiscount())));
        return map;
    }

    /**
     * Request fields for the normal create path. printCache holds only the unsent items, while
     * orders carries the whole list.
     */
    public Map<String, String> getAjaxParams() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("order_type", "tab order");
        map.put("tableCode", orderSpImp.getTableCode());
        map.put("tableCodeId", orderSpImp.getTableCodeId());
        map.put("orders", gson.toJson(OrderManage.getOrders()));
        map.put("macname", spImp.getKs());
        map.put("eatType", orderSpImp.getEatTag() == OrderSpImp.EAT_TAG.DINE_IN.ordinal() ? "Eat in" : "Take out");
        map.put("printCache", gson.toJson(OrderManage.getOrdersByCheckout()));
        map.put("employee_id", orderSpImp.getEmployeeId());
        map.put("isPayBeforeSendOrder", spImp.isPayAndSend() ? "1" : "0");
        map.put("kitchenTime", getKitchenTime());
        map.put("orderDiscount", gson.toJson(OrderManage.getOrderDiscountModel()));
        map.put("orderServiceCharge", gson.toJson(OrderManage.getOrderServiceCharge()));
        map.put("orderTotal", gson.toJson(OrderManage.getAllItemPrice(OrderManage.getOrders(),
                Float.parseFloat(spImp.getTax()), 0, spImp.isTaxAfterDiscount())));
        return map;
    }

    /**
     * Normal update fields. Besides order_id, it sends the orderUpdateInfo stored in orderSpImp
     * and the unsent items as printCache.
     */
    public Map<String, String> upDateAjaxParams() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("order_type", "tab order");
        map.put("tableCode", orderSpImp.getTableCode());
        map.put("tableCodeId", orderSpImp.getTableCodeId());
        map.put("macname", spImp.getKs());
        map.put("eatType", orderSpImp.getEatTag() == OrderSpImp.EAT_TAG.DINE_IN.ordinal() ? "Eat in" : "Take out");
        map.put("orders", gson.toJson(OrderManage.getOrders()));
        map.put("order_id", orderSpImp.getOrderId());
        map.put("orderUpdateInfo", orderSpImp.getOrderUpdateInfo());
        map.put("printCache", gson.toJson(OrderManage.getOrdersByCheckout()));
        map.put("employee_id", orderSpImp.getEmployeeId());
        map.put("isPayBeforeSendOrder", spImp.isPayAndSend() ? "1" : "0");
        map.put("kitchenTime", getKitchenTime());
        map.put("orderDiscount", gson.toJson(OrderManage.getOrderDiscountModel()));
        map.put("orderServiceCharge", gson.toJson(OrderManage.getOrderServiceCharge()));
        map.put("orderTotal", gson.toJson(OrderManage.getAllItemPrice(OrderManage.getOrders(),
                Float.parseFloat(spImp.getTax()), 0, spImp.isTaxAfterDiscount())));
        return map;
    }

    /**
     * Sets GMT before the first tick so elapsed milliseconds format without a local offset.
     * Earlier callbacks are removed first, so repeated redraws do not stack several ticking loops.
     */
    private void addCallbacksHandler() {
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        removeCallbacksHandler();
        mHandler.post(myRunnable);
    }

    private void removeCallbacksHandler() {
        if (mHandler != null) {
            mHandler.removeCallbacks(myRunnable);
        }
    }

    /**
     * Restarts the auto-dismiss countdown after clearing any pending run.
     */
    private void addDialogCallbacksHandler() {
        removeDialogCallbacksHandler();
        mDialogHandler.post(myDialogRunnable);
    }

    private void removeDialogCallbacksHandler() {
        if (mDialogHandler != null) {
            mDialogHandler.removeCallbacks(myDialogRunnable);
        }
    }

    /**
     * Reports payment for the current order. Card details, tag, tip and terminal name come from
     * the stored payment record only when it is a "Credit Card" payment for this same order id,
     * and otherwise empty strings and a null result are sent.
     */
    private void finishOrder() {
        showSweetDialogLoading(loading);
        PaymentSuccessInfoModel paymentSuccessInfoModel;
        String paymentTag = "";
        String tips = "";
        String posName = "";
        PayResultModel payResultModel = null;
        if (!TextUtils.isEmpty(orderSpImp.getPaymentSuccessPayInfo())) {
            paymentSuccessInfoModel = gson.fromJson(orderSpImp.getPaymentSuccessPayInfo(), PaymentSuccessInfoModel.class);
            if (paymentSuccessInfoModel != null) {
                if (paymentSuccessInfoModel.getPaymentTag().equals("Credit Card")) {
                    if (paymentSuccessInfoModel.getOrderId().equals(orderSpImp.getOrderId())) {
                        payResultModel = gson.fromJson(paymentSuccessInfoModel.getPayInfo(), PayResultModel.class);
                        paymentTag = paymentSuccessInfoModel.getPaymentTag();
                        tips = paymentSuccessInfoModel.getTip();
                        posName = paymentSuccessInfoModel.getPosName();
                    }
                }
            }
        }

        McPosOrderUtils.getInstance(this, true).orderPay(orderPayAjaxParams2(payResultModel, paymentTag, tips, posName), new McPosHttpCallback() {

            @Override
            public void onSuccessCallback(String msg, McPosBaseModel baseModel) {
                // A successful report clears the order and leaves this screen through
                // callBackByOrder.
                callBackByOrder();
            }

            @Override
            public void onFailureCallback(int code, String msg) {
                showOrderDialog(msg);
            }

            @Override
            public void onAuthorizationFailureCallback() {

            }

            @Override
            public void onSuccessCallback(String msg) {

            }

            @Override
            public void onComplete() {
                dismissInitSweetAlertDialog();
            }
        });
    }

    /**
     * Builds the payment report. A null result becomes an empty PayResultModel so the card fields
     * can still be read.
     */
    public Map<String, String> orderPayAjaxParams2(PayResultModel model, String payment, String tips, String posName) {
        if (model == null) {
            model = new PayResultModel();
        }
        String ks = spImp.getKs();
        // The invoice number is the getKs value followed by the day's order count for this
        // location, with 0 replaced by 1. Example: a count of 17 appends "17".
        String invoiceNoStr = spImp.getOrderTotal(spImp.getLocationId(), getDate()) == 0 ? "1" :
                (spImp.getOrderTotal(spImp.getLocationId(), getDate()) + "");
        Map<String, String> map = new HashMap<String, String>();
        map.put("order_id", orderSpImp.getOrderId());
        map.put("payment", payment);
        map.put("authCode", model.getAuthCode());
        map.put("bogusAccountNum", model.getBogusAccountNum());
        map.put("cardPossessor", model.getCardHoler());
        map.put("eatType", orderSpImp.getEatTag() == OrderSpImp.EAT_TAG.DINE_IN.ordinal() ? "Eat in" : "Take out");
        map.put("invoice_no", ks + invoiceNoStr);
        // Falls back to the getKs value when the payment record named no terminal.
        map.put("terminalName", TextUtils.isEmpty(posName) ? spImp.getKs() : posName);
        if (!TextUtils.isEmpty(model.getRefNum())) {
            map.put("refnum", model.getRefNum());
        } else {
            map.put("refnum", "");
        }
        map.put("tips", tips);
        map.put("isPayBeforeSendOrder", spImp.isPayAndSend() ? "1" : "0");
        map.put("orderDiscount", gson.toJson(PaymentManage.getOrderDiscountModel()));
        map.put("orderServiceCharge", gson.toJson(PaymentManage.getOrderServiceChargeModel()));
        // The total is recomputed from the order JSON, tax and tip that PaymentManage was given
        // before payment, not from the current list.
        List<OrderModel> orderTotalModels = gson.fromJson(PaymentManage.getOrderInfo(), typeOrder);
        map.put("orderTotal", gson.toJson(OrderManage.getAllItemPrice(orderTotalModels,
                Float.parseFloat(PaymentManage.getTax()),
                Float.parseFloat(PaymentManage.getTip()),
                spImp.isTaxAfterDiscount())));
        map.put("push", "0");
        return map;
    }

    /**
     * Clears state first, then in pay-and-send mode goes straight to CategoryActivity, or
     * otherwise shows a thank-you dialog that opens the main screen when closed.
     */
    private void callBackByOrder() {
        clearOrder();
        if (spImp.isPayAndSend()) {
            jumpActivityAndFinish(CategoryActivity.class, true);
        } else {
            showSweetDialogByTypeSuccess(spImp.isOrderDialog() ? 3 : 0, "Success", "Thank you for choosing our service! Your order will be ready shortly.",
                    getResources().getString(R.string.dialog_btn_cancel),
                    getResources().getString(R.string.dialog_btn_ok),
                    new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            dismissInitSweetAlertDialog(true);
                        }
                    },
                    new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            dismissInitSweetAlertDialog();
                        }
                    }, new SweetAlertDialog.DismissCallback() {
                        @Override
                        public void dismissCallback(boolean isEffective) {
                            jumpActivityAndFinish(spImp.getMainClass(), true);
                        }
                    });
        }
    }

    /**
     * The stored payment record is always cleared. The order, item, model and payment stores are
     * reset only when an order id exists.
     */
    private void clearOrder() {
        orderSpImp.setPaymentSuccessPayInfo("");
        if (!TextUtils.isEmpty(orderSpImp.getOrderId())) {
            orderSpImp.init();
            OrderManage.init();
            OrderModelManage.init();
            PaymentManage.init();
        }
    }

    /**
     * Asks the server for the order's state by order id and passes its action to orderState.
     * Failures only show a toast.
     */
    private void getOrderState() {
        showSweetDialogLoading(loading);
        McPosOrderUtils.getInstance(this, true).orderStatus(orderSpImp.getOrderId(), new McPosHttpCallback() {

            @Override
            public void onSuccessCallback(String msg, McPosBaseModel mcPosBaseModel) {
                OrderStateModel model = gson.fromJson(mcPosBaseModel.data, OrderStateModel.class);
                orderState(model.getAction());
            }

            @Override
            public void onFailureCallback(int code, String msg) {
                showToast(msg);
            }

            @Override
            public void onAuthorizationFailureCallback() {

            }

            @Override
            public void onSuccessCallback(String msg) {

            }

            @Override
            public void onComplete() {
                dismissSweetAlertLoadingDialog();
            }
        });
    }

    /**
     * Handles three server actions and ignores anything else, including an empty action.
     */
    private void orderState(String action) {
        if (TextUtils.isEmpty(action)) {
            return;
        }
        switch (action) {
            case "OrderComplete":
                showSweetDialog("Prompt", "The current order has been paid.",
                        getResources().getString(R.string.dialog_btn_cancel),
                        getResources().getString(R.string.dialog_btn_complete),
                        new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                dismissInitSweetAlertDialog();
                            }
                        }, new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                // The order is saved before clearOrder, because saveOrderData
                                // reads the order id, items and time that clearOrder resets.
                                saveOrderData();
                                clearOrder();
                                dismissInitSweetAlertDialog();
                                jumpActivityAndFinish(spImp.getMainClass(), true);
                            }
                        });
                break;
            case "OrderVoided":
                showSweetDialog("Prompt", "The current order has voided.",
                        getResources().getString(R.string.dialog_btn_cancel),
                        getResources().getString(R.string.dialog_btn_clean),
                        new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                dismissInitSweetAlertDialog();
                            }
                        }, new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                // A voided order is cleared without saving it locally.
                                clearOrder();
                                dismissInitSweetAlertDialog();
                                jumpActivityAndFinish(spImp.getMainClass(), true);
                            }
                        });
                break;
            case "OrderOpen":
                // Only tells the user that payment is pending, and both buttons just close the
                // dialog.
                setSweetDialogCancelButton(false);
                showSweetDialog("Prompt", "Payment is not completed on current order.",
                        getResources().getString(R.string.dialog_btn_cancel),
                        getResources().getString(R.string.dialog_btn_ok),
                        new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                dismissInitSweetAlertDialog();
                            }
                        }, new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                dismissInitSweetAlertDialog();
                            }
                        });
                break;
        }
    }

    /**
     * Made on first use in saveOrderData.
     */
    private OrderDao orderDao;

    /**
     * Writes the finished order to the local database. It returns when no order id exists.
     */
    private void saveOrderData() {
        if (TextUtils.isEmpty(orderSpImp.getOrderId())) {
            return;
        }
        if (orderDao == null) {
            orderDao = new OrderDaoImp(this);
        }
        OrderDbModel orderDbModel = new OrderDbModel();
        orderDbModel.setOrderId(TextUtils.isEmpty(orderSpImp.getOrderId()) ? "" : orderSpImp.getOrderId());
        orderDbModel.setOrderType(orderSpImp.isOnlineTag() ? "Online" : "Offline");
        // Pay-and-send orders store every item, while normal orders store only the checked items.
        if (spImp.isPayAndSend()) {
            orderDbModel.setOrderJson(gson.toJson(OrderManage.getOrders()));
        } else {
            orderDbModel.setOrderJson(gson.toJson(OrderManage.getOrdersBycChecked()));
        }

        // The creation date is the first-send time in milliseconds, as a string.
        orderDbModel.setCreateDate(orderSpImp.getOrderTime() + "");
        orderDbModel.setTableCode(orderSpImp.getTableCode());
        orderDbModel.setEatTag(orderSpImp.getEatTag());
        orderDbModel.setPayTag(PaymentManage.getPaymentTag());
        orderDbModel.setTips(PaymentManage.getTip());
        orderDbModel.setOrderDiscount(orderSpImp.getOrderDiscount());
        orderDbModel.setOrderServiceCharge(orderSpImp.getOrderServiceCharge());
        orderDbModel.setOrderTaxRate(spImp.getTax());
        orderDbModel.setTaxAfterDiscount(spImp.isTaxAfterDiscount());
        orderDao.insertOrderByQuery(orderDbModel);
    }

    /**
     * Shows a server message in a warning dialog without a cancel button. Either button only
     * closes it.
     */
    private void showOrderDialog(String msg) {
        setSweetDialogCancelButton(false);
        showSweetDialogByTypeWarning(
                "Prompt",
                msg,
                getResources().getString(R.string.dialog_btn_ok),
                getResources().getString(R.string.dialog_btn_ok),
                new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        dismissInitSweetAlertDialog();
                    }
                }, new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        dismissInitSweetAlertDialog();
                    }
                });
    }

    /**
     * Main update path from sendOrderParent, using upDateRequest. A matching total leads to
     * onlineOrder, and a failure shows the message and calls offlineOrder(true, true).
     */
    private void postOrderUpDate() {
        showSweetDialogLoading(loading);
        McPosOrderUtils.getInstance(this, true).orderV2Save(upDateRequest(), new McPosHttpOrderCallback() {

            @Override
            public void onGoodsStockCallback(String msg, McPosBaseModel mcPosBaseModel) {
                jumpActivity(OrderStockErrorActivity.class, false, "0", mcPosBaseModel.data);
            }

            @Override
            public void callStaff() {
                orderMacError();
            }

            @Override
            public void onSuccessCallback(String msg, McPosBaseModel mcPosBaseModel) {
                OrderResponseModel model = gson.fromJson(mcPosBaseModel.data, OrderResponseModel.class);
                OrderAllItemPriceModel orderAllItemPriceModel = OrderManage.getAllItemPrice(OrderManage.getOrders(),
                        Float.parseFloat(spImp.getTax()),
                        0, spImp.isTaxAfterDiscount());
                if (orderAllItemPriceModel.getTotal() == Float.parseFloat(model.getOrder_total())) {
                    orderSpImp.setOrderResponse(model);
                    onlineOrder(model);
                } else {
                    orderWarning();
                }

                Intent intent = new Intent();
                intent.setAction("OrderUpdate");
                sendBroadcast(intent);
            }

            @Override
            public void onFailureCallback(int code, String msg) {
                showOrderDialog(msg);
                offlineOrder(true, true);
            }

            @Override
            public void onAuthorizationFailureCallback() {

            }

            @Override
            public void onSuccessCallback(String msg) {

            }

            @Override
            public void onComplete() {
                dismissSweetAlertLoadingDialog();
            }
        });
    }

    /**
     * Main create path from sendOrderParent, using confirmRequest. On a matching total, the
     * request time is linked to the new order id before the response is stored and onlineOrder
     * runs.
     */
    private void postOrder() {
        showSweetDialogLoading(loading);
        McPosOrderUtils.getInstance(this, true).orderV2Confirm(confirmRequest(), new McPosHttpOrderCallback() {

            @Override
            public void onSuccessCallback(String msg, McPosBaseModel mcPosBaseModel) {
                OrderResponseModel model = gson.fromJson(mcPosBaseModel.data, OrderResponseModel.class);
                OrderAllItemPriceModel orderAllItemPriceModel = OrderManage.getAllItemPrice(OrderManage.getOrders(),
                        Float.parseFloat(spImp.getTax()),
                        0, spImp.isTaxAfterDiscount());
                if (orderAllItemPriceModel.getTotal() == Float.parseFloat(model.getOrder_total())) {
                    upDateLogOrderId(mcPosBaseModel.requestTime, model.getOrder_id());
                    orderSpImp.setOrderResponse(model);
                    onlineOrder(model);
                } else {
                    orderWarning();
                }

                Intent intent = new Intent();
                intent.setAction("OrderUpdate");
                sendBroadcast(intent);
            }

            @Override
            public void onGoodsStockCallback(String msg, McPosBaseModel mcPosBaseModel) {
                jumpActivity(OrderStockErrorActivity.class, false, "0", mcPosBaseModel.data);
            }

            @Override
            public void callStaff() {
                orderMacError();
            }

            @Override
            public void onFailureCallback(int code, String msg) {
                showOrderDialog(msg);
            }

            @Override
            public void onAuthorizationFailureCallback() {

            }

            @Override
            public void onSuccessCallback(String msg) {

            }

            @Override
            public void onComplete() {
                dismissSweetAlertLoadingDialog();
            }
        });
    }

    /**
     * Posts the order as JSON over OkHttp instead of through McPosOrderUtils. The singleton model
     * gets an open DineIn order header with the current table id and the subtotal from
     * getOrderTotal, with no tax, plus one item per order line.
     */
    private void postOrderA920() {
        showSweetDialogLoading(loading);
        MartinModel m = MartinModel.getInstance();

        OrderInforModel o = new OrderInforModel();
        o.setOrder_status("open");
        o.setOrder_type("DineIn");
        o.setPlatform("tab order");
        o.setTable_code(spImp.getCurrentTableId());
        o.setTotal(OrderManage.getOrderTotal() + "");
        o.setTimestamp(System.currentTimeMillis() + "");

        ArrayList<NewCartItemModel> items = new ArrayList<>();

        for (int i = 0; i < OrderManage.getOrders().size(); i++) {
            MenuModel menuModel = OrderManage.getOrders().get(i).getGoods();
            NewCartItemModel item = new NewCartItemModel();
            // Each item id is the current time in milliseconds plus floor(random × 9e9) + 1e9, so
            // for time M it falls in [M + 1e9, M + 1e10).
            item.setTime_id((System.currentTimeMillis() + (long) Math.floor(Math.random() * 9e9) + 1000000000L) + "");
            item.setItem_name(menuModel.getMenu_name());
            // Amount and price both take real_price, and the quantity goes in a separate field.
            item.setAmount(menuModel.getReal_price());
            item.setPrice(menuModel.getReal_price());
            item.setPos_item_id(menuModel.getPos_id());
            item.setQty(OrderManage.getOrders().get(i).getQuantity() + "");
            items.add(item);
        }
        m.setOrder_infor(o);
        m.setItems(items);

        OkHttpClient okHttpClient = new OkHttpClient();
        final String M_URL = "https://api.example/index.php/pad_v1/orders/transactionv2?location_id=" + spImp.getLocationId() + "&token=" + spImp.getToken() + "&mac=ABC";
        Type type = new TypeToken<MartinModel>() {
        }.getType();
        // Serializes the singleton with its explicit type, so the items and header set above are
        // what gets posted.
        String json = gson.toJson(MartinModel.getInstance(), type);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), json);
        Request request = new Request.Builder()
                .url(M_URL)
                .addHeader("User-agent", "Mozilla/5.0")
                .post(requestBody)
                .build();

        // enqueue runs the call off the calling thread, and OkHttp delivers the callbacks on one
        // of its worker threads, not the main thread.
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                // Any response, whatever its status code, clears the table, order, model and
                // payment state and opens SimpleCategoryActivity.
                orderSpImp.setTableCodeId("");
                orderSpImp.setTableCode("");
                spImp.setCurrentTableId("");
                orderSpImp.init();
                OrderManage.init();
                OrderModelManage.init();
                PaymentManage.init();
                jumpActivityAndFinish(SimpleCategoryActivity.class);
            }
        });
    }

    private void hostOrder() {

    }

    private void offlineOrder(boolean type, boolean parent) {

    }


    /**
     * Create fields for the main path. They match getAjaxParams and also send the stored
     * orderUpdateInfo.
     */
    public Map<String, String> confirmRequest() {
        Map<String, String> map = new HashMap<>();
        map.put("order_type", "tab order");
        map.put("tableCode", orderSpImp.getTableCode());
        map.put("tableCodeId", orderSpImp.getTableCodeId());
        map.put("orders", gson.toJson(OrderManage.getOrders()));
        map.put("macname", spImp.getKs());
        map.put("eatType", orderSpImp.getEatTag() == OrderSpImp.EAT_TAG.DINE_IN.ordinal() ? "Eat in" : "Take out");
        map.put("printCache", gson.toJson(OrderManage.getOrdersByCheckout()));

        map.put("employee_id", orderSpImp.getEmployeeId());
        map.put("isPayBeforeSendOrder", spImp.isPayAndSend() ? "1" : "0");
        map.put("kitchenTime", getKitchenTime());
        map.put("orderUpdateInfo", orderSpImp.getOrderUpdateInfo());
        map.put("orderDiscount", gson.toJson(OrderManage.getOrderDiscountModel()));
        map.put("orderServiceCharge", gson.toJson(OrderManage.getOrderServiceCharge()));
        map.put("orderTotal", gson.toJson(OrderManage.getAllItemPrice(OrderManage.getOrders(),
                Float.parseFloat(spImp.getTax()), 0, spImp.isTaxAfterDiscount())));
        return map;
    }

    /**
     * Update fields for the main path, with order_id, the stored orderUpdateInfo and the unsent
     * items as printCache.
     */
    public Map<String, String> upDateRequest() {
        Map<String, String> map = new HashMap<>();
        map.put("order_type", "tab order");
        map.put("order_id", orderSpImp.getOrderId());
        map.put("tableCode", orderSpImp.getTableCode());
        map.put("tableCodeId", orderSpImp.getTableCodeId());
        map.put("macname", spImp.getKs());
        map.put("eatType", orderSpImp.getEatTag() == OrderSpImp.EAT_TAG.DINE_IN.ordinal() ? "Eat in" : "Take out");
        map.put("orders", gson.toJson(OrderManage.getOrders()));
        map.put("orderUpdateInfo", orderSpImp.getOrderUpdateInfo());
        map.put("printCache", gson.toJson(OrderManage.getOrdersByCheckout()));
        map.put("employee_id", orderSpImp.getEmployeeId());
        map.put("isPayBeforeSendOrder", spImp.isPayAndSend() ? "1" : "0");
        map.put("kitchenTime", getKitchenTime());
        map.put("orderDiscount", gson.toJson(OrderManage.getOrderDiscountModel()));
        map.put("orderServiceCharge", gson.toJson(OrderManage.getOrderServiceCharge()));
        map.put("orderTotal", gson.toJson(OrderManage.getAllItemPrice(OrderManage.getOrders(),
                Float.parseFloat(spImp.getTax()), 0, spImp.isTaxAfterDiscount())));
        return map;
    }

    /**
     * Calls staff with a message, and only after that succeeds opens the password screen with
     * request code 1000.
     */
    private void confirmOrder() {
        callStaffPost("Ready to Place Order", new CallStaffCallback() {
            @Override
            public void callStaffSuccess() {
                onStartActivityForResult(1000, ConfirmOrderPasswordActivity.class);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed password result for request 1000 arms the send button, turning it into
        // "Confirm" with tag "1".
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
            confirmOrderView(true);
        }
    }

    /**
     * Marks the current mode's button as armed (true: "Confirm", tag "1") or normal (false: its
     * usual label, tag "0"). sendOrder and paySendOrder read this tag to skip the confirmation on
     * the next tap.
     */
    private void confirmOrderView(boolean type) {
        if (spImp.isPayAndSend()) {
            paySendBtn.setVisibility(View.VISIBLE);
            if (type) {
                paySendBtn.setText("Confirm");
                paySendBtn.setTag("1");
            } else {
                paySendBtn.setText("PAY AND SEND");
                paySendBtn.setTag("0");
            }
        } else {
            sendBtn.setVisibility(View.VISIBLE);
            if (type) {
                sendBtn.setText("Confirm");
                sendBtn.setTag("1");
            } else {
                sendBtn.setText("SEND");
                sendBtn.setTag("0");
            }
        }
    }

    /**
     * String values matching the isPayBeforeSendOrder field sent to the server: "1" with
     * pay-and-send on and "0" with it off.
     */
    public static final String PAY_BE_SEND = "1";
    public static final String SEND_BE_PAY = "0";
}
