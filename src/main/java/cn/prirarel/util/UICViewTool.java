/*
 * Holds a plain value holder for the spacing of a horizontal list, in pixels.
 */
package cn.prirarel.util;

public class UICViewTool {

    /**
     * 横向列表的条目间距：两端边距和条目间距（px）
     */
    public static class HRecyclerViewBean {
        public int edge;
        public int space;
    }
}
