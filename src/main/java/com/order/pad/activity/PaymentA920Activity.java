/*
 * Shows the saved order id as a 600×600 QR code and sends a "Payment By Pax" staff call when
 * opened; the call button sends the same message again. If the order id is empty or encoding
 * fails, a dialog offers either closing the screen or calling staff.
 */
package com.order.pad.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.zxing.BarcodeFormat;
import com.journeyapps.barcodescanner.BarcodeEncoder;
import com.order.pad.R;
import com.order.pad.base.BaseFragmentProjectActivity;

public class PaymentA920Activity extends BaseFragmentProjectActivity{
    private ImageButton leftBtn;
    private TextView leftText;
    private ImageButton rightBtn;
    private SimpleDraweeView orderCodeIv;
    private Button callStaffBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sends the staff call as soon as the screen is created, before the user does anything.
        callStaffPost("Payment By Pax");
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.payment_a920_activity);
    }

    @Override
    public void findViewById() {
        leftBtn = findViewById(R.id.leftBtn);
        leftText = findViewById(R.id.leftText);
        rightBtn = findViewById(R.id.rightBtn);
        // Hides the header's right button with INVISIBLE so the layout keeps its space.
        rightBtn.setVisibility(View.INVISIBLE);
        leftText.setText("Order");

        orderCodeIv = findViewById(R.id.orderCodeIv);
        callStaffBtn = findViewById(R.id.callStaffBtn);

        initQrCodeView();
    }

    @Override
    public void setListener() {
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });

        callStaffBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callStaffPost("Payment By Pax");
            }
        });
    }

    /**
     * Both failure cases, an empty order id and a null bitmap, lead to errorDialog. Only a
     * successful encode is shown.
     */
    private void initQrCodeView() {
        if (TextUtils.isEmpty(orderSpImp.getOrderId())) {
            errorDialog();
            return;
        }
        Bitmap bitmap = getQrCodeBitmap(orderSpImp.getOrderId());
        if (bitmap == null) {
            errorDialog();
            return;
        }

        orderCodeIv.setImageBitmap(bitmap);
    }

    /**
     * Encodes the id with ZXing's BarcodeEncoder. Any exception is printed and null is returned,
     * which initQrCodeView treats as an error.
     */
    private Bitmap getQrCodeBitmap(String id) {
        Bitmap bitmap = null;
        try {
            BarcodeEncoder barcodeEncoder = new BarcodeEncoder();
            bitmap = barcodeEncoder.encodeBitmap(id, BarcodeFormat.QR_CODE, 600, 600);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * The cancel listener dismisses the dialog and closes this screen. The CallStaff listener
     * dismisses it and calls callStaff, leaving the screen open.
     */
    private void errorDialog(){
        showSweetDialog("Prompt", "The QR code information is incorrect. Please choose another payment method or contact the staff.",
                getResources().getString(R.string.dialog_btn_cancel), "CallStaff", new SweetAlertDialog.OnSweetClickListener() {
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

    private void back(){
        finishActivity();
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
     * Unlike PayTipsActivity, this screen is full screen and uses the base title view.
     */
    @Override
    protected boolean isTitleView() {
        return true;
    }
}
