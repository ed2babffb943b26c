package com.pax.poslink.proxy.commandHandler;

import com.pax.poslink.Log;
import com.pax.poslink.ProcessTransResult;
import com.pax.poslink.proxy.Proxy;
import com.pax.poslink.proxy.ProxyHostConnection;
import com.pax.poslink.proxy.ProxyPosConnection;
import com.pax.poslink.util.LogStaticWrapper;

import java.io.IOException;

public  class CommandP00Handler implements  CommandHandler{
	public boolean shouldHandleTheCommand(String cmd){
		return cmd.equals(Proxy.CMD_P00_REQUEST_CONNECT);
	}
	public HandleResult handle(String data,Proxy.RespondsMsg respondsMsg,ProxyPosConnection posConnection,ProxyHostConnection proxyHostConnection) {
		// send ACK to POS

		posConnection.writeData("\u0006", 300);
		return handleWithoutAckFirst(data,respondsMsg,posConnection,proxyHostConnection,2);
	}

	public static HandleResult handleWithoutAckFirst(String data, Proxy.RespondsMsg respondsMsg, ProxyPosConnection posConnection, ProxyHostConnection proxyHostConnection, int HOST_FAIL_ACTION){
		LogStaticWrapper.getLog().v(Log.Convert2Hex("\u0002" + "0" + "\u001c" + data,1));
		String packMessage;
		HandleResult result =null;
		try {
			// try to connect host
			ProcessTransResult ptr = proxyHostConnection.connect(respondsMsg.url, respondsMsg.urlPort, respondsMsg.timeout);

			if (ptr.Code.equals(ProcessTransResult.ProcessTransResultCode.OK)) {
				packMessage = Proxy.packRequest(Proxy.CMD_P01_RESPONSE_CONNECT, "000000", "Connect OK", "");
				LogStaticWrapper.getLog().v(Log.Convert2Hex(packMessage, 0));
				result = new HandleResult(packMessage, 2);
			}else{
				packMessage = Proxy.packRequest(Proxy.CMD_P01_RESPONSE_CONNECT, "000100", "Connect Failed", "");
				LogStaticWrapper.getLog().v(Log.Convert2Hex(packMessage, 0));
				int sendResult = posConnection.writeData(packMessage, 30000);
				if(sendResult < 0 ){
					LogStaticWrapper.getLog().v("Send data to pos error when exchanging message.");
					result = new HandleResult(Proxy.POS_CONNECT_ERROR, 1);
				}else{
					result = new HandleResult(Proxy.HOST_CONNECT_ERROR, HOST_FAIL_ACTION);
				}
			}
		} catch (IOException e) {
			LogStaticWrapper.getLog().exceptionLog(e);
			result = new HandleResult(Proxy.HOST_CONNECT_ERROR, 1);
		}
		return result;
	}

	public HandleResult handleFirstP00(String data,Proxy.RespondsMsg respondsMsg,ProxyPosConnection posConnection,ProxyHostConnection proxyHostConnection) {
		return handleWithoutAckFirst(data,respondsMsg,posConnection,proxyHostConnection,2);
	}
}
