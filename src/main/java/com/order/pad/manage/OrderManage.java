/*
 * Keeps the pad's current order in static state and works out its money figures. All order lines
 * live in the shared orderModels list, and new lines are inserted at the front. Most methods that
 * add, replace or remove a line rebuild orderCategorySelectMap through putOrderSelect; that map
 * holds the selected quantity of each menu id, grouped by category. A line with an empty kitchen
 * time counts as unstamped, and many lookups and totals split the list on that field. Prices
 * arrive as decimal strings and are summed as floats rounded to cents, while getAllItemPrice
 * combines subtotal, discount, service charge, tax and tip from BigDecimal per-line figures kept
 * to four decimals.
 */
package com.order.pad.manage;

import android.content.Context;
import android.text.TextUtils;

import com.order.pad.model.CategoryModel;
import com.order.pad.model.MenuModel;
import com.order.pad.model.MenuSizeModel;
import com.order.pad.model.OptionMapModel;
import com.order.pad.model.OptionValue;
import com.order.pad.model.OrderAllItemPriceModel;
import com.order.pad.model.OrderDiscountModel;
import com.order.pad.model.OrderModel;
import com.order.pad.model.OrderServiceChargeModel;
import com.order.pad.sp.SpImp;
import com.order.pad.sp.SpPublic;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.TreeMap;

public class OrderManage {

	/**
	 * The single shared list of order lines. setOrderModels replaces this reference, so after that
	 * call this class reads and changes the caller's own list.
	 */
	public static List<OrderModel> orderModels = new ArrayList<>();

	/**
	 * Current service charge settings. init sets this to null, and getOrderServiceCharge returns
	 * null until setOrderServiceChargeModel fills in the action, rate and amount.
	 */
	public static OrderServiceChargeModel orderServiceChargeModel = new OrderServiceChargeModel();
	/**
	 * Current discount settings. After init this is null, and getOrderDiscountModel hands that
	 * null back until setOrderDiscountModel is called.
	 */
	public static OrderDiscountModel orderDiscountModel = new OrderDiscountModel();

	public static final String EAT_IN = "Eat in";
	public static final String EAT_TAKE_OUT = "Take out";
	public static final String PAYBILL_ORDER = "paybill";
	//service charge
	public static final String SERVICE_CHARGE = "servicecharge";
	public static final String DISCOUNT = "discount";

	/**
	 * getOrderStateByMenuId returns the ordinals of these constants, so reordering them changes
	 * the ints callers receive. ONLY means the menu item has exactly one line and MORE means
	 * several; KITCHEN means stamped, and OPTION means the item has options or sizes.
	 */
	public enum ORDER_STATE {
		ORDER_NULL, ORDER_ONLY_KITCHEN_OPTION, ORDER_ONLY_KITCHEN_NOT_OPTION, ORDER_ONLY_UN_KITCHEN_OPTION, ORDER_ONLY_UN_KITCHEN_NOT_OPTION, ORDER_MORE_UN_KITCHEN_OPTION, ORDER_MORE_UN_KITCHEN_NOT_OPTION, ORDER_MORE_KITCHEN_OPTION, ORDER_MORE_KITCHEN_NOT_OPTION
	}

	/**
	 * orderServiceChargeModelType and getAllItemPrice report these by ordinal, so the order of the
	 * constants is part of the values callers compare.
	 */
	public enum ORDER_SERVICE_CHARGE {
		SERVICE_CHARGE_RATE, SERVICE_CHARGE_AMOUNT, SERVICE_CHARGE_CANCEL
	}

	/**
	 * getAllItemPrice reports these by ordinal in its discount tag, so the order of the constants
	 * matters.
	 */
	public enum ORDER_DISCOUNT {
		DISCOUNT_RATE, DISCOUNT_AMOUNT, DISCOUNT_CANCEL
	}

	/**
	 * Maps each category id to a map of menu id and summed quantity for the lines in orderModels.
	 * It is derived data: putOrderSelect rebuilds it in full rather than updating it in place.
	 */
	public static Map<String, Map<String, Integer>> orderCategorySelectMap = new HashMap<>();

	/**
	 * Empties the list and the category counts and drops both the discount and the service charge
	 * settings. The setters for those settings create new objects the next time they are called.
	 */
	public static void init() {
		orderModels.clear();
		orderCategorySelectMap.clear();
		orderDiscountModel = null;
		orderServiceChargeModel = null;
	}

	/**
	 * Takes the given list by reference without copying it, then rebuilds the category counts so
	 * they match the new lines.
	 */
	public static void setOrderModels(List<OrderModel> OrderModels) {
		OrderManage.orderModels = OrderModels;
		putOrderSelect();
	}

	/**
	 * copy order
	 * @param orderItemModel
	 * @return
	 */
	public static OrderModel copyOrder(OrderModel orderItemModel) {
		// Builds a new line of quantity 1 for the same goods, options, size and instructions. Its
		// kitchen time is cleared, so it counts as unstamped. Its id is taken from the clock in
		// milliseconds, not from the source line. The goods, options and size objects are passed
		// to the setters as they are.
		OrderModel orderItemModelCopy = new OrderModel();
		orderItemModelCopy.setQuantity(1);
		orderItemModelCopy.setOrderModelId(System.currentTimeMillis());

		orderItemModelCopy.setGoods(orderItemModel.getGoods());
		orderItemModelCopy.setMenu_id(orderItemModel.getMenu_id());
		orderItemModelCopy.setMenu_options(orderItemModel.getMenu_options());
		orderItemModelCopy.setMenu_size(orderItemModel.getMenu_size());
		orderItemModelCopy.setMenuSizeModel(orderItemModel.getMenuSizeModel());
		orderItemModelCopy.setSpecial_instructions(orderItemModel.getSpecial_instructions());
		orderItemModelCopy.setKitchenTime("");
		orderItemModelCopy.setOptionsMap(orderItemModel.getOptionsMap());
		return orderItemModelCopy;
	}

