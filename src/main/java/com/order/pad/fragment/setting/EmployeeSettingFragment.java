/*
 * Shows the employee list cached in preferences, lets the user refresh it from the server, and
 * toggles a local-password flag. The switch writes straight to preferences on each change, and its
 * saved state is restored when the activity is ready. upEmployee downloads the list and stores the
 * raw JSON. It then re-runs initEmployeeInfo, which parses that JSON with the shared type and
 * either creates the adapter or refills the existing one.
 */
package com.order.pad.fragment.setting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.jfc.app.customviewlibs.view.MyListView;
import com.order.pad.R;
import com.order.pad.adapter.EmployeeListAdapter;
import com.order.pad.base.BaseProjectFragment;
import com.order.pad.mcpos.McPosHttpCallback;
import com.order.pad.mcpos.model.McPosBaseModel;
import com.order.pad.mcpos.utils.employee.McPosEmployeeUtils;
import com.order.pad.model.EmployeeModel;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 设置员工
 */
public class EmployeeSettingFragment extends BaseProjectFragment {
    @Override
    public int setFragmentContentView() {
        return R.layout.employee_setting_fragment;
    }


    private Switch switchLocalPwd;
    private TextView totalTv;
    /**
     * Generic type handed to Gson so the JSON array is parsed as List<EmployeeModel>; a plain
     * class literal would lose the element type.
     */
    private Type type = new TypeToken<List<EmployeeModel>>() {
    }.getType();
    private List<EmployeeModel> models;
    private MyListView myListView;
    private EmployeeListAdapter employeeListAdapter;
    private Button upEmployeeBtn;

    @Override
    public void findFragmentViewById(View activity, Bundle savedInstanceState) {
        switchLocalPwd = activity.findViewById(R.id.switchLocalPwd);
        totalTv = activity.findViewById(R.id.totalTv);
        myListView = activity.findViewById(R.id.myListView);
        upEmployeeBtn = activity.findViewById(R.id.upEmployeeBtn);
    }

    @Override
    public void setFragmentListener() {
        switchLocalPwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                spImp.setEmployeeLocalPwd(b);
            }
        });

        upEmployeeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                upEmployee();
            }
        });
    }

    @Override
    public void onFragmentCreate() {

    }

    @Override
    protected boolean isTitleView() {
        return false;
    }

    @Override
    protected boolean isIntentAnimation() {
        return true;
    }

    @Override
    public void onFragmentActivityCreated() {
        switchLocalPwd.setChecked(spImp.isEmployeeLocalPwd());
        initEmployeeInfo();
    }

    /**
     * 更新缓存
     */
    private void upEmployee() {
        showSweetDialogLoading(loading);
        McPosEmployeeUtils.getInstance(getContext()).employee(new McPosHttpCallback() {
            @Override
            public void onSuccessCallback(String data, McPosBaseModel mcPosBaseModel) {
                // The raw data string is cached unparsed, so the refresh and the first load
                // display the list through the same initEmployeeInfo path.
                spImp.setEmployeeInfo(mcPosBaseModel.data);
                initEmployeeInfo();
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

    /**
     * 获取缓存信息
     */
    private void initEmployeeInfo() {
        // The timestamp is written on every call, including an empty cache and each opening of the
        // screen, not only after a successful refresh.
        spImp.setEmployeeDataTime(String.valueOf(System.currentTimeMillis()));
        if (TextUtils.isEmpty(spImp.getEmployeeInfo())) {
            return;
        }
        models = gson.fromJson(spImp.getEmployeeInfo(), type);
        // A null or empty list leaves the total label and list showing whatever they held before.
        if (models != null && models.size() > 0) {
            totalTv.setText("Total：" + models.size());
            // After the first load the existing adapter is refilled rather than replaced. For
            // example, a refresh from 3 to 5 employees changes the label to Total：5 and notifies
            // the same adapter.
            if (employeeListAdapter != null) {
                employeeListAdapter.setModels(models);
                employeeListAdapter.notifyDataSetChanged();
            } else {
                employeeListAdapter = new EmployeeListAdapter(getActivity(), models, null);
                myListView.setAdapter(employeeListAdapter);
            }
        }
    }

    @Override
    public void post() {

    }

    @Override
    public void post(Object arg) {

    }

}
