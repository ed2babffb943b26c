/*
 * Runs a credit card sale on a POSLink payment terminal for the current order and then records and
 * reports the payment. onFragmentCreate creates the PosLink and first runs a background request
 * for the terminal's MID variable; mHandlerMid compares the reply with PaymentManage.getMid(), and
 * only a match starts the sale through pay(). While either request blocks a worker thread in
 * ProcessTrans, MyRunnable polls the terminal's reported status on the handler thread and posts
 * status text as message 103. Results come back through the static ptr and the poslink field and
 * are turned into messages 100 (success), 101 (error) and 102 (timeout). On a successful sale
 * payResponse stores the payment info, saves the order to the database, sends it to the server
 * through McPosOrderUtils.orderPay and moves on to receipt printing or back to the main screen.
 */
package com.order.pad.payment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.reflect.TypeToken;
import com.order.pad.R;
import com.order.pad.activity.PrintReceiptActivity;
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
import com.order.pad.payment.thread.AppThreadPool;
import com.order.pad.payment.util.BaseFragment;
import com.order.pad.payment.util.POSLinkCreatorWrapper;
import com.order.pad.sp.order.OrderSpImp;
import com.order.pad.sp.order.PaymentSuccessInfoModel;
import com.order.pad.utils.XmlUtils;
import com.pax.poslink.CommSetting;
import com.pax.poslink.ManageRequest;
import com.pax.poslink.ManageResponse;
import com.pax.poslink.PaymentRequest;
import com.pax.poslink.PaymentResponse;
import com.pax.poslink.PosLink;
import com.pax.poslink.ProcessTransResult;
import com.pax.poslink.util.LogStaticWrapper;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements ProcessProgressDialog.OnSetListener so that createDialog can pass this fragment in
 * and have onSetListener attach the cancel and dismiss handlers to the progress dialog.
 */
