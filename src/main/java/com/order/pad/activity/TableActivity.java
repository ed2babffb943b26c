/*
 * Lets an ordering pad choose a dining table from the POS server and take over a table's order.
 * init fetches the areas and their tables, and initTableData and initTableView bind them to a
 * vertical area list and a nine-column table grid. A tap runs getTableStatus and
 * tableStatusSwitch, which either claim the table through switchTablePost or load its order
 * through downloadOrderPost; both routes end by opening spImp.getMainClass() and finishing this
 * screen. A manager's long-press runs getTableStatus2 and tableStatus2, which open
 * OrderOperationDialogActivity, and onActivityResult carries out the operation it returns. The
 * pad's table and order live in orderSpImp and the OrderManage managers, and the current local
 * order is written to orderDao before it is replaced.
 */
package com.order.pad.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.reflect.TypeToken;
import com.order.pad.R;
import com.order.pad.adapter.TableAreaListAdapter;
import com.order.pad.adapter.TableGridAdapter;
import com.order.pad.base.BaseFragmentProjectActivity;
import com.order.pad.db.OrderDao;
import com.order.pad.db.OrderDaoImp;
import com.order.pad.manage.EmployeeManage;
import com.order.pad.manage.OrderManage;
import com.order.pad.manage.OrderModelManage;
import com.order.pad.manage.PaymentManage;
import com.order.pad.mcpos.McPosHttpCallback;
import com.order.pad.mcpos.model.McPosBaseModel;
import com.order.pad.mcpos.utils.order.McPosOrderUtils;
import com.order.pad.mcpos.utils.tables.McPosTablesUtils;
import com.order.pad.model.OrderActionModel;
import com.order.pad.model.OrderDbModel;
import com.order.pad.model.OrderModel;
import com.order.pad.model.TableAreaModel;
import com.order.pad.model.TableMode;
import com.order.pad.sp.order.OrderSpImp;
import com.order.pad.utils.MacUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TableActivity extends BaseFragmentProjectActivity {
    private Button logOutTableBtn;
    private RecyclerView tableRecyclerView;
    private RecyclerView tableAreaRecyclerView;
    private ImageButton leftBtn;
    private ImageButton rightBtn;
    private TextView leftText;
    private TextView titleTv;

    private TableAreaListAdapter tableAreaListAdapter;
    /**
     * Gson target type for the table-index response, which is a list of areas that each hold their
     * own tables.
     */
    private Type type = new TypeToken<List<TableAreaModel>>() {
    }.getType();

    private TableGridAdapter tableGridAdapter;
    /**
     * Areas from the latest table-index response; each refresh replaces this list, and the
     * adapter's tag indexes into it.
     */
    private List<TableAreaModel> areaModels;
    /**
     * Tables of the area now shown in the grid, taken from the area at the adapter's tag.
     */
    private List<TableMode> tableModes = new ArrayList<>();

    /**
     * Gson target type for the "orders" array inside a downloaded order payload.
     */
    private Type OrderType = new TypeToken<List<OrderModel>>() {
    }.getType();
    /**
     * Local order store that keeps the pad's order when the pad leaves a table or takes over
     * another order.
     */
    private OrderDao orderDao;

    @Override
    protected boolean isTitleView() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loads the tables as soon as the screen is created; the refresh button calls the same
        // method.
        init();
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.table_activity);
    }

    @Override
    public void findViewById() {
        tableAreaRecyclerView = findViewById(R.id.tableAreaRecyclerView);
        tableRecyclerView = findViewById(R.id.tableRecyclerView);
        logOutTableBtn = findViewById(R.id.logOutTableBtn);
        leftBtn = findViewById(R.id.leftBtn);
        rightBtn = findViewById(R.id.rightBtn);
        leftText = findViewById(R.id.leftText);
        titleTv = findViewById(R.id.titleTv);
        leftText.setText("Category");
        leftText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        leftText.getPaint().setAntiAlias(true);//抗锯齿
        // Built here so orderDao exists before any listener can reach saveOrderData.
        orderDao = new OrderDaoImp(this);
    }

    @Override
    public void setListener() {
        // The left button closes the picker and leaves the pad's table as it was.
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishActivity();
            }
        });
        // The right button fetches areas and tables again; the area chosen earlier stays selected
        // because the adapter keeps its tag.
        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                init();
            }
        });

        // Releases this pad's own table after a confirmation dialog.
        logOutTableBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                logOutTableBtn();
            }
        });

    }

    @Override
    protected boolean isFullScreen() {
        return true;
    }

    @Override
    protected boolean isIntentAnimation() {
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // With no table code stored only the ks value is shown, so the title reads "   #ks：…";
        // once a table is held the table code comes first.
        if (TextUtils.isEmpty(orderSpImp.getTableCode())) {
            titleTv.setText("   #ks：" + spImp.getKs());
        } else {
            titleTv.setText("Current Table：" + orderSpImp.getTableCode()
                    + "   #ks：" + spImp.getKs());
        }
    }

    private void init() {
        // The loading dialog shown here is closed in onComplete, so it closes after both a success
        // and a failure.
        showSweetDialogLoading(loading);
        McPosTablesUtils.getInstance(this)
                .tablesIndex(new McPosHttpCallback() {
                    @Override
                    public void onSuccessCallback(String result, McPosBaseModel model) {
                        // model.data holds the JSON list of areas; initTableData parses it and
                        // refreshes both lists.
                        initTableData(model.data);
                    }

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

                    @Override
                    public void onSuccessCallback(String result) {
                    }
                });
    }

    /**
     * An empty payload changes nothing, so the last list shown stays on screen. The area adapter
     * and its layout manager are built only on the first load; later loads just swap in the
     * models.
     */
    private void initTableData(String Rdata) {
        if (!TextUtils.isEmpty(Rdata)) {
            areaModels = gson.fromJson(Rdata, type);
            if (tableAreaListAdapter != null) {
                tableAreaListAdapter.setModels(areaModels);
                tableAreaListAdapter.notifyDataSetChanged();
            } else {
                tableAreaListAdapter = new TableAreaListAdapter(this, areaModels, tableAreaCallback);
                LinearLayoutManager layoutManager = new LinearLayoutManager(this);
                layoutManager.setOrientation(RecyclerView.VERTICAL);
                tableAreaRecyclerView.setLayoutManager(layoutManager);
                tableAreaRecyclerView.setItemViewCacheSize(10);
                tableAreaRecyclerView.setAdapter(tableAreaListAdapter);
            }
            // An empty area list leaves the grid as it is.
            if (areaModels != null && areaModels.size() > 0) {
                // A negative tag means no area has been picked yet, so area 0 is shown and
                // recorded. For example, if the user had picked area 2, the tag is 2 and a refresh
                // shows area 2's tables again.
                if (tableAreaListAdapter.getTag() < 0) {
                    tableModes = tableAreaListAdapter.getTableModes(0);
                    tableAreaListAdapter.setTag(0);
                } else {
                    tableModes = tableAreaListAdapter.getTableModes(tableAreaListAdapter.getTag());
                }
                initTableView(tableModes);
            }
        }
    }

    /**
     * A null table list is ignored. The grid adapter is created once with nine columns, and after
     * that only its models are replaced and redrawn.
     */
    private void initTableView(List<TableMode> modes) {
        if (modes != null) {
            if (tableGridAdapter != null) {
                tableGridAdapter.setModels(modes);
                tableGridAdapter.notifyDataSetChanged();
            } else {
                tableGridAdapter = new TableGridAdapter(this, modes, tableCallback);
                GridLayoutManager layoutManager = new GridLayoutManager(this, 9);
                layoutManager.setOrientation(RecyclerView.VERTICAL);
                tableRecyclerView.setLayoutManager(layoutManager);
                tableRecyclerView.setItemViewCacheSize(10);
                tableRecyclerView.setAdapter(tableGridAdapter);
            }
        }
    }

    /**
     * Picking an area records its position as the adapter tag, so later refreshes keep it, and
     * shows that area's tables in the grid.
     */
    private TableAreaListAdapter.ConnectCallback tableAreaCallback = new TableAreaListAdapter.ConnectCallback() {
        @Override
        public void itemCallback(int position, TableAreaModel model) {
            tableAreaListAdapter.setTag(position);
            initTableView(model.getTables());
        }
    };

    private TableGridAdapter.ConnectCallback tableCallback = new TableGridAdapter.ConnectCallback() {
        @Override
        public void itemCallback(int position, TableMode model) {
            // The status request is asynchronous, so the table name below is stored straight away.
            // The pad's own table is set only once the table is switched to or its order downloaded.
            getTableStatus(model.getTable_id());
            spImp.setCurrentTableId(model.getTable_name());
        }

        // A long-press does something only when the logged-in employee's group name is exactly
        // "Manager"; for any other or empty group it does nothing.
        @Override
        public void itemLongCallback(int position, TableMode model) {
            if (!TextUtils.isEmpty(EmployeeManage.getEmployee_group_name()) &&
                    EmployeeManage.getEmployee_group_name().equals("Manager")) {
                getTableStatus2(model.getTable_id());
            }

        }
    };

    /**
     * Asks for confirmation, then clears the table bound to this device's MAC with isLocal true,
     * which saves the local order and returns the pad to the main screen with no table.
     */
    private void logOutTableBtn() {
        showSweetDialog("Attention",
                "Be sure to log out of the current table number.",
                getResources().getString(R.string.dialog_btn_cancel),
                getResources().getString(R.string.dialog_btn_ok),
                new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        dismissInitSweetAlertDialog();
                    }
                }, new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        dismissInitSweetAlertDialog();
                        logOutTable(MacUtils.getMac(TableActivity.this),
                                true, orderSpImp.getTableCodeId());
                    }
                });
    }

    /**
     * Clears the table bound to mac on the server. isLocal true is this pad leaving its own table.
     * isLocal false is a manager clearing another device; the pad's own table is dropped only when
     * tableId matches it, and then the grid is reloaded.
     */
    private void logOutTable(String mac, final boolean isLocal,
                             final String tableId) {
        showSweetDialogLoading(loading);
        McPosTablesUtils.getInstance(this)
                .tableMacClear(mac, new McPosHttpCallback() {
                    @Override
                    public void onSuccessCallback(String result, McPosBaseModel model) {
                        if (isLocal) {
                            // The order is saved before clearOrder so the order id can still be
                            // read; clearOrder(null) then blanks the table and opens the main
                            // screen.
                            saveOrderData();
                            clearOrder(null);
                        } else {
                            if (orderSpImp.getTableCodeId().equals(tableId)) {
                                orderSpImp.setTableCodeId("");
                                orderSpImp.setTableCode("");
                                // onResume is called directly so the title redraws without the
                                // cleared table code.
                                clearOrderBase(false);
                                onResume();
                            }
                            init();
                        }
                        // The toast shows the server's message on both branches.
                        showToast(model.msg);
                    }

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

                    @Override
                    public void onSuccessCallback(String result) {
                    }
                });
    }

    /**
     * Same status request as getTableStatus, but its result goes to the manager-only menu logic in
     * tableStatus2 and the loading text differs.
     */
    private void getTableStatus2(String table_id) {
        showSweetDialogLoading("Check status...");
        McPosTablesUtils.getInstance(this)
                .tableStatus(table_id, new McPosHttpCallback() {
                    @Override
                    public void onSuccessCallback(String result, McPosBaseModel model) {
                        // model.data is parsed into a single TableMode that carries occupy,
                        // status, mac and the table name.
                        TableMode model1 = gson.fromJson(model.data, TableMode.class);
                        tableStatus2(model1);
                    }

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

                    @Override
                    public void onSuccessCallback(String result) {
                    }
                });

    }

    /**
     * Manager branch logic: occupy 1 with status 0 offers to clear the holding device (logOutTable
     * with that device's MAC, isLocal false); any positive status opens the operation menu; every
     * other combination only shows a notice.
     */
    private void tableStatus2(final TableMode tableStatusModel) {
        if (tableStatusModel.getTable_occupy() == 1 && tableStatusModel.getStatus() == 0) {
            showSweetDialog("Prompt",
                    "Make sure to clear the currently checked state.",
                    getResources().getString(R.string.dialog_btn_cancel),
                    getResources().getString(R.string.dialog_btn_ok),
                    new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            dismissInitSweetAlertDialog();
                        }
                    }, new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            dismissInitSweetAlertDialog();
                            logOutTable(tableStatusModel.getMac(), false,
                                    tableStatusModel.getTable_id());
                        }
                    });
        } else if (tableStatusModel.getStatus() > 0) {
            // The table id, name and MAC go to the operation dialog, which sends back the chosen
            // operation.
            showMenu2(tableStatusModel.getTable_id(), tableStatusModel.getTable_name(),
                    tableStatusModel.getMac());
        } else {
            setSweetDialogCancelButton(false);
            showSweetDialog("Prompt",
                    "No action selection.",
                    getResources().getString(R.string.dialog_btn_cancel),
                    getResources().getString(R.string.dialog_btn_ok),
                    new SweetAlertDialog.OnSweetClickListener() {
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
    }


    /**
     * The extras are keyed "0", "1" and "2"; the result comes back to onActivityResult under
     * request code 1000.
     */
    private void showMenu2(String tableId, String tableName, String mac) {
        Map<String, Object> map = new HashMap<>();
        map.put("0", tableId);
        map.put("1", tableName);
        map.put("2", mac);
        onStartActivityForResult(1000, OrderOperationDialogActivity.class, map);
    }

    /**
     * Plain tap path: fetches the table's live status before acting, so the choice uses server
     * state rather than the grid's cached TableMode.
     */
    private void getTableStatus(String table_id) {
        showSweetDialogLoading(loading);
        McPosTablesUtils.getInstance(this)
                .tableStatus(table_id, new McPosHttpCallback() {
                    @Override
                    public void onSuccessCallback(String result, McPosBaseModel model) {
                        TableMode model1 = gson.fromJson(model.data, TableMode.class);
                        tableStatusSwitch(model1);
                    }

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

                    @Override
                    public void onSuccessCallback(String result) {
                    }
                });

    }

    /**
     * Shown only when spImp.isNewOrderDialog() is true; the confirm button runs the same switch as
     * the direct path.
     */
    private void showOrderDialog(final TableMode entity) {
        showSweetDialog("Confirm the new order?",
                getResources().getString(R.string.dialog_btn_cancel),
                getResources().getString(R.string.dialog_btn_sure),
                new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismissWithAnimation();
                    }
                }, new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        switchTablePost(entity,entity.getTable_id(), entity.getOrder_id());
                    }
                });
    }

    /**
     * Decides what a tap does from server status. A null model shows a data error. With status 0:
     * occupy 1 held by this device with no local order closes the picker; occupy 1 with any mac or
     * macname shows "occupied"; occupy 0 with empty macname claims the table.
     */
    private void tableStatusSwitch(final TableMode model) {
        if (model == null) {
            showSweetDialog("Prompt",
                    "Table data error！",
                    getResources().getString(R.string.dialog_btn_cancel),
                    getResources().getString(R.string.dialog_btn_ok),
                    new SweetAlertDialog.OnSweetClickListener() {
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
        if (model.getStatus() == 0) {

            // Here this pad already holds the free table and has no order, so there is nothing to
            // switch and the picker just closes.
            if (model.getTable_occupy() == 1
                    && model.getMac().equals(MacUtils.getMac(TableActivity.this))
                    && TextUtils.isEmpty(orderSpImp.getOrderId())) {
                finishActivity();
                return;
            }
            if (model.getTable_occupy() == 1 && (
                    !TextUtils.isEmpty(model.getMacname()) ||
                            !TextUtils.isEmpty(model.getMac()))) {
                setSweetDialogCancelButton(false);
                showSweetDialog("Prompt",
                        "The table is occupied!",
                        getResources().getString(R.string.dialog_btn_cancel),
                        getResources().getString(R.string.dialog_btn_ok),
                        new SweetAlertDialog.OnSweetClickListener() {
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
            } else if (model.getTable_occupy() == 0 && TextUtils.isEmpty(
                    model.getMacname())) {
                if (spImp.isNewOrderDialog())
                    showOrderDialog(model);
                else
                    switchTablePost(model, model.getTable_id(), model.getOrder_id());
            }
        } else if (model.getStatus() > 0) {
            if (TextUtils.isEmpty(model.getMac()) || TextUtils.isEmpty(model.getMacname())) {
                switchTablePost(model, model.getTable_id(), model.getOrder_id());
            } else {
                if (model.getMac().equals(MacUtils.getMac(TableActivity.this))) {
                    downloadOrderPost(model.getTable_id());
                } else {
                    setSweetDialogCancelButton(false);
                    showSweetDialog("Prompt",
                            "The table is occupied! Unable to operate the order.",
                            getResources().getString(R.string.dialog_btn_cancel),
                            getResources().getString(R.string.dialog_btn_ok),
                            new SweetAlertDialog.OnSweetClickListener() {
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
            }
        }
    }

    /**
     * Claims tableId for this pad using its Firebase token. On success, a non-empty order_id means
     * the table already has an order, so that order is downloaded; otherwise the current local
     * order is saved and the pad moves to the new table.
     */
    private void switchTablePost(final TableMode entity,final String tableId, final String order_id) {
        // On success the loading dialog is not closed here: the download path shows it again and
        // closes it in its own onComplete, and the other path opens the main screen and finishes
        // this one.
        showSweetDialogLoading(checkout);
        McPosTablesUtils.getInstance(this)
                .switchTable(tableId, spImp.getFirebaseToken(), new McPosHttpCallback() {

                    @Override
                    public void onSuccessCallback(String result, McPosBaseModel model) {
                        if (!TextUtils.isEmpty(order_id))
                            downloadOrderPost(tableId);
                        else {
                            saveOrderData();
                            clearOrder(entity);
                            showToast(model.msg);
                        }
                    }

                    @Override
                    public void onFailureCallback(int code, String msg) {
                        dismissSweetAlertLoadingDialog();
                        showToast(msg);
                    }

                    @Override
                    public void onAuthorizationFailureCallback() {
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onSuccessCallback(String result) {
                    }
                });

    }

    /**
     * Copies the pad's open order into orderDao before the order state is reset; with no order id
     * there is nothing to save and it returns at once.
     */
    private void saveOrderData() {
        if (TextUtils.isEmpty(orderSpImp.getOrderId())) {
            return;
        }
        OrderDbModel orderDbModel = new OrderDbModel();
        orderDbModel.setOrderId(TextUtils.isEmpty(orderSpImp.getOrderId()) ? "" :
                orderSpImp.getOrderId());
        orderDbModel.setOrderType(orderSpImp.isOnlineTag() ? "Online" : "Offline");
        // In pay-and-send mode every order line is stored; otherwise only the lines OrderManage
        // reports as checked are stored.
        if (spImp.isPayAndSend())
            orderDbModel.setOrderJson(gson.toJson(OrderManage.getOrders()));
        else
            orderDbModel.setOrderJson(gson.toJson(OrderManage.getOrdersBycChecked()));
        // getOrderTime() is turned into text by string concatenation.
        orderDbModel.setCreateDate(orderSpImp.getOrderTime() + "");
        orderDbModel.setTableCode(orderSpImp.getTableCode());
        orderDbModel.setEatTag(orderSpImp.getEatTag());
        orderDbModel.setPayTag("");
        orderDbModel.setTips("");
        orderDbModel.setOrderDiscount(orderSpImp.getOrderDiscount());
        orderDbModel.setOrderServiceCharge(orderSpImp.getOrderServiceCharge());
        orderDbModel.setOrderTaxRate(spImp.getTax());
        orderDbModel.setTaxAfterDiscount(spImp.isTaxAfterDiscount());
        // Tax rate and the tax-after-discount flag come from the device settings in spImp, not
        // from the order store.
        orderDao.insertOrderByQuery(orderDbModel);
    }

    /**
     * Resets the order store and the order, order-model and payment managers only when an order id
     * exists, then binds the pad to entity's table or clears it when entity is null. The resets
     * run first and the table and employee values are written after them.
     */
    private void clearOrder(final TableMode entity) {
        if (!TextUtils.isEmpty(orderSpImp.getOrderId())) {
            orderSpImp.init();
            OrderManage.init();
            OrderModelManage.init();
            PaymentManage.init();
        }
        if (entity != null) {
            orderSpImp.setTableCode(entity.getTable_name());
            orderSpImp.setTableCodeId(entity.getTable_id());
        } else {
            orderSpImp.setTableCode("");
            orderSpImp.setTableCodeId("");
        }
        // The current logged-in employee becomes the order's employee, replacing any employee held
        // before.
        orderSpImp.setEmployeeId(EmployeeManage.getEmployee_id());
        orderSpImp.setEmployeeGroupName(EmployeeManage.getEmployee_group_name());
        orderSpImp.setEmployeeName(EmployeeManage.getEmployee_name());
        // Leaves the picker for the configured main screen; every claim or release path that
        // reaches clearOrder ends here.
        jumpActivityAndFinish(spImp.getMainClass(), true);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reads the operation OrderOperationDialogActivity returned: "0" is the operation name,
        // "1" the table id and "2" a MAC. Results with another request code, a non-OK result or no
        // data are ignored.
        if (resultCode == RESULT_OK && requestCode == 1000 && data != null) {
            String operation = data.getStringExtra("0");
            String table_id = data.getStringExtra("1");
            String mac = data.getStringExtra("2");
            if (operation.equals("invalidOrder")) {
                invalidOrder(table_id);
            } else if (operation.equals("completeOrder")) {
                completeOrder(table_id);
            } else if (operation.equals("downloadOrder")) {
                // A download is allowed only for the table this pad already holds; any other table
                // id shows the permissions notice and stops.
                if (!table_id.equals(orderSpImp.getTableCodeId())) {
                    setSweetDialogCancelButton(false);
                    showSweetDialog("Attention",
                            "Your current permissions are insufficient, please contact " +
                                    "the administrator for operation.",
                            getResources().getString(R.string.dialog_btn_cancel),
                            getResources().getString(R.string.dialog_btn_ok),
                            new SweetAlertDialog.OnSweetClickListener() {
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
                downloadOrder(table_id);
            } else if (operation.equals("emptyLocalOrder")) {
                // Emptying is refused while the pad has an order of its own, so that order is not
                // thrown away.
                if (!TextUtils.isEmpty(orderSpImp.getOrderId())) {
                    emptyLocalOrderTips();
                    return;
                }
                emptyLocalOrder(table_id);

            } else if (operation.equals("emptyKs")) {
                // "emptyKs" clears the device bound to that table, using the MAC the dialog
                // returned, as a remote logout.
                logOutTable(mac, false, table_id);
            }
        }
    }

    private void emptyLocalOrderTips() {
        setSweetDialogCancelButton(false);
        showSweetDialog("Attention",
                "Pad order has been generated and cannot be emptied. Please select another operation.",
                getResources().getString(R.string.dialog_btn_cancel),
                getResources().getString(R.string.dialog_btn_ok),
                new SweetAlertDialog.OnSweetClickListener() {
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

    /**
     * Asks for confirmation before the pad's local order state is saved and cleared.
     */
    private void emptyLocalOrder(final String table_id) {
        showSweetDialog("Attention",
                "Confirm to empty the current order!",
                getResources().getString(R.string.dialog_btn_cancel),
                getResources().getString(R.string.dialog_btn_sure),
                new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        dismissInitSweetAlertDialog();
                    }
                }, new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        dismissInitSweetAlertDialog();
                        emptyLocalOrderPost(table_id);
                    }
                });
    }

    /**
     * The value passed in is handed straight to downloadOrderPost, which sends it to the server as
     * a table id.
     */
    private void downloadOrder(final String order_id) {
        showSweetDialog("Attention",
                "Do you want to download the order!",
                getResources().getString(R.string.dialog_btn_cancel),
                getResources().getString(R.string.dialog_btn_sure),
                new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        dismissInitSweetAlertDialog();
                    }
                }, new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        dismissInitSweetAlertDialog();
                        // Fetches the order on the server for this id and loads it into the pad.
                        downloadOrderPost(order_id);
                    }
                });
    }

    /**
     * Confirming sends state "0" for this table; completeOrder sends "1" through the same request.
     */
    private void invalidOrder(final String table_id) {
        showSweetDialog("Attention",
                "This order has been Voided!",
                getResources().getString(R.string.dialog_btn_cancel),
                getResources().getString(R.string.dialog_btn_sure),
                new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        dismissInitSweetAlertDialog();
                    }
                }, new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        dismissInitSweetAlertDialog();
                        invalidAndCompleteOrderPost(table_id, "0");
                    }
                });
    }

    /**
     * Saves the local order under the label "EmptyLocalOrder Pad" and then clears it; no server
     * request is made.
     */
    private void emptyLocalOrderPost(String local_orderId) {
        saveOrderDataBase("EmptyLocalOrder Pad");
        clearOrderBase();
    }

    private void completeOrder(final String table_id) {
        showSweetDialog("Attention",
                "The current order has been completed!",
                getResources().getString(R.string.dialog_btn_cancel),
                getResources().getString(R.string.dialog_btn_sure),
                new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        dismissInitSweetAlertDialog();
                    }
                }, new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        dismissInitSweetAlertDialog();
                        invalidAndCompleteOrderPost(table_id, "1");

                    }
                });
    }

    /**
     * Reports a void ("0") or complete ("1") for table_id together with the order's employee. The
     * order id and action in the reply decide whether the pad's own order is affected.
     */
    private void invalidAndCompleteOrderPost(String table_id, final String state) {
        showSweetDialogLoading(checkout);
        McPosOrderUtils.getInstance(this, true)
                .orderTableStatus(table_id, state,
                        orderSpImp.getEmployeeId(), new McPosHttpCallback() {
                            @Override
                            public void onSuccessCallback(String result, McPosBaseModel model) {
                                // The reply data holds the affected order id and the action name.
                                OrderActionModel model1 = gson.fromJson(model.data, OrderActionModel.class);
                                setLocalOrder(model1.getOrder_id(), model1.getAction());
                                showToast(model.msg);
                            }

                            @Override
                            public void onFailureCallback(int code, String msg) {
                                showToast(msg);
                            }

                            @Override
                            public void onAuthorizationFailureCallback() {
                            }

                            @Override
                            public void onComplete() {
                                dismissInitSweetAlertDialog();
                            }

                            @Override
                            public void onSuccessCallback(String result) {
                            }
                        });

    }

    /**
     * If the server changed a different order than the pad's, only the grid is reloaded. If it
     * changed the pad's own order, that order is saved with the action name plus " Pad" (action
     * "X" gives "X Pad") and then cleared.
     */
    private void setLocalOrder(String order_id, String action) {
        if (!order_id.equals(orderSpImp.getOrderId())) {
            init();
            return;
        } else {
            saveOrderDataBase(action + " Pad");
            clearOrderBase();
            return;
        }
    }

    /**
     * Loads one order by its order id, sending this pad's table id and token, and passes the
     * result to the same loader as downloadOrderPost.
     */
    private void newDownloadOrderPost(String orderId) {
        showSweetDialogLoading(checkout);
        McPosOrderUtils.getInstance(this, true)
                .orderTableOrderById(orderId, orderSpImp.getTableCodeId(), spImp.getFirebaseToken(),
                        new McPosHttpCallback() {
                            @Override
                            public void onSuccessCallback(String result, McPosBaseModel model) {
                                setOrderDataByDownload(model.data);
                                showToast(model.msg);
                            }

                            @Override
                            public void onFailureCallback(int code, String msg) {
                                showToast(msg);
                            }

                            @Override
                            public void onAuthorizationFailureCallback() {
                            }

                            @Override
                            public void onComplete() {
                            }

                            @Override
                            public void onSuccessCallback(String result) {
                            }
                        });
    }

    /**
     * Asks the server for the open order on tableId, sending this pad's current table id and
     * Firebase token; the payload is applied by setOrderDataByDownload.
     */
    private void downloadOrderPost(String tableId) {
        showSweetDialogLoading(checkout);
        McPosOrderUtils.getInstance(this, true)
                .orderByTableId(tableId, orderSpImp.getTableCodeId(), spImp.getFirebaseToken(),
                        new McPosHttpCallback() {

                            @Override
                            public void onSuccessCallback(String result, McPosBaseModel model) {
                                setOrderDataByDownload(model.data);
                                showToast(model.msg);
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

                            @Override
                            public void onSuccessCallback(String result) {
                            }
                        });
    }

    /**
     * Makes the downloaded order the pad's order: it fills orderSpImp, replaces the OrderManage
     * lines and opens the main screen. A missing key or a non-numeric isPayBeforeSendOrder or
     * creattime throws, the catch shows "Data error!", and the screen stays open.
     */
    private void setOrderDataByDownload(String wenben) {

        try {
            if (TextUtils.isEmpty(wenben)) {
                showToast("Data error!");
                return;
            }
            showSweetDialogLoading(loading);
            JSONObject jsonObject;
            jsonObject = new JSONObject(wenben);
            String orders = jsonObject.getString("orders");
            String orderId = jsonObject.getString("order_id");
            String eatTag = jsonObject.getString("eatType");
            String employeeId = jsonObject.getString("employee_id");
            String employeeName = jsonObject.getString("employee_name");
            String employeeGroupName = jsonObject.getString("employee_group_name");
            String tableCode = jsonObject.getString("tableCode");
            String tableCodeId = jsonObject.getString("tableCodeId");
            String creattime = jsonObject.getString("creattime");
            // isPayBeforeSendOrder 1 turns pay-and-send on in spImp below; any other number turns
            // it off.
            int isPayBeforeSendOrder = Integer.parseInt(jsonObject.getString("isPayBeforeSendOrder"));
            String orderDiscount = jsonObject.getString("orderDiscount") != null ? jsonObject.getString("orderDiscount") : "";
            String orderServiceCharge = jsonObject.getString("orderServiceCharge") != null ? jsonObject.getString("orderServiceCharge") : "";
            orderSpImp.setOrderId(orderId);
            // Only the exact text "Eat in" means dine-in; any other eatType, including an empty
            // one, becomes take-out.
            int tag = eatTag.equals("Eat in") ? OrderSpImp.EAT_TAG.DINE_IN.ordinal() :
                    OrderSpImp.EAT_TAG.TAKE_OUT.ordinal();
            orderSpImp.setEatTag(tag);
            orderSpImp.setEmployeeId(employeeId);
            orderSpImp.setEmployeeName(employeeName);
            orderSpImp.setEmployeeGroupName(employeeGroupName);
            orderSpImp.setTableCode(tableCode);
            orderSpImp.setTableCodeId(tableCodeId);
            // creattime arrives in seconds and is stored in milliseconds, so 1200 becomes 1200000.
            orderSpImp.setOrderTime(Long.parseLong(creattime) * 1000);
            spImp.setPayAndSend(isPayBeforeSendOrder == 1);
            orderSpImp.setOrderServiceCharge(orderServiceCharge);
            orderSpImp.setOrderDiscount(orderDiscount);
            // OrderManage is reset before the downloaded lines are set, so lines from an earlier
            // order do not remain.
            List<OrderModel> orderModels = gson.fromJson(orders, OrderType);
            OrderManage.init();
            OrderManage.setOrderModels(orderModels);
            // The raw discount is replaced by the JSON of a discount model, negated when needed:
            // "10" is sent as "-10" and "-10" is left unchanged. An empty discount is left as it
            // is.
            if (!TextUtils.isEmpty(orderSpImp.getOrderDiscount()))
                orderSpImp.setOrderDiscount(gson.toJson(OrderManage.setOrderDiscountModel(OrderManage.DISCOUNT, "0", orderDiscount.contains("-") ? orderDiscount : "-" + orderDiscount)));
            // The service charge is likewise rewritten as the JSON of a service-charge model built
            // from the raw value.
            if (!TextUtils.isEmpty(orderSpImp.getOrderServiceCharge()))
                orderSpImp.setOrderServiceCharge(gson.toJson(OrderManage.setOrderServiceChargeModel(OrderManage.SERVICE_CHARGE, "0", orderSpImp.getOrderServiceCharge())));
            dismissSweetAlertLoadingDialog();
            jumpActivityAndFinish(spImp.getMainClass(), true);
        } catch (Exception e) {
            showToast("Data error!");
            e.printStackTrace();
        }

    }

    /**
     * Acts on the action named in a status payload: "OrderOpen" downloads by the given id,
     * "OrderVoided" and "OrderComplete" save the local order and clear it, and any other action
     * does nothing. Bad JSON is only logged.
     */
    public void setOrderState(String wenben, String order_id) {
        try {
            JSONObject jsonObject = new JSONObject(wenben);
            String action = jsonObject.getString("action");
            if (action.equals("OrderOpen")) {
                downloadOrderPost(order_id);
            } else if (action.equals("OrderVoided")) {
                saveOrderData();
                clearOrderBase();
            } else if (action.equals("OrderComplete")) {
                saveOrderData();
                clearOrderBase();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the server for the order status of table_id and passes the reply to setOrderState
     * together with that same table id.
     */
    private void getOrderStatusByTableId(final String table_id, final TableMode model) {
        showSweetDialogLoading(loading);
        McPosOrderUtils.getInstance(this, true)
                .orderStatusByTableId(table_id, new McPosHttpCallback() {

                    @Override
                    public void onSuccessCallback(String result, McPosBaseModel model) {
                        setOrderState(model.data, table_id);
                        showToast(model.msg);
                    }

                    @Override
                    public void onFailureCallback(int code, String msg) {
                        showToast(msg);
                    }


                    @Override
                    public void onAuthorizationFailureCallback() {
                    }

                    @Override
                    public void onComplete() {
                        dismissInitSweetAlertDialog();
                    }

                    @Override
                    public void onSuccessCallback(String result) {
                    }
                });
    }

    /**
     * Opens the same operation dialog as showMenu2 but sends no MAC, so the "2" extra comes from
     * whatever the dialog returns.
     */
    private void showMenu(String tableId, String tableName) {
        Map<String, Object> map = new HashMap<>();
        map.put("0", tableId);
        map.put("1", tableName);
        onStartActivityForResult(1000, OrderOperationDialogActivity.class, map);
    }

    /**
     * Asks the server to open table_id for this pad, sending its current table id and token; on
     * success the local order is saved and the pad moves to entity's table through clearOrder.
     */
    private void setTableToPos(final TableMode entity, String table_id) {
        showSweetDialogLoading(checkout);
        McPosTablesUtils.getInstance(this)
                .tableOpen(table_id, orderSpImp.getTableCodeId(),
                        spImp.getFirebaseToken(),
                        new McPosHttpCallback() {

                            @Override
                            public void onSuccessCallback(String result, McPosBaseModel model) {
                                saveOrderData();
                                clearOrder(entity);
                                showToast(model.msg);
                            }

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

                            @Override
                            public void onSuccessCallback(String result) {
                            }
                        });
    }

    /**
     * Asks the server to empty table_id. On success the local order is saved, the pad's table is
     * blanked only if it was this table, and the grid is reloaded; the order managers are not
     * reset here.
     */
    private void emptyTableToPos(final TableMode model, final String table_id) {
        showSweetDialogLoading(checkout);
        McPosTablesUtils.getInstance(this)
                .tableEmpty(table_id, new McPosHttpCallback() {

                    @Override
                    public void onSuccessCallback(String result, McPosBaseModel model) {
                        saveOrderData();
                        if (orderSpImp.getTableCodeId().equals(table_id)) {
                            orderSpImp.setTableCodeId("");
                            orderSpImp.setTableCode("");
                        }
                        init();
                        showToast(model.msg);
                    }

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

                    @Override
                    public void onSuccessCallback(String result) {
                    }
                });
    }


}
