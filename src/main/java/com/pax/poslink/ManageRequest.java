/*
 * Holds the input fields of a management request as public fields with preset defaults, and turns
 * a signature file of point data into an image file. The three Parse methods look up a name in a
 * POSLinkCommon table and return its position. ConvertSigToPic reads the whole file into one
 * string and passes it to generateimage. generateimage draws black segments between consecutive
 * "x,y" points on a white canvas. ConvertSigToPic then writes the result with ImageIO in the
 * format chosen by Type.
 */
package com.pax.poslink;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;

import javax.imageio.ImageIO;

public class ManageRequest
{
	/**
	 * TransType, EDCType and Trans start at -1, which is also what the Parse methods return for a
	 * name that matches no table entry.
	 */
	public int TransType = -1;
	public int EDCType = -1;
	public int Trans = -1;
	public String VarName = "";
	public String VarValue = "";
	public String VarName1 = "";
	public String VarValue1 = "";
	public String VarName2 = "";
	public String VarValue2 = "";
	public String VarName3 = "";
	public String VarValue3 = "";
	public String VarName4 = "";
	public String VarValue4 = "";
	public String Title = "";
	public String Button1 = "";
	public String Button2 = "";
	public String Button3 = "";
	public String Button4 = "";
	public String DisplayMessage = "";
	public String DisplayMessage2 = "";
	public String X = "";
	public String Y = "";
	public String W = "";
	public String H = "";
	public String ImagePath = "";
	public String ImageName = "";
	public int Upload = 0;
	public String HRefNum = "";
	public String TimeOut = "";
	public String ThankYouTitle = "";
	public String ThankYouMessage1 = "";
	public String ThankYouMessage2 = "";
	public String ThankYouTimeOut = "";
	public String AccountNumber = "";
	public String EncryptionType = "1";
	public String KeySlot = "";
	public String PinMinLength = "";
	public String PinMaxLength = "";
	public String NullPinFlag = "";
	public String PinAlgorithm = "";
	public String MagneticSwipeEntryFlag = "0";
	public String ManualEntryFlag = "0";
	public String ContactlessEntryFlag = "0";
	public String ContactEMVEntryFlag = "0";
	public String ScannerEntryFlag = "0";
	public String ExpiryDatePrompt = "0";
	public String EncryptionFlag = "0";
	public String MINAccountLength = "10";
	public String MAXAccountLength = "19";
	public String InputType = "0";
	public String DefaultValue = "";
	public String MINLength = "0";
	public String MAXLength = "32";
	public String FileName = "";
	public String SigSavePath = "";
	public String Amount = "";
	public String CashBackAmt = "";
	public String SurchargeAmt = "";
	public String TipAmt = "";
	public String TaxAmt = "";
	public String CurrencyCode = "0840";
	public String CountryCode = "0840";
	public String MerchantDecision = "";
	public String ExtData = "";
	public String OnlineAuthorizationResult = "";
	public String ResponseCode = "";
	public String AuthorizationCode = "";
	public String IssuerAuthenticationData = "";
	public String IssuerScript1 = "";
	public String IssuerScript2 = "";
	public String Message1 = "";
	public String Message2 = "";
	public String TLVType = "";
	public String TagList = "";
	public String EMVData = "";
	public String SAFMode = "";
	public String StartDateTime = "";
	public String EndDateTime = "";
	public String DurationInDays = "";
	public String MaxNumber = "9999";
	public String TotalCeilingAmount = "";
	public String CeilingAmountPerCardType = "";
	public String HALOPerCardType = "";
	public String SAFUploadMode = "";
	public String AutoUploadIntervalTime = "";
	public String DeleteSAFConfirmation = "0";
	public String ButtonColor1 = "";
	public String ButtonColor2 = "";
	public String ButtonColor3 = "";	
	public String Text = "";
	public String ButtonKey1 = "";
	public String ButtonKey2 = "";
	public String ButtonKey3 = "";
	public String EnableHardKey = "0";
	public String HardKeyList = "";
	public String LastReceipt = "";
	public String RefNum = "";
	public String ECRRefNum = "";
	public String PrintCopy = "";
	public String PrintData = "";
	public String TopDown = "";
	public String TaxLine = "";
	public String TotalLine = "";
	public String ImageDescription = "";
	public String ItemData = "";

