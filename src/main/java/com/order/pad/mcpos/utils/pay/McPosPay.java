/*
 * Action path strings that McPosPayUtils passes to getDataTask for payment requests.
 */
package com.order.pad.mcpos.utils.pay;

public class McPosPay {

    public static final String SYNOPAY_ACTION = "Synopay";

    public static final String SYNOPAY_ORDER_STATUS_ACTION = "Synopay/orderstatus";
}
