/*
 * Runs one terminal transaction per ProcessTrans call. It refuses to start while the proxy
 * listener is busy, then resets per-call state and packs the first request object that is set into
 * request strings. A comm-specific ProcessBase from the factory then sends them, and the reply is
 * unpacked into the matching response field. The process shares this object's ProcessTransResult
 * and request list, and it gets the timer and the CommSetting timeout before it runs. Subclasses
 * supply the hooks around each transaction and decide through filterResponse whether a reply is
 * unpacked at all, while the comm type and processing flag are static and shared by every
 * instance.
 */
package com.pax.poslink;

import com.pax.poslink.proxy.POSListenerLauncher;
import com.pax.poslink.setting.POSLinkCommSettingListenerManager;
import com.pax.poslink.util.LogStaticWrapper;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;

/**
 * Callers set a CommSetting and one request field, call ProcessTrans, then read the returned
 * result and the matching response field.
 */
public abstract class AbstractPosLink {

    /**
     * Only one request is sent per call: packTrans checks PaymentRequest, ManageRequest,
     * BatchRequest and ReportRequest in that order and ignores the rest once one is non-null.
     */
    public PaymentRequest PaymentRequest = null;
    public ManageRequest ManageRequest = null;
    public BatchRequest BatchRequest = null;
    public ReportRequest ReportRequest = null;
    /**
     * All four response fields are nulled at the start of each ProcessTrans. unpackTrans creates
     * only the one matching the request type and sets it back to null when its unpack fails, so a
     * non-null response belongs to the current call.
     */
    public PaymentResponse PaymentResponse = null;
    public ManageResponse ManageResponse = null;
    public BatchResponse BatchResponse = null;
    public ReportResponse ReportResponse = null;
    public static final String TIMEOUT_SET_ERROR = "TIMEOUT SET ERROR";
    // 当前交易使用的通讯类型，所有poslink对象共享
    static private String m_currentCommType = "";
    /**
     * A new timer is made for each ProcessTrans, handed to the process through initTimer and
     * purged in the finally block.
     */
    private MTimer timer;
    /**
     * Kept after the call ends (closed, not nulled), so GetReportedStatus and CancelTrans still
     * reach the last process until the next one is created.
     */
    private ProcessBase process = null;
    /**
     * Set by CancelTrans and cleared in the finally block of ProcessTrans.
     */
    protected boolean isCancel = false;
    /**
     * Milliseconds or whatever unit the process expects; -1 when the CommSetting timeout string is
     * not a number.
     */
    private int timeOut = -1;
    private InetAddress myServer = null;
    protected processType m_ProcessType = processType.UNKNOWN;
    /**
     * packTrans replaces this list with a freshly packed one, and that list object is what the
     * process receives through setRequestList.
     */
    private ArrayList<String> m_sRequest = new ArrayList<String>();// 用于存储要发送的请求字符串
    protected String m_sResponse = ""; //用于存储收到的应答字符串
    /**
     * initTrans starts it as ERROR with "Unknown error". Each failing step overwrites Msg, so on
     * an early return the caller sees the message of the step that stopped the transaction.
     */
    protected ProcessTransResult m_transResult = new ProcessTransResult();
    protected CommSetting commsetting = null;
    protected Log m_log;
    // 所有poslink对象共享的交易进行标志
    protected static volatile boolean isProcessing = false;
    protected ProcessFactoryDefault processFactory;

    /**
     * Returns "" when no transaction has set a comm type yet or the last one finished normally.
     */
    public static String getCurrentCom() {
        return m_currentCommType;
    }

    //输入 CommSetting
    public boolean SetCommSetting(CommSetting commsetting) {
        this.commsetting = commsetting;
        POSLinkCommSettingListenerManager.handle(commsetting);
        return true;
    }

    //返回 CommSetting
    public CommSetting GetCommSetting() {
        return this.commsetting;
    }

