/*
 * Byte-level contract for a terminal link addressed by MAC: connect, then send raw bytes and read
 * back what arrives, with reset and the trans timeout deciding what recv sees.
 */
package com.pax.poslink.bluetooth;

/**
 * A byte link to a terminal paired over Bluetooth, as ProcessBt and BluetoothPosConnection use
 * it: recv waits up to the trans timeout and returns what arrived (an empty array for nothing).
 */
public interface IBluetoothConnection {
    void connect(int timeout, String macAddr) throws BluetoothException;

    void disconnect();

    void send(byte[] data) throws BluetoothException;

    byte[] recv(int length) throws BluetoothException;

    /**
     * Drops whatever was received and not read yet.
     */
    void reset();

    void setTransTimeout(int timeout);
}
