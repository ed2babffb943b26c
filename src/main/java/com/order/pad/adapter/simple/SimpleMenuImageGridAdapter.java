/*
 * Shows the menu items of one category as image cards with name, price, an order-count badge and
 * an add button, and reports taps to the caller. The constructor derives a card width from the
 * screen width and a smaller square image size inside it, then loads the category's selection map
 * from OrderManage through initSelectMap. On bind, the badge reads that map by menu id, a price of
 * exactly "$0.00" is hidden, and the adapter-wide cuisine level decides whether the image and
 * button forward taps to ConnectCallback or the button reads "Locked".
 */
package com.order.pad.adapter.simple;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.order.pad.R;
import com.order.pad.manage.OrderManage;
import com.order.pad.model.MenuModel;
import com.order.pad.sp.order.OrderSpImp;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SimpleMenuImageGridAdapter extends RecyclerView.Adapter<SimpleMenuImageGridAdapter.ViewHolder> {

    private Context mContext;
    private List<MenuModel> models;
    private SimpleMenuImageGridAdapter.ConnectCallback callback;
    private Map<String, Integer> selectMap = new HashMap<>();
    private DisplayMetrics localDisplayMetrics;
    private float proportion = 1f;
    private float itemWidth;
    private float itemHigh;
    /**
     * Image size: the card width less three 13dp margins, kept square by the ratio.
     */
    private float itemWidth2;
    private float itemHigh2;
    /**
     * Numeric string parsed on each bind; a non-numeric value throws.
     */
    private String cuisineLevel;

    public interface ConnectCallback {
        void itemCallback(int position, MenuModel item);
    }

    /**
     * Keyed by the first item's category id; an absent entry leaves an empty map, so the badge
     * lookups in onBindViewHolder never see a null map.
     */
    public void initSelectMap() {
        if (models != null && models.size() > 0) {
            selectMap = OrderManage.getOrderCategorySelectMap().get(models.get(0).getCategory_id());
        }
        if (selectMap == null) {
            selectMap = new HashMap<>();
        }
    }

    public SimpleMenuImageGridAdapter(Context mContext, List<MenuModel> models, ConnectCallback callback,String cuisineLevel) {
        this.mContext = mContext;
        this.models = models;
        this.callback = callback;
        localDisplayMetrics = mContext.getResources().getDisplayMetrics();
        this.cuisineLevel = cuisineLevel;
        itemWidth = (localDisplayMetrics.widthPixels - localDisplayMetrics.widthPixels / 10 * 2 - dip2px(mContext, 5f) * 2
                - dip2px(mContext, 5f) * 2) / 3.0f;
        itemHigh = itemWidth * proportion;
        // At a card width of 328 px and density 2, 13dp is 26 px, so the image is 328 - 78 = 250
        // px on each side.
        itemWidth2 = itemWidth - dip2px(mContext, 13f) * 3;
        itemHigh2 = itemWidth2 * proportion;
        initSelectMap();
    }


    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView menuName;
        TextView menuPrice;
        TextView orderCountTag;
        SimpleDraweeView menuIv;
        Button addOrderBtn;

        ViewHolder(View view) {
            super(view);
            menuName = view.findViewById(R.id.menuName);
            menuPrice = view.findViewById(R.id.menuPrice);
            menuIv = view.findViewById(R.id.menuIv);
            orderCountTag = view.findViewById(R.id.orderCountTag);
            addOrderBtn = view.findViewById(R.id.addOrderBtn);
        }
    }

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.simple_menu_image_grid_item, parent, false);
        // The card gets a fixed width but wraps its content vertically, while the image inside
        // gets the fixed square size.
        LinearLayout.LayoutParams temp = new LinearLayout.LayoutParams((int) itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(temp);
        SimpleDraweeView menuIv = view.findViewById(R.id.menuIv);
        ConstraintLayout.LayoutParams temp2 = new ConstraintLayout.LayoutParams((int) itemWidth2, (int) itemHigh2);
        menuIv.setLayoutParams(temp2);
        return new SimpleMenuImageGridAdapter.ViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.menuName.setText(OrderManage.getMenuNameByLanguage(mContext, models.get(position)));


        holder.menuPrice.setText(models.get(position).getMenu_price());
        holder.menuIv.setImageURI(Uri.parse(models.get(position).getMenu_photo()));


        // Show how many of this item are already in the order
        if (selectMap.get(models.get(position).getMenu_id()) != null && selectMap.get(models.get(position).getMenu_id()) > 0) {
            // The null check comes first because comparing a null Integer with 0 would throw on
            // unboxing; a count of 2 shows the badge with "2".
            holder.orderCountTag.setVisibility(View.VISIBLE);
            holder.orderCountTag.setText(selectMap.get(models.get(position).getMenu_id()) + "");
        } else {
            // INVISIBLE rather than GONE keeps the badge's space in the layout.
            holder.orderCountTag.setVisibility(View.INVISIBLE);
        }
        // Only the exact string "$0.00" hides the price; any other format stays visible.
        if(models.get(position).getMenu_price().equals("$0.00")){
            holder.menuPrice.setVisibility(View.GONE);
        }else {
            holder.menuPrice.setVisibility(View.VISIBLE);
        }
        // Strictly greater locks the item; when locked, no click handlers are attached to the
        // image or the button.
        if(Integer.parseInt(cuisineLevel)>OrderSpImp.getInstance(mContext).getCuisineLevel()){
            holder.addOrderBtn.setText("Locked");
        }else {
            holder.menuIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callback.itemCallback(position, models.get(position));
                }
            });

            holder.addOrderBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    callback.itemCallback(position, models.get(position));
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        return models.size();
    }
}
