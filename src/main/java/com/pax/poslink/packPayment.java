package com.pax.poslink;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

class packPayment
{
	private static final Map<String, String> XML_TAG_NAME_MAP_NAME_VAL = new HashMap<String, String>()
	{{
			put("TableNum",          "TABLE");
			put("GuestNum",          "GUEST");
			put("SignatureCapture",  "SIGN");
			put("TicketNum",         "TICKET");
			put("HRefNum",           "HREF");
			put("TipRequest",        "TIPREQ");
			put("SignUploadFlag",    "SIGNUPLOAD");
			put("ReportStatus",      "REPORTSTATUS");
			put("Token",             "TOKEN");
			put("TokenRequest",      "TOKENREQUEST");
			put("CardType",          "CARDTYPE");
			put("CardTypeBitmap",    "CARDTYPEBITMAP");
			put("PassthruData",      "PASSTHRUDATA");
			put("Odometer",          "ODOMETER");
			put("VehicleNo",         "VEHICLENO");
			put("JobNo",             "JOBNO");
			put("DriverID",          "DRIVERID");
			put("EmployeeNo",        "EMPLOYEENO");
			put("LicenseNo",         "LICENSENO");
			put("JobID",             "JOBID");
			put("DepartmentNo",      "DEPARTMENTNO");
			put("CustomerData",      "CUSTOMERDATA");
			put("UserID",            "USERID");
			put("VehicleID",         "VEHICLEID");
			put("ReturnReason",      "RETURNREASON");
			put("OrigTransDate",     "ORIGTRANSDATE");
			put("OrigPAN",           "ORIGPAN");
			put("OrigExpiryDate",    "ORIGEXPIRYDATE");
			put("OrigTransTime",     "ORIGTRANSTIME");
			put("DisProgPrompts",    "DISPROGPROMPTS");
			put("GatewayID",         "GATEWAYID");
			put("EntryModeBitmap",   "ENTRYMODEBITMAP");
			put("GetSign",           "GETSIGN");
			put("ReceiptPrint",      "RECEIPTPRINT");
			put("CPMode",            "CPMODE");
			put("Track1Data",        "TRACK1DATA");
			put("Track2Data",        "TRACK2DATA");
			put("Track3Data",        "TRACK3DATA");
			put("DebitNetwork",      "DEBITNETWORK");
			put("MM_ID",             "MM_ID");
			put("MM_Name",           "MM_NAME");
			put("FleetPromptCode",   "FLEETPROMPTCODE");
			put("CustomerEnrollmentCode",          "CUSTOMERENROLLMENTCODE");
			put("StationNo",         "STATIONNO");
			put("OrigSettlementDate","ORIGSETTLEMENTDATE");
			put("OrigTransType",     "ORIGTRANSTYPE");
		}};

