package com.pax.poslink;

import com.pax.poslink.util.ArrayUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;

class ProcessUart extends ProcessBase {
    private serialPort m_uart = null;
    int  recAckFlag = 0;
    private String portNum, baudRate;

    // 構造関数
    public ProcessUart(String comPort, String baud) {
        super();
        portNum = comPort;
        baudRate = baud;
    }

    @Override
    public ProcessTransResult process() throws Exception {
        int result;

        m_log.writeLog(1, Log._FILE_(), Log._LINE_(), Log._FUNC_(),
                "CommType = UART, SerialPort = " + portNum + ", Baudrate = " + baudRate + ", timeOut = "
                        + timeOut);

        if (ExternalClass.getExtClass(ExternalClass.CLASSTYPE.UART_CASIO_VR100) != null &&
                ExternalClass.getExtClass(ExternalClass.CLASSTYPE.UART_CASIO_VR7000) == null) {
            m_uart = new serialPort_VR100();
        }else if (ExternalClass.getExtClass(ExternalClass.CLASSTYPE.UART_CASIO_VR100) == null &&
                ExternalClass.getExtClass(ExternalClass.CLASSTYPE.UART_CASIO_VR7000) != null) {
            m_uart = new serialPort_VR7000();
        }else if (ExternalClass.getExtClass(ExternalClass.CLASSTYPE.UART_CASIO_VR100) != null &&
                ExternalClass.getExtClass(ExternalClass.CLASSTYPE.UART_CASIO_VR7000) != null) {
            transResult.Msg = "Loaded Multiple External UART Jar";
            m_log.initLog();    //先前のログをけす
            m_log.writeLog(0, Log._FILE_(), Log._LINE_(), Log._FUNC_(), transResult.Msg);
            return transResult;
        } else {
            if (System.getProperty("os.name").toLowerCase().startsWith("win")) {
                //外部libがないとき、WINDOWの場合     
                m_uart = new Serialport_windows();
            } else {
                transResult.Msg = "Machine not support UART";
                m_log.writeLog(0, Log._FILE_(), Log._LINE_(), Log._FUNC_(), transResult.Msg);
                return transResult;
            }
        }
        initTran();
        if ((result = m_uart.open(portNum, baudRate)) < 0) {
            transResult.Msg = "OPEN SERIAL PORT FAILED" + result;
            m_log.writeLog(0, Log._FILE_(), Log._LINE_(), Log._FUNC_(), transResult.Msg);
            return transResult;
        }

        if (isTimeout()) {
            m_log.initLog();
            m_log.writeLog(0, Log._FILE_(), Log._LINE_(), Log._FUNC_(), transResult.Msg);
            return transResult;
        }

        int i = 0;
        while (i < requestsList.size()) {
            reportedStatusFlag = -1;
            response = "";

            setTimerTick(0);
            if (UARTSendLimit(requestsList.get(i)) < 0) {
                m_log.initLog();
                m_log.writeLog(0, Log._FILE_(), Log._LINE_(), Log._FUNC_(), transResult.Msg);
                return transResult;
            }

            if (isTimeout()) {
                return transResult;
            }

            if ((result = UARTRecv("", timeOut)) == -4) {
                transResult.Msg = "UART RECV EOT ERROR";
                response = "";
                return transResult;
            } else if (result < 0) {
                transResult.Msg = "RECV DATA ERROR";
                m_log.initLog();
                m_log.writeLog(0, Log._FILE_(), Log._LINE_(), Log._FUNC_(), transResult.Msg);
                response = "";
                return transResult;
            }

            if (response.length() < 15) {
                transResult.Msg = "RECV DATA ERROR";
                m_log.initLog();
                m_log.writeLog(0, Log._FILE_(), Log._LINE_(), Log._FUNC_(), transResult.Msg);
                return transResult;
            }
            i++;
            cancelFlag = 0;
        }

        transResult.Code = ProcessTransResult.ProcessTransResultCode.OK;
        transResult.Msg = "SUCC";

        return transResult;
    }

    @Override
    public void close() throws IOException {
        if (m_uart != null) {
            m_uart.close();
        }
    }

