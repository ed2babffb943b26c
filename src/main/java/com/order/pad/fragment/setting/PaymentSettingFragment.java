/*
 * Shows and edits the payment-terminal settings held in spImp. These cover the terminal connection
 * fields, two payment-mode switches where turning either on turns the other off, a dialog
 * password, and a read-only list of POS entries. The widgets are bound by findFragmentViewById and
 * filled from spImp in onFragmentActivityCreated. After that, each button validates only its own
 * fields before writing them back. The refresh button fetches the POS list remotely and stores the
 * returned JSON, which initPosInfo parses into the text shown in posLisInfo.
 */
package com.order.pad.fragment.setting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.order.pad.R;
import com.order.pad.base.BaseProjectFragment;
import com.order.pad.mcpos.McPosHttpCallback;
import com.order.pad.mcpos.model.McPosBaseModel;
import com.order.pad.mcpos.utils.setting.McPosSettingUtils;
import com.order.pad.model.PosModel;

import java.lang.reflect.Type;
import java.util.List;

public class PaymentSettingFragment extends BaseProjectFragment {

    private EditText posNameEd, timeOutEd, serialPortEd, baudRateEd, destIpEd, destPortEd, dialogPasswordEd;
    private Button saveBtn, save2Btn, upPosBtn;
    private LinearLayout terminalInfoLin;
    private Switch switchPaymentPortfolio;
    private Switch switchPaymentA920;
    private TextView posLisInfo;
    /**
     * Gson needs the full generic type to build a List of PosModel rather than a list of maps, and
     * List<PosModel>.class cannot be written because of erasure, so the anonymous TypeToken
     * subclass captures it.
     */
    private Type type = new TypeToken<List<PosModel>>() {
    }.getType();
    /**
     * Holds the list parsed by the latest initPosInfo call that found stored data; each such call
     * replaces it.
     */
    private List<PosModel> posModels;

    @Override
    public int setFragmentContentView() {
        return R.layout.payment_setting_fragment;
    }

    @Override
    public void findFragmentViewById(View mView, Bundle savedInstanceStat) {
        posNameEd = mView.findViewById(R.id.posNameEd);
        timeOutEd = mView.findViewById(R.id.timeOutEd);
        serialPortEd = mView.findViewById(R.id.serialPortEd);
        baudRateEd = mView.findViewById(R.id.baudRateEd);
        destIpEd = mView.findViewById(R.id.destIpEd);
        destPortEd = mView.findViewById(R.id.destPortEd);
        saveBtn = mView.findViewById(R.id.saveBtn);
        terminalInfoLin = mView.findViewById(R.id.terminalInfoLin);
        switchPaymentPortfolio = mView.findViewById(R.id.switchPaymentPortfolio);
        dialogPasswordEd = mView.findViewById(R.id.dialogPasswordEd);
        save2Btn = mView.findViewById(R.id.save2Btn);
        switchPaymentA920 = mView.findViewById(R.id.switchPaymentA920);
        posLisInfo = mView.findViewById(R.id.posLisInfo);
        upPosBtn = mView.findViewById(R.id.upPosBtn);
    }


