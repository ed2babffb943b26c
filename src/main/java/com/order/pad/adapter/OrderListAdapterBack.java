/*
 * Shows order entries in a RecyclerView with one row per entry of models, index for index, without
 * grouping. Each row shows the entry's goods image, localized name, price, quantity and a line
 * total from OrderManage. A row expands a nested option list when its position equals tag. Taps on
 * the quantity, delete and price buttons go to the ConnectCallback. The list itself changes only
 * through removeItem and setModels, and setTag picks the expanded row.
 */
package com.order.pad.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.order.pad.R;
import com.order.pad.manage.OrderManage;
import com.order.pad.model.OrderModel;
import com.order.pad.utils.MyUtils;

import java.util.List;

public class OrderListAdapterBack extends RecyclerView.Adapter<OrderListAdapterBack.ViewHolder> {

    private Context mContext;
    /**
     * Held by reference; row positions index straight into this list.
     */
    private List<OrderModel> models ;
    private ConnectCallback callback ;

    /**
     * -1 matches no position, so no row starts expanded.
     */
    private int tag = -1 ;

    public OrderListAdapterBack(Context context, List<OrderModel> models, ConnectCallback callback){
        this.mContext = context ;
        this.models = models ;
        this.callback = callback ;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout itemGoodsLin;
        public SimpleDraweeView goodsIv;
        public ImageButton delBtn;
        public TextView goodsName;
        public TextView goodsPrice;
        public ImageView goodsPriceIcon;
        public TextView goodsQuantity;
        public TextView goodsTotal;
        public RelativeLayout orderCountLin;
        public TextView inKitchenTime;
        public RelativeLayout orderCountLin2;
        public ImageButton lessenOrderBtn;
        public ImageButton addOrderBtn;
        public TextView orderCount ;

        public LinearLayout infoView ;
        public RecyclerView infoViewRecyclerView ;
        public OrderOptionListAdapter orderOptionListAdapter ;


        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            itemGoodsLin = itemView.findViewById(R.id.itemGoodsLin);
            goodsIv = itemView.findViewById(R.id.goodsIv);
            delBtn = itemView.findViewById(R.id.delBtn);
            goodsName = itemView.findViewById(R.id.goodsName);
            goodsPrice = itemView.findViewById(R.id.goodsPrice);
            goodsPriceIcon = itemView.findViewById(R.id.goodsPriceIcon);
            goodsQuantity = itemView.findViewById(R.id.goodsQuantity);
            goodsTotal = itemView.findViewById(R.id.goodsTotal);
            orderCountLin = itemView.findViewById(R.id.orderCountLin);
            inKitchenTime = itemView.findViewById(R.id.inKitchenTime);
            orderCountLin2 = itemView.findViewById(R.id.orderCountLin2);
            lessenOrderBtn = itemView.findViewById(R.id.lessenOrderBtn);
            addOrderBtn = itemView.findViewById(R.id.addOrderBtn);
            orderCount = itemView.findViewById(R.id.orderCount);
            infoView = itemView.findViewById(R.id.infoView);
            infoViewRecyclerView = itemView.findViewById(R.id.infoViewRecyclerView);
        }
    }

    /**
     * Removes the entry at this index, throwing IndexOutOfBoundsException if it is out of range,
     * and clears the current selection in OrderManage.
     */
    public void removeItem(int position){
        models.remove(position);
        OrderManage.removeOrderSelect();
        notifyItemRemoved(position);
        // Rebinds every row after the removed one so each listener's captured position shifts down
        // by one. Example: 5 entries, remove index 1, then rows 1 to 3 of the remaining 4 are
        // rebound.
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
     * Swaps the list reference only; nothing is notified, so the caller must refresh the adapter.
     */
    public void setModels(List<OrderModel> models) {
        this.models = models;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.order_info_list_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {

        // Captured for the price-icon listener; the other listeners read the entry from models
        // when clicked.
        final OrderModel entity = models.get(position);

        holder.goodsIv.setImageURI(Uri.parse(models.get(position).getGoods().getMenu_photo()));
        holder.goodsName.setText(OrderManage.getMenuNameByLanguage(mContext, models.get(position).getGoods()));
        holder.goodsPrice.setText(models.get(position).getGoods().getReal_price());
        // Quantity is the entry's own count, shown both in the summary and in the counter.
        holder.goodsQuantity.setText(String.valueOf(models.get(position).getQuantity()));
        holder.orderCount.setText(String.valueOf(models.get(position).getQuantity()));
        // The total string is parsed to a float, so a non-numeric result from OrderManage throws
        // NumberFormatException.
        holder.goodsTotal.setText(MyUtils.Format(Float.valueOf(OrderManage.getItemOrderTotal(models.get(position)))));

        // INVISIBLE keeps the icon's space, so rows stay aligned whether or not the entry has a
        // size or options.
        if (entity.getMenuSizeModel() == null
                && (entity.getOptionsMap() == null || entity.getOptionsMap().size() <= 0)){
            holder.goodsPriceIcon.setVisibility(View.INVISIBLE);
        }else{
            holder.goodsPriceIcon.setVisibility(View.VISIBLE);
        }

        // At quantity 1 the decrement button shows the disabled drawable; any other quantity shows
        // the active one.
        if (models.get(position).getQuantity() == 1)
            setQuantityBtn(holder.lessenOrderBtn, false);
        else
            setQuantityBtn(holder.lessenOrderBtn, true);

        // Reads models.get(position) at click time, so the click acts on whatever entry now sits
        // at the position captured during bind.
        holder.lessenOrderBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.lessenQuantity(position, models.get(position));
            }
        });
        holder.addOrderBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.addQuantity(position, models.get(position));
            }
        });
        holder.delBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.removeItem(position, models.get(position));
            }
        });

        holder.goodsPriceIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.priceIcon(position, entity);
            }
        });
        // Only the row whose position equals tag shows its option panel.
        if (position == tag)
            holder.infoView.setVisibility(View.VISIBLE);
        else
            holder.infoView.setVisibility(View.GONE);

        // Alternating backgrounds: even positions white, odd positions app_bg, with the option
        // panel matching its row.
        if (position % 2 == 0) {
            holder.itemGoodsLin.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            holder.infoView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        }else {
            holder.itemGoodsLin.setBackgroundColor(mContext.getResources().getColor(R.color.app_bg));
            holder.infoView.setBackgroundColor(mContext.getResources().getColor(R.color.app_bg));
        }

        // Without a kitchen time the counter and delete button show. With one, the time panel
        // replaces the counter and delete becomes INVISIBLE while keeping its space.
        if (TextUtils.isEmpty(models.get(position).getKitchenTime())){
            holder.orderCountLin.setVisibility(View.VISIBLE);
            holder.orderCountLin2.setVisibility(View.GONE);
            holder.delBtn.setVisibility(View.VISIBLE);
        }else{
            holder.orderCountLin.setVisibility(View.GONE);
            holder.orderCountLin2.setVisibility(View.VISIBLE);
            holder.inKitchenTime.setText(models.get(position).getKitchenTime());
            holder.delBtn.setVisibility(View.INVISIBLE);

        }


        // && binds tighter than ||, so this reads as: options non-empty, or (size model set and
        // menu_size non-empty).
        if ((models.get(position).getOptionsMap() != null && models.get(position).getOptionsMap().size() > 0) ||
                models.get(position).getMenuSizeModel() != null && !TextUtils.isEmpty(models.get(position).getMenu_size())) {
            // The nested adapter is created once per holder; later binds of a recycled holder
            // refill it through setModels and refresh it.
            if (holder.orderOptionListAdapter == null){
                LinearLayoutManager fullyLayoutManager = new LinearLayoutManager(mContext);
                fullyLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                holder.orderOptionListAdapter = new OrderOptionListAdapter(mContext, models.get(position),
                        models.get(position).getOptionsMap(),
                        models.get(position).getMenuSizeModel(),
                        null);
                holder.infoViewRecyclerView.setLayoutManager(fullyLayoutManager);
                // Keeps up to 10 option rows off-screen without rebinding them.
                holder.infoViewRecyclerView.setItemViewCacheSize(10);
                holder.infoViewRecyclerView.setAdapter(holder.orderOptionListAdapter);
            }else{
                holder.orderOptionListAdapter.setModels(models.get(position), models.get(position).getOptionsMap(), models.get(position).getMenuSizeModel());
                holder.orderOptionListAdapter.notifyDataSetChanged();
            }
        }


    }


    /**
     * true shows the active decrement icon, false the disabled one; the parameter shadows the
     * field tag.
     */
    private void setQuantityBtn(ImageButton btn, boolean tag){
        if (tag){ // 可以减
            btn.setImageResource(R.drawable.lessen_order_btn);
        }else{
            btn.setImageResource(R.drawable.ico_del_disabled);
        }
    }

    @Override
    public int getItemCount() {
        // One row per entry.
        return models.size();
    }

    /**
     * dp 转像素
     */
    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 before the int cast rounds a positive result to the nearest pixel: 11 dp at
        // density 1.5 gives 16.5 + 0.5 = 17.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Implemented by the hosting screen; each method receives a row position and its entry.
     */
    public interface ConnectCallback {
        void itemCallback(int position, OrderModel entity) ;
        void removeItem(int position, OrderModel entity) ;
        void lessenQuantity(int position, OrderModel entity) ;
        void addQuantity(int position, OrderModel entity) ;
        void priceIcon(int position, OrderModel entity) ;
    }


}
