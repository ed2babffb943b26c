package com.pax.poslink;

import com.pax.poslink.ssl.NullX509TrustManager;
import com.pax.poslink.ssl.SSLSocketChannel;
import com.pax.poslink.util.LogStaticWrapper;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;
import java.security.SecureRandom;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

class ProcessSsl extends ProcessTcp
{
    private SSLSocketChannel m_sslSocketChannel = null;
    private byte[] nak = new byte[2];
    private byte[] ack = new byte[2];
    private Thread readThread = null;
    
    
    public ProcessSsl(String ip, int port) {
        this.ip = ip;
        this.port = port;
        nak[0] = 0x15;
        ack[0] = 0x06;
    }
    
    @Override
    public ProcessTransResult process() throws Exception {
        initTran();
        for (int i = 0; i < requestsList.size(); i++) {
            reportedStatus = -1;
            response = "";

            // transmit
            setTimerTick(0);
            // connect POS ECR
            boolean isConnectSucc = false;
            try {
                for (int j = 0; j < 3; j++) {
                    SocketChannel socketChannel = SocketChannel.open();
                    socketChannel.configureBlocking(false);
                    socketChannel.connect(new InetSocketAddress(ip, port));
                    LogStaticWrapper.getLog().v("ip:"+ip+" port:"+port);
                    while (!socketChannel.finishConnect()) {
                        if (isTimeout()) {
                            m_log.writeLog(0, Log._FILE_(), Log._LINE_(), Log._FUNC_(), transResult.Msg);
                            return transResult;
                        }
                    }
                    SSLContext sslc = SSLContext.getInstance("TLSv1.2");
                    TrustManager[] trustAllCerts = {new NullX509TrustManager()};
                    sslc.init(null, trustAllCerts, new SecureRandom());
                    m_sslSocketChannel = new SSLSocketChannel(socketChannel, 10240,sslc);
                    if(m_sslSocketChannel.doHandShake() < 0) {
                        m_sslSocketChannel.close();
                    } else {
                        isConnectSucc = true;
                        break;
                    }
                }
                if (!isConnectSucc) {
                    transResult.Msg = ProcessTransResult.CONNECT_ERROR;
                    m_log.writeLog(0, Log._FILE_(), Log._LINE_(), Log._FUNC_(), transResult.Msg);
                    return transResult;
                }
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
            readThread = new Thread(m_sslSocketChannel);
            readThread.start();
            
            // send 
            int ret = SocketSend(requestsList.get(i), timeOut);
            if (ret < 0) {
                m_log.writeLog(0, Log._FILE_(), Log._LINE_(), Log._FUNC_(), transResult.Msg + ret);
                return transResult;
            }

            // receive
            if (isTimeout()) {
                m_log.writeLog(0, Log._FILE_(), Log._LINE_(), Log._FUNC_(), transResult.Msg);
                return transResult;
            }
            ret = SocketRecv(timeOut);
            if (ret < 0) {
                if (ret == -2) {
                    transResult.Msg = ProcessTransResult.SESSION_END;
                } else if (-3 == ret){
                    transResult.Msg = ProcessTransResult.SOCKET_RECV_MSG_TIMEOUT;
                    m_log.writeLog(0, Log._FILE_(), Log._LINE_(), Log._FUNC_(), "socket recv error over 6 times");
                    rStream = null;
                    wStream = null;
                    return transResult;
                } else if (-4 == ret){
                    transResult.Msg = ProcessTransResult.SOCKET_RECV_EOT_ERROR;
                    m_log.writeLog(0, Log._FILE_(), Log._LINE_(), Log._FUNC_(), transResult.Msg);
                    rStream = null;
                    wStream = null;
                    return transResult;
                }else {
                    transResult.Msg = ProcessTransResult.RECV_DATA_ERROR;
                    m_log.writeLog(0, Log._FILE_(), Log._LINE_(), Log._FUNC_(), transResult.Msg + ret);
                }
            }
            if (response.length() < 15) {
                transResult.Msg = ProcessTransResult.RECV_DATA_ERROR;
                m_log.writeLog(0, Log._FILE_(), Log._LINE_(), Log._FUNC_(), transResult.Msg);
                return transResult;
            }
            m_sslSocketChannel.close();
            cancelFlag = 0;
        }
        transResult.Msg = ProcessTransResult.SUCC;
        return transResult;
    }
    @Override
    public void close() throws IOException {
        if (m_sslSocketChannel != null) {
            m_sslSocketChannel.close();
        }
    }
    
    
    private int SocketSend(String request, int timeOut) throws IOException {
        byte[] buffer = new byte[2];
        buffer[0] = 0x00;
        for (int i = 0; i < 3; i++) {
            if (isTimeout()) {
                m_log.writeLog(0, Log._FILE_(), Log._LINE_(), Log._FUNC_(), transResult.Msg);
                return -1;
            }
            m_log.writeLog(1, Log._FILE_(), Log._LINE_(), Log._FUNC_(), Log.Convert2Hex(request, 0));
            try {
                m_sslSocketChannel.write(ByteBuffer.wrap(request.getBytes("iso-8859-1")));
                Thread.sleep(request.length() / 10);
            } catch (Exception e) {
                Log.exceptionLog(e);
                continue;
            }
            int startTime = getTimerTick();
            while ((getTimerTick() - startTime) < 30) {
                if (isTimeout()) {
                    m_log.writeLog(0, Log._FILE_(), Log._LINE_(), Log._FUNC_(), transResult.Msg);
                    return -1;
                }
                if (m_sslSocketChannel.available() <= 0) {
                    try {
                        Thread.sleep(200);
                    } catch (Exception e) {
                        Log.exceptionLog(e);
                        continue;
                    }
                    continue;
                } else {
                    buffer = m_sslSocketChannel.read(1);
                    break;
                }
            }
            m_log.writeLog(1, Log._FILE_(), Log._LINE_(), Log._FUNC_(), Log.Convert2Hex(new String(buffer, "iso-8859-1"), 1));
            if (buffer[0] == ack[0]) {
                return 0;
            } else {
                continue;
            }
        }
        transResult.Msg = ProcessTransResult.RECV_ACK_ERROR;
        return -1;
    }
    
    private int SocketRecv(int timeOut) throws IOException {
        boolean isPortionReceived = false;
        for (int i = 0; i < 6; i++) {
            int startTime = getTimerTick();
            while ((getTimerTick() - startTime) < (timeOut / 100)) {
                if (isTimeout()) {
                    if (isPortionReceived) {
                        return 0;
                    }
                    return -1;
                }
                //取消操作
                if(1 == cancelFlag)
                {
                    StringBuffer stringBuffer = new StringBuffer();
                    packCancelCommand(stringBuffer);
                    m_sslSocketChannel.write(ByteBuffer.wrap(stringBuffer.toString().getBytes("iso-8859-1")));
                    cancelFlag = 2;
                    m_log.writeLog(1, Log._FILE_(), Log._LINE_(), Log._FUNC_(), "Cancelling... " 
                            + Log.Convert2Hex(stringBuffer.toString(), 0));
                }
                try {
                    if (m_sslSocketChannel.available() <= 0) {
                        Thread.sleep(200);
                    } else {
                        Thread.sleep(500);
                        break;
                    }
                } catch (InterruptedException e) {
                    Log.exceptionLog(e);
                    continue;
                }
            }            
            
            int count = 0;
            String msg = "";
            try {
                while ((count = m_sslSocketChannel.available()) > 0) {

                    byte[] mes = new byte[count];
                    mes = m_sslSocketChannel.read(count);
                    msg += new String(mes, "iso-8859-1");
                    m_log.writeLog(1, Log._FILE_(), Log._LINE_(), Log._FUNC_(), "message length ="+msg.length());
                    Thread.sleep(50);
                }
                // wait so that the rest of the message can arrive before it is parsed
                Thread.sleep(200);
            } catch (InterruptedException e) {
                Log.exceptionLog(e);
            }   
            
            if (msg.length() != 0) {
                m_log.writeLog(1, Log._FILE_(), Log._LINE_(), Log._FUNC_(), Log.Convert2Hex(msg, 1));
            }
            if (msg.length() == 0) {
                m_sslSocketChannel.write(ByteBuffer.wrap(nak));
                break;
            }
            if (msg.charAt(0) != '\u0004') {
                if (i == 5) {
                    m_log.writeLog(0, Log._FILE_(), Log._LINE_(), Log._FUNC_(), "TIME OUT");
                    return -1; 
                }
                if(!POSLinkCommon.checkLrc(msg)){   
                        
                    m_sslSocketChannel.write(ByteBuffer.wrap(nak));
                    
                    m_log.writeLog(1, Log._FILE_(), Log._LINE_(), Log._FUNC_(), Log.Convert2Hex(String.valueOf('\u0015'), 1));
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
                        m_sslSocketChannel.write(ByteBuffer.wrap(ack));
                        m_log.writeLog(1, Log._FILE_(), Log._LINE_(), Log._FUNC_(), Log.Convert2Hex(String.valueOf('\u0006'), 0));
                        return 0;
                    }
                } else if (msg.isEmpty() ||  msg.charAt(msg.length() - 2) != '\u0003') { // mid, no 0x03
                    response += msg;
                } else { // end
                    response += msg.substring(0, msg.length() - 2);
                    m_sslSocketChannel.write(ByteBuffer.wrap(ack));
                    m_log.writeLog(1, Log._FILE_(), Log._LINE_(), Log._FUNC_(), Log.Convert2Hex(String.valueOf('\u0006'), 0));
                    return 0;
                }
                isPortionReceived = true;
                continue;
            } else {
                if (isPortionReceived) {
                    return 0;
                }
                return -2;
            }
        }
        response = "";
        return -3;
    }
}
