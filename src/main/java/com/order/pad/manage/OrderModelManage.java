package com.order.pad.manage;

import com.order.pad.model.OrderModel;

/**
 * The cart line being edited on the option screens, so that the option and size lists can show
 * what it already has. Null while no line is edited.
 */
public class OrderModelManage {

	private static OrderModel orderModel;

	public static void init() {
		orderModel = null;
	}

	public static OrderModel getOrderModel() {
		return orderModel;
	}

	public static void setOrderModel(OrderModel orderModel) {
		OrderModelManage.orderModel = orderModel;
	}
}
