package com.pax.poslink.usb;

import com.pax.poslink.Log;
import com.pax.poslink.POSLinkCommon;
import com.pax.poslink.ProcessBase;
import com.pax.poslink.ProcessTransResult;
import com.pax.poslink.usb.connection.IUsbConnection;
import com.pax.poslink.util.ArrayUtil;
import com.pax.poslink.util.LogStaticWrapper;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

public class ProcessUsb extends ProcessBase {
    public static final int TIMEOUT_ERROR = -2;
    public static final int TIMEOUT_S = 800;
    public static final int TIMEOUT_L = 1000;
    public static final int TIMEOUT_WRITE = 5000;
    public static final String CMD_A_09 = "A09";
    private IUsbConnection usbConnection;


    public ProcessUsb(IUsbConnection usbConnection) {
        this.usbConnection = usbConnection;

    }

    @Override
    public ProcessTransResult process() throws Exception {
        this.initTran();
        int i = 0;

        while (i < this.requestsList.size()) {
            this.reportedStatus = -1;
            this.response = "";
            this.setTimerTick(0);
            int ret = this.usbConnection.open();
            if (isError(ret)) {
                this.transResult.Msg = "USB CONNECT ERROR";
                LogStaticWrapper.getLog().v("ProcessUsb: usb connect error when processing usb");
            }

            if (this.doTimeOut()) {
                return this.transResult;
            } else if (isError(this.sendLimit(this.requestsList.get(i)))) {
                LogStaticWrapper.getLog().v("Process Trans Send Error");
                return this.transResult;
            } else if (this.doTimeOut()) {
                return this.transResult;
            } else {
                StringBuffer buffer = new StringBuffer();
                int recv = this.recv(buffer, this.timeOut);
                this.response = buffer.toString();
                if (recv == -4) {
                    this.transResult.Msg = "RECV EOT ERROR";
                    LogStaticWrapper.getLog().v(this.transResult.Msg + " ret=" + recv);
                    this.response = "";
                    return this.transResult;
                } else if (recv < 0) {
                    this.transResult.Msg = "RECV DATA ERROR";
                    LogStaticWrapper.getLog().v(this.transResult.Msg + " ret=" + recv);
                    this.response = "";
                    return this.transResult;
                } else if (this.response.length() < 15) {
                    this.transResult.Msg = "RECV DATA ERROR";
                    LogStaticWrapper.getLog().v(this.transResult.Msg);
                    return this.transResult;
                } else {
                    ++i;
                    this.cancelFlag = 0;
                }
            }
        }

        this.transResult.Code = ProcessTransResult.ProcessTransResultCode.OK;
        this.transResult.Msg = "SUCC";
        return this.transResult;
    }

    @Override
    public void close() {
        if (this.usbConnection != null) {
            this.usbConnection.close();
        }

    }

    private int sendLimit(String request) throws UnsupportedEncodingException {
        int slicenum;
        int trysend;
        String subRequest;
        String sack;
        if (request.length() > 255) {
            this.usbConnection.reset();
            slicenum = request.length() / 255;
            if (request.length() % 255 != 0) {
                ++slicenum;
            }

            for (trysend = 0; trysend < 3; ++trysend) {
                int start = 0;

                for (int i = 0; i < slicenum; ++i) {
                    if (i == slicenum - 1) {
                        subRequest = request.substring(start);
                    } else {
                        subRequest = request.substring(start, start + 255);
                    }

                    if (this.isTimeout()) {
                        LogStaticWrapper.getLog().v(this.transResult.Msg);
                        return -1;
                    }

                    if (this.usbConnection.syncWrite(subRequest, TIMEOUT_WRITE) < 0) {
                        this.transResult.Msg = "SEND DATA ERROR";
                        this.transResult.Code = ProcessTransResult.ProcessTransResultCode.ERROR;
                        LogStaticWrapper.getLog().v(this.transResult.Msg);
                        return -2;
                    }

                    start += 255;
                }

                LogStaticWrapper.getLog().v(Log.Convert2Hex(request, 0));

                byte[] retData = new byte[2];
                long recvTick = System.currentTimeMillis();

                do {
                    if (this.isTimeout()) {
                        LogStaticWrapper.getLog().v(this.transResult.Msg);
                        return -1;
                    }
                } while (this.usbConnection.syncRead(retData, 1, TIMEOUT_L) != 1 && !this.isTimeout(recvTick, 4000));

                sack = new String(retData, "iso-8859-1");
                sack = sack.substring(0, 1);
                LogStaticWrapper.getLog().v(Log.Convert2Hex(sack, 1));
                if (retData[0] == 6) {
                    return 0;
                }
            }

            if (trysend == 3) {
                this.transResult.Msg = "SEND DATA ERROR";
                this.transResult.Code = ProcessTransResult.ProcessTransResultCode.ERROR;
                LogStaticWrapper.getLog().v(this.transResult.Msg);
                return -3;
            }
        } else {
            slicenum = this.send(request);
            if (slicenum < 0) {
                return slicenum;
            }

            return 0;
        }

        return 0;
    }

