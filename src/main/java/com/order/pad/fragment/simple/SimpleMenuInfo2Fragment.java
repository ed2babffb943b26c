/*
 * Shows one menu item so its size, options and quantity can be chosen, keeps a running price, and
 * turns the choices into an order. Grid adapters report each tap through the two callback objects
 * at the end. Those callbacks update optionsMap (selected values grouped by option id, used for
 * checks and for the order) and optionValueList (a flat list used for pricing and handed to
 * OrderItemOptionManage), then reprice. addToOrder runs the blocking checks, then validation, then
 * builds the order from optionsMap, the size grid's selection and the quantity text.
 */
package com.order.pad.fragment.simple;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.order.pad.R;
import com.order.pad.activity.OrderInfoBySendActivity;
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

public class SimpleMenuInfo2Fragment extends BaseProjectFragment {

    /**
     * Menu item read from the fragment arguments under key "0"; every later step reads it without
     * a null check.
     */
    private MenuModel menuModel;
    private TextView goodsPrice;
    private RecyclerView optionListRecyclerView;
    private Button orderBtn;
    private SimpleOptionListRecyclerAdapter simpleOptionListRecyclerAdapter;
    private SimpleOptionItemGridAdapter simpleOptionItemGridAdapter;
    private SimpleOptionMenuSizeGridAdapter simpleOptionMenuSizeGridAdapter;
    private ImageButton lessenOrderBtn;
    private ImageButton addOrderBtn;
    private TextView orderQuantity;
    /**
     * option_id to OptionMapModel, whose value map is keyed by option_value_id. Radio and select
     * options hold one value; checkbox options can hold several, each with its own app_quantity.
     */
    private Map<String, OptionMapModel> optionsMap = new HashMap<String, OptionMapModel>();
    /**
     * New entries go to index 0. A checkbox entry is matched on option id and value id, a radio or
     * select entry on option id only, and a "Menu Size" entry on display type, so the list holds
     * at most one size entry.
     */
    private List<OptionValueByOptionId> optionValueList = new ArrayList<OptionValueByOptionId>();
    /**
     * Index of the entry assemblyData last replaced, or -1 after it inserted a new entry.
     */
    private int upDataPosition = -1;
    /**
     * option_id to the grid adapter that last reported a change for that option; filled by the
     * item callbacks.
     */
    private Map<String, SimpleOptionItemGridAdapter> adapterMap = new HashMap<String, SimpleOptionItemGridAdapter>();
    /**
     * Carries only the id set in init, which assemblyOrderModel copies onto each order it builds.
     */
    private OrderModel orderModelBase = new OrderModel();

    @Override
    public int setFragmentContentView() {
        return R.layout.simple_menu_info_2_fragment;
    }

    @Override
    public void findFragmentViewById(View fragmentView, Bundle savedInstanceState) {
        goodsPrice = fragmentView.findViewById(R.id.goodsPrice);
        orderBtn = fragmentView.findViewById(R.id.orderBtn);
        lessenOrderBtn = fragmentView.findViewById(R.id.lessenOrderBtn);
        addOrderBtn = fragmentView.findViewById(R.id.addOrderBtn);
        orderQuantity = fragmentView.findViewById(R.id.orderQuantity);
        optionListRecyclerView = fragmentView.findViewById(R.id.optionListRecyclerView);
    }

