/*
 * The outer class has no fields of its own; only the nested DATA holds the rel, href and templated
 * strings.
 */
package com.lornebex.sxreader.student.net.response;

public class UploadFileResponse {
    public static class DATA{
        public String rel;
        public String href;
        public String templated;
    }
}
