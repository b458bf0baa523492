/*
 * Holds one shared list of activities by weak reference. Each rating screen adds itself in
 * onCreate, and finishAll finishes every one still alive, then empties the list.
 */
package org.geometerplus.android.fbreader.bookrating;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the open rating screens so that leaving the rating list closes all of them at once.
 */
public class ActivityMananger {
    private static final ActivityMananger sInstance = new ActivityMananger();
    /**
     * Weak references let finished screens be garbage collected even if finishAll never runs.
     * Their cleared entries stay in the list until it is emptied.
     */
    private final List<WeakReference<Activity>> mActivities = new ArrayList<>();

    public static ActivityMananger getInstance() {
        return sInstance;
    }

    public synchronized void addActivity(Activity activity) {
        mActivities.add(new WeakReference<>(activity));
    }

    public synchronized void finishAll() {
        for (WeakReference<Activity> reference : mActivities) {
            Activity activity = reference.get();
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
        mActivities.clear();
    }
}
