/*
 * Formats float amounts as strings with exactly two decimals.
 */
package com.order.pad.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class MyUtils {

	/**
	 * Money as shown to the guest: two decimals, half up, from the float's short decimal form
	 * (2.5 gives "2.50", 1.005 gives "1.01").
	 */
	public static String Format(float value) {
		// String.valueOf yields the short decimal "1.005". new BigDecimal(1.005f) would hold a
		// value just below it and round to 1.00.
		return new BigDecimal(String.valueOf(value)).setScale(2, RoundingMode.HALF_UP).toPlainString();
	}
}
