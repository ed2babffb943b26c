/*
 * A ListView adapter that shows each string of a caller-owned list as a button. Tapping a button
 * passes the row's position and current string back through ConnectCallback. setTag stores an
 * index and redraws the list.
 */
package com.order.pad.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.order.pad.R;

import java.util.List;

public class CallStaffTypeListAdapter extends BaseAdapter {
    private Context context;
    private List<String> models;
    private ConnectCallback callback;

    /**
     * Shared across calls and reassigned on every getView, so it only refers to the row being
     * bound during that call.
     */
    private ViewHolder holder;
    private int tag = -1;

    public CallStaffTypeListAdapter(final Context context, final List<String> models, final ConnectCallback callback) {
        this.context = context;
        this.models = models;
        this.callback = callback;
    }

    /**
     * Adds to the caller's list without notifying, so the caller must call notifyDataSetChanged
     * before the new button appears.
     */
    public void addItem(final String model) {
        this.models.add(model);
    }

    @Override
    public int getCount() {
        return models.size();
    }

    /**
     * getItem gives null and getItemId gives 0, so ListView item APIs carry no data; use
     * ConnectCallback instead.
     */
    @Override
    public Object getItem(final int position) {
        return null;
    }

    @Override
    public long getItemId(final int position) {
        return 0;
    }

    public int getTag() {
        return tag;
    }

    public void setTag(final int tag) {
        this.tag = tag;
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.call_staff_type_item, null);
            holder.callWaiterBtn = (Button) convertView.findViewById(R.id.callWaiterBtn);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.callWaiterBtn.setText(models.get(position));


        // Replaced on every bind so that a recycled row reports its new position, not the one it
        // was first built for.
        holder.callWaiterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Reads the list when the click happens, so if the list changed after binding, it
                // reports whatever string now sits at that index.
                callback.itemCallback(position, models.get(position));
            }
        });

        return convertView;
    }

    static class ViewHolder {
        Button callWaiterBtn;
    }

    public interface ConnectCallback {
        void itemCallback(int position, String model);
    }
}