public class PaymentFragment extends BaseFragment implements  ProcessProgressDialog.OnSetListener {
    private static final String TAG                = "PaymentFragment";
    private ImageView           loading_view;
    private TextView            tip_tv;
    /**
     * Static, so it is shared by every instance of this fragment; it is written on a worker thread
     * by processMid and process, then read on the main thread by onPostExecute and
     * onTaskCompleted.
     */
    private static ProcessTransResult ptr;
    /**
     * Set only by the callback in initPOSLink; carries the request, the comm settings and the
     * responses between the worker thread and the main thread.
     */
    private PosLink poslink;
    private XmlUtils                  xmlUtils;
    /**
     * Gson target type used to turn the order JSON from PaymentManage.getOrderInfo into a List of
     * OrderModel.
     */
    private Type                      type = new TypeToken<List<OrderModel>>(){}.getType();
    /**
     * Created lazily by saveOrderData on its first call.
     */
    private OrderDao orderDao;
    /**
     * Handles the outcome of the MID check: 100 carries a ManageResponse, 101 and 102 carry Title
     * and Message strings in the data bundle, and 103 carries a status string. The no-argument
     * Handler binds to the Looper of the thread that creates the fragment.
     */
    private Handler mHandlerMid = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    ManageResponse response = (ManageResponse) msg.obj;
                    if (response != null) {
                        // The code treats "000000" as the terminal's success result; any other
                        // code falls to the else branch.
                        if (response.ResultCode.equals("000000")) {
                            String mer = response.VarValue;
                            // An empty or different merchant number stops the flow with a
                            // non-cancelable dialog whose two buttons both finish the activity;
                            // the terminal transaction is cancelled right away, and the return
                            // keeps pay() from running.
                            if (TextUtils.isEmpty(mer) || !mer.equals(PaymentManage.getMid())) {
                                setSweetDialogCancelable(false);
                                setSweetDialogCancelButton(false);
                                showSweetDialogByTypeWarning(
                                        "Prompt",
                                        "Wrong merchant number. Please call technical support.",
                                        getResources().getString(R.string.dialog_btn_cancel),
                                        getResources().getString(R.string.dialog_btn_ok), new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                dismissInitSweetAlertDialog();
                                                finishActivity();
                                            }
                                        }, new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                dismissInitSweetAlertDialog();
                                                finishActivity();
                                            }
                                        }
                                );
                                cancelTrans();
                                return;
                            }
                            // pay() is reached only when the terminal's MID equals the configured
                            // one.
                            pay();
                        }else {
                            // Both buttons finish the activity, whichever one the user picks, and
                            // the transaction is cancelled while the dialog is still showing.
                            setSweetDialogCancelable(false);
                            showSweetDialogByTypeWarning(
                                    "Prompt",
                                    "Pay " + response.ResultTxt.toUpperCase() + ". Whether or not to pay. ",
                                    getResources().getString(R.string.dialog_btn_cancel),
                                    getResources().getString(R.string.dialog_btn_ok), new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            dismissInitSweetAlertDialog();
                                            finishActivity();
                                        }
                                    }, new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            dismissInitSweetAlertDialog();
                                            finishActivity();
                                        }
                                    }
                            );
                            cancelTrans();
                        }

                    }
                    break;
                case 101:
                // Errors (101) and timeouts (102) are handled the same way: the title is the
                // result code as text and the message is the text reported by POSLink.
                case 102:
                    String m_title = msg.getData().getString("Title");
                    String m_message = msg.getData().getString("Message");
                    setSweetDialogCancelable(false);
                    showSweetDialogByTypeWarning(
                            m_title,
                            m_message,
                            getResources().getString(R.string.dialog_btn_cancel),
                            getResources().getString(R.string.dialog_btn_ok), new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    dismissInitSweetAlertDialog();
                                    finishActivity();
                                }
                            }, new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    dismissInitSweetAlertDialog();
                                    finishActivity();
                                }
                            }
                    );
                    cancelTrans();
                    break;
                case 103:
                    // In this handler the transaction is cancelled as soon as the status dialog is
                    // shown, not when a button is pressed.
                    String status = (String) msg.obj;
                    setSweetDialogCancelable(false);
                    showSweetDialogByTypeWarning(
                            "REPORTED STATUS",
                            status,
                            getResources().getString(R.string.dialog_btn_cancel),
                            getResources().getString(R.string.dialog_btn_ok), new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    dismissInitSweetAlertDialog();
                                    finishActivity();
                                }
                            }, new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    dismissInitSweetAlertDialog();
                                    finishActivity();
                                }
                            }
                    );
                    cancelTrans();
                    break;
            }
        }
    };
    /**
     * Replaced with a new instance on every getKitchenTime call.
     */
    private GregorianCalendar calendar;
    /**
     * 12-hour pattern; getKitchenTime appends "am" or "pm" itself because the pattern has no AM/PM
     * field.
     */
    private SimpleDateFormat formatter = new SimpleDateFormat("hh:mm");
    /**
     * Handles the outcome of the sale and the status text that MyRunnable posts; it uses the same
     * message codes as mHandlerMid.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    System.out.println("TRANSACTION_SUCCESSED");
                    PaymentResponse response = (PaymentResponse) msg.obj;
                    if (response != null) {
                        // Success: the card fields of the response are copied into a
                        // PayResultModel, with the merchant taken from the configured MID rather
                        // than from the terminal.
                        if (response.ResultCode.equals("000000")) {
                            showToast(response.ResultTxt);
                            PayResultModel model = new PayResultModel();
                            model.setAuthCode(response.AuthCode);
                            model.setBogusAccountNum(response.BogusAccountNum);
                            model.setCardType(response.CardType);
                            model.setRefNum(response.RefNum);
                            model.setMerchant(PaymentManage.getMid());

                            // The cardholder name is read from the PLNameOnCard tag in the ExtData
                            // XML; getXmlByTag gives "" when it cannot parse the XML, so the name
                            // may be empty.
                            String cardHoler = getXmlByTag(response.ExtData, "PLNameOnCard");
                            model.setCardHoler(cardHoler);
                            model.setInfo(response.ExtData);

                            payResponse(model);
                            // Runs after payResponse has handed the result on and started
                            // navigation.
                            cancelTrans();
                        }else {
                            // A non-success sale asks whether to cancel. One listener dismisses
                            // the dialog and starts a whole new sale through pay(), and the other
                            // finishes the activity. cancelTrans runs right after the dialog is
                            // shown, before the user chooses.
                            setSweetDialogCancelable(false);
                            setSweetDialogCancelButton(false);
                            showSweetDialogByTypeWarning(
                                    "Prompt",
                                    "Cancel Payment Process?",
                                    getResources().getString(R.string.dialog_btn_no),
                                    getResources().getString(R.string.dialog_btn_yes), new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            dismissInitSweetAlertDialog();
                                            pay();
                                        }
                                    }, new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            dismissInitSweetAlertDialog();
                                            finishActivity();
                                        }
                                    }
                            );
                            cancelTrans();
                        }

                    }
                    break;
                case 101:
                case 102:
                    String m_title = msg.getData().getString("Title");
                    String m_message = msg.getData().getString("Message");
                    // Same handling as in mHandlerMid: the dialog shows the result code and
                    // message, and either button finishes the activity.
                    setSweetDialogCancelable(false);
                    showSweetDialogByTypeWarning(
                            m_title,
                            m_message,
                            getResources().getString(R.string.dialog_btn_cancel),
                            getResources().getString(R.string.dialog_btn_ok), new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    dismissInitSweetAlertDialog();
                                    finishActivity();
                                }
                            }, new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    dismissInitSweetAlertDialog();
                                    finishActivity();
                                }
                            }
                    );
                    cancelTrans();
                    break;
                // Unlike in mHandlerMid, cancelTrans is called only when a button is pressed,
                // and either button finishes the activity.
                case 103:
                    String status = (String) msg.obj;
                    setSweetDialogCancelable(false);
                    // Each new status opens another non-cancelable warning dialog.
                    showSweetDialogByTypeWarning(
                            "REPORTED STATUS",
                            status,
                            getResources().getString(R.string.dialog_btn_cancel),
                            getResources().getString(R.string.dialog_btn_ok), new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    dismissInitSweetAlertDialog();
                                    cancelTrans();
                                    finishActivity();
                                }
                            }, new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    dismissInitSweetAlertDialog();
                                    cancelTrans();
                                    finishActivity();
                                }
                            }
                    );
                    break;
            }
        }
    };

    @Override
    public void onFragmentCreate() {
        xmlUtils = new XmlUtils();
        initPOSLink();
        setTask();

        if (poslink != null) payMid();
        else {
            setSweetDialogCancelable(false);
            setSweetDialogCancelButton(false);
            // The terminal could not be created. The first listener only dismisses the dialog, and
            // the second one goes to the main screen class stored in spImp and finishes this
            // activity.
            showSweetDialogByTypeWarning(
                    "Prompt",
                    "Equipment abnormal.Please contact the assistant",
                    getResources().getString(R.string.dialog_btn_ok),
                    getResources().getString(R.string.dialog_btn_ok), new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            dismissInitSweetAlertDialog();
                        }
                    }, new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            dismissInitSweetAlertDialog();
                            jumpActivityAndFinish(spImp.getMainClass(), true);
                        }
                    }
            );
        }
    }

    @Override
    protected boolean isIntentAnimation() {
        return false;
    }

    @Override
    protected boolean isTitleView() {
        return false;
    }

    @Override
    public void onFragmentActivityCreated() {

    }

    @Override
    public int setFragmentContentView() {
        return R.layout.payment_fragment;
    }

    @Override
    public void findFragmentViewById(View mRootView, Bundle savedInstanceState) {
        loading_view = mRootView.findViewById(R.id.loading_view);
        tip_tv = mRootView.findViewById(R.id.tip_tv);
    }

    @Override
    public void post() {

    }

    @Override
    public void post(Object obj) {

    }

    @Override
    public void run() {

    }

    @Override
    public void setFragmentListener() {
        Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.a_anim);
        if (hyperspaceJumpAnimation != null) {
            loading_view.startAnimation(hyperspaceJumpAnimation);
        }else {
            loading_view.setAnimation(hyperspaceJumpAnimation);
            loading_view.startAnimation(hyperspaceJumpAnimation);
        }
        // Setting a click listener makes the view clickable, so taps on the spinner are consumed
        // there instead of reaching the views underneath.
        loading_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
    }

    private void initPOSLink() {
        // Creates the PosLink through the wrapper; the callback stores it in poslink, and
        // onFragmentCreate checks that field as soon as this method returns.
        POSLinkCreatorWrapper.createSync(getActivity(), new AppThreadPool.FinishInMainThreadCallback<PosLink>() {
            @Override
            public void onFinish(PosLink createdPosLink) {
                poslink = createdPosLink;
            }
        });
    }

    private void pay() {
       // Each call builds a new task because an AsyncTask instance can run only once; this is also
       // how the retry in mHandler starts another sale.
       new PostLinkTask().execute();
    }

    private void payMid() {
        // Each call builds a new task because an AsyncTask instance can run only once.
        new PostLinkMidTask().execute();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Clears the task's reference to this fragment before the instance state is saved.
        if (mTask != null) mTask.setFragment(null);
        super.onSaveInstanceState(outState);
    }

    private void processMid() {
        // Runs on the worker thread of PostLinkMidTask and asks the terminal for the variable
        // named "MID"; the reply ends up in poslink.ManageResponse.
        ManageRequest mr = new ManageRequest();
        mr.VarName = "MID";
        mr.TransType = 2;
        mr.EDCType = 1;

        poslink.ManageRequest = mr;
        // TCP connection to the terminal, using the timeout, serial port, baud rate, IP and port
        // configured in PaymentManage and the fixed host "TransIT".
        CommSetting cs = new CommSetting();
        cs.setType("TCP");
        cs.setTimeOut(PaymentManage.getTimeOut());
        cs.setSerialPort(PaymentManage.getSerialPort());
        cs.setBaudRate(PaymentManage.getBaudRate());
        cs.setDestIP(PaymentManage.getDestIP());
        cs.setDestPort(PaymentManage.getDestPort());
        cs.setMacAddr("");
        cs.setHost("TransIT");

        poslink.SetCommSetting(cs);
        // Status polling starts 500 ms from now on this handler's Looper, so it keeps running
        // there while ProcessTrans blocks this worker thread.
        mHandlerMid.postDelayed(MyRunnable, 500);

        try {
            // If the sleep is interrupted, ProcessTrans is skipped and ptr keeps whatever value it
            // had before, and that value is what onPostExecute reads.
            Thread.sleep(500);
            ptr = poslink.ProcessTrans();
            // MyRunnable reposts itself through mHandler, so after its first run the pending
            // callback sits on mHandler rather than mHandlerMid. Removing it from both handlers
            // stops polling whether or not it has run yet.
            mHandlerMid.removeCallbacks(MyRunnable);
            mHandler.removeCallbacks(MyRunnable);

        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    private class PostLinkMidTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            // Looper.prepare throws if the thread already has a Looper, and AsyncTask reuses pool
            // threads, so it is called only when none exists.
            if(Looper.myLooper() == null) {
                Looper.prepare();
            }
            processMid();
            return null;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (ptr.Code == ProcessTransResult.ProcessTransResultCode.OK) {
                ManageResponse response = poslink.ManageResponse;
                Message message = new Message();
                message.what = 100;
                message.obj = response;
                mHandlerMid.sendMessage(message);
                Log.i(TAG, "Transaction succeed!");
            } else if (ptr.Code == ProcessTransResult.ProcessTransResultCode.TimeOut) {
                Message message = new Message();
                message.what = 102;
                Bundle bd = new Bundle();
                bd.putString("Title", String.valueOf(ptr.Code));
                bd.putString("Message", ptr.Msg);
                message.setData(bd);
                mHandlerMid.sendMessage(message);

                Log.e(TAG, "Transaction TimeOut! " + ptr.Code);
                Log.e(TAG, "Transaction TimeOut! " + ptr.Msg);
            } else {
                Message message = new Message();
                message.what = 101;
                Bundle bd = new Bundle();
                bd.putString("Title", String.valueOf(ptr.Code));
                bd.putString("Message", ptr.Msg);
                message.setData(bd);
                mHandlerMid.sendMessage(message);

                Log.e(TAG, "Transaction Error! " + ptr.Code);
                Log.e(TAG, "Transaction Error! " + ptr.Msg);
            }
        }
    }

    private Float getAmountOld() {
        // Pay-and-send orders are totalled over all orders; otherwise only the checked items from
        // the stored order JSON are totalled with tax.
        if (spImp.isPayAndSend()) return getAmountByPaySendOld();
        List<OrderModel> orderModels = new ArrayList<>();
        if (!TextUtils.isEmpty(PaymentManage.getOrderInfo()))
            orderModels = gson.fromJson(PaymentManage.getOrderInfo(), type);

        float amount = OrderManage.getTotalByChecked(orderModels, PaymentManage.getTax());
        // An empty tip counts as 0. A non-numeric tip throws NumberFormatException, which is not
        // caught here.
        amount += (!TextUtils.isEmpty(PaymentManage.getTip())) ? Float.parseFloat(PaymentManage.getTip()) : 0.0f;
        // Rounds to cents. For example, 12.345 becomes Math.round(1234.5) = 1235, which gives
        // 12.35.
        return Math.round(amount*100)/100f;
    }

    private Float getAmountByPaySendOld() {
        // Sums every order with the tax rate, then adds the tip and rounds to cents the same way
        // as getAmountOld.
        float amount = OrderManage.getTotal(PaymentManage.getTax());
        amount += (!TextUtils.isEmpty(PaymentManage.getTip())) ? Float.parseFloat(PaymentManage.getTip()) : 0.0f;
        return Math.round(amount*100)/100f;
    }

    private Float getAmount() {
        // Starts at 0 so that any failure below returns 0, which process then sends to the
        // terminal as the amount "0".
        float amount = 0f;
        try {
            if (spImp.isPayAndSend()) {
                amount = getAmountByPaySend();
                return amount;
            }
            List<OrderModel> orderModels = new ArrayList<>();

            if (!TextUtils.isEmpty(PaymentManage.getOrderInfo()))
                orderModels = gson.fromJson(PaymentManage.getOrderInfo(), type);
            // Totals the checked orders held by OrderManage, not the orderModels parsed just
            // above. Tax and tip must both parse as floats; an empty tip throws
            // NumberFormatException, which the catch turns into a toast and a result of 0.
            amount = OrderManage.getAllItemPrice(
                    OrderManage.getOrdersBycChecked(),
                    Float.parseFloat(PaymentManage.getTax()),
                    Float.parseFloat(PaymentManage.getTip()),
                    PaymentManage.isTaxAfterDiscount()
            ).getTotal();
            return amount;


        }catch (Exception e) {
            showToast("amount catch [" + e.getMessage() + "]");
            e.printStackTrace();
            return amount;
        }finally {
            // Runs after the return value is taken, so the toast shows the returned amount
            showToast("" + amount);
        }
    }

    private Float getAmountByPaySend() {
        float amount = 0f;
        try {
            // Totals the orders parsed from the stored order JSON with the tax rate, the tip and
            // the tax-after-discount flag.
            amount = OrderManage.getAllItemPrice(
                    gson.fromJson(PaymentManage.getOrderInfo(), type),
                    Float.parseFloat(PaymentManage.getTax()),
                    Float.parseFloat(PaymentManage.getTip()),
                    PaymentManage.isTaxAfterDiscount()
            ).getTotal();
        }catch (Exception e) {
            e.printStackTrace();
            showToast("amount catch [" + e.getMessage() + "]");
        }finally {
            // Falls back to the old total calculation when no amount was computed
            if (amount == 0f || amount == 0.0f) {
                showToast("" + amount);
                amount = getAmountByPaySendOld();
                return amount;
            }
            showToast("" + amount);
        }
        return amount;
    }

    private void process() {
        // Runs on the worker thread of PostLinkTask and fills poslink.PaymentRequest for the sale.
        PaymentRequest pr = new PaymentRequest();
        // The terminal takes the amount in cents as a string, rounded to the nearest cent (19.05f
        // * 100 is 1904.9999). If getAmount fails, it returns 0 and "0" is sent.
        pr.Amount = String.valueOf(Math.round(getAmount() * 100));
        pr.TenderType = 1;
        pr.TransType = 2;
        // Every sale sends the same fixed ECR reference "1".
        pr.ECRRefNum = "1";
        pr.MerchantKey = "MID";

        poslink.PaymentRequest = pr;
        // A GETVAR request for "MID" is attached as well; onTaskCompleted logs the VarValue of its
        // response.
        ManageRequest mr = new ManageRequest();
        mr.VarName = "MID";
        mr.TransType = mr.ParseTransType("GETVAR");

        poslink.ManageRequest = mr;
        CommSetting cs = new CommSetting();
        cs.setType("TCP");
        cs.setTimeOut(PaymentManage.getTimeOut());
        cs.setSerialPort(PaymentManage.getSerialPort());
        cs.setBaudRate(PaymentManage.getBaudRate());
        cs.setDestIP(PaymentManage.getDestIP());
        cs.setDestPort(PaymentManage.getDestPort());
        cs.setMacAddr("");
        cs.setHost("TransIT");

        poslink.SetCommSetting(cs);
        // Polling is posted on mHandler and removed only from mHandler, unlike processMid, because
        // this is where MyRunnable reposts itself.
        mHandler.postDelayed(MyRunnable, 500);

        try {
            // If the sleep is interrupted, ProcessTrans is skipped and ptr keeps its previous
            // value.
            Thread.sleep(500);
            ptr = poslink.ProcessTrans();
            mHandler.removeCallbacks(MyRunnable);

        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    private void payResponse(PayResultModel model) {
        // Stores the payment details as JSON in the order preferences: the order id, the
        // PayResultModel as JSON (or "" when it is null), the "Credit Card" tag, the POS name and
        // the tip.
        PaymentSuccessInfoModel spModel = new PaymentSuccessInfoModel();
        spModel.setOrderId(orderSpImp.getOrderId());
        if (model != null)  spModel.setPayInfo(gson.toJson(model));
        else  spModel.setPayInfo("");

        spModel.setPaymentTag("Credit Card");
        spModel.setPosName(PaymentManage.getPosName());
        spModel.setTip(PaymentManage.getTip());
        orderSpImp.setPaymentSuccessPayInfo(gson.toJson(spModel));

        // The order is saved to the database before any navigation or server request.
        saveOrderData();
        if (spImp.isPayAndSend()) {
            payResponseByPaySend(model);
            return;
        }
        // Updates the order total kept for this location and today's date; orderPayAjaxParams2
        // reads the same key to build the invoice number.
        spImp.setOrderTotal(spImp.getLocationId(), getDate());
        if (spImp.isPrintReceipt()) {
            Map<String, Object> map = new HashMap<>();
            // The model goes into the navigation map under key "0" and is also kept in
            // PaymentManage. The print path goes straight to the receipt screen without the
            // orderPay request.
            map.put("0", model);
            PaymentManage.setPayResultModel(model);
            jumpActivity(PrintReceiptActivity.class, true, map);
        }else {
            Map<String, Object> map = new HashMap<>();
            map.put("0", model);
            PaymentManage.setPayResultModel(model);
            orderPayByFinish(model, map);
        }

    }

    private void payResponseByPaySend(PayResultModel model) {
        // Updates the per-location order total for today's date; orderPayAjaxParams2 later reads
        // it to build the invoice number.
        spImp.setOrderTotal(spImp.getLocationId(), getDate());
        Map<String, Object> map = new HashMap<>();
        map.put("0", model);
        PaymentManage.setPayResultModel(model);

        // Stamps the checkout with the current kitchen time, keeps only the checked orders, and
        // saves them to the order preferences before the server call.
        OrderManage.setOrdersByCheckout(getKitchenTime());
        OrderManage.setOrderModels(OrderManage.getOrdersBycChecked());
        orderSpImp.setOrderInfo(gson.toJson(OrderManage.getOrders()));

        if (spImp.isPrintReceipt()) {
            orderPayByPrinter(model, map);
            return;
        }
        orderPayByFinish(model, map);
    }

    private void saveOrderData() {
        // Creates the DAO on first use; if there is no order id it returns without writing, so the
        // id set below is always non-empty.
        if (orderDao == null) {
            orderDao = new OrderDaoImp(getContext());
        }
        if (TextUtils.isEmpty(orderSpImp.getOrderId())) return;
        OrderDbModel dbModel = new OrderDbModel();
        dbModel.setOrderId(TextUtils.isEmpty(orderSpImp.getOrderId()) ? "" : orderSpImp.getOrderId());
        dbModel.setOrderType(orderSpImp.isOnlineTag() ? "Online" : "Offline");
        // Pay-and-send saves every order; otherwise only the checked orders are saved.
        if (spImp.isPayAndSend())
            dbModel.setOrderJson(gson.toJson(OrderManage.getOrders()));
        else
            dbModel.setOrderJson(gson.toJson(OrderManage.getOrdersBycChecked()));
        dbModel.setCreateDate(orderSpImp.getOrderTime() + "");
        dbModel.setTableCode(orderSpImp.getTableCode());
        dbModel.setEatTag(orderSpImp.getEatTag());
        dbModel.setPayTag(PaymentManage.getPaymentTag());
        dbModel.setTips(PaymentManage.getTip());
        dbModel.setOrderDiscount(gson.toJson(PaymentManage.getOrderDiscountModel()));
        dbModel.setOrderServiceCharge(gson.toJson(PaymentManage.getOrderServiceChargeModel()));
        dbModel.setOrderTaxRate(PaymentManage.getTax());
        dbModel.setTaxAfterDiscount(PaymentManage.isTaxAfterDiscount());
        // On the path without printing this method runs again from onOrderPayByFinishCallback,
        // before clearOrder, so the same order id is written twice.
        orderDao.insertOrderByQuery(dbModel);
    }

    private String getKitchenTime() {
        // For example, at 14:05 the formatter gives "02:05" and the calendar reports PM, so the
        // result is "02:05 pm". The date and the calendar each read the clock separately.
        Date date = new Date(System.currentTimeMillis());
        calendar = new GregorianCalendar();
        String time = (calendar.get(GregorianCalendar.AM_PM) == Calendar.AM) ? "am" : "pm";
        return formatter.format(date) + " " + time;
    }
    private void cancelTrans() {
        // Does nothing when the terminal was never created, so it can be called from every dialog
        // path and from onDestroy.
        if (poslink != null) {
            poslink.CancelTrans();
        }
    }

    /**
     * Reads the content of the given tag from an XML string.
     * @param xml
     * @param tag
     * @return the tag content, or an empty string if parsing fails
     */
    private String getXmlByTag(String xml, String tag) {
        // The return inside finally hands back tagData even after an exception; a null xml throws
        // inside the try, is caught, and gives "".
        String tagData = "";
        try {
            ByteArrayInputStream dsXml = new ByteArrayInputStream(xml.getBytes("UTF-8"));
            tagData = xmlUtils.pull2xml(dsXml, tag);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            return tagData;
        }
    }

    @Override
    public void onTaskCompleted() {
        dataFragment.removeData();
        if (ptr.Code == ProcessTransResult.ProcessTransResultCode.OK) {
            PaymentResponse response = poslink.PaymentResponse;
            Log.i(TAG,"ManageRequest=" + poslink.ManageResponse.VarValue);
            Message message = new Message();
            message.what = 100;
            message.obj = response;
            mHandler.sendMessage(message);
            Log.i(TAG, "Transaction succeed!");
        } else if (ptr.Code == ProcessTransResult.ProcessTransResultCode.TimeOut) {
            Message message = new Message();
            message.what = 102;
            Bundle bd = new Bundle();
            bd.putString("Title", String.valueOf(ptr.Code));
            bd.putString("Message", ptr.Msg);
            message.setData(bd);
            mHandler.sendMessage(message);

            Log.e(TAG, "Transaction TimeOut! " + ptr.Code);
            Log.e(TAG, "Transaction TimeOut! " + ptr.Msg);
        } else {
            Message message = new Message();
            message.what = 101;
            Bundle bd = new Bundle();
            bd.putString("Title", String.valueOf(ptr.Code));
            bd.putString("Message", ptr.Msg);
            message.setData(bd);
            mHandler.sendMessage(message);

            Log.e(TAG, "Transaction Error! " + ptr.Code);
            Log.e(TAG, "Transaction Error! " + ptr.Msg);
        }
    }

    @Override
    public Dialog createDialog() {
        // Builds the progress dialog with the payment prompt and passes this fragment as the
        // listener that receives onSetListener.
        return ProcessProgressDialog.createDialog(getActivity(), getResources().getString(R.string.payment_process_prompt), true, false, this);
    }

    @Override
    public void onSetListener(ProgressDialog dialog, boolean cancelable, boolean dismissListener) {
        if (cancelable){
            LogStaticWrapper.getLog().d("ProcessProgressDialog, onSetListener cancelable");
            dialog.setButton("Cancel Process", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    LogStaticWrapper.getLog().d("ProcessProgressDialog, click cancel");
                    poslink.CancelTrans();
                }
            });
        }
        if (dismissListener){
            LogStaticWrapper.getLog().d("ProcessProgressDialog, onSetListener dismiss");
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    LogStaticWrapper.getLog().d("ProcessProgressDialog, onDismiss");
                    poslink.CancelTrans();
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelTrans();
    }

    private void orderPayByPrinter(PayResultModel model, final Map<String, Object> map) {
        // Reports the payment to the server. Success and failure both open the receipt screen with
        // the same map, so a failed request does not block printing; an authorization failure
        // leads to no navigation.
        McPosOrderUtils.getInstance(getContext(), true).orderPay(orderPayAjaxParams2(model), new McPosHttpCallback() {
            @Override
            public void onSuccessCallback(String result, McPosBaseModel baseModel) {
                jumpActivity(PrintReceiptActivity.class, true, map);
            }

            @Override
            public void onFailureCallback(int code, String msg) {
                jumpActivity(PrintReceiptActivity.class, true, map);
            }

            @Override
            public void onAuthorizationFailureCallback() {

            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSuccessCallback(String result) {

            }
        });
    }

    private void orderPayByFinish(PayResultModel model, Map<String, Object> map) {
        // Reports the payment to the server; success and failure both end in
        // onOrderPayByFinishCallback, and an authorization failure leaves the screen as it is.
        McPosOrderUtils.getInstance(getContext(), true).orderPay(orderPayAjaxParams2(model), new McPosHttpCallback() {
            @Override
            public void onSuccessCallback(String result, McPosBaseModel baseModel) {
                onOrderPayByFinishCallback();
            }

            @Override
            public void onFailureCallback(int code, String msg) {
                onOrderPayByFinishCallback();
            }

            @Override
            public void onAuthorizationFailureCallback() {

            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSuccessCallback(String result) {

            }
        });
    }

    private void onOrderPayByFinishCallback() {
        // saveOrderData must run before clearOrder, because clearOrder resets the order
        // preferences that hold the order id it needs.
        saveOrderData();
        clearOrder();
        jumpActivityAndClear(spImp.getMainClass(), true, "0", "show_dialog");
    }

    private void clearOrder() {
        // Resets the order preferences and the order, model and payment stores only when an order
        // id is present.
        if (!TextUtils.isEmpty(orderSpImp.getOrderId())) {
            orderSpImp.init();
            OrderManage.init();
            OrderModelManage.init();
            PaymentManage.init();
        }
    }

    public Map<String, String> orderPayAjaxParams2(PayResultModel model) {
        // A null model is replaced by an empty one, so the card fields below come from a new
        // PayResultModel instead of throwing.
        if (model == null) model = new PayResultModel();
        String ks = spImp.getKs();
        int orderTotal = spImp.getOrderTotal(spImp.getLocationId(), getDate());
        // The invoice suffix is "1" when the stored count is 0, and otherwise the count itself.
        // For example, a ks of "K2" and a count of 7 give an invoice_no of "K27".
        String invoiceSuffix = orderTotal == 0 ? "1" : "" + spImp.getOrderTotal(spImp.getLocationId(), getDate());
        Map<String, String> params = new HashMap<>();
        params.put("order_id", orderSpImp.getOrderId());
        params.put("payment", "Credit Card");
        params.put("type", "2");
        params.put("authCode", model.getAuthCode());
        params.put("bogusAccountNum", model.getBogusAccountNum());
        params.put("cardPossessor", model.getCardHoler());
        // "Eat in" is sent only when the eat tag equals the ordinal of DINE_IN; every other tag is
        // sent as "Take out".
        params.put("eatType", orderSpImp.getEatTag() == OrderSpImp.EAT_TAG.DINE_IN.ordinal() ? "Eat in" : "Take out");
        params.put("invoice_no", ks + invoiceSuffix);
        // Falls back to ks when no POS name is configured.
        params.put("terminalName", TextUtils.isEmpty(PaymentManage.getPosName()) ? spImp.getKs() : PaymentManage.getPosName());
        if (!TextUtils.isEmpty(model.getRefNum())) params.put("refnum", model.getRefNum());
        else params.put("refnum", "");
        params.put("tips", PaymentManage.getTip());
        params.put("isPayBeforeSendOrder", spImp.isPayAndSend() ? "1" : "0");
        params.put("orderDiscount", gson.toJson(PaymentManage.getOrderDiscountModel()));
        params.put("orderServiceCharge", gson.toJson(PaymentManage.getOrderServiceChargeModel()));
        List<OrderModel> orderModels = gson.fromJson(PaymentManage.getOrderInfo(), type);
        // The full price breakdown returned by getAllItemPrice is sent as JSON. The tax and tip
        // must parse as floats, because a NumberFormatException here is not caught and passes to
        // the caller.
        params.put("orderTotal", gson.toJson(OrderManage.getAllItemPrice(
                orderModels,
                Float.parseFloat(PaymentManage.getTax()),
                Float.parseFloat(PaymentManage.getTip()),
                PaymentManage.isTaxAfterDiscount()
        )));
        params.put("push", "0");
        return params;
    }

    private class PostLinkTask extends AsyncTask<Void, Void, Void> {
        /**
         * Same Looper guard as PostLinkMidTask, then runs the blocking sale in process().
         */
        @Override
        protected Void doInBackground(Void... params) {
            if(Looper.myLooper() == null) {
                Looper.prepare();
            }
            process();
            return null;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (ptr.Code == ProcessTransResult.ProcessTransResultCode.OK) {
                PaymentResponse response = poslink.PaymentResponse;
                Message message = new Message();
                message.what = 100;
                message.obj = response;
                mHandler.sendMessage(message);
                Log.i(TAG, "Transaction succeed!");
            } else if (ptr.Code == ProcessTransResult.ProcessTransResultCode.TimeOut) {
                Message message = new Message();
                message.what = 102;
                Bundle bd = new Bundle();
                bd.putString("Title", String.valueOf(ptr.Code));
                bd.putString("Message", ptr.Msg);
                message.setData(bd);
                mHandler.sendMessage(message);

                Log.e(TAG, "Transaction TimeOut! " + ptr.Code);
                Log.e(TAG, "Transaction TimeOut! " + ptr.Msg);
            } else {
                Message message = new Message();
                message.what = 101;
                Bundle bd = new Bundle();
                bd.putString("Title", String.valueOf(ptr.Code));
                bd.putString("Message", ptr.Msg);
                message.setData(bd);
                mHandler.sendMessage(message);

                Log.e(TAG, "Transaction Error! " + ptr.Code);
                Log.e(TAG, "Transaction Error! " + ptr.Msg);
            }
        }
    }

    // Polls the terminal's reported status every 500 ms and shows each new status
    final Runnable MyRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                Thread.sleep(0);
                int report = poslink.GetReportedStatus();
                if (report != lastReportedStatus) {
                    switch (report) {
                        case 0: {
                            Message message = new Message();
                            message.what = 103;
                            message.obj = "Ready for CARD INPUT";
                            mHandler.sendMessage(message);
                            break;
                        }
                        case 1: {
                            Message message = new Message();
                            message.what = 103;
                            message.obj = "Ready for PIN ENTRY";
                            mHandler.sendMessage(message);
                            break;
                        }
                        case 2: {
                            Message message = new Message();
                            message.what = 103;
                            message.obj = "Ready for SIGNATURE";
                            mHandler.sendMessage(message);
                            break;
                        }
                        case 3: {
                            Message message = new Message();
                            message.what = 103;
                            message.obj = "Ready for ONLINE PROCESSING";
                            mHandler.sendMessage(message);
                            break;
                        }
                        case 4: {
                            Message message = new Message();
                            message.what = 103;
                            message.obj = "Ready for NEW CARD INPUT";
                            mHandler.sendMessage(message);
                            break;
                        }
                    }
                    // Updated even for codes that sent no message. For example, the sequence 0, 0,
                    // 5, 0 shows the card input text twice, first at the opening 0 and again at
                    // the last 0.
                    lastReportedStatus = report;
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // Always reposts itself every 500 ms, so polling goes on until processMid or process
            // removes it with removeCallbacks.
            mHandler.postDelayed(this, 500);
        }
    };
    /**
     * Starts at -1 so that the first status read, including 0, counts as new. It is never reset,
     * so a later sale that opens in the same status as the last one seen shows no message for that
     * status.
     */
    private int     lastReportedStatus = -1;
}
