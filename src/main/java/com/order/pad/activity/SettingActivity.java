/*
 * Settings screen: a ListView lists eight setting sections, and the area R.id.my_main_view shows
 * one fragment per section. findViewById builds the list entries and the adapter, passes in
 * callback, and fetches the fragment manager. A tap on an entry comes back through callback, which
 * sets the header text and the adapter tag, then calls setTabSelection. setTabSelection is the one
 * place in this class that swaps fragments: each is created on first selection and kept in its own
 * field, then only hidden and shown, with currentFragment naming the visible one. onCreate opens
 * the App section and can jump to the Auth section when the intent asks for it.
 */
package com.order.pad.activity;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.order.pad.R;
import com.order.pad.adapter.SettingListAdapter;
import com.order.pad.base.BaseFragment;
import com.order.pad.base.BaseFragmentProjectActivity;
import com.order.pad.fragment.setting.AppSettingFragment;
import com.order.pad.fragment.setting.AuthSettingFragment;
import com.order.pad.fragment.setting.EmployeeSettingFragment;
import com.order.pad.fragment.setting.ExitSettingFragment;
import com.order.pad.fragment.setting.HostSettingFragment;
import com.order.pad.fragment.setting.MenuSettingFragment;
import com.order.pad.fragment.setting.PaymentSettingFragment;
import com.order.pad.fragment.setting.PrinterSettingFragment;
import com.order.pad.model.SettingModel;

import java.util.ArrayList;
import java.util.List;

public class SettingActivity extends BaseFragmentProjectActivity {
    /**
     * Value a caller puts in the intent's string extra under the key "0"; when onCreate sees it,
     * the Auth section (tag 4) opens and a toast asks for the authorization code.
     */
    public static final String AUTH_CODE_TAG = "AuthCodeTag";

    private ListView myListView;

    private List<SettingModel> settingModels = new ArrayList<>();
    private SettingListAdapter settingListAdapter;
    private FragmentManager fragmentManager;
    /**
     * Reassigned on every setTabSelection call and committed at the end of that call, so each
     * switch uses a new transaction.
     */
    private FragmentTransaction fragmentTransaction;
    /**
     * Fragment last chosen by setTabSelection; it gets a direct onPause call at the start of the
     * next switch. Null until the first selection.
     */
    private BaseFragment currentFragment;


    private TextView settingName, leftText;
    private ImageButton leftBtn;

    /**
     * Constant answers to the base activity's hooks: full screen and intent animation on, title
     * view off.
     */
    @Override
    protected boolean isFullScreen() {
        return true;
    }

    @Override
    protected boolean isTitleView() {
        return false;
    }

    @Override
    protected boolean isIntentAnimation() {
        return true;
    }

    /**
     * Precondition: init and setTabSelection use fragmentManager, which only findViewById assigns,
     * so findViewById must already have run when init is called after the base onCreate.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
        // The extra is read under the literal key "0". With no extra nothing more happens and the
        // App section from init stays; with AUTH_CODE_TAG the Auth section is shown; any other
        // value selects App again.
        String flag = getIntent().getStringExtra("0");
        if(flag != null){
            if(flag.equals(AUTH_CODE_TAG)){
                // Same pairing as in callback: the adapter tag and setTabSelection get the same
                // number, here 4 for Auth.
                if(settingListAdapter != null){
                    settingListAdapter.setTag(4);
                }
                // This is a second transaction after init's: App is already created, so this one
                // hides it and adds AuthSettingFragment, leaving both in the manager.
                setTabSelection(4);
                showToast("Please fill in the authorization code.");
            }else{
                // App fragment already exists, so this takes the show branch: onPause and then
                // onResume are called directly on that same fragment.
                setTabSelection(0);
            }
        }


    }

    @Override
    public void setContentView() {
        setContentView(R.layout.setting_activity);
    }

    @Override
    public void findViewById() {
        myListView = findViewById(R.id.myListView);

        settingName = findViewById(R.id.settingName);
        leftBtn = findViewById(R.id.leftBtn);
        leftText = findViewById(R.id.leftText);
        leftText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        leftText.getPaint().setAntiAlias(true);//抗锯齿


        // The order of these entries matches the case numbers in setTabSelection: 0 App, 1 Menu, 2
        // Printer, 3 Payment, 4 Auth, 5 Host, 6 Employee, 7 About Application
        // (ExitSettingFragment).
        settingModels.add(new SettingModel("App Setting", "App basic settings", R.drawable.setting_device_tablet));
        // The concatenation yields "MenuData、OptionData、Tax、PrintList", with no spaces between the
        // parts.
        settingModels.add(new SettingModel("Menu Setting", "Menu" + "Data、Option" + "Data、Tax、PrintList", R.drawable.setting_view_list));
        settingModels.add(new SettingModel("Printer Setting", "Set printer parameters", R.drawable.setting_print));
        settingModels.add(new SettingModel("Payment Setting", "Set the connection parameters of pos machine", R.drawable.setting_wallet));
        settingModels.add(new SettingModel("Auth Setting", "Set authorization information", R.drawable.setting_card));
        settingModels.add(new SettingModel("Host Setting", "Set the host IP Port", R.drawable.setting_device_desktop));
        settingModels.add(new SettingModel("Employee Setting", "Set the employee", R.drawable.setting_user_group));
        settingModels.add(new SettingModel("About Application", "Logout" + "、" + "Version", R.drawable.setting_web));

        // callback is already non-null here even though it is declared further down, because field
        // initializers run when the activity is constructed, before any lifecycle method.
        settingListAdapter = new SettingListAdapter(this, settingModels, callback);
        myListView.setAdapter(settingListAdapter);
        // Must be set before any setTabSelection call, including the one init makes from onCreate.
        fragmentManager = getSupportFragmentManager();
        // Tab fragments restored after recreation are removed, so setTabSelection adds fresh ones
        // as on a first start.
        removeRestoredFragments(R.id.my_main_view);
    }

    @Override
    public void setListener() {
        // Header back button leaves through the base class's finishActivity.
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });
    }

    /**
     * Opens the App section (tag 0) and marks entry 0 in the adapter if it exists. Unlike callback
     * it does not change settingName.
     */
    private void init() {
        if(settingListAdapter != null){
            settingListAdapter.setTag(0);
        }
        setTabSelection(0);
    }

