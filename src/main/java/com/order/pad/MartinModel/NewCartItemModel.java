/*
 * Serializable holder for one cart line. Its six text fields are written through setters and have
 * no getters, so they are read only through field access, for example when the object is
 * serialized.
 */
package com.order.pad.MartinModel;

import java.io.Serializable;

/**
 * A cart line as sent in MartinModel's items. Price, amount and quantity are kept as text.
 */
public class NewCartItemModel implements Serializable {
	private String time_id;
	private String item_name;
	private String pos_item_id;
	private String price;
	private String amount;
	private String qty;

	public void setTime_id(String time_id) {
		this.time_id = time_id;
	}

	public void setItem_name(String item_name) {
		this.item_name = item_name;
	}

	public void setPos_item_id(String pos_item_id) {
		this.pos_item_id = pos_item_id;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public void setQty(String qty) {
		this.qty = qty;
	}
}