    /**
     * Package-private, so only subclasses in this package build instances with the factory that
     * ProcessTrans uses to create the process.
     */
    AbstractPosLink(ProcessFactoryDefault processFactory) {
        this.processFactory = processFactory;
    }

    /**
     * Runs before packTrans, so the pack step starts from an empty request list and a default
     * ERROR result.
     */
    private void initTrans() {
        this.m_transResult.Code = ProcessTransResult.ProcessTransResultCode.ERROR;
        this.m_transResult.Msg = "Unknown error";
        if (this.m_sRequest != null) {
            this.m_sRequest.clear();
        }
        this.m_sResponse = "";
    }

    private void initLog() {
        this.m_log = new Log();
    }

    private void initResponse() {
        // 清空指针，防止上次请求留下脏数据
        this.PaymentResponse = null;
        this.ManageResponse = null;
        this.BatchResponse = null;
        this.ReportResponse = null;
    }

    /**
     * If the process does not exist yet, only the flag is set; ProcessTrans forwards it once the
     * process is created.
     */
    public void CancelTrans() {
        this.isCancel = true;
        if (this.process != null) {
            this.process.CancelTrans();
        }
    }

    /**
     * Returns -1 before any process has been created on this instance.
     */
    public int GetReportedStatus() {
        if (this.process != null)
            return this.process.GetReportedStatus();
        return -1;
    }

    //输入为料PaymentRequest等
    public ProcessTransResult ProcessTrans() {
        // This check runs before the try block, so isProcessing, the hooks and the finally block
        // are not touched, and the static logger is used because m_log is not created yet for this
        // call.
        if (POSListenerLauncher.getInstance().isProxyProcessing()) { // 使用工具POS 忙 ，直接报错
            this.m_transResult.Code = ProcessTransResult.ProcessTransResultCode.ERROR;
            this.m_transResult.Msg = "POS BUSYING, PLEASE WAIT";
            LogStaticWrapper.getLog().v(this.m_transResult.Msg);
            LogStaticWrapper.getLog().v("ProcessTrans End...");
            return this.m_transResult;
        }

        // Set before the try so that the finally block clears it on every later return or
        // exception.
        isProcessing = true;
        try {
            beforeProcessTrans();
            //开始定时
            this.timer = new MTimer();

            // Resets happen after beforeProcessTrans and before packing, so data from the last
            // call cannot leak into this one.
            initTrans();
            initResponse();

            initLog();

            this.m_log.writeLog(1,
                    Log._FILE_(), Log._LINE_(), Log._FUNC_(),
                    "ProcessTrans Start...");
            this.m_log.writeLog(1,
                    Log._FILE_(), Log._LINE_(), Log._FUNC_(),
                    "SDK VERSION:V1.01.03_20180312");

            // The code is still ERROR from initTrans, so only Msg needs setting here.
            if (this.commsetting == null) {
                this.m_transResult.Msg = "NO COMM SETTING";
                this.m_log.writeLog(0,
                        Log._FILE_(), Log._LINE_(), Log._FUNC_(),
                        this.m_transResult.Msg);

                this.m_log.writeLog(1,
                        Log._FILE_(), Log._LINE_(), Log._FUNC_(),
                        "ProcessTrans End...");
                return this.m_transResult;
            }

            m_currentCommType = this.commsetting.getType();

            // 组包
            int packRes = packTrans();
            // packTrans has already written the message, such as "PACK ERROR -5" or "REQUESTNOTSET
            // ERROR", into the result.
            if (packRes < 0) {

                this.m_log.writeLog(0,
                        Log._FILE_(), Log._LINE_(), Log._FUNC_(),
                        "packTrans error" + packRes);
                this.m_log.writeLog(1,
                        Log._FILE_(), Log._LINE_(), Log._FUNC_(),
                        "ProcessTrans End...");

                return this.m_transResult;
            }

            // For example "60" gives 60; an empty or non-numeric string leaves timeOut at -1.
            String tmpTimeOutString = this.commsetting.getTimeOut();
            try {
                this.timeOut = Integer.parseInt(tmpTimeOutString);
            } catch (NumberFormatException e) {
                Log.exceptionLog(e);
                timeOut = -1;
            }

            // 创建process
            this.process = processFactory.create(m_currentCommType, this.commsetting);

            if (this.process == null) {
                this.m_transResult.Msg = "UNKNOWN COMM TYPE";
                this.m_log.writeLog(0,
                        Log._FILE_(), Log._LINE_(), Log._FUNC_(),
                        this.m_transResult.Msg);
                this.m_log.writeLog(1,
                        Log._FILE_(), Log._LINE_(), Log._FUNC_(),
                        "ProcessTrans End...");

                return this.m_transResult;
            }
            // 给process赋值
            this.process.setTransResult(this.m_transResult);
            this.process.setRequestList(this.m_sRequest);
            // The timer must be set before process() runs so that the transaction is timed from
            // the start.
            this.process.initTimer(timer, this.timeOut);
            // A cancel asked for before the process existed is passed on now. isCancel is cleared
            // when the transaction ends.
            if (this.isCancel) {
                this.process.CancelTrans();
            }

            // 执行具体的交易流程
            try {
                // The result is taken first from process() and then from getTransResult(); the
                // second assignment is the one kept.
                this.m_transResult = this.process.process();
                this.m_transResult = this.process.getTransResult();
                this.isCancel = false;
            } catch (Exception e) {
                e.printStackTrace();
                Log.exceptionLog(e);
                // On an exception no unpacking happens, and the finally block still logs, closes
                // the process and clears the flags.
                return this.m_transResult;
            }

            // 获取应答串
            this.m_sResponse = this.process.getResponse();

            // An empty response leaves the result exactly as the process set it, for example a
            // timeout or cancel code.
            if (this.m_sResponse.length() > 0) { // 收到应答，解包
                unpackTrans();
            }

            //交易结束清空当前的commType
            m_currentCommType = "";

            return this.m_transResult;
        } finally {
            this.m_log.writeLog(1,
                    Log._FILE_(), Log._LINE_(), Log._FUNC_(),
                    "ProcessTrans End...");
            // The timer is purged and the process closed even on failure; a close IOException is
            // only logged and never replaces the returned result.
            if (this.process != null) {
                process.purgeAndCancel(timer);
                try {
                    process.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    Log.exceptionLog(e);
                }
            }

            this.isCancel = false;
            isProcessing = false;
            LogStaticWrapper.getLog().d("AbstrackPosLink End:isProcessing=" + isProcessing);
            // Runs last, after isProcessing is cleared, so subclasses see the transaction as
            // finished.
            afterProcessTrans();
        }
    }

