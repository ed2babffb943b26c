/*
 * Shows MenuModel items as menu_list_item rows with name, photo, price and description, falling
 * back to the localized name when there is no description. A quantity stepper appears only when
 * selectMap has a positive count for the item's menu_id. The order button sends itemCallback, and
 * the plus and minus buttons send addQuantity and lessenQuantity. selectMap is the map that
 * OrderManage keeps for the first model's category and is exposed through getSelectMap.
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

public class MenuListAdapter extends RecyclerView.Adapter<MenuListAdapter.ViewHolder> {
    public interface ConnectCallback {
        void itemCallback(int position, MenuModel entity);

        void lessenQuantity(int position, MenuModel entity);

        void addQuantity(int position, MenuModel entity);
    }

    /**
     * Maps menu_id to the selected quantity; initSelectMap replaces this initial empty map.
     */
    private Map<String, Integer> selectMap = new HashMap<>();
    private Context mContext;
    private List<MenuModel> models;
    private ConnectCallback callback;

    public MenuListAdapter(Context mContext, List<MenuModel> models, ConnectCallback callback) {
        this.mContext = mContext;
        this.models = models;
        this.callback = callback;
        initSelectMap();
    }

    /**
     * The map is chosen by the first model's category id, so the list is assumed to hold one
     * category. An empty list keeps the current map, and a missing category falls back to an empty
     * map.
     */
    public void initSelectMap() {
        if (models != null && models.size() > 0) {
            selectMap = OrderManage.getOrderCategorySelectMap().get(models.get(0).getCategory_id());
        }
        if (selectMap == null) {
            selectMap = new HashMap<>();
        }
    }

    /**
     * Returns the same map instance the rows read from, not a copy.
     */
    public Map<String, Integer> getSelectMap(){
        return selectMap;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.menu_list_item, viewGroup, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int i) {
        viewHolder.menuName.setText(OrderManage.getMenuNameByLanguage(mContext, models.get(i)));
        viewHolder.menuIv.setImageURI(Uri.parse(models.get(i).getMenu_photo()));
        viewHolder.menuPrice.setText(models.get(i).getMenu_price());
        // An empty map hides the stepper without any per-item lookup.
        if (selectMap.size() > 0) {
            if (selectMap.get(models.get(i).getMenu_id()) != null && selectMap.get(models.get(i).getMenu_id()) > 0) {
                viewHolder.orderCountLin.setVisibility(View.VISIBLE);
                viewHolder.orderCount.setText(String.valueOf(selectMap.get(models.get(i).getMenu_id())));
                // At a count of 1 the minus button shows its disabled icon, but its listener is
                // still set below.
                if (selectMap.get(models.get(i).getMenu_id()) == 1) {
                    setQuantityBtn(viewHolder.lessenOrderBtn, false);
                } else {
                    setQuantityBtn(viewHolder.lessenOrderBtn, true);
                }
            } else {
                // INVISIBLE keeps the stepper's space so row heights stay the same.
                viewHolder.orderCountLin.setVisibility(View.INVISIBLE);
            }
        } else {
            viewHolder.orderCountLin.setVisibility(View.INVISIBLE);
        }
        // An empty or null description falls back to the localized menu name.
        if (TextUtils.isEmpty(models.get(i).getMenu_description())) {
            viewHolder.menuInfo.setText(OrderManage.getMenuNameByLanguage(mContext, models.get(i)));
        } else {
            viewHolder.menuInfo.setText(models.get(i).getMenu_description());
        }
        // These listeners capture the position at bind time and report it with the model at that
        // index.
        viewHolder.orderBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.itemCallback(i, models.get(i));
            }
        });
        viewHolder.addOrderBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.addQuantity(i, models.get(i));
            }
        });
        viewHolder.lessenOrderBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.lessenQuantity(i, models.get(i));
            }
        });

    }

    @Override
    public int getItemCount() {
        return models.size();
    }

    /**
     * Changes only the icon; the button still accepts taps.
     */
    private void setQuantityBtn(ImageButton btn, boolean click) {
        if (click) {
            btn.setImageResource(R.drawable.lessen_order_btn);
        } else {
            btn.setImageResource(R.drawable.ico_del_disabled);
        }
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
     * Caches the view lookups for one menu row.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        public SimpleDraweeView menuIv;
        public TextView menuName;
        public TextView menuInfo;
        public TextView menuPrice;
        public Button orderBtn;
        public RelativeLayout orderCountLin;
        public TextView orderCount;
        public ImageButton lessenOrderBtn;
        public ImageButton addOrderBtn;

        public ViewHolder(View view) {
            super(view);
            menuIv = view.findViewById(R.id.menuIv);
            menuName = view.findViewById(R.id.menuName);
            menuInfo = view.findViewById(R.id.menuInfo);
            menuPrice = view.findViewById(R.id.menuPrice);
            orderBtn = view.findViewById(R.id.orderBtn);
            orderCountLin = view.findViewById(R.id.orderCountLin);
            orderCount = view.findViewById(R.id.orderCount);
            lessenOrderBtn = view.findViewById(R.id.lessenOrderBtn);
            addOrderBtn = view.findViewById(R.id.addOrderBtn);
        }
    }
}
