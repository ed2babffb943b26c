/*
 * Action paths McPosWaiterUtils uses to call a waiter or cancel that call.
 */
package com.order.pad.mcpos.utils.waiter;

public class McPosWaiter {

	public static final String CALL_THE_WAITER_ACTION = "Waiter/callTheWaiter";

	public static final String CANCEL_CALL_THE_WAITER_ACTION = "Waiter/callTheWaiterCancel";

}
