/*
 * Collects a numeric password on an on-screen keypad and, when the password checks out, opens
 * SimpleMenuActivity and closes this screen. The digits are kept only as the text of pwdTv, which
 * each key press reads and rewrites. The table setting button checks the password against the
 * employee list cached in spImp when spImp.isEmployeeLocalPwd() is true, and otherwise sends it to
 * the server through McPosEmployeeUtils. The local path also falls back to the server when no
 * employee list is cached, and a local match records the employee in EmployeeManage.
 */
package com.order.pad.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.order.pad.R;
import com.order.pad.activity.simple.SimpleMenuActivity;
import com.order.pad.base.BaseFragmentProjectActivity;
import com.order.pad.manage.EmployeeManage;
import com.order.pad.mcpos.McPosHttpCallback;
import com.order.pad.mcpos.model.McPosBaseModel;
import com.order.pad.mcpos.utils.employee.McPosEmployeeUtils;
import com.order.pad.model.EmployeeModel;

import java.lang.reflect.Type;
import java.util.List;

public class PasswordLevelActivity extends BaseFragmentProjectActivity implements View.OnClickListener {
    private Button pwd_0_btn, pwd_1_btn, pwd_2_btn, pwd_3_btn, pwd_4_btn, pwd_5_btn, pwd_6_btn, pwd_7_btn, pwd_8_btn,
            pwd_9_btn, pwd_del_btn, pwd_back_btn, tableSettingBtn;
    private TextView pwdTv, switchKeyboard;
    /**
     * A scratch buffer only: setPwdText rebuilds it from pwdTv on every key press, so the text
     * view stays the single source of the entered digits.
     */
    private StringBuffer stringBuffer = new StringBuffer();

    private List<EmployeeModel> employeeModels;
    /**
     * A TypeToken keeps the generic List type, so Gson parses the cached JSON into EmployeeModel
     * objects.
     */
    private Type type = new TypeToken<List<EmployeeModel>>() {
    }.getType();

    @Override
    public void setContentView() {
        setContentView(R.layout.password_level_activity);
    }

