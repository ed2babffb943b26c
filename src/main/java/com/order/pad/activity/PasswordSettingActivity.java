/*
 * Gates the settings screen behind a super password typed on a numeric keypad. The keys edit pwdTv
 * through setPwdText and deletePwd, and pwdTv is the only lasting copy of the input.
 * systemSettingBtn runs toSetting, which checks the text with checkSuperPwd and then opens
 * SettingActivity, finishing this screen. The super password comes from spImp; when none is
 * stored, a value derived from the user's location telephone is accepted instead.
 */
package com.order.pad.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.order.pad.R;
import com.order.pad.base.BaseFragmentProjectActivity;

/**
 * Super Password
 */
public class PasswordSettingActivity extends BaseFragmentProjectActivity implements View.OnClickListener {
    private Button pwd_0_btn, pwd_1_btn, pwd_2_btn, pwd_3_btn,
            pwd_4_btn, pwd_5_btn, pwd_6_btn, pwd_7_btn, pwd_8_btn,
            pwd_9_btn, pwd_del_btn, pwd_back_btn, systemSettingBtn;
    private TextView pwdTv;
    private TextView switchKeyboard;
    /**
     * Scratch buffer only. setPwdText rebuilds it from pwdTv's current text on each key press, so
     * nothing in it survives between presses.
     */
    private StringBuffer stringBuffer = new StringBuffer();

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
    public void setContentView() {
        setContentView(R.layout.password_setting_activity);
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
        systemSettingBtn = findViewById(R.id.systemSettingBtn);
        pwdTv = findViewById(R.id.pwdTv);
        switchKeyboard = findViewById(R.id.switchKeyboard);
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
        systemSettingBtn.setOnClickListener(this);
        switchKeyboard.setOnClickListener(this);
        // The long press returns false, so the normal click may still follow on release. deletePwd
        // then finds empty text and does nothing.
        pwd_del_btn.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                pwdTv.setText("");
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        // A single click handler serves all keys, chosen by view id. Unmatched ids have no effect.
        int i = v.getId();
        if (i == R.id.pwd_0_btn) {
            setPwdText("0");

        } else if (i == R.id.pwd_1_btn) {
            setPwdText("1");

        } else if (i == R.id.pwd_2_btn) {
            setPwdText("2");

        } else if (i == R.id.pwd_3_btn) {
            setPwdText("3");

        } else if (i == R.id.pwd_4_btn) {
            setPwdText("4");

        } else if (i == R.id.pwd_5_btn) {
            setPwdText("5");

        } else if (i == R.id.pwd_6_btn) {
            setPwdText("6");

        } else if (i == R.id.pwd_7_btn) {
            setPwdText("7");

        } else if (i == R.id.pwd_8_btn) {
            setPwdText("8");

        } else if (i == R.id.pwd_9_btn) {
            setPwdText("9");

        } else if (i == R.id.pwd_del_btn) {
            deletePwd();

        } else if (i == R.id.pwd_back_btn) {
            finishActivity();
        } else if (i == R.id.systemSettingBtn) {
            toSetting();
        } else if (i == R.id.switchKeyboard) {
        }
    }

    private void toTable() {
        if (TextUtils.isEmpty(pwdTv.getText().toString().trim())) {
            showToast("Please enter password.");
            return;
        }

        if (checkSuperPwd(pwdTv.getText().toString().trim())) {
            jumpActivityAndFinish(TableActivity.class);
        } else {
            showToast("Password error.");
        }

    }

    private void toSetting() {
        // An empty trimmed entry is stopped with a prompt before any password comparison happens.
        if (TextUtils.isEmpty(pwdTv.getText().toString().trim())) {
            showToast("Please enter password.");
            return;
        }
        if (checkSuperPwd(pwdTv.getText().toString().trim())) {
            jumpActivityAndFinish(SettingActivity.class);
        } else {
            // A wrong password shows a toast and clears the field, so the next attempt starts from
            // empty.
            showToast("Password error.");
            pwdTv.setText("");
        }

    }

    //校验超级密码
    private boolean checkSuperPwd(String pwd) {
        // When a non-empty super password is stored, it is the only accepted value. The derived
        // fallback below is used only when none is stored.
        if (!TextUtils.isEmpty(spImp.getSuperPwd())) {
            if (pwd.equals(spImp.getSuperPwd())) {
                return true;
            } else {
                return false;
            }
        } else {
            // The fallback is "791" followed by the last three characters of the location
            // telephone when it is longer than four characters, or "791" alone otherwise. For
            // example, "5551234" has length 7, substring(4, 7) gives "234", and the result is
            // "791234". A telephone of "1234" has length 4, so the result is just "791".
            String st = spImp.getUser().getLocation_telephone();
            String pw = "791" + (!TextUtils.isEmpty(st) ? st.length() > 4 ? st.substring(st.length() - 3, st.length()) : "" : "");
            if (pwd.equals(pw)) {
                return true;
            } else {
                return false;
            }
        }
    }

    private void deletePwd() {
        // Trims one trailing character from the trimmed text, so "45" becomes "4". Empty text is
        // skipped, which avoids substring(0, -1).
        String temp = pwdTv.getText().toString().trim();
        if (!TextUtils.isEmpty(temp)) {
            temp = temp.substring(0, temp.length() - 1);
            pwdTv.setText(temp);
        }
    }

    private void setPwdText(String pwd) {
        // The new digit is appended to whatever pwdTv shows now, so earlier deletions and
        // long-press clears are kept: "4" plus "5" gives "45".
        String temp = pwdTv.getText().toString().trim();
        if (!TextUtils.isEmpty(temp)) {
            stringBuffer = new StringBuffer(temp);
        } else {
            stringBuffer = new StringBuffer();
        }
        stringBuffer.append(pwd);
        pwdTv.setText(stringBuffer.toString());
    }
}
