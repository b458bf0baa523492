/*
 * Describes a title bar with title entries, colors, left and right images and text, and a
 * fullscreen setting, all held as strings. It also exposes two back-action constants. Each TITLE
 * entry pairs a name with a status string.
 */
package com.lornebex.sxreader.student.data.bean;

import java.util.List;

public class TitleBean {

    /**
     * Null until assigned, so toString then prints title=null rather than an empty list.
     */
    public List<TITLE> title;//文字包括程序已支持下拉框

    public String color;//前景色
    public String color_no;//非标签字体颜色
    public String color_bg;//背景色
    public String left_img;//左侧图
    public String left_txt;//左侧文字
    public String right_img;//右侧图
    public String right_txt;//右侧文字
    public String fullscreen;//标题栏显示与隐藏
    /**
     * Fixed action strings. No field in this class is compared against them.
     */
    public static final String GO_BACK_BY_WEB = "goback";
    public static final String GO_BACK_CLOSE = "closepage";

    @Override
    public String toString() {
        return "TitleBean{" +
                "title=" + title +
                ", color='" + color + '\'' +
                ", color_no='" + color_no + '\'' +
                ", color_bg='" + color_bg + '\'' +
                ", left_img='" + left_img + '\'' +
                ", left_txt='" + left_txt + '\'' +
                ", right_img='" + right_img + '\'' +
                ", right_txt='" + right_txt + '\'' +
                ", fullscreen='" + fullscreen + '\'' +
                '}';
    }

    public static class TITLE {
        /**
         * name : 单元测试
         * status : 1
         */

        public String name;
        /**
         * The status is a String, not an int, so a status such as 1 is held as the text "1".
         */
        public String status;

        @Override
        public String toString() {
            return "TITLE{" +
                    "name='" + name + '\'' +
                    ", status='" + status + '\'' +
                    '}';
        }
    }
}
