/*
 * Computes half the screen width without the notch by choosing a vendor Bar from the system type
 * that DeviceTypeUtil reports, then reading the notch width at index 0.
 */
package cn.prirarel.util.bar;

import android.content.Context;

import com.system.JUtils;

public class BarManger {

    /***
     * 去除刘海屏的宽度
     */
    public static int getHalfWidthWithoutNotch() {

        // This stays the full screen width unless a notch is found below, in which case it becomes
        // (width - notch width) / 2; e.g. 1080 px with a 100 px notch gives 490.
        int halfWidth = JUtils.getScreenWidth();
        Context context = JUtils.getApplication();

        String deviceType = DeviceTypeUtil.getSystem();

        if ("sys_emui".equals(deviceType)) { // 华为
            HuaweiBar huaweiBar = new HuaweiBar();
            if (huaweiBar.hasNotchInScreen(context)) {
                int width = huaweiBar.getNotchSize(context)[0];
                halfWidth = (halfWidth - width) / 2;
            }
        } else if (!"sys_miui".equals(deviceType)) { // MIUI 不处理，其余依次检查 OPPO、vivo
            OPPOBar oppoBar = new OPPOBar();
            if (oppoBar.hasNotchInScreen(context)) {
                int width = oppoBar.getNotchSize(context)[0];
                halfWidth = (halfWidth - width) / 2;
            } else {
                VivoBar vivoBar = new VivoBar();
                if (vivoBar.hasNotchInScreen(context)) {
                    int width = vivoBar.getNotchSize(context)[0];
                    halfWidth = (halfWidth - width) / 2;
                }
            }
        }
        return halfWidth;
    }
}
