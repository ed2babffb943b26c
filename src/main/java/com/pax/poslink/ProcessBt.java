package com.pax.poslink;

import com.pax.poslink.bluetooth.BluetoothException;
import com.pax.poslink.bluetooth.IBluetoothConnection;
import com.pax.poslink.util.ArrayUtil;
import com.pax.poslink.util.LogStaticWrapper;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;

public class ProcessBt extends ProcessBase {
    private IBluetoothConnection icomm;
    private String macAddr;

    public ProcessBt(IBluetoothConnection icomm, String macAddr) {
        this.icomm = icomm;
        this.macAddr = macAddr;
    }

    @Override
    public ProcessTransResult process() throws Exception {
        initTran();
        try {
            //connect btcomm
            LogStaticWrapper.getLog().v("MacAddr:" + this.macAddr);
            this.icomm.connect(this.timeOut, this.macAddr);
        } catch (BluetoothException e) {
            Log.exceptionLog(e);
            this.transResult.Msg = "CONNECT ERROR";
            this.m_log.writeLog(0, Log._FILE_(), Log._LINE_(), Log._FUNC_(), this.transResult.Msg);
            return this.transResult;
        }
        this.m_log.writeLog(1, Log._FILE_(), Log._LINE_(), Log._FUNC_(), "CONNECTED");
        //request and response
        for (int i = 0; i < this.requestsList.size(); i++) {
            this.reportedStatus = -1;
            this.response = "";
            this.setTimerTick(0);

            int sendResult = this.BLUETOOTHSendLimit(this.requestsList.get(i));
            if (sendResult < 0) {
                this.transResult.Msg = "SEND DATA ERROR";
                this.m_log.writeLog(0, Log._FILE_(), Log._LINE_(), Log._FUNC_(), this.transResult.Msg + " " + sendResult);
                return this.transResult;
            }
            if (this.isTimeout()) {
                this.m_log.writeLog(0, Log._FILE_(), Log._LINE_(), Log._FUNC_(), this.transResult.Msg);
                return this.transResult;
            }

            int recvResult = this.BLUETOOTHRecv("", this.timeOut);
            if (recvResult < 0) {
                this.transResult.Msg = "RECV DATA ERROR";
                this.m_log.writeLog(0, Log._FILE_(), Log._LINE_(), Log._FUNC_(), this.transResult.Msg + " " + recvResult);
                return this.transResult;
            }

            if (response.length() < 15) {
                this.transResult.Msg = "RECV DATA ERROR";
                this.m_log.writeLog(0, Log._FILE_(), Log._LINE_(), Log._FUNC_(), this.transResult.Msg);
                return this.transResult;
            }
            this.cancelFlag = 0;
        }

        this.transResult.Code = ProcessTransResult.ProcessTransResultCode.OK;
        this.transResult.Msg = "SUCC";

        return this.transResult;
    }

    @Override
    public void close() throws IOException {
        if (icomm != null) {
            icomm.disconnect();
        }
    }


    private int BLUETOOTHSendLimit(String str) throws UnsupportedEncodingException {
        if (str.length() > 255) {

            this.icomm.reset();
            int chunkCount = str.length() / 255;
            if ((str.length() % 255) != 0) {

                chunkCount++;
            }
            int i = 0;
            for (int a = 0; a < chunkCount; a++) {

                String chunk = null;
                boolean flag = true;
                if (a == (chunkCount - 1)) {
                    flag = false;
                    chunk = str.substring(i);
                } else {
                    chunk = str.substring(i, i + 255);
                }
                LogStaticWrapper.getLog().v("count " + chunkCount + " send str:" + Log.Convert2Hex(chunk, 0));
                int res = this.BLUETOOTHSend(flag, chunk);
                if (res < 0) {
                    this.m_log.writeLog(0, Log._FILE_(), Log._LINE_(), Log._FUNC_(), "SendLimit error " + res);
                    return res;
                }
                i = i + 255;
            }

        } else {

            LogStaticWrapper.getLog().v(Log.Convert2Hex(str, 0));
            int res = this.BLUETOOTHSend(false, str);
            if (res < 0) {
                this.m_log.writeLog(0, Log._FILE_(), Log._LINE_(), Log._FUNC_(), "SendLimit error " + res);
                return res;
            }
        }
        return 0;
    }

