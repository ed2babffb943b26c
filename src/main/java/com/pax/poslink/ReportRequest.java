/*
 * Holds the fields of a report query, with unset ints at -1 and unset strings empty, and turns
 * text names into codes by looking them up in POSLinkCommon's tables.
 */
package com.pax.poslink;

public class ReportRequest {
    public int TransType = -1;
    public int EDCType = -1;
    public int CardType = -1;
    public int PaymentType = -1;
    public String RecordNum = "";
    public String RefNum = "";
    public String AuthCode = "";
    public String ECRRefNum = "";
    public String SAFIndicator = "";
    public String ExtData = "";


    public ReportRequest() {
        super();
    }

    public int ParseEDCType(String edcType) {
        int i;

        // Both sides are trimmed before comparing, so padded names still match, and the result is
        // the zero-based table index.
        for (i = 0; i < POSLinkCommon.slTrend_x.length; i++) {
            if (edcType.trim().compareTo(POSLinkCommon.slTrend_x[i].trim()) == 0)
                break;
        }
        if (i == POSLinkCommon.slTrend_x.length) // find no item in the list
            return -1;
        else
            return i;

    }

    public int ParseCardType(String cardType) {
        return POSLinkCommon.parseCardType(cardType);
    }

    public int ParsePaymentType(String paymentType) {
        return POSLinkCommon.parsePaymentTransType(paymentType, POSLinkCommon.slTrans);
    }

    public int ParseTransType(String transType) {
        int i;

        for (i = 0; i < POSLinkCommon.slReportTrans.length; i++) {
            if (transType.trim().compareTo(POSLinkCommon.slReportTrans[i].trim()) == 0)
                break;
        }
        // Unlike ParseEDCType, a match is returned one-based: index 0 gives 1, so 0 never means a
        // found entry, while -1 means no match.
        if (i == POSLinkCommon.slReportTrans.length) // find no item in the list
            return -1;
        else
            return ++i;
    }

}
