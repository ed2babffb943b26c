package com.pax.poslink;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Arrays;

class packManage
{
	private static int m_packSize = 3000;
	
	public static int pack(ManageRequest request, ArrayList<String> sendPackages)
	{
		ArrayList<String> ptrans = new ArrayList<String>();
		int ret = packItems(ptrans, request);
		if(ret < 0)
			return ret;

		for(int i = 0; i < ptrans.size(); i++)
		{
			String itemPackageWithoutHeader = ptrans.get(i);
			String msg = itemPackageWithoutHeader + "\u0003";
			char lrc = POSLinkCommon.lrc(msg);
			itemPackageWithoutHeader = "\u0002" + msg + lrc;//STX body ETX LRC


			sendPackages.add(itemPackageWithoutHeader);
		}

		return 0;
	}

	private static int packItems(ArrayList<String> sendPackages, ManageRequest request)
	{
		ArrayList<String> itemPackages = new ArrayList<String> ();
		Log m_Log = new Log();
		
		//每个包的最大值取决于通讯方式。
		if(PosLink.getCurrentCom().compareTo("HTTP") == 0)//HTTP类的数据包放500
			m_packSize = 500;
		else if(PosLink.getCurrentCom().compareTo("BLUETOOTH") == 0)
			m_packSize = 1000;
		else if(PosLink.getCurrentCom().compareTo("SSL") == 0)
			m_packSize = 2000;
		else if(PosLink.getCurrentCom().compareTo("HTTPS") == 0)
			m_packSize = 2000;
		else if(PosLink.getCurrentCom().compareTo("TCP") == 0)
			m_packSize = 500;
		else
			m_packSize = 3000;
		
		if(request == null)
		{
			m_Log.writeLog(0, Log._FILE_(), Log._LINE_(), Log._FUNC_(), "packManage,request is null");
			return -998;
		}

		if(request.TransType <= 0)
		{
			m_Log.writeLog(0, Log._FILE_(), Log._LINE_(), Log._FUNC_(), "packManage,request no set");
			return -1002;
		}

		String _TransType = getManageCommand(request.TransType);
		if(_TransType.length() == 0)	//错误的交易类型
		{
			m_Log.writeLog(0, Log._FILE_(), Log._LINE_(), Log._FUNC_(), "packManage,trans type error");
			return -1000;
		}
		
		String strPack = "";
			String AppID = _TransType;
			strPack = AppID+"\u001c";
			String version = "1.39";
			strPack += version;
			ArrayList<String> payLoadList = packEachTypeAsArray(AppID, request);
			if(payLoadList == null || payLoadList.size() == 0)
			{
				m_Log.writeLog(0, Log._FILE_(), Log._LINE_(), Log._FUNC_(), "read Data error");
				return -996;
			}
			for(int i = 0; i < payLoadList.size(); i++)
			{
				itemPackages.add(strPack + payLoadList.get(i));
			}
            

		for(int i = 0; i < itemPackages.size(); i++)
		{
			sendPackages.add(itemPackages.get(i));
		}

		return 0;
	}


	private static String getManageCommand(int _COMM)
	{
		String ret = "";
		for(int i = 0; i < POSLinkCommon.ManageMap.length; i++)
		{
			if(Integer.toString(_COMM).compareTo(POSLinkCommon.ManageMap[i][0]) == 0)
			{
				ret = POSLinkCommon.ManageMap[i][1];
				break;
			}
		}

		return ret;
	}
	
