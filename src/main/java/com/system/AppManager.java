/*
 * Keeps one static stack of activities so they can be finished together. addActivity first drops
 * entries that are already finishing, so the stack holds live activities in the order they were
 * added, and the finish methods work from that order.
 */
package com.system;

import android.app.Activity;

import java.util.Stack;

/**
 * Activity 栈管理
 */
public class AppManager {

    private static Stack<Activity> activityStack = new Stack<>();

    private static AppManager instance;

    private AppManager() {
    }

    public static AppManager getAppManager() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        // 已销毁的先移出，避免持有
        for (int i = activityStack.size() - 1; i >= 0; i--) {
            if (activityStack.get(i).isFinishing()) {
                activityStack.remove(i);
            }
        }
        activityStack.add(activity);
    }

    public void finishAllActivity() {
        for (Activity activity : activityStack) {
            activity.finish();
        }
        activityStack.clear();
    }

    /**
     * 只保留最后加入的 Activity
     */
    public void finishAllOtherActivity() {
        if (activityStack.isEmpty()) {
            return;
        }
        // Popped first so that finishAllActivity, which clears the stack, spares it; it is then
        // pushed back as the only entry.
        Activity current = activityStack.pop();
        finishAllActivity();
        activityStack.add(current);
    }
}
