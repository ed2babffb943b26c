/*
 * Binds a list of OrderModel entries to order_info_list_item rows showing photo, localized name,
 * price, quantity and line total, and passes minus, plus, delete and price-icon taps to a
 * ConnectCallback with the row position and model. One row at a time can be expanded: tag holds
 * its position, and setTag redraws the list so only that row shows its infoView, which hosts a
 * nested OrderOptionListAdapter for the entry's options and size. Rows with a kitchen time swap
 * the quantity controls for a time label and hide delete. removeItem changes the shared list and
 * the OrderManage selection before notifying the view.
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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.order.pad.R;
import com.order.pad.manage.OrderManage;
import com.order.pad.model.OrderModel;

import java.util.List;

public class LocalOrderListAdapter extends RecyclerView.Adapter<LocalOrderListAdapter.ViewHolder> {
    /**
     * Each method gets the position and model bound to the tapped row; the adapter never changes
     * quantities itself, so the implementer must update the data and refresh the list.
     */
    public interface ConnectCallback {
        void itemCallback(int position, OrderModel entity);

        void lessenQuantity(int position, OrderModel entity);

        void addQuantity(int position, OrderModel entity);

        void removeItem(int position, OrderModel entity);

        void priceIcon(int position, OrderModel entity);
    }

    /**
     * Position of the expanded row; -1 matches no position, so every row starts collapsed.
     */
    private int tag = -1;
    private Context mContext;
    private List<OrderModel> models;
    private ConnectCallback callback;

    public LocalOrderListAdapter(Context mContext, List<OrderModel> models, ConnectCallback callback) {
        this.mContext = mContext;
        this.models = models;
        this.callback = callback;
    }

    /**
     * Removes from the same List object the adapter was given, so the caller's list shrinks too.
     * Rebinding from position to the end refreshes the positions captured by the later rows' click
     * listeners and their alternating colors; e.g. with 5 items, removing 1 leaves 4 and rebinds
     * positions 1 through 3.
     */
    public void removeItem(int position) {
        models.remove(position);
        OrderManage.removeOrderSelect();
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, models.size() - position);
    }

    public int getTag() {
        return tag;
    }

    /**
     * A full refresh is used because both the previously expanded row and the new one must be
     * rebound.
     */
    public void setTag(int tag) {
        this.tag = tag;
        notifyDataSetChanged();
    }

    /**
     * Does not notify the view; the caller must trigger a refresh after swapping lists.
     */
    public void setModels(List<OrderModel> models) {
        this.models = models;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.order_info_list_item, viewGroup, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        // The click listeners below capture i, the position at bind time, so a tap reports
        // whatever row was here when it was last bound.
        final OrderModel entity = models.get(i);
        viewHolder.goodsIv.setImageURI(Uri.parse(models.get(i).getGoods().getMenu_photo()));
        viewHolder.goodsName.setText(OrderManage.getMenuNameByLanguage(mContext, models.get(i).getGoods()));
        viewHolder.goodsPrice.setText(models.get(i).getGoods().getReal_price());
        viewHolder.goodsQuantity.setText(String.valueOf(models.get(i).getQuantity()));
        viewHolder.orderCount.setText(String.valueOf(models.get(i).getQuantity()));
        viewHolder.goodsTotal.setText(String.valueOf(OrderManage.getItemOrderTotal(models.get(i))));
        // The price icon is shown only when the entry has a size model or at least one option;
        // INVISIBLE keeps its space so the row layout does not shift.
        if (entity.getMenuSizeModel() == null && (entity.getOptionsMap() == null || entity.getOptionsMap().size() <= 0)) {
            viewHolder.goodsPriceIcon.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.goodsPriceIcon.setVisibility(View.VISIBLE);
        }

        // A quantity of 1 only switches the minus button to its disabled image; the listener is
        // still attached, so lessenQuantity still fires at 1.
        if (models.get(i).getQuantity() == 1) {
            setQuantityBtn(viewHolder.lessenOrderBtn, false);
        } else {
            setQuantityBtn(viewHolder.lessenOrderBtn, true);
        }
        viewHolder.lessenOrderBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.lessenQuantity(i, models.get(i));
            }
        });
        viewHolder.addOrderBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.addQuantity(i, models.get(i));
            }
        });
        viewHolder.delBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.removeItem(i, models.get(i));
            }
        });
        viewHolder.goodsPriceIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.priceIcon(i, entity);
            }
        });

        // Only the row whose position equals tag shows the detail panel.
        if (i == tag) {
            viewHolder.infoView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.infoView.setVisibility(View.GONE);
        }

        // Alternates backgrounds by position, e.g. row 0 white and row 1 app_bg; the detail panel
        // gets the same color so it reads as part of its row.
        if (i % 2 == 0) {
            viewHolder.itemGoodsLin.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            viewHolder.infoView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        } else {
            viewHolder.itemGoodsLin.setBackgroundColor(mContext.getResources().getColor(R.color.app_bg));
            viewHolder.infoView.setBackgroundColor(mContext.getResources().getColor(R.color.app_bg));
        }
        // An empty or null kitchen time keeps the row editable. Otherwise the quantity stepper is
        // replaced by the time label and delete is hidden but keeps its space.
        if (TextUtils.isEmpty(models.get(i).getKitchenTime())) {
            viewHolder.orderCountLin.setVisibility(View.VISIBLE);
            viewHolder.orderCountLin2.setVisibility(View.GONE);
            viewHolder.delBtn.setVisibility(View.VISIBLE);
        } else {
            viewHolder.orderCountLin.setVisibility(View.GONE);
            viewHolder.orderCountLin2.setVisibility(View.VISIBLE);
            viewHolder.inKitchenTime.setText(models.get(i).getKitchenTime());
            viewHolder.delBtn.setVisibility(View.INVISIBLE);
        }

        // Passes when there is at least one option, or when there is both a size model and a
        // non-empty menu_size. The nested adapter is created once per holder and reused on later
        // binds by resetting its data.
        if (!(models.get(i).getOptionsMap() == null || models.get(i).getOptionsMap().size() <= 0) || !(models.get(i).getMenuSizeModel() == null || TextUtils.isEmpty(models.get(i).getMenu_size()))) {
            if (viewHolder.orderOptionListAdapter == null) {
                LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
                layoutManager.setOrientation(RecyclerView.VERTICAL);
                viewHolder.orderOptionListAdapter = new OrderOptionListAdapter(mContext, models.get(i),
                        models.get(i).getOptionsMap(), models.get(i).getMenuSizeModel(), null);
                viewHolder.infoViewRecyclerView.setLayoutManager(layoutManager);
                viewHolder.infoViewRecyclerView.setItemViewCacheSize(10);
                viewHolder.infoViewRecyclerView.setAdapter(viewHolder.orderOptionListAdapter);
            } else {
                viewHolder.orderOptionListAdapter.setModels(models.get(i), models.get(i).getOptionsMap(), models.get(i).getMenuSizeModel());
                viewHolder.orderOptionListAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Changes only the icon; it does not enable or disable the button.
     */
    private void setQuantityBtn(ImageButton btn, boolean click) {
        if (click) {
            btn.setImageResource(R.drawable.lessen_order_btn);
        } else {
            btn.setImageResource(R.drawable.ico_del_disabled);
        }
    }

    @Override
    public int getItemCount() {
        return models.size();
    }

    /**
     * Converts dp to pixels with the screen density and rounds half up; e.g. 13dp at density 1.5
     * gives 19.5 + 0.5 = 20px.
     */
    public static int dip2px(Context context, float dp) {
        int px;
        float scale = context.getResources().getDisplayMetrics().density;
        px = (int) (dp * scale + 0.5f);
        return px;
    }

    /**
     * Caches the row's view lookups. It also keeps the nested option adapter so recycled rows can
     * reuse it.
     */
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
        public TextView orderCount;
        public LinearLayout infoView;
        public RecyclerView infoViewRecyclerView;

        public OrderOptionListAdapter orderOptionListAdapter;


        public ViewHolder(View view) {
            super(view);
            itemGoodsLin = view.findViewById(R.id.itemGoodsLin);
            goodsIv = view.findViewById(R.id.goodsIv);
            delBtn = view.findViewById(R.id.delBtn);
            goodsName = view.findViewById(R.id.goodsName);
            goodsPrice = view.findViewById(R.id.goodsPrice);
            goodsPriceIcon = view.findViewById(R.id.goodsPriceIcon);
            goodsQuantity = view.findViewById(R.id.goodsQuantity);
            goodsTotal = view.findViewById(R.id.goodsTotal);
            orderCountLin = view.findViewById(R.id.orderCountLin);
            inKitchenTime = view.findViewById(R.id.inKitchenTime);
            orderCountLin2 = view.findViewById(R.id.orderCountLin2);
            lessenOrderBtn = view.findViewById(R.id.lessenOrderBtn);
            addOrderBtn = view.findViewById(R.id.addOrderBtn);
            orderCount = view.findViewById(R.id.orderCount);
            infoView = view.findViewById(R.id.infoView);
            infoViewRecyclerView = view.findViewById(R.id.infoViewRecyclerView);
        }
    }
}
