/*
 * Shows cart rows grouped by order model id: initMap buckets the flat models list into a TreeMap
 * keyed by id in descending order, then copies the buckets into mapList, which drives the row
 * count and binding. Each row displays the first model of its bucket and a quantity that
 * OrderManage computes over the whole bucket. Its delete button passes the row position and that
 * model to the ConnectCallback owner. removeItem and removeItem2 edit the flat models list and
 * clear the selection through OrderManage. setModels swaps the list and rebuilds the buckets, and
 * image cells get a fixed size worked out once in the constructor.
 */
package com.order.pad.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.order.pad.R;
import com.order.pad.manage.OrderManage;
import com.order.pad.model.OrderModel;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class GoodsInfoCartListAdapter extends RecyclerView.Adapter<GoodsInfoCartListAdapter.ViewHolder> {
    private Context mContext;
    private List<OrderModel> models;
    /**
     * Holds one entry per row, in the map's descending id order; only initMap rebuilds it, so it
     * reflects models as of the last constructor or setModels call.
     */
    private List<List<OrderModel>> mapList;
    private int tag = -1;
    private float proportion = 0.62f;
    private float itemWidth;
    private float itemHigh;

    /**
     * Buckets keyed by order model id; the reversed comparator puts larger ids first, so ids 3, 9
     * and 5 give rows for 9, 5 and 3.
     */
    private Map<Long, List<OrderModel>> map;
    private ConnectCallback callback;

    public GoodsInfoCartListAdapter(Context context, List<OrderModel> models, ConnectCallback callback) {
        this.mContext = context;
        this.models = models;
        this.callback = callback;
        // The item width is 200 dp less 10 dp on each side, and the height is 0.62 of that width;
        // at density 2.0 this gives 400 - 20 * 2 = 360 px wide and 223.2 px high, which is
        // truncated to 223 when the layout params are built.
        itemWidth = dip2px(context, 200) - dip2px(context, 10) * 2;
        itemHigh = itemWidth * proportion;

        map = new TreeMap<>(new Comparator<Long>() {
            public int compare(Long obj1, Long obj2) {
                // 降序排序
                return obj2.compareTo(obj1);
            }
        });
        initMap();
    }

    /**
     * Clears and refills the buckets in one pass, so calling it again on the same list does not
     * double the entries.
     */
    private void initMap() {
        map.clear();
        for (OrderModel model : models) {
            List<OrderModel> list = map.get(model.getOrderModelId());
            if (list == null) {
                list = new ArrayList<>();
                // Both branches insert at index 0, so each bucket holds its models in reverse
                // input order, and index 0 is the model that came last in models for that id.
                list.add(0, model);
            } else {
                list.add(0, model);
            }
            map.put(model.getOrderModelId(), list);
        }
        // Copies the values into a fresh list so rows can be read by index; later changes to
        // models do not reach it until initMap runs again.
        mapList = new ArrayList<>(map.values());
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        public SimpleDraweeView menuIv;
        public TextView menuName;
        public TextView orderCountTag;
        public ImageButton delBtn;

        public ViewHolder(View view) {
            super(view);
            menuIv = (SimpleDraweeView) view.findViewById(R.id.menuIv);
            menuName = (TextView) view.findViewById(R.id.menuName);
            orderCountTag = (TextView) view.findViewById(R.id.orderCountTag);
            delBtn = (ImageButton) view.findViewById(R.id.delBtn);
        }
    }

    /**
     * Stores the value and calls notifyDataSetChanged, which rebinds every visible row.
     */
    public void setTag(int tag) {
        this.tag = tag;
        notifyDataSetChanged();
    }

    //移除item
    public void removeItem(int position) {
        // Here position indexes the flat models list, and each removal also clears the selection
        // kept by OrderManage.
        models.remove(position);
        OrderManage.removeOrderSelect();
        notifyItemRemoved(position);
        // The rows after the removed one must be rebound because each delete listener captures its
        // position at bind time.
        notifyItemRangeChanged(position, models.size() - position);
    }

    //移除item,多加一个参数，用于筛选，获取集合中用于删除的position
    public void removeItem2(int position, OrderModel menu) {
        if (menu == null) return;
        // Scans models for the first entry whose order model id equals the given menu's and
        // removes only that one; the position argument plays no part in choosing it.
        for (int i = 0; i < models.size(); i++) {
            if (models.get(i).getOrderModelId() == (menu.getOrderModelId())) {
                models.remove(i); //此处是要移除的位置，由于models改变，所以传过来的position就不准确了。
                OrderManage.removeOrderSelect();
                return;
            }
        }
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, mapList.size() - position);

    }

    public void setModels(List<OrderModel> models) {
        this.models = models;
        initMap();
    }

    @Override
    public GoodsInfoCartListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View rootView = LayoutInflater.from(mContext).inflate(R.layout.goods_info_cart_item, parent, false);

        SimpleDraweeView menuIv = (SimpleDraweeView) rootView.findViewById(R.id.menuIv);
        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams((int) (itemWidth), (int) (itemHigh));
        menuIv.setLayoutParams(params);

        return new ViewHolder(rootView);
    }


    @Override
    public void onBindViewHolder(final GoodsInfoCartListAdapter.ViewHolder holder, final int position) {
        // Index 0 is the last-added model of this bucket (see initMap), so the name, image and
        // kitchen-time check all come from it.
        final OrderModel menu = mapList.get(position).get(0);

        holder.menuIv.setImageURI(Uri.parse(menu.getGoods().getMenu_photo()));
        holder.menuName.setText(OrderManage.getMenuNameByLanguage(mContext, menu.getGoods()));
        // The count shown is computed by OrderManage over the whole bucket, not only over the
        // model shown.
        holder.orderCountTag.setText(String.valueOf(OrderManage.getReviseQuantity(mapList.get(position))));

        // The delete button stays visible only while the shown model has no kitchen time;
        // INVISIBLE rather than GONE keeps its space in the layout.
        if (TextUtils.isEmpty(menu.getKitchenTime())) {
            holder.delBtn.setVisibility(View.VISIBLE);
        } else {
            holder.delBtn.setVisibility(View.INVISIBLE);
        }

        holder.delBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both position and menu are fixed when the row is bound, so the callback receives
                // the values from the latest bind.
                callback.removeItemCallback(position, menu);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mapList.size();
    }


    //dp 转换为 px
    public static int dip2px(Context context, float dpValue) {
        // Scales by display density and adds 0.5 before the int cast to round to the nearest
        // pixel; for example, 15 dp at density 1.5 gives 22.5 + 0.5 = 23.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Implemented by the adapter's owner; this adapter invokes only removeItemCallback.
     */
    public interface ConnectCallback {
        /**
         * 删除单元
         */
        void removeItemCallback(int position, OrderModel menu);

        /**
         * 其他单元
         */
        void itemCallback(int position, OrderModel menu);

    }

}
