/*
 * Turns a terminal's management response, already split into positional string fields, into a
 * filled ManageResponse. A per-command table sends each field position to one slot of a fixed
 * 37-slot record, and the record's values are then copied onto the response. A non-empty extension
 * field is rebuilt as an XML fragment, and a non-empty signature is written to a new .sig file
 * whose path is set on the response. unpack is the entry point: it stores the two folder paths in
 * instance fields that saveSig reads, so saveSig works only after unpack has set them.
 */
package com.pax.poslink;

import com.pax.poslink.util.LogStaticWrapper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Not thread-safe per instance, because unpack overwrites the record and folder fields on every
 * call. The table below has 66 rows, so an ID outside 0..65 throws ArrayIndexOutOfBoundsException.
 * A row of just {-1} maps nothing, which leaves every response field empty for that command.
 */
class unpackManage {
    // per command ID: maps each response field position to a MANAGEPAX_struct member index
    static int[][] pax_manage =
            {
                    {-1},
                    {0, 1, 2, 3, 4, 27, 28, 29, 30, 31, 23},
                    {-1},
                    {0, 1, 2, 3, 5, 32, 33, 34, 35, 23},
                    {-1},
                    {0, 1, 2, 3, 23},
                    {-1},
                    {0, 1, 2, 3, 6},
                    {-1},
                    {0, 1, 2, 3, 7, 8, 9},
                    {-1},
                    {0, 1, 2, 3},
                    {-1},
                    {0, 1, 2, 3},
                    {-1},
                    {0, 1, 2, 3},
                    {-1},
                    {0, 1, 2, 3},
                    {-1},
                    {0, 1, 2, 3},
                    {-1},
                    {0, 1, 2, 3},
                    {-1},
                    {0, 1, 2, 3},
                    {-1},
                    {0, 1, 2, 3},
                    {-1},
                    {0, 1, 2, 3},
                    {-1},
                    {0, 1, 2, 3, 12, 13},
                    {-1},
                    {0, 1, 2, 3, 14, 15, 16, 17, 18, 19, 20, 13, 23},
                    {-1},
                    {0, 1, 2, 3},
                    {-1},
                    {-1},
                    {-1},
                    {0, 1, 2, 3, 21},
                    {-1},
                    {0, 1, 2, 3},
                    {-1},
                    {0, 1, 2, 3, 24, 25, 12, 13, 22, 23},
                    {-1},
                    {0, 1, 2, 3, 24, 25, 22, 23},
                    {-1},
                    {0, 1, 2, 3, 23},
                    {-1},
                    {0, 1, 2, 3, 22, 23},
                    {-1},
                    {0, 1, 2, 3, 26, 23},
                    {-1},
                    {0, 1, 2, 3, 14, 15, 16, 17, 18, 19, 20, 13, 22, 23},
                    {-1},
                    {0, 1, 2, 3, 23},
                    {-1},
                    {0, 1, 2, 3},
                    {-1},
                    {0, 1, 2, 3, 6},
                    {-1},
                    {0, 1, 2, 3},
                    {-1},
                    {0, 1, 2, 3},
                    {-1},
                    {0, 1, 2, 3},
                    {-1},
                    {0, 1, 2, 3, 36}
            };

    /**
     * Rebuilt at the start of each unpack call, so no values carry over from an earlier response.
     */
    private MANAGEPAX_struct m_managepax;
    /**
     * Set by unpack and used by saveSig as the base folder when SigSaveFolder does not exist;
     * saveSig returns -2 if it is empty.
     */
    private String appFolder = "";
    /**
     * Preferred signature folder, used as is when it exists on disk; otherwise saveSig falls back
     * to appFolder plus img/receipt/.
     */
    private String SigSaveFolder = "";