    private int UARTSendLimit(String dataToSend) throws UnsupportedEncodingException {
        int result;
        int SendLimit = 255;
        String helpStr;
        String helpStr2;
        byte[] ByteData = new byte[2];

        if (dataToSend.length() > SendLimit) {

            m_uart.reset();

            int count = 0;
            int length = dataToSend.length() / SendLimit;

            if (dataToSend.length() % SendLimit != 0)
                length++;

            int j;
            for (j = 0; j < 3; j++) {
                count = 0;
                for (int i = 0; i < length; i++) {
                    if (i == (length - 1))
                        helpStr = dataToSend.substring(count);
                    else
                        helpStr = dataToSend.substring(count, count + SendLimit);

                    if (isTimeout()) {
                        m_log.writeLog(0, Log._FILE_(), Log._LINE_(), Log._FUNC_(), transResult.Msg);
                        return -1;
                    }
                    if ((result = m_uart.writeData(helpStr)) < 0) {
                        transResult.Msg = "SEND DATA ERROR";
                        transResult.Code = ProcessTransResult.ProcessTransResultCode.ERROR;
                        m_log.writeLog(0, Log._FILE_(), Log._LINE_(), Log._FUNC_(), transResult.Msg);
                        return -2;
                    }
                    count += SendLimit;
                }

                m_log.initLog();
                m_log.writeLog(1, Log._FILE_(), Log._LINE_(), Log._FUNC_(), Log.Convert2Hex(dataToSend, 0));
                int[] lengths = new int[2];
                int startTime = getTimerTick();
                do {
                    if (isTimeout()) {
                        m_log.initLog();
                        m_log.writeLog(0, Log._FILE_(), Log._LINE_(), Log._FUNC_(), transResult.Msg);
                        return -1;
                    }

                    lengths[0] = 1;        // read the ACK

                } while ((m_uart.readData(ByteData, lengths[0]) != 1) && (getTimerTick() - startTime < 40));

                helpStr = new String(ByteData, "iso-8859-1");
                helpStr2 = helpStr.substring(0, lengths[0]);

                m_log.initLog();
                m_log.writeLog(1, Log._FILE_(), Log._LINE_(), Log._FUNC_(), Log.Convert2Hex(helpStr2, 1));

                if (ByteData[0] == 6)    // ACK
                    break;
            }
            if (j == 3) {
                transResult.Msg = "SEND DATA ERROR";
                transResult.Code = ProcessTransResult.ProcessTransResultCode.ERROR;
                m_log.initLog();
                m_log.writeLog(0, Log._FILE_(), Log._LINE_(), Log._FUNC_(), transResult.Msg);
                return -3;
            }
        } else {
            if ((result = UARTSend(dataToSend)) < 0) {
                return result;
            }

        }
        return 0;
    }

    private int UARTSend(String dataToSend) throws UnsupportedEncodingException {
        byte[] ByteData = new byte[2];
        int result;
        String helpStr;
        String helpStr2;


        for (int j = 0; j < 3; j++) {
            ByteData[0] = 0;
            int[] lengths = new int[2];

            if (isTimeout()) {
                m_log.initLog();
                m_log.writeLog(0, Log._FILE_(), Log._LINE_(), Log._FUNC_(), transResult.Msg);
                return -1;
            }

            m_uart.reset();

            if ((result = m_uart.writeData(dataToSend)) < 0) {
                transResult.Msg = "SEND DATA ERROR";
                m_log.initLog();
                m_log.writeLog(0, Log._FILE_(), Log._LINE_(), Log._FUNC_(), transResult.Msg);
                return -2;
            }

            m_log.initLog();
            m_log.writeLog(1, Log._FILE_(), Log._LINE_(), Log._FUNC_(), Log.Convert2Hex(dataToSend, 0));

            int startTime = getTimerTick();
            do {
                if (isTimeout()) {
                    m_log.initLog();
                    m_log.writeLog(0, Log._FILE_(), Log._LINE_(), Log._FUNC_(), transResult.Msg);
                    return -1;
                }
                lengths[0] = 1;		// read the ACK

            } while ((m_uart.readData(ByteData, lengths[0]) != 1) && (getTimerTick() - startTime < 40));

            helpStr = new String(ByteData, "iso-8859-1");
            helpStr2 = helpStr.substring(0, lengths[0]);
            m_log.initLog();
            m_log.writeLog(1, Log._FILE_(), Log._LINE_(), Log._FUNC_(), Log.Convert2Hex(helpStr2, 1));
            if (ByteData[0] == 6)    // ACK
                return 0;
        }// end of for loop
        transResult.Msg = "RECV ACK ERROR";
        return -1;
    }