    /**
     * Called by the adapter with a tag and the tapped model; only tags 0 to 7 change the content
     * area, since setTabSelection has no other cases.
     */
    private SettingListAdapter.ConnectCallback callback = new SettingListAdapter.ConnectCallback() {
        @Override
        public void itemCallback(int tag, SettingModel settingModel) {
            settingName.setText(settingModel.getName());
            settingListAdapter.setTag(tag);
            setTabSelection(tag);
        }
    };

    private AppSettingFragment appSettingFragment;

    private MenuSettingFragment menuSettingFragment;
    private PrinterSettingFragment printerSettingFragment;

    private AuthSettingFragment authSettingFragment;

    private PaymentSettingFragment paymentSettingFragment;

    private HostSettingFragment hostSettingFragment;
    private EmployeeSettingFragment employeeSettingFragment;
    private ExitSettingFragment exitSettingFragment;


    /**
     * Steps in order: hide every fragment created so far, pause the current one by a direct call,
     * add or show the fragment for tag, then commit. Example: with App current, a first tap on
     * Printer (tag 2) hides and pauses App, then creates and adds PrinterSettingFragment; a later
     * tap on App hides and pauses Printer, shows App and calls its onResume.
     */
    private void setTabSelection(int tag) {
        fragmentTransaction = fragmentManager.beginTransaction();
        hideFragment(fragmentTransaction);
        // Hiding does not move a fragment through its lifecycle, so pause and resume are sent by
        // direct calls. Choosing the tab already shown calls onPause and then onResume on the same
        // fragment.
        if (getCurrentFragment() != null) {
            getCurrentFragment().onPause();
        }
        // A tag outside 0 to 7 matches no case: all fragments are hidden, none is shown, and
        // currentFragment keeps the fragment just paused.
        switch (tag) {
            case 0:
                // First selection only: the fragment is created and added to my_main_view in this
                // transaction; later selections take the else branch.
                if (appSettingFragment == null) {
                    appSettingFragment = new AppSettingFragment();
                    fragmentTransaction.add(R.id.my_main_view, appSettingFragment);
                } else {
                    setCurrentFragment(appSettingFragment);
                    fragmentTransaction.show(appSettingFragment);
                    /**当前页面重新执行*/
                    if (appSettingFragment.isAdded()) {
                        appSettingFragment.onResume();
                    }
                }
                // Set in both branches, so currentFragment always ends as this tab's fragment.
                setCurrentFragment(appSettingFragment);
                break;
            case 1:
                if (menuSettingFragment == null) {
                    menuSettingFragment = new MenuSettingFragment();
                    fragmentTransaction.add(R.id.my_main_view, menuSettingFragment);
                } else {
                    setCurrentFragment(menuSettingFragment);
                    fragmentTransaction.show(menuSettingFragment);
                    /**当前页面重新执行*/
                    if (menuSettingFragment.isAdded()) {
                        menuSettingFragment.onResume();
                    }
                }
                setCurrentFragment(menuSettingFragment);
                break;
            case 2:
                if (printerSettingFragment == null) {
                    printerSettingFragment = new PrinterSettingFragment();
                    fragmentTransaction.add(R.id.my_main_view, printerSettingFragment);
                } else {
                    setCurrentFragment(printerSettingFragment);
                    fragmentTransaction.show(printerSettingFragment);
                    /**当前页面重新执行*/
                    if (printerSettingFragment.isAdded()) {
                        printerSettingFragment.onResume();
                    }
                }
                setCurrentFragment(printerSettingFragment);
                break;
            case 3:
                if (paymentSettingFragment == null) {
                    paymentSettingFragment = new PaymentSettingFragment();
                    fragmentTransaction.add(R.id.my_main_view, paymentSettingFragment);
                } else {
                    setCurrentFragment(paymentSettingFragment);
                    fragmentTransaction.show(paymentSettingFragment);
                    /**当前页面重新执行*/
                    if (paymentSettingFragment.isAdded()) {
                        paymentSettingFragment.onResume();
                    }
                }
                setCurrentFragment(paymentSettingFragment);
                break;
            // Auth section, the one onCreate opens for AUTH_CODE_TAG.
            case 4:
                if (authSettingFragment == null) {
                    authSettingFragment = new AuthSettingFragment();
                    fragmentTransaction.add(R.id.my_main_view, authSettingFragment);
                } else {
                    setCurrentFragment(authSettingFragment);
                    fragmentTransaction.show(authSettingFragment);
                    /**当前页面重新执行*/
                    if (authSettingFragment.isAdded()) {
                        authSettingFragment.onResume();
                    }
                }
                setCurrentFragment(authSettingFragment);
                break;
            case 5:
                if (hostSettingFragment == null) {
                    hostSettingFragment = new HostSettingFragment();
                    fragmentTransaction.add(R.id.my_main_view, hostSettingFragment);
                } else {
                    setCurrentFragment(hostSettingFragment);
                    fragmentTransaction.show(hostSettingFragment);
                    /**当前页面重新执行*/
                    if (hostSettingFragment.isAdded()) {
                        hostSettingFragment.onResume();
                    }
                }
                setCurrentFragment(hostSettingFragment);
                break;
            case 6:
                if (employeeSettingFragment == null) {
                    employeeSettingFragment = new EmployeeSettingFragment();
                    fragmentTransaction.add(R.id.my_main_view, employeeSettingFragment);
                } else {
                    setCurrentFragment(employeeSettingFragment);
                    fragmentTransaction.show(employeeSettingFragment);
                    /**当前页面重新执行*/
                    if (employeeSettingFragment.isAdded()) {
                        employeeSettingFragment.onResume();
                    }
                }
                setCurrentFragment(employeeSettingFragment);
                break;
            // Backs the last list entry, "About Application".
            case 7:
                if (exitSettingFragment == null) {
                    exitSettingFragment = new ExitSettingFragment();
                    fragmentTransaction.add(R.id.my_main_view, exitSettingFragment);
                } else {
                    setCurrentFragment(exitSettingFragment);
                    fragmentTransaction.show(exitSettingFragment);
                    /**当前页面重新执行*/
                    if (exitSettingFragment.isAdded()) {
                        exitSettingFragment.onResume();
                    }
                }
                setCurrentFragment(exitSettingFragment);
                break;
        }
        // The hides, adds and shows take effect together through this commit, after the direct
        // onPause and onResume calls above have already run.
        fragmentTransaction.commit();
    }


