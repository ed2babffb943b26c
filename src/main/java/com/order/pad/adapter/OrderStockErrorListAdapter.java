/*
 * Lists ordered items whose quantity conflicts with stock, one row per StockOrderModel holding the
 * OrderModel and the available stock. Each row shows the item photo, localized name, ordered
 * quantity and stock, with two background colors alternating. The delete and remove buttons, and a
 * change-quantity button shown when stock is positive, pass the row position and model back
 * through ConnectCallback. The owner can then call removeItem to drop the row from the shared
 * list.
 */
package com.order.pad.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.order.pad.R;
import com.order.pad.manage.OrderManage;
import com.order.pad.model.OrderModel;
import com.order.pad.model.StockOrderModel;

import java.util.List;

public class OrderStockErrorListAdapter extends RecyclerView.Adapter<OrderStockErrorListAdapter.ViewHolder> {

    private Context mContext;

    private ConnectCallback callback;

    private int tag = -1;

    private List<StockOrderModel> models;

    public OrderStockErrorListAdapter(Context mContext, List<StockOrderModel> models, ConnectCallback callback) {
        this.mContext = mContext;
        this.models = models;
        this.callback = callback;
    }

    /**
     * Removes from the very list passed in, so the caller's list shrinks too.
     * notifyItemRangeChanged rebinds every later row, replacing click listeners that captured old
     * positions; removing index 1 of 4 rebinds positions 1 and 2.
     */
    public void removeItem(int position) {
        models.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, models.size() - position);
    }

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
        notifyDataSetChanged();
    }


    /**
     * Swaps the list reference without notifying; the caller must call a notify method afterwards.
     */
    public void setModels(List<StockOrderModel> models) {
        this.models = models;
    }

    @Override
    public OrderStockErrorListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.order_stock_info_list_item, parent, false);
        OrderStockErrorListAdapter.ViewHolder holder = new OrderStockErrorListAdapter.ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final OrderStockErrorListAdapter.ViewHolder holder, final int position) {
        OrderModel orderModel = models.get(position).getOrderModel();
        holder.goodsIv.setImageURI(Uri.parse(orderModel.getGoods().getMenu_photo()));
        holder.goodsName.setText(OrderManage.getMenuNameByLanguage(mContext, orderModel.getGoods()));
        holder.goodsQuantity.setText(String.valueOf(orderModel.getQuantity()));
        holder.goodsStock.setText(String.valueOf(models.get(position).getStock()));
        // Only a positive stock offers the change button, labelled with the available stock, for
        // example Change 3; at 0 the row can only be removed.
        if (models.get(position).getStock() > 0) {
            holder.changeQuantityBtn.setVisibility(View.VISIBLE);
            holder.changeQuantityBtn.setText("Change " + models.get(position).getStock());
        } else {
            holder.changeQuantityBtn.setVisibility(View.GONE);
        }
        // Even positions are white and odd ones use app_bg, giving alternating stripes.
        if ((position % 2) == 0) {
            holder.itemGoodsLin.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        } else {
            holder.itemGoodsLin.setBackgroundColor(mContext.getResources().getColor(R.color.app_bg));
        }


        // Both delete controls make the same call; the first argument is the row position even
        // though the callback names it actionType.
        holder.delBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.removeItem(position, models.get(position).getOrderModel());
            }
        });

        holder.removeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.removeItem(position, models.get(position).getOrderModel());
            }
        });

        holder.changeQuantityBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the whole StockOrderModel so the receiver has the stock figure as well as
                // the order.
                callback.changeQuantityItem(position, models.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        return models.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout itemGoodsLin;
        public SimpleDraweeView goodsIv;
        public ImageButton delBtn;
        public TextView goodsName;
        public TextView goodsQuantity;
        public TextView goodsStock;
        public Button changeQuantityBtn;
        public Button removeBtn;

        public ViewHolder(View itemView) {
            super(itemView);
            itemGoodsLin = (LinearLayout) itemView.findViewById(R.id.itemGoodsLin);
            goodsIv = (SimpleDraweeView) itemView.findViewById(R.id.goodsIv);
            delBtn = (ImageButton) itemView.findViewById(R.id.delBtn);
            goodsName = (TextView) itemView.findViewById(R.id.goodsName);
            goodsQuantity = (TextView) itemView.findViewById(R.id.goodsQuantity);
            goodsStock = (TextView) itemView.findViewById(R.id.goodsStock);
            changeQuantityBtn = (Button) itemView.findViewById(R.id.changeQuantityBtn);
            removeBtn = (Button) itemView.findViewById(R.id.removeBtn);
        }
    }

    /**
     * Same dp-to-pixel rounding as the other adapters: 10dp at density 1.5 gives 15.
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    //回调监听
    public interface ConnectCallback {
        public void itemCallback(int actionType, OrderModel item);

        public void removeItem(int actionType, OrderModel item);

        public void changeQuantityItem(int actionType, StockOrderModel item);
    }
}