    private int UARTRecv(String dataToRecv, int timeout) throws UnsupportedEncodingException {
        int result;
        int[] lengths = new int[2];
        byte[] bufTemp = new byte[0x1400];
        int s32Length = 20480;

        Arrays.fill(bufTemp, 0, bufTemp.length, (byte) 0);
        lengths[0] = bufTemp.length;
        result = RecvUartByETX(bufTemp, lengths, timeout);

        String[] fields = new String(bufTemp, 0, lengths[0], "iso-8859-1").split(Character.toString((char) 0x1C));

        if (fields.length < 7 || !fields[2].equals("A09")) {
            s32Length = 20480;
        } else {
            s32Length = Integer.parseInt(fields[6]);
        }
        byte[] helpBuffer = new byte[s32Length + 100];
        byte[] retbuf = new byte[s32Length + 100];
        Arrays.fill(helpBuffer, 0, helpBuffer.length, (byte) 0);
        Arrays.fill(retbuf, 0, retbuf.length, (byte) 0);

        if (result == 0)    // EDC To Host, so build the ACK and send
        {
            byte[] ByteData = new byte[2];

            int totalLength = 0;
            int tryTimes = 0;
            while (tryTimes < 5) {
                if (isTimeout()) {
                    if (totalLength == 0 && recAckFlag == 1) {
                        Arrays.fill(helpBuffer, 0, helpBuffer.length, (byte) 0);
                        System.arraycopy(bufTemp, 2, helpBuffer, 0, lengths[0] - 3);
                        Arrays.fill(bufTemp, 0, bufTemp.length, (byte) 0);
                        System.arraycopy(helpBuffer, 0, retbuf, 0, lengths[0] - 3);
                        retbuf[lengths[0] - 3] = 3;    // ETX
                        lengths[0] = lengths[0] - 2;
                        break;
                    } else {
                        return -2;
                    }
                }

                if (uart_read(ByteData, 1, 3000) <= 0) {
                    tryTimes++;
                    m_uart.reset();
                    m_uart.writeData("\u0006");    // ACK
                    continue;
                }

                if (ByteData[0] == 4) {    // EOT
                    String helpStr = new String(ByteData, "iso-8859-1");
                    String helpStr2 = helpStr.substring(0, 1);

                    m_log.initLog();
                    m_log.writeLog(1, Log._FILE_(), Log._LINE_(), Log._FUNC_(), Log.Convert2Hex(helpStr2, 1));

                    if (totalLength == 0) {
                        Arrays.fill(helpBuffer, 0, helpBuffer.length, (byte) 0);
                        System.arraycopy(bufTemp, 2, helpBuffer, 0, lengths[0] - 3);
                        Arrays.fill(bufTemp, 0, bufTemp.length, (byte) 0);
                        System.arraycopy(helpBuffer, 0, retbuf, 0, lengths[0] - 3);
                        retbuf[lengths[0] - 3] = 3;    // ETX
                        lengths[0] = lengths[0] - 2;
                    } else {
                        System.arraycopy(bufTemp, 2, helpBuffer, totalLength, lengths[0] - 3);
                        totalLength += lengths[0] - 3;
                        helpBuffer[totalLength] = 3;    // ETX
                        Arrays.fill(bufTemp, 0, bufTemp.length, (byte) 0);
                        System.arraycopy(helpBuffer, 0, retbuf, 0, totalLength + 1);
                        lengths[0] = totalLength + 1;
                    }
                    tryTimes = 0;
                    break;
                } else if (ByteData[0] == 2) {    // STX
                    // to receive second ETX Mode
                    if (bufTemp[0] == '1')    // 0x31
                    {
                        System.arraycopy(bufTemp, 2, helpBuffer, totalLength, lengths[0] - 3);
                        totalLength += lengths[0] - 3;
                        lengths[0] = bufTemp.length;

                        Arrays.fill(bufTemp, 0, bufTemp.length, (byte) 0);

                        // receive second ETX Mode
                        result = RecvUartByETXwithoutSTX(bufTemp, lengths, timeout);
                        if (result == 0) {
                            tryTimes = 0;
                            continue;
                        } else if (result == -1) {
                            return -1;
                        }
                        return -3;
                    } else {
                        return -1;
                    }
                } else {
                    tryTimes++;
                    m_uart.reset();
                    m_uart.writeData("\u0015");    // NAK
                    m_log.initLog();
                    m_log.writeLog(1, Log._FILE_(), Log._LINE_(), Log._FUNC_(), Log.Convert2Hex("\u0015", 0));
                }
            } // end of while loop
            if (tryTimes == 5) {
                if (totalLength == 0 && recAckFlag == 1) {
                    Arrays.fill(helpBuffer, 0, helpBuffer.length, (byte) 0);
                    System.arraycopy(bufTemp, 2, helpBuffer, 0, lengths[0] - 3);
                    Arrays.fill(bufTemp, 0, bufTemp.length, (byte) 0);
                    System.arraycopy(helpBuffer, 0, retbuf, 0, lengths[0] - 3);
                    retbuf[lengths[0] - 3] = 3;    // ETX
                    lengths[0] = lengths[0] - 2;
                } else {
                    return -3;
                }
            }
            response = "";
            String tempstr = new String(retbuf, "iso-8859-1");
            tempstr = tempstr.substring(0, tempstr.indexOf(0) - 1);
            response = tempstr;
            return 0;
        } else if (result == -1) {
            return -1;
        } else if (result == -2) {
            transResult.Msg = "SESSION END";
            m_log.initLog();
            m_log.writeLog(0, Log._FILE_(), Log._LINE_(), Log._FUNC_(), transResult.Msg);
            return -2;
        } else {
            transResult.Msg = "TIME OUT";
            m_log.initLog();
            m_log.writeLog(0, Log._FILE_(), Log._LINE_(), Log._FUNC_(), transResult.Msg);
            return -3;
        }
    }

