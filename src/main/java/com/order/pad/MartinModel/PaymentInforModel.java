/*
 * Holds one payment against an order as eight strings: terminal name, reference number, payment,
 * card number, time id, status, amount and tip. Each starts as an empty string. No value is parsed
 * or checked here.
 */
package com.order.pad.MartinModel;

public class PaymentInforModel
{
	private String terminal_name;
	private String ref_number;
	private String payment;
	private String card_number;
	private String payment_time_id;
	private String payment_status;
	/**
	 * Amount and tip are kept as separate strings; nothing here adds one to the other.
	 */
	private String payment_amount;
	private String payment_tip;

	/**
	 * Empty strings rather than null let callers read any field of a new payment without a null
	 * check.
	 */
	public PaymentInforModel() {
		this.terminal_name = "";
		this.ref_number = "";
		this.payment = "";
		this.card_number = "";
		this.payment_time_id = "";
		this.payment_status = "";
		this.payment_amount = "";
		this.payment_tip	 = "";
	}

	public String getTerminal_name() {
		return terminal_name;
	}

	public void setTerminal_name(String terminal_name) {
		this.terminal_name = terminal_name;
	}

	public String getRef_number() {
		return ref_number;
	}

	public void setRef_number(String ref_number) {
		this.ref_number = ref_number;
	}

	public String getPayment() {
		return payment;
	}

	public void setPayment(String payment) {
		this.payment = payment;
	}

	public String getCard_number() {
		return card_number;
	}

	public void setCard_number(String card_number) {
		// Stores the card number text exactly as passed; no masking or format check happens here.
		this.card_number = card_number;
	}

	public String getPayment_time_id() {
		return payment_time_id;
	}

	public void setPayment_time_id(String payment_time_id) {
		this.payment_time_id = payment_time_id;
	}

	public String getPayment_status() {
		return payment_status;
	}

	public void setPayment_status(String payment_status) {
		this.payment_status = payment_status;
	}

	public String getPayment_amount() {
		return payment_amount;
	}

	public void setPayment_amount(String payment_amount) {
		this.payment_amount = payment_amount;
	}

	public String getPayment_tip() {
		return payment_tip;
	}

	public void setPayment_tip(String payment_tip) {
		this.payment_tip = payment_tip;
	}

	@Override
	public String toString() {
		// Prints payment_time_id first, so the order differs from the field declarations, and
		// includes the full card_number text.
		return "PaymentInforModel{" +
				"payment_time_id='" + payment_time_id + '\'' +
				", card_number='" + card_number + '\'' +
				", payment='" + payment + '\'' +
				", ref_number='" + ref_number + '\'' +
				", terminal_name='" + terminal_name + '\'' +
				", payment_status='" + payment_status + '\'' +
				", payment_amount='" + payment_amount + '\'' +
				", payment_tip='" + payment_tip + '\'' +
				'}';
	}
}
