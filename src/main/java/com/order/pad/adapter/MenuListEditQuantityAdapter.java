/*
 * Binds the items of an order to editable rows showing photo, name, unit price, quantity and line
 * total, with white and app_bg backgrounds alternating by position. Items with no kitchen time
 * show the quantity controls and a delete button. Items that have one show orderCountLin2 with
 * that time, and their delete button is hidden. Every button click goes to the host through
 * ConnectCallback with the bound position and model. removeItem keeps the list, the OrderManage
 * state and the RecyclerView in step. An item's options or size are listed in a nested
 * RecyclerView whose OrderOptionListAdapter is created once per holder and reused after that.
 */
package com.order.pad.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.order.pad.R;
import com.order.pad.manage.OrderManage;
import com.order.pad.model.OrderModel;

import java.util.List;

public class MenuListEditQuantityAdapter extends RecyclerView.Adapter<MenuListEditQuantityAdapter.ViewHolder>{
    private Context mContext;
    /**
     * Held by reference, not copied: removeItem removes from this same list object, so the
     * caller's list shrinks too.
     */
    private List<OrderModel> models;
    private ConnectCallback callback;

    public MenuListEditQuantityAdapter(Context context , List<OrderModel> models , ConnectCallback callback) {
        this.mContext  = context;
        this.models  = models;
        this.callback  = callback;
    }

    /**
     * orderOptionListAdapter starts as null. onBindViewHolder creates it the first time the holder
     * needs an info panel, then only refills it on later binds.
     */
    static class ViewHolder extends RecyclerView.ViewHolder{
        public LinearLayout itemGoodsLin;
        public SimpleDraweeView goodsIv;
        public ImageButton delBtn;
        public TextView goodsName,goodsPrice, goodsQuantity,goodsTotal,orderCount, inKitchenTime;
        public ImageButton lessenOrderBtn,addOrderBtn;
        public Button againBtn;
        public RelativeLayout orderCountLin, orderCountLin2;
        public LinearLayout infoView;
        public OrderOptionListAdapter orderOptionListAdapter;
        public RecyclerView infoViewRecyclerView;
        public ViewHolder(View view){
            super(view);
            itemGoodsLin = view.findViewById(R.id.itemGoodsLin);
            goodsIv = view.findViewById(R.id.goodsIv);
            delBtn = view.findViewById(R.id.delBtn);
            goodsName = view.findViewById(R.id.goodsName);
            goodsPrice = view.findViewById(R.id.goodsPrice);
            goodsQuantity = view.findViewById(R.id.goodsQuantity);
            goodsTotal = view.findViewById(R.id.goodsTotal);
            orderCountLin = view.findViewById(R.id.orderCountLin);
            inKitchenTime = view.findViewById(R.id.inKitchenTime);
            againBtn = view.findViewById(R.id.againBtn);
            orderCountLin2 = view.findViewById(R.id.orderCountLin2);
            lessenOrderBtn = view.findViewById(R.id.lessenOrderBtn);
            addOrderBtn = view.findViewById(R.id.addOrderBtn);
            orderCount = view.findViewById(R.id.orderCount);
            infoView = view.findViewById(R.id.infoView);
            infoViewRecyclerView = view.findViewById(R.id.infoViewRecyclerView);
        }
    }

    /**
     * Removes the row from the list first, so getItemCount already returns the new size when the
     * notify calls below work out their range. Example: with 5 rows and i = 1, the list drops to 4
     * and rows 1 to 3 are marked changed. The matching orders are cleared through OrderManage by
     * orderModelId.
     */
    public void removeItem(int i, long orderModelId) {
        models.remove(i); // 删除数据源,移除集合中当前下标的数据
        OrderManage.removeOrdersByOrderModelId(orderModelId);
        OrderManage.removeOrderSelect();
        notifyItemRemoved(i); // 刷新被删除的地方
        // Rows after i must be rebound because their click listeners captured their old positions.
        // Their even/odd background also flips once they shift up by one.
        notifyItemRangeChanged(i, getItemCount() - i);
    }

