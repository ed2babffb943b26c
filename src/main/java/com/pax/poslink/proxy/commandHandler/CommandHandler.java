/*
 * A handler first answers shouldHandleTheCommand for a command; handle then receives the frame
 * together with the response holder and both the POS and host connections, and returns what the
 * proxy does next.
 */
package com.pax.poslink.proxy.commandHandler;

import com.pax.poslink.proxy.Proxy;
import com.pax.poslink.proxy.ProxyHostConnection;
import com.pax.poslink.proxy.ProxyPosConnection;

/**
 * Handles one kind of command the POS sends through the proxy.
 */
public interface CommandHandler {
    boolean shouldHandleTheCommand(String cmd);

    /**
     * data is the POS frame without STX; see HandleResult for what the proxy does next.
     */
    HandleResult handle(String data, Proxy.RespondsMsg respondsMsg, ProxyPosConnection posConnection, ProxyHostConnection proxyHostConnection);
}