	static int pack(PaymentRequest paymentRequest, ArrayList<String> result)
	{
		ArrayList<String> packItems = new ArrayList<String>();

		int retSub = packPayment.packItems(paymentRequest, packItems);
		if(retSub < 0)
			return retSub;

		for(int i=0; i<packItems.size(); i++)
		{
			String head  = "\u0002";
			String tail  = "\u0003";
			String tempP = packItems.get(i);
			tempP += tail;
			char check = POSLinkCommon.lrc(tempP);
			tempP = head	+ tempP + check;

			result.add(tempP);
		}
		return 0;
	}
	private static int  packItems(PaymentRequest paymentRequest, ArrayList<String> payload)
	{
		Log  l   = new Log();
		if (paymentRequest.TransType == -1 || paymentRequest.TenderType==-1)
		{
			l.writeLog(0,Log._FILE_(),Log._LINE_(),Log._FUNC_(),"packPayment,request no TransType or TenderType");
			return -1002;
		}
		String version 		= "1.39";					//version
		String fs 			= "\u001c";					//(28)分隔符
		String body 		= "";
		String Trans = packPayment.getPayCommand(paymentRequest.TenderType);
		if (Trans.length() == 0)
		{
			l.writeLog(0,Log._FILE_(),Log._LINE_(),Log._FUNC_(),"packPayment,tender type error");
			return -1001;
		}
		body += Trans;
		body += fs;
		body += version;
		body += fs;

		String actionType = POSLinkCommon.getPayType(paymentRequest.TransType);
		if (actionType.length() == 0)
		{
			l.writeLog(0,Log._FILE_(),Log._LINE_(),Log._FUNC_(),"packPayment,trans type error");
			return -1000;
		}
		body += actionType;
		body += fs;

		body += packPayment.pacEachType(Trans,paymentRequest);
		payload.add(body);
		return 0;
	}
	private static String getPayCommand(int tenderType)
	{
		int i;
		for(i=0;i<POSLinkCommon.EDCMap.length;i++)
		{
			if(Integer.toString(tenderType).compareTo(POSLinkCommon.EDCMap[i][0]) == 0)
				return POSLinkCommon.EDCMap[i][1];
		}
		return "";
	}
	private static String pacEachType(String Trans,PaymentRequest paymentRequest)
	{
		String fields = "";
		String amount = packPayment.makeAmount(paymentRequest);
		String account = packPayment.makeAccount(paymentRequest);
		String trace = packPayment.makeTrace(paymentRequest);
		String avs = packPayment.makeAvs(paymentRequest);
		String cashier = packPayment.makeCashier(paymentRequest);
		String commercial = packPayment.makeCommerial(paymentRequest);
		String moto = packPayment.makeMOTO(paymentRequest);
		String additional = packPayment.makeAdds(paymentRequest);
		String check = packPayment.makeChecks(paymentRequest);
		String fs = "\u001c";

		if ("T00".equals(Trans))
		{
			fields +=amount;fields +=fs;
			fields +=account;fields +=fs;
			fields +=trace;fields +=fs;
			fields +=avs;fields +=fs;
			fields +=cashier;fields +=fs;
			fields +=commercial;fields +=fs;
			fields +=moto;fields +=fs;
			fields +=additional;fields +=fs;
			fields +=POSLinkCommon.readFromExt(paymentRequest.ExtData,"POSEchoData");
		}
		else if ("T02".equals(Trans))
		{
			fields +=amount;fields +=fs;
			fields +=account;fields +=fs;
			fields +=trace;fields +=fs;
			fields +=cashier;fields +=fs;
			fields +=additional;
		}
		else if ("T04".equals(Trans))
		{
			fields +=amount;fields +=fs;
			fields +=account;fields +=fs;
			fields +=trace;fields +=fs;
			fields +=cashier;fields +=fs;
			fields +=additional;
		}
		else if ("T06".equals(Trans))
		{
			fields +=amount;fields +=fs;
			fields +=account;fields +=fs;
			fields +=trace;fields +=fs;
			fields +=cashier;fields +=fs;
			fields +=additional;
		}
		else if ("T08".equals(Trans))
		{
			fields +=amount;fields +=fs;
			fields +=account;fields +=fs;
			fields +=trace;fields +=fs;
			fields +=cashier;fields +=fs;
			fields +=additional;
		}
		else if ("T10".equals(Trans))
		{
			fields +=amount;fields +=fs;
			fields +=trace;fields +=fs;
			fields +=cashier;fields +=fs;
			fields +=additional;
		}
		else if ("T12".equals(Trans))
		{
			fields +=amount;fields +=fs;
			fields +=check;fields +=fs;
			fields +=trace;fields +=fs;
			fields +=cashier;fields +=fs;
			fields +=additional;
		}
		else if ("T14".equals(Trans))
		{
			fields +=amount;fields +=fs;
			fields +=account;fields +=fs;
			fields +=trace;fields +=fs;
			fields +=avs;fields +=fs;
			fields +=cashier;fields +=fs;
			fields +=commercial;fields +=fs;
			fields +=moto;fields +=fs;
			fields +=additional;
		}
		return fields;
	}

	private static String makeAmount(PaymentRequest paymentRequest)
	{
		String fsUS = "\u001f";					//(31)分隔符
		String Amout = "";
		// Amount
		Amout += paymentRequest.Amount;				Amout += fsUS;
		Amout += paymentRequest.TipAmt;				Amout += fsUS;
		Amout += paymentRequest.CashBackAmt;		Amout += fsUS;
		Amout += paymentRequest.SurchargeAmt;		Amout += fsUS;
		Amout += paymentRequest.TaxAmt;				Amout += fsUS;
		Amout += paymentRequest.FuelAmt;			Amout += fsUS;
		return removeUnuseUS(Amout);
	}

	private static String makeAccount(PaymentRequest paymentRequest)
	{
		String fsUS = "\u001f";					//(31)分隔符
		String Account = "";
		String ebt = getEBTtype(paymentRequest);

		Account += POSLinkCommon.readFromExt(paymentRequest.ExtData,"Account");					Account += fsUS;
		Account += POSLinkCommon.readFromExt(paymentRequest.ExtData,"ExpDate");					Account += fsUS;

		Account += POSLinkCommon.readFromExt(paymentRequest.ExtData,"CVV");						Account += fsUS;
		Account += ebt;																			Account += fsUS;

		Account += POSLinkCommon.readFromExt(paymentRequest.ExtData,"VoucherNum");				Account += fsUS;
		// Force flag shares its field with FirstName, no separator in between
		if ("T".equals(POSLinkCommon.readFromExt(paymentRequest.ExtData,"Force")))
			Account += "1";
		Account += POSLinkCommon.readFromExt(paymentRequest.ExtData,"FirstName");				Account += fsUS;
		Account += POSLinkCommon.readFromExt(paymentRequest.ExtData,"LastName");				Account += fsUS;
		Account += POSLinkCommon.readFromExt(paymentRequest.ExtData,"CountryCode");				Account += fsUS;
		Account += POSLinkCommon.readFromExt(paymentRequest.ExtData,"StateCode");				Account += fsUS;
		Account += POSLinkCommon.readFromExt(paymentRequest.ExtData,"CityName");				Account += fsUS;
		Account += POSLinkCommon.readFromExt(paymentRequest.ExtData,"EmailAddress");			Account += fsUS;

		return removeUnuseUS(Account);
	}