    protected abstract void beforeProcessTrans();

    protected abstract void afterProcessTrans();

    /**
     * Each branch sets Msg to "PACK ERROR n" before it knows the outcome, so a negative result
     * already carries its message; on success later steps overwrite it. It returns the pack
     * result, or -1002 when no request is set. For example, a manage pack returning -996 gives
     * "READ ERROR".
     */
    private int packTrans() {

        if (this.PaymentRequest != null) { // payment请求
            ArrayList<String> sRequest = new ArrayList<String>();
            int packRes = packPayment.pack(this.PaymentRequest, sRequest);
            this.m_sRequest = sRequest;
            this.m_transResult.Msg = "PACK ERROR " + packRes;

            // Recorded here so unpackTrans knows which response type to build from the reply.
            this.m_ProcessType = processType.PAYMENT;

            if (packRes < 0) {
                this.m_log.writeLog(0,
                        Log._FILE_(), Log._LINE_(), Log._FUNC_(),
                        "Pack paymentrequest error =" + packRes);
            }
            return packRes;
        } else if (this.ManageRequest != null) { // manage 请求
            ArrayList<String> sRequest = new ArrayList<String>();
            int packRes = packManage.pack(this.ManageRequest, sRequest);
            if (packRes == -996) {
                this.m_transResult.Msg = "READ ERROR";
            } else {
                this.m_transResult.Msg = "PACK ERROR " + packRes;
            }
            this.m_sRequest = sRequest;

            this.m_ProcessType = processType.MANAGE;

            if (packRes < 0) {
                this.m_log.writeLog(0,
                        Log._FILE_(), Log._LINE_(), Log._FUNC_(),
                        "Pack ManageRequest error =" + packRes);
            }
            return packRes;
        } else if (this.BatchRequest != null) { //batch 请求
            ArrayList<String> sRequest = new ArrayList<String>();
            int packRes = packBatch.pack(this.BatchRequest, sRequest);
            this.m_sRequest = sRequest;
            this.m_transResult.Msg = "PACK ERROR " + packRes;

            this.m_ProcessType = processType.BATCH;

            if (packRes < 0) {
                this.m_log.writeLog(0,
                        Log._FILE_(), Log._LINE_(), Log._FUNC_(),
                        "Pack batchrequest error =" + packRes);
            }
            return packRes;
        } else if (this.ReportRequest != null) { // report 请求

            ArrayList<String> sRequest = new ArrayList<String>();
            int packRes = packReport.pack(this.ReportRequest, sRequest);
            this.m_sRequest = sRequest;
            this.m_transResult.Msg = "PACK ERROR " + packRes;

            this.m_ProcessType = processType.REPORT;

            if (packRes < 0) {
                this.m_log.writeLog(0,
                        Log._FILE_(), Log._LINE_(), Log._FUNC_(),
                        "Pack reportrequest error =" + packRes);
            }
            return packRes;
        } else {
            this.m_ProcessType = processType.UNKNOWN;

            this.m_transResult.Msg = "REQUESTNOTSET ERROR";
            this.m_log.writeLog(0,
                    Log._FILE_(), Log._LINE_(), Log._FUNC_(),
                    this.m_transResult.Msg);
            // -1002 is negative, so ProcessTrans stops before creating a process.
            return -1002;
        }
    }

