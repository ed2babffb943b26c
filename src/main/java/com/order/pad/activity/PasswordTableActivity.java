/*
 * Lets an employee unlock the table screen by typing a password on a numeric keypad. The password
 * is checked either against a locally cached employee list or by a remote employee-password
 * request. tableSettingBtn picks the path from spImp.isEmployeeLocalPwd. toTable parses the cached
 * JSON list and falls back to the remote path, toTableByIntent, when no cache exists. On success,
 * both paths store the matched employee's group name, name and id in EmployeeManage before opening
 * TableActivity and finishing this screen.
 */
package com.order.pad.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.order.pad.R;
import com.order.pad.base.BaseFragmentProjectActivity;
import com.order.pad.manage.EmployeeManage;
import com.order.pad.mcpos.McPosHttpCallback;
import com.order.pad.mcpos.model.McPosBaseModel;
import com.order.pad.mcpos.utils.employee.McPosEmployeeUtils;
import com.order.pad.model.EmployeeModel;

import java.lang.reflect.Type;
import java.util.List;

public class PasswordTableActivity extends BaseFragmentProjectActivity implements View.OnClickListener {
    private Button pwd_0_btn, pwd_1_btn, pwd_2_btn, pwd_3_btn,
            pwd_4_btn, pwd_5_btn, pwd_6_btn, pwd_7_btn, pwd_8_btn,
            pwd_9_btn, pwd_del_btn, pwd_back_btn, tableSettingBtn;
    private TextView pwdTv;
    private TextView switchKeyboard;
    private StringBuffer stringBuffer = new StringBuffer();
    /**
     * Refilled on each local check by parsing the cached employee JSON, and not reused between
     * checks.
     */
    private List<EmployeeModel> employeeModels;
    /**
     * Gson needs the full generic type to build a list of EmployeeModel rather than untyped maps.
     * The anonymous TypeToken subclass keeps the type argument that erasure drops from List.class.
     */
    private Type type = new TypeToken<List<EmployeeModel>>() {
    }.getType();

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
        setContentView(R.layout.password_table_activity);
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
        tableSettingBtn = findViewById(R.id.tableSettingBtn);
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
        tableSettingBtn.setOnClickListener(this);
        switchKeyboard.setOnClickListener(this);
        // The unconsumed long press clears the field, and the click that may follow finds empty
        // text, so deletePwd does nothing.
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
        // Every key shares this handler, dispatched by view id. Ids that match no branch are
        // ignored.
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
        } else if (i == R.id.tableSettingBtn) {
            // In local mode the cached list is tried first; otherwise every attempt goes to the
            // server.
            if (spImp.isEmployeeLocalPwd()) {
                toTable();
            } else {
                toTableByIntent();
            }

        } else if (i == R.id.switchKeyboard) {
        }
    }

    private void toTableByIntent() {
        if (TextUtils.isEmpty(pwdTv.getText().toString().trim())) {
            showToast("Please enter password.");
            return;
        }
        // The loading dialog is shown only after the empty check passes. It is closed in
        // onComplete rather than in the success or failure branch, so both outcomes share one
        // dismissal.
        showSweetDialogLoading(loading);
        McPosEmployeeUtils.getInstance(PasswordTableActivity.this).employeePassword(pwdTv.getText().toString().trim(), new McPosHttpCallback() {
            @Override
            public void onSuccessCallback(String successTag, McPosBaseModel mcPosBaseModel) {
                // mcPosBaseModel.data holds the employee as JSON. Its group name, name and id are
                // stored in EmployeeManage before navigating, the same fields checkEmployeePwd
                // sets for a local match.
                EmployeeModel employeeModel = gson.fromJson(mcPosBaseModel.data, EmployeeModel.class);
                EmployeeManage.setEmployee_group_name(employeeModel.getEmployee_group_name());
                EmployeeManage.setEmployee_name(employeeModel.getEmployee_name());
                EmployeeManage.setEmployee_id(employeeModel.getEmployee_id());
                jumpActivityAndFinish(TableActivity.class);
            }

            @Override
            public void onFailureCallback(int code, String msg) {
                // The server's message is shown and the field is cleared, so the next attempt
                // starts empty.
                showToast(msg);
                pwdTv.setText("");
            }

            @Override
            public void onComplete() {
                dismissSweetAlertLoadingDialog();

            }

            @Override
            public void onAuthorizationFailureCallback() {

            }

            @Override
            public void onSuccessCallback(String successTag) {

            }
        });
    }

    private void toTable() {
        if (TextUtils.isEmpty(pwdTv.getText().toString().trim())) {
            showToast("Please enter password.");
            return;
        }
        // With no cached employee list there is nothing to compare against locally, so the check
        // is handed to the server instead of failing.
        if (TextUtils.isEmpty(spImp.getEmployeeInfo())) {
            toTableByIntent();
            return;
        }
        if (checkEmployeePwd(pwdTv.getText().toString().trim())) {
            jumpActivityAndFinish(TableActivity.class);
        } else {
            // A wrong local password shows a toast and clears the field.
            showToast("Password error.");
            pwdTv.setText("");
        }

    }

    private void toSetting() {
        if (TextUtils.isEmpty(pwdTv.getText().toString().trim())) {
            showToast("Please enter password.");
            pwdTv.setText("");
            return;
        }

        if (checkSuperPwd(pwdTv.getText().toString().trim())) {
            jumpActivityAndFinish(SettingActivity.class);
        } else {
            showToast("Password error.");
            pwdTv.setText("");
        }

    }


    //校验员工密码
    private boolean checkEmployeePwd(String pwd) {
        // The cache is parsed afresh on every call. A null result or an empty list leads straight
        // to false.
        employeeModels = gson.fromJson(spImp.getEmployeeInfo(), type);
        if (employeeModels != null && employeeModels.size() > 0) {
            // A linear scan in list order: the first employee whose password equals pwd wins, so
            // when passwords are duplicated, later entries are never chosen.
            for (int i = 0; i < employeeModels.size(); i++) {
                if (employeeModels.get(i).getPassword().equals(pwd)) {
                    // As a side effect of the check, the matching employee becomes the current one
                    // in EmployeeManage before true is returned.
                    EmployeeManage.setEmployee_group_name(employeeModels.get(i).getEmployee_group_name());
                    EmployeeManage.setEmployee_name(employeeModels.get(i).getEmployee_name());
                    EmployeeManage.setEmployee_id(employeeModels.get(i).getEmployee_id());
                    return true;
                }
            }
        }
        return false;
    }

    //校验超级密码
    private boolean checkSuperPwd(String pwd) {
        if (!TextUtils.isEmpty(spImp.getSuperPwd())) {
            if (pwd.equals(spImp.getSuperPwd())) {
                return true;
            } else {
                return false;
            }
        } else {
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
        // Drops the last character of the trimmed text, so "789" becomes "78". An empty field is
        // skipped, which avoids substring(0, -1).
        String temp = pwdTv.getText().toString().trim();
        if (!TextUtils.isEmpty(temp)) {
            temp = temp.substring(0, temp.length() - 1);
            pwdTv.setText(temp);
        }
    }

    private void setPwdText(String pwd) {
        // Appends to the text pwdTv shows now, so prior deletions and clears are respected: "78"
        // plus "9" gives "789".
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
