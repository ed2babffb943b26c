/*
 * Shows one option group's values as a grid of cells, each with a name, a price and add and remove
 * buttons, and tracks what has been picked. Radio and select groups keep a single selected value
 * id, and checkbox groups keep a quantity for each value id. Every value starts at zero, is then
 * seeded from the current order model, and afterwards changes only through the add and remove
 * buttons. Each change updates local state, reports to the ConnectCallback, rebinds the grid where
 * the path calls for it and sends both upDataViewCallback notifications. In the checkbox add path,
 * a false answer from the callback rejects or rolls back the change.
 */
package com.order.pad.adapter.simple;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.order.pad.R;
import com.order.pad.manage.OrderManage;
import com.order.pad.manage.OrderModelManage;
import com.order.pad.manage.simple.OrderItemOptionManage;
import com.order.pad.model.MenuOptionsModel;
import com.order.pad.model.OptionMapModel;
import com.order.pad.model.OptionValue;
import com.order.pad.model.OptionValueByOptionId;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SimpleOptionItemGridAdapter extends RecyclerView.Adapter<SimpleOptionItemGridAdapter.ViewHolder> {
    private Context mContext;
    //子页面数据
    private List<OptionValue> models;

    //基础各种数据
    private int dx;
    private int dy;
    /**
     * Receives every selection change. Its boolean answers decide whether a checkbox add is kept.
     */
    private ConnectCallback callback;
    //属性单选值
    private String optionsValuesId = "";
    //属性多选值
    private Map<String, Integer> valuesMapQuantity = new HashMap<>();
    //监听事件传递
    private MenuOptionsModel menuOptionsModel;
    //多选还是单选
    public static final String CHECKBOX = "checkbox";
    public static final String RADIO = "radio";
    public static final String SELECT = "select";
    /**
     * Display type of the group, compared against RADIO, SELECT and CHECKBOX to choose the bind
     * and click behaviour. Any other value leaves the markers untouched and makes both buttons do
     * nothing.
     */
    private String tag = "";

    private RecyclerView recyclerView;
    private float itemWidth;
    private float itemHigh;
    /**
     * Cell height as a fraction of cell width.
     */
    private float proportion = 0.6f;

    private DisplayMetrics localDisplayMetrics;

    //初始化数据
    public SimpleOptionItemGridAdapter(Context mContext, MenuOptionsModel menuOptionsModel, List<OptionValue> models, String tag, ConnectCallback callback) {
        // Cell size is worked out once here from the screen width. Three tenths of the width and
        // four 5dp margins are taken off, the rest is split into four columns, and 30dp more is
        // removed. Example at density 1.5 on 1920px: 1920 − 576 − 16 − 16 = 1312, 1312 / 4 = 328,
        // and 328 − 45 = 283px wide, which gives 169.8 high (169 once truncated).
        this.mContext = mContext;
        this.models = models;
        this.callback = callback;
        localDisplayMetrics = mContext.getResources().getDisplayMetrics();
        int minElementsEachDimension = 4;
        int androidWidthPixels = localDisplayMetrics.widthPixels;
        int marginPadding = dip2px(mContext, 5);
        //距离左边和右边的间距
        androidWidthPixels = androidWidthPixels - (androidWidthPixels / 10 * 3) - (marginPadding * 2) - (marginPadding * 2);
        this.itemWidth = (float) (androidWidthPixels / minElementsEachDimension) - dip2px(mContext, 10) * 3;
        this.itemHigh = itemWidth * proportion;
        this.tag = tag;
        this.menuOptionsModel = menuOptionsModel;
        // initCheckData must run before initCache so that every value starts at zero and the
        // cached checkbox quantities then overwrite those zeros.
        this.initCheckData();
        this.initCache();
    }

    private void initCache() {
        // Restores earlier choices from the shared order model, looked up by this group's option
        // id. This is skipped when there is no order model or its options map is empty.
        if (OrderModelManage.getOrderModel() != null && OrderModelManage.getOrderModel().getOptionsMap() != null && OrderModelManage.getOrderModel().getOptionsMap().size() > 0 ) {
            OptionMapModel optionMapModel = OrderModelManage.getOrderModel().getOptionsMap().get(menuOptionsModel.getOption_id());
            if (optionMapModel != null && optionMapModel.getOptionValueMap() != null && optionMapModel.getOptionValueMap().size() > 0) {
                // The branch follows the cached entry's display type, not this adapter's tag. For
                // radio or select, the first value yielded by the cached map's values() becomes
                // the selected id.
                if ((optionMapModel.getDisplayType().equals(RADIO) || optionMapModel.getDisplayType().equals(SELECT))) {
                    Collection<OptionValue> collection = optionMapModel.getOptionValueMap().values();
                    ArrayList<OptionValue> optionValues = new ArrayList<>(collection);
                    optionsValuesId = optionValues.get(0).getOption_value_id();
                } else if (optionMapModel.getDisplayType().equals(CHECKBOX)) {
                    Collection<OptionValue> collection = optionMapModel.getOptionValueMap().values();
                    ArrayList<OptionValue> optionValues = new ArrayList<>(collection);
                    // Each cached checkbox value's app quantity replaces its zero, and ids that
                    // are not in models are added as well.
                    for (OptionValue optionValue : optionValues) {
                        valuesMapQuantity.put(optionValue.getOption_value_id(), optionValue.getApp_quantity());
                    }
                }
            }
        }
    }

    //初始化选择数据
    private void initCheckData() {
        // Every value id starts at quantity 0, and the checkbox bind and click code reads these
        // counts.
        for (OptionValue optionValue : models) {
            valuesMapQuantity.put(optionValue.getOption_value_id(), 0);
        }
    }

    //设置单选选中值
    public void setOptionsValuesId(String optionsValuesId, int position) {
        // Rebinds every cell so the previously selected cell also loses its marker. An empty
        // string clears the selection.
        this.optionsValuesId = optionsValuesId;
        notifyDataSetChanged();
    }

    //获取单选选中值
    public String getOptionsValuesId() {
        return optionsValuesId;
    }

    //获取条件对应数量
    public Map<String, Integer> getValuesMapQuantity() {
        // Returns the live map, so changes made by the caller show on the next bind.
        return valuesMapQuantity;
    }

    //设置初始化检测选择
    public void setValuesMapQuantity(Map<String, Integer> valuesMapQuantity) {
        // Replaces the map without a refresh, so the views change only on the next bind.
        this.valuesMapQuantity = valuesMapQuantity;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        // Keeps the host RecyclerView and registers a listener that copies scroll deltas into this
        // adapter's fields.
        this.recyclerView = recyclerView;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                SimpleOptionItemGridAdapter.this.dx = dx;
                SimpleOptionItemGridAdapter.this.dy = dx;
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        super.onAttachedToRecyclerView(recyclerView);
    }

    //刷新当前数据选项
    public void setModels(List<OptionValue> models) {
        // Counts survive for ids already in the map and only new ids get 0. Ids dropped from the
        // list stay in the map.
        this.models = models;
        for (OptionValue optionValue : models) {
            if (!valuesMapQuantity.containsKey(optionValue.getOption_value_id())) {
                valuesMapQuantity.put(optionValue.getOption_value_id(), 0);
            }
        }
        notifyDataSetChanged();
    }

    //填充Holder的视图Item
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.simple_option_item_grid_item, parent, false);
        //指定View高度
        RelativeLayout bgView = view.findViewById(R.id.bgView);
        // Sizes the cell background to the width and height computed in the constructor. The
        // floats are truncated to whole pixels.
        ConstraintLayout.LayoutParams layoutParam = new ConstraintLayout.LayoutParams((int) itemWidth, (int) itemHigh);
        bgView.setLayoutParams(layoutParam);
        return new ViewHolder(view);
    }

    //设置Holder的视图Item的数据
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        final OptionValue optionValue = models.get(position);
        holder.optionName.setText(OrderManage.getMenuOptionNameByLanguage(mContext, optionValue));
        holder.optionPrice.setText(optionValue.getPrice());
        //设置单选多选检测标签 设置当前检测数量
        if (tag.equals(RADIO) || tag.equals(SELECT)) {
            if (optionValue.getOption_value_id().equals(optionsValuesId)) {
                holder.orderCountTag.setText("1");
                holder.orderCountTag.setVisibility(View.GONE);
                holder.orderCountTagRadio.setVisibility(View.VISIBLE);
            } else {
                holder.orderCountTag.setVisibility(View.GONE);
                holder.orderCountTagRadio.setVisibility(View.GONE);
            }
        } else if (tag.equals(CHECKBOX)) {
            if (valuesMapQuantity.get(optionValue.getOption_value_id()) > 0) {
                holder.orderCountTag.setText(valuesMapQuantity.get(optionValue.getOption_value_id()) + "");
                holder.orderCountTag.setVisibility(View.VISIBLE);
            } else {
                holder.orderCountTag.setVisibility(View.GONE);
            }
        }

        //判断，如果此选择是多选并且有选项被选中，注销按钮将显示
        if (tag.equals(RADIO) || tag.equals(SELECT)) {
            // Radio and select cells offer remove only on the selected value.
            if (optionValue.getOption_value_id().equals(optionsValuesId)) {
                holder.removeBtn.setVisibility(View.VISIBLE);
            } else {
                holder.removeBtn.setVisibility(View.INVISIBLE);
            }
        } else if (tag.equals(CHECKBOX)) {
            // For checkbox cells, the remove button depends on the entry in
            // OrderItemOptionManage's shared map, not on the local count. INVISIBLE rather than
            // GONE keeps the button's space in the cell.
            OptionValueByOptionId optionValueByOptionId = OrderItemOptionManage.getOptionValueMap().get(optionValue.getOption_value_id());
            if (optionValueByOptionId != null && optionValueByOptionId.getOptionValue() != null) {
                holder.removeBtn.setVisibility(View.VISIBLE);
            } else {
                holder.removeBtn.setVisibility(View.INVISIBLE);
            }
        }

        // The click handlers capture the position and value from this bind.
        holder.addBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tag.equals(CHECKBOX)) {
                    menuOptionsValuesCheckBox(position, optionValue);
                } else if (tag.equals(RADIO) || tag.equals(SELECT)) {
                    menuOptionsValuesRadioButton(position, optionValue);
                }
            }
        });

        holder.removeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tag.equals(CHECKBOX)) {
                    menuOptionsValuesCheckBoxRemove(position, optionValue);
                } else if (tag.equals(RADIO) || tag.equals(SELECT)) {
                    menuOptionsValuesRadioButtonRemove(position, optionValue);
                }
            }
        });
    }

    @Override
    public void setHasStableIds(boolean hasStableIds) {
        super.setHasStableIds(hasStableIds);
    }

    public int getItemCount() {
        return models.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView optionName;
        public TextView optionPrice;
        public ImageButton addBtn;
        public ImageButton removeBtn;
        public TextView orderCountTag;
        public ImageView orderCountTagRadio;
        public RelativeLayout bgView;

        public ViewHolder(View view) {
            super(view);
            optionName = (TextView) view.findViewById(R.id.optionName);
            optionPrice = (TextView) view.findViewById(R.id.optionPrice);
            addBtn = view.findViewById(R.id.addBtn);
            removeBtn = view.findViewById(R.id.removeBtn);
            orderCountTag = view.findViewById(R.id.orderCountTag);
            orderCountTagRadio = view.findViewById(R.id.orderCountTagRadio);
            bgView = view.findViewById(R.id.bgView);
        }
    }

    //------------------------------------------回调接口-----------------------------------
    private void menuOptionsValuesCheckBoxRemove(int position, OptionValue optionValue) {
        // Reads the count before zeroing it and passes that old count to the callback. The
        // callback's answer does not affect the reset.
        int count = valuesMapQuantity.get(optionValue.getOption_value_id());
        valuesMapQuantity.put(optionValue.getOption_value_id(), 0);
        callback.itemCheckboxRemoveQuantity(position, optionValue, menuOptionsModel, count, SimpleOptionItemGridAdapter.this);
        callback.upDataViewCallback();
        callback.upDataViewCallback(position, menuOptionsModel);
    }

    //多选回调
    private void menuOptionsValuesCheckBox(int position, OptionValue optionValue) {
        // On the first tap of an unpicked value, the map and the value's app quantity are both set
        // to 1 before the callback is asked, and both roll back to 0 if it returns false. Later
        // taps ask first with the current count and add one only on true, so 2 becomes 3.
        int count = valuesMapQuantity.get(optionValue.getOption_value_id());
        if (count == 0) {
            valuesMapQuantity.put(optionValue.getOption_value_id(), 1);
            optionValue.setApp_quantity(1);
            if (callback.itemCheckboxCallback(position, true, optionValue, menuOptionsModel, SimpleOptionItemGridAdapter.this)) {
                //刷新布局
                notifyDataSetChanged();
                callback.upDataViewCallback();
                callback.upDataViewCallback(position, menuOptionsModel);
            } else {
                valuesMapQuantity.put(optionValue.getOption_value_id(), 0);
                optionValue.setApp_quantity(0);
            }
        } else {
            if (callback.itemCheckboxAddQuantity(position, optionValue, menuOptionsModel, count, SimpleOptionItemGridAdapter.this)) {
                valuesMapQuantity.put(optionValue.getOption_value_id(), count + 1);
                //刷新布局
                notifyDataSetChanged();
                callback.upDataViewCallback();
                callback.upDataViewCallback(position, menuOptionsModel);
            }
        }
    }

    //单选
    private void menuOptionsValuesRadioButtonRemove(int position, OptionValue optionValue) {
        //选择数量
        int quantity = 1;
        // Reports quantity 1 for the removed value, then clears the selection to "" and rebinds
        // the grid.
        optionValue.setApp_quantity(quantity);
        callback.itemRadioCallbackRemove(position, optionValue, menuOptionsModel, quantity, this);
        setOptionsValuesId("", position);
        callback.upDataViewCallback();
        callback.upDataViewCallback(position, menuOptionsModel);
    }

    //单选
    private void menuOptionsValuesRadioButton(int position, OptionValue optionValue) {
        // Tapping the value that is already selected does nothing. Otherwise the new value is
        // reported with quantity 1 and becomes the selection whatever the callback returns.
        if (optionValue.getOption_value_id().equals(getOptionsValuesId())) {
            return;
        }
        //选择数量
        int quantity = 1;
        optionValue.setApp_quantity(quantity);
        callback.itemRadioCallback(position, optionValue, menuOptionsModel, quantity, this);
        setOptionsValuesId(optionValue.getOption_value_id(), position);
        callback.upDataViewCallback();
        callback.upDataViewCallback(position, menuOptionsModel);
    }

    /**
     * Converts dp to pixels with the display density, rounding to nearest by adding 0.5 before
     * truncating. For example, 5dp at density 1.5 gives 7.5 + 0.5 = 8.
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * In this class, only the answers of the checkbox add methods are checked. The radio and
     * remove results do not change local state.
     */
    public interface ConnectCallback {
        //多选减一个
        boolean itemCheckboxLessenQuantity(int position, OptionValue optionValue, MenuOptionsModel menuOptionsModel, int count, SimpleOptionItemGridAdapter tag);

        //多选加一个
        boolean itemCheckboxAddQuantity(int position, OptionValue optionValue, MenuOptionsModel menuOptionsModel, int count, SimpleOptionItemGridAdapter tag);

        //多选删除
        boolean itemCheckboxRemoveQuantity(int position, OptionValue optionValue, MenuOptionsModel menuOptionsModel, int count, SimpleOptionItemGridAdapter tag);

        //多选
        boolean itemCheckboxCallback(int position, boolean isChecked, OptionValue optionValue, MenuOptionsModel menuOptionsModel, SimpleOptionItemGridAdapter tag);

        //单选
        boolean itemRadioCallback(int position, OptionValue optionValue, MenuOptionsModel menuOptionsModel, int count, SimpleOptionItemGridAdapter tag);

        //单选
        boolean itemRadioCallbackRemove(int position, OptionValue optionValue, MenuOptionsModel menuOptionsModel, int count, SimpleOptionItemGridAdapter tag);

        /**
         * Both overloads are called, in this order, after each change this adapter keeps.
         */
        void upDataViewCallback();
        void upDataViewCallback(int position, MenuOptionsModel menuOptionsModel);
    }
}