    /**
     * Needs at least three characters, and filterResponse must accept the first three. The reply
     * is then split on the ASCII file separator (0x1C), the command number is parsed, and the
     * branch chosen by m_ProcessType fills its response. Only a branch that unpacks without a
     * negative result reaches the final OK.
     */
    protected void unpackTrans() {
        if (this.m_sResponse.length() < 3) {
            this.m_transResult.Msg = "UNPACK DATA LEN <3";
            this.m_log.writeLog(0,
                    Log._FILE_(), Log._LINE_(), Log._FUNC_(),
                    this.m_transResult.Msg);
            return;
        }

        // A rejected prefix returns silently, leaving the result as the process set it.
        if (!filterResponse(this.m_sResponse.substring(0, 3))) {
            return;
        }

        String[] sResponse = this.m_sResponse.split("\u001c");
        // The command number is the second and third characters of the first field. For example,
        // "T01" gives command 1. A non-numeric pair ends unpacking with "UNPACK ERROR".
        String commandNumber = sResponse[0].substring(1, 3);
        int commandId;
        try {
            commandId = Integer.parseInt(commandNumber);// 取命令号
        } catch (java.lang.NumberFormatException e) {
            Log.exceptionLog(e);
            this.PaymentResponse = null; // 解包失败不允许客户端访问结果成员

            this.m_transResult.Code = ProcessTransResult.ProcessTransResultCode.ERROR;
            this.m_transResult.Msg = "UNPACK ERROR";
            this.m_log.writeLog(0,
                    Log._FILE_(), Log._LINE_(), Log._FUNC_(),
                    this.m_transResult.Msg);

            return;
        }
        int unpackRes;
        if (this.m_ProcessType == processType.PAYMENT) {
            String TransDescription_ENGL = "TransType(NULL)";
            String tenderTypeLabel = "TenderType(NULL)";
            unpackPayment unpackPayment = new unpackPayment();
            // The request tender type is needed by the payment unpacker, so there is nothing to
            // unpack against without the request.
            if (this.PaymentRequest == null) {
                this.PaymentResponse = null;
                this.m_transResult.Code = ProcessTransResult.ProcessTransResultCode.ERROR;
                this.m_transResult.Msg = "INVALID REQUEST";
                this.m_log.writeLog(0,
                        Log._FILE_(), Log._LINE_(), Log._FUNC_(),
                        this.m_transResult.Msg);
                return;
            }
            this.PaymentResponse = new PaymentResponse();

            // The new PaymentResponse is filled in place; a negative return means the fields could
            // not be read.
            unpackRes = unpackPayment.unpack(commandId, sResponse, this.PaymentResponse, this.PaymentRequest.TenderType);
            if (unpackRes < 0) {
                this.PaymentResponse = null;
                this.m_transResult.Code = ProcessTransResult.ProcessTransResultCode.ERROR;
                this.m_transResult.Msg = "UNPACK ERROR";
                this.m_log.writeLog(0, Log._FILE_(), Log._LINE_(), Log._FUNC_(),
                        "unpack PaymentResponse Error =" + unpackRes);

                return;
            }

            // The labels only feed the log line; each index is checked against its table first.
            // For example, TransType 2 reads slTrans[2], and -1 keeps "TransType(NULL)". Any
            // exception here is logged without changing the result.
            try {
                if (this.PaymentRequest.TransType >= 0 && this.PaymentRequest.TransType < POSLinkCommon.slTrans.length) {
                    TransDescription_ENGL = POSLinkCommon.slTrans[this.PaymentRequest.TransType];
                }

                if (this.PaymentRequest.TenderType >= 0 && this.PaymentRequest.TenderType < POSLinkCommon.slTrend.length) {
                    tenderTypeLabel = POSLinkCommon.slTrend[this.PaymentRequest.TenderType];
                }

                // "000000" is the terminal's success code; any other value is logged as a failure
                // but still counts as a successful unpack.
                if (this.PaymentResponse.ResultCode.compareTo("000000") == 0) {
                    this.m_log.writeLog(1, Log._FILE_(), Log._LINE_(), Log._FUNC_(),
                            "Payment_" + tenderTypeLabel + "_" + TransDescription_ENGL + " Success!");

                } else {
                    this.m_log.writeLog(0, Log._FILE_(), Log._LINE_(), Log._FUNC_(),
                            "Payment_" + tenderTypeLabel + "_" + TransDescription_ENGL + " Fail!,ResultTxt =" + this.PaymentResponse.ResultTxt);
                }
            } catch (Exception e) {
                Log.exceptionLog(e);
            }

        } else if (this.m_ProcessType == processType.MANAGE) {
            String TransDescription_ENGL = "TransType(NULL)";
            String edcTypeLabel = "EDCType(NULL)";
            unpackManage unpackManage = new unpackManage();
            this.ManageResponse = new ManageResponse();

            // The manage unpacker also receives appDataFolder and the request's SigSavePath, used
            // for data written to files.
            unpackRes = unpackManage.unpack(commandId, sResponse, this.ManageResponse, this.appDataFolder, this.ManageRequest.SigSavePath);
            if (unpackRes < 0) {
                this.m_transResult.Code = ProcessTransResult.ProcessTransResultCode.ERROR;
                this.m_transResult.Msg = "UNPACK ERROR";
                this.ManageResponse = null;
                this.m_log.writeLog(0,
                        Log._FILE_(), Log._LINE_(), Log._FUNC_(),
                        "unpack ManageResponse Error =" + unpackRes);

                return;
            }

            try {
                // Manage, batch and report TransType values are 1-based, so TransType 1 reads
                // slManageTrans[0].
                if (this.ManageRequest.TransType >= 1 && this.ManageRequest.TransType <= POSLinkCommon.slManageTrans.length) {
                    TransDescription_ENGL = POSLinkCommon.slManageTrans[this.ManageRequest.TransType - 1];
                }
                if (this.ManageRequest.EDCType >= 0 && this.ManageRequest.EDCType < POSLinkCommon.slTrend.length) {
                    edcTypeLabel = POSLinkCommon.slTrend[this.ManageRequest.EDCType];
                }
                if (this.ManageResponse.ResultCode.compareTo("000000") == 0) {
                    this.m_log.writeLog(1, Log._FILE_(), Log._LINE_(), Log._FUNC_(),
                            "Manage_" + TransDescription_ENGL + "_" + edcTypeLabel + " Success!");
                } else {
                    this.m_log.writeLog(0, Log._FILE_(), Log._LINE_(), Log._FUNC_(),
                            "Manage_" + TransDescription_ENGL + "_" + edcTypeLabel + " Fail!,ResultTxt =" + this.ManageResponse.ResultTxt);
                }
            } catch (Exception e) {
                Log.exceptionLog(e);
            }
        } else if (this.m_ProcessType == processType.BATCH) {
            String TransDescription_ENGL = "TransType(NULL)";
            String edcTypeLabel = "EDCType(NULL)";
            unpackBatch unpackBatch = new unpackBatch();
            this.BatchResponse = new BatchResponse();

            unpackRes = unpackBatch.unpack(commandId, sResponse, this.BatchResponse);
            if (unpackRes < 0) {
                this.BatchResponse = null;

                this.m_transResult.Code = ProcessTransResult.ProcessTransResultCode.ERROR;
                this.m_transResult.Msg = "UNPACK ERROR";
                this.m_log.writeLog(0,
                        Log._FILE_(), Log._LINE_(), Log._FUNC_(),
                        "unpack BatchResponse Error =" + unpackRes);

                return;
            }
            try {
                if (this.BatchRequest.TransType >= 1 && this.BatchRequest.TransType <= POSLinkCommon.slBatchTrans.length) {
                    TransDescription_ENGL = POSLinkCommon.slBatchTrans[this.BatchRequest.TransType - 1];
                }

                if (this.BatchRequest.EDCType >= 0 && this.BatchRequest.EDCType < POSLinkCommon.slTrend.length) {
                    edcTypeLabel = POSLinkCommon.slTrend[this.BatchRequest.EDCType];
                }

                if (this.BatchResponse.ResultCode.compareTo("000000") == 0) {
                    this.m_log.writeLog(1, Log._FILE_(), Log._LINE_(), Log._FUNC_(), "Batch_" + TransDescription_ENGL + "_" + edcTypeLabel + " Success!");
                } else {
                    this.m_log.writeLog(0, Log._FILE_(), Log._LINE_(), Log._FUNC_(), "Batch_" + TransDescription_ENGL + "_" + edcTypeLabel + " Fail!,ResultTxt =" + this.BatchResponse.ResultTxt);
                }
            } catch (Exception e) {
                Log.exceptionLog(e);
            }


        } else if (this.m_ProcessType == processType.REPORT) {
            String TransDescription_ENGL = "TransType(NULL)";
            String edcTypeLabel = "EDCType(NULL)";
            String cardTypeLabel = "CardType(NULL)";
            String paymentTypeLabel = "PaymentType(NULL)";
            unpackReport unpackReport = new unpackReport();

            if (this.ReportRequest == null) {
                this.m_transResult.Msg = "INVALID REQUEST";
                this.m_transResult.Code = ProcessTransResult.ProcessTransResultCode.ERROR;
                this.ReportResponse = null;
                this.m_log.writeLog(0,
                        Log._FILE_(), Log._LINE_(), Log._FUNC_(),
                        "Invalid ptr of REPORT REQUEST");
                return;
            }
            this.ReportResponse = new ReportResponse();

            // The report unpacker depends on the request EDCType, which is why a null
            // ReportRequest is rejected above.
            unpackRes = unpackReport.unpack(commandId, sResponse, this.ReportResponse, this.ReportRequest.EDCType);
            if (unpackRes < 0) {
                this.ReportResponse = null;

                this.m_transResult.Code = ProcessTransResult.ProcessTransResultCode.ERROR;
                this.m_transResult.Msg = "UNPACK ERROR";
                this.m_log.writeLog(0,
                        Log._FILE_(), Log._LINE_(), Log._FUNC_(),
                        "unpack ReportResponse Error =" + unpackRes);

                return;
            }
            try {
                if (this.ReportRequest.TransType >= 1 && this.ReportRequest.TransType <= POSLinkCommon.slReportTrans.length) {
                    TransDescription_ENGL = POSLinkCommon.slReportTrans[this.ReportRequest.TransType - 1];
                }
                // Report logging takes the EDC label from slTrend_x, not from slTrend as the other
                // branches do.
                if (this.ReportRequest.EDCType >= 0 && this.ReportRequest.EDCType < POSLinkCommon.slTrend_x.length) {
                    edcTypeLabel = POSLinkCommon.slTrend_x[this.ReportRequest.EDCType];
                }
                // CardType is also 1-based: CardType 1 reads slCardType[0].
                if (this.ReportRequest.CardType >= 1 && this.ReportRequest.CardType <= POSLinkCommon.slCardType.length) {
                    cardTypeLabel = POSLinkCommon.slCardType[this.ReportRequest.CardType - 1];
                }

                // check input paymenttype
                if (this.ReportRequest.PaymentType >= 1 && this.ReportRequest.PaymentType <= POSLinkCommon.slTrans.length) {
                    paymentTypeLabel = POSLinkCommon.slTrans[this.ReportRequest.PaymentType];
                }
                if (this.ReportResponse.ResultCode.compareTo("000000") == 0) {
                    this.m_log.writeLog(1, Log._FILE_(), Log._LINE_(), Log._FUNC_(),
                            "Report_" + TransDescription_ENGL + "_" + edcTypeLabel + "_" + cardTypeLabel + "_" + paymentTypeLabel + " Success!");

                } else {

                    this.m_log.writeLog(0, Log._FILE_(), Log._LINE_(), Log._FUNC_(),
                            "Report_" + TransDescription_ENGL + "_" + edcTypeLabel + "_" + cardTypeLabel + "_" + paymentTypeLabel + " Fail!,ResultTxt =" + this.ReportResponse.ResultTxt);
                }
            } catch (Exception e) {
                Log.exceptionLog(e);
            }
        } else {
            // Reached when m_ProcessType is UNKNOWN, which packTrans sets only when no request was
            // given.
            this.m_transResult.Code = ProcessTransResult.ProcessTransResultCode.ERROR;
            this.m_transResult.Msg = "INVALID PROCESS TYPE";
            this.m_log.writeLog(0,
                    Log._FILE_(), Log._LINE_(), Log._FUNC_(),
                    this.m_transResult.Msg);
            return;
        }

        // OK means only that the reply was parsed; whether the terminal approved it is in the
        // response ResultCode.
        this.m_transResult.Code = ProcessTransResult.ProcessTransResultCode.OK;
        this.m_transResult.Msg = "SUCC";

    }

    // 根据host获取ip
    public String getServerIP(String host) {
        try {
            this.myServer = InetAddress.getByName(host);
        } catch (UnknownHostException e) {
            Log.exceptionLog(e);
            return null;
        }
        return this.myServer.getHostAddress();
    }

    /**
     * Receives the first three characters of the reply; returning false skips unpacking and leaves
     * the result unchanged.
     */
    protected abstract boolean filterResponse(String s);

    /**
     * Passed to the manage unpacker; defaults to "".
     */
    public String appDataFolder = "";

    /**
     * Static, so it reports a transaction running on any instance.
     */
    public static boolean isProcessing() {
        return isProcessing;
    }

    /**
     * Set by packTrans from the request that was packed and read by unpackTrans to choose the
     * response type.
     */
    enum processType {
        UNKNOWN,//未知交易
        PAYMENT,//支付交易
        MANAGE,//管理交易
        REPORT,//报表交易
        BATCH//结算交易
    }
}