    private int BLUETOOTHSend(boolean flag, String str) throws UnsupportedEncodingException {
        int i = 0;
        for (; i < 3; i++) {
            if (this.isTimeout()) {
                this.m_log.writeLog(0, Log._FILE_(), Log._LINE_(), Log._FUNC_(), this.transResult.Msg);
                return -1;
            }
            try {
                this.icomm.reset();
                this.icomm.send(str.getBytes("iso-8859-1"));
            } catch (BluetoothException e) {
                Log.exceptionLog(e);
                this.transResult.Msg = "SEND DATA ERROR";
                this.m_log.writeLog(0, Log._FILE_(), Log._LINE_(), Log._FUNC_(), this.transResult.Msg);
                return -2;
            }
            if (flag)//chunks followed by more data do not wait for ACK
            {
                return 0;
            } else {
                this.m_log.writeLog(1, Log._FILE_(), Log._LINE_(), Log._FUNC_(), "wait for ACK...");
                icomm.setTransTimeout(3000);
                try {
                    byte[] readbyte = this.icomm.recv(1);
                    if (readbyte.length != 0) {
                        if (readbyte[0] == 6) {
                            this.m_log.writeLog(0, Log._FILE_(), Log._LINE_(), Log._FUNC_(), "RECV ACK, return");
                            return 0;
                        }
                        this.m_log.writeLog(0, Log._FILE_(), Log._LINE_(), Log._FUNC_(), "READ Not ACK" + readbyte[0] + " TRY RESEND");
                    }
                } catch (BluetoothException e) {
                    Log.exceptionLog(e);
                    this.m_log.writeLog(0, Log._FILE_(), Log._LINE_(), Log._FUNC_(), "RECV ERROR, TRY RESEND");
                }
            }
        }
        if (i == 3) {
            this.transResult.Msg = "SEND DATA ERROR";
            this.m_log.writeLog(0, Log._FILE_(), Log._LINE_(), Log._FUNC_(), "SEND DATA ADD RECV ACK ERROR");
            return -3;
        } else {
            this.transResult.Msg = "SEND DATA ERROR";
            this.m_log.writeLog(1, Log._FILE_(), Log._LINE_(), Log._FUNC_(), this.transResult.Msg);
            return -4;
        }

    }

