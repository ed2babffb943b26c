/*
 * Read-only slot record. Every field, including the day code and the status, is kept as text, so
 * checks are string comparisons: status "1", not the number 1, marks an active slot.
 */
package com.order.pad.model;

import java.io.Serializable;

/**
 * One opening slot of a special category: day code (0 Monday .. 6 Sunday), open and close as
 * "HH:mm", and status "1" when the slot is active.
 */
public class OpeningHoursModel implements Serializable {
    private String day;
    private String open;
    private String close;
    private String status;

    public String getDay() {
        return day;
    }

    public String getOpen() {
        return open;
    }

    public String getClose() {
        return close;
    }

    public String getStatus() {
        return status;
    }
}
