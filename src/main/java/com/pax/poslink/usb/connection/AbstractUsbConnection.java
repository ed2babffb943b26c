/*
 * Base for USB links: it turns string data into ISO-8859-1 bytes and routes both blocking and
 * callback-style transfers to the subclass's realSend and realRead. Async calls are queued on a
 * single worker thread. They therefore run one at a time in submission order and report through
 * their callback on that thread, not the caller's.
 */
package com.pax.poslink.usb.connection;

import java.io.UnsupportedEncodingException;
import java.util.concurrent.ScheduledThreadPoolExecutor;

public abstract class AbstractUsbConnection implements IUsbConnection {
    public static final int TIME_OUT_ERROR = -2;

    private final ScheduledThreadPoolExecutor threadPool;

    public AbstractUsbConnection() {
        threadPool = new ScheduledThreadPoolExecutor(1);
    }

    static private boolean isTimeout(long startTime, int timeoutMs) {
        return timeoutMs != NO_TIME_OUT && timeoutMs < (System.currentTimeMillis() - startTime);
    }

    @Override
    public void asyncWrite(final String dataIn, final TransferCallback transferCallback, final int timeout) {
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final byte[] bytes = dataIn.getBytes("iso-8859-1");
                    final int ret = realSend(bytes, timeout);
                    transferCallback.onFinish(ret);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    // An encoding failure is reported as -1 here but as -9 from syncWrite.
                    transferCallback.onFinish(-1);
                }
            }
        });
    }

    @Override
    public void asyncRead(final byte[] buffer, final int length, final TransferCallback transferCallback, final int timeout) {
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                int ret = realRead(buffer, length, timeout);
                transferCallback.onFinish(ret);
            }
        });
    }

    @Override
    public int syncRead(byte[] buffer, int length, int timeout) {
        // Runs on the caller's thread and bypasses the worker queue, so it can overlap with a
        // queued async transfer.
        return realRead(buffer, length, timeout);
    }

    @Override
    public int syncWrite(String data, int timeout) {
        try {
            return realSend(data.getBytes("iso-8859-1"), timeout);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return -9;
        }
    }

    abstract protected int realRead(byte[] buffer, int length, int timeout);

    abstract protected int realSend(byte[] bytes, int timeout);
}
