package com.order.pad.activity.web.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.google.gson.reflect.TypeToken;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.DefaultWebClient;
import com.just.agentweb.WebChromeClient;
import com.just.agentweb.WebViewClient;
import com.order.pad.R;
import com.order.pad.activity.PasswordSettingActivity;
import com.order.pad.activity.PayLoadingActivity;
import com.order.pad.activity.PayTipsActivity;
import com.order.pad.activity.PaymentA920Activity;
import com.order.pad.activity.PaymentTypeActivity;
import com.order.pad.activity.SynopayTypeActivity;
import com.order.pad.activity.web.model.OrderInfoModel;
import com.order.pad.activity.web.view.WebLayout;
import com.order.pad.base.BaseWebActivity;
import com.order.pad.manage.OrderManage;
import com.order.pad.manage.PaymentManage;
import com.order.pad.mcpos.McPosHttpCallback;
import com.order.pad.mcpos.model.McPosBaseModel;
import com.order.pad.mcpos.utils.order.McPosOrderUtils;
import com.order.pad.model.OrderAllItemPriceModel;
import com.order.pad.model.OrderDiscountModel;
import com.order.pad.model.OrderModel;
import com.order.pad.model.OrderServiceChargeModel;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Loads the page at spImp's location URL in AgentWeb and exposes a JavaScript bridge named
 * "android". An order id passed in from the page is turned into a payment flow.
 */
public class MainWebActivity extends BaseWebActivity {

    protected AgentWeb mAgentWeb;
    private LinearLayout mLinearLayout;

