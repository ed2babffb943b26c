/*
 * A side panel of buttons for calling staff, logging out of the table and going back. Each resume
 * works out from stored flags whether the log-out button shows. Log-out calls
 * McPosTablesUtils.tableMacClear behind a loading dialog, which onComplete dismisses. On success
 * it saves the order data, blanks the stored table code and id, and clears the order base. The
 * back button starts hidden through setBackBtnVisibility, which subclasses can override.
 */
package com.order.pad.fragment.simple;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.order.pad.R;
import com.order.pad.base.BaseProjectFragment;
import com.order.pad.mcpos.McPosHttpCallback;
import com.order.pad.mcpos.model.McPosBaseModel;
import com.order.pad.mcpos.utils.tables.McPosTablesUtils;

public class SimpleCategoryRightMenuFragment extends BaseProjectFragment {
    private Button logOutTableBtn, callWaiter;
    private Button backBtn;

    @Override
    public void post() {

    }

    @Override
    public void post(Object o) {

    }

    @Override
    public int setFragmentContentView() {
        return R.layout.simple_category_right_menu_fragment;
    }

    @Override
    public void findFragmentViewById(View view, Bundle savedInstanceState) {
        callWaiter = view.findViewById(R.id.callWaiter);
        logOutTableBtn = view.findViewById(R.id.logOutTableBtn);
        // The line break puts "Table" on a second line of the button.
        logOutTableBtn.setText("Log out\n\rTable");
        backBtn = view.findViewById(R.id.backBtn);
        // Called during view lookup, so an override of setBackBtnVisibility decides the first
        // state of backBtn.
        setBackBtnVisibility(false);
    }

    /**
     * Valid only after findFragmentViewById, since backBtn is null until then.
     */
    public void setBackBtnVisibility(boolean visibility) {
        backBtn.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setFragmentListener() {
        callWaiter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callStaff();
            }
        });

        logOutTableBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logOutTable();
            }
        });

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });
    }

    @Override
    public void onFragmentCreate() {

    }

    @Override
    public void onFragmentActivityCreated() {
    }


    private void onResumeView() {
        // When the default-setting flag is on, isLogOutTableDef decides; otherwise
        // isLogOutTableMcPos does.
        if (spImp.isLogOutTableIsDefSetting()) {
            if (spImp.isLogOutTableDef()) {
                logOutTableBtn.setVisibility(View.VISIBLE);
            } else {
                logOutTableBtn.setVisibility(View.GONE);
            }
        } else {
            if (spImp.isLogOutTableMcPos()) {
                logOutTableBtn.setVisibility(View.VISIBLE);
            } else {
                logOutTableBtn.setVisibility(View.GONE);
            }
        }
    }

    private void logOutTable() {
        // The dialog stays up until onComplete, on success and on failure alike.
        showSweetDialogLoading(loading);
        McPosTablesUtils.getInstance(getContext()).tableMacClear(new McPosHttpCallback() {
            @Override
            public void onSuccessCallback(String respose, McPosBaseModel mcPosBaseModel) {
                // The order is saved under the LogoutTable tag before the table code and id are
                // blanked.
                saveOrderDataBase("LogoutTable");
                orderSpImp.setTableCodeId("");
                orderSpImp.setTableCode("");
                clearOrderBase(true);
            }

            @Override
            public void onSuccessCallback(String respose) {
            }

            @Override
            public void onFailureCallback(int code, String mag) {
                // A failed clear only shows the message; the table fields stay as they were.
                showToast(mag);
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

    @Override
    public void onResume() {
        super.onResume();
        onResumeView();
        // INVISIBLE keeps the button's space in the layout.
        callWaiter.setVisibility(spImp.isShieldingCallServer() ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * ↑ 跳转Activity页面动画
     */
    @Override
    protected boolean isIntentAnimation() {
        return false;
    }

    @Override
    protected boolean isTitleView() {
        return false;
    }
}
