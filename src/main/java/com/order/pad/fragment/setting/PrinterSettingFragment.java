/*
 * Shows and edits the printer settings held in spImp: address and port for the main printer and
 * for the offline printer, plus three print-option switches. initPrinterData fills every widget
 * from storage. Each save button validates and stores only its own pair of fields. The switches
 * write to spImp as soon as their checked state changes.
 */
package com.order.pad.fragment.setting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;

import com.order.pad.R;
import com.order.pad.base.BaseProjectFragment;

public class PrinterSettingFragment extends BaseProjectFragment {

    /**
     * The main printer and the offline printer each have their own IP and port fields and their
     * own save button.
     */
    private EditText ipEd, portEd, offlineIpEd, offlinePortEd;
    private Button saveBtn, saveOfflinePrinterBtn;
    private Switch totalSwitch, locatorSwitch, receiptSwitch;

    @Override
    public int setFragmentContentView() {
        return R.layout.printer_setting_fragment;
    }

    @Override
    public void findFragmentViewById(View mView, Bundle savedInstanceStat) {
        ipEd = mView.findViewById(R.id.ipEd);
        portEd = mView.findViewById(R.id.portEd);
        saveBtn = mView.findViewById(R.id.saveBtn);
        offlineIpEd = mView.findViewById(R.id.offlineIpEd);
        offlinePortEd = mView.findViewById(R.id.offlinePortEd);
        saveOfflinePrinterBtn = mView.findViewById(R.id.saveOfflinePrinterBtn);
        totalSwitch = mView.findViewById(R.id.totalSwitch);
        locatorSwitch = mView.findViewById(R.id.locatorSwitch);
        receiptSwitch = mView.findViewById(R.id.receiptSwitch);
    }

    @Override
    public void setFragmentListener() {
        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                printerSave();
            }
        });
        saveOfflinePrinterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                offlinePrinterSave();
            }
        });
        // A checked-change listener fires on any state change, including setChecked calls made
        // after it is attached, so each switch writes its value to spImp immediately with no save
        // step.
        totalSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                spImp.setPrintTotal(isChecked);
            }
        });
        locatorSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                spImp.setLocatorCode(isChecked);
            }
        });
        receiptSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                spImp.setPrintReceipt(isChecked);
            }
        });
    }

    @Override
    public void onFragmentCreate() {

    }

    @Override
    public void onFragmentActivityCreated() {
        initPrinterData();
    }

    /**
     * Loads all seven stored values, so reopening the screen shows what was last saved rather than
     * unsaved edits.
     */
    private void initPrinterData() {
        ipEd.setText(spImp.getPrinterIp());
        portEd.setText(spImp.getPrinterPort());
        totalSwitch.setChecked(spImp.isPrintTotal());
        locatorSwitch.setChecked(spImp.isLocatorCode());
        receiptSwitch.setChecked(spImp.isPrintReceipt());
        offlineIpEd.setText(spImp.getOfflinePrinterIp());
        offlinePortEd.setText(spImp.getOfflinePrinterPort());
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
     * Checks IP before port and stores both only when both are non-blank after trimming. The
     * offline save below follows the same rule with the same messages.
     */
    private void printerSave() {
        if (TextUtils.isEmpty(ipEd.getText().toString().trim())) {
            showToast("Please enter the IP");
            return;
        }
        if (TextUtils.isEmpty(portEd.getText().toString().trim())) {
            showToast("Please enter the Port");
            return;
        }
        spImp.setPrinterIp(ipEd.getText().toString().trim());
        spImp.setPrinterPort(portEd.getText().toString().trim());
        showToast("successful");
    }

    /**
     * Writes only the offline printer's address and port; the main printer's settings are left
     * unchanged.
     */
    private void offlinePrinterSave() {
        if (TextUtils.isEmpty(offlineIpEd.getText().toString().trim())) {
            showToast("Please enter the IP");
            return;
        }
        if (TextUtils.isEmpty(offlinePortEd.getText().toString().trim())) {
            showToast("Please enter the Port");
            return;
        }
        spImp.setOfflinePrinterIp(offlineIpEd.getText().toString().trim());
        spImp.setOfflinePrinterPort(offlinePortEd.getText().toString().trim());
        showToast("successful");
    }
}
