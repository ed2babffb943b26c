package com.pax.poslink.proxy;

import com.pax.poslink.Log;
import com.pax.poslink.POSLinkCommon;
import com.pax.poslink.proxy.commandHandler.CommandHandler;
import com.pax.poslink.proxy.commandHandler.CommandP00Handler;
import com.pax.poslink.proxy.commandHandler.CommandP04Handler;
import com.pax.poslink.proxy.commandHandler.HandleResult;
import com.pax.poslink.util.LogStaticWrapper;

import java.util.Iterator;
import java.util.List;

public class Proxy {
    private ProxyPosConnection posConnection;
    private ProxyHostConnection hostConnection;
    private List<CommandHandler> commandHandlerList;

    public Proxy(ProxyPosConnection posConnection, ProxyHostConnection hostConnection, List<CommandHandler> commandHandlerList) {
        this.posConnection = posConnection;
        this.hostConnection = hostConnection;
        this.commandHandlerList = commandHandlerList;
    }

    // Handler result actions: 1 returns the message to the caller, 2 sends the message to the POS.
    public String proxyProcess(String request) {
        try {
            RespondsMsg respondsMsg0 = null;
            try {
                String[] arr = request.split("\u001c");
                respondsMsg0 = new RespondsMsg(arr[0], "", 0, 5000, arr[2], Integer.parseInt(arr[3]));
            } catch (Exception e) {
                e.printStackTrace();
                Log.exceptionLog(e);
            }

            if (posConnection.open() < 0) {
                LogStaticWrapper.getLog().v("OPEN USB CONNECTION ERROR");
                return POS_CONNECT_ERROR;
            }

            String toPos = "";
            CommandHandler commandHandler0;
            Iterator<CommandHandler> iterator = commandHandlerList.iterator();
            while (true) {
                if (iterator.hasNext()) {
                    commandHandler0 = iterator.next();
                    if (commandHandler0.shouldHandleTheCommand(respondsMsg0.cmd)
                            && commandHandler0 instanceof CommandP00Handler) {
                        HandleResult firstResult = ((CommandP00Handler) commandHandler0).handleFirstP00(request, respondsMsg0, posConnection, hostConnection);
                        if (firstResult.action == 1) {
                            return firstResult.msg;
                        } else if (firstResult.action == 2) {
                            toPos = firstResult.msg;
                        }
                    }
                } else {
                    break;
                }
            }

            while (true) {
                StringBuffer buffer = new StringBuffer();
                int sendResult = posConnection.exchange(toPos, buffer);
                if (isError(sendResult)) {
                    return POS_CONNECT_ERROR;
                }

                RespondsMsg respondsMsg = unpack(buffer.toString());
                String data = buffer.toString();

                Iterator<CommandHandler> commandHandlerIterator = commandHandlerList.iterator();
                while (commandHandlerIterator.hasNext()) {
                    CommandHandler commandHandler = commandHandlerIterator.next();
                    if (commandHandler.shouldHandleTheCommand(respondsMsg.cmd)) {
                        HandleResult result = commandHandler.handle(data, respondsMsg, posConnection, hostConnection);
                        if (result.action == 1) {
                            return result.msg;
                        } else if (result.action == 2) {
                            toPos = result.msg;
                        }
                        break;
                    }
                }

            }
        } finally {
            for (CommandHandler commandHandler : commandHandlerList) {
                if (commandHandler instanceof CommandP04Handler) {
                    ((CommandP04Handler) commandHandler).clear();
                }
            }

            posConnection.close();
            hostConnection.disconnect();
        }
    }

    public static boolean isError(int resultCode) {
        return (resultCode < 0);
    }

    public static RespondsMsg unpack(String data) {
        String[] parts = data.split("\u001c");
        if (data.charAt(data.length() - 1) == '\u001c') {
            parts[parts.length - 1] = parts[parts.length - 1] + "\u001c";
        }
        String cmd = parts[1];
        RespondsMsg respondsMsg;
        if (cmd.equals(CMD_P00_REQUEST_CONNECT)) {
            String hostName = parts[3];
            int hostPort = Integer.parseInt(parts[4]);
            respondsMsg = new RespondsMsg(cmd, "", 0, 5000, hostName, hostPort);
        } else if (cmd.equals(CMD_P02_REQUEST_SEND)) {
            String hostMessage;
            hostMessage = parts[3];
            respondsMsg = new RespondsMsg(cmd, hostMessage.substring(0, hostMessage.length() - 2), 0, 5000, "", 0);
        } else if (cmd.equals(CMD_P04_REQUEST_RECV)) {
            int expectLen = Integer.parseInt(parts[3]);
            String hostTimeout = parts[4];
            hostTimeout = hostTimeout.substring(0, hostTimeout.length() - 2);
            int timeOut = Integer.parseInt(hostTimeout);
            respondsMsg = new RespondsMsg(cmd, "", expectLen, timeOut, "", 0);
        } else {
            respondsMsg = new RespondsMsg(cmd, "", 0, 5000, "", 0);
        }
        return respondsMsg;
    }

    public static String packRequest(String cmd, String rspCode, String rspText, String data) {

        StringBuilder response = new StringBuilder();
        response.append(cmd);
        response.append("\u001c");
        response.append("1.39");
        response.append("\u001c");
        response.append(rspCode);
        response.append("\u001c");
        response.append(rspText);
        int spaceCount = 32 - rspText.length();
        if (spaceCount > 0) {
            for (int i = 0; i < spaceCount; i++) {
                response.append(" ");
            }
        }

        if (cmd.equals(CMD_P01_RESPONSE_CONNECT) || cmd.equals(CMD_P03_RESPONSE_SEND) || cmd.equals(CMD_P07_RESPONSE_DISCONECT)) {
            response.append("\u0003");
        } else if (cmd.equals(CMD_P05_RESPONSE_RECV)) {
            response.append("\u001c");
            response.append(data);
            response.append("\u0003");
        }

        response.append(POSLinkCommon.lrc(response.toString()));

        return "\u0002" + response.toString();
    }

    public ProxyPosConnection getPosConnection() {
        return posConnection;
    }

    public static class RespondsMsg {
        public String cmd;
        public String hostMessage;
        public int expectLen;
        public int timeout;
        public String url;
        public int urlPort;

        public RespondsMsg(String cmd, String host_message, int expect_len, int timeout, String url, int url_port) {
            this.cmd = cmd;
            this.hostMessage = host_message;
            this.expectLen = expect_len;
            this.timeout = timeout;
            this.url = url;
            this.urlPort = url_port;
        }

        @Override
        public String toString() {
            return String.format("%n cmd:%s %n hostMessage:%s %n expectLen:%d %n timeout:%d %n url:%s %n urlPort:%d", cmd, hostMessage, expectLen, timeout, url, urlPort);
        }
    }

    public static final String CMD_P00_REQUEST_CONNECT = "P00";
    public static final String CMD_P01_RESPONSE_CONNECT = "P01";
    public static final String CMD_P02_REQUEST_SEND = "P02";
    public static final String CMD_P03_RESPONSE_SEND = "P03";
    public static final String CMD_P04_REQUEST_RECV = "P04";
    public static final String CMD_P05_RESPONSE_RECV = "P05";
    public static final String CMD_P06_REQUEST_DISCONECT = "P06";
    public static final String CMD_P07_RESPONSE_DISCONECT = "P07";
    public static final String PROCESS_POS_MESSAGE_SUCCESS = "Process POS Message success";
    public static final String HOST_CONNECT_ERROR = "HOST_CONNECT_ERROR";
    public static final String POS_CONNECT_ERROR = "POS_CONNECT_ERROR";
}
