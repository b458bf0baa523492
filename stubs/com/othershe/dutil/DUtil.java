// Stand-in for DUtil's entry point: collects url, target directory and file name for a download.
package com.othershe.dutil;

import com.othershe.dutil.download.DownloadManger;

public class DUtil {

    private String mUrl;
    private String mPath;
    private String mName;

    public static DUtil init() {
        return new DUtil();
    }

    public DUtil url(String url) {
        mUrl = url;
        return this;
    }

    public DUtil path(String path) {
        mPath = path;
        return this;
    }

    public DUtil name(String name) {
        mName = name;
        return this;
    }

    public DownloadManger build() {
        return new DownloadManger(mUrl, mPath, mName);
    }
}
