/*
 * Scans every byte and stops at the first non-zero one; an empty array counts as clean.
 */
package com.pax.poslink.util;

public class ArrayUtil {

    /**
     * True when every byte is 0, i.e. nothing has been received into the buffer yet.
     */
    public static boolean isArrayClean(byte[] array) {
        for (byte b : array) {
            if (b != 0) {
                return false;
            }
        }
        return true;
    }
}