	/**
	 * State of a menu item, from its orders' kitchen state and whether it has options or sizes
	 * 
	 * @param menuId
	 * @param goodsModel
	 * @return
	 */
	public static int getOrderStateByMenuId(String menuId, MenuModel goodsModel) {
		// An empty menu id gives ORDER_NULL before goodsModel is touched; otherwise goodsModel
		// must be non-null. The checks run in order: no lines gives ORDER_NULL; exactly one line
		// picks an ONLY state from its kitchen time and isOption; with several lines, any
		// unstamped one gives a MORE_UN_KITCHEN state, else a MORE_KITCHEN state. Example: an item
		// with sizes and two lines, one of them unstamped, returns ORDER_MORE_UN_KITCHEN_OPTION.
		if (TextUtils.isEmpty(menuId)) {
			return ORDER_STATE.ORDER_NULL.ordinal();
		} else {

			boolean isOption = goodsModel.getMenu_options() != null && goodsModel.getMenu_options().size() > 0;
			// isOption is true when the item has at least one option or at least one size.
			isOption = isOption || goodsModel.getMenu_sizes() != null && goodsModel.getMenu_sizes().size() > 0;

			List<OrderModel> orderItemModels = getOrdersByMenuId(menuId);
			if (orderItemModels.size() == 0) {
				return ORDER_STATE.ORDER_NULL.ordinal();
			}
			if (orderItemModels.size() == 1 && !TextUtils.isEmpty(orderItemModels.get(0).getKitchenTime()) && isOption) {
				return ORDER_STATE.ORDER_ONLY_KITCHEN_OPTION.ordinal();
			}
			if (orderItemModels.size() == 1 && !TextUtils.isEmpty(orderItemModels.get(0).getKitchenTime()) && !isOption) {

				return ORDER_STATE.ORDER_ONLY_KITCHEN_NOT_OPTION.ordinal();
			}
			if (orderItemModels.size() == 1 && TextUtils.isEmpty(orderItemModels.get(0).getKitchenTime()) && isOption) {
				return ORDER_STATE.ORDER_ONLY_UN_KITCHEN_OPTION.ordinal();
			}
			if (orderItemModels.size() == 1 && TextUtils.isEmpty(orderItemModels.get(0).getKitchenTime()) && !isOption) {
				return ORDER_STATE.ORDER_ONLY_UN_KITCHEN_NOT_OPTION.ordinal();
			}
			List<OrderModel> orderModelsUnFinish = getOrdersByUnKitchen(orderItemModels);

			if (orderModelsUnFinish.size() > 0 && isOption) {
				return ORDER_STATE.ORDER_MORE_UN_KITCHEN_OPTION.ordinal();
			}
			if (orderModelsUnFinish.size() > 0 && !isOption) {
				return ORDER_STATE.ORDER_MORE_UN_KITCHEN_NOT_OPTION.ordinal();
			}
			if (isOption) {
				return ORDER_STATE.ORDER_MORE_KITCHEN_OPTION.ordinal();
			}
			if (!isOption) {
				return ORDER_STATE.ORDER_MORE_KITCHEN_NOT_OPTION.ordinal();
			}
		}
		return ORDER_STATE.ORDER_NULL.ordinal();
	}

	/**
	 * Finish item first
	 * 
	 * @param menuId
	 * @return
	 */
	public static OrderModel getOrderByMenuIdKitchenFirst(String menuId) {
		// Returns the first stamped line for the menu id in list order. It returns null when every
		// line of that item is unstamped or when the item has no lines.
		List<OrderModel> orderItemModelsFinish = getOrdersByMenuIdAndKitchen(menuId);
		if (orderItemModelsFinish != null && orderItemModelsFinish.size() > 0) {
			return orderItemModelsFinish.get(0);
		}
		return null;
	}

	/**
	 * Returns the first unstamped line for the menu id, or null when the item has none.
	 */
	public static OrderModel getOrderByMenuIdUnKitchenFirst(String menuId) {
		List<OrderModel> orderItemModelsUnFinish = getOrdersByMenuIdAndUnKitchen(menuId);
		if (orderItemModelsUnFinish != null && orderItemModelsUnFinish.size() > 0) {
			return orderItemModelsUnFinish.get(0);
		}
		return null;
	}

	/**
	 * Returns a line only when the menu item has exactly one line; two or more lines give null,
	 * just as none does.
	 */
	public static OrderModel getOrderByMenuIdOnly(String menuId) {
		List<OrderModel> orderItemModels = getOrdersByMenuId(menuId);
		if (orderItemModels != null && orderItemModels.size() == 1) {
			return orderItemModels.get(0);
		}
		return null;
	}

	/**
	 * Counts only the unstamped lines of the item, so an item with one unstamped line and several
	 * stamped ones still returns that one line.
	 */
	public static OrderModel getOrderByMenuIdOnlyUnKitchen(String menuId) {
		List<OrderModel> orderItemModels = getOrdersByMenuIdAndUnKitchen(menuId);
		if (orderItemModels != null && orderItemModels.size() == 1) {
			return orderItemModels.get(0);
		}
		return null;
	}

	/**
	 * Filters the given list, not orderModels, keeping the lines whose kitchen time is empty or
	 * null.
	 */
	public static List<OrderModel> getOrdersByUnKitchen(List<OrderModel> orderItemModels) {
		List<OrderModel> orderModelsUnKitchen = new ArrayList<>();
		for (OrderModel orderItemModel : orderItemModels) {
			if (TextUtils.isEmpty(orderItemModel.getKitchenTime())) {
				orderModelsUnKitchen.add(orderItemModel);
			}
		}
		return orderModelsUnKitchen;
	}

	public static List<OrderModel> getOrdersByMenuIdAndUnKitchen(String menuId) {
		List<OrderModel> orderItemModels = new ArrayList<>();
		for (OrderModel orderItemModel : orderModels) {
			// The menu-id scans here and below call getGoods().getMenu_id() on every line, so each
			// line in orderModels needs goods that carry a menu id.
			if (orderItemModel.getGoods().getMenu_id().equals(menuId) && TextUtils.isEmpty(orderItemModel.getKitchenTime())) {
				orderItemModels.add(orderItemModel);
			}
		}
		return orderItemModels;
	}

	public static List<OrderModel> getOrdersByMenuIdAndKitchen(String menuId) {
		List<OrderModel> orderItemModels = new ArrayList<>();
		for (OrderModel orderItemModel : orderModels) {
			if (orderItemModel.getGoods().getMenu_id().equals(menuId) && !TextUtils.isEmpty(orderItemModel.getKitchenTime())) {
				orderItemModels.add(orderItemModel);
			}
		}
		return orderItemModels;
	}

	public static List<OrderModel> getOrdersByMenuId(String menuId) {
		List<OrderModel> orderItemModels = new ArrayList<>();
		for (OrderModel orderItemModel : orderModels) {
			if (orderItemModel.getGoods().getMenu_id().equals(menuId)) {
				orderItemModels.add(orderItemModel);
			}
		}
		return orderItemModels;
	}

	/**
	 * Removes only the first line with that id, stops right after the removal and returns the live
	 * list. Unlike removeOrder, it does not rebuild the category counts.
	 */
	public static List<OrderModel> removeOrdersByOrderModelId(long orderModelId) {
		for (OrderModel orderModel : orderModels) {
			if (orderModel.getOrderModelId() == orderModelId) {
				orderModels.remove(orderModel);
				break;
			}
		}
		return orderModels;
	}

	public static List<OrderModel> getOrders() {
		// Prints the list to standard output. The list returned is the live one, so callers that
		// change it change the shared order.
		System.out.println("orderModels=" + orderModels.toString());

		return orderModels;
	}

	public static List<OrderModel> getOrdersByCheckout() {
		// Collects the unstamped lines into a new list, in list order.
		List<OrderModel> orderModelsNew = new ArrayList<>();
		for (OrderModel orderModel : orderModels) {
			if (TextUtils.isEmpty(orderModel.getKitchenTime())) {
				orderModelsNew.add(orderModel);
			}
		}
		return orderModelsNew;
	}

