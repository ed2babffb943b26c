/*
 * Shows one menu item with its option groups and sizes, lets the user pick option values, a menu
 * size and a quantity, and hands the finished order back to the calling activity. The menu model
 * and an existing order arrive as fragment arguments "0" and "1". onFragmentActivityCreated builds
 * the option list and the selected-items list, then replays the existing order into them. Two
 * structures are kept in step by the adapter callbacks: optionsMap holds the order data per option
 * id, and optionValueList holds the rows shown as selected, which assemblyData edits and
 * upOptionData then pushes to the list. The order button validates through
 * checkOptionsAndMenuSize, and assemblyOrderModel returns the result with RESULT_OK before
 * finishing the activity.
 */
package com.order.pad.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.order.pad.R;
import com.order.pad.adapter.OptionItemListHorizontalAdapter;
import com.order.pad.adapter.OptionListRecyclerAdapter;
import com.order.pad.adapter.OptionMenuSizeListHorizontalAdapter;
import com.order.pad.adapter.OptionSelectedListAdapter;
import com.order.pad.base.BaseProjectFragment;
import com.order.pad.manage.OrderManage;
import com.order.pad.model.MenuModel;
import com.order.pad.model.MenuOptionsModel;
import com.order.pad.model.MenuSizeModel;
import com.order.pad.model.OptionIdAndQuy;
import com.order.pad.model.OptionMapModel;
import com.order.pad.model.OptionValue;
import com.order.pad.model.OptionValueByOptionId;
import com.order.pad.model.OrderModel;
import com.order.pad.model.OrderOptionsModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OptionInfoFragment extends BaseProjectFragment {

    /**
     * Menu item being configured, read from argument "0"; its option groups and sizes decide what
     * the option list shows and what validation requires.
     */
    private MenuModel menuModel;
    /**
     * Existing order read from argument "1"; its quantity, options and size prefill the screen,
     * and its id is copied into the result when above zero.
     */
    private OrderModel orderModelBase;
    //button
    private Button orderBtn;
    private ImageButton lessenOrderBtn, addOrderBtn;
    //textview
    private TextView orderQuantity;
    //recyclerview
    private RecyclerView optionSelectedRecyclerView, optionListRecyclerView;
    private OptionSelectedListAdapter optionSelectedListAdapter;
    private OptionListRecyclerAdapter optionListRecyclerAdapter;
    //fresco
    private SimpleDraweeView goodsIv;
    //textview
    private TextView goodsName;
    //HashMap
    private Map<String, OptionMapModel> optionsMap = new HashMap<>();
    /**
     * Rows of the selected-items list, newest first because new rows are inserted at index 0.
     * There is one row per radio/select group, one per checked checkbox value, and assemblyData
     * keeps at most one menu size row.
     */
    private List<OptionValueByOptionId> optionValueList = new ArrayList<>();

    @Override
    public void onFragmentCreate() {
        // Without arguments both models would stay null, so the screen shows a toast and closes
        // instead of continuing.
        Bundle bundle = getArguments();
        if (bundle != null) {
            menuModel = (MenuModel) bundle.getSerializable("0");
            orderModelBase = (OrderModel) bundle.getSerializable("1");
        } else {
            showToast("Data error.");
            finishActivity();
        }
    }

    @Override
    public int setFragmentContentView() {
        return R.layout.option_info_fragment;
    }

    @Override
    protected boolean isTitleView() {
        return false;
    }

    @Override
    public void post(Object o) {

    }

    @Override
    public void post() {

    }

    @Override
    public void findFragmentViewById(View view, Bundle savedInstanceState) {
        orderBtn = view.findViewById(R.id.orderBtn);
        lessenOrderBtn = view.findViewById(R.id.lessenOrderBtn);
        addOrderBtn = view.findViewById(R.id.addOrderBtn);

        orderQuantity = view.findViewById(R.id.orderQuantity);

        optionSelectedRecyclerView = view.findViewById(R.id.optionSelectedRecyclerView);
        optionListRecyclerView = view.findViewById(R.id.optionListRecyclerView);

        goodsIv = view.findViewById(R.id.goodsIv);
        goodsName = view.findViewById(R.id.goodsName);
    }

    @Override
    public void setFragmentListener() {
        // If isMaxTagAdd reports true, the dialog is shown instead; otherwise the order is
        // validated and returned with messages enabled.
        orderBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isMaxTagAdd()) {
                    showMaxDialog();
                } else {
                    addToOrder(true);
                }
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

        // Swaps the minus button image whenever the quantity text changes, including the
        // programmatic setText calls in initOrderModelData and setQuantity.
        orderQuantity.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // For example, text "1" shows the disabled icon and "2" restores the normal one;
                // setQuantity separately refuses to step below 1.
                if (Integer.parseInt(s.toString().trim()) == 1) {
                    setQuantityBtn(false);
                } else {
                    setQuantityBtn(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onFragmentActivityCreated() {
        // Runs after the views are bound. The option list and the selected list must exist before
        // initOrderModelData, because its replay calls upOptionData, which does nothing while
        // optionSelectedListAdapter is null.
        goodsName.setText(OrderManage.getMenuNameByLanguage(getContext(), menuModel));
        //饭菜的图片
        goodsIv.setImageURI(Uri.parse(menuModel.getMenu_photo()));

        initOptionAndMenuSize();

        initOptionSelected();

        initOrderModelData();
    }

    //初始化数据
    private void initOrderModelData() {
        // A quantity of zero or less in the existing order falls back to "1".
        if (orderModelBase.getQuantity() > 0) {
            orderQuantity.setText(String.valueOf(orderModelBase.getQuantity()));//Quantity
        } else {
            orderQuantity.setText("1");
        }

        // Adopts the existing order's map object itself, so later selections edit that same map.
        if (orderModelBase.getOptionsMap() != null) {
            optionsMap = orderModelBase.getOptionsMap();
        }

        // The size row is replayed only when both the size model and its id are present;
        // assemblyData adds it at index 0 with option id "".
        if (orderModelBase.getMenuSizeModel() != null && orderModelBase.getMenu_size() != null) {
            assemblyData(null, "", "Menu Size", orderModelBase.getMenuSizeModel());
            upOptionData();//刷新数据
        }

        // Replays each chosen value into the selected list only; optionsMap already holds them.
        // upOptionData runs after every value, so each new row gets its own insert notification.
        // For example, an order with a size and two checkbox values yields three rows, with the
        // last value replayed on top.
        if (orderModelBase.getOptionsMap() != null) {
            Map<String, OptionMapModel> mapModelMap = orderModelBase.getOptionsMap();
            if (mapModelMap != null && mapModelMap.size() > 0) {
                for (Map.Entry<String, OptionMapModel> mapModelEntry : mapModelMap.entrySet()) {
                    OptionMapModel optionMapModel = mapModelEntry.getValue();
                    if (optionMapModel != null && optionMapModel.getOptionValueMap() != null && optionMapModel.getOptionValueMap().size() > 0) {
                        for (Map.Entry<String, OptionValue> stringOptionValueEntry : optionMapModel.getOptionValueMap().entrySet()) {
                            assemblyData(stringOptionValueEntry.getValue(), optionMapModel.getOption_id(), optionMapModel.getDisplayType(), null);
                            upOptionData();
                        }
                    } else {
                        // An option entry with no values is skipped, and later entries are still
                        // added to the selected list.
                        continue;
                    }
                }
            }
        }
    }

    /**
     * 初始化当前选中项
     */
    private void initOptionSelected() {
        // The adapter gets optionValueList itself, and deletions come back through
        // optionSelectedConnectCallback.
        optionSelectedListAdapter = new OptionSelectedListAdapter(getContext(), optionValueList, optionSelectedConnectCallback);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        optionSelectedRecyclerView.setLayoutManager(layoutManager);
        optionSelectedRecyclerView.setItemViewCacheSize(10);
        optionSelectedRecyclerView.setAdapter(optionSelectedListAdapter);
    }

    // 初始化options和size
    private void initOptionAndMenuSize() {
        // The option list is built only when the menu has options or sizes. When it is not built,
        // optionListRecyclerAdapter stays null, and the null checks in the delete callback, the
        // size validation and assemblyOrderModel then treat the size as neither chosen nor
        // demanded.
        if ((menuModel.getMenu_options() != null && menuModel.getMenu_options().size() > 0)
                || (menuModel.getMenu_sizes() != null && menuModel.getMenu_sizes().size() > 0)) {
            optionListRecyclerAdapter = new OptionListRecyclerAdapter(getActivity(), menuModel.getMenu_options(),
                    menuModel.getMenu_sizes(), optionItemCallback, optionMenuSizeItemCallback);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            optionListRecyclerView.setLayoutManager(layoutManager);
            optionListRecyclerView.setItemViewCacheSize(10);
            optionListRecyclerView.setAdapter(optionListRecyclerAdapter);
        }
    }

    /**
     * 刷新数据
     */
    private void upOptionData() {
        // Picks the notification from upDataPosition, which the last assemblyData call left
        // behind. A value of -1 means a row was inserted at index 0, so only that insert is
        // announced and the list jumps to the top. Otherwise the row at that index was edited in
        // place, for example 2 for the third row, so the whole list is refreshed and scrolled to
        // it.
        if (optionSelectedListAdapter != null) {
            optionSelectedListAdapter.setModels(optionValueList);
            if (upDataPosition < 0) {
                optionSelectedListAdapter.notifyItemInserted(0);
                optionSelectedRecyclerView.scrollToPosition(0);
            } else {
                optionSelectedListAdapter.notifyDataSetChanged();
                optionSelectedRecyclerView.smoothScrollToPosition(upDataPosition);
            }
        }
    }

    /**
     * Handles removal of a selected row. Each display type removes the row, resets the matching
     * control in the option list, and for options also drops the value from optionsMap through
     * syncData.
     */
    private OptionSelectedListAdapter.ConnectCallback optionSelectedConnectCallback = new OptionSelectedListAdapter.ConnectCallback() {

        @Override
        public void itemDeleteCallback(int position, OptionValueByOptionId optionValueByOptionId, String displayType) {
            // adapterMap only holds groups the user tapped in this session, so replayed groups are
            // missing from it; the branches below fall back to the option list's own adapter map.
            OptionItemListHorizontalAdapter optionAdapter = adapterMap.get(optionValueByOptionId.getOption_id());
            if (displayType.equals("radio") || displayType.equals("select")) {//删除数据
                if (optionSelectedListAdapter != null) {
                    optionSelectedListAdapter.removeItem(position);
                }

                if (optionAdapter != null) {
                    optionAdapter.setOptionsValuesId("", -1);
                    optionAdapter.notifyDataSetChanged();
                } else {
                    if (optionListRecyclerAdapter != null) {
                        OptionItemListHorizontalAdapter optionAdapter2 = optionListRecyclerAdapter.getAdapterMap().get(optionValueByOptionId.getOption_id());
                        if (optionAdapter2 != null) {
                            optionAdapter2.setOptionsValuesId("", -1);
                            optionAdapter2.notifyDataSetChanged();
                        }
                    }
                }

                syncData(optionValueByOptionId.getOption_id(), optionValueByOptionId.getOptionValue().getOption_value_id(), displayType, position);//syncData
            } else if (displayType.equals("checkbox")) {//删除数据
                if (optionSelectedListAdapter != null) {
                    optionSelectedListAdapter.removeItem(position);
                }

                // A removed checkbox value has its quantity set to 0 in whichever group adapters
                // can be found, then those adapters are redrawn.
                if (optionAdapter != null) {
                    optionAdapter.getValuesMapQuantity().put(optionValueByOptionId.getOptionValue().getOption_value_id(), 0);
                    optionAdapter.notifyDataSetChanged();
                }

                if (optionListRecyclerAdapter != null) {
                    OptionItemListHorizontalAdapter optionAdapter2 = optionListRecyclerAdapter.getAdapterMap().get(optionValueByOptionId.getOption_id());
                    if (optionAdapter2 != null) {
                        optionAdapter2.getValuesMapQuantity().put(optionValueByOptionId.getOptionValue().getOption_value_id(), 0);
                        optionAdapter2.notifyDataSetChanged();
                    }
                }

                syncData(optionValueByOptionId.getOption_id(), optionValueByOptionId.getOptionValue().getOption_value_id(), displayType, position);//syncData
            } else if (displayType.equals("Menu Size")) {//删除数据
                if (optionSelectedListAdapter != null) {
                    optionSelectedListAdapter.removeItem(position);
                }

                if (optionListRecyclerAdapter != null && optionListRecyclerAdapter.getMenuSizeListHorizontalAdapter() != null) {
                    optionListRecyclerAdapter.getMenuSizeListHorizontalAdapter().setMenuSizeValues(null);
                }
            }
        }
    };

    /**
     * Tapping a size stores it in the size adapter, which is where validation and
     * assemblyOrderModel read it, then replaces or adds the single size row.
     */
    private OptionMenuSizeListHorizontalAdapter.ConnectCallback optionMenuSizeItemCallback = new OptionMenuSizeListHorizontalAdapter.ConnectCallback() {

        @Override
        public void addItemCallback(int position, MenuSizeModel menuSizeModel, OptionMenuSizeListHorizontalAdapter optionMenuSizeListHorizontalAdapter) {
            if (optionMenuSizeListHorizontalAdapter != null) {
                optionMenuSizeListHorizontalAdapter.setMenuSizeValues(menuSizeModel);
            }
            assemblyData(null, "", "Menu Size", menuSizeModel);
            upOptionData();//刷新数据
        }

        @Override
        public void itemCallback(int position, MenuSizeModel menuSizeModel) {

        }
    };

    // OptionItemListHorizontalAdapter按钮的点击事件
    private OptionItemListHorizontalAdapter.ConnectCallback optionItemCallback = new OptionItemListHorizontalAdapter.ConnectCallback() {

        // Each tap records the tapped group's adapter under its option id so a later delete can
        // reset that group. Radio and select picks are always accepted.
        @Override
        public boolean itemRadioCallback(int position, OptionValue optionValue, MenuOptionsModel menuOptionsModel, int quantity, OptionItemListHorizontalAdapter optionItemListHorizontalAdapter) {
            adapterMap.put(menuOptionsModel.getOption_id(), optionItemListHorizontalAdapter);
            return itemRadioCallbackLegal(menuOptionsModel.getDisplay_type(), menuOptionsModel.getMenu_option_id(), menuOptionsModel.getOption_name(), menuOptionsModel.getOption_id()
                    , optionValue.getOption_value_id(), optionValue, quantity);//Legal
        }

        @Override
        public boolean itemCheckboxCallback(int position, boolean isCheck, OptionValue optionValue, MenuOptionsModel menuOptionsModel, OptionItemListHorizontalAdapter optionItemListHorizontalAdapter) {
            adapterMap.put(menuOptionsModel.getOption_id(), optionItemListHorizontalAdapter);
            return itemCheckboxCallbackLegal(menuOptionsModel.getDisplay_type(), menuOptionsModel.getMenu_option_id(), menuOptionsModel.getOption_name(), menuOptionsModel.getOption_id(),
                    optionValue.getOption_value_id(), isCheck, menuOptionsModel.getMax_option(), optionValue);//Legal
        }

        // The value's adapter receives true when the increment was accepted and false when a limit
        // refused it.
        @Override
        public boolean itemCheckboxAddQuantity(int position, OptionValue optionValue, MenuOptionsModel menuOptionsModel, int quantity, OptionItemListHorizontalAdapter optionItemListHorizontalAdapter) {
            adapterMap.put(menuOptionsModel.getOption_id(), optionItemListHorizontalAdapter);
            return itemCheckAddSumCallbackLegal(menuOptionsModel.getDisplay_type(), menuOptionsModel.getMenu_option_id(), menuOptionsModel.getOption_name(), menuOptionsModel.getOption_id(),
                    optionValue.getOption_value_id(), menuOptionsModel.getMax_option(), optionValue.getMaxnum(), optionValue, quantity);//Legal
        }

        @Override
        public boolean itemCheckboxLessenQuantity(int position, OptionValue optionValue, MenuOptionsModel menuOptionsModel, int quantity, OptionItemListHorizontalAdapter optionItemListHorizontalAdapter) {
            return false;
        }

        @Override
        public void upDataViewCallback() {
            upOptionData();//刷新数据
        }
    };

    /**
     * Written by assemblyData and read by upOptionData; -1 means the last change inserted a new
     * row at index 0.
     */
    private int upDataPosition = -1;
    private Map<String, OptionItemListHorizontalAdapter> adapterMap = new HashMap<>();

    /**
     * Replaces the group's entry with a map holding only the new value, so a radio or select group
     * never keeps two values. item refers to the same OptionValue object, so its app_quantity is
     * set on the object the adapter passed in. assemblyData then swaps the value inside the
     * group's existing row, or adds a row when the group has none.
     */
    private boolean itemRadioCallbackLegal(String displayType, String menuOptionId, String optionName, String optionId, String value, OptionValue optionValue, int quantity) {
        if (optionsMap.get(optionId) != null) {
            optionsMap.remove(optionId);
            optionsMap.put(optionId, new OptionMapModel());
        } else {
            optionsMap.put(optionId, new OptionMapModel());
        }
        Map<String, OptionValue> optionValueMap = new HashMap<>();
        OptionValue item = optionValue;
        item.setApp_quantity(quantity);
        optionValueMap.put(value, item);
        optionsMap.put(optionId, new OptionMapModel(menuOptionId, optionName, optionId, displayType, optionValueMap));
        assemblyData(optionValue, optionId, displayType, null);//Refresh data
        return true;
    }

    /**
     * 数量加1作出限制
     * maxTag 最大勾选数量
     * maxNum 这一项最大数量
     */
    private boolean itemCheckAddSumCallbackLegal(String displayType, String menuOptionId, String optionName, String optionId, String value, int maxTag, int maxNum, OptionValue optionValue, int quantity) {
        // Assumes the option and value are already in optionsMap, as the checkbox callback puts
        // them. The per-value cap maxNum is tested on the current quantity first, then the group
        // cap maxTag on the group total, where zero or less means no group cap. For example, with
        // maxNum 3 a value at quantity 3 is refused, and with maxTag 4 and a group total of 4 any
        // increment is refused; otherwise the stored quantity becomes quantity + 1.
        int optionCheckSums = getAllCheckSum(optionId);
        if (quantity >= maxNum) {//不能超过最大数量
            showLegalMsg(OrderManage.getMenuOptionNameByLanguage(getContext(), optionValue), maxNum);
            return false;
        }

        if (maxTag > 0) {
            if (optionCheckSums >= maxTag) {
                showLegalMsg(maxTag);
                return false;
            }
        }

        Map<String, OptionValue> optionValueMap = optionsMap.get(optionId).getOptionValueMap();
        OptionValue item = optionValueMap.get(value);//获取旧值然后修改数量
        item.setApp_quantity(quantity + 1);
        optionValueMap.put(value, item);
        assemblyData(item, optionId, displayType, null);//refresh data
        return true;
    }

    /**
     * 根据MaxTag作出限制
     */
    private boolean itemCheckboxCallbackLegal(String displayType, String menuOptionId, String optionName, String optionId, String value, boolean isCheck, int maxTag, OptionValue optionValue) {
        if (optionsMap.get(optionId) == null) {
            optionsMap.put(optionId, new OptionMapModel());
        }

        // The group total sums app_quantity over the group's values, so a value counted twice
        // fills two places toward maxTag.
        if (maxTag > 0) {
            if (isCheck && getAllCheckSum(optionId) >= maxTag) {
                showLegalMsg(maxTag);
                return false;
            }
        }

        // Unchecking only drops the value from optionsMap and returns true; the row in the
        // selected list is not touched here.
        if (!isCheck) {
            optionsMap.get(optionId).getOptionValueMap().remove(value);
            return true;
        }

        if (isCheck) {
            OptionMapModel mapModel = optionsMap.get(optionId);
            mapModel.setOption_id(optionId);
            mapModel.setOption_name(optionName);
            mapModel.setMenu_option_id(menuOptionId);
            mapModel.setDisplayType(displayType);
            Map<String, OptionValue> optionValueMap = mapModel.getOptionValueMap();
            optionValueMap.put(value, optionValue);
            mapModel.setOptionValueMap(optionValueMap);
            optionsMap.put(optionId, mapModel);
            // A second check on the number of distinct values: if adding this one pushes the count
            // above a positive maxTag, the value is removed again and the check is refused.
            if (optionsMap.get(optionId).getOptionValueMap().size() > maxTag && maxTag > 0) {
                optionsMap.get(optionId).getOptionValueMap().remove(value);
                showLegalMsg(maxTag);
                return false;
            } else {
                assemblyData(optionValue, optionId, displayType, null);//Refresh data
                return true;
            }
        } else {
            return false;
        }
    }

    /**
     * 提示达到最大勾选
     */
    private void showLegalMsg(int maxTag) {
        showToast("The most optional item " + maxTag);
    }

    /**
     * 提示达到最大数量
     */
    private void showLegalMsg(String optionName, int maxNum) {
        showToast("The most optional " + optionName + " item " + maxNum);
    }

    /**
     * 提示最少勾选多少
     *
     * @param mintag
     */
    private void showLegalMinMsg(String optionName, int mintag) {
        showToast("This" + optionName + " option selects at least " + mintag + " items");
    }

    /**
     * 显示必选的英文提示
     */
    private void showRequiredToast(String option_name) {
        showToast("Please select a " + option_name);
    }


    /**
     * Returns 0 when the group is absent, has no value map or has an empty one, and skips null
     * values. For example, values with app_quantity 2 and 1 give 3.
     */
    private int getAllCheckSum(String optionId) {
        OptionMapModel optionMapModel = optionsMap.get(optionId);
        int checkSum = 0;
        if (optionMapModel != null) {
            Map<String, OptionValue> optionValueMap = optionMapModel.getOptionValueMap();
            if (optionValueMap != null && (optionValueMap == null || optionValueMap.size() != 0)) {
                for (Map.Entry<String, OptionValue> optionValueMapEntry : optionValueMap.entrySet()) {
                    if (optionValueMapEntry.getValue() != null) {
                        checkSum = checkSum + optionValueMapEntry.getValue().getApp_quantity();
                    }
                }
            }
        }
        return checkSum;
    }

    /**
     * 相同的数据放到相同的对象里
     */
    private void assemblyData(OptionValue optionValue, String optionId, String displayType, MenuSizeModel menuSizeModel) {
        // Finds the row to update: checkbox rows by option id and value id, radio and select rows
        // by option id alone, and the size row by display type. A match is updated in place and
        // its index is stored in upDataPosition; isSize records whether a row was found. Otherwise
        // a new row goes in at index 0 and upDataPosition becomes -1. Any other display type
        // matches no branch, so each call adds a new row. The list is not notified here; callers
        // follow with upOptionData.
        boolean isSize = false;

        if (displayType.equals("checkbox")) {
            for (int i = 0; i < optionValueList.size(); i++) {
                if (optionValueList.get(i).getOption_id().equals(optionId) && optionValueList.get(i).getOptionValue().getOption_value_id().equals(optionValue.getOption_value_id())) {
                    optionValueList.get(i).setOptionValue(optionValue);
                    isSize = true;
                    upDataPosition = i;
                    break;
                }
            }
        } else if (displayType.equals("radio") || displayType.equals("select")) {
            for (int i = 0; i < optionValueList.size(); i++) {
                if (optionValueList.get(i).getOption_id().equals(optionId)) {
                    optionValueList.get(i).setOptionValue(optionValue);
                    isSize = true;
                    upDataPosition = i;
                    break;
                }
            }
        } else if (displayType.equals("Menu Size")) {
            for (int i = 0; i < optionValueList.size(); i++) {
                if (optionValueList.get(i).getDisplay_type().equals(displayType)) {
                    optionValueList.get(i).setMenuSizeModel(menuSizeModel);
                    isSize = true;
                    upDataPosition = i;
                    break;
                }
            }
        }
        if (!isSize) {
            if (displayType.equals("Menu Size")) {
                OptionValueByOptionId optionValueByOptionId = new OptionValueByOptionId();
                optionValueByOptionId.setMenuSizeModel(menuSizeModel);
                optionValueByOptionId.setOption_id(optionId);
                optionValueByOptionId.setDisplay_type(displayType);
                optionValueList.add(0, optionValueByOptionId);
                upDataPosition = -1;
            } else {
                OptionValueByOptionId optionValueByOptionId = new OptionValueByOptionId();
                optionValueByOptionId.setOptionValue(optionValue);
                optionValueByOptionId.setOption_id(optionId);
                optionValueByOptionId.setDisplay_type(displayType);
                optionValueList.add(0, optionValueByOptionId);
                upDataPosition = -1;
            }
        }
    }

    /**
     * 同步数据，删除数据
     */
    private void syncData(String optionId, String optionValueId, String displayType, int position) {
        // Keeps optionsMap in step after a row is deleted: a radio or select group is dropped
        // whole, while a checkbox group loses one value and is dropped once it has none left.
        // Sizes are not stored in the map, so their branch is empty.
        if (displayType.equals("radio") || displayType.equals("select")) {
            optionsMap.remove(optionId);
        } else if (displayType.equals("checkbox")) {
            optionsMap.get(optionId).getOptionValueMap().remove(optionValueId);
            if (optionsMap.get(optionId).getOptionValueMap() == null || optionsMap.get(optionId).getOptionValueMap().size() == 0) {
                optionsMap.remove(optionId);
            }
        } else if (displayType.equals("Menu Size")) {

        }
    }


    /**
     * @param isShowMessage 是否显示提示
     */
    private boolean checkOptionsAndMenuSize(boolean isShowMessage) {
        // Stops at the first required group that fails, so only one message appears. For radio and
        // select any positive total passes. Other types need at least min_option when it is above
        // zero, otherwise any positive total. For example, min_option 2 with a total of 1 fails
        // with the "at least 2" message. An empty optionsMap fails the first required group
        // outright. The menu size is checked last.
        boolean isLegal = true;
        /**
         * 判断Option是否必选&&勾选至少多少
         */
        if (menuModel.getMenu_options() != null && menuModel.getMenu_options().size() > 0) {
            for (MenuOptionsModel menuOption : menuModel.getMenu_options()) {
                if (menuOption.getRequired() == 1) {//检查必选
                    if (optionsMap != null && optionsMap.size() > 0) {
                        if (menuOption.getDisplay_type().equals("radio") || menuOption.getDisplay_type().equals("select")) {
                            if (getAllCheckSum(menuOption.getOption_id()) == 0) {
                                if (isShowMessage) {
                                    showRequiredToast(menuOption.getOption_name());
                                }
                                return false;
                            }
                        } else {//这里是检查勾选多少项
                            if (menuOption.getMin_option() > 0) {//Menu_option中至少勾选数量检查
                                if (getAllCheckSum(menuOption.getOption_id()) < menuOption.getMin_option()) {
                                    if (menuOption.getMin_option() == 1) {
                                        showRequiredToast(menuOption.getOption_name());
                                    } else {
                                        showLegalMinMsg(menuOption.getOption_name(), menuOption.getMin_option());
                                    }
                                    return false;
                                }
                            } else {//Menu_option检查必选
                                if (getAllCheckSum(menuOption.getOption_id()) == 0) {
                                    if (isShowMessage) {
                                        showRequiredToast(menuOption.getOption_name());
                                    }
                                    return false;
                                }
                            }

                        }
                    } else {
                        if (isShowMessage) {
                            showRequiredToast(menuOption.getOption_name());
                        }
                        return false;
                    }

                }
            }
        }

        /**
         * 当Menu_sizes不为空时检查
         */
        boolean isSize = false;
        if (menuModel.getMenu_sizes() != null && menuModel.getMenu_sizes().size() > 0) {//Size
            isSize = true;
        }

        if (isSize && optionListRecyclerAdapter != null && optionListRecyclerAdapter.getMenuSizeListHorizontalAdapter() != null && optionListRecyclerAdapter.getMenuSizeListHorizontalAdapter().getMenuSizeValues() == null) {
            if (isShowMessage) {
                showToast("Please select a menu size");
            }
            isLegal = false;
        }
        return isLegal;
    }

    @Override
    protected boolean isIntentAnimation() {
        return true;
    }

    /**
     * The time limit and send-to-kitchen checks come first; only when both pass is the selection
     * validated and returned.
     */
    public void addToOrder(boolean isShowMessage) {
        if (isAddOrderBySpecialTime(menuModel.getCategory_id())) {//点餐时间的限制
            isAddOrderBySpecialTimeDialog();//显示不能点餐
        } else if (!isAddOrderBySendToKitchen()) {//发送到厨房检查，如果不是正常状态
            isAddOrderBySendToKitchenDialog();
        } else {
            boolean isLegal = checkOptionsAndMenuSize(isShowMessage);
            assemblyOrderModel(isLegal, isShowMessage);//组装好数据
        }
    }

    /**
     * 封装数据
     *
     * @param isLegal        是否检查合法
     * @param isShowMessages 是否显示相关提示
     */
    private void assemblyOrderModel(boolean isLegal, boolean isShowMessages) {
        OrderModel orderModel = new OrderModel();
        orderModel.setGoods(menuModel);
        orderModel.setMenu_id(menuModel.getMenu_id());
        // The count comes from the on-screen quantity text, not from the existing order.
        orderModel.setQuantity(Integer.parseInt(orderQuantity.getText().toString().trim()));
        orderModel.setOptionsMap(optionsMap);
        // The size is written only when the menu has sizes and one is chosen in the size adapter;
        // otherwise the size model is null and its id is "".
        if (menuModel.getMenu_sizes() != null && menuModel.getMenu_sizes().size() > 0
                && optionListRecyclerAdapter != null && optionListRecyclerAdapter.getMenuSizeListHorizontalAdapter() != null && optionListRecyclerAdapter.getMenuSizeListHorizontalAdapter().getMenuSizeValues() != null) {
            orderModel.setMenuSizeModel(optionListRecyclerAdapter.getMenuSizeListHorizontalAdapter().getMenuSizeValues());
            orderModel.setMenu_size(optionListRecyclerAdapter.getMenuSizeListHorizontalAdapter().getMenuSizeValues().getMenu_size_id());
        } else {
            orderModel.setMenuSizeModel(null);
            orderModel.setMenu_size("");
        }
        //OrderOptionsModel
        if (menuModel.getMenu_options() != null && menuModel.getMenu_options().size() > 0) {
            List<OrderOptionsModel> mMenuOptions = new ArrayList<>();
            for (Map.Entry<String, OptionMapModel> stringOptionMapModelEntry : optionsMap.entrySet()) {
                OptionMapModel optionMapModel = stringOptionMapModelEntry.getValue();
                OrderOptionsModel menuOptionModel = new OrderOptionsModel();
                menuOptionModel.setMenu_option_id(optionMapModel.getMenu_option_id());
                menuOptionModel.setOption_id(optionMapModel.getOption_id());

                List<OptionIdAndQuy> mOptionValues = new ArrayList<>();
                for (Map.Entry<String, OptionValue> stringOptionValueEntry : optionMapModel.getOptionValueMap().entrySet()) {
                    OptionIdAndQuy mOptionIdAndQuy = new OptionIdAndQuy(stringOptionValueEntry.getKey(), stringOptionValueEntry.getValue().getApp_quantity());
                    mOptionValues.add(mOptionIdAndQuy);
                }
                menuOptionModel.setOption_values(mOptionValues);
                mMenuOptions.add(menuOptionModel);
            }
            orderModel.setMenu_options(mMenuOptions);
        }
        orderModel.setSpecial_instructions("");//指示

        // With messages shown, an invalid selection stops here after its toast. With messages
        // hidden, the order is still returned and carries isLegal false in extra "0".
        if (isShowMessages && !isLegal) {//是否合法
            return;
        }

        if (orderModelBase != null && orderModelBase.getOrderModelId() > 0) {
            orderModel.setOrderModelId(orderModelBase.getOrderModelId());
        }

        // Extra "0" carries the validation result and extra "1" the assembled order.
        Intent intent = new Intent();
        intent.putExtra("0", isLegal);
        intent.putExtra("1", orderModel);
        getActivity().setResult(Activity.RESULT_OK, intent);
        finishActivity();
    }

    /**
     * 设置数量
     */
    private void setQuantity(boolean isAddSum) {
        // The quantity only changes when isAddOrderBySendToKitchen passes. It never drops below 1
        // and has no upper bound here: 1 minus stays 1, and 3 plus becomes 4.
        if (!isAddOrderBySendToKitchen()) {//发送到厨房检查，如果不是正常状态
            isAddOrderBySendToKitchenDialog();
        } else {
            int quantity = Integer.parseInt(orderQuantity.getText().toString().trim());
            if (!isAddSum && quantity == 1) {
                return;
            }
            if (isAddSum) {
                quantity = quantity + 1;
            } else {
                quantity = quantity - 1;
            }
            orderQuantity.setText(String.valueOf(quantity));
        }
    }

    /**
     * 减数量控制
     */
    private void setQuantityBtn(boolean isHand) {
        // Only the image changes; the button stays clickable, and setQuantity itself enforces the
        // minimum of 1.
        if (isHand) {
            lessenOrderBtn.setImageResource(R.drawable.lessen_order_btn);
        } else {
            lessenOrderBtn.setImageResource(R.drawable.ico_del_disabled);
        }
    }
}
