package com.pax.poslink.proxy.commandHandler;

import com.pax.poslink.Log;
import com.pax.poslink.proxy.FormatUtil;
import com.pax.poslink.proxy.Proxy;
import com.pax.poslink.proxy.ProxyHostConnection;
import com.pax.poslink.proxy.ProxyPosConnection;
import com.pax.poslink.util.LogStaticWrapper;

public class CommandP02Handler implements CommandHandler {

	public boolean shouldHandleTheCommand(String cmd){
		return cmd.equals(Proxy.CMD_P02_REQUEST_SEND);
	}
	@Override
	public HandleResult handle(String data, Proxy.RespondsMsg respondsMsg, ProxyPosConnection posConnection, ProxyHostConnection proxyHostConnection) {
		LogStaticWrapper.getLog().v(Log.Convert2Hex("\u0002" + data, 1));
		String packMessage;

		int sendToHostResult = proxyHostConnection.send(FormatUtil.convertHexToAscii(respondsMsg.hostMessage), respondsMsg.timeout);

		if (Proxy.isError(sendToHostResult)) {
			LogStaticWrapper.getLog().v(" CMD P02, HOST SEND ERROR");
			return new HandleResult(Proxy.HOST_CONNECT_ERROR,1);
		}
		packMessage = Proxy.packRequest(Proxy.CMD_P03_RESPONSE_SEND, "000000", "Send OK", "");
		LogStaticWrapper.getLog().v(Log.Convert2Hex(packMessage, 0));
		return new HandleResult(packMessage,2);
	}
}
