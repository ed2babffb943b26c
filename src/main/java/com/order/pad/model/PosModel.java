/*
 * Stores the connection settings for one POS device: a numeric id, a name, network ip and port,
 * serial port and baud rate, timeout, communication type and status. Only the id is numeric; every
 * other setting is text that callers must parse. Unlike most models here, it is not Serializable.
 */
package com.order.pad.model;

/**
 * POS机的配置文件 包含pos_id和各种所需属性
 */
public class PosModel {
    /**
     * Primitive id that defaults to 0 until set.
     */
    private int pos_id;
    private String pos_name;
    /**
     * The network fields (ip and port) and the serial fields (serial port and baud rate) are kept
     * side by side. This class does not decide which set applies.
     */
    private String pos_ip;
    /**
     * Port, baud rate and timeout are strings, so callers must parse them and handle null or
     * non-numeric text.
     */
    private String pos_port;
    private String pos_baudrate;
    private String pos_serialport;
    private String pos_timeout;
    private String pos_commtype;
    private String pos_status;

    public int getPos_id() {
        return pos_id;
    }

    public void setPos_id(int pos_id) {
        this.pos_id = pos_id;
    }

    public String getPos_name() {
        return pos_name;
    }

    public void setPos_name(String pos_name) {
        this.pos_name = pos_name;
    }

    public String getPos_ip() {
        return pos_ip;
    }

    public void setPos_ip(String pos_ip) {
        this.pos_ip = pos_ip;
    }

    public String getPos_port() {
        return pos_port;
    }

    public void setPos_port(String pos_port) {
        this.pos_port = pos_port;
    }

    public String getPos_baudrate() {
        return pos_baudrate;
    }

    public void setPos_baudrate(String pos_baudrate) {
        this.pos_baudrate = pos_baudrate;
    }

    public String getPos_serialport() {
        return pos_serialport;
    }

    public void setPos_serialport(String pos_serialport) {
        this.pos_serialport = pos_serialport;
    }

    public String getPos_timeout() {
        return pos_timeout;
    }

    public void setPos_timeout(String pos_timeout) {
        this.pos_timeout = pos_timeout;
    }

    public String getPos_commtype() {
        return pos_commtype;
    }

    public void setPos_commtype(String pos_commtype) {
        this.pos_commtype = pos_commtype;
    }

    public String getPos_status() {
        return pos_status;
    }

    public void setPos_status(String pos_status) {
        this.pos_status = pos_status;
    }

    @Override
    public String toString() {
        return "PosModel{" +
                "pos_id=" + pos_id +
                ", pos_name='" + pos_name + '\'' +
                ", pos_ip='" + pos_ip + '\'' +
                ", pos_port='" + pos_port + '\'' +
                ", pos_baudrate='" + pos_baudrate + '\'' +
                ", pos_serialport='" + pos_serialport + '\'' +
                ", pos_timeout='" + pos_timeout + '\'' +
                ", pos_commtype='" + pos_commtype + '\'' +
                ", pos_status='" + pos_status + '\'' +
                '}';
    }
}
