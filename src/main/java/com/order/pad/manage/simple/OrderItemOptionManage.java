package com.order.pad.manage.simple;

import com.order.pad.model.MenuSizeModel;
import com.order.pad.model.OptionValueByOptionId;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The choices made on a simple-mode dish screen, looked up by the option grids: the chosen option
 * values by option_value_id, and the chosen size.
 */
public class OrderItemOptionManage {

	private static final String MENU_SIZE = "Menu Size";

	private static Map<String, OptionValueByOptionId> optionValueMap = new HashMap<>();
	private static MenuSizeModel optionMenuSize;

	public static void init() {
		optionValueMap.clear();
		optionMenuSize = null;
	}

	/**
	 * Replaces the choices with the screen's list. A "Menu Size" entry gives the size; every other
	 * entry is an option value.
	 */
	public static void setOptionValueList(List<OptionValueByOptionId> optionValueList) {
		init();
		if (optionValueList == null) {
			return;
		}
		for (OptionValueByOptionId item : optionValueList) {
			if (MENU_SIZE.equals(item.getDisplay_type())) {
				optionMenuSize = item.getMenuSizeModel();
			} else if (item.getOptionValue() != null) {
				optionValueMap.put(item.getOptionValue().getOption_value_id(), item);
			}
		}
	}

	public static Map<String, OptionValueByOptionId> getOptionValueMap() {
		return optionValueMap;
	}

	public static MenuSizeModel getOptionMenuSize() {
		return optionMenuSize;
	}
}
