/*
 * Receives a POS-to-pad push for this table, fetches the item changes it names, merges them into
 * the shared order list and then sends the whole order to the POS server. onHandleIntent parses
 * the JSON extra, drops pushes for another table or ones OrderManage.isPosMenuAdd rejects, and
 * hands the rest to a Handler. The Handler chains the steps: getPosOrderItem fetches the goods,
 * setPosModel turns each into an OrderModel through the assembly helpers and
 * OrderManage.addOrderByPos, and orderById queues postOrder or upDataOrder. Both of those confirm
 * when no order id is stored and save otherwise, and onlineOrder records the server's reply in
 * OrderSpImp and broadcasts a refresh. The request-body builders all read the same OrderSpImp,
 * SpImp and OrderManage state and differ only in which orders they serialise and which keys they
 * add.
 */
package com.order.pad.service;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.order.pad.MyApp;
import com.order.pad.db.log.LogDao;
import com.order.pad.db.log.LogDaoImp;
import com.order.pad.firebase.ActionPosToPadModel;
import com.order.pad.manage.OrderManage;
import com.order.pad.mcpos.McPosHttpCallback;
import com.order.pad.mcpos.McPosHttpOrderCallback;
import com.order.pad.mcpos.model.McPosBaseModel;
import com.order.pad.mcpos.utils.menu.McPosMenuUtils;
import com.order.pad.mcpos.utils.order.McPosOrderUtils;
import com.order.pad.model.BaseModel;
import com.order.pad.model.LogModel;
import com.order.pad.model.MenuModel;
import com.order.pad.model.MenuOptionsModel;
import com.order.pad.model.MenuSizeModel;
import com.order.pad.model.OptionIdAndQuy;
import com.order.pad.model.OptionMapModel;
import com.order.pad.model.OptionValue;
import com.order.pad.model.OrderModel;
import com.order.pad.model.OrderOptionsModel;
import com.order.pad.model.OrderResponseModel;
import com.order.pad.model.posMenu.PosMenuModel;
import com.order.pad.model.posMenu.PosToPadMenuModel;
import com.order.pad.sp.SpImp;
import com.order.pad.sp.order.OrderSpImp;
import com.order.pad.utils.MacUtils;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each handled intent is one push. State that outlives an instance lives in OrderManage,
 * OrderSpImp, SpImp and the static id counter.
 */
public class UpDataPosItemService extends McPosIntentService {

    protected BaseModel baseModel = new BaseModel();
    private GregorianCalendar calendar;
    /**
     * Type handed to Gson.fromJson when the menu response data is parsed in getPosOrderItem.
     */
    private Type type = new TypeToken<PosToPadMenuModel>() {
    }.getType();
    /**
     * Millisecond timestamp format used for createTime on lines built from a push. It is static,
     * so every instance shares this one formatter.
     */
    public static SimpleDateFormat formatter2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
    /**
     * Twelve-hour clock without a marker; getKitchenTime appends am or pm itself, so 14:05 is
     * formatted as 02:05 pm.
     */
    private SimpleDateFormat formatter = new SimpleDateFormat("hh:mm");
    /**
     * Built with the no-argument constructor, so messages run on the looper of the thread that
     * constructs the service, not on the intent worker thread. arg1 picks the step: 1 fetches the
     * pushed goods, 2 runs postOrder, 3 runs upDataOrder.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Any other arg1 value falls through the switch and is ignored.
            switch (msg.arg1) {
                case 1:
                    ActionPosToPadModel actionPosToPadModel = (ActionPosToPadModel) msg.obj;
                    getPosOrderItem(actionPosToPadModel);

                    break;
                case 2:
                    postOrder();
                    break;
                case 3:
                    upDataOrder();
                    break;
            }
        }
    };
    private Context context;
    private SpImp spImp;
    private OrderSpImp orderSpImp;
    private Gson gson = new Gson();
    private LogDao logDao;
    /**
     * Last id returned by nextOrderModelId. It is static, so ids stay distinct across service
     * instances within the process.
     */
    private static long lastOrderModelId;

    /**
     * Returns the current time in milliseconds unless that is not above the previous id, in which
     * case it returns the previous id plus one, so ids strictly increase. Example: three calls
     * inside millisecond 1000 return 1000, 1001 and 1002, and a call at 1005 then returns 1005.
     * Synchronized so two callers cannot receive the same id.
     */
    private static synchronized long nextOrderModelId() {
        lastOrderModelId = Math.max(System.currentTimeMillis(), lastOrderModelId + 1);
        return lastOrderModelId;
    }


