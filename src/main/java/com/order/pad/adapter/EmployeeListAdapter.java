/*
 * A ListView adapter that shows each employee's number, name and group name in three text views
 * per row. The list is held by reference: addItem mutates it and setModels replaces it, and
 * neither triggers a redraw. getView attaches no click listener, so row clicks have to be handled
 * through the ListView itself.
 */
package com.order.pad.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.order.pad.R;
import com.order.pad.model.CategoryModel;
import com.order.pad.model.EmployeeModel;

import java.util.List;

public class EmployeeListAdapter extends BaseAdapter {
    private Context context;
    private List<EmployeeModel> models;
    private ConnectCallback callback;

    private ViewHolder holder;
    private int tag = -1;

    public EmployeeListAdapter(Context context, List<EmployeeModel> models, ConnectCallback callback) {
        this.context = context;
        this.models = models;
        this.callback = callback;
    }

    /**
     * Mutates the caller's list and does not notify; call notifyDataSetChanged afterwards.
     */
    public void addItem(EmployeeModel model) {
        this.models.add(model);
    }

    /**
     * Replaces the list reference only; the view refreshes after notifyDataSetChanged.
     */
    public void setModels(List<EmployeeModel> models) {
        this.models = models;
    }

    @Override
    public int getCount() {
        return models.size();
    }

    /**
     * Returns null, so an OnItemClickListener on the ListView has to look the employee up in the
     * list by position.
     */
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

    /**
     * Stores the index and redraws every row, though getView does not read tag.
     */
    public void setTag(int tag) {
        this.tag = tag;
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // On first use the row is inflated and its three views are cached in the holder. A
        // recycled view gets its holder back from the view tag.
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.employee_item, null);
            holder.numberTitle = (TextView) convertView.findViewById(R.id.numberTitle);
            holder.nameTitle = (TextView) convertView.findViewById(R.id.nameTitle);
            holder.groupTitle = (TextView) convertView.findViewById(R.id.groupTitle);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // All three fields are rewritten on every bind, so a recycled row never shows the previous
        // employee's text.
        holder.numberTitle.setText(models.get(position).getEmployee_number());
        holder.nameTitle.setText(models.get(position).getEmployee_name());
        holder.groupTitle.setText(models.get(position).getEmployee_group_name());

        return convertView;
    }

    static class ViewHolder {
        TextView numberTitle;
        TextView nameTitle;
        TextView groupTitle;
    }

    public interface ConnectCallback {
        void itemCallback(int position, EmployeeModel model);

        void itemLongCallback(int position, CategoryModel model);
    }
}
