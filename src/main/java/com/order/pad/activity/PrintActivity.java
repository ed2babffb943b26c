/*
 * Prints the current order's kitchen slips on a queue of network printers, one printer at a time,
 * and then opens the order info screen. The queue comes from the launching intent or from the
 * stored print settings. initPrintSwitch takes the head of the queue, drops heads with nothing to
 * print, and opens a WiFi port to that printer on a background thread. The broadcast receiver
 * sends the slip once that port reports connected, shows the error dialog when the connection
 * fails, and on the printer's status reply removes that printer and calls initPrintSwitch again. A
 * countdown on the main-thread handler shows the same dialog if no status reply has come in when
 * it runs out, and the dialog's actions restart the loop or open a password screen.
 */
package com.order.pad.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbManager;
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
import com.order.pad.gpsdk.DeviceConnFactoryManager;
import com.order.pad.gpsdk.ThreadPool;
import com.order.pad.manage.OrderManage;
import com.order.pad.model.MenuPrinterModel;
import com.order.pad.model.OptionMapModel;
import com.order.pad.model.OptionValue;
import com.order.pad.model.OrderModel;
import com.order.pad.model.PrintSetModel;
import com.order.pad.sp.order.OrderSpImp;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Vector;

public class PrintActivity extends BaseFragmentProjectActivity {


    /**
     * Pattern for the time printed on each slip. hh is the 12-hour hour, so onCreate adds AM or PM
     * itself. A formatted value is 20 characters long, or 23 with the suffix, and the layout
     * helpers use that length to right-align it.
     */
    private SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy/ hh:mm:ss");
    /**
     * Set once in onCreate, so every slip from this screen shows the same time, even when the
     * printers are reached seconds apart.
     */
    private String orderDate = "";
    private GregorianCalendar calendar;
    /**
     * Gson target type for the stored list of printer settings; typeOrder below does the same for
     * the cached order lines.
     */
    private Type type = new TypeToken<List<PrintSetModel>>() {
    }.getType();
    private Type typeOrder = new TypeToken<List<OrderModel>>() {
    }.getType();
    /**
     * Queue of printers still to serve, and the head at index 0 is always the one initPrintSwitch
     * works on. Entries leave from index 0 when they have no items, or by print id when that
     * printer's status reply arrives.
     */
    private List<PrintSetModel> printSetModels = new ArrayList<PrintSetModel>();
    /**
     * Print id that initPrintSwitch keeps in the queue even when the order has no items for it.
     */
    private int offlineId = 1000;
    /**
     * Index into the shared manager array that getConnDeviceInfo reads and that the receiver
     * compares with the id of a disconnect broadcast.
     */
    private int id_2 = 0;
    /**
     * Number of status replies received since the countdown last started. The countdown shows the
     * error dialog only while this is still 0, and every dialog action sets it back to 0.
     */
    private int printCount = 0;

    /**
     * Ticks left in the countdown; addCallbacksHandler sets it before each run.
     */
    private int time = 10;
    /**
     * This Handler is built while the activity object is constructed on the main thread, so it is
     * bound to the main Looper. The countdown therefore runs on the main thread, even when the
     * worker thread starts it.
     */
    private Handler mHandler = new Handler();
    /**
     * Each run takes one tick off and posts itself again one second later. Starting from time =
     * 10, the first run happens at once and leaves 9, so the tenth run, about nine seconds later,
     * reaches 0 and checks printCount.
     */
    private Runnable myRunnale = new Runnable() {
        @Override
        public void run() {
            time--;
            if (time > 0) {
                mHandler.postDelayed(myRunnale, 1000);
                System.out.println("剩余" + time + "s");
            } else {
                if (printCount == 0) {
                    mHandler3.sendEmptyMessage(3);
                } else {
                    System.out.println("完成啦");
                }

            }
        }
    };

