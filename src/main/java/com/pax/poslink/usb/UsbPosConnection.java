/*
 * Adapts an IUsbConnection to the ProxyPosConnection calls. Open and close pass straight through,
 * writes reset the link and then send synchronously, and reads hand a raw-byte callback to
 * RecvHandler. exchange chains one write and one read.
 */
package com.pax.poslink.usb;

import com.pax.poslink.proxy.ProxyPosConnection;
import com.pax.poslink.usb.connection.IUsbConnection;
import com.pax.poslink.util.LogStaticWrapper;

public class UsbPosConnection implements ProxyPosConnection {
    /**
     * Milliseconds. exchange uses it for both the write and the read, so one exchange can wait up
     * to about 30 s.
     */
    public static final int TIMEOUT = 15000;//15s timeout

    private final IUsbConnection usbConnection;

    public UsbPosConnection(IUsbConnection usbConnection) {
        this.usbConnection = usbConnection;
    }

    @Override
    public int open() {
        return usbConnection.open();
    }

    @Override
    public int writeData(String data, int timeout) {
        // The link is reset before every write, including the write made inside exchange.
        usbConnection.reset();
        return usbConnection.syncWrite(data, timeout);
    }

    @Override
    public void close() {
        usbConnection.close();
    }

    @Override
    public int exchange(String data, StringBuffer receiveData) {
        // A negative write result is returned at once and no read is attempted. Otherwise the
        // read's result is what exchange returns.
        int ret = writeData(data, TIMEOUT);
        if (ret < 0) {
            LogStaticWrapper.getLog().v("Send data to pos error when exchanging message.");
            return ret;
        }
        ret = recvData(receiveData, TIMEOUT);
        if (ret < 0) {
            LogStaticWrapper.getLog().v("receive data from pos error ret: " + ret);
        }
        return ret;
    }

    @Override
    public int recvData(final StringBuffer receiveData, int timeout) {
        return RecvHandler.doRecv(receiveData, timeout, new RecvHandlerExecutor() {
            @Override
            public int onDoRecv(byte[] rawReceivedData, int maximumToReceive, int timeout) {
                // Fills up to the full buffer length, and syncRead's result goes back to
                // RecvHandler unchanged.
                return usbConnection.syncRead(rawReceivedData, rawReceivedData.length, timeout);
            }
        });
    }
}
