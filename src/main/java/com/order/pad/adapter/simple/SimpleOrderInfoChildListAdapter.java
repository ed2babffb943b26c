/*
 * Turns one order line's options into a flat row list, with an extra first row for the menu size
 * when one is set. initData rebuilds the list from the option maps whenever the constructor or
 * setModels supplies new data. getView then formats row 0 as the size line when a size exists, and
 * every other row as one option with its quantity, localized name and price.
 */
package com.order.pad.adapter.simple;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.order.pad.R;
import com.order.pad.manage.OrderManage;
import com.order.pad.model.MenuSizeModel;
import com.order.pad.model.OptionMapModel;
import com.order.pad.model.OptionValue;
import com.order.pad.model.OrderModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 *  List Order Adapter
 */

public class SimpleOrderInfoChildListAdapter extends BaseAdapter {

    /**
     * Shared between getView calls and reassigned on each one, so it refers to the right row only
     * while a single getView call is running.
     */
    private ViewHolder holder;
    private Context context;
    private OrderModel orderModel;
    private Map<String, OptionMapModel> models;
    private ConnectCallback callback;
    /**
     * Flattened rows that getCount and getView index into. The list is cleared and filled again in
     * place rather than replaced.
     */
    private List<OptionValue> data = new ArrayList<OptionValue>();
    private MenuSizeModel menuSizeModel;
    private int tag = -1;

    static class ViewHolder {  
        TextView childInfoTv;
    }
  
      
    public SimpleOrderInfoChildListAdapter(Context context, OrderModel orderModel, Map<String, OptionMapModel> models, MenuSizeModel menuSizeModel, ConnectCallback callback) {
        this.context = context;
        this.models = models;
        this.callback = callback;
        this.menuSizeModel = menuSizeModel;
        this.orderModel = orderModel;
        initData();
    }

    public interface ConnectCallback {
        void itemCallback(int position, OrderModel advertModel);

        void itemLongCallback(int position, OrderModel advertModel);
    }

    /**
     * Rebuilds the rows but does not notify, so the caller has to call notifyDataSetChanged.
     */
    public void setModels(OrderModel orderModel, Map<String, OptionMapModel> models, MenuSizeModel menuSizeModel) {
        this.orderModel = orderModel;
        this.models = models;
        this.menuSizeModel = menuSizeModel;
        initData();
    }

    /**
     * Collects every OptionValue of every OptionMapModel, in the iteration order of the maps. A
     * null or empty map leaves only the optional size row.
     */
    private void initData() {
        data.clear();
        if(models != null  &&  models.size() > 0){
            Collection<OptionMapModel> optionMapCollection = models.values();
            List<OptionMapModel> optionMapList = new ArrayList<OptionMapModel>(optionMapCollection);
            for(OptionMapModel map : optionMapList){
                Collection<OptionValue> values = map.getOptionValueMap().values();
                List<OptionValue> valueList = new ArrayList<OptionValue>(values);
                for(OptionValue value : valueList){
                    data.add(value);
                }
            }
        }

        // placeholder row for the menu size line
        if(this.menuSizeModel != null){
            // Inserting at index 0 moves the options to positions 1..n. getView depends on this
            // when it treats position 0 as the size row.
            data.add(0, new OptionValue());
        }
    }

    @Override
    public int getCount() {
        return data.size();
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
    public View getView(int position, View convertView, ViewGroup parent) {  

        View view = null;  
  
        // A recycled view already holds its ViewHolder in its tag, so the inflate and lookup steps
        // run only for new views.
        if (convertView == null) {  
            holder = new ViewHolder();  
            view = View.inflate(context, R.layout.simple_order_info_child_item, null);  
    
            holder.childInfoTv = view.findViewById(R.id.childInfoTv);

  
            view.setTag(holder);  
        } else {  
            view = convertView;  
            holder = (ViewHolder) view.getTag();  
        }  

        // For a size named Large priced 2.00, this shows "Menu Size -Large (2.00)".
        if(menuSizeModel != null && position == 0){
            holder.childInfoTv.setText("Menu Size -"+menuSizeModel.getSize_name() + " ("+menuSizeModel.getSize_price()+")");
        }else{
            // For quantity 2, name Cheese and price 1.5, this shows "2X -Cheese(+1.5)".
            holder.childInfoTv.setText(data.get(position).getApp_quantity() + "X -"+ OrderManage.getMenuOptionNameByLanguage(context, data.get(position)) + "(+"+data.get(position).getPrice()+")");
        }

  
        return view;  
    }  

}