    private int BLUETOOTHRecv(String rspsData, int timeOut) throws UnsupportedEncodingException {
        int ret = -1;
        int[] pos = new int[2];
        byte[] temp = new byte[5120];
        Arrays.fill(temp, 0, 5120, (byte) 0x00);

        pos[0] = 5120;
        ret = RecvBlueToothByETX(temp, pos, timeOut);

        String respStr = new String(temp, "iso-8859-1");
        String[] strArray = respStr.split(String.valueOf((char) 28));

        int appDataLength = 1024 * 20;

        if (strArray.length >= 7) {
            if (strArray[2].equals("A09")) {
                appDataLength = Math.min(Math.max(appDataLength, Integer.parseInt(strArray[6])), Integer.MAX_VALUE - 100);
            }
        }

        byte[] step = new byte[appDataLength + 100];
        byte[] joined = new byte[appDataLength + 100];
        Arrays.fill(step, 0, appDataLength + 100, (byte) 0x00);
        Arrays.fill(joined, 0, appDataLength + 100, (byte) 0x00);

        if (ret == 0) {
            byte[] rbuf = {0};
            int retry_count = 0;
            int joinedLen = 0;
            while (retry_count < 5) {
                if (this.isTimeout()) {
                    this.m_log.writeLog(0, Log._FILE_(), Log._LINE_(), Log._FUNC_(), this.transResult.Msg);
                    return -2;
                }
                try {
                    this.icomm.setTransTimeout(30000);
                    rbuf = this.icomm.recv(1);
                    if (rbuf.length == 0) {
                        continue;
                    }

                    if (rbuf[0] == (byte) 0x02) {
                        if (temp[0] == 0x31 && !exceedsBuffer(pos[0], joinedLen, joined.length)) {
                            System.arraycopy(temp, 2, joined, joinedLen, pos[0] - 3);
                            joinedLen = joinedLen + pos[0] - 3;
                            retry_count = 0;

                        } else {
                            this.transResult.Msg = "RECV DATA ERROR";
                            this.m_log.writeLog(0, Log._FILE_(), Log._LINE_(), Log._FUNC_(), this.transResult.Msg);
                            return -1;
                        }

                        pos[0] = 5120;
                        Arrays.fill(temp, 0, 5120, (byte) 0x00);
                        ret = RecvBlueToothByETXwithoutSTX(temp, pos, timeOut);
                        if (ret == 0) {
                            retry_count = 0;
                            continue;
                        } else if (ret == -1) {
                            this.transResult.Msg = "RECV DATA ERROR";
                            this.m_log.writeLog(0, Log._FILE_(), Log._LINE_(), Log._FUNC_(), this.transResult.Msg);
                            return -1;
                        } else {
                            this.transResult.Msg = "TIME OUT";
                            this.transResult.Code = ProcessTransResult.ProcessTransResultCode.TimeOut;
                            this.m_log.writeLog(0, Log._FILE_(), Log._LINE_(), Log._FUNC_(), this.transResult.Msg);
                            return -3;
                        }
                    } else if (rbuf[0] != 0x04) {
                        retry_count++;
                        this.icomm.reset();

                        StringBuilder ackStr = new StringBuilder();
                        String s_buffer = ackStr.append("").append((char) 0x15).toString();

                        try {
                            this.icomm.send(s_buffer.getBytes("iso-8859-1"));
                        } catch (BluetoothException e) {
                            Log.exceptionLog(e);
                            this.m_log.writeLog(0, Log._FILE_(), Log._LINE_(), Log._FUNC_(), "send NAK error");
                            return -1;
                        }

                        this.m_log.writeLog(0, Log._FILE_(), Log._LINE_(), Log._FUNC_(), "recv not STX or EOT, continue");
                        continue;
                    } else if (exceedsBuffer(pos[0], joinedLen, joined.length)) {
                        this.transResult.Msg = "RECV DATA ERROR";
                        this.m_log.writeLog(0, Log._FILE_(), Log._LINE_(), Log._FUNC_(), this.transResult.Msg);
                        return -1;
                    } else if (joinedLen == 0) {
                        Arrays.fill(joined, 0, 5120, (byte) 0x00);
                        System.arraycopy(temp, 2, joined, 0, pos[0] - 3);

                        Arrays.fill(temp, 0, 5120, (byte) 0x00);
                        System.arraycopy(joined, 0, step, 0, pos[0] - 3);
                        step[pos[0] - 3] = (byte) 0x03;
                        pos[0] = pos[0] - 2;
                    } else {
                        System.arraycopy(temp, 2, joined, joinedLen, pos[0] - 3);
                        joinedLen = joinedLen + pos[0] - 3;
                        joined[joinedLen] = (byte) 0x03;
                        Arrays.fill(temp, 0, 5120, (byte) 0x00);
                        System.arraycopy(joined, 0, step, 0, joinedLen + 1);
                        pos[0] = joinedLen + 1;
                    }


                    break;
                } catch (BluetoothException e) {
                    Log.exceptionLog(e);
                    retry_count++;
                    this.icomm.reset();

                    try {
                        this.icomm.send("\u0006".getBytes());
                    } catch (BluetoothException e1) {
                        Log.exceptionLog(e1);
                        this.m_log.writeLog(0, Log._FILE_(), Log._LINE_(), Log._FUNC_(), "send ACK error");
                        return -1;
                    }
                    this.m_log.writeLog(0, Log._FILE_(), Log._LINE_(), Log._FUNC_(), "recv error, continue to recv");
                    continue;
                }
            }

            if (retry_count == 5) {
                this.m_log.writeLog(0, Log._FILE_(), Log._LINE_(), Log._FUNC_(), "recv error");
                return -3;
            }

            String str = new String(step, "iso-8859-1");
            this.response = "";
            // drop the trailing ETX before the first NUL
            int cStrLen = str.indexOf((char) 0x00) - 1;
            this.response = str.substring(0, cStrLen);
            LogStaticWrapper.getLog().v(Log.Convert2Hex(this.response, 1));
            return 0;
        } else if (ret == -1) {
            this.transResult.Msg = "RECV DATA ERROR";
            this.m_log.writeLog(0, Log._FILE_(), Log._LINE_(), Log._FUNC_(), this.transResult.Msg);
            return -1;
        } else {
            this.transResult.Msg = "TIME OUT";
            this.m_log.writeLog(0, Log._FILE_(), Log._LINE_(), Log._FUNC_(), this.transResult.Msg);
            return -3;
        }
    }

    private static boolean exceedsBuffer(int packetLen, int stepLen, int bufLen) {
        return packetLen < 3 || (long) stepLen + packetLen - 3 >= bufLen;
    }

