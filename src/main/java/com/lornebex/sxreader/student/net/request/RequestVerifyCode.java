/*
 * Request pairing a mobile number with a verification type string.
 */
package com.lornebex.sxreader.student.net.request;

public class RequestVerifyCode {
    /**
     * Named verType values; nothing in this class restricts verType to them.
     */
    public final static String REGISTER = "userRegister";
    public final static String PASSWORD = "updatePassword";
    private String mobile;
    private String verType;

    public RequestVerifyCode() {
    }

    public RequestVerifyCode(String mobile, String verType) {
        this.mobile = mobile;
        this.verType = verType;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getVerType() {
        return verType;
    }

    public void setVerType(String verType) {
        this.verType = verType;
    }

    /**
     * These static getters return the same constants as the public fields.
     */
    public static String getPASSWORD() {
        return PASSWORD;
    }

    public static String getREGISTER() {
        return REGISTER;
    }
}
