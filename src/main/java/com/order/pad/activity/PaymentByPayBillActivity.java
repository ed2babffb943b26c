/*
 * Runs the pay-bill screen for a bill passed in as a serializable extra. It shows the amount, tip
 * and total, lets the user add a tip, then submits a paybill order. The first press of pay opens
 * the tip panel unless a tip is already recorded. The percentage buttons compute the tip, while
 * "other" opens a keypad that builds the tip text one key at a time. Confirming or cancelling the
 * tip writes it into the bill model, marks the tip step done through isPayTip, returns to the
 * summary and recomputes the total; the next press of pay posts the order built by getAjaxParams.
 */
package com.order.pad.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.order.pad.R;
import com.order.pad.base.BaseFragmentProjectActivity;
import com.order.pad.mcpos.McPosHttpOrderCallback;
import com.order.pad.mcpos.model.McPosBaseModel;
import com.order.pad.mcpos.utils.order.McPosOrderUtils;
import com.order.pad.model.OrderDiscountModel;
import com.order.pad.model.OrderResponseModel;
import com.order.pad.model.OrderServiceChargeModel;
import com.order.pad.model.PayBillOrderModel;
import com.order.pad.sp.order.OrderSpImp;
import com.order.pad.utils.MyUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Description: 单据支付
 */
public class PaymentByPayBillActivity extends BaseFragmentProjectActivity implements View.OnClickListener {
    /**
     * Pay summary panel. It and tipsLin are swapped so only one shows at a time: payOrder shows
     * tipsLin and setTipByToPay shows payLin again.
     */
    private LinearLayout payLin;
    private TextView amountTv;
    private TextView tipsTv;
    private TextView totalTv;
    private Button payCancelBtn;

    private Button payConfirmBtn;
    private LinearLayout tipsLin;
    private Button tips_15_btn;
    private Button tips_18_btn;
    private Button tips_20_btn;
    private Button tips_other_btn;
    /**
     * Row holding cancelBtn and confirmBtn. It is shown for the percentage choices and hidden
     * while the typed-tip keypad otherLin is shown.
     */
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
    private TextView tipTv;

    /**
     * Bill being paid, read from the intent extra under key "0". Its tips string is overwritten by
     * the tip step and sent by getAjaxParams.
     */
    PayBillOrderModel payBillOrderModel;
    /**
     * True once the tip step is done or the bill already carries a tip above zero; payOrder posts
     * the order only when this is set. Only onNewIntent clears it.
     */
    private boolean isPayTip = false;

