/*
 * Shows one menu item's price and description, lets the customer choose a size, option values and
 * a quantity, and adds the result as an order. Each choice from the option grids arrives through
 * the two adapter callbacks and is recorded twice. optionsMap groups chosen values by option_id
 * for limit checks and for building the order, while optionValueList holds a flat list that
 * getItemOrderTotal prices. Every change to the quantity text recomputes the total from that list.
 * Tapping the order button runs the item-limit, time and kitchen checks, then the required-option
 * checks, then builds an OrderModel, hands it to OrderManage and closes the activity.
 */
package com.order.pad.fragment.simple;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.order.pad.R;
import com.order.pad.adapter.simple.SimpleOptionItemGridAdapter;
import com.order.pad.adapter.simple.SimpleOptionListRecyclerAdapter;
import com.order.pad.adapter.simple.SimpleOptionMenuSizeGridAdapter;
import com.order.pad.base.BaseProjectFragment;
import com.order.pad.manage.OrderManage;
import com.order.pad.manage.OrderModelManage;
import com.order.pad.manage.simple.OrderItemOptionManage;
import com.order.pad.model.MenuModel;
import com.order.pad.model.MenuOptionsModel;
import com.order.pad.model.MenuSizeModel;
import com.order.pad.model.OptionIdAndQuy;
import com.order.pad.model.OptionMapModel;
import com.order.pad.model.OptionValue;
import com.order.pad.model.OptionValueByOptionId;
import com.order.pad.model.OrderModel;
import com.order.pad.model.OrderOptionsModel;
import com.order.pad.utils.MyUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 菜单详情信息
 */
public class SimpleMenuInfoFragment extends BaseProjectFragment {

    private LinearLayout descriptionLin;
    private TextView descriptionTv;
    private TextView goodsPrice;
    private Button orderBtn;
    private ImageButton lessenOrderBtn;
    private ImageButton addOrderBtn;
    private TextView orderQuantity;
    //规格列表
    private RecyclerView optionListRecyclerView;
    //菜单Adapter
    private SimpleOptionListRecyclerAdapter simpleOptionListRecyclerAdapter;

    /**
     * Item being shown, read from the argument Bundle under key "0". Its base price, option groups
     * and sizes drive every check and price below.
     */
    private MenuModel menuModel;

    /**
     * Selected values keyed by option_id, each group holding option_value_id to OptionValue. The
     * app_quantity on each value is what getAllCheckSum totals and what assemblyOrderModel writes
     * into the order. isRadioClickLegal rebuilds a radio or select group around one value, while a
     * checkbox group holds as many values as its limits allow.
     */
    private Map<String, OptionMapModel> optionsMap = new HashMap<>();
    /**
     * Flat list of current choices, used for pricing and handed to OrderItemOptionManage.
     * assemblyData keeps at most one size entry and one entry per radio or select group, and puts
     * new entries at index 0.
     */
    private List<OptionValueByOptionId> optionValueList = new ArrayList<>();

    /**
     * Set by assemblyData to the index of an entry it updated in place, or to -1 when it inserted
     * a new one.
     */
    private int upDataPosition = -1;

