/*
 * Shows the price breakdown of one ordered item as rows: an optional first row for the chosen menu
 * size, then one row per option value. initData flattens every OptionValue from each
 * OptionMapModel in the map into the flat data list. When a MenuSizeModel is present, it also
 * inserts an empty placeholder at index 0, so the row count includes the size row.
 * onBindViewHolder repeats the same null check to decide whether position 0 shows the size or an
 * option, and takes quantities and totals from the shared OrderModel through OrderManage.
 */
package com.order.pad.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.order.pad.R;
import com.order.pad.manage.OrderManage;
import com.order.pad.model.CategoryModel;
import com.order.pad.model.MenuSizeModel;
import com.order.pad.model.OptionMapModel;
import com.order.pad.model.OptionValue;
import com.order.pad.model.OrderModel;
import com.order.pad.utils.MyUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class OrderOptionListAdapter extends RecyclerView.Adapter<OrderOptionListAdapter.ViewHolder> {

    private Context mContext;

    private ConnectCallback callback;

    private int tag = -1;

    /**
     * Flattened rows, rebuilt only by initData, so they match models and menuSizeModel as of the
     * last constructor call or three-argument setModels call.
     */
    private List<OptionValue> data = new ArrayList<OptionValue>();

    private Map<String, OptionMapModel> models;

    private OrderModel orderModel;

    private MenuSizeModel menuSizeModel;

    public OrderOptionListAdapter(Context mContext, OrderModel orderModel, Map<String, OptionMapModel> models,
                                  MenuSizeModel menuSizeModel,
                                  ConnectCallback callback) {
        this.mContext = mContext;
        this.models = models;
        this.callback = callback;
        this.menuSizeModel = menuSizeModel;
        this.orderModel = orderModel;
        initData();
    }

    /**
     * Clears and refills data; the order of option rows follows the iteration order of the outer
     * map and of each option value map.
     */
    private void initData() {
        this.data.clear();
        if (this.models != null && this.models.size() > 0) {
            Collection<OptionMapModel> values = this.models.values();
            ArrayList<OptionMapModel> optionMapModels = new ArrayList<>(values);
            for (OptionMapModel model : optionMapModels) {
                Map<String, OptionValue> optionValueMap = model.getOptionValueMap();
                Collection<OptionValue> collection = optionValueMap.values();
                ArrayList<OptionValue> optionValues = new ArrayList<>(collection);
                for (OptionValue value : optionValues) {
                    data.add(value);
                }
            }
        }

        // The placeholder holds no data of its own and only shifts option rows down by one so
        // position 0 can show the menu size; with 3 option values and a size, getItemCount returns
        // 4.
        if (this.menuSizeModel != null) {
            data.add(0, new OptionValue());
        }


    }

    public void setTag(int tag) {
        this.tag = tag;
        notifyDataSetChanged();
    }

    /**
     * Replaces all three inputs and rebuilds data but does not notify the RecyclerView, so the
     * caller must do that for the change to appear.
     */
    public void setModels(OrderModel orderModel, Map<String, OptionMapModel> models, MenuSizeModel menuSizeModel) {
        this.orderModel = orderModel;
        this.models = models;
        this.menuSizeModel = menuSizeModel;
        initData();
    }


    /**
     * Only swaps the map; data keeps its previous rows until initData runs again through the other
     * overload.
     */
    public void setModels(Map<String, OptionMapModel> models) {
        this.models = models;
    }


    public MenuSizeModel getMenuSizeModel() {
        return menuSizeModel;
    }

    /**
     * Changing the size here neither adds nor removes the placeholder at index 0; only initData
     * does that.
     */
    public void setMenuSizeModel(MenuSizeModel menuSizeModel) {
        this.menuSizeModel = menuSizeModel;
    }

    @Override
    public OrderOptionListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.order_option_list_item, parent, false);
        OrderOptionListAdapter.ViewHolder holder = new OrderOptionListAdapter.ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final OrderOptionListAdapter.ViewHolder holder, final int position) {

        // Same condition initData used to insert the placeholder, so position 0 is the size row
        // exactly when that placeholder exists.
        if (menuSizeModel != null && (position == 0)) {
            holder.optionName.setText("Menu Size -" + menuSizeModel.getSize_name());
            holder.optionPrice.setText(menuSizeModel.getSize_price());
            holder.optionQuantity.setText(String.valueOf(orderModel.getQuantity()));
            holder.optionTotal.setText(MyUtils.Format(OrderManage.getItemOrderMenuSizeTotal(orderModel, menuSizeModel)));
            // Both branches set the plus marker's visibility because holders are recycled between
            // size and option rows.
            holder.plusTitle.setVisibility(View.INVISIBLE);
        } else {
            holder.optionName.setText(OrderManage.getMenuOptionNameByLanguage(mContext, data.get(position)));
            holder.optionPrice.setText(data.get(position).getPrice());
            // The displayed quantity scales with the order: an order quantity of 2 and an option
            // app_quantity of 3 shows 6.
            holder.optionQuantity.setText(String.valueOf(orderModel.getQuantity() * data.get(position).getApp_quantity()));
            holder.optionTotal.setText(MyUtils.Format(OrderManage.getItemOrderOptionTotal(orderModel, data.get(position))));
            holder.plusTitle.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView optionName;
        public TextView optionPrice;
        public TextView optionQuantity;
        public TextView optionTotal;
        public TextView plusTitle;

        public ViewHolder(View itemView) {
            super(itemView);
            optionName = (TextView) itemView.findViewById(R.id.optionName);
            optionPrice = (TextView) itemView.findViewById(R.id.optionPrice);
            optionQuantity = (TextView) itemView.findViewById(R.id.optionQuantity);
            optionTotal = (TextView) itemView.findViewById(R.id.optionTotal);
            plusTitle = (TextView) itemView.findViewById(R.id.plusTitle);
        }
    }

    /**
     * Converts dp to pixels, rounding half up: 3dp at density 1.5 gives 4.5 + 0.5 = 5.
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    //回调监听
    public interface ConnectCallback {
        public void itemCallback(int actionType, CategoryModel item);
    }
}
