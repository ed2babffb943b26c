/*
 * Lists a menu item's options as rows of a vertical RecyclerView, and each row holds its own
 * horizontal list. When menu sizes are given, the constructor puts one extra entry at the head of
 * the options, and getItemViewType makes that entry a menu-size row bound to an
 * OptionMenuSizeListHorizontalAdapter. Other rows bind an OptionItemListHorizontalAdapter over
 * that option's values. Inner adapters live in the holders and are reused with new models on
 * rebind, and inner scroll states are saved per position on recycle and restored on the next
 * reuse.
 */
package com.order.pad.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.order.pad.R;
import com.order.pad.model.MenuOptionsModel;
import com.order.pad.model.MenuSizeModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OptionListRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private List<MenuOptionsModel> models;
    private List<MenuSizeModel> menuSizeModels;
    private int tag = -1;
    private OptionItemListHorizontalAdapter.ConnectCallback callback;
    /**
     * Saved inner layout-manager states, keyed by adapter position. onViewRecycled writes them,
     * and the reuse path of both bind methods reads them.
     */
    private Map<Integer, Parcelable> stateParcelable = new HashMap<>();
    /**
     * Set to the menu-size row's inner adapter each time that row binds.
     * getMenuSizeListHorizontalAdapter returns it.
     */
    private OptionMenuSizeListHorizontalAdapter menuSizeListHorizontalAdapter;
    private OptionMenuSizeListHorizontalAdapter.ConnectCallback menuSizeConnectCallback;
    private Map<String,OptionItemListHorizontalAdapter> adapterMap = new HashMap<>();

    public OptionListRecyclerAdapter(Context mContext, List<MenuOptionsModel> models, List<MenuSizeModel> menuSizeModels, OptionItemListHorizontalAdapter.ConnectCallback callback, OptionMenuSizeListHorizontalAdapter.ConnectCallback menuSizeConnectCallback) {
        super();

        this.mContext = mContext;
        this.models = models;
        this.menuSizeModels = menuSizeModels;
        this.callback = callback;
        this.menuSizeConnectCallback = menuSizeConnectCallback;

        // A null list is replaced by an empty one, so the row count and binds always have a list
        // to read.
        List<MenuOptionsModel> options;
        if (models == null) {
            options = new ArrayList<>();
        } else {
            options = models;
        }
        this.models = options;

        // The head entry goes into the very list that was passed in, so the caller's list starts
        // with it too and every option moves down one position. For example, three options and two
        // sizes give four rows, with the size row at 0.
        if (menuSizeModels != null && menuSizeModels.size() > 0) {
            MenuOptionsModel menuOptionsModel = new MenuOptionsModel(OptionMenuSizeListHorizontalAdapter.MENU_SIZE_TAG);
            options.add(0, menuOptionsModel);
        } else {
            options = new ArrayList<>();
        }
    }

    /**
     * Keyed by option id. Each bind stores the inner adapter now showing that option, so callers
     * can reach the adapter of an option while a holder shows it; an option whose holder was
     * rebound to another option has no entry.
     */
    public Map<String, OptionItemListHorizontalAdapter> getAdapterMap() {
        return adapterMap;
    }

    /**
     * Stores the tag and rebinds every row.
     */
    public void setTag(int tag) {
        this.tag = tag;
        notifyDataSetChanged();
    }

    public OptionMenuSizeListHorizontalAdapter getMenuSizeListHorizontalAdapter() {
        return menuSizeListHorizontalAdapter;
    }

    public void setMenuSizeListHorizontalAdapter(OptionMenuSizeListHorizontalAdapter menuSizeListHorizontalAdapter) {
        this.menuSizeListHorizontalAdapter = menuSizeListHorizontalAdapter;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // The view type is the ordinal that getItemViewType returned, so the menu-size layout is
        // chosen only for its ordinal.
        if (viewType == ITEM_TYPE.ITEM_TYPE_MENU_SIZE.ordinal()) {
            view = LayoutInflater.from(mContext).inflate(R.layout.option_list_item_menu_size, parent, false);
            MenuSizeViewHolder viewHolder = new MenuSizeViewHolder(view);
            return viewHolder;
        } else {
            view = LayoutInflater.from(mContext).inflate(R.layout.option_list_item, parent, false);
            OptionViewHolder viewHolder = new OptionViewHolder(view);
            return viewHolder;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof MenuSizeViewHolder) {
            menuSizeViewHolderView((MenuSizeViewHolder) viewHolder, position);
        } else if (viewHolder instanceof OptionViewHolder) {
            // The row count and the bind read the same list, so the position indexes models
            // directly, with the size row at 0 when present.
            optionViewHolderView((OptionViewHolder) viewHolder, position, models.get(position));
        }
    }

    private void menuSizeViewHolderView(MenuSizeViewHolder viewHolder, final  int position) {
        viewHolder.menuSizeName.setText(OptionMenuSizeListHorizontalAdapter.MENU_SIZE_TAG);
        // Shows the size count in full-width brackets, so two sizes give （2）.
        viewHolder.menuSizeName2.setText("（" + menuSizeModels.size() + "） ");
        // Null only on the holder's first bind. The inner adapter, the horizontal layout manager,
        // the cache of 20 inner views and the callback are all set up once at that point.
        if (viewHolder.optionMenuSizeListHorizontalAdapter == null) {
            LinearLayoutManager linearLayoutManager= new LinearLayoutManager(mContext);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

            viewHolder.optionMenuSizeListHorizontalAdapter = new OptionMenuSizeListHorizontalAdapter(mContext, menuSizeModels, menuSizeConnectCallback);
            viewHolder.menuSizeRecyclerView.setLayoutManager(linearLayoutManager);
            viewHolder.menuSizeRecyclerView.setItemViewCacheSize(20);
            viewHolder.menuSizeRecyclerView.setAdapter(viewHolder.optionMenuSizeListHorizontalAdapter);

            this.menuSizeListHorizontalAdapter = viewHolder.optionMenuSizeListHorizontalAdapter;
        } else {
            // A reused holder keeps its inner adapter. setModels alone does not refresh the views,
            // so the notify after it is needed.
            viewHolder.optionMenuSizeListHorizontalAdapter.setModels(menuSizeModels);
            viewHolder.optionMenuSizeListHorizontalAdapter.notifyDataSetChanged();
            LinearLayoutManager layoutManager = (LinearLayoutManager) viewHolder.menuSizeRecyclerView.getLayoutManager();
            // Restores only on the reuse path, and only when a state was saved for this position
            // and it is a LinearLayoutManager state.
            if (layoutManager != null && stateParcelable.get(position) != null) {
                if ( stateParcelable.get(position) instanceof LinearLayoutManager.SavedState) {
                    layoutManager.onRestoreInstanceState(stateParcelable.get(position));
                }
            }

            this.menuSizeListHorizontalAdapter = viewHolder.optionMenuSizeListHorizontalAdapter;
        }
    }

    private void optionViewHolderView(OptionViewHolder viewHolder, final  int position, final MenuOptionsModel model) {
        viewHolder.optionName.setText(models.get(position).getOption_name());
        // The second label shows the value count and then the display type, so three values give
        // （3） followed by the type.
        viewHolder.optionName2.setText("（" + models.get(position).getOption_values().size() + "） " + models.get(position).getDisplay_type());

        if (viewHolder.optionItemListHorizontalAdapter == null) {
            LinearLayoutManager linearLayoutManager= new LinearLayoutManager(mContext);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

            viewHolder.optionItemListHorizontalAdapter = new OptionItemListHorizontalAdapter(mContext, models.get(position), models.get(position).getOption_values(), models.get(position).getDisplay_type(), callback);
            viewHolder.optionRecyclerView.setLayoutManager(linearLayoutManager);
            viewHolder.optionRecyclerView.setItemViewCacheSize(20);
            viewHolder.optionRecyclerView.setAdapter(viewHolder.optionItemListHorizontalAdapter);
        } else {
            // On this path only the values are replaced. The option model, display type and
            // callback given when the inner adapter was created stay as they were.
            viewHolder.optionItemListHorizontalAdapter.setModels(models.get(position).getOption_values());
            viewHolder.optionItemListHorizontalAdapter.notifyDataSetChanged();
            LinearLayoutManager layoutManager = (LinearLayoutManager) viewHolder.optionRecyclerView.getLayoutManager();
            if (layoutManager != null && stateParcelable.get(position) != null) {
                if ( stateParcelable.get(position) instanceof LinearLayoutManager.SavedState) {
                    layoutManager.onRestoreInstanceState(stateParcelable.get(position));
                }
            }
        }
        // values().remove drops the one entry that still maps to this holder's adapter under the
        // option it showed before. Re-adding it under the current option id then keeps at most one
        // key per inner adapter.
        adapterMap.values().remove(viewHolder.optionItemListHorizontalAdapter);
        adapterMap.put(models.get(position).getOption_id(), viewHolder.optionItemListHorizontalAdapter);
    }

    /**
     * A model whose display type equals MENU_SIZE_TAG gets the menu-size layout, and any other
     * model gets the option layout. Only the enum ordinal is returned.
     */
    @Override
    public int getItemViewType(int position) {
        //根据布局来区分
        if (models.get(position).getDisplay_type().equals(OptionMenuSizeListHorizontalAdapter.MENU_SIZE_TAG)) {
            return ITEM_TYPE.ITEM_TYPE_MENU_SIZE.ordinal();
        } else {
            return ITEM_TYPE.ITEM_TYPE_OPTION.ordinal();
        }
    }

    @Override
    public int getItemCount() {
        return models.size();
    }

    /**
     * Converts dp to pixels rounded to the nearest pixel. For example, 7 dp at density 1.5 gives
     * 10.5 + 0.5 = 11.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    static class OptionViewHolder extends RecyclerView.ViewHolder {

        public TextView optionName;
        public TextView optionName2;
        public RecyclerView optionRecyclerView;

        public OptionItemListHorizontalAdapter optionItemListHorizontalAdapter;

        public OptionViewHolder(View itemView) {
            super(itemView);
            optionRecyclerView = itemView.findViewById(R.id.optionRecyclerView);
            optionName = itemView.findViewById(R.id.optionName);
            optionName2 = itemView.findViewById(R.id.optionName2);
        }
    }

    static class MenuSizeViewHolder extends RecyclerView.ViewHolder {

        public RecyclerView menuSizeRecyclerView;
        public TextView menuSizeName;
        public TextView menuSizeName2;


        public OptionMenuSizeListHorizontalAdapter optionMenuSizeListHorizontalAdapter;

        public MenuSizeViewHolder(View itemView) {
            super(itemView);
            menuSizeRecyclerView = itemView.findViewById(R.id.menuSizeRecyclerView);
            menuSizeName = itemView.findViewById(R.id.menuSizeName);
            menuSizeName2 = itemView.findViewById(R.id.menuSizeName2);
        }
    }

    /**
     * Only the ordinals are used, as the int view types.
     */
    public enum ITEM_TYPE {
        ITEM_TYPE_MENU_SIZE,
        ITEM_TYPE_OPTION,
    }

    public interface ConnectCallback {
        void itemCallback (int position, MenuOptionsModel model );
        void adapterCallback ( );
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // Keys the saved state by the position the holder had when recycled, so the state goes to
        // whichever holder next binds that position.
        int position = holder.getAdapterPosition();
        if (holder instanceof MenuSizeViewHolder) {
            RecyclerView.LayoutManager manager = ((MenuSizeViewHolder) holder).menuSizeRecyclerView.getLayoutManager();
            if (manager != null) {
                Parcelable layoutState = manager.onSaveInstanceState();
                stateParcelable.put(position, layoutState);
            } else {
                stateParcelable.put(position, null);
            }
        } else if (holder instanceof OptionViewHolder) {
            RecyclerView.LayoutManager manager = ((OptionViewHolder) holder).optionRecyclerView.getLayoutManager();
            if (manager != null) {
                Parcelable layoutState = manager.onSaveInstanceState();
                stateParcelable.put(position, layoutState);
            } else {
                stateParcelable.put(position, null);
            }
        }
        super.onViewRecycled(holder);
    }

}
