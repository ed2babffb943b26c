/*
 * Opens a Linux serial device in three steps: it runs stty to set the line, opens the device file,
 * and starts a daemon reader thread. That thread copies every chunk into serialPort's static
 * receive buffer. readData and reset take from that same buffer or clear it, and all of them hold
 * the serialPortDevice class lock. Because the buffer is static, every port of this kind shares
 * one receive buffer.
 */
package com.pax.poslink;

import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

/**
 * A serial port the operating system exposes as a device file (a Linux tty such as /dev/ttyS1 on
 * the Android-based registers; see Serialport_windows for COM ports). open sets the line to
 * baudRate, 8N1, with the system's own tool, then a reader thread fills the shared receive buffer
 * that readData takes from, so reads never block.
 */
abstract class serialPortDevice extends serialPort {
    private RandomAccessFile device;

    /**
     * "ttyS1" becomes "/dev/ttyS1"; a path that already starts with a slash is used unchanged.
     */
    protected String devicePath(String port) {
        return port.startsWith("/") ? port : "/dev/" + port;
    }

    /**
     * For "ttyS1" at "9600" this runs stty -F /dev/ttyS1 9600 cs8 -parenb -cstopb raw -echo, which
     * sets 8 data bits, no parity, one stop bit, no byte processing and no echo.
     */
    protected String[] configureCommand(String port, String baudRate) {
        return new String[]{"stty", "-F", devicePath(port), baudRate, "cs8", "-parenb", "-cstopb", "raw", "-echo"};
    }

    /**
     * 0 when open, -1 when the device cannot be opened, -2 when the line cannot be set.
     */
    @Override
    public int open(String port, String baudRate) {
        try {
            // Error output is merged into the one stream that is drained below.
            Process configure = new ProcessBuilder(configureCommand(port, baudRate)).redirectErrorStream(true).start();
            InputStream out = configure.getInputStream();
            byte[] discard = new byte[256];
            // The output is read to its end before waitFor, so the tool can never stall on a full
            // pipe.
            while (out.read(discard) >= 0) {
                // the tool's messages are not needed, only its exit code
                continue;
            }
            if (configure.waitFor() != 0) {
                return -2;
            }
            final RandomAccessFile file = new RandomAccessFile(devicePath(port), "rw");
            device = file;
            // Creates the receive buffer on first use and drops bytes left from an earlier open
            // before the reader starts adding to it.
            reset();
            Thread reader = new Thread(new Runnable() {
                @Override
                public void run() {
                    byte[] chunk = new byte[256];
                    try {
                        int n;
                        // Ends at end of file, or with an IOException once close shuts the file.
                        while ((n = file.read(chunk)) >= 0) {
                            received(chunk, n);
                        }
                    } catch (IOException e) {
                        // closed
                    }
                }
            }, "serial port reader");
            reader.setDaemon(true);
            reader.start();
            return 0;
        } catch (IOException e) {
            Log.exceptionLog(e);
            return -1;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return -1;
        }
    }

    private static synchronized void received(byte[] chunk, int n) {
        // Bytes that do not fit are dropped: with 4090 of 4096 bytes held and a 10-byte chunk, 6
        // are kept.
        int room = Math.min(n, m_uart_buffer.length - m_uart_bufferLen);
        System.arraycopy(chunk, 0, m_uart_buffer, m_uart_bufferLen, room);
        m_uart_bufferLen += room;
    }

    @Override
    public void close() {
        if (device != null) {
            try {
                device.close();
            } catch (IOException e) {
                Log.exceptionLog(e);
            }
            device = null;
        }
    }

    @Override
    public int writeData(String strData) {
        if (device == null) {
            return -1;
        }
        try {
            // ISO-8859-1 maps each char from 0 to 255 to the one byte of the same value.
            byte[] bytes = strData.getBytes("iso-8859-1");
            device.write(bytes);
            return bytes.length;
        } catch (IOException e) {
            Log.exceptionLog(e);
            return -1;
        }
    }

    /**
     * Copies up to maxLen received bytes into retBuffer and returns how many (0 when none),
     * -1 when the port is not open.
     */
    @Override
    public int readData(byte[] retBuffer, int maxLen) {
        if (device == null) {
            return -1;
        }
        synchronized (serialPortDevice.class) {
            int n = Math.min(Math.min(maxLen, retBuffer.length), m_uart_bufferLen);
            System.arraycopy(m_uart_buffer, 0, retBuffer, 0, n);
            // Moves the unread rest to the front: with 10 held and 4 taken, the last 6 now start
            // at index 0.
            System.arraycopy(m_uart_buffer, n, m_uart_buffer, 0, m_uart_bufferLen - n);
            m_uart_bufferLen -= n;
            return n;
        }
    }

    /**
     * Drops whatever was received and not read yet.
     */
    @Override
    public void reset() {
        synchronized (serialPortDevice.class) {
            if (m_uart_buffer == null) {
                m_uart_buffer = new byte[4096];
            }
            m_uart_bufferLen = 0;
        }
    }
}
