package com.pax.poslink;

import java.util.ArrayList;

/**
 * Packs a batch request: B(2n-2) for TransType n (BATCHCLOSE is B00), version, then
 * EDC type, timestamp, SAF indicator, card type, payment type, record number, reference number,
 * auth code and ECR reference number, framed like the other requests.
 */
class packBatch {
    static int pack(BatchRequest request, ArrayList<String> result) {
        if (request.TransType < 1 || request.TransType > POSLinkCommon.slBatchTrans.length) {
            new Log().writeLog(0, Log._FILE_(), Log._LINE_(), Log._FUNC_(), "packBatch,trans type error");
            return -1000;
        }
        String fs = "\u001c";
        String edc = request.EDCType >= 0 && request.EDCType < POSLinkCommon.slEDCpax2tgate_X.length
                ? POSLinkCommon.slEDCpax2tgate_X[request.EDCType] : "";
        String body = String.format("B%02d", (request.TransType - 1) * 2) + fs + "1.39" + fs + edc
                + fs + request.Timestamp + fs + request.SAFIndicator
                + fs + POSLinkCommon.getCardType(request.CardType) + fs + POSLinkCommon.getPayType(request.PaymentType)
                + fs + request.RecordNum + fs + request.RefNum + fs + request.AuthCode + fs + request.ECRRefNum + "\u0003";
        result.add("\u0002" + body + POSLinkCommon.lrc(body));
        return 0;
    }
}
