/*
 * Shows order entries in a RecyclerView with one row per group of entries that share an order
 * model id, with groups ordered by id from highest to lowest. initMap rebuilds the grouping map
 * and the position-indexed mapList from models. It must run after every change to models, before
 * the adapter reports counts or binds rows. Each row shows its group's first entry, with quantity
 * and total worked out over the whole group by OrderManage, marks voided groups, and expands a
 * nested option list when its position equals tag. Button taps are only forwarded to the
 * ConnectCallback; the adapter changes its own data only through removeItem, removeItem2, setTag
 * and setModels.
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
import android.graphics.Paint;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.order.pad.R;
import com.order.pad.manage.OrderManage;
import com.order.pad.model.OrderModel;
import com.order.pad.utils.MyUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class OrderListAdapter extends RecyclerView.Adapter<OrderListAdapter.ViewHolder> {

    private Context mContext;
    private List<OrderModel> models ;
    private ConnectCallback callback ;
    /**
     * Groups entries by order model id; the comparator given in the constructor keeps keys in
     * descending order.
     */
    private Map<Long, List<OrderModel>> map ;
    /**
     * The map's groups copied into key order, so list index equals adapter position; it is rebuilt
     * by each initMap call.
     */
    private List<List<OrderModel>> mapList ;

    /**
     * -1 matches no position because positions start at 0, so no row starts expanded.
     */
    private int tag = -1 ;

    public OrderListAdapter(Context context, List<OrderModel> models, ConnectCallback callback){
        this.mContext = context ;
        this.models = models ;
        this.callback = callback ;


        // Reversing the natural comparison sorts keys from high to low; keys 3, 9 and 7 iterate as
        // 9, 7, 3.
        map = new TreeMap<>(new Comparator<Long>() {
            @Override
            public int compare(Long o1, Long o2) {
                return o2.compareTo(o1);
            }
        });
        initMap();
    }

    /**
     * Regroups all of models from scratch. Example: models [A(id 5), B(id 3), C(id 5)] gives map
     * {5: [C, A], 3: [B]} and mapList [[C, A], [B]].
     */
    private void initMap(){
        map.clear();
        // Both branches insert at index 0, so within a group the entry that comes last in models
        // ends up first, and that entry is what a row binds as its entity.
        for (OrderModel m : models){
            List<OrderModel> orderModels = map.get(m.getOrderModelId());
            if (orderModels == null){
                orderModels = new ArrayList<>();
                orderModels.add(0, m);

            }else{
                orderModels.add(0, m);
            }
            // Needed for a newly created group list; for an existing list it only stores the same
            // reference again.
            map.put(m.getOrderModelId(), orderModels);
        }

        // Copied into a new list on each call so indexed access matches the current map order.
        mapList = new ArrayList<>(map.values());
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

        public ImageView icon2 ;
        public TextView title2 ;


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
            icon2 = itemView.findViewById(R.id.icon2);
            title2 = itemView.findViewById(R.id.title2);
        }
    }

    /**
     * Removes every entry in the group at this position (removeAll matches by equals) and clears
     * the current selection in OrderManage. Regrouping has to happen before the notifications so
     * getItemCount already reports the smaller size. Example: with 4 groups, removing position 1
     * leaves 3, and rows 1 to 2 are rebound so their captured positions move up.
     */
    public void removeItem(int position){
        models.removeAll(mapList.get(position));
        OrderManage.removeOrderSelect();
        initMap();
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, mapList.size() - position);
    }

    /**
     * A null order does nothing. Otherwise it removes only the first entry in models whose id
     * matches, and clears the selection only when a match is found; regrouping and the removal
     * notifications run whether or not anything matched.
     */
    public void removeItem2(int position, OrderModel order){
        if (order == null) return;

        for (int i = 0 ; i < models.size() ;i++){
            if (models.get(i).getOrderModelId() == order.getOrderModelId()){
                models.remove(i);
                OrderManage.removeOrderSelect();

                break;
            }
        }
        initMap();
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, mapList.size() - position);

    }

    public int getTag() {
        return tag;
    }

    /**
     * Full refresh so the previously expanded row collapses and the new one expands; pass -1 to
     * collapse all rows.
     */
    public void setTag(int tag) {
        this.tag = tag;
        notifyDataSetChanged();
    }

    /**
     * Replaces the list and regroups but does not notify; the caller must trigger a refresh for
     * the change to appear.
     */
    public void setModels(List<OrderModel> models) {
        this.models = models;
        initMap();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself, while the parent
        // still supplies layout params.
        View view = LayoutInflater.from(mContext).inflate(R.layout.order_info_list_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {

        // The first element of the group, which initMap made the entry last seen in models for
        // that id.
        final OrderModel entity = mapList.get(position).get(0);

        holder.goodsIv.setImageURI(Uri.parse(entity.getGoods().getMenu_photo()));
        holder.goodsName.setText(OrderManage.getMenuNameByLanguage(mContext, entity.getGoods()));
        holder.goodsPrice.setText(entity.getGoods().getReal_price());
        // Quantity and total come from the whole group, not only from the entity shown.
        holder.goodsQuantity.setText(String.valueOf( OrderManage.getReviseQuantity(mapList.get(position)) ));
        holder.orderCount.setText( String.valueOf( OrderManage.getReviseQuantity(mapList.get(position) ) ));
        holder.goodsTotal.setText( MyUtils.Format(Float.valueOf(OrderManage.getReviseItemOrderTotal(mapList.get(position)))));

        // INVISIBLE keeps the icon's space in the layout, so rows line up whether or not an entry
        // has a size or options.
        if (entity.getMenuSizeModel() == null
                && (entity.getOptionsMap() == null || entity.getOptionsMap().size() <= 0)){
            holder.goodsPriceIcon.setVisibility(View.INVISIBLE);
        }else{
            holder.goodsPriceIcon.setVisibility(View.VISIBLE);
        }

        // Checks the shown entity's own quantity, not the group's; at 1 the decrement button shows
        // the disabled drawable.
        if (entity.getQuantity() == 1)
            setQuantityBtn(holder.lessenOrderBtn, false);
        else
            setQuantityBtn(holder.lessenOrderBtn, true);

        // Listeners capture the position and entity from bind time; the rebinding started by
        // removeItem's range notification refreshes them after a removal.
        holder.lessenOrderBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.lessenQuantity(position, entity);
            }
        });
        holder.addOrderBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.addQuantity(position, entity);
            }
        });
        holder.delBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.removeItem(position, entity);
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

        // Alternating backgrounds: even positions white, odd positions app_bg; the option panel
        // matches its row.
        if (position % 2 == 0) {
            holder.itemGoodsLin.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            holder.infoView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        }else {
            holder.itemGoodsLin.setBackgroundColor(mContext.getResources().getColor(R.color.app_bg));
            holder.infoView.setBackgroundColor(mContext.getResources().getColor(R.color.app_bg));
        }

        // No kitchen time means the entry can still be edited: the counter and delete button show.
        // Once it has a kitchen time, the time panel replaces the counter and delete becomes
        // INVISIBLE.
        if (TextUtils.isEmpty(entity.getKitchenTime())){
            holder.orderCountLin.setVisibility(View.VISIBLE);
            holder.orderCountLin2.setVisibility(View.GONE);
            holder.delBtn.setVisibility(View.VISIBLE);
        }else{
            holder.orderCountLin.setVisibility(View.GONE);
            holder.orderCountLin2.setVisibility(View.VISIBLE);
            holder.inKitchenTime.setText(entity.getKitchenTime());
            holder.delBtn.setVisibility(View.INVISIBLE);

        }


        // Because && binds tighter than ||, this reads as: options non-empty, or (size model set
        // and menu_size non-empty). The nested adapter is built once per holder and afterwards
        // refilled through setModels when the holder is reused.
        if ((entity.getOptionsMap() != null && entity.getOptionsMap().size() > 0) ||
                entity.getMenuSizeModel() != null && !TextUtils.isEmpty(entity.getMenu_size())) {
            if (holder.orderOptionListAdapter == null){
                LinearLayoutManager fullyLayoutManager = new LinearLayoutManager(mContext);
                fullyLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                holder.orderOptionListAdapter = new OrderOptionListAdapter(mContext, entity, entity.getOptionsMap(), entity.getMenuSizeModel(), null);
                holder.infoViewRecyclerView.setLayoutManager(fullyLayoutManager);
                // Keeps up to 10 option rows off-screen without rebinding them.
                holder.infoViewRecyclerView.setItemViewCacheSize(10);
                holder.infoViewRecyclerView.setAdapter(holder.orderOptionListAdapter);
            }else{
                holder.orderOptionListAdapter.setModels(entity, entity.getOptionsMap(), entity.getMenuSizeModel());
                holder.orderOptionListAdapter.notifyDataSetChanged();
            }
        }


        // A group whose revised quantity is 0 or less is shown struck through as "Voided". Flags
        // are set on both branches because recycled holders keep their paint flags. setFlags(0)
        // also clears anti-aliasing, so it is switched back on right after.
        if (OrderManage.getReviseQuantity(mapList.get(position)) <= 0){
            holder.goodsName.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            holder.icon2.setVisibility(View.GONE);
            holder.title2.setText("Voided");
            holder.inKitchenTime.setVisibility(View.GONE);
        }else{
            holder.goodsName.getPaint().setFlags(0);
            //抗锯齿
            holder.goodsName.getPaint().setAntiAlias(true);
            holder.icon2.setVisibility(View.VISIBLE);
            holder.title2.setText("In Kitchen");
            holder.inKitchenTime.setVisibility(View.VISIBLE);
        }

    }


    /**
     * The parameter tag shadows the field tag; true shows the active decrement icon, false the
     * disabled one.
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
        // Counts groups, not entries, so it can be smaller than models.size().
        return mapList.size();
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
     * Implemented by the hosting screen; each method gets the row position and that row's first
     * entry.
     */
    public interface ConnectCallback {
        void itemCallback(int position, OrderModel entity) ;
        void removeItem(int position, OrderModel entity) ;
        void lessenQuantity(int position, OrderModel entity) ;
        void addQuantity(int position, OrderModel entity) ;
        void priceIcon(int position, OrderModel entity) ;
    }


}
