/*
 * Settings screen for the ordering pad. initView copies stored preferences from spImp and
 * orderSpImp into switches, radio groups and text fields, and the listeners registered in
 * setFragmentListener write each user change straight back to those stores. Simple and web mode
 * are guarded: the toggle is reverted and the value is saved only after a confirm dialog, which
 * then restarts MainActivity. Order-print and pay-and-send exclude each other and are locked while
 * an order id exists. The update button runs a fixed chain of server fetches (menu, special
 * opening, options, terminal, employee), each started from the previous one's onComplete. Each
 * fetch stores its result and a millisecond timestamp that onResumeView formats.
 */
package com.order.pad.fragment.setting;

import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.gson.reflect.TypeToken;
import com.order.pad.MyApp;
import com.order.pad.R;
import com.order.pad.activity.MainActivity;
import com.order.pad.activity.OrderDataActivity;
import com.order.pad.base.BaseProjectFragment;
import com.order.pad.mcpos.McPosHttpCallback;
import com.order.pad.mcpos.model.McPosBaseModel;
import com.order.pad.mcpos.utils.employee.McPosEmployeeUtils;
import com.order.pad.mcpos.utils.menu.McPosMenuUtils;
import com.order.pad.mcpos.utils.merchant.McPosMerchantUtils;
import com.order.pad.mcpos.utils.setting.McPosSettingUtils;
import com.order.pad.model.CategoryModel;
import com.order.pad.model.UserModel;
import com.order.pad.receiver.HomeReceiver;
import com.order.pad.sp.SpPublic;
import com.order.pad.sp.order.OrderSpImp;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * spImp, orderSpImp, gson and loading are used here without being declared, so they come from
 * BaseProjectFragment or its ancestors. Settings are read from and written to spImp and orderSpImp
 * rather than kept in fields of this fragment.
 */
public class AppSettingFragment extends BaseProjectFragment {
    // view
    private EditText eatInEd, eatOutEd, maxEd;
    private Button saveBtn, updateAppDataBtn, saveMaxBtn, savePushTokenBtn;
    private RadioButton radioCustomerChoice, radioMerchantChoice, radioDefault, radioYes, radioNo;
    private RadioButton radioEatIn, radioEatOut;
    private RadioGroup eatModelRg, eatModelMerchantSettingsRg, logoutTableRg;
    /**
     * Each switch mirrors one flag in spImp. It is loaded in initView and written back by its own
     * listener in setFragmentListener.
     */
    private Switch switchSimpleModel, switchConfirmOrderModel, switchTableSettingPwd, switchPayAndSend, switchOrderPrint, switchAddOrderLimit, switchTablePrefix, switchOrderDialog, switchNewOrderDialog,
            switchHomeBtn, switchBackBtn, switchCallServerBtn, switchScreenLock, switchWebModel, switchLevelMode;
    /**
     * These labels show when each dataset was last fetched. They are filled only by onResumeView,
     * from timestamps stored as strings of epoch milliseconds.
     */
    private TextView menuDataTime, menuOpeningTime, optionDataTime, terminalDataTime, employeeDataTime;
    /**
     * pushTokenEd is a TextView despite its name. It is set once in initView from the stored
     * Firebase token.
     */
    private TextView pushTokenEd;
    /**
     * These two layouts are hidden or shown only by the eatModelRg and switchAddOrderLimit
     * listeners.
     */
    private LinearLayout radioMerchantSettingsLin, maxLin;
    private RelativeLayout orderDataLin;

    // data
    private SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy/ HH:mm:ss");
    /**
     * Reflective list type reused in getMenuData to read the stored menu JSON back into a List of
     * CategoryModel; the anonymous TypeToken subclass is what keeps the generic argument at
     * runtime.
     */
    private Type type = new TypeToken<List<CategoryModel>>() {
    }.getType();

    @Override
    public int setFragmentContentView() {
        // Layout inflated by the base class; every id looked up in findFragmentViewById must exist
        // in it, or findViewById returns null and the first use of that field throws.
        return R.layout.app_setting_fragment;
    }