	private static String makeTrace(PaymentRequest paymentRequest)
	{
		String fsUS = "\u001f";					//(31)分隔符
		String Trace="";
		Trace += paymentRequest.ECRRefNum;			Trace += fsUS;
		Trace += paymentRequest.InvNum;				Trace += fsUS;
		Trace += paymentRequest.AuthCode;			Trace += fsUS;
		Trace += paymentRequest.OrigRefNum;			Trace += fsUS;
		Trace += POSLinkCommon.readFromExt(paymentRequest.ExtData,"TimeStamp");
													Trace += fsUS;
		Trace += paymentRequest.ECRTransID;			Trace += fsUS;
		Trace += paymentRequest.OrigECRRefNum;	Trace += fsUS;
		return removeUnuseUS(Trace);
	}

	private static String makeAvs(PaymentRequest paymentRequest)
	{
		String fsUS = "\u001f";					//(31)分隔符
		String Avs = "";
		Avs += paymentRequest.Zip;				Avs += fsUS;
		Avs += paymentRequest.Street;			Avs += fsUS;
		Avs += paymentRequest.Street2;			Avs += fsUS;

		return removeUnuseUS(Avs);
	}
	private static String makeCashier(PaymentRequest paymentRequest)
	{
		String fsUS = "\u001f";					//(31)分隔符
		String Cashier = "";

		Cashier += paymentRequest.ClerkID;		Cashier += fsUS;
		Cashier += POSLinkCommon.readFromExt(paymentRequest.ExtData,"ShiftID");
		return removeUnuseUS(Cashier);
	}

	private static String makeCommerial(PaymentRequest paymentRequest)
	{
		String fsUS="\u001f";					//(31)分隔符
		String Commerial = "";
		Commerial += paymentRequest.PONum;							Commerial += fsUS;
		Commerial += POSLinkCommon.readFromExt(paymentRequest.ExtData,"CustomerCode");
																	Commerial += fsUS;
		Commerial += POSLinkCommon.readFromExt(paymentRequest.ExtData,"TaxExempt");
																	Commerial += fsUS;
		Commerial += POSLinkCommon.readFromExt(paymentRequest.ExtData,"TaxExemptID");
																	Commerial += fsUS;
		Commerial += POSLinkCommon.readFromExt(paymentRequest.ExtData,"MerchantTaxID");
																	Commerial += fsUS;
		Commerial += POSLinkCommon.readFromExt(paymentRequest.ExtData,"DestinationZipCode");
																	Commerial += fsUS;

		Commerial += POSLinkCommon.readFromExt(paymentRequest.ExtData,"ProductDescription");
																	Commerial += fsUS;
		Commerial += POSLinkCommon.readFromExt(paymentRequest.ExtData,"LocalTax");
																	Commerial += fsUS;
		Commerial += POSLinkCommon.readFromExt(paymentRequest.ExtData,"NationalTax");
																	Commerial += fsUS;
		Commerial += POSLinkCommon.readFromExt(paymentRequest.ExtData,"CustomerTaxID");
																	Commerial += fsUS;
		Commerial += POSLinkCommon.readFromExt(paymentRequest.ExtData,"SummaryCommodityCode");
																	Commerial += fsUS;
		Commerial += POSLinkCommon.readFromExt(paymentRequest.ExtData,"DiscountAmt");
																	Commerial += fsUS;
		Commerial += POSLinkCommon.readFromExt(paymentRequest.ExtData,"FreightAmt");
																	Commerial += fsUS;
		Commerial += POSLinkCommon.readFromExt(paymentRequest.ExtData,"DutyAmt");
																	Commerial += fsUS;
		Commerial += POSLinkCommon.readFromExt(paymentRequest.ExtData,"ShipFromZipCode");
																	Commerial += fsUS;
		Commerial += POSLinkCommon.readFromExt(paymentRequest.ExtData,"VATInvoiceRefNum");
																	Commerial += fsUS;
		Commerial += POSLinkCommon.readFromExt(paymentRequest.ExtData,"OrderDate");
																	Commerial += fsUS;
		Commerial += POSLinkCommon.readFromExt(paymentRequest.ExtData,"VATTaxAmt");
																	Commerial += fsUS;
		Commerial += POSLinkCommon.readFromExt(paymentRequest.ExtData,"VATTaxRate");
																	Commerial += fsUS;
		Commerial += POSLinkCommon.readFromExt(paymentRequest.ExtData,"AlternateTaxAmt");
																	Commerial += fsUS;
		Commerial += POSLinkCommon.readFromExt(paymentRequest.ExtData,"AlternateTaxID");
																	Commerial += fsUS;
		return removeUnuseUS(Commerial);
	}

