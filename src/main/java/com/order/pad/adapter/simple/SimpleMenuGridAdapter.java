/*
 * Shows the menu items of one category as text tiles with name and price, and reports taps to the
 * caller. The constructor computes the tile size from the screen width and loads, through
 * initSelectMap, the selection map that OrderManage keeps for the first item's category id. The
 * cuisine level passed in applies to the whole adapter: when it is above the level stored through
 * OrderSpImp, every row shows "Locked" instead of a price and gets no click handlers.
 */
package com.order.pad.adapter.simple;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.order.pad.R;
import com.order.pad.manage.OrderManage;
import com.order.pad.model.MenuModel;
import com.order.pad.sp.order.OrderSpImp;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SimpleMenuGridAdapter extends RecyclerView.Adapter<SimpleMenuGridAdapter.ViewHolder> {

    private Context mContext;
    private List<MenuModel> models;
    private SimpleMenuGridAdapter.ConnectCallback callback;
    private Map<String, Integer> selectMap = new HashMap<>();
    private DisplayMetrics localDisplayMetrics;
    private float proportion = 0.4f;
    private float itemWidth;
    private float itemHigh;
    /**
     * Cuisine level as a numeric string; it is parsed on every bind, so a non-numeric value throws
     * NumberFormatException.
     */
    private String cuisineLevel;

    public interface ConnectCallback {
        void itemCallback(int position, MenuModel item);
    }

    /**
     * Looks up the map by the first item's category id only. A missing category entry leaves a
     * fresh empty map, so selectMap is never null afterwards.
     */
    public void initSelectMap() {
        if (models != null && models.size() > 0) {
            selectMap = OrderManage.getOrderCategorySelectMap().get(models.get(0).getCategory_id());
        }
        if (selectMap == null) {
            selectMap = new HashMap<>();
        }
    }

    public SimpleMenuGridAdapter(Context mContext, List<MenuModel> models, ConnectCallback callback,String cuisineLevel) {
        this.mContext = mContext;
        this.models = models;
        this.callback = callback;
        localDisplayMetrics = mContext.getResources().getDisplayMetrics();
        this.cuisineLevel = cuisineLevel;
        itemWidth = (localDisplayMetrics.widthPixels - localDisplayMetrics.widthPixels / 10 * 2 - dip2px(mContext, 5f) * 2
                - dip2px(mContext, 5f) * 2) / 3.0f;
        // At a column width of 328 px the tile height is 328 * 0.4 = 131.2, cast to 131.
        itemHigh = itemWidth * proportion;
        // Called last, because it reads the models assigned above.
        initSelectMap();
    }


    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView menuName;
        TextView menuPrice;
        LinearLayout bgLin;

        ViewHolder(View view) {
            super(view);
            menuName = view.findViewById(R.id.menuName);
            menuPrice = view.findViewById(R.id.menuPrice);
            bgLin = view.findViewById(R.id.bgLin);
        }
    }

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.simple_menu_grid_item, parent, false);
        LinearLayout bgLin = view.findViewById(R.id.bgLin);
        RelativeLayout.LayoutParams temp = new RelativeLayout.LayoutParams((int) itemWidth, (int) itemHigh);
        bgLin.setLayoutParams(temp);
        return new SimpleMenuGridAdapter.ViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.menuName.setText(OrderManage.getMenuNameByLanguage(mContext, models.get(position)));

        if(Integer.parseInt(cuisineLevel)>OrderSpImp.getInstance(mContext).getCuisineLevel()){
            // The comparison is strict, so a level equal to the stored one stays unlocked.
            holder.menuPrice.setText("Locked");
        }else {
            holder.menuPrice.setText(models.get(position).getMenu_price());
            // Both the price and the tile background forward the bound position and model to the
            // callback.
            holder.menuPrice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callback.itemCallback(position, models.get(position));
                }
            });
            holder.bgLin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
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
