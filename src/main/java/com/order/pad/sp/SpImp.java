/*
 * Singleton that maps each pad setting to one key in a private SharedPreferences file. Every
 * accessor goes through the typed private get and put helpers. Writes use apply, which updates
 * memory at once and saves to disk in the background; the invoice counter is the exception and
 * commits synchronously. The user is stored as JSON through Gson, while other structured values
 * are kept as raw text for their callers to parse. Access goes only through getInstance.
 */
package com.order.pad.sp;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.order.pad.MyApp;
import com.order.pad.activity.CategoryActivity;
import com.order.pad.activity.simple.SimpleCategoryActivity;
import com.order.pad.activity.web.activity.MainWebActivity;
import com.order.pad.db.log.LogDaoImp;
import com.order.pad.manage.OrderManage;
import com.order.pad.model.UserModel;

/**
 * The pad's settings, kept in one SharedPreferences file. Every getter gives a default that the
 * screens can use on the first run, before anything has been written: empty text, false, or the
 * value named at the getter.
 */
public class SpImp {

	/**
	 * This is the file name; changing it would start every pad on defaults, because the old file
	 * would no longer be read.
	 */
	private static final String SP_NAME = "order_pad_setting";

	/**
	 * The shared instance; it is only read and replaced inside the synchronized getInstance.
	 */
	private static SpImp instance;

	/**
	 * Set only from getInstance, which passes MyApp's instance or the application context, never
	 * the caller's own context directly.
	 */
	private final Context context;
	private final SharedPreferences sp;
	/**
	 * Gson instances are thread-safe, so one is shared by every call that reads or writes the
	 * user.
	 */
	private final Gson gson = new Gson();