	private static String pacEachType(String type, ManageRequest request)
	{
		if("A00".equals(type))
		{
			return "";
		}
		
		if("A02".equals(type))
		{
			String str = "\u001c";
			str += getEDCType(request);
			str += "\u001c";
			str += request.VarName;
			str += "\u001c";
			str += request.VarName1;
			str += "\u001c";
			str += request.VarName2;
			str += "\u001c";
			str += request.VarName3;
			str += "\u001c";
			str += request.VarName4;
			str += "\u001c";
			
			str += makeAdds(request);
			
			return str;
			
		}
		
		
		if("A04".equals(type))
		{
			String str = "\u001c";
			str += getEDCType(request);
			str += "\u001c";
			
			str +=  request.VarName;
			str += "\u001c";
			str += ReplaceUS(request.VarValue);
			str += "\u001c";
			str +=  request.VarName1;
			str += "\u001c";
			str += ReplaceUS(request.VarValue1);
			str += "\u001c";
			str +=  request.VarName2;
			str += "\u001c";
			str += ReplaceUS(request.VarValue2);
			str += "\u001c";
			str +=  request.VarName3;
			str += "\u001c";
			str += ReplaceUS(request.VarValue3);
			str += "\u001c";
			str +=  request.VarName4;
			str += "\u001c";
			str += ReplaceUS(request.VarValue4);
			
			if(!request.ExtData.isEmpty())
			{
				str += "\u001c";
				str += makeAdds(request);
			}
			
			return str;
		}

		
		
		if("A06".equals(type))
		{
			String str = "\u001c";
			str += request.Title;
			str += "\u001c";
			str += request.Button1;
			str += "\u001c";
			str += request.Button2;
			str += "\u001c";
			str += request.Button3;
			str += "\u001c";
			str += request.Button4;
			
			return str;
		}
		
		
		if("A08".equals(type))
		{
			String str = "\u001c";
			str += "0";
			str += "\u001c";
			str += "90000";
					
			return str;
		}

		
		if("A10".equals(type))
		{
			String str = "\u001c";
			str += request.DisplayMessage;
			str += "\u001c";
			str += request.Title;
			str += "\u001c";
			str += request.DisplayMessage2;
			str += "\u001c";
			str += request.TopDown;
			str += "\u001c";
			str += request.TaxLine;
			str += "\u001c";
			str += request.TotalLine;
			str += "\u001c";
			str += request.ImageName;
			str += "\u001c";
			str += request.ImageDescription;
			
			return str;
		}
		
		
		if("A12".equals(type))
		{
			return "";
		}
		
		
		if("A16".equals(type))
		{
			return "";
		}
		
		
		if("A18".equals(type))
		{
			String str = "\u001c";
			str += request.ImagePath;
			
			return str;
		}
		
		
		if("A20".equals(type))
		{
			String str = "\u001c";
			str += request.Upload;
			str += "\u001c";
			str += request.HRefNum;
			str += "\u001c";
			str += getEDCType(request);
			str += "\u001c";
			str += request.TimeOut;
			
			return str;
		}
		
		
		if("A22".equals(type))
		{
			String str = "\u001c";
			str += request.ImageName;
			
			return str;
		}
		
		if("A24".equals(type))
		{
			String str = "\u001c";
			str += request.ThankYouTitle;
			str += "\u001c";
			str += request.ThankYouMessage1;
			str += "\u001c";
			str += request.ThankYouMessage2;
			str += "\u001c";
			str += request.ThankYouTimeOut;
			
			return str;
		}
		
		if("A26".equals(type))
		{
			return "";
		}
		
		
		if("A28".equals(type))
		{
			String str = "\u001c";
			str += request.AccountNumber;
			str += "\u001c";
			String encryptionType = "1";
			if(!request.EncryptionType.isEmpty())
			{
				encryptionType = request.EncryptionType;
			}
			str += encryptionType;
			str += "\u001c";
			str += request.KeySlot;
			str += "\u001c";
			str += request.PinMinLength;
			str += "\u001c";
			str += request.PinMaxLength;
			str += "\u001c";
			str += request.NullPinFlag;
			str += "\u001c";
			str += request.PinAlgorithm;
			str += "\u001c";
			str += request.TimeOut;
			str += "\u001c";
			str += getEDCType(request);
			str += "\u001c";
			str += POSLinkCommon.getPayType(request.Trans);
			str += "\u001c";
			str += request.Title;
			
			return str;
		}
		
		
		if("A30".equals(type))
		{
			String str = "\u001c";
			str += request.MagneticSwipeEntryFlag;
			str += "\u001c";
			str += request.ManualEntryFlag;
			str += "\u001c";
			str += request.ContactlessEntryFlag;
			str += "\u001c";
			str += request.ScannerEntryFlag;
			str += "\u001c";
			str += request.ExpiryDatePrompt;
			str += "\u001c";
			str += request.TimeOut;
			str += "\u001c";
			str += request.EncryptionFlag;
			str += "\u001c";
			str += request.KeySlot;
			str += "\u001c";
			str += request.MINAccountLength;
			str += "\u001c";
			str += request.MAXAccountLength;
			str += "\u001c";
			str += getEDCType(request);
			str += "\u001c";
			str += POSLinkCommon.getPayType(request.Trans);
			
			str += "\u001c";
			str += makeAdds(request);

			return str;
		}
		
		if("A32".equals(type))
		{
			return "";
		}
		
		
		if("A36".equals(type))
		{
			String str = "\u001c";
			str += request.Title;
			str += "\u001c";
			str += request.InputType;
			str += "\u001c";
			str += request.MINLength;
			str += "\u001c";
			str += request.MAXLength;
			str += "\u001c";
			str += request.DefaultValue;
			str += "\u001c";
			str += request.TimeOut;
					
			return str;
		}
		
		
		if("A38".equals(type))
		{
			String str = "\u001c";
			str += request.FileName;
					
			return str;
		}
		
		
		if("A40".equals(type))
		{
			String str = "\u001c";
			str += getEDCType(request);
			str += "\u001c";
			str += POSLinkCommon.getPayType(request.Trans);
			str += "\u001c";
			str += makeAmount(request);
			str += "\u001c";
			str += request.CurrencyCode;
			str += "\u001c";
			str += request.CountryCode;
			str += "\u001c";
			str += request.MerchantDecision;
			str += "\u001c";
			String encryptionType = "1";
			if(!request.EncryptionType.isEmpty())
			{
				encryptionType = request.EncryptionType;
			}
			str += encryptionType;
			str += "\u001c";
			str += request.KeySlot;
			str += "\u001c";
			str += request.PinMinLength;
			str += "\u001c";
			str += request.PinMaxLength;
			str += "\u001c";
			str += request.NullPinFlag;
			str += "\u001c";
			str += request.PinAlgorithm;
			str += "\u001c";
			str += request.TimeOut;
			str += "\u001c";
			str += request.Title;
			str += "\u001c";
			str += makeAdds(request);
			
			return str;
		}


		if("A42".equals(type))
		{
			String str = "\u001c";
			str += getEDCType(request);
			str += "\u001c";
			str += POSLinkCommon.getPayType(request.Trans);
			str += "\u001c";
			str += request.OnlineAuthorizationResult;
			str += "\u001c";
			str += request.ResponseCode;
			str += "\u001c";
			str += request.AuthorizationCode;
			str += "\u001c";
			str += request.IssuerAuthenticationData;
			str += "\u001c";
			str += request.IssuerScript1;
			str += "\u001c";
			str += request.IssuerScript2;
			str += "\u001c";
			str += request.Title;
		
			str += "\u001c";
			str += makeAdds(request);
		
			return  str;
		
		}

		if("A44".equals(type))
		{
			String str = "\u001c";
			str += request.Message1;
			str += "\u001c";
			str += request.Message2;
			str += "\u001c";
			
			str += makeAdds(request);

			return str;
		}

		
		if("A46".equals(type))
		{
			String str = "\u001c";
			str += request.TLVType;
			str += "\u001c";
			str += request.TagList;
			str += "\u001c";
			
			str += makeAdds(request);
					
			return str;
		}
		
		if("A48".equals(type))
		{
			String str = "\u001c";
			str += request.TLVType;
			str += "\u001c";
			str += request.EMVData;
			str += "\u001c";
			
			str += makeAdds(request);
			
			return str;
		}
		

		if("A50".equals(type))
		{
			String str = "\u001c";
			str += request.MagneticSwipeEntryFlag;
			str += "\u001c";
			str += request.ManualEntryFlag;
			str += "\u001c";
			str += request.ContactlessEntryFlag;
			str += "\u001c";
			str += request.ContactEMVEntryFlag;
			str += "\u001c";
			str += request.ScannerEntryFlag;
			str += "\u001c";
			str += request.ExpiryDatePrompt;
			str += "\u001c";
			str += request.TimeOut;
			str += "\u001c";
			str += request.EncryptionFlag;
			str += "\u001c";
			str += request.KeySlot;
			str += "\u001c";
			str += request.MINAccountLength;
			str += "\u001c";
			str += request.MAXAccountLength;
			str += "\u001c";
			str += getEDCType(request);
			str += "\u001c";
			str += POSLinkCommon.getPayType(request.Trans);
					
			str += "\u001c";
			str += makeAdds(request);
					
			return str;
		}
		
		if("A52".equals(type))
		{
			String str = "\u001c";
			str += request.IssuerAuthenticationData;
			str += "\u001c";
			str += request.IssuerScript1;
			str += "\u001c";
			str += request.IssuerScript2;
			str += "\u001c";
			
			str += makeAdds(request);

			return str;
		}
		
		if("A54".equals(type))
		{
			String str = "\u001c";
			str += request.SAFMode;
			str += "\u001c";
			str += request.StartDateTime;
			str += "\u001c";
			str += request.EndDateTime;
			str += "\u001c";
			str += request.DurationInDays;
			str += "\u001c";
			str += request.MaxNumber;
			str += "\u001c";
			str += request.TotalCeilingAmount;
			str += "\u001c";
			str += request.CeilingAmountPerCardType;
			str += "\u001c";
			str += request.HALOPerCardType;
			str += "\u001c";
			str += request.SAFUploadMode;
			str += "\u001c";
			str += request.AutoUploadIntervalTime;
			str += "\u001c";
			str += request.DeleteSAFConfirmation;
		
			return str;
		}
		
		if("A56".equals(type))
		{
			String str = "\u001c";
			str += request.Title;
			str += "\u001c";
			str += request.Text;
			str += "\u001c";
			str += request.Button1;
			str += "\u001c";
			str += request.ButtonColor1;
			str += "\u001c";
			str += request.Button2;
			str += "\u001c";
			str += request.ButtonColor2;
			str += "\u001c";
			str += request.Button3;
			str += "\u001c";
			str += request.ButtonColor3;
			str += "\u001c";
			str += request.TimeOut;
			str += "\u001c";
			str += request.ButtonKey1;
			str += "\u001c";
			str += request.ButtonKey2;
			str += "\u001c";
			str += request.ButtonKey3;
			str += "\u001c";
			str += request.EnableHardKey;
			str += "\u001c";
			str += request.HardKeyList;

			return str;
		}
		
		if("A58".equals(type))
		{
			String str = "\u001c";
			str += request.LastReceipt;
			str += "\u001c";
			str += getEDCType(request);
			str += "\u001c";
			str += request.RefNum;
			str += "\u001c";
			str += request.AuthorizationCode;
			str += "\u001c";
			str += request.ECRRefNum;

			return  str;
		}
		
		if("A60".equals(type))
		{
			String str = "\u001c";
			str += request.PrintCopy;
			str += "\u001c";
			str += request.PrintData;

			return str;		
		}
		
		if("A62".equals(type))
		{
			String str = "\u001c";
			str += request.Title;
			str += "\u001c";
			str += request.TopDown;
			str += "\u001c";
			str += request.TaxLine;
			str += "\u001c";
			str += request.TotalLine;
			str += "\u001c";
			str += request.ItemData;

			return  str;
		}

		if("A64".equals(type))
		{
			String str = "\u001c";
			str += makeAdds(request);
			
			return str;
		}
		return "";
	}
	