	/**
	 * 根据orderId 获取订单
	 * 
	 * @param orderModelId
	 * @return
	 */
	public static List<OrderModel> getOrdersByCheckoutById(long orderModelId) {
		// Returns a list of at most one line, the first with that id, whatever its kitchen time.
		List<OrderModel> orderModelsNew = new ArrayList<>();
		for (OrderModel orderModel : orderModels) {
			if (orderModel.getOrderModelId() == orderModelId) {
				orderModelsNew.add(orderModel);
				break;
			}
		}
		return orderModelsNew;
	}

	public static List<OrderModel> getOrdersBycChecked() {
		// Collects the stamped lines only, the counterpart of getOrdersByCheckout.
		List<OrderModel> orderModelsNew = new ArrayList<>();
		for (OrderModel orderModel : orderModels) {
			if (!TextUtils.isEmpty(orderModel.getKitchenTime())) {
				orderModelsNew.add(orderModel);
			}
		}
		return orderModelsNew;
	}

	public static List<OrderModel> setOrdersByCheckout(String kitchenTime) {
		// Stamps each unstamped line with the given time; lines already stamped keep their earlier
		// time.
		for (int i = 0; i < orderModels.size(); i++) {
			if (TextUtils.isEmpty(orderModels.get(i).getKitchenTime())) {
				orderModels.get(i).setKitchenTime(kitchenTime);
			}
		}
		return orderModels;
	}

	/**
	 * Sets the kitchen time of the order with the same id
	 * 
	 * @param orderModel
	 * @param kitchenTime
	 * @return
	 */
	public static List<OrderModel> setOrdersByCheckoutById(OrderModel orderModel, String kitchenTime) {
		// Ids of zero or below are ignored. Otherwise the first line with the same id gets the new
		// time, whether it was stamped or not.
		if (orderModel != null && orderModel.getOrderModelId() > 0) {
			for (int i = 0; i < orderModels.size(); i++) {
				if (orderModels.get(i).getOrderModelId() == orderModel.getOrderModelId()) {
					orderModels.get(i).setKitchenTime(kitchenTime);
					break;
				}
			}
		}
		return orderModels;
	}

	public static void addOrder(OrderModel orderModel) {
		if (orderModel == null)
			return;
		// Clears the kitchen time first, so the line ends up unstamped whether it replaces a line
		// or is new.
		orderModel.setKitchenTime("");
		boolean isResetOrder = false;// 记录是否是重置order
		// A line with the same id is replaced in place and keeps its position; otherwise the new
		// line goes to the front. The category counts are rebuilt either way.
		for (int i = 0; i < OrderManage.orderModels.size(); i++) {
			if (OrderManage.orderModels.get(i).getOrderModelId() == orderModel.getOrderModelId()) {
				OrderManage.orderModels.set(i, orderModel);
				putOrderSelect();
				isResetOrder = true;
				break;
			}
		}
		if (!isResetOrder) {
			OrderManage.orderModels.add(0, orderModel);
			putOrderSelect();
		}
	}

	public static void addOrderByPos(OrderModel orderModel) {
		if (orderModel == null)
			return;
		// Unlike addOrder, this keeps the line's kitchen time and does not look for a line with
		// the same id.
		OrderManage.orderModels.add(0, orderModel);
		putOrderSelect();
	}

	public static void removeOrder(OrderModel orderModel) {
		if (orderModel == null)
			return;
		// Removes the first line with the same id and rebuilds the counts. If no line matches,
		// nothing changes.
		for (int i = 0; i < OrderManage.orderModels.size(); i++) {
			if (OrderManage.orderModels.get(i).getOrderModelId() == orderModel.getOrderModelId()) {
				OrderManage.orderModels.remove(i);
				removeOrderSelect();
				return;
			}
		}
	}

	public static List<OrderModel> removeOrder(int index) {
		// An empty list or a negative index leaves the list as it is. After a removal the category
		// counts are rebuilt.
		if (OrderManage.orderModels.size() > 0 && index >= 0) {
			orderModels.remove(index);
			removeOrderSelect();
		}
		return OrderManage.orderModels;
	}

	public static void upDataOrderItem(int i, OrderModel orderItemModel) {
		// Replaces by position without touching the kitchen time, unlike the overload below, which
		// clears it.
		OrderManage.orderModels.set(i, orderItemModel);
		putOrderSelect();
	}

	public static int upDataOrderItem(OrderModel orderModel) {
		if (orderModel == null)
			return -1;
		// Clears the kitchen time, then replaces the first line with the same id and returns its
		// index. A null line or an unknown id returns -1 and adds nothing.
		orderModel.setKitchenTime("");
		for (int i = 0; i < orderModels.size(); i++) {
			if (orderModels.get(i).getOrderModelId() == orderModel.getOrderModelId()) {
				OrderManage.orderModels.set(i, orderModel);
				putOrderSelect();
				return i;
			}
		}
		return -1;
	}

	public static int getOrderCountByQuantity() {
		// Sums the quantities, so negative lines lower the count; the overload below does the same
		// for a given list.
		int count = 0;
		for (OrderModel orderModel : orderModels) {
			count += orderModel.getQuantity();
		}
		return count;
	}

	public static int getOrderCountByQuantity(List<OrderModel> orderModels) {
		int count = 0;
		for (OrderModel orderModel : orderModels) {
			count += orderModel.getQuantity();
		}
		return count;
	}

	public static int getOrderCount() {
		return orderModels.size();
	}

	public static OrderModel getOrderModelById(long orderModelId) {
		for (OrderModel orderModel : orderModels) {
			if (orderModel.getOrderModelId() == orderModelId) {
				return orderModel;
			}
		}
		return null;
	}

	public static float getOrderTax(float total, float taxRate) {
		// taxRate is a percentage. Total times rate gives hundredths, which are rounded once and
		// divided by 100. Example: 20.00 at 8.875 gives 177.5, rounded to 178, so the tax is 1.78.
		int taxMl = Math.round(total * taxRate);
		float taxLast = (float) taxMl / (float) 100;

		return taxLast;
	}

	/**
	 * orderPrice
	 *
	 * @return
	 */
	public static float getOrderTotal() {
		// Adds the line totals as floats and rounds only the sum to cents.
		float total = 0;
		for (OrderModel orderModel : orderModels) {
			total += getItemOrderTotal(orderModel);
		}
		int totalInt = Math.round(total * 100);
		float totalLast = (float) totalInt / (float) 100;
		return totalLast;
	}

	/**
	 * order total of the given items
	 *
	 * @return
	 */
	public static float getOrderTotal(List<OrderModel> orderModels) {
		// Works like getOrderTotal() but over the given list, and skips null entries.
		float total = 0;
		for (OrderModel orderModel : orderModels) {
			if (orderModel != null) {
				total += getItemOrderTotal(orderModel);
			}

		}
		int totalInt = Math.round(total * 100);
		float totalLast = (float) totalInt / (float) 100;
		return totalLast;
	}

