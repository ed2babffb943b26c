/*
 * A RecyclerView adapter showing category tiles, each with a Fresco image and a language-resolved
 * name. The tile size is worked out once from the screen width in the constructor, then applied to
 * each new image view in onCreateViewHolder. Tapping an image sends the position and CategoryModel
 * to ConnectCallback.
 */
package com.order.pad.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.order.pad.R;
import com.order.pad.manage.OrderManage;
import com.order.pad.model.CategoryModel;

import java.util.List;

public class CategoryGridAdapter extends RecyclerView.Adapter<CategoryGridAdapter.ViewHolder> {
    private Context mContext;
    private List<CategoryModel> models;
    private ConnectCallback callback;
    private int tag = -1;


    /**
     * Height-to-width ratio of a tile; at 1 the tiles are square.
     */
    private float proportion = 1;
    private float itemWidth;
    private float itemHigh;
    private DisplayMetrics localDisplayMetrics = null;

    public CategoryGridAdapter(final Context mContext, final List<CategoryModel> models, final ConnectCallback callback) {
        this.mContext = mContext;
        this.models = models;
        this.callback = callback;

        localDisplayMetrics = mContext.getResources().getDisplayMetrics();
        // Takes off two 32dp edges, two 10dp edges and five 26dp gaps, then splits the rest into
        // four columns. For example, at density 1 and 1280px wide: 1280-64-20-130 = 1066, and
        // 1066/4 = 266.5, which becomes 266px when cast. The value is computed once, so a width
        // change after construction is not picked up.
        itemWidth = (localDisplayMetrics.widthPixels - dip2px(mContext, 32) * 2 - dip2px(mContext, 10) * 2 - dip2px(mContext, 26) * 5) / 4F;
        itemHigh = itemWidth * proportion;
    }

    public void setTag(int tag) {
        this.tag = tag;
        this.notifyDataSetChanged();
    }

    /**
     * Swaps the list without notifying; the caller must call notifyDataSetChanged.
     */
    public void setModels(final List<CategoryModel> models) {
        this.models = models;
    }

    @NonNull
    @Override
    public CategoryGridAdapter.ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
        View holder = LayoutInflater.from(mContext).inflate(R.layout.category_grid_item, parent, false);
        //根据手机宽度自适应菜单item大小
        SimpleDraweeView categoryIv = (SimpleDraweeView) holder.findViewById(R.id.categoryIv);
        // Replaces the image's XML layout params with new RelativeLayout params, so any margins or
        // rules set in XML for categoryIv are dropped. This relies on its parent being a
        // RelativeLayout.
        categoryIv.setLayoutParams(new RelativeLayout.LayoutParams((int) itemWidth, (int) itemHigh));

        return new ViewHolder(holder);
    }

    @Override
    public void onBindViewHolder(@NonNull final CategoryGridAdapter.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        holder.categoryName.setText(OrderManage.getCategoryNameByLanguage(mContext,models.get(position)));

        // Uri.parse throws on a null string, so every category needs a non-null image value.
        holder.categoryIv.setImageURI(Uri.parse(models.get(position).getCategory_image()));

        holder.categoryIv.setOnClickListener(new View.OnClickListener() {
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

    /**
     * Adds 0.5 before truncating, which rounds positive values to the nearest pixel; for example,
     * 10dp at density 2.25 gives 22.5 + 0.5 = 23.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }


    static class ViewHolder extends RecyclerView.ViewHolder {
        public SimpleDraweeView categoryIv;
        public TextView categoryName;

        public ViewHolder(View itemView) {
            super(itemView);
            this.categoryIv = (SimpleDraweeView) itemView.findViewById(R.id.categoryIv);
            this.categoryName = (TextView) itemView.findViewById(R.id.categoryName);
        }
    }

    public interface ConnectCallback {
        void itemCallback(int position, CategoryModel model);
    }
}