    private int RecvBlueToothByETX(byte[] rData, int[] pos, int nTimeOut) throws UnsupportedEncodingException {
        byte[] rbuf = new byte[2];
        byte[] buff = new byte[1024 * 20];

        boolean etxSeen = false;
        boolean lrcReceived = false;
        int count = 0;
        int maxSize = pos[0];
        int tick = this.getTimerTick();
        Arrays.fill(buff, 0, 1024 * 20, (byte) 0x00);

        byte retData = 0;
        for (int retry_cnt = 0; retry_cnt < 3; retry_cnt++) {
            while (this.getTimerTick() - tick < nTimeOut / 100) {
                if (this.isTimeout()) {
                    pos[0] = 0;
                    this.m_log.writeLog(0, Log._FILE_(), Log._LINE_(), Log._FUNC_(), this.transResult.Msg);
                    return -2;
                }
                //cancel command
                if (1 == this.cancelFlag && ArrayUtil.isArrayClean(buff)) {
                    StringBuffer cancelCmd = new StringBuffer();
                    ProcessBt.this.packCancelCommand(cancelCmd);
                    try {
                        this.icomm.reset();
                        this.icomm.send(cancelCmd.toString().getBytes("iso-8859-1"));
                    } catch (BluetoothException e) {
                        Log.exceptionLog(e);
                        this.transResult.Msg = "SEND CANCEL CMD ERROR";
                        this.m_log.writeLog(0, Log._FILE_(), Log._LINE_(), Log._FUNC_(), this.transResult.Msg);
                        return -1;
                    }
                    this.cancelFlag = 2;
                }

                Arrays.fill(rbuf, 0, rbuf.length, (byte) 0x00);

                try {
                    this.icomm.setTransTimeout(500);
                    rbuf = this.icomm.recv(1);
                    if (rbuf.length == 0) {
                        continue;
                    }
                    if (count == 0) {
                        if (rbuf[0] != 0x02) {
                            retData = 0x15;
                        }
                    } else {
                        if (etxSeen) {
                            lrcReceived = true;
                        }
                        if (rbuf[0] == 0x03) {
                            etxSeen = true;
                        }
                    }
                    buff[count] = rbuf[0];
                    count++;

                    if (maxSize == count) {
                        retData = 0x15;
                    }
                    if (retData != 0 || lrcReceived) {
                        //value verification
                        if (lrcReceived) {
                            String tmp = new String(buff, "iso-8859-1");
                            String strTmp = tmp.substring(1, count - 1);
                            if (buff[count - 1] != POSLinkCommon.lrc(strTmp))//LRC
                            {
                                this.transResult.Msg = "LRC VERIFY ERROR";
                                retData = 0x15;
                            } else {
                                //A35
                                if (strTmp.substring(2, 5).contentEquals("A35")) {
                                    String reportedStatusStr = strTmp.substring(2, strTmp.length() - 1);
                                    String[] reportedStatusStrVect = reportedStatusStr.split(String.valueOf((char) 28));
                                    if (!reportedStatusStrVect[4].isEmpty()) {
                                        reportedStatus = Integer.parseInt(reportedStatusStrVect[4]);
                                        Arrays.fill(buff, 0, 1024 * 20, (byte) 0x00);
                                        count = 0;
                                        tick = this.getTimerTick();
                                        etxSeen = false;
                                        retData = 0;
                                        lrcReceived = false;
                                        continue;
                                    }
                                }
                                retData = 0x06;
                            }
                        }
                        this.icomm.reset();
                        byte[] tmp = {retData};
                        String ackStr = new String(tmp, "iso-8859-1");//value transter string
                        try {
                            this.icomm.send(ackStr.getBytes());
                        } catch (BluetoothException e) {
                            Log.exceptionLog(e);
                            this.transResult.Msg = "SEND DATA ERROR";
                            this.m_log.writeLog(0, Log._FILE_(), Log._LINE_(), Log._FUNC_(), this.transResult.Msg);
                            return -1;
                        }

                        if (retData == 0x06) {
                            pos[0] = count - 2;
                            Arrays.fill(rData, 0, pos[0] + 1, (byte) 0x00);
                            System.arraycopy(buff, 1, rData, 0, pos[0]);
                            return 0;
                        }

                        Arrays.fill(rData, 0, rData.length, (byte) 0x00);
                    } else {
                        continue;
                    }
                    etxSeen = false;
                    count = 0;
                    lrcReceived = false;
                    retData = 0;
                } catch (BluetoothException e) {
                    Log.exceptionLog(e);
                    this.m_log.writeLog(0, Log._FILE_(), Log._LINE_(), Log._FUNC_(), "recv error, continue to recv...");
                }
            }
        }
        this.transResult.Msg = "TIME OUT";
        this.transResult.Code = ProcessTransResult.ProcessTransResultCode.TimeOut;
        pos[0] = 0;
        this.m_log.writeLog(0, Log._FILE_(), Log._LINE_(), Log._FUNC_(), this.transResult.Msg);
        return -3;
    }

