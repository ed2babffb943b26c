/*
 * Collects a numeric password on an on-screen keypad and checks it before leaving the screen.
 * Digit and delete buttons edit the text in pwdTv, which is the only store of the typed value, and
 * confirm sends that text through McPosEmployeeUtils.employeePassword. On a success callback that
 * carries a model, or on back, the screen goes through cancelCallStaff and finishes once its
 * callback reports success, setting RESULT_OK only in the verified case. A failed check shows the
 * returned message and clears the field.
 */
package com.order.pad.activity;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.order.pad.R;
import com.order.pad.base.BaseFragmentProjectActivity;
import com.order.pad.mcpos.McPosHttpCallback;
import com.order.pad.mcpos.model.McPosBaseModel;
import com.order.pad.mcpos.utils.employee.McPosEmployeeUtils;

public class ConfirmOrderPasswordActivity extends BaseFragmentProjectActivity implements View.OnClickListener {
    private Button pwd_0_btn, pwd_1_btn, pwd_2_btn, pwd_3_btn, pwd_4_btn,
            pwd_5_btn, pwd_6_btn, pwd_7_btn, pwd_8_btn, pwd_9_btn,
            pwd_del_btn, pwd_back_btn, confirmBtn;
    private TextView pwdTv, cancelCallWaiter;
    /**
     * Scratch buffer for building the next text; setPwdText replaces it on every digit press, so
     * it carries no state between presses.
     */
    private StringBuffer stringBuffer = new StringBuffer();

    @Override
    public void setContentView() {
        setContentView(R.layout.confirm_order_password_activity);
    }

    @Override
    public void findViewById() {
        pwd_0_btn = findViewById(R.id.pwd_0_btn);
        pwd_1_btn = findViewById(R.id.pwd_1_btn);
        pwd_2_btn = findViewById(R.id.pwd_2_btn);
        pwd_3_btn = findViewById(R.id.pwd_3_btn);
        pwd_4_btn = findViewById(R.id.pwd_4_btn);
        pwd_5_btn = findViewById(R.id.pwd_5_btn);
        pwd_6_btn = findViewById(R.id.pwd_6_btn);
        pwd_7_btn = findViewById(R.id.pwd_7_btn);
        pwd_8_btn = findViewById(R.id.pwd_8_btn);
        pwd_9_btn = findViewById(R.id.pwd_9_btn);
        pwd_del_btn = findViewById(R.id.pwd_del_btn);
        pwd_back_btn = findViewById(R.id.pwd_back_btn);
        confirmBtn = findViewById(R.id.confirmBtn);
        pwdTv = findViewById(R.id.pwdTv);
        cancelCallWaiter = findViewById(R.id.cancelCallWaiter);

    }

    @Override
    public void setListener() {
        pwd_0_btn.setOnClickListener(this);
        pwd_1_btn.setOnClickListener(this);
        pwd_2_btn.setOnClickListener(this);
        pwd_3_btn.setOnClickListener(this);
        pwd_4_btn.setOnClickListener(this);
        pwd_5_btn.setOnClickListener(this);
        pwd_6_btn.setOnClickListener(this);
        pwd_7_btn.setOnClickListener(this);
        pwd_8_btn.setOnClickListener(this);
        pwd_9_btn.setOnClickListener(this);
        pwd_del_btn.setOnClickListener(this);
        pwd_back_btn.setOnClickListener(this);
        confirmBtn.setOnClickListener(this);
        // Long press clears the whole entry. Returning false leaves the long press unconsumed, so
        // the ordinary click can still reach deletePwd, which does nothing on the now empty text.
        pwd_del_btn.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                pwdTv.setText("");
                return false;
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Each digit button appends its digit through setPwdText; an id matched by no branch does
        // nothing.
        int id = view.getId();
        if (id == R.id.pwd_0_btn) {
            setPwdText("0");
        } else if (id == R.id.pwd_1_btn) {
            setPwdText("1");
        } else if (id == R.id.pwd_2_btn) {
            setPwdText("2");
        } else if (id == R.id.pwd_3_btn) {
            setPwdText("3");
        } else if (id == R.id.pwd_4_btn) {
            setPwdText("4");
        } else if (id == R.id.pwd_5_btn) {
            setPwdText("5");
        } else if (id == R.id.pwd_6_btn) {
            setPwdText("6");
        } else if (id == R.id.pwd_7_btn) {
            setPwdText("7");
        } else if (id == R.id.pwd_8_btn) {
            setPwdText("8");
        } else if (id == R.id.pwd_9_btn) {
            setPwdText("9");
        } else if (id == R.id.pwd_del_btn) {//删除
            deletePwd();
        } else if (id == R.id.pwd_back_btn) {//取消，返回
            onCancelCallStaff(false);
        } else if (id == R.id.confirmBtn) {//确定
            toTableByIntent();
        }
    }