	/**
	 * Single item total definition
	 * 
	 * @param orderModel
	 * @return
	 */
	public static float getItemOrderTotal(OrderModel orderModel) {
		// A line with a size model is priced from the size price plus its options and never adds
		// the goods' real price. A line without one uses real price plus options. The sum is
		// multiplied by quantity and rounded to cents. Example: real price "5.50" plus one option
		// at "1.00" with app quantity 2, at quantity 3, gives (5.50 + 2.00) × 3 = 22.50. If the
		// size model has no size price, the size part counts as zero.
		int ordermount = orderModel.getQuantity();
		float optionTotal = 0;// option，price*quantity toal

		float menuSizeTotal = 0;
		if (orderModel.getMenuSizeModel() != null && orderModel.getMenuSizeModel().getSize_price() != null) {
			menuSizeTotal = Float.parseFloat(orderModel.getMenuSizeModel().getSize_price());
		}

		// Each option group holds a map of chosen values. Each value adds its price times its own
		// app quantity; the line quantity is applied only in the final multiply.
		if (orderModel.getOptionsMap() != null && orderModel.getOptionsMap().size() > 0) {
			for (Entry<String, OptionMapModel> optionModelItem : orderModel.getOptionsMap().entrySet()) {
				Map<String, OptionValue> optionValueMap = optionModelItem.getValue().getOptionValueMap();
				for (Entry<String, OptionValue> optionValueItem : optionValueMap.entrySet()) {
					float itemPrice = Float.parseFloat(optionValueItem.getValue().getPrice());
					int itemCounter = optionValueItem.getValue().getApp_quantity();
					optionTotal += itemPrice * itemCounter;
				}
			}
		}
		float menuPrice;
		if (orderModel.getMenuSizeModel() != null) {
			menuPrice = menuSizeTotal + optionTotal;
		} else {
			menuPrice = menuSizeTotal + optionTotal + Float.parseFloat(orderModel.getGoods().getReal_price());
		}
		int menuPriceInt = Math.round((menuPrice * ordermount * 100));

		float menuPriceLast = (float) menuPriceInt / (float) 100;
		return menuPriceLast;
	}

	/**
	 * Option price
	 * 
	 * @param orderModel
	 * @param optionValue
	 * @return
	 */
	public static float getItemOrderOptionTotal(OrderModel orderModel, OptionValue optionValue) {
		// Multiplies line quantity, option count and option price, then rounds to cents. Example:
		// quantity 2, count 3 and price "0.50" give 3.00.
		int ordermount = orderModel.getQuantity();
		int itemCounter = optionValue.getApp_quantity();
		float optionTotal = 0;// option，price*quantity toal
		int priceround = Math.round(ordermount * itemCounter * Float.valueOf(optionValue.getPrice()) * 100);
		optionTotal = (float) priceround / (float) 100;
		return optionTotal;
	}

	/**
	 * Item size total definition
	 * 
	 * @param orderItemModel
	 * @param menuSizeModel
	 * @return
	 */
	public static float getItemOrderMenuSizeTotal(OrderModel orderItemModel, MenuSizeModel menuSizeModel) {
		int ordermount = orderItemModel.getQuantity();
		float price_menuSize;
		// A null size price gives 0.00; otherwise the result is quantity times size price, rounded
		// to cents.
		if (menuSizeModel.getSize_price() == null) {
			price_menuSize = 0.00f;
		} else {
			price_menuSize = ordermount * Float.valueOf(menuSizeModel.getSize_price());
		}
		int priceround = Math.round(price_menuSize * 100);
		float price_menuSizeLast = (float) priceround / (float) 100;
		return price_menuSizeLast;
	}

	public static float getTotal(String taxRate) {
		// taxRate is a percentage held in a decimal string and is parsed here. The tax is taken on
		// the already rounded order total, and the sum is rounded again. Example: 20.00 and
		// "8.875" give 1.78 of tax and 21.78 in all.
		float orderTotal = getOrderTotal();
		float tax = getOrderTax(orderTotal, Float.valueOf(taxRate));
		int totalInt = Math.round((orderTotal + tax) * 100);
		float totalLast = (float) totalInt / (float) 100;
		return totalLast;
	}

	/**
	 * order total with items checked
	 * 
	 * @return
	 */
	public static float getOrderTotalByChecked(List<OrderModel> orderModels) {
		// Only the stamped lines of the given list count toward the sum.
		float total = 0;
		for (OrderModel orderModel : orderModels) {
			if (!TextUtils.isEmpty(orderModel.getKitchenTime())) {
				total += getItemOrderTotal(orderModel);
			}
		}
		int totalCheckInt = Math.round(total * 100);
		float totalCheckLast = (float) totalCheckInt / (float) 100;
		return totalCheckLast;
	}

	/**
	 * order total with items checked, include tax
	 * 
	 * @return
	 */
	public static float getTotalByChecked(List<OrderModel> orderModels, String taxRate) {
		// Adds tax at the given percentage to the stamped subtotal, then rounds the sum to cents.
		float orderTotal = getOrderTotalByChecked(orderModels);
		float tax = getOrderTax(orderTotal, Float.valueOf(taxRate));
		float total = orderTotal + tax;
		int totalInt = Math.round(total * 100);
		float totalLast = (float) totalInt / (float) 100;
		return totalLast;
	}

	/**
	 * Menu price times quantity
	 *
	 * @return
	 */
	public static float getItemOrderPrice(OrderModel orderModel) {
		// Uses the goods' real price only; options and size are ignored.
		int ordermount = orderModel.getQuantity();
		int price = Math.round((Float.valueOf(orderModel.getGoods().getReal_price()) * ordermount * 100));
		float priceLast = (float) price / (float) 100;
		return priceLast;
	}

	/**
	 * Option price times count
	 *
	 * @return
	 */
	public static float getItemOrderOptionPrice(String price, int itemCounter) {
		// Multiplies the price string by the count and rounds to cents. No line quantity is
		// applied here.
		float menuPrice = Float.valueOf(price);
		int menuPriceInt = Math.round(menuPrice * itemCounter * 100);
		float menuPriceLast = (float) menuPriceInt / (float) 100;
		return menuPriceLast;
	}

	public static Map<String, Map<String, Integer>> getOrderCategorySelectMap() {
		return orderCategorySelectMap;
	}

	/**
	 * Rebuilds the map from nothing on each call, so when it returns the map matches orderModels.
	 * Quantities of lines with the same menu id add up, negative ones included. Example: two lines
	 * of menu "m1" in category "c1" with quantities 2 and 1 give {"c1": {"m1": 3}}.
	 */
	public static void putOrderSelect() {
		orderCategorySelectMap.clear();
		for (OrderModel orderModel : orderModels) {
			Map<String, Integer> orderset = orderCategorySelectMap.get(orderModel.getGoods().getCategory_id());
			if (orderset == null) {
				orderset = new HashMap<String, Integer>();
			}
			if (orderset.get(orderModel.getGoods().getMenu_id()) != null) {
				int count = orderset.get(orderModel.getGoods().getMenu_id()) + orderModel.getQuantity();
				orderset.put(orderModel.getGoods().getMenu_id(), count);
			} else {
				orderset.put(orderModel.getGoods().getMenu_id(), orderModel.getQuantity());
			}
			orderCategorySelectMap.put(orderModel.getGoods().getCategory_id(), orderset);
		}
	};

