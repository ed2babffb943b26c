/*
 * Binds menu options into ListView rows, each showing the option's name and a horizontal
 * RecyclerView of its values. getView inflates a row the first time and keeps its views in a
 * ViewHolder stored as the view's tag, while a reused row takes that holder back and is refilled
 * for the new position. Each bind makes a new inner adapter, with no callback, and resets the
 * row's decorations.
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
import com.order.pad.model.MenuOptionsModel;

import java.util.List;

public class OptionListAdapter extends BaseAdapter {

    private Context context;
    private List<MenuOptionsModel> models;
    /**
     * Holds the holder of the row being bound. Every getView call reassigns it, so it only refers
     * to the last row bound.
     */
    private ViewHolder holder;

    public OptionListAdapter(Context context, List<MenuOptionsModel> models) {
        this.context = context;
        this.models = models;
    }

    /**
     * Appends to the list given to the constructor, so the caller's list grows as well. It sends
     * no notify, so the ListView shows the item only after the caller refreshes it.
     */
    public void addItem (MenuOptionsModel model) {
        this.models.add(model);
    }

    @Override
    public int getCount() {
        return models.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {

            holder = new ViewHolder();

            view = View.inflate(context, R.layout.option_list_item, null);
            holder.optionName =  view.findViewById(R.id.optionName);
            holder.optionName2 =  view.findViewById(R.id.optionName2);
            holder.optionRecyclerView = view.findViewById(R.id.optionRecyclerView);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        holder.optionName.setText(models.get(i).getOption_name());
        // Cleared on every bind so that a reused row does not keep text from the option it showed
        // before.
        holder.optionName2.setText("");

        // The holder's inner adapter is null only on the row view's first bind, so the horizontal
        // layout manager and cache size are set once per row view and kept on reuse.
        if (holder.optionItemListHorizontalAdapter == null) {
            LinearLayoutManager linearLayoutManager= new LinearLayoutManager(context);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

            holder.optionRecyclerView.setLayoutManager(linearLayoutManager);
            holder.optionRecyclerView.setItemViewCacheSize(1);
        }
        holder.optionItemListHorizontalAdapter = new OptionItemListHorizontalAdapter(context, models.get(i), models.get(i).getOption_values(), models.get(i).getDisplay_type(), null);
        holder.optionRecyclerView.setAdapter(holder.optionItemListHorizontalAdapter);
        // Clearing every decoration first stops a reused row from stacking one divider decoration
        // per bind. The new decoration is sized by this option's value count.
        while (holder.optionRecyclerView.getItemDecorationCount() > 0) {
            holder.optionRecyclerView.removeItemDecorationAt(0);
        }
        holder.optionRecyclerView.addItemDecoration(new LastDividerItemDecoration4(context, models.get(i).getOption_values().size() ));

        return view;
    }

    public interface ConnectCallback {
        void itemCallback (int position, MenuOptionsModel model );
        void itemLongCallback (int position, MenuOptionsModel model );
    }

    static class ViewHolder {
        TextView optionName;
        TextView optionName2;

        RecyclerView optionRecyclerView;

        OptionItemListHorizontalAdapter optionItemListHorizontalAdapter;
    }
}
