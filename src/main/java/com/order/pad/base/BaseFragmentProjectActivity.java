/*
 * Base activity for the ordering screens, providing shared state, order lifecycle handling and
 * helpers. onCreate builds the Gson instance, preference stores, DAOs and broadcast filter before
 * calling super, and onResume registers a receiver for those broadcasts. When a broadcast reports
 * that the stored current order was completed or voided, a dialog lets the order be archived to
 * the local database, after which all in-memory and stored order state is reset and the main
 * screen opens. Category lists are split into regular and time-limited ones, and the time-limited
 * ones are matched against stored weekly opening hours, with a daily alarm that starts
 * DayAlarmService. Cart-size limits and staff-call requests through McPosWaiterUtils complete the
 * shared behaviour.
 */
package com.order.pad.base;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.order.pad.R;
import com.order.pad.activity.CallStaffTypeDialogActivity;
import com.order.pad.activity.OrderInfoActivity;
import com.order.pad.alarm.DayAlarmService;
import com.order.pad.db.OrderDao;
import com.order.pad.db.OrderDaoImp;
import com.order.pad.db.category.CategoryDao;
import com.order.pad.db.category.CategoryDaoImp;
import com.order.pad.db.log.LogDao;
import com.order.pad.db.log.LogDaoImp;
import com.order.pad.firebase.ActionOrderCompleteModel;
import com.order.pad.firebase.ActionOrderVoidedModel;
import com.order.pad.manage.OrderManage;
import com.order.pad.manage.OrderModelManage;
import com.order.pad.manage.PaymentManage;
import com.order.pad.mcpos.McPosHttpCallback;
import com.order.pad.mcpos.model.McPosBaseModel;
import com.order.pad.mcpos.utils.waiter.McPosWaiterUtils;
import com.order.pad.model.CategoryModel;
import com.order.pad.model.LogModel;
import com.order.pad.model.OpeningCategoryModel;
import com.order.pad.model.OpeningHoursModel;
import com.order.pad.model.OrderDbModel;
import com.order.pad.model.OrderModel;
import com.order.pad.sp.SpImp;
import com.order.pad.sp.order.OrderSpImp;
import com.order.pad.sp.order.PaymentSuccessInfoModel;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Objects;

/**
 * Abstract base whose protected fields are only usable after onCreate has run, since that is where
 * every helper is created.
 */
public abstract class BaseFragmentProjectActivity extends BaseFragmentActivity {
    /**
     * Action set on every alarm intent for DayAlarmService, so the scheduled PendingIntent and the
     * one built for cancelling match on component, action and request code.
     */
    public static String ACTION_ALARM = "action_alarm";
    protected Gson gson;
    protected SpImp spImp;
    /**
     * Filled with the order broadcast actions in onCreate and used to register the receiver in
     * onResume.
     */
    protected IntentFilter intentFilter = new IntentFilter();

    protected String checkout;
    protected String loading;
    protected OrderSpImp orderSpImp;
    protected CategoryDao categoryDao;
    protected OrderDao orderDao;
    protected LogDao logDao;


    /**
     * Routes order broadcasts by action; the JSON payload is read from the extra keyed "0" (0 + ""
     * yields the string "0").
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("OrderComplete")) {
                String data = intent.getStringExtra(0 + "");
                orderComplete(data);
            } else if (action.equals("OrderVoided")) {
                String data = intent.getStringExtra(0 + "");
                orderVoided(data);
            }
        }
    };

    /**
     * Every field is assigned before super.onCreate, so subclass onCreate code running after its
     * own super call finds them ready.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {


        gson = new Gson();
        spImp = SpImp.getInstance(BaseFragmentProjectActivity.this);
        orderSpImp = OrderSpImp.getInstance(this);
        checkout = getResources().getString(R.string.dialog_checkout);
        loading = getResources().getString(R.string.dialog_loading);
        categoryDao = new CategoryDaoImp(BaseFragmentProjectActivity.this);
        orderDao = new OrderDaoImp(BaseFragmentProjectActivity.this);
        logDao = new LogDaoImp(BaseFragmentProjectActivity.this);

        intentFilter.addAction("OrderComplete");
        intentFilter.addAction("OrderVoided");
        intentFilter.addAction("OrderOpen");

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        // From API 33 a runtime receiver must declare whether it is exported;
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, intentFilter);
        }
        // Screen lock pins plain landscape; otherwise the screen may flip between the two
        // landscape directions by sensor.
        if (spImp.isScreenLock())
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        else
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unregisterReceiver throws IllegalArgumentException when the receiver is not currently
        // registered, so the call is wrapped to keep onDestroy from failing.
        try {
            unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True for a dine-in order that has no table code yet, for example a dine-in order whose table
     * code is empty.
     */
    protected boolean isAddOrder() {
        return orderSpImp.getEatTag() == OrderSpImp.EAT_TAG.DINE_IN.ordinal() && TextUtils.isEmpty(orderSpImp.getTableCode());
    }