    @Override
    public void setFragmentListener() {
        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paymentSave();
            }
        });
        // A click listener is used rather than a checked-change listener, so the setChecked calls
        // made by the other switch's handler do not re-enter this one and the two handlers cannot
        // bounce off each other.
        switchPaymentPortfolio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean portfolio = switchPaymentPortfolio.isChecked();
                spImp.setPaymentPortfolio(portfolio);
                terminalInfoLin.setVisibility(portfolio ? View.VISIBLE : View.GONE);
                // The A920 switch is cleared only when portfolio mode is turned on; turning
                // portfolio off leaves A920 as it was.
                if (portfolio) {
                    switchPaymentA920.setChecked(!portfolio);
                    spImp.setPaymentA920(!portfolio);
                }
            }
        });
        switchPaymentA920.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean a920 = switchPaymentA920.isChecked();
                spImp.setPaymentA920(a920);
                // Enabling A920 clears portfolio mode in storage and on screen and hides its
                // terminal fields; disabling A920 touches nothing else.
                if (a920) {
                    spImp.setPaymentPortfolio(false);
                    switchPaymentPortfolio.setChecked(false);
                    terminalInfoLin.setVisibility(View.GONE);
                }
            }
        });
        save2Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveDialogPwd();
            }
        });
        upPosBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                upPosInfo();
            }
        });
    }

    /**
     * Stores the trimmed text, so a password made only of spaces counts as empty and is rejected
     * before anything is written.
     */
    private void saveDialogPwd() {
        if (TextUtils.isEmpty(dialogPasswordEd.getText().toString().trim())) {
            showToast("Please enter the Password");
            return;
        }
        spImp.setPaymentDialogPassword(dialogPasswordEd.getText().toString().trim());
        showToast("successful");
    }

    @Override
    public void onFragmentCreate() {

    }

    /**
     * Each field shows the stored value even if it was never set. The terminal panel's visibility
     * follows the stored portfolio flag.
     */
    @Override
    public void onFragmentActivityCreated() {
        posNameEd.setText(spImp.getPosName());
        timeOutEd.setText(spImp.getTimeOut());
        serialPortEd.setText(spImp.getSerialPort());
        destIpEd.setText(spImp.getDestIp());
        destPortEd.setText(spImp.getDestPort());
        baudRateEd.setText(spImp.getBaudRate());
        switchPaymentPortfolio.setChecked(spImp.isPaymentPortfolio());
        terminalInfoLin.setVisibility(switchPaymentPortfolio.isChecked() ? View.VISIBLE : View.GONE);
        switchPaymentA920.setChecked(spImp.isPaymentA920());
        dialogPasswordEd.setText(spImp.getPaymentDialogPassword());
        initPosInfo();
    }

    /**
     * Fields are checked in screen order, and the first blank one stops with a toast and saves
     * nothing. The baud rate is not checked and is stored as entered, even when blank.
     */
    private void paymentSave() {
        if (TextUtils.isEmpty(posNameEd.getText().toString().trim())) {
            showToast("Please enter the PosName");
            return;
        }

        if (TextUtils.isEmpty(timeOutEd.getText().toString().trim())) {
            showToast("Please enter the TimeOut");
            return;
        }
        if (TextUtils.isEmpty(serialPortEd.getText().toString().trim())) {
            showToast("Please enter the Serial Port");
            return;
        }

        if (TextUtils.isEmpty(destIpEd.getText().toString().trim())) {
            showToast("Please enter the Dest IP");
            return;
        }
        if (TextUtils.isEmpty(destPortEd.getText().toString().trim())) {
            showToast("Please enter the Dest Port");
            return;
        }
        spImp.setPosName(posNameEd.getText().toString().trim());
        spImp.setTimeOut(timeOutEd.getText().toString().trim());
        spImp.setSerialPort(serialPortEd.getText().toString().trim());
        spImp.setBaudRate(baudRateEd.getText().toString().trim());
        spImp.setDestIp(destIpEd.getText().toString().trim());
        spImp.setDestPort(destPortEd.getText().toString().trim());
        showToast("successful");
    }

    @Override
    public void post(Object data) {

    }

    @Override
    public void post() {

    }

    @Override
    protected boolean isTitleView() {
        return true;
    }

    @Override
    protected boolean isIntentAnimation() {
        return false;
    }

    /**
     * The loading dialog opened here is closed in onComplete, while success and failure each show
     * their own toast.
     */
    private void upPosInfo() {
        showSweetDialogLoading(loading);
        McPosSettingUtils.getInstance(getContext()).pos(new McPosHttpCallback() {
            @Override
            public void onSuccessCallback(String result, McPosBaseModel posBaseModel) {
                // The response data replaces the stored POS JSON before initPosInfo re-reads it,
                // so the list on screen reflects the fresh result.
                spImp.setPosInfo(posBaseModel.data);
                initPosInfo();
                showToast(posBaseModel.msg);
            }

            @Override
            public void onSuccessCallback(String result) {

            }

            @Override
            public void onFailureCallback(int code, String err) {
                showToast(err);
            }

            @Override
            public void onAuthorizationFailureCallback() {

            }

            @Override
            public void onComplete() {
                dismissSweetAlertLoadingDialog();
            }
        });
    }

    /**
     * Also records the current time in milliseconds through setTerminalDataTime on every call,
     * both at screen load and after each successful refresh.
     */
    private void initPosInfo() {
        spImp.setTerminalDataTime(String.valueOf((System.currentTimeMillis())));
        // With no stored POS JSON, posModels and the text view keep their previous contents.
        if (!TextUtils.isEmpty(spImp.getPosInfo())) {
            posModels = gson.fromJson(spImp.getPosInfo(), type);
            StringBuilder info = new StringBuilder();
            for (int i = 0; i < posModels.size(); i++) {
                info.append(posModels.get(i).getPos_name());
                info.append(" [");
                info.append(posModels.get(i).getPos_ip());
                info.append("]");
                // Entries are joined by newlines with none after the last; for two entries named
                // Bar and Kitchen this gives "Bar [ipA]\nKitchen [ipB]".
                if (i == (posModels.size() - 1)) {
                    info.append("");
                } else {
                    info.append("\n");
                }
            }
            posLisInfo.setText(info.toString());
        }
    }
}
