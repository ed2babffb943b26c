/*
 * Lets the user view the device MAC address and bind the device to a value stored as ks, together
 * with an authorization code. When the activity is ready, the stored ks decides the path. A saved
 * value locks the form, while an empty one asks the merchant service whether this machine is
 * already registered. Pressing save validates both fields and sends them through merchantSaveData;
 * on success it stores ks and locks the form. Each request shows a loading dialog, and onComplete
 * dismisses it.
 */
package com.order.pad.fragment.setting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.order.pad.R;
import com.order.pad.base.BaseProjectFragment;
import com.order.pad.mcpos.McPosHttpCallback;
import com.order.pad.mcpos.model.McPosBaseModel;
import com.order.pad.mcpos.utils.merchant.McPosMerchantUtils;
import com.order.pad.model.KsModel;
import com.order.pad.utils.MacUtils;

/**
 * 设置授权
 */
public class AuthSettingFragment extends BaseProjectFragment {
    @Override
    public int setFragmentContentView() {
        return R.layout.auth_setting_fragment;
    }

    private TextView macTv;
    private EditText ksEd;
    private EditText authCodeEd;
    private Button saveBtn;

    @Override
    public void findFragmentViewById(View activity, Bundle savedInstanceState) {
        macTv = activity.findViewById(R.id.macTv);
        ksEd = activity.findViewById(R.id.ksEd);
        authCodeEd = activity.findViewById(R.id.authCodeEd);
        saveBtn = activity.findViewById(R.id.saveBtn);
    }

    @Override
    public void setFragmentListener() {
        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setAuth();
            }
        });
    }

    @Override
    public void onFragmentCreate() {

    }

    @Override
    protected boolean isTitleView() {
        return true;
    }

    @Override
    protected boolean isIntentAnimation() {
        return false;
    }

    @Override
    public void onFragmentActivityCreated() {
        // The stored ks picks the branch: a non-empty value means the device is already
        // authorized, so the form locks with no network call, while an empty value triggers
        // initAuth.
        macTv.setText(MacUtils.getMac(getActivity()));
        ksEd.setText(spImp.getKs());
        if (!TextUtils.isEmpty(spImp.getKs())) {
            lockBtn();
        } else {
            initAuth();
        }

    }

    /**
     * 锁定提交按钮，并设置相对应的密码提示
     */
    private void lockBtn() {
        ksEd.setEnabled(false);
        // The code field is filled with a fixed mask because this class never keeps the submitted
        // code in preferences; the mask only shows that one was entered.
        authCodeEd.setText("*******");
        authCodeEd.setEnabled(false);
        ksEd.setEnabled(false);
        // The background is swapped to the disabled drawable together with setEnabled(false), so
        // the button also looks inactive.
        saveBtn.setBackgroundResource(R.drawable.gradient_btn_bg_r10_enabled);
        saveBtn.setEnabled(false);
    }

    /**
     * 获取授权信息
     */
    private void initAuth() {
        showSweetDialogLoading(loading);
        McPosMerchantUtils.getInstance(getContext()).merchantCheckMachine(new McPosHttpCallback() {
            @Override
            public void onSuccessCallback(String data, final McPosBaseModel mcPosBaseModel) {
                final KsModel ksModel = gson.fromJson(mcPosBaseModel.data, KsModel.class);
                // A response without macname means the machine is not registered yet, so nothing
                // is stored and the form stays editable.
                if (TextUtils.isEmpty(ksModel.getMacname())) {
                    return;
                }
                // Saving ks here makes the next visit take the locked branch in
                // onFragmentActivityCreated without asking the server.
                spImp.setKs(ksModel.getMacname());
                ksEd.setText(ksModel.getMacname());
                lockBtn();
            }

            @Override
            public void onAuthorizationFailureCallback() {

            }

            @Override
            public void onFailureCallback(int codeOrStatus, String msg) {
                showToast(msg);
            }

            @Override
            public void onComplete() {
                dismissSweetAlertLoadingDialog();
            }

            @Override
            public void onSuccessCallback(String data) {

            }
        });
    }

    /**
     * 设置授权
     */
    private void setAuth() {
        // Each empty field stops the save and shows that field's hint as the message. The code
        // field is checked only after ks passes, so at most one prompt appears per tap.
        if (TextUtils.isEmpty(ksEd.getText().toString().trim())) {
            showToast(ksEd.getHint().toString());
            return;
        }
        if (TextUtils.isEmpty(authCodeEd.getText().toString().trim())) {
            showToast(authCodeEd.getHint().toString());
            return;
        }
        showSweetDialogLoading(loading);
        McPosMerchantUtils.getInstance(getContext()).merchantSaveData(ksEd.getText().toString().trim(), authCodeEd.getText().toString().trim(), new McPosHttpCallback() {
            @Override
            public void onSuccessCallback(String data, McPosBaseModel mcPosBaseModel) {
                // Stores the same trimmed text that was sent to the server, so the screen reopens
                // locked with that value.
                spImp.setKs(ksEd.getText().toString().trim());
                lockBtn();
                showToast(mcPosBaseModel.msg);
            }

            @Override
            public void onAuthorizationFailureCallback() {

            }

            @Override
            public void onFailureCallback(int codeOrStatus, String msg) {
                showToast(msg);
            }

            @Override
            public void onComplete() {
                dismissSweetAlertLoadingDialog();
            }

            @Override
            public void onSuccessCallback(String data) {

            }
        });
    }

    @Override
    public void post() {

    }

    @Override
    public void post(Object arg) {

    }
}
