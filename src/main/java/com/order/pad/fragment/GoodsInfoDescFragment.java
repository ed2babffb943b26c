/*
 * Shows one menu item's photo, name, description and price, and lets the guest pick a quantity and
 * order it. Pressing order first runs the special-time and send-to-kitchen checks. Items with
 * sizes or options then go to OptionInfoActivity. In print-now mode the guest confirms and the
 * order is posted to the POS server; otherwise the item goes straight into the shared cart held by
 * OrderManage. The entry being edited is orderModelBase, and quantity changes flow from the plus
 * and minus buttons through the quantity TextView's watcher into the cart. Cart broadcasts keep
 * the parent screen in step, and a receiver active between onResume and onPause resets the entry
 * when another screen reports a change to it.
 */
package com.order.pad.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.facebook.drawee.view.SimpleDraweeView;
import com.order.pad.R;
import com.order.pad.activity.OptionInfoActivity;
import com.order.pad.activity.OrderStockErrorActivity;
import com.order.pad.base.BaseProjectFragment;
import com.order.pad.manage.OrderManage;
import com.order.pad.manage.OrderModelManage;
import com.order.pad.mcpos.McPosHttpOrderCallback;
import com.order.pad.mcpos.model.McPosBaseModel;
import com.order.pad.mcpos.utils.order.McPosOrderUtils;
import com.order.pad.model.MenuModel;
import com.order.pad.model.OrderModel;
import com.order.pad.model.OrderResponseModel;
import com.order.pad.sp.order.OrderSpImp;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GoodsInfoDescFragment extends BaseProjectFragment {
    private SimpleDraweeView goodsIv;
    private TextView goodsName, goodsPrice, goodsName2, goodsInfo, orderQuantity;// 菜品名字，价格，描述栏下的名字，描述，数量
    private ImageButton lessenOrderBtn, addOrderBtn;// 减号，加号
    private Button orderBtn;// 点餐
    private MenuModel menuModel;
    private IntentFilter intentFilter = new IntentFilter();
    /**
     * Working cart entry for this screen, identified by its model id; it is replaced by the option
     * screen's result or by the cart's copy on resume, and rebuilt by initBase.
     */
    private OrderModel orderModelBase = new OrderModel();
    private boolean orderIsLegal = false;// 该点餐项是否合法，用来在ActivityResult中判断是否需要修改ModelChecked
    private RelativeLayout orderCountLin;
    /**
     * Action this fragment listens for; an intent carrying an OrderModel under key "0" whose id
     * matches the working entry resets the screen to a fresh entry.
     */
    public static final String UP_VIEW_ACTION = "up_view_action";
    private GregorianCalendar calendar;

    @Override
    protected boolean isIntentAnimation() {
        return false;
    }

    @Override
    protected boolean isTitleView() {
        return false;
    }

    @Override
    public void onFragmentCreate() {
        // The action is added here so the receiver registered in onResume already filters for it.
        intentFilter.addAction(UP_VIEW_ACTION);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The menu item arrives under key "0"; without arguments the toast is shown and the
            // activity is finished, but init still runs.
            menuModel = (MenuModel) bundle.getSerializable("0");
        } else {
            showToast("Data error.");
            finishActivity();
        }
        init();
    }

    @Override
    public int setFragmentContentView() {
        return R.layout.goods_info_desc_fragment;
    }

    @Override
    public void findFragmentViewById(View view, Bundle savedInstanceState) {
        goodsIv = (SimpleDraweeView) view.findViewById(R.id.goodsIv);
        goodsName = (TextView) view.findViewById(R.id.goodsName);
        goodsName2 = (TextView) view.findViewById(R.id.goodsName2);
        goodsInfo = (TextView) view.findViewById(R.id.goodsInfo);
        goodsPrice = (TextView) view.findViewById(R.id.goodsPrice);
        orderCountLin = (RelativeLayout) view.findViewById(R.id.orderCountLin);
        lessenOrderBtn = (ImageButton) view.findViewById(R.id.lessenOrderBtn);
        addOrderBtn = (ImageButton) view.findViewById(R.id.addOrderBtn);
        orderQuantity = (TextView) view.findViewById(R.id.orderQuantity);
        orderBtn = (Button) view.findViewById(R.id.orderBtn);
    }

    @Override
    public void setFragmentListener() {
        orderBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addOrder();
            }
        });

        lessenOrderBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setQuantity(false);
            }
        });

        addOrderBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setQuantity(true);
            }
        });

        orderQuantity.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Fires for every text change, including those made by setQuantity, initBase and
                // initQuantity, so each shown quantity is pushed to the cart; at 1 the minus
                // button shows its disabled image.
                int quantity = Integer.parseInt(s.toString().trim());
                if (quantity == 1) {
                    setQuantityBtn(false);
                    upQuantityToCart(quantity);
                } else {
                    setQuantityBtn(true);
                    upQuantityToCart(quantity);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void post() {

    }

    @Override
    public void post(Object o) {

    }

    @Override
    public void onFragmentActivityCreated() {
        // Views are filled here rather than in onFragmentCreate because they only exist once
        // findFragmentViewById has run.
        initView(menuModel);
    }

    private void init() {
        OrderModelManage.init();
        // The current time in milliseconds becomes this entry's id; onResumeOrderModel, the
        // receiver and addToOrderManage all match cart entries by it.
        orderModelBase.setOrderModelId(System.currentTimeMillis());
    }

    /**
     * Starts a fresh entry with quantity 1; setting the text to "1" fires the watcher, which tries
     * to update the cart under the new id.
     */
    private void initBase() {
        orderModelBase = null;
        orderModelBase = new OrderModel();
        orderIsLegal = false;
        orderModelBase.setQuantity(1);
        orderQuantity.setText(String.valueOf(1));
        init();
        onResumeView();
    }

    private void initView(MenuModel menuModel) {
        goodsIv.setImageURI(Uri.parse(menuModel.getMenu_photo()));
        // 菜品名称
        goodsName2.setText(OrderManage.getMenuNameByLanguage(getContext(), menuModel));
        // 菜品描述标题
        goodsName.setText(OrderManage.getMenuNameByLanguage(getContext(), menuModel));
        // With no description, the item's localized name is shown in its place.
        if (TextUtils.isEmpty(menuModel.getMenu_description())) {
            goodsInfo.setText(OrderManage.getMenuNameByLanguage(getContext(), menuModel));
        } else {
            goodsInfo.setText(menuModel.getMenu_description());
        }
        // 菜品价格
        goodsPrice.setText(menuModel.getMenu_price());
    }

    /**
     * 加入选中项目
     */
    private void addOrder() {
        // Checks run in order: special-time restrictions first, then the send-to-kitchen rule, and
        // each shows its own dialog and stops the order.
        if (isAddOrderBySpecialTime(menuModel.getCategory_id())) {
            isAddOrderBySpecialTimeDialog();
            return;
        }

        if (!isAddOrderBySendToKitchen()) {
            isAddOrderBySendToKitchenDialog();
            return;
        }

        // An item counts as customizable when it has at least one size or at least one option.
        boolean isCustomzieOption = (menuModel.getMenu_sizes() != null && menuModel.getMenu_sizes().size() > 0) || (menuModel.getMenu_options() != null && menuModel.getMenu_options().size() > 0);

        if (isCustomzieOption) {
            // The shown quantity is copied into the entry so the option screen starts from it; its
            // answer comes back in onActivityResult under request 1000.
            syncOrderQuantity();
            Map<String, Object> paramMap = new HashMap<String, Object>();
            paramMap.put("0", menuModel);
            paramMap.put("1", orderModelBase);
            onStartActivityForResult(1000, OptionInfoActivity.class, paramMap);
        } else {
            // Plain items either go through the confirm-and-send path or are added to the cart at
            // once.
            if (spImp.isOrderPrintNow()) {
                orderPrintNow();
            } else {
                addToOrderManage();
            }
        }
    }

    private void setQuantityBtn(boolean enable) {
        if (enable) {
            lessenOrderBtn.setImageResource(R.drawable.lessen_order_btn);
        } else {
            lessenOrderBtn.setImageResource(R.drawable.ico_del_disabled);
        }
    }

    /**
     * 设置数量
     *
     * @param add
     */
    private void setQuantity(boolean add) {
        // Minus at 1 returns early, so the buttons never take the quantity below 1; for example 3
        // plus gives 4, and the new text fires the watcher that updates the cart.
        int i = Integer.parseInt(orderQuantity.getText().toString().trim());
        if (!add) {
            if (i == 1) {
                return;
            }
        }
        i = add ? i + 1 : i - 1;
        orderQuantity.setText(String.valueOf(i));
    }

    private void upQuantityToCart(int quantity) {
        orderModelBase.setQuantity(quantity);
        // The cart refresh broadcast is sent only when OrderManage returns a value above -1, so
        // quantity changes before the item is in the cart stay on this screen.
        if (OrderManage.upDataOrderItem(orderModelBase) > -1) {
            onResumeUpDataParentView();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1000 matches the launch in addOrder; extra "0" is the legality flag and extra
        // "1" the configured entry.
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
            orderIsLegal = data.getBooleanExtra("0", false);
            OrderModel orderModel = (OrderModel) data.getSerializableExtra("1");
            if (orderModel != null) {
                orderModelBase = orderModel;
                // Setting the quantity text fires the watcher, which writes the configured
                // quantity back to the cart.
                initQuantity();
                OrderModelManage.setOrderModel(orderModel);

                if (spImp.isOrderPrintNow()) {
                    orderPrintNow(orderIsLegal);
                } else {
                    addToOrderManage(orderIsLegal);
                }
            }

        }
    }

    /**
     * Path for items without options: copies the goods and shown quantity into the entry and marks
     * it legal so the quantity bar can appear; when isMaxTagAdd holds, the max dialog is shown and
     * nothing is added.
     */
    private void addToOrderManage() {
        // 增加数据
        orderModelBase.setGoods(menuModel);
        orderModelBase.setQuantity(Integer.parseInt(orderQuantity.getText().toString().trim()));
        orderIsLegal = true;

        if (isMaxTagAdd()) {
            showMaxDialog();
            return;
        }

        // 提交后更新+ 号变 XX 号
        onResumeView();

        OrderManage.addOrder(orderModelBase);

        // 如果是第一次添加
        if (orderModelBase.getOrderModelId() == OrderManage.getOrders().get(0).getOrderModelId()) {
            onResumeUpDataParentView();
        } else {
            onResumeParentView();
        }


    }

    /**
     * Path for the option screen's result: adds or removes the entry by the returned flag, and
     * does nothing, without a dialog, when isMaxTagAdd holds.
     */
    private void addToOrderManage(boolean isAdd) {
        if (isMaxTagAdd()) {
            return;
        }

        if (isAdd) {
            OrderManage.addOrder(orderModelBase);
        } else {
            OrderManage.removeOrder(orderModelBase);
        }
    }

    private void onResumeParentView() {
        Intent intent = new Intent("action_cart_add");
        getActivity().sendBroadcast(intent);
    }

    private void onResumeUpDataParentView() {
        Intent intent = new Intent("action_cart_up_data");
        getActivity().sendBroadcast(intent);
    }

    private void syncOrderQuantity() {
        int i = Integer.parseInt(orderQuantity.getText().toString().trim());
        orderModelBase.setQuantity(i);
    }

    /**
     * A negative stored quantity, or no entry at all, shows 1 instead.
     */
    private void initQuantity() {
        // 初始一次数量
        if (orderModelBase != null) {
            // 初始一次数量
            if (orderModelBase.getQuantity() < 0) {
                orderQuantity.setText("1");
            } else {
                orderQuantity.setText(String.valueOf(orderModelBase.getQuantity()));
            }
        } else {
            orderQuantity.setText("1");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // In print-now mode the entry is not synced from the cart, because items reach the cart
        // there only after the server accepts the order.
        if (!spImp.isOrderPrintNow()) {
            onResumeOrderModel();
        }
        onResumeView();
        // Paired with unregisterReceiver in onPause; the try there absorbs an exception from
        // unregistering a receiver that is not registered.
        getActivity().registerReceiver(receiver, intentFilter);
    }

    private void onResumeOrderModel() {
        OrderModel checkOrderModel = OrderManage.getOrderModelById(orderModelBase.getOrderModelId());
        // The cart's copy is reused only while it still exists and has no kitchen time, that is,
        // it has not been sent; otherwise the screen starts a new entry.
        if (checkOrderModel != null && TextUtils.isEmpty(checkOrderModel.getKitchenTime())) {
            orderModelBase = checkOrderModel;
            initQuantity();
        } else {
            initBase();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            getActivity().unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only UP_VIEW_ACTION is in the filter, so this is the only action handled.
            if (action.equals(UP_VIEW_ACTION)) {// up item
                OrderModel orderModel = (OrderModel) intent.getSerializableExtra("0");
                if (orderModel != null) {
                    if (orderModel.getOrderModelId() == orderModelBase.getOrderModelId()) {
                        initBase();
                    }
                }
            }
        }

    };

    /**
     * 修改按钮状态
     */
    private void onResumeView() {
        // 立即打印模式或点餐项合法时显示数量栏
        if (spImp.isOrderPrintNow()) {
            orderCountLin.setVisibility(View.VISIBLE);
        } else {
            if (orderIsLegal) {
                orderCountLin.setVisibility(View.VISIBLE);
            } else {
                orderCountLin.setVisibility(View.INVISIBLE);
            }
        }
    }

    private void sendOrder() {
        // When isAddOrder() returns true a table-code prompt is shown and nothing is sent; both of
        // its buttons only dismiss it.
        if (isAddOrder()) {
            showSweetDialog("Please enter table code!", getResources().getString(R.string.dialog_btn_cancel), getResources().getString(R.string.dialog_btn_ok), new SweetAlertDialog.OnSweetClickListener() {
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
            return;
        }
        // Host mode goes to hostOrder; otherwise a new order is confirmed when no order id is
        // stored, and an existing one is saved over when it is.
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

    private void postOrder() {
        showSweetDialogLoading(loading);
        // On success the response data is parsed into an OrderResponseModel, stored and passed to
        // onlineOrder; a stock failure opens OrderStockErrorActivity with the raw data; onComplete
        // dismisses the loading dialog on every path.
        McPosOrderUtils.getInstance(getContext(), true).orderV2Confirm(getAjaxParams(), new McPosHttpOrderCallback() {
            @Override
            public void onSuccessCallback(String tag, McPosBaseModel baseModel) {
                OrderResponseModel orderResponseModel = gson.fromJson(baseModel.data, OrderResponseModel.class);
                orderSpImp.setOrderResponse(orderResponseModel);
                onlineOrder(orderResponseModel);
            }

            @Override
            public void onFailureCallback(int statusCode, String content) {
                showToast(content);
            }

            @Override
            public void onSuccessCallback(String tag) {
            }

            @Override
            public void callStaff() {
                orderMacError();
            }

            @Override
            public void onGoodsStockCallback(String tag, McPosBaseModel baseModel) {
                jumpActivity(OrderStockErrorActivity.class, false, "0", baseModel.data);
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

    private void postOrderUpDate() {
        showSweetDialogLoading(loading);
        // Same handling as postOrder, but calls orderV2Save with the update parameters so the
        // existing order is amended.
        McPosOrderUtils.getInstance(getContext(), true).orderV2Save(upDateAjaxParams(), new McPosHttpOrderCallback() {
            @Override
            public void onSuccessCallback(String tag, McPosBaseModel baseModel) {
                OrderResponseModel orderResponseModel = gson.fromJson(baseModel.data, OrderResponseModel.class);
                orderSpImp.setOrderResponse(orderResponseModel);
                onlineOrder(orderResponseModel);
            }

            @Override
            public void onFailureCallback(int statusCode, String content) {
                showToast(content);
            }

            @Override
            public void onSuccessCallback(String tag) {
            }

            @Override
            public void callStaff() {
                orderMacError();
            }

            @Override
            public void onAuthorizationFailureCallback() {
            }

            @Override
            public void onGoodsStockCallback(String tag, McPosBaseModel baseModel) {
                jumpActivity(OrderStockErrorActivity.class, false, "0", baseModel.data);
            }

            @Override
            public void onComplete() {
                dismissSweetAlertLoadingDialog();
            }
        });
    }

    /**
     * After the server accepts, this adds the entry to the cart and stores the order id, the print
     * cache, the online tag and, only if none is stored yet, the order start time; it then stamps
     * the entry with the kitchen time, saves the whole order list and shows the success dialog.
     */
    private void onlineOrder(OrderResponseModel orderResponseModel) {
        if (orderResponseModel != null) {
            addToOrderManage(true);

            orderSpImp.setOrderId(orderResponseModel.getOrder_id());
            orderSpImp.setOrderPrintCache(gson.toJson(OrderManage.getOrdersByCheckoutById(orderModelBase.getOrderModelId())));
            orderSpImp.setOnlineTag(true);
            if (orderSpImp.getOrderTime() == 0) {
                orderSpImp.setOrderTime(System.currentTimeMillis());
            }

            OrderManage.setOrdersByCheckoutById(orderModelBase, getKitchenTime());

            orderSpImp.setOrderInfo(gson.toJson(OrderManage.getOrders()));

            onResumeView();

            onResumeParentView();
            orderSuccessful();
        }
    }

    /**
     * The hh pattern gives a 12-hour clock, so getKitchenTime appends am or pm separately.
     */
    private SimpleDateFormat formatter = new SimpleDateFormat("hh:mm");

    private String getKitchenTime() {
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        calendar = new GregorianCalendar();
        // AM_PM is 0 before noon; at 14:05 this returns "02:05 pm".
        String unit = calendar.get(Calendar.AM_PM) == 0 ? "am" : "pm";
        return formatter.format(curDate) + " " + unit;
    }

    /**
     * The orders field holds every checked cart item plus the working entry, while printCache
     * holds only the working entry; the tax setting is parsed from text and passed to
     * getAllItemPrice with 0 and the tax-after-discount flag.
     */
    public Map<String, String> getAjaxParams() {
        Map<String, String> mapParams = new HashMap<String, String>();
        // 添加Item
        mapParams.put("order_type", "tab order");
        mapParams.put("tableCode", orderSpImp.getTableCode());
        mapParams.put("tableCodeId", orderSpImp.getTableCodeId());// 桌子的Id
        mapParams.put("orders", gson.toJson(assembleTemporaryOrderModels()));
        mapParams.put("macname", spImp.getKs());
        mapParams.put("eatType", orderSpImp.getEatTag() == OrderSpImp.EAT_TAG.DINE_IN.ordinal() ? "Eat in" : "Take out");
        mapParams.put("printCache", gson.toJson(assembleTemporaryPrintOrderModels()));
        mapParams.put("employee_id", orderSpImp.getEmployeeId());
        mapParams.put("orderDiscount", gson.toJson(OrderManage.getOrderDiscountModel()));
        mapParams.put("orderServiceCharge", gson.toJson(OrderManage.getOrderServiceCharge()));
        mapParams.put("orderTotal", gson.toJson(OrderManage.getAllItemPrice(assembleTemporaryOrderModels(), Float.parseFloat(spImp.getTax()), 0, spImp.isTaxAfterDiscount())));

        return mapParams;
    }

    /**
     * Same fields as getAjaxParams plus order_id and orderUpdateInfo, which tie the request to the
     * order already stored on this device.
     */
    public Map<String, String> upDateAjaxParams() {
        Map<String, String> mapParams = new HashMap<String, String>();
        // 添加Item
        mapParams.put("order_type", "tab order");
        mapParams.put("tableCode", orderSpImp.getTableCode());
        mapParams.put("tableCodeId", orderSpImp.getTableCodeId());// 桌子的Id
        mapParams.put("macname", spImp.getKs());
        mapParams.put("eatType", orderSpImp.getEatTag() == OrderSpImp.EAT_TAG.DINE_IN.ordinal() ? "Eat in" : "Take out");
        mapParams.put("orders", gson.toJson(assembleTemporaryOrderModels()));
        mapParams.put("order_id", orderSpImp.getOrderId());
        mapParams.put("orderUpdateInfo", orderSpImp.getOrderUpdateInfo());
        mapParams.put("printCache", gson.toJson(assembleTemporaryPrintOrderModels()));
        mapParams.put("employee_id", orderSpImp.getEmployeeId());
        mapParams.put("orderDiscount", gson.toJson(OrderManage.getOrderDiscountModel()));
        mapParams.put("orderServiceCharge", gson.toJson(OrderManage.getOrderServiceCharge()));
        mapParams.put("orderTotal", gson.toJson(OrderManage.getAllItemPrice(assembleTemporaryOrderModels(), Float.valueOf(spImp.getTax()), 0, spImp.isTaxAfterDiscount())));

        return mapParams;
    }

    /**
     * 点餐项合法时，弹出确认下单对话框
     */
    private void orderPrintNow(boolean orderIsLegal) {
        if (!orderIsLegal) {
            return;
        }
        // The confirm button goes straight to sendOrder because onActivityResult has already
        // filled the entry; cancel only dismisses.
        showSweetDialogByImage("Confirm order?", null, R.drawable.setting_cart, getResources().getString(R.string.dialog_btn_cancel), getResources().getString(R.string.dialog_btn_sure), new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                dismissInitSweetAlertDialog();
            }
        }, new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sendOrder();
            }
        });
    }

    private void offlineOrder(boolean orderIsLegal, boolean isEatHere) {
    }

    private void hostOrder() {
    }

    private void orderPrintNow() {
        // Unlike the option path, confirming here first copies the goods and shown quantity into
        // the entry before sending.
        showSweetDialogByImage("Confirm order?", null, R.drawable.setting_cart, getResources().getString(R.string.dialog_btn_cancel), getResources().getString(R.string.dialog_btn_sure), new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                dismissInitSweetAlertDialog();
            }
        }, new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                dismissInitSweetAlertDialog();
                addToOrderManageByPrintNow();
                sendOrder();
            }
        });
    }

    private void orderSuccessful() {
        // With no stored order id the dialog body is empty.
        String content = TextUtils.isEmpty(orderSpImp.getOrderId()) ? "" : "Order ID:" + orderSpImp.getOrderId();
        setSweetDialogCancelButton(false);
        setSweetDialogCancelable(false);
        // Both buttons do the same thing: dismiss the dialog, stop the countdown and go back to
        // the main screen.
        showSweetDialogByTypeSuccess(content, "Print to Kitchen Success", getResources().getString(R.string.dialog_btn_cancel), getResources().getString(R.string.dialog_btn_ok), new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                dismissInitSweetAlertDialog();
                removeDialogCallbacksHandler();
                jumpActivityAndFinish(spImp.getMainClass(), true);
            }
        }, new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                dismissInitSweetAlertDialog();
                removeDialogCallbacksHandler();
                jumpActivityAndFinish(spImp.getMainClass(), true);
            }
        });
        // Starts the countdown that returns to the main screen if no button is pressed.
        addDialogCallbacksHandler();
    }

    private void addToOrderManageByPrintNow() {
        orderModelBase.setGoods(menuModel);
        orderModelBase.setQuantity(Integer.parseInt(orderQuantity.getText().toString().trim()));
        orderIsLegal = true;
        onResumeView();
    }

    /**
     * The runnable decrements before it checks, so starting from 6 it reposts five times at
     * one-second steps and navigates about five seconds after the dialog opens.
     */
    private int time = 6;
    private Handler mDialogHandler = new Handler();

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
    public void onDestroy() {
        super.onDestroy();
        // Cancels a pending countdown so it cannot navigate after the fragment is destroyed.
        removeDialogCallbacksHandler();
    }

    /**
     * 添加handler回调
     */
    private void addDialogCallbacksHandler() {
        // Removing first leaves only one pending runnable chain, even if this is called twice.
        removeDialogCallbacksHandler();
        mDialogHandler.post(myDialogRunnable);
    }

    private void removeDialogCallbacksHandler() {
        if (mDialogHandler != null) {
            mDialogHandler.removeCallbacks(myDialogRunnable);
        }
    }

    /**
     * 将正在点餐中、没有下单的菜品添加显示在List，再加上此次点餐项
     */
    private List<OrderModel> assembleTemporaryOrderModels() {
        List<OrderModel> list = new ArrayList<OrderModel>();
        // Checked cart items come first and the working entry is appended last, so it is sent even
        // though it is not yet in the cart.
        for (OrderModel orderModel : OrderManage.getOrdersBycChecked()) {
            list.add(orderModel);
        }
        list.add(orderModelBase);
        return list;
    }

    /**
     * 打印需要的数据，只包含本次点餐项目
     */
    private List<OrderModel> assembleTemporaryPrintOrderModels() {
        List<OrderModel> list = new ArrayList<OrderModel>();
        list.add(orderModelBase);
        return list;
    }
}
