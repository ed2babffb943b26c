/*
 * Main menu screen: it takes menu JSON from preferences, or on first run fetches it through
 * McPosMenuUtils, and parses it into CategoryModel items. Those items fill a drawer list, and
 * either a list fragment or a grid fragment is shown in R.id.menuMainView, chosen by the stored
 * category tag ("0" for list, anything else for grid). Drawer taps send their position to
 * whichever fragment is current. The menu is rebuilt on swipe refresh, on a "refresh_menu"
 * broadcast received while resumed, and on resume when the stored menu-refresh flag is set. The
 * screen also asks for confirmation before exit, opens settings after five quick taps, and can
 * show an order-success dialog that closes itself.
 */
package com.order.pad.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.gson.reflect.TypeToken;
import com.order.pad.R;
import com.order.pad.adapter.CategoryDrawerListAdapter;
import com.order.pad.base.BaseFragment;
import com.order.pad.base.BaseFragmentProjectActivity;
import com.order.pad.fragment.CategoryGridFragment;
import com.order.pad.fragment.CategoryListFragment;
import com.order.pad.mcpos.McPosHttpCallback;
import com.order.pad.mcpos.model.McPosBaseModel;
import com.order.pad.mcpos.utils.menu.McPosMenuUtils;
import com.order.pad.model.CategoryModel;
import com.order.pad.sp.SpPublic;
import com.order.pad.sp.order.OrderSpImp;
import com.order.pad.utils.SoftKeyboardUtil;

import java.lang.reflect.Type;
import java.util.List;

public class CategoryActivity extends BaseFragmentProjectActivity implements View.OnClickListener {

    /**
     * Value of the intent extra "0" that makes showSuccess show the order-success dialog.
     */
    public static final String SHOW_DIALOG = "show_dialog";
    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;
    private CategoryListFragment categoryListFragment;
    private CategoryGridFragment categoryGridFragment;
    private ImageButton leftBtn, rightBtn;
    private TextView leftText,settingText;
    private SwipeRefreshLayout refresh;
    private RelativeLayout menuShowBtn;
    private LinearLayout menuShowLin;
    private ListView categoryListView;
    private CategoryDrawerListAdapter categoryDrawerListAdapter;
    private TranslateAnimation mShowAction, mHiddenAction;

    private BaseFragment currentFragment;
    private String isShow = "";
    private Type type = new TypeToken<List<CategoryModel>>() {
    }.getType();
    private List<CategoryModel> categoryModels;

    /**
     * Uptime timestamps of the last five settingText taps, oldest first; onDisplaySetting shifts
     * the array and checks how far apart the taps are.
     */
    long[] mHints = new long[5];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.e("Rree","Now Entering CategoryActivity");
        super.onCreate(savedInstanceState);

