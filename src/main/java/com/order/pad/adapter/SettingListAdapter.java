/*
 * Feeds a ListView of settings entries, each with a title, description and icon from a
 * SettingModel, and highlights the entry whose index equals tag. Clicking a row reports its
 * position and model through ConnectCallback. The owner can then fetch that entry's fragment with
 * getFragment and mark it selected with setTag, which redraws the list.
 */
package com.order.pad.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.order.pad.R;
import com.order.pad.base.BaseFragment;
import com.order.pad.model.SettingModel;

import java.util.List;

public class SettingListAdapter extends BaseAdapter {

    private Context context;

    private ConnectCallback callback;

    private int tag = -1;

    /**
     * Holder of the row being built or rebound in getView; it is reassigned on every call, so it
     * only means something during that call.
     */
    private ViewHolder holder;

    private List<SettingModel> models;

    private BaseFragment fragment;


    public SettingListAdapter(Context context, List<SettingModel> models, ConnectCallback callback) {
        this.context = context;
        this.models = models;
        this.callback = callback;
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

    public void setTag(int tag) {
        this.tag = tag;
        this.notifyDataSetChanged();
    }

    /**
     * Returns the fragment attached to the settings entry at position; position must be within
     * models.
     */
    public BaseFragment getFragment(int position) {
        return models.get(position).getFragment();
    }


    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        // A null view means the ListView has no recycled row, so one is inflated and its child
        // lookups cached in its tag; otherwise the cached holder is reused.
        if (view == null) {
            holder = new ViewHolder();
            view = view.inflate(context, R.layout.setting_list_item, null);
            holder.settingTitle = view.findViewById(R.id.settingTitle);
            holder.settingDesc = view.findViewById(R.id.settingDesc);
            holder.settingIcon = view.findViewById(R.id.settingIcon);
            holder.settingLin = view.findViewById(R.id.settingLin);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        holder.settingTitle.setText(models.get(position).getName());
        holder.settingDesc.setText(models.get(position).getDesc());
        holder.settingIcon.setImageResource(models.get(position).getIcon());

        // A new listener is set on every bind so it always carries the current position.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.itemCallback(position, models.get(position));
            }
        });

        // Both branches set the background and both text colors because a recycled row may come
        // from the highlighted state; after setTag(2), row 2 gets white text on setting_bg and all
        // others revert.
        if (this.tag == position) {
            holder.settingTitle.setTextColor(context.getResources().getColor(R.color.white));
            holder.settingDesc.setTextColor(context.getResources().getColor(R.color.white));
            holder.settingLin.setBackgroundColor(context.getResources().getColor(R.color.setting_bg));
        } else {
            holder.settingLin.setBackgroundColor(context.getResources().getColor(R.color.white));
            holder.settingTitle.setTextColor(context.getResources().getColor(R.color.pad_montana));
            holder.settingDesc.setTextColor(context.getResources().getColor(R.color.pad_text_4));
        }

        return view;
    }

    static class ViewHolder {
        TextView settingTitle;
        TextView settingDesc;
        ImageView settingIcon;
        RelativeLayout settingLin;
    }

    //回调监听
    public interface ConnectCallback {
        public void itemCallback(int actionType, SettingModel item);
    }

}
