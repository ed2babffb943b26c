/*
 * Shows the options and menu size already chosen for an item as a horizontal list of fixed-size
 * cards, each with a delete button. An entry whose display type is MENU_SIZE_TAG is a menu-size
 * pick, and any other entry is an option value, and the two kinds are read from different fields.
 * A delete click only reports to the ConnectCallback, and removeItem drops a row from the list and
 * updates the view.
 */
package com.order.pad.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.order.pad.R;
import com.order.pad.manage.OrderManage;
import com.order.pad.model.OptionValueByOptionId;

import java.util.List;

public class OptionSelectedListAdapter extends RecyclerView.Adapter<OptionSelectedListAdapter.ViewHolder> {

    private Context mContext;
    private List<OptionValueByOptionId> models;
    private float proportion = 0.62f;
    private int tag = -1;
    private float itemWidth, itemHigh;
    private ConnectCallback callback;

    public OptionSelectedListAdapter(Context mContext, List<OptionValueByOptionId> models, ConnectCallback callback) {
        this.mContext = mContext;
        this.models = models;
        this.callback = callback;
        // Uses the same card size as the menu-size list. At density 2 that is 360 by 223 px.
        this.itemWidth = dip2px(mContext, 200) - (dip2px(mContext, 10) * 2);
        this.itemHigh = itemWidth * proportion;
    }

    /**
     * Sends no notify, so the caller must refresh afterwards.
     */
    public void setModels(List<OptionValueByOptionId> models) {
        this.models = models;
    }

    public void setTag(int tag) {
        this.tag = tag;
        notifyDataSetChanged();
    }

    /**
     * Removes the entry from the list passed to the constructor, so the caller's list loses it
     * too. The following rows must be rebound because each delete listener keeps its bind-time
     * position. For example, removing row 1 of five refreshes rows 1 to 3 of the four left.
     */
    public void removeItem(int position) {
        models.remove(position); //删除数据源,移除集合中当前下标的数据
        //刷新被删除的地方
        notifyItemRemoved(position); //刷新列表中被移除的下标
        notifyItemRangeChanged(position, models.size()-position); //刷新被删除数据，以及其后面的数据
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.option_selected_list_item, parent, false);

        RelativeLayout bgView =  view.findViewById(R.id.bgView);
        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams((int) itemWidth, (int) itemHigh);
        bgView.setLayoutParams(params);

        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {

        // A menu-size entry shows its size's name, its price and a fixed count of 1. An option
        // entry shows a name taken through OrderManage, the value's price and its app_quantity.
        if (models.get(position).getDisplay_type().equals(OptionMenuSizeListHorizontalAdapter.MENU_SIZE_TAG)) {
            viewHolder.optionName.setText(models.get(position).getMenuSizeModel().getSize_name());
            viewHolder.optionPrice.setText(models.get(position).getMenuSizeModel().getSize_price());
            viewHolder.orderCountTag.setText("1");
        } else {
            viewHolder.optionName.setText(OrderManage.getMenuOptionNameByLanguage(mContext, models.get(position).getOptionValue()));
            viewHolder.optionPrice.setText(models.get(position).getOptionValue().getPrice());
            viewHolder.orderCountTag.setText(models.get(position).getOptionValue().getApp_quantity() + "");
        }

        viewHolder.delBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the display type along with the entry so the receiver can tell a
                // menu-size entry from an option value.
                callback.itemDeleteCallback(position, models.get(position), models.get(position).getDisplay_type());
            }
        });
    }

    @Override
    public int getItemCount() {
        return models.size();
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView optionName;
        public TextView optionPrice;
        public ImageButton delBtn;
        public TextView orderCountTag;
        public ViewHolder(View itemView) {
            super(itemView);
            optionName =  itemView.findViewById(R.id.optionName);
            orderCountTag = itemView.findViewById(R.id.orderCountTag);
            optionPrice = itemView.findViewById(R.id.optionPrice);
            delBtn = itemView.findViewById(R.id.delBtn);

        }
    }

    public interface ConnectCallback {
        void itemDeleteCallback(int position, OptionValueByOptionId optionValueByOptionId, String displayType);
    }
}