    /**
     * Ignores the broadcast when there is no current order or the payload is empty, and reacts
     * only when the voided order id equals the stored one; other orders' events are dropped.
     */
    private void orderVoided(String data) {
        if (TextUtils.isEmpty(orderSpImp.getOrderId())) {
            return;
        }
        if (TextUtils.isEmpty(data)) {
            return;
        }

        ActionOrderVoidedModel actionOrderVoidedModel = gson.fromJson(data, ActionOrderVoidedModel.class);
        if (orderSpImp.getOrderId().equals(actionOrderVoidedModel.getOrderId())) {
            // The dialog cannot be dismissed by back press or a cancel button, so the user must go
            // through the provided callbacks.
            setSweetDialogCancelable(false);
            setSweetDialogCancelButton(false);
            showSweetDialog(5, "Prompt","This order has been Voided!"
                    ,getResources().getString(R.string.dialog_btn_cancel)
                    ,getResources().getString(R.string.dialog_btn_sure)
                    ,sweetAlertDialog -> dismissInitSweetAlertDialog(true)
                    ,sweetAlertDialog -> dismissInitSweetAlertDialog()
                    ,b -> {
                        // Saving must come before clearing: clearOrderBase resets orderSpImp, and
                        // saveOrderDataBase returns early once the stored order id is empty, so
                        // the reverse order would archive nothing.
                        saveOrderDataBase(actionOrderVoidedModel.getPayTag());
                        clearOrderBase();
                    });
        }
    }


    /**
     * Same flow as orderVoided, but for a completion broadcast; the payload's pay tag is used when
     * archiving.
     */
    private void orderComplete(String data) {
        if (TextUtils.isEmpty(orderSpImp.getOrderId())) {
            return;
        }
        if (TextUtils.isEmpty(data)) {
            return;
        }
        ActionOrderCompleteModel actionOrderCompleteModel = gson.fromJson(data, ActionOrderCompleteModel.class);
        if (orderSpImp.getOrderId().equals(actionOrderCompleteModel.getOrderId())) {
            setSweetDialogCancelable(false);
            setSweetDialogCancelButton(false);
            showSweetDialog(5, "Prompt", "The current order has been completed!"
                    , getResources().getString(R.string.dialog_btn_cancel)
                    , getResources().getString(R.string.dialog_btn_sure)
                    , sweetAlertDialog -> dismissInitSweetAlertDialog(true)
                    , sweetAlertDialog -> dismissInitSweetAlertDialog()
                    , b -> {
                        saveOrderDataBase(actionOrderCompleteModel.getPayTag());
                        clearOrderBase();
                    });
        }
    }