	/**
	 * Compares the trimmed name with each trimmed entry of slManageTrans and returns the index
	 * plus one, so a match on the first entry gives 1. It returns -1 when nothing matches, and a
	 * null name throws NullPointerException from trim.
	 */
	public int ParseTransType(String sTransType)
	{
		for (int i = 0; i < POSLinkCommon.slManageTrans.length; i++)
		{
			if (sTransType.trim().compareTo(POSLinkCommon.slManageTrans[i].trim()) == 0)
				return i + 1;
		}
		return -1;

	}

	/**
	 * Unlike ParseTransType, this returns the zero-based index in slTrend_x, so the first entry
	 * gives 0; -1 means no match.
	 */
	public int ParseEDCType(String sEDCType)
	{
		for (int i = 0; i < POSLinkCommon.slTrend_x.length; i++)
		{
			if (sEDCType.trim().compareTo(POSLinkCommon.slTrend_x[i].trim()) == 0)
				return i;
		}
		return -1;
	}

	/**
	 * Same zero-based lookup as ParseEDCType, but in slTrans.
	 */
	public int ParseTrans(String sTrans)
	{
		for (int i = 0; i < POSLinkCommon.slTrans.length; i++)
		{
			if (sTrans.trim().compareTo(POSLinkCommon.slTrans[i].trim()) == 0)
				return i;
		}
		return -1;
	}
	
