/*
 * Keeps one order in memory as cart items, one order-information record and a list of payment
 * records. getInstance builds the shared object on first request. init swaps it for an empty one;
 * callers holding the old object keep the old lists.
 */
package com.order.pad.MartinModel;

import java.util.ArrayList;

public class MartinModel {// singleton class

	/**
	 * Stays null until getInstance or init runs; each assignment decides what later getInstance
	 * calls return.
	 */
	private static MartinModel martinModel;
	private ArrayList<NewCartItemModel> items = new ArrayList<>();
	private OrderInforModel order_infor = new OrderInforModel();
	private ArrayList<PaymentInforModel> payment_infor = new ArrayList<>();

	//creates the shared instance on first use
	public static MartinModel getInstance()
	{
		if(martinModel == null)
		{
			martinModel = new MartinModel();
		}
		return martinModel;
	}

	//replaces the shared instance with a fresh one
	public static void init()
	{
		martinModel = new MartinModel();
	}

	public OrderInforModel getOrder_infor() {
		return order_infor;
	}

	public void setOrder_infor(OrderInforModel order_infor) {
		this.order_infor = order_infor;
	}

	/**
	 * Returns the stored list itself, so adding or removing through it changes the shared order
	 * directly.
	 */
	public ArrayList<NewCartItemModel> getItems() {
		return items;
	}

	public void setItems(ArrayList<NewCartItemModel> items) {
		this.items = items;
	}

	public ArrayList<PaymentInforModel> getPayment_infor() {
		return payment_infor;
	}

	public void setPayment_infor(ArrayList<PaymentInforModel> payment_infor) {
		this.payment_infor = payment_infor;
	}

	/**
	 * Appends to whatever list is currently stored, so after setPayment_infor(null) this throws
	 * NullPointerException.
	 */
	public void addPayment_infor(PaymentInforModel payment_infor) {
		this.payment_infor.add(payment_infor);
	}

}
