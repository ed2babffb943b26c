package com.pax.poslink.usb;

import com.pax.poslink.POSLinkCommon;

/**
 * Reads one frame from the POS: bytes before STX are skipped, then everything up to ETX and the
 * LRC after it is kept.
 */
public class RecvHandler {
    public static final int ERROR_TIMEOUT = -1;
    public static final int ERROR_LRC = -2;
    private static final int CHUNK_TIMEOUT = 500;

    /**
     * Appends the frame without its STX (so ending in ETX LRC) to receiveData and returns its
     * length; a negative read result is returned as it is, ERROR_TIMEOUT when no whole frame
     * arrives within timeout ms, ERROR_LRC when the LRC does not match.
     */
    public static int doRecv(StringBuffer receiveData, int timeout, RecvHandlerExecutor executor) {
        byte[] chunk = new byte[1024];
        StringBuilder frame = null;
        long end = System.currentTimeMillis() + timeout;
        while (System.currentTimeMillis() < end) {
            int n = executor.onDoRecv(chunk, chunk.length, (int) Math.min(CHUNK_TIMEOUT, end - System.currentTimeMillis()));
            if (n < 0) {
                return n;
            }
            for (int i = 0; i < n; i++) {
                char c = (char) (chunk[i] & 0xFF);
                if (frame == null) {
                    if (c == '\u0002') {
                        frame = new StringBuilder();
                    }
                    continue;
                }
                frame.append(c);
                if (frame.length() >= 2 && frame.charAt(frame.length() - 2) == '\u0003') {
                    if (!POSLinkCommon.checkLrc("\u0002" + frame)) {
                        return ERROR_LRC;
                    }
                    receiveData.append(frame);
                    return frame.length();
                }
            }
        }
        return ERROR_TIMEOUT;
    }
}