    @Override
    public void setFragmentListener() {
        orderBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addToOrder(true);
            }
        });
        lessenOrderBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setQuantity(false);
            }
        });
        addOrderBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setQuantity(true);
            }
        });
        // setQuantity changes the quantity through setText, so this watcher is where the minus
        // button state and the price follow every change.
        orderQuantity.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // The quantity text must always hold an integer; an empty or non-numeric value
                // would make parseInt throw NumberFormatException.
                int quantity = Integer.parseInt(s.toString().trim());
                // At quantity 1 the minus button gets the disabled icon, matching setQuantity's
                // refusal to go below 1; both branches reprice.
                if (quantity == 1) {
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
    protected boolean isIntentAnimation() {
        return false;
    }

    @Override
    public void onFragmentCreate() {
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            // The caller must put a Serializable MenuModel under key "0".
            menuModel = (MenuModel) bundle.getSerializable("0");
        } else {
            showToast("Data error.");
            finishActivity();
        }
        // OrderItemOptionManage is reset before init, so option state from an earlier item does
        // not carry over before this fragment publishes its own list.
        OrderItemOptionManage.init();
        init();
    }

    private void init() {
        OrderModelManage.init();
        // A fresh millisecond timestamp per fragment creation, so it is always greater than 0 and
        // passes the check in assemblyOrderModel.
        orderModelBase.setOrderModelId(System.currentTimeMillis());

    }


    @Override
    public void post() {
    }

    @Override
    public void post(Object param) {
    }

    @Override
    public void onFragmentActivityCreated() {
        // Before any option or size is picked, the shown price is the plain real price;
        // upOptionData replaces it after each change.
        goodsPrice.setText("$" + menuModel.getReal_price());
        initOptionAndMenuSize();
    }

    @Override
    protected boolean isTitleView() {
        return false;
    }

    /**
     * @param isJumpNext 加入到订单 是否进行下一步  true 进入到下一步
     */
    public void addToOrder(boolean isJumpNext) {
        //是否大于最多订单数量
        if (isMaxTagAdd()) {
            // The checks run in a fixed order and stop at the first failure, each with its own
            // dialog: order cap first, then a special-time restriction on the item's category,
            // then an order not yet sent to the kitchen.
            showMaxDialog();
            return;
        }
        //是否属于特定时间购买
        if (isAddOrderBySpecialTime(menuModel.getCategory_id())) {
            isAddOrderBySpecialTimeDialog();
            return;
        }
        //是否有未发送给厨房的订单
        if (!isAddOrderBySendToKitchen()) {
            isAddOrderBySendToKitchenDialog();
            return;
        }

        // Validation runs only after the three blocking checks above have passed, in that order:
        // order cap, special-time category, unsent kitchen order.
        // With isJumpNext false the order is added even when validation failed, because
        // assemblyOrderModel only returns early when show is true.
        assemblyOrderModel(checkOptionsAndMenuSize(isJumpNext), isJumpNext);

    }

    private void initOptionAndMenuSize() {
        // The option list is built only when the item has options or sizes. Otherwise
        // simpleOptionListRecyclerAdapter stays null, and both the size check in
        // checkOptionsAndMenuSize and the size lookup in assemblyOrderModel are skipped.
        if ((menuModel.getMenu_options() != null && menuModel.getMenu_options().size() > 0) || (menuModel.getMenu_sizes() != null && menuModel.getMenu_sizes().size() > 0)) {
            simpleOptionListRecyclerAdapter = new SimpleOptionListRecyclerAdapter(getActivity(), menuModel.getMenu_options(), menuModel.getMenu_sizes(), optionItemCallback, optionMenuSizeItemCallback);
            LinearLayoutManager manager = new LinearLayoutManager(getContext());
            manager.setOrientation(RecyclerView.VERTICAL);
            optionListRecyclerView.setLayoutManager(manager);
            // Keeps up to ten off-screen option rows in RecyclerView's view cache, so scrolling
            // back to them can reuse the row view without binding it again.
            optionListRecyclerView.setItemViewCacheSize(10);
            optionListRecyclerView.setAdapter(simpleOptionListRecyclerAdapter);
        }
    }


    /**
     * @param isAdd 增加
     */
    private void setQuantity(boolean isAdd) {
        // Quantity changes are refused with the same dialog addToOrder uses when an unsent kitchen
        // order check fails.
        if (!isAddOrderBySendToKitchen()) {
            isAddOrderBySendToKitchenDialog();
            return;
        }
        String count = orderQuantity.getText().toString().trim();
        int quantity = Integer.parseInt(count);
        // The quantity never goes below 1 through these buttons; there is no upper bound here.
        if (!isAdd && quantity == 1) {
            return;
        }
        if (isAdd) {
            quantity++;
        } else {
            quantity--;
        }
        // setText fires the TextWatcher, which updates the minus button and the price.
        orderQuantity.setText(String.valueOf(quantity));
    }

    /**
     * 商品数量 按钮变灰 或 变亮
     *
     * @param isUp true 亮 false 灰
     */
    private void setQuantityBtn(boolean isUp) {
        if (isUp) {
            lessenOrderBtn
                    .setImageResource(R.drawable.lessen_order_btn_big_x2);
        } else {
            lessenOrderBtn
                    .setImageResource(R.drawable.ico_del_disabled_big_x2);
        }
    }

    private void assemblyData(OptionValue optionValue, String option_id, String displayType, MenuSizeModel menuSizeModel) {
        // Updates the matching entry in place and returns; only when no entry matches does control
        // fall through to the insert below. For example, a second radio pick for option "7"
        // overwrites the value in the entry whose option id is "7".
        switch (displayType) {
            case "checkbox":
                for (int i = 0; i < optionValueList.size(); i++) {
                    // checkbox entries match on both option_id and option_value_id, so one
                    // option can hold several values.
                    if (optionValueList.get(i).getOption_id().equals(option_id) && optionValueList.get(i).getOptionValue().getOption_value_id().equals(optionValue.getOption_value_id())) {
                        optionValueList.get(i).setOptionValue(optionValue);
                        upDataPosition = i;
                        return;
                    }
                }
                break;
            case "select":
            case "radio":
                for (int i = 0; i < optionValueList.size(); i++) {
                    // radio/select match on option_id alone, so a new choice overwrites the previous
                    // value of that option.
                    if (optionValueList.get(i).getOption_id().equals(option_id)) {
                        optionValueList.get(i).setOptionValue(optionValue);
                        upDataPosition = i;
                        return;
                    }
                }
                break;
            // Sizes are matched on display type alone, so a new size replaces the old one and the
            // list never holds two size entries.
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

        // A size entry carries a MenuSizeModel and no OptionValue, and an option entry carries the
        // reverse; getItemOrderTotal relies on this split when it reads each entry by display
        // type.
        if (displayType.equals("Menu Size")) {
            OptionValueByOptionId per = new OptionValueByOptionId();
            per.setMenuSizeModel(menuSizeModel);
            per.setOption_id(option_id);
            per.setDisplay_type(displayType);
            // Inserting at index 0 puts the newest choice first.
            optionValueList.add(0, per);
            upDataPosition = -1;
        } else {
            OptionValueByOptionId per = new OptionValueByOptionId();
            per.setOptionValue(optionValue);
            per.setOption_id(option_id);
            per.setDisplay_type(displayType);
            optionValueList.add(0, per);
            upDataPosition = -1;
        }
    }

    private void assemblyDataRemove(OptionValue optionValue, String option_id, String displayType, MenuSizeModel menuSizeModel) {
        // Removes the first entry that matches the removed choice and returns at once. Returning
        // straight after remove keeps the enhanced for loop from moving on over a changed list,
        // which would throw ConcurrentModificationException.
        if (optionValueList != null) {
            for (OptionValueByOptionId per : optionValueList) {
                // A size entry is matched by menu_size_id. The size callbacks already clear the
                // grid's selection, so optionsMap needs no update here.
                if (displayType.equals("Menu Size") && per.getMenuSizeModel() != null && per.getMenuSizeModel().getMenu_size_id().equals(menuSizeModel.getMenu_size_id())) {
                    optionValueList.remove(per);
                    return;
                }
                // menu size entries carry no option value
                if (displayType.equals("checkbox") && per.getOptionValue() != null && optionValue.getOption_value_id().equals(per.getOptionValue().getOption_value_id())) {
                    optionValueList.remove(per);
                    syncData(option_id, optionValue.getOption_value_id(), displayType, -1);
                    return;
                }
                // Radio and select entries are matched by option value id, and syncData then drops
                // the whole option from optionsMap.
                if ((displayType.equals("radio") || displayType.equals("select")) && per.getOptionValue() != null && optionValue.getOption_value_id().equals(per.getOptionValue().getOption_value_id())) {
                    optionValueList.remove(per);
                    syncData(option_id, optionValue.getOption_value_id(), displayType, -1);
                    return;
                }
            }
        }
    }

    private void syncData(String option_id, String option_value_id, String displayType, int option_quantity) {
        // Mirrors a removal from optionValueList into optionsMap; option_quantity is passed as -1
        // by both callers.
        if (displayType.equals("radio") || displayType.equals("select")) {
            optionsMap.remove(option_id);
        } else if (displayType.equals("checkbox")) {
            // Expects the option to exist in optionsMap. The option itself is dropped once its
            // last checkbox value is gone, so getAllCheckSum and assemblyOrderModel no longer see
            // an empty option.
            optionsMap.get(option_id).getOptionValueMap().remove(option_value_id);
            if (optionsMap.get(option_id).getOptionValueMap() == null || optionsMap.get(option_id).getOptionValueMap().size() == 0) {
                optionsMap.remove(option_id);
            }
        } else if (displayType.equals("Menu Size")) {
        }
    }

    private void upOptionData() {
        //商品数量
        String count = orderQuantity.getText().toString().trim();
        // Reads the quantity text, computes the line total from optionValueList and shows it with
        // a dollar sign.
        int quantity = Integer.parseInt(count);
        float itemTotal = getItemOrderTotal(menuModel, quantity);
        goodsPrice.setText("$" + MyUtils.Format(itemTotal));
    }

    public float getItemOrderTotal(MenuModel menuModel, int quantity) {
        // Walks optionValueList once: a size entry sets the size price, and every option entry
        // adds its price times its app_quantity.
        float menuSizeTotal = 0;
        float optionsTotal = 0;
        boolean isHaveMenuSize = false;
        // Prints optionValueList to standard output on each repricing.
        System.out.println(optionValueList.toString());
        for (OptionValueByOptionId per : optionValueList) {
            if (per.getDisplay_type().equals("Menu Size")) {
                // Assignment rather than sum; the list holds at most one size entry, so this is
                // that size's price.
                menuSizeTotal = Float.parseFloat(per.getMenuSizeModel().getSize_price());
                isHaveMenuSize = true;
            } else if (per.getDisplay_type().equals("checkbox")
                    || per.getDisplay_type().equals("radio")
                    || per.getDisplay_type().equals("select")) {
                float display_type = Float.parseFloat(per.getOptionValue().getPrice());
                // Example: a value priced "1.50" with app_quantity 2 adds 3.0 to optionsTotal.
                optionsTotal = optionsTotal + display_type * per.getOptionValue().getApp_quantity();
            }

        }
        float mPrice = 0;
        // A chosen size replaces the item's real price as the base. With real price "5.00",
        // options 3.0 and no size, the unit price is 8.0. With a size priced "7.00" it is 10.0. At
        // quantity 2 that gives 16.0 or 20.0.
        if (isHaveMenuSize) {
            mPrice = menuSizeTotal + optionsTotal;
        } else {
            mPrice = menuSizeTotal + optionsTotal + Float.parseFloat(menuModel.getReal_price());
        }
        float total = mPrice * quantity;
        // Rounds to cents: 12.345 becomes 1234.5, Math.round gives 1235, and dividing by 100 gives
        // 12.35, subject to float precision.
        return Math.round(total * 100) / (float) 100;
    }

    private void upOptionData(int position, String displayType) {
        // Publishes the current list to OrderItemOptionManage before refreshing the grids, so
        // adapters that read it on redraw see the new state.
        OrderItemOptionManage.setOptionValueList(optionValueList);
        if (displayType.equals("Menu Size")) {
            if (getSimpleOptionMenuSizeGridAdapter() != null) {
                getSimpleOptionMenuSizeGridAdapter().notifyDataSetChanged();
            }
        } else if (displayType.equals("checkbox")) {
            // Refreshes only the item grid adapter stored through setSimpleOptionItemGridAdapter;
            // radio and select changes redraw no grid here.
            if (getSimpleOptionItemGridAdapter() != null) {
                getSimpleOptionItemGridAdapter().notifyDataSetChanged();
            }
        }
    }

    /**
     * 单选回调
     */
    private boolean itemRadioCallbackLegal(String displayType, String menu_option_id, String option_name, String option_id,
                                           String option_value_id, OptionValue optionValue, int option_quantity) {
        // Whatever the branch, the option ends up with a fresh OrderMapModel holding only the
        // newly picked value, which makes radio and select single-choice in optionsMap.
        if (optionsMap.get(option_id) == null) {
            optionsMap.put(option_id, new OptionMapModel());
        } else {
            optionsMap.remove(option_id);
            optionsMap.put(option_id, new OptionMapModel());
        }
        Map<String, OptionValue> optionValueMap = new HashMap<String, OptionValue>();
        // app_quantity comes from the adapter's option_quantity. A value of 0 leaves
        // getAllCheckSum at 0, so a required radio option would still fail validation.
        optionValue.setApp_quantity(option_quantity);
        optionValueMap.put(option_value_id, optionValue);
        optionsMap.put(option_id, new OptionMapModel(menu_option_id, option_name, option_id, displayType, optionValueMap));
        assemblyData(optionValue, option_id, displayType, null);
        return true;
    }

    /**
     * 多选 + 回调
     */
    private boolean itemCheckAddSumCallbackLegal(String displayType, String menu_option_id, String option_name, String option_id,
                                                 String option_value_id, int max_option, int maxnum, OptionValue optionValue, int option_quantity) {
        // Sums the app_quantity of all values already chosen for this option before the increment.
        int sumCheck = getAllCheckSum(option_id);
        // Per-value cap: with maxnum 3, a call with option_quantity 2 is allowed and sets 3, and
        // the next call with 3 is refused. maxnum 0 refuses every increment.
        if (option_quantity>= maxnum){
            showLegalMsg(OrderManage.getMenuOptionNameByLanguage(getContext(),optionValue),maxnum);
            return false;
        }
        // Per-option cap over all values: with max_option 4 and quantities 1 and 3 already chosen,
        // the sum 4 refuses any further increment. max_option 0 means no cap.
        if (max_option > 0) {
            if (sumCheck >= max_option) {
                // 不能超过最多数量 + 1
                showLegalMsg(max_option);
                return false;
            }
        }
        // Expects the value to be checked already: optionsMap must hold the option and its value
        // map must hold option_value_id, or the next lines throw NullPointerException.
        Map<String, OptionValue> optionValueMap = optionsMap.get(option_id).getOptionValueMap();
        OptionValue value = optionValueMap.get(option_value_id);
        value.setApp_quantity(option_quantity + 1);
        optionValueMap.put(option_value_id, value);
        assemblyData(value, option_id, displayType, null);
        return true;
    }

    /**
     * 多选 选中/取消 回调
     *
     * @param displayType
     * @param menu_option_id
     * @param option_name
     * @param option_id
     * @param option_value_id
     * @param ischecked
     * @param max_option
     * @param optionValue
     * @return
     */
    private boolean itemCheckboxCallbackLegal(String displayType, String menu_option_id, String option_name, String option_id,
                                              String option_value_id, boolean ischecked, int max_option, OptionValue optionValue) {
        // Makes sure the option has an OptionMapModel before the cap check and the put below read
        // it.
        if (optionsMap.get(option_id) == null) {
            optionsMap.put(option_id, new OptionMapModel());
        }

        // The cap is checked only when checking a value, against the sum of app_quantity, so
        // unchecking is always allowed.
        if (max_option > 0 && ischecked) {
            int sumCheck = getAllCheckSum(option_id);
            if (sumCheck >= max_option) {
                // 不能超过最多数量 + 1
                showLegalMsg(max_option);
                return false;
            }
        }
        // Unchecking changes only optionsMap and returns true; it neither removes an empty option
        // nor touches optionValueList.
        if (!ischecked) {
            optionsMap.get(option_id).getOptionValueMap().remove(option_value_id);
            return true;
        } else if (ischecked) {
            OptionMapModel per = optionsMap.get(option_id);
            per.setOption_id(option_id);
            per.setOption_name(option_name);
            per.setMenu_option_id(menu_option_id);
            per.setDisplayType(displayType);
            Map<String, OptionValue> optionValueMap = per.getOptionValueMap();
            optionValueMap.put(option_value_id, optionValue);
            per.setOptionValueMap(optionValueMap);
            optionsMap.put(option_id, per);
            // A second cap, on the number of distinct values: if adding this value pushes the
            // count past max_option, the put is rolled back and the check is refused. For example,
            // with max_option 2 and two values held, a third is removed again.
            if (optionsMap.get(option_id).getOptionValueMap().size() > max_option && max_option > 0) {
                optionsMap.get(option_id).getOptionValueMap().remove(option_value_id);
                showLegalMsg(max_option);
                return false;
            }
            assemblyData(optionValue, option_id, displayType, null);
            return true;
        }
        return false;
    }

    /**
     * 最大多选Toast提示
     *
     * @param max
     */
    private void showLegalMsg(int max) {
        showToast("The most optional item " + max);
    }

    private void showLegalMsg(String option_name, int max) {
        showToast("The most optional " + option_name + " item " + max);
    }

    /**
     * 特定选项吐司
     *
     * @param option_name
     * @param min_option
     */
    private void showLegalMinMsg(String option_name, int min_option) {
        showToast("This" + option_name + " option selects at least " + min_option + " items");
    }

    /**
     * 必选吐司
     *
     * @param option_name
     */
    private void showRequiredToast(String option_name) {
        showToast("Please select a " + option_name);
    }

    /**
     * 获取单选或多选大小中选中量
     *
     * @param option_id
     * @return
     */
    private int getAllCheckSum(String option_id) {
        // Returns 0 when the option is absent or has no values; otherwise adds up app_quantity, so
        // values with quantities 1 and 2 give 3, and null values are skipped.
        OptionMapModel optionMapModel = optionsMap.get(option_id);
        int sum = 0;
        if (optionMapModel != null) {
            Map<String, OptionValue> optionValueMap = optionMapModel.getOptionValueMap();
            if (optionValueMap == null || (optionValueMap != null && optionValueMap.size() == 0)) {
                sum = 0;
            } else {
                for (Map.Entry<String, OptionValue> map : optionValueMap.entrySet()) {
                    if (map.getValue() != null) {
                        sum = sum + map.getValue().getApp_quantity();
                    }
                }
            }
        }
        return sum;
    }


    /**
     * 规格适配器 初始化
     *
     * @param simpleOptionMenuSizeGridAdapter
     */
    public void setSimpleOptionMenuSizeGridAdapter(SimpleOptionMenuSizeGridAdapter simpleOptionMenuSizeGridAdapter) {
        // Called from the size callbacks so upOptionData can refresh the size grid later.
        this.simpleOptionMenuSizeGridAdapter = simpleOptionMenuSizeGridAdapter;
    }

    /**
     * 获取规格适配器
     *
     * @return
     */
    public SimpleOptionMenuSizeGridAdapter getSimpleOptionMenuSizeGridAdapter() {
        return simpleOptionMenuSizeGridAdapter;
    }

    /**
     * 获取选项适配器
     *
     * @return
     */
    public SimpleOptionItemGridAdapter getSimpleOptionItemGridAdapter() {
        return simpleOptionItemGridAdapter;
    }

    /**
     * 设置选项适配器
     *
     * @param simpleOptionItemGridAdapter
     */
    public void setSimpleOptionItemGridAdapter(SimpleOptionItemGridAdapter simpleOptionItemGridAdapter) {
        // Set only by itemCheckboxRemoveQuantity, so upOptionData refreshes the grid whose
        // quantity was last removed.
        this.simpleOptionItemGridAdapter = simpleOptionItemGridAdapter;
    }

    /**
     * 属性和尺寸 验证器
     *
     * @param show 是否进行提示UI提示
     * @return
     */
    private boolean checkOptionsAndMenuSize(boolean show) {
        // Checks only options with required == 1, in menu order, and stops at the first failure.
        // Optional options are never checked, even when they have a min_option.
        if (menuModel.getMenu_options() != null && menuModel.getMenu_options().size() > 0) {
            for (MenuOptionsModel menuOptionsModel : menuModel.getMenu_options()) {
                if (menuOptionsModel.getRequired() == 1) {//必选
                    // If nothing at all has been chosen, the first required option fails at once.
                    if (this.optionsMap != null && this.optionsMap.size() > 0) {
                        if (menuOptionsModel.getDisplay_type().equals("radio") ||
                                menuOptionsModel.getDisplay_type().equals("select")) { //选择
                            // A required radio or select option passes when its chosen value has a
                            // nonzero app_quantity.
                            if (getAllCheckSum(menuOptionsModel.getOption_id()) == 0) {
                                if (show) {
                                    showRequiredToast(menuOptionsModel.getOption_name());
                                }
                                return false;
                            } else {
                                continue;
                            }
                        }
                        // For other display types, min_option > 0 sets the least total quantity;
                        // for example, min 2 with one value at quantity 1 fails. This branch shows
                        // its toast whatever the value of show.
                        int min_option = menuOptionsModel.getMin_option();
                        if (min_option > 0) { //有效值 > 0
                            // 总数
                            if (getAllCheckSum(menuOptionsModel.getOption_id()) < min_option) {
                                // 不到最少选项
                                if (min_option == 1) {
                                    showRequiredToast(menuOptionsModel.getOption_name());
                                } else {
                                    showLegalMinMsg(menuOptionsModel.getOption_name(), min_option);
                                }

                                return false;
                            }
                        } else {
                            // 没有特定选项 必须选择一项
                            if (getAllCheckSum(menuOptionsModel.getOption_id()) == 0) {
                                // With min_option 0 or below, a required option needs at least one
                                // chosen unit.
                                if (show) {
                                    showRequiredToast(menuOptionsModel.getOption_name());
                                }
                                return false;
                            }
                        }
                    } else {
                        if (show) {
                            showRequiredToast(menuOptionsModel.getOption_name());
                        }
                        return false;
                    }
                }
            }
        }
        //判断是否选择规格
        if (menuModel.getMenu_sizes() != null && menuModel.getMenu_sizes().size() > 0) {
            // The size check fails only when the size grid exists and has no selection; if the
            // grid adapter has not been created, the item passes without a size.
            if (simpleOptionListRecyclerAdapter != null && simpleOptionListRecyclerAdapter.getSimpleOptionMenuSizeGridAdapter() != null) {
                if (simpleOptionListRecyclerAdapter.getSimpleOptionMenuSizeGridAdapter().getMenuSizeValues() == null) {
                    if (show) {
                        showToast("Please select a menu size");
                    }
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Builds the OrderModel from the current screen state. checkOK is the validation result, and show
     * decides whether a failed validation stops the add.
     */
    private void assemblyOrderModel(boolean checkOK, boolean show) {
        // The order is fully built before the show and checkOK gate is read, so the gate only
        // decides whether it is added.
        OrderModel orderModel = new OrderModel();
        orderModel.setGoods(menuModel);
        orderModel.setMenu_id(menuModel.getMenu_id());
        orderModel.setQuantity(Integer.parseInt(orderQuantity.getText().toString().trim()));
        // The order is given the fragment's own optionsMap field.
        orderModel.setOptionsMap(optionsMap);
        // Takes the size from the size grid's current selection, not from optionValueList; with no
        // sizes or no selection, the order gets a null model and an empty menu_size.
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

            List<OrderOptionsModel> list = new ArrayList<OrderOptionsModel>();
            // One OrderOptionsModel per option in optionsMap, listing each chosen value id with
            // its app_quantity; values come out in HashMap order, not menu order. Options with no
            // values left are still listed, with an empty list.
            for (Map.Entry<String, OptionMapModel> map : optionsMap.entrySet()) {
                OptionMapModel per = map.getValue();
                OrderOptionsModel orderOptionsModel = new OrderOptionsModel();
                orderOptionsModel.setMenu_option_id(per.getMenu_option_id());
                orderOptionsModel.setOption_id(per.getOption_id());
                List<OptionIdAndQuy> optionValules = new ArrayList<OptionIdAndQuy>();
                for (Map.Entry<String, OptionValue> map1 : per.getOptionValueMap().entrySet()) {
                    optionValules.add(new OptionIdAndQuy(map1.getKey(), map1.getValue().getApp_quantity()));
                }
                orderOptionsModel.setOption_values(optionValules);
                list.add(orderOptionsModel);
            }
            orderModel.setMenu_options(list);
        }
        orderModel.setSpecial_instructions("");
        if (show) {
            if (checkOK == false) {
                return;
            }
        }
        // Every order built by this fragment instance carries the same id, taken from
        // orderModelBase.
        if (orderModelBase != null && orderModelBase.getOrderModelId() > 0) {
            orderModel.setOrderModelId(orderModelBase.getOrderModelId());
        }
        // Adds the order and then moves to OrderInfoBySendActivity, finishing the current screen,
        // so the fragment handles one add per opening.
        OrderManage.addOrder(orderModel);

        jumpActivityAndFinish(OrderInfoBySendActivity.class);
    }


    /**
     * Handles size taps from the size grid. As a field initializer it is set at construction,
     * before onFragmentActivityCreated hands it to the list adapter.
     */
    private SimpleOptionMenuSizeGridAdapter.ConnectCallback  optionMenuSizeItemCallback = new SimpleOptionMenuSizeGridAdapter.ConnectCallback () {
        @Override
        public void addItemCallback(int position, MenuSizeModel menuSizeModel, SimpleOptionMenuSizeGridAdapter simpleOptionMenuSizeGridAdapter) {
            if (simpleOptionMenuSizeGridAdapter != null) {
                // The grid's stored selection is what checkOptionsAndMenuSize and
                // assemblyOrderModel read as the chosen size.
                simpleOptionMenuSizeGridAdapter.setMenuSizeValues(menuSizeModel);
                setSimpleOptionMenuSizeGridAdapter(simpleOptionMenuSizeGridAdapter);
            }
            // Size entries use an empty option id because assemblyData matches them on display
            // type only.
            assemblyData(null, "", "Menu Size", menuSizeModel);
            // Publishes the list and redraws the size grid first, then reprices from the updated
            // list.
            upOptionData(-1, "Menu Size");
            upOptionData();
        }

        @Override
        public void removeItemCallback(int position, MenuSizeModel menuSizeModel, SimpleOptionMenuSizeGridAdapter simpleOptionMenuSizeGridAdapter) {
            if (simpleOptionMenuSizeGridAdapter != null) {
                //简陋的取消选择
                simpleOptionMenuSizeGridAdapter.setMenuSizeValues(null);
                setSimpleOptionMenuSizeGridAdapter(simpleOptionMenuSizeGridAdapter);
            }
            // Removes the size entry by menu_size_id, so getItemOrderTotal falls back to the
            // item's real price as the base.
            assemblyDataRemove(null, "", "Menu Size", menuSizeModel);
            upOptionData(-1, "Menu Size");
            upOptionData();
        }

        @Override
        public void itemCallback(int position, MenuSizeModel childrenPostion) {
        }
    };

    /**
     * Handles option taps from the item grids. Each method hands the tap to the matching
     * legal-check method and returns its result, which tells the adapter whether the change was
     * accepted.
     */
    private SimpleOptionItemGridAdapter.ConnectCallback optionItemCallback = new SimpleOptionItemGridAdapter.ConnectCallback() {
        @Override
        public boolean itemRadioCallback(int position, OptionValue childrenPostion, MenuOptionsModel parentPostion, int option_quantity, SimpleOptionItemGridAdapter simpleOptionItemGridAdapter) {
            // Stores the reporting grid under its option id before the change is checked.
            adapterMap.put(parentPostion.getOption_id(), simpleOptionItemGridAdapter);
            return itemRadioCallbackLegal(parentPostion.getDisplay_type(),
                    parentPostion.getMenu_option_id(),
                    parentPostion.getOption_name(),
                    parentPostion.getOption_id(),
                    childrenPostion.getOption_value_id(),
                    childrenPostion,
                    option_quantity);
        }

        @Override
        public boolean itemRadioCallbackRemove(int position, OptionValue childrenPostion, MenuOptionsModel parentPostion, int option_quantity, SimpleOptionItemGridAdapter simpleOptionItemGridAdapter) {
            // Removes the radio or select value from optionValueList and its option from
            // optionsMap, then returns false.
            assemblyDataRemove(childrenPostion, parentPostion.getOption_id(), parentPostion.getDisplay_type(), null);
            return false;
        }

        @Override
        public boolean itemCheckboxCallback(int position, boolean ischecked, OptionValue childrenPostion, MenuOptionsModel parentPostion, SimpleOptionItemGridAdapter simpleOptionItemGridAdapter) {
            adapterMap.put(parentPostion.getOption_id(), simpleOptionItemGridAdapter);
            return itemCheckboxCallbackLegal(parentPostion.getDisplay_type(),
                    parentPostion.getMenu_option_id(),
                    parentPostion.getOption_name(),
                    parentPostion.getOption_id(),
                    childrenPostion.getOption_value_id(),
                    ischecked,
                    parentPostion.getMax_option(),
                    childrenPostion);
        }

        @Override
        public boolean itemCheckboxAddQuantity(int position, OptionValue childrenPostion, MenuOptionsModel parentPostion, int option_quantity, SimpleOptionItemGridAdapter simpleOptionItemGridAdapter) {
            adapterMap.put(parentPostion.getOption_id(), simpleOptionItemGridAdapter);
            return itemCheckAddSumCallbackLegal(parentPostion.getDisplay_type(),
                    parentPostion.getMenu_option_id(),
                    parentPostion.getOption_name(),
                    parentPostion.getOption_id(),
                    childrenPostion.getOption_value_id(),
                    parentPostion.getMax_option(),
                    childrenPostion.getMaxnum(),
                    childrenPostion,
                    option_quantity);
        }

        @Override
        public boolean itemCheckboxRemoveQuantity(int position, OptionValue childrenPostion, MenuOptionsModel parentPostion, int option_quantity, SimpleOptionItemGridAdapter simpleOptionItemGridAdapter) {
            // Stores this grid as the one upOptionData refreshes for checkbox changes.
            adapterMap.put(parentPostion.getOption_id(), simpleOptionItemGridAdapter);
            setSimpleOptionItemGridAdapter(simpleOptionItemGridAdapter);
            // Removes the whole checkbox value from both optionValueList and optionsMap, whatever
            // its app_quantity was.
            assemblyDataRemove(childrenPostion, parentPostion.getOption_id(), parentPostion.getDisplay_type(), null);
            return false;
        }

        @Override
        public boolean itemCheckboxLessenQuantity(int position, OptionValue childrenPostion, MenuOptionsModel parentPostion, int option_quantity, SimpleOptionItemGridAdapter simpleOptionItemGridAdapter) {
            // Makes no change to either collection and returns false.
            return false;
        }

        @Override
        public void upDataViewCallback() {
            // Reprices from optionValueList and the current quantity.
            upOptionData();
        }

        @Override
        public void upDataViewCallback(int position, MenuOptionsModel parentPostion) {
            // Publishes the list and refreshes the grid that matches the option's display type.
            upOptionData(position, parentPostion.getDisplay_type());
        }
    };

}
