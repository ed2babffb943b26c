/*
 * Records the header and money totals of one order as 23 strings. The first eleven describe the
 * order: where it came from, its ids, time, type, status, table and server. The rest hold
 * subtotal, rates, charges, fees, discount, credit and total. None of these values are parsed or
 * computed here. Each field starts as an empty string, and the copy constructor copies all of
 * them, so a copy can be edited apart from its source.
 */
package com.order.pad.MartinModel;

public class OrderInforModel
{
	//order infor
	private String platform;
	/**
	 * pos_order_id, ooh_id and order_no are three separate identifiers; nothing here links, checks
	 * or derives one from another.
	 */
	private String pos_order_id;
	/**
	 * row_timestamp and timestamp are two independent text fields; neither is parsed or compared
	 * with order_time.
	 */
	private String row_timestamp;
	private String timestamp;
	private String ooh_id;
	private String order_no;
	private String order_time;
	private String order_type;
	private String order_status;
	private String table_code;
	private String server;
	//total part
	private String subtotal;
	/**
	 * Rates sit apart from the matching amounts, service_rate beside service_charge and
	 * discount_rate beside discount_amount, and nothing here keeps them consistent.
	 */
	private String service_rate;
	private String discount_rate;
	private String service_charge;
	private String delivery_charge;
	private String tips;
	private String tax_amount;
	private String convenience_fee;
	private String transaction_fee;
	private String discount_amount;
	private String credit_amount;
	/**
	 * Stored, not derived: setting subtotal, tips or any fee leaves total as it was, so a caller
	 * changing one must also set this.
	 */
	private String total;

	/**
	 * Starting every field at "" rather than null means getters return "" for anything never set,
	 * which callers can test without a null check.
	 */
	public OrderInforModel() {
		this.platform = "";
		this.pos_order_id = "";
		this.row_timestamp = "";
		this.timestamp = "";
		this.ooh_id = "";
		this.order_no = "";
		this.order_time = "";
		this.order_type = "";
		this.order_status = "";
		this.table_code = "";
		this.server = "";
		this.subtotal = "";
		this.service_rate = "";
		this.discount_rate = "";
		this.service_charge = "";
		this.delivery_charge = "";
		this.tips = "";
		this.tax_amount = "";
		this.convenience_fee = "";
		this.transaction_fee = "";
		this.discount_amount = "";
		this.credit_amount = "";
		this.total = "";
	}

	/**
	 * Copies each of the 23 fields. Because Strings are immutable, setters called afterwards on
	 * either object leave the other unchanged. A null source throws NullPointerException.
	 */
	public OrderInforModel(OrderInforModel orderInforModel) {
		this.platform = orderInforModel.platform;
		this.pos_order_id = orderInforModel.pos_order_id;
		this.row_timestamp = orderInforModel.row_timestamp;
		this.timestamp = orderInforModel.timestamp;
		this.ooh_id = orderInforModel.ooh_id;
		this.order_no = orderInforModel.order_no;
		this.order_time = orderInforModel.order_time;
		this.order_type = orderInforModel.order_type;
		this.order_status = orderInforModel.order_status;
		this.table_code = orderInforModel.table_code;
		this.server = orderInforModel.server;
		this.subtotal = orderInforModel.subtotal;
		this.service_rate = orderInforModel.service_rate;
		this.discount_rate = orderInforModel.discount_rate;
		this.service_charge = orderInforModel.service_charge;
		this.delivery_charge = orderInforModel.delivery_charge;
		this.tips = orderInforModel.tips;
		this.tax_amount = orderInforModel.tax_amount;
		this.convenience_fee = orderInforModel.convenience_fee;
		this.transaction_fee = orderInforModel.transaction_fee;
		this.discount_amount = orderInforModel.discount_amount;
		this.credit_amount = orderInforModel.credit_amount;
		this.total = orderInforModel.total;
	}

	public String getPlatform() {
		return platform;
	}

	/**
	 * Setters accept null and store it as given, replacing the "" default, so getters can return
	 * null after such a call.
	 */
	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public String getPos_order_id() {
		return pos_order_id;
	}

	public void setPos_order_id(String pos_order_id) {
		this.pos_order_id = pos_order_id;
	}

	public String getRow_timestamp() {
		return row_timestamp;
	}

