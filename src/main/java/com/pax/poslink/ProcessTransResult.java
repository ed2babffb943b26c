/*
 * Carries the outcome of one transaction run as a code and a message, with Msg normally set to one
 * of the text constants below. The TCP and SSL transports write Msg at each step that stops the
 * exchange and return this same object, ending with SUCC only after every request in their list
 * got a long enough response. Both fields are public and mutable, so any holder of the object can
 * rewrite them.
 */
package com.pax.poslink;

public class ProcessTransResult {
    
    /**
     * The constant values are the exact texts placed in Msg and written to the log, so editing one
     * changes what is reported.
     */
    public static final String UNPACK_ERROR = "UNPACK ERROR";
    public static final String UNPACK_DATA_LEN_3 = "UNPACK DATA LEN <3";
    public static final String READ_ERROR = "READ ERROR";
    public static final String RECV_ACK_ERROR = "RECV ACK ERROR";
    public static final String PACK_ERROR = "PACK ERROR ";
    public static final String LRC_VERIFY_ERROR = "LRC VERIFY ERROR";
    public static final String BAD_REQEUST = "BAD REQEUST";
    public static final String TIME_OUT = "TIME OUT";
    public static final String SUCC = "SUCC";
    public static final String CONNECT_ERROR = "CONNECT ERROR";
    public static final String SEND_DATA_ERROR = "SEND DATA ERROR";
    public static final String RECV_DATA_ERROR = "RECV DATA ERROR";
    public static final String SSL_CONNECT_ERROR = "SSL CONNECT ERROR";
    public static final String SSL_HANDSHAKE_ERROR = "SSL HANDSHAKE ERROR";
    public static final String IP_FORMAT_ERROR = "IP FORMAT ERROR";
    public static final String SESSION_END = "SESSION END";
    public static final String NO_COMM_SETTING = "NO COMM SETTING";
    public static final String UNKNOWN_COMM_TYPE = "UNKNOWN COMM TYPE";
    public static final String OPEN_SERIAL_PORT_FAILED = "OPEN SERIAL PORT FAILED";
    public static final String REQUESTNOTSET_ERROR = "REQUESTNOTSET ERROR";
    public static final String SOCKET_RECV_MSG_TIMEOUT = "SOCKET RECV MSG TIMEOUT";
    /**
     * The trailing "= " lets a number follow; the transports similarly log Msg with the negative
     * return code appended, giving for example "RECV ACK ERROR-1".
     */
    public static final String SEND_DATA_ERROR_RET = "SEND DATA ERROR, RET = ";
    public static final String UART_RECV_EOT_ERROR = "UART RECV EOT ERROR";
    public static final String RECV_EOT_ERROR = "RECV EOT ERROR";
    public static final String UNKNOWN_ERROR = "Unknown error";
    public static final String INVALID_REQUEST = "INVALID REQUEST";
    public static final String INVALID_PROCESS_TYPE = "INVALID PROCESS TYPE";
    public static final String USB_CONNECT_ERROR = "USB CONNECT ERROR";
    public static final String PROXY = "PROXY ";
    public static final String PROXY_IS_RUNNING= "POS BUSYING, PLEASE WAIT";
    public static final String SOCKET_RECV_EOT_ERROR = "SOCKET RECV EOT ERROR";
    public static final String SEND_CANCEL_CMD_ERROR = "SEND CANCEL CMD ERROR";
    public static final String LOADED_MULTIPLE_EXTERNAL_UART_JAR = "Loaded Multiple External UART Jar";
    
    public enum ProcessTransResultCode {
        OK, 
        TimeOut,
        ERROR
    }

    /**
     * A freshly built result starts as OK with an empty message until a transport fills it in.
     */
    public ProcessTransResultCode Code = ProcessTransResultCode.OK;
    public String Msg = "";

    public ProcessTransResult() {
    }
    
    /**
     * Both fields are set exactly as given, with no check on the message text.
     */
    public ProcessTransResult(ProcessTransResultCode tempCode, String msg) {
        this.Code = tempCode;
        this.Msg = msg;
    }

    void clear() {
    }
}