	public static void removeOrderSelect() {
		// Removal uses the same full rebuild as addition.
		putOrderSelect();
	};

	/**
	 * The getLocal methods repeat the count and total logic over a given list instead of
	 * orderModels.
	 */
	public static int getLocalOrderCountByQuantity(List<OrderModel> orderItemModels) {
		int count = 0;
		for (OrderModel orderModel : orderItemModels) {
			count += orderModel.getQuantity();
		}
		return count;
	}

	public static float getLocalOrderTotal(List<OrderModel> orderItemModels) {
		float total = 0;
		for (OrderModel orderModel : orderItemModels) {
			total += getItemOrderTotal(orderModel);
		}
		int totalInt = Math.round((total * 100));
		float totalLast = (float) totalInt / (float) 100;
		return totalLast;
	}

	public static float getLocalTotal(String taxRate, List<OrderModel> orderItemModels) {
		// Uses the same two-step rounding as getTotal, over the given list.
		float orderTotal = getLocalOrderTotal(orderItemModels);
		float tax = getOrderTax(orderTotal, Float.valueOf(taxRate));
		int totalInt = Math.round((orderTotal + tax) * 100);
		float totalLast = (float) totalInt / (float) 100;
		return totalLast;
	}

	public static boolean isPosMenuAdd(int logId) {

		// Returns true when no line's log id equals the decimal form of logId. Each line needs a
		// non-null log id for the comparison.
		for (OrderModel orderModel : orderModels) {
			if (orderModel.getLog_id().equals(String.valueOf(logId))) {
				return false;
			}
		}
		return true;
	}

	public static List<OrderModel> getPositiveOrders() {

		List<OrderModel> results = new ArrayList<>();
		for (OrderModel orderModel : orderModels) {
			// Keeps lines whose quantity is above zero.
			if (orderModel.getQuantity() > 0) {
				results.add(orderModel);
			}
		}
		return results;
	}

	public static List<OrderModel> getNegativeOrders() {

		List<OrderModel> results = new ArrayList<>();
		for (OrderModel orderModel : orderModels) {
			// Zero quantity counts as negative here, so each line lands in exactly one of the two
			// lists.
			if (orderModel.getQuantity() <= 0) {
				results.add(orderModel);
			}
		}
		return results;
	}

	public static List<OrderModel> getBooleOrders() {
		List<OrderModel> results = new ArrayList<>();
		List<OrderModel> positiveOrders = getPositiveOrders();
		List<OrderModel> negativeOrders = getNegativeOrders();
		// The descending comparators make map iteration run from the highest id down. That sets
		// both the order of matching and the order of the result.
		Map<Long, OrderModel> positiveMap = new TreeMap<>(new Comparator<Long>() {
			@Override
			public int compare(Long obj1, Long obj2) {
				// 降序排序
				return obj2.compareTo(obj1);
			}
		});
		Map<Long, OrderModel> negativeMap = new TreeMap<>(new Comparator<Long>() {
			@Override
			public int compare(Long obj1, Long obj2) {
				// 降序排序
				return obj2.compareTo(obj1);
			}
		});
		for (OrderModel orderModel : positiveOrders) {
			positiveMap.put(orderModel.getOrderModelId(), orderModel);
		}
		for (OrderModel orderModel : negativeOrders) {
			negativeMap.put(orderModel.getOrderModelId(), orderModel);
		}
		for (OrderModel orderModel : negativeOrders) {
			if (orderModel.getOrderModelId() > 0 && positiveMap.get(orderModel.getOrderModelId()) != null) {
				OrderModel positiveOrderModel = positiveMap.get(orderModel.getOrderModelId());
				// A zero sum drops both lines to zero. A positive sum leaves the remainder on the
				// positive line and sets the negative line to zero.
				if (positiveOrderModel.getQuantity() + orderModel.getQuantity() == 0) {
					positiveOrderModel.setQuantity(0);
					positiveMap.put(orderModel.getOrderModelId(), positiveOrderModel);

					orderModel.setQuantity(0);
					negativeMap.put(orderModel.getOrderModelId(), orderModel);
				} else if (positiveOrderModel.getQuantity() + orderModel.getQuantity() > 0) {
					positiveOrderModel.setQuantity(positiveOrderModel.getQuantity() + orderModel.getQuantity());
					positiveMap.put(orderModel.getOrderModelId(), positiveOrderModel);

					orderModel.setQuantity(0);
					negativeMap.put(orderModel.getOrderModelId(), orderModel);
				} else if (positiveOrderModel.getQuantity() + orderModel.getQuantity() < 0) {
					positiveOrderModel.setQuantity(0);
					positiveMap.put(orderModel.getOrderModelId(), positiveOrderModel);

					orderModel.setQuantity(orderModel.getQuantity() + positiveOrderModel.getQuantity());
					negativeMap.put(orderModel.getOrderModelId(), orderModel);
				}
				break;
			} else {

				// When no positive lines exist, the positive lines with quantity above zero are
				// returned at once and the rest of the loop is skipped.
				if (negativeMap.size() == 0 || positiveMap.size() == 0) {
					for (Entry<Long, OrderModel> entry : positiveMap.entrySet()) {
						if (entry.getValue().getQuantity() > 0) {
							results.add(entry.getValue());
						}
					}
					return results;
				}
				// A negative line whose id is not positive ends the netting loop; lines after it
				// are not processed.
				if (orderModel.getOrderModelId() <= 0) {
					break;
				}
				// Only the first positive line with the same menu id is netted; the inner break
				// stops the search there.
				for (Entry<Long, OrderModel> entry : positiveMap.entrySet()) {
					OrderModel positiveOrderModel = entry.getValue();
					if (positiveOrderModel.getGoods().getMenu_id().equals(orderModel.getGoods().getMenu_id())) {
						if (positiveOrderModel.getQuantity() + orderModel.getQuantity() == 0) {
							positiveOrderModel.setQuantity(0);
							positiveMap.put(positiveOrderModel.getOrderModelId(), positiveOrderModel);

							orderModel.setQuantity(0);
							negativeMap.put(orderModel.getOrderModelId(), orderModel);
						} else if (positiveOrderModel.getQuantity() + orderModel.getQuantity() > 0) {
							positiveOrderModel.setQuantity(positiveOrderModel.getQuantity() + orderModel.getQuantity());
							positiveMap.put(positiveOrderModel.getOrderModelId(), positiveOrderModel);

							orderModel.setQuantity(0);
							negativeMap.put(orderModel.getOrderModelId(), orderModel);
						} else if (positiveOrderModel.getQuantity() + orderModel.getQuantity() < 0) {
							positiveOrderModel.setQuantity(0);
							positiveMap.put(positiveOrderModel.getOrderModelId(), positiveOrderModel);

							orderModel.setQuantity(orderModel.getQuantity() + positiveOrderModel.getQuantity());

							negativeMap.put(orderModel.getOrderModelId(), orderModel);
						}
						break;
					}
				}
			}
		}
		// Lines netted down to zero are left out of the result.
		for (Entry<Long, OrderModel> entry : positiveMap.entrySet()) {
			if (entry.getValue().getQuantity() > 0) {
				results.add(entry.getValue());
			}
		}

		System.out.println(orderModels.toString());
		return results;
	}