    @Override
    public void findFragmentViewById(View view, Bundle savedInstanceState) {
        // Every other method in this fragment dereferences these fields without null checks, so
        // this lookup must finish before listeners are attached or initView runs.
        eatInEd = (EditText) view.findViewById(R.id.eatInEd);
        eatOutEd = (EditText) view.findViewById(R.id.eatOutEd);
        saveBtn = (Button) view.findViewById(R.id.saveBtn);
        eatModelRg = (RadioGroup) view.findViewById(R.id.eatModelRg);
        radioCustomerChoice = (RadioButton) view.findViewById(R.id.radioCustomerChoice);
        radioMerchantChoice = (RadioButton) view.findViewById(R.id.radioMerchantChoice);
        radioMerchantSettingsLin = (LinearLayout) view.findViewById(R.id.radioMerchantSettingsLin);
        eatModelMerchantSettingsRg = (RadioGroup) view.findViewById(R.id.eatModelMerchantSettingsRg);
        radioEatIn = (RadioButton) view.findViewById(R.id.radioEatIn);
        radioEatOut = (RadioButton) view.findViewById(R.id.radioEatOut);
        switchSimpleModel = (Switch) view.findViewById(R.id.switchSimpleModel);
        switchWebModel = (Switch) view.findViewById(R.id.switchWebModel);
        switchConfirmOrderModel = (Switch) view.findViewById(R.id.switchConfirmOrderModel);
        switchTableSettingPwd = (Switch) view.findViewById(R.id.switchTableSettingPwd);
        switchOrderPrint = (Switch) view.findViewById(R.id.switchOrderPrint);
        switchPayAndSend = (Switch) view.findViewById(R.id.switchPayAndSend);
        switchAddOrderLimit = (Switch) view.findViewById(R.id.switchAddOrderLimit);
        switchTablePrefix = (Switch) view.findViewById(R.id.switchTablePrefix);
        switchOrderDialog = (Switch) view.findViewById(R.id.switchOrderDialog);
        switchNewOrderDialog = (Switch) view.findViewById(R.id.switchNewOrderDialog);
        switchHomeBtn = (Switch) view.findViewById(R.id.switchHomeBtn);
        switchBackBtn = (Switch) view.findViewById(R.id.switchBackBtn);
        switchCallServerBtn = (Switch) view.findViewById(R.id.switchCallServerBtn);
        switchScreenLock = (Switch) view.findViewById(R.id.switchScreenLock);
        switchLevelMode = (Switch) view.findViewById(R.id.switchLevelMode);
        orderDataLin = (RelativeLayout) view.findViewById(R.id.orderDataLin);
        maxLin = (LinearLayout) view.findViewById(R.id.maxLin);
        maxEd = (EditText) view.findViewById(R.id.maxEd);
        saveMaxBtn = (Button) view.findViewById(R.id.saveMaxBtn);
        menuDataTime = (TextView) view.findViewById(R.id.menuDataTime);
        menuOpeningTime = (TextView) view.findViewById(R.id.menuOpeningTime);
        optionDataTime = (TextView) view.findViewById(R.id.optionDataTime);
        terminalDataTime = (TextView) view.findViewById(R.id.terminalDataTime);
        employeeDataTime = (TextView) view.findViewById(R.id.employeeDataTime);
        updateAppDataBtn = (Button) view.findViewById(R.id.updateAppDataBtn);
        logoutTableRg = (RadioGroup) view.findViewById(R.id.logoutTableRg);
        radioDefault = (RadioButton) view.findViewById(R.id.radioDefault);
        radioYes = (RadioButton) view.findViewById(R.id.radioYes);
        radioNo = (RadioButton) view.findViewById(R.id.radioNo);
        pushTokenEd = (TextView) view.findViewById(R.id.pushTokenEd);
        savePushTokenBtn = (Button) view.findViewById(R.id.savePushTokenBtn);
    }

