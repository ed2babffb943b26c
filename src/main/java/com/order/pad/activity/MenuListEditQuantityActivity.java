/*
 * Shows, full screen, the order lines already placed for one menu item, so staff can raise, lower,
 * repeat or remove each one, or send a single staged copy to the server at once. The menu arrives
 * as intent extra "0", and its lines come from OrderManage. Each adapter callback runs guard
 * checks (item cap, special-time category, send-to-kitchen state) before it changes anything.
 * Quantity edits go back into OrderManage and are saved as JSON through orderSpImp. When print-now
 * is on, the tapped line is copied into orderModelBase, confirmed in a dialog, and posted as a new
 * order or as an update, depending on whether an order id is stored; a success reply adds the
 * staged copy, records the id and time, and starts a countdown back to the main screen.
 */
package com.order.pad.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.order.pad.R;
import com.order.pad.adapter.MenuListEditQuantityAdapter;
import com.order.pad.base.BaseFragmentProjectActivity;
import com.order.pad.manage.OrderManage;
import com.order.pad.mcpos.McPosHttpOrderCallback;
import com.order.pad.mcpos.model.McPosBaseModel;
import com.order.pad.mcpos.utils.order.McPosOrderUtils;
import com.order.pad.model.MenuModel;
import com.order.pad.model.OrderModel;
import com.order.pad.model.OrderResponseModel;
import com.order.pad.sp.order.OrderSpImp;
import com.order.pad.utils.SoftKeyboardUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MenuListEditQuantityActivity extends BaseFragmentProjectActivity
{
    private ImageButton closeBtn;

    private RecyclerView menuRecyclerView;

    private MenuModel menuModel;

    private MenuListEditQuantityAdapter menuListEditQuantityAdapter;

    /**
     * Receives row actions from the adapter. An action that changes the tab first asks the
     * base-class checks whether it is allowed, and shows the matching dialog instead when it is
     * not. addQuantity and againOrder test in the same order, so the item cap wins over the
     * special-time rule, which wins over the send-to-kitchen rule.
     */
    private MenuListEditQuantityAdapter.ConnectCallback connectCallback = new MenuListEditQuantityAdapter.ConnectCallback()
    {
        @Override
        public void lessenQuantity(int position, OrderModel orderModel)
        {
            SoftKeyboardUtil.hideSoftKeyboard(MenuListEditQuantityActivity.this);
            // Lowering a quantity only needs the send-to-kitchen check; the item cap and the
            // special-time rule concern additions alone.
            if (!isAddOrderBySendToKitchen())
            {
                isAddOrderBySendToKitchenDialog();
            } else
            {
                setQuantity(false, position, orderModel);
            }
        }

        @Override
        public void addQuantity(int position, OrderModel orderModel)
        {
            SoftKeyboardUtil.hideSoftKeyboard(MenuListEditQuantityActivity.this);
            if (isMaxTagAdd())
            {
                showMaxDialog();
            } else if (isAddOrderBySpecialTime(orderModel.getGoods().getCategory_id()))
            {
                isAddOrderBySpecialTimeDialog();
            } else if (!isAddOrderBySendToKitchen())
            {
                isAddOrderBySendToKitchenDialog();
            } else
            {
                // With print-now on, a plus tap leaves the existing line as it is: a copy is
                // staged in orderModelBase and, after confirmation, sent as its own order.
                // Otherwise the line's quantity goes up by one in place.
                if (spImp.isOrderPrintNow())
                {
                    setOrderModelBase(OrderManage.copyOrder(orderModel));
                    orderPrintNow();
                } else
                {
                    setQuantity(true, position, orderModel);
                }
            }
        }

        //再来一份
        @Override
        public void againOrder(int position, OrderModel orderModel)
        {
            if (isMaxTagAdd())
            {
                showMaxDialog();
            } else if (isAddOrderBySpecialTime(orderModel.getGoods().getCategory_id()))
            {
                isAddOrderBySpecialTimeDialog();
            } else if (!isAddOrderBySendToKitchen())
            {
                isAddOrderBySendToKitchenDialog();
            } else
            {
                if (spImp.isOrderPrintNow())
                {
                    setOrderModelBase(OrderManage.copyOrder(orderModel));
                    orderPrintNow();
                } else
                {
                    // Without print-now, a copy of the line joins the local tab as a separate
                    // entry and this screen closes straight away.
                    OrderManage.addOrder(OrderManage.copyOrder(orderModel));
                    finishActivity();
                }
            }
        }

        @Override
        public void removeItem(int position, OrderModel orderModel)
        {
            SoftKeyboardUtil.hideSoftKeyboard(MenuListEditQuantityActivity.this);
            if (!isAddOrderBySendToKitchen())
            {
                isAddOrderBySendToKitchenDialog();
            } else
            {
                // The adapter is null only when no menu extra arrived, and then a remove tap does
                // nothing.
                if (menuListEditQuantityAdapter != null)
                {
                    // The adapter is given both the row position and the line's order id.
                    menuListEditQuantityAdapter.removeItem(position, orderModel.getOrderModelId());
                }
            }
        }

        @Override
        public void itemCallback(int position, OrderModel orderModel)
        {

        }
    };

    private GregorianCalendar calendar;

    /**
     * hh is the 12-hour clock, so getKitchenTime appends am or pm separately.
     */
    private SimpleDateFormat formatter = new SimpleDateFormat("hh:mm");

    /**
     * Staged line for the print-now flow. It starts as an empty OrderModel and is replaced through
     * setOrderModelBase with a copy of the tapped line. Both assemble methods append it, and
     * onlineOrder adds it to OrderManage on success.
     */
    private OrderModel orderModelBase = new OrderModel();


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The menu is read before super.onCreate. initView runs after it and uses
        // menuRecyclerView, which must already have been looked up by then.
        menuModel = (MenuModel) getIntent().getSerializableExtra("0");
        super.onCreate(savedInstanceState);
        initView();
    }

    @Override
    protected boolean isTitleView()
    {
        return false;
    }

    @Override
    protected boolean isFullScreen()
    {
        return true;
    }

    @Override
    protected boolean isIntentAnimation()
    {
        return true;
    }

    @Override
    public void setContentView()
    {
        setContentView(R.layout.menu_list_edit_quantity_activity);
    }

    @Override
    public void findViewById()
    {
        // Stretches the window to fill the screen from the top with no decor padding, then looks
        // up the close button and the list.
        Window dialogWindow = getWindow();

        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams attributes = dialogWindow.getAttributes();
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.gravity = Gravity.TOP;

        dialogWindow.setAttributes(attributes);


        closeBtn = (ImageButton) findViewById(R.id.closeBtn);
        menuRecyclerView = (RecyclerView) findViewById(R.id.menuRecyclerView);
    }

    @Override
    public void setListener()
    {
        closeBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finishActivity();
            }
        });
    }

    private void initView()
    {
        if (menuModel != null)
        {
            // Only the lines for this menu id are listed. Without a menu extra the adapter stays
            // null and the list stays empty, which is why later code checks the adapter for null.
            menuListEditQuantityAdapter = new MenuListEditQuantityAdapter(this, OrderManage.getOrdersByMenuId(menuModel.getMenu_id()), connectCallback);
            LinearLayoutManager manager = new LinearLayoutManager(this);
            manager.setOrientation(LinearLayoutManager.VERTICAL);
            menuRecyclerView.setLayoutManager(manager);
            menuRecyclerView.setItemViewCacheSize(5);
            menuRecyclerView.setAdapter(menuListEditQuantityAdapter);
        }
    }

    /**
     * Changes the quantity by one on the shared OrderModel, writes it back through OrderManage,
     * then redraws the list and saves the tab. The special-time rule is checked again here, but
     * only for increases. A decrease at quantity 1 returns early, so this path never takes a line
     * below 1; taking a line away goes through removeItem. Example: quantity 3 with isAdd false
     * becomes 2, while quantity 1 with isAdd false stays 1.
     */
    private void setQuantity(boolean isAdd, int position, OrderModel orderModel)
    {
        int quantity = orderModel.getQuantity();
        if (isAddOrderBySpecialTime(orderModel.getGoods().getCategory_id()) && isAdd)
        {
            isAddOrderBySpecialTimeDialog();
            return;
        }
        if (!isAdd && quantity == 1)
        {
            return;
        }
        int value = isAdd ? ++quantity : --quantity;
        orderModel.setQuantity(value);
        OrderManage.upDataOrderItem(orderModel);
        onResumeView();
    }

    /**
     * Redraws every row, then writes the whole OrderManage list as JSON to orderSpImp, so the
     * saved tab matches the screen after each change.
     */
    private void onResumeView()
    {
        if (menuListEditQuantityAdapter != null)
        {
            menuListEditQuantityAdapter.notifyDataSetChanged();
        }
        orderSpImp.setOrderInfo(gson.toJson(OrderManage.getOrders()));
    }


    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Stops the countdown so it cannot open the main screen after this activity is gone.
        removeDialogCallbacksHandler();
    }

    /**
     * Chooses how the staged order goes out. When isAddOrder is true, a table-code prompt appears,
     * and both of its buttons only close it. Otherwise host mode goes to hostOrder. Outside host
     * mode, an empty stored order id means a first submission (orderV2Confirm), and a stored id
     * means an addition to that order (orderV2Save).
     */
    private void sendOrder()
    {
        if (isAddOrder())
        {
            showSweetDialog("Please enter table code!", getResources().getString(R.string.dialog_btn_cancel), getResources().getString(R.string.dialog_btn_ok), new SweetAlertDialog.OnSweetClickListener()
            {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog)
                {
                    dismissInitSweetAlertDialog();
                }
            }, new SweetAlertDialog.OnSweetClickListener()
            {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog)
                {
                    dismissInitSweetAlertDialog();
                }
            });
        } else
        {
            if (spImp.isHost())
            {
                hostOrder();
            } else
            {
                if (TextUtils.isEmpty(orderSpImp.getOrderId()))
                {
                    postOrder();
                } else
                {
                    postOrderUpDate();
                }
            }
        }
    }

    private void hostOrder()
    {
        //for Host
    }

    private void postOrder()
    {
        showSweetDialogLoading(loading);
        // Reply handling: a staff-call reply shows the device error, a stock reply opens
        // OrderStockErrorActivity with the server data, and a success reply is parsed, stored and
        // passed to onlineOrder. A failure shows its message and calls offlineOrder with
        // isOrderUpDate false.
        McPosOrderUtils.getInstance(this, true).orderV2Confirm(getMapParams(), new McPosHttpOrderCallback()
        {
            @Override
            public void callStaff()
            {
                orderMacError();
            }

            @Override
            public void onGoodsStockCallback(String msg, McPosBaseModel model)
            {
                jumpActivity(OrderStockErrorActivity.class, false, "0", model.data);
            }

            @Override
            public void onSuccessCallback(String msg, McPosBaseModel model)
            {
                // Gson returns null for a null string, and onlineOrder ignores a null response.
                OrderResponseModel orderResponseModel = gson.fromJson(model.data, OrderResponseModel.class);
                orderSpImp.setOrderResponse(orderResponseModel);
                onlineOrder(orderResponseModel);
            }

            @Override
            public void onSuccessCallback(String msg)
            {

            }

            @Override
            public void onFailureCallback(int code, String msg)
            {
                showToast(msg);
                offlineOrder(false, true);
            }

            @Override
            public void onAuthorizationFailureCallback()
            {
            }

            @Override
            public void onComplete()
            {
                dismissSweetAlertLoadingDialog();
            }
        });
    }

    private void postOrderUpDate()
    {
        showSweetDialogLoading(loading);
        // Same reply handling as postOrder, except that the payload carries the stored order id
        // and a failure calls offlineOrder with isOrderUpDate true.
        McPosOrderUtils.getInstance(this, true).orderV2Save(upDateMapParams(), new McPosHttpOrderCallback()
        {
            @Override
            public void callStaff()
            {
                orderMacError();
            }

            @Override
            public void onGoodsStockCallback(String msg, McPosBaseModel model)
            {
                jumpActivity(OrderStockErrorActivity.class, false, "0", model.data);
            }

            @Override
            public void onSuccessCallback(String msg, McPosBaseModel model)
            {
                OrderResponseModel orderResponseModel = gson.fromJson(model.data, OrderResponseModel.class);
                orderSpImp.setOrderResponse(orderResponseModel);
                onlineOrder(orderResponseModel);
            }

            @Override
            public void onSuccessCallback(String msg)
            {
            }

            @Override
            public void onFailureCallback(int code, String msg)
            {
                showToast(msg);
                offlineOrder(true, true);
            }

            @Override
            public void onAuthorizationFailureCallback()
            {

            }

            @Override
            public void onComplete()
            {
                dismissInitSweetAlertDialog();
            }
        });
    }

    /**
     * Applies a successful reply locally, in this order. The staged line is added, or the max
     * dialog is shown if the cap is reached. The server order id is stored, so the next send
     * becomes an update. The print cache is taken for the staged line's checkout id before
     * OrderManage.setOrdersByCheckoutById gets the line and the kitchen time. The tab is saved,
     * and then the success dialog opens.
     */
    private void onlineOrder(OrderResponseModel orderResponseModel)
    {
        if (orderResponseModel != null)
        {
            addToOrderManage();
            orderSpImp.setOrderId(orderResponseModel.getOrder_id());
            orderSpImp.setOrderPrintCache(gson.toJson(OrderManage.getOrdersByCheckoutById(orderModelBase.getOrderModelId())));
            orderSpImp.setOnlineTag(true);
            // Zero means no time is stored yet, so the first order's timestamp is kept across
            // later additions.
            if (orderSpImp.getOrderTime() == 0)
            {
                orderSpImp.setOrderTime(System.currentTimeMillis());
            }
            OrderManage.setOrdersByCheckoutById(orderModelBase, getKitchenTime());
            orderSpImp.setOrderInfo(gson.toJson(OrderManage.getOrders()));
            onResumeView();
            orderSuccessful();
        }
    }

    private void offlineOrder(boolean isOrderUpDate, boolean isDelete)
    {

    }

    /**
     * Joins the 12-hour formatted time with am or pm read from a new calendar, where AM_PM 0 means
     * morning. Example: 14:05 gives "02:05 pm".
     */
    private String getKitchenTime()
    {
        Date currentTime = new Date(System.currentTimeMillis());
        calendar = new GregorianCalendar();
        String amPm = calendar.get(GregorianCalendar.AM_PM) == 0 ? "am" : "pm";
        String data = formatter.format(currentTime) + " " + amPm;
        return data;
    }

    private void addToOrderManage()
    {
        if (isMaxTagAdd())
        {
            showMaxDialog();
        } else
        {
            OrderManage.addOrder(orderModelBase);
        }
    }

    private void addToOrderManageByPrintNow()
    {
    }

    public void setOrderModelBase(OrderModel orderModelBase)
    {
        this.orderModelBase = orderModelBase;
    }

    /**
     * Seconds left before the success dialog leaves on its own. The first run is immediate and
     * leaves 5, and each later run comes a second apart, so the jump to the main screen happens on
     * the sixth run, about five seconds after the dialog opens.
     */
    private int time = 6;
    private Handler mDialogHandler = new Handler();
    private Runnable myDialogRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            time--;
            if (time > 0)
            {
                mDialogHandler.postDelayed(myDialogRunnable, 1000);
            } else
            {
                removeDialogCallbacksHandler();
                jumpActivityAndFinish(spImp.getMainClass(), true);
            }
        }
    };

    /**
     * Drops any pending run first so two countdown chains never overlap, then starts counting at
     * once.
     */
    private void addDialogCallbacksHandler()
    {
        removeDialogCallbacksHandler();
        mDialogHandler.post(myDialogRunnable);
    }

    /**
     * Called when a success button is tapped, when the countdown ends, before a restart, and in
     * onDestroy.
     */
    private void removeDialogCallbacksHandler()
    {
        if (mDialogHandler != null)
        {
            mDialogHandler.removeCallbacks(myDialogRunnable);
        }
    }

    /**
     * Payload for a new order. "orders" is every checked order followed by the staged item, while
     * "printCache" holds only the staged item. "orderTotal" covers the same list as "orders". The
     * tax string goes through Float.parseFloat, which throws on text that is not a number.
     */
    public Map<String, String> getMapParams()
    {
        Map<String, String> ms = new HashMap<>();
        ms.put("order_type", "tab order");
        ms.put("tableCode", orderSpImp.getTableCode());
        ms.put("tableCodeId", orderSpImp.getTableCodeId());
        ms.put("orders", gson.toJson(assembleTemporaryOrderModels()));
        ms.put("macname", spImp.getKs());
        // The stored eat tag is an int, so it is compared with the DINE_IN ordinal; any other
        // value is sent as take out.
        ms.put("eatType", orderSpImp.getEatTag() == OrderSpImp.EAT_TAG.DINE_IN.ordinal() ? "Eat in" : "Take out");
        ms.put("printCache", gson.toJson(assembleTemporaryPrintOrderModels()));
        ms.put("employee_id", orderSpImp.getEmployeeId());
        ms.put("orderDiscount", gson.toJson(OrderManage.getOrderDiscountModel()));
        ms.put("orderServiceCharge", gson.toJson(OrderManage.getOrderServiceCharge()));
        ms.put("orderTotal", gson.toJson(OrderManage.getAllItemPrice(assembleTemporaryOrderModels(), Float.parseFloat(spImp.getTax()), 0, spImp.isTaxAfterDiscount())));
        return ms;
    }

    /**
     * Payload for adding to an existing order. It has the same fields as getMapParams plus
     * order_id and orderUpdateInfo from orderSpImp; sendOrder only uses it when an order id is
     * stored. "orders" again lists the checked lines followed by the staged one.
     */
    public Map<String, String> upDateMapParams()
    {
        Map<String, String> ms = new HashMap<>();
        ms.put("order_type", "tab order");
        ms.put("tableCode", orderSpImp.getTableCode());
        ms.put("tableCodeId", orderSpImp.getTableCodeId());
        ms.put("macname", spImp.getKs());
        ms.put("eatType", orderSpImp.getEatTag() == OrderSpImp.EAT_TAG.DINE_IN.ordinal() ? "Eat in" : "Take out");
        ms.put("orders", gson.toJson(assembleTemporaryOrderModels()));
        ms.put("order_id", orderSpImp.getOrderId());
        ms.put("orderUpdateInfo", orderSpImp.getOrderUpdateInfo());
        ms.put("printCache", gson.toJson(assembleTemporaryPrintOrderModels()));
        ms.put("employee_id", orderSpImp.getEmployeeId());
        ms.put("orderDiscount", gson.toJson(OrderManage.getOrderDiscountModel()));
        ms.put("orderServiceCharge", gson.toJson(OrderManage.getOrderServiceCharge()));
        ms.put("orderTotal", gson.toJson(OrderManage.getAllItemPrice(assembleTemporaryOrderModels(), Float.parseFloat(spImp.getTax()), 0, spImp.isTaxAfterDiscount())));
        return ms;
    }

    /**
     * Shows the confirm dialog only when the flag is true; confirming sends the order without the
     * print-now staging step.
     */
    private void orderPrintNow(boolean isOrderPrintNow)
    {
        if (!isOrderPrintNow)
        {
            return;
        }
        showSweetDialogByImage("Confirm order?", null, R.drawable.setting_cart, getResources().getString(R.string.dialog_btn_cancel), getResources().getString(R.string
                .dialog_btn_sure), new SweetAlertDialog.OnSweetClickListener()
        {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog)
            {
                dismissInitSweetAlertDialog();
            }
        }, new SweetAlertDialog.OnSweetClickListener()
        {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog)
            {
                dismissInitSweetAlertDialog();
                sendOrder();
            }
        });
    }

    /**
     * Cancel only closes the dialog and leaves orderModelBase staged. Confirm runs
     * addToOrderManageByPrintNow and then sendOrder.
     */
    private void orderPrintNow()
    {
        showSweetDialogByImage("Confirm order?", null, R.drawable.setting_cart, getResources().getString(R.string.dialog_btn_cancel), getResources().getString(R.string
                .dialog_btn_sure), new SweetAlertDialog.OnSweetClickListener()
        {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog)
            {
                dismissInitSweetAlertDialog();
            }
        }, new SweetAlertDialog.OnSweetClickListener()
        {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog)
            {
                dismissInitSweetAlertDialog();
                addToOrderManageByPrintNow();
                sendOrder();
            }
        });
    }

    /**
     * Turns off the cancel button and cancelability, then shows the success dialog. The order-id
     * line is blank when no id is stored. Either button stops the countdown and opens the main
     * class from spImp, finishing this screen. The countdown started right after the dialog does
     * the same when it runs out.
     */
    private void orderSuccessful()
    {
        String content = TextUtils.isEmpty(orderSpImp.getOrderId()) ? "" : "Order ID:" + orderSpImp.getOrderId();
        setSweetDialogCancelButton(false);
        setSweetDialogCancelable(false);
        showSweetDialogByTypeSuccess(content, "Print to Kitchen Success", getResources().getString(R.string.dialog_btn_cancel), getResources().getString(R.string
                .dialog_btn_ok), new SweetAlertDialog.OnSweetClickListener()
        {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog)
            {
                dismissInitSweetAlertDialog();
                removeDialogCallbacksHandler();
                jumpActivityAndFinish(spImp.getMainClass(), true);
            }
        }, new SweetAlertDialog.OnSweetClickListener()
        {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog)
            {
                dismissInitSweetAlertDialog();
                removeDialogCallbacksHandler();
                jumpActivityAndFinish(spImp.getMainClass(), true);
            }
        });
        addDialogCallbacksHandler();
    }

    /**
     * Copies the checked lines from OrderManage into a new list and appends the staged line, so
     * the staged line is sent before it is in OrderManage. The list is rebuilt on each call; each
     * payload method calls this twice, once for "orders" and once for "orderTotal".
     */
    private List<OrderModel> assembleTemporaryOrderModels()
    {
        List<OrderModel> orders = new ArrayList<>();
        for (OrderModel orderModel : OrderManage.getOrdersBycChecked())
        {
            orders.add(orderModel);
        }
        orders.add(orderModelBase);
        return orders;
    }

    /**
     * The print cache of a request holds only the staged line.
     */
    private List<OrderModel> assembleTemporaryPrintOrderModels()
    {
        List<OrderModel> orders = new ArrayList<>();
        orders.add(orderModelBase);
        return orders;
    }
}
