package org.geometerplus;

/**
 * Two base URLs on the same host, differing only by port.
 */
public class IPConfiger {

    public static final String HOST_Eink = "http://192.168.10.106:9006";

    public static final String HOST_Web = "http://192.168.10.106:9010";
}
