/*
 * Contract Proxy uses to talk to the POS: open it, move frames as strings with exchange, or with
 * writeData and recvData under per-call timeouts, then close it.
 */
package com.pax.poslink.proxy;

/**
 * The link between the proxy and the POS terminal (USB or Bluetooth). The int results are the
 * byte counts or a negative error, as Proxy.isError reads them; received frames come without
 * their STX.
 */
public interface ProxyPosConnection {
    int open();

    int writeData(String data, int timeout);

    void close();

    /**
     * Writes data, then receives the POS's answer into receiveData.
     */
    int exchange(String data, StringBuffer receiveData);

    int recvData(StringBuffer receiveData, int timeout);
}
