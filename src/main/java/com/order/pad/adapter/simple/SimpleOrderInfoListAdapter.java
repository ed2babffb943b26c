/*
 * Lists the lines of an order, each row showing quantity, localized item name and formatted line
 * total. When a line has a menu size or options, a nested MyListView under the row lists them
 * through a SimpleOrderInfoChildListAdapter. That child adapter is stored in the row's ViewHolder,
 * so it is built once per row view and fed new data each time the view is reused for another line.
 */
package com.order.pad.adapter.simple;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jfc.app.customviewlibs.view.MyListView;
import com.order.pad.R;
import com.order.pad.manage.OrderManage;
import com.order.pad.model.OrderModel;
import com.order.pad.utils.MyUtils;

import java.util.List;

/**
 *  List Order Adapter
 */

public class SimpleOrderInfoListAdapter extends BaseAdapter {

    /**
     * Reassigned on every getView call, so it matches the row only during that call.
     */
    private ViewHolder holder;
    private Context context;
    private List<OrderModel> models;
    private ConnectCallback callback;
    private int tag = -1;

    static class ViewHolder {  
        TextView quantityTv, goodsNameTv, priceTv;
        SimpleOrderInfoChildListAdapter simpleOrderInfoChildListAdapter;
        MyListView myListView;
    } 
  
      
    public SimpleOrderInfoListAdapter(Context context, List<OrderModel> models, ConnectCallback callback) {
        this.context = context;
        this.models = models;
        this.callback = callback;
    }

    public interface ConnectCallback {
        void itemCallback(int position, OrderModel orderModel);

        void itemLongCallback(int position, OrderModel orderModel);
    }

    /**
     * Neither this nor addItem notifies the adapter, so callers must call notifyDataSetChanged for
     * the list to update.
     */
    public void setModels(List<OrderModel> models) {
        this.models = models;
    }

    public void addItem(OrderModel order) {
        // Adds to the list passed in by the caller, which therefore has to be mutable. The caller
        // also sees the new item.
        this.models.add(order);
    }

    @Override
    public int getCount() {
        return models.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }


    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
        notifyDataSetChanged();
    }

    @Override  
    public View getView(final int position, View convertView, ViewGroup parent) {  
  
        View view = null;  
  
        // Inflating and looking up the views happens only for a new view. A recycled one gets its
        // holder back from the view tag.
        if (convertView == null) {  
            holder = new ViewHolder();  
            view = View.inflate(context, R.layout.simple_order_info_item, null);  
            holder.quantityTv = (TextView) view.findViewById(R.id.quantityTv);
            holder.goodsNameTv = view.findViewById(R.id.goodsNameTv);
            holder.priceTv = view.findViewById(R.id.priceTv);
            holder.myListView = (MyListView) view.findViewById(R.id.myListView);
  
            view.setTag(holder);  
        } else {  
            view = convertView;  
            holder = (ViewHolder) view.getTag();  
        }  

        // A quantity of 3 is shown as "3X".
        holder.quantityTv.setText(String.valueOf(models.get(position).getQuantity())  + "X");
        holder.goodsNameTv.setText(OrderManage.getMenuNameByLanguage(context, models.get(position).getGoods()));
        holder.priceTv.setText(MyUtils.Format(Float.valueOf(OrderManage.getItemOrderTotal(models.get(position)))));
        // The nested list is shown when the line has a size, or when it has a non-null, non-empty
        // options map.
        if(models.get(position).getMenuSizeModel() != null  ||  (models.get(position).getOptionsMap() != null  &&  models.get(position).getOptionsMap().size() > 0)){
            holder.myListView.setVisibility(View.VISIBLE);
            // The child adapter belongs to the recycled row view. It is created the first time and
            // refreshed after that, which avoids building a new adapter on every bind.
            if(holder.simpleOrderInfoChildListAdapter == null){
                holder.simpleOrderInfoChildListAdapter = new SimpleOrderInfoChildListAdapter(context, models.get(position), models.get(position).getOptionsMap(), models.get(position).getMenuSizeModel(), null);
                holder.myListView.setAdapter(holder.simpleOrderInfoChildListAdapter);
            } else {
                holder.simpleOrderInfoChildListAdapter.setModels(models.get(position), models.get(position).getOptionsMap(), models.get(position).getMenuSizeModel());
                // Required because the child adapter's setModels rebuilds its rows without
                // notifying.
                holder.simpleOrderInfoChildListAdapter.notifyDataSetChanged();
            }
        } else {
            // GONE, unlike INVISIBLE, takes away the space of the nested list for lines with no
            // size or options.
            holder.myListView.setVisibility(View.GONE);
        }
  
        return view;  
    }  

}