	/**
	 * The buffer holds '^'-separated "x,y" entries; the last element produced by split is never
	 * read as a point by either loop.
	 */
	private BufferedImage generateimage(String buffer)
	{
		String[] tempArray = buffer.split("\\^");
		ArrayList<Integer> valX = new ArrayList<Integer>(tempArray.length);
		ArrayList<Integer> valY = new ArrayList<Integer>(tempArray.length);

		// Reads elements 0 to length-2 only; for "10,20^30,5^50,40" the first two entries are read
		// and "50,40" is skipped.
		int index = tempArray.length - 1;
		for (int i = 0; i < index; i++)
		{
			try
			{
				String sxy = tempArray[i];
				int pos = sxy.indexOf(",");
				String sx = sxy.substring(0, pos);
				String sy = sxy.substring(pos + 1);
				// An entry whose y is 65535 is left out of the bounds, and an entry that fails to
				// parse is logged and skipped here.
				if (Integer.parseInt(sy) != 65535)
				{
					valX.add(Integer.parseInt(sx));
					valY.add(Integer.parseInt(sy));
				}
			}
			catch (Exception e)
			{
				Log.exceptionLog(e);
			}
		}

		// Sorting x and y separately loses the pairing, but only the smallest and largest value of
		// each axis is needed.
		Collections.sort(valY);
		Collections.sort(valX);
		int offsetX = Integer.parseInt(valX.get(0).toString());
		int offsetY = Integer.parseInt(valY.get(0).toString());
		// The size is the span plus one, plus 10 pixels of margin on each side; x from 100 to 300
		// gives 300-100+1+20 = 221.
		int width = Integer.parseInt(valX.get(valX.size() - 1).toString()) - offsetX + 1 + 20;
		int high = Integer.parseInt(valY.get(valY.size() - 1).toString()) - offsetY + 1 + 20;

		BufferedImage bufferedImage = new BufferedImage(width, high, BufferedImage.TYPE_INT_RGB);

		Graphics2D g2d = bufferedImage.createGraphics();
		g2d.setBackground(Color.white);
		g2d.clearRect(0, 0, width, high);
		g2d.setPaint(Color.black);

		int X1;
		int Y1;
		// Each step joins entry j-1 to entry j, only when neither y is 65535, so such an entry
		// splits the drawing into separate strokes. Points are shifted by 10 minus the minimum, so
		// the smallest x or y lands at pixel 10. A malformed entry here is not caught and
		// propagates out of the method.
		for (int j = 1; j < tempArray.length - 1; j++)
		{
			String sXY = tempArray[j - 1];
			int ppos = sXY.indexOf(",");
			String sY1 = sXY.substring(ppos + 1);
			String sX1 = sXY.substring(0, ppos);

			if (Integer.parseInt(sY1) != 65535)
			{
				X1 = Integer.parseInt(sX1) + 10 - offsetX;
				Y1 = Integer.parseInt(sY1) + 10 - offsetY;
				String sXY2 = tempArray[j];
				int postj = sXY2.indexOf(",");
				String sY2j = sXY2.substring(postj + 1);
				String sX2j = sXY2.substring(0, postj);
				if (Integer.parseInt(sY2j) != 65535)
				{
					int X2 = Integer.parseInt(sX2j) + 10 - offsetX;
					int Y2 = Integer.parseInt(sY2j) + 10 - offsetY;
					g2d.drawLine(X1, Y1, X2, Y2);
				}
			}
		}

		// Releases the drawing context before the image is handed back.
		g2d.dispose();
		bufferedImage.flush();
		return bufferedImage;
	}
	
	
	/**
	 * Returns 0 on success, -1 for an empty SigFile path or an empty file, -2 for an empty
	 * ImgFile, and -3 for an unsupported Type. An IOException from close or ImageIO.write
	 * propagates to the caller.
	 */
	public int ConvertSigToPic(String SigFile, String Type, String ImgFile) throws IOException
	{
		
		if (SigFile.length() == 0)
		{
			return -1;//"SigFile Is NULL"
		}
		if (ImgFile.length() == 0)
		{
			return -2;//"ImgFile Is NULL"
		}
		
		File output = new File(SigFile);
		BufferedReader reader = null;
		String buffer = "";
		String tmpStr = "";
		try
		{
			FileInputStream fis = new FileInputStream(output);
			// Decodes the file as ISO-8859-1, and joins lines with no separator, so an entry
			// broken across two lines becomes one entry.
			reader = new BufferedReader(new InputStreamReader(fis, "iso-8859-1"));
			
			while ((tmpStr = reader.readLine()) != null)
			{
				buffer += tmpStr;
			}
		}
		catch (Exception e)
		{
			// A read failure is only logged; the text read so far is still used, and if none was
			// read the method returns -1 below.
			Log.exceptionLog(e);
		}
		if (reader != null)
		{
			reader.close();
		}
		if (buffer.length() == 0)
		{
			return -1;//"SigFile Is NULL"
		}
		BufferedImage bufferedImage = generateimage(buffer);
		if (ImgFile.lastIndexOf("") == ImgFile.length() - 3)
		{
			ImgFile = ImgFile.replaceAll("", Type);
		}
		File imgoutput = new File(ImgFile);
		// Type is compared case-insensitively, and an empty Type writes BMP.
		if (Type.length() == 0 || Type.toLowerCase().equals("bmp"))
		{
			ImageIO.write(bufferedImage, "bmp", imgoutput);
		}
		else if (Type.toLowerCase().equals("jpeg"))
		{
			ImageIO.write(bufferedImage, "jpeg", imgoutput);
		}
		else if (Type.toLowerCase().equals("jpg"))
		{
			ImageIO.write(bufferedImage, "jpg", imgoutput);
		}
		else if (Type.toLowerCase().equals("png"))
		{
			ImageIO.write(bufferedImage, "png", imgoutput);
		}
		else
		{
			return -3;//"File Type Is Error"
		}
		return 0;
	}
	
}