    private int RecvUartByETX(byte[] buffer, int[] length, int timeout) throws UnsupportedEncodingException {
        //0 OK, -1 ERROR , -2 session close, -3 timeout
        //receive check
        byte[] recvBuff = new byte[20480];
        byte[] baCache = new byte[2];
        int result_read = 0;
        int retryCount = 0;
        int lrcFlag = 0;
        int etxFlag = 0;
        int reply = 0;
        int startTime = getTimerTick();
        int j = 0;
        int maxSize = length[0];

        Arrays.fill(recvBuff, 0, recvBuff.length, (byte) 0);
        do {
            j = 0;
            etxFlag = 0;
            lrcFlag = 0;
            reply = 0;
            String helpStr;
            String helpStr2;

            while (getTimerTick() - startTime < timeout / 100) {
                if (isTimeout()) {
                    length[0] = 0;
                    m_log.initLog();
                    m_log.writeLog(0, Log._FILE_(), Log._LINE_(), Log._FUNC_(), transResult.Msg);
                    return -2;
                }

                //if Cancel something sended and no receve data trig
                if (1 == cancelFlag && ArrayUtil.isArrayClean(recvBuff)) {
                    StringBuffer cancelCmd = new StringBuffer();
                    packCancelCommand(cancelCmd);
                    m_uart.reset();
                    if (m_uart.writeData(cancelCmd.toString()) < 0) {
                        transResult.Msg = "SEND CANCEL CMD ERROR";
                        m_log.initLog();
                        m_log.writeLog(0, Log._FILE_(), Log._LINE_(), Log._FUNC_(), transResult.Msg);
                        return -1;
                    } else {
                        cancelFlag = 2;     // sended cancel cmd and clear
                        m_log.initLog();    // clear recv data and ready to receive response
                        m_log.writeLog(1, Log._FILE_(), Log._LINE_(), Log._FUNC_(), Log.Convert2Hex(cancelCmd.toString(), 0));
                    }
                }

                Arrays.fill(baCache, 0, baCache.length, (byte) 0);
                result_read = uart_read(baCache, 1, 500);

                if (result_read == 0)
                    continue;
                else if (result_read == 1) {
                    if (j == 0)    // the first byte is STX, EOT ends the session
                    {
                        if (baCache[0] == 4) {    // EOT
                            helpStr = new String(baCache, "iso-8859-1");
                            helpStr2 = helpStr.substring(0, 1);

                            m_log.initLog();
                            m_log.writeLog(1, Log._FILE_(), Log._LINE_(), Log._FUNC_(), Log.Convert2Hex(helpStr2, 1));

                            return -2;
                        } else if (baCache[0] != 2)    // not STX
                            continue;
                    } else {
                        if (etxFlag == 1)
                            lrcFlag = 1;
                        if (baCache[0] == 3) {    // ETX
                            etxFlag = 1;
                        }
                    }
                    recvBuff[j++] = baCache[0];
                } else {
                    return -1;
                }

                //recv same maxsize byte
                if (maxSize == j) {
                    m_log.initLog();    //clear cache
                    m_log.writeLog(0, Log._FILE_(), Log._LINE_(), Log._FUNC_(), "Recv size beyond Max size 4096 bytes");
                    reply = 21;    // NAK
                }

                if ((reply != 0 || lrcFlag != 0)) {
                    if (lrcFlag != 0)    // to check LRC
                    {
                        String temp;

                        helpStr = new String(recvBuff, "iso-8859-1");
                        helpStr2 = helpStr.substring(0, j);

                        m_log.initLog();
                        m_log.writeLog(1, Log._FILE_(), Log._LINE_(), Log._FUNC_(), Log.Convert2Hex(helpStr2, 1));

                        helpStr = new String(recvBuff, "iso-8859-1");
                        temp = helpStr.substring(1, j - 1);

                        if (recvBuff[j - 1] != POSLinkCommon.lrc(temp)) {
                            transResult.Msg = "LRC VERIFY ERROR";
                            m_log.initLog();
                            m_log.writeLog(0, Log._FILE_(), Log._LINE_(), Log._FUNC_(), transResult.Msg);
                            reply = 21;    // LRC Error, Reqest EDC send again
                        } else {
                            if (temp.substring(2, 5).contentEquals("A35")) {
                                int status = -1;
                                String resp35 = temp.substring(2, temp.length() - 1);
                                String[] pairs = resp35.split("\u001c");
                                //for A35 tag 05 is Status
                                if (!pairs[4].isEmpty()) {
                                    status = Integer.parseInt(pairs[4]);

                                    reportedStatusFlag = status;
                                    reportedStatus = 1;
                                    // wait for the next message
                                    Arrays.fill(recvBuff, 0, recvBuff.length, (byte) 0);
                                    startTime = getTimerTick();
                                    j = 0;
                                    etxFlag = 0;
                                    lrcFlag = 0;
                                    reply = 0;

                                    continue;
                                }
                            }
                            reply = 6;    // ACK
                        }
                    }

                    m_uart.reset();
                    byte[] back = {(byte) reply};
                    helpStr = new String(back, "iso-8859-1");
                    m_log.initLog();
                    m_log.writeLog(1, Log._FILE_(), Log._LINE_(), Log._FUNC_(), Log.Convert2Hex(helpStr, 0));
                    if (m_uart.writeData(helpStr) < 0) {
                        transResult.Msg = "SEND DATA ERROR";
                        m_log.initLog();
                        m_log.writeLog(0, Log._FILE_(), Log._LINE_(), Log._FUNC_(), transResult.Msg);
                        return -1;
                    }

                    if (reply == 6) {
                        // strip STX and LRC
                        length[0] = j - 2;
                        Arrays.fill(buffer, 0, length[0] + 1, (byte) 0);

                        System.arraycopy(recvBuff, 1, buffer, 0, length[0]);

                        recAckFlag = 1;
                        return 0;
                    } else {
                        Arrays.fill(recvBuff, 0, recvBuff.length, (byte) 0);
                        break;
                    }
                }
            }
        } while (++retryCount < 3);
        length[0] = 0;
        transResult.Msg = "TIME OUT";
        m_log.initLog();
        transResult.Code = ProcessTransResult.ProcessTransResultCode.TimeOut;
        m_log.writeLog(0, Log._FILE_(), Log._LINE_(), Log._FUNC_(), transResult.Msg);
        return -3;
    }

