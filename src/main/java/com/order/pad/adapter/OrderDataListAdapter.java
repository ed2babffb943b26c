/*
 * Binds a list of stored order records to ListView rows. Each row shows the order id, a creation
 * time formatted from a millisecond string, an eat-in or eat-out label read from SpImp, the table
 * code, order type, pay tag and tips. Row views are inflated once and then reused through a
 * ViewHolder kept in the view's tag. The row's button passes its position and record to the
 * ConnectCallback given at construction, so the hosting screen decides what the button does.
 */
package com.order.pad.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.order.pad.R;
import com.order.pad.model.OrderDbModel;
import com.order.pad.sp.SpImp;
import com.order.pad.sp.order.OrderSpImp;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class OrderDataListAdapter extends BaseAdapter {

    /**
     * Held by reference, so changes the caller makes to this list show up after the adapter is
     * notified.
     */
    private List<OrderDbModel> models ;
    private Context context;
    private GregorianCalendar calendar;      // 用来全局定义该变量
    /**
     * The pattern uses a 24-hour clock; SimpleDateFormat built this way uses the device's default
     * locale and time zone.
     */
    private SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Scratch value overwritten on each bind that has a creation date; it carries nothing from one
     * row to the next.
     */
    private String orderDate = "";
    private String pam = "" ;

    private ConnectCallback callback ;
    private ViewHolder holder;

    /**
     * Supplies the text labels for eat-in and eat-out.
     */
    private SpImp spImp ;

    public OrderDataListAdapter(Context context, List<OrderDbModel> models, ConnectCallback callback){
        this.context = context ;
        this.models = models ;
        this.callback = callback ;
        spImp = SpImp.getInstance(context);
    }

    /**
     * Caches the row's child views so findViewById runs once per inflated row rather than on every
     * bind.
     */
    static class ViewHolder {
        TextView orderId;           // 订单号
        TextView orderTime;         // 时间
        TextView orderEatTag;       // 点餐
        TextView orderTableCode;    // 桌号
        TextView orderType;         // 快捷
        TextView orderPayType;      // 支付方式
        Button orderInfoBtn;       // 操作
        TextView orderTip;
    }

    @Override
    public int getCount() {
        // One row per record; a null list throws here.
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

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {

        // Inflate only when the ListView has no recycled row to offer; otherwise reuse the holder
        // stored on that row.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.order_data_item, null);
            holder.orderId = (TextView) convertView.findViewById(R.id.orderId);
            holder.orderTime = (TextView) convertView.findViewById(R.id.orderTime);
            holder.orderEatTag = (TextView) convertView.findViewById(R.id.orderEatTag);
            holder.orderTableCode = (TextView) convertView.findViewById(R.id.orderTableCode);
            holder.orderType = (TextView) convertView.findViewById(R.id.orderType);
            holder.orderPayType = (TextView) convertView.findViewById(R.id.orderPayType);
            holder.orderInfoBtn = convertView.findViewById(R.id.orderInfoBtn);
            holder.orderTip = convertView.findViewById(R.id.orderTip);

            // The tag is what lets the else branch below find this holder again when the row is
            // recycled.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        OrderDbModel m = models.get(position);

        // The creation date is a string of epoch milliseconds; a non-numeric value makes
        // Long.parseLong throw NumberFormatException.
        if (!TextUtils.isEmpty(m.getCreateDate())){
            orderDate = formatter.format(new Date(Long.parseLong(m.getCreateDate()))) ;
            holder.orderTime.setText(orderDate);
        }else{
            // Clearing matters because a recycled row would otherwise keep the time of the record
            // it showed before.
            holder.orderTime.setText("");
        }
        holder.orderId.setText(TextUtils.isEmpty(m.getOrderId()) ? "" : m.getOrderId());
        // Only an eat tag equal to DINE_IN's ordinal gets the eat-in label; every other value,
        // including unknown ones, gets eat-out.
        holder.orderEatTag.setText(m.getEatTag()== OrderSpImp.EAT_TAG.DINE_IN.ordinal() ? spImp.getEatIn() : spImp.getEatOut());
        holder.orderTableCode.setText(!TextUtils.isEmpty(m.getTableCode()) ? m.getTableCode() : "");
        holder.orderType.setText(m.getOrderType());
        // A null or empty pay tag is shown as "Unknown".
        holder.orderPayType.setText(TextUtils.isEmpty(m.getPayTag()) ? "Unknown" : m.getPayTag());
        holder.orderTip.setText(m.getTips());

        // A new listener replaces the recycled row's old one on each bind; the record is read from
        // models when the click happens, not when the row is bound.
        holder.orderInfoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.itemCallback(position, models.get(position));
            }
        });


        return convertView;
    }

    /**
     * Implemented by the hosting screen to react to a row's button.
     */
    public interface ConnectCallback{
        void itemCallback(int position, OrderDbModel entity);
    }

}
