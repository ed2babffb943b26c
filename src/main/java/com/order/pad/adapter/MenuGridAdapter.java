/*
 * Shows MenuModel items as menu_grid_item cells sized from the screen width, four per row, with
 * square cells and square images because proportion is 1. Each cell shows a count badge taken from
 * selectMap, a menu-id-to-quantity map that OrderManage keeps for the category of the first model.
 * Tapping the image or the add button sends the same itemCallback with the row position and model.
 */
package com.order.pad.adapter;

import android.content.Context;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.order.pad.R;
import com.order.pad.manage.OrderManage;
import com.order.pad.model.MenuModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MenuGridAdapter extends RecyclerView.Adapter<MenuGridAdapter.ViewHolder> {
    public interface ConnectCallback {
        void itemCallback(int position, MenuModel entity);
    }

    private DisplayMetrics localDisplayMetrics;
    private float itemWidth, itemHigh;//主页面ItemView的宽度
    private float proportion = 1f;//图片的宽高比例
    private float itemWidth2, itemHigh2;//图片的宽高
    /**
     * Maps menu_id to the selected quantity for the current category.
     */
    private Map<String, Integer> selectMap = new HashMap<>();
    private Context mContext;
    private List<MenuModel> models;
    private ConnectCallback callback;

    public MenuGridAdapter(Context mContext, List<MenuModel> models, ConnectCallback callback) {
        this.mContext = mContext;
        this.models = models;
        this.callback = callback;
        this.localDisplayMetrics = mContext.getResources().getDisplayMetrics();
        //根据屏幕宽度设置item宽高
        this.itemWidth = (localDisplayMetrics.widthPixels
                - dip2px(mContext, 32) * 2 - dip2px(mContext, 10) * 2) / 4f;
        // Width is the screen width minus two 32dp margins and two 10dp gaps, divided by four;
        // e.g. 1280px at density 1 gives (1280 - 64 - 20) / 4 = 299px, and itemHigh is also 299px.
        this.itemHigh = proportion * itemWidth;
        // Continuing the example, 299 - 52 = 247px for the image.
        this.itemWidth2 = itemWidth - dip2px(mContext, 13) * 4;//item的宽-内左右边距
        this.itemHigh2 = proportion * itemWidth2;
        initSelectMap();
    }

    /**
     * Looks up the selection map by the first model's category id, so it assumes every model in
     * the list shares that category. When the list is empty, the current map is kept. A missing
     * entry falls back to an empty map so the lookups in onBindViewHolder never see null.
     */
    public void initSelectMap() {
        if (models != null && models.size() > 0) {
            selectMap = OrderManage.getOrderCategorySelectMap().get(models.get(0).getCategory_id());
        }
        if (selectMap == null) {
            selectMap = new HashMap<>();
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.menu_grid_item, viewGroup, false);
        // Sizes are cast to int, so fractions are dropped; 299.5 becomes 299.
        view.setLayoutParams(new RelativeLayout.LayoutParams((int) itemWidth, (int) itemHigh));
        view.findViewById(R.id.menuIv).setLayoutParams(new RelativeLayout.LayoutParams((int) itemWidth2, (int) itemHigh2));
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int i) {
        viewHolder.menuName.setText(OrderManage.getMenuNameByLanguage(mContext, models.get(i)));
        viewHolder.menuIv.setImageURI(Uri.parse(models.get(i).getMenu_photo()));
        viewHolder.menuPrice.setText(models.get(i).getMenu_price());

        // The badge appears only for a positive count and hides for a missing key or zero.
        if (selectMap.get(models.get(i).getMenu_id()) != null && selectMap.get(models.get(i).getMenu_id()) > 0) {
            viewHolder.orderCountTag.setVisibility(View.VISIBLE);
            viewHolder.orderCountTag.setText(String.valueOf(selectMap.get(models.get(i).getMenu_id())));
        } else {
            viewHolder.orderCountTag.setVisibility(View.INVISIBLE);
        }

        viewHolder.menuIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.itemCallback(i, models.get(i));
            }
        });
        viewHolder.addOrderBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.itemCallback(i, models.get(i));
            }
        });
    }

    @Override
    public int getItemCount() {
        return models.size();
    }

    /**
     * Converts dp to pixels with the screen density and rounds half up; e.g. 32dp at density 1.5
     * gives 48.5, truncated to 48px.
     */
    public static int dip2px(Context context, float dp) {
        int px;
        float scale = context.getResources().getDisplayMetrics().density;
        px = (int) (dp * scale + 0.5f);
        return px;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        public SimpleDraweeView menuIv;
        public TextView menuName;
        public TextView menuPrice;
        public Button addOrderBtn;
        public TextView orderCountTag;

        public ViewHolder(View view) {
            super(view);
            menuIv = view.findViewById(R.id.menuIv);
            menuName = view.findViewById(R.id.menuName);
            menuPrice = view.findViewById(R.id.menuPrice);
            addOrderBtn = view.findViewById(R.id.addOrderBtn);
            orderCountTag = view.findViewById(R.id.orderCountTag);
        }
    }
}
