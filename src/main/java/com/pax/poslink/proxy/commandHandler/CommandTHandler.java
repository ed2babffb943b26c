package com.pax.poslink.proxy.commandHandler;

import com.pax.poslink.Log;
import com.pax.poslink.proxy.Proxy;
import com.pax.poslink.proxy.ProxyHostConnection;
import com.pax.poslink.proxy.ProxyPosConnection;
import com.pax.poslink.util.LogStaticWrapper;

public class CommandTHandler implements CommandHandler {

    public boolean shouldHandleTheCommand(String cmd) {
        return cmd.charAt(0) == 'T';
    }

    @Override
    public HandleResult handle(String data, Proxy.RespondsMsg respondsMsg, ProxyPosConnection posConnection, ProxyHostConnection proxyHostConnection) {
        LogStaticWrapper.getLog().v(Log.Convert2Hex("\u0002" + data, 1));

        // send ACK to POS
        posConnection.writeData("\u0006", 300);
        posConnection.close();
        String processResult = data.substring(2, data.length() - 2);
        return new HandleResult(processResult, 1);
    }
}
