/*
 * Picks a ProcessBase by comm type, feeding it the matching CommSetting fields: serial port and
 * baud rate for UART, destination IP and port for the network types.
 */
package com.pax.poslink;

public class ProcessFactoryDefault {
    public ProcessBase create(String commType, CommSetting commSetting) {
        ProcessBase process = null;
        if (commType.equals("UART")) {
            process = new ProcessUart(commSetting.getSerialPort(), commSetting.getBaudRate());
        } else {
            String hostip = commSetting.getDestIP();
            // Parsed before the type is checked, so any non-UART type, even an unknown one, throws
            // NumberFormatException on a non-numeric port.
            int hostport = Integer.parseInt(commSetting.getDestPort());

            if (commType.equals("TCP")) {
                process = new ProcessTcp(hostip, hostport);
            } else if (commType.equals("SSL")) {
                process = new ProcessSsl(hostip, hostport);
            } else if (commType.equals("HTTP")) {
                process = new ProcessHttp(hostip, hostport);
            } else if (commType.equals("HTTPS")) {
                process = new ProcessHttps(hostip, hostport);
            }
        }
        // Null when no type matches.
        return process;
    }
}
