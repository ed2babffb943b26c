package com.pax.poslink;

import com.pax.poslink.util.LogStaticWrapper;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.InetSocketAddress;
import java.net.Socket;

class ProcessTcp extends ProcessBase 
{
    private static final int RECV_ERROR_SESSION_END = -2;
    private static final int RECV_ERROR_RECV_MSG_TIMEOUT = -3; 
    private static final int RECV_ERROR_RECV_EOT_ERROR = -4; 
    private static final int RECV_ERROR_RECV_DATA_BUT_TIME_OUT = -1; 

    protected String ip = ""; 
    protected int port = 0;
    protected Socket m_Socket = null;
    protected BufferedWriter wStream = null;
    protected BufferedReader rStream = null;

    protected ProcessTcp() {
    }

    public ProcessTcp(String ip, int port) {
        this.ip = ip;
        this.port = port;
    }
  
    @Override
    public ProcessTransResult process() throws Exception {
        initTran();
        for (int i = 0; i < requestsList.size(); i++) {
            reportedStatus = -1;
            response = "";        
            setTimerTick(0);
            // pause between consecutive requests
            if (i > 0) {
                Thread.sleep(500);
            }
            // connect POS ECR
            try {
                m_Socket = new Socket();
                InetSocketAddress socketAddr = new InetSocketAddress(ip, port);
                LogStaticWrapper.getLog().v("ip:"+ip+" port:"+port);
                m_Socket.connect(socketAddr, timeOut);
                m_Socket.setSoTimeout(timeOut);
            } catch (IOException e) {
                transResult.Msg = ProcessTransResult.CONNECT_ERROR;
                m_log.writeLog(0, Log._FILE_(), Log._LINE_(), Log._FUNC_(), transResult.Msg);
                Log.exceptionLog(e);
                return transResult;
            } catch (IllegalArgumentException e) {
                transResult.Msg = ProcessTransResult.IP_FORMAT_ERROR;
                m_log.writeLog(0, Log._FILE_(), Log._LINE_(), Log._FUNC_(), transResult.Msg);
                Log.exceptionLog(e);
                return transResult;
            } catch (Exception e) {
                transResult.Msg = ProcessTransResult.CONNECT_ERROR;
                m_log.writeLog(0, Log._FILE_(), Log._LINE_(), Log._FUNC_(), transResult.Msg);
                Log.exceptionLog(e);
                return transResult;
            }
            
            // build send and recv buffer
            
            try {
                wStream = new BufferedWriter(new OutputStreamWriter(m_Socket.getOutputStream(),"iso-8859-1"));  
                rStream = new BufferedReader(new InputStreamReader(m_Socket.getInputStream(),"iso-8859-1"));  
            } catch (IOException e) {
                Log.exceptionLog(e);
            }
            // send 
            if (isTimeout()) {
                m_log.writeLog(0, Log._FILE_(), Log._LINE_(), Log._FUNC_(), transResult.Msg);
                rStream = null;
                wStream = null;
                return transResult;
            }
            int ret = SocketSend(requestsList.get(i), timeOut);
            if (ret < 0) {
                m_log.writeLog(0, Log._FILE_(), Log._LINE_(), Log._FUNC_(), transResult.Msg + ret);
                rStream = null;
                wStream = null;
                return transResult;
            }

            // receive
            if (isTimeout()) {
                m_log.writeLog(0, Log._FILE_(), Log._LINE_(), Log._FUNC_(), transResult.Msg);
                rStream = null;
                wStream = null;
                return transResult;
            }
            ret = SocketRecv(timeOut);
            if (ret < 0) {
                if (ret == RECV_ERROR_SESSION_END) {
                    transResult.Msg = ProcessTransResult.SESSION_END;
                } else if (RECV_ERROR_RECV_MSG_TIMEOUT == ret){
                    transResult.Msg = ProcessTransResult.RECV_DATA_ERROR;
                } else if (RECV_ERROR_RECV_EOT_ERROR == ret){
                    transResult.Msg = ProcessTransResult.SOCKET_RECV_EOT_ERROR;
                } else {
                    transResult.Msg = ProcessTransResult.RECV_DATA_ERROR;
                }
                
                m_log.writeLog(0, Log._FILE_(), Log._LINE_(), Log._FUNC_(), transResult.Msg + ret);
                rStream = null;
                wStream = null;
                return transResult;
            }
            if (response.length() < 15) {
                transResult.Msg = ProcessTransResult.RECV_DATA_ERROR;
                m_log.writeLog(0, Log._FILE_(), Log._LINE_(), Log._FUNC_(), transResult.Msg);
                rStream = null;
                wStream = null;
                return transResult;
            }
            
            m_Socket.close();
            cancelFlag = 0;
        }
        rStream = null;
        wStream = null;
        transResult.Msg = ProcessTransResult.SUCC;
        return transResult;
    }