    /**
     * Last choice handed to setTip: -1 for none yet, 0 for a typed tip, otherwise a percent.
     * tipsSwitch uses it to skip recomputing when the same button is tapped again.
     */
    private int percentageTag = -1;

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
    protected void onCreate(Bundle savedInstanceState) {
        // The model must be set before initOrderData runs, because that method dereferences it.
        // Assigning it before super.onCreate keeps that order even if the base class builds the
        // views there.
        payBillOrderModel = (PayBillOrderModel) getIntent().getSerializableExtra("0");
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.payment_by_pay_bill_activity);
    }

    @Override
    public void findViewById() {
        payLin = (LinearLayout) findViewById(R.id.payLin);
        amountTv = (TextView) findViewById(R.id.amountTv);
        tipsTv = (TextView) findViewById(R.id.tipsTv);
        totalTv = (TextView) findViewById(R.id.totalTv);
        payCancelBtn = (Button) findViewById(R.id.payCancelBtn);
        payConfirmBtn = (Button) findViewById(R.id.payConfirmBtn);
        tipsLin = (LinearLayout) findViewById(R.id.tipsLin);
        tips_15_btn = (Button) findViewById(R.id.tips_15_btn);
        tips_18_btn = (Button) findViewById(R.id.tips_18_btn);
        tips_20_btn = (Button) findViewById(R.id.tips_20_btn);
        tips_other_btn = (Button) findViewById(R.id.tips_other_btn);
        btnLin1 = (LinearLayout) findViewById(R.id.btnLin1);
        cancelBtn = (Button) findViewById(R.id.cancelBtn);
        confirmBtn = (Button) findViewById(R.id.confirmBtn);

        otherLin = (LinearLayout) findViewById(R.id.otherLin);
        tip_0_btn = (Button) findViewById(R.id.tip_0_btn);
        tip_1_btn = (Button) findViewById(R.id.tip_1_btn);
        tip_2_btn = (Button) findViewById(R.id.tip_2_btn);
        tip_3_btn = (Button) findViewById(R.id.tip_3_btn);
        tip_4_btn = (Button) findViewById(R.id.tip_4_btn);
        tip_5_btn = (Button) findViewById(R.id.tip_5_btn);
        tip_6_btn = (Button) findViewById(R.id.tip_6_btn);
        tip_7_btn = (Button) findViewById(R.id.tip_7_btn);
        tip_8_btn = (Button) findViewById(R.id.tip_8_btn);
        tip_9_btn = (Button) findViewById(R.id.tip_9_btn);
        tip_del_btn = (Button) findViewById(R.id.tip_del_btn);
        tip_point_btn = (Button) findViewById(R.id.tip_point_btn);
        otherConfirmBtn = (Button) findViewById(R.id.otherConfirmBtn);
        otherCancelBtn = (Button) findViewById(R.id.otherCancelBtn);
        tipTv = (TextView) findViewById(R.id.tipTv);


        // The two pay summary buttons are wired in setListener; these listeners cover the tip
        // panel and the keypad.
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
        // A long press on delete clears the whole tip. Returning false leaves the long click
        // unconsumed, so the click can follow; deleteTip then finds the field empty and does
        // nothing.
        tip_del_btn.setOnLongClickListener(
                new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        tipTv.setText("");
                        return false;
                    }
                }
        );
        // Fills the summary only after every view is found, since initOrderData writes into
        // amountTv, tipsTv and totalTv.
        initOrderData();
    }

    @Override
    public void setListener() {
        payCancelBtn.setOnClickListener(this);
        payConfirmBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tips_15_btn) {
            tipsSwitch(15);
        } else if (id == R.id.tips_18_btn) {
            tipsSwitch(18);
        } else if (id == R.id.tips_20_btn) {
            tipsSwitch(20);
        } else if (id == R.id.tips_other_btn) {
            // Tag 0 opens the typed-tip keypad instead of applying a percentage.
            tipsSwitch(0);

        } else if (id == R.id.tip_0_btn) {
            setTipText("0");
        } else if (id == R.id.tip_1_btn) {
            setTipText("1");
        } else if (id == R.id.tip_2_btn) {
            setTipText("2");
        } else if (id == R.id.tip_3_btn) {
            setTipText("3");
        } else if (id == R.id.tip_4_btn) {
            setTipText("4");
        } else if (id == R.id.tip_5_btn) {
            setTipText("5");
        } else if (id == R.id.tip_6_btn) {
            setTipText("6");
        } else if (id == R.id.tip_7_btn) {
            setTipText("7");
        } else if (id == R.id.tip_8_btn) {
            setTipText("8");
        } else if (id == R.id.tip_9_btn) {
            setTipText("9");
        } else if (id == R.id.tip_del_btn) {
            deleteTip();
        } else if (id == R.id.tip_point_btn) {
            setTipText(".");
        } else if (id == R.id.otherConfirmBtn) {
            // The keypad and the percentage row share the same confirm and cancel handling,
            // applied to whatever tipTv currently shows.
            setTipByToPay(true);
        } else if (id == R.id.otherCancelBtn) {
            setTipByToPay(false);
        } else if (id == R.id.confirmBtn) {
            setTipByToPay(true);
        } else if (id == R.id.cancelBtn) {
            setTipByToPay(false);
        } else if (id == R.id.payCancelBtn) {

            finishActivity();
        } else if (id == R.id.payConfirmBtn) {
            payOrder();
        }
    }

    private void payOrder() {
        // Paying takes two presses. The first press only switches to the tip panel. Once the tip
        // step is done, or the bill already had a tip, a press sends the order.
        if (!isPayTip) {
            tipsLin.setVisibility(View.VISIBLE);
            payLin.setVisibility(View.GONE);
        } else {
            postOrder();
        }
    }

    private void deleteTip() {
        // Removes the last character, e.g. "12.5" becomes "12."; an empty field is left as it is.
        String tip = tipTv.getText().toString().trim();
        if (!TextUtils.isEmpty(tip)) {
            tip = tip.substring(0, tip.length() - 1);
            tipTv.setText(tip);
        }
    }

    private void setTipByToPay(boolean isConfirm) {
        if (isConfirm) {
            // Confirming an empty field keeps the tip panel open and leaves isPayTip unchanged.
            if (tipTv.getText().toString().trim().equals("")) {
                showToast("Please fill in the correct tip value.");
                return;
            } else {
                // Keypad text such as "0." parses here as 0, and any value of zero or below is
                // shown as "0".
                float tip = Float.valueOf(tipTv.getText().toString().trim());
                if (tip <= 0) {
                    tipTv.setText("0");
                }
            }
        } else {
            // Cancelling means no tip. The field is cleared, so the model gets an empty tips
            // string, which initOrderData counts as 0.
            tipTv.setText("");
        }
        // Set on both paths, so the next pay press posts the order even when the tip was
        // cancelled.
        isPayTip = true;
        payBillOrderModel.setTips(tipTv.getText().toString().trim());
        tipsLin.setVisibility(View.GONE);
        payLin.setVisibility(View.VISIBLE);
        // Recomputes the shown total from the amount plus the tip just stored in the model.
        initOrderData();
    }

    /**
     * tip switch
     *
     * @param tag 0: Other
     *            15: tip = (amount * 0.15) 15%
     *            18: tip = (amount * 0.18) 18%
     *            20：tip = (amount * 0.2) 20%
     */
    private void tipsSwitch(int tag) {
        // Each case shows the chosen button in black and the others in grey. It shows either the
        // confirm row or the keypad, and recomputes the tip only when the choice changed. Case -1
        // only resets the colours and clears the tip text.
        switch (tag) {
            case -1:
                tips_15_btn.setTextColor(getResources().getColor(R.color.pwd_text_1));
                tips_18_btn.setTextColor(getResources().getColor(R.color.pwd_text_1));
                tips_20_btn.setTextColor(getResources().getColor(R.color.pwd_text_1));
                tips_other_btn.setTextColor(getResources().getColor(R.color.pwd_text_1));
                tipTv.setText("");
                break;
            case 0:
                tips_15_btn.setTextColor(getResources().getColor(R.color.pwd_text_1));
                tips_18_btn.setTextColor(getResources().getColor(R.color.pwd_text_1));
                tips_20_btn.setTextColor(getResources().getColor(R.color.pwd_text_1));
                tips_other_btn.setTextColor(getResources().getColor(R.color.black));
                btnLin1.setVisibility(View.GONE);
                otherLin.setVisibility(View.VISIBLE);
                // Returning here keeps the digits already typed when Other is tapped again.
                if (percentageTag == 0) {
                    return;
                }
                setTip(0);
                break;
            case 15:
                tips_15_btn.setTextColor(getResources().getColor(R.color.black));
                tips_18_btn.setTextColor(getResources().getColor(R.color.pwd_text_1));
                tips_20_btn.setTextColor(getResources().getColor(R.color.pwd_text_1));
                tips_other_btn.setTextColor(getResources().getColor(R.color.pwd_text_1));
                btnLin1.setVisibility(View.VISIBLE);
                otherLin.setVisibility(View.GONE);
                if (percentageTag == 15) {
                    return;
                }
                setTip(15);
                break;
            case 18:
                tips_15_btn.setTextColor(getResources().getColor(R.color.pwd_text_1));
                tips_18_btn.setTextColor(getResources().getColor(R.color.black));
                tips_20_btn.setTextColor(getResources().getColor(R.color.pwd_text_1));
                tips_other_btn.setTextColor(getResources().getColor(R.color.pwd_text_1));
                btnLin1.setVisibility(View.VISIBLE);
                otherLin.setVisibility(View.GONE);
                if (percentageTag == 18) {
                    return;
                }
                setTip(18);
                break;
            case 20:
                tips_15_btn.setTextColor(getResources().getColor(R.color.pwd_text_1));
                tips_18_btn.setTextColor(getResources().getColor(R.color.pwd_text_1));
                tips_20_btn.setTextColor(getResources().getColor(R.color.black));
                tips_other_btn.setTextColor(getResources().getColor(R.color.pwd_text_1));
                btnLin1.setVisibility(View.VISIBLE);
                otherLin.setVisibility(View.GONE);
                if (percentageTag == 20) {
                    return;
                }
                setTip(20);
                break;
        }
    }

    /**
     * 设置TIP 0=手动自己填，其他默认为百分比
     *
     * @param percentageTag
     */
    private void setTip(int percentageTag) {
        // Stores the choice so tipsSwitch can tell a repeat tap. A choice of 0 empties the field
        // for typing.
        this.percentageTag = percentageTag;
        if (percentageTag == 0) {
            tipTv.setText("");
        } else {
            // Rounds to cents. For an amount of 25.50 at 18, Math.round(459.0) gives 459, which
            // divided by 100 is 4.59.
            float tip = (float) Math.round(getAmount() * percentageTag) / 100;
            // An amount of 0, including one getAmount could not parse, yields a tip of 0, shown as
            // "0".
            if (tip <= 0) {
                tipTv.setText("0");
            } else {
                tipTv.setText(MyUtils.Format(tip));
            }
        }
    }

    private Float getAmount() {
        try {
            // A null, empty or non-numeric amount throws here and ends in the catch, so 0 is
            // returned.
            return Float.parseFloat(payBillOrderModel.getAmount());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0f;
    }

    private Float getTips() {
        try {
            // Returns the typed tip as a number, or 0 when the field is empty or not numeric.
            return Float.parseFloat(tipTv.getText().toString().trim());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0f;
    }

    /**
     * @param tip 0-9  +
     *            . 注意：
     *            1.. 2.2 && 00
     */
    private void setTipText(String tip) {
        // Keypad input rules. A point typed into an empty field starts "0.", so the text never
        // begins with a bare point.
        if (TextUtils.isEmpty(tipTv.getText().toString().trim()) && tip.equals(".")) {
            tipTv.setText("0.");
            return;
        }
        // A lone "0" accepts only a point. For example, "0" then "5" stays "0" rather than
        // becoming "05", while "0" then "." gives "0.".
        if (tipTv.getText().toString().length() == 1 && tipTv.getText().toString().trim().equals("0") && !tip.equals(".")) {
            return;
        }
        // A second decimal point is ignored: "2.5" followed by "." stays "2.5".
        if (tipTv.getText().toString().trim().contains(".") && tip.equals(".")) {
            return;
        }
        String tipStr = tipTv.getText().toString().trim();

        if (!TextUtils.isEmpty(tipStr)) {
            // The buffer is rebuilt from the current text on each call, so nothing from an earlier
            // call carries over.
            stringBuffer = new StringBuffer(tipStr);
        } else {
            stringBuffer = new StringBuffer();
        }

        stringBuffer.append(tip);
        tipTv.setText(stringBuffer.toString());
    }

    /**
     * Scratch buffer for setTipText; its content matters only within one call.
     */
    private StringBuffer stringBuffer = new StringBuffer();

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns false without delegating to super, so the Activity's default handling of key
        // presses is not run for this screen.
        return false;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Clears the tip step and the chosen percentage for the new bill. initOrderData sets the
        // tip step again if that bill already has a tip above zero.
        isPayTip = false;
        percentageTag = -1;
        payBillOrderModel = (PayBillOrderModel) intent.getSerializableExtra("0");
        initOrderData();
    }

    /**
     * Shows amount, tips and total of the bill
     */
    private void initOrderData() {
        // Parses the bill's amount and tips and writes amount, tip and total into the summary
        // views.
        float amount = 0;
        float tips = 0;
        float total = 0;
        try {
            // A null model also throws here and ends in the catch, so the views show zeros.
            if (!TextUtils.isEmpty(payBillOrderModel.getAmount())) {
                amount = Float.parseFloat(payBillOrderModel.getAmount());
            } else {
                amount = 0f;
            }
            if (!TextUtils.isEmpty(payBillOrderModel.getTips())) {
                tips = Float.parseFloat(payBillOrderModel.getTips());
            } else {
                tips = 0f;
            }
        } catch (Exception e) {
            // If only the tips string fails to parse, the amount already parsed is kept and tips
            // stays 0.
            e.printStackTrace();
        } finally {
            // Computed in finally so the views are filled even after a parse failure. For example,
            // 25.50 + 4.59 gives round(3009.0) / 100 = 30.09.
            total = (float) Math.round((amount + tips) * 100) / 100;

            amountTv.setText(MyUtils.Format(amount));
            tipsTv.setText(MyUtils.Format(tips));
            totalTv.setText(MyUtils.Format(total));
        }
        // A bill that arrives with a tip above zero skips the tip panel on the next pay press.
        // This line never sets isPayTip back to false.
        if (tips > 0) {
            isPayTip = true;
        }
    }

    private void postOrder() {
        // Shows a loading dialog, which the onComplete callback dismisses.
        this.showSweetDialogLoading(checkout);
        McPosOrderUtils.getInstance(this, true).orderV2Confirm(getAjaxParams(), new McPosHttpOrderCallback() {
            @Override
            public void onGoodsStockCallback(String tag, McPosBaseModel baseModel) {
                // A stock problem opens the stock error screen and passes it the response data
                // under key "0".
                jumpActivity(OrderStockErrorActivity.class, false, "0", baseModel.data);
            }

            @Override
            public void callStaff() {
                orderMacError();
            }

            @Override
            public void onSuccessCallback(String tag, McPosBaseModel baseModel) {
                OrderResponseModel orderResponseModel = gson.fromJson(baseModel.data, OrderResponseModel.class);

                // On success the screen closes and the server's message is shown.
                finishActivity();
                showToast(baseModel.msg);
            }

            @Override
            public void onAuthorizationFailureCallback() {
            }

            @Override
            public void onSuccessCallback(String tag) {
            }

            @Override
            public void onFailureCallback(int error, String msg) {
                // Failures only show the message and leave the summary open, so pay can be pressed
                // again.
                showToast(msg);
            }

            @Override
            public void onComplete() {
                dismissSweetAlertLoadingDialog();
            }

        });
    }


    /**
     * 收银确认接口参数
     */
    public Map<String, String> getAjaxParams() {
        // Builds the string map sent to the confirm request. It takes the table, employee and eat
        // type from the order preferences and the tip from the bill model, and leaves several
        // fields as empty strings.
        Map<String, String> goodsMap = new HashMap<String, String>();
        goodsMap.put("order_type", "tab order paybill");
        goodsMap.put("tableCode", orderSpImp.getTableCode());
        goodsMap.put("tableCodeId", orderSpImp.getTableCodeId());

        goodsMap.put("orders", "");
        goodsMap.put("macname", spImp.getKs());
        // Dine-in is detected by comparing the stored eat tag with the ordinal of DINE_IN; any
        // other tag is sent as "Take out".
        goodsMap.put("eatType", orderSpImp.getEatTag() == OrderSpImp.EAT_TAG.DINE_IN.ordinal() ? "Eat in" : "Take out");
        goodsMap.put("printCache", "");
        goodsMap.put("employee_id", orderSpImp.getEmployeeId());
        goodsMap.put("isPayBeforeSendOrder", "");
        goodsMap.put("kitchenTime", "");
        goodsMap.put("orderDiscount", "");
        goodsMap.put("orderServiceCharge", "");
        OrderServiceChargeModel orderServiceChargeModel = new OrderServiceChargeModel();
        orderServiceChargeModel.setAction("servicecharge");
        orderServiceChargeModel.setAmount("0");
        orderServiceChargeModel.setRate("0");

        OrderDiscountModel orderDiscountModel = new OrderDiscountModel();
        orderDiscountModel.setAction("discount");
        orderDiscountModel.setAmount("0");
        orderDiscountModel.setRate("0");
        // These replace the empty placeholders put above, since HashMap.put overwrites a value
        // stored under the same key. Both send an amount and rate of zero.
        goodsMap.put("orderServiceCharge", gson.toJson(orderServiceChargeModel));
        goodsMap.put("orderDiscount", gson.toJson(orderDiscountModel));
        // Sends the model's tips string as set by the tip step; after a cancelled tip it is empty.
        goodsMap.put("tips", payBillOrderModel.getTips());

        return goodsMap;
    }
}