    /**
     * The platform instantiates services through this no-argument constructor, which names the
     * worker for the superclass.
     */
    public UpDataPosItemService() {
        super("UpDataPosItemService");
    }

    public UpDataPosItemService(String name) {
        super(name);
    }

    {
        // Instance initializer runs for both constructors before their bodies and needs the MyApp
        // instance to exist already. Every collaborator is built on the application context rather
        // than on the service.
        context = MyApp.getInstance().getApplicationContext();
        spImp = SpImp.getInstance(MyApp.getInstance().getApplicationContext());
        orderSpImp = OrderSpImp.getInstance(MyApp.getInstance().getApplicationContext());
        logDao = new LogDaoImp(MyApp.getInstance().getApplicationContext());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        System.out.println("PosToPad");
        // The push payload arrives as JSON under the extra key "0"; a missing or empty extra ends
        // handling.
        String v = intent.getStringExtra("0");
        if (TextUtils.isEmpty(v)) {
            return;
        }
        ActionPosToPadModel actionPosToPadModel = gson.fromJson(v, ActionPosToPadModel.class);
        // getTable_id() must not be null here, or equals throws. Pushes for any table other than
        // the stored table code id are dropped.
        if (!actionPosToPadModel.getTable_id().equals(orderSpImp.getTableCodeId())) {
            System.out.println("不是本桌");
            return;
        }

        // A false result from OrderManage.isPosMenuAdd for this push id stops handling, which the
        // log reports as already processed.
        if (!OrderManage.isPosMenuAdd(actionPosToPadModel.getId())) {
            System.out.println("已处理");
            return;
        }
        // The rest of the work is handed to the handler's thread, so the fetch and the upload
        // steps run there one message at a time.
        Message message = new Message();
        message.arg1 = 1;
        message.obj = actionPosToPadModel;
        handler.sendMessage(message);
    }