	public void setRow_timestamp(String row_timestamp) {
		this.row_timestamp = row_timestamp;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public String getOoh_id() {
		return ooh_id;
	}

	public void setOoh_id(String ooh_id) {
		this.ooh_id = ooh_id;
	}

	public String getOrder_no() {
		return order_no;
	}

	public void setOrder_no(String order_no) {
		this.order_no = order_no;
	}

	public String getOrder_time() {
		return order_time;
	}

	public void setOrder_time(String order_time) {
		this.order_time = order_time;
	}

	public String getOrder_type() {
		return order_type;
	}

	public void setOrder_type(String order_type) {
		this.order_type = order_type;
	}

	public String getOrder_status() {
		return order_status;
	}

	public void setOrder_status(String order_status) {
		this.order_status = order_status;
	}

	public String getTable_code() {
		return table_code;
	}

	public void setTable_code(String table_code) {
		this.table_code = table_code;
	}

	public String getServer() {
		return server;
	}

	public void setServer(String server) {
		this.server = server;
	}

	public String getSubtotal() {
		return subtotal;
	}

	/**
	 * Takes the text as given: a value such as "12.50" is neither checked nor rounded, so format
	 * rules belong to the caller.
	 */
	public void setSubtotal(String subtotal) {
		this.subtotal = subtotal;
	}

	public String getService_rate() {
		return service_rate;
	}

	public void setService_rate(String service_rate) {
		this.service_rate = service_rate;
	}

	public String getDiscount_rate() {
		return discount_rate;
	}

	public void setDiscount_rate(String discount_rate) {
		this.discount_rate = discount_rate;
	}

	public String getService_charge() {
		return service_charge;
	}

	public void setService_charge(String service_charge) {
		this.service_charge = service_charge;
	}

	public String getDelivery_charge() {
		return delivery_charge;
	}

	public void setDelivery_charge(String delivery_charge) {
		this.delivery_charge = delivery_charge;
	}

	public String getTips() {
		return tips;
	}

	public void setTips(String tips) {
		this.tips = tips;
	}

	public String getTax_amount() {
		return tax_amount;
	}

	public void setTax_amount(String tax_amount) {
		this.tax_amount = tax_amount;
	}

	public String getConvenience_fee() {
		return convenience_fee;
	}

	public void setConvenience_fee(String convenience_fee) {
		this.convenience_fee = convenience_fee;
	}

	public String getTransaction_fee() {
		return transaction_fee;
	}

	public void setTransaction_fee(String transaction_fee) {
		this.transaction_fee = transaction_fee;
	}

	public String getDiscount_amount() {
		return discount_amount;
	}

	public void setDiscount_amount(String discount_amount) {
		this.discount_amount = discount_amount;
	}

	public String getCredit_amount() {
		return credit_amount;
	}

	public void setCredit_amount(String credit_amount) {
		this.credit_amount = credit_amount;
	}

	public String getTotal() {
		return total;
	}

	/**
	 * Nothing recomputes total later; whatever string is set here is what getTotal returns.
	 */
	public void setTotal(String total) {
		this.total = total;
	}

	/**
	 * Lists all 23 fields in declaration order, each quoted, so unset ones print as '' and nulled
	 * ones as 'null'. With no equals override, two records with the same values are still unequal
	 * under equals.
	 */
	@Override
	public String toString() {
		return "OrderInforModel{" +
				"platform='" + platform + '\'' +
				", pos_order_id='" + pos_order_id + '\'' +
				", row_timestamp='" + row_timestamp + '\'' +
				", timestamp='" + timestamp + '\'' +
				", ooh_id='" + ooh_id + '\'' +
				", order_no='" + order_no + '\'' +
				", order_time='" + order_time + '\'' +
				", order_type='" + order_type + '\'' +
				", order_status='" + order_status + '\'' +
				", table_code='" + table_code + '\'' +
				", server='" + server + '\'' +
				", subtotal='" + subtotal + '\'' +
				", service_rate='" + service_rate + '\'' +
				", discount_rate='" + discount_rate + '\'' +
				", service_charge='" + service_charge + '\'' +
				", delivery_charge='" + delivery_charge + '\'' +
				", tips='" + tips + '\'' +
				", tax_amount='" + tax_amount + '\'' +
				", convenience_fee='" + convenience_fee + '\'' +
				", transaction_fee='" + transaction_fee + '\'' +
				", discount_amount='" + discount_amount + '\'' +
				", credit_amount='" + credit_amount + '\'' +
				", total='" + total + '\'' +
				'}';
	}
}