    @Override
    public void findViewById() {
        pwd_0_btn = (Button) findViewById(R.id.pwd_0_btn);
        pwd_1_btn = (Button) findViewById(R.id.pwd_1_btn);
        pwd_2_btn = (Button) findViewById(R.id.pwd_2_btn);
        pwd_3_btn = (Button) findViewById(R.id.pwd_3_btn);
        pwd_4_btn = (Button) findViewById(R.id.pwd_4_btn);
        pwd_5_btn = (Button) findViewById(R.id.pwd_5_btn);
        pwd_6_btn = (Button) findViewById(R.id.pwd_6_btn);
        pwd_7_btn = (Button) findViewById(R.id.pwd_7_btn);
        pwd_8_btn = (Button) findViewById(R.id.pwd_8_btn);
        pwd_9_btn = (Button) findViewById(R.id.pwd_9_btn);
        pwd_del_btn = (Button) findViewById(R.id.pwd_del_btn);
        pwd_back_btn = (Button) findViewById(R.id.pwd_back_btn);
        tableSettingBtn = (Button) findViewById(R.id.tableSettingBtn);
        pwdTv = (TextView) findViewById(R.id.pwdTv);
        switchKeyboard = (TextView) findViewById(R.id.switchKeyboard);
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
        tableSettingBtn.setOnClickListener(this);
        switchKeyboard.setOnClickListener(this);
        // A long press on delete clears the whole entry. Returning false leaves the event
        // unconsumed, so the normal click can still fire on release. deletePwd then finds empty
        // text and does nothing.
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
        } else if (id == R.id.pwd_del_btn) {
            deletePwd();
        } else if (id == R.id.pwd_back_btn) {
            finishActivity();
        } else if (id == R.id.tableSettingBtn) {

            // Both paths open SimpleMenuActivity on success; they differ only in where the
            // password is checked.
            if (spImp.isEmployeeLocalPwd()) {
                toTable();
            } else {
                toTableByIntent();
            }

        }
    }


    private void toTableByIntent() {
        // Empty or blank input is rejected before any request, so no loading dialog is shown for
        // it.
        if (TextUtils.isEmpty(pwdTv.getText().toString().trim())) {
            showToast("Please enter password.");
            return;
        }

        // The loading dialog shown here is dismissed only in onComplete.
        showSweetDialogLoading(loading);

        McPosEmployeeUtils.getInstance(this).employeePassword(pwdTv.getText().toString().trim(), new McPosHttpCallback() {
            @Override
            public void onSuccessCallback(String msg) {

            }

            // Only the two-argument success callback navigates, and the server's reply itself is
            // not inspected.
            @Override
            public void onSuccessCallback(String msg, McPosBaseModel mcPosBaseModel) {
                jumpActivityAndFinish(SimpleMenuActivity.class);
            }

            // On failure the server's message is shown and the entry is cleared so the user can
            // type it again.
            @Override
            public void onFailureCallback(int code, String msg) {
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
    }

    private void toTable() {
        if (TextUtils.isEmpty(pwdTv.getText().toString().trim())) {
            showToast("Please enter password.");
            return;
        }
        // With no employee list cached a local check cannot succeed, so the server check is used
        // instead.
        if (TextUtils.isEmpty(spImp.getEmployeeInfo())) {
            toTableByIntent();
            return;
        }
        if (checkEmployeePwd(pwdTv.getText().toString().trim())) {
            jumpActivityAndFinish(SimpleMenuActivity.class);
        } else {
            showToast("Password error.");
            pwdTv.setText("");
        }
    }

    /**
     * Parses the cached JSON on each call and scans for the first employee whose password equals
     * pwd exactly, so with duplicate passwords the earliest entry wins. On a match the employee's
     * group, name and id are stored in EmployeeManage before it returns true. A null or empty list
     * returns false.
     */
    private boolean checkEmployeePwd(String pwd) {
        employeeModels = gson.fromJson(spImp.getEmployeeInfo(), type);
        if (employeeModels != null && employeeModels.size() > 0) {
            for (int i = 0; i < employeeModels.size(); i++) {
                if (employeeModels.get(i).getPassword().equals(pwd)) {
                    EmployeeManage.setEmployee_group_name(employeeModels.get(i).getEmployee_group_name());
                    EmployeeManage.setEmployee_name(employeeModels.get(i).getEmployee_name());
                    EmployeeManage.setEmployee_id(employeeModels.get(i).getEmployee_id());

                    return true;
                }
            }
        }
        return false;
    }

    private boolean checkSuperPwd(String pwd) {
        if (!TextUtils.isEmpty(spImp.getSuperPwd())) {
            if (pwd.equals(spImp.getSuperPwd())) {
                return true;
            } else {
                return false;
            }
        } else {
            String tel = spImp.getUser().getLocation_telephone();
            return pwd.equals("791" + (TextUtils.isEmpty(tel) ? "" : tel.length() <= 4 ? "" : tel.substring(tel.length() - 3, tel.length())));
        }
    }

    private void deletePwd() {
        // Trims the text, then drops the last character, so "123" becomes "12". Empty text is left
        // as it is.
        String s = pwdTv.getText().toString().trim();
        if (!TextUtils.isEmpty(s)) {
            String s2 = s.substring(0, s.length() - 1);
            pwdTv.setText(s2);
        }
    }

    private void setPwdText(String str) {
        // Appends the digit to the trimmed current text, so "12" plus "3" shows "123".
        String s = pwdTv.getText().toString().trim();
        if (!TextUtils.isEmpty(s)) {
            stringBuffer = new StringBuffer(s);
        } else {
            stringBuffer = new StringBuffer();
        }
        stringBuffer.append(str);
        pwdTv.setText(stringBuffer.toString());
    }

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
}
