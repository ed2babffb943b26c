/*
 * Base fragment for the ordering screens. It builds the Gson instance, preference stores and DAOs
 * in onCreate, then offers shared helpers: checks on adding to an order, special-menu filtering by
 * opening hours, a daily alarm that starts DayAlarmService, cart quantity caps, staff calls over
 * McPosWaiterUtils, and saving and resetting orders. Special-menu data passes through preferences.
 * filterSpecialMenuData splits the fetched categories and stores both halves as JSON.
 * showSpecialMenuData, getSpecialCategoryModel and isAddOrderBySpecialTime later read the special
 * half back and test it against the opening data through checkCategory and
 * checkCategoryByFlexible. The helpers use the fields set in onCreate, so they only work after it
 * has run. A staff call with server options goes to CallStaffTypeDialogActivity under request code
 * 6000 and comes back through onActivityResult into callStaffPost.
 */
package com.order.pad.base;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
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

public abstract class BaseProjectFragment extends BaseFragment {

    /**
     * Pattern behind getDate: year, month and day separated by slashes.
     */
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd");
    /**
     * Action put on every DayAlarmService intent. Cancelling and setting build the same intent, so
     * the PendingIntent matches and cancel removes the alarm set earlier.
     */
    public static String ACTION_ALARM = "action_alarm";
    protected Gson gson;
    protected SpImp spImp;
    protected OrderSpImp orderSpImp;
    protected OrderDao orderDao;
    protected CategoryDao categoryDao;
    protected LogDao logDao;
    protected String checkout;
    protected String loading;
    /**
     * Gson target type for the category lists stored as menu and special-menu JSON.
     */
    private Type type = new TypeToken<List<CategoryModel>>() {
    }.getType();
    /**
     * Gson target type for the opening-data JSON read in checkCategory.
     */
    private Type typeOpening = new TypeToken<List<OpeningCategoryModel>>() {
    }.getType();
    // 输出类型是在SimpleDateFormat指定的，类型格式中设置
    SimpleDateFormat dateFm = new SimpleDateFormat("EEEE");
    /**
     * Parses today's date joined to an opening or closing time, as in "yyyy-MM-dd" followed by "
     * 11:30".
     */
    SimpleDateFormat startEndFm = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    SimpleDateFormat todayFm = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Reused by getSunByCurrSun(Date), which overwrites its time on every call.
     */
    Calendar cal = Calendar.getInstance();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The superclass runs first so its setup is done before these fields are filled.
        super.onCreate(savedInstanceState);
        gson = new Gson();
        spImp = SpImp.getInstance(getActivity());
        orderSpImp = OrderSpImp.getInstance(getActivity());
        // Dialog texts are loaded once; loading is the text shown while staff-call requests run.
        checkout = getResources().getString(R.string.dialog_checkout);
        loading = getResources().getString(R.string.dialog_loading);
        orderDao = new OrderDaoImp(getContext());
        categoryDao = new CategoryDaoImp(getContext());
        logDao = new LogDaoImp(getContext());
    }

    protected String getDate() {
        Date date = new Date(System.currentTimeMillis());
        // Formats the current moment with simpleDateFormat, giving the day only.
        return simpleDateFormat.format(date);
    }

    /**
     * 当前是否需要添加对应选项
     *
     * @return 当前是否添加
     */
    protected boolean isAddOrder() {
        // True only for dine-in with no table code stored yet; any other eat tag, or a stored
        // table code, gives false.
        return orderSpImp.getEatTag() == OrderSpImp.EAT_TAG.DINE_IN.ordinal() && TextUtils.isEmpty(orderSpImp.getTableCode());
    }

    /**
     * 设置了支付后下单
     *
     * @return 如果返回为true，则表示需要 True, need to add
     */
    protected boolean isAddOrderBySendToKitchen() {
        boolean add = true;
        // With no order id stored, a new order is still to be created, so the answer is true.
        if (TextUtils.isEmpty(orderSpImp.getOrderId())) {
            //没有orderId则需要添加
            return true;
        } else {
            // The payment is only checked when pay-and-send is on and a payment result is stored;
            // otherwise an existing order id still gives true.
            if (!TextUtils.isEmpty(orderSpImp.getPaymentSuccessPayInfo()) && spImp.isPayAndSend()) {
                //已经选中支付，并且有支付了
                PaymentSuccessInfoModel mode = gson.fromJson(orderSpImp.getPaymentSuccessPayInfo(),
                        PaymentSuccessInfoModel.class);
                if (mode != null && !TextUtils.isEmpty(mode.getOrderId())) {
                    // Example: stored order "A" with payment info for order "A" gives false;
                    // payment info for "B" leaves true.
                    if (mode.getOrderId().equals(orderSpImp.getOrderId())) {
                        add = false;
                    }
                }
            }
        }
        return add;
    }

    /**
     * 当前是否是才可以添加，当不可以的时候，弹窗
     */
    protected void isAddOrderBySpecialTimeDialog() {
        setSweetDialogCancelButton(false);
        showSweetDialog("Sorry",
                "The current menu has passed the selling time, please return to the menu page to select other "
                        + "dishes. thank you.",
                getResources().getString(R.string.dialog_btn_cancel),
                "To Category",
                new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        dismissInitSweetAlertDialog();
                    }
                },
                new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        dismissInitSweetAlertDialog();
                        // Returns to the main class set in preferences and finishes this screen.
                        jumpActivityAndFinish(spImp.getMainClass(), true);
                    }
                });
    }

    /**
     * 当前是否是才可以添加，当不可以的时候，弹窗
     */
    protected void isAddOrderBySendToKitchenDialog() {
        showSweetDialog("Attention",
                "No orders can be placed until the current order is completed. Please complete this order before " +
                        "execution.",
                getResources().getString(R.string.dialog_btn_cancel),
                "To Order Info",
                new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        dismissInitSweetAlertDialog();
                    }
                },
                new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        dismissInitSweetAlertDialog();
                        // Sends the user to the order details so the open order can be finished.
                        jumpActivityAndFinish(OrderInfoActivity.class);
                    }
                });
    }


    /**
     * 给菜品分类，并同时过滤出非特价时间段显示的内容，并返回显示的内容
     *
     * @param list 所有内容
     * @return 非特价时段显示的内容
     */
    protected List<CategoryModel> filterSpecialMenuData(List<CategoryModel> list) {
        // data collects categories with open_status 0; special collects every other status.
        List<CategoryModel> data = new ArrayList<>();
        List<CategoryModel> special = new ArrayList<>();
        // The local category table is replaced as a whole by the full list, normal and special
        // together.
        categoryDao.cleanCategory();
        categoryDao.insertCategory(list);

        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getOpen_status() == 0) {
                //非特价时间段显示的内容
                data.add(list.get(i));
            } else {
                //特价时间段显示的特价菜单
                special.add(list.get(i));
            }
        }
        // Both halves are saved as JSON so later calls can rebuild them without this list.
        spImp.setMenuData(gson.toJson(data));
        spImp.setMenuSpecialData(gson.toJson(special));
        return data;
    }

    /**
     * 过滤出有效时段内的特价分类，并合并到原来的分类内容中
     *
     * @param list 已有的分类
     */
    protected List<CategoryModel> showSpecialMenuData(List<CategoryModel> list) {

        // With the special menu off, the input list is returned unchanged.
        if (!spImp.isMenuSpecial()) {
            //未开启
            return list;
        }
        List<CategoryModel> special = gson.fromJson(spImp.getMenuSpecialData(), type);
        if (special != null && special.size() > 0) {
            // Each special category inside its opening window is inserted at index 0, so specials
            // end up ahead of normal ones in reverse stored order. Example: specials S1 and S2
            // both open turn [N] into [S2, S1, N]. The input list is changed in place and also
            // returned.
            for (CategoryModel model : special) {
                CategoryModel category = checkCategory(model);
                if (category != null) {
                    list.add(0, category);
                }
            }
        }
        return list;
    }

    /**
     * 判断该分类是否可显示
     *
     * @param model 分类信息
     * @return 如果不为空则显示
     */
    private CategoryModel checkCategory(CategoryModel model) {
        // Returns the model only when opening data exists and has an entry with the same category
        // id, opening_type "flexible" and hours that contain the current moment; otherwise null.
        if (TextUtils.isEmpty(spImp.getMenuOpeningData())) {
            return null;
        }
        List<OpeningCategoryModel> openings = gson.fromJson(spImp.getMenuOpeningData(), typeOpening);
        if (openings == null || openings.size() == 0) {
            return null;
        }
        for (OpeningCategoryModel opening : openings) {
            // The first matching flexible entry decides the result; entries with the same id but
            // another opening type are skipped and the loop goes on.
            if (opening.getCategory_id().equals(model.getCategory_id())) {
                if (opening.getOpening_type().equals("flexible")) {
                    //有效时间
                    if (opening.getOpening_hours() == null || opening.getOpening_hours().size() == 0) {
                        return null;
                    }
                    return checkCategoryByFlexible(model, opening.getOpening_hours());
                }
            }
        }
        return null;
    }

    /**
     * An hours entry counts only when its day equals today's code from getSunByCurrSun and its
     * status is "1". Its open and close times are joined to today's date, and both ends are
     * inclusive. Example: open "11:00", close "14:00": 12:30 gives the model, 14:01 does not. A
     * close time earlier than the open time never matches, since both fall on today.
     */
    private CategoryModel checkCategoryByFlexible(CategoryModel model, List<OpeningHoursModel> openingHoursModels) {

        try {
            Date date = new Date();
            String dateToday = todayFm.format(date);
            String currWeek = getSunByCurrSun(date);
            if (TextUtils.isEmpty(currWeek)) {
                return null;
            }
            for (OpeningHoursModel modle : openingHoursModels) {
                // Entries for other days or with another status are passed over, and the loop goes
                // on to the next one.
                if (modle.getDay().equals(currWeek) && modle.getStatus().equals("1")) {
                    //有信息
                    String startDateStr = dateToday + " " + modle.getOpen();
                    String endDataStr = dateToday + " " + modle.getClose();
                    Date startDate = startEndFm.parse(startDateStr);
                    Date endDate = startEndFm.parse(endDataStr);
                    if (date.getTime() >= Objects.requireNonNull(startDate).getTime() && date.getTime() <= Objects.requireNonNull(endDate).getTime()) {
                        return model;
                    }
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Calendar numbers Sunday 1 to Saturday 7; subtracting 1 gives Sunday 0 to Saturday 6 before
     * the remap.
     */
    private String getSunByCurrSun(Date date) {
        cal.setTime(date);
        //一周中的某一天（星期日：1，星期一：2，星期二:3,星期三:4，星期四:5,星期五:6，星期六:7）转换为原有星期表示，即星期天：0,以此类推
        int week = cal.get(Calendar.DAY_OF_WEEK);
        if (week < 0) {
            return "";
        }
        week = week - 1;
        return getSunByCurrSun(week);
    }

    /**
     * 当天为星期几的上一天
     *
     * @param currWeek 当前星期
     * @return 营业时间中对应的星期表示
     */
    private String getSunByCurrSun(int currWeek) {
        String weekDay = "";
        switch (currWeek) {
            case 0:
                weekDay = "6";//星期天
                break;
            case 1:
                weekDay = "0";
                break;
            case 2:
                weekDay = "1";
                break;
            case 3:
                weekDay = "2";
                break;
            case 4:
                weekDay = "3";
                break;
            case 5:
                weekDay = "4";
                break;
            case 6:
                weekDay = "5";
                break;
        }
        return weekDay;
    }

    /**
     * 根据ID查询特价分类
     */
    protected CategoryModel getSpecialCategoryModel(String id) {
        // An empty id, or the special menu being off, gives null. Otherwise the first stored
        // special category with this id is returned, whatever its opening time.
        if (TextUtils.isEmpty(id)) {
            return null;
        }
        if (!spImp.isMenuSpecial()) {
            //没开放
            return null;
        }
        List<CategoryModel> list = gson.fromJson(spImp.getMenuSpecialData(), type);
        if (list != null && list.size() != 0) {
            for (CategoryModel model : list) {
                if (model.getCategory_id().equals(id)) {
                    return model;
                }
            }
        }
        return null;
    }


    /**
     * True only when the id names a stored special category that is outside its opening window
     * right now. With no special menu, or an id not found among the specials, the result is false,
     * so ordinary categories are never blocked.
     */
    protected boolean isAddOrderBySpecialTime(String id) {
        if (!spImp.isMenuSpecial()) {
            //没有特价
            return false;
        } else {
            CategoryModel model = getSpecialCategoryModel(id);
            if (model == null) {
                //没有找到，表示没有这个特价分类
                return false;
            } else {
                if (checkCategory(model) == null) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * 设置闹钟
     *
     * @param isSet true 开启定时，否则关闭定时
     */
    protected void setAlarm(boolean isSet) {

        try {
            // Set to 1 when today's refresh time has already passed and the first alarm moves to
            // tomorrow.
            int time = 0;
            AlarmManager am = (AlarmManager) Objects.requireNonNull(getContext())
                    .getSystemService(Context.ALARM_SERVICE);
            // Cancelling rebuilds the same service intent with request code -1 so it matches the
            // PendingIntent used when the alarm was set.
            if (!isSet) {
                Intent intent = new Intent(getContext(), DayAlarmService.class);
                intent.setAction(ACTION_ALARM);
                PendingIntent pendingIntent = PendingIntent.getService(getContext(), -1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                am.cancel(pendingIntent);
                spImp.setMenuOpeningRefresh(false);
                return;
            }
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            SimpleDateFormat formatterTo = new SimpleDateFormat("yyyy-MM-dd");

            String dateToday = formatterTo.format(new Date());
            // The refresh time from preferences, in HH:mm, is added to today's date; "03:00"
            // becomes today at 03:00.
            Date date = formatter.parse(dateToday + " " + spImp.getMenuSpecialRefreshTime());
            long millis = Objects.requireNonNull(date).getTime();
            // If that moment has passed, say it is 10:00 with a refresh at 03:00, the first
            // trigger moves to 03:00 tomorrow and the service is started at once instead.
            if (millis < (new Date().getTime())) {
                Calendar c = Calendar.getInstance();
                // 使用给定的 Date 设置此 Calendar 的时间
                c.setTime(date);
                // 根据日历的规则，为给定的日历字段添加或减去指定的时间量
                c.add(Calendar.DATE, 1);
                millis = c.getTimeInMillis();
                time = 1;
            }
            //创建事件，时间到了，通过PendingIntent启动DayAlarmService
            Intent intent = new Intent(getContext(), DayAlarmService.class);
            intent.setAction(ACTION_ALARM);
            PendingIntent pendingIntent = PendingIntent.getService(getContext(), -1, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            // Repeats roughly once a day; the alarm is inexact, so the system may move its
            // delivery.
            am.setInexactRepeating(AlarmManager.RTC_WAKEUP, millis, AlarmManager.INTERVAL_DAY, pendingIntent);

            if (time != 0) {
                //需要加一天
                upMenuByUpAlar();
            }
            // Records that the daily refresh is scheduled; cancelling clears the flag.
            spImp.setMenuOpeningRefresh(true);

        } catch (ParseException e) {
            e.printStackTrace();
            showToast("Set up the failure. msg:" + e.getMessage());
        }
    }

    /**
     * Starts DayAlarmService directly, with no alarm action on the intent.
     */
    protected void upMenuByUpAlar() {
        Intent intent = new Intent(getContext(), DayAlarmService.class);
        Objects.requireNonNull(getActivity()).startService(intent);
    }

    /**
     * True when the cap is on and onePrice plus the quantity of the checkout orders would exceed
     * the maximum. Example: max 10 and 8 in the cart gives true for onePrice 3 and false for 2.
     */
    protected boolean isMaxTagAdd2(int onePrice) {

        if (spImp.isMaxTag()) {
            //开启了上限
            List<OrderModel> modelList = OrderManage.getOrdersByCheckout();
            int allQuanitiy = OrderManage.getOrderCountByQuantity(modelList);
            if (onePrice + allQuanitiy > spImp.getMaxNumber()) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when the cap is on and the summed quantity already reaches the maximum. Example: max 10
     * with 10 items gives true; with 9 items, false.
     */
    protected boolean isMaxTagAdd() {
        if (spImp.isMaxTag()) {
            //开启了上限
            List<OrderModel> modelList = OrderManage.getOrdersByCheckout();
            int allQuanitiy = 0;
            for (int i = 0; i < modelList.size(); i++) {
                allQuanitiy += modelList.get(i).getQuantity();
            }
            Log.e("Testing", "allquanitiy: " + allQuanitiy);
            if (allQuanitiy >= spImp.getMaxNumber()) {
                return true;
            }
        }
        return false;
    }

    protected void showMaxDialog() {
        showSweetDialog("Prompt",
                "Shopping cart is full, please send it to kitchen first!",
                getResources().getString(R.string.dialog_btn_cancel),
                "To Cart",
                sweetAlertDialog -> dismissInitSweetAlertDialog(),
                sweetAlertDialog -> {
                    dismissInitSweetAlertDialog();
                    jumpActivityAndFinish(OrderInfoActivity.class);
                });
    }


    /**
     * Shown after a successful call; the second button withdraws the call.
     */
    private void showCallStaffDialog() {
        setSweetDialogCancelable(false);
        setSweetDialogCancelButton(false);
        showSweetDialogByTypeSuccess("Success",
                "The staff will be with you immediately.",
                getResources().getString(R.string.dialog_btn_cancel),
                "Cancel the call",
                sweetAlertDialog -> dismissInitSweetAlertDialog(),
                sweetAlertDialog -> {
                    dismissInitSweetAlertDialog();
                    cancelCallStaff();
                });
    }

    private void cancelCallStaff() {
        showSweetDialogLoading(loading);
        McPosWaiterUtils.getInstance(getContext()).cancelCallTheWaiter("", new McPosHttpCallback() {
            @Override
            public void onSuccessCallback(String result, McPosBaseModel model) {
                showToast(model.msg);
            }

            @Override
            public void onSuccessCallback(String response) {

            }

            @Override
            public void onFailureCallback(int code, String msg) {
                showToast(msg);
            }

            @Override
            public void onComplete() {
                // Closes the loading dialog opened at the start of this request.
                dismissSweetAlertLoadingDialog();
            }

            @Override
            public void onAuthorizationFailureCallback() {

            }
        });
    }

    /**
     * 点击请求
     */
    protected void callStaff() {
        // With no server options, the call is sent with an empty type. Otherwise the type is
        // picked in CallStaffTypeDialogActivity and returns through onActivityResult under code
        // 6000.
        if (TextUtils.isEmpty(spImp.getServerOptions()))
            callStaffPost("");
        else {
            onStartActivityForResult(6000, CallStaffTypeDialogActivity.class);
        }
    }

    protected void callStaffPost(String str) {
        showSweetDialogLoading(loading);
        McPosWaiterUtils.getInstance(getContext()).callTheWaiter(str, new McPosHttpCallback() {
            @Override
            public void onSuccessCallback(String result, McPosBaseModel model) {
                // On success a confirmation dialog is shown, and it offers to cancel the call.
                showCallStaffDialog();
            }

            @Override
            public void onSuccessCallback(String response) {

            }

            @Override
            public void onFailureCallback(int code, String msg) {
                showToast(msg);
            }

            @Override
            public void onComplete() {
                dismissSweetAlertLoadingDialog();
            }

            @Override
            public void onAuthorizationFailureCallback() {

            }
        });
    }

    /**
     * 保存数据
     */
    protected void saveOrderDataBase(String payType) {
        // Nothing is saved until an order id exists.
        if (TextUtils.isEmpty(orderSpImp.getOrderId()))
            //未创建订单
            return;
        OrderDbModel model = new OrderDbModel();
        model.setOrderId(TextUtils.isEmpty(orderSpImp.getOrderId()) ? "" : orderSpImp.getOrderId());
        model.setOrderType(orderSpImp.isOnlineTag() ? "Online" : "Offline");
        // With pay-and-send on, every order is stored; otherwise only the list OrderManage returns
        // as checked.
        if (spImp.isPayAndSend()) {
            model.setOrderJson(gson.toJson(OrderManage.getOrders()));
        } else
            model.setOrderJson(gson.toJson(OrderManage.getOrdersBycChecked()));
        model.setCreateDate("" + orderSpImp.getOrderTime());
        model.setTableCode(orderSpImp.getTableCode());
        model.setEatTag(orderSpImp.getEatTag());
        // The pay type is stored with "(sync)" added, so "Cash" becomes "Cash(sync)".
        model.setPayTag(payType + "(sync)");
        model.setTips("");
        model.setOrderDiscount(orderSpImp.getOrderDiscount());
        model.setOrderServiceCharge(orderSpImp.getOrderServiceCharge());
        //添加taxRate
        model.setOrderTaxRate(spImp.getTax());
        //是否是税后折扣
        model.setTaxAfterDiscount(spImp.isTaxAfterDiscount());
        orderDao.insertOrderByQuery(model);
    }

    /**
     * 清除所有订单资料
     */
    protected void clearOrderAll(boolean isBack) {
        // Resets the order preferences and the three in-memory managers every time; isBack then
        // decides whether to return to the main screen.
        orderSpImp.init();
        OrderManage.init();
        OrderModelManage.init();
        PaymentManage.init();
        if (isBack)
            jumpActivityAndFinish(spImp.getMainClass(), true);

    }

    protected void clearOrderBase(boolean isBack) {
        // Unlike clearOrderAll, this resets only when an order id exists; with isBack it navigates
        // either way.
        if (!TextUtils.isEmpty(orderSpImp.getOrderId())) {
            orderSpImp.init();
            OrderManage.init();
            OrderModelManage.init();
            PaymentManage.init();
        }
        if (isBack)
            jumpActivityAndFinish(spImp.getMainClass(), true);
    }

    protected void clearOrderBase() {
        clearOrderBase(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a confirmed result for request 6000 that carries data sends the call, using extra
        // "0" as the chosen type; every other result goes to the superclass.
        if (resultCode == Activity.RESULT_OK && requestCode == 6000 && data != null) {
            callStaffPost(data.getStringExtra("0"));
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Puts orderId on the log entry whose request time equals requstTime.
     */
    protected void upDateLogOrderId(long requstTime, String orderId) {
        LogModel model = new LogModel();
        model.setOrderId(orderId);
        model.setActionRequestTime(requstTime);
        logDao.upDateOrderIdByRequestTime(model);
    }


    /**
     * The confirm button asks for staff help through callStaff.
     */
    protected void orderMacError() {
        setSweetDialogCancelable(false);
        showSweetDialog("Prompt",
                "Your table number is invalid, please contact the staff.",
                getResources().getString(R.string.dialog_btn_cancel),
                getResources().getString(R.string.dialog_btn_ok),
                sweetAlertDialog -> dismissInitSweetAlertDialog(),
                sweetAlertDialog -> {
                    dismissInitSweetAlertDialog();
                    callStaff();
                });
    }

}
