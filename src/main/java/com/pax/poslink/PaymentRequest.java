/*
 * Holds the input fields of a payment request; TenderType and TransType stay -1 until set.
 * ParseTenderType returns the zero-based index of the trimmed name in slTrend, or -1.
 * ParseTransType hands the lookup to POSLinkCommon.parsePaymentTransType with the slTrans table.
 */
package com.pax.poslink;

public class PaymentRequest
{
	public int TenderType = -1;
	public int TransType = -1;
	public String Amount = "";
	public String CashBackAmt = "";
	public String ClerkID = "";
	public String Zip = "";
	public String TipAmt = "";
	public String TaxAmt = "";
	public String Street = "";
	public String Street2 = "";
	public String SurchargeAmt = "";
	public String ServerID = "";	
	public String AutoSubmit = "";
	public String PONum = "";
	public String OrigRefNum = "";
	public String Misc3Amt = "";
	public String Misc2Amt = "";
	public String Misc1Amt = "";
	public String MerchantKey = "";
	public String InvNum = "";
	public String ECRRefNum = "";
	public String ECRTransID = "";
	public String OrigECRRefNum = "";
	public String AuthCode = "";
	public String ExtData = "";
	public String FuelAmt = "";

	public int ParseTenderType(String sTenderType)
	{
		for (int i = 0; i < POSLinkCommon.slTrend.length; i++)
		{
			if (sTenderType.trim().compareTo(POSLinkCommon.slTrend[i].trim()) == 0)
				return i;
		}
		return -1;
	}
	
	public int ParseTransType(String sTransType)
	{
		// The result rule here is whatever parsePaymentTransType applies, not the plain index used
		// by ParseTenderType.
		return POSLinkCommon.parsePaymentTransType(sTransType,POSLinkCommon.slTrans);
	}
}
