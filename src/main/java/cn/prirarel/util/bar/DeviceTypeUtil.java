/*
 * Classifies the ROM by checking system properties in order. A non-empty EMUI version returns the
 * EMUI tag even if a MIUI property is also set. A MIUI version name returns the MIUI tag, and any
 * other device returns the other tag.
 */
package cn.prirarel.util.bar;

import android.os.SystemProperties;
import android.text.TextUtils;

public class DeviceTypeUtil {
    private static final String SYS_EMUI = "sys_emui";
    private static final String SYS_MIUI = "sys_miui";
    private static final String SYS_OTHER = "sys_other";

    /**
     * 按系统属性判断 ROM：华为 EMUI、小米 MIUI，其余为 other
     */
    public static String getSystem() {
        if (!TextUtils.isEmpty(SystemProperties.get("ro.build.version.emui"))) {
            return SYS_EMUI;
        }
        if (!TextUtils.isEmpty(SystemProperties.get("ro.miui.ui.version.name"))) {
            return SYS_MIUI;
        }
        return SYS_OTHER;
    }
}
