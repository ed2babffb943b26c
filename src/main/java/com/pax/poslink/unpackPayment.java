/*
 * Checks the field count and that ID is odd. It then splits each reply field into its US-separated
 * items and copies them by fixed position into PaymentResponse. The additional-data field becomes
 * XML through EXT_TAGS, with values escaped. tenderType is not read.
 */
package com.pax.poslink;

import java.util.HashMap;
import java.util.Map;

/**
 * Unpacks a payment reply (T01 for a T00 request, and so on). Its fields mirror the request's
 * groups, each group's items separated by US (0x1F):
 * <pre>
 *  0 command   1 version   2 result code   3 result text
 *  4 host      HostCode, HostResponse, AuthCode, RefNum, Message
 *  5 trans type (as sent)
 *  6 amount    ApprovedAmount, RemainingBalance, ExtraBalance, RequestedAmount
 *  7 account   BogusAccountNum, CardType, CvResponse
 *  8 trace     Timestamp
 *  9 AVS       AvsResponse
 * 10 signature SignData
 * 11 additional KEY=VALUE items, rebuilt into ExtData as XML elements (as unpackManage does)
 * </pre>
 * Missing fields or items leave their members "".
 */
class unpackPayment {
    // additional-data keys renamed the way unpackManage renames them; other keys keep their name
    private static final Map<String, String> EXT_TAGS = new HashMap<String, String>() {{
        put("TABLE", "TableNum");
        put("GUEST", "GuestNum");
        put("TICKET", "TicketNum");
        put("DISAMT", "DisamtNum");
        put("CHGAMT", "ChgamtNum");
        put("SIGNSTATUS", "SignStatusNum");
        put("FPS", "FPSOffline");
        put("FPSSIGN", "FPSSignStatusNum");
        put("FPSRECEIPT", "FPSReceiptModeNum");
        put("REPORTSTATUS", "ReportStatusNum");
        put("TOKEN", "Token");
        put("CARDHOLDER", "PLNameOnCard");
        put("MM_NAME", "MM_Name");
        put("APPVERSION", "AppVersion");
        put("APPNAME", "AppName");
    }};

    /**
     * Returns 0, -1 when the reply has fewer than the four leading fields, -2 when ID is even (a
     * request command, not a reply).
     */
    public int unpack(int ID, String[] field, PaymentResponse response, int tenderType) {
        if (field.length < 4) {
            return -1;
        }
        // This check comes after the length test, so a short even-ID frame still yields -1, not
        // -2.
        if (ID % 2 == 0) {
            return -2;
        }
        // RawResponse joins the fields back together with FS (0x1C) between them.
        response.RawResponse = String.join("\u001c", field);
        response.ResultCode = item(field, 2, 0);
        response.ResultTxt = item(field, 3, 0);
        response.HostCode = item(field, 4, 0);
        response.HostResponse = item(field, 4, 1);
        response.AuthCode = item(field, 4, 2);
        response.RefNum = item(field, 4, 3);
        response.Message = item(field, 4, 4);
        response.ApprovedAmount = item(field, 6, 0);
        response.RemainingBalance = item(field, 6, 1);
        response.ExtraBalance = item(field, 6, 2);
        response.RequestedAmount = item(field, 6, 3);
        response.BogusAccountNum = item(field, 7, 0);
        response.CardType = item(field, 7, 1);
        response.CvResponse = item(field, 7, 2);
        response.Timestamp = item(field, 8, 0);
        response.AvsResponse = item(field, 9, 0);
        response.SignData = item(field, 10, 0);
        // Field 11 is optional; without it ExtData stays empty.
        response.ExtData = field.length > 11 ? extData(field[11]) : "";
        return 0;
    }

    private static String item(String[] field, int group, int index) {
        // A group past the last field yields "", so a reply that ends after any group still
        // unpacks.
        if (group >= field.length) {
            return "";
        }
        // Limit -1 keeps trailing empty items, so "A" US US splits into three items and every
        // index keeps its position.
        String[] items = field[group].split("\u001f", -1);
        return index < items.length ? items[index] : "";
    }

    private static String extData(String additional) {
        StringBuilder xml = new StringBuilder();
        for (String pair : additional.split("\u001f")) {
            int eq = pair.indexOf('=');
            // Skips items that have no '=' or an empty key, such as "=5".
            if (eq <= 0) {
                continue;
            }
            String key = pair.substring(0, eq);
            // "TABLE=5" becomes <TableNum>5</TableNum>; an unlisted "FOO=1" becomes <FOO>1</FOO>.
            String tag = EXT_TAGS.containsKey(key) ? EXT_TAGS.get(key) : key;
            // & is escaped first, so the &lt; and &gt; added next are not escaped again; "a<b"
            // becomes a&lt;b.
            String value = pair.substring(eq + 1).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
            xml.append('<').append(tag).append('>').append(value).append("</").append(tag).append('>');
        }
        return xml.toString();
    }
}
