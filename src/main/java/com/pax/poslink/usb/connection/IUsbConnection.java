/*
 * Contract for a USB byte link offering open and close, blocking and callback-based transfers, and
 * a connection check.
 */
package com.pax.poslink.usb.connection;

public interface IUsbConnection {
    /**
     * Integer.MAX_VALUE marks a transfer with no time limit.
     */
    int NO_TIME_OUT = Integer.MAX_VALUE;

    int open();

    void reset();

    void asyncWrite(String data, TransferCallback transferCallback, int timeout);

    void asyncRead(byte[] buffer, int length, TransferCallback transferCallback, int timeout);

    int syncRead(byte[] buffer, int length, int timeout);

    int syncWrite(String data, int timeout);

    void close();

    boolean isStillConneted();

    interface TransferCallback {
        void onFinish(int state);
    }
}
