/*
 * Holds one fairy's ID, name and URL, and exposes four fixed name strings as constants.
 */
package com.lornebex.sxreader.student.data.bean;

public class GeniusBean {
    /**
     * These constants are static, and this class never reads them. The name field is set only
     * through the constructor or setName, with no check against these values.
     */
    public static final String Type_Q = "球球";
    public static final String Type_X = "星星";
    public static final String Type_D = "嘟嘟";
    public static final String Type_Y = "悦悦";

    /**
     * fairyId :
     * name :
     * url : url为闪星地址
     */

    private String fairyId;
    private String name;
    private String url;

    public GeniusBean() {
    }

    public GeniusBean(String fairyId, String name, String url) {
        this.fairyId = fairyId;
        this.name = name;
        this.url = url;
    }

    public String getFairyId() {
        return fairyId;
    }

    public void setFairyId(String fairyId) {
        this.fairyId = fairyId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
