/*
 * Checks the draw-over-other-apps permission. When it is missing, opens the system settings page
 * for this package. The instance is created on first use.
 */
package cn.prirarel.floatview.permission;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

public class FloatPermissionManager {
    private static FloatPermissionManager instance;

    public static FloatPermissionManager getInstance() {
        if (instance == null) {
            instance = new FloatPermissionManager();
        }
        return instance;
    }

    /**
     * 已有悬浮窗权限返回 true；没有时打开授权页并返回 false
     */
    public boolean applyFloatWindow(Context context) {
        // Below Android M this permission is granted at install time, so the method returns true
        // without a runtime check.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context)) {
            return true;
        }
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + context.getPackageName()));
        // NEW_TASK allows the settings page to start from a non-activity context. A false result
        // means the caller has to check again later, for example after the user comes back.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return false;
    }
}
