/*
 * Shows table areas as a list of names, coloring the one whose index equals tag. Taps report the
 * area's position and model through ConnectCallback, and getTableModes hands out an area's table
 * list.
 */
package com.order.pad.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.order.pad.R;
import com.order.pad.model.TableAreaModel;
import com.order.pad.model.TableMode;

import java.util.List;

public class TableAreaListAdapter extends RecyclerView.Adapter<TableAreaListAdapter.ViewHolder> {

    private Context mContext;

    private ConnectCallback callback;

    private int tag = -1;

    private List<TableAreaModel> models;

    public TableAreaListAdapter(Context mContext, List<TableAreaModel> models, ConnectCallback callback) {
        this.mContext = mContext;
        this.models = models;
        this.callback = callback;
    }

    /**
     * Redraws all rows so the previous selection loses its highlight color.
     */
    public void setTag(int tag) {
        this.tag = tag;
        notifyDataSetChanged();
    }

    public int getTag() {
        return tag;
    }


    /**
     * Does not notify, so call a notify method after replacing the list.
     */
    public void setModels(List<TableAreaModel> models) {
        this.models = models;
    }

    /**
     * Returns the tables held by the area at position; a position outside the list throws
     * IndexOutOfBoundsException.
     */
    public List<TableMode> getTableModes(int position){
       return  this.models.get(position).getTables();
    }

    @Override
    public TableAreaListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.table_area_item, parent, false);
        TableAreaListAdapter.ViewHolder holder = new TableAreaListAdapter.ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final TableAreaListAdapter.ViewHolder holder, final int position) {
        holder.areaName.setText(models.get(position).getRegion_name());
        // Every bind sets one of the two colors, so a recycled row never keeps a stale highlight;
        // with tag -1 every area uses pad_montana.
        if(position==tag){
            holder.areaName.setTextColor(mContext.getResources().getColor(R.color.pad_carnation));
        }else{
            holder.areaName.setTextColor(mContext.getResources().getColor(R.color.pad_montana));
        }
        // Only the name text is clickable, not the whole row.
        holder.areaName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.itemCallback(position, models.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        return models.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView areaName;

        public ViewHolder(View itemView) {
            super(itemView);
            areaName = (TextView) itemView.findViewById(R.id.areaName);
        }
    }

    /**
     * Converts dp to whole pixels, rounding half up.
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    //回调监听
    public interface ConnectCallback {
        public void itemCallback(int actionType, TableAreaModel item);
    }
}
