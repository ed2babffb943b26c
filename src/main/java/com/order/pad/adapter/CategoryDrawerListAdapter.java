/*
 * A ListView adapter for a category drawer. Names are resolved per language by
 * OrderManage.getCategoryNameByLanguage, and the row whose index equals tag is drawn in the
 * carnation colour while the rest use montana. setTag updates the highlighted row and redraws, and
 * a tap anywhere on a row sends its position and CategoryModel to ConnectCallback.itemCallback.
 */
package com.order.pad.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.order.pad.R;
import com.order.pad.manage.OrderManage;
import com.order.pad.model.CategoryModel;

import java.util.List;

public class CategoryDrawerListAdapter extends BaseAdapter {
    private Context context;
    private List<CategoryModel> models;
    private ConnectCallback callback;

    private ViewHolder holder;
    /**
     * -1 matches no row, so nothing is highlighted until setTag gets a real position.
     */
    private int tag = -1;

    public CategoryDrawerListAdapter(Context context, List<CategoryModel> models, ConnectCallback callback) {
        this.context = context;
        this.models = models;
        this.callback = callback;
    }

    /**
     * Mutates the caller's list and does not notify; call notifyDataSetChanged afterwards.
     */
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

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.category_drawer_list_item, null);
            holder.categoryName = (TextView) convertView.findViewById(R.id.categoryName);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.categoryName.setText(OrderManage.getCategoryNameByLanguage(context,models.get(position)));

        // Both branches set a colour because a recycled row keeps its last text colour. Without
        // the else branch, a view that was once highlighted would stay highlighted when reused for
        // another row.
        if (tag == position) {
            holder.categoryName.setTextColor(context.getResources().getColor(R.color.pad_carnation));//carnation
        } else {
            holder.categoryName.setTextColor(context.getResources().getColor(R.color.pad_montana));
        }

        // The listener sits on the whole row view, not just the text, and is replaced on each bind
        // so the captured position matches the current row.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.itemCallback(position, models.get(position));
            }
        });

        return convertView;
    }

    static class ViewHolder {
        TextView categoryName;
    }

    public interface ConnectCallback {
        void itemCallback(int position, CategoryModel model);

        void itemLongCallback(int position, CategoryModel model);
    }
}
