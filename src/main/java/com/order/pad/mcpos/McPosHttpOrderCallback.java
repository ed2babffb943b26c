package com.order.pad.mcpos;

import com.order.pad.mcpos.model.McPosBaseModel;

/**
 * Result of an order confirm or save (Orderv2). Besides the usual outcomes it can report goods out
 * of stock (model.data lists {orderModelId, stock}) or an invalid table (callStaff). onComplete()
 * always comes last.
 */
public interface McPosHttpOrderCallback {
    void onSuccessCallback(String s);

    void onSuccessCallback(String s, McPosBaseModel model);

    void onGoodsStockCallback(String s, McPosBaseModel model);

    void callStaff();

    void onFailureCallback(int code, String msg);

    void onAuthorizationFailureCallback();

    void onComplete();
}