	public static Boolean isOptionAndMenuModel(OrderModel orderModel) {
		// Because && binds tighter than ||, this is true when the line has options, or when it has
		// both a non-empty size name and a size model.
		if (orderModel.getMenu_options() != null && orderModel.getMenu_options().size() != 0 || !TextUtils.isEmpty(orderModel.getMenu_size()) && orderModel.getMenuSizeModel() != null) {
			return true;
		}
		return false;
	}

	public static int getReviseQuantity(List<OrderModel> orderItemModels) {
		// getReviseQuantity sums quantities. getReviseItemOrderTotal below sums line totals and
		// does not round the sum to cents.
		int count = 0;
		for (OrderModel orderModel : orderItemModels) {
			count += orderModel.getQuantity();
		}
		return count;
	}

	public static float getReviseItemOrderTotal(List<OrderModel> orderItemModels) {
		float total = 0;
		for (OrderModel orderModel : orderItemModels) {
			total += getItemOrderTotal(orderModel);
		}
		return total;
	}

	/***********************************************************
	 * 
	 * 
	 * set service charge
	 * 
	 * 
	 ***********************************************************/
	public static OrderServiceChargeModel setOrderServiceChargeModel(String action, String rate, String amount) {
		// Creates the settings object if init left it null, then overwrites all three fields.
		if (orderServiceChargeModel == null) {
			orderServiceChargeModel = new OrderServiceChargeModel();
		}
		orderServiceChargeModel.setAction(action);
		orderServiceChargeModel.setRate(rate);
		orderServiceChargeModel.setAmount(amount);
		return orderServiceChargeModel;
	}

	public static OrderServiceChargeModel getOrderServiceCharge() {
		// Returns the settings only when action, amount and rate are all non-empty; otherwise it
		// returns null.
		if (orderServiceChargeModel != null && !TextUtils.isEmpty(orderServiceChargeModel.getAction()) && !TextUtils.isEmpty(orderServiceChargeModel.getAmount()) && !TextUtils.isEmpty(orderServiceChargeModel.getRate())) {
			return orderServiceChargeModel;
		} else
			return null;
	}

	public static int orderServiceChargeModelType(OrderServiceChargeModel orderServiceCharge) {
		// Needs all three fields non-empty and the action equal to SERVICE_CHARGE. Rate is checked
		// before amount, so a positive rate wins even when an amount is set. Example: rate "10"
		// with amount "5" gives SERVICE_CHARGE_RATE, and "0" with "0" gives SERVICE_CHARGE_CANCEL.
		// A rate or amount that is not a number makes parseFloat throw.
		if (orderServiceCharge != null && !TextUtils.isEmpty(orderServiceCharge.getAction()) && !TextUtils.isEmpty(orderServiceCharge.getAmount()) && !TextUtils.isEmpty(orderServiceCharge.getRate())) {
			if (orderServiceCharge.getAction().equals(SERVICE_CHARGE)) {
				if (Float.parseFloat(orderServiceCharge.getRate()) > 0.00f) {
					return ORDER_SERVICE_CHARGE.SERVICE_CHARGE_RATE.ordinal();
				} else if (Float.parseFloat(orderServiceCharge.getAmount()) > 0.00f) {
					return ORDER_SERVICE_CHARGE.SERVICE_CHARGE_AMOUNT.ordinal();
				} else if (Float.parseFloat(orderServiceCharge.getRate()) == 0.00f && Float.parseFloat(orderServiceCharge.getAmount()) == 0.00f) {
					return ORDER_SERVICE_CHARGE.SERVICE_CHARGE_CANCEL.ordinal();
				} else {
					return ORDER_SERVICE_CHARGE.SERVICE_CHARGE_CANCEL.ordinal();
				}
			} else {
				return ORDER_SERVICE_CHARGE.SERVICE_CHARGE_CANCEL.ordinal();
			}
		} else
			return ORDER_SERVICE_CHARGE.SERVICE_CHARGE_CANCEL.ordinal();
	}

	public static Float getServiceChargeByRate(float bill, float rate) {
		// rate is a percentage. Bill times rate gives hundredths, which are rounded and divided by
		// 100. Example: 45.60 at 10 gives 456, so the charge is 4.56.
		int total = Math.round(bill * rate);
		float totalFloat = (float) total / (float) 100;
		return totalFloat;
	}

	/**
	 * ***********************************************************
	 *
	 * set discount
	 *
	 *
	 ***********************************************************
	 */
	public static OrderDiscountModel setOrderDiscountModel(String action, String rate, String amount) {
		// Creates the settings object when it is null, then stores the given action, rate and
		// amount.
		if (orderDiscountModel == null) {
			orderDiscountModel = new OrderDiscountModel();
			orderDiscountModel.setRate("0");
			orderDiscountModel.setAmount("0");
		}
		orderDiscountModel.setAction(action);
		orderDiscountModel.setRate(rate);
		orderDiscountModel.setAmount(amount);
		return orderDiscountModel;
	}

	public static OrderDiscountModel getOrderDiscountModel() {
		return orderDiscountModel;
	}

	public static Float getDiscountByRate(float bill, float rate) {
		// Uses the same arithmetic as getServiceChargeByRate. Example: 30.00 at 15 gives 450, so
		// the discount is 4.50.
		int total = Math.round(bill * rate);
		float totalFloat = (float) total / (float) 100;
		return totalFloat;
	}

	/**
	 * ***********************************************************
	 *
	 *
	 * bigDecimal Price, item tax kept to 4 decimals
	 * 
	 * 
	 ***********************************************************
	 * 
	 * @param orderModel
	 * @return
	 */
	public static float getOrderItemTaxReserved4ByDecimal(OrderModel orderModel, float taxRate) {

		// String.valueOf turns the float into its shortest decimal string, so BigDecimal starts
		// from 10.99 rather than from the float's binary value. A non-empty tax percentage on the
		// goods replaces the taxRate argument for this line.
		BigDecimal bDecSet1 = new BigDecimal(String.valueOf(getItemOrderTotal(orderModel)));
		// 设计taxRate
		if (!TextUtils.isEmpty(orderModel.getGoods().getTax_percentage())) {
			taxRate = Float.parseFloat(orderModel.getGoods().getTax_percentage());
		}
		BigDecimal bDecTaxRate = new BigDecimal(String.valueOf(taxRate));
		BigDecimal bdTax = bDecSet1.multiply(bDecTaxRate);
		// Divides the percentage product by 100 and keeps 4 decimals, rounding half up. Example:
		// 10.99 at 8.875 gives 97.53625, which becomes 0.9754.
		bdTax = bdTax.divide(BigDecimal.valueOf(100), 4, RoundingMode.HALF_UP);

		System.out.println("itemTaxDec=" + bdTax.floatValue());
		return bdTax.floatValue();
	}