    /**
     * Hides each fragment that has been created; sections never selected are still null and
     * skipped. Its order differs from the case order (Auth before Payment), which has no effect
     * because all hides go into one transaction.
     */
    private void hideFragment(FragmentTransaction transaction) {
        if (appSettingFragment != null) {
            transaction.hide(appSettingFragment);
        }
        if (menuSettingFragment != null) {
            transaction.hide(menuSettingFragment);
        }
        if (printerSettingFragment != null) {
            transaction.hide(printerSettingFragment);
        }
        if (authSettingFragment != null) {
            transaction.hide(authSettingFragment);
        }
        if (paymentSettingFragment != null) {
            transaction.hide(paymentSettingFragment);
        }
        if (hostSettingFragment != null) {
            transaction.hide(hostSettingFragment);
        }
        if (employeeSettingFragment != null) {
            transaction.hide(employeeSettingFragment);
        }
        if (exitSettingFragment != null) {
            transaction.hide(exitSettingFragment);
        }
    }

    /**
     * Returns the Fragment type though the field is a BaseFragment; setTabSelection uses it only
     * to call onPause.
     */
    public Fragment getCurrentFragment() {
        return currentFragment;
    }

    /**
     * Changes no fragment on screen, only which fragment the next setTabSelection call pauses;
     * within this class only setTabSelection calls it.
     */
    public void setCurrentFragment(BaseFragment currentFragment) {
        this.currentFragment = currentFragment;
    }


}