    /**
     * simple dialog
     *
     * @param isChecked Whether to open
     */
    private void showSimpleDialog(boolean isChecked) {
        // isChecked is the state the user asked for. The caller has already put the switch back to
        // its old state, so nothing changes unless the confirm button is pressed.
        String title = "Attention";
        String message = (isChecked ? "Enable" : "Disable") + " easy mode must restart the application! Click ok to restart the application.";
        String cancel = getResources().getString(R.string.dialog_btn_cancel);
        String getSuccess = getResources().getString(R.string.dialog_btn_ok);
        showSweetDialog(title, message, cancel, getSuccess, new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                // Cancel only closes the dialog. Because the switch was already reverted and
                // spImp.setSimple was not called, the screen and the stored flag stay in
                // agreement.
                dismissInitSweetAlertDialog();
            }
        }, new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                // set sp simple mode
                spImp.setSimple(isChecked);
                // cancel dialog
                dismissInitSweetAlertDialog();
                // restart
                jumpActivityAndFinish(MainActivity.class, true);
            }
        });
    }

    /**
     * Same confirm-then-restart pattern as showSimpleDialog. The web flag is written with
     * spImp.setWeb only in the confirm handler, just before MainActivity is relaunched and this
     * activity finished.
     */
    private void showWebDialog(boolean isChecked) {
        String title = "Attention";
        String message = (isChecked ? "Enable" : "Disable") + " web mode must restart the application! Click ok to restart the application.";
        String cancel = getResources().getString(R.string.dialog_btn_cancel);
        String getSuccess = getResources().getString(R.string.dialog_btn_ok);
        showSweetDialog(title, message, cancel, getSuccess, new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                dismissInitSweetAlertDialog();
            }
        }, new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                // set sp web mode
                spImp.setWeb(isChecked);
                // cancel dialog
                dismissInitSweetAlertDialog();
                // restart
                jumpActivityAndFinish(MainActivity.class, true);
            }
        });
    }

    /**
     * All listeners write to storage as soon as they fire; there is no separate save step except
     * for the eat tag texts, the max number and the push token. Simple mode, web mode and
     * pay-and-send use click listeners rather than checked-change listeners, so the programmatic
     * setChecked calls that revert them do not re-enter their handlers.
     */
    @Override
    public void setFragmentListener() {
        // save
        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Eat-in and eat-out labels are only saved by this button, unlike the switches
                // below, which save on every change.
                saveEatTag();
            }
        });

        // Customer choice or merchant choice
        eatModelRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // The group id is compared with each button id. An id matching neither button,
                // such as the -1 that RadioGroup reports when the check is cleared, leaves the
                // stored mode unchanged.
                if (i == R.id.radioCustomerChoice) {
                    radioMerchantSettingsLin.setVisibility(View.GONE);
                    // The stored value is the enum ordinal, so reordering EAT_MODE_STATE_ENUM
                    // would change the meaning of values already saved on a device.
                    spImp.setEatModeState(SpPublic.EAT_MODE_STATE_ENUM.Customer.ordinal());
                } else if (i == R.id.radioMerchantChoice) {
                    radioMerchantSettingsLin.setVisibility(View.VISIBLE);
                    // Merchant choice shows the dine-in or take-out picker, because in this mode
                    // the merchant fixes which one applies.
                    spImp.setEatModeState(SpPublic.EAT_MODE_STATE_ENUM.Merchant.ordinal());
                }
            }
        });

        // Dine in or take out
        eatModelMerchantSettingsRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Stores the selected default as an OrderSpImp.EAT_TAG ordinal. initView reads it
                // back and checks radioEatIn only for DINE_IN; any other stored value checks
                // radioEatOut.
                if (i == R.id.radioEatIn) {
                    orderSpImp.setEatTag(OrderSpImp.EAT_TAG.DINE_IN.ordinal());
                } else if (i == R.id.radioEatOut) {
                    orderSpImp.setEatTag(OrderSpImp.EAT_TAG.TAKE_OUT.ordinal());
                }
            }
        });

        // simple mode
        switchSimpleModel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A Switch has already toggled itself when its click listener runs, so isChecked
                // here is the new requested state, for example true when the user has just
                // switched simple mode on.
                boolean isChecked = switchSimpleModel.isChecked();
                // Puts the switch back to its previous state until the dialog is confirmed.
                // setChecked does not trigger this click listener, so there is no recursion.
                switchSimpleModel.setChecked(!isChecked);
                // Both tags are written to "1" before the dialog opens, so they are stored even if
                // the user then cancels.
                spImp.setCategoryTag("1");
                spImp.setMenuTag("1");
                showSimpleDialog(isChecked);
            }
        });

        // web mode
        switchWebModel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same toggle-and-revert pattern as simple mode: read the requested state, restore
                // the old one, and leave the decision to showWebDialog.
                boolean isChecked = switchWebModel.isChecked();
                switchWebModel.setChecked(!isChecked);
                showWebDialog(isChecked);
            }
        });

        // confirm order
        switchConfirmOrderModel.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Confirm-order takes effect immediately, with no dialog or restart.
                spImp.setConfirmOrder(b);
            }
        });

        // levelMode
        switchLevelMode.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // The level-mode flag and the cuisine level are written together, so the two never
                // disagree after a change made here.
                spImp.setIsLevelMode(b);
                if (b) {
                    // Turning level mode on resets the stored cuisine level to 0.
                    OrderSpImp.getInstance(getContext()).setCuisineLevel(0);
                } else {
                    // Turning it off stores the fixed value 9999 instead.
                    OrderSpImp.getInstance(getContext()).setCuisineLevel(9999);
                }
            }
        });

        // Table settings need to set a password
        switchTableSettingPwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Only the flag is stored here; no password is set or checked on this screen.
                spImp.setTablePwd(b);
            }
        });

        // Print order now
        switchOrderPrint.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Determine whether there is an order number
                if (!TextUtils.isEmpty(orderSpImp.getOrderId()) && b) {
                    // The order has been generated and the settings cannot be changed
                    if (switchPayAndSend.isChecked()) {
                        // Reverting with setChecked re-enters this listener with b false. That
                        // pass skips the guard, stores setOrderPrintNow(false) and leaves
                        // pay-and-send alone. So turning print on while an order id exists and
                        // pay-and-send is on ends with print off both on screen and in storage.
                        compoundButton.setChecked(!b);
                        // The dialog opens after the nested pass has finished and its value has
                        // been saved.
                        showSettingDialog();
                        return;
                    }
                }
                // save the setting
                spImp.setOrderPrintNow(b);
                // Order-print and pay-and-send exclude each other. Enabling print clears
                // pay-and-send.
                if ( b ) {
                    // switchPayAndSend only has a click listener, so this setChecked does not save
                    // anything. That is why the flag is also cleared in spImp on the next line.
                    switchPayAndSend.setChecked(false);
                    // Keeps the stored pay-and-send flag in step with the switch that was just
                    // cleared.
                    spImp.setPayAndSend(false);
                }
            }
        });

        // pay and send
        switchPayAndSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // As with simple mode, the switch has already toggled, so this is the requested
                // new state.
                boolean isPayAndSend = switchPayAndSend.isChecked();
                // Determine if an order has been generated
                if (!TextUtils.isEmpty(orderSpImp.getOrderId())) {
                    // Any existing order id blocks the change in both directions, unlike
                    // order-print, which is blocked only when it is being switched on while
                    // pay-and-send is on.
                    switchPayAndSend.setChecked(!isPayAndSend);
                    showSettingDialog();
                    return;
                }
                // Saved only when no order id is present.
                spImp.setPayAndSend(isPayAndSend);
                if (isPayAndSend) {
                    // This setChecked fires switchOrderPrint's checked-change listener with b
                    // false, and that listener already stores setOrderPrintNow(false); the next
                    // line writes the same value again.
                    switchOrderPrint.setChecked(false);
                    spImp.setOrderPrintNow(false);
                }
            }
        });

        // Number of customisable menus
        switchAddOrderLimit.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // maxLin is shown only while the limit is on, so the max number can be edited only
                // when it applies.
                maxLin.setVisibility(b ? View.VISIBLE : View.GONE);
                // Only the on/off flag is saved here. The number itself is saved by saveMaxBtn.
                spImp.setMaxTag(b);
            }
        });

        // Is the table underlined
        switchTablePrefix.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                spImp.setTablePrefix(b);
            }
        });

        // acceptOrder
        switchOrderDialog.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                spImp.setOrderDialog(b);
            }
        });

        // newOrder
        switchNewOrderDialog.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                spImp.setNewOrderDialog(b);
            }
        });

        // Home button shielding
        switchHomeBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                spImp.setShieldingHome(b);
                // Besides storing the flag, this asks MyApp to apply home-button shielding
                // immediately. The other shielding switches only store their flag.
                MyApp.getInstance().shieldHome(b);
            }
        });

        // Shielding return key
        switchBackBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                spImp.setShieldingBack(b);
            }
        });

        // Shielding calling service
        switchCallServerBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                spImp.setShieldingCallServer(b);
            }
        });

        // Screen lock
        switchScreenLock.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                spImp.setScreenLock(b);
            }
        });

        // Jump to data settings page
        orderDataLin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the separate order data screen; nothing is saved here.
                jumpActivity(OrderDataActivity.class);
            }
        });

        // Update menu data
        updateAppDataBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // mark the menu as refreshed
                spImp.setMenuRefresh(true);
                // get menu
                getMenuData();
            }
        });

        // Modify the number of customised menus
        saveMaxBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Integer.parseInt takes only an optional sign followed by decimal digits. For
                    // example "12" stores 12 and "-3" stores -3, while "", "abc" or a value beyond
                    // the int range throws.
                    spImp.setMaxNumber(Integer.parseInt(maxEd.getText().toString()));
                } catch (NumberFormatException e) {
                    // On bad input the stored max number is unchanged and no success toast is
                    // shown.
                    showToast("Please enter a valid number");
                    return;
                }
                // Reached only after the number was stored.
                showToast("success");
            }
        });

        // update push token
        savePushTokenBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The Firebase instance id lookup runs asynchronously. onComplete is called with a
                // Task whose isSuccessful tells whether a token was obtained.
                FirebaseInstanceId.getInstance().getInstanceId()
                        .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                            @Override
                            public void onComplete(Task<InstanceIdResult> task) {
                                // On failure nothing is sent to the server and the stored token is
                                // unchanged.
                                if (!task.isSuccessful()) {
                                    showToast("Update failed");
                                    return;
                                }
                                // Get new Instance ID token
                                String token = task.getResult().getToken();
                                // The token is stored locally only if the server accepts it,
                                // inside upDataToken.
                                upDataToken(token);
                            }
                        });
            }
        });

        // logoutTable
        logoutTableRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Three radio buttons map onto two stored flags. "Default" sets the
                // default-setting flag and leaves the McPos flag as it was, so switching back from
                // Default later restores whichever of Yes or No is clicked.
                if (i == R.id.radioDefault) {
                    // initView reads this flag first. While it is true, the McPos flag is ignored
                    // when the radio state is restored.
                    spImp.setLogOutTableIsDefSetting(true);
                } else if (i == R.id.radioYes) {
                    spImp.setLogOutTableIsDefSetting(false);
                    // Yes and No both clear the default flag, so the explicit choice takes effect.
                    spImp.setLogOutTableMcPos(true);
                } else if (i == R.id.radioNo) {
                    spImp.setLogOutTableIsDefSetting(false);
                    spImp.setLogOutTableMcPos(false);
                }
            }
        });
    }

    /**
     * Show setting dialog
     */
    private void showSettingDialog() {
        // Hides the dialog's cancel button before it is shown; both remaining handlers below only
        // dismiss the dialog.
        setSweetDialogCancelButton(false);
        String title = "Attention";
        String message = "The order is currently generated and cannot be modified. If you want to modify, please complete the order or clear the order.";
        String cancel = getResources().getString(R.string.dialog_btn_cancel);
        String getSuccess = getResources().getString(R.string.dialog_btn_ok);
        showSweetDialog(title, message, cancel, getSuccess, new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                // Dismissing is all either button does. The caller has already reverted the
                // switch, so there is nothing to undo.
                dismissInitSweetAlertDialog();
            }
        }, new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                dismissInitSweetAlertDialog();
            }
        });
    }

    private void unregisterReceiver(HomeReceiver homeReceiver) {
        getActivity().unregisterReceiver(homeReceiver);
    }

    private void registerReceiver(HomeReceiver homeReceiver, IntentFilter homeFilter) {
        getActivity().registerReceiver(homeReceiver, homeFilter);
    }

    /**
     * POP-UP shield HOME key warning
     */
    private void showHomeDialog() {
        String title = "Attention";
        String message = "Block home, back, and recent buttons? \n\t Press Sure to restart app";
        showSweetDialog(title, message, getResources().getString(R.string.dialog_btn_cancel), getResources().getString(R.string.dialog_btn_sure), new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                dismissInitSweetAlertDialog();
            }
        }, new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                dismissInitSweetAlertDialog();
            }
        });
    }

    private void saveEatTag() {
        // Both fields must be non-empty after trimming. Whitespace-only input is rejected and the
        // field's hint is shown as the toast text.
        if (TextUtils.isEmpty(eatInEd.getText().toString().trim())) {
            showToast(eatInEd.getHint().toString());
            return;
        }

        // Checked only after eat-in passes, so at most one toast is shown per press.
        if (TextUtils.isEmpty(eatOutEd.getText().toString().trim())) {
            showToast(eatOutEd.getHint().toString());
            return;
        }

        // The trimmed values are stored, so " Dine " is saved as "Dine".
        spImp.setEatIn(eatInEd.getText().toString().trim());
        spImp.setEatOut(eatOutEd.getText().toString().trim());
        // The radio labels are read back from spImp rather than from the fields, so they show
        // exactly what was stored.
        radioEatIn.setText(spImp.getEatIn());
        radioEatOut.setText(spImp.getEatOut());
        showToast("successful");
    }

    @Override
    protected boolean isIntentAnimation() {
        return true;
    }

    @Override
    protected boolean isTitleView() {
        return false;
    }

    @Override
    public void onFragmentCreate() {
    }

    @Override
    public void onFragmentActivityCreated() {
        // Restores every control from storage. Per-visit data such as the update timestamps is
        // refreshed separately in onResume.
        initView();
    }

    private void initView() {
        // Eat TAG
        eatInEd.setText(spImp.getEatIn());
        // If the listeners are already attached when this runs, each setChecked below that changes
        // a state fires its checked-change listener and writes the same value back. That is also
        // the only way radioMerchantSettingsLin, maxLin and the home shielding in MyApp are
        // brought in line with the stored values.
        eatOutEd.setText(spImp.getEatOut());

        // set point type
        if (spImp.getEatModeState() == SpPublic.EAT_MODE_STATE_ENUM.Customer.ordinal()) {
            // Any stored mode other than the Customer ordinal is shown as merchant choice.
            radioCustomerChoice.setChecked(true);
            radioMerchantChoice.setChecked(false);
            // merchant choice
        } else {
            radioCustomerChoice.setChecked(false);
            radioMerchantChoice.setChecked(true);
        }

        // set point type model
        radioEatIn.setText(spImp.getEatIn());
        // The radio labels use the stored eat-in and eat-out texts, the same values saveEatTag
        // writes.
        radioEatOut.setText(spImp.getEatOut());
        // Only DINE_IN checks radioEatIn. Every other stored tag checks radioEatOut.
        if (orderSpImp.getEatTag() == OrderSpImp.EAT_TAG.DINE_IN.ordinal()) {
            radioEatIn.setChecked(true);
            radioEatOut.setChecked(false);
        } else {
            radioEatIn.setChecked(false);
            radioEatOut.setChecked(true);
        }

        // 简洁模式初始化
        switchSimpleModel.setChecked(spImp.isSimple());
        // 网络模式初始化
        switchWebModel.setChecked(spImp.isWeb());
        // 确认订单初始化
        switchConfirmOrderModel.setChecked(spImp.isConfirmOrder());
        // 桌台设置需要输入密码初始化
        switchTableSettingPwd.setChecked(spImp.isTablePwd());
        // 桌台下划线初始化
        switchTablePrefix.setChecked(spImp.isTablePrefix());
        // 接单弹窗设置初始化
        switchOrderDialog.setChecked(spImp.isOrderDialog());
        // 新订单提示初始化
        switchNewOrderDialog.setChecked(spImp.isNewOrderDialog());
        // 屏蔽 HOME 按键初始化
        switchHomeBtn.setChecked(spImp.isShieldingHome());
        // 屏蔽呼叫服务初始化
        switchCallServerBtn.setChecked(spImp.isShieldingCallServer());
        // 屏蔽返回按键初始化
        switchBackBtn.setChecked(spImp.isShieldingBack());
        // 是否开启分级菜品模式
        switchLevelMode.setChecked(spImp.getIsLevelMode());
        // 立即打印订单初始化
        switchOrderPrint.setChecked(spImp.isOrderPrintNow() && !spImp.isPayAndSend());
        // pay and send
        switchPayAndSend.setChecked(spImp.isPayAndSend());
        // 两者同时开启时只保留 pay and send
        if (spImp.isPayAndSend() && spImp.isOrderPrintNow()) {
            // When both flags are stored as true, only pay-and-send is shown as on. The stored
            // print flag itself is not cleared here.
            switchOrderPrint.setChecked(false);
            switchPayAndSend.setChecked(true);
        }
        // 锁屏初始化
        switchScreenLock.setChecked(spImp.isScreenLock());
        // 可自定义菜单数量初始化
        switchAddOrderLimit.setChecked(spImp.isMaxTag());
        // Shows the stored max number even while the limit is off, so it is already filled in when
        // switchAddOrderLimit shows maxLin.
        maxEd.setText(String.valueOf(spImp.getMaxNumber()));
        // init push token
        pushTokenEd.setText(spImp.getFirebaseToken());

        // The Default button's label shows the server-provided default, which getOptionData stores
        // from isLogOutTableDef. It is set only here, so a later fetch changes the label only when
        // the view is next initialised.
        if (spImp.isLogOutTableDef()) {
            radioDefault.setText("Default( Yes )");
        } else {
            radioDefault.setText("Default( No )");
        }

        // The default-setting flag wins. Otherwise the McPos flag picks Yes or No, so exactly one
        // of the three buttons ends up checked.
        if (spImp.isLogOutTableIsDefSetting()) {
            radioDefault.setChecked(true);
        } else {
            if (spImp.isLogOutTableMcPos()) {
                radioYes.setChecked(true);
            } else {
                radioNo.setChecked(true);
            }
        }
    }

    private void onResumeView() {
        // Each timestamp is a string of epoch milliseconds. An empty one clears its label, and a
        // non-empty one must be a decimal long or Long.parseLong throws.
        if (TextUtils.isEmpty(spImp.getMenuDataTime())) {
            menuDataTime.setText("");
        } else {
            // formatter gives month/day/year followed by a literal slash, a space and a 24-hour
            // time. For example "0" shows as 01/01/1970/ 00:00:00 when the device time zone is
            // UTC.
            menuDataTime.setText("Last update time：" + formatter.format(new Date(Long.parseLong(spImp.getMenuDataTime()))));
        }

        // Same empty check and formatting for the special opening time.
        if (TextUtils.isEmpty(spImp.getMenuSpecialOpeningTime())) {
            menuOpeningTime.setText("");
        } else {
            menuOpeningTime.setText("Last update time：" + formatter.format(new Date(Long.parseLong(spImp.getMenuSpecialOpeningTime()))));
        }

        // Same pattern for the option data time.
        if (TextUtils.isEmpty(spImp.getOptionDataTime())) {
            optionDataTime.setText("");
        } else {
            optionDataTime.setText("Last update time：" + formatter.format(new Date(Long.parseLong(spImp.getOptionDataTime()))));
        }

        // Same pattern for the terminal data time.
        if (TextUtils.isEmpty(spImp.getTerminalDataTime())) {
            terminalDataTime.setText("");
        } else {
            terminalDataTime.setText("Last update time：" + formatter.format(new Date(Long.parseLong(spImp.getTerminalDataTime()))));
        }

        // Same pattern for the employee data time.
        if (TextUtils.isEmpty(spImp.getEmployeeDataTime())) {
            employeeDataTime.setText("");
        } else {
            employeeDataTime.setText("Last update time：" + formatter.format(new Date(Long.parseLong(spImp.getEmployeeDataTime()))));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, not only on first creation, so timestamps refreshed while away are
        // shown when the user returns.
        onResumeView();
    }

    @Override
    public void post() {

    }

    @Override
    public void post(Object data) {

    }

    /**
     * get menu data
     */
    private void getMenuData() {
        // Each step of the refresh chain shows its own loading dialog, and each onComplete
        // dismisses it before starting the next step.
        showSweetDialogLoading(loading);
        // First step of the chain started by updateAppDataBtn; its onComplete starts
        // getSpecialMenuData.
        McPosMenuUtils.getInstance(getContext(), true).menuList(new McPosHttpCallback() {
            @Override
            public void onSuccessCallback(String message, McPosBaseModel mcPosBaseModel) {
                // get menu success , set menu data
                List<CategoryModel> mCategoryModel = gson.fromJson(mcPosBaseModel.data, new TypeToken<List<CategoryModel>>() {
                }.getType());
                // Any category without a cuisine priority gets "999" and an empty cuisine name.
                // For example a category with null priority and name "Drinks" is stored with
                // priority "999" and name "".
                for (int i = 0; i < mCategoryModel.size(); i++) {
                    // Only categories whose priority is null are changed; those with a priority
                    // keep their own name.
                    if (mCategoryModel.get(i).getCuisine_priority() == null) {
                        mCategoryModel.get(i).setCuisine_priority("999");
                        mCategoryModel.get(i).setCuisine_name("");
                    }
                }
                // set sp menu data (gson)
                spImp.setMenuAllData(gson.toJson(mCategoryModel));
                // set sp menu data time
                spImp.setMenuDataTime(String.valueOf(System.currentTimeMillis()));
                // The list just written is read back from spImp and parsed again with the type
                // field before filtering. The filter therefore sees exactly the stored JSON.
                if (!TextUtils.isEmpty(spImp.getMenuAllData())) {
                    // get menu data data ( gson to list )
                    List<CategoryModel> mCategoryList = gson.fromJson(spImp.getMenuAllData(), type);
                    // filter special menu
                    filterSpecialMenuData(mCategoryList);
                }
                // Called on every successful menu fetch, after the menu JSON and its timestamp
                // have been stored.
                upMenuByUpAlar();
                // view
                onResumeView();
                // The toast shows the server's message rather than fixed text.
                showToast(mcPosBaseModel.msg);
            }

            @Override
            public void onSuccessCallback(String result) {
            }

            @Override
            public void onFailureCallback(int status, String message) {
                // On failure the stored menu and its timestamp are left unchanged, and the label
                // keeps showing the previous update time.
                showToast(message);
            }

            @Override
            public void onAuthorizationFailureCallback() {

            }

            @Override
            public void onComplete() {
                // The next fetch is started here rather than in onSuccessCallback. The chain
                // therefore continues after each step once onComplete is called, whatever that
                // step's outcome.
                dismissSweetAlertLoadingDialog();
                // Second step: special opening data.
                getSpecialMenuData();
            }
        });
    }

    /**
     * get special menu opening data
     */
    private void getSpecialMenuData() {
        // Shows a fresh loading dialog because the previous step dismissed its own just before
        // calling this.
        showSweetDialogLoading(loading);
        // Its onComplete starts getOptionData, the third step.
        McPosMenuUtils.getInstance(getContext(), true).menuListCategoriesOpening(new McPosHttpCallback() {
            @Override
            public void onSuccessCallback(String message, McPosBaseModel mcPosBaseModel) {
                // set sp menu opening data ( gson )
                spImp.setMenuOpeningData(mcPosBaseModel.data);
                // set sp menu opening time
                spImp.setMenuSpecialOpeningTime(String.valueOf(System.currentTimeMillis()));
                // The raw data string is stored unparsed, and a timestamp is saved alongside it.
                showToast(mcPosBaseModel.msg);
                // Runs after the opening data is stored, like the same call in getMenuData.
                upMenuByUpAlar();
                // view
                onResumeView();
            }

            @Override
            public void onSuccessCallback(String result) {
            }

            @Override
            public void onFailureCallback(int status, String message) {
                // On failure the stored opening data and its timestamp are unchanged.
                showToast(message);
            }

            @Override
            public void onAuthorizationFailureCallback() {

            }


            @Override
            public void onComplete() {
                // Moves on to the option fetch whatever happened in this step.
                dismissSweetAlertLoadingDialog();
                // Third step: merchant options and user data.
                getOptionData();
            }
        });
    }

    /**
     * update option data
     */
    private void getOptionData() {
        // Third fetch in the chain. Its onComplete starts upPosInfo.
        showSweetDialogLoading(loading);
        // The response data is parsed as a single UserModel rather than a list.
        McPosSettingUtils.getInstance(getContext(), true).index(new McPosHttpCallback() {
            @Override
            public void onSuccessCallback(String message, McPosBaseModel mcPosBaseModel) {
                // get user info
                UserModel mUserModel = gson.fromJson(mcPosBaseModel.data, UserModel.class);
                // save all
                spImp.setUser(mUserModel);
                // Each stored field is copied from the same UserModel, so all options saved here
                // come from one response.
                spImp.setReceiptRemark(mUserModel.getReceipt_remark());
                spImp.setMid(mUserModel.getMid());
                spImp.setLocationId(mUserModel.getLocation_id());
                spImp.setLocationUrl(mUserModel.getLocation_url());
                spImp.setToken(mUserModel.getToken());
                spImp.setTax(mUserModel.getTax());
                spImp.setPrintSet(gson.toJson(mUserModel.getPrint_set()));
                spImp.setTip(gson.toJson(mUserModel.getTip_percentage()));
                // A null server_options is stored as an empty string; anything else is stored as
                // its JSON.
                if (mUserModel.getServer_options() == null) {
                    spImp.setServerOptions("");
                } else {
                    spImp.setServerOptions(gson.toJson(mUserModel.getServer_options()));
                }
                // Only "1" turns the tips dialog on. "0" and every other non-null value turn it
                // off.
                if (mUserModel.getApp_tips_status().equals("1")) {
                    spImp.setTipsDialog(true);
                } else if (mUserModel.getApp_tips_status().equals("0")) {
                    spImp.setTipsDialog(false);
                } else {
                    spImp.setTipsDialog(false);
                }
                // Both server flags count as on only when exactly 1, so for example 2 is stored as
                // false.
                spImp.setSynopay(mUserModel.getIsSynopay() == 1);
                // This stored default is what initView shows in the Default radio label.
                spImp.setLogOutTableDef(mUserModel.getIsLogOutTableDef() == 1);
                // set option data time
                spImp.setOptionDataTime(String.valueOf(System.currentTimeMillis()));
                // Refreshes the timestamp labels, including the option data time just stored.
                onResumeView();
                showToast(mcPosBaseModel.msg);
            }

            @Override
            public void onSuccessCallback(String result) {
            }

            @Override
            public void onFailureCallback(int status, String message) {
                // On failure no option is overwritten.
                showToast(message);
            }

            @Override
            public void onAuthorizationFailureCallback() {

            }


            @Override
            public void onComplete() {
                // Moves on to the terminal fetch.
                dismissSweetAlertLoadingDialog();
                // Fourth step: terminal info.
                upPosInfo();
            }
        });
    }

    /**
     * update terminal data
     */
    private void upPosInfo() {
        // Fourth fetch in the chain; its onComplete starts upEmployee.
        showSweetDialogLoading(loading);
        // The terminal data is stored as the raw response string, together with its timestamp.
        McPosSettingUtils.getInstance(getContext(), true).pos(new McPosHttpCallback() {
            @Override
            public void onSuccessCallback(String message, McPosBaseModel mcPosBaseModel) {
                // set sp json data
                spImp.setPosInfo(mcPosBaseModel.data);
                // set sp terminal data time
                spImp.setTerminalDataTime(String.valueOf(System.currentTimeMillis()));
                // view
                onResumeView();
                // Shows the server's message after the labels are refreshed.
                showToast(mcPosBaseModel.msg);
            }

            @Override
            public void onSuccessCallback(String result) {
            }

            @Override
            public void onFailureCallback(int status, String message) {
                // On failure the stored terminal info and timestamp are unchanged.
                showToast(message);
            }

            @Override
            public void onAuthorizationFailureCallback() {

            }

            @Override
            public void onComplete() {
                // Moves on to the employee fetch.
                dismissSweetAlertLoadingDialog();
                // Fifth and last step of the chain.
                upEmployee();
            }
        });
    }

    /**
     * update employee data
     */
    private void upEmployee() {
        // Last fetch in the chain. Its onComplete starts nothing further.
        showSweetDialogLoading(loading);
        // Stores the raw employee data string and a timestamp. Unlike the other steps, success
        // shows no toast.
        McPosEmployeeUtils.getInstance(getContext(), true).employee(new McPosHttpCallback() {
            @Override
            public void onSuccessCallback(String message, McPosBaseModel mcPosBaseModel) {
                // set employee data
                spImp.setEmployeeInfo(mcPosBaseModel.data);
                // set employee data time
                spImp.setEmployeeDataTime(String.valueOf(System.currentTimeMillis()));
                // view
                onResumeView();
            }

            @Override
            public void onSuccessCallback(String result) {
            }

            @Override
            public void onFailureCallback(int status, String message) {
                // On failure the stored employee info and its timestamp are unchanged.
                showToast(message);
            }

            @Override
            public void onAuthorizationFailureCallback() {

            }

            @Override
            public void onComplete() {
                // Ends the refresh chain by closing the last loading dialog.
                dismissSweetAlertLoadingDialog();
            }
        });
    }

    /**
     * update app token
     *
     * @param newToken new push token to send to the merchant
     */
    private void upDataToken(final String newToken) {
        // Sends the token obtained from Firebase to the merchant endpoint under a loading dialog.
        showSweetDialogLoading(loading);
        // newToken is sent along with the fixed value "0", both passed unchanged to
        // merchantEditAppToken.
        McPosMerchantUtils.getInstance(getContext()).merchantEditAppToken(newToken, "0", new McPosHttpCallback() {
            @Override
            public void onSuccessCallback(String message, McPosBaseModel mcPosBaseModel) {
                // The token is saved locally only after the server accepts it. pushTokenEd is not
                // updated here and shows the new value only the next time initView runs.
                spImp.setFirebaseToken(newToken);
                showToast(mcPosBaseModel.msg);
            }

            @Override
            public void onSuccessCallback(String result) {
            }

            @Override
            public void onFailureCallback(int status, String message) {
                // On failure the previously stored token is kept.
                showToast(message);
            }

            @Override
            public void onAuthorizationFailureCallback() {

            }

            @Override
            public void onComplete() {
                // Closes the loading dialog whether the request succeeded or failed.
                dismissSweetAlertLoadingDialog();
            }
        });
    }
}