    /**
     * Returns 0 on success, or the negative code from saveSig when a signature could not be
     * stored; in that case the response fields are already filled but SigFileName is left unset.
     */
    public int unpack(int ID, String[] field, ManageResponse response, String folder, String sigSaveFolder) {
        int ret = 0;

        LogStaticWrapper.getLog().d("unpackManage start");
        m_managepax = new MANAGEPAX_struct();
        int i = 0;
        int member_nomber;
        member_nomber = m_managepax.getMembernum();
        String[] data = new String[member_nomber];
        int readindex= 0;
        int fieldstart = 0;
        appFolder = folder;
        SigSaveFolder = sigSaveFolder;
        LogStaticWrapper.getLog().d("SigSaveFolder:" + SigSaveFolder);

        Log myLog = new Log();

        // Copies only as many fields as both the input and the table row allow, so extra fields
        // are ignored and missing ones stay empty. Example: for ID 1 the row has 11 entries; with
        // 7 fields only field[0]..field[6] are placed.
        if (field.length < pax_manage[ID].length) {
            readindex = field.length;
        } else {
            readindex = pax_manage[ID].length;
        }
        //自动填充数组
        for (i = 0; i < member_nomber; i++) {
            // Every slot starts as "" rather than null, so the later isEmpty, length and
            // replaceAll calls on unmapped members cannot fail.
            data[i] = "";

        }
        //根据ID对应的表格写入数据
        for (i = 0; i < readindex; i++) {
            // Skips the -1 placeholder and any index past the record size. Example: ID 7 maps
            // {0,1,2,3,6}, so field[4] lands in data[6] and becomes ButtonNum.
            if ((pax_manage[ID][i+fieldstart] >= 0) && (pax_manage[ID][i+fieldstart] < member_nomber)) {
                data[pax_manage[ID][i+fieldstart]] = field[i];
            }
        }

        //assign message to return field
        m_managepax.command = data[0];
        m_managepax.version = data[1];
        m_managepax.responseCode = data[2];
        m_managepax.responseMsg = data[3];
        m_managepax.sn = data[4];
        // Only this value has its 0x1F separators rewritten as "[US]"; varvalue1 to varvalue4 are
        // passed through unchanged.
        m_managepax.varvalue = Replace1F(data[5]);

        m_managepax.buttonnum = data[6];
        m_managepax.totallen = data[7];
        m_managepax.resplen = data[8];
        m_managepax.signature = data[9];
        LogStaticWrapper.getLog().d("signature:" + m_managepax.signature);

        m_managepax.pinblock = data[12];
        m_managepax.ksn = data[13];
        m_managepax.entryMode = data[14];
        m_managepax.track1 = data[15];
        m_managepax.track2 = data[16];
        m_managepax.track3 = data[17];
        m_managepax.pan = data[18];
        m_managepax.expiryDate = data[19];
        m_managepax.QRCode = data[20];
        m_managepax.Text = data[21];
        m_managepax.emvData = data[22];
        m_managepax.extData = data[23];
        m_managepax.authorizeCard = data[24];
        m_managepax.signatureFlag = data[25];
        m_managepax.tagList = data[26];
        m_managepax.ModelName = data[27];
        m_managepax.FirmwareVer = data[28];
        m_managepax.MACAddress = data[29];
        m_managepax.NumOfLinesPerScreen = data[30];
        m_managepax.NumOfCharsPerLine = data[31];
        m_managepax.varvalue1 = data[32];
        m_managepax.varvalue2 = data[33];
        m_managepax.varvalue3 = data[34];
        m_managepax.varvalue4 = data[35];
        m_managepax.status = data[36];
        // The record fields are copied onto the response one for one; command and version are kept
        // only in the record and are not exposed.
        response.ButtonNum = m_managepax.buttonnum;
        response.ResultCode = m_managepax.responseCode;
        response.ResultTxt = m_managepax.responseMsg;
        response.VarValue = m_managepax.varvalue;
        response.SN = m_managepax.sn;
        response.PinBlock = m_managepax.pinblock;
        response.KSN = m_managepax.ksn;
        response.EntryMode = m_managepax.entryMode;
        response.Track1Data = m_managepax.track1;
        response.Track2Data = m_managepax.track2;
        response.Track3Data = m_managepax.track3;
        response.ExpiryDate = m_managepax.expiryDate;
        response.PAN = m_managepax.pan;
        response.QRCode = m_managepax.QRCode;
        response.Text = m_managepax.Text;
        response.EMVData = m_managepax.emvData;
        response.AuthorizationResult = m_managepax.authorizeCard;
        response.SignatureFlag = m_managepax.signatureFlag;
        response.TagList = m_managepax.tagList;
        response.ModelName = m_managepax.ModelName;
        response.PrimaryFirmVersion = m_managepax.FirmwareVer;
        response.MacAddress = m_managepax.MACAddress;
        response.LinesPerScreen = m_managepax.NumOfLinesPerScreen;
        response.CharsPerLine = m_managepax.NumOfCharsPerLine;
        response.VarValue1 = m_managepax.varvalue1;
        response.VarValue2 = m_managepax.varvalue2;
        response.VarValue3 = m_managepax.varvalue3;
        response.VarValue4 = m_managepax.varvalue4;
        response.Status = m_managepax.status;

        //restore extData
        if (!m_managepax.extData.isEmpty()) {
            // Items are separated by the 0x1F unit separator, each in the form key=value.
            String[] extDataArray = m_managepax.extData.split("\u001F");
            //get a document

            Document doc = null;
            try {
                DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                DocumentBuilder documentBuilder = dbf.newDocumentBuilder();
                doc = documentBuilder.newDocument();
            } catch (ParserConfigurationException e) {
                Log.exceptionLog(e);
            }
            Element rootElement = doc.createElement("ExtData");
            doc.appendChild(rootElement);
            //add element in extData
            for (i = 0; i < extDataArray.length; i++) {
                String str = extDataArray[i];
                int index = str.indexOf("=");

                if (index != -1) {
                    String k = str.substring(0, index);
                    String v = str.substring(index + 1);

                    // The known keys are renamed to response element names. Example: "TABLE=5"
                    // becomes <TableNum>5</TableNum>.
                    if ("TABLE".equals(k)) {
                        Element element = doc.createElement("TableNum");
                        element.appendChild(doc.createTextNode(v));
                        rootElement.appendChild(element);
                    } else if ("GUEST".equals(k)) {
                        Element element = doc.createElement("GuestNum");
                        element.appendChild(doc.createTextNode(v));
                        rootElement.appendChild(element);
                    } else if ("TICKET".equals(k)) {
                        Element element = doc.createElement("TicketNum");
                        element.appendChild(doc.createTextNode(v));
                        rootElement.appendChild(element);
                    } else if ("DISAMT".equals(k)) {
                        Element element = doc.createElement("DisamtNum");
                        element.appendChild(doc.createTextNode(v));
                        rootElement.appendChild(element);
                    } else if ("CHGAMT".equals(k)) {
                        Element element = doc.createElement("ChgamtNum");
                        element.appendChild(doc.createTextNode(v));
                        rootElement.appendChild(element);
                    } else if ("SIGNSTATUS".equals(k)) {
                        Element element = doc.createElement("SignStatusNum");
                        element.appendChild(doc.createTextNode(v));
                        rootElement.appendChild(element);
                    } else if ("FPS".equals(k)) {
                        Element element = doc.createElement("FPSOffline");
                        element.appendChild(doc.createTextNode(v));
                        rootElement.appendChild(element);
                    } else if ("FPSSIGN".equals(k)) {
                        Element element = doc.createElement("FPSSignStatusNum");
                        element.appendChild(doc.createTextNode(v));
                        rootElement.appendChild(element);
                    } else if ("FPSRECEIPT".equals(k)) {
                        Element element = doc.createElement("FPSReceiptModeNum");
                        element.appendChild(doc.createTextNode(v));
                        rootElement.appendChild(element);
                    } else if ("REPORTSTATUS".equals(k)) {
                        Element element = doc.createElement("ReportStatusNum");
                        element.appendChild(doc.createTextNode(v));
                        rootElement.appendChild(element);
                    } else if ("TOKEN".equals(k)) {
                        Element element = doc.createElement("Token");
                        element.appendChild(doc.createTextNode(v));
                        rootElement.appendChild(element);
                    } else if ("CARDHOLDER".equals(k)) {
                        Element element = doc.createElement("PLNameOnCard");
                        element.appendChild(doc.createTextNode(v));
                        rootElement.appendChild(element);
                    } else if ("MM_NAME".equals(k)) {
                        Element element = doc.createElement("MM_Name");
                        element.appendChild(doc.createTextNode(v));
                        rootElement.appendChild(element);
                    } else if ("APPVERSION".equals(k)) {
                        Element element = doc.createElement("AppVersion");
                        element.appendChild(doc.createTextNode(v));
                        rootElement.appendChild(element);
                    } else if ("APPNAME".equals(k)) {
                        Element element = doc.createElement("AppName");
                        element.appendChild(doc.createTextNode(v));
                        rootElement.appendChild(element);
                    } else {
                        // Any other key is used directly as the element name, so it must be a
                        // legal XML name or createElement throws a DOMException.
                        Element element = doc.createElement(k);
                        element.appendChild(doc.createTextNode(v));
                        rootElement.appendChild(element);
                    }
                }
            }

            String extData = "";
            //pack extData to object
            TransformerFactory transFactory = TransformerFactory.newInstance();
            try {
                Transformer transFormer = transFactory.newTransformer();
                DOMSource domSource = new DOMSource(doc);
                // No indentation and no XML declaration, so the text starts exactly with
                // "<ExtData>" and ends with "</ExtData>", which the substring below depends on.
                transFormer.setOutputProperty(OutputKeys.INDENT, "no");
                transFormer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
                ByteArrayOutputStream bos = new ByteArrayOutputStream(1024);
                PrintWriter pw = new PrintWriter(new OutputStreamWriter(bos, "UTF-8"));
                StreamResult xmlResult = new StreamResult(pw);
                transFormer.transform(domSource, xmlResult);
                // The bytes are written and read back as UTF-8, so non-ASCII values survive the
                // round trip.
                extData = bos.toString("UTF-8");
            } catch (TransformerConfigurationException e) {
                Log.exceptionLog(e);
            } catch (IllegalArgumentException e) {
                Log.exceptionLog(e);
            } catch (TransformerException e) {
                Log.exceptionLog(e);
            } catch (UnsupportedEncodingException e) {
                Log.exceptionLog(e);
            }

            // strip the surrounding <ExtData> and </ExtData> tags
            if (extData.length() < 12) {
                response.ExtData = "";
            } else {
                response.ExtData = extData.substring(9, extData.length() - 10);
            }
        }
        //save signature to sig file
        if (m_managepax.signature.length() > 0) {

            // Used as an out parameter: saveSig fills it with the full path of the file it wrote.
            StringBuffer strTmpSigFileName = new StringBuffer("");
            ret = saveSig(m_managepax.totallen, m_managepax.resplen, m_managepax.signature, strTmpSigFileName);

            String TmpSigFileName = strTmpSigFileName.toString();

            // On failure, returns at once with the saveSig code (-1, -2 or -3), so SigFileName
            // keeps whatever value it had before.
            if (ret < 0) {
                myLog.writeLog(0, Log._FILE_(), Log._LINE_(), Log._FUNC_(), "save sig error =" + ret);
                return ret;
            }
            response.SigFileName = TmpSigFileName;
            LogStaticWrapper.getLog().d("TmpSigFileName:" + TmpSigFileName);
        }
        LogStaticWrapper.getLog().d("SigFileName:" + response.SigFileName);
        return 0;
    }