    private int send(String request) throws UnsupportedEncodingException {
        byte[] retData = new byte[2];
        for (int trysend = 0; trysend < 3; trysend++) {
            retData[0] = 0;
            if (this.isTimeout()) {
                LogStaticWrapper.getLog().v(this.transResult.Msg);
                return -1;
            }
            this.usbConnection.reset();
            int ret = this.usbConnection.syncWrite(request, TIMEOUT_WRITE);
            if (ret < 0) {
                this.transResult.Msg = "SEND DATA ERROR, RET = " + ret;
                LogStaticWrapper.getLog().v(this.transResult.Msg);
                return ret;
            }
            LogStaticWrapper.getLog().v(Log.Convert2Hex(request, 0));
            long recvTick = System.currentTimeMillis();
            do {
                if (this.isTimeout()) {
                    LogStaticWrapper.getLog().v(this.transResult.Msg);
                    return -1;
                }
            } while (this.usbConnection.syncRead(retData, 1, TIMEOUT_S) != 1 && !this.isTimeout(recvTick, 4000));
            String sack = new String(retData, "iso-8859-1");
            sack = sack.substring(0, 1);
            LogStaticWrapper.getLog().v(Log.Convert2Hex(sack, 1));
            if (retData[0] == 6) {
                return 0;
            }
        }
        this.transResult.Msg = "RECV ACK ERROR";
        return -1;
    }

