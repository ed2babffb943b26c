/*
 * Describes one logged action with its name, parameters, type, related order id, request and
 * server times, result code, returned data and message. Constants give the labels used for action
 * types and a fixed page size of 12. Getters and setters only store and return values, with no
 * checks.
 */
package com.order.pad.model;

/**
 * 日志Model
 */
public class LogModel {

    /**
     * PAGE_SIZE is a shared constant of 12. It is not used anywhere inside this class.
     */
    public final static int PAGE_SIZE=12;

    /**
     * These are the labels meant for actionType. setActionType does not check its argument against
     * them, so any string can be stored.
     */
    public final static String GET = "GET";
    public final static String POST = "POST";
    public final static String POST_OKHTTP = "POST/OKHTTP";
    public final static String PUSH = "PUSH";

    /**
     * _id is 0 until set_id is called.
     */
    private long _id;
    private String actionName;   //操作名称
    private String actionParameters;  //操作参数
    private String actionType;      //操作类型,是GET,POST
    private String orderId; //订单id
    /**
     * These use the same types as BaseModel's timing fields: a long for the request time and a
     * String for the server time.
     */
    private long actionRequestTime; //操作请求时间
    private String actionServerTime;   //操作服务器返回时间
    /**
     * Because an int defaults to 0 and 0 means success, an entry whose result was never set reads
     * as successful.
     */
    private int actionResult;  //操作成功或失败原因,0成功,1失败
    /**
     * Only this string starts as "" rather than null, so readers and toString see an empty value
     * instead of null when no data was stored.
     */
    private String actionResultData = ""; //操作返回的数据
    private String actionResultMsg; //操作返回的Msg

    public long get_id() {
        return _id;
    }

    public void set_id(long _id) {
        this._id = _id;
    }

    public String getActionName() {
        return actionName;
    }

    public void setActionName(String actionName) {
        this.actionName = actionName;
    }

    public String getActionParameters() {
        return actionParameters;
    }

    public void setActionParameters(String actionParameters) {
        this.actionParameters = actionParameters;
    }

    public String getActionType() {
        return actionType;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public long getActionRequestTime() {
        return actionRequestTime;
    }

    public void setActionRequestTime(long actionRequestTime) {
        this.actionRequestTime = actionRequestTime;
    }

    public String getActionServerTime() {
        return actionServerTime;
    }

    public void setActionServerTime(String actionServerTime) {
        this.actionServerTime = actionServerTime;
    }

    public int getActionResult() {
        return actionResult;
    }

    public void setActionResult(int actionResult) {
        this.actionResult = actionResult;
    }

    public String getActionResultData() {
        return actionResultData;
    }

    public void setActionResultData(String actionResultData) {
        this.actionResultData = actionResultData;
    }

    public String getActionResultMsg() {
        return actionResultMsg;
    }

    public void setActionResultMsg(String actionResultMsg) {
        this.actionResultMsg = actionResultMsg;
    }

    @Override
    public String toString() {
        return "LogModel{" +
                "_id=" + _id +
                ", actionName='" + actionName + '\'' +
                ", actionParameters='" + actionParameters + '\'' +
                ", actionType='" + actionType + '\'' +
                ", orderId='" + orderId + '\'' +
                ", actionRequestTime=" + actionRequestTime +
                ", actionServerTime='" + actionServerTime + '\'' +
                ", actionResult=" + actionResult +
                ", actionResultData='" + actionResultData + '\'' +
                ", actionResultMsg='" + actionResultMsg + '\'' +
                '}';
    }
}
