/*
 * Runs the print step after checkout. It records the order, reports the payment to the server when
 * the order is online, then walks a chain of WiFi receipt printers through
 * DeviceConnFactoryManager and finally opens the class named by spImp.getMainClass(). The main
 * printer sits in slot id_2, which stays 0, and is opened on a worker thread that keeps its own
 * Looper alive. When that slot reports connected, the receiver sends it the signature receipt.
 * Each printer-status broadcast removes the printer it names from printSetModels and lets
 * initPrintSwitch open the next one, so the receiver, the timeout countdown, the error dialog and
 * the worker threads all share printSetModels, printCount and time. Printers with nothing routed
 * to them are skipped, and an empty list saves and clears the order before leaving.
 */
package com.order.pad.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.reflect.TypeToken;
import com.gprinter.command.EscCommand;
import com.order.pad.R;
import com.order.pad.base.BaseFragmentProjectActivity;
import com.order.pad.db.OrderDao;
import com.order.pad.db.OrderDaoImp;
import com.order.pad.gpsdk.DeviceConnFactoryManager;
import com.order.pad.gpsdk.ThreadPool;
import com.order.pad.manage.OrderManage;
import com.order.pad.manage.OrderModelManage;
import com.order.pad.manage.PaymentManage;
import com.order.pad.mcpos.McPosHttpCallback;
import com.order.pad.mcpos.model.McPosBaseModel;
import com.order.pad.mcpos.utils.order.McPosOrderUtils;
import com.order.pad.model.MenuPrinterModel;
import com.order.pad.model.OptionMapModel;
import com.order.pad.model.OptionValue;
import com.order.pad.model.OrderDbModel;
import com.order.pad.model.OrderModel;
import com.order.pad.model.PrintSetModel;
import com.order.pad.payment.model.PayResultModel;
import com.order.pad.sp.order.OrderSpImp;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Relies on the base class for spImp, orderSpImp, gson, checkout and the dialog and navigation
 * helpers. The overrides setContentView, findViewById and setListener below supply its layout,
 * views and spinner.
 */
