/*
 * Lists the values of one menu option as fixed-size tiles and tracks what has been chosen. The tag
 * sets the mode: radio and select keep one chosen id in optionsValuesId, while checkbox keeps a
 * count per value id in valuesMapQuantity. The constructor sizes the tiles, sets a zero count for
 * every value, and then restores earlier choices from the current OrderModelManage order. Taps on
 * a tile or its add button go to the host through ConnectCallback, which can reject a checkbox
 * change. After an accepted change the adapter rebinds and calls upDataViewCallback so the host
 * can refresh its own views.
 */
package com.order.pad.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.order.pad.R;
import com.order.pad.manage.OrderManage;
import com.order.pad.manage.OrderModelManage;
import com.order.pad.model.MenuOptionsModel;
import com.order.pad.model.OptionMapModel;
import com.order.pad.model.OptionValue;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OptionItemListHorizontalAdapter extends RecyclerView.Adapter<OptionItemListHorizontalAdapter.ViewHolder>{
    //显示方式 - 单选框 单选下拉框 多选框
    public static final String RADIO = "radio";
    public static final String SELECT = "select";
    public static final String CHECKBOX = "checkbox";

    private Context mContext;
    private List<OptionValue> models;
    private ConnectCallback callback;
    /**
     * Id of the chosen value in radio or select mode. An empty string means nothing is chosen,
     * because no value id is compared equal to it in onBindViewHolder.
     */
    private String optionsValuesId = "";
    /**
     * Checkbox counts per option value id. initCheckData gives every listed value an entry, which
     * onBindViewHolder and menuOptionsValuesCheckBox rely on when they unbox the count.
     */
    private Map<String, Integer> valuesMapQuantity = new HashMap<>();
    private float itemWidth, itemHigh;
    private float proportion = 0.62f;  //比例
    private String tag; //参数类型  checkbox radio select
    private MenuOptionsModel menuOptionsModel;

    public OptionItemListHorizontalAdapter(Context context , MenuOptionsModel menuOptionsModel, List<OptionValue> models, String tag, ConnectCallback callback) {
        this.mContext  = context;
        this.models  = models;
        this.callback  = callback;
        // Tile size in pixels: 200 dp minus 10 dp padding on each side, with height at 0.62 of the
        // width. Example at density 2.0: 400 - 20 * 2 = 360 wide, and 360 * 0.62 = 223.2, which
        // onCreateViewHolder casts to 223.
        itemWidth = dip2px(context, 200);
        itemWidth = itemWidth - dip2px(context, 10) * 2;
        itemHigh = itemWidth * proportion;
        this.tag = tag;
        this.menuOptionsModel = menuOptionsModel;
        // Zeroes come first so that initCache can then overwrite them with restored counts. Values
        // that were not restored keep 0.
        initCheckData();
        initCache();
    }
    /**
     * Restores state from the current order's options map, keyed by this option's id. Radio and
     * select take the id of the first value the stored value map yields. Checkbox copies each
     * stored value's app_quantity into valuesMapQuantity, which may also add ids that are not in
     * models.
     */
    private void initCache(){
        //初始化数据
        if (OrderModelManage.getOrderModel() != null && OrderModelManage.getOrderModel().getOptionsMap() != null && OrderModelManage.getOrderModel().getOptionsMap().size() > 0){
            OptionMapModel optionMapModel = OrderModelManage.getOrderModel().getOptionsMap().get(menuOptionsModel.getOption_id());
            if (optionMapModel != null && optionMapModel.getOptionValueMap() != null && optionMapModel.getOptionValueMap().size() > 0){
                if (optionMapModel.getDisplayType().equals(RADIO) || optionMapModel.getDisplayType().equals(SELECT)){
                    Collection<OptionValue> collection =  optionMapModel.getOptionValueMap().values();
                    List<OptionValue> list = new ArrayList<OptionValue>(collection);
                    optionsValuesId = list.get(0).getOption_value_id();
                }else if (optionMapModel.getDisplayType().equals(CHECKBOX)){
                    Collection<OptionValue> collection =  optionMapModel.getOptionValueMap().values();
                    List<OptionValue> list = new ArrayList<OptionValue>(collection);
                    for (OptionValue e: list) {
                        valuesMapQuantity.put(e.getOption_value_id(), e.getApp_quantity());
                    }
                }
            }
        }
    }
    private void initCheckData(){
        for (OptionValue entity: models) {
            valuesMapQuantity.put(entity.getOption_value_id(), 0);
        }
    }

    /**
     * The full refresh is what clears the mark from the previously chosen tile and draws it on the
     * new one.
     */
    public void setOptionsValuesId(String optionsValuesId, int position) {
        this.optionsValuesId = optionsValuesId;
        notifyDataSetChanged();
    }
    public String getOptionsValuesId() {
        return optionsValuesId;
    }

    /**
     * Returns the live map, not a copy, so callers read and change the same counts this adapter
     * binds.
     */
    public Map<String, Integer> getValuesMapQuantity() {
        return valuesMapQuantity;
    }

    /**
     * Replaces the count map without notifying, so the visible badges change only on the next
     * bind.
     */
    public void setValuesMapQuantity(Map<String, Integer> valuesMapQuantity) {
        this.valuesMapQuantity = valuesMapQuantity;
    }

    static class ViewHolder extends RecyclerView.ViewHolder{
        public RelativeLayout bgView;
        public TextView optionName, optionPrice,orderCountTag;
        public ImageButton addBtn;
        public ImageView orderCountTagRadio;
        public ViewHolder(View view){
            super(view);
            optionName = view.findViewById(R.id.optionName);
            optionPrice = view.findViewById(R.id.optionPrice);
            addBtn = view.findViewById(R.id.addBtn);
            orderCountTag = view.findViewById(R.id.orderCountTag);
            bgView = view.findViewById(R.id.bgView);
            orderCountTagRadio = view.findViewById(R.id.orderCountTagRadio);
        }
    }


    /**
     * Keeps the RecyclerView this adapter is attached to. onScrolled stores its latest scroll
     * delta in dx and dy.
     */
    private RecyclerView recyclerView;
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                OptionItemListHorizontalAdapter.this.dx = dx;
                OptionItemListHorizontalAdapter.this.dy = dy;
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        super.onAttachedToRecyclerView(recyclerView);
    }
    private int dx,dy;

    /**
     * Replaces the list and rebinds every row. optionsValuesId and valuesMapQuantity are left as
     * they are.
     */
    public void setModels(List<OptionValue> models) {
        this.models = models;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.option_item_list_horizontal_item , viewGroup , false);
        ViewHolder viewHolder = new ViewHolder(view);
        RelativeLayout bgView = view.findViewById(R.id.bgView);
        // Applies the pixel size computed in the constructor, so every tile has the same fixed
        // width and height.
        ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams((int) itemWidth, (int)itemHigh);
        bgView.setLayoutParams(layoutParams);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder , final int position) {
        OptionValue entity = models.get(position);
        viewHolder.optionName.setText(OrderManage.getMenuOptionNameByLanguage(mContext, entity));
        viewHolder.optionPrice.setText(entity.getPrice());
        // In radio or select mode only the chosen tile shows the orderCountTagRadio image, and the
        // text badge is always hidden. In checkbox mode the text badge shows the count and appears
        // only when the count is above zero.
        if (tag.equals(RADIO) || tag.equals(SELECT)){
            if (entity.getOption_value_id().equals(optionsValuesId)){
                viewHolder.orderCountTag.setText("1");
                viewHolder.orderCountTag.setVisibility(View.GONE);
                viewHolder.orderCountTagRadio.setVisibility(View.VISIBLE);
            }else {
                viewHolder.orderCountTag.setVisibility(View.GONE);
                viewHolder.orderCountTagRadio.setVisibility(View.GONE);
            }
        } else if (tag.equals(CHECKBOX)){
            if (valuesMapQuantity.get(entity.getOption_value_id()) > 0){
                viewHolder.orderCountTag.setText("" + String.valueOf(valuesMapQuantity.get(entity.getOption_value_id())));
                viewHolder.orderCountTag.setVisibility(View.VISIBLE);
            }else {
                viewHolder.orderCountTag.setVisibility(View.GONE);
            }
        }

        // The add button and the tile background run the same handler, so tapping either adds one
        // in checkbox mode or chooses the value in radio mode.
        viewHolder.addBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //选择 +1 条件
                if (tag.equals(CHECKBOX)){
                    //多选
                    menuOptionsValuesCheckBox(position, entity);
                } else if (tag.equals(RADIO) || tag.equals(SELECT)){
                    //单选
                    menuOptionsValuesRadioButton(position, entity);
                }
            }
        });
        viewHolder.bgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //选择 +1 条件
                if (tag.equals(CHECKBOX)){
                    //多选
                    menuOptionsValuesCheckBox(position, entity);
                } else if (tag.equals(RADIO) || tag.equals(SELECT)){
                    //单选
                    menuOptionsValuesRadioButton(position, entity);
                }

            }
        });
    }

    @Override
    public void setHasStableIds(boolean hasStableIds) {
        super.setHasStableIds(hasStableIds);
    }

    @Override
    public int getItemCount() {
        return models.size();
    }

    /**
     * The boolean returned by the checkbox callbacks decides whether the change is kept. The value
     * returned by itemRadioCallback is not read here, and itemCheckboxLessenQuantity is not called
     * from this adapter.
     */
    public interface ConnectCallback {
        boolean itemCheckboxCallback(int position, boolean state, OptionValue optionValue, MenuOptionsModel menuOptionsModel, OptionItemListHorizontalAdapter adapter);
        boolean itemCheckboxAddQuantity(int position , OptionValue optionValue, MenuOptionsModel menuOptionsModel, int dataNum, OptionItemListHorizontalAdapter adapter);
        boolean itemCheckboxLessenQuantity(int position , OptionValue optionValue, MenuOptionsModel menuOptionsModel, int dataNum, OptionItemListHorizontalAdapter adapter);
        boolean itemRadioCallback(int position, OptionValue optionValue, MenuOptionsModel menuOptionsModel, int dataNum, OptionItemListHorizontalAdapter adapter);
        void upDataViewCallback();
    }


    /***** check 事件 **/
    private void menuOptionsValuesCheckBox(int position, OptionValue entity){
        // First tap, with a count of 0: the count and app_quantity are set to 1 before asking the
        // host, so the host sees the new quantity. If the host refuses, both go back to 0. Later
        // taps: the host is asked with the current count, and the map is raised only if it
        // accepts. Example: a count of 2 that is accepted becomes 3.
        int num = valuesMapQuantity.get(entity.getOption_value_id());
        if (num == 0){
            valuesMapQuantity.put(entity.getOption_value_id(), 1);
            entity.setApp_quantity(1);
            boolean resData = callback.itemCheckboxCallback(position, true, entity, menuOptionsModel, this);
            if (resData){
                notifyDataSetChanged();
                callback.upDataViewCallback();
            }else{
                valuesMapQuantity.put(entity.getOption_value_id(), 0);
                entity.setApp_quantity(0);
            }
        }else{
            boolean resData = callback.itemCheckboxAddQuantity(position, entity, menuOptionsModel, num, this);
            if (resData){
                valuesMapQuantity.put(entity.getOption_value_id(), num + 1);
                notifyDataSetChanged();
                callback.upDataViewCallback();
            }
        }
    }
    /***** radio 事件 **/
    private void menuOptionsValuesRadioButton(int position, OptionValue entity){
        // Tapping the value that is already chosen does nothing, so a radio choice cannot be
        // cleared by tapping it again. itemRadioCallback runs before setOptionsValuesId, so during
        // that call getOptionsValuesId still returns the previous choice.
        if (entity.getOption_value_id().equals(getOptionsValuesId())){
            return;
        }
        entity.setApp_quantity(1);
        callback.itemRadioCallback(position, entity, menuOptionsModel, 1, this);
        setOptionsValuesId(entity.getOption_value_id(), position);
        callback.upDataViewCallback();
    }
    /**
     * Rounds dp to pixels. Example: 10 dp at density 2.0 gives 20.5, which truncates to 20.
     */
    public static int dip2px(Context context, float dpValue){
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
