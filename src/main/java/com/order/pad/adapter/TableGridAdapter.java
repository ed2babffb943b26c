/*
 * Lays out an area's tables as fixed-size tiles, sizing every tile from the screen metrics so nine
 * columns and eight rows fill the space left after fixed dp margins. Each tile shows the table
 * name, a second line from macname, and a background chosen by status and occupancy. Entries with
 * an empty name or id are drawn invisible. Taps on real tables and long presses report the
 * position and TableMode through ConnectCallback.
 */
package com.order.pad.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.order.pad.R;
import com.order.pad.model.TableMode;

import java.util.List;

public class TableGridAdapter extends RecyclerView.Adapter<TableGridAdapter.ViewHolder> {

    private Context mContext;

    private ConnectCallback callback;

    private int tag = -1;

    private List<TableMode> models;

    private DisplayMetrics localDisplayMetrics;

    private float itemWidth;
    private float itemHigh;

    public TableGridAdapter(Context mContext, List<TableMode> models, ConnectCallback callback) {
        this.mContext = mContext;
        this.models = models;
        this.callback = callback;
        localDisplayMetrics = mContext.getResources().getDisplayMetrics();
        // Example at density 1.5 on a 1920-pixel-wide screen: 32dp is 48 pixels, twice that is 96,
        // and 200dp is 300, so each tile is (1920 - 96 - 300) / 9 ≈ 169.3 pixels wide; computed
        // once here, not on resize.
        this.itemWidth = (localDisplayMetrics.widthPixels - dip2px(mContext, 32) * 2 - dip2px(mContext, 200)) / 9.0f;
        // Height works the same way: on a 1200-pixel-tall screen at density 1.5 the four margins
        // round to 72, 60, 30 and 80 pixels, leaving 958 / 8 ≈ 119.75 pixels per tile.
        this.itemHigh = (localDisplayMetrics.heightPixels - dip2px(mContext, 48)
                        - dip2px(mContext, 40) - dip2px(mContext, 20)
                        - dip2px(mContext, 53)) / 8.0f;
    }

    public void setTag(int tag) {
        this.tag = tag;
        notifyDataSetChanged();
    }

    public void setModels(List<TableMode> models) {
        this.models = models;
    }

    @Override
    public TableGridAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.table_grid_item, parent, false);
        LinearLayout.LayoutParams itemLp = new LinearLayout.LayoutParams((int)itemWidth, (int)itemHigh);
        view.setLayoutParams(itemLp);

        LinearLayout tableBg = (LinearLayout)view.findViewById(R.id.tableBg);
        // The inner table shape is a square of tile height minus 10dp, whatever the tile width; a
        // 119-pixel tile at density 1.5 gives 119 - 15 = 104 pixels a side.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int)itemHigh- dip2px(mContext, 10), (int)itemHigh-dip2px(mContext, 10));
        tableBg.setLayoutParams(lp);
        TableGridAdapter.ViewHolder holder = new TableGridAdapter.ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final TableGridAdapter.ViewHolder holder, final int position) {
        holder.tableName.setText(models.get(position).getTable_name());
        // An empty name or id marks a filler cell; INVISIBLE rather than GONE keeps its space so
        // the grid stays aligned.
        if (TextUtils.isEmpty(models.get(position).getTable_name()) || TextUtils.isEmpty(models.get(position).getTable_id())) {
            holder.tableBg.setVisibility(View.INVISIBLE);
        } else {
            holder.tableBg.setVisibility(View.VISIBLE);
        }
        holder.tableBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Repeats the emptiness check so a tap on a filler cell never reaches the
                // callback.
                if (!TextUtils.isEmpty(models.get(position).getTable_id())
                        && !TextUtils.isEmpty(models.get(position).getTable_name())) {
                    callback.itemCallback(position, models.get(position));
                }
            }
        });
        holder.tableBg.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                callback.itemLongCallback(position, models.get(position));
                // Returning true consumes the long press so a normal click is not also delivered.
                return true;
            }
        });
        // Status 0 splits again on table_occupy, where 1 gets gradient_table_bg and anything else
        // gradient_table_bg_0. Statuses 1 to 4 each have their own drawable, and only 4 uses the
        // second text color. Any other status sets neither, so a recycled holder keeps its
        // previous look.
        if (models.get(position).getStatus() == 0) {
            if (models.get(position).getTable_occupy() == 1) {
                holder.tableBg.setBackgroundResource(R.drawable.gradient_table_bg);
            } else {
                holder.tableBg.setBackgroundResource(R.drawable.gradient_table_bg_0);
            }

            holder.tableName.setTextColor(mContext.getResources().getColor(R.color.table_text_color_0));
        } else if (models.get(position).getStatus() == 1) {
            holder.tableBg.setBackgroundResource(R.drawable.gradient_table_bg_1);
            holder.tableName.setTextColor(mContext.getResources().getColor(R.color.table_text_color_0));
        } else if (models.get(position).getStatus() == 2) {
            holder.tableBg.setBackgroundResource(R.drawable.gradient_table_bg_2);
            holder.tableName.setTextColor(mContext.getResources().getColor(R.color.table_text_color_0));
        } else if (models.get(position).getStatus() == 3) {
            holder.tableBg.setBackgroundResource(R.drawable.gradient_table_bg_3);
            holder.tableName.setTextColor(mContext.getResources().getColor(R.color.table_text_color_0));
        } else if (models.get(position).getStatus() == 4) {
            holder.tableBg.setBackgroundResource(R.drawable.gradient_table_bg_4);
            holder.tableName.setTextColor(mContext.getResources().getColor(R.color.table_text_color_1));
        }
        // The outer cell alternates between two colors by position parity.
        if (position % 2 == 0) {
            holder.bgLin.setBackgroundColor(mContext.getResources().getColor(R.color.table_bg_2));
        } else {
            holder.bgLin.setBackgroundColor(mContext.getResources().getColor(R.color.table_bg_1));
        }
        // Cleared when macname is empty so a recycled holder does not show the previous table's
        // text.
        if (!TextUtils.isEmpty(models.get(position).getMacname())) {
            holder.tableName2.setText(models.get(position).getMacname());
        } else {
            holder.tableName2.setText("");
        }
    }

    @Override
    public int getItemCount() {
        return models.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tableName;
        public TextView tableName2;
        public LinearLayout tableBg;
        public LinearLayout bgLin;

        public ViewHolder(View itemView) {
            super(itemView);
            tableName = (TextView) itemView.findViewById(R.id.tableName);
            tableName2 = (TextView) itemView.findViewById(R.id.tableName2);
            tableBg = (LinearLayout) itemView.findViewById(R.id.tableBg);
            bgLin = (LinearLayout) itemView.findViewById(R.id.bgLin);
        }
    }

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    //回调监听
    public interface ConnectCallback {
        public void itemCallback(int actionType, TableMode item);

        public void itemLongCallback(int actionType, TableMode item);
    }
}
