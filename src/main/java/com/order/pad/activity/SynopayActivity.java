/*
 * Shows a WeChat Pay or Alipay QR code for the current order and waits for payment. On creation it
 * sends the order total, order id and mode through McPosPayUtils.synopay, turns the returned
 * code_url into a 600-pixel QR bitmap, shows it in the view that matches the payment tag, and then
 * polls the order status every 2 seconds. The poll count is kept in shared fields that timeout,
 * status handling, back navigation and onPause/onResume all reset or restore through
 * removeSynopayCallbacksHandler. A paid status saves the order through the DAO, clears the
 * in-memory order and opens the main screen; a timeout or a failed query offers a new QR code.
 */
package com.order.pad.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.zxing.BarcodeFormat;
import com.journeyapps.barcodescanner.BarcodeEncoder;
import com.order.pad.R;
import com.order.pad.base.BaseFragmentProjectActivity;
import com.order.pad.db.OrderDao;
import com.order.pad.db.OrderDaoImp;
import com.order.pad.manage.OrderManage;
import com.order.pad.manage.OrderModelManage;
import com.order.pad.manage.PaymentManage;
import com.order.pad.mcpos.McPosHttpCallback;
import com.order.pad.mcpos.model.McPosBaseModel;
import com.order.pad.mcpos.utils.pay.McPosPayUtils;
import com.order.pad.model.OrderDbModel;
import com.order.pad.model.SynopayModel;
import com.order.pad.model.SynopayOrderStatusModel;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

