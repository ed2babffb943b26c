/*
 * Plain holder of the reply fields of a management request, with no methods; every field is a
 * public String that starts empty, so a field never set reads as an empty string rather than null.
 */
package com.pax.poslink;

public class ManageResponse
{
	public String ResultCode = "";
	public String ResultTxt = "";
	public String SN = "";
	public String VarValue = "";
	public String VarValue1 = "";
	public String VarValue2 = "";
	public String VarValue3 = "";
	public String VarValue4 = "";
	public String ButtonNum = ""; 
	public String SigFileName = "";
	public String PinBlock = "";
	public String KSN = "";
	public String EntryMode = "";
	public String Track1Data = "";
	public String Track2Data = "";
	public String Track3Data = "";
	public String PAN = "";
	public String ExpiryDate = "";
	public String QRCode = "";
	public String Text = "";
	public String EMVData = "";
	public String ExtData = "";
	public String AuthorizationResult = "";
	public String SignatureFlag = "";
	public String TagList = "";
	public String ModelName = "";
	public String PrimaryFirmVersion = "";
	public String MacAddress = "";
	public String LinesPerScreen = "";
	public String CharsPerLine = "";
	public String Status = "";	
}
