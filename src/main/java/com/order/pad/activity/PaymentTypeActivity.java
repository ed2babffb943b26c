/*
 * Lets the user pick how an order is paid and, for cash and cheque, settles it at once. Each
 * payment row records its tag in PaymentManage. Cash and cheque clear the tip and send the
 * order-pay request directly. Credit card and the two Synopay rows move on to a tips screen, or
 * else to the POS list or the Synopay screen. A successful payment saves the order to the local
 * database, resets the shared order and payment state, and returns to the main screen. The request
 * fields come from the settings store, the order store and the totals held in PaymentManage.
 */
package com.order.pad.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.order.pad.R;
import com.order.pad.base.BaseFragmentProjectActivity;
import com.order.pad.db.OrderDao;
import com.order.pad.db.OrderDaoImp;
import com.order.pad.manage.OrderManage;
import com.order.pad.manage.OrderModelManage;
import com.order.pad.manage.PaymentManage;
import com.order.pad.mcpos.McPosHttpCallback;
import com.order.pad.mcpos.model.McPosBaseModel;
import com.order.pad.mcpos.utils.order.McPosOrderUtils;
import com.order.pad.model.OrderDbModel;
import com.order.pad.model.OrderModel;
import com.order.pad.payment.model.PayResultModel;
import com.order.pad.sp.order.OrderSpImp;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PaymentTypeActivity extends BaseFragmentProjectActivity implements View.OnClickListener {
    private ImageButton leftBtn, rightBtn;
    private TextView leftText;

    /**
     * Created in findViewById and used only by saveOrderData to write the paid order to the local
     * database.
     */
    private OrderDao orderDao;

    /**
     * Written to both the stored order tip and PaymentManage's tip before a cash or cheque
     * payment, so those payments carry no tip.
     */
    public static final String EMPTY = "";
    /**
     * Each payment constant is both the tag saved in PaymentManage and, for cash and cheque, the
     * payment value sent to the server; PosListActivity also sets CREDIT_CARD as its tag.
     */
    public static final String CREDIT_CARD = "Credit Card";
    public static final String CASH = "Cash";
    public static final String CHECK = "Check";
    public static final String SYNOPAY_WECHAT = "SynopayWechat";
    public static final String SYNOPAY_ALIPAY = "SynopayAliPay";
    public static final String PAY_LATER = "Pay Later";

    /**
     * Gson needs a TypeToken to keep the List<OrderModel> element type at runtime; with a plain
     * List class the order JSON would come back as maps rather than OrderModel objects.
     */
    private Type typeOrder = new TypeToken<List<OrderModel>>() {
    }.getType();

    private RelativeLayout creditCardLin, cashLin, chequeLin, synopayWechatLin, synopayAlipayLin;
    private ImageView creditCardIcon, cashIcon, chequeIcon, synopayWechatIcon, synopayAlipayIcon;
    private TextView creditCardTv, cashTv, chequeTv, synopayWechatTv, synopayAlipayTv;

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
        setContentView(R.layout.payment_type_activity);
    }

    @Override
    public void findViewById() {
        // The DAO is created here, so saveOrderData depends on this setup step having run first.
        orderDao = new OrderDaoImp(this);

        leftBtn = findViewById(R.id.leftBtn);
        leftText = findViewById(R.id.leftText);
        rightBtn = findViewById(R.id.rightBtn);
        // INVISIBLE hides the right button but keeps its space in the layout, unlike GONE.
        rightBtn.setVisibility(View.INVISIBLE);

        leftText.setText("Order");

        creditCardLin = findViewById(R.id.creditCardLin);
        cashLin = findViewById(R.id.cashLin);
        chequeLin = findViewById(R.id.chequeLin);
        synopayWechatLin = findViewById(R.id.synopayWechatLin);
        synopayAlipayLin = findViewById(R.id.synopayAlipayLin);

        creditCardIcon = findViewById(R.id.creditCardIcon);
        cashIcon = findViewById(R.id.cashIcon);
        chequeIcon = findViewById(R.id.chequeIcon);
        synopayWechatIcon = findViewById(R.id.synopayWechatIcon);
        synopayAlipayIcon = findViewById(R.id.synopayAlipayIcon);

        creditCardTv = findViewById(R.id.creditCardTv);
        cashTv = findViewById(R.id.cashTv);
        chequeTv = findViewById(R.id.chequeTv);
        synopayWechatTv = findViewById(R.id.synopayWechatTv);
        synopayAlipayTv = findViewById(R.id.synopayAlipayTv);
    }

    @Override
    public void setListener() {
        // The back arrow closes the screen without choosing any payment method.
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });

        // All five payment rows share this activity's onClick, which dispatches on the clicked
        // view's id.
        creditCardLin.setOnClickListener(this);
        cashLin.setOnClickListener(this);
        chequeLin.setOnClickListener(this);
        synopayWechatLin.setOnClickListener(this);
        synopayAlipayLin.setOnClickListener(this);
    }

    /**
     * GONE removes the credit card row from the layout entirely, so the rows below it move up.
     */
    protected void creditCardGone() {
        creditCardLin.setVisibility(View.GONE);
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        // The tag is set before routing, so saveOrderData and the screens that follow see the
        // chosen method; both Synopay rows take one route and differ only in the tag they set.
        switch (view.getId()) {
            case R.id.creditCardLin: {
                PaymentManage.setPaymentTag(CREDIT_CARD);
                toPaymentByCreditCard();
                break;
            }
            case R.id.cashLin: {
                PaymentManage.setPaymentTag(CASH);
                toPaymentByCash();
                break;
            }
            case R.id.chequeLin: {
                PaymentManage.setPaymentTag(CHECK);
                toPaymentByCheque();
                break;
            }
            case R.id.synopayWechatLin: {
                PaymentManage.setPaymentTag(SYNOPAY_WECHAT);
                toPaymentBySynopay();
                break;
            }
            case R.id.synopayAlipayLin: {
                PaymentManage.setPaymentTag(SYNOPAY_ALIPAY);
                toPaymentBySynopay();
                break;
            }
        }
    }

    private void toPaymentByCheque() {
        // No card result exists for a cheque, so null is passed and orderPayAjaxParams fills the
        // card fields from an empty result model.
        orderSpImp.setOrderTip(EMPTY);
        PaymentManage.setTip(EMPTY);
        payResponse(null, CHECK);
    }

    /**
     * Same flow as cheque, sent with the cash payment value.
     */
    private void toPaymentByCash() {
        orderSpImp.setOrderTip(EMPTY);
        PaymentManage.setTip(EMPTY);
        payResponse(null, CASH);
    }

    private void toPaymentByCreditCard() {
        // With the tips setting on, the tips screen comes first; otherwise the user goes straight
        // to picking a POS terminal.
        if (spImp.isTipsDialog()) {
            jumpActivityAndFinish(PayTipsActivity.class);
        } else {
            jumpActivityAndFinish(PosListActivity.class);
        }
    }

    /**
     * Same branch as credit card, but the path without tips opens the Synopay screen; the Wechat
     * or Alipay choice travels only through the tag set in onClick.
     */
    private void toPaymentBySynopay() {
        if (spImp.isTipsDialog()) {
            jumpActivityAndFinish(PayTipsActivity.class);
        } else {
            jumpActivityAndFinish(SynopayActivity.class);
        }
    }

    /**
     * CASH/CHECK 的支付
     */
    private void payResponse(PayResultModel payResultModel, String payType) {
        // The loading dialog is dismissed only in onComplete; neither the success nor the failure
        // callback closes it.
        showSweetDialogLoading(checkout);
        McPosOrderUtils.getInstance(this, true).orderPay(orderPayAjaxParams(payResultModel, payType),
                new McPosHttpCallback() {
                    @Override
                    public void onSuccessCallback(String result) {
                    }

                    @Override
                    public void onSuccessCallback(String result, McPosBaseModel bean) {
                        showToast(bean.msg);

                        // Saving must come before clearOrder: saveOrderData reads the order id,
                        // tip and payment tag that clearOrder resets, and it saves nothing once
                        // the order id is empty.
                        saveOrderData();

                        clearOrder();
                        jumpActivityAndFinish(spImp.getMainClass(), true);
                    }

                    @Override
                    public void onFailureCallback(int errorNo, String strMsg) {
                        // On failure the order state is left untouched, so the user can pick a
                        // payment method again.
                        showToast(strMsg);
                    }

                    @Override
                    public void onAuthorizationFailureCallback() {
                    }

                    @Override
                    public void onComplete() {
                        dismissSweetAlertLoadingDialog();
                    }
                }
        );
    }

    /**
     * Returns today's date as a four-digit year, two-digit month and two-digit day joined by
     * slashes; orderPayAjaxParams uses it to look up the day's order count.
     */
    @Override
    protected String getDate() {
        Date date = new Date(System.currentTimeMillis());
        return simpleDateFormat.format(date);
    }

    /**
     * The field initializer runs when the activity is constructed, so the formatter exists before
     * any getDate call.
     */
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd");

    /**
     * Builds the form fields for the order-pay request. A null result, as cash and cheque pass, is
     * replaced by an empty PayResultModel so the card fields are read from its getters.
     */
    public Map<String, String> orderPayAjaxParams(PayResultModel payResultModel, String payType) {
        if (payResultModel == null) {
            payResultModel = new PayResultModel();
        }

        String ks = spImp.getKs();
        // The day's order count for this location sets the invoice suffix: a count of 0 becomes
        // "1" and any other count is used as is, so ks "A" with a count of 5 gives invoice_no
        // "A5".
        int count = spImp.getOrderTotal(spImp.getLocationId(), getDate());
        String num = count == 0 ? "1" : "" + spImp.getOrderTotal(spImp.getLocationId(), getDate());

        Map<String, String> params = new HashMap<>();

        params.put("order_id", orderSpImp.getOrderId());
        params.put("payment", payType);
        params.put("authCode", payResultModel.getAuthCode());
        params.put("bogusAccountNum", payResultModel.getBogusAccountNum());
        params.put("cardPossessor", payResultModel.getCardHoler());
        // Dine-in is detected by comparing the stored eat tag with the DINE_IN ordinal; every
        // other tag is sent as take-out.
        params.put("eatType", orderSpImp.getEatTag() == OrderSpImp.EAT_TAG.DINE_IN.ordinal() ? "Eat in" : "Take out");
        params.put("invoice_no", ks + num);
        // terminalName falls back to ks whenever PaymentManage holds no POS name.
        params.put("terminalName", TextUtils.isEmpty(PaymentManage.getPosName()) ? spImp.getKs() : PaymentManage.getPosName());
        // A missing reference number is still sent, as an empty string.
        if (!TextUtils.isEmpty(payResultModel.getRefNum())) {
            params.put("refnum", payResultModel.getRefNum());
        } else {
            params.put("refnum", "");
        }

        params.put("tips", PaymentManage.getTip());
        // Boolean settings are sent as the strings "1" and "0".
        params.put("isPayBeforeSendOrder", spImp.isPayAndSend() ? "1" : "0");
        params.put("orderDiscount", gson.toJson(PaymentManage.getOrderDiscountModel()));
        params.put("orderServiceCharge", gson.toJson(PaymentManage.getOrderServiceChargeModel()));

        // The total is recomputed from the order JSON kept in PaymentManage, using tax and tip
        // parsed as floats and the tax-after-discount flag, then sent as JSON.
        List<OrderModel> orders = gson.fromJson(PaymentManage.getOrderInfo(), typeOrder);
        params.put("orderTotal", gson.toJson(OrderManage.getAllItemPrice(orders,
                Float.parseFloat(PaymentManage.getTax()),
                Float.parseFloat(PaymentManage.getTip()),
                PaymentManage.isTaxAfterDiscount())));
        params.put("push", "0");

        return params;
    }

    private void saveOrderData() {
        // Without an order id there is nothing to key the record on, so no row is written.
        if (TextUtils.isEmpty(orderSpImp.getOrderId())) {
            return;
        }
        OrderDbModel model = new OrderDbModel();
        model.setOrderId(TextUtils.isEmpty(orderSpImp.getOrderId()) ? "" : orderSpImp.getOrderId());
        model.setOrderType(orderSpImp.isOnlineTag() ? "Online" : "Offline");
        // Pay-and-send saves every order line; otherwise only the lines returned by
        // getOrdersBycChecked are saved.
        if (spImp.isPayAndSend()) {
            model.setOrderJson(gson.toJson(OrderManage.getOrders()));
        } else {
            model.setOrderJson(gson.toJson(OrderManage.getOrdersBycChecked()));
        }
        // The order time is stored as text by string concatenation.
        model.setCreateDate(orderSpImp.getOrderTime() + "");
        model.setTableCode(orderSpImp.getTableCode());
        model.setEatTag(orderSpImp.getEatTag());
        model.setPayTag(PaymentManage.getPaymentTag());
        model.setTips(PaymentManage.getTip());
        model.setOrderDiscount(orderSpImp.getOrderDiscount());
        model.setOrderServiceCharge(orderSpImp.getOrderServiceCharge());
        model.setOrderTaxRate(spImp.getTax());
        model.setTaxAfterDiscount(spImp.isTaxAfterDiscount());
        orderDao.insertOrderByQuery(model);
    }

    private void clearOrder() {
        // The order store, both order managers and PaymentManage are reset together, and only when
        // an order id exists.
        if (!TextUtils.isEmpty(orderSpImp.getOrderId())) {
            orderSpImp.init();
            OrderManage.init();
            OrderModelManage.init();
            PaymentManage.init();
        }
    }
}