    /**
     * Writes the signature text to a new file and returns 0. Returns -2 when no usable folder is
     * configured, -3 when appFolder does not exist, and -1 when the file cannot be created or
     * opened.
     */
    private int saveSig(String totalLen, String respLen, String signature, StringBuffer strTmpSigFileName) {

        String strSigFolderName;
        Log myLog = new Log();
        // An existing SigSaveFolder always wins. Only when it is missing is appFolder checked and
        // extended with img/receipt/.
        if (!new File(SigSaveFolder).exists()) { //save sig file in <appFolder>/img/receipt/
            if (appFolder.length() == 0) {
                return -2;
            } else if (!new File(appFolder).exists()) {
                myLog.writeLog(0, Log._FILE_(), Log._LINE_(), Log._FUNC_(), "The sig save path invalid");
                return -3;
            } else {

                strSigFolderName = appFolder;

                // Adds a separator only when one is missing. Example: "/data/app" becomes
                // "/data/app/img/receipt/", and "C:\app\" becomes "C:\app\img/receipt/".
                if (!strSigFolderName.endsWith("/") && !strSigFolderName.endsWith("\\") && strSigFolderName.length() > 0) {
                    strSigFolderName += "/img/receipt/";
                } else {
                    strSigFolderName += "img/receipt/";
                }
            }
        } else {

            strSigFolderName = SigSaveFolder;
            // Makes sure the folder ends with a separator, so the file name below is appended
            // inside it.
            if (!strSigFolderName.endsWith("/") && !strSigFolderName.endsWith("\\") && strSigFolderName.length() > 0) {
                strSigFolderName += "/";
            }
        }

        File sigfoldername = new File(strSigFolderName);
        // Creates any missing folders along the path before the file is created.
        sigfoldername.mkdirs();

        // The file name is a timestamp to the second, so two signatures saved in the same second
        // would clash without the suffix loop below.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        Date d = new Date();
        String strDate = sdf.format(d);
        String strfilename = strSigFolderName + strDate + ".sig";
        File sigFile = new File(strfilename);

        int suffix = 0;
        // Tries <stamp>_0.sig, then <stamp>_1.sig, and so on until a free name is found. An
        // existing file is never overwritten.
        while (sigFile.exists()) {
            strfilename = strSigFolderName + strDate + "_" + suffix + ".sig";
            sigFile = new File(strfilename);
            suffix++;
        }

        try {
            // Creates the empty file first. An IOException here returns -1 before anything is
            // written.
            sigFile.createNewFile();
        } catch (IOException e) {
            Log.exceptionLog(e);
            return -1;
        }

        FileWriter sigFileWriter = null;
        try {
            // FileWriter encodes with the platform default charset; the signature string is
            // written exactly as received, with no conversion.
            sigFileWriter = new FileWriter(strfilename);
        } catch (IOException e) {
            Log.exceptionLog(e);
            return -1;
        }
        PrintWriter sigPrintWriter = new PrintWriter(sigFileWriter);
        sigPrintWriter.print(signature);
        sigPrintWriter.flush();

        // Closing the PrintWriter also closes the FileWriter under it, so the second close is a
        // no-op unless it throws.
        sigPrintWriter.close();
        try {
            sigFileWriter.close();
        } catch (IOException e) {
            Log.exceptionLog(e);
        }

        // Clears the buffer before appending, so the caller receives only this path even if the
        // buffer already held text.
        strTmpSigFileName.delete(0, strTmpSigFileName.length());
        strTmpSigFileName.append(strfilename);

        return 0;
    }