public class SynopayActivity extends BaseFragmentProjectActivity {
    private ImageButton leftBtn, rightBtn;
    private TextView leftText, tips;
    /**
     * Only one of these two views is shown, picked by the payment tag in findViewById, and
     * initQrCodeView draws into the same one.
     */
    private SimpleDraweeView qrWeChatPayCodeIv, qrAliPayCodeIv;
    /**
     * Created lazily in saveOrderData, so it stays null until a payment succeeds.
     */
    private OrderDao orderDao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initQrCode();
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.synopay_activity);
    }

    @Override
    public void findViewById() {
        leftBtn = (ImageButton) findViewById(R.id.leftBtn);
        leftText = (TextView) findViewById(R.id.leftText);
        rightBtn = (ImageButton) findViewById(R.id.rightBtn);
        rightBtn.setVisibility(View.INVISIBLE);
        leftText.setText("Order");

        qrWeChatPayCodeIv = (SimpleDraweeView) findViewById(R.id.qrWeChatPayCodeIv);
        qrAliPayCodeIv = (SimpleDraweeView) findViewById(R.id.qrAliPayCodeIv);
        tips = (TextView) findViewById(R.id.tips);
        // If the tag matches neither value, both views keep the visibility set in the layout.
        if (PaymentManage.getPaymentTag().equals("SynopayWechat")) {
            //wechatpay
            qrWeChatPayCodeIv.setVisibility(View.VISIBLE);
            qrAliPayCodeIv.setVisibility(View.GONE);
        } else if (PaymentManage.getPaymentTag().equals("SynopayAliPay")) {
            //Alipay
            qrWeChatPayCodeIv.setVisibility(View.GONE);
            qrAliPayCodeIv.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setListener() {
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
    }

    private void initQrCode() {
        // The loading dialog is closed in onComplete, not in the success or failure branches.
        showSweetDialogLoading(loading);
        McPosPayUtils.getInstance(SynopayActivity.this).synopay(getAjaxParams(), new McPosHttpCallback() {
            @Override
            public void onSuccessCallback(String data, McPosBaseModel baseModel) {
                // Parsing and drawing run on the UI thread because initQrCodeView sets image views
                // and may open a dialog.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        SynopayModel synopay = gson.fromJson(baseModel.data, SynopayModel.class);
                        initQrCodeView(synopay);
                    }
                });
            }

            @Override
            public void onFailureCallback(int errorCode, String message) {
                showToast(message);
            }

            @Override
            public void onComplete() {
                dismissSweetAlertLoadingDialog();
            }

            @Override
            public void onAuthorizationFailureCallback() {

            }

            @Override
            public void onSuccessCallback(String data) {

            }
        });
    }

    private void initQrCodeView(SynopayModel synopay) {
        // An empty or null code_url and a failed encode both lead to the same error dialog, and
        // polling is not started in either case.
        if (TextUtils.isEmpty(synopay.getCode_url())) {
            errorDialog();
        } else {
            // Polling starts only after the bitmap has been drawn, so no status queries are sent
            // for a code the customer cannot see.
            Bitmap bitmap = getQrCodeBitmap(synopay.getCode_url());
            if (bitmap == null) {
                errorDialog();
            } else {
                if (PaymentManage.getPaymentTag().equals("SynopayWechat")) {
                    qrWeChatPayCodeIv.setImageBitmap(bitmap);
                } else if (PaymentManage.getPaymentTag().equals("SynopayAliPay")) {
                    qrAliPayCodeIv.setImageBitmap(bitmap);
                }
                addSynopayCallbacksHandler();
            }
        }
    }

    private void errorDialog() {
        // Cancel closes the dialog and leaves the screen; the second button closes it and calls
        // staff, leaving the activity open.
        showSweetDialog("Prompt", "The QR code information is incorrect. Please choose another payment method or contact the staff.", getResources().getString(R.string.dialog_btn_cancel), "CallStaff", new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                dismissInitSweetAlertDialog();
                finishActivity();
            }
        }, new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                dismissInitSweetAlertDialog();
                callStaff();
            }
        });
    }

    private byte[] Bitmap2Bytes(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // For PNG, Android ignores the quality value, so the 100 has no effect on the output.
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }

    private Bitmap getQrCodeBitmap(String content) {
        BarcodeEncoder qrCodeEncoder = new BarcodeEncoder();
        Bitmap bitmap = null;
        try {
            // Any encoder exception is caught here and turns into a null return, which
            // initQrCodeView treats as an error.
            bitmap = qrCodeEncoder.encodeBitmap(content, BarcodeFormat.QR_CODE, 600, 600);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    public Map<String, String> getAjaxParams() {
        // Tax and tip are stored as strings, and Float.parseFloat throws NumberFormatException if
        // either is not numeric.
        float total = OrderManage.getAllItemPrice(OrderManage.getOrders(), Float.parseFloat(PaymentManage.getTax()), Float.parseFloat(PaymentManage.getTip()), PaymentManage.isTaxAfterDiscount()).getTotal();
        Map<String, String> params = new HashMap<String, String>();
        params.put("order_total", String.valueOf(total));
        params.put("order_id", orderSpImp.getOrderId());
        // With any other payment tag the request has no mode key.
        if (PaymentManage.getPaymentTag().equals("SynopayWechat")) {
            //wechatpay
            params.put("mode", "wechat");
        } else if (PaymentManage.getPaymentTag().equals("SynopayAliPay")) {
            //Alipay
            params.put("mode", "alipay");
        }
        return params;
    }

    //定时器 间隔2秒调一次接口 一次5分钟
    private Handler mSynopayHandler = new Handler();
    /**
     * Counts the poll ticks left; it is separate from the order total in getAjaxParams. Starting
     * at 150 with one tick every 2 seconds gives a 300-second limit.
     */
    private int total = 150;
    /**
     * True only from addSynopayCallbacksHandler to the next removal; onPause reads it to decide
     * whether there is anything to resume.
     */
    private boolean synopayPolling;
    /**
     * Ticks saved by onPause for onResume; 0 means nothing to resume.
     */
    private int synopayResumeTotal;

    private Runnable mySynopayHandlerRunnable = new Runnable() {
        @Override
        public void run() {
            // The runnable reposts itself before anything else, so ticks stay 2 seconds apart
            // whatever the status call does. In the timeout branch, removeSynopayCallbacksHandler
            // cancels that repost.
            mSynopayHandler.postDelayed(this, 2000);
            total--;
            // Example: tick n leaves total at 150 − n, so ticks 1 to 149 each send a query and
            // tick 150, about 300 seconds after start, reports a timeout.
            if (total <= 0) {
                removeSynopayCallbacksHandler();
                //timed out
                orderStatus(-1);
            } else {
                //每两秒请求一次接口
                getSynopayOrderStatus();
            }
        }
    };

    private void getSynopayOrderStatus() {
        McPosPayUtils.getInstance(SynopayActivity.this).synopayOrderStatus(orderSpImp.getOrderId(), new McPosHttpCallback() {
            @Override
            public void onSuccessCallback(String data, McPosBaseModel baseModel) {
                // A status other than 1, -1 or -2 matches no branch in orderStatus, so polling
                // goes on with the next tick.
                SynopayOrderStatusModel synopayOrderStatus = gson.fromJson(baseModel.data, SynopayOrderStatusModel.class);
                orderStatus(synopayOrderStatus.getStatus());
            }

            @Override
            public void onFailureCallback(int errorCode, String message) {
                showToast(message);
                // A single failed query ends polling before the -2 dialog.
                removeSynopayCallbacksHandler();
                orderStatus(-2);
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onAuthorizationFailureCallback() {

            }

            @Override
            public void onSuccessCallback(String data) {

            }
        });
    }

    /*
     * 添加2秒计数
     * */
    private void addSynopayCallbacksHandler() {
        // Clearing first stops a second start from queuing the runnable twice; it also sets total
        // back to 150 and clears the saved resume count.
        removeSynopayCallbacksHandler();
        synopayPolling = true;
        // The first status query comes one interval after the QR code is shown, not right away.
        mSynopayHandler.postDelayed(mySynopayHandlerRunnable, 2000);
    }

    /*
     * 停止2秒计数
     * */
    private void removeSynopayCallbacksHandler() {
        // Every stop resets the count, so a later start gets the full 5 minutes unless onResume
        // restores the remaining count.
        total = 150;
        synopayPolling = false;
        synopayResumeTotal = 0;
        if (mSynopayHandler != null) {
            mSynopayHandler.removeCallbacks(mySynopayHandlerRunnable);
        }
    }

    //order status: 1 paid, -1 timed out, -2 status query failed
    private void orderStatus(int status) {
        // Every handled status stops polling first, so no later tick can open a second dialog or
        // run the success path again.
        if (status == 1) {
            //paid
            removeSynopayCallbacksHandler();
            onOrderPayByFinishCallback();
        } else if (status == -1) {
            //timed out
            removeSynopayCallbacksHandler();
            // Cancel leaves the screen; OK calls initQrCode, which fetches a new code and on
            // success restarts polling with the full 150 ticks.
            showSweetDialog("Prompt", "Payment order timed out, please repay.", getResources().getString(R.string.dialog_btn_cancel), getResources().getString(R.string.dialog_btn_ok), new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    dismissInitSweetAlertDialog();
                    finishActivity();
                }
            }, new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    dismissInitSweetAlertDialog();
                    initQrCode();
                }
            });
        } else if (status == -2) {
            //failed
            removeSynopayCallbacksHandler();
            // Same two choices as the timeout dialog, here after a failed status query.
            showSweetDialog("Prompt", "Payment failed, please retry payment.", getResources().getString(R.string.dialog_btn_cancel), getResources().getString(R.string.dialog_btn_ok), new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    dismissInitSweetAlertDialog();
                    finishActivity();
                }
            }, new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    dismissInitSweetAlertDialog();
                    initQrCode();
                }
            });
        }
    }

    //支付成功后的回调
    private void onOrderPayByFinishCallback() {
        // The save must come first, because clearOrder resets orderSpImp and the managers that
        // saveOrderData reads from.
        saveOrderData();
        clearOrder();
        jumpActivityAndClear(spImp.getMainClass(), true, "0", "show_dialog");
    }

    private void saveOrderData() {
        if (orderDao == null) {
            orderDao = new OrderDaoImp(this);
        }
        // With no order id nothing is stored, and clearOrder has the same guard, so nothing is
        // reset either.
        if (TextUtils.isEmpty(orderSpImp.getOrderId())) {
            return;
        }
        OrderDbModel orderDb = new OrderDbModel();
        orderDb.setOrderId(TextUtils.isEmpty(orderSpImp.getOrderId()) ? "" : orderSpImp.getOrderId());
        orderDb.setOrderType(orderSpImp.isOnlineTag() ? "Online" : "Offline");
        // With pay-and-send the whole order list is stored; otherwise only the list from
        // getOrdersBycChecked.
        if (spImp.isPayAndSend()) {
            orderDb.setOrderJson(gson.toJson(OrderManage.getOrders()));
        } else {
            orderDb.setOrderJson(gson.toJson(OrderManage.getOrdersBycChecked()));
        }
        orderDb.setCreateDate(orderSpImp.getOrderTime() + "");
        orderDb.setTableCode(orderSpImp.getTableCode());
        orderDb.setEatTag(orderSpImp.getEatTag());
        orderDb.setPayTag(PaymentManage.getPaymentTag());
        orderDb.setTips(PaymentManage.getTip());
        // Discount and service charge are stored as JSON strings, while tax rate and tip keep
        // their raw string values.
        orderDb.setOrderDiscount(gson.toJson(PaymentManage.getOrderDiscountModel()));
        orderDb.setOrderServiceCharge(gson.toJson(PaymentManage.getOrderServiceChargeModel()));
        orderDb.setOrderTaxRate(PaymentManage.getTax());
        orderDb.setTaxAfterDiscount(PaymentManage.isTaxAfterDiscount());
        orderDao.insertOrderByQuery(orderDb);
    }

    private void clearOrder() {
        if (TextUtils.isEmpty(orderSpImp.getOrderId())) {
            return;
        }
        orderSpImp.init();
        OrderManage.init();
        OrderModelManage.init();
        PaymentManage.init();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen stops polling; onResume restarts it with the remaining count.
        int remaining = synopayPolling ? total : 0;
        removeSynopayCallbacksHandler();
        synopayResumeTotal = remaining;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A resume with no saved ticks, such as the first resume after onCreate, starts nothing;
        // initQrCode starts polling later.
        if (synopayResumeTotal > 0) {
            int remaining = synopayResumeTotal;
            addSynopayCallbacksHandler();
            // Set after the restart because addSynopayCallbacksHandler resets total to 150. With
            // 40 saved, 39 more queries run over about 78 seconds before the timeout.
            total = remaining;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // The back key goes through back() so polling stops before finishing. super.onKeyDown
            // is never called and every key returns false.
            case KeyEvent.KEYCODE_BACK:
                back();
                return false;
        }
        return false;
    }

    private void back() {
        // Resets the count and the resume state so nothing is reposted as the screen closes.
        removeSynopayCallbacksHandler();
        finishActivity();
    }

    /**
     * Base-class switches: this screen returns false for the title view and true for intent
     * animation and full screen.
     */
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
}