    /**
     * Builds a database row from the current order in orderSpImp and OrderManage; does nothing
     * when no order id is stored.
     */
    protected void saveOrderDataBase(String payTag) {
        if (TextUtils.isEmpty(orderSpImp.getOrderId())) {
            return;
        }
        OrderDbModel orderDbModel = new OrderDbModel();
        orderDbModel.setOrderId((TextUtils.isEmpty(orderSpImp.getOrderId())) ? "" : orderSpImp.getOrderId());
        orderDbModel.setOrderType(orderSpImp.isOnlineTag() ? "Online" : "Offline");
        // With pay-and-send every order line is archived; otherwise only the lines returned by
        // getOrdersBycChecked are.
        if (spImp.isPayAndSend()) {
            orderDbModel.setOrderJson(gson.toJson(OrderManage.getOrders()));
        } else {
            orderDbModel.setOrderJson(gson.toJson(OrderManage.getOrdersBycChecked()));
        }


        orderDbModel.setCreateDate(orderSpImp.getOrderTime() + "");
        orderDbModel.setTableCode(orderSpImp.getTableCode());
        orderDbModel.setEatTag(orderSpImp.getEatTag());
        // The pay tag gets a "(sync)" suffix, so "Cash" is stored as "Cash(sync)".
        orderDbModel.setPayTag(payTag + "(sync)");
        orderDbModel.setTips("");
        orderDbModel.setOrderDiscount(orderSpImp.getOrderDiscount());
        orderDbModel.setOrderServiceCharge(orderSpImp.getOrderServiceCharge());
        orderDbModel.setOrderTaxRate(spImp.getTax());
        orderDbModel.setTaxAfterDiscount(spImp.isTaxAfterDiscount());
        orderDao.insertOrderByQuery(orderDbModel);
    }

    /**
     * Resets the four order stores only when an order exists, but the jump to the main screen
     * happens whenever isJump is true, even with no order.
     */
    protected void clearOrderBase(boolean isJump) {
        if (!TextUtils.isEmpty(orderSpImp.getOrderId())) {
            orderSpImp.init();
            OrderManage.init();
            OrderModelManage.init();
            PaymentManage.init();
        }

        if (isJump){
            jumpActivityAndFinish(spImp.getMainClass(),true);
        }
    }
    protected void clearOrderBase() {
        clearOrderBase(true);
    }

    /**
     * Produces year/month/day separated by slashes, read through getDate.
     */
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd");
    protected String getDate() {
        Date date = new Date(System.currentTimeMillis());
        return simpleDateFormat.format(date);
    }

    /**
     * Returns false only when pay-and-send is on and the stored payment-success record belongs to
     * the current order; with no order id, no payment record, pay-and-send off or a record for
     * another order it returns true.
     */
    protected boolean isAddOrderBySendToKitchen(){
        if (TextUtils.isEmpty(orderSpImp.getOrderId())) {
            return true;
        }
        if (!TextUtils.isEmpty(orderSpImp.getPaymentSuccessPayInfo())&&spImp.isPayAndSend()){
            // The payment-success record is stored as JSON and may be missing its order id, which
            // is checked before comparing.
            PaymentSuccessInfoModel paymentSuccessInfoModel = gson.fromJson(orderSpImp.getPaymentSuccessPayInfo(),PaymentSuccessInfoModel.class);
            if (paymentSuccessInfoModel != null && !TextUtils.isEmpty(paymentSuccessInfoModel.getOrderId())&&paymentSuccessInfoModel.getOrderId().equals(orderSpImp.getOrderId())){
                return false;
            }else {
                return true;
            }
        }else {
            return true;
        }
    }

    /**
     * Without a cancel button the dialog offers only the route back to the main screen.
     */
    protected void isAddOrderBySpecialTimeDialog(){
        setSweetDialogCancelButton(false);
        showSweetDialog("Sorry","The current menu has passed the selling time, please return to the menu page to select other dishes. thank you."
                ,getResources().getString(R.string.dialog_btn_cancel)
                ,"To Category"
                ,sweetAlertDialog -> dismissInitSweetAlertDialog()
                ,sweetAlertDialog -> {
                    dismissInitSweetAlertDialog();
                    jumpActivityAndFinish(spImp.getMainClass(),true);
                });
    }

    protected void isAddOrderBySpecialTimeDialog(boolean isCheckAddCart){
        showSweetDialog("Sorry","The current menu has passed the selling time, please return to the menu page to select other dishes. thank you."
                ,getResources().getString(R.string.dialog_btn_cancel)
                ,"To Category"
                ,sweetAlertDialog -> dismissInitSweetAlertDialog()
                ,sweetAlertDialog -> {
                    dismissInitSweetAlertDialog();
                    jumpActivityAndFinish(spImp.getMainClass(),true);
                });
    }