public class PrintReceiptActivity extends BaseFragmentProjectActivity {
    /**
     * Gives a 12-hour time with no AM or PM marker, so onCreate appends one itself: 15:05:09
     * becomes 03:05:09 followed by " PM". The formatted text is 20 characters, or 23 with the
     * marker, and the kitchen ticket positions it by that length.
     */
    private SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy/ hh:mm:ss");
    /**
     * Set once in onCreate, so every receipt and ticket from this activity shows the same time,
     * including ones printed after a retry.
     */
    private String orderDate = "";
    private ThreadPool threadPool;
    /**
     * Debug text only. Every broadcast overwrites it with the action name, and the connect states
     * append to it after an ampersand.
     */
    private TextView tvConnState;
    /**
     * Read only for Calendar.AM_PM when orderDate is built.
     */
    private GregorianCalendar calendar;
    private Type type = new TypeToken<List<PrintSetModel>>() {
    }.getType();
    /**
     * Gson target for the order JSON strings kept in orderSpImp and PaymentManage. The anonymous
     * TypeToken subclass is what keeps the OrderModel element type at runtime.
     */
    private Type typeOrder = new TypeToken<List<OrderModel>>() {
    }.getType();
    /**
     * Queue of printers still to visit, head first. initData may put the offline printer at index
     * 0, the receiver removes the entry whose id a status broadcast names, and initPrintSwitch
     * opens the head or drops it when nothing is routed there. An empty list means printing is
     * done.
     */
    private List<PrintSetModel> printSetModels = new ArrayList<>();
    private ImageView loading_view;
    /**
     * Serves both as a PrintSetModel id and as the DeviceConnFactoryManager slot of the offline
     * printer. A connect broadcast carrying this id triggers the offline merchant slip.
     */
    private int offlineId = 1000;
    /**
     * Slot of the main receipt printer. Nothing in this class assigns it, so it stays 0, the same
     * value the receiver tests as a literal.
     */
    private int id_2 = 0;
    /**
     * Counts status broadcasts since the last reset. When the countdown ends, the timeout dialog
     * appears only if this is still 0.
     */
    private int printCount = 0;
    private OrderDao orderDao;
    /**
     * Card result captured from PaymentManage in onCreate. If it is non-null, payResponse sends a
     * card payment; if it is null, orderPay sends Pay Later. It also decides whether the card
     * block appears on the receipts.
     */
    private PayResultModel payResultModel;
    /**
     * Two decimals with at least one integer digit: 5 prints as 5.00 and 0.5 as 0.50.
     */
    DecimalFormat fnum = new DecimalFormat("##0.00");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate, along with creating orderDao, so both fields are already set
        // whatever the base onCreate triggers.
        payResultModel = PaymentManage.getPayResultModel();
        orderDao = new OrderDaoImp(this);
        super.onCreate(savedInstanceState);
        // Writes the order to the local database before any printing or server call.
        // callBackByOrder writes it again at the end, when the chain finishes.
        saveOrderData();
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        calendar = new GregorianCalendar();
        // Calendar.AM_PM is 0 for AM and 1 for PM. The hh pattern drops this information, so it is
        // added by hand.
        String strTime = ((calendar.get(Calendar.AM_PM) == 0) ? "AM" : "PM");
        orderDate = formatter.format(curDate) + " " + strTime;
        // The caller passes the printer list as a Serializable under the key "1". A missing or
        // empty extra is replaced with a fresh empty list.
        printSetModels = (List<PrintSetModel>) getIntent().getSerializableExtra("1");
        if (printSetModels == null || printSetModels.size() <= 0) {
            printSetModels = new ArrayList<>();
        }
        // Chooses between the online payment report and going straight to printing; see initData.
        initData();
    }


    @Override
    protected void onStart() {
        super.onStart();
        // The USB permission and detach actions are registered too. The receiver's switch has no
        // case for them, so they only reach its default branch, which writes the action to
        // tvConnState.
        IntentFilter filter = new IntentFilter("com.android.example.USB_PERMISSION");
        filter.addAction("android.hardware.usb.action.USB_DEVICE_DETACHED");
        //注册查询机器打印机状态的消息广播
        filter.addAction("action_query_printer_state");
        //注册连接状态的消息广播
        filter.addAction("action_connect_state");
        registerReceiver(receiver, filter);
    }


    /**
     * Receives on the main thread, because it is registered without a handler. It reacts to
     * connection states and to printer-status replies, which together advance the print chain.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Resets the debug text to the bare action. The branches below append their state to
            // it.
            tvConnState.setText(action + "======");
            switch (action) {
                case "action_connect_state":
                    // Missing extras read as -1, which equals neither id_2 nor offlineId, so such
                    // a broadcast only changes the debug text.
                    int state = intent.getIntExtra("state", -1);
                    int deviceId = intent.getIntExtra("id", -1);
                    // The state codes are DeviceConnFactoryManager's CONN_STATE constants.
                    switch (state) {
                        // disconnected
                        case DeviceConnFactoryManager.CONN_STATE_DISCONNECT:
                            // A disconnect is shown only for the main printer's slot. Disconnects
                            // from other slots pass without any text.
                            if (id_2 == deviceId) {
                                tvConnState.setText(tvConnState.getText().toString() + "&" + getString(R.string.str_conn_state_disconnect));
                            }
                            break;
                        // connecting
                        case DeviceConnFactoryManager.CONN_STATE_CONNECTING:
                            tvConnState.setText(tvConnState.getText().toString() + "&" + getString(R.string.str_conn_state_connecting));
                            break;
                        // connected
                        case DeviceConnFactoryManager.CONN_STATE_CONNECTED:
                            tvConnState.setText(tvConnState.getText().toString() + "&" + getString(R.string.str_conn_state_connected) + "\n" + getConnDeviceInfo());
                            // Slot 0, the main printer, gets the signature receipt. Slot offlineId
                            // gets the offline merchant slip. Any other slot, such as a kitchen
                            // printer opened by initPrintSwitch, only updates the debug text in
                            // this branch.
                            if (deviceId == 0) {
                                sendReceiptWithResponseType2();
                            } else if (deviceId == offlineId) {
                                sendReceiptWithResponse2Type2(offlineId);
                            }

                            break;
                        // connection failed
                        case DeviceConnFactoryManager.CONN_STATE_FAILED:
                            tvConnState.setText(tvConnState.getText().toString() + "&" + getString(R.string.str_conn_state_disconnect));
                            // Cancels the timeout countdown first, so it cannot raise a second
                            // error dialog on top of the one shown after the pause.
                            removeCallbacksHandler();
                            // The pause and closeAllPort run on a worker thread, and they close
                            // every open port, not only the failed one. Passing the device id lets
                            // the dialog's dismiss callback choose between reopening the main
                            // printer and going on through printSetModels.
                            final int failedId = deviceId;
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        Thread.sleep(1000);
                                        DeviceConnFactoryManager.closeAllPort();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // No dialog is shown if the activity started finishing
                                            // during the one-second pause.
                                            if (!isFinishing()) {
                                                showCountdown(failedId);
                                            }
                                        }
                                    });
                                }
                            }).start();
                            break;
                        default:
                            tvConnState.setText(action + "======&default");
                            break;
                    }
                    break;
                case "action_query_printer_state":
                    tvConnState.setText(action + "======&ACTION_QUERY_PRINTER_STATE");
                    // Counts every status reply, including ones from slot 0. A nonzero count is
                    // what keeps the timeout dialog away.
                    printCount++;
                    int id = intent.getIntExtra("id", -1);
                    // Id 0, the main printer, removes nothing, so initPrintSwitch then opens
                    // whatever is at the head. A positive id removes only its first matching
                    // entry. Example: with ids [1000, 5], a reply for 0 opens 1000; a reply for
                    // 1000 leaves [5], which opens 5 if items are routed there.
                    if (id > 0) {
                        if (printSetModels != null && printSetModels.size() > 0) {
                            for (int i = 0; i < printSetModels.size(); i++) {
                                if (printSetModels.get(i).getPrint_id() == id) {
                                    printSetModels.remove(i);
                                    break;
                                }
                            }
                        }
                    }
                    // Also runs when the removal has just emptied the list. In that case it saves
                    // and clears the order and leaves the activity.
                    initPrintSwitch();
                    break;
                default:
                    tvConnState.setText(action + "======&default");
                    break;
            }

        }
    };

    /**
     * Seconds left in the timeout countdown. addCallbacksHandler sets it and myRunnale decrements
     * it.
     */
    private int time = 10;

    /**
     * Created with the no-argument constructor while the activity is constructed on the main
     * thread. Its runnables therefore run on the main looper, even when addCallbacksHandler is
     * called from the print worker thread.
     */
    private Handler mHandler = new Handler();
    /**
     * Looper of the worker thread started by payResponseDialog. It is volatile because that thread
     * writes it while onDestroy, on the main thread, reads it and quits it, which ends that
     * thread's Looper.loop.
     */
    private volatile Looper printLooper;
    /**
     * Ticks once per second. After addCallbacksHandler(10), the first run is immediate and takes
     * time to 9, so time reaches 0 on the tenth run, about 9 s later. Only then is printCount
     * checked.
     */
    private Runnable myRunnale = new Runnable() {
        public void run() {
            time--;
            if (time > 0) {
                //循环调用
                mHandler.postDelayed(myRunnale, 1000);
            } else {
                // If any status broadcast arrived during the countdown, printCount is above 0 and
                // the timeout passes without a dialog.
                if (printCount == 0) {
                    mHandler3.sendEmptyMessage(3);
                }
            }
        }
    };

    /**
     * Also bound to the main looper. Message 3 is the only one handled; it shows the error dialog
     * for slot 0, so dismissing it reopens the main printer.
     */
    private Handler mHandler3 = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 3:
                    // Exceptions from showing the dialog are printed rather than thrown out of the
                    // main looper.
                    try {
                        showCountdown(0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    /**
     * Restarts the countdown with the given number of seconds. Any pending tick is removed first,
     * so repeated calls leave a single chain working on the shared time field.
     */
    private void addCallbacksHandler(int time) {
        this.time = time;
        removeCallbacksHandler();
        mHandler.post(myRunnale);
    }

    private void removeCallbacksHandler() {
        if (mHandler != null)
            mHandler.removeCallbacks(myRunnale);
    }

    /**
     * Shows the print-error dialog with two button listeners and a dismiss callback. deviceId
     * tells the dismiss path what to retry: 0 reopens the main printer through init, and any other
     * value retries the head of printSetModels.
     */
    private void showCountdown(final int deviceId) {
        showSweetDialog(3, "prompt", "Print Error. Please call staff. ", "Ask staff", "Try again", new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        // This listener retries only the main printer, whatever deviceId was. init
                        // neither resets printCount nor restarts the countdown.
                        dismissInitSweetAlertDialog();
                        init();
                    }
                },
                new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        dismissInitSweetAlertDialog();
                        // Hands off to PrintPwdActivity through the base-class helper. This
                        // listener neither retries printing nor restarts the countdown.
                        onStartActivityForResult(5000, PrintPwdActivity.class, "0", 0);
                    }
                }, new SweetAlertDialog.DismissCallback() {
                    @Override
                    public void dismissCallback(boolean isDismiss) {
                        dismissInitSweetAlertDialog();
                        // A failed offline or kitchen printer stays at the head, because only a
                        // status broadcast removes entries, so initPrintSwitch retries that same
                        // printer.
                        if (deviceId == 0) {
                            init();
                        } else {
                            initPrintSwitch();
                        }
                        // Resetting printCount and restarting a 10 s countdown gives the retry its
                        // own timeout window.
                        printCount = 0;
                        addCallbacksHandler(10);
                    }
                });
    }

    @Override
    protected void onStop() {
        // The receiver is registered in onStart and dropped here, so broadcasts that arrive while
        // the activity is stopped are not seen. Unregistering a receiver that is not registered
        // throws, hence the catch.
        try {
            // Pairs with registerReceiver in onStart.
            unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes every printer port when the activity goes away, whatever stage the chain had
        // reached.
        DeviceConnFactoryManager.closeAllPort();
        if (threadPool != null) {
            threadPool.stopThreadPool();
        }
        removeCallbacksHandler();
        // Quitting this looper lets the payResponseDialog worker thread return from Looper.loop
        // and end.
        if (printLooper != null) {
            printLooper.quit();
        }
        // In pay-and-send mode the order stores are cleared here even if the chain did not reach
        // its end. In the other mode, clearOrder runs only through callBackByOrder.
        if (spImp.isPayAndSend()) {
            clearOrder();
        }
    }

    /**
     * Opens the port of the configured receipt printer.
     */
    private void init() {

        // Uses the same connection setup as payResponseDialog, but on the calling thread and
        // without starting the countdown. The stored port must parse as an int, or
        // Integer.parseInt throws NumberFormatException.
        String ip = spImp.getPrinterIp();
        String port = spImp.getPrinterPort();
        new DeviceConnFactoryManager.Build()
                .setConnMethod(DeviceConnFactoryManager.CONN_METHOD.WIFI)
                .setIp(ip)
                .setId(id_2)
                .setPort(Integer.parseInt(port))
                .build();
        DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id_2].openPort();
    }

    /**
     * These three overrides answer base-class questions about the screen: no title view, full
     * screen, and intent animation on.
     */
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

    /**
     * Online orders report the payment to the server first and start printing from its callback.
     * Offline orders skip the server and start printing at once.
     */
    private void initData() {
        if (orderSpImp.isOnlineTag()) {
            if (payResultModel != null) {
                payResponse(payResultModel);
            } else {
                orderPay();
            }
        } else {
            // When an offline printer IP and port are both set, its entry is forced to the head of
            // the list. Any entry with id offlineId is removed first, so the list never holds it
            // twice. Example: [5, 1000, 7] becomes [1000, 5, 7].
            if (printSetModels != null && printSetModels.size() > 0) {
                if (!TextUtils.isEmpty(spImp.getOfflinePrinterIp()) && !TextUtils.isEmpty(spImp.getOfflinePrinterPort())) {
                    for (int i = 0; i < printSetModels.size(); i++) {
                        if (printSetModels.get(i).getPrint_id() == offlineId) {
                            printSetModels.remove(i);
                            break;
                        }
                    }
                    printSetModels.add(0, new PrintSetModel(offlineId, spImp.getOfflinePrinterIp(), spImp.getOfflinePrinterPort()));
                }
            } else {
                // Replaces a null or empty list so the add below has a list to work on. Without an
                // offline printer configured, the list stays empty, and only the main printer will
                // be used.
                printSetModels = new ArrayList<>();
                if (!TextUtils.isEmpty(spImp.getOfflinePrinterIp()) && !TextUtils.isEmpty(spImp.getOfflinePrinterPort())) {
                    printSetModels.add(0, new PrintSetModel(offlineId, spImp.getOfflinePrinterIp(), spImp.getOfflinePrinterPort()));
                }
            }
            // The offline path goes straight to printing, with no server call.
            payResponseDialog();
        }
    }

    /**
     * Starts the print chain on a new thread that prepares and runs its own Looper. The thread
     * stays alive until onDestroy quits printLooper.
     */
    private void payResponseDialog() {
        // Closes the loading dialog that payResponse or orderPay opened before printing begins.
        dismissInitSweetAlertDialog();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Looper.prepare must run before Looper.myLooper, which returns null on a thread
                // that has no looper.
                Looper.prepare();
                printLooper = Looper.myLooper();
                String ip = spImp.getPrinterIp();
                String port = spImp.getPrinterPort();
                //Create connection port object
                new DeviceConnFactoryManager.Build()
                        .setConnMethod(DeviceConnFactoryManager.CONN_METHOD.WIFI)//Set connection method
                        .setIp(ip)//Set ip
                        .setId(id_2)//Set id,The id is used to distinguish the connected device serial number
                        .setPort(Integer.parseInt(port))
                        .build();
                //Open port
                DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id_2].openPort();
                // The countdown starts once openPort returns. Its runnable still runs on the main
                // thread through mHandler.
                addCallbacksHandler(10);
                // Blocks this thread until printLooper.quit is called in onDestroy.
                Looper.loop();
            }
        }).start();
    }

    /**
     * Moves the printer chain forward by one step. It opens the head printer of printSetModels,
     * skips heads that would print nothing, stops on a null head, or finishes the order when the
     * list is empty.
     */
    private void initPrintSwitch() {
        if (printSetModels != null && printSetModels.size() > 0) {
            final PrintSetModel printSetModel = printSetModels.get(0);
            if (printSetModel != null) {
                // The kitchen ticket is built here only to test whether any item is routed to this
                // printer; the bytes are not kept. getReceiptWithResponseType2 returns null for
                // ids of 0 or less and when no item matches.
                Vector<Byte> vector = getReceiptWithResponseType2(printSetModel.getPrint_id());
                // The offline printer is opened even when no items are routed to it, because its
                // connect broadcast makes the receiver send the offline merchant slip.
                if (vector != null || printSetModel.getPrint_id() == offlineId) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Waits 2 seconds off the calling thread, then closes every port
                                // before the next printer is opened.
                                Thread.sleep(2000);
                                DeviceConnFactoryManager.closeAllPort();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // The head's port string must parse as an int. Its print id is used
                            // both as the builder id and as the index into the static manager
                            // array when the port is opened.
                            new DeviceConnFactoryManager.Build()
                                    .setConnMethod(DeviceConnFactoryManager.CONN_METHOD.WIFI)
                                    .setIp(printSetModel.getPrint_ip())
                                    .setId(printSetModel.getPrint_id())
                                    .setPort(Integer.parseInt(printSetModel.getPrint_port()))
                                    .build();
                            DeviceConnFactoryManager.getDeviceConnFactoryManagers()[printSetModel.getPrint_id()].openPort();
                        }
                    }).start();
                } else {
                    // Skips a printer with nothing to print and tries the next one. The recursion
                    // stops at an empty list, a null head, or a printable head, so its depth
                    // equals the number of skipped entries.
                    printSetModels.remove(0);
                    initPrintSwitch();
                }
            } else {
                // A null entry at the head stops the chain. The countdown is cancelled, the dialog
                // helpers are told false for the cancel button and for cancelable, and both
                // choices lead to the main class.
                removeCallbacksHandler();
                setSweetDialogCancelButton(false);
                setSweetDialogCancelable(false);
                showSweetDialog("Prompt", "Print Error. Please call staff. ", "Call Staff to help", "Call Staff to help", new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        dismissInitSweetAlertDialog();
                        jumpActivityAndFinish(spImp.getMainClass(), true);
                    }
                }, new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        dismissInitSweetAlertDialog();
                        jumpActivityAndFinish(spImp.getMainClass(), true);
                    }
                });
            }
        } else {
            // List empty: every printer has been visited. The 2 s pause and closeAllPort run on
            // the calling thread here, before the order is saved and cleared.
            try {
                Thread.sleep(2000);
                DeviceConnFactoryManager.closeAllPort();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Saving and clearing happen before navigation, so the next screen starts with the
            // order stores already reset.
            callBackByOrder();
            // Pay-and-send mode leaves through jumpActivityAndClear with the strings "0" and
            // "show_dialog". The other mode leaves through jumpActivityAndFinish. Both target
            // spImp.getMainClass().
            if (spImp.isPayAndSend()) {
                jumpActivityAndClear(spImp.getMainClass(), true, "0", "show_dialog");
            } else {
                jumpActivityAndFinish(spImp.getMainClass(), true);
            }
        }
    }

    /**
     * The order of calls matters. saveOrderData reads orderSpImp, OrderManage and PaymentManage,
     * which clearOrder then resets.
     */
    private void callBackByOrder() {
        saveOrderData();
        clearOrder();
    }

    /**
     * Pay-and-send receipts cover every stored order line. Otherwise only lines with a non-empty
     * kitchenTime are kept. An empty stored string gives an empty list.
     */
    private List<OrderModel> getOrderModels() {
        if (spImp.isPayAndSend()) {
            return getOrderModelsByPaySend();
        } else {
            List<OrderModel> orderModels = new ArrayList<>();
            List<OrderModel> orderModels2 = new ArrayList<>();
            if (!TextUtils.isEmpty(orderSpImp.getOrderInfo())) {
                orderModels = gson.fromJson(orderSpImp.getOrderInfo(), typeOrder);
                for (OrderModel model : orderModels) {
                    if (!TextUtils.isEmpty(model.getKitchenTime())) {
                        orderModels2.add(model);
                    }
                }
            }
            return orderModels2;
        }
    }

    /**
     * In pay-and-send mode the list is ignored and OrderManage's own total is used. Otherwise the
     * total is summed over the given lines with getOrderTotalByChecked.
     */
    private float getTotal(List<OrderModel> orderModels) {
        if (spImp.isPayAndSend()) {
            return getTotalByPaySend();
        } else {
            return OrderManage.getOrderTotalByChecked(orderModels);
        }
    }

    /**
     * Adds tax to the subtotal. The stored tax rate string must parse as a float; the tax amount
     * itself comes from OrderManage.getOrderTax.
     */
    private float getAll(float subtotal) {
        return subtotal + OrderManage.getOrderTax(subtotal, Float.parseFloat(spImp.getTax()));
    }

    private List<OrderModel> getOrderModelsByPaySend() {
        List<OrderModel> orderModels = new ArrayList<>();
        if (!TextUtils.isEmpty(orderSpImp.getOrderInfo())) {
            orderModels = gson.fromJson(orderSpImp.getOrderInfo(), typeOrder);
        }
        return orderModels;
    }

    private float getTotalByPaySend() {
        return OrderManage.getOrderTotal();
    }

    /**
     * Builds the merchant copy with a signature line for slot id (the receiver passes offlineId)
     * and sends it at once if a manager exists there. Unlike sendReceiptWithResponseType2, it
     * prints every card field even when empty, and prints the amount at triple size without a
     * dollar sign.
     */
    void sendReceiptWithResponse2Type2(int id) {
        List<OrderModel> orderModels = getOrderModels();
        float subtotal = getTotal(orderModels); //金额
        float all = getAll(subtotal);
        float tips = 0;
        if (!TextUtils.isEmpty(PaymentManage.getTip())) {
            tips = Float.parseFloat(PaymentManage.getTip()); //小费
        }
        // Rounds the tax-included amount to cents; the tip stays out of it and is printed on its
        // own line. Example: all = 10.456 gives Math.round(1045.6) = 1046, so total = 10.46.
        float total = Math.round((all) * 100) / 100f;
        EscCommand esc = new EscCommand();
        esc.addInitializePrinter();
        esc.addPrintAndFeedLines((byte) 3);
        esc.addSelectJustification(EscCommand.JUSTIFICATION.CENTER);
        esc.addSelectPrintModes(EscCommand.FONT.FONTA, EscCommand.ENABLE.ON, EscCommand.ENABLE.ON, EscCommand.ENABLE.ON, EscCommand.ENABLE.OFF);
        esc.addSetCharcterSize(EscCommand.WIDTH_ZOOM.MUL_1, EscCommand.HEIGHT_ZOOM.MUL_1);
        // The header is the location name, first address line, city with a fixed ",IL " and
        // postcode, and phone, all read from spImp.getUser().
        esc.addText(spImp.getUser().getLocation_name() + "\n" + spImp.getUser().getLocation_address_1() + "\n" + spImp.getUser().getLocation_city() + ",IL " + spImp.getUser().getLocation_postcode() + "\n" + spImp.getUser().getLocation_telephone());
        esc.addPrintAndLineFeed();
        esc.addPrintAndLineFeed();

        esc.addSelectJustification(EscCommand.JUSTIFICATION.CENTER);
        esc.addText(orderDate);
        esc.addPrintAndLineFeed();
        esc.addPrintAndLineFeed();
        // The card block is printed only when onCreate captured a card result.
        if (payResultModel != null) {
            esc.addSelectJustification(EscCommand.JUSTIFICATION.LEFT);
            esc.addText("TroutD #: ");
            esc.addText(PaymentManage.getPosName() + PaymentManage.getPayResultModel().getRefNum() + " ");
            esc.addText("Receipt #: " + orderSpImp.getOrderId() + " ");
            esc.addText("T#: " + PaymentManage.getPosName() + " ");
            esc.addPrintAndLineFeed();
            esc.addText("Merchant #: ");
            esc.addText(payResultModel.getMerchant());
            esc.addPrintAndLineFeed();
            esc.addText("Authorization Code: ");
            esc.addText(payResultModel.getAuthCode());
            esc.addPrintAndLineFeed();
            esc.addText("Cardholer: ");
            esc.addText(payResultModel.getCardHoler());
            esc.addPrintAndLineFeed();
            esc.addText("Card#: ");
            esc.addText(payResultModel.getCardType() + " ************" + payResultModel.getBogusAccountNum());
            esc.addPrintAndLineFeed();
            esc.addText("Table#: ");
            esc.addText(orderSpImp.getTableCode());
            esc.addText("  ");
            esc.addText("Server#: ");
            // The server name is printed only when both the employee id and the employee name are
            // set. Otherwise the literal Boss is printed.
            if (!TextUtils.isEmpty(orderSpImp.getEmployeeId()) && !TextUtils.isEmpty(orderSpImp.getEmployeeName())) {
                esc.addText(orderSpImp.getEmployeeName());
            } else {
                esc.addText("Boss");
            }
            esc.addPrintAndLineFeed();
            esc.addPrintAndFeedLines((byte) 1);
        }


        esc.addPrintAndFeedLines((byte) 1);
        esc.addPrintAndFeedLines((byte) 1);
        esc.addSelectPrintModes(EscCommand.FONT.FONTA, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF);
        esc.addSelectJustification(EscCommand.JUSTIFICATION.LEFT);
        // At triple size the amount is positioned with the default 12 dots per character. A
        // 5-character value such as 10.46 starts at 576 - 60 = 516.
        esc.addSetCharcterSize(EscCommand.WIDTH_ZOOM.MUL_3, EscCommand.HEIGHT_ZOOM.MUL_3);

        esc.addPrintAndFeedLines((byte) 1);
        esc.addText("Amount:");
        esc.addHorTab();
        esc.addSetAbsolutePrintPosition(getRightText(fnum.format(total)));
        esc.addText(fnum.format(total));
        esc.addPrintAndLineFeed();
        esc.addPrintAndLineFeed();
        esc.addPrintAndLineFeed();


        esc.addSelectPrintModes(EscCommand.FONT.FONTA, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF);
        esc.addSelectJustification(EscCommand.JUSTIFICATION.LEFT);
        esc.addSetCharcterSize(EscCommand.WIDTH_ZOOM.MUL_1, EscCommand.HEIGHT_ZOOM.MUL_1);
        esc.addPrintAndFeedLines((byte) 1);
        // An empty tip prints a 16-underscore blank to write on. A stored tip prints as a float
        // after a dollar sign, so 2.5 shows as $2.5 with no fnum formatting.
        if (TextUtils.isEmpty(PaymentManage.getTip())) {
            esc.addText("Tips:");
            esc.addHorTab();
            esc.addText(getFullLine(16));
        } else {
            esc.addText("Tips:");
            esc.addHorTab();
            esc.addSetAbsolutePrintPosition(getRightText("$" + tips, 16));
            esc.addText("$" + tips);
        }

        esc.addPrintAndLineFeed();
        esc.addPrintAndLineFeed();
        esc.addPrintAndLineFeed();

        esc.addSelectPrintModes(EscCommand.FONT.FONTA, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF);
        esc.addSelectJustification(EscCommand.JUSTIFICATION.LEFT);
        esc.addSetCharcterSize(EscCommand.WIDTH_ZOOM.MUL_1, EscCommand.HEIGHT_ZOOM.MUL_1);
        esc.addPrintAndFeedLines((byte) 1);


        // The Total line is always printed as a blank to fill in by hand.
        esc.addText("Total:");
        esc.addHorTab();
        esc.addText(getFullLine(16));
        esc.addPrintAndLineFeed();
        esc.addPrintAndLineFeed();
        esc.addPrintAndLineFeed();

        esc.addSelectPrintModes(EscCommand.FONT.FONTA, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF);
        esc.addSelectJustification(EscCommand.JUSTIFICATION.LEFT);
        esc.addSetCharcterSize(EscCommand.WIDTH_ZOOM.MUL_1, EscCommand.HEIGHT_ZOOM.MUL_1);
        esc.addPrintAndFeedLines((byte) 1);

        esc.addText("Signature:");
        esc.addHorTab();

        // The 16-underscore signature blank is placed at 576 - 16 × 12 = 384.
        esc.addSetAbsolutePrintPosition(getRightText(getFullLine(16)));
        esc.addText(getFullLine(16));
        esc.addSelectPrintModes(EscCommand.FONT.FONTA, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF);
        esc.addSelectJustification(EscCommand.JUSTIFICATION.LEFT);
        esc.addSetCharcterSize(EscCommand.WIDTH_ZOOM.MUL_1, EscCommand.HEIGHT_ZOOM.MUL_1);

        esc.addPrintAndFeedLines((byte) 1);

        String str = "   Agree to pay the above amount to card issuer    according to card holder's agreement.";
        esc.addText(str);
        esc.addHorTab();
        esc.addPrintAndLineFeed();
        esc.addSelectPrintModes(EscCommand.FONT.FONTA, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF);
        esc.addSelectJustification(EscCommand.JUSTIFICATION.CENTER);
        esc.addSetCharcterSize(EscCommand.WIDTH_ZOOM.MUL_1, EscCommand.HEIGHT_ZOOM.MUL_1);
        esc.addPrintAndFeedLines((byte) 1);

        esc.addText("Merchant Copy");
        esc.addHorTab();
        esc.addPrintAndLineFeed();


        esc.addPrintAndLineFeed();

        esc.addSelectJustification(EscCommand.JUSTIFICATION.CENTER);
        esc.addText("Thank You!");
        esc.addPrintAndLineFeed();

        esc.addSelectJustification(EscCommand.JUSTIFICATION.CENTER);
        esc.addText(spImp.getReceiptRemark());
        esc.addPrintAndFeedLines((byte) 1);

        esc.addPrintAndFeedLines((byte) 1);
        esc.addSelectJustification(EscCommand.JUSTIFICATION.CENTER);
        esc.addText("Gratuity Guideline");
        esc.addPrintAndLineFeed();

        esc.addText("15%=$0.01 Total:$0.07");
        esc.addPrintAndLineFeed();

        esc.addText("18%=$0.01 Total:$0.07");
        esc.addPrintAndLineFeed();
        esc.addText("20%=$0.01 Total:$0.07");
        esc.addPrintAndLineFeed();

        //进纸并切刀
        esc.addCutAndFeedPaper((byte) 0xF4);
        // The status query comes last, after the feed-and-cut command.
        esc.addQueryPrinterStatus();
        Vector<Byte> datas = esc.getCommand();
        // If no manager has been built in this slot, the slip is dropped without an error.
        if (DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id] != null) {
            DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id].sendDataImmediately(datas);
        }

    }

    /**
     * Builds the kitchen ticket for printer id from orderPrintCache. It contains the big order
     * number, the locator, the dine-in or take-out label, the KS line with the time, and then each
     * routed item with its size and options at double size. Returns null for an id of 0 or less,
     * or when nothing is routed to id.
     */
    private Vector<Byte> getReceiptWithResponseType2(int id) {
        if (id <= 0) {
            return null;
        }
        String strKs = spImp.getKs();
        // Today's order count for this location, keyed by getDate; a count of 0 still prints as 1.
        // Example: a strKs of "T" with count 12 prints T12.
        String bossNumber = spImp.getOrderTotal(spImp.getLocationId(), getDate()) == 0 ? "1" : "" + spImp.getOrderTotal(spImp.getLocationId(), getDate());
        // The locator is "#" plus the table code, so table code 12 prints LOCATOR #12.
        String locator = "#" + orderSpImp.getTableCode();
        EscCommand esc = new EscCommand();
        esc.addInitializePrinter();
        esc.addPrintAndFeedLines((byte) 3);


        esc.addSelectJustification(EscCommand.JUSTIFICATION.CENTER);
        esc.addSelectPrintModes(EscCommand.FONT.FONTA, EscCommand.ENABLE.ON, EscCommand.ENABLE.ON, EscCommand.ENABLE.ON, EscCommand.ENABLE.OFF);
        esc.addSetCharcterSize(EscCommand.WIDTH_ZOOM.MUL_5, EscCommand.HEIGHT_ZOOM.MUL_5);
        esc.addText(strKs + bossNumber + "\n");
        esc.addPrintAndLineFeed();
        esc.addPrintAndLineFeed();

        esc.addSelectPrintModes(EscCommand.FONT.FONTA, EscCommand.ENABLE.ON, EscCommand.ENABLE.ON, EscCommand.ENABLE.ON, EscCommand.ENABLE.OFF);
        esc.addSetCharcterSize(EscCommand.WIDTH_ZOOM.MUL_3, EscCommand.HEIGHT_ZOOM.MUL_3);
        esc.addText("LOCATOR " + locator + "\n");
        esc.addPrintAndLineFeed();
        esc.addPrintAndLineFeed();
        esc.addSelectPrintModes(EscCommand.FONT.FONTB, EscCommand.ENABLE.OFF, EscCommand.ENABLE.ON, EscCommand.ENABLE.ON, EscCommand.ENABLE.OFF);
        esc.addSetCharcterSize(EscCommand.WIDTH_ZOOM.MUL_2, EscCommand.HEIGHT_ZOOM.MUL_2);
        esc.addSelectJustification(EscCommand.JUSTIFICATION.LEFT);
        esc.addText("");
        esc.addHorTab();
        // The dine-in or take-out label is right-aligned at 18 dots per character for the doubled
        // font. A 7-character label starts at 576 - 126 = 450.
        esc.addSetAbsolutePrintPosition(getRightText(orderSpImp.getEatTag() == OrderSpImp.EAT_TAG.DINE_IN.ordinal() ? spImp.getEatIn() : spImp.getEatOut(), 18));
        esc.addText(orderSpImp.getEatTag() == OrderSpImp.EAT_TAG.DINE_IN.ordinal() ? spImp.getEatIn() : spImp.getEatOut());
        esc.addPrintAndLineFeed();
        esc.addSelectPrintModes(EscCommand.FONT.FONTB, EscCommand.ENABLE.OFF, EscCommand.ENABLE.ON, EscCommand.ENABLE.ON, EscCommand.ENABLE.OFF);
        esc.addSetCharcterSize(EscCommand.WIDTH_ZOOM.MUL_2, EscCommand.HEIGHT_ZOOM.MUL_2);
        esc.addSelectJustification(EscCommand.JUSTIFICATION.LEFT);
        esc.addText("KS# " + strKs);

        esc.addHorTab();
        // orderDate is 23 characters, so it starts at 576 - 23 × 18 = 162.
        esc.addSetAbsolutePrintPosition(getRightText(orderDate, 18));
        esc.addText(orderDate);

        esc.addPrintAndLineFeed();

        // 32 dashes span one line at double width.
        esc.addText(getLine(32));
        esc.addPrintAndLineFeed();
        esc.addSelectPrintModes(EscCommand.FONT.FONTB, EscCommand.ENABLE.OFF, EscCommand.ENABLE.ON, EscCommand.ENABLE.ON, EscCommand.ENABLE.OFF);
        esc.addSelectJustification(EscCommand.JUSTIFICATION.LEFT);
        esc.addSetCharcterSize(EscCommand.WIDTH_ZOOM.MUL_2, EscCommand.HEIGHT_ZOOM.MUL_2);
        List<OrderModel> orderModels = new ArrayList<>();
        // Items come from the print cache, not from the orderInfo used by the receipts. An empty
        // cache prints no items, so the method returns null.
        if (!TextUtils.isEmpty(orderSpImp.getOrderPrintCache())) {
            orderModels = gson.fromJson(orderSpImp.getOrderPrintCache(), typeOrder);
        }

        // only items assigned to this printer are printed
        int num = 0;
        for (OrderModel model : orderModels) {
            // An item is routed here when any MenuPrinterModel in its goods' printer_set has this
            // id. A null or empty set routes the item nowhere. getGoods must return non-null.
            List<MenuPrinterModel> menuPrinterModels = model.getGoods().getPrinter_set();
            boolean isTrue = false;
            if (menuPrinterModels != null && menuPrinterModels.size() > 0) {
                for (MenuPrinterModel menuPrinterModel : menuPrinterModels) {
                    if (menuPrinterModel.getId() == id) {
                        isTrue = true;
                        break;
                    }
                }
            }
            if (isTrue) {
                esc.addText(model.getQuantity() + "X " + OrderManage.getMenuNameByLanguage(PrintReceiptActivity.this, model.getGoods()));
                esc.addPrintAndLineFeed();
                if (model.getMenuSizeModel() != null) {
                    // Sub-lines are indented by the width of sample text at 12 dots per character:
                    // "1X XXXX" gives 84 dots for headings, and nine spaces give 108 dots for
                    // values.
                    esc.addSetAbsolutePrintPosition(getLeftText("1X XXXX"));
                    esc.addText("Menu Size");
                    esc.addPrintAndLineFeed();
                    esc.addSetAbsolutePrintPosition(getLeftText("         "));
                    esc.addText("-" + model.getMenuSizeModel().getSize_name());
                    esc.addPrintAndLineFeed();
                }
                if (model.getOptionsMap() != null && model.getOptionsMap().size() > 0) {
                    ArrayList<OptionMapModel> optionModels = new ArrayList<>(model.getOptionsMap().values());
                    for (OptionMapModel optionMapModel : optionModels) {
                        esc.addSetAbsolutePrintPosition(getLeftText("1X XXXX"));
                        esc.addText(optionMapModel.getOption_name());
                        esc.addPrintAndLineFeed();
                        List<OptionValue> values = new ArrayList<>(optionMapModel.getOptionValueMap().values());
                        if (values.size() > 0) {
                            esc.addSelectPrintModes(EscCommand.FONT.FONTB, EscCommand.ENABLE.OFF, EscCommand.ENABLE.ON, EscCommand.ENABLE.ON, EscCommand.ENABLE.OFF);

                            esc.addSelectJustification(EscCommand.JUSTIFICATION.LEFT);
                            esc.addSetCharcterSize(EscCommand.WIDTH_ZOOM.MUL_2, EscCommand.HEIGHT_ZOOM.MUL_2);
                            for (OptionValue optionValue : values) {
                                esc.addSetAbsolutePrintPosition(getLeftText("         "));
                                esc.addText(optionValue.getApp_quantity() + "X -" + OrderManage.getMenuOptionNameByLanguage(PrintReceiptActivity.this, optionValue));
                                esc.addPrintAndLineFeed();
                            }
                        }
                    }
                }
                // Counts routed items. This count alone decides between returning the command and
                // returning null.
                num++;
            }
        }

        esc.addText(getLine(32));
        esc.addPrintAndFeedLines((byte) 1);


        // Six single-line feeds follow the closing rule before the cut.
        esc.addPrintAndFeedLines((byte) 1);
        esc.addPrintAndFeedLines((byte) 1);
        esc.addPrintAndFeedLines((byte) 1);
        esc.addPrintAndFeedLines((byte) 1);
        esc.addPrintAndFeedLines((byte) 1);
        esc.addPrintAndFeedLines((byte) 1);
        esc.addCutPaper();
        esc.addQueryPrinterStatus();
        Vector<Byte> datas = esc.getCommand();
        // The whole command is built even when it is then discarded for having no items.
        if (num > 0) {
            return datas;
        } else {
            return null;
        }
    }

    /**
     * Builds the customer signature receipt for the main printer: header, time, a card block that
     * skips empty fields, amount, tip, a blank total, the signature line, the agreement text, the
     * remark, then cut and status query. The receiver calls it when slot 0 reports connected.
     */
    private void sendReceiptWithResponseType2() {
        List<OrderModel> orderModels = getOrderModels();
        float subtotal = getTotal(orderModels); //金额
        float all = getAll(subtotal);
        float tips = 0;
        if (!TextUtils.isEmpty(PaymentManage.getTip())) {
            tips = Float.parseFloat(PaymentManage.getTip()); //小费
        }
        // Same rounding as the offline slip: a tax-included total in cents, with no tip in it.
        float total = Math.round((all) * 100) / 100f;
        EscCommand esc = new EscCommand();
        esc.addInitializePrinter();
        esc.addPrintAndFeedLines((byte) 3);
        esc.addSelectJustification(EscCommand.JUSTIFICATION.CENTER);
        esc.addSelectPrintModes(EscCommand.FONT.FONTA, EscCommand.ENABLE.ON, EscCommand.ENABLE.ON, EscCommand.ENABLE.ON, EscCommand.ENABLE.OFF);
        esc.addSetCharcterSize(EscCommand.WIDTH_ZOOM.MUL_1, EscCommand.HEIGHT_ZOOM.MUL_1);
        esc.addText(spImp.getUser().getLocation_name() + "\n" + spImp.getUser().getLocation_address_1() + "\n" + spImp.getUser().getLocation_city() + ",IL " + spImp.getUser().getLocation_postcode() + "\n" + spImp.getUser().getLocation_telephone());
        esc.addPrintAndLineFeed();
        esc.addPrintAndLineFeed();

        esc.addSelectJustification(EscCommand.JUSTIFICATION.CENTER);
        esc.addText(orderDate);
        esc.addPrintAndLineFeed();
        esc.addPrintAndLineFeed();
        if (payResultModel != null) {
            esc.addSelectJustification(EscCommand.JUSTIFICATION.LEFT);
            esc.addText("TroutD #: ");
            esc.addText(PaymentManage.getPosName() + PaymentManage.getPayResultModel().getRefNum() + " ");
            esc.addText("Receipt #: " + orderSpImp.getOrderId() + " ");
            esc.addText("T#: " + PaymentManage.getPosName() + " ");
            esc.addPrintAndLineFeed();
            // Each card field is printed only when it is non-empty. The card number line needs
            // both the type and the number.
            if (!TextUtils.isEmpty(payResultModel.getMerchant())) {
                esc.addText("Merchant #: ");
                esc.addText(payResultModel.getMerchant());
                esc.addPrintAndLineFeed();
            }
            if (!TextUtils.isEmpty(payResultModel.getAuthCode())) {
                esc.addText("Authorization Code: ");
                esc.addText(payResultModel.getAuthCode());
                esc.addPrintAndLineFeed();
            }
            if (!TextUtils.isEmpty(payResultModel.getCardHoler())) {
                esc.addText("Cardholer: ");
                esc.addText(payResultModel.getCardHoler());
                esc.addPrintAndLineFeed();
            }
            if (!TextUtils.isEmpty(payResultModel.getCardType()) && !TextUtils.isEmpty(payResultModel.getBogusAccountNum())) {
                esc.addText("Card#: ");
                esc.addText(payResultModel.getCardType() + " ************" + payResultModel.getBogusAccountNum());
                esc.addPrintAndLineFeed();
            }
            esc.addText("Table#: ");
            esc.addText(orderSpImp.getTableCode());
            esc.addText("  ");
            esc.addText("Server#: ");
            if (!TextUtils.isEmpty(orderSpImp.getEmployeeId()) && !TextUtils.isEmpty(orderSpImp.getEmployeeName())) {
                esc.addText(orderSpImp.getEmployeeName());
            } else {
                esc.addText("Boss");
            }
            esc.addPrintAndLineFeed();
            esc.addPrintAndFeedLines((byte) 1);
        }


        esc.addPrintAndFeedLines((byte) 1);
        esc.addPrintAndFeedLines((byte) 1);
        esc.addSelectPrintModes(EscCommand.FONT.FONTA, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF);
        esc.addSelectJustification(EscCommand.JUSTIFICATION.LEFT);
        esc.addSetCharcterSize(EscCommand.WIDTH_ZOOM.MUL_2, EscCommand.HEIGHT_ZOOM.MUL_2);

        esc.addPrintAndFeedLines((byte) 1);
        esc.addText("Amount:");
        esc.addHorTab();
        // The amount carries a dollar sign and is placed for double width at 24 dots per
        // character. "$10.46" has 6 characters, so it starts at 576 - 144 = 432.
        esc.addSetAbsolutePrintPosition(getRightText("$" + fnum.format(total), 24));
        esc.addText("$" + fnum.format(total));
        esc.addPrintAndLineFeed();
        esc.addPrintAndLineFeed();
        esc.addPrintAndLineFeed();


        esc.addSelectPrintModes(EscCommand.FONT.FONTA, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF);
        esc.addSelectJustification(EscCommand.JUSTIFICATION.LEFT);
        esc.addSetCharcterSize(EscCommand.WIDTH_ZOOM.MUL_1, EscCommand.HEIGHT_ZOOM.MUL_1);
        esc.addPrintAndFeedLines((byte) 1);
        if (TextUtils.isEmpty(PaymentManage.getTip())) {
            esc.addText("Tips:");
            esc.addHorTab();
            esc.addText(getFullLine(16));
        } else {
            esc.addText("Tips:");
            esc.addHorTab();
            esc.addSetAbsolutePrintPosition(getRightText("$" + tips, 16));
            esc.addText("$" + tips);
        }

        esc.addPrintAndLineFeed();
        esc.addPrintAndLineFeed();
        esc.addPrintAndLineFeed();

        esc.addSelectPrintModes(EscCommand.FONT.FONTA, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF);
        esc.addSelectJustification(EscCommand.JUSTIFICATION.LEFT);
        esc.addSetCharcterSize(EscCommand.WIDTH_ZOOM.MUL_1, EscCommand.HEIGHT_ZOOM.MUL_1);
        esc.addPrintAndFeedLines((byte) 1);


        esc.addText("Total:");
        esc.addHorTab();
        esc.addText(getFullLine(16));
        esc.addPrintAndLineFeed();
        esc.addPrintAndLineFeed();
        esc.addPrintAndLineFeed();

        esc.addSelectPrintModes(EscCommand.FONT.FONTA, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF);
        esc.addSelectJustification(EscCommand.JUSTIFICATION.LEFT);
        esc.addSetCharcterSize(EscCommand.WIDTH_ZOOM.MUL_1, EscCommand.HEIGHT_ZOOM.MUL_1);
        esc.addPrintAndFeedLines((byte) 1);

        esc.addText("Signature:");
        esc.addHorTab();

        // The signature blank is placed as in the offline slip, starting at 384.
        esc.addSetAbsolutePrintPosition(getRightText(getFullLine(16)));
        esc.addText(getFullLine(16));
        esc.addSelectJustification(EscCommand.JUSTIFICATION.CENTER);
        esc.addSelectPrintModes(EscCommand.FONT.FONTA, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF);
        esc.addSelectJustification(EscCommand.JUSTIFICATION.LEFT);
        esc.addSetCharcterSize(EscCommand.WIDTH_ZOOM.MUL_1, EscCommand.HEIGHT_ZOOM.MUL_1);

        esc.addPrintAndFeedLines((byte) 1);

        String str = "   Agree to pay the above amount to card issuer    according to card holder's agreement.";
        esc.addText(str);
        esc.addHorTab();
        esc.addPrintAndLineFeed();

        esc.addSelectJustification(EscCommand.JUSTIFICATION.CENTER);
        esc.addSelectPrintModes(EscCommand.FONT.FONTA, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF);
        esc.addSelectJustification(EscCommand.JUSTIFICATION.CENTER);
        esc.addSetCharcterSize(EscCommand.WIDTH_ZOOM.MUL_1, EscCommand.HEIGHT_ZOOM.MUL_1);
        esc.addPrintAndFeedLines((byte) 1);

        esc.addText("Merchant Copy");
        esc.addHorTab();
        esc.addPrintAndLineFeed();


        esc.addPrintAndLineFeed();

        esc.addSelectJustification(EscCommand.JUSTIFICATION.CENTER);
        esc.addText("Thank You!");
        esc.addPrintAndLineFeed();

        esc.addSelectJustification(EscCommand.JUSTIFICATION.CENTER);
        esc.addText(spImp.getReceiptRemark());
        esc.addPrintAndFeedLines((byte) 1);

        esc.addPrintAndFeedLines((byte) 1);
        esc.addSelectJustification(EscCommand.JUSTIFICATION.CENTER);
        esc.addText("Gratuity Guideline");
        esc.addPrintAndLineFeed();

        esc.addText("15%=$0.01 Total:$0.07");
        esc.addPrintAndLineFeed();

        esc.addText("18%=$0.01 Total:$0.07");
        esc.addPrintAndLineFeed();
        esc.addText("20%=$0.01 Total:$0.07");
        esc.addPrintAndLineFeed();

        //进纸并切刀
        esc.addCutAndFeedPaper((byte) 0xF4);
        esc.addQueryPrinterStatus();
        Vector<Byte> datas = esc.getCommand();
        // Sends on slot id_2, the main printer; if no manager exists there, nothing is sent.
        if (DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id_2] != null) {
            DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id_2].sendDataImmediately(datas);
        }

    }

    /**
     * Builds an itemized paid receipt for the main printer slot from the orderInfo lines that have
     * a kitchenTime. Its total includes the order tip from orderSpImp, unlike the Type2 receipts,
     * which take the tip from PaymentManage and keep it apart.
     */
    private void sendReceiptWithResponse() {
        List<OrderModel> orderModels = new ArrayList<>();
        List<OrderModel> orderModels2 = new ArrayList<>();
        if (!TextUtils.isEmpty(orderSpImp.getOrderInfo())) {
            orderModels = gson.fromJson(orderSpImp.getOrderInfo(), typeOrder);
            for (OrderModel model : orderModels) {
                if (!TextUtils.isEmpty(model.getKitchenTime())) {
                    orderModels2.add(model);
                }
            }
        }
        float subtotal = OrderManage.getOrderTotalByChecked(orderModels2); //金额
        float tax = OrderManage.getOrderTax(subtotal, Float.parseFloat(spImp.getTax()));//税
        float all = subtotal + tax; //全部
        float tips = 0;
        if (!TextUtils.isEmpty(orderSpImp.getOrderTip())) {
            tips = Float.parseFloat(orderSpImp.getOrderTip()); //小费
        }
        // Example: subtotal 20.00, tax 1.50 and tip 3.00 give Math.round(2450.0) / 100 = 24.50.
        float total = Math.round((all + tips) * 100) / 100f;
        String strKs = spImp.getKs();
        String bossNumber;
        if (spImp.getOrderTotal(spImp.getLocationId(), getDate()) == 0) {
            bossNumber = "1";
        } else {
            bossNumber = "" + spImp.getOrderTotal(spImp.getLocationId(), getDate());
        }
        String locator = "#" + orderSpImp.getTableCode();
        EscCommand esc = new EscCommand();
        esc.addInitializePrinter();
        esc.addPrintAndFeedLines((byte) 3);

        // The header shows either the table locator or the big order number, depending on the
        // isLocatorCode setting.
        if (spImp.isLocatorCode()) {
            esc.addSelectJustification(EscCommand.JUSTIFICATION.CENTER);
            esc.addSelectPrintModes(EscCommand.FONT.FONTA, EscCommand.ENABLE.ON, EscCommand.ENABLE.ON, EscCommand.ENABLE.ON, EscCommand.ENABLE.OFF);
            esc.addSetCharcterSize(EscCommand.WIDTH_ZOOM.MUL_3, EscCommand.HEIGHT_ZOOM.MUL_3);
            esc.addText("LOCATOR " + locator + "\n");
            esc.addPrintAndLineFeed();
            esc.addPrintAndLineFeed();
        } else {
            esc.addSelectJustification(EscCommand.JUSTIFICATION.CENTER);
            esc.addSelectPrintModes(EscCommand.FONT.FONTA, EscCommand.ENABLE.ON, EscCommand.ENABLE.ON, EscCommand.ENABLE.ON, EscCommand.ENABLE.OFF);
            esc.addSetCharcterSize(EscCommand.WIDTH_ZOOM.MUL_5, EscCommand.HEIGHT_ZOOM.MUL_5);
            esc.addText(strKs + bossNumber + "\n");
            esc.addPrintAndLineFeed();
            esc.addPrintAndLineFeed();

        }


        esc.addSelectPrintModes(EscCommand.FONT.FONTA, EscCommand.ENABLE.ON, EscCommand.ENABLE.ON, EscCommand.ENABLE.ON, EscCommand.ENABLE.OFF);
        esc.addSetCharcterSize(EscCommand.WIDTH_ZOOM.MUL_1, EscCommand.HEIGHT_ZOOM.MUL_1);
        esc.addText(spImp.getUser().getLocation_name() + "\n" + spImp.getUser().getLocation_address_1() + "\n" + spImp.getUser().getLocation_city() + ",IL " + spImp.getUser().getLocation_postcode() + "\n" + spImp.getUser().getLocation_telephone());
        esc.addPrintAndLineFeed();
        esc.addPrintAndLineFeed();

        esc.addSelectPrintModes(EscCommand.FONT.FONTA, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF);
        esc.addSetCharcterSize(EscCommand.WIDTH_ZOOM.MUL_1, EscCommand.HEIGHT_ZOOM.MUL_1);
        esc.addSelectJustification(EscCommand.JUSTIFICATION.LEFT);
        esc.addText(strKs + bossNumber);

        esc.addHorTab();
        // The label is right-aligned at the default 12 dots per character, so a 7-character label
        // starts at 492.
        esc.addSetAbsolutePrintPosition(getRightText(orderSpImp.getEatTag() == OrderSpImp.EAT_TAG.DINE_IN.ordinal() ? spImp.getEatIn() : spImp.getEatOut()));
        esc.addText(orderSpImp.getEatTag() == OrderSpImp.EAT_TAG.DINE_IN.ordinal() ? spImp.getEatIn() : spImp.getEatOut());
        esc.addPrintAndLineFeed();
        esc.addSelectPrintModes(EscCommand.FONT.FONTA, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF);
        esc.addSetCharcterSize(EscCommand.WIDTH_ZOOM.MUL_1, EscCommand.HEIGHT_ZOOM.MUL_1);
        esc.addSelectJustification(EscCommand.JUSTIFICATION.LEFT);
        esc.addText("KS# " + strKs);

        esc.addHorTab();
        esc.addSetAbsolutePrintPosition(getRightText(orderDate));
        esc.addText(orderDate);

        esc.addPrintAndLineFeed();
        // getLine returns totalSize, that is 48, dashes: one full line at normal size.
        esc.addText(getLine());
        esc.addPrintAndFeedLines((byte) 3);

        esc.addSelectJustification(EscCommand.JUSTIFICATION.CENTER);
        esc.addSelectPrintModes(EscCommand.FONT.FONTA, EscCommand.ENABLE.ON, EscCommand.ENABLE.ON, EscCommand.ENABLE.ON, EscCommand.ENABLE.OFF);
        esc.addSetCharcterSize(EscCommand.WIDTH_ZOOM.MUL_3, EscCommand.HEIGHT_ZOOM.MUL_3);
        esc.addText("PAID\n");

        esc.addSelectPrintModes(EscCommand.FONT.FONTA, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF);
        esc.addSelectJustification(EscCommand.JUSTIFICATION.LEFT);
        esc.addSetCharcterSize(EscCommand.WIDTH_ZOOM.MUL_1, EscCommand.HEIGHT_ZOOM.MUL_1);
        esc.addPrintAndLineFeed();

        esc.addText(getLine());


        for (OrderModel model : orderModels2) {
            esc.addText(model.getQuantity() + "X " + OrderManage.getMenuNameByLanguage(PrintReceiptActivity.this, model.getGoods()));
            esc.addHorTab();
            // Item prices are right-aligned: "12.50" has 5 characters and starts at 516.
            esc.addSetAbsolutePrintPosition(getRightText(fnum.format(OrderManage.getItemOrderPrice(model))));
            esc.addText(fnum.format(OrderManage.getItemOrderPrice(model)));
            esc.addPrintAndLineFeed();


            if (model.getMenuSizeModel() != null) {
                esc.addSetAbsolutePrintPosition(getLeftText("     "));
                esc.addText("Menu Size");
                esc.addPrintAndLineFeed();
                esc.addSetAbsolutePrintPosition(getLeftText("       "));
                // The size price is printed as stored, without fnum formatting.
                esc.addText("-" + model.getMenuSizeModel().getSize_name() + " (" + model.getMenuSizeModel().getSize_price() + ")");
                esc.addPrintAndLineFeed();

            }


            if (model.getOptionsMap() != null && model.getOptionsMap().size() > 0) {

                ArrayList<OptionMapModel> optionModels = new ArrayList<>(model.getOptionsMap().values());
                for (OptionMapModel optionMapModel : optionModels) {
                    esc.addSetAbsolutePrintPosition(getLeftText("     "));
                    esc.addText(optionMapModel.getOption_name());
                    esc.addPrintAndLineFeed();
                    List<OptionValue> values = new ArrayList<>(optionMapModel.getOptionValueMap().values());
                    if (values.size() > 0) {
                        for (OptionValue optionValue : values) {
                            esc.addSetAbsolutePrintPosition(getLeftText("       "));
                            // Each option price is getItemOrderOptionPrice of unit price and
                            // quantity, formatted to two decimals and shown in brackets after a
                            // plus sign.
                            esc.addText(optionValue.getApp_quantity() + "X -" + OrderManage.getMenuOptionNameByLanguage(PrintReceiptActivity.this, optionValue) + " (+" + fnum.format(OrderManage.getItemOrderOptionPrice(optionValue.getPrice(), optionValue.getApp_quantity())) + ")");
                            esc.addPrintAndLineFeed();
                        }
                    }
                }
            }
        }
        // The money summary is printed only when the isPrintTotal setting is on.
        if (spImp.isPrintTotal()) {
            esc.addSelectPrintModes(EscCommand.FONT.FONTA, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF);
            esc.addSelectJustification(EscCommand.JUSTIFICATION.LEFT);
            esc.addSetCharcterSize(EscCommand.WIDTH_ZOOM.MUL_1, EscCommand.HEIGHT_ZOOM.MUL_1);
            esc.addPrintAndFeedLines((byte) 1);

            esc.addText("Subtotal");
            esc.addHorTab();
            esc.addSetAbsolutePrintPosition(getRightText(fnum.format(subtotal)));
            esc.addText(fnum.format(subtotal));
            esc.addPrintAndLineFeed();


            esc.addText("Tax");
            esc.addHorTab();
            // Tax is recomputed from orderModels2 and the same rate, the same inputs as the tax
            // variable above.
            esc.addSetAbsolutePrintPosition(getRightText(fnum.format(OrderManage.getOrderTax(OrderManage.getOrderTotalByChecked(orderModels2), Float.parseFloat(spImp.getTax())))));
            esc.addText(fnum.format(OrderManage.getOrderTax(OrderManage.getOrderTotalByChecked(orderModels2), Float.parseFloat(spImp.getTax()))));
            esc.addPrintAndLineFeed();

            esc.addText("Tip");
            esc.addHorTab();
            esc.addSetAbsolutePrintPosition(getRightText(fnum.format(tips)));
            esc.addText(fnum.format(tips));
            esc.addPrintAndLineFeed();


            esc.addText("Total");
            esc.addHorTab();
            esc.addSetAbsolutePrintPosition(getRightText(fnum.format(total)));
            esc.addText(fnum.format(total));
            esc.addPrintAndLineFeed();
        }
        esc.addPrintAndFeedLines((byte) 1);
        // Unlike the Type2 receipts, every card field is printed here without empty checks.
        if (payResultModel != null) {
            esc.addText("Merchant #: ");
            esc.addText(payResultModel.getMerchant());
            esc.addPrintAndLineFeed();
            esc.addText("Authorization Code: ");
            esc.addText(payResultModel.getAuthCode());
            esc.addPrintAndLineFeed();
            esc.addText("Cardholer: ");
            esc.addText(payResultModel.getCardHoler());
            esc.addPrintAndLineFeed();
            esc.addText("Card#: ");
            esc.addText(payResultModel.getCardType() + " ************" + payResultModel.getBogusAccountNum());
            esc.addPrintAndLineFeed();
            esc.addPrintAndFeedLines((byte) 1);
        }
        esc.addSelectJustification(EscCommand.JUSTIFICATION.CENTER);
        esc.addText("Thank You!");
        esc.addPrintAndLineFeed();

        esc.addSelectJustification(EscCommand.JUSTIFICATION.CENTER);
        esc.addText(spImp.getReceiptRemark());
        esc.addPrintAndFeedLines((byte) 1);
        //进纸并切刀
        esc.addCutAndFeedPaper((byte) 0xF4);
        esc.addQueryPrinterStatus();
        Vector<Byte> datas = esc.getCommand();
        if (DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id_2] != null) {
            DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id_2].sendDataImmediately(datas);
        }

    }

    /**
     * Builds the same paid receipt as sendReceiptWithResponse with an Offline banner added. It
     * sends to the given slot instead of id_2.
     */
    void sendReceiptWithResponse2(int id) {
        List<OrderModel> orderModels = new ArrayList<>();
        List<OrderModel> orderModels2 = new ArrayList<>();
        if (!TextUtils.isEmpty(orderSpImp.getOrderInfo())) {
            orderModels = gson.fromJson(orderSpImp.getOrderInfo(), typeOrder);
            for (OrderModel model : orderModels) {
                if (!TextUtils.isEmpty(model.getKitchenTime())) {
                    orderModels2.add(model);
                }
            }
        }
        float subtotal = OrderManage.getOrderTotalByChecked(orderModels2); //金额
        float tax = OrderManage.getOrderTax(subtotal, Float.parseFloat(spImp.getTax()));//税
        float all = subtotal + tax; //全部
        float tips = 0;
        if (!TextUtils.isEmpty(orderSpImp.getOrderTip())) {
            tips = Float.parseFloat(orderSpImp.getOrderTip()); //小费
        }
        float total = Math.round((all + tips) * 100) / 100f;
        String strKs = spImp.getKs();
        String bossNumber;
        if (spImp.getOrderTotal(spImp.getLocationId(), getDate()) == 0) {
            bossNumber = "1";
        } else {
            bossNumber = "" + spImp.getOrderTotal(spImp.getLocationId(), getDate());
        }
        String locator = "#" + orderSpImp.getTableCode();
        EscCommand esc = new EscCommand();
        esc.addInitializePrinter();
        esc.addPrintAndFeedLines((byte) 3);

        if (spImp.isLocatorCode()) {
            esc.addSelectJustification(EscCommand.JUSTIFICATION.CENTER);
            esc.addSelectPrintModes(EscCommand.FONT.FONTA, EscCommand.ENABLE.ON, EscCommand.ENABLE.ON, EscCommand.ENABLE.ON, EscCommand.ENABLE.OFF);
            esc.addSetCharcterSize(EscCommand.WIDTH_ZOOM.MUL_3, EscCommand.HEIGHT_ZOOM.MUL_3);
            esc.addText("LOCATOR " + locator + "\n");
            esc.addPrintAndLineFeed();
            esc.addPrintAndLineFeed();
        } else {
            esc.addSelectJustification(EscCommand.JUSTIFICATION.CENTER);
            esc.addSelectPrintModes(EscCommand.FONT.FONTA, EscCommand.ENABLE.ON, EscCommand.ENABLE.ON, EscCommand.ENABLE.ON, EscCommand.ENABLE.OFF);
            esc.addSetCharcterSize(EscCommand.WIDTH_ZOOM.MUL_5, EscCommand.HEIGHT_ZOOM.MUL_5);
            esc.addText(strKs + bossNumber + "\n");
            esc.addPrintAndLineFeed();
            esc.addPrintAndLineFeed();
        }

        // The Offline banner is printed at five times size in both header variants.
        esc.addSelectJustification(EscCommand.JUSTIFICATION.CENTER);
        esc.addSelectPrintModes(EscCommand.FONT.FONTA, EscCommand.ENABLE.ON, EscCommand.ENABLE.ON, EscCommand.ENABLE.ON, EscCommand.ENABLE.OFF);
        esc.addSetCharcterSize(EscCommand.WIDTH_ZOOM.MUL_5, EscCommand.HEIGHT_ZOOM.MUL_5);
        esc.addText("Offline\n");
        esc.addPrintAndLineFeed();
        esc.addPrintAndLineFeed();

        esc.addSelectPrintModes(EscCommand.FONT.FONTA, EscCommand.ENABLE.ON, EscCommand.ENABLE.ON, EscCommand.ENABLE.ON, EscCommand.ENABLE.OFF);
        esc.addSetCharcterSize(EscCommand.WIDTH_ZOOM.MUL_1, EscCommand.HEIGHT_ZOOM.MUL_1);
        esc.addText(spImp.getUser().getLocation_name() + "\n" + spImp.getUser().getLocation_address_1() + "\n" + spImp.getUser().getLocation_city() + ",IL " + spImp.getUser().getLocation_postcode() + "\n" + spImp.getUser().getLocation_telephone());
        esc.addPrintAndLineFeed();
        esc.addPrintAndLineFeed();

        esc.addSelectPrintModes(EscCommand.FONT.FONTA, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF);
        esc.addSetCharcterSize(EscCommand.WIDTH_ZOOM.MUL_1, EscCommand.HEIGHT_ZOOM.MUL_1);
        esc.addSelectJustification(EscCommand.JUSTIFICATION.LEFT);
        esc.addText(strKs + bossNumber);

        esc.addHorTab();
        esc.addSetAbsolutePrintPosition(getRightText(orderSpImp.getEatTag() == OrderSpImp.EAT_TAG.DINE_IN.ordinal() ? spImp.getEatIn() : spImp.getEatOut()));
        esc.addText(orderSpImp.getEatTag() == OrderSpImp.EAT_TAG.DINE_IN.ordinal() ? spImp.getEatIn() : spImp.getEatOut());
        esc.addPrintAndLineFeed();
        esc.addSelectPrintModes(EscCommand.FONT.FONTA, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF);
        esc.addSetCharcterSize(EscCommand.WIDTH_ZOOM.MUL_1, EscCommand.HEIGHT_ZOOM.MUL_1);
        esc.addSelectJustification(EscCommand.JUSTIFICATION.LEFT);
        esc.addText("KS# " + strKs);

        esc.addHorTab();
        esc.addSetAbsolutePrintPosition(getRightText(orderDate));
        esc.addText(orderDate);

        esc.addPrintAndLineFeed();
        esc.addText(getLine());
        esc.addPrintAndFeedLines((byte) 3);

        esc.addSelectJustification(EscCommand.JUSTIFICATION.CENTER);
        esc.addSelectPrintModes(EscCommand.FONT.FONTA, EscCommand.ENABLE.ON, EscCommand.ENABLE.ON, EscCommand.ENABLE.ON, EscCommand.ENABLE.OFF);
        esc.addSetCharcterSize(EscCommand.WIDTH_ZOOM.MUL_3, EscCommand.HEIGHT_ZOOM.MUL_3);
        esc.addText("PAID\n");

        esc.addSelectPrintModes(EscCommand.FONT.FONTA, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF);
        esc.addSelectJustification(EscCommand.JUSTIFICATION.LEFT);
        esc.addSetCharcterSize(EscCommand.WIDTH_ZOOM.MUL_1, EscCommand.HEIGHT_ZOOM.MUL_1);
        esc.addPrintAndLineFeed();

        esc.addText(getLine());

        for (OrderModel model : orderModels2) {
            esc.addText(model.getQuantity() + "X " + OrderManage.getMenuNameByLanguage(PrintReceiptActivity.this, model.getGoods()));
            esc.addHorTab();
            esc.addSetAbsolutePrintPosition(getRightText(fnum.format(OrderManage.getItemOrderPrice(model))));
            esc.addText(fnum.format(OrderManage.getItemOrderPrice(model)));
            esc.addPrintAndLineFeed();


            if (model.getMenuSizeModel() != null) {
                esc.addSetAbsolutePrintPosition(getLeftText("     "));
                esc.addText("Menu Size");
                esc.addPrintAndLineFeed();
                esc.addSetAbsolutePrintPosition(getLeftText("       "));
                esc.addText("-" + model.getMenuSizeModel().getSize_name() + " (" + model.getMenuSizeModel().getSize_price() + ")");
                esc.addPrintAndLineFeed();

            }


            if (model.getOptionsMap() != null && model.getOptionsMap().size() > 0) {

                ArrayList<OptionMapModel> optionModels = new ArrayList<>(model.getOptionsMap().values());
                for (OptionMapModel optionMapModel : optionModels) {
                    esc.addSetAbsolutePrintPosition(getLeftText("     "));
                    esc.addText(optionMapModel.getOption_name());
                    esc.addPrintAndLineFeed();
                    List<OptionValue> values = new ArrayList<>(optionMapModel.getOptionValueMap().values());
                    if (values.size() > 0) {
                        for (OptionValue optionValue : values) {
                            esc.addSetAbsolutePrintPosition(getLeftText("       "));
                            esc.addText(optionValue.getApp_quantity() + "X -" + OrderManage.getMenuOptionNameByLanguage(PrintReceiptActivity.this, optionValue) + " (+" + fnum.format(OrderManage.getItemOrderOptionPrice(optionValue.getPrice(), optionValue.getApp_quantity())) + ")");
                            esc.addPrintAndLineFeed();
                        }
                    }
                }
            }
        }
        if (spImp.isPrintTotal()) {
            esc.addSelectPrintModes(EscCommand.FONT.FONTA, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF);
            esc.addSelectJustification(EscCommand.JUSTIFICATION.LEFT);
            esc.addSetCharcterSize(EscCommand.WIDTH_ZOOM.MUL_1, EscCommand.HEIGHT_ZOOM.MUL_1);
            esc.addPrintAndFeedLines((byte) 1);

            esc.addText("Subtotal");
            esc.addHorTab();
            esc.addSetAbsolutePrintPosition(getRightText(fnum.format(subtotal)));
            esc.addText(fnum.format(subtotal));
            esc.addPrintAndLineFeed();


            esc.addText("Tax");
            esc.addHorTab();
            esc.addSetAbsolutePrintPosition(getRightText(fnum.format(OrderManage.getOrderTax(OrderManage.getOrderTotalByChecked(orderModels2), Float.parseFloat(spImp.getTax())))));
            esc.addText(fnum.format(OrderManage.getOrderTax(OrderManage.getOrderTotalByChecked(orderModels2), Float.parseFloat(spImp.getTax()))));
            esc.addPrintAndLineFeed();

            esc.addText("Tip");
            esc.addHorTab();
            esc.addSetAbsolutePrintPosition(getRightText(fnum.format(tips)));
            esc.addText(fnum.format(tips));
            esc.addPrintAndLineFeed();


            esc.addText("Total");
            esc.addHorTab();
            esc.addSetAbsolutePrintPosition(getRightText(fnum.format(total)));
            esc.addText(fnum.format(total));
            esc.addPrintAndLineFeed();
        }
        esc.addPrintAndFeedLines((byte) 1);
        if (payResultModel != null) {
            esc.addText("Merchant #: ");
            esc.addText(payResultModel.getMerchant());
            esc.addPrintAndLineFeed();
            esc.addText("Authorization Code: ");
            esc.addText(payResultModel.getAuthCode());
            esc.addPrintAndLineFeed();
            esc.addText("Cardholer: ");
            esc.addText(payResultModel.getCardHoler());
            esc.addPrintAndLineFeed();
            esc.addText("Card#: ");
            esc.addText(payResultModel.getCardType() + " ************" + payResultModel.getBogusAccountNum());
            esc.addPrintAndLineFeed();
            esc.addPrintAndFeedLines((byte) 1);
        }
        esc.addSelectJustification(EscCommand.JUSTIFICATION.CENTER);
        esc.addText("Thank You!");
        esc.addPrintAndLineFeed();

        esc.addSelectJustification(EscCommand.JUSTIFICATION.CENTER);
        esc.addText(spImp.getReceiptRemark());
        esc.addPrintAndFeedLines((byte) 1);
        //进纸并切刀
        esc.addCutAndFeedPaper((byte) 0xF4);
        esc.addQueryPrinterStatus();
        Vector<Byte> datas = esc.getCommand();
        // Nothing is sent if slot id has no manager.
        if (DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id] != null) {
            DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id].sendDataImmediately(datas);
        }

    }

    /**
     * Builds the same kitchen ticket as getReceiptWithResponseType2. It returns null in the same
     * cases: an id of 0 or less, or no routed item.
     */
    private Vector<Byte> getReceiptWithResponse(int id) {
        if (id <= 0) {
            return null;
        }
        String strKs = spImp.getKs();
        String bossNumber = spImp.getOrderTotal(spImp.getLocationId(), getDate()) == 0 ? "1" : "" + spImp.getOrderTotal(spImp.getLocationId(), getDate());
        String locator = "#" + orderSpImp.getTableCode();
        EscCommand esc = new EscCommand();
        esc.addInitializePrinter();
        esc.addPrintAndFeedLines((byte) 3);


        esc.addSelectJustification(EscCommand.JUSTIFICATION.CENTER);
        esc.addSelectPrintModes(EscCommand.FONT.FONTA, EscCommand.ENABLE.ON, EscCommand.ENABLE.ON, EscCommand.ENABLE.ON, EscCommand.ENABLE.OFF);
        esc.addSetCharcterSize(EscCommand.WIDTH_ZOOM.MUL_5, EscCommand.HEIGHT_ZOOM.MUL_5);
        esc.addText(strKs + bossNumber + "\n");
        esc.addPrintAndLineFeed();
        esc.addPrintAndLineFeed();

        esc.addSelectPrintModes(EscCommand.FONT.FONTA, EscCommand.ENABLE.ON, EscCommand.ENABLE.ON, EscCommand.ENABLE.ON, EscCommand.ENABLE.OFF);
        esc.addSetCharcterSize(EscCommand.WIDTH_ZOOM.MUL_3, EscCommand.HEIGHT_ZOOM.MUL_3);
        esc.addText("LOCATOR " + locator + "\n");
        esc.addPrintAndLineFeed();
        esc.addPrintAndLineFeed();
        esc.addSelectPrintModes(EscCommand.FONT.FONTB, EscCommand.ENABLE.OFF, EscCommand.ENABLE.ON, EscCommand.ENABLE.ON, EscCommand.ENABLE.OFF);
        esc.addSetCharcterSize(EscCommand.WIDTH_ZOOM.MUL_2, EscCommand.HEIGHT_ZOOM.MUL_2);
        esc.addSelectJustification(EscCommand.JUSTIFICATION.LEFT);
        esc.addText("");
        esc.addHorTab();
        esc.addSetAbsolutePrintPosition(getRightText(orderSpImp.getEatTag() == OrderSpImp.EAT_TAG.DINE_IN.ordinal() ? spImp.getEatIn() : spImp.getEatOut(), 18));
        esc.addText(orderSpImp.getEatTag() == OrderSpImp.EAT_TAG.DINE_IN.ordinal() ? spImp.getEatIn() : spImp.getEatOut());
        esc.addPrintAndLineFeed();
        esc.addSelectPrintModes(EscCommand.FONT.FONTB, EscCommand.ENABLE.OFF, EscCommand.ENABLE.ON, EscCommand.ENABLE.ON, EscCommand.ENABLE.OFF);
        esc.addSetCharcterSize(EscCommand.WIDTH_ZOOM.MUL_2, EscCommand.HEIGHT_ZOOM.MUL_2);
        esc.addSelectJustification(EscCommand.JUSTIFICATION.LEFT);
        esc.addText("KS# " + strKs);

        esc.addHorTab();
        esc.addSetAbsolutePrintPosition(getRightText(orderDate, 18));
        esc.addText(orderDate);

        esc.addPrintAndLineFeed();

        esc.addText(getLine(32));
        esc.addPrintAndLineFeed();
        esc.addSelectPrintModes(EscCommand.FONT.FONTB, EscCommand.ENABLE.OFF, EscCommand.ENABLE.ON, EscCommand.ENABLE.ON, EscCommand.ENABLE.OFF);
        esc.addSelectJustification(EscCommand.JUSTIFICATION.LEFT);
        esc.addSetCharcterSize(EscCommand.WIDTH_ZOOM.MUL_2, EscCommand.HEIGHT_ZOOM.MUL_2);
        List<OrderModel> orderModels = new ArrayList<>();
        if (!TextUtils.isEmpty(orderSpImp.getOrderPrintCache())) {
            orderModels = gson.fromJson(orderSpImp.getOrderPrintCache(), typeOrder);
        }

        // only items assigned to this printer are printed
        int num = 0;
        for (OrderModel model : orderModels) {
            List<MenuPrinterModel> menuPrinterModels = model.getGoods().getPrinter_set();
            boolean isTrue = false;
            if (menuPrinterModels != null && menuPrinterModels.size() > 0) {
                for (MenuPrinterModel menuPrinterModel : menuPrinterModels) {
                    if (menuPrinterModel.getId() == id) {
                        isTrue = true;
                        break;
                    }
                }
            }
            if (isTrue) {
                esc.addText(model.getQuantity() + "X " + OrderManage.getMenuNameByLanguage(PrintReceiptActivity.this, model.getGoods()));
                esc.addPrintAndLineFeed();
                if (model.getMenuSizeModel() != null) {
                    esc.addSetAbsolutePrintPosition(getLeftText("1X XXXX"));
                    esc.addText("Menu Size");
                    esc.addPrintAndLineFeed();
                    esc.addSetAbsolutePrintPosition(getLeftText("         "));
                    esc.addText("-" + model.getMenuSizeModel().getSize_name());
                    esc.addPrintAndLineFeed();
                }
                if (model.getOptionsMap() != null && model.getOptionsMap().size() > 0) {
                    ArrayList<OptionMapModel> optionModels = new ArrayList<>(model.getOptionsMap().values());
                    for (OptionMapModel optionMapModel : optionModels) {
                        esc.addSetAbsolutePrintPosition(getLeftText("1X XXXX"));
                        esc.addText(optionMapModel.getOption_name());
                        esc.addPrintAndLineFeed();
                        List<OptionValue> values = new ArrayList<>(optionMapModel.getOptionValueMap().values());
                        if (values.size() > 0) {
                            esc.addSelectPrintModes(EscCommand.FONT.FONTB, EscCommand.ENABLE.OFF, EscCommand.ENABLE.ON, EscCommand.ENABLE.ON, EscCommand.ENABLE.OFF);

                            esc.addSelectJustification(EscCommand.JUSTIFICATION.LEFT);
                            esc.addSetCharcterSize(EscCommand.WIDTH_ZOOM.MUL_2, EscCommand.HEIGHT_ZOOM.MUL_2);
                            for (OptionValue optionValue : values) {
                                esc.addSetAbsolutePrintPosition(getLeftText("         "));
                                esc.addText(optionValue.getApp_quantity() + "X -" + OrderManage.getMenuOptionNameByLanguage(PrintReceiptActivity.this, optionValue));
                                esc.addPrintAndLineFeed();
                            }
                        }
                    }
                }
                num++;
            }
        }

        esc.addText(getLine(32));
        esc.addPrintAndFeedLines((byte) 1);


        esc.addPrintAndFeedLines((byte) 1);
        esc.addPrintAndFeedLines((byte) 1);
        esc.addPrintAndFeedLines((byte) 1);
        esc.addPrintAndFeedLines((byte) 1);
        esc.addPrintAndFeedLines((byte) 1);
        esc.addPrintAndFeedLines((byte) 1);
        esc.addCutPaper();
        esc.addQueryPrinterStatus();
        Vector<Byte> datas = esc.getCommand();
        if (num > 0) {
            return datas;
        } else {
            return null;
        }
    }


    /**
     * Day key passed to spImp.getOrderTotal. getDate formats the current time on each call, so a
     * call after midnight reads the next day's count.
     */
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd");

    @Override
    protected String getDate() {
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        return simpleDateFormat.format(curDate);
    }

    /**
     * 48 columns of 12 dots fill the 576-dot line, since totalSize × fontSize = totalPoint. The
     * two-argument getRightText takes 16, 18 or 24 instead of fontSize for larger print.
     */
    int totalSize = 48;
    int totalPoint = 576;
    int fontSize = 12;


    /**
     * Returns the start position that right-aligns str against the 576-dot edge at 12 dots per
     * character. "12.50" gives 576 - 60 = 516. Strings longer than 48 characters give a negative
     * value.
     */
    private short getRightText(String str) {
        int len = str.length() * fontSize;
        return (short) (totalPoint - len);
    }

    /**
     * "$2.5" at 16 gives 576 - 64 = 512.
     */
    private short getRightText(String str, int fontSize) {
        // The fontSize parameter shadows the field of the same name.
        int size = str.length() * fontSize;
        return (short) (totalPoint - size);
    }

    /**
     * Returns the dot width of str at 12 dots per character, used as an indent. Five spaces give
     * 60 and seven give 84.
     */
    private short getLeftText(String str) {
        int len = str.length() * fontSize;
        return (short) (len);
    }

    /**
     * Returns the first totalSize dashes of a long literal. The length passed to getLine(int) must
     * not exceed the literal's length, or substring throws StringIndexOutOfBoundsException.
     */
    private String getLine() {
        String line = "------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------";
        return line.substring(0, totalSize);
    }

    private String getLine(int len) {
        String line = "------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------";
        return line.substring(0, len);
    }

    /**
     * Returns underscores in place of dashes; the receipts use them as blanks to write on.
     */
    private String getFullLine() {
        String line = "________________________________________________________________________________________________________________________________________________________________________________________________________________________________________________________________________________________________________________________________________________________________";
        return line.substring(0, totalSize);
    }

    private String getFullLine(int len) {
        String line = "________________________________________________________________________________________________________________________________________________________________________________________________________________________________________________________________________________________________________________________________________________________________";
        return line.substring(0, len);
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.print_activity);
    }

    @Override
    public void findViewById() {
        // The receiver writes to tvConnState and setListener animates loading_view, so both must
        // be found before either runs.
        loading_view = (ImageView) findViewById(R.id.loading_view);
        tvConnState = (TextView) findViewById(R.id.tvConnState);
    }

    @Override
    public void setListener() {
        // Starts the spinner animation from R.anim.a_anim on loading_view.
        Animation mAnimation = AnimationUtils.loadAnimation(this, R.anim.a_anim);
        if (mAnimation != null) {
            loading_view.startAnimation(mAnimation);
        } else {
            loading_view.setAnimation(mAnimation);
            loading_view.startAnimation(mAnimation);
        }
    }

    /**
     * Describes the main printer's connection for the debug text. It returns an empty string when
     * the manager is missing or not connected, or when its method name matches none of the four
     * tested.
     */
    private String getConnDeviceInfo() {
        String str = "";
        DeviceConnFactoryManager deviceConnFactoryManager = DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id_2];
        if (deviceConnFactoryManager != null && deviceConnFactoryManager.getConnState()) {
            if ("USB".equals(deviceConnFactoryManager.getConnMethod().toString())) {
                str = "USB\n" + "USB Name: " + deviceConnFactoryManager.usbDevice().getDeviceName();
            } else if ("WIFI".equals(deviceConnFactoryManager.getConnMethod().toString())) {
                str = "WIFI\n" + "IP: " + deviceConnFactoryManager.getIp() + "\t";
                str += "Port: " + deviceConnFactoryManager.getPort();
            } else if ("BLUETOOTH".equals(deviceConnFactoryManager.getConnMethod().toString())) {
                str = "BLUETOOTH\n" + "MacAddress: " + deviceConnFactoryManager.getMacAddress();
            } else if ("SERIAL_PORT".equals(deviceConnFactoryManager.getConnMethod().toString())) {
                str = "SERIAL_PORT\n" + "Path: " + deviceConnFactoryManager.getSerialPortPath() + "\t";
                str += "Baudrate: " + deviceConnFactoryManager.getBaudrate();
            }
        }
        return str;
    }

    /**
     * Stores a snapshot of the current order in the local database. Nothing is written when
     * orderSpImp has no order id.
     */
    private void saveOrderData() {
        if (TextUtils.isEmpty(orderSpImp.getOrderId())) {
            return;
        }
        OrderDbModel orderDbModel = new OrderDbModel();
        orderDbModel.setOrderId(TextUtils.isEmpty(orderSpImp.getOrderId()) ? "" : orderSpImp.getOrderId());
        orderDbModel.setOrderType(orderSpImp.isOnlineTag() ? "Online" : "Offline");
        // Pay-and-send mode saves every line from OrderManage.getOrders. The other mode saves only
        // the checked lines.
        if (spImp.isPayAndSend()) {
            orderDbModel.setOrderJson(gson.toJson(OrderManage.getOrders()));
        } else {
            orderDbModel.setOrderJson(gson.toJson(OrderManage.getOrdersBycChecked()));
        }
        orderDbModel.setCreateDate(orderSpImp.getOrderTime() + "");
        orderDbModel.setTableCode(orderSpImp.getTableCode());
        orderDbModel.setEatTag(orderSpImp.getEatTag());
        // Payment tag and tip come from PaymentManage; discount and service charge come from
        // orderSpImp, read before clearOrder resets them.
        orderDbModel.setPayTag(PaymentManage.getPaymentTag());
        orderDbModel.setTips(PaymentManage.getTip());
        orderDbModel.setOrderDiscount(orderSpImp.getOrderDiscount());
        orderDbModel.setOrderServiceCharge(orderSpImp.getOrderServiceCharge());
        orderDbModel.setOrderTaxRate(spImp.getTax());
        orderDbModel.setTaxAfterDiscount(spImp.isTaxAfterDiscount());
        // Runs in onCreate and again from callBackByOrder. How a second insert for the same order
        // id is handled is up to OrderDao.insertOrderByQuery.
        orderDao.insertOrderByQuery(orderDbModel);
    }

    /**
     * Resets the four order and payment stores, but only while an order id is set.
     */
    private void clearOrder() {
        if (!TextUtils.isEmpty(orderSpImp.getOrderId())) {
            orderSpImp.init();
            OrderManage.init();
            OrderModelManage.init();
            PaymentManage.init();
        }
    }


    /**
     * 支付
     */
    private void payResponse(final PayResultModel payResultModel) {
        // Reports a card payment to the server with a loading dialog open. A success carrying a
        // model and a failure both continue to payResponseDialog. The authorization-failure and
        // plain-success callbacks do nothing here, and onComplete closes the loading dialog.
        showSweetDialogLoading(checkout);
        McPosOrderUtils.getInstance(this, true).orderPay(orderPayAjaxParams(payResultModel), new McPosHttpCallback() {
            @Override
            public void onAuthorizationFailureCallback() {

            }

            @Override
            public void onSuccessCallback(String msg) {

            }

            @Override
            public void onSuccessCallback(String msg, McPosBaseModel mcPosBaseModel) {
                payResponseDialog();
            }

            @Override
            public void onFailureCallback(int state, String msg) {
                payResponseDialog();
            }

            @Override
            public void onComplete() {
                dismissInitSweetAlertDialog();
            }
        });
    }

    /**
     * Builds the form fields for a card payment. A null result is replaced by a new PayResultModel
     * so the getters below can be called. An empty card type becomes "Order machine", and an empty
     * reference number becomes an empty string.
     */
    public Map<String, String> orderPayAjaxParams(PayResultModel payResultModel) {
        if (payResultModel == null) {
            payResultModel = new PayResultModel();
        }
        String strKs = spImp.getKs();
        String bossNumber = spImp.getOrderTotal(spImp.getLocationId(), getDate()) == 0 ? "1" : "" + spImp.getOrderTotal(spImp.getLocationId(), getDate());

        Map<String, String> map = new HashMap<>();

        map.put("order_id", orderSpImp.getOrderId());
        map.put("cardTypes", TextUtils.isEmpty(payResultModel.getCardType()) ? "Order machine" : payResultModel.getCardType());
        map.put("payment", "Credit Card");
        map.put("authCode", payResultModel.getAuthCode());
        map.put("bogusAccountNum", payResultModel.getBogusAccountNum());
        map.put("cardPossessor", payResultModel.getCardHoler());
        map.put("eatType", orderSpImp.getEatTag() == OrderSpImp.EAT_TAG.DINE_IN.ordinal() ? "Eat in" : "Take out");
        // invoice_no uses the same Ks-plus-daily-count string that the kitchen tickets print.
        map.put("invoice_no", strKs + bossNumber);
        // The terminal name falls back to Ks when PaymentManage has no POS name.
        map.put("terminalName", TextUtils.isEmpty(PaymentManage.getPosName()) ? spImp.getKs() : PaymentManage.getPosName());
        if (!TextUtils.isEmpty(payResultModel.getRefNum())) {
            map.put("refnum", payResultModel.getRefNum());
        } else {
            map.put("refnum", "");
        }

        map.put("tips", PaymentManage.getTip());
        // "1" marks pay-and-send mode and "0" the other mode.
        map.put("isPayBeforeSendOrder", spImp.isPayAndSend() ? "1" : "0");
        // Discount and service charge are sent as JSON of PaymentManage's models.
        map.put("orderDiscount", gson.toJson(PaymentManage.getOrderDiscountModel()));
        map.put("orderServiceCharge", gson.toJson(PaymentManage.getOrderServiceChargeModel()));
        List<OrderModel> models = gson.fromJson(PaymentManage.getOrderInfo(), typeOrder);
        // orderTotal is computed from PaymentManage's order JSON, tax rate and tip. Both strings
        // must parse as floats, so an empty tip makes Float.parseFloat throw NumberFormatException
        // here.
        map.put("orderTotal", gson.toJson(OrderManage.getAllItemPrice(models, Float.parseFloat(PaymentManage.getTax()), Float.parseFloat(PaymentManage.getTip()), PaymentManage.isTaxAfterDiscount())));

        map.put("push", "0");
        return map;
    }


    /**
     * 支付
     */
    private void orderPay() {
        // Reports a Pay Later order using orderPayAjaxParams2 with no card result. The callbacks
        // behave as in payResponse.
        showSweetDialogLoading(checkout);
        McPosOrderUtils.getInstance(this, true).orderPay(orderPayAjaxParams2(null), new McPosHttpCallback() {
            @Override
            public void onAuthorizationFailureCallback() {

            }

            @Override
            public void onSuccessCallback(String msg) {

            }

            @Override
            public void onSuccessCallback(String msg, McPosBaseModel mcPosBaseModel) {
                payResponseDialog();
            }

            @Override
            public void onFailureCallback(int state, String msg) {
                payResponseDialog();
            }

            @Override
            public void onComplete() {
                dismissInitSweetAlertDialog();
            }
        });
    }

    /**
     * Has the same fields as orderPayAjaxParams, except that payment is "Pay Later" and no
     * cardTypes key is added. It is called with null, so the card fields come from a new
     * PayResultModel.
     */
    public Map<String, String> orderPayAjaxParams2(PayResultModel payResultModel) {
        if (payResultModel == null) {
            payResultModel = new PayResultModel();
        }
        String strKs = spImp.getKs();
        String bossNumber = spImp.getOrderTotal(spImp.getLocationId(), getDate()) == 0 ? "1" : "" + spImp.getOrderTotal(spImp.getLocationId(), getDate());

        Map<String, String> map = new HashMap<>();

        map.put("order_id", orderSpImp.getOrderId());
        map.put("payment", "Pay Later");
        map.put("authCode", payResultModel.getAuthCode());
        map.put("bogusAccountNum", payResultModel.getBogusAccountNum());
        map.put("cardPossessor", payResultModel.getCardHoler());
        map.put("eatType", orderSpImp.getEatTag() == OrderSpImp.EAT_TAG.DINE_IN.ordinal() ? "Eat in" : "Take out");
        map.put("invoice_no", strKs + bossNumber);
        map.put("terminalName", TextUtils.isEmpty(PaymentManage.getPosName()) ? spImp.getKs() : PaymentManage.getPosName());
        if (!TextUtils.isEmpty(payResultModel.getRefNum())) {
            map.put("refnum", payResultModel.getRefNum());
        } else {
            map.put("refnum", "");
        }

        map.put("tips", PaymentManage.getTip());
        map.put("isPayBeforeSendOrder", spImp.isPayAndSend() ? "1" : "0");
        map.put("orderDiscount", gson.toJson(PaymentManage.getOrderDiscountModel()));
        map.put("orderServiceCharge", gson.toJson(PaymentManage.getOrderServiceChargeModel()));
        List<OrderModel> models = gson.fromJson(PaymentManage.getOrderInfo(), typeOrder);
        map.put("orderTotal", gson.toJson(OrderManage.getAllItemPrice(models, Float.parseFloat(PaymentManage.getTax()), Float.parseFloat(PaymentManage.getTip()), PaymentManage.isTaxAfterDiscount())));

        map.put("push", "0");
        return map;
    }
}
