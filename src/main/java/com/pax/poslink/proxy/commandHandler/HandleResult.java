/*
 * Mutable pair of a message and an action code, returned by a CommandHandler to Proxy.
 */
package com.pax.poslink.proxy.commandHandler;

/**
 * What Proxy does after a handler: action 1 ends the proxy run returning msg, action 2 sends msg
 * to the POS and waits for its next command.
 */
public class HandleResult {
    public String msg;
    public int action;

    public HandleResult(String msg, int action) {
        this.msg = msg;
        this.action = action;
    }
}
