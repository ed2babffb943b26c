/*
 * Fills in serialPortDevice's two hooks for Windows: the device path to open and the command that
 * sets up the line.
 */
package com.pax.poslink;

/**
 * A Windows COM port (e.g. "COM3"): opened as \\.\COM3 after "mode" sets its line.
 */
class Serialport_windows extends serialPortDevice {
    @Override
    protected String devicePath(String port) {
        return "\\\\.\\" + port;
    }

    @Override
    protected String[] configureCommand(String port, String baudRate) {
        // Data bits, parity and stop bits are fixed at 8, none and 1; only the baud rate changes.
        // The command runs through cmd /c.
        return new String[]{"cmd", "/c", "mode", port + ":", "BAUD=" + baudRate, "PARITY=n", "DATA=8", "STOP=1"};
    }
}
