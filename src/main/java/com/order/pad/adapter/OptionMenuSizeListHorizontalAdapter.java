/*
 * Shows an item's menu sizes as a horizontal list of fixed-size cards and marks the chosen size.
 * The chosen size comes from the current order model at construction and later from
 * setMenuSizeValues. The card whose menu size id matches it shows a count of 1. A click on a card
 * or on its add button goes to the ConnectCallback along with the row and this adapter.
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
import com.order.pad.manage.OrderModelManage;
import com.order.pad.model.MenuSizeModel;

import java.util.List;

public class OptionMenuSizeListHorizontalAdapter extends RecyclerView.Adapter<OptionMenuSizeListHorizontalAdapter.ViewHolder> {

    private Context mContext;
    private List<MenuSizeModel> models;
    public final static String MENU_SIZE_TAG = "Menu Size";
    /**
     * Card height as a fraction of card width.
     */
    private float proportion = 0.62f;
    private int tag = -1;
    private float itemWidth, itemHigh;
    private MenuSizeModel menuSizeValues;
    private ConnectCallback callback;

    public OptionMenuSizeListHorizontalAdapter(Context mContext, List<MenuSizeModel> models, ConnectCallback callback) {
        this.mContext = mContext;
        this.models = models;
        this.callback = callback;
        // Card width is 200 dp minus 10 dp on each side. At density 2 that is 400 − 40 = 360 px,
        // and the height is 360 × 0.62 = 223.2, which the int cast in onCreateViewHolder makes 223
        // px.
        this.itemWidth = dip2px(mContext, 200) - (dip2px(mContext, 10) * 2);
        this.itemHigh = itemWidth * proportion;

        initCache();
    }

    private void initCache() {
        // The order model or its menu size may be absent, and then no card is marked until
        // setMenuSizeValues is called.
        if (OrderModelManage.getOrderModel() != null && OrderModelManage.getOrderModel().getMenuSizeModel() != null) {
            this.menuSizeValues = OrderModelManage.getOrderModel().getMenuSizeModel();
        }
    }

    public MenuSizeModel getMenuSizeValues() {
        return menuSizeValues;
    }

    /**
     * Rebinds every card so the count badge moves to the new size.
     */
    public void setMenuSizeValues(MenuSizeModel menuSizeValues) {
        this.menuSizeValues = menuSizeValues;
        notifyDataSetChanged();
    }

    /**
     * Sends no notify, so the caller must refresh afterwards, as OptionListRecyclerAdapter does.
     */
    public void setModels(List<MenuSizeModel> models) {
        this.models = models;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.option_menu_size_list_horizontal_item, parent, false);

        RelativeLayout bgView =  view.findViewById(R.id.bgView);
        // Gives every card background the fixed pixel size worked out in the constructor, whatever
        // the layout file sets.
        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams((int) itemWidth, (int) itemHigh);
        bgView.setLayoutParams(params);

        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
        MenuSizeModel model = models.get(position);
        viewHolder.optionMenuSizeName.setText(model.getSize_name());
        viewHolder.optionMenuSizePrice.setText(model.getSize_price());
        if (this.menuSizeValues != null) {
            // Sizes are matched by equals on menu_size_id, called on the listed size, so each
            // listed size needs a non-null id.
            if (model.getMenu_size_id().equals(this.menuSizeValues.getMenu_size_id())) {
                viewHolder.orderCountTag.setText("1");
                viewHolder.orderCountTag.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE keeps the badge's space in the layout, where GONE would remove it.
                viewHolder.orderCountTag.setVisibility(View.INVISIBLE);
            }
        } else {
            viewHolder.orderCountTag.setVisibility(View.INVISIBLE);
        }

        viewHolder.addBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks at the position equal to tag do not reach the callback.
                if (position == tag) return;
                // Passes this adapter along with the row and its size model.
                callback.addItemCallback(position, models.get(position), OptionMenuSizeListHorizontalAdapter.this);
            }
        });

        viewHolder.bgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (position == tag) return;
                callback.addItemCallback(position, models.get(position), OptionMenuSizeListHorizontalAdapter.this);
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
        public TextView optionMenuSizeName;
        public TextView optionMenuSizePrice;
        public ImageButton addBtn;
        public TextView orderCountTag;
        public RelativeLayout bgView;
        public ViewHolder(View itemView) {
            super(itemView);
            optionMenuSizeName =  itemView.findViewById(R.id.optionMenuSizeName);
            optionMenuSizePrice =  itemView.findViewById(R.id.optionMenuSizePrice);
            addBtn = itemView.findViewById(R.id.addBtn);
            orderCountTag = itemView.findViewById(R.id.orderCountTag);
            bgView = itemView.findViewById(R.id.bgView);
        }
    }

    public interface ConnectCallback {
        void itemCallback (int position, MenuSizeModel model);
        void addItemCallback(int position, MenuSizeModel model, OptionMenuSizeListHorizontalAdapter adapter);
    }
}
