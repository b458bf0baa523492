/*
 * Holds the Application given to instance(); getApplicationContext() returns null until instance()
 * has been called.
 */
package cn.prirarel.util;

import android.app.Application;
import android.content.Context;

public class UICAppTool {
    private static Application mApplication;

    public static void instance(Application application) {
        mApplication = application;
    }

    public static Context getApplicationContext() {
        return mApplication;
    }
}
