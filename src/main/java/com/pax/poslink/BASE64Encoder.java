/*
 * A package-private Base64 helper over android.util.Base64.
 */
package com.pax.poslink;

import android.util.Base64;

/**
 * Base64 text of request bytes (HTTP query strings, image blocks), on one line.
 */
class BASE64Encoder {
    static String encode(byte[] data) {
        return encode(data, 0, data.length);
    }

    static String encode(byte[] data, int offset, int len) {
        // offset and len select a slice of data. The output uses the standard alphabet with '='
        // padding.
        return Base64.encodeToString(data, offset, len, Base64.NO_WRAP);
    }
}