	/**
	 * 
	 * tax on the item total minus its discount
	 * 
	 * @param orderModel
	 * @param taxRate
	 * @param discountRate
	 * @return
	 */
	public static float getOrderItemTaxByDiscountReserved4ByDecimal(OrderModel orderModel, float taxRate, float discountRate) {

		// The taxable base is the line total minus its own four-decimal discount, subtracted as
		// floats. Example: 10.00 with a 10 percent discount leaves 9.0; at 8.875 that gives
		// 79.875, which divided by 100 and rounded half up is 0.7988. The goods' tax percentage
		// replaces taxRate as in the method above.
		BigDecimal bDecSet1 = new BigDecimal(String.valueOf(getItemOrderTotal(orderModel) - getOrderItemDiscountReserved4ByDecimal(orderModel, discountRate)));
		// 设计taxRate
		if (!TextUtils.isEmpty(orderModel.getGoods().getTax_percentage())) {
			taxRate = Float.parseFloat(orderModel.getGoods().getTax_percentage());
		}
		BigDecimal bDecTaxRate = new BigDecimal(String.valueOf(taxRate));
		BigDecimal bdTax = bDecSet1.multiply(bDecTaxRate);
		bdTax = bdTax.divide(BigDecimal.valueOf(100), 4, RoundingMode.HALF_UP);
		System.out.println("itemTaxDec=" + bdTax.floatValue());
		return bdTax.floatValue();
	}

	public static float getOrderItemDiscountReserved4ByDecimal(OrderModel orderModel, float discountRate) {

		// discountRate is a percentage. The line total times the rate, divided by 100, is kept to
		// four decimals, rounding half up. Example: 10.00 at 10 gives 1.0000.
		BigDecimal bDecSet1 = new BigDecimal(String.valueOf(getItemOrderTotal(orderModel)));

		BigDecimal bDecDiscountRate = new BigDecimal(String.valueOf(discountRate));
		BigDecimal bdDiscount = bDecSet1.multiply(bDecDiscountRate);
		bdDiscount = bdDiscount.divide(BigDecimal.valueOf(100), 4, RoundingMode.HALF_UP);

		System.out.println("discountDec=" + bdDiscount.floatValue());
		return bdDiscount.floatValue();
	}

