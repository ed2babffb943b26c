/*
 * Lists the POS terminals a card payment can go through and hands the chosen one to the payment
 * flow. The list is the stored POS JSON with an extra first entry, id -1, built from this device's
 * own POS settings. Picking an entry copies its connection fields into PaymentManage, along with
 * the tax, tip, order JSON, discount and service charge. It then computes the order total there,
 * tags the payment as credit card and opens the pay-loading screen.
 */
package com.order.pad.activity;

import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.order.pad.R;
import com.order.pad.adapter.PosListAdapter;
import com.order.pad.base.BaseFragmentProjectActivity;
import com.order.pad.manage.OrderManage;
import com.order.pad.manage.PaymentManage;
import com.order.pad.model.OrderModel;
import com.order.pad.model.PosModel;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class PosListActivity extends BaseFragmentProjectActivity {

    private PosListAdapter posListAdapter;
    private RecyclerView posRecyclerView;
    private List<PosModel> posModels;
    /**
     * TypeTokens keep the list element types for Gson, so the stored JSON comes back as PosModel
     * and OrderModel lists.
     */
    private Type type = new TypeToken<List<PosModel>>() {
    }.getType();
    private Type typeOrder = new TypeToken<List<OrderModel>>() {
    }.getType();

    @Override
    public void setContentView() {
        setContentView(R.layout.pos_list_activity);
    }

    @Override
    public void findViewById() {
        // Zero decor padding and MATCH_PARENT width and height stretch the window across the
        // screen, anchored to the top.
        Window window = this.getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.TOP;
        window.setAttributes(lp);

        posRecyclerView = findViewById(R.id.posRecyclerView);

        posModels = gson.fromJson(spImp.getPosInfo(), type);
        // Gson returns null when the stored text is null or empty, so an empty list is used and
        // the insert below cannot throw.
        if (posModels == null) {
            posModels = new ArrayList<>();
        }

        // The device's own POS settings always go in at index 0; id -1 sets that entry apart from
        // the stored terminals.
        PosModel posModel = new PosModel();
        posModel.setPos_id(-1);
        posModel.setPos_name(spImp.getPosName());
        posModel.setPos_timeout(spImp.getTimeOut());
        posModel.setPos_serialport(spImp.getSerialPort());
        posModel.setPos_baudrate(spImp.getBaudRate());
        posModel.setPos_ip(spImp.getDestIp());
        posModel.setPos_port(spImp.getDestPort());
        posModels.add(0, posModel);

        posListAdapter = new PosListAdapter(this, posModels, callback);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(RecyclerView.VERTICAL);
        posRecyclerView.setLayoutManager(manager);
        // Keeps up to 10 off-screen rows bound instead of rebinding them while scrolling.
        posRecyclerView.setItemViewCacheSize(10);
        posRecyclerView.setAdapter(posListAdapter);

    }

    @Override
    public void setListener() {
    }

    private PosListAdapter.ConnectCallback callback = new PosListAdapter.ConnectCallback() {
        @Override
        public void itemCallback(int position, PosModel posModel) {
            // Copies the chosen terminal's connection fields into PaymentManage.
            PaymentManage.setPosName(posModel.getPos_name());
            PaymentManage.setTimeOut(posModel.getPos_timeout());
            PaymentManage.setSerialPort(posModel.getPos_serialport());
            PaymentManage.setBaudRate(posModel.getPos_baudrate());
            PaymentManage.setDestIP(posModel.getPos_ip());
            PaymentManage.setDestPort(posModel.getPos_port());
            PaymentManage.setMid(spImp.getMid());
            // Tax and tip must be set before the total below, which reads them back from
            // PaymentManage and parses them as floats.
            PaymentManage.setTax(spImp.getTax());
            PaymentManage.setOrderInfo(orderSpImp.getOrderInfo());
            PaymentManage.setTip(orderSpImp.getOrderTip());
            PaymentManage.setPaymentTag(PaymentTypeActivity.CREDIT_CARD);
            PaymentManage.setOrderServiceChargeModel(OrderManage.getOrderServiceCharge());
            PaymentManage.setOrderDiscountModel(OrderManage.getOrderDiscountModel());
            // The order JSON is parsed from orderSpImp, the same text just copied into
            // PaymentManage, so the total matches the stored order info.
            List<OrderModel> orderModels = gson.fromJson(orderSpImp.getOrderInfo(), typeOrder);
            PaymentManage.setOrderAllItemPriceModel(OrderManage.getAllItemPrice(orderModels,
                    Float.parseFloat(PaymentManage.getTax()),
                    Float.parseFloat(PaymentManage.getTip()),
                    spImp.isTaxAfterDiscount()));
            // The total above reads the stored tax-after-discount setting, and this line copies
            // the same setting into PaymentManage.
            PaymentManage.setTaxAfterDiscount(spImp.isTaxAfterDiscount());

            jumpActivityAndFinish(PayLoadingActivity.class);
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
}
