/*
 * Shows categories as text tiles in a RecyclerView grid and reports taps to the caller. The
 * constructor derives one tile size from the screen width, onCreateViewHolder applies it to each
 * inflated tile, and onBindViewHolder fills in the category name in the current language and wires
 * a click that passes the position and model to ConnectCallback. The model list is read on every
 * bind and by getItemCount, so it must be non-null.
 */
package com.order.pad.adapter.simple;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.order.pad.R;
import com.order.pad.manage.OrderManage;
import com.order.pad.model.CategoryModel;

import java.util.List;

public class SimpleCategoryGridAdapter extends RecyclerView.Adapter<SimpleCategoryGridAdapter.ViewHolder> {

    private Context mContext;
    private List<CategoryModel> models;
    private SimpleCategoryGridAdapter.ConnectCallback callback;
    private DisplayMetrics localDisplayMetrics;
    private int tag = -1;
    private float proportion = 0.45f;
    private float itemWidth;
    private float itemHigh;

    /**
     * Stores the value and redraws every row.
     */
    public void setTag(int tag) {
        this.tag = tag;
        notifyDataSetChanged();
    }

    public interface ConnectCallback {
        void itemCallback(int position, CategoryModel item);
    }

    /**
     * Swaps the list without notifying the RecyclerView; the caller has to trigger a refresh for
     * the new items to appear.
     */
    public void setModels(List<CategoryModel> models) {
        this.models = models;
    }

    public SimpleCategoryGridAdapter(Context mContext, List<CategoryModel> models, ConnectCallback callback) {
        this.mContext = mContext;
        this.models = models;
        this.callback = callback;
        localDisplayMetrics = mContext.getResources().getDisplayMetrics();
        // Width of one of three columns after removing 20% of the screen and four 5dp margins: at
        // 1280 px and density 2 this is (1280 - 256 - 20 - 20) / 3 = 328 px, giving a height of
        // 328 * 0.45 = 147.6, cast to 147 when applied.
        itemWidth = (localDisplayMetrics.widthPixels - localDisplayMetrics.widthPixels / 10 * 2 - dip2px(mContext,5f)*2
        - dip2px(mContext,5f)*2)/3.0f;
        itemHigh = itemWidth*proportion;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView categoryName;
        LinearLayout bgLin;
        ViewHolder(View view) {
            super(view);
            categoryName = view.findViewById(R.id.categoryName);
            bgLin = view.findViewById(R.id.bgLin);
        }
    }

    /**
     * Converts dp to pixels, adding 0.5 so the cast rounds to the nearest pixel: 5dp at density
     * 1.5 is 7.5 + 0.5 = 8 px.
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.simple_category_grid_item, parent, false);
        LinearLayout bgLin = view.findViewById(R.id.bgLin);
        RelativeLayout.LayoutParams temp = new RelativeLayout.LayoutParams((int) itemWidth,(int)itemHigh);
        bgLin.setLayoutParams(temp);
        return new SimpleCategoryGridAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.categoryName.setText(OrderManage.getCategoryNameByLanguage(mContext, models.get(position)));

        holder.bgLin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the position captured when this row was bound, with the model at that
                // index.
                callback.itemCallback(position, models.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        return models.size();
    }
}