    private int RecvUartByETXwithoutSTX(byte[] buffer, int[] length, int timeout) throws UnsupportedEncodingException {
        //0 OK, -1 ERROR , -2 session close, -3 timeout
        //receive check
        byte[] recvBuff = new byte[20480];
        byte[] baCache = new byte[2];
        int result_read = 0;
        int retryCount = 0;
        int lrcFlag = 0;
        int etxFlag = 0;
        int reply = 0;
        int startTime = getTimerTick();
        int j = 0;
        int maxSize = length[0];
        Arrays.fill(recvBuff, 0, recvBuff.length, (byte) 0);
        do {
            j = 0;
            etxFlag = 0;
            lrcFlag = 0;
            reply = 0;
            while (getTimerTick() - startTime < timeout / 100) {
                if (isTimeout()) {
                    length[0] = 0;
                    m_log.initLog();
                    m_log.writeLog(0, Log._FILE_(), Log._LINE_(), Log._FUNC_(), transResult.Msg);
                    return -2;
                }

                Arrays.fill(baCache, 0, baCache.length, (byte) 0);
                result_read = uart_read(baCache, 1, 500);

                if (result_read == 0)
                    continue;
                else if (result_read == 1) {
                    if (j == 0 && baCache[0] == 2) {    // skip STX
                        continue;
                    } else {
                        if (etxFlag == 1)
                            lrcFlag = 1;
                        if (baCache[0] == 3) {    // ETX
                            etxFlag = 1;
                        }
                        recvBuff[j++] = baCache[0];
                    }
                } else {
                    m_log.initLog();    //clear cache
                    m_log.writeLog(0, Log._FILE_(), Log._LINE_(), Log._FUNC_(), "Recv error");
                    return -1;
                }

                //recv same maxsize byte
                if (maxSize == j) {
                    m_log.initLog();    //clear cache
                    m_log.writeLog(0, Log._FILE_(), Log._LINE_(), Log._FUNC_(), "Recv size beyond Max size");
                    reply = 21;    // NAK
                }

                if ((reply != 0 || lrcFlag != 0)) {
                    if (lrcFlag != 0)    // to check LRC
                    {
                        String temp;
                        temp = new String(recvBuff, "iso-8859-1");
                        temp = temp.substring(0, j - 1);

                        if (recvBuff[j - 1] != POSLinkCommon.lrc(temp)) {
                            transResult.Msg = "LRC VERIFY ERROR";
                            m_log.initLog();
                            m_log.writeLog(0, Log._FILE_(), Log._LINE_(), Log._FUNC_(), transResult.Msg);
                            reply = 21;    // LRC Error, Reqest EDC send again
                        } else {
                            if (temp.substring(2, 5).contentEquals("A35")) {
                                String resp35 = temp.substring(2, temp.length() - 1);
                                String[] pairs = resp35.split("\u001c");
                                //for A35 tag 05 is Status
                                if (!pairs[4].isEmpty()) {
                                    reportedStatus = Integer.parseInt(pairs[4]);
                                    // wait for the next message
                                    Arrays.fill(recvBuff, 0, recvBuff.length, (byte) 0);
                                    startTime = getTimerTick();
                                    j = 0;
                                    etxFlag = 0;
                                    lrcFlag = 0;
                                    reply = 0;

                                    continue;
                                }
                            }
                            reply = 6;    // ACK
                        }
                    }

                    m_uart.reset();
                    byte[] back = {(byte) reply};
                    String helpStr = new String(back, "iso-8859-1");
                    if (m_uart.writeData(helpStr) < 0) {
                        transResult.Msg = "SEND DATA ERROR";
                        m_log.initLog();
                        m_log.writeLog(0, Log._FILE_(), Log._LINE_(), Log._FUNC_(), transResult.Msg);
                        return -1;
                    }

                    if (reply == 6) {
                        // strip LRC
                        length[0] = j - 1;
                        Arrays.fill(buffer, 0, length[0] + 1, (byte) 0);
                        System.arraycopy(recvBuff, 0, buffer, 0, length[0]);
                        return 0;
                    } else {
                        Arrays.fill(recvBuff, 0, recvBuff.length, (byte) 0);
                        break;
                    }
                }
            }
        } while (++retryCount < 3);
        length[0] = 0;
        transResult.Code = ProcessTransResult.ProcessTransResultCode.TimeOut;
        transResult.Msg = "TIME OUT";
        m_log.initLog();
        m_log.writeLog(0, Log._FILE_(), Log._LINE_(), Log._FUNC_(), transResult.Msg);
        return -3;
    }

    private int uart_read(byte[] dest, int wanted, int timeout)
    {
        int result_read = 0;
        int total_read = 0;
        int startTime = getTimerTick();
        byte[] recv_buf = new byte[1024];

        // read until timeout or get full data
        while ((getTimerTick() - startTime < timeout / 100) && (total_read < wanted)) {
            result_read = m_uart.readData(recv_buf, wanted - total_read);
            if (result_read > 0) {
                System.arraycopy(recv_buf, 0, dest, total_read, result_read);
                total_read += result_read;
            } else if (result_read < 0) {
                return -1;
            }
        }

        return total_read;
    }
}