    private int recv(StringBuffer txBuff, int timeout) throws UnsupportedEncodingException {
        int[] poutsize = new int[2];
        byte[] recvBuff = new byte[5120];
        poutsize[0] = recvBuff.length;
        int ret = this.recvByETX(recvBuff, poutsize, timeout);
        int appDataLength = 20480;

        int i;
        String data;

        String[] sArray = new String(recvBuff, 0, poutsize[0], "iso-8859-1").split("\u001c");
        if (sArray.length >= 7 && sArray[2].equals("A09")) {
            appDataLength = Integer.parseInt(sArray[6]);
        }

        appDataLength += 100;
        byte[] desByte = new byte[appDataLength];
        byte[] destemp = new byte[appDataLength];
        Arrays.fill(desByte, 0, desByte.length, (byte) 0);
        Arrays.fill(destemp, 0, destemp.length, (byte) 0);


        if (ret >= 0) {
            byte[] gChar = new byte[2];
            int joinedLen = 0;
            i = 0;

            while (i < 5) {
                if (this.isTimeout()) {
                    this.transResult.Msg = "UART RECV EOT ERROR";
                    LogStaticWrapper.getLog().v(this.transResult.Msg);
                    return -4;
                }

                ret = this.usbConnection.syncRead(gChar, 1, TIMEOUT_L);
                if (ret <= 0) {
                    ++i;
                    this.usbConnection.reset();
                    data = String.valueOf((char) 6);
                    ret = this.usbConnection.syncWrite(data, TIMEOUT_WRITE);
                } else {
                    char ch = (char) gChar[0];
                    if (ch == 4) {
                        if (!fitsInto(destemp, joinedLen, poutsize[0] - 3)) {
                            return -1;
                        }
                        data = new String(gChar, "iso-8859-1");
                        data = data.substring(0, 1);
                        if (joinedLen == 0) {
                            Arrays.fill(destemp, 0, recvBuff.length, (byte) 0);
                            System.arraycopy(recvBuff, 2, destemp, 0, poutsize[0] - 3);
                            Arrays.fill(recvBuff, 0, recvBuff.length, (byte) 0);
                            System.arraycopy(destemp, 0, desByte, 0, poutsize[0] - 3);
                            desByte[poutsize[0] - 3] = 3;
                            poutsize[0] = poutsize[0] - 2;
                        } else {
                            System.arraycopy(recvBuff, 2, destemp, joinedLen, poutsize[0] - 3);
                            int templength = joinedLen + poutsize[0] - 3;
                            destemp[templength] = 3;
                            Arrays.fill(recvBuff, 0, recvBuff.length, (byte) 0);
                            System.arraycopy(destemp, 0, desByte, 0, templength + 1);
                            poutsize[0] = templength + 1;
                        }
                        i = 0;
                        break;
                    }

                    if (ch != 2) {
                        ++i;
                        this.usbConnection.reset();
                        data = String.valueOf('\u0015');
                        ret = this.usbConnection.syncWrite(data, TIMEOUT_WRITE);
                    } else {
                        if (recvBuff[0] != 49) {
                            return -1;
                        }

                        if (!fitsInto(destemp, joinedLen, poutsize[0] - 3)) {
                            return -1;
                        }

                        System.arraycopy(recvBuff, 2, destemp, joinedLen, poutsize[0] - 3);
                        joinedLen += poutsize[0] - 3;
                        poutsize[0] = recvBuff.length;
                        Arrays.fill(recvBuff, 0, recvBuff.length, (byte) 0);
                        ret = this.recvByETXwithoutSTX(recvBuff, poutsize, timeout);
                        if (ret != 0) {
                            if (ret == -1) {
                                return -1;
                            }

                            return -3;
                        }

                        i = 0;
                    }
                }
            }

            if (i == 5) {
                return -3;
            }

            data = new String(desByte, "iso-8859-1");
            data = data.substring(0, data.indexOf('\u0000') - 1);
            txBuff.append(data);
            return 0;
        } else {
            if (ret != -1) {
                if (ret == -2) {
                    this.transResult.Msg = "TIME OUT";
                    LogStaticWrapper.getLog().v(this.transResult.Msg);
                    return -2;
                } else {
                    this.transResult.Msg = "Unknown error";
                    LogStaticWrapper.getLog().v(this.transResult.Msg);
                    return ret;
                }
            }

            this.transResult.Msg = "RECV DATA ERROR";
            return ret;
        }
    }

