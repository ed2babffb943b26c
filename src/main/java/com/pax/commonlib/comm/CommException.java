/*
 * A checked exception that carries a numeric link error code.
 */
package com.pax.commonlib.comm;

/**
 * A failed link operation; the code tells which one (CommUsbHost uses -131073 connect, -131074 send,
 * -131075 receive).
 */
public class CommException extends Exception {
    private final int errCode;

    public CommException(int errCode) {
        // The message only repeats the code; for example, -131074 gives "comm error -131074".
        super("comm error " + errCode);
        this.errCode = errCode;
    }

    public int getErrCode() {
        return errCode;
    }
}