        init();
        // A token is requested only when none is stored yet; initFirebaseId itself only logs
        // whether the request succeeded.
        if(TextUtils.isEmpty(spImp.getFirebaseToken())){
            initFirebaseId();
        }
        showSuccess();
        checkAvailableMenu();
    }

    /**
     * 获取firebase唯一id
     */
    private void initFirebaseId(){
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(@NonNull Task<InstanceIdResult> task) {
                        if (!task.isSuccessful()) {
                            Log.w("CategoryActivity", "getInstanceId failed", task.getException());
                            return;
                        }
                        Log.d("CategoryActivity", "getInstanceId succeeded");
                    }
                });
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.category_activity);
    }

    @Override
    public void findViewById() {

        fragmentManager = getSupportFragmentManager();
        // Tab fragments restored after recreation are removed, so setTabSelection adds fresh ones
        // as on a first start.
        removeRestoredFragments(R.id.menuMainView);
        leftBtn = findViewById(R.id.leftBtn);
        rightBtn = findViewById(R.id.rightBtn);
        leftText = findViewById(R.id.leftText);
        settingText = findViewById(R.id.settingText);
        leftText.setText("Dine In");
        leftText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        leftText.getPaint().setAntiAlias(true);

        settingText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        settingText.getPaint().setAntiAlias(true);

        refresh = findViewById(R.id.refresh);
        refresh.setColorSchemeColors(Color.parseColor("#FFFF64AD"), Color.parseColor("#FFFF8051"));

        menuShowBtn = findViewById(R.id.menuShowBtn);
        menuShowLin = findViewById(R.id.menuShowLin);

        categoryListView = findViewById(R.id.categoryListView);



        // Slides the view in from two of its own widths to the left over 500 ms; mHiddenAction
        // moves it back the same distance.
        mShowAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -2.0f, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0f);
        mShowAction.setDuration(500);

        mHiddenAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -2,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
        mHiddenAction.setDuration(500);



        // Tag "0" means list mode. The icon chosen here matches the one setTabView sets, so the
        // button is right before any tab has been selected.
        if(spImp.getCategoryTag().equals("0")){
            rightBtn.setImageResource(R.drawable.right_list_btn);
        }else{
            rightBtn.setImageResource(R.drawable.right_grid_btn);
        }

    }



    @Override
    public void setListener() {
        leftBtn.setOnClickListener(this);
        leftText.setOnClickListener(this);
        rightBtn.setOnClickListener(this);
        menuShowBtn.setOnClickListener(this);
        settingText.setOnClickListener(this);
        refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refreshes after one second. initMenu clears the spinner only when stored menu
                // data is present, because it returns early on empty data.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshMenu();
                    }
                }, 1000);
            }
        });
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
    protected boolean isFullScreen() {
        return true;
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.leftBtn) {
            back();

        } else if (i == R.id.leftText) {
            // The label opens EatTagActivity only in Customer eat mode; in other modes the tap
            // does nothing.
            if(spImp.getEatModeState() == SpPublic.EAT_MODE_STATE_ENUM.Customer.ordinal()){
                jumpActivity(EatTagActivity.class);
            }


        } else if (i == R.id.rightBtn) {

            // Saves the new mode before switching, so later initMenu calls and restarts open the
            // same view.
            if(spImp.getCategoryTag().equals("0")){
                spImp.setCategoryTag("1");
                setTabSelection(1);
            }else{
                spImp.setCategoryTag("0");
                setTabSelection(0);
            }


        } else if (i == R.id.menuShowBtn) {
            // Shows or hides the drawer panel at once, without the slide animations.
            menuShowLin.setVisibility(menuShowLin.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);

        } else if (i == R.id.settingText) {
            onDisplaySetting();
        }
    }

    /**
     * 显示设置界面（1秒内连续点击5次）
     */
    public void onDisplaySetting() {
        // The oldest stamp is dropped and the new one added last. With taps at 0, 200, 400, 600
        // and 800 ms, the fifth tap finds mHints[0] = 0, and 800 <= 1000 opens settings. Until
        // five taps have been made, the zero-filled slots fail the check, except within the first
        // second of uptime.
        System.arraycopy(mHints, 1, mHints, 0, mHints.length - 1);
        mHints[mHints.length - 1] = SystemClock.uptimeMillis();
        if (SystemClock.uptimeMillis() - mHints[0] <= 1000) {
            jumpActivity(PasswordSettingActivity.class);
        }
    }

    /**
     * Hides both tab fragments in one transaction. A fragment used for the first time is created
     * and added; on later use it is shown and its onResume is called directly. The previous
     * current fragment's onPause is also called directly, because hiding a fragment does not pause
     * it.
     */
    private void setTabSelection(int index) {
        SoftKeyboardUtil.hideSoftKeyboard(this);
        setTabView(index);
        fragmentTransaction = fragmentManager.beginTransaction();
        hideFragment(fragmentTransaction);
        if (getCurrentFragment() != null) {
            getCurrentFragment().onPause();
        }
        switch (index) {
            case 0:
                // A newly added fragment gets no manual onResume, because attaching it drives its
                // own lifecycle.
                if (categoryListFragment == null) {
                    categoryListFragment = new CategoryListFragment();
                    fragmentTransaction.add(R.id.menuMainView, categoryListFragment);

                } else {
                    setCurrentFragment(categoryListFragment);
                    fragmentTransaction.show(categoryListFragment);
                    if (categoryListFragment.isAdded()) {
                        categoryListFragment.onResume();
                    }

                }
                setCurrentFragment(categoryListFragment);
                break;
            case 1:
                if (categoryGridFragment == null) {
                    categoryGridFragment = new CategoryGridFragment();
                    fragmentTransaction.add(R.id.menuMainView, categoryGridFragment);
                } else {
                    setCurrentFragment(categoryGridFragment);
                    fragmentTransaction.show(categoryGridFragment);
                    if (categoryGridFragment.isAdded()) {
                        categoryGridFragment.onResume();
                    }
                }
                setCurrentFragment(categoryGridFragment);
                break;
        }
        // commit throws if the activity state has already been saved, which is why the network
        // callback in init defers through pendingMenu.
        fragmentTransaction.commit();
    }

    private void setTabView(int type) {

        switch (type) {
            case 0:

                rightBtn.setImageResource(R.drawable.right_list_btn);
                break;
            case 1:

                rightBtn.setImageResource(R.drawable.right_grid_btn);
                break;
        }

    }

    /**
     * Hides every tab fragment that exists, so only the one shown later in the same transaction
     * stays visible.
     */
    private void hideFragment(FragmentTransaction fragmentTransaction) {
        if (categoryListFragment != null) {
            fragmentTransaction.hide(categoryListFragment);
        }
        if (categoryGridFragment != null) {
            fragmentTransaction.hide(categoryGridFragment);
        }
    }

    public Fragment getCurrentFragment() {
        return currentFragment;
    }

    /**
     * refreshFragment and the drawer callback read this field to decide which fragment receives
     * data.
     */
    public void setCurrentFragment(BaseFragment fragment) {
        currentFragment = fragment;
    }


    /**
     * Set when the first-run menu arrives after the state was saved; the menu is built on resume.
     */
    private boolean pendingMenu;

    /**
     * Runs once fragment state is restored, when committing transactions is allowed again, and
     * builds the menu that was deferred.
     */
    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        if (pendingMenu) {
            pendingMenu = false;
            initMenu(spImp.getMenuAllData());
        }
    }

    private void init() {

        // The presence check reads getMenuData, but the menu is built from getMenuAllData.
        if (!TextUtils.isEmpty(spImp.getMenuData())) {
            initMenu(spImp.getMenuAllData());
        }else{
            // The loading dialog is closed in onComplete.
            showSweetDialogLoading(loading);
            McPosMenuUtils.getInstance(this).menuList(new McPosHttpCallback() {
                @Override
                public void onSuccessCallback(String msg, McPosBaseModel mcPosBaseModel) {
                    // The data is stored before it is used, so later refreshes and the deferred
                    // build read the same menu.
                    spImp.setMenuAllData(mcPosBaseModel.data);
                    // Building the menu commits a fragment transaction, which throws after the
                    // state is saved, so the build waits for onResumeFragments.
                    if (getSupportFragmentManager().isStateSaved()) {
                        pendingMenu = true;
                    } else {
                        initMenu(spImp.getMenuAllData());
                    }
                }

                @Override
                public void onFailureCallback(int code, String msg) {
                    // On failure only a toast is shown. No menu or tab is built until a later
                    // refresh finds stored data.
                    showToast(msg);
                }

                @Override
                public void onComplete() {
                    dismissSweetAlertLoadingDialog();
                }

                @Override
                public void onAuthorizationFailureCallback() {
                }

                @Override
                public void onSuccessCallback(String msg) {
                }
            });

        }
    }

    /**
     * Asks the current fragment to post its data again; the instanceof checks pick the field that
     * matches its type.
     */
    private void refreshFragment(){
        BaseFragment fragment = currentFragment;
        if(fragment != null) {
            if(fragment instanceof CategoryListFragment){
                if(categoryListFragment != null){
                    categoryListFragment.post();
                }
            }else if(fragment instanceof CategoryGridFragment ){
                if(categoryGridFragment != null){
                    categoryGridFragment.post();
                }
            }
        }
    }

    /**
     * Empty input changes nothing, including the refresh spinner. Otherwise the JSON is parsed,
     * passed through the two menu filters, given to the drawer, the tab is selected again and the
     * spinner is stopped.
     */
    private void initMenu(String menuData) {
        if(TextUtils.isEmpty(menuData)){
            return;
        }
        categoryModels = gson.fromJson(menuData, type);
        categoryModels = filterSpecialMenuData(categoryModels);

        categoryModels = showSpecialMenuData(categoryModels);

        // An existing adapter is only notified. refreshMenu sets it to null beforehand, so that a
        // new adapter is built from the newly parsed list.
        if (categoryModels != null && categoryModels.size() > 0) {
            if(categoryDrawerListAdapter != null){
                categoryDrawerListAdapter.notifyDataSetChanged();
            }else{
                categoryDrawerListAdapter = new CategoryDrawerListAdapter(CategoryActivity.this, categoryModels, callback);
                categoryListView.setAdapter(categoryDrawerListAdapter);
            }

        }



        // Any stored tag other than "0" selects the grid fragment.
        if (spImp.getCategoryTag().equals("0")) {
            setTabSelection(0);
        } else {
            setTabSelection(1);
        }

        if(refresh.isRefreshing()){
            refresh.setRefreshing(false);
        }
    }



    /**
     * Marks the tapped row in the drawer, then scrolls the visible fragment to that category
     * position. A fragment that is not current gets nothing.
     */
    private CategoryDrawerListAdapter.ConnectCallback callback = new CategoryDrawerListAdapter.ConnectCallback() {
        @Override
        public void itemCallback(int position, CategoryModel item) {
            categoryDrawerListAdapter.setTag(position);
            if(categoryListFragment != null && currentFragment instanceof CategoryListFragment){
                categoryListFragment.post(position);
            }else if(categoryGridFragment != null && currentFragment instanceof CategoryGridFragment){
                categoryGridFragment.post(position);
            }
        }

        @Override
        public void itemLongCallback(int position, CategoryModel item) {
        }
    };

    /**
     * Does nothing while back is shielded. Otherwise "Sure" closes the dialog and finishes the
     * screen, and "Cancel" only closes the dialog.
     */
    private void back(){
        if(spImp.isShieldingBack()){
            return;
        }
        showSweetDialog("Tips", "The exit MCPOS ?", "Cancel", "Sure", new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                dismissInitSweetAlertDialog();
            }
        }, new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                dismissInitSweetAlertDialog();
                finishActivity();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While back is shielded, the key press shows no exit dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(spImp.isShieldingBack()){
                return false;
            }
            back();
        }
        return false;
    }

    private void onResumeView() {
        // Shows the eat-out label when the order's eat tag is TAKE_OUT, and the eat-in label for
        // any other tag.
        leftText.setText(orderSpImp.getEatTag() == OrderSpImp.EAT_TAG.TAKE_OUT.ordinal() ? spImp.getEatOut() : spImp.getEatIn());
    }

    private Handler mDialogHandler = new Handler();
    /**
     * Countdown ticks before the success dialog closes itself. The first run is posted at once and
     * lowers 3 to 2, the run at 1 s lowers it to 1, and the run at 2 s reaches 0 and closes the
     * dialog.
     */
    private int time = 3;
    private Runnable myDialogRunnable = new Runnable() {
        @Override
        public void run() {
            time--;
            if (time > 0) {
                mDialogHandler.postDelayed(myDialogRunnable, 1000);
            }else{
                removeDialogCallbacksHandler();
                dismissInitSweetAlertDialog();
            }
        }
    };


    private void removeDialogCallbacksHandler() {
        if (mDialogHandler != null) mDialogHandler.removeCallbacks(myDialogRunnable);
    }

    /**
     * Removes any pending tick first, so only one countdown chain runs at a time.
     */
    private void addDialogCallbacksHandler() {
        removeDialogCallbacksHandler();
        mDialogHandler.post(myDialogRunnable);
    }

    private void showSuccess() {
        Intent intent = getIntent();
        // The assignment inside the check also stores the extra in isShow.
        if (TextUtils.isEmpty(isShow = intent.getStringExtra("0"))) {
            return;
        }
        if (!isShow.equals(SHOW_DIALOG)) {
            return;
        }

        setSweetDialogCancelButton(false);

        showSweetDialogByTypeSuccess("Success", "Thank you for choosing our service! Your order will be ready shortly.", getResources().getString(R.string.dialog_btn_cancel), getResources().getString(R.string.dialog_btn_ok), new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                dismissInitSweetAlertDialog();
                removeDialogCallbacksHandler();
            }
        }, new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                dismissInitSweetAlertDialog();
                removeDialogCallbacksHandler();
            }
        });

        // The dialog closes itself only when the order-dialog preference is set. Either button
        // also stops the countdown, so it cannot act on a dialog that is already closed.
        if(spImp.isOrderDialog()){
            addDialogCallbacksHandler();
        }



    }

    /**
     * Matches the "refresh_menu" broadcast that is sent when the stored menu data changes.
     */
    IntentFilter intentFilter = new IntentFilter("refresh_menu");

    private BroadcastReceiver menuBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("refresh_menu")) {
                refreshMenu();
                // Clears the flag so the next onResume does not rebuild the menu a second time.
                spImp.setMenuRefresh(false);
            }
        }
    };

    /**
     * Clears the parsed list and the adapter so that initMenu builds new ones. The current
     * fragment then re-posts its data.
     */
    private void refreshMenu(){
        categoryModels = null;
        categoryDrawerListAdapter = null;
        initMenu(spImp.getMenuAllData());
        refreshFragment();
    }

    private void checkAvailableMenu(){
        /*
        * 先取消alarm，后启动alarm
        * */
        if(!spImp.isMenuOpeningRefresh()){
            // The alarm is reset only when the menu-opening-refresh preference is not set.
            setAlarm(false);
            setAlarm(true);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        onResumeView();

        //本地菜单数据更新了会接收到通知
        registerReceiver(menuBroadcastReceiver, intentFilter);



        // Broadcasts sent while paused are not received, so a stored refresh flag is checked here
        // instead.
        if(spImp.isMenuRefresh()){
            refreshMenu();
            spImp.setMenuRefresh(false);
        }




    }

    @Override
    protected void onPause() {
        super.onPause();

        // Unregistering here pairs with the registration in onResume, so the receiver is
        // registered only while the screen is in the foreground.
        unregisterReceiver(menuBroadcastReceiver);

    }
}
