/*
 * Holds a row's title, set once by the constructor and read through getTitle; it cannot change
 * afterwards.
 */
package com.order.pad.menu;

/**
 * One row of a power menu shown by MyPowerMenuAdapter: its title.
 */
public class MyPowerMenuItem {
    private final String title;

    public MyPowerMenuItem(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
