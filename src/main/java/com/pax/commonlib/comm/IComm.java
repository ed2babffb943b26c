/*
 * Declares what a byte link offers: open and close, send, two kinds of receive, cancel and reset,
 * a connection status and two settable timeouts.
 */
package com.pax.commonlib.comm;

/**
 * A byte link to a peer device (CommUsbHost is the USB host one). send and the receives throw
 * CommException when the link is not open; recv waits up to the trans timeout and may return fewer
 * bytes than asked, recvNonBlocking returns only what is already there.
 */
public interface IComm {
    enum ConnectStatus {
        CONNECTED,
        DISCONNECTED
    }

    void connect() throws CommException;

    void disconnect() throws CommException;

    void send(byte[] buffer) throws CommException;

    /**
     * readLen is an upper bound, so check the length of the returned array rather than assuming
     * readLen bytes.
     */
    byte[] recv(int readLen) throws CommException;

    byte[] recvNonBlocking() throws CommException;

    void cancelRecv();

    void reset();

    ConnectStatus getConnectStatus();

    /**
     * The interface stores these timeouts as plain ints and fixes no unit itself.
     */
    int getConnectTimeout();

    void setConnectTimeout(int timeout);

    int getTransTimeout();

    void setTransTimeout(int timeout);
}
