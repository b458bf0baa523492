/*
 * Pairs a lastSyncBefore string with an int usn value.
 */
package com.lornebex.sxreader.student.net.response;

public class UsnResponse {

    public String lastSyncBefore;
    public int usn;
}
