/*
 * Lets the customer pick a tip, then shows the order summary and sends them on to payment. The
 * customer picks a preset percentage (15, 18 or 20) or types an amount on a keypad. The tip is
 * kept as the text of tipTv until it is confirmed; confirming writes it to orderSpImp and
 * PaymentManage, hides tipsLin, shows payLin and fills the summary through initOrderData.
 * findViewById clears any stored tip first, so a tip from an earlier visit is not reused unless
 * setTipByToPay saves a new one. The pay panel's confirm button routes by PaymentManage's payment
 * tag.
 */
package com.order.pad.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.order.pad.R;
import com.order.pad.base.BaseFragmentProjectActivity;
import com.order.pad.manage.OrderManage;
import com.order.pad.manage.PaymentManage;
import com.order.pad.model.OrderAllItemPriceModel;
import com.order.pad.model.OrderModel;
import com.order.pad.utils.MyUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class PayTipsActivity extends BaseFragmentProjectActivity implements View.OnClickListener{
    /**
     * Last percentage given to setTip: -1 before any choice, 0 for custom entry. tipsSwitch
     * compares against it, so tapping the same preset again keeps the current tipTv text instead
     * of recomputing or clearing it.
     */
    private int percentageTag = -1;
    private LinearLayout tipsLin;
    private Button tips_15_btn;
    private Button tips_18_btn;
    private Button tips_20_btn;
    private Button tips_other_btn;
    private LinearLayout btnLin1;
    private Button cancelBtn;
    private Button confirmBtn;
    private LinearLayout otherLin;
    private Button tip_0_btn;
    private Button tip_1_btn;
    private Button tip_2_btn;
    private Button tip_3_btn;
    private Button tip_4_btn;
    private Button tip_5_btn;
    private Button tip_6_btn;
    private Button tip_7_btn;
    private Button tip_8_btn;
    private Button tip_9_btn;
    private Button tip_del_btn;
    private Button tip_point_btn;
    private Button otherConfirmBtn;
    private Button otherCancelBtn;
    /**
     * Rebuilt from tipTv's text on every key press in setTipText; tipTv, not this buffer, holds
     * the current entry.
     */
    private StringBuffer stringBuffer =new StringBuffer();
    private TextView tipTv;
    private TextView callWaiter;
    private LinearLayout payLin;
    private TextView subtotalTv;
    private TextView taxTv;
    private TextView tipsTv;
    private TextView totalTv;
    private RelativeLayout discountLin,serviceChargeLin;
    private TextView discountTitle,serviceChargeTitle;
    private TextView discountTv,serviceChargeTv;
    private Button payCancelBtn;
    private Button payConfirmBtn;
    /**
     * Gson target type used in getAmount to decode PaymentManage's order-info JSON into a list of
     * OrderModel.
     */
    private Type type=new TypeToken<List<OrderModel>>(){}.getType();

    @Override
    public void setContentView() {
        setContentView(R.layout.pay_tips_activity);
    }

    @Override
    public void findViewById() {
        // Clear both tip stores before binding views, so a tip saved earlier is not reused until
        // setTipByToPay writes a new one.
        orderSpImp.setOrderTip("");
        PaymentManage.setTip("");

        tipsLin=findViewById(R.id.tipsLin);
        tips_15_btn=findViewById(R.id.tips_15_btn);
        tips_18_btn=findViewById(R.id.tips_18_btn);
        tips_20_btn=findViewById(R.id.tips_20_btn);
        tips_other_btn=findViewById(R.id.tips_other_btn);
        btnLin1=findViewById(R.id.btnLin1);
        cancelBtn=findViewById(R.id.cancelBtn);
        confirmBtn=findViewById(R.id.confirmBtn);
        otherLin=findViewById(R.id.otherLin);
        tip_0_btn=findViewById(R.id.tip_0_btn);
        tip_1_btn=findViewById(R.id.tip_1_btn);
        tip_2_btn=findViewById(R.id.tip_2_btn);
        tip_3_btn=findViewById(R.id.tip_3_btn);
        tip_4_btn=findViewById(R.id.tip_4_btn);
        tip_5_btn=findViewById(R.id.tip_5_btn);
        tip_6_btn=findViewById(R.id.tip_6_btn);
        tip_7_btn=findViewById(R.id.tip_7_btn);
        tip_8_btn=findViewById(R.id.tip_8_btn);
        tip_9_btn=findViewById(R.id.tip_9_btn);
        tip_del_btn=findViewById(R.id.tip_del_btn);
        tip_point_btn=findViewById(R.id.tip_point_btn);
        otherConfirmBtn=findViewById(R.id.otherConfirmBtn);
        otherCancelBtn=findViewById(R.id.otherCancelBtn);
        tipTv=findViewById(R.id.tipTv);

        callWaiter=findViewById(R.id.callWaiter);

        payLin=findViewById(R.id.payLin);
        subtotalTv=findViewById(R.id.subtotalTv);
        taxTv=findViewById(R.id.taxTv);
        tipsTv=findViewById(R.id.tipsTv);
        totalTv=findViewById(R.id.totalTv);

        discountLin=findViewById(R.id.discountLin);
        discountTitle=findViewById(R.id.discountTitle);
        discountTv=findViewById(R.id.discountTv);
        serviceChargeLin=findViewById(R.id.serviceChargeLin);
        serviceChargeTitle=findViewById(R.id.serviceChargeTitle);
        serviceChargeTv=findViewById(R.id.serviceChargeTv);

        payCancelBtn=findViewById(R.id.payCancelBtn);
        payConfirmBtn=findViewById(R.id.payConfirmBtn);

    }

    @Override
    public void setListener() {
        tips_15_btn.setOnClickListener(this);
        tips_18_btn.setOnClickListener(this);
        tips_20_btn.setOnClickListener(this);
        tips_other_btn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
        confirmBtn.setOnClickListener(this);
        tip_0_btn.setOnClickListener(this);
        tip_1_btn.setOnClickListener(this);
        tip_2_btn.setOnClickListener(this);
        tip_3_btn.setOnClickListener(this);
        tip_4_btn.setOnClickListener(this);
        tip_5_btn.setOnClickListener(this);
        tip_6_btn.setOnClickListener(this);
        tip_7_btn.setOnClickListener(this);
        tip_8_btn.setOnClickListener(this);
        tip_9_btn.setOnClickListener(this);
        tip_del_btn.setOnClickListener(this);
        tip_point_btn.setOnClickListener(this);
        otherConfirmBtn.setOnClickListener(this);
        otherCancelBtn.setOnClickListener(this);

        // A long press clears the whole entry. Returning false leaves the event unconsumed, so the
        // normal click may still run deleteTip; on the now-empty text that does nothing.
        tip_del_btn.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                tipTv.setText("");
                return false;
            }
        });

        payCancelBtn.setOnClickListener(this);
        payConfirmBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Preset buttons go to tipsSwitch and keypad keys to setTipText. Confirm and cancel on
        // both the preset row and the keypad row go to setTipByToPay(true/false). The pay panel's
        // buttons close the screen or route to payment.
        int i = v.getId();
        if (i == R.id.tips_15_btn) {
            tipsSwitch(15);

        } else if (i == R.id.tips_18_btn) {
            tipsSwitch(18);

        } else if (i == R.id.tips_20_btn) {
            tipsSwitch(20);

        } else if (i == R.id.tips_other_btn) {
            tipsSwitch(0);

        } else if (i == R.id.tip_0_btn) {
            setTipText("0");

        } else if (i == R.id.tip_1_btn) {
            setTipText("1");

        } else if (i == R.id.tip_2_btn) {
            setTipText("2");

        } else if (i == R.id.tip_3_btn) {
            setTipText("3");

        } else if (i == R.id.tip_4_btn) {
            setTipText("4");

        } else if (i == R.id.tip_5_btn) {
            setTipText("5");

        } else if (i == R.id.tip_6_btn) {
            setTipText("6");

        } else if (i == R.id.tip_7_btn) {
            setTipText("7");

        } else if (i == R.id.tip_8_btn) {
            setTipText("8");

        } else if (i == R.id.tip_9_btn) {
            setTipText("9");

        } else if (i == R.id.tip_del_btn) {
            deleteTip();

        } else if (i == R.id.tip_point_btn) {
            setTipText(".");

        } else if (i == R.id.otherConfirmBtn) {
            setTipByToPay(true);

        } else if (i == R.id.otherCancelBtn) {
            setTipByToPay(false);

        } else if (i == R.id.callWaiter) {

        } else if (i == R.id.confirmBtn) {
            setTipByToPay(true);

        } else if (i == R.id.cancelBtn) {
            setTipByToPay(false);

        } else if (i == R.id.payCancelBtn) {
            finishActivity();

        } else if (i == R.id.payConfirmBtn) {
            toPayment();

        }
    }

    /**
     * Highlights the chosen button in black and greys the others. The 15/18/20 presets show the
     * btnLin1 confirm row and hide the keypad; 0 does the reverse. The tip is recomputed only when
     * the percentage differs from percentageTag. Case -1 resets the highlights and clears the text
     * but changes neither percentageTag nor the panels.
     */
    private void tipsSwitch(int percentage) {
        switch (percentage) {
            case 15:
                tips_15_btn.setTextColor(getResources().getColor(R.color.black));
                tips_18_btn.setTextColor(getResources().getColor(R.color.pwd_text_1));
                tips_20_btn.setTextColor(getResources().getColor(R.color.pwd_text_1));
                tips_other_btn.setTextColor(getResources().getColor(R.color.pwd_text_1));
                btnLin1.setVisibility(View.VISIBLE);
                otherLin.setVisibility(View.GONE);
                if (percentageTag != percentage) {
                    setTip(percentage);
                }
                break;

            case 18:
                tips_15_btn.setTextColor(getResources().getColor(R.color.pwd_text_1));
                tips_18_btn.setTextColor(getResources().getColor(R.color.black));
                tips_20_btn.setTextColor(getResources().getColor(R.color.pwd_text_1));
                tips_other_btn.setTextColor(getResources().getColor(R.color.pwd_text_1));
                btnLin1.setVisibility(View.VISIBLE);
                otherLin.setVisibility(View.GONE);
                if (percentageTag != percentage) {
                    setTip(percentage);
                }
                break;

            case 20:
                tips_15_btn.setTextColor(getResources().getColor(R.color.pwd_text_1));
                tips_18_btn.setTextColor(getResources().getColor(R.color.pwd_text_1));
                tips_20_btn.setTextColor(getResources().getColor(R.color.black));
                tips_other_btn.setTextColor(getResources().getColor(R.color.pwd_text_1));
                btnLin1.setVisibility(View.VISIBLE);
                otherLin.setVisibility(View.GONE);
                if (percentageTag != percentage) {
                    setTip(percentage);
                }
                break;

            case 0:
                tips_15_btn.setTextColor(getResources().getColor(R.color.pwd_text_1));
                tips_18_btn.setTextColor(getResources().getColor(R.color.pwd_text_1));
                tips_20_btn.setTextColor(getResources().getColor(R.color.pwd_text_1));
                tips_other_btn.setTextColor(getResources().getColor(R.color.black));
                btnLin1.setVisibility(View.GONE);
                otherLin.setVisibility(View.VISIBLE);
                if (percentageTag != percentage) {
                    setTip(percentage);
                }
                break;

            case -1:
                tips_15_btn.setTextColor(getResources().getColor(R.color.pwd_text_1));
                tips_18_btn.setTextColor(getResources().getColor(R.color.pwd_text_1));
                tips_20_btn.setTextColor(getResources().getColor(R.color.pwd_text_1));
                tips_other_btn.setTextColor(getResources().getColor(R.color.pwd_text_1));
                tipTv.setText("");
                break;
        }
    }

    /**
     * Drops the last character of the trimmed entry, for example "12.5" becomes "12."; empty text
     * is left alone.
     */
    private void deleteTip() {
        String s = tipTv.getText().toString().trim();
        if (!TextUtils.isEmpty(s)) {
            s=s.substring(0,s.length()-1);
            tipTv.setText(s);
        }
    }

    /**
     * Appends one keypad character while keeping the entry a plain decimal. A leading "." becomes
     * "0."; a lone "0" accepts only ".", so "0" then "7" stays "0"; a second "." is ignored, so
     * "3.5" plus "." stays "3.5".
     */
    private void setTipText(String tipStr) {
        if (TextUtils.isEmpty(tipTv.getText().toString().trim()) && tipStr.equals(".")) {
            tipTv.setText("0.");
            return;
        }

        // The length is taken on the untrimmed text, but the comparison with "0" is on the trimmed
        // text.
        if (tipTv.getText().toString().length() == 1 && tipTv.getText().toString().trim().equals("0") && !tipStr.equals(".")) {
            return;
        }

        if (tipTv.getText().toString().trim().contains(".") && tipStr.equals(".")) {
            return;
        }

        // Starts from the current text, or from an empty buffer when the field is blank.
        String s = tipTv.getText().toString().trim();
        if (!TextUtils.isEmpty(s)) {
            stringBuffer = new StringBuffer(s);
        } else {
            stringBuffer = new StringBuffer();
        }
        stringBuffer.append(tipStr);
        tipTv.setText(stringBuffer.toString());
    }

    /**
     * Base amount for the percentage tips. In pay-and-send mode it is OrderManage.getOrderTotal().
     * Otherwise the order-info JSON is decoded and the checked orders are summed; with no JSON the
     * list stays empty. The local named tax holds this amount, not a tax.
     */
    private Float getAmount() {
        float amount = 0;

        if (spImp.isPayAndSend()) {
            return getAmountByPaySend();
        }

        List<OrderModel> orders = new ArrayList<>();
        if (!TextUtils.isEmpty(PaymentManage.getOrderInfo())) {
            orders = gson.fromJson(PaymentManage.getOrderInfo(), type);
        }

        float tax = OrderManage.getOrderTotalByChecked(orders) + amount;
        // Rounds to cents: Math.round returns an int, which is cast back to float before dividing.
        // Example: 23.456 gives 2345.6, which rounds to 2346, giving 23.46.
        tax = (float) (Math.round(tax * 100)) / 100;

        return tax;
    }

    /**
     * Same cent rounding as getAmount, applied to the whole order total.
     */
    private Float getAmountByPaySend() {
        float amount = OrderManage.getOrderTotal() + 0;
        amount = (float) (Math.round(amount * 100)) / 100 ;
        return amount;
    }

    /**
     * Records the percentage, then fills tipTv. For 0 the field is cleared for keypad entry.
     * Otherwise tip = amount × percentage, rounded to a whole number and divided by 100. Example:
     * 42.50 × 18 = 765 gives 7.65; 10.01 × 15 = 150.15 rounds to 150, giving 1.50. A non-positive
     * result shows "0".
     */
    private void setTip(int percentage) {
        percentageTag = percentage;
        if (percentageTag == 0) {
            tipTv.setText("");
            return;
        }

        float tip = getAmount()*percentage;
        tip = (float) Math.round(tip)/100;

        if (tip <= 0) {
            tipTv.setText("0");
            return;
        }

        tipTv.setText(MyUtils.Format(tip));
    }

    /**
     * With true, an empty entry only raises a toast and the screen stays put. A value of zero or
     * less is written as "0", so "0." or "0.00" is stored as "0". The trimmed text is then saved
     * to orderSpImp and copied to PaymentManage. With false, the field and both stores are
     * cleared. Both paths switch to the pay panel and pass the flag to initOrderData, which uses
     * tip 0 when it is false.
     */
    private void setTipByToPay(boolean bool) {
        if (bool) {
            if (tipTv.getText().toString().trim().equals("")) {
                showToast("Please fill in the correct tip value.");
                return;
            }
            if (Float.parseFloat(tipTv.getText().toString().trim()) <= 0) {
                tipTv.setText("0");
            }

            orderSpImp.setOrderTip(tipTv.getText().toString().trim());
            PaymentManage.setTip(orderSpImp.getOrderTip());

        } else {
            tipTv.setText("");
            orderSpImp.setOrderTip("");
            PaymentManage.setTip("");
        }

        // The panel switch runs only after the early return above, so an empty confirmed entry
        // never reaches initOrderData's parse.
        tipsLin.setVisibility(View.GONE);
        payLin.setVisibility(View.VISIBLE);
        initOrderData(bool);
    }

    /**
     * The two Synopay tags open SynopayActivity and leave this screen on the stack. "Credit Card"
     * and every other tag go to PayLoadingActivity when payment portfolio is on, otherwise to
     * PosListActivity, and close this screen. equals is called on the tag, so the tag must not be
     * null.
     */
    private void toPayment() {
        if (PaymentManage.getPaymentTag().equals("SynopayWechat") || PaymentManage.getPaymentTag().equals("SynopayAliPay")) {
            jumpActivity(SynopayActivity.class);
        } else if (PaymentManage.getPaymentTag().equals("Credit Card")) {
            if (spImp.isPaymentPortfolio()){
                jumpActivityAndFinish(PayLoadingActivity.class);
            } else {
                jumpActivityAndFinish(PosListActivity.class);
            }
        } else {
            if (spImp.isPaymentPortfolio()){
                jumpActivityAndFinish(PayLoadingActivity.class);
            } else {
                jumpActivityAndFinish(PosListActivity.class);
            }
        }
    }

    private void initOrderDataOld(boolean bool) {
        float orderTotal,tax,tip,total;
        orderTotal=OrderManage.getOrderTotal();
        tax=OrderManage.getOrderTax(orderTotal,Float.parseFloat(spImp.getTax()));
        total=OrderManage.getTotal(spImp.getTax());
        if (bool) {
            tip=Float.parseFloat(tipTv.getText().toString().trim());
        } else {
            tip=0;
        }

        total=(float) (Math.round((total+tip)*100))/100;
        subtotalTv.setText(MyUtils.Format(orderTotal));    //小计
        taxTv.setText(MyUtils.Format(tax));            //税费
        tipsTv.setText(MyUtils.Format(tip));       //小费
        totalTv.setText(MyUtils.Format(total));          //总计
    }

    /**
     * Fills the pay panel. The subtotal comes from OrderManage.getOrderTotal(); discount, service
     * charge, tax and total come from getAllItemPrice. That call takes the orders, the tax rate
     * parsed from spImp's string, the tip and the tax-after-discount flag, so the total already
     * includes the tip.
     */
    private void initOrderData(boolean bool) {
        float orderTotal,tax,tip,total,serviceCharge,discount;
        int orderServiceChargeTag,orderDiscountTag;

        if (bool) {
            // Safe to parse: setTipByToPay(true) returns before this point when the entry is
            // empty.
            tip=Float.parseFloat(tipTv.getText().toString().trim());
        } else {
            tip=0;
        }

        orderTotal=OrderManage.getOrderTotal();
        OrderAllItemPriceModel orderAllItemPriceModel= OrderManage.getAllItemPrice(OrderManage.getOrders(),Float.parseFloat(spImp.getTax()),tip,spImp.isTaxAfterDiscount());
        serviceCharge=orderAllItemPriceModel.getServiceCharge();
        discount=orderAllItemPriceModel.getDiscount();
        tax=orderAllItemPriceModel.getTax();
        total=orderAllItemPriceModel.getTotal();

        orderServiceChargeTag=orderAllItemPriceModel.getOrderServiceChargeTag();
        orderDiscountTag=orderAllItemPriceModel.getOrderDiscountTag();

        try {
            // The tags are compared with enum ordinals. A tag matching none of the three branches
            // leaves that row's visibility and title as they were. Rate-based titles show the
            // percentage, for example "Discount（10%）：".
            if (orderDiscountTag==OrderManage.ORDER_DISCOUNT.DISCOUNT_CANCEL.ordinal()) {
                //折扣未打开
                discountLin.setVisibility(View.GONE);
                discountTitle.setText("Discount：");

            } else if (orderDiscountTag==OrderManage.ORDER_DISCOUNT.DISCOUNT_AMOUNT.ordinal()) {
                //折扣 金额
                discountLin.setVisibility(View.VISIBLE);
                discountTitle.setText("Discount：");

            } else if (orderDiscountTag==OrderManage.ORDER_DISCOUNT.DISCOUNT_RATE.ordinal()) {
                //折扣 比例
                discountLin.setVisibility(View.VISIBLE);
                discountTitle.setText("Discount（"+orderAllItemPriceModel.getDiscountRate()+"%）：");
            }

            if (orderServiceChargeTag==OrderManage.ORDER_SERVICE_CHARGE.SERVICE_CHARGE_CANCEL.ordinal()) {
                //服务费未打开
                serviceChargeLin.setVisibility(View.GONE);
                serviceChargeTitle.setText("ServiceCharge：");

            } else if (orderServiceChargeTag==OrderManage.ORDER_SERVICE_CHARGE.SERVICE_CHARGE_AMOUNT.ordinal()) {
                //服务费 金额
                serviceChargeLin.setVisibility(View.VISIBLE);
                serviceChargeTitle.setText("ServiceCharge：");

            } else if (orderServiceChargeTag==OrderManage.ORDER_SERVICE_CHARGE.SERVICE_CHARGE_RATE.ordinal()) {
                //服务费 比例
                serviceChargeLin.setVisibility(View.VISIBLE);
                serviceChargeTitle.setText("ServiceCharge（"+orderAllItemPriceModel.getServiceChargeRate()+"%）：");
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // In finally, so the amounts are written even if the visibility block throws.
            subtotalTv.setText(MyUtils.Format(orderTotal));    //小计
            discountTv.setText(MyUtils.Format(discount));    //折扣
            serviceChargeTv.setText(MyUtils.Format(serviceCharge)); //服务费
            taxTv.setText(MyUtils.Format(tax));            //税费
            tipsTv.setText(MyUtils.Format(tip));       //小费
            totalTv.setText(MyUtils.Format(total));          //总计
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // INVISIBLE rather than GONE keeps the button's space in the layout when calling the
        // server is shielded.
        if (spImp.isShieldingCallServer()) {
            callWaiter.setVisibility(View.INVISIBLE);
        } else {
            callWaiter.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Base-class hooks: no title view, not full screen, with transition animation.
     */
    @Override
    protected boolean isTitleView() {
        return false;
    }

    @Override
    protected boolean isFullScreen() {
        return false;
    }

    @Override
    protected boolean isIntentAnimation() {
        return true;
    }

}
