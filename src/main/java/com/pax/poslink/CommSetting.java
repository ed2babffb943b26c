/*
 * Holds the settings for one terminal connection: a channel type, serial port and baud rate,
 * destination IP and port, a MAC address, a timeout, an AIDL host string and a proxy flag. Each
 * validating setter checks its string and returns false when the check fails, leaving the stored
 * value unchanged. Getters return the stored string, which starts out empty. The setters write
 * only the private fields, never the public fields with similar names such as CommType or TimeOut.
 * The no-argument constructor turns the proxy flag on when the device model name contains E500.
 */
package com.pax.poslink;

import android.os.Build;

public class CommSetting 
{
       public static final String UART = "UART"; 
       public static final String TCP = "TCP";
       public static final String SSL = "SSL";
       public static final String HTTP = "HTTP";
       public static final String HTTPS = "HTTPS";
       public static final String BT = "BLUETOOTH";
       public static final String USB = "USB";
       public static final String AIDL = "AIDL";

       public static final String HOST_TRANS_IT = "TransIT";
       public static final String HOST_VANTIV = "Vantiv";

       /**
        * Names of the channel types; the array is public and not final, and setType accepts any
        * non-empty string, not only these names.
        */
       public static String commTypeList[] = { UART, TCP, SSL, HTTP, HTTPS, BT, USB,
			AIDL };
       /**
        * Baud rates accepted by setBaudRate, compared as exact strings, so "9600" passes while
        * "09600" or "9600 " fail.
        */
       private static final String baudRateList[] = { "1200", "2400", "4800", "9600", "14400", "19200", "38400", "115200" };
	   private boolean enableProxy;
	   
       public String CommType;
       public String SerialPort;
       public String DestIP;
       public String DestPort;
       public String MacAddr;
       public String TimeOut;
	   
       private String aidlHost ="";  
              
       /**
        * Linear scan with String.equals on the argument, so a null rate throws
        * NullPointerException at the first comparison instead of returning false.
        */
       private static boolean isValidBaudRate(String rate) {
		boolean validFlag = false;
		for (String baudRate : baudRateList) {
			if (rate.equals(baudRate)) {
				validFlag = true;
				break;
			}
		}
		return validFlag;
	    }
        
        public int SaveCommSettingFile()
        {
           
           return 0;
        }
        
        public CommSetting()
        {
        	// Build.MODEL comes from the Android device, so the proxy is on by default only on
        	// models whose name contains E500; setEnableProxy can change it afterwards.
        	if (Build.MODEL.contains("E500"))
        		enableProxy = true;
        }
        
        // the argument is not used
        public CommSetting(String s)
        {
        	// Delegates so the proxy default is applied exactly as in the no-argument constructor.
        	this();
        }
        
        private String commtype = "";
        public boolean setType(String commtype)
        {
        	// Only emptiness is checked; a null argument throws NullPointerException.
        	if (commtype.isEmpty())
        		return false;
        	this.commtype = commtype;
        	return true;
        }
        public String getType()
        {
        	return this.commtype;
        }
        private String timeout = "";
        public boolean setTimeOut(String timeout)
        {
        	try {
                // The string is parsed only to validate it: "-1" and "30000" are stored, while
                // "-2", "abc" or "" return false. The original string, not the int, is kept.
                int time = Integer.parseInt(timeout);
                if (time < -1) {
                        return false;
                }
            } catch (NumberFormatException e) {
                    Log.exceptionLog(e);
                    return false;
            }
            this.timeout = timeout;
            return true;
        }
        public String getTimeOut()
        {
        	return this.timeout;
        }
        private String serialport = "";
        public boolean setSerialPort(String serialport)
        {
        	if (serialport.isEmpty())
        		return false;
        	// Only the prefix is checked, in all-lower or all-upper case: "COM3" and "com10" pass,
        	// "Com3" fails, and nothing after the prefix is examined.
        	if (serialport.startsWith("com") || serialport.startsWith("COM"))
        	{
        		this.serialport = serialport;
        		return true;
        	}
			return false;
        }
        public String getSerialPort()
        {
        	return this.serialport;
        }
        private String baudrate = "";
        public boolean setBaudRate(String baudrate)
        {
        	if (baudrate.isEmpty())
        		return false;
			if (!isValidBaudRate(baudrate))
				return false;
        	this.baudrate = baudrate;
        	return true;
        }
        public String getBaudRate()
        {
        	return this.baudrate;
        }
        private String destip = "";
        public boolean setDestIP(String destip)
        {
        	// Stored without any check, so empty or null values are kept and true is returned in
        	// every case.
        	this.destip = destip;
        	return true;
        }
        public String getDestIP()
        {
        	return this.destip;
        }
        private String destport = "";
        public boolean setDestPort(String destport)
        {
        	if (destport.isEmpty())
        		return false;
        	try {
                int port = Integer.parseInt(destport);
                // Parsed only to validate, e.g. "0" or "x" return false and "8080" stores the
                // original string "8080".
                if (port < 1 || port > 65565) {
                        return false;
                }
            } catch (NumberFormatException e) {
                    Log.exceptionLog(e);
                    return false;
            }
        	this.destport = destport;
        	return true;
        }
        public String getDestPort()
        {
        	return this.destport;
        }
        private String macaddr = "";
        public boolean setMacAddr(String macaddr)
        {
        	// Requires six two-digit hex pairs joined by colons, such as "00:1A:2b:3C:4d:5E";
        	// hyphens or single-digit pairs fail.
        	if (macaddr.isEmpty() || !macaddr.matches("([0-9a-fA-F]{2}:){5}([0-9a-fA-F]{2})"))
				return false;
        	this.macaddr = macaddr;
        	return true;
        }
        public String getMacAddr()
        {
        	return this.macaddr;
        }
        public String getHost()
        {
        	return this.aidlHost;
        }
        public void setHost(String host) {
	       // No check, so any string, including null, replaces the host.
	       this.aidlHost = host;
        }
        public void setEnableProxy(boolean enableProxy)
        {
        	this.enableProxy = enableProxy;
        }
        public boolean isEnableProxy()
        {
        	return enableProxy;
        }
}
