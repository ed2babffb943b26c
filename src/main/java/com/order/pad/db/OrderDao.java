package com.order.pad.db;

import com.order.pad.model.OrderDbModel;

import java.util.List;

/**
 * The pad's archive of finished orders (paid, completed, voided, or left at logout or a table
 * change), scoped to a location.
 */
public interface OrderDao {

	/**
	 * Stores the order under the current location. An order already archived (same order id) is
	 * overwritten, so saving one order twice keeps one row.
	 */
	public void insertOrderByQuery(OrderDbModel model);

	/**
	 * The location's archived orders, newest first.
	 */
	public List<OrderDbModel> queryOrderList(String locationId);
}