    /**
     * Sends the user to OrderInfoActivity to finish the open order before another can be placed.
     */
    protected void isAddOrderBySendToKitchenDialog(){
        showSweetDialog("Attention", "No orders can be placed until the current order is completed. Please complete this order before execution."
                ,getResources().getString(R.string.dialog_btn_cancel)
                ,"To Order Info"
                ,sweetAlertDialog -> dismissInitSweetAlertDialog()
                ,sweetAlertDialog -> {
                    dismissInitSweetAlertDialog();jumpActivityAndFinish(OrderInfoActivity.class);
                });
    }

    /**
     * Replaces the whole category table with the given list, then splits it by open_status: 0 is
     * regular, anything else is time-limited. With statuses 0, 1, 0 two categories are returned
     * and stored as menu data, and one is stored as special data.
     */
    protected List<CategoryModel> filterSpecialMenuData(List<CategoryModel> categoryModels) {
        List<CategoryModel> categoryModelList = new ArrayList<>();
        List<CategoryModel> categoryModelListSpecial = new ArrayList<>();
        categoryDao.cleanCategory();
        categoryDao.insertCategory(categoryModels);
        for (CategoryModel categoryModel : categoryModels) {
            if (categoryModel.getOpen_status() == 0) {
                categoryModelList.add(categoryModel);
            } else {
                categoryModelListSpecial.add(categoryModel);
            }
        }
        spImp.setMenuData(gson.toJson(categoryModelList));
        spImp.setMenuSpecialData(gson.toJson(categoryModelListSpecial));
        return categoryModelList;
    }

    /**
     * Mutates and returns the given list, putting in front the stored special categories that are
     * open right now. Each one is inserted at index 0, so open specials A then B end up as B, A,
     * followed by the regular ones.
     */
    protected List<CategoryModel> showSpecialMenuData(List<CategoryModel> categoryModels) {
        if (spImp.isMenuSpecial()) {
            List<CategoryModel> categoryModelList = gson.fromJson(spImp.getMenuSpecialData(), type);
            if (categoryModelList != null && categoryModelList.size() > 0) {
                for (CategoryModel categoryModel : categoryModelList) {
                    CategoryModel categoryModel1 = checkCategory(categoryModel);
                    if (categoryModel1 != null) {
                        categoryModels.add(0, categoryModel1);
                    }
                }
            }
        }
        return categoryModels;
    }

    /**
     * Gson needs a TypeToken to read a generic List, because List<CategoryModel>.class cannot
     * carry the element type.
     */
    private Type type = new TypeToken<List<CategoryModel>>() {
    }.getType();


    private Type typeOpening = new TypeToken<List<OpeningCategoryModel>>() {
    }.getType();

    SimpleDateFormat dateFm = new SimpleDateFormat("EEEE");
    SimpleDateFormat startEndFm = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    SimpleDateFormat todayFm = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Shared Calendar reused by getSunByCurrSun; each call resets its time before reading it.
     */
    Calendar cal = Calendar.getInstance();

    /**
     * Returns the category when it is inside one of its opening windows now, otherwise null. Only
     * an entry with the same category id and opening type "flexible" is used; a matching flexible
     * entry with no hours stops the search and yields null.
     */
    private CategoryModel checkCategory(CategoryModel categoryModel) {
        if (TextUtils.isEmpty(spImp.getMenuOpeningData())) {
            return null;
        }
        if (categoryModel == null) {
            return null;
        }
        List<OpeningCategoryModel> openingCategoryModels = gson.fromJson(spImp.getMenuOpeningData(), typeOpening);
        if (openingCategoryModels == null || openingCategoryModels.size() == 0) {
            return null;
        }
        for (OpeningCategoryModel openingCategoryModel : openingCategoryModels) {
            if (openingCategoryModel.getCategory_id().equals(categoryModel.getCategory_id()) && openingCategoryModel.getOpening_type().equals("flexible")) {
                if (openingCategoryModel.getOpening_hours() != null && openingCategoryModel.getOpening_hours().size() != 0) {
                    return checkCategoryByFlexible(categoryModel, openingCategoryModel.getOpening_hours());
                }
                break;
            }
        }
        return null;
    }