	private static String makeMOTO(PaymentRequest paymentRequest)
	{
		String fsUS = "\u001f";					//(31)分隔符
		String MOTO = "";
		MOTO += POSLinkCommon.readFromExt(paymentRequest.ExtData,"MOTOECommerceMode");MOTO += fsUS;
		MOTO += POSLinkCommon.readFromExt(paymentRequest.ExtData,"MOTOECommerceTransType");MOTO += fsUS;
		MOTO += POSLinkCommon.readFromExt(paymentRequest.ExtData,"ECommerceSecureType");MOTO += fsUS;
		MOTO += POSLinkCommon.readFromExt(paymentRequest.ExtData,"MOTOECommerceOrderNum");MOTO += fsUS;
		MOTO += POSLinkCommon.readFromExt(paymentRequest.ExtData,"Installments");MOTO += fsUS;
		MOTO += POSLinkCommon.readFromExt(paymentRequest.ExtData,"CurrentInstallment");

		return removeUnuseUS(MOTO);
	}

	private static String makeAdds(PaymentRequest paymentRequest)
	{
		StringBuilder AddStr    = new StringBuilder("");
		for (String tag : XML_TAG_NAME_MAP_NAME_VAL.keySet())
		{
			String val = POSLinkCommon.readFromExt(paymentRequest.ExtData, tag);
			if(!val.isEmpty())
			{
				AddStr.append(XML_TAG_NAME_MAP_NAME_VAL.get(tag));
				AddStr.append("=");
				AddStr.append(val);
				AddStr.append("\u001f");
			}
		}
		return removeUnuseUS(AddStr.toString());
	}

	private static String makeChecks(PaymentRequest paymentRequest)
	{
		String fsUS = "\u001f";					//(31)分隔符
		String Ckeck = "";
		Ckeck += POSLinkCommon.readFromExt(paymentRequest.ExtData, "CheckSaleType");   Ckeck += fsUS;
		Ckeck += POSLinkCommon.readFromExt(paymentRequest.ExtData, "CheckRoutingNum"); Ckeck += fsUS;
		Ckeck += POSLinkCommon.readFromExt(paymentRequest.ExtData, "Account");         Ckeck += fsUS;
		Ckeck += POSLinkCommon.readFromExt(paymentRequest.ExtData, "CheckNum");        Ckeck += fsUS;
		Ckeck += POSLinkCommon.readFromExt(paymentRequest.ExtData, "CheckType");        Ckeck += fsUS;
		Ckeck += POSLinkCommon.readFromExt(paymentRequest.ExtData, "CheckIDType");     Ckeck += fsUS;
		Ckeck += POSLinkCommon.readFromExt(paymentRequest.ExtData, "CheckIDValue");    Ckeck += fsUS;
		Ckeck += POSLinkCommon.readFromExt(paymentRequest.ExtData, "Birth");        Ckeck += fsUS;
		Ckeck += POSLinkCommon.readFromExt(paymentRequest.ExtData, "PhoneNum");        Ckeck += fsUS;
		Ckeck += paymentRequest.Zip;                     Ckeck += fsUS;
		return removeUnuseUS(Ckeck);
	}
	
	private static String removeUnuseUS(String str)
	{
		int pos=0;
		for(int i=0; i<str.length(); i++)
		{
			if (str.charAt(str.length()-1-i) == '\u001f')
				pos++;
			else
				break;
		}
		
		return str.substring(0, str.length() - pos);
	}

	private static String getEBTtype(PaymentRequest paymentRequest)
	{
		if (paymentRequest.TenderType == 5)
			return "C";
		if (paymentRequest.TenderType == 4)
		{
			if (POSLinkCommon.readFromExt(paymentRequest.ExtData, "EBTFoodStampVoucher").compareTo("T") == 0)
				return "V";
			else
				return "F";
		}
		if (paymentRequest.TenderType == 9)
		{
			String temp = POSLinkCommon.readFromExt(paymentRequest.ExtData, "EBTType");
			if ("".equals(temp))
			{
				if (POSLinkCommon.readFromExt(paymentRequest.ExtData, "EBTFoodStampVoucher").compareTo("T") == 0)
					return "V";
			}
			return temp;
		}
		return "";
	}

}
