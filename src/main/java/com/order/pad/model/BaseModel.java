/*
 * Holds the outer envelope of a server reply: a numeric result, a message, the payload kept as a
 * raw string, and the request and server times.
 */
package com.order.pad.model;

/**
 * Json最外层Model,通过处理此Model.
 */

public class BaseModel {

    public int result;
    public String msg;
    public String data;
    /**
     * requestTime is a long that stays 0 until it is set, while serverTime is kept as text exactly
     * as received.
     */
    public long requestTime=0;//请求时间
    public String serverTime;//服务器返回时间

    @Override
    public String toString() {
        return "BaseModel{" +
                "result=" + result +
                ", msg='" + msg + '\'' +
                ", data='" + data + '\'' +
                ", requestTime=" + requestTime +
                ", serverTime='" + serverTime + '\'' +
                '}';
    }
}
