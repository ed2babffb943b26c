/*
 * Shows the logged-in user's restaurant details and app version, and offers logout, an update
 * check, the log screen and a dial shortcut. Logout runs as a confirm dialog followed by a server
 * call with the current order id. On success it saves any open order to the local database, resets
 * the stored and in-memory order state, clears ks and opens the login screen. The update check
 * compares the server's edition with the installed versionCode to offer a download link or show a
 * toast. Each network call uses the loading dialog that onComplete closes.
 */
package com.order.pad.fragment.setting;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.order.pad.R;
import com.order.pad.activity.LogActivity;
import com.order.pad.activity.LoginActivity;
import com.order.pad.base.BaseProjectFragment;
import com.order.pad.db.OrderDao;
import com.order.pad.db.OrderDaoImp;
import com.order.pad.manage.OrderManage;
import com.order.pad.manage.OrderModelManage;
import com.order.pad.manage.PaymentManage;
import com.order.pad.mcpos.McPosHttpCallback;
import com.order.pad.mcpos.model.McPosBaseModel;
import com.order.pad.mcpos.utils.merchant.McPosMerchantUtils;
import com.order.pad.mcpos.utils.setting.McPosSettingUtils;
import com.order.pad.model.OrderDbModel;
import com.order.pad.model.UserModel;
import com.order.pad.model.VersionModel;

import java.util.Objects;

/**
 * 设置退出
 */
public class ExitSettingFragment extends BaseProjectFragment {
    @Override
    public int setFragmentContentView() {
        return R.layout.exit_setting_fragment;
    }

    private PackageInfo pi;
    private ApplicationInfo info;

    private Button logoutBtn;
    private TextView info1;
    private TextView info2;
    private TextView info3;
    private TextView info4;
    private TextView info5;
    private TextView info6;

    private Button versionBtn;
    private Button logBtn;

    private TextView telInfo1;
    private TextView versionInfo;

    private OrderDao orderDao;

    @Override
    public void findFragmentViewById(View activity, Bundle savedInstanceState) {
        // The DAO is created while views are bound, so it exists before any logout click can reach
        // saveOrderData.
        orderDao = new OrderDaoImp(getContext());

        logoutBtn = activity.findViewById(R.id.logoutBtn);
        info1 = activity.findViewById(R.id.info1);
        info2 = activity.findViewById(R.id.info2);
        info3 = activity.findViewById(R.id.info3);
        info4 = activity.findViewById(R.id.info4);
        info5 = activity.findViewById(R.id.info5);
        info6 = activity.findViewById(R.id.info6);
        versionBtn = activity.findViewById(R.id.versionBtn);
        logBtn = activity.findViewById(R.id.logBtn);
        telInfo1 = activity.findViewById(R.id.telInfo1);
        versionInfo = activity.findViewById(R.id.versionInfo);
    }

