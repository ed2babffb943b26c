/*
 * Single raw read step that RecvHandler.doRecv repeats, allowing at most 500 ms each time, until a
 * whole frame arrives or its overall deadline passes.
 */
package com.pax.poslink.usb;

/**
 * One raw read for RecvHandler: fills rawReceivedData from the start with up to maximumToReceive
 * bytes, waiting at most timeout ms, and returns how many (0 for none, negative on error).
 */
public interface RecvHandlerExecutor {
    int onDoRecv(byte[] rawReceivedData, int maximumToReceive, int timeout);
}