    /**
     * isVerify decides whether the caller sees RESULT_OK; the activity finishes only inside
     * callStaffSuccess, so if cancelCallStaff never reports success the screen stays open.
     */
    private void onCancelCallStaff(final boolean isVerify) {
        cancelCallStaff(new CallStaffCallback() {
            @Override
            public void callStaffSuccess() {
                if (isVerify) {
                    setResult(RESULT_OK);
                }
                finishActivity();
            }
        });
    }

    private void toTableByIntent() {
        // The text is trimmed, so a blank field counts as empty and shows the prompt instead of
        // calling the server.
        String password = pwdTv.getText().toString().trim();
        if (!TextUtils.isEmpty(password)) {
            // The loading dialog shown here is dismissed only in onComplete.
            showSweetDialogLoading(loading);
            McPosEmployeeUtils.getInstance(this).employeePassword(pwdTv.getText().toString().trim(), new McPosHttpCallback() {
                @Override
                public void onSuccessCallback(String msg, McPosBaseModel model) {
                    // Only the success callback that carries a model unlocks the screen; the
                    // message-only success and the authorization failure callbacks do nothing
                    // here.
                    onCancelCallStaff(true);
                }

                @Override
                public void onSuccessCallback(String msg) {

                }

                @Override
                public void onFailureCallback(int status, String msg) {
                    // Clearing the field makes the user re-enter the whole password after a
                    // rejected attempt.
                    showToast(msg);
                    pwdTv.setText("");
                }

                @Override
                public void onAuthorizationFailureCallback() {
                }

                @Override
                public void onComplete() {
                    dismissSweetAlertLoadingDialog();
                }
            });
        } else {
            showToast("Please enter password.");
        }
    }

    private void deletePwd() {
        String pwd = pwdTv.getText().toString().trim();
        if (!TextUtils.isEmpty(pwd)) {
            // Drops the last character, so "123" becomes "12"; an empty field is left as is.
            String substring = pwd.substring(0, pwd.length() - 1);
            pwdTv.setText(substring);
        }
    }

    private void setPwdText(String str) {
        // The displayed text is the source for the new value, so edits made by deletePwd or the
        // long press are kept: "12" plus "3" gives "123".
        String pwd = pwdTv.getText().toString().trim();
        if (!TextUtils.isEmpty(pwd)) {
            stringBuffer = new StringBuffer(pwd);
        } else {
            stringBuffer = new StringBuffer();
        }
        stringBuffer.append(str);
        pwdTv.setText(stringBuffer.toString());
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected boolean isIntentAnimation() {
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key takes the same unverified exit as pwd_back_btn, so no RESULT_OK is
        // set; other keys do nothing here.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                onCancelCallStaff(false);
                break;

            default:
                break;
        }
        return false;
    }

    @Override
    protected boolean isFullScreen() {
        return false;
    }

    @Override
    protected boolean isTitleView() {
        return false;
    }
}
