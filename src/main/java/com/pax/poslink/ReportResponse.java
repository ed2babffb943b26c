/*
 * The result of a report request: a code and a text, both "" until filled in.
 */
package com.pax.poslink;

public class ReportResponse {
    public String ResultCode = "";
    public String ResultTxt = "";
}
