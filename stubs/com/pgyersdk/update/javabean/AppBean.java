// Stand-in for the Pgyer update SDK's AppBean: an offered update (never created, as no update is offered).
package com.pgyersdk.update.javabean;

public class AppBean {

    private String downloadURL;

    public String getDownloadURL() {
        return downloadURL;
    }
}
