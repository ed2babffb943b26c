/*
 * Shows the pad's table code and lets staff change the table or pull the table's current order
 * from the POS. A tap opens the table screen, behind a password screen when spImp asks for one. A
 * long press, or an "OrderUpdate" broadcast received between onResume and onPause, runs
 * refreshPadState. That method asks McPosOrderUtils for the table's order, snapshots the local
 * checkout orders and hands the reply to initDialog. initDialog either offers to reset the pad or
 * passes the order JSON to setOrderDataByDownload, which reshapes it, writes the order settings
 * into orderSpImp and spImp, loads the merged orders into OrderManage and opens the main screen.
 */
package com.order.pad.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.reflect.TypeToken;
import com.order.pad.R;
import com.order.pad.activity.PasswordTableActivity;
import com.order.pad.activity.TableActivity;
import com.order.pad.base.BaseProjectFragment;
import com.order.pad.manage.OrderManage;
import com.order.pad.mcpos.McPosHttpCallback;
import com.order.pad.mcpos.model.McPosBaseModel;
import com.order.pad.mcpos.utils.order.McPosOrderUtils;
import com.order.pad.model.OrderModel;
import com.order.pad.model.TableUpdateModel;
import com.order.pad.sp.order.OrderSpImp;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TableCodeFragment extends BaseProjectFragment{
    String orderID;

    /**
     * Only the "OrderUpdate" action reaches broadcastReceiver, and the receiver is registered with
     * this filter in onResume.
     */
    IntentFilter intentFilter = new IntentFilter("OrderUpdate");

    /** 桌号文本显示 */
    private TextView tableText;

    /** 桌号文本布局 */
    private RelativeLayout tableTextLin;

    /** 缓存的订单数据 */
    private List<OrderModel> ordersInCart;

    /** 订单类型 */
    private Type OrderType = new TypeToken<List<OrderModel>>(){}.getType();
    /** 显示设置 */
    long[] mHints = new long[5];

    @Override
    public int setFragmentContentView() {
        return R.layout.table_code_fragment;
    }

    @Override
    public void findFragmentViewById(View view, Bundle savedInstanceState) {
        //初始化控件
        tableText = view.findViewById(R.id.tableText);
        //设置文本下滑线
        tableText.getPaint().setFlags(Paint. UNDERLINE_TEXT_FLAG );
        tableText.getPaint().setAntiAlias(true);
        tableTextLin = view.findViewById(R.id.tableTextLin);
    }

    @Override
    public void setFragmentListener() {
        tableTextLin.setOnClickListener(new View.OnClickListener() {/** 桌号设置 */
            @Override
            public void onClick(View v) {
                // When spImp requires a table password, the password screen opens; otherwise the
                // table screen opens directly.
                if (spImp.isTablePwd()) {
                    //输入密码 跳转 加桌页面
                    jumpActivity(PasswordTableActivity.class);
                } else {
                    //直接跳转 加桌页面
                    jumpActivity(TableActivity.class);
                }
            }
        });
        tableTextLin.setOnLongClickListener(new View.OnLongClickListener() {//长按刷新平板状态
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes the long press, so the click listener does not also
                // fire.
                refreshPadState();
                return true;
            }
        });
    }

    private void refreshPadState() {
        // The loading dialog opened here is closed in the request's onComplete.
        showSweetDialogLoading(loading);
        //订单检验
        McPosOrderUtils.getInstance(getContext(),true).orderV2TableOrder(new McPosHttpCallback() {

            @Override
            public void onAuthorizationFailureCallback() {

            }

            @Override
            public void onSuccessCallback(String methodName, McPosBaseModel mcPosBaseModel) {

                // The snapshot is taken before initDialog can call clearOrderAll(false), so the
                // local checkout orders are still in hand when setOrderDataByDownload appends
                // them.
                ordersInCart = OrderManage.getOrdersByCheckout();
                //获取到的订单数据
                String data = mcPosBaseModel.data;
                //返回初始化弹窗
                initDialog(data);
            }

            @Override
            public void onSuccessCallback(String methodName) {

            }

            @Override
            public void onFailureCallback(int errorCode, String errorMsg) {
                // A failed request only shows the server's message and leaves the pad's order
                // state as it was.
                showToast(errorMsg);
            }

            @Override
            public void onComplete() {
                dismissSweetAlertLoadingDialog();
            }
        });
    }

    //订单检验API 初始化弹出的弹窗
    private void initDialog(String datastr) {
        JSONObject data = null;
        try {
            // getString throws JSONException when "table", "order" or "status" is missing. The
            // catch below only prints it, so no dialog appears.
            data = new JSONObject(datastr);
            //裁剪出桌位信息
            String table = data.getString("table");
            //裁剪出订单数据
            String order = data.getString("order");
            //裁剪出订单状态信息
            String status = data.getString("status");
            // An empty table string means the pad has no table, and the order field is not looked
            // at.
            if (TextUtils.isEmpty(table)) {  //无桌号
                //提示无订单与无桌号
                setSweetDialogCancelable(false);
                // The prompt can't be cancelled. Each button only dismisses it, and the reset in
                // the dismiss callback runs only when its flag is false. Which button leads there
                // is decided by dismissInitSweetAlertDialog.
                showSweetDialog(3, "Prompt", "The current pad has no table number and no order.", getResources().getString(R.string.dialog_btn_cancel), getResources().getString(R.string.dialog_btn_ok), new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                dismissInitSweetAlertDialog(true);
                            }
                        }, new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                dismissInitSweetAlertDialog();
                            }
                        }
                        , new SweetAlertDialog.DismissCallback() {
                            @Override
                            public void dismissCallback(boolean cameFromClickEvent) {
                                if (!cameFromClickEvent) {
                                    //保存订单数据
                                    saveOrderDataBase("Order Validation");
                                    //初始化本地订单数据
                                    orderSpImp.initTable();
                                    clearOrderAll(true);
                                }
                            }
                        }
                );
            } else {  //有桌号
                // The parsed table is used only in the no-order branch below.
                final TableUpdateModel tableUpdateModel = gson.fromJson(table, TableUpdateModel.class);
                if (TextUtils.isEmpty(order)) {  //有桌号但没有订单
                    //以此桌号新建订单
                    setSweetDialogCancelable(false);
                    showSweetDialog(3, "Prompt", "No order on current pad.", getResources().getString(R.string.dialog_btn_cancel), getResources().getString(R.string.dialog_btn_ok), new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    dismissInitSweetAlertDialog(true);
                                }
                            }, new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    dismissInitSweetAlertDialog();
                                }
                            }
                            , new SweetAlertDialog.DismissCallback() {
                                @Override
                                public void dismissCallback(boolean cameFromClickEvent) {
                                    if (!cameFromClickEvent) {
                                        //保存订单数据
                                        saveOrderDataBase("Order Validation");
                                        //初始化本地订单数据
                                        orderSpImp.initTable();
                                        //设置桌号
                                        if (tableUpdateModel != null && !TextUtils.isEmpty(tableUpdateModel.getTable_name()) && !TextUtils.isEmpty(tableUpdateModel.getTable_id())) {
                                            orderSpImp.setTableCode(tableUpdateModel.getTable_name());
                                            orderSpImp.setTableCodeId(tableUpdateModel.getTable_id());
                                        }

                                        clearOrderAll(true);
                                    }
                                }
                            }
                    );


                } else {  //有订单
                    //清空当前数据
                    clearOrderAll(false);
                    //通过下载下来的桌位数据  设置当前订单数据与 全局配置
                    setOrderDataByDownload(order);
                }
            }

        } catch (JSONException e) {
            // A malformed reply is only logged; the user sees no message.
            e.printStackTrace();
        }
    }

    private void setOrderDataByDownload(String datastr) {
        try {
            // An empty order string resets orderSpImp, shows "Data error!" and stops before
            // anything is parsed.
            if (TextUtils.isEmpty(datastr)) {
                showToast("Data error!");
                orderSpImp.init();
                dismissSweetAlertLoadingDialog();
                return;
            }
            showSweetDialogLoading(loading);
            JSONObject jsonObject = new JSONObject(datastr);
            // optionValues is shared by every option and cleared after each one, so the value keys
            // start again at "9990" for each option.
            ArrayList<Object> optionValues = new ArrayList<>();
            // Each order's optionsMap array becomes an object keyed "222" plus the index, and each
            // option's optionValueMap array becomes an object keyed "999" plus the index. Two
            // options with values [a, b] and [c] become {"2220": {…, "optionValueMap": {"9990": a,
            // "9991": b}}, "2221": {…, "optionValueMap": {"9990": c}}}. A field that is missing or
            // not an array makes optJSONArray return null, and it is left as it is.
            for (int i = 0; i < jsonObject.getJSONArray("orders").length(); i++) {
                if (jsonObject.getJSONArray("orders").getJSONObject(i).optJSONArray("optionsMap") != null) {
                    ArrayList<Object> optionsMaps = new ArrayList<>();
                    for (int j = 0; j < jsonObject.getJSONArray("orders").getJSONObject(i).getJSONArray("optionsMap").length(); j++) {
                        if (jsonObject.getJSONArray("orders").getJSONObject(i).getJSONArray("optionsMap").getJSONObject(j).optJSONArray("optionValueMap") != null) {
                            for (int k = 0; k < jsonObject.getJSONArray("orders").getJSONObject(i).getJSONArray("optionsMap").getJSONObject(j).getJSONArray("optionValueMap").length(); k++) {
                                optionValues.add(jsonObject.getJSONArray("orders").getJSONObject(i).getJSONArray("optionsMap").getJSONObject(j).getJSONArray("optionValueMap").getJSONObject(k));
                            }
                            JSONObject jsonObject1 = new JSONObject();
                            for (int k = 0; k < optionValues.size(); k++) {
                                jsonObject1.put("999" + k, optionValues.get(k));
                            }
                            jsonObject.getJSONArray("orders").getJSONObject(i).getJSONArray("optionsMap").getJSONObject(j).put("optionValueMap", jsonObject1);
                            optionValues.clear();
                        }
                        optionsMaps.add(jsonObject.getJSONArray("orders").getJSONObject(i).getJSONArray("optionsMap").getJSONObject(j));
                    }
                    JSONObject jsonObject2 = new JSONObject();
                    for (int j = 0; j < optionsMaps.size(); j++) {
                        jsonObject2.put("222" + j, optionsMaps.get(j));
                    }
                    jsonObject.getJSONArray("orders").getJSONObject(i).put("optionsMap", jsonObject2);
                    optionsMaps.clear();
                }
                //判空
                if (jsonObject.getJSONArray("orders").getJSONObject(i).getString("orderModelId").equals("")) {
                    jsonObject.getJSONArray("orders").getJSONObject(i).put("orderModelId", "0");
                }
                //规格价格为空时使用菜品实际价格
                if (jsonObject.getJSONArray("orders").getJSONObject(i).optJSONObject("menuSizeModel") != null && jsonObject.getJSONArray("orders").getJSONObject(i).getJSONObject("menuSizeModel").isNull("size_price")) {
                    Log.e("TSK", "Ayeeeee");
                    String size_price = jsonObject.getJSONArray("orders").getJSONObject(i).getJSONObject("goods").getString("real_price");
                    jsonObject.getJSONArray("orders").getJSONObject(i).getJSONObject("menuSizeModel").put("size_price", size_price);
                }
            }
            String orders = jsonObject.getString("orders");
            String order_id = jsonObject.getString("order_id");
            String eat_type = jsonObject.getString("eatType");
            String employee_id = jsonObject.getString("employee_id");
            String employee_name = jsonObject.getString("employee_name");
            String employee_group_name = jsonObject.getString("employee_group_name");
            String tableCode = jsonObject.getString("tableCode");
            String tableCodeId = jsonObject.getString("tableCodeId");
            String creattime = jsonObject.getString("creattime");
            // A value that is not a number makes parseInt throw, and the catch shows "Data
            // error!".
            int isPayBeforeSendOrder = Integer.parseInt(jsonObject.getString("isPayBeforeSendOrder"));
            String orderDiscount;
            // org.json returns the text "null" for a JSON null, so that case falls back to "0.00".
            if (!jsonObject.getString("orderDiscount").equals("null")) {
                orderDiscount = jsonObject.getString("orderDiscount");
            } else {
                orderDiscount = "0.00";
            }
            // The discount is kept as a negative amount: "5.00" becomes "-5.00", and "-5.00" stays
            // as it is.
            if (!orderDiscount.contains("-")) {
                orderDiscount = "-" + orderDiscount;
            }
            String orderServiceCharge;
            if (!jsonObject.getString("orderServiceCharge").equals("null")) {
                orderServiceCharge = jsonObject.getString("orderServiceCharge");
            } else {
                orderServiceCharge = "0.00";
            }
            orderSpImp.setOrderId(order_id);
            // Any eat type other than exactly "Eat in" is stored as take-out. The enum's ordinal
            // is what gets saved.
            orderSpImp.setEatTag(eat_type.equals("Eat in") ? OrderSpImp.EAT_TAG.DINE_IN.ordinal() : OrderSpImp.EAT_TAG.TAKE_OUT.ordinal());
            orderSpImp.setEmployeeId(employee_id);
            orderSpImp.setEmployeeName(employee_name);
            orderSpImp.setEmployeeGroupName(employee_group_name);
            orderSpImp.setTableCode(tableCode);
            orderSpImp.setTableCodeId(tableCodeId);
            // The order time arrives in seconds and is stored in milliseconds, e.g. 1500 becomes
            // 1500000.
            orderSpImp.setOrderTime(Long.parseLong(creattime) * 1000);
            // Only the value 1 turns pay-before-send on; any other number turns it off.
            spImp.setPayAndSend(isPayBeforeSendOrder == 1);
            orderSpImp.setOrderServiceCharge(orderServiceCharge);
            orderSpImp.setOrderDiscount(orderDiscount);
            List<OrderModel> orderModels = gson.fromJson(orders, OrderType);
            // The local cart orders go after the downloaded ones in the list handed to
            // OrderManage.
            orderModels.addAll(ordersInCart);
            // OrderManage is reset before the new list is set. The discount and service charge
            // models are then built from the values just saved, which are kept as those models'
            // JSON (as the pay-bill push keeps them and the order archive reads them).
            OrderManage.init();
            OrderManage.setOrderModels(orderModels);
            orderSpImp.setOrderDiscount(gson.toJson(OrderManage.setOrderDiscountModel("DISCOUNT_AMOUNT", "0", orderSpImp.getOrderDiscount())));
            orderSpImp.setOrderServiceCharge(gson.toJson(OrderManage.setOrderServiceChargeModel("SERVICE_CHARGE", "0", orderSpImp.getOrderServiceCharge())));
            // The cuisine level is 9999 when level mode is off and 0 when there are no orders;
            // otherwise it is worked out from the orders' pos ids.
            if (!spImp.getIsLevelMode()) {
                orderSpImp.setCuisineLevel(9999);
            } else if (orderModels.size() == 0) {
                orderSpImp.setCuisineLevel(0);
            } else {
                // An order whose pos_id contains LEVEL1 to LEVEL8 overwrites the level, checked
                // from 1 upward, so the last matching order in the merged list decides. Pos ids
                // "A-LEVEL3" then "B-LEVEL2" leave level 2. If no pos_id matches, the level keeps
                // its earlier value. The cuisine name comes in the same way from the last order
                // whose pos_id contains "LEVEL".
                for (int i = 0; i < orderModels.size(); i++) {
                    if (orderModels.get(i).getGoods().getPos_id().contains("LEVEL1")) {
                        orderSpImp.setCuisineLevel(1);
                    } else if (orderModels.get(i).getGoods().getPos_id().contains("LEVEL2")) {
                        orderSpImp.setCuisineLevel(2);
                    } else if (orderModels.get(i).getGoods().getPos_id().contains("LEVEL3")) {
                        orderSpImp.setCuisineLevel(3);
                    } else if (orderModels.get(i).getGoods().getPos_id().contains("LEVEL4")) {
                        orderSpImp.setCuisineLevel(4);
                    } else if (orderModels.get(i).getGoods().getPos_id().contains("LEVEL5")) {
                        orderSpImp.setCuisineLevel(5);
                    } else if (orderModels.get(i).getGoods().getPos_id().contains("LEVEL6")) {
                        orderSpImp.setCuisineLevel(6);
                    } else if (orderModels.get(i).getGoods().getPos_id().contains("LEVEL7")) {
                        orderSpImp.setCuisineLevel(7);
                    } else if (orderModels.get(i).getGoods().getPos_id().contains("LEVEL8")) {
                        orderSpImp.setCuisineLevel(8);
                    }
                    if (orderModels.get(i).getGoods().getPos_id().contains("LEVEL")) {
                        orderSpImp.setCuisineName(orderModels.get(i).getGoods().getMenu_name());
                    }
                }
            }
            dismissSweetAlertLoadingDialog();
            //直接跳转 主页面
            jumpActivityAndFinish(spImp.getMainClass(), true);
        } catch (Exception e) {
            // Any failure above, such as a missing key, an unparsable number or a null value,
            // lands here. Settings already written before the failure stay as they are.
            showToast("Data error!");
            dismissSweetAlertLoadingDialog();
            e.printStackTrace();
        }
    }


    /**
     * 显示设置
     */
    public void onDisplaySetting() {
        //复制一份开始
        System.arraycopy(mHints, 1, mHints, 0, mHints.length - 1);
        //获取开机时间
        mHints[mHints.length - 1] = SystemClock.uptimeMillis();
        //一秒内连续点击5次回调
        if (SystemClock.uptimeMillis() - mHints[0] <= 1000) {
            //判断是否需要密码
            if (spImp.isTablePwd()) {
                //输入密码
                jumpActivity(PasswordTableActivity.class);
            } else {
                //直接跳转
                jumpActivity(TableActivity.class);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        //判断加桌号是否有值
        if (TextUtils.isEmpty(orderSpImp.getTableCode())) {
            //初始化显示编号
            tableText.setText("T");
        } else {
            // With the prefix setting on, code "12" shows as "T12", and without it as "12". A pad
            // with no code shows just "T".
            tableText.setText((spImp.isTablePrefix() ? "T" : "") + orderSpImp.getTableCode());
        }

        // The receiver is registered on each resume and unregistered in onPause, which keeps the
        // two calls paired, so refresh broadcasts are handled only while this screen is resumed.
        getActivity().registerReceiver(broadcastReceiver, intentFilter);
    }

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("OrderUpdate")) {
                // A pushed order update runs the same check as a long press.
                refreshPadState();
            }
        }
    };

    @Override
    public void onPause() {
        super.onPause();
        // Unregistering here matches the registration in onResume. Unregistering a receiver that
        // is not registered throws IllegalArgumentException.
        getActivity().unregisterReceiver(broadcastReceiver);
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
    public void onFragmentActivityCreated() {
    }

    @Override
    public void onFragmentCreate() {

    }

    @Override
    public void post() {

    }

    @Override
    public void post(Object o) {



    }
}