    private static String Replace1F(String str) {
        char c = 0x1f;
        String strfied = "[US]";
        return str.replaceAll(String.valueOf(c), strfied);
    }

    /**
     * Flat holder for one parsed response. Each table index in pax_manage selects one member by
     * the order in which unpack assigns them, for example 27 for ModelName and 36 for status.
     */
    class MANAGEPAX_struct {

        public String command;
        public String version;
        public String responseCode;
        public String responseMsg;
        public String sn;
        public String varvalue;
        public String buttonnum;
        public String totallen;
        public String resplen;
        public String signature;

        public String pinblock;
        public String ksn;
        public String entryMode;
        public String track1;
        public String track2;
        public String track3;
        public String pan;
        public String expiryDate;
        public String QRCode;

        public String Text;
        public String emvData;
        public String extData;
        public String authorizeCard;
        public String signatureFlag;
        public String tagList;

        public String ModelName;
        public String FirmwareVer;
        public String MACAddress;
        public String NumOfLinesPerScreen;
        public String NumOfCharsPerLine;
        public String varvalue1;
        public String varvalue2;
        public String varvalue3;
        public String varvalue4;
        public String status;
        /**
         * Sizes the data array in unpack. It must stay above the largest index used in pax_manage
         * (36); table entries at or past this value are skipped.
         */
        private static final int MEMBER_NUM = 37;

        /**
         * Every member starts as "" so that a fresh record never holds null.
         */
        public MANAGEPAX_struct() {
            command = "";
            version = "";
            responseCode = "";
            responseMsg = "";
            sn = "";
            varvalue = "";
            buttonnum = "";
            totallen = "";
            resplen = "";
            signature = "";

            pinblock = "";
            ksn = "";
            entryMode = "";
            track1 = "";
            track2 = "";
            track3 = "";
            pan = "";
            expiryDate = "";
            QRCode = "";
            Text = "";
            emvData = "";
            extData = "";
            authorizeCard = "";
            signatureFlag = "";
            tagList = "";

            ModelName = "";
            FirmwareVer = "";
            MACAddress = "";
            NumOfLinesPerScreen = "";
            NumOfCharsPerLine = "";
            varvalue1 = "";
            varvalue2 = "";
            varvalue3 = "";
            varvalue4 = "";
            status = "";
        }

        /**
         * Used by unpack both to size the data array and as the upper bound when placing table
         * entries.
         */
        public int getMembernum() {
            return MEMBER_NUM;
        }

    }

}//end class unpackManage
