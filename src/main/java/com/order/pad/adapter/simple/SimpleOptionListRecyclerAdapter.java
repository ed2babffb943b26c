/*
 * Shows a vertical list of option groups for one menu item, with an optional first row holding the
 * menu sizes. Each row is a collapsible header over a four-column grid of that group's values.
 * Option rows get a SimpleOptionItemGridAdapter wired to the shared item callback, and the size
 * row gets a SimpleOptionMenuSizeGridAdapter wired to the size callback. When a row is recycled,
 * its nested grid's layout state is saved by position and restored when a row at that position is
 * rebound. The adapter bound last for each option id, and the last size adapter, are kept so
 * callers can reach the nested selection state.
 */
package com.order.pad.adapter.simple;

import android.content.Context;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.order.pad.R;
import com.order.pad.model.MenuOptionsModel;
import com.order.pad.model.MenuSizeModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SimpleOptionListRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private List<MenuOptionsModel> models;
    /**
     * Set through setTag, which also rebinds every row.
     */
    private int tag = -1;

    //记录位置与布局的关系
    private Map<Integer, Parcelable> stateParcelable = new HashMap<>();

    private SimpleOptionItemGridAdapter.ConnectCallback callback;

    private SimpleOptionMenuSizeGridAdapter.ConnectCallback menuSizeConnectCallback;

    private List<MenuSizeModel> menuSizeModels;

    /**
     * Filled during binding, so it holds only groups whose rows have been bound at least once.
     */
    private Map<String,SimpleOptionItemGridAdapter> adapterMap = new HashMap<>();

    private SimpleOptionMenuSizeGridAdapter simpleOptionMenuSizeGridAdapter;

    //初始化数据
    public SimpleOptionListRecyclerAdapter(Context mContext, List<MenuOptionsModel> models, List<MenuSizeModel> menuSizeModels, SimpleOptionItemGridAdapter.ConnectCallback callback, SimpleOptionMenuSizeGridAdapter.ConnectCallback menuSizeConnectCallback) {
        this.mContext = mContext;
        this.models = models;
        this.menuSizeModels = menuSizeModels;
        this.callback = callback;
        this.menuSizeConnectCallback = menuSizeConnectCallback;
        // A null list becomes an empty one so that getItemCount and binding have a list to index.
        if (models == null) {
            models = new ArrayList<>();
            this.models = models;
        }
        // When sizes exist, a placeholder group is inserted at index 0 and the option groups shift
        // down by one. If a list was passed in, the insert goes into that same list, so the caller
        // sees it too.
        if (menuSizeModels != null && menuSizeModels.size() > 0) {
            MenuOptionsModel menuOptionsModel = new MenuOptionsModel("Menu Size");
            models.add(0, menuOptionsModel);
        }
    }

    public Map<String, SimpleOptionItemGridAdapter> getAdapterMap() {
        return adapterMap;
    }

    //刷新布局
    public void setTag(int tag) {
        this.tag = tag;
        notifyDataSetChanged();
    }

    public SimpleOptionMenuSizeGridAdapter getSimpleOptionMenuSizeGridAdapter() {
        return simpleOptionMenuSizeGridAdapter;
    }

    public void setSimpleOptionMenuSizeGridAdapter(SimpleOptionMenuSizeGridAdapter simpleOptionMenuSizeGridAdapter) {
        this.simpleOptionMenuSizeGridAdapter = simpleOptionMenuSizeGridAdapter;
    }

    //填充Holder的视图Item
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // View types are the ordinals of ITEM_TYPE, as returned by getItemViewType.
        if (viewType == ITEM_TYPE.ITEM_TYPE_MENU_SIZE.ordinal()) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.simple_option_list_item_menu_size, parent, false);
            return new MenuSizeViewHolder(view);
        } else {
            View view = LayoutInflater.from(mContext).inflate(R.layout.simple_option_list_item, parent, false);
            return new OptionViewHolder(view);
        }
    }

    //设置Holder的视图Item的数据
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // Option rows read models at the adapter position, which already counts the size
        // placeholder.
        if (holder instanceof MenuSizeViewHolder) {
            menuSizeViewHolderView(((MenuSizeViewHolder) holder), position);
        } else if (holder instanceof OptionViewHolder) {
            optionViewHolderView((OptionViewHolder) holder, position, models.get(position));
        }
    }

    private void menuSizeViewHolderView(MenuSizeViewHolder holder, int position) {
        holder.menuSizeName.setText("Menu Size");
        // Header count; three sizes show "（3） ".
        holder.menuSizeName2.setText("（" + menuSizeModels.size() + "） ");
        // The first bind of a holder builds its size grid. Later binds reuse that grid, hand it
        // the current size list and restore the saved scroll state. The cast works because
        // GridLayoutManager extends LinearLayoutManager.
        if (holder.simpleOptionMenuSizeGridAdapter == null) {
            GridLayoutManager layoutManager = new GridLayoutManager(mContext, 4);
            layoutManager.setOrientation(RecyclerView.VERTICAL);
            holder.simpleOptionMenuSizeGridAdapter =
                    new SimpleOptionMenuSizeGridAdapter(mContext, menuSizeModels, menuSizeConnectCallback);
            holder.menuSizeRecyclerView.setLayoutManager(layoutManager);
            holder.menuSizeRecyclerView.setItemViewCacheSize(20);
            holder.menuSizeRecyclerView.setAdapter(holder.simpleOptionMenuSizeGridAdapter);
        } else {
            holder.simpleOptionMenuSizeGridAdapter.setModels(menuSizeModels);
            holder.simpleOptionMenuSizeGridAdapter.notifyDataSetChanged();
            LinearLayoutManager layoutManager = (LinearLayoutManager) holder.menuSizeRecyclerView.getLayoutManager();
            //根据位置和布局的关系，进行recyclerView的位置偏移
            if (layoutManager != null && stateParcelable.get(position) != null && stateParcelable.get(position) instanceof LinearLayoutManager.SavedState) {
                layoutManager.onRestoreInstanceState(stateParcelable.get(position));
            }
        }
        // Points the field at the adapter of the size row bound last, which is what
        // getSimpleOptionMenuSizeGridAdapter returns.
        simpleOptionMenuSizeGridAdapter = holder.simpleOptionMenuSizeGridAdapter;
        // Tapping the header hides or shows the grid and swaps between the open and closed icons
        // to match. The visibility lives on the view and is not reset on rebind.
        holder.titleLin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int visibility = holder.menuSizeRecyclerView.getVisibility();
                holder.menuSizeRecyclerView.setVisibility(visibility == View.VISIBLE ? View.GONE : View.VISIBLE);
                holder.detailIcon.setImageResource(holder.menuSizeRecyclerView
                        .getVisibility() == View.VISIBLE ? R.drawable.icon_goods_detail_open : R.drawable.icon_goods_detail_close);
            }
        });
    }

    private void optionViewHolderView(OptionViewHolder holder, int position, MenuOptionsModel optionsModel) {
        holder.optionName.setText(models.get(position).getOption_name());
        // Shows the value count and then the display type; three values in a checkbox group give
        // "（3） checkbox".
        holder.optionName2.setText("（" + models.get(position).getOption_values().size() + "） " + models.get(position).getDisplay_type());
        if (holder.simpleOptionItemGridAdapter == null) {
            GridLayoutManager layoutManager = new GridLayoutManager(mContext, 4);
            layoutManager.setOrientation(RecyclerView.VERTICAL);
            holder.simpleOptionItemGridAdapter =
                    new SimpleOptionItemGridAdapter(mContext, models.get(position), models.get(position).getOption_values(), models.get(position).getDisplay_type(), callback);
            holder.optionRecyclerView.setLayoutManager(layoutManager);
            holder.optionRecyclerView.setItemViewCacheSize(20);
            holder.optionRecyclerView.setAdapter(holder.simpleOptionItemGridAdapter);
        } else {
            // Unlike the size row, every rebind creates a fresh grid adapter. Its selection is
            // rebuilt from zero plus the shared order model instead of being carried over from the
            // previous adapter. The existing layout manager is kept and its saved state is
            // restored.
            holder.simpleOptionItemGridAdapter =
                    new SimpleOptionItemGridAdapter(mContext, models.get(position), models.get(position).getOption_values(), models.get(position).getDisplay_type(), callback);
            holder.optionRecyclerView.setAdapter(holder.simpleOptionItemGridAdapter);
            LinearLayoutManager layoutManager = (LinearLayoutManager) holder.optionRecyclerView.getLayoutManager();
            //根据位置和布局的关系，进行recyclerView的位置偏移
            if (layoutManager != null && stateParcelable.get(position) != null && stateParcelable.get(position) instanceof LinearLayoutManager.SavedState) {
                layoutManager.onRestoreInstanceState(stateParcelable.get(position));
            }
        }
        // Keyed by option id and overwritten on each bind, so each entry is the adapter last bound
        // for that option. Each bind builds a fresh adapter, so one adapter never appears under
        // two ids.
        adapterMap.put(models.get(position).getOption_id(), holder.simpleOptionItemGridAdapter);

        holder.titleLin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int visibility = holder.optionRecyclerView.getVisibility();
                holder.optionRecyclerView.setVisibility(visibility == View.VISIBLE ? View.GONE : View.VISIBLE);
                holder.detailIcon.setImageResource(holder.optionRecyclerView.getVisibility() == View.VISIBLE ? R.drawable.icon_goods_detail_open : R.drawable.icon_goods_detail_close);
            }
        });
    }

    //列表滑回去的时候调用监听，记录页面滑到的坐标，进行偏移滑动
    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        // State is keyed by the holder's adapter position at recycle time, the same key the bind
        // methods look up. A null is stored when there is no layout manager, and the restore
        // checks skip it.
        int position = holder.getAdapterPosition();
        if (holder instanceof MenuSizeViewHolder) {
            RecyclerView.LayoutManager layoutManager = ((MenuSizeViewHolder) holder).menuSizeRecyclerView.getLayoutManager();
            if (layoutManager != null) {
                Parcelable state = layoutManager.onSaveInstanceState();
                //记录HolderView位置移动偏量
                stateParcelable.put(position, state);
            } else {
                stateParcelable.put(position, null);
            }
        } else if (holder instanceof OptionViewHolder) {
            RecyclerView.LayoutManager layoutManager = ((OptionViewHolder) holder).optionRecyclerView.getLayoutManager();
            if (layoutManager != null) {
                Parcelable state = layoutManager.onSaveInstanceState();
                //记录HolderView位置移动偏量
                stateParcelable.put(position, state);
            } else {
                stateParcelable.put(position, null);
            }
        }
        super.onViewRecycled(holder);
    }

    //定义布局类型
    public enum ITEM_TYPE {
        ITEM_TYPE_MENU_SIZE,
        ITEM_TYPE_OPTION
    }

    @Override
    public int getItemViewType(int position) {
        // The size placeholder is recognised only by a display type equal to "Menu Size", the
        // string the constructor passes when creating that placeholder model.
        if (models.get(position).getDisplay_type().equals("Menu Size")) {
            return ITEM_TYPE.ITEM_TYPE_MENU_SIZE.ordinal();
        } else {
            return ITEM_TYPE.ITEM_TYPE_OPTION.ordinal();
        }
    }

    //定义布局个数
    @Override
    public int getItemCount() {
        return models.size();
    }

    /**
     * The holder keeps its grid adapter so that binding can tell a first bind from a rebind.
     */
    static class OptionViewHolder extends RecyclerView.ViewHolder {
        public TextView optionName;
        public TextView optionName2;
        public RecyclerView optionRecyclerView;
        public ConstraintLayout titleLin;
        public ImageView detailIcon;
        public SimpleOptionItemGridAdapter simpleOptionItemGridAdapter;

        public OptionViewHolder(View view) {
            super(view);
            optionRecyclerView = (RecyclerView) view.findViewById(R.id.optionRecyclerView);
            titleLin = (ConstraintLayout) view.findViewById(R.id.titleLin);
            detailIcon = (ImageView) view.findViewById(R.id.detailIcon);
            optionName = (TextView) view.findViewById(R.id.optionName);
            optionName2 = (TextView) view.findViewById(R.id.optionName2);
        }
    }

    /**
     * The holder keeps its size adapter, which is created once and then reused on every rebind.
     */
    static class MenuSizeViewHolder extends RecyclerView.ViewHolder {
        public TextView menuSizeName;
        public TextView menuSizeName2;
        public RecyclerView menuSizeRecyclerView;
        public ConstraintLayout titleLin;
        public ImageView detailIcon;
        public SimpleOptionMenuSizeGridAdapter simpleOptionMenuSizeGridAdapter;

        public MenuSizeViewHolder(View view) {
            super(view);
            menuSizeRecyclerView = (RecyclerView) view.findViewById(R.id.menuSizeRecyclerView);
            titleLin = (ConstraintLayout) view.findViewById(R.id.titleLin);
            detailIcon = (ImageView) view.findViewById(R.id.detailIcon);
            menuSizeName = (TextView) view.findViewById(R.id.menuSizeName);
            menuSizeName2 = (TextView) view.findViewById(R.id.menuSizeName2);
        }
    }

    /**
     * Same dp-to-pixel rounding as SimpleOptionItemGridAdapter.dip2px; 10dp at density 1.5 gives
     * 15.5, which becomes 15.
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public interface ConnectCallback {
        void adapterCallback();

        void itemCallback(int position, MenuOptionsModel optionsModel);
    }
}
