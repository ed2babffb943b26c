/*
 * A ListView adapter in which each row shows a category name above a horizontal RecyclerView of
 * that category's menus. The first bind of a row view builds the nested adapter, layout manager
 * and divider and keeps the adapter in the ViewHolder. Later binds of a recycled view only swap in
 * the new category's menus and refresh. The nested adapter gets a null callback, so menu taps are
 * not reported back through this adapter.
 */
package com.order.pad.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.order.pad.R;
import com.order.pad.manage.OrderManage;
import com.order.pad.model.CategoryModel;

import java.util.List;

public class CategoryListAdapter extends BaseAdapter {
    private Context context;
    private List<CategoryModel> models;

    /**
     * Reassigned on every getView and only meaningful during that call.
     */
    private ViewHolder holder;


    public CategoryListAdapter(final Context context, final List<CategoryModel> models) {
        this.context = context;
        this.models = models;
    }

    public void addItem(CategoryModel model) {
        this.models.add(model);
    }

    @Override
    public int getCount() {
        return models.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.category_list_item, null);
            holder.categoryName = (TextView) convertView.findViewById(R.id.categoryName);
            holder.menuRecyclerView = (RecyclerView) convertView.findViewById(R.id.menuRecyclerView);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.categoryName.setText(OrderManage.getCategoryNameByLanguage(context,models.get(position)));

        // A null nested adapter marks a freshly inflated row view; a recycled view already has one
        // and takes the else branch.
        if (holder.menuListHorizontalAdapter == null) {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            holder.menuListHorizontalAdapter = new MenuListHorizontalAdapter(context, models.get(position).getMenus(), null);
            // Has to be called before setAdapter, because RecyclerView refuses to change stable-id
            // mode once the adapter has observers.
            holder.menuListHorizontalAdapter.setHasStableIds(true);
            holder.menuRecyclerView.setLayoutManager(linearLayoutManager);
            holder.menuRecyclerView.setItemViewCacheSize(1);
            holder.menuRecyclerView.setAdapter(holder.menuListHorizontalAdapter);
            // Added only when the row view is first set up, so rebinding does not stack extra
            // decorations. The count passed in is the menu count of the category first bound to
            // this view.
            holder.menuRecyclerView.addItemDecoration(new LastDividerItemDecoration2(context,models.get(position).getMenus().size()));
        } else {
            holder.menuListHorizontalAdapter.setModels(models.get(position).getMenus());
            holder.menuListHorizontalAdapter.notifyDataSetChanged();
        }

        return convertView;
    }

    static class ViewHolder {
        TextView categoryName;
        RecyclerView menuRecyclerView;
        MenuListHorizontalAdapter menuListHorizontalAdapter;

    }
}
