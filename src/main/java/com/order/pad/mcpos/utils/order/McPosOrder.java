package com.order.pad.mcpos.utils.order;

/**
 * Order API
 */
public class McPosOrder {
    /// Order Pay
    public static final String ORDER_PAY_ACTION = "Order/pay";
    /// Order Status
    public static final String ORDER_STATUS_ACTION = "Order/get_order_status";
    /// Order Status 根據桌號
    public static final String ORDER_STATUS_BY_TABLE_ACTION = "order/getTableStatus";
    /// Order Table 桌號狀態
    public static final String ORDER_TABLE_STATUS_ACTION = "Order/orderTableStatus";

    /// TableOrder 根據桌號
    public static final String ORDER_BY_TABLE_ID_ACTION = "Tables/tableOrder";
    /// Table Order ID 根據桌號
    public static final String ORDER_BY_ORDER_ID_ACTION = "Tables/tableOrderId";

    /// Order V2 確認訂單
    // 														(String)	(點餐渠道)  (必填)
    // 														(String)	(桌號)  (必填)
    // 														(String)	(加點/補點/整筆) (必填)
    // 														(String)	(人數)  (必填)
    // 														(String)	(備註)  (選填)
    // 														(String)	(訂單備註)  (選填)
    // 														(String)	(系統產生)  (選填)
    // 														(String)	(餐廳ID)  (必填)
    // 														(String)	(等級ID)  (選填)
    // 														(String)	(商品ID)  (必填)
    // 														(String)	(商品名稱)  (必填)
    // 														(String)	(數量)  (必填)
    // 														(String)	(金額)  (必填)
    // 														(String)	(商品備註)  (選填)
    // 														(String)	(P[規格id]) (P[規格名稱])
    // 														(String)	(A[加點action])(N[加點ID]) (A[加點name])
    // 														(String)	P[0001]   (A[01])
    // 														(String)	N[1] (辣度 - 小)
    public static final String ORDER_V2_CONFIRM_ACTION = "Orderv2/confirm";
    /// Order V2 根據桌號
    public static final String ORDER_V2_TABLE_ORDER_ACTION = "Orderv2/getTableOrder";
    /// Order V2 Order
    public static final String ORDER_V2_ORDER_ACTION = "Orderv2/getOrder";
    /// Order V2 上傳加點資訊
    public static final String ORDER_V2_SAVE_DATA_ACTION = "Orderv2/savedata";
}
