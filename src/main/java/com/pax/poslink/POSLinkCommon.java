/*
 * Lookup tables that turn a request's numeric types into names and wire codes, plus the checksum
 * used on frames. Names are matched by position, with leading and trailing blanks ignored. Codes
 * come either from index arithmetic or from maps of {type as text, command}. Process classes call
 * checkLrc before they read a reply's body.
 */
package com.pax.poslink;

/**
 * The tables and helpers the packers and processes share.
 * <p>
 * A frame on the wire is STX body ETX LRC, where LRC is the XOR of every character after STX up
 * to and including ETX. Type codes: a request's int types index the name lists below (payment
 * TransType and TenderType from 0, the other TransTypes and CardType from 1); the maps give the
 * command each one is sent as.
 */
public class POSLinkCommon {
    /** Payment trans types; index i is sent as the two-digit code i - 1 (SALE is "01"). */
    public static String[] slTrans = {"UNKNOWN", "MENU", "SALE", "RETURN", "AUTH", "POSTAUTH", "FORCEAUTH",
            "ADJUST", "WITHDRAWAL", "ACTIVATE", "ISSUE", "ADD", "CASHOUT", "DEACTIVATE", "REPLACE", "MERGE",
            "REPORTLOST", "VOID", "V/SALE", "V/RTRN", "V/AUTH", "V/POST", "V/FRC", "V/WITHDRAW", "BALANCE",
            "VERIFY"};
    /** Payment tender types (PaymentRequest.TenderType). */
    public static String[] slTrend = {"UNKNOWN", "CREDIT", "DEBIT", "CHECK", "EBT_FOODSTAMP", "EBT_CASHBENEFIT",
            "GIFT", "LOYALTY", "CASH", "EBT"};
    /** Tender type -> payment command; the EBT kinds share T04 and differ in the account group. */
    public static String[][] EDCMap = {{"1", "T00"}, {"2", "T02"}, {"3", "T12"}, {"4", "T04"}, {"5", "T04"},
            {"6", "T06"}, {"7", "T08"}, {"8", "T10"}, {"9", "T04"}};
    /** EDC types of manage, batch and report requests, and their codes on the wire (ALL sends none). */
    public static String[] slTrend_x = {"ALL", "CREDIT", "DEBIT", "CHECK", "EBT", "GIFT", "LOYALTY", "CASH"};
    /**
     * Paired with slTrend_x by position: index i of one names the code at index i of the other, so
     * DEBIT at 2 is sent as "02".
     */
    public static String[] slEDCpax2tgate_X = {"", "01", "02", "03", "04", "05", "06", "07"};
    /** Card types, 1-based; type n is sent as the two-digit code n. */
    public static String[] slCardType = {"VISA", "MASTERCARD", "AMEX", "DISCOVER", "DINERCLUB", "ENROUTE", "JCB",
            "REVOLUTIONCARD", "OTHER"};
    /**
     * Manage trans types, numbered from 1 through ManageMap: type 1 (INIT) is A00 and type 8
     * (RESET) is A16.
     */
    public static String[] slManageTrans = {"INIT", "GETVAR", "SETVAR", "SHOWDIALOG", "GETSIGNATURE",
            "SHOWMESSAGE", "CLEARMESSAGE", "RESET", "UPDATEIMAGE", "DOSIGNATURE", "DELETEIMAGE", "SHOWTHANKYOU",
            "REBOOT", "GETPINBLOCK", "INPUTACCOUNT", "RESETMSR", "INPUTTEXT", "CHECKFILE", "AUTHORIZECARD",
            "COMPLETEONLINEEMV", "REMOVECARD", "GETEMVTLVDATA", "SETEMVTLVDATA", "INPUTACCOUNTWITHEMV",
            "COMPLETECONTACTLESSEMV", "SETSAFPARAMETERS", "SHOWTEXTBOX", "REPRINT", "PRINTER", "SHOWITEM",
            "CARDINSERTDETECTION"};
    /**
     * Built by numbered, so entry i is {i + 1, command}; this list and slManageTrans both have 31
     * entries, so every name has a command.
     */
    public static String[][] ManageMap = numbered("A00", "A02", "A04", "A06", "A08", "A10", "A12", "A16", "A18",
            "A20", "A22", "A24", "A26", "A28", "A30", "A32", "A36", "A38", "A40", "A42", "A44", "A46", "A48", "A50",
            "A52", "A54", "A56", "A58", "A60", "A62", "A64");
    /**
     * Report trans types, numbered from 1 through ReportMap: LOCALTOTALREPORT is type 1 and is
     * sent as R00.
     */
    public static String[] slReportTrans = {"LOCALTOTALREPORT", "LOCALDETAILREPORT", "LOCALFAILEDREPORT",
            "HOSTREPORT", "HISTORYREPORT", "SAFSUMMARYREPORT"};
    /**
     * Six commands, one for each of the six report names.
     */
    public static String[][] ReportMap = numbered("R00", "R02", "R04", "R06", "R08", "R10");
    /** Batch trans types, 1-based; type n is sent as command B(2n - 2), see packBatch. */
    public static String[] slBatchTrans = {"BATCHCLOSE", "FORCEBATCHCLOSE", "BATCHCLEAR", "PURGEBATCH",
            "SAFUPLOAD", "DELETESAFFILE"};

