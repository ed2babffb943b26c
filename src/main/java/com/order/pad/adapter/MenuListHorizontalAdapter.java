/*
 * Shows one category's menu items as a horizontal strip. The first and last positions inflate
 * their own start and end layouts, and every other position uses the plain item layout. Each
 * item's name and photo are shown, and a count badge appears when selectMap holds a count above
 * zero for that menu id. selectMap is taken from OrderManage's per-category selection map, keyed
 * by the first item's category id. Tapping either the photo or the add button reports the item
 * through ConnectCallback.itemCallback.
 */
package com.order.pad.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.order.pad.R;
import com.order.pad.manage.OrderManage;
import com.order.pad.model.MenuModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MenuListHorizontalAdapter extends RecyclerView.Adapter<MenuListHorizontalAdapter.ViewHolder>{
    private Context mContext;
    private List<MenuModel> models;
    private ConnectCallback callback;
    /**
     * Maps menu id to the selected count. initSelectMap replaces this map, and it is never null
     * after construction.
     */
    private Map<String, Integer> selectMap = new HashMap<>();

    public MenuListHorizontalAdapter(Context context , List<MenuModel> models , ConnectCallback callback) {
        this.mContext  = context;
        this.models  = models;
        this.callback  = callback;
        initSelectMap();
    }

    /**
     * Looks up counts only by the first model's category id, so the whole list is treated as one
     * category. If the list is empty, the current map is kept; if the lookup finds nothing, an
     * empty map is used. setModels does not call this method, so the badges follow a new list only
     * after it runs again.
     */
    public void initSelectMap(){
        if (models != null && models.size() > 0) {
            selectMap = OrderManage.getOrderCategorySelectMap().get(models.get(0).getCategory_id());
        }
        if (selectMap == null){
            selectMap = new HashMap<>();
        }
    }

    public List<MenuModel> getModels() {
        return models;
    }

    static class ViewHolder extends RecyclerView.ViewHolder{
        public SimpleDraweeView menuIv;
        public TextView menuName, orderCountTag;
        public ImageButton addOrderBtn;
        public ViewHolder(View view){
            super(view);
            menuIv = view.findViewById(R.id.menuIv);
            menuName = view.findViewById(R.id.menuName);
            addOrderBtn = view.findViewById(R.id.addOrderBtn);
            orderCountTag = view.findViewById(R.id.orderCountTag);
        }
    }


    /**
     * The ordinals serve as view type ids: START is 0, END is 1 and ITEM is 2.
     */
    public enum ITEM_TYPE {
        ITEM_TYPE_START,
        ITEM_TYPE_END,
        ITEM_TYPE_ITEM
    }

    public void setModels(List<MenuModel> models) {
        this.models = models;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view;
        // i is the value returned by getItemViewType, compared against the enum ordinals to choose
        // the layout.
        if (i == ITEM_TYPE.ITEM_TYPE_START.ordinal()){
            view = LayoutInflater.from(mContext).inflate(R.layout.menu_list_horizontal_item_start , viewGroup , false);
        }else if (i == ITEM_TYPE.ITEM_TYPE_END.ordinal()){
            view = LayoutInflater.from(mContext).inflate(R.layout.menu_list_horizontal_item_end , viewGroup , false);
        }else{
            view = LayoutInflater.from(mContext).inflate(R.layout.menu_list_horizontal_item , viewGroup , false);
        }
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder , final int position) {
        viewHolder.menuName.setText(OrderManage.getMenuNameByLanguage(mContext, models.get(position)));
        viewHolder.menuIv.setImageURI(Uri.parse(models.get(position).getMenu_photo()));
        // A count of zero, or no entry for the menu id, hides the badge with INVISIBLE, so the
        // slot keeps its space.
        if (selectMap.size() > 0) {
            if (selectMap.get(models.get(position).getMenu_id()) != null && selectMap.get(models.get(position).getMenu_id()) > 0) {
                viewHolder.orderCountTag.setVisibility(View.VISIBLE);
                viewHolder.orderCountTag.setText(String.valueOf(selectMap.get(models.get(position).getMenu_id())));
            } else {
                viewHolder.orderCountTag.setVisibility(View.INVISIBLE);
            }
        } else {
            viewHolder.orderCountTag.setVisibility(View.INVISIBLE);
        }


        viewHolder.menuIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.itemCallback(position, models.get(position));
            }
        });

        // The add button and the photo both report the same event, so the host handles them the
        // same way.
        viewHolder.addOrderBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.itemCallback(position, models.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        return models.size();
    }
    /**
     * Position 0 is checked first, so a one-item list gets only the start layout. Example: 3 items
     * give START, ITEM, END; 2 items give START, END.
     */
    @Override
    public int  getItemViewType(int position) {
        if (position == 0){
            return ITEM_TYPE.ITEM_TYPE_START.ordinal();
        }else if (position == getItemCount() - 1){
            return ITEM_TYPE.ITEM_TYPE_END.ordinal();
        }
        return ITEM_TYPE.ITEM_TYPE_ITEM.ordinal();
    }

    public interface ConnectCallback {
        void itemCallback(int position, MenuModel menuModel);
    }

    /**
     * Rounds dp to pixels. Example: 200 dp at density 1.5 gives 300.5, which truncates to 300.
     */
    public static int dip2px(Context context, float dpValue){
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

}
