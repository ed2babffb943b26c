package com.pax.poslink.proxy.commandHandler;

import com.pax.poslink.Log;
import com.pax.poslink.proxy.FormatUtil;
import com.pax.poslink.proxy.Proxy;
import com.pax.poslink.proxy.ProxyHostConnection;
import com.pax.poslink.proxy.ProxyPosConnection;
import com.pax.poslink.util.LogStaticWrapper;

public class CommandP04Handler implements CommandHandler {
    private static final int TIMEOUT_RECV = 3 * 5000;
    private static final int TIMEOUT_RECV_SHORT = 7000;

    private boolean isFirst = true;

    public boolean shouldHandleTheCommand(String cmd) {
        return cmd.equals(Proxy.CMD_P04_REQUEST_RECV);
    }

    @Override
    public HandleResult handle(String data, Proxy.RespondsMsg respondsMsg, ProxyPosConnection posConnection, ProxyHostConnection proxyHostConnection) {
        LogStaticWrapper.getLog().v(Log.Convert2Hex("\u0002" + data, 1));
        StringBuffer data_recvd = new StringBuffer();
        HandleResult result = null;
        String packMessage;
        // without an expected length and timeout nothing is read from the host
        int recvFromHostResult = 0;
        if (respondsMsg.expectLen != 0 && respondsMsg.timeout != 0) {
            recvFromHostResult = proxyHostConnection.recv(respondsMsg.expectLen, isFirst ? TIMEOUT_RECV : TIMEOUT_RECV_SHORT, data_recvd);
        }

        if (Proxy.isError(recvFromHostResult)) {
            LogStaticWrapper.getLog().v(" CMD P04, HOST RECV ERROR");
            packMessage = Proxy.packRequest(Proxy.CMD_P05_RESPONSE_RECV, "100000", "Recv Error", "");
            int sendResult = posConnection.writeData(packMessage, 3000);
            if(sendResult < 0 ){
                LogStaticWrapper.getLog().v("Send data to pos error when exchanging message.");
            }
            LogStaticWrapper.getLog().d("CommandP04Handler error");
            result = new HandleResult(Proxy.HOST_CONNECT_ERROR, 2);
        } else {
            packMessage = Proxy.packRequest(Proxy.CMD_P05_RESPONSE_RECV, "000000", "Recv OK", FormatUtil.convertDspToHex(data_recvd.toString()));
            LogStaticWrapper.getLog().v(Log.Convert2Hex(packMessage, 0));
            LogStaticWrapper.getLog().d("CommandP04Handler ACTION_EXCHANGE");
            isFirst = false;
            result = new HandleResult(packMessage, 2);
        }
        return result;
    }

    public void clear() {
        isFirst = true;
    }
}
