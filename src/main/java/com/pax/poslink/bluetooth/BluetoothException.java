/*
 * A checked exception for Bluetooth link failures, with an optional cause.
 */
package com.pax.poslink.bluetooth;

/**
 * A Bluetooth link that could not be opened, written or read.
 */
public class BluetoothException extends Exception {
    public BluetoothException(String message) {
        super(message);
    }

    public BluetoothException(String message, Throwable cause) {
        // Keeps the underlying error as the cause.
        super(message, cause);
    }
}