	private static String getEDCType(ManageRequest request)
	{
		if(request.EDCType >= 0 && request.EDCType < POSLinkCommon.slEDCpax2tgate_X.length)
		{
			return POSLinkCommon.slEDCpax2tgate_X[request.EDCType];
		}
		
		return "";
	}

	private static int readImageToArray(String filename, ArrayList<String> depositPackages)
	{
		int ret = 0;

		if(filename == null || "".equals(filename))
			return -1;
		
		File file = new File(filename);
		long fileSize = file.length();
		long fileBlockCout = 0;
		FileInputStream fin = null;
		try {
			byte[] packBuffer = new byte[m_packSize];
			Arrays.fill(packBuffer, 0, m_packSize, (byte)0);
			
			fin = new FileInputStream(file);
			
			int readSize = 0;
			if(fileSize % m_packSize == 0)
			{
				fileBlockCout = fileSize/m_packSize;
			}else
			{
				fileBlockCout = fileSize/m_packSize + 1;
			}
			
			for(int i = 0; i < fileBlockCout; i++)
			{
				readSize = fin.read(packBuffer, 0, m_packSize);
				String ret_str=BASE64Encoder.encode(packBuffer, 0, readSize);
				depositPackages.add(ret_str);

				Arrays.fill(packBuffer, 0, m_packSize, (byte)0); // 将buffer全部清零
			}
			
		} catch (Exception e) {
			Log.exceptionLog(e);
			ret = 0;
		} finally{					
			if(fin != null)
			{
				try {
				    fin.close();
			    } catch (Exception e) {
				    Log.exceptionLog(e);
			    }
			}
		}
		return ret;
	}
	

