/*
 * Two settings enums: who chooses between dine-in and take-out, and which language's menu name the
 * screens show.
 */
package com.order.pad.sp;

/**
 * Values stored by ordinal in SpImp. The ordinal is what is saved, so the order of the constants
 * must not change.
 */
public class SpPublic {

	/** Who picks dine-in or take-out: the customer on the home screen, or the merchant in App Setting. */
	public enum EAT_MODE_STATE_ENUM {
		/**
		 * Customer is stored as 0 and Merchant as 1.
		 */
		Customer, Merchant
	}

	/** Which menu name is shown: menu_name2 (Chinese) or menu_name (English). */
	public enum MENU_LANGUAGE_STATE {
		/**
		 * Chinese is stored as 0 and English as 1.
		 */
		Chinese, English
	}
}
