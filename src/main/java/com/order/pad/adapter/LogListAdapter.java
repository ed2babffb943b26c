/*
 * Lists LogModel entries as log_item_view rows: order id on a checkbox, action name and type,
 * formatted request time, server time, result code and message, and two underlined "View" links.
 * Either link sends itemCallback with the row, and toggling the checkbox sends checkedChanged. The
 * checked state comes from LogManage.getLogModelMap() keyed by the entry's _id, so selection is
 * kept outside the adapter and reappears correctly when rows are recycled.
 */
package com.order.pad.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.order.pad.R;
import com.order.pad.manage.log.LogManage;
import com.order.pad.model.LogModel;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class LogListAdapter extends RecyclerView.Adapter<LogListAdapter.ViewHolder> {
    public interface ConnectCallback {
        void itemCallback(int position, LogModel entity);

        void checkedChanged(int position, LogModel entity, boolean isChecked);
    }

    /**
     * Milliseconds follow the seconds after a colon rather than a dot, so a row reads like
     * 2000-01-01 12:30:05:042.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
    private int tag = -1;
    private Context mContext;
    private List<LogModel> models;
    private ConnectCallback callback;

    public LogListAdapter(Context mContext, List<LogModel> models, ConnectCallback callback) {
        this.mContext = mContext;
        this.models = models;
        this.callback = callback;
    }

    public void setModels(List<LogModel> models) {
        this.models = models;
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<LogModel> getModels(){
        return models;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.log_item_view, viewGroup, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int i) {
        final LogModel entity = models.get(i);
        viewHolder.orderIdCb.setText(entity.getOrderId());
        viewHolder.actionName.setText(entity.getActionName());
        // The request time is passed to Date as milliseconds since the epoch.
        viewHolder.requestTime.setText(dateFormat.format(new Date(entity.getActionRequestTime())));
        viewHolder.responseTime.setText(entity.getActionServerTime());
        viewHolder.actionType.setText(entity.getActionType());
        viewHolder.actionParameters.setText("View");
        // Paint.setFlags replaces all paint flags, which also clears anti-aliasing; the next line
        // turns it back on.
        viewHolder.actionParameters.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        viewHolder.actionParameters.getPaint().setAntiAlias(true);
        viewHolder.actionResult.setText(String.valueOf(entity.getActionResult()));
        viewHolder.actionResultMsg.setText(entity.getActionResultMsg());
        viewHolder.actionResultData.setText("View");
        viewHolder.actionResultData.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        viewHolder.actionResultData.getPaint().setAntiAlias(true);
        // The old listener is removed first so that restoring the checked state on a recycled view
        // does not fire a change event for the row it showed before.
        viewHolder.orderIdCb.setOnCheckedChangeListener(null);
        // An entry counts as checked when the LogManage map holds a value for its _id.
        if (LogManage.getLogModelMap().get(entity.get_id()) != null) {
            viewHolder.orderIdCb.setChecked(true);
        } else {
            viewHolder.orderIdCb.setChecked(false);
        }
        viewHolder.actionParameters.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.itemCallback(i, entity);
            }
        });
        viewHolder.actionResultData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.itemCallback(i, entity);
            }
        });
        // Attached only after the state is restored, so only user toggles reach checkedChanged.
        viewHolder.orderIdCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                callback.checkedChanged(i, entity, isChecked);
            }
        });

    }

    @Override
    public int getItemCount() {
        return models.size();
    }

    /**
     * Converts dp to pixels with the screen density and rounds half up; e.g. 10dp at density 2
     * gives 20.5, truncated to 20px.
     */
    public static int dip2px(Context context, float dp) {
        int px;
        float scale = context.getResources().getDisplayMetrics().density;
        px = (int) (dp * scale + 0.5f);
        return px;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout itemGoodsLin;
        public CheckBox orderIdCb;
        public TextView actionName;
        public TextView requestTime;
        public TextView responseTime;
        public TextView actionType;
        public TextView actionParameters;
        public TextView actionResult;
        public TextView actionResultMsg;
        public TextView actionResultData;

        public ViewHolder(View view) {
            super(view);
            orderIdCb = view.findViewById(R.id.orderIdCb);
            actionName = view.findViewById(R.id.actionName);
            requestTime = view.findViewById(R.id.requestTime);
            responseTime = view.findViewById(R.id.responseTime);
            actionType = view.findViewById(R.id.actionType);
            actionParameters = view.findViewById(R.id.actionParameters);
            actionResult = view.findViewById(R.id.actionResult);
            actionResultMsg = view.findViewById(R.id.actionResultMsg);
            actionResultData = view.findViewById(R.id.actionResultData);
        }
    }
}