	private static ArrayList<String> packEachTypeAsArray(String type, ManageRequest request)
	{
		ArrayList<String> outHostResults = new ArrayList<String>();
		
		if("A18".equals(type))
		{
			ArrayList<String> depositPackages = new ArrayList<String>();
			if(-1 == readImageToArray(request.ImagePath, depositPackages))
			{
				return null;
			}
			
			for(int i = 0 ; i < depositPackages.size(); i++)
			{
				String packTmp = "\u001c";
				int packSize = m_packSize;  
				int packStartPos = packSize * i;
				packTmp += packStartPos;
				packTmp += "\u001c";
				packTmp += depositPackages.get(i);
				packTmp += "\u001c";
				if(i == depositPackages.size() -1)//最后一包
				{
					packTmp += '0';
				}else
				{
					packTmp += '1';
				}
				outHostResults.add(packTmp);
			}
			return outHostResults; 
		}
		
		String packReturn = pacEachType(type,  request);
		
		outHostResults.add(packReturn);
		
		return outHostResults;
	}
	
	private static String ReplaceUS(String str)
	{
		if(str == null || str.isEmpty())
			return "";
		return str.replace("[US]", String.valueOf('\u001f'));
	}
	
	private static String makeAdds(ManageRequest request)
	{
		String adds = "";
		
		String tableNum = POSLinkCommon.readFromExt(request.ExtData, "TableNum");
		if(!tableNum.isEmpty())
		{
			adds +=	"TABLE=";
			adds +=	tableNum;
			adds +=	"\u001f";
		}
		String GuestNum = POSLinkCommon.readFromExt(request.ExtData, "GuestNum");
		if(!GuestNum.isEmpty())
		{
			adds +=	"GUEST=";
			adds +=	GuestNum;
			adds +=	"\u001f";
		}
		String SignatureCapture = POSLinkCommon.readFromExt(request.ExtData, "SignatureCapture");
		if(!SignatureCapture.isEmpty())
		{
			adds +=	"SIGN=";
			adds +=	SignatureCapture;
			adds +=	"\u001f";
		}

		String TicketNum = POSLinkCommon.readFromExt(request.ExtData, "TicketNum");
		if(!TicketNum.isEmpty())
		{
			adds +=	"TICKET=";
			adds +=	TicketNum;
			adds +=	"\u001f";
		}
		
		String HRefNum = POSLinkCommon.readFromExt(request.ExtData, "HRefNum");
		if(!HRefNum.isEmpty())
		{
			adds +=	"HREF=";
			adds +=	HRefNum;
			adds +=	"\u001f";
		}
		
		String TipRequest = POSLinkCommon.readFromExt(request.ExtData, "TipRequest");
		if(!TipRequest.isEmpty())
		{
			adds +=	"TIPREQ=";
			adds +=	TipRequest;
			adds +=	"\u001f";
		}
		
		String SignUploadFlag = POSLinkCommon.readFromExt(request.ExtData, "SignUploadFlag");
		if(!SignUploadFlag.isEmpty())
		{
			adds +=	"SIGNUPLOAD=";
			adds +=	SignUploadFlag;
			adds +=	"\u001f";
		}
		
		String ReportStatus = POSLinkCommon.readFromExt(request.ExtData, "ReportStatus");
		if(!ReportStatus.isEmpty())
		{
			adds +=	"REPORTSTATUS=";
			adds +=	ReportStatus;
			adds +=	"\u001f";
		}
		String Token = POSLinkCommon.readFromExt(request.ExtData, "Token");
		if(!Token.isEmpty())
		{
			adds +=	"TOKEN=";
			adds +=	Token;
			adds +=	"\u001f";
		}
		String TokenRequest = POSLinkCommon.readFromExt(request.ExtData, "TokenRequest");
		if(!TokenRequest.isEmpty())
		{
			adds +=	"TOKENREQUEST=";
			adds +=	TokenRequest;
			adds +=	"\u001f";
		}
		
		String CardType = POSLinkCommon.readFromExt(request.ExtData, "CardType");
		if(!CardType.isEmpty())
		{
			adds +=	"CARDTYPE=";
			adds +=	CardType;
			adds +=	"\u001f";
		}

		String CardTypeBitmap = POSLinkCommon.readFromExt(request.ExtData, "CardTypeBitmap");
		if(!CardTypeBitmap.isEmpty())
		{
			adds +=	"CARDTYPEBITMAP=";
			adds +=	CardTypeBitmap;
			adds +=	"\u001f";
		}
		
		String AmountLine = POSLinkCommon.readFromExt(request.ExtData, "AmountLine");
		if(!AmountLine.isEmpty())
		{
			adds +=	"AMOUNTLINE=";
			adds +=	AmountLine;
			adds +=	"\u001f";
		}
		
		String MM_ID = POSLinkCommon.readFromExt(request.ExtData, "MM_ID");
		if(!MM_ID.isEmpty())
		{
			adds +=	"MM_ID=";
			adds +=	MM_ID;
			adds +=	"\u001f";
		}

		String MM_Name = POSLinkCommon.readFromExt(request.ExtData, "MM_Name");
		if(!MM_Name.isEmpty())
		{
			adds +=	"MM_NAME=";
			adds +=	MM_Name;
			adds +=	"\u001f";
		}
		
		if(!"".equals(adds))
	    	 adds = adds.substring(0, adds.length() - 1);
		return adds;
	}
	// Amount fields joined by US; trailing separators are stripped
	private static String makeAmount(ManageRequest request)
	{
		String addAmount = "";
		addAmount += request.Amount + "\u001f";
		addAmount += request.TipAmt + "\u001f";
		addAmount += request.CashBackAmt + "\u001f";
		addAmount += request.SurchargeAmt + "\u001f";
		addAmount += request.TaxAmt + "\u001f";
		
		return removeUnuseUS(addAmount);
	}

	private static String removeUnuseUS(String str)
	{
		int i = 0;
		for(i = 0; i < str.length(); i++)
		{
			if(str.charAt(str.length() - 1 - i) == '\u001f')
			{
				continue;
			}else
			{
				break;
			}
		}
		
		return str.substring(0, str.length() -i);
	}
}
