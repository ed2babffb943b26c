/*
 * Describes one option of a cart item as six strings: name, POS id, price, amount, quantity and a
 * time id. Prices and counts stay as text and are never parsed here. The copy constructor and the
 * equals and hashCode pair cover every field, so a copy compares equal to its source until one of
 * them is changed. Being Serializable lets the object be passed around as a whole, and its fields
 * are all Strings.
 */
package com.order.pad.MartinModel;

import java.io.Serializable;
import java.util.Objects;

public class NewCartOptionModel implements Serializable // option for nested array
{
	private String option_name;
	private String option_pos_id;
	private String option_price;
	private String option_amount;
	private String option_qty;
	private String option_time_id;

	/**
	 * Leaves all six fields null; equals and hashCode accept that, and toString prints them as
	 * 'null'.
	 */
	public NewCartOptionModel()
	{
	}

	/**
	 * Copies field by field; since Strings are immutable, later setters on the copy never reach
	 * the source. A null argument throws NullPointerException.
	 */
	public NewCartOptionModel(NewCartOptionModel new_cart_option)
	{
		this.option_name = new_cart_option.option_name;
		this.option_pos_id = new_cart_option.option_pos_id;
		this.option_price = new_cart_option.option_price;
		this.option_amount = new_cart_option.option_amount;
		this.option_qty = new_cart_option.option_qty;
		this.option_time_id = new_cart_option.option_time_id;
	}

	public String getOption_name() {
		return option_name;
	}

	public void setOption_name(String option_name) {
		this.option_name = option_name;
	}

	public String getOption_qty() {
		return option_qty;
	}

	public void setOption_qty(String option_qty) {
		this.option_qty = option_qty;
	}

	public String getOption_price() {
		return option_price;
	}

	public void setOption_price(String option_price) {
		this.option_price = option_price;
	}

	public String getOption_amount() {
		return option_amount;
	}

	public void setOption_amount(String option_amount) {
		this.option_amount = option_amount;
	}

	public String getOption_pos_id() {
		return option_pos_id;
	}

	public void setOption_pos_id(String option_pos_id) {
		this.option_pos_id = option_pos_id;
	}

	public String getOption_time_id() {
		return option_time_id;
	}

	public void setOption_time_id(String option_time_id) {
		this.option_time_id = option_time_id;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		NewCartOptionModel that = (NewCartOptionModel) o;
		// Compares as text, so a price of "1" and one of "1.00" count as different; Objects.equals
		// lets null fields match only other nulls.
		return Objects.equals(option_name, that.option_name) && Objects.equals(option_pos_id, that.option_pos_id) && Objects.equals(option_price, that.option_price) && Objects.equals(option_amount, that.option_amount) && Objects.equals(option_qty, that.option_qty) && Objects.equals(option_time_id, that.option_time_id);
	}

	@Override
	public int hashCode() {
		// Hashes the same six fields equals checks, so equal options land in the same hash bucket
		// and can be found in sets or maps.
		return Objects.hash(option_name, option_pos_id, option_price, option_amount, option_qty, option_time_id);
	}

	@Override
	public String toString() {
		return "NewCartOptionModel{" +
				"option_name='" + option_name + '\'' +
				", option_pos_id='" + option_pos_id + '\'' +
				", option_price='" + option_price + '\'' +
				", option_amount='" + option_amount + '\'' +
				", option_qty='" + option_qty + '\'' +
				", option_time_id='" + option_time_id + '\'' +
				'}';
	}
}
