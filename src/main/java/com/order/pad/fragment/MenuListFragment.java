/*
 * Shows the menus of the selected category in a list and turns taps on an item, its add control or
 * its lessen control into cart changes. The category is parsed from the JSON in spImp's
 * menu-selected data, then reloaded from categoryDao on every refresh. A quantity tap asks
 * OrderManage for the item's order state and hands off to one of eight handlers. Depending on the
 * state, the handler changes the order in place, opens MenuListEditQuantityActivity, or in
 * print-now mode puts a copied order in orderModelBase and asks for confirmation. Sending either
 * posts a new order or an update through McPosOrderUtils, and a success shows a dialog that
 * returns to the main class after a countdown.
 */
package com.order.pad.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.reflect.TypeToken;
import com.order.pad.R;
import com.order.pad.activity.GoodsInfoActivity;
import com.order.pad.activity.GoodsInfoOrderPrintActivity;
import com.order.pad.activity.MenuListEditQuantityActivity;
import com.order.pad.activity.OrderStockErrorActivity;
import com.order.pad.adapter.MenuListAdapter;
import com.order.pad.base.BaseProjectFragment;
import com.order.pad.manage.OrderManage;
import com.order.pad.mcpos.McPosHttpOrderCallback;
import com.order.pad.mcpos.model.McPosBaseModel;
import com.order.pad.mcpos.utils.order.McPosOrderUtils;
import com.order.pad.model.CategoryModel;
import com.order.pad.model.MenuModel;
import com.order.pad.model.OrderModel;
import com.order.pad.model.OrderResponseModel;
import com.order.pad.sp.order.OrderSpImp;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MenuListFragment extends BaseProjectFragment {

    /**
     * Category being shown, null until loaded. The String overload of initMenuSelectedData assigns
     * it even when it has no menus, while the CategoryModel overload only replaces it with a
     * category that has at least one menu.
     */
    private CategoryModel categoryModel;
    /**
     * Gson target type used to turn the saved menu-selected JSON into a CategoryModel.
     */
    private Type type = new TypeToken<CategoryModel>() {
    }.getType();
    private RecyclerView menuRecyclerView;
    private MenuListAdapter menuListAdapter;
    private TextView categoryName;
    /**
     * Receives the adapter's row events: a tap on the item opens a detail screen, and lessen or
     * add goes through getOrderState with isAdd false or true.
     */
    private MenuListAdapter.ConnectCallback callback = new MenuListAdapter.ConnectCallback() {
        @Override
        public void itemCallback(int position, MenuModel menuModel) {
            // Both guards run before any screen opens: a true special-time check for the category
            // blocks the tap, and so does a false send-to-kitchen check, each with its own dialog.
            if (isAddOrderBySpecialTime(menuModel.getCategory_id())) {
                isAddOrderBySpecialTimeDialog();
                return;
            }
            if (!isAddOrderBySendToKitchen()) {
                isAddOrderBySendToKitchenDialog();
                return;
            }
            // The menu is passed under key "0", the same key intentEditActivity uses; print-now
            // mode chooses the print variant of the detail screen.
            Map<String, Object> map = new HashMap<>();
            map.put("0", menuModel);
            if (spImp.isOrderPrintNow()) {
                jumpActivity(GoodsInfoOrderPrintActivity.class, false, map);
            } else {
                jumpActivity(GoodsInfoActivity.class, false, map);
            }

        }

        @Override
        public void lessenQuantity(int position, MenuModel menuModel) {
            getOrderState(position, menuModel, false);
        }

        @Override
        public void addQuantity(int position, MenuModel menuModel) {
            getOrderState(position, menuModel, true);
        }
    };


    @Override
    public int setFragmentContentView() {
        return R.layout.menu_list_fragment;
    }

    /**
     * categoryName must be found here before any initMenuSelectedData call sets its text.
     */
    @Override
    public void findFragmentViewById(View view, Bundle savedInstanceState) {
        menuRecyclerView = view.findViewById(R.id.menuRecyclerView);
        categoryName = view.findViewById(R.id.categoryName);
    }


    /**
     * Only parses the saved category; the list itself is built later, by onResume through
     * onResumeView, and an empty saved string leaves categoryModel null so no list is built.
     */
    @Override
    public void onFragmentActivityCreated() {
        if (!TextUtils.isEmpty(spImp.getMenuSelectedData())) {
            initMenuSelectedData(spImp.getMenuSelectedData());
        }
    }

    /**
     * Assigns the parsed result before the checks, so a category with null or empty menus is kept
     * but the header is not updated. A category named N with 5 menus gets the header "N（5）", using
     * full-width parentheses.
     */
    private void initMenuSelectedData(String data) {
        categoryModel = gson.fromJson(data, type);
        if (categoryModel == null) {
            return;
        }
        if (categoryModel.getMenus() == null) {
            return;
        }
        if (categoryModel.getMenus() == null || categoryModel.getMenus().size() <= 0) {
            return;
        }
        categoryName.setText(OrderManage.getCategoryNameByLanguage(getContext(), categoryModel) + "（" + categoryModel.getMenus().size() + "）");

    }

    /**
     * Used by onResumeView with the categoryDao result; a null category or one without menus
     * leaves the previous categoryModel and header untouched.
     */
    private void initMenuSelectedData(CategoryModel data) {
        if (data == null) {
            return;
        }
        if (data.getMenus() == null) {
            return;
        }
        if (data.getMenus() == null || data.getMenus().size() <= 0) {
            return;
        }
        categoryModel = data;
        categoryName.setText(OrderManage.getCategoryNameByLanguage(getContext(), categoryModel) + "（" + categoryModel.getMenus().size() + "）");

    }

    /**
     * Checks run in order: the max check only for adds, then the send-to-kitchen check, then
     * dispatch on the state OrderManage reports for this menu. ORDER_NULL or an unmatched value
     * does nothing.
     */
    private void getOrderState(int positon, MenuModel menuModel, boolean isAdd) {
        if (isAdd && isMaxTagAdd()) {
            showMaxDialog();
            return;
        }
        if (!isAddOrderBySendToKitchen()) {
            isAddOrderBySendToKitchenDialog();
            return;
        }
        // The state is an int compared with ORDER_STATE ordinals, so the order of that enum's
        // constants must match the values getOrderStateByMenuId returns.
        int s_tag = OrderManage.getOrderStateByMenuId(menuModel.getMenu_id(), menuModel);
        if (s_tag == OrderManage.ORDER_STATE.ORDER_NULL.ordinal()) {
            return;
        }
        if (s_tag == OrderManage.ORDER_STATE.ORDER_ONLY_KITCHEN_OPTION.ordinal()) {
            System.out.println("ORDER_ONLY_KITCHEN_OPTION");
            ORDER_ONLY_KITCHEN_OPTION(positon, menuModel, isAdd);

        } else if (s_tag == OrderManage.ORDER_STATE.ORDER_ONLY_KITCHEN_NOT_OPTION.ordinal()) {
            System.out.println("ORDER_ONLY_KITCHEN_NOT_OPTION");
            ORDER_ONLY_KITCHEN_NOT_OPTION(positon, menuModel, isAdd);

        } else if (s_tag == OrderManage.ORDER_STATE.ORDER_ONLY_UN_KITCHEN_OPTION.ordinal()) {
            System.out.println("ORDER_ONLY_UN_KITCHEN_OPTION");
            ORDER_ONLY_UN_KITCHEN_OPTION(positon, menuModel, isAdd);

        } else if (s_tag == OrderManage.ORDER_STATE.ORDER_ONLY_UN_KITCHEN_NOT_OPTION.ordinal()) {
            System.out.println("ORDER_ONLY_UN_KITCHEN_NOT_OPTION");
            ORDER_ONLY_UN_KITCHEN_NOT_OPTION(positon, menuModel, isAdd);
        } else if (s_tag == OrderManage.ORDER_STATE.ORDER_MORE_UN_KITCHEN_OPTION.ordinal()) {
            System.out.println("ORDER_MORE_UN_KITCHEN_OPTION");
            ORDER_MORE_UN_KITCHEN_OPTION(positon, menuModel, isAdd);

        } else if (s_tag == OrderManage.ORDER_STATE.ORDER_MORE_UN_KITCHEN_NOT_OPTION.ordinal()) {
            System.out.println("ORDER_MORE_UN_KITCHEN_NOT_OPTION");
            ORDER_MORE_UN_KITCHEN_NOT_OPTION(positon, menuModel, isAdd);
        } else if (s_tag == OrderManage.ORDER_STATE.ORDER_MORE_KITCHEN_OPTION.ordinal()) {
            System.out.println("ORDER_MORE_KITCHEN_OPTION");
            ORDER_MORE_KITCHEN_OPTION(positon, menuModel, isAdd);
        } else if (s_tag == OrderManage.ORDER_STATE.ORDER_MORE_KITCHEN_NOT_OPTION.ordinal()) {
            System.out.println("ORDER_MORE_KITCHEN_NOT_OPTION");
            ORDER_MORE_KITCHEN_NOT_OPTION(positon, menuModel, isAdd);
        }
    }

    /**
     * Opens the quantity editor without waiting for a result; the list picks up any change when
     * this fragment resumes and onResume calls onResumeView.
     */
    private void intentEditActivity(MenuModel menuModel) {
        Map<String, Object> map = new HashMap<>();
        map.put("0", menuModel);
        jumpActivity(MenuListEditQuantityActivity.class, false, map);
    }

    /**
     * An add copies the order found by getOrderByMenuIdKitchenFirst and passes the copy to
     * addOrder, leaving the found object's quantity as it was. In print-now mode the copy becomes
     * orderModelBase and a confirmation dialog is shown instead. A lessen always opens the editor.
     */
    private void ORDER_MORE_KITCHEN_NOT_OPTION(int position, MenuModel menuModel, boolean isAdd) {
        if (isAdd) {
            if (spImp.isOrderPrintNow()) {
                OrderModel orderModel = OrderManage.getOrderByMenuIdKitchenFirst(menuModel.getMenu_id());
                if (orderModel != null) {
                    setOrderModelBase(OrderManage.copyOrder(orderModel));
                    orderPrintNow();
                }
            } else {
                OrderModel orderModel = OrderManage.getOrderByMenuIdKitchenFirst(menuModel.getMenu_id());
                if (orderModel != null) {
                    OrderModel order = OrderManage.copyOrder(orderModel);
                    OrderManage.addOrder(order);
                    onResumeView();
                }
            }
        } else {
            intentEditActivity(menuModel);
        }
    }


    /**
     * Both directions open the editor for this state.
     */
    private void ORDER_MORE_KITCHEN_OPTION(int position, MenuModel menuModel, boolean isAdd) {
        if (isAdd) {
            intentEditActivity(menuModel);
        } else {
            intentEditActivity(menuModel);
        }
    }


    /**
     * An add raises the found order's own quantity and passes the same object to addOrder. A
     * lessen looks the order up with getOrderByMenuIdOnlyUnKitchen: when none is found or its
     * quantity is 1 it opens the editor, otherwise it lowers the quantity, so 3 becomes 2.
     */
    private void ORDER_MORE_UN_KITCHEN_NOT_OPTION(int position, MenuModel menuModel, boolean isAdd) {
        if (isAdd) {
            if (spImp.isOrderPrintNow()) {
                OrderModel orderModel = OrderManage.getOrderByMenuIdUnKitchenFirst(menuModel.getMenu_id());
                if (orderModel != null) {
                    setOrderModelBase(OrderManage.copyOrder(orderModel));
                    orderPrintNow();
                }
            } else {
                OrderModel orderModel = OrderManage.getOrderByMenuIdUnKitchenFirst(menuModel.getMenu_id());
                if (orderModel != null) {
                    int q = orderModel.getQuantity();
                    orderModel.setQuantity(++q);
                    OrderManage.addOrder(orderModel);
                    onResumeView();
                }
            }
        } else {
            OrderModel orderModel = OrderManage.getOrderByMenuIdOnlyUnKitchen(menuModel.getMenu_id());
            if (orderModel == null) {
                intentEditActivity(menuModel);
                return;
            }
            int q = orderModel.getQuantity();
            if (q == 1) {
                //跳转
                intentEditActivity(menuModel);
            } else {
                orderModel.setQuantity(--q);
                OrderManage.addOrder(orderModel);
                onResumeView();
            }
        }
    }

    /**
     * An add always opens the editor; a lessen opens it only when isLessenQuantity allows it, so a
     * select-map count of 1 ignores the tap.
     */
    private void ORDER_MORE_UN_KITCHEN_OPTION(int position, MenuModel menuModel, boolean isAdd) {
        if (isAdd) {
            intentEditActivity(menuModel);
        } else {
            if (!isLessenQuantity(menuModel)) {
                return;
            }
            intentEditActivity(menuModel);
        }
    }

    /**
     * Same rule as ORDER_MORE_UN_KITCHEN_OPTION: the editor opens for adds and for lessens allowed
     * by the select map.
     */
    private void ORDER_ONLY_KITCHEN_OPTION(int position, MenuModel menuModel, boolean isAdd) {
        if (isAdd) {
            intentEditActivity(menuModel);
        } else {
            if (!isLessenQuantity(menuModel)) {
                return;
            }
            intentEditActivity(menuModel);
        }
    }

    /**
     * An add copies the order from getOrderByMenuIdOnly and adds the copy, or in print-now mode
     * stages it in orderModelBase for confirmation; a lessen has no branch and does nothing.
     */
    private void ORDER_ONLY_KITCHEN_NOT_OPTION(int position, MenuModel menuModel, boolean isAdd) {
        if (isAdd) {
            if (spImp.isOrderPrintNow()) {
                OrderModel orderModel = OrderManage.getOrderByMenuIdOnly(menuModel.getMenu_id());
                if (orderModel != null) {
                    setOrderModelBase(OrderManage.copyOrder(orderModel));
                    orderPrintNow();
                }
            } else {
                OrderModel orderModel = OrderManage.getOrderByMenuIdOnly(menuModel.getMenu_id());
                if (orderModel != null) {
                    OrderModel order = OrderManage.copyOrder(orderModel);
                    OrderManage.addOrder(order);
                    onResumeView();
                }
            }
        }

    }

    /**
     * Same rule as the other OPTION states: the editor opens for adds, and for lessens unless the
     * select-map count is 1.
     */
    private void ORDER_ONLY_UN_KITCHEN_OPTION(int position, MenuModel menuModel, boolean isAdd) {
        if (isAdd) {
            intentEditActivity(menuModel);
        } else {
            if (!isLessenQuantity(menuModel)) {
                return;
            }
            intentEditActivity(menuModel);
        }
    }

    /**
     * An add raises the found order's quantity in place. A lessen lowers it and saves it through
     * upDataOrderItem but never goes below 1: 2 becomes 1, and 1 stays 1 with no refresh.
     */
    private void ORDER_ONLY_UN_KITCHEN_NOT_OPTION(int position, MenuModel menuModel, boolean isAdd) {
        if (isAdd) {
            if (spImp.isOrderPrintNow()) {
                OrderModel orderModel = OrderManage.getOrderByMenuIdOnly(menuModel.getMenu_id());
                if (orderModel != null) {
                    setOrderModelBase(OrderManage.copyOrder(orderModel));
                    orderPrintNow();
                }
            } else {
                OrderModel orderModel = OrderManage.getOrderByMenuIdOnly(menuModel.getMenu_id());
                if (orderModel != null) {
                    int q = orderModel.getQuantity();
                    orderModel.setQuantity(++q);
                    OrderManage.addOrder(orderModel);
                    onResumeView();
                }
            }
        } else {
            OrderModel orderModel = OrderManage.getOrderByMenuIdOnly(menuModel.getMenu_id());
            if (orderModel != null) {
                int q = orderModel.getQuantity();
                if (q == 1) {
                    return;
                }
                orderModel.setQuantity(--q);
                OrderManage.upDataOrderItem(orderModel);
                onResumeView();
            }
        }


    }


    /**
     * Returns false only when the value stored under this menu id in the adapter's select map is
     * exactly 1. A missing entry counts as allowed.
     */
    private boolean isLessenQuantity(MenuModel menuModel) {
        if (menuListAdapter.getSelectMap().get(menuModel.getMenu_id()) == null) {
            return true;
        }
        // Unboxing is reached only after the null check above; the map is rebuilt by initSelectMap
        // on each onResumeView refresh.
        int i = menuListAdapter.getSelectMap().get(menuModel.getMenu_id());
        if (i == 1) {
            return false;
        }
        return true;
    }

    @Override
    public void onFragmentCreate() {

    }

    /**
     * Runs every time the fragment becomes visible, which is how changes made in the detail and
     * editor screens reach the list.
     */
    @Override
    public void onResume() {
        super.onResume();
        onResumeView();
    }

    /**
     * Refreshes the header, the list and the cart after any quantity change. The category is
     * reloaded from categoryDao by id so the header count reflects the latest saved data. The
     * adapter is built on the first call; later calls swap in one with the reloaded menus, keeping
     * the scroll position, rebuild its select map and redraw.
     */
    private void onResumeView() {
        if (categoryModel != null) {
            initMenuSelectedData(categoryDao.queryCategory(categoryModel.getCategory_id()));
        }
        // The first build needs a loaded category; if none was ever loaded, no list is built, but
        // the cart broadcast below is still sent.
        if (menuListAdapter == null && categoryModel != null) {
            menuListAdapter = new MenuListAdapter(getActivity(), categoryModel.getMenus(), callback);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            menuRecyclerView.setLayoutManager(linearLayoutManager);
            menuRecyclerView.setItemViewCacheSize(10);
            menuRecyclerView.setAdapter(menuListAdapter);
        } else if (menuListAdapter != null) {
            // This branch is only reached after the first build, which needed categoryModel, and
            // categoryModel is never set back to null, so getMenus() is called on a loaded
            // category.
            menuListAdapter = new MenuListAdapter(getActivity(), categoryModel.getMenus(), callback);
            menuRecyclerView.swapAdapter(menuListAdapter, false);
            menuListAdapter.initSelectMap();
            menuListAdapter.notifyDataSetChanged();
        }
        // Sent on every refresh, whether or not anything changed; getActivity() must be non-null,
        // so the fragment has to be attached.
        Intent intent = new Intent("action_cart_add");
        getActivity().sendBroadcast(intent);
    }


    /**
     * Twelve-hour clock with no AM/PM marker; getKitchenTime appends it, so 14:05 gives "02:05
     * pm".
     */
    private SimpleDateFormat formatter = new SimpleDateFormat("hh:mm");
    /**
     * Single order staged for sending. The print-now handlers replace it with a copy from
     * OrderManage, and it goes into both the orders and printCache request fields.
     */
    private OrderModel orderModelBase = new OrderModel();
    private GregorianCalendar calendar;

    /**
     * Stores the given reference as is; the handlers pass in the result of OrderManage.copyOrder.
     */
    public void setOrderModelBase(OrderModel orderModel) {
        this.orderModelBase = orderModel;
    }

    /**
     * When isAddOrder() is true, a table-code prompt is shown and nothing is sent; both of its
     * buttons only dismiss it. Otherwise the host flag picks hostOrder, and an empty saved order
     * id picks a new order over an update.
     */
    private void sendOrder() {
        if (isAddOrder()) {
            showSweetDialog("Please enter table code!", getResources().getString(R.string.dialog_btn_cancel), getResources().getString(R.string.dialog_btn_ok), new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    sweetAlertDialog.dismissWithAnimation();
                }
            }, new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    sweetAlertDialog.dismissWithAnimation();
                }
            });
            return;
        }
        if (spImp.isHost()) {
            hostOrder();
        } else {
            if (TextUtils.isEmpty(orderSpImp.getOrderId())) {
                postOrder();
            } else {
                postOrderUpDate();
            }
        }
    }

    private void hostOrder() {
    }

    /**
     * Posts through orderV2Confirm behind a loading dialog that onComplete dismisses. A stock
     * error opens OrderStockErrorActivity with the response data under "0". A success parses the
     * data into OrderResponseModel, stores it and finishes in onlineOrder. A failure shows the
     * message and calls offlineOrder with isUpDate false.
     */
    private void postOrder() {
        showSweetDialogLoading(loading);
        McPosOrderUtils.getInstance(getContext(), true).orderV2Confirm(getAjaxParams(), new McPosHttpOrderCallback() {
            @Override
            public void onGoodsStockCallback(String detail, McPosBaseModel model) {
                jumpActivity(OrderStockErrorActivity.class, false, "0", model.data);
            }

            @Override
            public void callStaff() {
                orderMacError();
            }

            @Override
            public void onSuccessCallback(String message, McPosBaseModel model) {
                OrderResponseModel orderResponseModel = gson.fromJson(model.data, OrderResponseModel.class);
                orderSpImp.setOrderResponse(orderResponseModel);
                onlineOrder(orderResponseModel);
            }

            @Override
            public void onSuccessCallback(String message) {

            }

            @Override
            public void onFailureCallback(int errorCode, String message) {
                showToast(message);
                offlineOrder(false, true);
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

    /**
     * Same flow as postOrder, but uses orderV2Save with upDateAjaxParams and passes isUpDate true
     * to offlineOrder on failure.
     */
    private void postOrderUpDate() {
        showSweetDialogLoading(loading);
        McPosOrderUtils.getInstance(getContext(), true).orderV2Save(upDateAjaxParams(), new McPosHttpOrderCallback() {
            @Override
            public void onGoodsStockCallback(String detail, McPosBaseModel model) {
                jumpActivity(OrderStockErrorActivity.class, false, "0", model.data);
            }

            @Override
            public void callStaff() {
                orderMacError();
            }

            @Override
            public void onSuccessCallback(String message, McPosBaseModel model) {
                OrderResponseModel orderResponseModel = gson.fromJson(model.data, OrderResponseModel.class);
                orderSpImp.setOrderResponse(orderResponseModel);
                onlineOrder(orderResponseModel);
            }

            @Override
            public void onSuccessCallback(String message) {

            }

            @Override
            public void onFailureCallback(int errorCode, String message) {
                showToast(message);
                offlineOrder(true, true);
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

    /**
     * A null response is ignored. The print cache is read from OrderManage for orderModelBase's id
     * before setOrdersByCheckoutById runs. If addToOrderManage stops on the max check, the
     * remaining steps still run.
     */
    private void onlineOrder(OrderResponseModel orderResponseModel) {
        if (orderResponseModel != null) {
            addToOrderManage();
            orderSpImp.setOrderId(orderResponseModel.getOrder_id());
            orderSpImp.setOrderPrintCache(gson.toJson(OrderManage.getOrdersByCheckoutById(orderModelBase.getOrderModelId())));
            orderSpImp.setOnlineTag(true);
            // The order time is only set when none is stored yet, so later updates keep the time
            // of the first successful send.
            if (orderSpImp.getOrderTime() == 0) {
                orderSpImp.setOrderTime(System.currentTimeMillis());
            }
            OrderManage.setOrdersByCheckoutById(orderModelBase, getKitchenTime());
            orderSpImp.setOrderInfo(gson.toJson(OrderManage.getOrders()));
            onResumeView();
            orderSuccessful();
        }
    }

    /**
     * Adds orderModelBase to OrderManage unless the max check is true, in which case the max
     * dialog is shown instead.
     */
    private void addToOrderManage() {
        if (isMaxTagAdd()) {
            showMaxDialog();
            return;
        }
        OrderManage.addOrder(orderModelBase);
    }

    private void addToOrderManageByPrintNow() {
    }

    /**
     * AM_PM value 0 is the morning half of the day, so 09:30 in the morning gives "09:30 am". The
     * date and the calendar each read the clock on their own.
     */
    private String getKitchenTime() {
        Date curDate = new Date(System.currentTimeMillis());
        calendar = new GregorianCalendar();
        String amPm = "pm";
        if (calendar.get(GregorianCalendar.AM_PM) == 0) {
            amPm = "am";
        }
        return formatter.format(curDate) + " " + amPm;
    }

    /**
     * All values are strings, and the lists and models are serialized with Gson. The orders field
     * holds the checked orders plus orderModelBase, and printCache holds only orderModelBase.
     * orderTotal is computed on a freshly built list of the same orders, with a discount argument
     * of 0. spImp.getTax() must parse as a float, or Float.parseFloat throws before the request is
     * built.
     */
    public Map<String, String> getAjaxParams() {
        Map<String, String> map = new HashMap<>();
        map.put("order_type", "tab order");
        map.put("tableCode", orderSpImp.getTableCode());
        map.put("tableCodeId", orderSpImp.getTableCodeId());
        map.put("orders", gson.toJson(assembleTemporaryOrderModels()));
        map.put("macname", spImp.getKs());
        map.put("eatType", orderSpImp.getEatTag() == OrderSpImp.EAT_TAG.DINE_IN.ordinal() ? "Eat in" : "Take out");
        map.put("printCache", gson.toJson(assembleTemporaryPrintOrderModels()));
        map.put("employee_id", orderSpImp.getEmployeeId());
        map.put("orderDiscount", gson.toJson(OrderManage.getOrderDiscountModel()));
        map.put("orderServiceCharge", gson.toJson(OrderManage.getOrderServiceCharge()));
        map.put("orderTotal", gson.toJson(OrderManage.getAllItemPrice(assembleTemporaryOrderModels(), Float.parseFloat(spImp.getTax()), 0, spImp.isTaxAfterDiscount())));

        return map;
    }

    /**
     * Same fields as getAjaxParams, plus order_id and orderUpdateInfo from orderSpImp, which
     * identify the order being updated.
     */
    public Map<String, String> upDateAjaxParams() {
        Map<String, String> map = new HashMap<>();
        map.put("order_type", "tab order");
        map.put("tableCode", orderSpImp.getTableCode());
        map.put("tableCodeId", orderSpImp.getTableCodeId());
        map.put("macname", spImp.getKs());
        map.put("eatType", orderSpImp.getEatTag() == OrderSpImp.EAT_TAG.DINE_IN.ordinal() ? "Eat in" : "Take out");
        map.put("orders", gson.toJson(assembleTemporaryOrderModels()));
        map.put("order_id", orderSpImp.getOrderId());
        map.put("orderUpdateInfo", orderSpImp.getOrderUpdateInfo());
        map.put("printCache", gson.toJson(assembleTemporaryPrintOrderModels()));
        map.put("employee_id", orderSpImp.getEmployeeId());
        map.put("orderDiscount", gson.toJson(OrderManage.getOrderDiscountModel()));
        map.put("orderServiceCharge", gson.toJson(OrderManage.getOrderServiceCharge()));
        map.put("orderTotal", gson.toJson(OrderManage.getAllItemPrice(assembleTemporaryOrderModels(), Float.parseFloat(spImp.getTax()), 0, spImp.isTaxAfterDiscount())));
        return map;
    }


    private void offlineOrder(boolean isUpDate, boolean no_message) {
    }

    /**
     * false returns without showing a dialog; the confirm button calls sendOrder without
     * dismissing the dialog first.
     */
    private void orderPrintNow(boolean isConfirm) {

        if (!isConfirm) {
            return;
        }
        showSweetDialogByImage("Confirm order?", null, R.drawable.setting_cart, getResources().getString(R.string.dialog_btn_cancel), getResources().getString(R.string.dialog_btn_sure), new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                dismissInitSweetAlertDialog();
            }
        }, new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                //点击事件
                sendOrder();
            }
        });
    }

    /**
     * Cancel only dismisses, leaving orderModelBase as staged until the next handler overwrites
     * it. Confirm dismisses the dialog and then sends.
     */
    private void orderPrintNow() {
        showSweetDialogByImage("Confirm order?", null, R.drawable.setting_cart, getResources().getString(R.string.dialog_btn_cancel), getResources().getString(R.string.dialog_btn_sure), new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                dismissInitSweetAlertDialog();
            }
        }, new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                //点击事件
                dismissInitSweetAlertDialog();
                addToOrderManageByPrintNow();
                sendOrder();
            }
        });
    }

    /**
     * The message is empty when no order id is saved. The dialog can't be cancelled and shows no
     * cancel button; both of its buttons stop the countdown before leaving, and the countdown
     * started at the end leaves on its own if no button is pressed.
     */
    private void orderSuccessful() {
        String message = TextUtils.isEmpty(orderSpImp.getOrderId()) ? "" : "Order ID:" + orderSpImp.getOrderId();
        setSweetDialogCancelButton(false);
        setSweetDialogCancelable(false);
        showSweetDialogByTypeSuccess(message, "Print to Kitchen Success", getResources().getString(R.string.dialog_btn_cancel), getResources().getString(R.string.dialog_btn_ok), new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                dismissInitSweetAlertDialog();
                removeDialogCallbacksHandler();
                jumpActivityAndFinish(spImp.getMainClass(), true);
            }
        }, new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                //点击事件
                dismissInitSweetAlertDialog();
                removeDialogCallbacksHandler();
                jumpActivityAndFinish(spImp.getMainClass(), true);
            }
        });
        addDialogCallbacksHandler();
    }


    /**
     * Keeps OrderManage's order of checked orders and appends orderModelBase last; with no checked
     * orders the list holds only orderModelBase.
     */
    private List<OrderModel> assembleTemporaryOrderModels() {
        List<OrderModel> orderModels = new ArrayList<>();
        for (OrderModel checkedOrder : OrderManage.getOrdersBycChecked()) {
            orderModels.add(checkedOrder);
        }
        orderModels.add(orderModelBase);
        return orderModels;
    }

    private List<OrderModel> assembleTemporaryPrintOrderModels() {
        List<OrderModel> orderModels = new ArrayList<>();
        orderModels.add(orderModelBase);
        return orderModels;
    }

    /**
     * Countdown used by myDialogRunnable. Starting at 6, the first run drops it to 5 at once, and
     * the sixth run, about five seconds later, reaches 0 and jumps to the main class.
     */
    private int time = 6;
    /**
     * The no-argument Handler posts to the looper of the thread that creates the fragment.
     */
    private Handler mDialogHandler = new Handler();
    // 定时任务
    private Runnable myDialogRunnable = new Runnable() {
        @Override
        public void run() {
            time--;
            if (time > 0) {
                mDialogHandler.postDelayed(myDialogRunnable, 1000);
            } else {
                removeDialogCallbacksHandler();
                jumpActivityAndFinish(spImp.getMainClass(), true);
            }
        }
    };

    @Override
    protected boolean isTitleView() {
        return false;
    }

    @Override
    protected boolean isIntentAnimation() {
        return false;
    }

    @Override
    public void setFragmentListener() {
    }

    @Override
    public void post() {

    }

    @Override
    public void post(Object data) {

    }


    /**
     * Removing the pending countdown keeps it from jumping to the main class after the fragment is
     * gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        removeDialogCallbacksHandler();
    }

    /**
     * Clears any pending run first, so only one countdown chain is ever running.
     */
    private void addDialogCallbacksHandler() {
        removeDialogCallbacksHandler();
        mDialogHandler.post(myDialogRunnable);
    }

    /**
     * Only the runnable is removed; the time counter keeps whatever value it reached.
     */
    private void removeDialogCallbacksHandler() {
        if (mDialogHandler != null) {
            mDialogHandler.removeCallbacks(myDialogRunnable);
        }
    }
}