    private WebViewClient mWebViewClient = new WebViewClient() {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return super.shouldOverrideUrlLoading(view, request);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Log.i("Info", "BaseWebActivity onPageStarted");
        }

    };
    private WebChromeClient mWebChromeClient = new WebChromeClient() {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        processExtraData();
        super.onCreate(savedInstanceState);
    }

    private void processExtraData() {
        getIntent();
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.main_web_activity);
    }

    @Override
    public void setListener() {

    }

    @Override
    public void findViewById() {
        mLinearLayout = (LinearLayout) findViewById(R.id.mLinearLayout);
        // -1 is MATCH_PARENT, so the web view fills mLinearLayout in both directions.
        mAgentWeb = AgentWeb.with(this)//传入Activity or Fragment
                .setAgentWebParent(mLinearLayout, new LinearLayout.LayoutParams(-1, -1))//传入AgentWeb 的父控件
                .useDefaultIndicator()// 使用默认样式进度条
                .setWebChromeClient(mWebChromeClient)
                .setWebViewClient(mWebViewClient)
                .setMainFrameErrorView(R.layout.agentweb_error_page, -1)
                .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK)
                .setWebLayout(new WebLayout(this))
                .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.ASK)//打开其他应用前询问
                .interceptUnkownUrl() //拦截找不到相关页面的Scheme
                .createAgentWeb()//创建AgentWeb
                .ready() //设置 WebSettings
                .go(getUrl()); //WebView载入该url地址的页面并显示

        //追加ua
        String ua = mAgentWeb.getWebCreator().getWebView().getSettings().getUserAgentString() + "_McPosPad";
        // Appends "_McPosPad" to the WebView's default user agent, so requests from this client
        // can be told apart.
        mAgentWeb.getWebCreator().getWebView().getSettings().setUserAgentString(ua);
        // Only methods marked @JavascriptInterface on JSInterface can be called from the page
        // through window.android.
        mAgentWeb.getJsInterfaceHolder().addJavaObject("android", new JSInterface());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent, so later getIntent calls return it instead of the launching one.
        setIntent(intent);
        processExtraData();
        mAgentWeb.getWebCreator().getWebView().loadUrl(getUrl());
        // loadUrl is asynchronous. The 1000 ms wait gives the reloaded page time to become the
        // current entry before history is cleared, so back cannot return to pages from before the
        // new intent. The wait is fixed and not tied to when loading finishes.
        mAgentWeb.getWebCreator().getWebView().postDelayed(new Runnable() {
            @Override
            public void run() {
                mAgentWeb.getWebCreator().getWebView().clearHistory();
            }
        }, 1000);
    }

    private String getUrl() {
        return spImp.getLocationUrl();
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

    /*****
     * 无法后退时重新加载首页
     */
    public boolean onRefreshWeb() {
        // Returns true when it reloaded the home URL because there was no back history. False
        // tells the caller that back navigation is still possible.
        if (!mAgentWeb.getWebCreator().getWebView().canGoBack()) {
            mAgentWeb.getWebCreator().getWebView().loadUrl(getUrl());
            return true;
        }
        return false;
    }


    class JSInterface {

        /**
         * WebView calls bridge methods on a background thread, not the main thread, so the order
         * (with its loading dialog) is fetched on the main thread.
         */
        @JavascriptInterface
        public void getClient(final String message) {
            runOnUiThread(() -> getOrderById(message));
        }

        @JavascriptInterface
        public void setStatus(final String message) {

        }

        @JavascriptInterface
        public void startFunction(final String message) {

        }

        @JavascriptInterface
        public void intentSetting() {
            jumpActivity(PasswordSettingActivity.class);
        }
    }


    /**
     * 通过订单号获取订单
     */
    public String getOrderById(String orderId) {
        showSweetDialogLoading(checkout);
        // The order arrives later in the callback. This method always returns null.
        McPosOrderUtils.getInstance(MainWebActivity.this, true).orderV2Order(orderId, new McPosHttpCallback() {
            @Override
            public void onSuccessCallback(String result, McPosBaseModel baseModel) {
                initOrderData(baseModel.data);
            }

            @Override
            public void onSuccessCallback(String result) {

            }

            @Override
            public void onFailureCallback(int status, String result) {
                showToast(result);
            }

            @Override
            public void onComplete() {
                // Closes the loading dialog that was shown before the request.
                dismissInitSweetAlertDialog();
            }

            @Override
            public void onAuthorizationFailureCallback() {
            }
        });

        return null;
    }


    private void initOrderData(String orderList) {
        // Null or empty data stops here with a toast, and no payment screen opens.
        if (TextUtils.isEmpty(orderList)) {
            showToast("Data error");
            return;
        }
        Type type = new TypeToken<List<OrderInfoModel>>() {
        }.getType();
        List<OrderInfoModel> orderInfoModels = gson.fromJson(orderList, type);
        // Only a response with exactly one order continues. Zero or several orders are ignored
        // without any message.
        if (orderInfoModels.size() == 1) {
            orderSuccessfulByPaySend(orderInfoModels.get(0));
        }
    }

    private void orderSuccessfulByPaySend(OrderInfoModel orderInfoModel) {
        // Payment state is reset and then filled again from the saved settings before each order.
        PaymentManage.init();
        PaymentManage.setPosName(spImp.getPosName());
        PaymentManage.setTimeOut(spImp.getTimeOut());
        PaymentManage.setSerialPort(spImp.getSerialPort());
        PaymentManage.setBaudRate(spImp.getBaudRate());
        PaymentManage.setDestIP(spImp.getDestIp());
        PaymentManage.setDestPort(spImp.getDestPort());
        PaymentManage.setMid(spImp.getMid());
        PaymentManage.setTax(spImp.getTax());

        OrderManage.init();
        OrderManage.setOrderModels(orderInfoModel.getOrders());
        // The orders are stored as JSON, and PaymentManage is given that same stored string.
        orderSpImp.setOrderInfo(gson.toJson(OrderManage.getOrders()));
        PaymentManage.setOrderInfo(orderSpImp.getOrderInfo());
        // Any tip left from an earlier order is cleared.
        orderSpImp.setOrderTip("");
        PaymentManage.setTip("");
        orderSpImp.setOrderId(orderInfoModel.getOrder_id());


        // An empty model stands in for a missing service charge, and the same is done for a
        // missing discount below.
        if (TextUtils.isEmpty(orderInfoModel.getOrderServiceCharge())) {
            PaymentManage.setOrderServiceChargeModel(new OrderServiceChargeModel());
        } else {
            PaymentManage.setOrderServiceChargeModel(gson.fromJson(orderInfoModel.getOrderServiceCharge(), OrderServiceChargeModel.class));
        }

        if (!TextUtils.isEmpty(orderInfoModel.getOrderDiscount())) {
            PaymentManage.setOrderDiscountModel(gson.fromJson(orderInfoModel.getOrderDiscount(), OrderDiscountModel.class));
        } else {
            PaymentManage.setOrderDiscountModel(new OrderDiscountModel());
        }

        List<OrderModel> orderModels = gson.fromJson(orderSpImp.getOrderInfo(), typeOrder);

        PaymentManage.setOrderAllItemPriceModel(gson.fromJson(orderInfoModel.getOrderTotal(), OrderAllItemPriceModel.class));

        PaymentManage.setTaxAfterDiscount(spImp.isTaxAfterDiscount());

        // The checks run in priority order: A920 wins over every other setting, then Synopay with
        // or without a payment portfolio, then a portfolio alone (tips screen or loading screen),
        // and otherwise callStaff.
        if (spImp.isPaymentA920()) {
            jumpActivity(PaymentA920Activity.class); // pax接口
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
     * Field initializers run before any method, so this is set before orderSuccessfulByPaySend
     * reads it, even though it is declared last.
     */
    private Type typeOrder = new TypeToken<List<OrderModel>>() {
    }.getType();
}
