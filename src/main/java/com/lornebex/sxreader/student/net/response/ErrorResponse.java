/*
 * Error reply body whose five fields, status included, are all kept as plain strings.
 */
package com.lornebex.sxreader.student.net.response;

public class ErrorResponse {
    public String timestamp;
    public String status;
    public String error;
    public String message;
    public String path;
}
