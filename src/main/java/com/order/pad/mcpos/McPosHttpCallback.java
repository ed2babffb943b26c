package com.order.pad.mcpos;

import com.order.pad.mcpos.model.McPosBaseModel;

/**
 * Result of one POS back-end request, delivered on the main thread: exactly one of the outcome
 * methods, then always onComplete().
 */
public interface McPosHttpCallback {
    /// Raw response text, given just before the two-argument success call.
    void onSuccessCallback(String s);

    /// Success: s is the server's message, model carries data, msg and requestTime.
    void onSuccessCallback(String s, McPosBaseModel model);

    /// Failure: code is the server status (or -1 network, -2 format, HTTP code), msg is user text.
    void onFailureCallback(int code, String msg);

    /// Token or location rejected by the server.
    void onAuthorizationFailureCallback();

    void onComplete();
}
