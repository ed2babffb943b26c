/*
 * A vertical RecyclerView adapter in which each row holds a category name and a horizontal list of
 * its menus, with menu taps sent to a MenuListHorizontalAdapter.ConnectCallback. The first bind of
 * a holder builds the nested adapter from the in-memory menus. Each rebind of a recycled holder
 * instead reloads the menus through CategoryDao, resets the nested selection map and restores the
 * horizontal scroll position. That scroll state is saved in onViewRecycled, keyed by adapter
 * position, and read back by position when the row is bound again.
 */
package com.order.pad.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.order.pad.R;
import com.order.pad.db.category.CategoryDao;
import com.order.pad.db.category.CategoryDaoImp;
import com.order.pad.manage.OrderManage;
import com.order.pad.model.CategoryModel;
import com.order.pad.model.MenuModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CategoryRecyclerListAdapter extends RecyclerView.Adapter<CategoryRecyclerListAdapter.ViewHolder> {
    private Context mContext;
    private List<CategoryModel> models;
    private MenuListHorizontalAdapter.ConnectCallback callback;
    /**
     * Built from the context in the constructor and used only to reload a category's menus when a
     * holder is rebound.
     */
    private CategoryDao categoryDao;

    private int tag = -1;

    //按位置保存每行横向菜单列表的滚动状态
    private Map<Integer, Parcelable> stateParcelable = new HashMap<>();

    public CategoryRecyclerListAdapter(final Context mContext, final List<CategoryModel> models, final MenuListHorizontalAdapter.ConnectCallback callback) {
        this.mContext = mContext;
        this.models = models;
        this.callback = callback;
        categoryDao = new CategoryDaoImp(mContext);
    }

    public void setTag(int tag) {
        this.tag = tag;
        this.notifyDataSetChanged();
    }

    /**
     * Swaps the list without notifying; the caller must call notifyDataSetChanged.
     */
    public void setModels(final List<CategoryModel> models) {
        this.models = models;
    }

    @NonNull
    @Override
    public CategoryRecyclerListAdapter.ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.category_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final CategoryRecyclerListAdapter.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        holder.categoryName.setText(OrderManage.getCategoryNameByLanguage(mContext,models.get(position)));


        // This path does not restore scroll state, because a new holder has never been recycled
        // and so has no saved state.
        if (holder.menuListHorizontalAdapter == null) {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            holder.menuListHorizontalAdapter = new MenuListHorizontalAdapter(mContext, models.get(position).getMenus(), callback);
            holder.menuRecyclerView.setLayoutManager(linearLayoutManager);
            // Keeps up to 20 off-screen menu views per row so they can be reused without
            // rebinding.
            holder.menuRecyclerView.setItemViewCacheSize(20);
            holder.menuRecyclerView.setAdapter(holder.menuListHorizontalAdapter);
        } else {
            // The menus are replaced first, then the selection map is rebuilt and the list
            // redrawn. Keeping this order lets initSelectMap see the menus just loaded.
            holder.menuListHorizontalAdapter.setModels(initMenuSelectedData(models.get(position)));
            holder.menuListHorizontalAdapter.initSelectMap();
            holder.menuListHorizontalAdapter.notifyDataSetChanged();
            LinearLayoutManager layoutManager = (LinearLayoutManager) holder.menuRecyclerView.getLayoutManager();
            if (layoutManager != null && stateParcelable != null) {
                Parcelable parcelable = stateParcelable.get(position);
                // An entry can be null when the holder had no layout manager at recycle time; the
                // instanceof check skips it.
                if (parcelable != null && parcelable instanceof LinearLayoutManager.SavedState) {
                    LinearLayoutManager.SavedState state = (LinearLayoutManager.SavedState) parcelable;
                    layoutManager.onRestoreInstanceState(state);
                }
            }
        }

    }


    /**
     * When the category has at least one menu, the list comes from categoryDao.queryCategory using
     * the category id rather than from the in-memory model, so the row shows what the DAO returns.
     * A null or empty menu list is returned unchanged.
     */
    private List<MenuModel> initMenuSelectedData(CategoryModel model) {
        if (model == null || model.getMenus() == null || model.getMenus().size() <= 0) {
            return model.getMenus();
        }

        CategoryModel categoryModel = categoryDao.queryCategory(model.getCategory_id());
        List<MenuModel> menuModels = categoryModel.getMenus();
        return menuModels;
    }

    @Override
    public void onViewRecycled(@NonNull ViewHolder holder) {
        // This can be RecyclerView.NO_POSITION (-1) if the item was removed. The state is then
        // stored under -1, which no bind ever reads.
        int position = holder.getAdapterPosition();
        RecyclerView.LayoutManager layoutManager = holder.menuRecyclerView.getLayoutManager();
        if (layoutManager != null) {
            Parcelable parcelable = layoutManager.onSaveInstanceState();
            stateParcelable.put(position, parcelable);
        } else {
            // Stores null so that stale state from an earlier holder at this position is not
            // restored later.
            stateParcelable.put(position, null);
        }
        // State is saved before calling super, while the nested layout manager still holds its
        // current scroll position.
        super.onViewRecycled(holder);
    }


    @Override
    public int getItemViewType(int position) {

        return super.getItemViewType(position);
    }

    /**
     * The id equals the position, so it only stays stable while rows are not inserted, removed or
     * reordered.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return models.size();
    }

    /**
     * Rounds positive values to the nearest pixel; for example, 13dp at density 1.5 gives 19.5 +
     * 0.5 = 20.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }


    static class ViewHolder extends RecyclerView.ViewHolder {
        public RecyclerView menuRecyclerView;
        public TextView categoryName;
        /**
         * Null until the holder's first bind, which onBindViewHolder uses to tell new holders from
         * recycled ones.
         */
        public MenuListHorizontalAdapter menuListHorizontalAdapter;

        public ViewHolder(View itemView) {
            super(itemView);
            this.menuRecyclerView = (RecyclerView) itemView.findViewById(R.id.menuRecyclerView);
            this.categoryName = (TextView) itemView.findViewById(R.id.categoryName);
        }
    }

    public interface ConnectCallback {
        void itemCallback(int position, CategoryModel model);
    }
}