    @Override
    public void setFragmentListener() {

        logoutBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                logout();

            }
        });

        versionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                update();
            }
        });

        logBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                jumpActivity(LogActivity.class);
            }
        });

        logBtn.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A long press clears the stored URL log instead of opening it. Returning true
                // consumes the event, so the normal click does not also fire.
                spImp.emptyUrlLog();
                showToast("ok");
                return true;
            }
        });

        telInfo1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_DIAL only opens the dialer with the number filled in, so no call
                // permission is needed; the user still presses call.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:(555)555-0100"));
                startActivity(intent);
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
        initInfo();
        initVersion();
    }

    /**
     * 初始化用户信息等
     */
    private void initInfo() {
        UserModel model = spImp.getUser();
        info1.setText("UserName：" + spImp.getUserName());
        info2.setText("RestaurantName：" + model.getLocation_name());
        // Joins address, city, state and postcode with fixed separators; any null field from the
        // model appears as the text null.
        info3.setText("Address：" + model.getLocation_address_1() + " " + model.getLocation_city() + "," + model.getLocation_state() + " " + model.getLocation_postcode());
        info4.setText("Telephone：" + model.getLocation_telephone());
    }


    /**
     * 退出
     */
    private void logout() {
        // Both buttons dismiss the dialog first. Only the confirm button goes on to postLogout, so
        // cancelling leaves all data untouched.
        showSweetDialog("Prompt", "Sure to logout?", getResources().getString(R.string.dialog_btn_cancel), getResources().getString(R.string.dialog_btn_yes), new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                dismissInitSweetAlertDialog();
            }
        }, new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                dismissInitSweetAlertDialog();
                postLogout();
            }
        });
    }


    private void postLogout() {
        showSweetDialogLoading(loading);
        // The current order id is sent before anything is cleared, because clearOrder resets it
        // later in the success path.
        McPosSettingUtils.getInstance(getContext()).index(orderSpImp.getOrderId(), new McPosHttpCallback() {

            @Override
            public void onSuccessCallback(String data, McPosBaseModel mcPosBaseModel) {
                // Order matters: saveOrderData reads orderSpImp and OrderManage, which clearOrder
                // then resets. Swapping these two calls would save an empty order.
                saveOrderData();
                clearOrder();
                logOutData();
                jumpActivityAndFinish(LoginActivity.class, true);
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
     * 退出时清除用户信息
     */
    private void logOutData() {
        // Clearing ks makes the authorization screen treat the device as unauthorized on its next
        // opening and query the server again.
        spImp.setKs("");
        finishActivity();
    }

    /**
     * 登出时保存订单
     */
    private void saveOrderData() {
        // With no open order id, nothing is written to the database.
        if (TextUtils.isEmpty(orderSpImp.getOrderId())) {
            return;
        }
        OrderDbModel model = new OrderDbModel();
        model.setOrderId(TextUtils.isEmpty(orderSpImp.getOrderId()) ? "" : orderSpImp.getOrderId());
        model.setOrderType(orderSpImp.isOnlineTag() ? "Online" : "Offline");
        // When pay-and-send is on, every order line is saved; otherwise only the lines returned by
        // getOrdersBycChecked are saved.
        if (spImp.isPayAndSend()) {
            model.setOrderJson(gson.toJson(OrderManage.getOrders()));
        } else {
            model.setOrderJson(gson.toJson(OrderManage.getOrdersBycChecked()));
        }
        model.setCreateDate(orderSpImp.getOrderTime() + "");
        model.setTableCode(orderSpImp.getTableCode());
        model.setEatTag(orderSpImp.getEatTag());
        // Payment tag and tips are stored blank. Discount and service charge come from the order
        // preferences, while tax rate and tax-after-discount come from spImp.
        model.setPayTag("");
        model.setTips("");
        model.setOrderDiscount(orderSpImp.getOrderDiscount());
        model.setOrderServiceCharge(orderSpImp.getOrderServiceCharge());
        model.setOrderTaxRate(spImp.getTax());
        model.setTaxAfterDiscount(spImp.isTaxAfterDiscount());
        orderDao.insertOrderByQuery(model);
    }

    /**
     * 清除订单信息
     */
    private void clearOrder() {
        // Resets each order-related store, then blanks the employee fields so the next login
        // starts with no employee selected.
        orderSpImp.init();
        orderSpImp.initTable();
        OrderManage.init();
        OrderModelManage.init();
        PaymentManage.init();
        orderSpImp.setEmployeeId("");
        orderSpImp.setEmployeeGroupName("");
        orderSpImp.setEmployeeName("");
    }

    /**
     * 获取APP版本信息
     */
    private void initVersion() {
        // requireNonNull throws at once if the fragment has no activity. A missing package only
        // logs a stack trace and leaves the version labels unset.
        PackageManager packageManager = Objects.requireNonNull(getActivity()).getPackageManager();
        try {
            pi = packageManager.getPackageInfo(getActivity().getPackageName(), PackageManager.GET_ACTIVITIES);
            info5.setText("VersionName：" + pi.versionName);
            info6.setText("VersionCode：" + pi.versionCode);
            versionInfo.setText("Version " + pi.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断版本更新
     */
    private void update() {
        showSweetDialogLoading(loading);
        McPosMerchantUtils.getInstance(getContext()).merchantUpgrade(getActivity().getPackageName(), new McPosHttpCallback() {
            @Override
            public void onSuccessCallback(String data, McPosBaseModel mcPosBaseModel) {
                // The data field is parsed as a VersionModel, and upVersion makes the comparison
                // and chooses between the dialog and the toast.
                final VersionModel versionModel = gson.fromJson(mcPosBaseModel.data, VersionModel.class);
                upVersion(versionModel);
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
     * 判断更新信息
     */
    private void upVersion(final VersionModel versionModel) {
        PackageManager packageManager = Objects.requireNonNull(getActivity()).getPackageManager();
        try {
            // An update is offered only when the installed versionCode is strictly lower than the
            // server edition. For example, installed 12 against edition 13 opens the dialog, while
            // 13 against 13 shows the up-to-date toast.
            if (packageManager.getPackageInfo(getActivity().getPackageName(), PackageManager.GET_ACTIVITIES).versionCode < versionModel.getEdition()) {
                showSweetDialog("prompt", "The current with the latest version" + versionModel.getVersion() + "\n" + versionModel.getDescription(), getResources().getString(R.string.dialog_btn_cancel), getResources().getString(R.string.dialog_btn_update), new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        dismissInitSweetAlertDialog();
                    }
                }, new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        dismissInitSweetAlertDialog();
                        // An implicit VIEW intent hands the download path to whichever app handles
                        // that URI.
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse(versionModel.getPath());
                        intent.setData(content_url);
                        startActivity(intent);
                    }
                });
            } else {
                showToast("Is the latest version, no need to upgrade");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void post() {

    }

    @Override
    public void post(Object arg) {

    }
}
