/*
 * Byte-array helpers for hex text and little-endian integers.
 */
package com.pax.commonlib.convert;

public class Convert {

    /**
     * Each byte as two upper-case hex digits: {0x02, 0xAB} gives "02AB".
     */
    public static String bcd2Str(byte[] b) {
        StringBuilder sb = new StringBuilder(b.length * 2);
        for (byte value : b) {
            // The & 0x0F after the shift drops the sign bits of a negative byte, so 0xAB gives 'A'
            // and then 'B'.
            sb.append(Character.toUpperCase(Character.forDigit((value >> 4) & 0x0F, 16)));
            sb.append(Character.toUpperCase(Character.forDigit(value & 0x0F, 16)));
        }
        return sb.toString();
    }

    /**
     * The four bytes from offset, least significant first.
     */
    public static int byteArray2IntLittleEndian(byte[] b, int offset) {
        // Each byte is masked to 0..255 before shifting, and b needs offset + 4 bytes or the
        // indexing throws. For example, {0x01, 0x02, 0, 0} gives 0x0201, which is 513.
        return (b[offset] & 0xFF) | (b[offset + 1] & 0xFF) << 8 | (b[offset + 2] & 0xFF) << 16 | (b[offset + 3] & 0xFF) << 24;
    }
}
