/*
 * Holds two host base strings, each built by passing a fixed address through URLConfig.at.
 */
package org.geometerplus;

public class IPConfiger {

    public static final String HOST_Eink = com.lornebex.sxreader.student.consts.URLConfig.at("http://192.168.10.106:9006");

    public static final String HOST_Web = com.lornebex.sxreader.student.consts.URLConfig.at("http://192.168.10.106:9010");
}
