/*
 * Keeps the state of one open order in a private SharedPreferences file, one key per value. Absent
 * strings read back as "" and numbers fall back to fixed defaults. One shared instance serves
 * every caller and is rebuilt only when the application context changes. Each write goes through
 * apply(), so a reader of the same file sees it at once while the disk write finishes in the
 * background. init() clears only the per-order keys between orders, and initTable() clears only
 * the table keys. Staff, eat tag and level keep their values until a setter overwrites them.
 */
package com.order.pad.sp.order;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.order.pad.MyApp;
import com.order.pad.model.OrderResponseModel;

/**
 * The open order of this pad, kept in SharedPreferences so that it survives a restart: its id,
 * lines, table, staff, discount, service charge and tip. init() ends the order, initTable() frees
 * the table.
 */
public class OrderSpImp {

	/**
	 * The file name of the preferences; renaming it would leave every value already stored under
	 * the old file.
	 */
	private static final String SP_NAME = "order_pad_order";

	/** Stored by ordinal. */
	public enum EAT_TAG {
		/**
		 * DINE_IN is 0 and TAKE_OUT is 1; the eat_tag key holds these numbers.
		 */
		DINE_IN, TAKE_OUT
	}

	/**
	 * The cached singleton; getInstance replaces it when it sees a different context.
	 */
	private static OrderSpImp instance;

	private final Context context;
	private final SharedPreferences sp;
	/**
	 * Used only to serialize the server response in setOrderResponse.
	 */
	private final Gson gson = new Gson();

	private OrderSpImp(Context context) {
		this.context = context;
		sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
	}

	/** One instance per application, as SpImp. */
	public static synchronized OrderSpImp getInstance(Context context) {
		// The caller's application context is used only when MyApp.getInstance() is null; in
		// neither case is the caller's own context kept.
		Context app = MyApp.getInstance() != null ? MyApp.getInstance() : context.getApplicationContext();
		// Contexts are compared by identity. A replacement instance opens the same file, so values
		// already applied are still there.
		if (instance == null || instance.context != app) {
			instance = new OrderSpImp(app);
		}
		return instance;
	}

	private String getString(String key) {
		// A missing key reads as "", never null, so an absent value, a removed value and a stored
		// "" look the same.
		return sp.getString(key, "");
	}

	private void putString(String key, String value) {
		// apply() updates the in-memory map at once and writes to disk in the background.
		sp.edit().putString(key, value).apply();
	}

	/**
	 * Ends the current order: id, lines, print cache, start time, discount, service charge, tip,
	 * server response and payment record. Table, staff, eat tag and level stay.
	 */
	public void init() {
		// All removals share one editor and one apply(), so no reader sees the order half-cleared.
		// Afterwards isOnlineTag() reads false and getOrderTime() reads 0 again.
		sp.edit().remove("order_id").remove("order_info").remove("order_print_cache").remove("order_time")
				.remove("order_discount").remove("order_service_charge").remove("order_tip")
				.remove("order_update_info").remove("payment_success_pay_info").remove("online_tag").apply();
	}

	/** Frees the table this pad is bound to. */
	public void initTable() {
		// Only the two table keys are removed; the open order stays unless init() is called as
		// well.
		sp.edit().remove("table_code").remove("table_code_id").apply();
	}

	public String getOrderId() { return getString("order_id"); }
	public void setOrderId(String value) { putString("order_id", value); }
	/** The cart lines as JSON (a list of OrderModel). */
	public String getOrderInfo() { return getString("order_info"); }
	public void setOrderInfo(String value) { putString("order_info", value); }
	/** The lines of the last batch sent to the kitchen, as JSON. */
	public String getOrderPrintCache() { return getString("order_print_cache"); }
	public void setOrderPrintCache(String value) { putString("order_print_cache", value); }
	/** Time of the first send in milliseconds; 0 while nothing was sent. */
	public long getOrderTime() { return sp.getLong("order_time", 0); }
	public void setOrderTime(long value) { sp.edit().putLong("order_time", value).apply(); }
	public boolean isOnlineTag() { return sp.getBoolean("online_tag", false); }
	public void setOnlineTag(boolean value) { sp.edit().putBoolean("online_tag", value).apply(); }
	public String getOrderDiscount() { return getString("order_discount"); }
	public void setOrderDiscount(String value) { putString("order_discount", value); }
	public String getOrderServiceCharge() { return getString("order_service_charge"); }
	public void setOrderServiceCharge(String value) { putString("order_service_charge", value); }
	public String getOrderTip() { return getString("order_tip"); }
	public void setOrderTip(String value) { putString("order_tip", value); }

	/** Keeps the server's last answer to a sent order; it goes back as orderUpdateInfo. */
	public void setOrderResponse(OrderResponseModel model) {
		// A null model stores "", which getOrderUpdateInfo() then returns just as it does for a
		// key that was never set.
		putString("order_update_info", model == null ? "" : gson.toJson(model));
	}

	public String getOrderUpdateInfo() { return getString("order_update_info"); }
	/** JSON of the PaymentSuccessInfoModel of this order's payment. */
	public String getPaymentSuccessPayInfo() { return getString("payment_success_pay_info"); }
	public void setPaymentSuccessPayInfo(String value) { putString("payment_success_pay_info", value); }

	public String getTableCode() { return getString("table_code"); }
	public void setTableCode(String value) { putString("table_code", value); }
	public String getTableCodeId() { return getString("table_code_id"); }
	public void setTableCodeId(String value) { putString("table_code_id", value); }

	/** EAT_TAG ordinal; dine-in by default. */
	public int getEatTag() { return sp.getInt("eat_tag", EAT_TAG.DINE_IN.ordinal()); }
	public void setEatTag(int value) { sp.edit().putInt("eat_tag", value).apply(); }

	public String getEmployeeId() { return getString("employee_id"); }
	public void setEmployeeId(String value) { putString("employee_id", value); }
	public String getEmployeeName() { return getString("employee_name"); }
	public void setEmployeeName(String value) { putString("employee_name", value); }
	public void setEmployeeGroupName(String value) { putString("employee_group_name", value); }

	/** Highest dish level open to this table; 9999 (all) while level mode is off. */
	public int getCuisineLevel() { return sp.getInt("cuisine_level", 9999); }
	public void setCuisineLevel(int value) { sp.edit().putInt("cuisine_level", value).apply(); }
	public void setCuisineName(String value) { putString("cuisine_name", value); }
}
