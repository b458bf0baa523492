/*
 * Upload reply with public rel and href strings and a private templated flag.
 */
package com.lornebex.sxreader.student.net.response;

public class UploadResponse {
    public String rel;
    public String href;
    /**
     * Private and without an accessor, so outside code can see it only through toString.
     */
    private boolean templated;

    @Override
    public String toString() {
        return "UploadResponse{" +
                "href='" + href + '\'' +
                ", rel='" + rel + '\'' +
                ", templated=" + templated +
                '}';
    }
}
