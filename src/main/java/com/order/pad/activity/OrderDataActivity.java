/*
 * Shows the saved orders for the current location in a list and opens LocalOrderInfoActivity for
 * the tapped order. The list is read once from OrderDao in setListener, using the location id from
 * spImp. The adapter reports taps through callback, which passes the tapped OrderDbModel on under
 * the key "0".
 */
package com.order.pad.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;

import com.order.pad.R;
import com.order.pad.adapter.OrderDataListAdapter;
import com.order.pad.base.BaseFragmentProjectActivity;
import com.order.pad.db.OrderDao;
import com.order.pad.db.OrderDaoImp;
import com.order.pad.model.OrderDbModel;

import java.util.HashMap;
import java.util.Map;

public class OrderDataActivity extends BaseFragmentProjectActivity {

	private ImageButton leftBtn;
	private ListView myListView;

	private OrderDataListAdapter orderDataListAdapter;
	private OrderDao orderDao;

	@Override
	public void setContentView() {
		setContentView(R.layout.order_data_activity);
	}

	@Override
	public void findViewById() {
		leftBtn = (ImageButton) findViewById(R.id.leftBtn);
		myListView = (ListView) findViewById(R.id.myListView);
		// The DAO has to exist before setListener builds the adapter, because building it queries
		// the DAO.
		orderDao = new OrderDaoImp(this);
	}

	@Override
	public void setListener() {
		leftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishActivity();
			}
		});

		// The list is a snapshot taken when the adapter is built, and nothing here reloads it.
		// callback is a field set at construction, so it is already non-null when it is passed in.
		orderDataListAdapter = new OrderDataListAdapter(this, orderDao.queryOrderList(spImp.getLocationId()),
				callback);
		myListView.setAdapter(orderDataListAdapter);
	}

	private OrderDataListAdapter.ConnectCallback callback = new OrderDataListAdapter.ConnectCallback() {
		@Override
		public void itemCallback(final int pos, final OrderDbModel orderDbModel) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("0", orderDbModel);
			jumpActivity(LocalOrderInfoActivity.class, false, map);
		}
	};

	@Override
	protected boolean isTitleView() {
		return false;
	}

	@Override
	protected boolean isFullScreen() {
		return true;
	}

	@Override
	protected boolean isIntentAnimation() {
		return true;
	}

}
