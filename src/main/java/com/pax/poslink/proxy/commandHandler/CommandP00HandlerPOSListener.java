package com.pax.poslink.proxy.commandHandler;

import com.pax.poslink.proxy.Proxy;
import com.pax.poslink.proxy.ProxyHostConnection;
import com.pax.poslink.proxy.ProxyPosConnection;

public class CommandP00HandlerPOSListener extends CommandP00Handler {
	public boolean shouldHandleTheCommand(String cmd){
		return cmd.equals(Proxy.CMD_P00_REQUEST_CONNECT);
	}
	public HandleResult handle(String data,Proxy.RespondsMsg respondsMsg,ProxyPosConnection posConnection,ProxyHostConnection proxyHostConnection) {
		// send ACK to POS

		posConnection.writeData("\u0006", 300);
		return handleWithoutAckFirst(data,respondsMsg,posConnection,proxyHostConnection,2);
	}



	@Override
	public HandleResult handleFirstP00(String data, Proxy.RespondsMsg respondsMsg, ProxyPosConnection posConnection, ProxyHostConnection proxyHostConnection) {
		return handleWithoutAckFirst(data,respondsMsg,posConnection,proxyHostConnection,1);
	}
}
