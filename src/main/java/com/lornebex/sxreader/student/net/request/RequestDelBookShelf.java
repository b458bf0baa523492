/*
 * Carries one public ids string, set once through the constructor.
 */
package com.lornebex.sxreader.student.net.request;

public class RequestDelBookShelf {
    public String ids;
    public RequestDelBookShelf(String ids) {
        this.ids = ids;
    }
}
