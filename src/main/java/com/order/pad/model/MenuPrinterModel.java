/*
 * Keeps only the printer id. It is Serializable so that an object holding it can be serialized
 * whole.
 */
package com.order.pad.model;

import java.io.Serializable;

/**
 * A kitchen printer a dish is printed on; id matches PrintSetModel.print_id.
 */
public class MenuPrinterModel implements Serializable {
    private int id;

    public int getId() {
        return id;
    }
}