    private int recvByETX(byte[] pchBuffer, int[] poutsize, int timeout) throws UnsupportedEncodingException {
        byte[] recvBuffer = new byte[10240];
        byte[] retData = new byte[2];
        long recvTick = System.currentTimeMillis();
        int maxSize = poutsize[0];

        int count = 0;
        int lrcReceived = 0;
        int etxReceived = 0;
        int eType = 0;
        Arrays.fill(recvBuffer, 0, recvBuffer.length, (byte) 0);

        retry:
        for (int tryEOT = 0; tryEOT < 3; ++tryEOT) {
            while (!this.isTimeout(recvTick, this.timeOut)) {
                if (this.isTimeout()) {
                    poutsize[0] = 0;
                    LogStaticWrapper.getLog().v(this.transResult.Msg);
                    return TIMEOUT_ERROR;
                }

                LogStaticWrapper.getLog().d("ProcessUsb recvByETX cancelFlag:" + this.cancelFlag);
                if (1 == this.cancelFlag && ArrayUtil.isArrayClean(recvBuffer)) {
                    StringBuffer cmdSB = new StringBuffer();
                    this.packCancelCommand(cmdSB);
                    this.usbConnection.reset();
                    int iRet = this.usbConnection.syncWrite(cmdSB.toString(), TIMEOUT_WRITE);
                    if (iRet < 0) {
                        this.transResult.Msg = "SEND CANCEL CMD ERROR";
                        LogStaticWrapper.getLog().v(this.transResult.Msg);
                        return -1;
                    }

                    this.cancelFlag = 2;
                    String printmsg = Log.Convert2Hex(cmdSB.toString(), 0);
                    LogStaticWrapper.getLog().v(printmsg);
                }

                Arrays.fill(retData, 0, retData.length, (byte) 0);
                int iRet = this.usbConnection.syncRead(retData, 1, TIMEOUT_S);
                LogStaticWrapper.getLog().d("ProcessUsb recvByETX iRet:" + iRet);
                if (iRet == TIMEOUT_ERROR) {
                    continue;
                }

                if (iRet != 0) {
                    if (iRet != 1) {
                        return -1;
                    }

                    if (count == 0) {
                        if (retData[0] == 4) {
                            String printmsg = Log.Convert2Hex(String.valueOf((char) retData[0]), 1);
                            LogStaticWrapper.getLog().v(printmsg);
                            return -2;
                        }

                        // skip everything before STX
                        if (retData[0] != 2) {
                            continue;
                        }
                    } else {
                        if (etxReceived == 1) {
                            lrcReceived = 1;
                        }

                        if (retData[0] == 3) {
                            etxReceived = 1;
                        }
                    }

                    recvBuffer[count++] = retData[0];
                }

                if (maxSize == count) {
                    LogStaticWrapper.getLog().v("Recv size beyond Max size 4096 bytes");
                    eType = 21;
                }

                if (eType == 0 && lrcReceived == 0) {
                    continue;
                }

                if (lrcReceived != 0) {
                    String printmsg = Log.Convert2Hex(new String(recvBuffer, 0, count, "iso-8859-1"), 1);
                    LogStaticWrapper.getLog().v(printmsg);
                    String cmValue = new String(recvBuffer, "iso-8859-1");
                    String dValue = cmValue.substring(1, count - 1);
                    if (recvBuffer[count - 1] != POSLinkCommon.lrc(dValue)) {
                        this.transResult.Msg = "LRC VERIFY ERROR";
                        LogStaticWrapper.getLog().v(this.transResult.Msg);
                        eType = 21;
                    } else {
                        String type = dValue.substring(2, 5);
                        if (type.contentEquals("A35")) {
                            dValue = dValue.substring(2, dValue.length() - 1);
                            String[] s = dValue.split("\u001c");
                            if (!s[4].isEmpty()) {
                                this.reportedStatusFlag = Integer.parseInt(s[4]);
                                this.reportedStatus = 1;
                                Arrays.fill(recvBuffer, 0, recvBuffer.length, (byte) 0);
                                recvTick = System.currentTimeMillis();
                                count = 0;
                                lrcReceived = 0;
                                etxReceived = 0;
                                eType = 0;
                                continue;
                            }
                        }
                        eType = 6;
                    }
                }

                String sLRC = String.valueOf((char) eType);
                String printmsg = Log.Convert2Hex(sLRC, 0);
                LogStaticWrapper.getLog().v(printmsg);
                this.usbConnection.reset();
                int writeRet = this.usbConnection.syncWrite(sLRC, TIMEOUT_WRITE);
                if (writeRet < 0) {
                    this.transResult.Msg = "SEND DATA ERROR, RET = " + writeRet;
                    LogStaticWrapper.getLog().v(this.transResult.Msg);
                    return -1;
                }

                if (eType == 6) {
                    poutsize[0] = count - 2;
                    Arrays.fill(pchBuffer, 0, poutsize[0] + 1, (byte) 0);
                    System.arraycopy(recvBuffer, 1, pchBuffer, 0, poutsize[0]);
                    return 0;
                }

                Arrays.fill(pchBuffer, 0, pchBuffer.length, (byte) 0);
                count = 0;
                lrcReceived = 0;
                etxReceived = 0;
                eType = 0;
                continue retry;
            }
        }

        poutsize[0] = 0;
        this.transResult.Msg = "TIME OUT";
        this.transResult.Code = ProcessTransResult.ProcessTransResultCode.TimeOut;
        LogStaticWrapper.getLog().v(this.transResult.Msg);
        return -3;
    }

