/*
 * Shows a grid of menu sizes, one cell per MenuSizeModel, with name, price, a count badge and
 * add/remove buttons. Cell width and height are worked out once in the constructor from the screen
 * width, so every cell has the same fixed size. The selected size is read from the current order
 * model when the adapter is built, and can later be replaced through setMenuSizeValues, which
 * redraws the grid. Button clicks are handed to the ConnectCallback together with this adapter, so
 * the receiver can change the selection and trigger a redraw.
 */
package com.order.pad.adapter.simple;

import android.content.Context;
import android.util.DisplayMetrics;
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
import com.order.pad.manage.simple.OrderItemOptionManage;
import com.order.pad.model.MenuSizeModel;

import java.util.List;

/**
 *  Menu Size Adapter
 */

public class SimpleOptionMenuSizeGridAdapter extends RecyclerView.Adapter<SimpleOptionMenuSizeGridAdapter.ViewHolder> {

    private Context mContext;
    private List<MenuSizeModel> models;
    private ConnectCallback callback;
    public static final String MENU_SIZE_TAG = "Menu Size";

    private DisplayMetrics localDisplayMetrics;
    private float itemWidth;
    private float itemHigh;
    /**
     * Height-to-width ratio of each cell; itemHigh is itemWidth times this value.
     */
    private float proportion = 0.6f;

    /**
     * Position whose add clicks are ignored; -1 matches no position.
     */
    private int tag = -1;
    /**
     * Currently selected size; when null, no cell shows the badge or the remove button.
     */
    private MenuSizeModel menuSizeValues;

    public SimpleOptionMenuSizeGridAdapter(Context mContext, List<MenuSizeModel> models, ConnectCallback callback) {
        this.mContext = mContext;
        this.models = models;
        this.callback = callback;

        this.localDisplayMetrics = mContext.getResources().getDisplayMetrics();
        // All terms are ints, so both divisions truncate before the result is stored as a float.
        // At 1280 px wide and density 1: 1280 - 128*3 - 10 - 10 = 876, then 876/4 = 219, then 219
        // - 30 = 189 px wide, which gives 113.4 px high.
        this.itemWidth = (localDisplayMetrics.widthPixels - (localDisplayMetrics.widthPixels / 10) * 3 - dip2px(mContext, 5) * 2 - dip2px(mContext, 5) * 2) / 4 - dip2px(mContext, 10) * 3;
        this.itemHigh = itemWidth * proportion ;
        initCache();
    }

    /**
     * Leaves menuSizeValues null when there is no current order or the order has no size, so the
     * grid starts with nothing selected.
     */
    private void initCache(){
        if(OrderModelManage.getOrderModel() != null  &&  OrderModelManage.getOrderModel().getMenuSizeModel() != null){
            this.menuSizeValues = OrderModelManage.getOrderModel().getMenuSizeModel();
        }
    }

    public MenuSizeModel getMenuSizeValues() {
        return menuSizeValues;
    }

    /**
     * Redraws every cell, because the badge and remove button of the old selection and of the new
     * one both have to change.
     */
    public void setMenuSizeValues(MenuSizeModel menuSizeValues) {
        this.menuSizeValues = menuSizeValues;
        notifyDataSetChanged();
    }

    /**
     * Does not notify the adapter, so the caller must call notifyDataSetChanged afterwards or the
     * grid keeps showing the old rows.
     */
    public void setModels(List<MenuSizeModel> models) {
        this.models = models;
    }

    public interface ConnectCallback {
        void itemCallback(int position, MenuSizeModel optionSizeValue);

        void addItemCallback(int position, MenuSizeModel optionSizeValue, SimpleOptionMenuSizeGridAdapter simpleOptionSizeGridAdapter);

        void removeItemCallback(int position, MenuSizeModel option, SimpleOptionMenuSizeGridAdapter singleOptionSizeGridAdapter);
    }

    @Override
    public SimpleOptionMenuSizeGridAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflatedView = LayoutInflater.from(mContext).inflate(R.layout.simple_option_menu_size_grid_item, parent, false) ;
        RelativeLayout view = inflatedView.findViewById(R.id.bgView);
        // The float sizes are truncated to whole pixels here, so 113.4 becomes 113.
        view.setLayoutParams(new ConstraintLayout.LayoutParams((int)this.itemWidth,(int)this.itemHigh));
        return new ViewHolder(inflatedView);
    }

    @Override
    public void onBindViewHolder(final SimpleOptionMenuSizeGridAdapter.ViewHolder holder, final int position) {

        final MenuSizeModel model = models.get(position);

        holder.optionMenuSizeName.setText(model.getSize_name());
        holder.optionMenuSizePrice.setText(model.getSize_price());

        // The badge shows "1" only in the cell whose menu_size_id equals the selected one. equals
        // is called on the list item's id, so each model in the list needs a non-null id.
        if(this.menuSizeValues != null){
            if(model.getMenu_size_id().equals(menuSizeValues.getMenu_size_id())){
                holder.orderCountTag.setText("1");
                holder.orderCountTag.setVisibility(View.VISIBLE);
            } else {
                holder.orderCountTag.setVisibility(View.INVISIBLE);
            }
        }else{
            holder.orderCountTag.setVisibility(View.INVISIBLE);
        }


        // The listeners capture the position at bind time, so they stay correct only while the
        // list is rebound after each change.
        holder.addBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (position == tag) {
                    return ;
                }

                callback.addItemCallback(position, models.get(position),SimpleOptionMenuSizeGridAdapter.this);
            }
        });
        holder.removeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.removeItemCallback(position,  models.get(position),SimpleOptionMenuSizeGridAdapter.this);
            }
        });

        // The remove button appears only when there is a selection here and the size held by
        // OrderItemOptionManage has this cell's id.
        if(this.menuSizeValues != null){
            MenuSizeModel optionMenuSize = OrderItemOptionManage.getOptionMenuSize();
            if(optionMenuSize != null){
                if(model.getMenu_size_id().equals(optionMenuSize.getMenu_size_id())){
                    holder.removeBtn.setVisibility(View.VISIBLE);
                }else{
                    holder.removeBtn.setVisibility(View.INVISIBLE);
                }
            }
        } else {
            holder.removeBtn.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Adds 0.5 before truncating, which rounds to the nearest pixel: 5 dp at density 1.5 gives 7.5
     * + 0.5 = 8 px.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    @Override
    public int getItemCount() {
        return models.size();
    }

    /**
     * Looks up the row views once, so each rebind can skip findViewById.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView optionMenuSizeName, optionMenuSizePrice, orderCountTag;
        public ImageButton addBtn, removeBtn;
        public RelativeLayout bgView;

        public ViewHolder(View itemView) {
            super(itemView);
            optionMenuSizeName = (TextView) itemView.findViewById(R.id.optionMenuSizeName);
            optionMenuSizePrice = (TextView) itemView.findViewById(R.id.optionMenuSizePrice);
            addBtn = (ImageButton) itemView.findViewById(R.id.addBtn);
            removeBtn = (ImageButton) itemView.findViewById(R.id.removeBtn);
            orderCountTag = itemView.findViewById(R.id.orderCountTag);
            bgView = itemView.findViewById(R.id.bgView);
        }
    }
}
