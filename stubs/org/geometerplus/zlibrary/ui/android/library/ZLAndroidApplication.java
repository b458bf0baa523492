// Stand-in for the e-book engine's ZLAndroidApplication: the Application base class the app extends.
package org.geometerplus.zlibrary.ui.android.library;

import android.app.Application;

public class ZLAndroidApplication extends Application {
    private static ZLAndroidApplication ourApplication;

    public static ZLAndroidApplication Instance() {
        return ourApplication;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ourApplication = this;
    }
}