	private SpImp(Context context) {
		this.context = context;
		// MODE_PRIVATE keeps the file readable only by this app.
		sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * One instance per application. MyApp is preferred because services call this from their
	 * constructor, before their own context is attached.
	 */
	public static synchronized SpImp getInstance(Context context) {
		Context app = MyApp.getInstance() != null ? MyApp.getInstance() : context.getApplicationContext();
		// This is an identity check: a context other than the one held builds a fresh instance.
		// Both instances read the same file, so no saved value is lost when that happens.
		if (instance == null || instance.context != app) {
			instance = new SpImp(app);
		}
		return instance;
	}

	private String getString(String key, String def) {
		// def is returned only when the key is absent; a value stored under the same key with
		// another type makes SharedPreferences throw ClassCastException.
		return sp.getString(key, def);
	}

	private void putString(String key, String value) {
		// apply returns at once and later reads in this process see the value straight away, but
		// the disk write happens afterwards, so a crash right after may lose it.
		sp.edit().putString(key, value).apply();
	}

	private boolean getBoolean(String key, boolean def) {
		return sp.getBoolean(key, def);
	}

	private void putBoolean(String key, boolean value) {
		sp.edit().putBoolean(key, value).apply();
	}

	private int getInt(String key, int def) {
		return sp.getInt(key, def);
	}

	private void putInt(String key, int value) {
		sp.edit().putInt(key, value).apply();
	}

	/**
	 * Home screen from the App Setting switches: web mode first, then simple mode, else the
	 * standard category screen.
	 */
	public Class<?> getMainClass() {
		// web is checked first, so it wins when both web and simple are switched on.
		if (isWeb()) {
			return MainWebActivity.class;
		} else if (isSimple()) {
			return SimpleCategoryActivity.class;
		}
		return CategoryActivity.class;
	}

	/* ---------------- account (login and Setting/index) ---------------- */

	/** Null until a login stored a user. */
	public UserModel getUser() {
		String json = getString("user", "");
		// Both an absent key and a cleared user read as empty text, so both give null here.
		return TextUtils.isEmpty(json) ? null : gson.fromJson(json, UserModel.class);
	}

	public void setUser(UserModel user) {
		// A null user is stored as empty text, not removed, which getUser then reads back as null.
		putString("user", user == null ? "" : gson.toJson(user));
	}

	public String getLocationId() { return getString("location_id", ""); }
	public void setLocationId(String value) { putString("location_id", value); }
	public String getLocationUrl() { return getString("location_url", ""); }
	public void setLocationUrl(String value) { putString("location_url", value); }
	/**
	 * The location, token and login values are plain text and stay empty until something stores
	 * them.
	 */
	public String getToken() { return getString("token", ""); }
	public void setToken(String value) { putString("token", value); }
	public void setName(String value) { putString("name", value); }
	public String getUserName() { return getString("user_name", ""); }
	public void setUserName(String value) { putString("user_name", value); }
	public String getUserPwd() { return getString("user_pwd", ""); }
	public void setUserPwd(String value) { putString("user_pwd", value); }
	/**
	 * The stored passwords are kept as plain text in the preferences file.
	 */
	public String getSuperPwd() { return getString("super_pwd", ""); }
	public void setSuperPwd(String value) { putString("super_pwd", value); }
	public String getMid() { return getString("mid", ""); }
	public void setMid(String value) { putString("mid", value); }
	/** Tax rate in percent; "0" until the server sent one, since every total parses it. */
	public String getTax() { return getString("tax", "0"); }
	public void setTax(String value) { putString("tax", value); }
	/** Tip percentages as a JSON list. */
	public void setTip(String value) { putString("tip", value); }
	public String getReceiptRemark() { return getString("receipt_remark", ""); }
	public void setReceiptRemark(String value) { putString("receipt_remark", value); }
	public String getPrintSet() { return getString("print_set", ""); }
	public void setPrintSet(String value) { putString("print_set", value); }
	/**
	 * Server options, print setup and the receipt remark are kept exactly as given, so any parsing
	 * happens in their callers.
	 */
	public String getServerOptions() { return getString("server_options", ""); }
	public void setServerOptions(String value) { putString("server_options", value); }
	public boolean isTaxAfterDiscount() { return getBoolean("tax_after_discount", false); }
	public void setTaxAfterDiscount(boolean value) { putBoolean("tax_after_discount", value); }
	public boolean isTipsDialog() { return getBoolean("tips_dialog", false); }
	public void setTipsDialog(boolean value) { putBoolean("tips_dialog", value); }
	public boolean isSynopay() { return getBoolean("synopay", false); }
	public void setSynopay(boolean value) { putBoolean("synopay", value); }
	public boolean isLogOutTableDef() { return getBoolean("log_out_table_def", false); }
	public void setLogOutTableDef(boolean value) { putBoolean("log_out_table_def", value); }
	/**
	 * The *_data_time values are stored as given text; nothing here parses or compares them.
	 */
	public String getOptionDataTime() { return getString("option_data_time", ""); }
	public void setOptionDataTime(String value) { putString("option_data_time", value); }
	public String getFirebaseToken() { return getString("firebase_token", ""); }
	public void setFirebaseToken(String value) { putString("firebase_token", value); }

	/* ---------------- authorisation (Ks) ---------------- */

	/** The pad's authorised name; empty means the pad is not authorised. */
	public String getKs() { return getString("ks", ""); }
	/**
	 * Any non-empty value counts as authorised, so clearing it takes an empty string, not null.
	 */
	public void setKs(String value) { putString("ks", value); }

	/* ---------------- POS back-end and host mode ---------------- */

	/** Base URL of the POS back-end; empty until set. */
	public String getServerUrl() { return getString("server_url", ""); }
	public void setServerUrl(String url) { putString("server_url", url); }
	public boolean isHost() { return getBoolean("host", false); }
	/**
	 * Host mode is off until it is set; it is stored as a plain flag next to the server URL.
	 */
	public void setHost(boolean value) { putBoolean("host", value); }

	/** Empties the request log that LogActivity lists (this location's rows). */
	public void emptyUrlLog() { new LogDaoImp(context).cleanLog(); }

	/* ---------------- menu data ---------------- */

	public String getMenuAllData() { return getString("menu_all_data", ""); }
	/**
	 * The menu payloads are whole strings, so each setter replaces the previous copy entirely,
	 * with no merging.
	 */
	public void setMenuAllData(String value) { putString("menu_all_data", value); }
	public String getMenuData() { return getString("menu_data", ""); }
	public void setMenuData(String value) { putString("menu_data", value); }
	public String getMenuSpecialData() { return getString("menu_special_data", ""); }
	public void setMenuSpecialData(String value) { putString("menu_special_data", value); }
	public String getMenuSelectedData() { return getString("menu_selected_data", ""); }
	public void setMenuSelectedData(String value) { putString("menu_selected_data", value); }
	public String getMenuOpeningData() { return getString("menu_opening_data", ""); }
	public void setMenuOpeningData(String value) { putString("menu_opening_data", value); }
	public String getMenuDataTime() { return getString("menu_data_time", ""); }
	public void setMenuDataTime(String value) { putString("menu_data_time", value); }
	public String getMenuSpecialOpeningTime() { return getString("menu_special_opening_time", ""); }
	public void setMenuSpecialOpeningTime(String value) { putString("menu_special_opening_time", value); }
	/** Daily "HH:mm" at which the special categories are re-armed; midnight until chosen. */
	public String getMenuSpecialRefreshTime() { return getString("menu_special_refresh_time", "00:00"); }
	public void setMenuSpecialRefreshTime(String value) { putString("menu_special_refresh_time", value); }
	/** Nothing switches the timed special categories off, so they are on. */
	public boolean isMenuSpecial() { return getBoolean("menu_special", true); }
	public boolean isMenuRefresh() { return getBoolean("menu_refresh", false); }
	public void setMenuRefresh(boolean value) { putBoolean("menu_refresh", value); }
	/** Whether the daily alarm is armed; false on the first run so the home screen arms it. */
	public boolean isMenuOpeningRefresh() { return getBoolean("menu_opening_refresh", false); }
	public void setMenuOpeningRefresh(boolean value) { putBoolean("menu_opening_refresh", value); }
	/** MENU_LANGUAGE_STATE ordinal; English by default. */
	public int getMenuLanguage() { return getInt("menu_language", SpPublic.MENU_LANGUAGE_STATE.English.ordinal()); }
	/**
	 * This saves an ordinal, so reordering MENU_LANGUAGE_STATE's constants would change what
	 * stored values mean; a stored 0 always reads as the first constant.
	 */
	public void setMenuLanguage(int value) { putInt("menu_language", value); }
	/** "0" shows the category list, "1" the grid. */
	public String getCategoryTag() { return getString("category_tag", "0"); }
	public void setCategoryTag(String value) { putString("category_tag", value); }
	/** "0" shows the menu list, "1" the grid. */
	public String getMenuTag() { return getString("menu_tag", "0"); }
	public void setMenuTag(String value) { putString("menu_tag", value); }

	/* ---------------- App Setting ---------------- */

	public String getEatIn() { return getString("eat_in", OrderManage.EAT_IN); }
	/**
	 * The eat-in and take-out labels default to OrderManage's constants, so a pad that never saved
	 * them returns those values.
	 */
	public void setEatIn(String value) { putString("eat_in", value); }
	public String getEatOut() { return getString("eat_out", OrderManage.EAT_TAKE_OUT); }
	public void setEatOut(String value) { putString("eat_out", value); }
	/** EAT_MODE_STATE_ENUM ordinal; the customer chooses by default. */
	public int getEatModeState() { return getInt("eat_mode_state", SpPublic.EAT_MODE_STATE_ENUM.Customer.ordinal()); }
	/**
	 * Also stored as an ordinal, so the same rule about reordering EAT_MODE_STATE_ENUM applies
	 * here.
	 */
	public void setEatModeState(int value) { putInt("eat_mode_state", value); }
	public boolean isSimple() { return getBoolean("simple", false); }
	public void setSimple(boolean value) { putBoolean("simple", value); }
	public boolean isWeb() { return getBoolean("web", false); }
	public void setWeb(boolean value) { putBoolean("web", value); }
	public boolean isConfirmOrder() { return getBoolean("confirm_order", false); }
	public void setConfirmOrder(boolean value) { putBoolean("confirm_order", value); }
	public boolean getIsLevelMode() { return getBoolean("level_mode", false); }
	public void setIsLevelMode(boolean value) { putBoolean("level_mode", value); }
	public boolean isTablePwd() { return getBoolean("table_pwd", false); }
	public void setTablePwd(boolean value) { putBoolean("table_pwd", value); }
	public boolean isOrderPrintNow() { return getBoolean("order_print_now", false); }
	public void setOrderPrintNow(boolean value) { putBoolean("order_print_now", value); }
	public boolean isPayAndSend() { return getBoolean("pay_and_send", false); }
	public void setPayAndSend(boolean value) { putBoolean("pay_and_send", value); }
	public boolean isMaxTag() { return getBoolean("max_tag", false); }
	/**
	 * The limit is applied only while max_tag is true; max_number keeps its value when the limit
	 * is switched off.
	 */
	public void setMaxTag(boolean value) { putBoolean("max_tag", value); }
	/** Most unsent dishes in the cart while the limit is on. */
	public int getMaxNumber() { return getInt("max_number", 10); }
	/**
	 * Takes any int; no range is checked here, so 0 or a negative number is stored as given.
	 */
	public void setMaxNumber(int value) { putInt("max_number", value); }
	public boolean isTablePrefix() { return getBoolean("table_prefix", false); }
	public void setTablePrefix(boolean value) { putBoolean("table_prefix", value); }
	public boolean isOrderDialog() { return getBoolean("order_dialog", false); }
	public void setOrderDialog(boolean value) { putBoolean("order_dialog", value); }
	public boolean isNewOrderDialog() { return getBoolean("new_order_dialog", false); }
	public void setNewOrderDialog(boolean value) { putBoolean("new_order_dialog", value); }
	public boolean isShieldingHome() { return getBoolean("shielding_home", false); }
	/**
	 * The shielding switches only store the choice; the code that shields the Home or Back key has
	 * to read them itself.
	 */
	public void setShieldingHome(boolean value) { putBoolean("shielding_home", value); }
	public boolean isShieldingBack() { return getBoolean("shielding_back", false); }
	public void setShieldingBack(boolean value) { putBoolean("shielding_back", value); }
	public boolean isShieldingCallServer() { return getBoolean("shielding_call_server", false); }
	public void setShieldingCallServer(boolean value) { putBoolean("shielding_call_server", value); }
	public boolean isScreenLock() { return getBoolean("screen_lock", false); }
	public void setScreenLock(boolean value) { putBoolean("screen_lock", value); }
	/** Whether the logout-table button follows the server default rather than the pad's choice. */
	public boolean isLogOutTableIsDefSetting() { return getBoolean("log_out_table_is_def_setting", true); }
	public void setLogOutTableIsDefSetting(boolean value) { putBoolean("log_out_table_is_def_setting", value); }
	public boolean isLogOutTableMcPos() { return getBoolean("log_out_table_mcpos", false); }
	public void setLogOutTableMcPos(boolean value) { putBoolean("log_out_table_mcpos", value); }
	public String getCurrentTableId() { return getString("current_table_id", ""); }
	/**
	 * The table id is text and stays empty until a table is set.
	 */
	public void setCurrentTableId(String value) { putString("current_table_id", value); }

	/* ---------------- printers ---------------- */

	public String getPrinterIp() { return getString("printer_ip", ""); }
	/**
	 * The printer IP addresses and ports are strings kept as typed, so callers parse the ports; an
	 * empty value means not set.
	 */
	public void setPrinterIp(String value) { putString("printer_ip", value); }
	public String getPrinterPort() { return getString("printer_port", ""); }
	public void setPrinterPort(String value) { putString("printer_port", value); }
	public String getOfflinePrinterIp() { return getString("offline_printer_ip", ""); }
	public void setOfflinePrinterIp(String value) { putString("offline_printer_ip", value); }
	public String getOfflinePrinterPort() { return getString("offline_printer_port", ""); }
	public void setOfflinePrinterPort(String value) { putString("offline_printer_port", value); }
	public boolean isPrintTotal() { return getBoolean("print_total", false); }
	public void setPrintTotal(boolean value) { putBoolean("print_total", value); }
	public boolean isLocatorCode() { return getBoolean("locator_code", false); }
	public void setLocatorCode(boolean value) { putBoolean("locator_code", value); }
	public boolean isPrintReceipt() { return getBoolean("print_receipt", false); }
	public void setPrintReceipt(boolean value) { putBoolean("print_receipt", value); }

	/* ---------------- card terminal ---------------- */

	public String getPosName() { return getString("pos_name", ""); }
	/**
	 * The terminal name, timeout, serial port, baud rate and destination address are all strings,
	 * and no number check happens here.
	 */
	public void setPosName(String value) { putString("pos_name", value); }
	public String getTimeOut() { return getString("time_out", ""); }
	public void setTimeOut(String value) { putString("time_out", value); }
	public String getSerialPort() { return getString("serial_port", ""); }
	public void setSerialPort(String value) { putString("serial_port", value); }
	public String getBaudRate() { return getString("baud_rate", ""); }
	public void setBaudRate(String value) { putString("baud_rate", value); }
	public String getDestIp() { return getString("dest_ip", ""); }
	public void setDestIp(String value) { putString("dest_ip", value); }
	public String getDestPort() { return getString("dest_port", ""); }
	public void setDestPort(String value) { putString("dest_port", value); }
	public boolean isPaymentPortfolio() { return getBoolean("payment_portfolio", false); }
	public void setPaymentPortfolio(boolean value) { putBoolean("payment_portfolio", value); }
	public boolean isPaymentA920() { return getBoolean("payment_a920", false); }
	public void setPaymentA920(boolean value) { putBoolean("payment_a920", value); }
	public String getPaymentDialogPassword() { return getString("payment_dialog_password", ""); }
	/**
	 * The payment dialog password is stored as plain text and is empty until set.
	 */
	public void setPaymentDialogPassword(String value) { putString("payment_dialog_password", value); }
	public String getPosInfo() { return getString("pos_info", ""); }
	public void setPosInfo(String value) { putString("pos_info", value); }
	public String getTerminalDataTime() { return getString("terminal_data_time", ""); }
	public void setTerminalDataTime(String value) { putString("terminal_data_time", value); }

	/**
	 * Orders paid at this location on this date, the invoice counter; 0 before the first.
	 */
	public int getOrderTotal(String locationId, String date) {
		// The key joins the location and date, so location 7 with date text d uses
		// order_total_7_d, and each new date text starts again at 0.
		return getInt("order_total_" + locationId + "_" + date, 0);
	}

	/** Counts one more paid order for this location and date. */
	public synchronized void setOrderTotal(String locationId, String date) {
		// Reading, adding one and writing happen inside one synchronized method with commit, so
		// two calls on this instance cannot both read the same count; from 4 the key holds 5 when
		// this returns.
		String key = "order_total_" + locationId + "_" + date;
		sp.edit().putInt(key, sp.getInt(key, 0) + 1).commit();
	}

	/* ---------------- staff ---------------- */

	public String getEmployeeInfo() { return getString("employee_info", ""); }
	/**
	 * The staff list is kept as one string and replaced whole on each save.
	 */
	public void setEmployeeInfo(String value) { putString("employee_info", value); }
	public String getEmployeeDataTime() { return getString("employee_data_time", ""); }
	public void setEmployeeDataTime(String value) { putString("employee_data_time", value); }
	public boolean isEmployeeLocalPwd() { return getBoolean("employee_local_pwd", false); }
	/**
	 * When this is on, staff passwords are compared on the pad instead of on the server.
	 */
	public void setEmployeeLocalPwd(boolean value) { putBoolean("employee_local_pwd", value); }
}
