package com.pax.poslink.proxy.commandHandler;

import com.pax.poslink.Log;
import com.pax.poslink.proxy.Proxy;
import com.pax.poslink.proxy.ProxyHostConnection;
import com.pax.poslink.proxy.ProxyPosConnection;
import com.pax.poslink.util.LogStaticWrapper;

public class CommandP06Handler implements CommandHandler {

	public boolean shouldHandleTheCommand(String cmd){
		return cmd.equals(Proxy.CMD_P06_REQUEST_DISCONECT);
	}
	@Override
	public HandleResult handle(String data, Proxy.RespondsMsg respondsMsg, ProxyPosConnection posConnection, ProxyHostConnection proxyHostConnection) {
		LogStaticWrapper.getLog().v(Log.Convert2Hex("\u0002" + data, 1));
		String packMessage = "";
		proxyHostConnection.disconnect();

		packMessage =  Proxy.packRequest(Proxy.CMD_P07_RESPONSE_DISCONECT, "000000", "Disconnect OK", "");
		LogStaticWrapper.getLog().v(Log.Convert2Hex(packMessage,0));
		return new HandleResult(packMessage,2);
	}
}