    /**
     * Main-thread handler that turns the countdown's message 3 into the error dialog.
     */
    private Handler mHandler3 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 3) {
                try {
                    // Passing 0 makes the dialog's dismiss path call init(); a non-zero id makes
                    // it call initPrintSwitch. Both reach the same printer loop.
                    showCountdown(0);

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Builds the slip time, loads the printer queue and starts the print loop.
        Date date = new Date(System.currentTimeMillis());
        calendar = new GregorianCalendar();
        // AM_PM is 0 for AM and 1 for PM.
        String morOrAfter = calendar.get(GregorianCalendar.AM_PM) == 0 ? "AM" : "PM";
        orderDate = formatter.format(date) + " " + morOrAfter;

        // Printer list the caller passes under the extra "1". When that list is missing or empty,
        // the stored print-setting JSON is parsed instead. If nothing is stored either, the list
        // stays null and initPrintSwitch goes straight on to the order info screen.
        printSetModels = (List<PrintSetModel>) getIntent().getSerializableExtra("1");
        if (printSetModels == null || printSetModels.size() <= 0) {
            if (!TextUtils.isEmpty(spImp.getPrintSet()))
                printSetModels = gson.fromJson(spImp.getPrintSet(), type);
        }
        initData();
    }

    private ThreadPool threadPool;
    /**
     * Looper of the worker thread that payResponseDialog starts. It is volatile because that
     * thread writes it and onDestroy reads it on the main thread.
     */
    private volatile Looper workerLooper;

    @Override
    protected void onStart() {
        super.onStart();
        // Listens for the USB permission and detach actions and for the printer SDK's status and
        // connection broadcasts, all handled by receiver.
        IntentFilter filter = new IntentFilter("com.android.example.USB_PERMISSION");
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        filter.addAction("action_query_printer_state");
        filter.addAction("action_connect_state");
        registerReceiver(receiver, filter);
    }

    @Override
    protected void onPause() {
        try {
            // Unregistering a receiver that is not currently registered throws
            // IllegalArgumentException, which is caught here.
            unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes every printer port, then stops the thread pool if one was set. It then removes
        // the countdown and any pending failure runnable from mHandler and quits the worker
        // Looper.
        DeviceConnFactoryManager.closeAllPort();
        if (threadPool != null) {
            threadPool.stopThreadPool();
        }
        removeCallbacksHandler();
        mHandler.removeCallbacksAndMessages(null);
        if (workerLooper != null) {
            workerLooper.quit();
        }

    }

    @Override

    protected boolean isFullScreen() {
        return true;
    }

    @Override
    protected boolean isTitleView() {
        return false;
    }

    @Override
    protected boolean isIntentAnimation() {
        return true;
    }

    private ImageView loading_view;

    @Override
    public void setContentView() {
        setContentView(R.layout.print_activity);
    }

    @Override
    public void findViewById() {
        loading_view = (ImageView) findViewById(R.id.loading_view);
        tvConnState = (TextView) findViewById(R.id.tvConnState);
    }

    @Override
    public void setListener() {
        // Starts the spinning loading image, which keeps turning while the printers are served.
        Animation operatingAnim = AnimationUtils.loadAnimation(this, R.anim.a_anim);
        if (operatingAnim != null) {
            loading_view.startAnimation(operatingAnim);
        } else {
            loading_view.setAnimation(operatingAnim);
            loading_view.startAnimation(operatingAnim);
        }
    }


    /**
     * Simply calls initPrintSwitch. The dialog handlers use it to retry the printer that is still
     * at the head of the queue.
     */
    private void init() {
        initPrintSwitch();
    }

    private void initData() {
        // Both branches of the online flag start the same print loop.
        if (orderSpImp.isOnlineTag()) {
            payResponseDialog();
        } else {
            payResponseDialog();
        }


    }

    /**
     * The first pass runs on a worker thread with its own Looper, so the 2 s sleeps in
     * initPrintSwitch do not hold up onCreate. loop() returns only when onDestroy quits its
     * Looper, so this thread keeps running until then.
     */
    private void payResponseDialog() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // 1.创建Looper
                Looper.prepare();
                workerLooper = Looper.myLooper();
                initPrintSwitch();
                // Started only after the first initPrintSwitch call returns. Because mHandler
                // belongs to the main thread, the ticks run there, not on this worker.
                addCallbacksHandler(10);
                // 2.开始消息循环
                Looper.loop();
            }
        }).start();

    }

    /**
     * Restarts the countdown at the given number of ticks. Removing the runnable first keeps a
     * single chain queued, so calling this again does not make the countdown tick twice as fast.
     */
    private void addCallbacksHandler(int time) {
        this.time = time;
        removeCallbacksHandler();
        mHandler.post(myRunnale);
    }

    private void removeCallbacksHandler() {
        if (mHandler != null) {
            mHandler.removeCallbacks(myRunnale);
        }
    }

    /**
     * Error dialog, shown when the countdown ends with no status reply or after a failed
     * connection. The failed printer was never removed from the queue, so a retry connects to it
     * again. The first click handler and the dismiss callback both retry, set printCount to 0 and
     * start a new ten-tick countdown. The second click handler opens PrintPwdActivity with request
     * code 5000.
     */
    private void showCountdown(final int deviceId) {
        showSweetDialog(3, "prompt", "Print Error. Please call staff. ", "Ask staff", "Try again",
                new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        dismissInitSweetAlertDialog();
                        init();
                        printCount = 0;
                        addCallbacksHandler(10);

                    }
                }, new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        dismissInitSweetAlertDialog();
                        onStartActivityForResult(5000, PrintPwdActivity.class, "0", 0);

                    }
                }, new SweetAlertDialog.DismissCallback() {
                    @Override
                    public void dismissCallback(boolean b) {
                        dismissInitSweetAlertDialog();
                        // Both paths reach initPrintSwitch, because init() only calls it.
                        if (deviceId == 0) {
                            init();
                        } else {
                            initPrintSwitch();

                        }
                        printCount = 0;
                        addCallbacksHandler(10);

                    }
                });
    }

    /**
     * Debug status line showing the last broadcast action, with the connection state text added
     * after it.
     */
    private TextView tvConnState;//连接状态

    /**
     * Runs on the main thread and drives the print loop. A connected state sends the slip, a
     * failed state schedules the error dialog, and a status query reply moves on to the next
     * printer.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            tvConnState.setText(action + "======");
            switch (action) {
                case "action_query_printer_state":
                    tvConnState.setText(action + "======&ACTION_QUERY_PRINTER_STATE");
                    // Counting the reply makes the running countdown end quietly instead of
                    // showing the error dialog.
                    printCount++;

                    int printerId = intent.getIntExtra("id", -1);
                    System.out.println("ACTION_QUERY_PRINTER_STATE====" + printerId);
                    // Removes only the first queue entry whose print id matches the reply. For
                    // example, a queue of ids [3, 5] and a reply from 3 leaves [5], and
                    // initPrintSwitch then connects to 5. A missing or non-positive id removes
                    // nothing, so the same head is tried again.
                    if (printerId > 0) {
                        if (printSetModels != null && printSetModels.size() > 0) {
                            for (int i = 0; i < printSetModels.size(); i++) {

                                if (printSetModels.get(i).getPrint_id() == printerId) {
                                    printSetModels.remove(i);

                                    break;
                                }
                            }
                        }
                    }
                    initPrintSwitch();

                    break;

                case "action_connect_state":
                    int state = intent.getIntExtra("state", -1);
                    int id = intent.getIntExtra("id", -1);

                    switch (state) {
                        case DeviceConnFactoryManager.CONN_STATE_DISCONNECT://断开连接
                            // The disconnect text is added only when the broadcast comes from the
                            // printer at index id_2.
                            if (id_2 == id) {
                                tvConnState.setText(tvConnState.getText().toString() + "&" + getString(R.string.str_conn_state_disconnect));
                            }
                            break;
                        case DeviceConnFactoryManager.CONN_STATE_CONNECTING://连接中
                            tvConnState.setText(tvConnState.getText().toString() + "&" + getString(R.string.str_conn_state_connecting));
                            break;
                        case DeviceConnFactoryManager.CONN_STATE_FAILED://连接失败
                            tvConnState.setText(tvConnState.getText().toString() + "&" + getString(R.string.str_conn_state_disconnect));

                            // Stops the countdown so that this path alone raises the dialog. One
                            // second later all ports are closed, and the dialog receives the
                            // failed id for its dismiss path.
                            removeCallbacksHandler();
                            final int failedId = id;
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        System.out.println("Thread.sleep(100000000);");
                                        DeviceConnFactoryManager.closeAllPort();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    showCountdown(failedId);
                                }
                            }, 1000);

                            break;
                        case DeviceConnFactoryManager.CONN_STATE_CONNECTED://已连接
                            tvConnState.setText(tvConnState.getText().toString() + "&" + getString(R.string.str_conn_state_connected) + "\n" + getConnDeviceInfo());
                            // The slip is built and sent only after the port reports connected.
                            // Its trailing status query is what later arrives as
                            // action_query_printer_state.
                            sendReceiptWithResponse(id);

                            break;
                        default:
                            tvConnState.setText(action + "======&" + "default");
                            break;
                    }
                    break;

                default:
                    tvConnState.setText(action + "======&" + "default");
                    break;
            }

        }
    };

    /**
     * 获取连接设备信息
     *
     * @return 设备信息
     */
    private String getConnDeviceInfo() {
        // Describes the connection method and address of the manager at index id_2. It returns an
        // empty string when there is no manager there, when it is not connected, or when its
        // method name is not USB, WIFI, BLUETOOTH or SERIAL_PORT.
        String str = "";
        DeviceConnFactoryManager deviceConnFactoryManager = DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id_2];
        if (deviceConnFactoryManager != null && deviceConnFactoryManager.getConnState()) {
            if ("USB".equals(deviceConnFactoryManager.getConnMethod().toString())) {
                str = "USB\n" +
                        "USB Name: " + deviceConnFactoryManager.usbDevice().getDeviceName();
            } else if ("WIFI".equals(deviceConnFactoryManager.getConnMethod().toString())) {
                str = "WIFI\n" +
                        "IP: " + deviceConnFactoryManager.getIp() + "\t" +
                        "Port: " + deviceConnFactoryManager.getPort();
            } else if ("BLUETOOTH".equals(deviceConnFactoryManager.getConnMethod().toString())) {
                str = "BLUETOOTH\n" +
                        "MacAddress: " + deviceConnFactoryManager.getMacAddress();
            } else if ("SERIAL_PORT".equals(deviceConnFactoryManager.getConnMethod().toString())) {
                str = "SERIAL_PORT\n" +
                        "Path: " + deviceConnFactoryManager.getSerialPortPath() + "\t" +
                        "Baudrate: " + deviceConnFactoryManager.getBaudrate();
            }
        }
        return str;
    }


    /**
     * Serves the head of the queue. Heads with no items for this order are dropped one at a time
     * by recursion, except offlineId. Otherwise a new thread reconnects to the head's IP and port,
     * and the connection broadcasts take over from there. A null head gets a final dialog whose
     * two actions both go to OrderInfoActivity. An empty or null queue waits two seconds and then
     * goes there as well.
     */
    private void initPrintSwitch() {
        if (printSetModels != null && printSetModels.size() > 0) {
            final PrintSetModel printSetModel = printSetModels.get(0);
            if (printSetModel != null) {
                // The receipt is built here only to learn whether this printer has any items; the
                // data is not sent from this method.
                Vector<Byte> data = getReceiptWithResponse(printSetModel.getPrint_id());
                //无小票内容的打印机跳过，离线打印机除外
                if (data == null && printSetModel.getPrint_id() != offlineId) {
                    printSetModels.remove(0);
                    initPrintSwitch();
                    return;
                }

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The two-second pause and the closing of every open port happen off
                            // the calling thread, before the new port is opened.
                            Thread.sleep(2000);
                            System.out.println("Thread.sleep(3000000000);");
                            DeviceConnFactoryManager.closeAllPort();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        new DeviceConnFactoryManager.Build()
                                .setConnMethod(DeviceConnFactoryManager.CONN_METHOD.WIFI)
                                .setIp(printSetModel.getPrint_ip())
                                .setId(printSetModel.getPrint_id())
                                .setPort(Integer.parseInt(printSetModel.getPrint_port()))
                                .build();
                        // Opens the manager stored in the shared array under this printer's print
                        // id.
                        DeviceConnFactoryManager.getDeviceConnFactoryManagers()[printSetModel.getPrint_id()].openPort();
                    }
                }).start();


            } else {

                // Stops the countdown before this final dialog, so the countdown cannot raise the
                // error dialog as well.
                removeCallbacksHandler();
                setSweetDialogCancelButton(false);
                showSweetDialog( "prompt",  "Print Error. Please call staff. ","Call Staff to help", "Call Staff to help",
                        new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                dismissInitSweetAlertDialog();
                                jumpActivityAndFinish(OrderInfoActivity.class, true);

                            }
                        }, new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                dismissInitSweetAlertDialog();
                                jumpActivityAndFinish(OrderInfoActivity.class, true);

                            }
                        });

            }
        } else {
            // This sleep runs on whichever thread called initPrintSwitch. That is the worker
            // thread on the first pass, and the main thread when the receiver or a dialog handler
            // called it.
            try {
                Thread.sleep(2000);
                System.out.println("Thread.sleep(4000000000);");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Every printer has been served, so the screen moves on to the order info screen and
            // closes.
            jumpActivityAndFinish(OrderInfoActivity.class);
            System.out.println("完成完成");

        }

    }

    /**
     * 发送打印小票指令
     *
     * @param id 打印机id
     */
    private void sendReceiptWithResponse(int id) {
        // Ids of 0 or below, and ids past the end of the manager array, return here, so neither
        // the slip nor a status query is sent.
        if (id <= 0 || id >= DeviceConnFactoryManager.getDeviceConnFactoryManagers().length) {
            return;
        }

        // hn is the stored order total for this location under today's date from getDate, or "1"
        // when that total is 0. For example, a total of 27 gives "27", which is printed right
        // after ks.
        String ks = spImp.getKs();
        String hn = spImp.getOrderTotal(spImp.getLocationId(), getDate()) == 0 ? "1" : spImp.getOrderTotal(spImp.getLocationId(), getDate()) + "";
        String tableCode = "#" + orderSpImp.getTableCode();
        EscCommand esc = new EscCommand();
        esc.addInitializePrinter();//初始化
        esc.addSetLineSpacing((byte) 5);//设置行间距
        esc.addPrintAndFeedLines((byte) 3);//打印并向前送纸n行

        esc.addSelectJustification(EscCommand.JUSTIFICATION.CENTER);// 设置打印居中
        esc.addSelectPrintModes(EscCommand.FONT.FONTA, EscCommand.ENABLE.ON, EscCommand.ENABLE.ON, EscCommand.ENABLE.ON, EscCommand.ENABLE.OFF);//选择打印模式
        esc.addSetCharcterSize(EscCommand.WIDTH_ZOOM.MUL_5, EscCommand.HEIGHT_ZOOM.MUL_5);// 设置宽高倍数

        // Take-out orders get an extra large, centered "Take Out" header before the rest.
        if (orderSpImp.getEatTag() == OrderSpImp.EAT_TAG.TAKE_OUT.ordinal()) {
            esc.addSelectJustification(EscCommand.JUSTIFICATION.CENTER);// 设置打印居中
            esc.addSelectPrintModes(EscCommand.FONT.FONTA, EscCommand.ENABLE.ON, EscCommand.ENABLE.ON, EscCommand.ENABLE.ON, EscCommand.ENABLE.OFF);//选择打印模式
            esc.addSetCharcterSize(EscCommand.WIDTH_ZOOM.MUL_5, EscCommand.HEIGHT_ZOOM.MUL_5);// 设置宽高倍数
            esc.addText("Take Out\n");
            esc.addPrintAndLineFeed();
            esc.addPrintAndLineFeed();
        }

        // The locator line is printed only when a table code is stored.
        if (!TextUtils.isEmpty(orderSpImp.getTableCode())) {
            esc.addSelectPrintModes(EscCommand.FONT.FONTA, EscCommand.ENABLE.ON, EscCommand.ENABLE.ON, EscCommand.ENABLE.ON, EscCommand.ENABLE.OFF);//选择打印模式
            esc.addSetCharcterSize(EscCommand.WIDTH_ZOOM.MUL_3, EscCommand.HEIGHT_ZOOM.MUL_3);// 设置宽高倍数
            esc.addText("LOCATOR " + tableCode + "\n");
            esc.addPrintAndLineFeed();
            esc.addPrintAndLineFeed();
        }
        esc.addSelectPrintModes(EscCommand.FONT.FONTB, EscCommand.ENABLE.OFF, EscCommand.ENABLE.ON, EscCommand.ENABLE.ON, EscCommand.ENABLE.OFF);//选择打印模式
        esc.addSetCharcterSize(EscCommand.WIDTH_ZOOM.MUL_2, EscCommand.HEIGHT_ZOOM.MUL_2);// 设置宽高倍数
        esc.addSelectJustification(EscCommand.JUSTIFICATION.LEFT);// 设置打印左对齐
        esc.addText(ks + hn);
        esc.addHorTab();
        // Right-aligns the dine-in or take-out label at 18 dots per character. For example, a
        // 7-character label starts at 576 - 7 * 18 = 450.
        esc.addSetAbsolutePrintPosition(getRightText(orderSpImp.getEatTag() == OrderSpImp.EAT_TAG.DINE_IN.ordinal() ? spImp.getEatIn() : spImp.getEatOut(), 18));
        esc.addText(orderSpImp.getEatTag() == OrderSpImp.EAT_TAG.DINE_IN.ordinal() ? spImp.getEatIn() : spImp.getEatOut());

        esc.addPrintAndLineFeed();

        esc.addSelectPrintModes(EscCommand.FONT.FONTB, EscCommand.ENABLE.OFF, EscCommand.ENABLE.ON, EscCommand.ENABLE.ON, EscCommand.ENABLE.OFF);//选择打印模式
        esc.addSetCharcterSize(EscCommand.WIDTH_ZOOM.MUL_2, EscCommand.HEIGHT_ZOOM.MUL_2);// 设置宽高倍数
        esc.addSelectJustification(EscCommand.JUSTIFICATION.LEFT);// 设置打印左对齐
        esc.addText("KS# " + ks);//文本内容 KS# 1
        esc.addHorTab();
        // orderDate is 23 characters long, so it starts at 576 - 23 * 18 = 162.
        esc.addSetAbsolutePrintPosition(getRightText(orderDate, 18));
        esc.addText(orderDate);
        esc.addPrintAndLineFeed();
        esc.addText(getLine(32));//打印线
        esc.addPrintAndLineFeed();

        esc.addSelectPrintModes(EscCommand.FONT.FONTB, EscCommand.ENABLE.OFF, EscCommand.ENABLE.ON, EscCommand.ENABLE.ON, EscCommand.ENABLE.OFF);//选择打印模式
        esc.addSelectJustification(EscCommand.JUSTIFICATION.LEFT);// 设置打印左对齐
        esc.addSetCharcterSize(EscCommand.WIDTH_ZOOM.MUL_2, EscCommand.HEIGHT_ZOOM.MUL_2);// 设置宽高倍数
        // Order lines are read from the cached print JSON. With no cache, the list stays empty and
        // count stays 0.
        List<OrderModel> orderModels = new ArrayList<>();
        if (!TextUtils.isEmpty(orderSpImp.getOrderPrintCache())) {
            orderModels = gson.fromJson(orderSpImp.getOrderPrintCache(), typeOrder);
        }
        int count = 0;
        // A line belongs on this slip when any printer in its goods' printer_set has this id, and
        // count goes up once for each such line. For example, three lines with two of them mapped
        // to printer 5 give count 2 for id 5.
        for (OrderModel orderModel : orderModels) {
            boolean flag = false;
            List<MenuPrinterModel> printerModels = orderModel.getGoods().getPrinter_set();
            if (printerModels != null && printerModels.size() > 0) {
                for (MenuPrinterModel printerModel : printerModels) {
                    if (printerModel.getId() == id) {
                        flag = true;
                        count++;
                        break;
                    }
                }
            }

            if (flag) {
                esc.addText(orderModel.getQuantity() + "X " + OrderManage.getMenuNameByLanguage(this, orderModel.getGoods()));
                esc.addPrintAndLineFeed();
                if (orderModel.getMenuSizeModel() != null) {
                    // Sub-lines are indented by the width of "1X XXXX", which is 7 * 12 = 84 dots.
                    // Size names and option values are indented by nine spaces, which is 108 dots.
                    esc.addSetAbsolutePrintPosition(getLeftText("1X XXXX"));
                    esc.addText("Menu Size");
                    esc.addPrintAndLineFeed();
                    esc.addSetAbsolutePrintPosition(getLeftText("         "));
                    esc.addText("-" + orderModel.getMenuSizeModel().getSize_name());

                    esc.addPrintAndLineFeed();
                }
                if (orderModel.getOptionsMap() != null && orderModel.getOptionsMap().size() > 0) {
                    // Each option group prints its name, then each chosen value on its own line
                    // with its quantity before "X -" and the localized value name.
                    List<OptionMapModel> optionMapModels = new ArrayList<>(orderModel.getOptionsMap().values());
                    for (OptionMapModel optionMapModel : optionMapModels) {
                        esc.addSetAbsolutePrintPosition(getLeftText("1X XXXX"));
                        esc.addText(optionMapModel.getOption_name());
                        esc.addPrintAndLineFeed();
                        List<OptionValue> optionValues = new ArrayList<>(optionMapModel.getOptionValueMap().values());
                        if (optionValues.size() > 0) {
                            esc.addSelectPrintModes(EscCommand.FONT.FONTB, EscCommand.ENABLE.OFF, EscCommand.ENABLE.ON, EscCommand.ENABLE.ON, EscCommand.ENABLE.OFF);//选择打印模式
                            esc.addSelectJustification(EscCommand.JUSTIFICATION.LEFT);// 设置打印左对齐
                            esc.addSetCharcterSize(EscCommand.WIDTH_ZOOM.MUL_2, EscCommand.HEIGHT_ZOOM.MUL_2);// 设置宽高倍数

                            for (OptionValue optionValue : optionValues) {
                                esc.addSetAbsolutePrintPosition(getLeftText("         "));
                                esc.addText(optionValue.getApp_quantity() + "X -" + OrderManage.getMenuOptionNameByLanguage(this, optionValue));
                                esc.addPrintAndLineFeed();
                            }
                        }

                    }
                }
            }
        }

        esc.addText(getLine(32));//打印线
        esc.addPrintAndLineFeed();
        // Feeds the paper and cuts, then adds a status query. The reply to that query lets the
        // receiver move on to the next printer.
        esc.addCutAndFeedPaper((byte) 50);//进纸并全切(传入移动距离)
        esc.addQueryPrinterStatus();//查询打印机状态 打印完后查询完成
        Vector<Byte> datas = esc.getCommand();//获取打印指令
        // With no matching item only the status query is sent. With no manager at that index
        // nothing is sent, so no status reply arrives for this printer.
        if (count > 0) {
            if (DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id] != null) {
                DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id].sendDataImmediately(datas);
            }
        } else if (DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id] != null) {
            EscCommand query = new EscCommand();
            query.addQueryPrinterStatus();
            DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id].sendDataImmediately(query.getCommand());
        }
    }

    /**
     * 生成打印小票指令，该打印机没有对应菜品时返回null
     *
     * @param id 打印机id
     */
    private Vector<Byte> getReceiptWithResponse(int id) {
        // Non-positive ids return null, so initPrintSwitch drops them from the queue.
        if (id <= 0) {
            return null;
        }

        // Builds the same kind of slip as sendReceiptWithResponse, except that the order number is
        // the large centered header and the locator line is always present. The caller only checks
        // whether count ends above 0.
        String ks = spImp.getKs();
        String hn = spImp.getOrderTotal(spImp.getLocationId(), getDate()) == 0 ? "1" : spImp.getOrderTotal(spImp.getLocationId(), getDate()) + "";
        String tableCode = "#" + orderSpImp.getTableCode();
        EscCommand esc = new EscCommand();
        esc.addInitializePrinter();//初始化
        esc.addPrintAndFeedLines((byte) 3);//打印并向前送纸n行

        esc.addSelectJustification(EscCommand.JUSTIFICATION.CENTER);// 设置打印居中
        esc.addSelectPrintModes(EscCommand.FONT.FONTA, EscCommand.ENABLE.ON, EscCommand.ENABLE.ON, EscCommand.ENABLE.ON, EscCommand.ENABLE.OFF);//选择打印模式
        esc.addSetCharcterSize(EscCommand.WIDTH_ZOOM.MUL_5, EscCommand.HEIGHT_ZOOM.MUL_5);// 设置宽高倍数
        esc.addText(ks + hn + "\n");
        esc.addPrintAndLineFeed();
        esc.addPrintAndLineFeed();

        esc.addSelectPrintModes(EscCommand.FONT.FONTA, EscCommand.ENABLE.ON, EscCommand.ENABLE.ON, EscCommand.ENABLE.ON, EscCommand.ENABLE.OFF);//选择打印模式
        esc.addSetCharcterSize(EscCommand.WIDTH_ZOOM.MUL_3, EscCommand.HEIGHT_ZOOM.MUL_3);// 设置宽高倍数
        esc.addText("LOCATOR " + tableCode + "\n");
        esc.addPrintAndLineFeed();
        esc.addPrintAndLineFeed();

        esc.addSelectPrintModes(EscCommand.FONT.FONTB, EscCommand.ENABLE.OFF, EscCommand.ENABLE.ON, EscCommand.ENABLE.ON, EscCommand.ENABLE.OFF);//选择打印模式
        esc.addSetCharcterSize(EscCommand.WIDTH_ZOOM.MUL_2, EscCommand.HEIGHT_ZOOM.MUL_2);// 设置宽高倍数
        esc.addSelectJustification(EscCommand.JUSTIFICATION.LEFT);// 设置打印左对齐
        esc.addText("" );
        esc.addHorTab();
        esc.addSetAbsolutePrintPosition(getRightText(orderSpImp.getEatTag() == OrderSpImp.EAT_TAG.DINE_IN.ordinal() ? spImp.getEatIn() : spImp.getEatOut(), 18));
        esc.addText(orderSpImp.getEatTag() == OrderSpImp.EAT_TAG.DINE_IN.ordinal() ? spImp.getEatIn() : spImp.getEatOut());

        esc.addPrintAndLineFeed();

        esc.addSelectPrintModes(EscCommand.FONT.FONTB, EscCommand.ENABLE.OFF, EscCommand.ENABLE.ON, EscCommand.ENABLE.ON, EscCommand.ENABLE.OFF);//选择打印模式
        esc.addSetCharcterSize(EscCommand.WIDTH_ZOOM.MUL_2, EscCommand.HEIGHT_ZOOM.MUL_2);// 设置宽高倍数
        esc.addSelectJustification(EscCommand.JUSTIFICATION.LEFT);// 设置打印左对齐
        esc.addText("KS# " + ks );//文本内容 KS# 1
        esc.addHorTab();
        esc.addSetAbsolutePrintPosition(getRightText(orderDate, 18));
        esc.addText(orderDate);
        esc.addPrintAndLineFeed();
        esc.addText(getLine(32));//打印线
        esc.addPrintAndLineFeed();

        esc.addSelectPrintModes(EscCommand.FONT.FONTB, EscCommand.ENABLE.OFF, EscCommand.ENABLE.ON, EscCommand.ENABLE.ON, EscCommand.ENABLE.OFF);//选择打印模式
        esc.addSelectJustification(EscCommand.JUSTIFICATION.LEFT);// 设置打印左对齐
        esc.addSetCharcterSize(EscCommand.WIDTH_ZOOM.MUL_2, EscCommand.HEIGHT_ZOOM.MUL_2);// 设置宽高倍数
        List<OrderModel> orderModels = new ArrayList<>();
        if (!TextUtils.isEmpty(orderSpImp.getOrderPrintCache())) {
            orderModels = gson.fromJson(orderSpImp.getOrderPrintCache(), typeOrder);
        }
        int count = 0;
        for (OrderModel orderModel : orderModels) {
            boolean flag = false;
            List<MenuPrinterModel> printerModels = orderModel.getGoods().getPrinter_set();
            if (printerModels != null && printerModels.size() > 0) {
                for (MenuPrinterModel printerModel : printerModels) {
                    if (printerModel.getId() == id) {
                        flag = true;
                        count++;
                        break;
                    }
                }
            }

            if (flag) {
                esc.addText(orderModel.getQuantity() + "X " + OrderManage.getMenuNameByLanguage(this, orderModel.getGoods()));
                esc.addPrintAndLineFeed();
                if (orderModel.getMenuSizeModel() != null) {
                    esc.addSetAbsolutePrintPosition(getLeftText("1X XXXX"));
                    esc.addText("Menu Size");
                    esc.addPrintAndLineFeed();
                    esc.addSetAbsolutePrintPosition(getLeftText("         "));
                    esc.addText("-" + orderModel.getMenuSizeModel().getSize_name());
                    esc.addPrintAndLineFeed();
                }
                if (orderModel.getOptionsMap() != null && orderModel.getOptionsMap().size() > 0) {
                    List<OptionMapModel> optionMapModels = new ArrayList<>(orderModel.getOptionsMap().values());
                    for (OptionMapModel optionMapModel : optionMapModels) {
                        esc.addSetAbsolutePrintPosition(getLeftText("1X XXXX"));
                        esc.addText(optionMapModel.getOption_name());
                        esc.addPrintAndLineFeed();
                        List<OptionValue> optionValues = new ArrayList<>(optionMapModel.getOptionValueMap().values());
                        if (optionValues.size() > 0) {
                            esc.addSelectPrintModes(EscCommand.FONT.FONTB, EscCommand.ENABLE.OFF, EscCommand.ENABLE.ON, EscCommand.ENABLE.ON, EscCommand.ENABLE.OFF);//选择打印模式
                            esc.addSelectJustification(EscCommand.JUSTIFICATION.LEFT);// 设置打印左对齐
                            esc.addSetCharcterSize(EscCommand.WIDTH_ZOOM.MUL_2, EscCommand.HEIGHT_ZOOM.MUL_2);// 设置宽高倍数

                            for (OptionValue optionValue : optionValues) {
                                esc.addSetAbsolutePrintPosition(getLeftText("         "));
                                esc.addText(optionValue.getApp_quantity() + "X -" + OrderManage.getMenuOptionNameByLanguage(this, optionValue));
                                esc.addPrintAndLineFeed();
                            }
                        }

                    }
                }
            }
        }

        esc.addText(getLine(32));//打印线
        esc.addPrintAndFeedLines((byte) 1);//打印并向前送纸n行
        esc.addPrintAndFeedLines((byte) 1);//打印并向前送纸n行
        esc.addPrintAndFeedLines((byte) 1);//打印并向前送纸n行
        esc.addPrintAndFeedLines((byte) 1);//打印并向前送纸n行
        esc.addPrintAndFeedLines((byte) 1);//打印并向前送纸n行
        esc.addPrintAndFeedLines((byte) 1);//打印并向前送纸n行
        esc.addCutPaper();//进纸并全切
        esc.addQueryPrinterStatus();//查询打印机状态 打印完后查询完成
        Vector<Byte> datas = esc.getCommand();//获取打印指令

        // Returning null tells initPrintSwitch to drop this printer unless its id is offlineId.
        if (count > 0) {
            return datas;
        } else {
            return null;
        }
    }

    @Override
    protected String getDate() {
        // Today's date as yyyy/MM/dd, used as the date key when the order total is read.
        Date date = new Date(System.currentTimeMillis());
        return simpleDateFormat.format(date);
    }


    /**
     * Date format used by getDate.
     */
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd");
    int totalSize = 48;
    /**
     * Printable width in dots, which every right-aligned position is measured from.
     */
    int totalPoint = 576;
    /**
     * Dots per character for the one-argument getRightText and for getLeftText.
     */
    int fontSize = 12;

    /**
     * Start position that makes the text end at the right edge, at 12 dots per character. For
     * example, 10 characters start at 576 - 120 = 456. Text wider than 576 dots gives a negative
     * position.
     */
    private short getRightText(String text) {
        int size = text.length() * fontSize;
        return (short) (totalPoint - size);
    }

    /**
     * Same as above, but with a width per character chosen by the caller; the slips pass 18.
     */
    private short getRightText(String text, int fontSize) {
        int size = text.length() * fontSize;
        return (short) (totalPoint - size);
    }

    /**
     * Left indent equal to the text's width at 12 dots per character. For example, nine spaces
     * give 108.
     */
    private short getLeftText(String text) {
        return (short) (text.length() * fontSize);
    }

    private String getLine() {
        String line = "------------------------------------------------------------------------------------------------------------------------" +
                "------------------------------------------------------------------------------------------------------------------------" +
                "------------------------------------------------------------------------------------------------------------------------" +
                "----------------------------------------------------------------------------------------------------";
        // Cuts the dash literal to totalSize characters, 48 here. substring throws if that count
        // is longer than the literal.
        return line.substring(0, totalSize);

    }

    private String getLine(int totalSize) {
        String line = "------------------------------------------------------------------------------------------------------------------------" +
                "------------------------------------------------------------------------------------------------------------------------" +
                "------------------------------------------------------------------------------------------------------------------------" +
                "----------------------------------------------------------------------------------------------------";
        // Same rule with a length given by the caller; the slips use 32, and a length longer than
        // the literal throws.
        return line.substring(0, totalSize);

    }
}
