package com.order.pad.mcpos.model;

/**
 * One POS back-end response: {"status": int, "msg": text, "data": any JSON, "time": server time}.
 * data holds the JSON text of an object or array, the content of a string, or "" when absent.
 * requestTime is the stamp of the request's row in the request log.
 */
public class McPosBaseModel {
    public int status;
    public String msg = "";
    public String data = "";
    public String serverTime = "";
    public long requestTime;
}
