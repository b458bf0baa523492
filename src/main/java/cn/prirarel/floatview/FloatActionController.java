/*
 * A single shared instance puts one draggable 48 dp overlay window, showing the app's icon clipped
 * round, into the WindowManager and removes it again. startFloatViewServer adds the icon only when
 * none is shown, and stopFloatViewServer removes it. The touch listener moves the window by the
 * raw drag distance. A release within 10 px of the press counts as a tap and launches the app,
 * unless AppOpenState.isShow is true. Adding this window type needs the overlay permission, which
 * this class does not check.
 */
package cn.prirarel.floatview;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.ImageView;

import cn.prirarel.UICRoundImageView;
import cn.prirarel.floatview.permission.AppOpenState;
import cn.prirarel.util.UICDisplayTool;

/**
 * 悬浮窗：可拖动的应用图标，点击回到应用
 */
public class FloatActionController {
    /**
     * Created on the first call to getInstance().
     */
    private static FloatActionController instance;
    /**
     * This is non-null only while the icon is added. startFloatViewServer and stopFloatViewServer
     * both use it as their guard.
     */
    private ImageView mFloatView;

    public static FloatActionController getInstance() {
        if (instance == null) {
            instance = new FloatActionController();
        }
        return instance;
    }

    public void startFloatViewServer(Context context) {
        if (mFloatView != null) {
            return;
        }
        // The application context is used so that the overlay does not hold on to an activity.
        final Context appContext = context.getApplicationContext();
        final WindowManager wm = (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);
        final WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        // From Android O onward, overlays must use TYPE_APPLICATION_OVERLAY. Earlier versions use
        // TYPE_PHONE.
        lp.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        lp.format = PixelFormat.RGBA_8888;
        // The window is not focusable, so key input keeps going to the windows beneath it.
        lp.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        lp.gravity = Gravity.START | Gravity.TOP;
        lp.width = UICDisplayTool.dp2Px(48);
        lp.height = lp.width;
        // The icon starts at the right edge, halfway down the screen. For example, a 1080 px
        // screen and a 144 px icon give x = 936.
        lp.x = UICDisplayTool.screenWidth() - lp.width;
        lp.y = UICDisplayTool.screenHeight() / 2;

        mFloatView = new UICRoundImageView(appContext);
        mFloatView.setImageDrawable(appContext.getApplicationInfo().loadIcon(appContext.getPackageManager()));
        mFloatView.setOnTouchListener(new android.view.View.OnTouchListener() {
            // The press position and the window's starting position persist in the listener across
            // the events of one gesture.
            private float downX, downY;
            private int startX, startY;

            @Override
            public boolean onTouch(android.view.View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getRawX();
                        downY = event.getRawY();
                        startX = lp.x;
                        startY = lp.y;
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        // Raw screen coordinates are used because the view moves with the window,
                        // and coordinates relative to the view would shift as it moves.
                        lp.x = startX + (int) (event.getRawX() - downX);
                        lp.y = startY + (int) (event.getRawY() - downY);
                        wm.updateViewLayout(v, lp);
                        return true;
                    case MotionEvent.ACTION_UP:
                        // The tap threshold is under 10 px on each axis. Any larger movement
                        // counts as a drag and launches nothing.
                        if (Math.abs(event.getRawX() - downX) < 10 && Math.abs(event.getRawY() - downY) < 10
                                && !AppOpenState.isShow) {
                            Intent intent = appContext.getPackageManager().getLaunchIntentForPackage(appContext.getPackageName());
                            // NEW_TASK is required to start an activity from a non-activity
                            // context.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            appContext.startActivity(intent);
                        }
                        return true;
                    default:
                        return false;
                }
            }
        });
        // The touch listener shares lp with this call. It changes lp's x and y and passes lp back
        // to updateViewLayout.
        wm.addView(mFloatView, lp);
    }

    public void stopFloatViewServer(Context context) {
        if (mFloatView == null) {
            return;
        }
        // Clearing mFloatView after removing the view lets a later startFloatViewServer add the
        // icon again.
        WindowManager wm = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        wm.removeView(mFloatView);
        mFloatView = null;
    }
}