    private void getPosOrderItem(ActionPosToPadModel actionPosToPadModel) {
        // Asks the POS for the goods of this push id, sending the SpImp ks value. Only the success
        // callback that carries a model continues; the failure and authorization callbacks have
        // empty bodies, so nothing further happens on those paths.
        McPosMenuUtils.getInstance(this).menuListTable(actionPosToPadModel.getId(), spImp.getKs(), new McPosHttpCallback() {
            @Override
            public void onSuccessCallback(String msg) {

            }

            @Override
            public void onFailureCallback(int code, String msg) {

            }

            @Override
            public void onAuthorizationFailureCallback() {

            }

            @Override
            public void onSuccessCallback(String msg, McPosBaseModel baseModel) {
                // The data is parsed and merged straight into the local order list, which then
                // triggers the upload.
                PosToPadMenuModel posMenuModel = gson.fromJson(baseModel.data, type);
                setPosModel(posMenuModel);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Turns each POS line into an OrderModel, chosen by the sign of quantity and whether
     * orderModelId is zero, passes it to OrderManage.addOrderByPos, and after the loop starts the
     * upload. A missing or empty goods list returns with no upload.
     */
    private void setPosModel(PosToPadMenuModel posToPadMenuModel) {
        if (posToPadMenuModel.getGoods() == null || posToPadMenuModel.getGoods().size() <= 0) {
            return;
        }
        for (int i = 0; i < posToPadMenuModel.getGoods().size(); i++) {
            PosMenuModel menuModel = posToPadMenuModel.getGoods().get(i);
            OrderModel addOrderModel = new OrderModel();
            // Positive quantity with id 0 means a line entered on the POS: it is built entirely
            // from the POS menu data under a freshly generated id.
            if (menuModel.getQuantity() > 0 && menuModel.getOrderModelId() == 0) {
                //新增菜品
                addOrderModel.setOrderModelId(nextOrderModelId());
                addOrderModel.setKitchenTime(getKitchenTime());
                addOrderModel.setGoods(assemblyMenuModelByPosMenuModel(menuModel));
                addOrderModel.setMenuSizeModel(assemblyMenuSizeModelByPosMenuModel(menuModel));
                Map<String, OptionMapModel> optionsMap = assemblyOptionMapModelByPosMenuModel(menuModel);
                addOrderModel.setOptionsMap(optionsMap);
                addOrderModel.setSpecial_instructions(menuModel.getNote());
                addOrderModel.setMenu_id(menuModel.getMenu_id());
                addOrderModel.setQuantity(menuModel.getQuantity());
                addOrderModel.setMenu_size(menuModel.getSelectedSize());
                addOrderModel.setMenu_options(assemblyMenuOptionsByPosMenuModel(menuModel, optionsMap));
                // channel_id must be a numeric string; Integer.parseInt throws
                // NumberFormatException otherwise, which ends the loop and skips the upload.
                addOrderModel.setChannel_id(Integer.parseInt(posToPadMenuModel.getChannel_id()));
                addOrderModel.setLog_id(posToPadMenuModel.getId());
            } else if (menuModel.getQuantity() > 0 && menuModel.getOrderModelId() > 0) {
                //加购菜品
                OrderModel oldOrderModel = null;
                // The add-on branch searches only OrderManage.getPositiveOrders(), while the
                // reduction branch below searches OrderManage.orderModels.
                for (OrderModel orderModel : OrderManage.getPositiveOrders()) {
                    if (orderModel.getOrderModelId() == menuModel.getOrderModelId()) {
                        oldOrderModel = orderModel;
                        break;
                    }
                }
                // The referenced line is not among the positive orders, so it is rebuilt from the
                // POS data, keeping the POS-supplied id and stamping createTime with the current
                // time.
                if (oldOrderModel == null) {
                    //新增
                    addOrderModel.setOrderModelId(menuModel.getOrderModelId());
                    addOrderModel.setCreateTime(formatter2.format(new Date(System.currentTimeMillis())));
                    addOrderModel.setKitchenTime(getKitchenTime());
                    addOrderModel.setGoods(assemblyMenuModelByPosMenuModel(menuModel));
                    addOrderModel.setMenuSizeModel(assemblyMenuSizeModelByPosMenuModel(menuModel));
                    Map<String, OptionMapModel> optionsMap = assemblyOptionMapModelByPosMenuModel(menuModel);
                    addOrderModel.setOptionsMap(optionsMap);
                    addOrderModel.setSpecial_instructions(menuModel.getNote());
                    addOrderModel.setMenu_id(menuModel.getMenu_id());
                    addOrderModel.setQuantity(menuModel.getQuantity());
                    addOrderModel.setMenu_size(menuModel.getSelectedSize());
                    addOrderModel.setMenu_options(assemblyMenuOptionsByPosMenuModel(menuModel, optionsMap));
                    addOrderModel.setChannel_id(Integer.parseInt(posToPadMenuModel.getChannel_id()));
                    addOrderModel.setLog_id(posToPadMenuModel.getId());
                } else {
                    // The referenced line exists: it is copied so its menu, size and options carry
                    // over, but it gets a new id and the current kitchen time as a separate line.
                    // Only quantity, note and log id come from the push.
                    addOrderModel = OrderManage.copyOrder(oldOrderModel);
                    addOrderModel.setOrderModelId(nextOrderModelId());
                    addOrderModel.setKitchenTime(getKitchenTime());
                    addOrderModel.setQuantity(menuModel.getQuantity());
                    addOrderModel.setSpecial_instructions(menuModel.getNote());
                    addOrderModel.setLog_id(posToPadMenuModel.getId());
                }
            } else if (menuModel.getQuantity() < 0 && menuModel.getOrderModelId() > 0) {
                OrderModel oldOrderModel = null;
                for (OrderModel orderModel : OrderManage.orderModels) {
                    if (orderModel.getOrderModelId() == menuModel.getOrderModelId()) {
                        oldOrderModel = orderModel;
                        break;
                    }
                }
                // An unknown id skips only this entry; later goods are still processed and the
                // order is sent.
                if (oldOrderModel == null) {
                    continue;
                }
                // The original kitchen time is read before copying and set back afterwards, so the
                // reduction carries the time of the line it reduces rather than the current time.
                String surTime = oldOrderModel.getKitchenTime();
                addOrderModel = OrderManage.copyOrder(oldOrderModel);
                addOrderModel.setOrderModelId(menuModel.getOrderModelId());
                addOrderModel.setCreateTime(formatter2.format(new Date(System.currentTimeMillis())));
                addOrderModel.setKitchenTime(surTime);
                addOrderModel.setLog_id(posToPadMenuModel.getId());
                addOrderModel.setQuantity(menuModel.getQuantity());
                addOrderModel.setSpecial_instructions(menuModel.getNote());
                addOrderModel.setChannel_id(Integer.parseInt(posToPadMenuModel.getChannel_id()));
            }

            OrderManage.addOrderByPos(addOrderModel);
        }
        // Runs once after every goods entry is merged, so a single upload carries the whole batch.
        orderById();
    }

    /**
     * Queues step 3 (upDataOrder) when an order id is already stored and step 2 (postOrder) when
     * none is. Both targets read the id again when they run.
     */
    private void orderById() {
        if (!TextUtils.isEmpty(orderSpImp.getOrderId())) {//更新订单
            Message message = new Message();
            message.arg1 = 3;
            handler.sendMessage(message);
        } else {//新增订单
            Message message = new Message();
            message.arg1 = 2;
            handler.sendMessage(message);
        }
    }


    /**
     * Formats the current time as a twelve-hour clock plus am or pm; AM_PM is 0 before noon, so
     * 09:30 in the evening gives 09:30 pm. Each call replaces the calendar field with a new
     * calendar.
     */
    private String getKitchenTime() {
        Date now;
        now = new Date(System.currentTimeMillis());
        calendar = new GregorianCalendar();
        String ampm = calendar.get(Calendar.AM_PM) == 0 ? "am" : "pm";
        return formatter.format(now) + " " + ampm;
    }

    /**
     * Flattens the map from assemblyOptionMapModelByPosMenuModel into the order's option list: one
     * OrderOptionsModel per option group, each listing value ids with the quantity written onto
     * the OptionValue. A null map, or a POS line without menu options, gives an empty list and
     * never null. List order follows HashMap iteration, not the POS order.
     */
    private List<OrderOptionsModel> assemblyMenuOptionsByPosMenuModel(PosMenuModel menuModel, Map<String, OptionMapModel> optionsMap) {
        List<OrderOptionsModel> list = new ArrayList<>();
        if (optionsMap == null) {
            return list;
        }
        if (menuModel.getMenu_options() != null && menuModel.getMenu_options().size() > 0) {
            for (Map.Entry<String, OptionMapModel> stringOptionMapModelEntry : optionsMap.entrySet()) {
                OptionMapModel v = stringOptionMapModelEntry.getValue();
                OrderOptionsModel orderOptionsModel = new OrderOptionsModel();
                orderOptionsModel.setMenu_option_id(v.getMenu_option_id());
                orderOptionsModel.setOption_id(v.getOption_id());
                List<OptionIdAndQuy> optionIdAndQuyList = new ArrayList<>();
                for (Map.Entry<String, OptionValue> stringOptionValueEntry : v.getOptionValueMap().entrySet()) {
                    OptionValue va = stringOptionValueEntry.getValue();
                    optionIdAndQuyList.add(new OptionIdAndQuy(stringOptionValueEntry.getKey(), va.getApp_quantity()));
                }
                orderOptionsModel.setOption_values(optionIdAndQuyList);
                list.add(orderOptionsModel);
            }
        }
        return list;
    }

    /**
     * Matches the POS selection against the line's menu options. A selected option matches when
     * its menu_option_id, as a string, equals a menu option's id; each selected value then matches
     * by option_value_id. Groups are keyed by option_id, so two selections with the same option_id
     * keep only the last. Returns null rather than an empty map when nothing is selected, and
     * callers pass that null to setOptionsMap and assemblyMenuOptionsByPosMenuModel.
     */
    private Map<String, OptionMapModel> assemblyOptionMapModelByPosMenuModel(PosMenuModel menuModel) {
        Map<String, OptionMapModel> stringStringMap = new HashMap<>();
        if (menuModel.getSelectedOptions() == null || menuModel.getSelectedOptions().size() == 0) {
            return null;
        }
        if (menuModel.getSelectedOptions() != null) {
            for (int i = 0; i < menuModel.getSelectedOptions().size(); i++) {
                for (int j = 0; j < menuModel.getMenu_options().size(); j++) {
                    MenuOptionsModel menuOptionsModel = menuModel.getMenu_options().get(j);
                    if (String.valueOf(menuModel.getSelectedOptions().get(i).getMenu_option_id()).equals(menuOptionsModel.getMenu_option_id())) {
                        Map<String, OptionValue> optionMap = new HashMap<>();
                        for (int k = 0; k < menuModel.getSelectedOptions().get(i).getOption_values().size(); k++) {
                            for (int l = 0; l < menuOptionsModel.getOption_values().size(); l++) {
                                if (String.valueOf(menuModel.getSelectedOptions().get(i).getOption_values().get(k).getOption_value_id()).equals(menuOptionsModel.getOption_values().get(l).getOption_value_id())) {
                                    OptionValue optionValue = menuOptionsModel.getOption_values().get(l);
                                    // The quantity is written into the OptionValue held in the POS
                                    // line's own menu option list, so every holder of that list
                                    // sees the change.
                                    optionValue.setApp_quantity(menuModel.getSelectedOptions().get(i).getOption_values().get(k).getQuantity());
                                    optionMap.put(menuOptionsModel.getOption_values().get(l).getOption_value_id(), optionValue);
                                }
                            }
                        }
                        stringStringMap.put(menuOptionsModel.getOption_id(), new OptionMapModel(menuOptionsModel.getMenu_option_id(), menuOptionsModel.getOption_name(), menuOptionsModel.getOption_id(), menuOptionsModel.getDisplay_type(), optionMap));
                    }
                }
            }
        }
        return stringStringMap;
    }

    /**
     * Returns the menu size whose id equals the selected size string, or null when no size is
     * selected, the size list is missing or empty, or no id matches. Example: selected size "2"
     * with sizes "1" and "2" returns the second entry.
     */
    private MenuSizeModel assemblyMenuSizeModelByPosMenuModel(PosMenuModel menuModel) {
        if (TextUtils.isEmpty(menuModel.getSelectedSize())) {
            return null;
        }
        if (menuModel.getMenu_sizes() != null && menuModel.getMenu_sizes().size() != 0) {
            for (int i = 0; i < menuModel.getMenu_sizes().size(); i++) {
                if (menuModel.getMenu_sizes().get(i).getMenu_size_id().equals(menuModel.getSelectedSize())) {
                    return menuModel.getMenu_sizes().get(i);
                }
            }
        }
        return null;
    }

    /**
     * Copies the POS line's fields onto a new MenuModel used as the order line's goods.
     * is_mealtime, is_special and end_days are set to empty strings and printer_set to null rather
     * than taken from the POS line.
     */
    private MenuModel assemblyMenuModelByPosMenuModel(PosMenuModel menuModel) {
        MenuModel model = new MenuModel();
        model.setMenu_id(menuModel.getMenu_id());
        model.setMenu_name(menuModel.getMenu_name());
        model.setMenu_name2(menuModel.getMenu_name2());
        model.setMenu_description(menuModel.getMenu_description());
        model.setCategory_name(menuModel.getCategory_name());
        model.setCategory_id(menuModel.getCategory_id());
        model.setMinimum_qty(menuModel.getMinimum_qty());
        model.setMenu_priority(menuModel.getMenu_priority());
        model.setMealtime_name(menuModel.getMealtime_name());
        model.setStart_time(menuModel.getStart_time());
        model.setEnd_time(menuModel.getEnd_time());
        model.setIs_mealtime("");
        model.setMealtime_status(menuModel.getMealtime_status());
        model.setSpecial_status(menuModel.getSpecial_status());
        model.setIs_special("");
        model.setStart_date(menuModel.getStart_date());
        model.setEnd_days("");
        model.setMenu_price(menuModel.getMenu_price());
        model.setReal_price(menuModel.getReal_price());
        model.setMenu_photo(menuModel.getMenu_photo());
        model.setPos_id(menuModel.getPos_id());
        model.setMenu_options(menuModel.getMenu_options());
        model.setMenu_sizes(menuModel.getMenu_sizes());
        model.setPrinter_set(null);
        return model;
    }

    /**
     * Sends upDateAjaxParams through orderV2Save; on success stores the response in OrderSpImp
     * before marking the order online. The other callbacks do nothing.
     */
    private void upDataOrderA() {
        McPosOrderUtils.getInstance(this, true).orderV2Save(upDateAjaxParams(), new McPosHttpOrderCallback() {
            @Override
            public void onSuccessCallback(String msg) {

            }

            @Override
            public void onFailureCallback(int code, String msg) {

            }

            @Override
            public void onAuthorizationFailureCallback() {

            }

            @Override
            public void onSuccessCallback(String msg, McPosBaseModel baseModel) {
                OrderResponseModel responseModel = gson.fromJson(baseModel.data, OrderResponseModel.class);

                orderSpImp.setOrderResponse(responseModel);

                onlineOrder(responseModel);
            }

            @Override
            public void onGoodsStockCallback(String msg, McPosBaseModel baseModel) {

            }

            @Override
            public void callStaff() {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * @return map
     */
    public Map<String, String> upDateAjaxParams() {

        // Update parameters built from checked orders only, including order_id, orderUpdateInfo
        // and a fresh kitchenTime, which getAjaxParams omits.
        Map<String, String> map = new HashMap<>();

        map.put("order_type", "tab order");

        map.put("tableCode", orderSpImp.getTableCode());

        map.put("tableCodeId", orderSpImp.getTableCodeId());

        map.put("macname", spImp.getKs());

        // The stored eat tag is compared with DINE_IN's ordinal; any other value is sent as
        // take-out.
        map.put("eatType", orderSpImp.getEatTag() == OrderSpImp.EAT_TAG.DINE_IN.ordinal() ? "Eat in" : "Take out");

        map.put("orders", gson.toJson(OrderManage.getOrdersBycChecked()));

        map.put("order_id", orderSpImp.getOrderId());

        map.put("orderUpdateInfo", orderSpImp.getOrderUpdateInfo());

        map.put("employee_id", orderSpImp.getEmployeeId());

        map.put("isPayBeforeSendOrder", spImp.isPayAndSend() ? "1" : "0");

        map.put("kitchenTime", getKitchenTime());

        map.put("orderDiscount", gson.toJson(OrderManage.getOrderDiscountModel()));

        map.put("orderServiceCharge", gson.toJson(OrderManage.getOrderServiceCharge()));

        // The total is computed over the same checked orders serialised above, with the SpImp tax
        // string parsed as a float and 0 as the third argument. A non-numeric tax string makes
        // Float.parseFloat throw NumberFormatException.
        map.put("orderTotal", gson.toJson(OrderManage.getAllItemPrice(OrderManage.getOrdersBycChecked(),
                Float.parseFloat(spImp.getTax()), 0, spImp.isTaxAfterDiscount())));

        return map;

    }

    /**
     * Sends getAjaxParams through orderV2Confirm and on success marks the order online, without
     * storing the response object in OrderSpImp.
     */
    private void postOrderA() {
        McPosOrderUtils.getInstance(this, true).orderV2Confirm(getAjaxParams(), new McPosHttpOrderCallback() {
            @Override
            public void onSuccessCallback(String msg) {

            }

            @Override
            public void onFailureCallback(int code, String msg) {

            }

            @Override
            public void onAuthorizationFailureCallback() {

            }

            @Override
            public void onSuccessCallback(String msg, McPosBaseModel baseModel) {
                OrderResponseModel responseModel = gson.fromJson(baseModel.data, OrderResponseModel.class);

                onlineOrder(responseModel);

            }

            @Override
            public void onGoodsStockCallback(String msg, McPosBaseModel baseModel) {

            }

            @Override
            public void callStaff() {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * A null response changes nothing. Otherwise the server's order id is stored, so later pushes
     * take the save path, all current orders are saved as JSON, and the order time is written only
     * while it is still 0, keeping the first send time on later updates. The MenusTable broadcast
     * lets receivers refresh.
     */
    private void onlineOrder(OrderResponseModel responseModel) {
        if (responseModel != null) {
            orderSpImp.setOrderId(responseModel.getOrder_id());
            orderSpImp.setOrderInfo(gson.toJson(OrderManage.getOrders()));
            orderSpImp.setOnlineTag(true);
            if (orderSpImp.getOrderTime() == 0) {
                orderSpImp.setOrderTime(System.currentTimeMillis());
            }
            sendBroadcast(new Intent("MenusTable"));
        }
    }

    /**
     * @return map
     */
    public Map<String, String> getAjaxParams() {

        // Confirm parameters for a first send over checked orders only, with no order_id,
        // orderUpdateInfo or kitchenTime.
        Map<String, String> map = new HashMap<>();

        map.put("order_type", "tab order");

        map.put("tableCode", orderSpImp.getTableCode());

        map.put("tableCodeId", orderSpImp.getTableCodeId());

        map.put("orders", gson.toJson(OrderManage.getOrdersBycChecked()));

        map.put("macname", spImp.getKs());

        map.put("eatType", orderSpImp.getEatTag() == OrderSpImp.EAT_TAG.DINE_IN.ordinal() ? "Eat in" : "Take out");

        map.put("employee_id", orderSpImp.getEmployeeId());

        map.put("isPayBeforeSendOrder", spImp.isPayAndSend() ? "1" : "0");

        map.put("orderDiscount", gson.toJson(OrderManage.getOrderDiscountModel()));

        map.put("orderServiceCharge", gson.toJson(OrderManage.getOrderServiceCharge()));

        map.put("orderTotal", gson.toJson(OrderManage.getAllItemPrice(OrderManage.getOrdersBycChecked(),
                Float.parseFloat(spImp.getTax()), 0, spImp.isTaxAfterDiscount())));

        return map;

    }

    /**
     * Handler step 2. On success it writes the returned order id onto the log row whose request
     * time matches this call, then marks the order online. Confirm versus save follows the order
     * id stored when the step runs.
     */
    private void postOrder() {
        McPosHttpOrderCallback mcPosHttpOrderCallback = new McPosHttpOrderCallback() {
            @Override
            public void onSuccessCallback(String msg) {

            }

            @Override
            public void onFailureCallback(int code, String msg) {

            }

            @Override
            public void onAuthorizationFailureCallback() {

            }

            @Override
            public void onSuccessCallback(String msg, McPosBaseModel baseModel) {

                OrderResponseModel responseModel = gson.fromJson(baseModel.data, OrderResponseModel.class);

                // The response's requestTime is the key that links this reply to its log row.
                upDateLogOrderId(baseModel.requestTime, responseModel.getOrder_id());

                onlineOrder(responseModel);


            }

            @Override
            public void onGoodsStockCallback(String msg, McPosBaseModel baseModel) {

            }

            @Override
            public void callStaff() {

            }

            @Override
            public void onComplete() {

            }
        };
        if (TextUtils.isEmpty(orderSpImp.getOrderId())) {
            McPosOrderUtils.getInstance(this, true).orderV2Confirm(confirmByPushRequestBody(), mcPosHttpOrderCallback);
        } else {
            McPosOrderUtils.getInstance(this, true).orderV2Save(upDateByPushRequestBody(), mcPosHttpOrderCallback);
        }
    }

    /**
     * Handler step 3. Makes the same confirm-or-save choice as postOrder, but on success stores
     * the full response in OrderSpImp instead of updating the log row.
     */
    private void upDataOrder() {

        McPosHttpOrderCallback mcPosHttpOrderCallback = new McPosHttpOrderCallback() {
            @Override
            public void onSuccessCallback(String msg) {

            }

            @Override
            public void onFailureCallback(int code, String msg) {

            }

            @Override
            public void onAuthorizationFailureCallback() {

            }

            @Override
            public void onSuccessCallback(String msg, McPosBaseModel baseModel) {

                OrderResponseModel responseModel = gson.fromJson(baseModel.data, OrderResponseModel.class);

                orderSpImp.setOrderResponse(responseModel);

                onlineOrder(responseModel);

            }

            @Override
            public void onGoodsStockCallback(String msg, McPosBaseModel baseModel) {

            }

            @Override
            public void callStaff() {

            }

            @Override
            public void onComplete() {

            }
        };
        if (TextUtils.isEmpty(orderSpImp.getOrderId())) {
            McPosOrderUtils.getInstance(this, true).orderV2Confirm(confirmByPushRequestBody(), mcPosHttpOrderCallback);
        } else {
            McPosOrderUtils.getInstance(this, true).orderV2Save(upDateByPushRequestBody(), mcPosHttpOrderCallback);
        }
    }



    /**
     * Builds a LogModel holding only the order id and request time; the DAO call matches the row
     * by that request time.
     */
    protected void upDateLogOrderId(final long time, final String oid) {
        LogModel logModel = new LogModel();
        logModel.setOrderId(oid);
        logModel.setActionRequestTime(time);
        logDao.upDateOrderIdByRequestTime(logModel);
    }

    /**
     * Confirm body over all orders rather than only the checked ones, adding the device MAC and a
     * printCache of OrderManage.getOrdersByCheckout(). The total is taken over the same full list.
     */
    public Map<String, String> confirmRequestBody() {

        Map<String, String> map = new HashMap<>();

        map.put("order_type", "tab order");

        map.put("tableCode", orderSpImp.getTableCode());

        map.put("tableCodeId", orderSpImp.getTableCodeId());

        map.put("mac", MacUtils.getMac(context));

        map.put("macname", spImp.getKs());

        map.put("eatType", orderSpImp.getEatTag() == OrderSpImp.EAT_TAG.DINE_IN.ordinal() ? "Eat in" : "Take out");

        map.put("orders", gson.toJson(OrderManage.getOrders()));

        map.put("orderUpdateInfo", orderSpImp.getOrderUpdateInfo());

        map.put("printCache", gson.toJson(OrderManage.getOrdersByCheckout()));

        map.put("employee_id", orderSpImp.getEmployeeId());

        map.put("isPayBeforeSendOrder", spImp.isPayAndSend() ? "1" : "0");

        map.put("kitchenTime", getKitchenTime());

        map.put("orderDiscount", gson.toJson(OrderManage.getOrderDiscountModel()));

        map.put("orderServiceCharge", gson.toJson(OrderManage.getOrderServiceCharge()));

        map.put("orderTotal", gson.toJson(OrderManage.getAllItemPrice(OrderManage.getOrders(),
                Float.parseFloat(spImp.getTax()), 0, spImp.isTaxAfterDiscount())));

        return map;

    }

    /**
     * Same content as confirmRequestBody plus order_id, and without the device MAC.
     */
    public Map<String, String> upDateRequestBody() {
        Map<String, String> map = new HashMap<>();

        map.put("order_id", orderSpImp.getOrderId());

        map.put("order_type", "tab order");

        map.put("tableCode", orderSpImp.getTableCode());

        map.put("tableCodeId", orderSpImp.getTableCodeId());

        map.put("macname", spImp.getKs());

        map.put("eatType", orderSpImp.getEatTag() == OrderSpImp.EAT_TAG.DINE_IN.ordinal() ? "Eat in" : "Take out");

        map.put("orders", gson.toJson(OrderManage.getOrders()));

        map.put("orderUpdateInfo", orderSpImp.getOrderUpdateInfo());

        map.put("printCache", gson.toJson(OrderManage.getOrdersByCheckout()));

        map.put("employee_id", orderSpImp.getEmployeeId());

        map.put("isPayBeforeSendOrder", spImp.isPayAndSend() ? "1" : "0");

        map.put("kitchenTime", getKitchenTime());

        map.put("orderDiscount", gson.toJson(OrderManage.getOrderDiscountModel()));

        map.put("orderServiceCharge", gson.toJson(OrderManage.getOrderServiceCharge()));

        map.put("orderTotal", gson.toJson(OrderManage.getAllItemPrice(OrderManage.getOrders(),
                Float.parseFloat(spImp.getTax()), 0, spImp.isTaxAfterDiscount())));


        return map;
    }

    /**
     * Push-flow body for a first send: checked orders and orderUpdateInfo, but no order_id, mac,
     * printCache or kitchenTime. postOrder and upDataOrder use it when no order id is stored.
     */
    public Map<String, String> confirmByPushRequestBody() {

        Map<String, String> map = new HashMap<>();

        map.put("order_type", "tab order");

        map.put("tableCode", orderSpImp.getTableCode());

        map.put("tableCodeId", orderSpImp.getTableCodeId());

        map.put("macname", spImp.getKs());

        map.put("eatType", orderSpImp.getEatTag() == OrderSpImp.EAT_TAG.DINE_IN.ordinal() ? "Eat in" : "Take out");

        map.put("orders", gson.toJson(OrderManage.getOrdersBycChecked()));

        map.put("orderUpdateInfo", orderSpImp.getOrderUpdateInfo());

        map.put("employee_id", orderSpImp.getEmployeeId());

        map.put("isPayBeforeSendOrder", spImp.isPayAndSend() ? "1" : "0");

        map.put("orderDiscount", gson.toJson(OrderManage.getOrderDiscountModel()));

        map.put("orderServiceCharge", gson.toJson(OrderManage.getOrderServiceCharge()));

        map.put("orderTotal", gson.toJson(OrderManage.getAllItemPrice(OrderManage.getOrdersBycChecked(),
                Float.parseFloat(spImp.getTax()), 0, spImp.isTaxAfterDiscount())));

        return map;

    }

    /**
     * Push-flow update body, used once an order id is stored: confirmByPushRequestBody's content
     * plus order_id and a fresh kitchenTime.
     */
    public Map<String, String> upDateByPushRequestBody() {
        Map<String, String> map = new HashMap<>();

        map.put("order_type", "tab order");

        map.put("order_id", orderSpImp.getOrderId());

        map.put("tableCode", orderSpImp.getTableCode());

        map.put("tableCodeId", orderSpImp.getTableCodeId());

        map.put("macname", spImp.getKs());

        map.put("eatType", orderSpImp.getEatTag() == OrderSpImp.EAT_TAG.DINE_IN.ordinal() ? "Eat in" : "Take out");

        map.put("orders", gson.toJson(OrderManage.getOrdersBycChecked()));

        map.put("orderUpdateInfo", orderSpImp.getOrderUpdateInfo());

        map.put("employee_id", orderSpImp.getEmployeeId());

        map.put("isPayBeforeSendOrder", spImp.isPayAndSend() ? "1" : "0");

        map.put("kitchenTime", getKitchenTime());

        map.put("orderDiscount", gson.toJson(OrderManage.getOrderDiscountModel()));

        map.put("orderServiceCharge", gson.toJson(OrderManage.getOrderServiceCharge()));

        map.put("orderTotal", gson.toJson(OrderManage.getAllItemPrice(OrderManage.getOrdersBycChecked(),
                Float.parseFloat(spImp.getTax()), 0, spImp.isTaxAfterDiscount())));


        return map;
    }
}