    private int recvByETXwithoutSTX(byte[] pchBuffer, int[] poutsize, int timeout) throws UnsupportedEncodingException {
        byte[] recvBuffer = new byte[20480];
        byte[] retData = new byte[2];
        int recvTick = this.getTimerTick();
        int maxSize = poutsize[0];
        int count = 0;
        int lrcReceived = 0;
        int etxReceived = 0;
        int eType = 0;
        Arrays.fill(recvBuffer, 0, recvBuffer.length, (byte) 0);

        retry:
        for (int tryEOT = 0; tryEOT < 3; ++tryEOT) {
            while (this.getTimerTick() - recvTick < timeout / 100) {
                if (this.isTimeout()) {
                    poutsize[0] = 0;
                    LogStaticWrapper.getLog().v(this.transResult.Msg);
                    return TIMEOUT_ERROR;
                }

                Arrays.fill(retData, 0, retData.length, (byte) 0);
                int iRet = this.usbConnection.syncRead(retData, 1, TIMEOUT_S);
                if (iRet != 0) {
                    if (iRet != 1) {
                        LogStaticWrapper.getLog().v("Recv error");
                        return -1;
                    }

                    // skip a leading STX
                    if (count == 0 && retData[0] == 2) {
                        continue;
                    }

                    if (etxReceived == 1) {
                        lrcReceived = 1;
                    }

                    if (retData[0] == 3) {
                        etxReceived = 1;
                    }

                    recvBuffer[count++] = retData[0];
                }

                if (maxSize == count) {
                    LogStaticWrapper.getLog().v("Recv size beyond Max size");
                    eType = 21;
                }

                if (eType == 0 && lrcReceived == 0) {
                    continue;
                }

                if (lrcReceived != 0) {
                    String cmValue = new String(recvBuffer, "iso-8859-1");
                    String dValue = cmValue.substring(0, count - 1);
                    if (recvBuffer[count - 1] != POSLinkCommon.lrc(dValue)) {
                        this.transResult.Msg = "LRC VERIFY ERROR";
                        LogStaticWrapper.getLog().v(this.transResult.Msg);
                        eType = 21;
                    } else {
                        String type = dValue.substring(2, 5);
                        if (type.contentEquals("A35")) {
                            dValue = dValue.substring(2, dValue.length() - 1);
                            String[] s = dValue.split("\u001c");
                            if (!s[4].isEmpty()) {
                                this.reportedStatus = Integer.parseInt(s[4]);

                                Arrays.fill(recvBuffer, 0, recvBuffer.length, (byte) 0);
                                recvTick = this.getTimerTick();
                                count = 0;
                                lrcReceived = 0;
                                etxReceived = 0;
                                eType = 0;
                                continue;
                            }
                        }

                        eType = 6;
                    }
                }

                this.usbConnection.reset();
                byte[] sbuf = new byte[]{(byte) eType};
                String strACK = new String(sbuf, "iso-8859-1");
                if (this.usbConnection.syncWrite(strACK, TIMEOUT_WRITE) < 0) {
                    this.transResult.Msg = "SEND DATA ERROR";
                    LogStaticWrapper.getLog().v(this.transResult.Msg);
                    return -1;
                }

                if (eType == 6) {
                    poutsize[0] = count - 1;
                    Arrays.fill(pchBuffer, 0, poutsize[0] + 1, (byte) 0);
                    System.arraycopy(recvBuffer, 0, pchBuffer, 0, poutsize[0]);
                    return 0;
                }

                Arrays.fill(pchBuffer, 0, pchBuffer.length, (byte) 0);
                count = 0;
                lrcReceived = 0;
                etxReceived = 0;
                eType = 0;
                continue retry;
            }
        }

        poutsize[0] = 0;
        this.transResult.Code = ProcessTransResult.ProcessTransResultCode.TimeOut;
        this.transResult.Msg = "TIME OUT";
        LogStaticWrapper.getLog().v(this.transResult.Msg);
        return -3;
    }


    private boolean doTimeOut() {
        if (this.isTimeout()) {
            LogStaticWrapper.getLog().v("Process Trans time out");
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected boolean isTimeout() {
        boolean usbStillConnected = this.usbConnection != null ? this.usbConnection.isStillConneted() : false;
        int tick = this.getTimerTick();
        boolean timeouted = super.isTimeout();

        return (!usbStillConnected && timeouted) || (timeouted && tick > 1800);
    }

    private boolean isTimeout(long recvTick, int timeout) {
        boolean usbStillConnected = this.usbConnection != null ? this.usbConnection.isStillConneted() : false;
        long tick = System.currentTimeMillis() - recvTick;

        return (!usbStillConnected && timeout < tick) || (timeout < tick && tick > 180000);
    }

    private static boolean isError(int ret) {
        return ret < 0;
    }

    private static boolean fitsInto(byte[] dest, int offset, int length) {
        return length >= 0 && offset >= 0 && (long) offset + length < dest.length;
    }
}
