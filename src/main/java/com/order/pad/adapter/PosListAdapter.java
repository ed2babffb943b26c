/*
 * Lists payment terminals, each row naming a PosModel with its IP address in brackets. Tapping a
 * row reports its position and model through ConnectCallback, and a model whose pos_id is -1 gets
 * an extra default credit card terminal label.
 */
package com.order.pad.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.order.pad.R;
import com.order.pad.model.PosModel;

import java.util.List;

public class PosListAdapter extends RecyclerView.Adapter<PosListAdapter.ViewHolder> {

    private Context mContext;

    private ConnectCallback callback;

    private int tag = -1;

    private List<PosModel> models;

    public PosListAdapter(Context mContext, List<PosModel> models, ConnectCallback callback) {
        this.mContext = mContext;
        this.models = models;
        this.callback = callback;
    }

    /**
     * Stores a position for the owner to read back through getTag, and redraws every row.
     */
    public void setTag(int tag) {
        this.tag = tag;
        notifyDataSetChanged();
    }

    public int getTag() {
        return tag;
    }


    /**
     * Swaps the list without notifying, so call a notify method afterwards or the rows shown stay
     * stale.
     */
    public void setModels(List<PosModel> models) {
        this.models = models;
    }

    @Override
    public PosListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.pos_list_item, parent, false);
        PosListAdapter.ViewHolder holder = new PosListAdapter.ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final PosListAdapter.ViewHolder holder, final int position) {
        // pos_id -1 selects the labelled form, such as name [ip] - credit card terminal (default);
        // every other id shows only name and IP.
        if (models.get(position).getPos_id() == -1) {
            holder.posInfoName.setText(models.get(position).getPos_name()
                    + " [" + models.get(position).getPos_ip() + "]"+" - credit card terminal (default)");
        } else {
            holder.posInfoName.setText(models.get(position).getPos_name() + " [" + models.get(position).getPos_ip() + "]");
        }

        // The listener sits on the whole row container, so a tap anywhere in the row selects it,
        // with the position captured at bind time.
        holder.bgLin.setOnClickListener(new View.OnClickListener() {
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

        public TextView posInfoName;
        public RelativeLayout bgLin;

        public ViewHolder(View itemView) {
            super(itemView);
            posInfoName = (TextView) itemView.findViewById(R.id.posInfoName);
            bgLin = (RelativeLayout) itemView.findViewById(R.id.bgLin);

        }
    }

    /**
     * Rounds dp times screen density to the nearest whole pixel.
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    //回调监听
    public interface ConnectCallback {
        public void itemCallback(int actionType, PosModel item);
    }
}
