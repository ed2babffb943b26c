package com.order.pad.manage;

import android.text.TextUtils;

import com.order.pad.model.OrderAllItemPriceModel;
import com.order.pad.model.OrderDiscountModel;
import com.order.pad.model.OrderServiceChargeModel;
import com.order.pad.payment.model.PayResultModel;

/**
 * The payment under way: the card terminal to use, a snapshot of the order being paid (lines as
 * JSON, tax, tip, discount, service charge and totals), how it is paid and the terminal's result.
 * init() forgets it all before the next payment.
 */
public class PaymentManage {

	// terminal
	private static String posName;
	private static String timeOut;
	private static String serialPort;
	private static String baudRate;
	private static String destIP;
	private static String destPort;
	private static String mid;

	// order being paid
	private static String orderInfo;
	private static String tax;
	private static String tip;
	private static boolean taxAfterDiscount;
	private static OrderDiscountModel orderDiscountModel;
	private static OrderServiceChargeModel orderServiceChargeModel;
	private static OrderAllItemPriceModel orderAllItemPriceModel;

	// outcome
	private static String paymentTag;
	private static PayResultModel payResultModel;

	static {
		init();
	}

	public static void init() {
		posName = "";
		timeOut = "";
		serialPort = "";
		baudRate = "";
		destIP = "";
		destPort = "";
		mid = "";
		orderInfo = "";
		tax = "";
		tip = "";
		taxAfterDiscount = false;
		orderDiscountModel = null;
		orderServiceChargeModel = null;
		orderAllItemPriceModel = null;
		paymentTag = "";
		payResultModel = null;
	}

	private static String text(String value) {
		return value == null ? "" : value;
	}

	/** Numbers the totals parse: an unset value counts as 0. */
	private static String number(String value) {
		return TextUtils.isEmpty(value) ? "0" : value;
	}

	public static String getPosName() {
		return posName;
	}

	public static void setPosName(String posName) {
		PaymentManage.posName = text(posName);
	}

	public static String getTimeOut() {
		return timeOut;
	}

	public static void setTimeOut(String timeOut) {
		PaymentManage.timeOut = text(timeOut);
	}

	public static String getSerialPort() {
		return serialPort;
	}

	public static void setSerialPort(String serialPort) {
		PaymentManage.serialPort = text(serialPort);
	}

	public static String getBaudRate() {
		return baudRate;
	}

	public static void setBaudRate(String baudRate) {
		PaymentManage.baudRate = text(baudRate);
	}

	public static String getDestIP() {
		return destIP;
	}

	public static void setDestIP(String destIP) {
		PaymentManage.destIP = text(destIP);
	}

	public static String getDestPort() {
		return destPort;
	}

	public static void setDestPort(String destPort) {
		PaymentManage.destPort = text(destPort);
	}

	/** Merchant id sent to the terminal. */
	public static String getMid() {
		return mid;
	}

	public static void setMid(String mid) {
		PaymentManage.mid = text(mid);
	}

	/** The order's lines as JSON (a list of OrderModel). */
	public static String getOrderInfo() {
		return orderInfo;
	}

	public static void setOrderInfo(String orderInfo) {
		PaymentManage.orderInfo = text(orderInfo);
	}

	/** Tax rate in percent; "0" when none was set. */
	public static String getTax() {
		return number(tax);
	}

	public static void setTax(String tax) {
		PaymentManage.tax = text(tax);
	}

	/** Tip amount; "0" when no tip was given. */
	public static String getTip() {
		return number(tip);
	}

	public static void setTip(String tip) {
		PaymentManage.tip = text(tip);
	}

	public static boolean isTaxAfterDiscount() {
		return taxAfterDiscount;
	}

	public static void setTaxAfterDiscount(boolean taxAfterDiscount) {
		PaymentManage.taxAfterDiscount = taxAfterDiscount;
	}

	public static OrderDiscountModel getOrderDiscountModel() {
		return orderDiscountModel;
	}

	public static void setOrderDiscountModel(OrderDiscountModel orderDiscountModel) {
		PaymentManage.orderDiscountModel = orderDiscountModel;
	}

	public static OrderServiceChargeModel getOrderServiceChargeModel() {
		return orderServiceChargeModel;
	}

	public static void setOrderServiceChargeModel(OrderServiceChargeModel orderServiceChargeModel) {
		PaymentManage.orderServiceChargeModel = orderServiceChargeModel;
	}

	public static void setOrderAllItemPriceModel(OrderAllItemPriceModel orderAllItemPriceModel) {
		PaymentManage.orderAllItemPriceModel = orderAllItemPriceModel;
	}

	/** How the order is paid: "Credit Card", "Cash", "SynopayWechat", ...; empty until chosen. */
	public static String getPaymentTag() {
		return paymentTag;
	}

	public static void setPaymentTag(String paymentTag) {
		PaymentManage.paymentTag = text(paymentTag);
	}

	public static PayResultModel getPayResultModel() {
		return payResultModel;
	}

	public static void setPayResultModel(PayResultModel payResultModel) {
		PaymentManage.payResultModel = payResultModel;
	}
}