    /**
     * Does not notify the RecyclerView, so the caller must call a notify method after swapping the
     * list.
     */
    public void setModels(List<OrderModel> models) {
        this.models = models;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.menu_list_item_edit_quantity_item , viewGroup , false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder , final int position) {

        viewHolder.goodsIv.setImageURI(Uri.parse(models.get(position).getGoods().getMenu_photo()));
        viewHolder.goodsName.setText(OrderManage.getMenuNameByLanguage(mContext, models.get(position).getGoods()));
        viewHolder.goodsPrice.setText(models.get(position).getGoods().getReal_price());
        viewHolder.goodsQuantity.setText(String.valueOf(models.get(position).getQuantity()));
        viewHolder.orderCount.setText(String.valueOf(models.get(position).getQuantity()));
        // The line total comes from OrderManage.getItemOrderTotal for the whole model, not from
        // price times quantity computed here.
        viewHolder.goodsTotal.setText(String.valueOf(OrderManage.getItemOrderTotal(models.get(position))));
        // Even positions use white and odd positions use app_bg, on both the row and its info
        // panel, so the panel matches its row.
        if (position % 2 == 0){
            viewHolder.itemGoodsLin.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            viewHolder.infoView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        }else{
            viewHolder.itemGoodsLin.setBackgroundColor(mContext.getResources().getColor(R.color.app_bg));
            viewHolder.infoView.setBackgroundColor(mContext.getResources().getColor(R.color.app_bg));
        }
        // TextUtils.isEmpty treats both null and "" as no kitchen time, so such items stay
        // editable.
        if (TextUtils.isEmpty(models.get(position).getKitchenTime())){
            viewHolder.orderCountLin.setVisibility(View.VISIBLE);
            viewHolder.orderCountLin2.setVisibility(View.GONE);
            viewHolder.delBtn.setVisibility(View.VISIBLE);
        }else{
            viewHolder.orderCountLin.setVisibility(View.GONE);
            viewHolder.orderCountLin2.setVisibility(View.VISIBLE);
            viewHolder.inKitchenTime.setText(models.get(position).getKitchenTime());
            // INVISIBLE rather than GONE keeps the button's space, so these rows line up with the
            // editable ones.
            viewHolder.delBtn.setVisibility(View.INVISIBLE);
        }
        // At quantity 1 only the icon changes to the disabled image. The click listener below is
        // still attached, so the host decides what lessenQuantity does at 1.
        if (models.get(position).getQuantity() == 1){
            setQuantityBtn(viewHolder.lessenOrderBtn,false);
        }else{
            setQuantityBtn(viewHolder.lessenOrderBtn,true);
        }
        // Each listener captures the position from this bind. That is why removeItem rebinds the
        // following rows.
        viewHolder.againBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.againOrder(position, models.get(position));
            }
        });
        viewHolder.lessenOrderBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.lessenQuantity(position, models.get(position));
            }
        });
        viewHolder.addOrderBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.addQuantity(position, models.get(position));
            }
        });
        viewHolder.delBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.removeItem(position, models.get(position));
            }
        });

        // The info panel is shown when the options map has at least one entry, or when a size
        // model exists with a non-empty menu size.
        if ((models.get(position).getOptionsMap() != null && models.get(position).getOptionsMap().size() > 0) || (models.get(position).getMenuSizeModel() != null && !TextUtils.isEmpty(models.get(position).getMenu_size()))){
            viewHolder.infoView.setVisibility(View.VISIBLE);
            // A recycled holder that already has an adapter gets the new item's data and a full
            // refresh. Without that, it would still show the options of whatever item it last
            // displayed.
            if (viewHolder.orderOptionListAdapter == null) {
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
                linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
                viewHolder.orderOptionListAdapter = new OrderOptionListAdapter(mContext, models.get(position), models.get(position).getOptionsMap(), models.get(position).getMenuSizeModel(), null);
                viewHolder.infoViewRecyclerView.setLayoutManager(linearLayoutManager);
                viewHolder.infoViewRecyclerView.setItemViewCacheSize(10);
                viewHolder.infoViewRecyclerView.setAdapter(viewHolder.orderOptionListAdapter);
            }else {
                viewHolder.orderOptionListAdapter.setModels(models.get(position), models.get(position).getOptionsMap(),models.get(position).getMenuSizeModel());
                viewHolder.orderOptionListAdapter.notifyDataSetChanged();
            }
        }else{
            // Hiding the panel leaves the nested adapter with its last data. It is refilled the
            // next time this holder binds an item that has options.
            viewHolder.infoView.setVisibility(View.GONE);
        }
    }

    private void setQuantityBtn(ImageButton imageButton, boolean state){
        if (state){
            imageButton.setImageResource(R.drawable.lessen_order_btn);
        }else{
            imageButton.setImageResource(R.drawable.ico_del_disabled);
        }
    }


    @Override
    public int getItemCount() {
        return models.size();
    }

    /**
     * In this adapter the row buttons call removeItem, lessenQuantity, addQuantity and againOrder.
     * itemCallback is never called from here.
     */
    public interface ConnectCallback {
        void itemCallback(int position, OrderModel menuModel);
        void removeItem(int position, OrderModel OrderModel);
        void lessenQuantity(int position, OrderModel OrderModel);
        void addQuantity(int position, OrderModel OrderModel);
        void againOrder(int position, OrderModel OrderModel);
    }

    /**
     * Converts dp to whole pixels by rounding. Example: 10 dp at density 2.0 gives 10 * 2.0 + 0.5
     * = 20.5, which truncates to 20.
     */
    public static int dip2px(Context context, float dpValue){
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
