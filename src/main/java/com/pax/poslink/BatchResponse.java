/*
 * The result of a batch request: a code and a text, both "" until filled in.
 */
package com.pax.poslink;

public class BatchResponse {
    public String ResultCode = "";
    public String ResultTxt = "";
}
