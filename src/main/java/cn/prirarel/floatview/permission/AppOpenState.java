/*
 * Holds one mutable static flag. FloatActionController reads it before relaunching the app on a
 * tap.
 */
package cn.prirarel.floatview.permission;

/**
 * 应用界面是否在前台，悬浮窗据此决定是否显示
 */
public class AppOpenState {
    public static boolean isShow = false;
}