    private int RecvBlueToothByETXwithoutSTX(byte[] rData, int[] pos, int nTimeOut) throws UnsupportedEncodingException {
        byte[] rbuf = new byte[2];
        byte[] buff = new byte[1024 * 20];

        boolean etxSeen = false;
        boolean lrcReceived = false;
        int count = 0;
        int maxSize = pos[0];
        int tick = this.getTimerTick();
        Arrays.fill(buff, 0, 1024 * 20, (byte) 0x00);

        byte retData = 0;
        for (int retry_cnt = 0; retry_cnt < 3; retry_cnt++) {
            while (this.getTimerTick() - tick < nTimeOut / 100) {
                if (this.isTimeout()) {
                    pos[0] = 0;
                    return -2;
                }

                Arrays.fill(rbuf, 0, rbuf.length, (byte) 0x00);

                try {
                    this.icomm.setTransTimeout(500);
                    rbuf = this.icomm.recv(1);
                    if (rbuf.length == 0) {
                        continue;
                    }
                    if (etxSeen) {
                        lrcReceived = true;
                    }

                    buff[count] = rbuf[0];
                    if (rbuf[0] == 0x03) {
                        etxSeen = true;
                    }

                    count++;

                    if (maxSize == count) {
                        retData = 0x15;
                    }
                    if (retData != 0 || lrcReceived) {
                        //value verification
                        if (lrcReceived) {
                            String tmp = new String(buff, "iso-8859-1");
                            String strTmp = tmp.substring(0, count - 1);

                            if (buff[count - 1] != POSLinkCommon.lrc(strTmp))//LRC
                            {
                                retData = 0x15;
                            } else {
                                //A35
                                if (strTmp.substring(2, 5).contentEquals("A35")) {
                                    String reportedStatusStr = strTmp.substring(2, strTmp.length() - 1);
                                    String[] reportedStatusStrVect = reportedStatusStr.split(String.valueOf((char) 28));
                                    if (!reportedStatusStrVect[4].isEmpty()) {
                                        reportedStatus = Integer.parseInt(reportedStatusStrVect[4]);
                                        Arrays.fill(buff, 0, 1024 * 20, (byte) 0x00);
                                        count = 0;
                                        tick = this.getTimerTick();
                                        etxSeen = false;
                                        retData = 0;
                                        lrcReceived = false;
                                        continue;
                                    }
                                }
                                retData = 0x06;
                            }
                        }
                        this.icomm.reset();
                        byte[] tmp = {retData};
                        String ackStr = new String(tmp, "iso-8859-1");   //value transter string
                        try {
                            this.icomm.send(ackStr.getBytes("iso-8859-1"));
                        } catch (BluetoothException e) {
                            Log.exceptionLog(e);
                            this.transResult.Msg = "SEND DATA ERROR";
                            this.m_log.writeLog(0, Log._FILE_(), Log._LINE_(), Log._FUNC_(), this.transResult.Msg);
                            return -1;
                        }

                        if (retData == 0x06) {
                            pos[0] = count - 1;
                            Arrays.fill(rData, 0, pos[0] + 1, (byte) 0x00);
                            System.arraycopy(buff, 0, rData, 0, pos[0]);
                            return 0;
                        }
                        Arrays.fill(rData, 0, rData.length, (byte) 0x00);
                    } else {
                        continue;
                    }
                    etxSeen = false;
                    count = 0;
                    lrcReceived = false;
                    retData = 0;
                } catch (BluetoothException e) {
                    Log.exceptionLog(e);
                    this.m_log.writeLog(0, Log._FILE_(), Log._LINE_(), Log._FUNC_(), "recv error, continue to recv...");
                }
            }
        }
        this.transResult.Msg = "TIME OUT";
        this.transResult.Code = ProcessTransResult.ProcessTransResultCode.TimeOut;
        pos[0] = 0;
        this.m_log.writeLog(0, Log._FILE_(), Log._LINE_(), Log._FUNC_(), ">recv timeout");
        return -3;
    }
}