    @Override
    public void onFragmentCreate() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The item arrives serialized under key "0". Without arguments the fragment shows an
            // error toast and finishes its activity.
            menuModel = (MenuModel) bundle.getSerializable("0");
        } else {
            showToast("Data error.");
            finishActivity();
        }
        OrderItemOptionManage.init();
        init();
    }

    @Override
    public int setFragmentContentView() {
        return R.layout.simple_menu_info_fragment;
    }

    private void init() {
        OrderModelManage.init();
        //订单
        orderModelBase.setOrderModelId(System.currentTimeMillis());
    }

    @Override
    public void findFragmentViewById(View view, Bundle savedInstanceState) {
        descriptionLin = (LinearLayout) view.findViewById(R.id.descriptionLin);
        descriptionTv = (TextView) view.findViewById(R.id.descriptionTv);
        goodsPrice = (TextView) view.findViewById(R.id.goodsPrice);
        orderBtn = (Button) view.findViewById(R.id.orderBtn);
        lessenOrderBtn = (ImageButton) view.findViewById(R.id.lessenOrderBtn);
        addOrderBtn = (ImageButton) view.findViewById(R.id.addOrderBtn);
        orderQuantity = (TextView) view.findViewById(R.id.orderQuantity);
        optionListRecyclerView = (RecyclerView) view.findViewById(R.id.optionListRecyclerView);
    }

    @Override
    public void setFragmentListener() {
        orderBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addToOrder(true);//添加到订单
            }
        });
        lessenOrderBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setQuantity(false);//减少一个菜单数量
            }
        });
        addOrderBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setQuantity(true);//增加一个菜单数量
            }
        });
        // Any change to the quantity text updates the minus icon and re-prices the item, so
        // setQuantity only has to write the new number.
        orderQuantity.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String quantityText = s.toString().trim();
                // At exactly 1 the minus icon shows as disabled, matching setQuantity ignoring a
                // decrement from 1; any other value shows the normal icon. parseInt expects the
                // text to hold a whole number.
                if (Integer.parseInt(quantityText) == 1) {
                    setQuantityBtn(false);
                    upOptionData();
                } else {
                    setQuantityBtn(true);
                    upOptionData();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onFragmentActivityCreated() {
        // The first price shown is the raw real_price string; once the quantity or a selection
        // changes, upOptionData replaces it with the formatted total.
        goodsPrice.setText("$" + menuModel.getReal_price());
        // TextUtils.isEmpty is true for null as well as an empty string, so either one hides the
        // description row.
        if (TextUtils.isEmpty(menuModel.getMenu_description())) {
            descriptionLin.setVisibility(View.GONE);
        } else {
            descriptionTv.setText(menuModel.getMenu_description());
            descriptionLin.setVisibility(View.VISIBLE);
        }
        initOptionAndMenuSize();
    }

    @Override
    protected boolean isIntentAnimation() {
        return false;
    }

    @Override
    protected boolean isTitleView() {
        return false;
    }

    /**
     * 添加到订单上
     * @param isToast
     */
    public void addToOrder(boolean isToast) {
        // Checks run in this order, and the first failing one shows its dialog and stops: overall
        // item limit, time restriction for the item's category, then kitchen state. Only after all
        // three pass are the options validated.
        if (isMaxTagAdd()) {//订单总数判断
            showMaxDialog();
            return;
        }
        if (isAddOrderBySpecialTime(menuModel.getCategory_id())) {//订单时间判断
            isAddOrderBySpecialTimeDialog();
            return;
        }
        if (!isAddOrderBySendToKitchen()) {//订单厨房判断
            isAddOrderBySendToKitchenDialog();
            return;
        }
        // assemblyOrderModel stops on a failed option check only when isToast is true; with
        // isToast false the order is added whatever checkOptionsAndMenuSize returned.
        assemblyOrderModel(checkOptionsAndMenuSize(isToast), isToast);
    }

    /**
     * 适配器载入
     */
    private void initOptionAndMenuSize() {
        // The option list is built only when the item has at least one option group or size.
        // Otherwise simpleOptionListRecyclerAdapter stays null, which is why the size checks
        // further down test it before use.
        if ((menuModel.getMenu_options() != null && menuModel.getMenu_options().size() > 0) || (menuModel.getMenu_sizes() != null && menuModel.getMenu_sizes().size() > 0)) {
            simpleOptionListRecyclerAdapter = new SimpleOptionListRecyclerAdapter(getActivity(), menuModel.getMenu_options(), menuModel.getMenu_sizes(), optionItemCallback, optionMenuSizeItemCallback);//适配器初始化
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            optionListRecyclerView.setLayoutManager(layoutManager);
            // Keeps up to ten off-screen rows in the view cache, so option rows scrolled out and
            // back are reused without rebinding.
            optionListRecyclerView.setItemViewCacheSize(10);
            optionListRecyclerView.setAdapter(simpleOptionListRecyclerAdapter);
        }
    }

    /**
     * 设置数量
     * @param isAddQuantity
     */
    private void setQuantity(boolean isAddQuantity) {
        // The running limit applies only to increments, and only when the limit setting is on.
        // Example: checkout orders totalling 8 plus a displayed 2 make 10, and with a limit of 10
        // the increment is refused because the comparison is >=.
        if (spImp.isMaxTag() && isAddQuantity) {//设置的数量 大于红线
            int allQuantity = 0;
            List<OrderModel> orderModelList = OrderManage.getOrdersByCheckout();
            for (int i = 0; i < orderModelList.size(); i++) {
                allQuantity = allQuantity + orderModelList.get(i).getQuantity();
            }//得到订单总数
            allQuantity = allQuantity + Integer.parseInt(orderQuantity.getText().toString().trim());
            if (allQuantity >= spImp.getMaxNumber()) {
                showToast(spImp.getMaxNumber() + " item limit reached.");
                return;
            }
        }
        //设置的数量 小于红线
        if (!isAddOrderBySendToKitchen()) {
            isAddOrderBySendToKitchenDialog();
            return;
        }
        // A decrement from 1 returns without change, so these buttons never take the quantity
        // below 1. Setting the text fires the TextWatcher, which re-prices the item.
        int currentQuantity = Integer.parseInt(orderQuantity.getText().toString().trim());
        if (!isAddQuantity && currentQuantity == 1) {
            return;
        }
        int quantity = isAddQuantity ? currentQuantity + 1 : currentQuantity - 1;
        orderQuantity.setText(String.valueOf(quantity));
    }

    /**
     * 设置数量按钮资源
     * @param enabled
     */
    private void setQuantityBtn(boolean enabled) {
        // Only the minus icon changes; the button stays clickable, and setQuantity itself ignores
        // a decrement at 1.
        if (enabled) {
            lessenOrderBtn.setImageResource(R.drawable.lessen_order_btn_big_x2);
        } else {
            lessenOrderBtn.setImageResource(R.drawable.ico_del_disabled_big_x2);
        }
    }

    /**
     * 组装数据
     * @param optionValue
     * @param option_id
     * @param displayType
     * @param menuSizeModel
     */
    private void assemblyData(OptionValue optionValue, String option_id, String displayType, MenuSizeModel menuSizeModel) {
        // Duplicate rules: "checkbox" matches an existing entry on both option_id and
        // option_value_id. "radio" and "select" match on option_id alone, so such a group keeps one entry.
        // "Menu Size" matches on display type, so the list holds a single size. A match updates
        // the entry in place and records its index in upDataPosition.
        switch (displayType) {
            case "checkbox":
                for (int i = 0; i < optionValueList.size(); i++) {
                    if (optionValueList.get(i).getOption_id().equals(option_id) && optionValueList.get(i).getOptionValue().getOption_value_id().equals(optionValue.getOption_value_id())) {
                        optionValueList.get(i).setOptionValue(optionValue);
                        upDataPosition = i;
                        return;
                    }
                }//按option_id和option_value_id查找已有的选择
                break;
            case "select":
            case "radio":
                for (int i = 0; i < optionValueList.size(); i++) {
                    if (optionValueList.get(i).getOption_id().equals(option_id)) {
                        optionValueList.get(i).setOptionValue(optionValue);
                        upDataPosition = i;
                        return;
                    }
                }//因为radio只有一个选择，所以直接找option_id
                break;
            case "Menu Size":
                for (int i = 0; i < optionValueList.size(); i++) {
                    if (optionValueList.get(i).getDisplay_type().equals(displayType)) {
                        optionValueList.get(i).setMenuSizeModel(menuSizeModel);
                        upDataPosition = i;
                        return;
                    }
                }
                break;
        }
        //没有找到已有的选择 所以新增一条
        if (displayType.equals("Menu Size")) {
            OptionValueByOptionId optionValueByOptionId = new OptionValueByOptionId();
            optionValueByOptionId.setMenuSizeModel(menuSizeModel);
            optionValueByOptionId.setOption_id(option_id);
            optionValueByOptionId.setDisplay_type(displayType);
            optionValueList.add(0, optionValueByOptionId);
            upDataPosition = -1;
        } else {
            OptionValueByOptionId optionValueByOptionId = new OptionValueByOptionId();
            optionValueByOptionId.setOptionValue(optionValue);
            optionValueByOptionId.setOption_id(option_id);
            optionValueByOptionId.setDisplay_type(displayType);
            optionValueList.add(0, optionValueByOptionId);
            upDataPosition = -1;
        }
    }

    /**
     * 删除
     * @param optionValue
     * @param option_id
     * @param displayType
     * @param menuSizeModel
     */
    private void assemblyDataRemove(OptionValue optionValue, String option_id, String displayType, MenuSizeModel menuSizeModel) {
        // Only the first matching entry is removed, and each branch returns right after remove,
        // because continuing the for-each over a list just modified would throw
        // ConcurrentModificationException. Checkbox, radio and select entries match on
        // option_value_id alone, and syncData then drops the same value from optionsMap. A size
        // entry matches on menu_size_id, and optionsMap is left alone. Size removals need a
        // non-null menuSizeModel, and the other types a non-null optionValue.
        if (optionValueList != null) {
            for (OptionValueByOptionId optionValueByOptionId : optionValueList) {
                if (displayType.equals("Menu Size")) {
                    if (optionValueByOptionId.getMenuSizeModel() != null) {
                        if (optionValueByOptionId.getMenuSizeModel().getMenu_size_id().equals(menuSizeModel.getMenu_size_id())) {
                            optionValueList.remove(optionValueByOptionId);
                            return;
                        }
                    }
                } else if (displayType.equals("checkbox")) {
                    if (optionValueByOptionId.getOptionValue() != null && optionValue.getOption_value_id().equals(optionValueByOptionId.getOptionValue().getOption_value_id())) {
                        optionValueList.remove(optionValueByOptionId);
                        syncData(option_id, optionValue.getOption_value_id(), displayType, -1);
                        return;
                    }
                } else if (displayType.equals("radio") || displayType.equals("select")) {
                    if (optionValueByOptionId.getOptionValue() != null && optionValue.getOption_value_id().equals(optionValueByOptionId.getOptionValue().getOption_value_id())) {
                        optionValueList.remove(optionValueByOptionId);
                        syncData(option_id, optionValue.getOption_value_id(), displayType, -1);
                        return;
                    }
                }
            }
        }
    }

    /**
     * 同步数据
     *
     * @param option_id
     * @param option_value_id
     * @param displayType
     */
    private void syncData(String option_id, String option_value_id, String displayType, int position) {
        // Keeps optionsMap in step with a removal from optionValueList. A radio or select group is
        // dropped whole. A checkbox group loses one value and is dropped once empty, so the
        // required-option checks then see it as unselected. Sizes are not kept in optionsMap, so
        // nothing happens for them. For checkbox the group must exist, since the lookup is
        // dereferenced without a null check.
        if (displayType.equals("radio") || displayType.equals("select")) {
            optionsMap.remove(option_id);
        } else if (displayType.equals("checkbox")) {
            OptionMapModel optionMapModel = optionsMap.get(option_id);
            optionMapModel.getOptionValueMap().remove(option_value_id);
            if (optionMapModel.getOptionValueMap() != null && optionMapModel.getOptionValueMap().size() > 0) {
            } else {
                optionsMap.remove(option_id);
            }
        } else if (displayType.equals("Menu Size")) {

        }
    }

    /**
     * 更新价格显示
     */
    private void upOptionData() {
        // Re-prices from the current quantity text and selections, and shows the result through
        // MyUtils.Format.
        int quantity = Integer.parseInt(orderQuantity.getText().toString().trim());
        float total = getItemOrderTotal(menuModel, quantity);
        goodsPrice.setText("$" + MyUtils.Format(total));
    }

    /**
     * 获取价格
     * @param menuModel
     * @param order_quantity
     * @return
     */
    public float getItemOrderTotal(MenuModel menuModel, int order_quantity) {
        System.out.println(optionValueList.toString());
        float option_total = 0f;
        float size_total = 0f;
        boolean isSize = false;
        // A size entry sets size_total, and the list holds at most one. Each option adds its price
        // times its app_quantity, so every price string must parse as a float. Example: real_price
        // 10, no size, one checkbox value priced 1.5 with app_quantity 2, and quantity 3 give (0 +
        // 3 + 10) × 3 = 39.
        for (OptionValueByOptionId optionValueByOptionId : optionValueList) {
            if (optionValueByOptionId.getDisplay_type().equals("Menu Size")) {
                size_total = Float.parseFloat(optionValueByOptionId.getMenuSizeModel().getSize_price());
                isSize = true;
            } else if (optionValueByOptionId.getDisplay_type().equals("checkbox") || optionValueByOptionId.getDisplay_type().equals("radio") || optionValueByOptionId.getDisplay_type().equals("select")) {
                option_total += Float.parseFloat(optionValueByOptionId.getOptionValue().getPrice()) * optionValueByOptionId.getOptionValue().getApp_quantity();
            }
        }
        // A chosen size price replaces the base real_price rather than adding to it. With a size
        // priced 12 and the same option, the unit total is 12 + 3 = 15. After multiplying by the
        // quantity, Math.round on hundredths rounds to the cent, so 12.346 becomes 12.35.
        float total = isSize ? size_total + option_total : size_total + option_total + Float.parseFloat(menuModel.getReal_price());
        total = order_quantity * total;
        total = Math.round(total * 100) / 100f;
        return total;
    }

    /**
     * 同步选项列表并刷新适配器
     */
    private void upOptionData(int position, String displayType) {
        // Publishes the current selection list to OrderItemOptionManage, then refreshes only the
        // grid matching the change: the stored size grid for sizes, the stored item grid for
        // checkboxes. Radio and select changes refresh nothing here, and a null stored adapter
        // skips the refresh.
        OrderItemOptionManage.setOptionValueList(optionValueList);
        if (displayType.equals("Menu Size")) {
            if (getSimpleOptionMenuSizeGridAdapter() != null) {
                getSimpleOptionMenuSizeGridAdapter().notifyDataSetChanged();
            }
        } else if (displayType.equals("checkbox")) {
            if (getSimpleOptionItemGridAdapter() != null) {
                getSimpleOptionItemGridAdapter().notifyDataSetChanged();
            }
        }
    }

    /**
     * Carries the id that init stamps and that assemblyOrderModel copies onto each new order.
     */
    private OrderModel orderModelBase = new OrderModel();
    //大小适配器回调
    private SimpleOptionMenuSizeGridAdapter.ConnectCallback optionMenuSizeItemCallback = new SimpleOptionMenuSizeGridAdapter.ConnectCallback() {
        @Override
        public void addItemCallback(int postion, MenuSizeModel menuSizeModel, SimpleOptionMenuSizeGridAdapter simpleOptionMenuSizeGridAdapter) {
            // The chosen size is stored on the grid adapter that reported it, and that adapter is
            // kept so upOptionData can refresh it. assemblyData then replaces any earlier size
            // entry, and the price is recomputed. option_id is passed as an empty string because
            // size entries are matched by display type.
            if (simpleOptionMenuSizeGridAdapter != null) {
                simpleOptionMenuSizeGridAdapter.setMenuSizeValues(menuSizeModel);
                setSimpleOptionMenuSizeGridAdapter(simpleOptionMenuSizeGridAdapter);
            }
            assemblyData(null, "", "Menu Size", menuSizeModel);
            upOptionData(-1, "Menu Size");
            upOptionData();//更新价格
        }

        @Override
        public void removeItemCallback(int postion, MenuSizeModel menuSizeModel, SimpleOptionMenuSizeGridAdapter simpleOptionMenuSizeGridAdapter) {
            // Clearing the adapter's size value is what makes checkOptionsAndMenuSize and
            // assemblyOrderModel see no size. Removing the entry lets the base real_price apply
            // again in the total.
            if (simpleOptionMenuSizeGridAdapter != null) {
                simpleOptionMenuSizeGridAdapter.setMenuSizeValues(null);
                setSimpleOptionMenuSizeGridAdapter(simpleOptionMenuSizeGridAdapter);
            }
            assemblyDataRemove(null, "", "Menu Size", menuSizeModel);
            upOptionData(-1, "Menu Size");
            upOptionData();//更新价格
        }

        @Override
        public void itemCallback(int postion, MenuSizeModel optionValue) {

        }
    };
    /**
     * 菜单选项适配器
     */
    private SimpleOptionItemGridAdapter.ConnectCallback optionItemCallback = new SimpleOptionItemGridAdapter.ConnectCallback() {
        @Override
        public boolean itemRadioCallback(int groupPosition, OptionValue optionValue, MenuOptionsModel menuOptionsModel, int quantity, SimpleOptionItemGridAdapter simpleOptionItemGridAdapter) {
            // Each option callback records the reporting grid adapter under its option_id before
            // acting. The returned boolean tells the adapter whether the tap was accepted, and a
            // radio or select choice is always accepted.
            adapterMap.put(menuOptionsModel.getOption_id(), simpleOptionItemGridAdapter);
            return isRadioClickLegal(menuOptionsModel.getDisplay_type(), menuOptionsModel.getMenu_option_id(), menuOptionsModel.getOption_name()
                    , menuOptionsModel.getOption_id(), optionValue.getOption_value_id(), optionValue, quantity);
        }

        @Override
        public boolean itemRadioCallbackRemove(int groupPosition, OptionValue optionValue, MenuOptionsModel menuOptionsModel, int quantity, SimpleOptionItemGridAdapter simpleOptionItemGridAdapter) {
            // After the entry leaves optionValueList and optionsMap, the removal is reported back
            // as false.
            assemblyDataRemove(optionValue, menuOptionsModel.getOption_id(), menuOptionsModel.getDisplay_type(), null);
            return false;
        }

        @Override
        public boolean itemCheckboxCallback(int groupPosition, boolean ischeck, OptionValue optionValue, MenuOptionsModel menuOptionsModel, SimpleOptionItemGridAdapter simpleOptionItemGridAdapter) {
            adapterMap.put(menuOptionsModel.getOption_id(), simpleOptionItemGridAdapter);
            // Accepted only within the group's max_option limit, as enforced in
            // isCheckboxClickLegal.
            return isCheckboxClickLegal(menuOptionsModel.getDisplay_type(), menuOptionsModel.getMenu_option_id(), menuOptionsModel.getOption_name()
                    , menuOptionsModel.getOption_id(), optionValue.getOption_value_id(), ischeck, menuOptionsModel.getMax_option(), optionValue);
        }

        @Override
        public boolean itemCheckboxAddQuantity(int groupPosition, OptionValue optionValue, MenuOptionsModel menuOptionsModel, int quantity, SimpleOptionItemGridAdapter simpleOptionItemGridAdapter) {
            adapterMap.put(menuOptionsModel.getOption_id(), simpleOptionItemGridAdapter);
            // Passes both the group limit max_option and the value's own maxnum. quantity is the
            // value's count before the increment.
            return isCheckAddSumBtnClickLegal(menuOptionsModel.getDisplay_type(), menuOptionsModel.getMenu_option_id(), menuOptionsModel.getOption_name()
                    , menuOptionsModel.getOption_id(), optionValue.getOption_value_id(), menuOptionsModel.getMax_option(), optionValue.getMaxnum(), optionValue, quantity);
        }

        @Override
        public boolean itemCheckboxLessenQuantity(int groupPosition, OptionValue optionValue, MenuOptionsModel menuOptionsModel, int quantity, SimpleOptionItemGridAdapter simpleOptionItemGridAdapter) {
            // Decrements are refused here, with no stored state changed.
            return false;
        }

        @Override
        public boolean itemCheckboxRemoveQuantity(int groupPosition, OptionValue optionValue, MenuOptionsModel menuOptionsModel, int quantity, SimpleOptionItemGridAdapter simpleOptionItemGridAdapter) {
            adapterMap.put(menuOptionsModel.getOption_id(), simpleOptionItemGridAdapter);
            // Within this class, this is where the item grid used by upOptionData for checkbox
            // refreshes is stored.
            setSimpleOptionItemGridAdapter(simpleOptionItemGridAdapter);
            assemblyDataRemove(optionValue, menuOptionsModel.getOption_id(), menuOptionsModel.getDisplay_type(), null);
            return false;
        }

        @Override
        public void upDataViewCallback() {
            // Lets the adapter ask for a price refresh after changes it makes itself.
            upOptionData();
        }

        @Override
        public void upDataViewCallback(int position, MenuOptionsModel menuOptionsModel) {
            upOptionData(position, menuOptionsModel.getDisplay_type());
        }
    };
    /**
     * 单选框的回调的部分操作
     * @param displayType
     * @param menu_option_id
     * @param option_name
     * @param option_id
     * @param option_value_id
     * @param model
     * @return
     */
    private boolean isRadioClickLegal(String displayType, String menu_option_id, String option_name, String option_id, String option_value_id, OptionValue model
            , int quantity) {
        // A radio or select group is rebuilt on every tap, so it holds only the newly chosen
        // value, with app_quantity set to the quantity the adapter passed. The empty
        // OptionMapModel put first is overwritten a few lines later. assemblyData then replaces
        // the group's single entry in optionValueList.
        if (optionsMap.get(option_id) != null) {
            optionsMap.remove(option_id);
        }
        optionsMap.put(option_id, new OptionMapModel());
        Map<String, OptionValue> optionValueMap = new HashMap<>();
        model.setApp_quantity(quantity);
        optionValueMap.put(option_value_id, model);
        optionsMap.put(option_id, new OptionMapModel(menu_option_id, option_name, option_id, displayType, optionValueMap));
        assemblyData(model, option_id, displayType, null);
        return true;
    }
    private boolean isCheckAddSumBtnClickLegal(String displayType, String menu_option_id, String option_name, String option_id, String option_value_id, int maxOption, int maxNum, OptionValue model
            , int quantity) {
        // Two limits apply: the value's own maxnum, and the group total from getAllCheckSum when
        // max_option is above zero. Example: max_option 3 with values A at 2 and B at 1 gives a
        // sum of 3, so another increment is refused.
        int sum = getAllCheckSum(option_id);
        if (quantity >= maxNum) {
            showLegalMsg(OrderManage.getMenuOptionNameByLanguage(getContext(), model), maxNum);
            return false;
        }
        if (maxOption > 0) {
            if (sum >= maxOption) {
                showLegalMsg(maxOption);
                return false;
            }
        }
        // The group and the value must already be in optionsMap, put there when the box was
        // checked, as both lookups are dereferenced without null checks. The stored OptionValue
        // gets the new count, and assemblyData updates its checkbox entry in place.
        OptionMapModel optionMapModel = optionsMap.get(option_id);
        Map<String, OptionValue> optionValueMap = optionMapModel.getOptionValueMap();
        model = optionValueMap.get(option_value_id);
        //在这里进行了数量的设置
        model.setApp_quantity(quantity + 1);
        optionValueMap.put(option_value_id, model);
        assemblyData(model, option_id, displayType, null);
        return true;
    }

    /**
     * 多选框的回调的部分操作
     * @param displayType
     * @param menu_option_id
     * @param option_name
     * @param option_id
     * @param option_value_id
     * @param isChecked
     * @param optionValue
     * @return
     */
    private boolean isCheckboxClickLegal(String displayType, String menu_option_id, String option_name, String option_id, String option_value_id, boolean isChecked, int maxOption, OptionValue optionValue) {
        // The group entry is created on first use so the lookups further down in this method find
        // it.
        if (optionsMap.get(option_id) == null) {
            optionsMap.put(option_id, new OptionMapModel());
        }
        // Before a box is checked, the group's summed app_quantity must be below max_option. A
        // max_option of zero or less means no limit.
        if (maxOption > 0 && isChecked) {
            int sum = getAllCheckSum(option_id);
            if (sum >= maxOption) {
                showLegalMsg(maxOption);
                return false;
            }
        }
        // Unchecking removes the value from optionsMap only; optionValueList is not touched on
        // this path, and the group stays even if it becomes empty.
        if (!isChecked) {
            optionsMap.get(option_id).getOptionValueMap().remove(option_value_id);
            return true;
        } else if (isChecked) {
            // Checking refreshes the group's descriptive fields on every tap and adds the value
            // under its option_value_id.
            OptionMapModel model = optionsMap.get(option_id);
            model.setOption_id(option_id);
            model.setOption_name(option_name);
            model.setMenu_option_id(menu_option_id);
            model.setDisplayType(displayType);
            Map<String, OptionValue> optionValueMap = model.getOptionValueMap();
            optionValueMap.put(option_value_id, optionValue);
            model.setOptionValueMap(optionValueMap);
            optionsMap.put(option_id, model);
            // This second guard counts distinct values rather than quantities. With max_option 2
            // and two values already chosen, a third raises the count to 3 and is rolled back. An
            // accepted value is recorded in optionValueList as well.
            if (optionsMap.get(option_id).getOptionValueMap().size() > maxOption && maxOption > 0) {
                optionsMap.get(option_id).getOptionValueMap().remove(option_value_id);
                showLegalMsg(maxOption);
                return false;
            } else {
                assemblyData(optionValue, option_id, displayType, null);
                return true;
            }
        }
        return false;
    }

    /**
     * 提示
     * @param maxQuantity
     */
    private void showLegalMsg(int maxQuantity) {
        showToast("The most optional item " + maxQuantity);
    }
    private void showLegalMsg(String product_name, int maxQuantity) {
        showToast("The most optional " + product_name + " item " + maxQuantity);
    }

    /**
     * 提示
     * @param minQuantity
     */
    private void showLegalMinMsg(String product_name, int minQuantity) {
        showToast("This " + product_name + " option selects at least " + minQuantity + " items");
    }

    /**
     * 提示
     * @param product_name
     */
    private void showRequiredToast(String product_name) {
        showToast("Please select a " + product_name);
    }

    /**
     * 获取该选项已选的总数量
     * @param option_id
     * @return
     */
    private int getAllCheckSum(String option_id) {
        // Sums app_quantity over every value in the group, skipping null values; an absent or
        // empty group gives 0. Example: A at 2 and B at 1 give 3. The required, minimum and
        // maximum checks all rely on this sum.
        int sum = 0;
        OptionMapModel optionMapModel = optionsMap.get(option_id);
        if (optionMapModel != null) {
            Map<String, OptionValue> optionValueMap = optionMapModel.getOptionValueMap();
            if (optionValueMap != null && (optionValueMap != null && optionValueMap.size() != 0)) {
                for (Map.Entry<String, OptionValue> entry : optionValueMap.entrySet()) {
                    if (entry.getValue() != null) {
                        sum = sum + entry.getValue().getApp_quantity();
                    }
                }
            }
        }
        return sum;
    }

    /**
     * Grid adapters reported by the option callbacks, keyed by option_id.
     */
    private Map<String, SimpleOptionItemGridAdapter> adapterMap = new HashMap<>();
    /**
     * Last size grid and item grid stored by the callbacks. upOptionData refreshes these, and
     * skips the refresh while either is null.
     */
    private SimpleOptionMenuSizeGridAdapter simpleOptionMenuSizeGridAdapter;
    private SimpleOptionItemGridAdapter simpleOptionItemGridAdapter;
    public void setSimpleOptionMenuSizeGridAdapter(SimpleOptionMenuSizeGridAdapter simpleOptionMenuSizeGridAdapter) {
        this.simpleOptionMenuSizeGridAdapter = simpleOptionMenuSizeGridAdapter;
    }
    public SimpleOptionMenuSizeGridAdapter getSimpleOptionMenuSizeGridAdapter() {
        return simpleOptionMenuSizeGridAdapter;
    }
    public SimpleOptionItemGridAdapter getSimpleOptionItemGridAdapter() {
        return simpleOptionItemGridAdapter;
    }
    public void setSimpleOptionItemGridAdapter(SimpleOptionItemGridAdapter simpleOptionItemGridAdapter) {
        this.simpleOptionItemGridAdapter = simpleOptionItemGridAdapter;
    }

    /**
     * 检测选项和菜单大小
     *
     * @param isToast
     * @return
     */
    private boolean checkOptionsAndMenuSize(boolean isToast) {
        //判断里面的选择，是不是有必选项没有完成的，checksum,最小选项等
        if (menuModel.getMenu_options() != null && menuModel.getMenu_options().size() > 0) {
            // Required groups are checked in menu order, and the first unmet one ends the check
            // with false. With optionsMap empty, the first required group fails at once, whatever
            // its type.
            for (MenuOptionsModel menuOptionsModel : menuModel.getMenu_options()) {
                if (menuOptionsModel.getRequired() == 1) {//必选项，检测有没有真的做出选择
                    if (optionsMap != null && optionsMap.size() > 0) {
                        // A radio or select group needs any selection. Other types need a summed
                        // quantity of at least min_option when that is positive, and at least one
                        // otherwise.
                        if (menuOptionsModel.getDisplay_type().equals("radio") || menuOptionsModel.getDisplay_type().equals("select")) {//判断是radio还是select
                            if (getAllCheckSum(menuOptionsModel.getOption_id()) == 0) {
                                if (isToast) {
                                    showRequiredToast(menuOptionsModel.getOption_name());
                                }
                                return false;
                            }
                        } else {
                            int min_option = menuOptionsModel.getMin_option();
                            if (min_option > 0) {
                                int sum = getAllCheckSum(menuOptionsModel.getOption_id());
                                if (sum < min_option) {//选择数量小于最小选择数量
                                    if (min_option == 1) {//最小选择数量是一
                                        showRequiredToast(menuOptionsModel.getOption_name());
                                    } else {//最小选择数量大于一
                                        showLegalMinMsg(menuOptionsModel.getOption_name(), min_option);
                                    }
                                    return false;
                                }
                            } else {
                                int sum = getAllCheckSum(menuOptionsModel.getOption_id());
                                if (sum == 0) {
                                    if (isToast) {
                                        showRequiredToast(menuOptionsModel.getOption_name());
                                    }
                                    return false;
                                }
                            }
                        }
                    } else {//没有做出对应的选择，就直接报提示并return
                        if (isToast) {
                            showRequiredToast(menuOptionsModel.getOption_name());
                        }
                        return false;
                    }
                }
            }
        }
        //判断菜单大小
        if (menuModel.getMenu_sizes() != null && menuModel.getMenu_sizes().size() > 0) {
            // The size rule is enforced only when the option list and its size grid adapter both
            // exist. If either is missing, an item with sizes still passes this check.
            if (simpleOptionListRecyclerAdapter != null && simpleOptionListRecyclerAdapter.getSimpleOptionMenuSizeGridAdapter() != null) {
                if (simpleOptionListRecyclerAdapter.getSimpleOptionMenuSizeGridAdapter().getMenuSizeValues() == null) {
                    if (isToast) {
                        showToast("Please select a menu size");
                    }
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * 组装订单数据
     *
     * @param checkOK
     */
    private void assemblyOrderModel(boolean checkOK, boolean isToast) {
        // The order carries the item, its menu_id, the quantity parsed from the text, and
        // optionsMap.
        OrderModel orderModel = new OrderModel();
        orderModel.setGoods(menuModel);
        orderModel.setMenu_id(menuModel.getMenu_id());
        int quantity = Integer.parseInt(orderQuantity.getText().toString().trim());
        orderModel.setQuantity(quantity);
        orderModel.setOptionsMap(optionsMap);
        // The size comes from the size grid adapter's current value, not from optionValueList.
        // With no item sizes or no chosen size, the order gets a null size model and an empty
        // menu_size.
        if (menuModel.getMenu_sizes() != null && menuModel.getMenu_sizes().size() > 0
                && simpleOptionListRecyclerAdapter != null
                && simpleOptionListRecyclerAdapter.getSimpleOptionMenuSizeGridAdapter() != null
                && simpleOptionListRecyclerAdapter.getSimpleOptionMenuSizeGridAdapter().getMenuSizeValues() != null) {
            orderModel.setMenuSizeModel(simpleOptionListRecyclerAdapter.getSimpleOptionMenuSizeGridAdapter().getMenuSizeValues());
            orderModel.setMenu_size(simpleOptionListRecyclerAdapter.getSimpleOptionMenuSizeGridAdapter().getMenuSizeValues().getMenu_size_id());
        } else {
            orderModel.setMenuSizeModel(null);
            orderModel.setMenu_size("");
        }
        if (menuModel.getMenu_options() != null && menuModel.getMenu_options().size() > 0) {
            List<OrderOptionsModel> orderOptionsModelList = new ArrayList<>();
            // Each group in optionsMap becomes one OrderOptionsModel with a list of
            // option_value_id and app_quantity pairs, in HashMap iteration order. A group left
            // empty by unchecking its last box still yields an entry, with an empty list.
            for (Map.Entry<String, OptionMapModel> entry : optionsMap.entrySet()) {
                OptionMapModel optionMapModel = entry.getValue();
                OrderOptionsModel orderOptionsModel = new OrderOptionsModel();
                orderOptionsModel.setMenu_option_id(optionMapModel.getMenu_option_id());
                orderOptionsModel.setOption_id(optionMapModel.getOption_id());
                List<OptionIdAndQuy> optionIdAndQuyList = new ArrayList<>();
                Map<String, OptionValue> map = optionMapModel.getOptionValueMap();
                for (Map.Entry<String, OptionValue> entrysub : map.entrySet()) {
                    optionIdAndQuyList.add(new OptionIdAndQuy(entrysub.getKey(), entrysub.getValue().getApp_quantity()));
                }
                orderOptionsModel.setOption_values(optionIdAndQuyList);
                orderOptionsModelList.add(orderOptionsModel);
            }
            orderModel.setMenu_options(orderOptionsModelList);
        }
        orderModel.setSpecial_instructions("");
        if (isToast && !checkOK) {
            return;
        }
        // Copies the id stamped in init onto the order. The fragment closes straight after
        // OrderManage.addOrder.
        if (orderModelBase != null && orderModelBase.getOrderModelId() > 0) {
            orderModel.setOrderModelId(orderModelBase.getOrderModelId());
        }
        OrderManage.addOrder(orderModel);
        finishActivity();
    }

    @Override
    public void post() {
    }

    @Override
    public void post(Object object) {
    }

}
