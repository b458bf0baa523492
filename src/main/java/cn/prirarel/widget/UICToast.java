/*
 * Shows short toasts through a lazily created shared instance that keeps at most one toast alive,
 * because each new message cancels the previous toast before it shows. A call made off the main
 * thread is posted again to the main looper, and the toast is built and shown there.
 */
package cn.prirarel.widget;

import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

import cn.prirarel.util.UICAppTool;

public class UICToast {
    private static UICToast mUICToast;
    private Toast mToast;
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public static UICToast instance() {
        if (mUICToast == null) {
            mUICToast = new UICToast();
        }
        return mUICToast;
    }

    /**
     * 复用同一个 Toast，新提示替换旧提示；非主线程调用时切到主线程
     */
    public void showNormalToast(final String msg) {
        show(msg, false);
    }

    /**
     * 屏幕居中显示
     */
    public void show(final String msg) {
        show(msg, true);
    }

    private void show(final String msg, final boolean center) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // The posted call runs the same looper check on the main thread, so the
            // cancel-and-replace steps below only run on the main thread.
            mHandler.post(() -> show(msg, center));
            return;
        }
        if (mToast != null) {
            // Cancelling first means rapid calls replace the current toast instead of queuing
            // toasts one after another.
            mToast.cancel();
        }
        mToast = Toast.makeText(UICAppTool.getApplicationContext(), msg, Toast.LENGTH_SHORT);
        if (center) {
            mToast.setGravity(Gravity.CENTER, 0, 0);
        }
        mToast.show();
    }
}
