/*
 * Checks a typed password and reports the outcome to the calling screen. The expected password is
 * a fixed prefix, followed by the last three characters of the location telephone when that is
 * longer than four characters. A tap on confirm returns RESULT_OK with the device id, and cancel
 * returns RESULT_CANCELED with the same id. A long press on confirm opens the menu screen instead
 * of returning a result. Each edit enables confirm when the field holds text and disables it when
 * the field is empty.
 */
package com.order.pad.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.order.pad.R;
import com.order.pad.base.BaseFragmentProjectActivity;

public class PrintPwdActivity extends BaseFragmentProjectActivity {

    private EditText pwd_ed;
    private Button sureBtn, cancelBtn;
    /**
     * The device id is received under the extra key "0" and is put back into both the OK and the
     * cancel results.
     */
    private int device_id;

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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate, so the id is already set when the base setup runs; a missing
        // extra gives 0.
        device_id = getIntent().getIntExtra("0", 0);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.print_pwd_activity);
    }

    @Override
    public void findViewById() {
        pwd_ed = findViewById(R.id.pwd_ed);
        sureBtn = findViewById(R.id.sureBtn);
        cancelBtn = findViewById(R.id.cancelBtn);
    }

    @Override
    public void setListener() {
        // Only onTextChanged does work: each edit re-checks the whole text to decide whether
        // confirm is usable.
        pwd_ed.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                initEnterBtn(charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        sureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirm();
            }
        });

        sureBtn.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                confirm2();
                // Returning true consumes the long press, so the ordinary click handler does not
                // also run on release.
                return true;
            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel still returns the device id, so the caller can tell which device the
                // reply concerns.
                Intent intent = new Intent();
                intent.putExtra("0", device_id);
                setResult(RESULT_CANCELED, intent);
                finishActivity();
            }
        });
    }

    private void initEnterBtn(String password) {
        if (TextUtils.isEmpty(password)) {
            setEnterBtn(false);
        } else {
            setEnterBtn(true);
        }
    }

    /**
     * The enabled state uses the e1_bg drawable and the disabled state a flat colour, so the
     * button's look always follows its enabled flag.
     */
    private void setEnterBtn(boolean val) {
        if (val) {
            sureBtn.setBackgroundResource(R.drawable.e1_bg);
        } else {
            sureBtn.setBackgroundResource(R.color.app_btn_color_3);
        }
        sureBtn.setEnabled(val);
    }

    private void confirm() {
        // Example: telephone "5551234" has length 7, so substring(4, 7) appends "234"; a telephone
        // that is empty, missing or only four characters long leaves the prefix alone as the
        // password.
        String phoneNumber = spImp.getUser().getLocation_telephone();
        String pwd = "791";
        if (!TextUtils.isEmpty(phoneNumber) && phoneNumber.length() > 4) {
            pwd += phoneNumber.substring(phoneNumber.length() - 3, phoneNumber.length());
        }
        // A match returns RESULT_OK with the device id; a mismatch keeps the screen open and shows
        // a toast.
        if (pwd_ed.getText().toString().equals(pwd)) {
            Intent intent = new Intent();
            intent.putExtra("0", device_id);
            setResult(RESULT_OK, intent);
            finishActivity();
        } else {
            showToast("Password error.");
        }
    }

    private void confirm2() {
        // Builds the same password as confirm, but a match opens the menu screen and sets no
        // result for the caller.
        String phoneNumber = spImp.getUser().getLocation_telephone();
        String pwd = "791";
        if (!TextUtils.isEmpty(phoneNumber) && phoneNumber.length() > 4) {
            pwd += phoneNumber.substring(phoneNumber.length() - 3, phoneNumber.length());
        }
        if (pwd_ed.getText().toString().equals(pwd)) {
            jumpActivityAndFinish(MenuActivity.class, true);
        } else {
            showToast("Password error.");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }
}
