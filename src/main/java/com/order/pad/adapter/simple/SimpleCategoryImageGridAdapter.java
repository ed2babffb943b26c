/*
 * Shows categories as square image tiles with a name and a lock marker, and reports taps to the
 * caller. The tile size is computed once from the screen width in the constructor and applied to
 * the image view of each new row. On bind, a category is shown locked when its cuisine priority
 * exceeds the cuisine level stored through OrderSpImp; a null priority always counts as unlocked.
 * The image is loaded from the category's image address, and tapping it calls ConnectCallback with
 * the position and model whatever the lock state.
 */
package com.order.pad.adapter.simple;

import android.content.Context;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.order.pad.R;
import com.order.pad.manage.OrderManage;
import com.order.pad.model.CategoryModel;
import com.order.pad.sp.order.OrderSpImp;

import java.util.List;

public class SimpleCategoryImageGridAdapter extends RecyclerView.Adapter<SimpleCategoryImageGridAdapter.ViewHolder> {

    private Context mContext;
    private List<CategoryModel> models;
    private SimpleCategoryImageGridAdapter.ConnectCallback callback;
    private DisplayMetrics localDisplayMetrics;
    private int tag = -1;
    /**
     * Height-to-width ratio of the image; 1 makes the tiles square.
     */
    private float proportion = 1f;
    private float itemWidth;
    private float itemHigh;

    public void setTag(int tag) {
        this.tag = tag;
        notifyDataSetChanged();
    }

    public interface ConnectCallback {
        void itemCallback(int position, CategoryModel item);
    }

    public void setModels(List<CategoryModel> models) {
        this.models = models;
    }

    public SimpleCategoryImageGridAdapter(Context mContext, List<CategoryModel> models, ConnectCallback callback) {
        this.mContext = mContext;
        this.models = models;
        this.callback = callback;
        localDisplayMetrics = mContext.getResources().getDisplayMetrics();
        // Same three-column width as the text grid: at 1280 px and density 2 it is (1280 - 256 -
        // 40) / 3 = 328 px, and with a ratio of 1 the height is also 328.
        itemWidth = (localDisplayMetrics.widthPixels - localDisplayMetrics.widthPixels / 10 * 2 - dip2px(mContext,5f)*2
        - dip2px(mContext,5f)*2)/3.0f;
        itemHigh = itemWidth*proportion;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView categoryIv;
        TextView categoryName;
        ImageView lockIcon;
        ViewHolder(View view) {
            super(view);
            categoryIv = view.findViewById(R.id.categoryIv);
            categoryName = view.findViewById(R.id.categoryName);
            lockIcon = view.findViewById(R.id.categorylock);
        }
    }

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.simple_category_image_grid_item, parent, false);
        SimpleDraweeView bgLin = view.findViewById(R.id.categoryIv);
        // Only the image view is resized; the name and lock icon keep their layout sizes.
        RelativeLayout.LayoutParams temp = new RelativeLayout.LayoutParams((int) itemWidth,(int)itemHigh);
        bgLin.setLayoutParams(temp);
        return new SimpleCategoryImageGridAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Every branch sets text, colour and lock visibility, since a recycled holder may still
        // carry the values of a locked row.
        if(models.get(position).getCuisine_priority()==null){
            holder.categoryName.setText(OrderManage.getCategoryNameByLanguage(mContext, models.get(position)));
            holder.lockIcon.setVisibility(View.GONE);
            holder.categoryName.setTextColor(mContext.getResources().getColor(R.color.text_color));
        }else {
            // Categories above the device's cuisine level are shown locked
            if(Integer.parseInt(models.get(position).getCuisine_priority()) > OrderSpImp.getInstance(mContext).getCuisineLevel()){
                // The priority is parsed as an integer, so a non-numeric value throws; for
                // example, priority 3 against a stored level of 2 shows "Name (cuisine)" in
                // R.color.shiraz with the lock icon visible.
                holder.categoryName.setText(OrderManage.getCategoryNameByLanguage(mContext, models.get(position)) + " (" + models.get(position).getCuisine_name() + ")");
                holder.categoryName.setTextColor(mContext.getResources().getColor(R.color.shiraz));
                holder.lockIcon.setVisibility(View.VISIBLE);
            }else {
                holder.categoryName.setText(OrderManage.getCategoryNameByLanguage(mContext, models.get(position)));
                holder.lockIcon.setVisibility(View.GONE);
                holder.categoryName.setTextColor(mContext.getResources().getColor(R.color.text_color));
            }
        }


        // The click goes on the image, not the whole tile, and is set for locked categories too.
        holder.categoryIv.setImageURI(Uri.parse(models.get(position).getCategory_image()));
        holder.categoryIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.itemCallback(position, models.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        return models.size();
    }
}