    // {{"1", c0}, {"2", c1}, ...}: a 1-based trans type to its command
    private static String[][] numbered(String... commands) {
        String[][] map = new String[commands.length][];
        for (int i = 0; i < commands.length; i++) {
            map[i] = new String[]{Integer.toString(i + 1), commands[i]};
        }
        return map;
    }

    /**
     * XOR of every char, so "AB" gives 0x41 ^ 0x42 = 0x03 and an empty string gives 0.
     */
    public static char lrc(String s) {
        char lrc = 0;
        for (int i = 0; i < s.length(); i++) {
            lrc ^= s.charAt(i);
        }
        return lrc;
    }

    /**
     * msg is a whole frame, STX body ETX LRC.
     */
    public static boolean checkLrc(String msg) {
        // A frame shorter than 3 chars cannot hold STX, ETX and LRC, so it fails at once.
        // Otherwise every char between the first and the last is XORed, which covers the body and
        // ETX but not STX.
        return msg.length() >= 3 && lrc(msg.substring(1, msg.length() - 1)) == msg.charAt(msg.length() - 1);
    }

    /**
     * The wire code of a payment trans type, "" for UNKNOWN or out of range.
     */
    public static String getPayType(int transType) {
        // Index 0 (UNKNOWN) and indexes past the list give "". Otherwise the code is the index
        // minus one: 1 (MENU) gives "00", 2 (SALE) gives "01" and 17 (VOID) gives "16".
        if (transType < 1 || transType >= slTrans.length) {
            return "";
        }
        return String.format("%02d", transType - 1);
    }

    public static String getCardType(int cardType) {
        // The valid range is 1..9, the length of the list: 1 (VISA) gives "01", while 0 and 10
        // give "".
        if (cardType < 1 || cardType > slCardType.length) {
            return "";
        }
        return String.format("%02d", cardType);
    }

    public static int parseCardType(String cardType) {
        // Undoes getCardType's numbering: "VISA" gives 1 and an unknown name gives -1.
        int i = indexOf(cardType, slCardType);
        return i < 0 ? -1 : i + 1;
    }

    public static int parsePaymentTransType(String transType, String[] names) {
        // Returns the raw 0-based index in the given list. With slTrans, "SALE" gives 2, the
        // number getPayType expects. An unknown name gives -1.
        return indexOf(transType, names);
    }

    private static int indexOf(String name, String[] names) {
        for (int i = 0; i < names.length; i++) {
            // Both sides are trimmed, so " SALE " matches. The match is case-sensitive, and a null
            // name throws.
            if (name.trim().equals(names[i].trim())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The text of the first &lt;tag&gt;...&lt;/tag&gt; in an ExtData XML fragment, "" when absent.
     */
    public static String readFromExt(String extData, String tag) {
        // A null fragment is treated like a fragment without the tag.
        if (extData == null) {
            return "";
        }
        int start = extData.indexOf("<" + tag + ">");
        if (start < 0) {
            return "";
        }
        // Skips '<', the tag and '>' (tag length + 2) to land on the first text char. For tag "A"
        // in "<A>5</A>", start moves from 0 to 3 and the result is "5".
        start += tag.length() + 2;
        // The search starts after the opening tag, so the first closing tag after it ends the
        // text.
        int end = extData.indexOf("</" + tag + ">", start);
        // An opening tag with no closing tag also yields "".
        return end < 0 ? "" : extData.substring(start, end);
    }
}