	/**
	 * set all item price
	 * 
	 * @param orderHasItems
	 * @return
	 */
	public static OrderAllItemPriceModel getAllItemPrice(List<OrderModel> orderHasItems, float taxRate, float tip, boolean isTaxAfterDiscount, OrderDiscountModel orderDiscount, OrderServiceChargeModel orderServiceCharge) {
		// The subtotal comes from getOrderTotal over the given lines. The try reads the discount
		// and service charge settings. Any exception there, such as a null settings object or a
		// field that is not a number, leaves both at zero, even if the discount was already read.
		// The finally always runs, so the returned model is filled in either way.
		float subtotal = getOrderTotal(orderHasItems);
		float discount = 0.00f;
		float serviceCharge = 0.00f;
		float tax = 0.00f;
		int orderServiceChargeTag = ORDER_SERVICE_CHARGE.SERVICE_CHARGE_CANCEL.ordinal();
		int orderDiscountTag = ORDER_DISCOUNT.DISCOUNT_CANCEL.ordinal();

		OrderAllItemPriceModel orderAllItemPriceModel = new OrderAllItemPriceModel();

		orderAllItemPriceModel.setTip(tip);
		orderAllItemPriceModel.setTaxRate(taxRate);
		float unroundedServiceCharge = 0.00f;
		try {
			// A positive rate records the rate and sums the four-decimal discount of each line.
			// Otherwise the amount string is used as given, sign included.
			if (Float.parseFloat(orderDiscount.getRate()) > 0.00f) {
				float discountRate = Float.parseFloat(orderDiscount.getRate());
				orderAllItemPriceModel.setDiscountRate(discountRate);
				discount = 0.00f;
				for (OrderModel orderModel : orderHasItems) {
					discount += getOrderItemDiscountReserved4ByDecimal(orderModel, discountRate);
				}
			} else {
				discount = Float.parseFloat(orderDiscount.getAmount());
			}
			float serviceChargeRate = 0.00f;
			// A rate-based service charge is taken on the full subtotal, before any discount.
			if (Float.parseFloat(orderServiceCharge.getRate()) > 0.00f) {
				serviceChargeRate = Float.parseFloat(orderServiceCharge.getRate());
				orderAllItemPriceModel.setServiceChargeRate(serviceChargeRate);
				unroundedServiceCharge = getServiceChargeByRate(subtotal, serviceChargeRate);
			} else {
				if (Float.parseFloat(orderServiceCharge.getAmount()) > 0.00f) {
					unroundedServiceCharge = Float.parseFloat(orderServiceCharge.getAmount());
				} else {
					unroundedServiceCharge = 0.00f;
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
			// discount and service charge fall back to zero
			discount = 0.00f;
			unroundedServiceCharge = 0.00f;
		} finally {
			BigDecimal taxTotal_ByDecimal = new BigDecimal("0.0000");
			// The discount tag depends on whether a rate was recorded above; a non-zero discount
			// without a rate is tagged as an amount. The service charge tag is set only for a
			// positive charge.
			if (discount != 0.00f)
				orderDiscountTag = (orderAllItemPriceModel.getDiscountRate() > 0.00f ? ORDER_DISCOUNT.DISCOUNT_RATE : ORDER_DISCOUNT.DISCOUNT_AMOUNT).ordinal();
			if (unroundedServiceCharge > 0.00f)
				orderServiceChargeTag = (orderAllItemPriceModel.getServiceChargeRate() > 0.00f ? ORDER_SERVICE_CHARGE.SERVICE_CHARGE_RATE : ORDER_SERVICE_CHARGE.SERVICE_CHARGE_AMOUNT).ordinal();

			// Tax is summed line by line at four decimals. Only tax after discount with a rate
			// discount uses the discounted base, so an amount discount never lowers the taxable
			// base. An empty list leaves the tax at zero.
			if (!isTaxAfterDiscount) {// tax before discount
				for (OrderModel orderModelItem : orderHasItems) {
					taxTotal_ByDecimal = taxTotal_ByDecimal.add(new BigDecimal(String.valueOf(getOrderItemTaxReserved4ByDecimal(orderModelItem, taxRate))));
					tax = taxTotal_ByDecimal.floatValue();
				}
			} else if (isTaxAfterDiscount && orderDiscountTag == ORDER_DISCOUNT.DISCOUNT_RATE.ordinal()) {// tax after discount
				for (OrderModel orderModelItem : orderHasItems) {
					taxTotal_ByDecimal = taxTotal_ByDecimal.add(new BigDecimal(String.valueOf(getOrderItemTaxByDiscountReserved4ByDecimal(orderModelItem, taxRate,
							orderAllItemPriceModel.getDiscountRate()))));
					tax = taxTotal_ByDecimal.floatValue();
				}
			} else {// default
				for (OrderModel orderModelItem : orderHasItems) {
					taxTotal_ByDecimal = taxTotal_ByDecimal.add(new BigDecimal(String.valueOf(getOrderItemTaxReserved4ByDecimal(orderModelItem, taxRate))));
					tax = taxTotal_ByDecimal.floatValue();
				}
			}

			// Example: subtotal 20.00, a 10 percent service charge of 2.00, a 10 percent discount
			// of 2.00, and tax at 8.875 of 1.7750, rounded to 1.78. With no tip the total is 20.00
			// + 2.00 - 2.00 + 1.78 = 21.78.
			subtotal = round(String.valueOf(subtotal), 2);
			serviceCharge = round(String.valueOf(unroundedServiceCharge), 2);
			discount = round(String.valueOf(discount), 2);
			tax = round(String.valueOf(tax), 2);
			tip = round(String.valueOf(tip), 2);

			// Each part is rounded to cents before summing, so the total matches the sum of the
			// displayed figures. Tax is added up at four decimals per item and rounded only once,
			// which keeps per-item rounding from piling up. The discount is taken off whatever its
			// sign: a rate discount comes out positive, an amount from the POS is kept negative.
			float total = round(String.valueOf((BigDecimal.valueOf(subtotal).add(BigDecimal.valueOf(serviceCharge))).subtract(BigDecimal.valueOf(Math.abs(discount))).add(BigDecimal.valueOf(tax)).add(BigDecimal.valueOf(tip)).floatValue()), 2);

			orderAllItemPriceModel.setOrderDiscountTag(orderDiscountTag);
			orderAllItemPriceModel.setOrderServiceChargeTag(orderServiceChargeTag);
			orderAllItemPriceModel.setTaxAfterDiscount(isTaxAfterDiscount);

			orderAllItemPriceModel.setSubtotal(subtotal);
			orderAllItemPriceModel.setDiscount(discount);
			orderAllItemPriceModel.setServiceCharge(serviceCharge);
			orderAllItemPriceModel.setTax(tax);
			orderAllItemPriceModel.setTotal(total);
		}
		return orderAllItemPriceModel;
	}

	public static float round(String input, int num) {
		// Rounds the decimal string to num places, half up, then converts it to float. Example:
		// "2.345" with 2 gives 2.35. A string BigDecimal cannot parse throws
		// NumberFormatException.
		BigDecimal bDec1 = new BigDecimal(input);
		BigDecimal bDec2 = bDec1.setScale(num, RoundingMode.HALF_UP);
		return bDec2.floatValue();
	}

	public static OrderAllItemPriceModel getAllItemPrice(List<OrderModel> orderHasItems, float taxRate, float tip, boolean isTaxAfterDiscount) {
		// Passes null for both settings, so reading them in the try throws, and the discount and
		// service charge come out as zero.
		return getAllItemPrice(orderHasItems, taxRate, tip, isTaxAfterDiscount, null, null);
	}

	/**
	 * according to language to show menuName
	 *
	 * @param context
	 * @param menuModel
	 * @return
	 */
	public static String getMenuNameByLanguage(Context context, MenuModel menuModel) {
		// English picks the first name and Chinese the second. Any other language, or an empty
		// second name, falls back to the first name. The language is read from preferences before
		// the null check.
		String menu_name = "";
		int language = SpImp.getInstance(context).getMenuLanguage();
		if (menuModel == null) {
			return "";
		}
		if (language == SpPublic.MENU_LANGUAGE_STATE.English.ordinal()) {
			menu_name = menuModel.getMenu_name();
		} else if (language == SpPublic.MENU_LANGUAGE_STATE.Chinese.ordinal()) {
			menu_name = menuModel.getMenu_name2();
		}

		if (TextUtils.isEmpty(menu_name)) {
			menu_name = menuModel.getMenu_name();
		}
		return menu_name;
	}

	/**
	 * according to language to show optionValueName
	 *
	 * @param context
	 * @param optionValue
	 * @return
	 */
	public static String getMenuOptionNameByLanguage(Context context, OptionValue optionValue) {
		// Applies the same language rule to option value names.
		String menu_option_name = "";
		int language = SpImp.getInstance(context).getMenuLanguage();
		if (optionValue == null) {
			return "";
		}
		if (language == SpPublic.MENU_LANGUAGE_STATE.English.ordinal()) {
			menu_option_name = optionValue.getValue();
		} else if (language == SpPublic.MENU_LANGUAGE_STATE.Chinese.ordinal()) {
			menu_option_name = optionValue.getValue2();
		}

		if (TextUtils.isEmpty(menu_option_name)) {
			menu_option_name = optionValue.getValue();
		}
		return menu_option_name;
	}

	/**
	 * according to language to show category menuName
	 *
	 * @param context
	 * @param categoryModel
	 * @return
	 */
	public static String getCategoryNameByLanguage(Context context, CategoryModel categoryModel) {
		// Applies the same language rule to category names.
		String category_name = "";
		int language = SpImp.getInstance(context).getMenuLanguage();
		if (categoryModel == null) {
			return "";
		}
		if (language == SpPublic.MENU_LANGUAGE_STATE.English.ordinal()) {
			category_name = categoryModel.getCategory_name();
		} else if (language == SpPublic.MENU_LANGUAGE_STATE.Chinese.ordinal()) {
			category_name = categoryModel.getCategory_name2();
		}

		if (TextUtils.isEmpty(category_name)) {
			category_name = categoryModel.getCategory_name();
		}
		return category_name;
	}

	/**
	 * 获取order根据 orderId，order is unfinishedkitchen
	 * 
	 * @param orderModelId
	 * @return
	 */
	public static OrderModel getOrderByStock(long orderModelId) {

		// Finds only an unstamped line with that id; a stamped line with the same id gives null.
		OrderModel orderModel = null;
		for (OrderModel orderModel1 : orderModels) {
			if (TextUtils.isEmpty(orderModel1.getKitchenTime()) && orderModel1.getOrderModelId() == orderModelId) {
				orderModel = orderModel1;
				break;
			}
		}
		return orderModel;
	}

	/**
	 * 根据id 移除对象
	 * 
	 * @param orderModelId
	 */
	public static void removeOrderByStock(long orderModelId) {

		// Removes only an unstamped line with that id and rebuilds the counts, leaving stamped
		// lines in place. The loop breaks right after the removal.
		for (OrderModel orderModel1 : orderModels) {
			if (TextUtils.isEmpty(orderModel1.getKitchenTime()) && orderModel1.getOrderModelId() == orderModelId) {
				orderModels.remove(orderModel1);
				putOrderSelect();
				break;
			}
		}
	}
}
