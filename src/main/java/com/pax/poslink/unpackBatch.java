/*
 * Fills only ResultCode and ResultTxt, from fields 2 and 3; returns -1 when fewer than four fields
 * arrive, and ID is not consulted.
 */
package com.pax.poslink;

/**
 * A batch reply: command, version, result code, result text.
 */
class unpackBatch {
    int unpack(int ID, String[] field, BatchResponse response) {
        if (field.length < 4) {
            return -1;
        }
        response.ResultCode = field[2];
        response.ResultTxt = field[3];
        return 0;
    }
}
