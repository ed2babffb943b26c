/*
 * Wraps a PAX USB host link as one shared connection. open finds the device by vendor and product
 * id and connects once, realSend pushes a whole buffer, and realRead builds exactly len bytes from
 * non-blocking receive chunks. The unread tail of the last chunk is kept in fields between calls.
 * One ReentrantLock guards opening, closing and refilling the chunk, so close cannot clear the
 * buffer in the middle of a refill.
 */
package com.pax.poslink.usb;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import com.pax.commonlib.comm.CommException;
import com.pax.commonlib.comm.CommUsbHost;
import com.pax.commonlib.comm.IComm;
import com.pax.commonlib.log.AppDebug;
import com.pax.poslink.usb.connection.AbstractUsbConnection;
import com.pax.poslink.util.LogStaticWrapper;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class PaxUsbConnection extends AbstractUsbConnection {
    /**
     * Returned by realRead when time runs out before len bytes arrive, kept apart from -1, which
     * means the link failed.
     */
    private static final int TIMEOUT_ERROR = -2;
    private static volatile PaxUsbConnection instance;
    private UsbManager usbManager;
    private IComm iComm;
    private Context context;
    private CommUsbHost manager;
    private boolean isConnected;
    /**
     * Last chunk from recvNonBlocking. Bytes past indexHasReadFromReadBuffer carry over to the
     * next realRead call.
     */
    private byte[] currentReadBuffer;
    private int indexHasReadFromReadBuffer;


    private Lock myLock = new ReentrantLock();


    private PaxUsbConnection(Context context, UsbManager manager) {
        this.context = context;
        this.usbManager = manager;
    }

    /**
     * Later calls ignore their arguments and return the first instance, built with the application
     * context.
     */
    public static synchronized PaxUsbConnection getInstance(Context context, UsbManager manager) {
        if (instance == null) {
            instance = new PaxUsbConnection(context.getApplicationContext(), manager);
        }
        return instance;
    }

    @Override
    public int open() {
        try {
            myLock.lock();
            // A repeated open returns 0 without reconnecting.
            if (this.isConnected) {
                return 0;
            }
            this.manager = new CommUsbHost(this.context);
            AppDebug.DEBUG_W = false;
            AppDebug.DEBUG_E = false;
            this.iComm = manager;
            UsbDevice device = UsbUtil.getDevice(this.usbManager, CommUsbHost.PAX_VID, CommUsbHost.PAX_PID);
            if (device != null) {
                this.manager.setPaxSpecialUsbDevice(device);
                this.iComm.connect();
                this.isConnected = true;

                return 0;
            } else {
                // No matching device leaves isConnected false.
                return -1;
            }
        } catch (CommException e) {
            e.printStackTrace();
            this.isConnected = false;
            return -1;
        } finally {

            myLock.unlock();


        }
    }

    @Override
    public void reset() {
        this.iComm.reset();
        // Dropping the chunk and its index discards any unread bytes, so the next read starts from
        // fresh data.
        this.currentReadBuffer = null;
        this.indexHasReadFromReadBuffer = 0;

    }

    @Override
    protected int realSend(byte[] bytes, int timeout) {
        try {
            this.iComm.setTransTimeout(timeout);

            this.iComm.send(bytes);

            // Success always reports the full length.
            return bytes.length;
        } catch (CommException e) {
            e.printStackTrace();
            return -1;
        }

    }

    @Override
    protected int realRead(byte[] retData, int len, int timeout) {
        this.iComm.setTransTimeout(timeout);
        int hadRead = 0;
        long startTime = System.currentTimeMillis();

        try {
            while (this.isConnected && hadRead < len) {
                // Elapsed time is measured in milliseconds, the same unit as timeout.
                if (System.currentTimeMillis() - startTime >= timeout) {
                    break;
                }
                try {
                    myLock.lock();
                    // Refills only when there is no chunk or it has been fully consumed.
                    if (this.currentReadBuffer == null || this.indexHasReadFromReadBuffer >= this.currentReadBuffer.length) {

                        this.currentReadBuffer = this.iComm.recvNonBlocking();

                        this.indexHasReadFromReadBuffer = 0;
                        // The link is probed after every refill, and a dead link ends the read
                        // with -1.
                        if (!this.isStillConneted()) {
                            return -1;
                        }
                    }
                } finally {
                    myLock.unlock();
                }


                if (currentReadBuffer != null && currentReadBuffer.length != 0) {
                    // Example: chunk of 10 with index 4, retData of 8, hadRead 2 and len 5 gives
                    // min(6, 6) = 6, then min(6, 3) = 3. Three bytes are copied, the index moves
                    // to 7, and the remaining 3 bytes wait for the next call.
                    int length = Math.min(currentReadBuffer.length - this.indexHasReadFromReadBuffer, retData.length - hadRead);
                    length = Math.min(length, len - hadRead);

                    System.arraycopy(this.currentReadBuffer, this.indexHasReadFromReadBuffer, retData, hadRead, length);
                    this.indexHasReadFromReadBuffer += length;
                    hadRead += length;
                } else {
                    this.currentReadBuffer = null;


                    // An empty chunk pauses 10 ms so the loop does not spin while waiting.
                    Thread.sleep(10);
                }
            }
            if (!this.isConnected) {
                return -1;
            }
            if (hadRead >= len) {
                return hadRead;
            } else {
                return TIMEOUT_ERROR;
            }
        } catch (CommException e) {
            LogStaticWrapper.getLog().d("PaxUsbConnection real Read error");
            return -1;
        } catch (InterruptedException e) {
            LogStaticWrapper.getLog().debugExceptionPrint(e);
            return -1;
        }

    }

    @Override
    public void close() {
        LogStaticWrapper.getLog().d("PAX USB close");
        try {
            myLock.lock();
            LogStaticWrapper.getLog().d("PAX USB cancel Recv");
            // Clears buffered bytes before receiving is cancelled.
            this.reset();

            this.iComm.cancelRecv();

            this.iComm.disconnect();

            LogStaticWrapper.getLog().d("PAX USB disconnect succ");
        } catch (CommException e) {
            e.printStackTrace();
        } finally {
            // Set in finally so that a failed disconnect still lets the next open reconnect.
            this.isConnected = false;
            LogStaticWrapper.getLog().d("PAX USB close finished");
            myLock.unlock();
        }
    }

    @Override
    public boolean isStillConneted() {
        try {
            // An empty send is used as a probe. Any CommException counts as disconnected.
            this.iComm.send(new byte[0]);
            return !this.iComm.getConnectStatus().equals(IComm.ConnectStatus.DISCONNECTED);
        } catch (CommException e) {
            e.printStackTrace();
            return false;
        }
    }
}
