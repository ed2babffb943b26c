package com.pax.poslink.proxy;

/**
 * Host bytes travel between proxy and POS as hex text: each character's low byte as two
 * upper-case hex digits.
 */
public class FormatUtil {

    /**
     * "02414203" -> "\u0002AB\u0003"; a trailing odd digit is ignored.
     */
    public static String convertHexToAscii(String hex) {
        StringBuilder sb = new StringBuilder(hex.length() / 2);
        for (int i = 0; i + 1 < hex.length(); i += 2) {
            sb.append((char) Integer.parseInt(hex.substring(i, i + 2), 16));
        }
        return sb.toString();
    }

    /**
     * "\u0002AB\u0003" -> "02414203".
     */
    public static String convertDspToHex(String data) {
        StringBuilder sb = new StringBuilder(data.length() * 2);
        for (int i = 0; i < data.length(); i++) {
            sb.append(String.format("%02X", data.charAt(i) & 0xFF));
        }
        return sb.toString();
    }
}
