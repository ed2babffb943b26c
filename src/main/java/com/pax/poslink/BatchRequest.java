package com.pax.poslink;

/**
 * Int fields start at -1 and strings start empty, so a field the caller never sets can be told
 * apart from one set to zero.
 */
public class BatchRequest {
	/**
	 * Value of the transaction to be processed
	 */
	public int TransType;
	/**
	 * Value of the EDC function to be processed
	 */
	public int EDCType;
	/**
	 * Local Date & Time in 24-hour format. (YYYYMMDDHHMMSS)
	 */
	public String Timestamp;
	/**
	 * Used for SAF settlement. SAFIndicator value can be as below:
	 * F - Forward all SAF transactions
	 * P - Purge all SAF transactions
	 * S - Forward all approved backoff SAF transactions
	 */
	public String SAFIndicator;

	/**********************
	 * Settlement Specified Data
	 **********************/
	/**
	 * Specified Card Type of the host to be processed
	 */
	public int CardType;
	/**
	 * Specified payment method to be processed
	 */
	public int PaymentType;

	/**********************
	 * Common Data
	 **********************/
	/**
	 * Record Number
	 */
	public String RecordNum;
	/**
	 * Reference Number (Format: alphanumeric)
	 */
	public String RefNum;
	/**
	 * Authorization Code  (Format: alphanumeric)
	 */
	public String AuthCode;

	/**
	 * Transaction Number assigned by 3rd party (ECR/POS) system. This will be
	 * sent back to the POS in the result data. (Format: N)
	 */
	public String ECRRefNum;
	/**
	 * Expansion reserve field for supporting request different data fields in the communication protocol(Format: String).
	 */
    public String ExtData;


	public BatchRequest() {
		this.TransType = -1;
		this.EDCType = -1;

		this.Timestamp = "";
		this.SAFIndicator = "";

		//settlement data
		this.CardType = -1;
		this.PaymentType = -1;

		this.RecordNum = "";
		this.RefNum = "";
		this.AuthCode = "";
		this.ECRRefNum = "";
		this.ExtData = "";
	}

	/**
	 * Returns the 1-based position in slBatchTrans, matching the TransType - 1 lookup done when
	 * unpacking. Both sides are trimmed before comparing, and -1 means no match. A null argument
	 * throws NullPointerException.
	 */
	public int ParseTransType(String sTransType) {
		for (int i = 0; i < POSLinkCommon.slBatchTrans.length; i++) {
			if (sTransType.trim().compareTo(POSLinkCommon.slBatchTrans[i].trim()) == 0) {
				return (i + 1);
			}
		}

		return -1;
	}

	/**
	 * Returns the 0-based index into slTrend_x, or -1 when no name matches.
	 */
	public int ParseEDCType(String sEDCType) {
		for (int i = 0; i < POSLinkCommon.slTrend_x.length; i++) {
			if (sEDCType.trim().compareTo(POSLinkCommon.slTrend_x[i].trim()) == 0) {
				return i;
			}
		}
		return -1;
	}

	public int ParseCardType(String sCardType) {
		return POSLinkCommon.parseCardType(sCardType);
	}

	public int ParsePaymentType(String sPaymentType)
	{
        return POSLinkCommon.parsePaymentTransType(sPaymentType, POSLinkCommon.slTrans);
	}
}