    @Override
    public void close() throws IOException
    {
        if (m_Socket != null) {
            m_Socket.close();
        }   
    }
    
    
    private int SocketSend(String request, int timeOut) throws IOException {
        char[] buffer = new char[2];
        buffer[0] = 0x00;
        if (isTimeout()) {
            m_log.writeLog(0, Log._FILE_(), Log._LINE_(), Log._FUNC_(), transResult.Msg);
            return -1;
        }

        m_log.writeLog(1, Log._FILE_(), Log._LINE_(), Log._FUNC_(), Log.Convert2Hex(request, 0));
        wStream.write(request);
        wStream.flush();

        int startTime = getTimerTick();
        while ((getTimerTick() - startTime) < 90) {
            try {
                if (isTimeout()) {
                    m_log.writeLog(0, Log._FILE_(), Log._LINE_(), Log._FUNC_(), transResult.Msg);
                    return -1;
                }
                if (!rStream.ready()) {
                    continue;
                }
                rStream.read(buffer, 0, 1);
                break;
            } catch (IOException e) {
                m_log.writeLog(0, Log._FILE_(), Log._LINE_(), Log._FUNC_(), e.getMessage());
                Log.exceptionLog(e);
                continue;
            }
        }
        m_log.writeLog(1, Log._FILE_(), Log._LINE_(), Log._FUNC_(), Log.Convert2Hex(String.valueOf(buffer[0]), 1));
        if (buffer[0] == '\u0006') {
            return 0;
        } else {
            transResult.Msg = ProcessTransResult.RECV_ACK_ERROR;
            return -1;
        }
    }   
    
    private int SocketRecv(int timeOut) throws IOException {
        char[] recv = new char[4096];
        boolean isPortionReceived = false;
        int recvLen=0;
        for (int i = 0; i < 6; i++) {
            int startTime = getTimerTick();
            while ((getTimerTick() - startTime) < timeOut / 100) {
                if (isTimeout()) {
                    if (isPortionReceived) {
                        return 0;
                    }
                    m_log.writeLog(0, Log._FILE_(), Log._LINE_(), Log._FUNC_(), transResult.Msg);
                    return -1;
                }
                //取消操作 
                if(1 == cancelFlag)
                {
                    StringBuffer stringBuffer = new StringBuffer();
                    packCancelCommand(stringBuffer);

                    wStream.write(stringBuffer.toString());
                    wStream.flush();
                    cancelFlag = 2;
                    m_log.writeLog(1, Log._FILE_(), Log._LINE_(), Log._FUNC_(), "Cancelling... " 
                            + Log.Convert2Hex(stringBuffer.toString(), 0));
                }
                try {
                    if (!rStream.ready()) {
                        Thread.sleep(200);
                    } else {
                        break;
                    }
                } catch (Exception e) {
                    Log.exceptionLog(e);
                    continue;
                }
            }

            String msg = "";
            try {
                do {
                    try {
                        recvLen = rStream.read(recv, 0, 4096);
                    } catch (IOException e) {
                        recvLen = 0;
                        Log.exceptionLog(e);
                    }
                    if (recvLen > 0) {
                        msg = new StringBuilder(msg).append(recv, 0, recvLen).toString();
                        m_log.writeLog(1, Log._FILE_(), Log._LINE_(), Log._FUNC_(), "mes =" + msg.length());
                    } 
                    Thread.sleep(100);
                } while (rStream.ready());
            } catch (Exception e) {
                Log.exceptionLog(e);
            }

            m_log.writeLog(1, Log._FILE_(), Log._LINE_(), Log._FUNC_(), Log.Convert2Hex(msg, 1));

            if (msg.length() == 0) {
                try {
                    rStream.reset();
                } catch (IOException e) {
                    Log.exceptionLog(e);
                }
                wStream.write(21);
                wStream.flush();
                break;
            }

            if (msg.charAt(0) != '\u0004') {
           
                if (i == 5) {
                    m_log.writeLog(0, Log._FILE_(), Log._LINE_(), Log._FUNC_(), "TIME OUT");
                    return -1; 
                }
                if(!POSLinkCommon.checkLrc(msg)) {

                    try {
                        rStream.reset();
                    } catch (IOException e) {
                        Log.exceptionLog(e);
                    }
                    wStream.write(21);
                    wStream.flush();
                    m_log.writeLog(1, Log._FILE_(), Log._LINE_(), Log._FUNC_(), Log.Convert2Hex(String.valueOf('\u0015'), 0));
                    m_log.writeLog(0, Log._FILE_(), Log._LINE_(), Log._FUNC_(), "check lrc error,socket send NAK");
                    continue;
                }
                if (msg.substring(3, 6).contentEquals("A35")){
                    
                    String[] sFD = msg.substring(3, msg.length() -2).split("\u001C");
                    if (!sFD[4].isEmpty()) {
                        reportedStatusFlag = Integer.parseInt(sFD[4]);
                        reportedStatus = 1;
                        getTimerTick();
                        --i;
                        isPortionReceived = false;
                        continue;
                    }
                    
                }
                if (msg.startsWith("\u0002")) { //first package
                    response = msg.substring(3);
                    if (response.charAt(response.length() - 2) == '\u0003') {
                        response = response.substring(0, response.length() - 2);
                        wStream.write(6);
                        wStream.flush();
                        
                        m_log.writeLog(1, Log._FILE_(), Log._LINE_(), Log._FUNC_(), Log.Convert2Hex(String.valueOf('\u0006'), 0));
                        return 0;
                    }
                } else if (msg.isEmpty() ||  msg.charAt(msg.length() - 2) != '\u0003') { // mid, no 0x03
                    response += msg;
                } else { // end
                    response += msg.substring(0, msg.length() - 2);
                    wStream.write(6);
                    wStream.flush();
                    m_log.writeLog(1, Log._FILE_(), Log._LINE_(), Log._FUNC_(), Log.Convert2Hex(String.valueOf('\u0006'), 0));
                    return 0;
                }
                isPortionReceived = true;
            } else {
                if (isPortionReceived) {
                    return 0;
                }
                return RECV_ERROR_SESSION_END;
            }
        }
        response = "";
        return RECV_ERROR_RECV_MSG_TIMEOUT;
    }   
}
