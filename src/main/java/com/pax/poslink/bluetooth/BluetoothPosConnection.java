/*
 * Offers a Bluetooth link through ProxyPosConnection's int results. Caught exceptions become -1,
 * and success is 0 or a byte count. open() comes first. exchange() is a write followed by a read,
 * both with the fixed TIMEOUT, and reads go through RecvHandler, which asks this class for one
 * byte per call.
 */
package com.pax.poslink.bluetooth;

import com.pax.poslink.proxy.ProxyPosConnection;
import com.pax.poslink.usb.RecvHandler;
import com.pax.poslink.usb.RecvHandlerExecutor;
import com.pax.poslink.util.LogStaticWrapper;

import java.nio.charset.StandardCharsets;

/**
 * Adapts an IBluetoothConnection to ProxyPosConnection, as UsbPosConnection does for USB.
 */
public class BluetoothPosConnection implements ProxyPosConnection {
    /**
     * Used for connect and for both halves of exchange.
     */
    private static final int TIMEOUT = 15000;
    private final IBluetoothConnection bluetoothConnection;
    private final String macAddr;

    public BluetoothPosConnection(IBluetoothConnection bluetoothConnection, String macAddr) {
        this.bluetoothConnection = bluetoothConnection;
        this.macAddr = macAddr;
    }

    @Override
    public int open() {
        try {
            bluetoothConnection.connect(TIMEOUT, macAddr);
            return 0;
        } catch (BluetoothException e) {
            LogStaticWrapper.getLog().exceptionLog(e);
            return -1;
        }
    }

    @Override
    public int writeData(String data, int timeout) {
        bluetoothConnection.reset();
        bluetoothConnection.setTransTimeout(timeout);
        try {
            // ISO-8859-1 turns each char from 0 to 255 into one byte, so control chars and the LRC
            // go out unchanged and the returned count equals data.length().
            byte[] bytes = data.getBytes(StandardCharsets.ISO_8859_1);
            bluetoothConnection.send(bytes);
            return bytes.length;
        } catch (BluetoothException e) {
            LogStaticWrapper.getLog().exceptionLog(e);
            return -1;
        }
    }

    @Override
    public void close() {
        bluetoothConnection.disconnect();
    }

    @Override
    public int exchange(String data, StringBuffer receiveData) {
        int ret = writeData(data, TIMEOUT);
        // A failed write skips the read and returns its -1.
        return ret < 0 ? ret : recvData(receiveData, TIMEOUT);
    }

    @Override
    public int recvData(StringBuffer receiveData, int timeout) {
        return RecvHandler.doRecv(receiveData, timeout, new RecvHandlerExecutor() {
            @Override
            public int onDoRecv(byte[] rawReceivedData, int maximumToReceive, int chunkTimeout) {
                // Each chunk gets its own timeout from RecvHandler.
                bluetoothConnection.setTransTimeout(chunkTimeout);
                try {
                    // Reads one byte at a time, whatever maximumToReceive is, and copies it to the
                    // start of rawReceivedData.
                    byte[] got = bluetoothConnection.recv(1);
                    System.arraycopy(got, 0, rawReceivedData, 0, got.length);
                    return got.length;
                } catch (BluetoothException e) {
                    // Unlike open and write, a read failure is not logged; the -1 goes back to
                    // RecvHandler.
                    return -1;
                }
            }
        });
    }
}
