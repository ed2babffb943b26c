/*
 * Reads only the result code and text, from fields 2 and 3, and returns -1 when fewer than four
 * fields arrive; ID and edcType are not used.
 */
package com.pax.poslink;

/**
 * A report reply: command, version, result code, result text.
 */
class unpackReport {
    int unpack(int ID, String[] field, ReportResponse response, int edcType) {
        if (field.length < 4) {
            return -1;
        }
        response.ResultCode = field[2];
        response.ResultTxt = field[3];
        return 0;
    }
}
