package com.pax.poslink;

import java.util.ArrayList;

class packReport
{
	public static int pack(ReportRequest reportRequest, ArrayList<String> result)
	{
		ArrayList<String> packItems = new ArrayList<String>();

		int retSub = packItems(packItems,reportRequest);
		if(retSub < 0)
			return retSub;

		for(int i=0; i<packItems.size(); i++)
		{
			String head  = "\u0002";
			String tail  = "\u0003";
			String tempP = packItems.get(i);
			tempP += tail;
			char check = POSLinkCommon.lrc(tempP);
			tempP =  head + tempP + check;

			result.add(tempP);
		}

		return 0;
	}
	private static int packItems(ArrayList<String> packItems, ReportRequest reportRequest)
	{
		Log l = new Log();
		if(reportRequest!=null)
		{
			if (reportRequest.TransType <= 0)
			{
				l.writeLog(0,Log._FILE_(),Log._LINE_(),Log._FUNC_(),"packReport,request no set");
				return -1002;
			}
			String fs 			= "\u001c";					//(28)分隔符
			String body 		= "";
			String version 		= "1.39";					//version
			String Trans    	= getReportCommand(reportRequest.TransType);
			if (Trans.length() == 0)
			{
				l.writeLog(0,Log._FILE_(),Log._LINE_(),Log._FUNC_(),"packReport,trans type error");
				return -1000;
			}
			body += Trans;
			body += fs;
			body += version;
			packItems.add(body+pacEachType(Trans,reportRequest));
		}
		else
		{
			l.writeLog(0,Log._FILE_(),Log._LINE_(),Log._FUNC_(),"packReport,request is null");
			return -998;
		}
		return 0;
	}

	private static String getReportCommand(int tenderType)
	{
		for(int i=0;i<POSLinkCommon.ReportMap.length;i++)
		{
			if(Integer.toString(tenderType).compareTo(POSLinkCommon.ReportMap[i][0]) == 0)
				return POSLinkCommon.ReportMap[i][1];
		}
		return "";
	}

	private static String pacEachType(String Trans,ReportRequest reportRequest)
	{
		String fs = "\u001c";					//(28)分隔符
		String fields = "";
		if ("R00".equals(Trans))
		{
			fields += fs;fields += getEDCType(reportRequest);
			fields += fs;fields += POSLinkCommon.getCardType(reportRequest.CardType);
		}
		else if ("R02".equals(Trans))
		{
			fields += fs;fields += getEDCType(reportRequest);
			fields += fs;fields += POSLinkCommon.getPayType(reportRequest.PaymentType);
			fields += fs;fields += POSLinkCommon.getCardType(reportRequest.CardType);

			fields += fs;fields += reportRequest.RecordNum;
			fields += fs;fields += reportRequest.RefNum;
			fields += fs;fields += reportRequest.AuthCode;
			fields += fs;fields += reportRequest.ECRRefNum;
			fields += fs;fields += makeAdds(reportRequest);
		}
		else if ("R04".equals(Trans))
		{

		}
		else if ("R06".equals(Trans))
		{

		}
		else if ("R08".equals(Trans))
		{

		}
		else if ("R10".equals(Trans))
		{
			fields += fs; fields += reportRequest.SAFIndicator;
		}
		return fields;
	}

	private static String getEDCType(ReportRequest reportRequest)
	{
		if (reportRequest.EDCType >= 0 && reportRequest.EDCType < POSLinkCommon.slEDCpax2tgate_X.length)
		{
			return POSLinkCommon.slEDCpax2tgate_X[reportRequest.EDCType];
		}
		return "";
	}

	private static String makeAdds(ReportRequest reportRequest)
	{
		String AddStr="";
		String fsUS="\u001f";					//(31)分隔符
		String MMID=POSLinkCommon.readFromExt(reportRequest.ExtData, "MM_ID");
		String MMname=POSLinkCommon.readFromExt(reportRequest.ExtData, "MM_Name");

		if(!MMID.isEmpty())
		{
			AddStr+="MM_ID=";
			AddStr+=MMID;
			AddStr+=fsUS;
		}
		if(!MMname.isEmpty())
		{
			AddStr+="MM_NAME=";
			AddStr+=MMname;
			AddStr+=fsUS;
		}
		if(!"".equals(AddStr))
			AddStr=AddStr.substring(0,AddStr.length()-1);
		return AddStr;
	}
}