    /**
     * Joins today's date with each window's "HH:mm" open and close times and compares inclusively.
     * At 12:30 on day code "2", an entry for day "2" with status "1", open "11:00" and close
     * "14:00" gives 11:00 <= 12:30 <= 14:00, so the category is returned. Entries with any other
     * status are skipped, and a close time earlier than the open time never matches.
     */
    private CategoryModel checkCategoryByFlexible(CategoryModel categoryModel, List<OpeningHoursModel> openingHoursModels) {
        Date date;
        try {
            date = new Date();
            String dateNow = todayFm.format(date);
            String day = getSunByCurrSun(date);
            if (TextUtils.isEmpty(day)) {
                return null;
            }
            for (OpeningHoursModel openingHoursModel : openingHoursModels) {
                if (openingHoursModel.getDay().equals(day) && openingHoursModel.getStatus().equals("1")) {
                    String open = dateNow + " " + openingHoursModel.getOpen();
                    String close = dateNow + " " + openingHoursModel.getClose();
                    Date openTime = startEndFm.parse(open);
                    Date closeTime = startEndFm.parse(close);
                    if (date.getTime() >= Objects.requireNonNull(openTime).getTime() && date.getTime() <= Objects.requireNonNull(closeTime).getTime()) {
                        return categoryModel;
                    }
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday); subtracting 1 gives the
     * Sunday-based index. A Wednesday gives 4, then 3, which maps to "2".
     */
    private String getSunByCurrSun(Date date) {
        cal.setTime(date);
        int i = cal.get(Calendar.DAY_OF_WEEK);
        if (i < 0) {
            return "";
        }
        i = i - 1;
        return getSunByCurrSun(i);
    }

    // Maps a Sunday-based day index (0 = Sunday) to the opening-hours day code (0 = Monday).
    private String getSunByCurrSun(int i) {
        switch (i) {
            case 1:
                return "0";
            case 2:
                return "1";
            case 3:
                return "2";
            case 4:
                return "3";
            case 5:
                return "4";
            case 6:
                return "5";
            case 0:
                return "6";
            default:
                return "";
        }
    }

    /**
     * Looks up a category by id in the stored special data; returns null for an empty id, a
     * disabled special menu, missing data or no match.
     */
    protected CategoryModel getSpecialCategoryModel(String categoryId) {

        if (TextUtils.isEmpty(categoryId)) {
            return null;
        }

        if (!spImp.isMenuSpecial()) {
            return null;
        }

        List<CategoryModel> categoryModels = gson.fromJson(spImp.getMenuSpecialData(), type);
        if (categoryModels == null || categoryModels.size() == 0) {
            return null;
        }

        for (CategoryModel categoryModel : categoryModels) {
            if (categoryModel.getCategory_id().equals(categoryId)) {
                return categoryModel;
            }
        }

        return null;
    }

    /**
     * True means the category is time-limited and currently outside all its windows, so adding it
     * should be blocked; regular or unknown categories give false.
     */
    protected boolean isAddOrderBySpecialTime(String categoryId) {
        if (spImp.isMenuSpecial()) {
            CategoryModel categoryModel = getSpecialCategoryModel(categoryId);
            if (categoryModel != null) {
                CategoryModel dif = checkCategory(categoryModel);
                if (dif == null) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Removes the fragments that the fragment manager restored into this container after a
     * recreation, so the screen adds fresh ones as on a first start.
     */
    protected void removeRestoredFragments(int containerId) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction restored = fragmentManager.beginTransaction();
        for (Fragment fragment : fragmentManager.getFragments()) {
            if (fragment.getId() == containerId) {
                restored.remove(fragment);
            }
        }
        // All matching fragments are removed in one transaction, so the container is emptied in a
        // single commit.
        restored.commit();
    }

    /**
     * With false the daily alarm is cancelled and the refresh flag cleared; with true a daily
     * repeating alarm is set at the stored refresh time. A parse failure shows a toast and leaves
     * the flag unchanged.
     */
    protected void setAlarm(boolean isMenuOpening) {
        try {
            boolean isReset = false;
            AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
            if (!isMenuOpening) {
                Intent intent = new Intent(this, DayAlarmService.class);
                intent.setAction(ACTION_ALARM);
                PendingIntent sender = PendingIntent.getService(this, -1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                am.cancel(sender);
                spImp.setMenuOpeningRefresh(false);
            } else {
                SimpleDateFormat startEndFm = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                SimpleDateFormat dayFm = new SimpleDateFormat("yyyy-MM-dd");
                String date = dayFm.format(new Date());
                Date openTime = startEndFm.parse(date + " " + spImp.getMenuSpecialRefreshTime());
                long needTime = Objects.requireNonNull(openTime).getTime();
                // If today's refresh time has passed, the first trigger moves to tomorrow: with a
                // "06:00" refresh at 09:00 it fires tomorrow at 06:00, and isReset starts a
                // refresh immediately so today's menu is not left stale.
                if (needTime < new Date().getTime()) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(openTime);
                    calendar.add(Calendar.DATE, 1);
                    needTime = calendar.getTimeInMillis();
                    isReset = true;
                }
                Intent intent = new Intent(this, DayAlarmService.class);
                intent.setAction(ACTION_ALARM);
                // RTC_WAKEUP wakes the device, and the inexact repeat lets the system shift
                // delivery; FLAG_UPDATE_CURRENT reuses the same PendingIntent, so a new call
                // replaces the earlier alarm.
                am.setInexactRepeating(AlarmManager.RTC_WAKEUP, needTime, AlarmManager.INTERVAL_DAY, PendingIntent.getService(this, -1, intent, PendingIntent.FLAG_UPDATE_CURRENT));
                if (isReset) upMenuByUpAlar();
                spImp.setMenuOpeningRefresh(true);
            }
        } catch (ParseException e) {
            e.printStackTrace();
            showToast("Set up the failure. msg:"+e.getMessage());
        }
    }

    /**
     * Starts DayAlarmService at once with an intent that carries no action, unlike the scheduled
     * alarm intent.
     */
    protected void upMenuByUpAlar() {
        startService(new Intent(this, DayAlarmService.class));
    }
    /**
     * Checks whether adding upCount items would push the checkout quantity past the limit. With a
     * limit of 10 and 8 in the cart, upCount 3 gives 11 > 10, which is true, while upCount 2 gives
     * exactly 10, which is false.
     */
    protected boolean isMaxTagAdd2(int upCount) {
        if (spImp.isMaxTag()) {
            int allNum = OrderManage.getOrderCountByQuantity(OrderManage.getOrdersByCheckout());
            if (allNum + upCount > spImp.getMaxNumber()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sums the quantities of the checkout orders and returns true once the total reaches the
     * limit. A total of 10 with a limit of 10 is already true, unlike isMaxTagAdd2, which allows
     * the cart to reach the limit exactly.
     */
    protected boolean isMaxTagAdd() {
        if (spImp.isMaxTag()) {
            int allNum = 0;
            List<OrderModel> orderModels = OrderManage.getOrdersByCheckout();

            for(int i = 0; i < orderModels.size(); i++) {
                allNum += orderModels.get(i).getQuantity();
            }
            Log.e("Testing", "allquanitiy: " + allNum );
            if (allNum  >= spImp.getMaxNumber()) {
                return true;
            }
        }
        return false;
    }

    protected void showMaxDialog(){
        showSweetDialog("Prompt","Shopping cart is full, please send it to kitchen first!"
                ,getResources().getString(R.string.dialog_btn_cancel)
                ,"To Cart"
                ,sweetAlertDialog -> dismissInitSweetAlertDialog()
                ,sweetAlertDialog -> {dismissInitSweetAlertDialog();jumpActivityAndFinish(OrderInfoActivity.class);});
    }

    /**
     * Shown after a successful staff call; its confirm button, labelled "Cancel the call",
     * withdraws the request through cancelCallStaff.
     */
    private void showCallStaffDialog() {
        setSweetDialogCancelable(false);
        setSweetDialogCancelButton(false);
        showSweetDialogByTypeSuccess("Success", "The staff will be with you immediately."
                ,getResources().getString(R.string.dialog_btn_cancel)
                ,"Cancel the call"
                ,sweetAlertDialog -> {dismissInitSweetAlertDialog();}
                ,sweetAlertDialog ->  {
                    dismissInitSweetAlertDialog();
                    cancelCallStaff();
                });
    }
    /**
     * Shows a loading dialog and dismisses it in onComplete rather than in each outcome. The
     * callback runs only on success, and a failure shows the server message as a toast.
     */
    public void cancelCallStaff(CallStaffCallback callStaffCallback){
        showSweetDialogLoading(loading);
        McPosWaiterUtils.getInstance(this).cancelCallTheWaiter("",new McPosHttpCallback() {
            @Override
            public void onSuccessCallback(String msg, McPosBaseModel mcPosBaseModel) {
                if (callStaffCallback != null){
                    callStaffCallback.callStaffSuccess();
                }
            }

            @Override
            public void onSuccessCallback(String msg) {}

            @Override
            public void onFailureCallback(int code, String msg) {
                showToast(msg);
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
    public void cancelCallStaff(){
        cancelCallStaff(null);
    }
    /**
     * With no server options configured, the call is sent at once with empty content. Otherwise
     * CallStaffTypeDialogActivity is opened with request code 6000, and onActivityResult sends the
     * chosen content.
     */
    protected void callStaff() {
        if (TextUtils.isEmpty(spImp.getServerOptions())){
            callStaffPost("");
        }else {
            onStartActivityForResult(6000,CallStaffTypeDialogActivity.class);
        }
    }

    /**
     * Lets a caller replace the default success dialog after a staff call or cancellation.
     */
    public interface CallStaffCallback{
        void callStaffSuccess();
    }
    /**
     * On success, a supplied callback takes over; without one, the built-in success dialog is
     * shown.
     */
    protected void callStaffPost(String content,CallStaffCallback callStaffCallback) {
        showSweetDialogLoading(loading);
        McPosWaiterUtils.getInstance(this).callTheWaiter(content,new McPosHttpCallback() {
            @Override
            public void onSuccessCallback(String msg, McPosBaseModel mcPosBaseModel) {
                if (callStaffCallback != null){
                    callStaffCallback.callStaffSuccess();
                }else {
                    showCallStaffDialog();
                }
            }

            @Override
            public void onSuccessCallback(String msg) {}

            @Override
            public void onFailureCallback(int code, String msg) {
                showToast(msg);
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
    protected void callStaffPost(String content) {
        callStaffPost(content,null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result for request 6000 with data is treated as a staff-call choice, with its
        // content read from the extra "0"; all other results go to the superclass.
        if (resultCode == RESULT_OK&&requestCode == 6000&&data != null){
            callStaffPost(data.getStringExtra(0+""));
        }else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Attaches the order id to the log entry identified by its request time.
     */
    protected void upDateLogOrderId(long actionRequestTime, String orderId) {
        LogModel logModel = new LogModel();
        logModel.setOrderId(orderId);
        logModel.setActionRequestTime(actionRequestTime);
        logDao.upDateOrderIdByRequestTime(logModel);
    }

    /**
     * The dialog cannot be dismissed by back press, and its confirm button goes straight to the
     * staff-call flow.
     */
    protected void orderMacError() {
        setSweetDialogCancelable(false);
        showSweetDialog("Prompt","Your table number is invalid, please contact the staff."
                ,getResources().getString(R.string.dialog_btn_cancel)
                ,getResources().getString(R.string.dialog_btn_ok)
                ,sweetAlertDialog -> dismissInitSweetAlertDialog()
                ,sweetAlertDialog -> {
                    dismissInitSweetAlertDialog();
                    callStaff();
        });
    }
}
