/*
 * Describes one printer entry: id, name, ip, port and a display flag. It is built through its
 * single three-argument constructor and is Serializable, so it can travel inside
 * UserModel.print_set.
 */
package com.order.pad.model;

import java.io.Serializable;

/**
 * boh打印机属性
 */
public class PrintSetModel implements Serializable {
    private int print_id;
    private String print_name;
    private String print_ip;
    private String print_port;
    /**
     * Stored as text, so compare it against the strings "0" and "1", not numbers. It is null until
     * the setter runs.
     */
    private String print_display; // 控制是否显示  0 不显示 , 1 显示

    /**
     * The only constructor, so there is no no-argument constructor. The name and display flag stay
     * null until their setters are called.
     */
    public PrintSetModel(int print_id, String print_ip, String print_port) {
        this.print_id = print_id;
        this.print_ip = print_ip;
        this.print_port = print_port;
    }

    public int getPrint_id() {
        return print_id;
    }

    public void setPrint_id(int print_id) {
        this.print_id = print_id;
    }

    public String getPrint_name() {
        return print_name;
    }

    public void setPrint_name(String print_name) {
        this.print_name = print_name;
    }

    public String getPrint_ip() {
        return print_ip;
    }

    public void setPrint_ip(String print_ip) {
        this.print_ip = print_ip;
    }

    public String getPrint_port() {
        return print_port;
    }

    public void setPrint_port(String print_port) {
        this.print_port = print_port;
    }

    public String getPrint_display() {
        return print_display;
    }

    public void setPrint_display(String print_display) {
        this.print_display = print_display;
    }

    @Override
    public String toString() {
        return "PrintSetModel{" +
                "print_id=" + print_id +
                ", print_name='" + print_name + '\'' +
                ", print_ip='" + print_ip + '\'' +
                ", print_port='" + print_port + '\'' +
                ", print_display='" + print_display + '\'' +
                '}';
    }
}
